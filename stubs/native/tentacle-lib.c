/*
 * Stand-in for the native part of the Tentacle Sync SDK (libtentacle-lib.so), the C library behind
 * the SWIG classes in com.garvaren.android.sdk.swig (tentaclelibJNI). It is written from the app's
 * callers only: it implements every native method of tentaclelibJNI, keeps a cache of the devices
 * whose advertisements TentacleBluetoothController hands it, and runs each device's timecode on
 * from the timecode its last advertisement carried.
 *
 * The advertisement byte layout below is this stand-in's own; it is not the layout real Tentacle
 * devices send.
 *
 * Manufacturer specific data (AD type 0xFF, as AdvertisementParser hands it over, at least 7 bytes):
 *   [0..1] company id (any value, little endian)
 *   [2]    product id: 1 SyncE, 2 TrackE, 3 Timebar
 *   [3]    icon index
 *   [4]    battery level in percent
 *   [5]    flags: bit0 charging, bit1 green mode (synced), bit2 NTSC (x/1.001 rate),
 *                 bit3 drop frame, bit4 sleeping, bit5 MIDI connection
 *   [6]    nominal frame rate: 24, 25 or 30
 * Service data (AD type 0x16, at least 6 bytes):
 *   [0..1] 16-bit service UUID 0xFDAC, little endian (0xAC 0xFD)
 *   [2..5] timecode at the advertisement's timestamp: hours, minutes, seconds, frames
 *
 * An advertisement is valid when both parts have these lengths, the UUID matches, the frame rate is
 * one of 24/25/30, drop frame is only set at 30, and the timecode fields are in range.
 *
 * Argument order of TentacleAdvertisementInit is the caller's: manufacturer data, service data,
 * RSSI, timestamp (seconds on the boot-time clock), MAC address (the device identifier), name.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define IDENTIFIER_MAX 32
#define NAME_MAX_BYTES 128
#define CACHE_MAX 64
/* A device not heard from for longer than this many seconds counts as disappeared. */
#define DISAPPEAR_SECONDS 5.0

#define FLAG_CHARGING 0x01
#define FLAG_GREEN 0x02
#define FLAG_NTSC 0x04
#define FLAG_DROP 0x08
#define FLAG_SLEEP 0x10
#define FLAG_MIDI 0x20

typedef struct {
    char identifier[IDENTIFIER_MAX + 1];
    unsigned char name[NAME_MAX_BYTES + 1];
    int nameLen;
    signed char rssi;
    short icon;
    short battery;
    int charging;
    int productId;
    int greenMode;
    int frameRateInt;
    int ntsc;
    int dropFrame;
    int sleeping;
    int midi;
    int valid;
    /* timecode carried by the advertisement and the moment it was received */
    int hours, minutes, seconds, frames;
    double timestamp;
} TentacleAdvertisement;

typedef struct {
    TentacleAdvertisement advertisement;
    double lastSeen;
} TentacleDevice;

/*
 * Cache entries never move and are never freed, so a TentacleDevice pointer handed to Java stays
 * good for the life of the process; delete_TentacleDevice therefore frees nothing.
 */
static TentacleDevice cache[CACHE_MAX];
static int cacheSize = 0;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

#define ADV(p) ((TentacleAdvertisement *) (intptr_t) (p))
#define DEV(p) ((TentacleDevice *) (intptr_t) (p))

/* Copies at most max bytes of a Java byte array (limited to the given length); returns the count. */
static int copyBytes(JNIEnv *env, jbyteArray array, jint len, unsigned char *out, int max) {
    if (array == NULL || len <= 0) return 0;
    jsize have = (*env)->GetArrayLength(env, array);
    int n = len < have ? len : have;
    if (n > max) n = max;
    (*env)->GetByteArrayRegion(env, array, 0, n, (jbyte *) out);
    return n;
}

/* Decodes UTF-8 into a Java string; broken sequences become U+FFFD. */
static jstring utf8ToJava(JNIEnv *env, const unsigned char *s, int len) {
    jchar out[2 * NAME_MAX_BYTES + 2];
    int n = 0, i = 0;
    while (i < len) {
        unsigned int c = s[i], cp;
        int extra;
        if (c < 0x80) { cp = c; extra = 0; }
        else if ((c & 0xE0) == 0xC0) { cp = c & 0x1F; extra = 1; }
        else if ((c & 0xF0) == 0xE0) { cp = c & 0x0F; extra = 2; }
        else if ((c & 0xF8) == 0xF0) { cp = c & 0x07; extra = 3; }
        else { out[n++] = 0xFFFD; i++; continue; }
        int ok = 1;
        for (int k = 1; k <= extra; k++) {
            if (i + k >= len || (s[i + k] & 0xC0) != 0x80) { ok = 0; break; }
            cp = (cp << 6) | (s[i + k] & 0x3F);
        }
        if (!ok) { out[n++] = 0xFFFD; i++; continue; }
        i += extra + 1;
        if (cp >= 0x10000) {
            cp -= 0x10000;
            out[n++] = (jchar) (0xD800 + (cp >> 10));
            out[n++] = (jchar) (0xDC00 + (cp & 0x3FF));
        } else {
            out[n++] = (jchar) cp;
        }
    }
    return (*env)->NewString(env, out, n);
}

/* Nominal frames per timecode second, and real frames per wall-clock second. */
static int nominalRate(const TentacleAdvertisement *a) { return a->frameRateInt; }
static double realRate(const TentacleAdvertisement *a) {
    return a->ntsc || a->dropFrame ? a->frameRateInt * 1000.0 / 1001.0 : (double) a->frameRateInt;
}

/* Frame number of a timecode (drop-frame numbering at 30 DF). */
static long tcToFrames(const TentacleAdvertisement *a, int h, int m, int s, int f) {
    int fps = nominalRate(a);
    long frames = ((long) h * 3600 + (long) m * 60 + s) * fps + f;
    if (a->dropFrame) {
        long totalMinutes = 60L * h + m;
        frames -= 2 * (totalMinutes - totalMinutes / 10);
    }
    return frames;
}

static long framesPerDay(const TentacleAdvertisement *a) {
    long frames = 24L * 3600 * nominalRate(a);
    if (a->dropFrame) frames -= 2 * (24L * 60 - 24L * 6);
    return frames;
}

/* Timecode of a frame number, written as HH:MM:SS:FF (HH:MM:SS;FF for drop frame). */
static int framesToString(const TentacleAdvertisement *a, long frames, char *out) {
    int fps = nominalRate(a);
    long day = framesPerDay(a);
    frames %= day;
    if (frames < 0) frames += day;
    if (a->dropFrame) {
        long per10 = 17982, perMin = 1798;
        long d = frames / per10, m = frames % per10;
        frames += 18 * d + (m > 2 ? 2 * ((m - 2) / perMin) : 0);
    }
    int ff = (int) (frames % fps);
    int ss = (int) ((frames / fps) % 60);
    int mm = (int) ((frames / (fps * 60L)) % 60);
    int hh = (int) (frames / (fps * 3600L));
    char sep = a->dropFrame ? ';' : ':';
    out[0] = (char) ('0' + hh / 10); out[1] = (char) ('0' + hh % 10); out[2] = ':';
    out[3] = (char) ('0' + mm / 10); out[4] = (char) ('0' + mm % 10); out[5] = ':';
    out[6] = (char) ('0' + ss / 10); out[7] = (char) ('0' + ss % 10); out[8] = sep;
    out[9] = (char) ('0' + ff / 10); out[10] = (char) ('0' + ff % 10);
    return 11;
}

static void parse(TentacleAdvertisement *a, const unsigned char *man, int manLen,
                  const unsigned char *svc, int svcLen) {
    a->valid = 0;
    if (manLen < 7 || svcLen < 6) return;
    if (svc[0] != 0xAC || svc[1] != 0xFD) return;
    int flags = man[5];
    a->productId = man[2];
    a->icon = man[3];
    a->battery = man[4];
    a->charging = (flags & FLAG_CHARGING) != 0;
    a->greenMode = (flags & FLAG_GREEN) != 0;
    a->ntsc = (flags & FLAG_NTSC) != 0;
    a->dropFrame = (flags & FLAG_DROP) != 0;
    a->sleeping = (flags & FLAG_SLEEP) != 0;
    a->midi = (flags & FLAG_MIDI) != 0;
    a->frameRateInt = man[6];
    a->hours = svc[2];
    a->minutes = svc[3];
    a->seconds = svc[4];
    a->frames = svc[5];
    if (a->frameRateInt != 24 && a->frameRateInt != 25 && a->frameRateInt != 30) return;
    if (a->dropFrame && a->frameRateInt != 30) return;
    if (a->hours > 23 || a->minutes > 59 || a->seconds > 59 || a->frames >= a->frameRateInt) return;
    if (a->dropFrame && a->seconds == 0 && a->frames < 2 && a->minutes % 10 != 0) return;
    a->valid = 1;
}

/* ---- TentacleAdvertisement ---- */

JNIEXPORT jlong JNICALL Java_com_garvaren_android_sdk_swig_tentaclelibJNI_TentacleAdvertisementInit(
        JNIEnv *env, jclass cls, jbyteArray manufacturerData, jint manufacturerLen,
        jbyteArray serviceData, jint serviceLen, jbyte rssi, jdouble timestamp,
        jbyteArray macAddress, jint macLen, jbyteArray name, jint nameLen) {
    (void) cls;
    TentacleAdvertisement *a = calloc(1, sizeof(TentacleAdvertisement));
    if (a == NULL) return 0;
    unsigned char man[64], svc[64];
    int manN = copyBytes(env, manufacturerData, manufacturerLen, man, sizeof man);
    int svcN = copyBytes(env, serviceData, serviceLen, svc, sizeof svc);
    copyBytes(env, macAddress, macLen, (unsigned char *) a->identifier, IDENTIFIER_MAX);
    a->nameLen = copyBytes(env, name, nameLen, a->name, NAME_MAX_BYTES);
    a->rssi = rssi;
    a->timestamp = timestamp;
    parse(a, man, manN, svc, svcN);
    return (jlong) (intptr_t) a;
}

JNIEXPORT void JNICALL Java_com_garvaren_android_sdk_swig_tentaclelibJNI_delete_1TentacleAdvertisement(
        JNIEnv *env, jclass cls, jlong ptr) {
    (void) env; (void) cls;
    TentacleAdvertisement *a = ADV(ptr);
    /* Advertisements inside cache entries are never handed out as owning wrappers. */
    if ((void *) a >= (void *) cache && (void *) a < (void *) (cache + CACHE_MAX)) return;
    free(a);
}

JNIEXPORT jstring JNICALL Java_com_garvaren_android_sdk_swig_tentaclelibJNI_TentacleAdvertisement_1identifier_1get(
        JNIEnv *env, jclass cls, jlong ptr, jobject self) {
    (void) cls; (void) self;
    char id[IDENTIFIER_MAX + 1] = "";
    pthread_mutex_lock(&lock);
    if (ptr != 0) memcpy(id, ADV(ptr)->identifier, sizeof id);
    pthread_mutex_unlock(&lock);
    return utf8ToJava(env, (unsigned char *) id, (int) strlen(id));
}

JNIEXPORT jstring JNICALL Java_com_garvaren_android_sdk_swig_tentaclelibJNI_TentacleAdvertisement_1name_1get(
        JNIEnv *env, jclass cls, jlong ptr, jobject self) {
    (void) cls; (void) self;
    unsigned char name[NAME_MAX_BYTES + 1];
    int len = 0;
    pthread_mutex_lock(&lock);
    if (ptr != 0) {
        len = ADV(ptr)->nameLen;
        memcpy(name, ADV(ptr)->name, len);
    }
    pthread_mutex_unlock(&lock);
    return utf8ToJava(env, name, len);
}

/* Plain field getters: read under the lock, 0/false for a null pointer. */
#define FIELD_GETTER(jtype, jname, field) \
    JNIEXPORT jtype JNICALL Java_com_garvaren_android_sdk_swig_tentaclelibJNI_TentacleAdvertisement_1##jname##_1get( \
            JNIEnv *env, jclass cls, jlong ptr, jobject self) { \
        (void) env; (void) cls; (void) self; \
        jtype value = 0; \
        pthread_mutex_lock(&lock); \
        if (ptr != 0) value = (jtype) ADV(ptr)->field; \
        pthread_mutex_unlock(&lock); \
        return value; \
    }

FIELD_GETTER(jbyte, rssi, rssi)
FIELD_GETTER(jshort, icon, icon)
FIELD_GETTER(jshort, battery, battery)
FIELD_GETTER(jboolean, charging, charging)
FIELD_GETTER(jint, productId, productId)
FIELD_GETTER(jboolean, greenMode, greenMode)
FIELD_GETTER(jint, frameRateInt, frameRateInt)
FIELD_GETTER(jboolean, ntsc, ntsc)
FIELD_GETTER(jboolean, dropFrame, dropFrame)
FIELD_GETTER(jboolean, valid, valid)

/* ---- TentacleDevice ---- */

JNIEXPORT jlong JNICALL Java_com_garvaren_android_sdk_swig_tentaclelibJNI_TentacleDevice_1advertisement_1get(
        JNIEnv *env, jclass cls, jlong ptr, jobject self) {
    (void) env; (void) cls; (void) self;
    if (ptr == 0) return 0;
    return (jlong) (intptr_t) &DEV(ptr)->advertisement;
}

JNIEXPORT void JNICALL Java_com_garvaren_android_sdk_swig_tentaclelibJNI_delete_1TentacleDevice(
        JNIEnv *env, jclass cls, jlong ptr) {
    /* Devices live in the static cache (see above); nothing to free. */
    (void) env; (void) cls; (void) ptr;
}

JNIEXPORT jboolean JNICALL Java_com_garvaren_android_sdk_swig_tentaclelibJNI_TentacleDeviceIsDisappeared(
        JNIEnv *env, jclass cls, jlong ptr, jobject self, jdouble timestamp) {
    (void) env; (void) cls; (void) self;
    if (ptr == 0) return JNI_TRUE;
    pthread_mutex_lock(&lock);
    jboolean gone = (timestamp - DEV(ptr)->lastSeen) > DISAPPEAR_SECONDS;
    pthread_mutex_unlock(&lock);
    return gone;
}

JNIEXPORT jboolean JNICALL Java_com_garvaren_android_sdk_swig_tentaclelibJNI_TentacleDeviceIsSleeping(
        JNIEnv *env, jclass cls, jlong ptr, jobject self) {
    (void) env; (void) cls; (void) self;
    if (ptr == 0) return JNI_FALSE;
    pthread_mutex_lock(&lock);
    jboolean sleeping = DEV(ptr)->advertisement.sleeping != 0;
    pthread_mutex_unlock(&lock);
    return sleeping;
}

JNIEXPORT jboolean JNICALL Java_com_garvaren_android_sdk_swig_tentaclelibJNI_TentacleDeviceIsMIDI(
        JNIEnv *env, jclass cls, jlong ptr, jobject self) {
    (void) env; (void) cls; (void) self;
    if (ptr == 0) return JNI_FALSE;
    pthread_mutex_lock(&lock);
    jboolean midi = DEV(ptr)->advertisement.midi != 0;
    pthread_mutex_unlock(&lock);
    return midi;
}

/* ---- device cache ---- */

/*
 * Adds a valid advertisement to the cache, or updates the entry with the same identifier (a new
 * advertisement without a name keeps the cached name). Returns the entry's index, or -1 when the
 * advertisement is invalid or the cache is full.
 */
JNIEXPORT jint JNICALL Java_com_garvaren_android_sdk_swig_tentaclelibJNI_TentacleDeviceCacheProcess(
        JNIEnv *env, jclass cls, jlong ptr, jobject self) {
    (void) env; (void) cls; (void) self;
    TentacleAdvertisement *a = ADV(ptr);
    if (a == NULL || !a->valid) return -1;
    pthread_mutex_lock(&lock);
    int index = -1;
    for (int i = 0; i < cacheSize; i++) {
        if (strcmp(cache[i].advertisement.identifier, a->identifier) == 0) { index = i; break; }
    }
    if (index < 0 && cacheSize < CACHE_MAX) index = cacheSize++;
    if (index >= 0) {
        TentacleAdvertisement *entry = &cache[index].advertisement;
        unsigned char oldName[NAME_MAX_BYTES + 1];
        int oldLen = entry->nameLen;
        memcpy(oldName, entry->name, sizeof oldName);
        *entry = *a;
        if (a->nameLen == 0 && oldLen > 0) {
            memcpy(entry->name, oldName, sizeof oldName);
            entry->nameLen = oldLen;
        }
        cache[index].lastSeen = a->timestamp;
    }
    pthread_mutex_unlock(&lock);
    return index;
}

JNIEXPORT jint JNICALL Java_com_garvaren_android_sdk_swig_tentaclelibJNI_TentacleDeviceCacheGetSize(
        JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    pthread_mutex_lock(&lock);
    int size = cacheSize;
    pthread_mutex_unlock(&lock);
    return size;
}

/* Pointer to the cache entry, or 0 for an index outside the cache. */
JNIEXPORT jlong JNICALL Java_com_garvaren_android_sdk_swig_tentaclelibJNI_TentacleDeviceCacheGetDevice(
        JNIEnv *env, jclass cls, jint index) {
    (void) env; (void) cls;
    pthread_mutex_lock(&lock);
    jlong ptr = (index >= 0 && index < cacheSize) ? (jlong) (intptr_t) &cache[index] : 0;
    pthread_mutex_unlock(&lock);
    return ptr;
}

/*
 * Writes the timecode of device index at timestamp (seconds, same clock as the advertisements) into
 * buffer and returns its length: the advertised timecode plus the frames elapsed since it was
 * received, at the real frame rate. Returns 0 for an unknown index.
 */
JNIEXPORT jint JNICALL Java_com_garvaren_android_sdk_swig_tentaclelibJNI_TentacleDeviceCacheTimecodeStringAtTimestamp(
        JNIEnv *env, jclass cls, jint index, jdouble timestamp, jbyteArray buffer) {
    (void) cls;
    TentacleAdvertisement a;
    pthread_mutex_lock(&lock);
    int known = index >= 0 && index < cacheSize;
    if (known) a = cache[index].advertisement;
    pthread_mutex_unlock(&lock);
    if (!known || buffer == NULL) return 0;

    long start = tcToFrames(&a, a.hours, a.minutes, a.seconds, a.frames);
    double frames = (timestamp - a.timestamp) * realRate(&a) + 1e-6;
    long elapsed = (long) frames;
    if (frames < elapsed) elapsed--; /* round down for a timestamp before the advertisement */
    char text[16];
    int len = framesToString(&a, start + elapsed, text);
    jsize cap = (*env)->GetArrayLength(env, buffer);
    if (len > cap) len = cap;
    (*env)->SetByteArrayRegion(env, buffer, 0, len, (const jbyte *) text);
    return len;
}

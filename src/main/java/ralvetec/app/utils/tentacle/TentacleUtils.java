/*
 * Static helpers over tentaclelib's device cache. One renders a cached device's timecode at the
 * current moment as text, and the other finds a device's cache position from its advertised
 * identifier.
 */
package ralvetec.app.utils.tentacle;

import android.os.SystemClock;

import com.garvaren.android.sdk.swig.tentaclelib;

public class TentacleUtils {
    public static String getTentacleTimeStamp(int index) {
        byte[] byteArray = new byte[35];
        // Boot-relative nanoseconds become seconds, for example 5,000,000,000 ns gives 5.0.
        double seconds = (double) SystemClock.elapsedRealtimeNanos() / 1000000000.0;
        int length = tentaclelib.TentacleDeviceCacheTimecodeStringAtTimestamp(index, seconds, byteArray);
        // Only the byte count the library reports is decoded, using the platform default charset.
        return new String(byteArray, 0, length);
    }

    public static int getTentacleDevicePosition(String identifier) {
        // An empty identifier returns -1, the same as not found, without touching the cache. A
        // null identifier would throw.
        if(identifier.isEmpty()) return -1;

        int devices = tentaclelib.TentacleDeviceCacheGetSize();
        for (int position = 0; position < devices; position++) {
            // A linear search returns the first matching position.
            if (tentaclelib.TentacleDeviceCacheGetDevice(position).getAdvertisement().getIdentifier().equals(identifier)) {
                return position;
            }
        }

        return -1;
    }
}

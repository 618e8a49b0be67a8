/*
 * Declares the native functions behind the wrappers, and its static block loads the native library
 * when this class is first initialized. Field getters and device queries take a raw address
 * followed by its wrapper. The delete functions take only the address. Functions that create
 * records or look them up in the cache return a raw address, which callers wrap themselves.
 */
package com.garvaren.android.sdk.swig;

@SuppressWarnings({ "static-method", "deprecation" })
public class tentaclelibJNI {
	// Returns 0 when there is no advertisement, which TentacleDevice maps to null.
	public final static native long TentacleDevice_advertisement_get(long jarg1, TentacleDevice jarg1_);

	public final static native void delete_TentacleDevice(long jarg1);

	public final static native String TentacleAdvertisement_identifier_get(long jarg1, TentacleAdvertisement jarg1_);

	public final static native String TentacleAdvertisement_name_get(long jarg1, TentacleAdvertisement jarg1_);

	public final static native byte TentacleAdvertisement_rssi_get(long jarg1, TentacleAdvertisement jarg1_);

	public final static native short TentacleAdvertisement_icon_get(long jarg1, TentacleAdvertisement jarg1_);

	public final static native short TentacleAdvertisement_battery_get(long jarg1, TentacleAdvertisement jarg1_);

	public final static native boolean TentacleAdvertisement_charging_get(long jarg1, TentacleAdvertisement jarg1_);

	public final static native int TentacleAdvertisement_productId_get(long jarg1, TentacleAdvertisement jarg1_);

	public final static native boolean TentacleAdvertisement_greenMode_get(long jarg1, TentacleAdvertisement jarg1_);

	public final static native int TentacleAdvertisement_frameRateInt_get(long jarg1, TentacleAdvertisement jarg1_);

	public final static native boolean TentacleAdvertisement_ntsc_get(long jarg1, TentacleAdvertisement jarg1_);

	public final static native boolean TentacleAdvertisement_dropFrame_get(long jarg1, TentacleAdvertisement jarg1_);

	public final static native boolean TentacleAdvertisement_valid_get(long jarg1, TentacleAdvertisement jarg1_);

	public final static native void delete_TentacleAdvertisement(long jarg1);

	public final static native boolean TentacleDeviceIsDisappeared(long jarg1, TentacleDevice jarg1_, double jarg2);

	public final static native boolean TentacleDeviceIsSleeping(long jarg1, TentacleDevice jarg1_);

	public final static native boolean TentacleDeviceIsMIDI(long jarg1, TentacleDevice jarg1_);

	// Returns the address of a newly created native advertisement, and each array is passed with
	// its own length.
	public final static native long TentacleAdvertisementInit(byte[] bytes, int bytes_len, byte[] aMacAddress,
			int aMacAddress_len, byte rssi, double timestamp, byte[] aName, int aName_len, byte[] aManufactureData,
			int aManufactureData_len);

	public final static native int TentacleDeviceCacheProcess(long jarg1, TentacleAdvertisement jarg1_);

	public final static native int TentacleDeviceCacheGetSize();

	// The returned address is wrapped as owning by tentaclelib.
	public final static native long TentacleDeviceCacheGetDevice(int jarg1);

	public final static native int TentacleDeviceCacheTimecodeStringAtTimestamp(int jarg1, double jarg2,
			byte[] jarg3);

	static {
		// Runs once, before any native call here can bind.
		try {
			// The platform maps the bare name to its own file name, for example libtentacle-lib.so
			// on Android.
			System.loadLibrary("tentacle-lib");
		} catch (UnsatisfiedLinkError e) {
			System.err.println("Native code library failed to load. \n" + e);
			// The error is rethrown, so class initialization fails, and later uses of this class
			// throw NoClassDefFoundError.
			throw e;
		}
	}
}

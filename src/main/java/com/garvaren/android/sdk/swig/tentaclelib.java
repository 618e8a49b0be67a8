/*
 * Static entry points that turn wrappers into raw addresses through getCPtr and pass them to
 * tentaclelibJNI. Scanned bytes become an advertisement through TentacleAdvertisementInit, which
 * TentacleDeviceCacheProcess then feeds into a native device cache. The cache is then read by
 * index through its size, device and timecode calls.
 */
package com.garvaren.android.sdk.swig;

@SuppressWarnings({ "static-method", "deprecation" })
public class tentaclelib {
	public static boolean TentacleDeviceIsDisappeared(TentacleDevice self, double timestamp) {
		// A null device is passed to native code as address 0.
		return tentaclelibJNI.TentacleDeviceIsDisappeared(TentacleDevice.getCPtr(self), self, timestamp);
	}

	public static boolean TentacleDeviceIsSleeping(TentacleDevice self) {
		return tentaclelibJNI.TentacleDeviceIsSleeping(TentacleDevice.getCPtr(self), self);
	}

	public static boolean TentacleDeviceIsMIDI(TentacleDevice self) {
		return tentaclelibJNI.TentacleDeviceIsMIDI(TentacleDevice.getCPtr(self), self);
	}

	public static TentacleAdvertisement TentacleAdvertisementInit(byte[] bytes, int bytes_len, byte[] aMacAddress,
			int aMacAddress_len, byte rssi, double timestamp, byte[] aName, int aName_len, byte[] aManufactureData,
			int aManufactureData_len) {
		// The wrapper owns the new native record, so delete or collection frees it, and a zero
		// address is wrapped here, not turned into null.
		return new TentacleAdvertisement(tentaclelibJNI.TentacleAdvertisementInit(bytes, bytes_len, aMacAddress,
				aMacAddress_len, rssi, timestamp, aName, aName_len, aManufactureData, aManufactureData_len), true);
	}

	public static int TentacleDeviceCacheProcess(TentacleAdvertisement advertisement) {
		return tentaclelibJNI.TentacleDeviceCacheProcess(TentacleAdvertisement.getCPtr(advertisement), advertisement);
	}

	public static int TentacleDeviceCacheGetSize() {
		return tentaclelibJNI.TentacleDeviceCacheGetSize();
	}

	public static TentacleDevice TentacleDeviceCacheGetDevice(int index) {
		// Unlike getAdvertisement, this wraps the returned address as owning and never maps zero
		// to null.
		return new TentacleDevice(tentaclelibJNI.TentacleDeviceCacheGetDevice(index), true);
	}

	public static int TentacleDeviceCacheTimecodeStringAtTimestamp(int index, double timestamp, byte[] buffer) {
		// Native code writes the timecode text into the caller's buffer, so the caller must
		// allocate it first.
		return tentaclelibJNI.TentacleDeviceCacheTimecodeStringAtTimestamp(index, timestamp, buffer);
	}
}

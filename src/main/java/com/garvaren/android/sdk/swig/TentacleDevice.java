/*
 * Holds a native device record by address, under the same ownership and delete rules as
 * TentacleAdvertisement, and exposes the advertisement the device carries.
 */
package com.garvaren.android.sdk.swig;

public class TentacleDevice {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	protected TentacleDevice(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(TentacleDevice obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@Override
	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				tentaclelibJNI.delete_TentacleDevice(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public TentacleAdvertisement getAdvertisement() {
		long cPtr = tentaclelibJNI.TentacleDevice_advertisement_get(swigCPtr, this);
		// A zero address gives null, and the wrapper is made non-owning, so deleting it never
		// frees the device's advertisement.
		return (cPtr == 0) ? null : new TentacleAdvertisement(cPtr, false);
	}
}

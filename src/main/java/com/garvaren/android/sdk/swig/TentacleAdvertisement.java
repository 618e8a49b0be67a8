/*
 * Holds the address of one native advertisement record and reads each of its fields through a
 * matching tentaclelibJNI getter. The address and an ownership flag are fixed when the object is
 * built. delete frees the native record only if this wrapper owns it, and finalize calls delete so
 * that garbage collection frees it too. After delete the address is zero, and any later getter
 * passes zero to native code.
 */
package com.garvaren.android.sdk.swig;

public class TentacleAdvertisement {
	/**
	 * Native address, with 0 meaning none or already released.
	 */
	private transient long swigCPtr;
	/**
	 * True only while this wrapper must free the native record itself.
	 */
	protected transient boolean swigCMemOwn;

	protected TentacleAdvertisement(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	/**
	 * A null wrapper maps to 0, so static callers can pass null without a null check.
	 */
	protected static long getCPtr(TentacleAdvertisement obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@Override
	protected void finalize() {
		delete();
	}

	/**
	 * Synchronized, so an explicit call and the finalizer cannot both free the record.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				// Clearing ownership before the native free means a repeated call skips the free.
				swigCMemOwn = false;
				tentaclelibJNI.delete_TentacleAdvertisement(swigCPtr);
			}
			// Zeroed even when the record is borrowed, so this wrapper stops using an address it
			// never owned.
			swigCPtr = 0;
		}
	}

	public String getIdentifier() {
		return tentaclelibJNI.TentacleAdvertisement_identifier_get(swigCPtr, this);
	}

	public String getName() {
		return tentaclelibJNI.TentacleAdvertisement_name_get(swigCPtr, this);
	}

	public byte getRssi() {
		return tentaclelibJNI.TentacleAdvertisement_rssi_get(swigCPtr, this);
	}

	public short getIcon() {
		return tentaclelibJNI.TentacleAdvertisement_icon_get(swigCPtr, this);
	}

	public short getBattery() {
		return tentaclelibJNI.TentacleAdvertisement_battery_get(swigCPtr, this);
	}

	public boolean getCharging() {
		return tentaclelibJNI.TentacleAdvertisement_charging_get(swigCPtr, this);
	}

	public int getProductId() {
		return tentaclelibJNI.TentacleAdvertisement_productId_get(swigCPtr, this);
	}

	public boolean getGreenMode() {
		return tentaclelibJNI.TentacleAdvertisement_greenMode_get(swigCPtr, this);
	}

	public int getFrameRateInt() {
		return tentaclelibJNI.TentacleAdvertisement_frameRateInt_get(swigCPtr, this);
	}

	public boolean getNtsc() {
		return tentaclelibJNI.TentacleAdvertisement_ntsc_get(swigCPtr, this);
	}

	public boolean getDropFrame() {
		return tentaclelibJNI.TentacleAdvertisement_dropFrame_get(swigCPtr, this);
	}

	public boolean getValid() {
		return tentaclelibJNI.TentacleAdvertisement_valid_get(swigCPtr, this);
	}
}

/*
 * Holds one lock's status for Gson, mapped from snake_case JSON keys, and for Android parcels,
 * where writeToParcel and the private Parcel constructor handle the same fields in the same
 * positions. Enums go out as ordinals with -1 for null. The no-argument constructor leaves all
 * fields at Java defaults, so a fresh instance is unlocked, has batteryLevel 0 and holds null
 * enums, each of which parcels as -1.
 */
package com.dravilia.data.model;

import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * This is the EncryptedDraviliaSetting layout followed by locked as a byte and batteryLevel as an
 * int.
 */
public class EncryptedDraviliaStatus implements Parcelable {
	public EncryptedDraviliaStatus() {
	}

	@Override
    public int describeContents() {
    	return 0;
    }
	
    @Override
    public void writeToParcel(Parcel out, int flags) {
    	out.writeLong(id);
		out.writeParcelable(uuid, 0);
		// The reader indexes values() with this number, so both sides need the same constant
		// order; -1 is free for null because ordinals start at 0.
		out.writeInt(lockedDegree     == null ? -1 : lockedDegree.ordinal());
		out.writeInt(unlockedDegree   == null ? -1 : unlockedDegree.ordinal());
		out.writeInt(unlockDirection  == null ? -1 : unlockDirection.ordinal());
		out.writeInt(autolockType     == null ? -1 : autolockType.ordinal());
		out.writeInt(deviceOrientation == null ? -1 : deviceOrientation.ordinal());
		out.writeInt(addedRotation);
		// locked is a single byte rather than an int, so the reader must use readByte here to stay
		// aligned for batteryLevel.
		out.writeByte((byte)(locked ? 1 : 0));
		out.writeInt(batteryLevel);
    }
    private EncryptedDraviliaStatus(Parcel in) {
		id = in.readLong();
		// readParcelable needs a class loader that can load ParcelUuid, and gives null back when
		// null was written.
		uuid = in.readParcelable(ParcelUuid.class.getClassLoader());
		int i;

		i = in.readInt();
		// Any number other than -1 must be a valid ordinal, or values()[i] throws.
		lockedDegree = i == -1 ? null : LockedDegree.values()[i];
		i = in.readInt();
		unlockedDegree = i == -1 ? null : UnlockedDegree.values()[i];
		i = in.readInt();
		// Decoded with UnlockDirection to match the field's type.
		unlockDirection = i == -1 ? null : UnlockDirection.values()[i];
		i = in.readInt();
		autolockType = i == -1 ? null : AutoLockType.values()[i];
        i = in.readInt();
        deviceOrientation = i == -1 ? null : DeviceOrientation.values()[i];
		addedRotation = in.readInt();
		// Any nonzero byte reads as locked.
		locked = (in.readByte() != 0);
		batteryLevel = in.readInt();
    }

    /**
     * Android finds this static field by name when it rebuilds instances from a parcel.
     */
    public static final Parcelable.Creator<EncryptedDraviliaStatus> CREATOR
            = new Parcelable.Creator<EncryptedDraviliaStatus>() {
        public EncryptedDraviliaStatus createFromParcel(Parcel in) {
            return new EncryptedDraviliaStatus(in);
        }
        public EncryptedDraviliaStatus[] newArray(int size) {
            return new EncryptedDraviliaStatus[size];
        }
    };

	
	@SerializedName("id")
	private long id;
	@SerializedName("uuid")
	private ParcelUuid uuid;
	@SerializedName("locked_degree")
	private LockedDegree lockedDegree;
	@SerializedName("unlocked_degree")
	private UnlockedDegree unlockedDegree;
	@SerializedName("unlock_direction")
	private UnlockDirection unlockDirection;
	@SerializedName("autolock_type")
	private AutoLockType autolockType;
	@SerializedName("device_orientation")
	private DeviceOrientation deviceOrientation;
	@SerializedName("added_rotation")
	private int addedRotation;
	/**
	 * The JSON key carries an is_ prefix that the field name drops.
	 */
	@SerializedName("is_locked")
	private boolean locked;
	@SerializedName("battery_level")
	private int batteryLevel;

	public int getAddedRotation() {
		return addedRotation;
	}
	public AutoLockType getAutolockType() {
		return autolockType;
	}
	public int getBatteryLevel() {
		return batteryLevel;
	}
	public DeviceOrientation getDeviceOrientation() {
		return deviceOrientation;
	}
	public LockedDegree getLockedDegree() {
		return lockedDegree;
	}
	public UnlockDirection getUnlockDirection() {
		return unlockDirection;
	}
	public UnlockedDegree getUnlockedDegree() {
		return unlockedDegree;
	}
	public boolean isLocked() {
		return locked;
	}

	public long getId() {
		return id;
	}

	public ParcelUuid getUuid() {
		return uuid;
	}

	public void setAddedRotation(int addedRotation) {
		this.addedRotation = addedRotation;
	}

	public void setAutolockType(AutoLockType autolockType) {
		this.autolockType = autolockType;
	}

	public void setBatteryLevel(int batteryLevel) {
		this.batteryLevel = batteryLevel;
	}

	public void setDeviceOrientation(DeviceOrientation deviceOrientation) {
		this.deviceOrientation = deviceOrientation;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public void setLockedDegree(LockedDegree lockedDegree) {
		this.lockedDegree = lockedDegree;
	}

	public void setUnlockDirection(UnlockDirection unlockDirection) {
		this.unlockDirection = unlockDirection;
	}

	public void setUnlockedDegree(UnlockedDegree unlockedDegree) {
		this.unlockedDegree = unlockedDegree;
	}

	public void setUuid(ParcelUuid uuid) {
		this.uuid = uuid;
	}
}

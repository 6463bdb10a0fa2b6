/*
 * Holds one lock's settings, mapped by Gson from snake_case JSON keys and passed between Android
 * components as a Parcelable. The parcel holds values without names, so writeToParcel and the
 * private Parcel constructor must visit fields in the same order, and a new field must go at the
 * same position in both. Enums travel as ordinals with -1 for null, dates as epoch milliseconds
 * with -1 for null, and booleans as ints 1 or 0. Gson builds instances through the public
 * no-argument constructor, so any flag absent from the JSON keeps that constructor's default.
 */
package com.dravilia.data.model;

import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EncryptedDravilia2Setting implements Parcelable {
	/**
	 * Turns every boolean flag on; the Parcel constructor does not run this body, so parcelled
	 * instances take their flags only from the parcel.
	 */
	public EncryptedDravilia2Setting() {
		openAlertEnabled = true;
		pushOpenEnabled = true;
		npOutsideOpenEnabled = true;
		npOutsideCloseEnabled = true;
		npInsideOpenEnabled = true;
		npInsideCloseEnabled = true;
		dfuRequired = true;
	}

	@Override
    public int describeContents() {
    	return 0;
    }
	
    @Override
    public void writeToParcel(Parcel out, int flags) {
    	out.writeLong(id);
		out.writeParcelable(uuid, 0);
		// The reader indexes values() with the same number, so both sides need the same constant
		// order; -1 can mark null because ordinals start at 0.
		out.writeInt(lockedDegree     == null ? -1 : lockedDegree.ordinal());
		out.writeInt(unlockedDegree   == null ? -1 : unlockedDegree.ordinal());
		out.writeInt(unlockDirection  == null ? -1 : unlockDirection.ordinal());
		out.writeInt(autolockType     == null ? -1 : autolockType.ordinal());
		out.writeInt(deviceOrientation == null ? -1 : deviceOrientation.ordinal());
		out.writeInt(addedRotation);
		// A null date and a Date of exactly -1 ms both go out as -1 and both come back as null.
		out.writeLong(autolockDisableStartDate == null ? -1 : autolockDisableStartDate.getTime());
		out.writeLong(autolockDisableEndDate == null ? -1 : autolockDisableEndDate.getTime());
        // Copies into an ArrayList so the list can be written as Serializable whatever List type
        // was set; a null list makes the copy throw.
        out.writeSerializable(new ArrayList<Integer>(autolockDisableDaysOfWeek));
        out.writeInt(openAlertEnabled ? 1: 0);
        // Written as the timeout's getValue code, not its ordinal, so doorOpenNotificationTimeout
        // must be set before parcelling; the no-argument constructor leaves it null.
        out.writeInt(doorOpenNotificationTimeout.getValue());
		out.writeInt(lockedDegree2);
		out.writeInt(unlockedDegree2);
        // pushOpenEnabled is followed here by the two volumes and then the four np flags; the
        // reader must keep this sequence, which differs from the field declaration order.
        out.writeInt(pushOpenEnabled ? 1: 0);
        out.writeInt(normalSoundVolume);
        out.writeInt(warningSoundVolume);
        out.writeInt(npOutsideOpenEnabled ? 1 : 0);
        out.writeInt(npOutsideCloseEnabled ? 1 : 0);
        out.writeInt(npInsideOpenEnabled ? 1 : 0);
        out.writeInt(npInsideCloseEnabled ? 1 : 0);
        out.writeInt(dfuRequired ? 1 : 0);
    }
    private EncryptedDravilia2Setting(Parcel in) {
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
		unlockDirection = i == -1 ? null : UnlockDirection2.values()[i];
		i = in.readInt();
		autolockType = i == -1 ? null : AutoLockType.values()[i];
        i = in.readInt();
        deviceOrientation = i == -1 ? null : DeviceOrientation.values()[i];
		addedRotation = in.readInt();
		long time = in.readLong();
		autolockDisableStartDate = time == -1 ? null : new Date(time);
        time = in.readLong();
		autolockDisableEndDate = time == -1 ? null : new Date(time);
        // Unchecked cast; the elements are whatever the writer stored, Integers when written by
        // writeToParcel.
        autolockDisableDaysOfWeek = (ArrayList<Integer>)in.readSerializable();
		// Only exactly 1 reads as true, matching the 1 or 0 the writer emits.
		openAlertEnabled = in.readInt() == 1;
		// Decodes the getValue code through the enum's own fromValue lookup rather than by index.
		doorOpenNotificationTimeout = DoorOpenNotificationTimeOut.fromValue(in.readInt());
		lockedDegree2 = in.readInt();
		unlockedDegree2 = in.readInt();
		pushOpenEnabled = in.readInt() == 1;
        // Volumes sit between pushOpenEnabled and the np flags, mirroring writeToParcel.
        normalSoundVolume = in.readInt();
        warningSoundVolume = in.readInt();
        npOutsideOpenEnabled = in.readInt() == 1;
        npOutsideCloseEnabled = in.readInt() == 1;
        npInsideOpenEnabled = in.readInt() == 1;
        npInsideCloseEnabled = in.readInt() == 1;
        dfuRequired = in.readInt() == 1;
    }
    /**
     * Android finds this static field by name when it rebuilds instances from a parcel.
     */
    public static final Parcelable.Creator<EncryptedDravilia2Setting> CREATOR
            = new Parcelable.Creator<EncryptedDravilia2Setting>() {
        public EncryptedDravilia2Setting createFromParcel(Parcel in) {
            return new EncryptedDravilia2Setting(in);
        }
        public EncryptedDravilia2Setting[] newArray(int size) {
            return new EncryptedDravilia2Setting[size];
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
	private UnlockDirection2 unlockDirection;
	@SerializedName("autolock_type")
	private AutoLockType autolockType;
	@SerializedName("device_orientation")
	private DeviceOrientation deviceOrientation;
	@SerializedName("added_rotation")
	private int addedRotation;
	@SerializedName("autolock_disable_start_date")
	private Date autolockDisableStartDate;
	@SerializedName("autolock_disable_end_date")
	private Date autolockDisableEndDate;
	/**
	 * Starts empty so a fresh instance can be parcelled without a null copy failing.
	 */
	@SerializedName("autolock_disable_days_of_week")
	private List<Integer> autolockDisableDaysOfWeek = new ArrayList<Integer>();
	@SerializedName("open_alert_enabled")
	private boolean openAlertEnabled;
	@SerializedName("door_open_notification_timeout")
	private DoorOpenNotificationTimeOut doorOpenNotificationTimeout;
	@SerializedName("locked_degree2")
	private int lockedDegree2;
	@SerializedName("unlocked_degree2")
	private int unlockedDegree2;
	@SerializedName("push_open_enabled")
	private boolean pushOpenEnabled;
	@SerializedName("np_outside_open_enabled")
	private boolean npOutsideOpenEnabled;
	@SerializedName("np_outside_close_enabled")
	private boolean npOutsideCloseEnabled;
	@SerializedName("np_inside_open_enabled")
	private boolean npInsideOpenEnabled;
	@SerializedName("np_inside_close_enabled")
	private boolean npInsideCloseEnabled;
    @SerializedName("normal_sound_volume")
    private int normalSoundVolume;
    @SerializedName("warning_sound_volume")
    private int warningSoundVolume;
	@SerializedName("dfu_required")
	private boolean dfuRequired;

	public int getAddedRotation() {
		return addedRotation;
	}

	/**
	 * Returns the held list itself, so changes by the caller alter this object.
	 */
	public List<Integer> getAutolockDisableDaysOfWeek() {
		return autolockDisableDaysOfWeek;
	}

	public Date getAutolockDisableEndDate() {
		return autolockDisableEndDate;
	}

	public Date getAutolockDisableStartDate() {
		return autolockDisableStartDate;
	}

	public AutoLockType getAutolockType() {
		return autolockType;
	}

	public DeviceOrientation getDeviceOrientation() {
		return deviceOrientation;
	}

	public DoorOpenNotificationTimeOut getDoorOpenNotificationTimeout() {
		return doorOpenNotificationTimeout;
	}

	public long getId() {
		return id;
	}

	public LockedDegree getLockedDegree() {
		return lockedDegree;
	}

	public int getLockedDegree2() {
		return lockedDegree2;
	}

	public int getNormalSoundVolume() {
		return normalSoundVolume;
	}

	public UnlockDirection2 getUnlockDirection() {
		return unlockDirection;
	}

	public UnlockedDegree getUnlockedDegree() {
		return unlockedDegree;
	}

	public int getUnlockedDegree2() {
		return unlockedDegree2;
	}

	public ParcelUuid getUuid() {
		return uuid;
	}

	public int getWarningSoundVolume() {
		return warningSoundVolume;
	}

	public boolean isDfuRequired() {
		return dfuRequired;
	}

	public boolean isNpInsideCloseEnabled() {
		return npInsideCloseEnabled;
	}

	public boolean isNpInsideOpenEnabled() {
		return npInsideOpenEnabled;
	}

	public boolean isNpOutsideCloseEnabled() {
		return npOutsideCloseEnabled;
	}

	public boolean isNpOutsideOpenEnabled() {
		return npOutsideOpenEnabled;
	}

	public boolean isOpenAlertEnabled() {
		return openAlertEnabled;
	}

	public boolean isPushOpenEnabled() {
		return pushOpenEnabled;
	}

	public void setAddedRotation(int addedRotation) {
		this.addedRotation = addedRotation;
	}

	/**
	 * Stores the given list as is; writeToParcel copies it only when parcelling.
	 */
	public void setAutolockDisableDaysOfWeek(List<Integer> autolockDisableDaysOfWeek) {
		this.autolockDisableDaysOfWeek = autolockDisableDaysOfWeek;
	}

	public void setAutolockDisableEndDate(Date autolockDisableEndDate) {
		this.autolockDisableEndDate = autolockDisableEndDate;
	}

	public void setAutolockDisableStartDate(Date autolockDisableStartDate) {
		this.autolockDisableStartDate = autolockDisableStartDate;
	}

	public void setAutolockType(AutoLockType autolockType) {
		this.autolockType = autolockType;
	}

	public void setDeviceOrientation(DeviceOrientation deviceOrientation) {
		this.deviceOrientation = deviceOrientation;
	}

	public void setDfuRequired(boolean dfuRequired) {
		this.dfuRequired = dfuRequired;
	}

	public void setDoorOpenNotificationTimeout(DoorOpenNotificationTimeOut doorOpenNotificationTimeout) {
		this.doorOpenNotificationTimeout = doorOpenNotificationTimeout;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLockedDegree(LockedDegree lockedDegree) {
		this.lockedDegree = lockedDegree;
	}

	public void setLockedDegree2(int lockedDegree2) {
		this.lockedDegree2 = lockedDegree2;
	}

	public void setNormalSoundVolume(int normalSoundVolume) {
		this.normalSoundVolume = normalSoundVolume;
	}

	public void setNpInsideCloseEnabled(boolean npInsideCloseEnabled) {
		this.npInsideCloseEnabled = npInsideCloseEnabled;
	}

	public void setNpInsideOpenEnabled(boolean npInsideOpenEnabled) {
		this.npInsideOpenEnabled = npInsideOpenEnabled;
	}

	public void setNpOutsideCloseEnabled(boolean npOutsideCloseEnabled) {
		this.npOutsideCloseEnabled = npOutsideCloseEnabled;
	}

	public void setNpOutsideOpenEnabled(boolean npOutsideOpenEnabled) {
		this.npOutsideOpenEnabled = npOutsideOpenEnabled;
	}

	public void setOpenAlertEnabled(boolean openAlertEnabled) {
		this.openAlertEnabled = openAlertEnabled;
	}

	public void setPushOpenEnabled(boolean pushOpenEnabled) {
		this.pushOpenEnabled = pushOpenEnabled;
	}

	public void setUnlockDirection(UnlockDirection2 unlockDirection) {
		this.unlockDirection = unlockDirection;
	}

	public void setUnlockedDegree(UnlockedDegree unlockedDegree) {
		this.unlockedDegree = unlockedDegree;
	}

	public void setUnlockedDegree2(int unlockedDegree2) {
		this.unlockedDegree2 = unlockedDegree2;
	}

	public void setUuid(ParcelUuid uuid) {
		this.uuid = uuid;
	}

	public void setWarningSoundVolume(int warningSoundVolume) {
		this.warningSoundVolume = warningSoundVolume;
	}
}

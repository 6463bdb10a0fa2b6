/*
 * Holds the per-device settings that Gson reads from JSON, and that Android passes between
 * components as a Parcelable. Field initializers give the values an instance has after the
 * no-argument constructor, and Gson keeps them for any key the JSON leaves out. writeToParcel and
 * the private Parcel constructor must follow one order, which differs from declaration order: the
 * two dates come right after the two enums, and the days list after them. Enums and dates use -1
 * for null, and booleans go as int 1 or 0.
 */
package com.dravilia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Dravilia2Settings implements Parcelable {

    @SerializedName("id")
    private long id = -1;

    @SerializedName("unlock_direction")
    private UnlockDirection2 unlockDirection = UnlockDirection2.COUNTER_CLOCKWISE;

    @SerializedName("autolock_type")
    private AutoLockType autolockType = AutoLockType.UNUSED;

    /**
     * Starts empty rather than null. writeToParcel copies this list, so a null passed to
     * setAutolockDisableDaysOfWeek would make that copy throw NullPointerException.
     */
    @SerializedName("autolock_disable_days_of_week")
    private List<Integer> autolockDisableDaysOfWeek = new ArrayList<>();

    /**
     * Like the other flags below it, defaults to true when the JSON omits the key.
     */
    @SerializedName("open_alert_enabled")
    private boolean openAlertEnabled = true;

    @SerializedName("door_open_notification_timeout")
    private DoorOpenNotificationTimeOut doorOpenNotificationTimeout = DoorOpenNotificationTimeOut.TIME060;

    @SerializedName("locked_degree2")
    private int lockedDegree2 = 0;

    @SerializedName("unlocked_degree2")
    private int unlockedDegree2 = 0;

    @SerializedName("push_open_enabled")
    private boolean pushOpenEnabled = true;

    /**
     * maxVolume is 100, so both volumes start at 100 / 2 = 50. The static constant is set before
     * any instance exists, so its later declaration does not matter.
     */
    @SerializedName("normal_sound_volume")
    private int normalSoundVolume = maxVolume / 2;

    @SerializedName("warning_sound_volume")
    private int warningSoundVolume = maxVolume / 2;

    @SerializedName("np_outside_open_enabled")
    private boolean npOutsideOpenEnabled = true;

    @SerializedName("np_outside_close_enabled")
    private boolean npOutsideCloseEnabled = true;

    @SerializedName("np_inside_open_enabled")
    private boolean npInsideOpenEnabled = true;

    @SerializedName("np_inside_close_enabled")
    private boolean npInsideCloseEnabled = true;

    @SerializedName("dfu_required")
    private boolean dfuRequired = true;

    @SerializedName("autolock_disable_start_date")
    private Date autolockDisableStartDate;

    @SerializedName("autolock_disable_end_date")
    private Date autolockDisableEndDate;

    /**
     * This is a boxed Integer, and the volume initializers unbox it for the division.
     */
    public static final Integer maxVolume = 100;

    public static final Creator<Dravilia2Settings> CREATOR = new Creator<Dravilia2Settings>() {
        @Override
        public Dravilia2Settings createFromParcel(Parcel in) {
            return new Dravilia2Settings(in);
        }

        @Override
        public Dravilia2Settings[] newArray(int size) {
            return new Dravilia2Settings[size];
        }
    };

    /**
     * Leaves every field at its initializer value. Gson uses this constructor and then sets only
     * the keys present in the JSON.
     */
    public Dravilia2Settings() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        // Enums are parceled by ordinal with -1 for null, and the constructor indexes values()
        // with that ordinal. Reordering the constants of UnlockDirection2 or AutoLockType
        // therefore changes what a parceled value reads back as.
        dest.writeInt(unlockDirection == null ? -1 : unlockDirection.ordinal());
        dest.writeInt(autolockType == null ? -1 : autolockType.ordinal());
        dest.writeLong(autolockDisableStartDate != null ? autolockDisableStartDate.getTime() : -1);
        dest.writeLong(autolockDisableEndDate != null ? autolockDisableEndDate.getTime() : -1);
        // The list is copied into an ArrayList so writeSerializable gets a Serializable ArrayList
        // whatever List the field holds. The constructor casts the result back to
        // ArrayList<Integer>.
        dest.writeSerializable(new ArrayList<>(autolockDisableDaysOfWeek));
        // Booleans here are ints rather than single bytes, and the constructor tests == 1, so only
        // 1 reads back as true.
        dest.writeInt(openAlertEnabled ? 1 : 0);
        // Unlike the two enums above, the timeout is written through getValue and restored with
        // fromValue, not by ordinal. A null timeout goes as UNKNOWN's value.
        dest.writeInt(doorOpenNotificationTimeout != null
                ? doorOpenNotificationTimeout.getValue()
                : DoorOpenNotificationTimeOut.UNKNOWN.getValue());
        // From here the order is locked and unlocked degree, push open, the two volumes, the four
        // np flags, then dfuRequired; the constructor reads the same sequence.
        dest.writeInt(lockedDegree2);
        dest.writeInt(unlockedDegree2);
        dest.writeInt(pushOpenEnabled ? 1 : 0);
        dest.writeInt(normalSoundVolume);
        dest.writeInt(warningSoundVolume);
        dest.writeInt(npOutsideOpenEnabled ? 1 : 0);
        dest.writeInt(npOutsideCloseEnabled ? 1 : 0);
        dest.writeInt(npInsideOpenEnabled ? 1 : 0);
        dest.writeInt(npInsideCloseEnabled ? 1 : 0);
        dest.writeInt(dfuRequired ? 1 : 0);
    }

    public Date getAutolockDisableEndDate() {
        return autolockDisableEndDate;
    }

    public Date getAutolockDisableStartDate() {
        return autolockDisableStartDate;
    }

    public long getId() {
        return id;
    }

    public DoorOpenNotificationTimeOut getDoorOpenNotificationTimeout() {
        return doorOpenNotificationTimeout;
    }

    /**
     * Accepts null, in which case writeToParcel sends UNKNOWN's value in its place.
     */
    public void setDoorOpenNotificationTimeout(DoorOpenNotificationTimeOut doorOpenNotificationTimeout) {
        this.doorOpenNotificationTimeout = doorOpenNotificationTimeout;
    }

    public boolean isOpenAlertEnabled() {
        return openAlertEnabled;
    }

    public void setOpenAlertEnabled(boolean openAlertEnabled) {
        this.openAlertEnabled = openAlertEnabled;
    }

    public int getLockedDegree2() {
        return lockedDegree2;
    }

    public void setLockedDegree2(int lockedDegree2) {
        this.lockedDegree2 = lockedDegree2;
    }

    public boolean isPushOpenEnabled() {
        return pushOpenEnabled;
    }

    public void setPushOpenEnabled(boolean pushOpenEnabled) {
        this.pushOpenEnabled = pushOpenEnabled;
    }

    public UnlockDirection2 getUnlockDirection() {
        return unlockDirection;
    }

    public void setUnlockDirection(UnlockDirection2 unlockDirection) {
        this.unlockDirection = unlockDirection;
    }

    /**
     * Returns the held list itself, so changes made by the caller alter these settings.
     */
    public List<Integer> getAutolockDisableDaysOfWeek() {
        return autolockDisableDaysOfWeek;
    }

    public void setAutolockDisableDaysOfWeek(List<Integer> autolockDisableDaysOfWeek) {
        this.autolockDisableDaysOfWeek = autolockDisableDaysOfWeek;
    }

    public int getNormalSoundVolume() {
        return normalSoundVolume;
    }

    public void setNormalSoundVolume(int normalSoundVolume) {
        this.normalSoundVolume = normalSoundVolume;
    }

    public boolean isNpInsideCloseEnabled() {
        return npInsideCloseEnabled;
    }

    public void setNpInsideCloseEnabled(boolean npInsideCloseEnabled) {
        this.npInsideCloseEnabled = npInsideCloseEnabled;
    }

    public boolean isNpInsideOpenEnabled() {
        return npInsideOpenEnabled;
    }

    public void setNpInsideOpenEnabled(boolean npInsideOpenEnabled) {
        this.npInsideOpenEnabled = npInsideOpenEnabled;
    }

    public boolean isNpOutsideCloseEnabled() {
        return npOutsideCloseEnabled;
    }

    public void setNpOutsideCloseEnabled(boolean npOutsideCloseEnabled) {
        this.npOutsideCloseEnabled = npOutsideCloseEnabled;
    }

    public boolean isNpOutsideOpenEnabled() {
        return npOutsideOpenEnabled;
    }

    public void setNpOutsideOpenEnabled(boolean npOutsideOpenEnabled) {
        this.npOutsideOpenEnabled = npOutsideOpenEnabled;
    }

    public AutoLockType getAutolockType() {
        return autolockType;
    }

    public void setAutolockType(AutoLockType autolockType) {
        this.autolockType = autolockType;
    }

    public int getUnlockedDegree2() {
        return unlockedDegree2;
    }

    public void setUnlockedDegree2(int unlockedDegree2) {
        this.unlockedDegree2 = unlockedDegree2;
    }

    public int getWarningSoundVolume() {
        return warningSoundVolume;
    }

    public void setWarningSoundVolume(int warningSoundVolume) {
        this.warningSoundVolume = warningSoundVolume;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setAutolockDisableStartDate(Date autolockDisableStartDate) {
        this.autolockDisableStartDate = autolockDisableStartDate;
    }

    public void setAutolockDisableEndDate(Date autolockDisableEndDate) {
        this.autolockDisableEndDate = autolockDisableEndDate;
    }

    private Dravilia2Settings(Parcel in) {
        this.id = in.readLong();
        int innerUnlockDirection = in.readInt();
        // values()[n] throws ArrayIndexOutOfBoundsException for any n other than -1 that lies
        // outside 0 to values().length - 1.
        this.unlockDirection = (innerUnlockDirection == -1 ? null : UnlockDirection2.values()[innerUnlockDirection]);
        int innerAutolockType = in.readInt();
        this.autolockType = (innerAutolockType == -1 ? null : AutoLockType.values()[innerAutolockType]);
        long autolockDisableStartDate = in.readLong();
        // A date written as -1 comes back null. Both dates and both enums can therefore be null
        // after unparceling, even though the field initializers give non-null defaults for the
        // enums.
        this.autolockDisableStartDate = (autolockDisableStartDate == -1 ? null : new Date(autolockDisableStartDate));
        long autolockDisableEndDate = in.readLong();
        this.autolockDisableEndDate = (autolockDisableEndDate == -1 ? null : new Date(autolockDisableEndDate));
        // This is an unchecked cast of the deserialized list, which holds whatever ArrayList
        // writeToParcel wrote.
        this.autolockDisableDaysOfWeek = (ArrayList<Integer>) in.readSerializable();
        this.openAlertEnabled = in.readInt() == 1;
        this.doorOpenNotificationTimeout = DoorOpenNotificationTimeOut.fromValue(in.readInt());
        this.lockedDegree2 = in.readInt();
        this.unlockedDegree2 = in.readInt();
        this.pushOpenEnabled = in.readInt() == 1;
        this.normalSoundVolume = in.readInt();
        this.warningSoundVolume = in.readInt();
        this.npOutsideOpenEnabled = in.readInt() == 1;
        this.npOutsideCloseEnabled = in.readInt() == 1;
        this.npInsideOpenEnabled = in.readInt() == 1;
        this.npInsideCloseEnabled = in.readInt() == 1;
        // dfuRequired is the last value read, so new fields must be appended at the same position
        // in both methods.
        this.dfuRequired = in.readInt() == 1;
    }

    public boolean isDfuRequired() {
        return dfuRequired;
    }

    public void setDfuRequired(boolean dfuRequired) {
        this.dfuRequired = dfuRequired;
    }
}

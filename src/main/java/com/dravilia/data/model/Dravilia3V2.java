/*
 * Models one lock's settings, read by Gson from JSON keys and passed between Android components as
 * a Parcelable. The public no-arg constructor seeds defaults that Gson keeps for keys missing from
 * the JSON. The private Parcel constructor, reached through CREATOR, restores every field from a
 * parcel. writeToParcel and that constructor must handle the fields in exactly the same order and
 * with the same encodings, because Parcel reads are positional. The other accessors mostly read or
 * write one field directly.
 */
package com.dravilia.data.model;

import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Dravilia3V2 implements Parcelable {

    @SerializedName("id")
    private long id;

    @SerializedName("sales_id")
    private String salesId;

    /**
     * A nested Parcelable, written with the caller's flags, whereas uuid is written with 0.
     */
    @SerializedName("version")
    private NumberString version;

    @SerializedName("uuid")
    private ParcelUuid uuid;

    @SerializedName("is_set_up")
    private boolean setUp;

    @SerializedName("key_code")
    private String keyCode;

    @SerializedName("is_locked")
    private boolean locked;

    @SerializedName("battery_level")
    private int batteryLevel;

    /**
     * Null is parceled as -1 milliseconds, and the reader treats -1 as no timestamp.
     */
    @SerializedName("battery_recorded_at")
    private Date batteryRecordedAt;

    @SerializedName("locked_degree")
    private int lockedDegree;

    @SerializedName("unlocked_degree")
    private int unlockedDegree;

    /**
     * Parceled by ordinal, so reordering the AutoLockType constants changes what an existing
     * parcel decodes to. UNKNOWN has ordinal 3 and round-trips like any other constant.
     */
    @SerializedName("autolock_type")
    private AutoLockType autolockType;

    /**
     * Also parceled by ordinal: RIGHT is written as 3 and read back through values()[3].
     */
    @SerializedName("device_orientation")
    private DeviceOrientation deviceOrientation;

    @SerializedName("dfu_required")
    private boolean dfuRequired;

    @SerializedName("added_rotation")
    private int addedRotation;

    @SerializedName("device_model")
    private String deviceModel;

    /**
     * Defaults to COUNTER_CLOCKWISE in the no-arg constructor and is parceled by ordinal.
     */
    @SerializedName("unlock_direction")
    private UnlockDirection2 unlockDirection;

    @SerializedName("autolock_disable_start_date")
    private Date autolockDisableStartDate;

    @SerializedName("autolock_disable_end_date")
    private Date autolockDisableEndDate;

    /**
     * An Integer list that the setter keeps non-null. The getter hands out this same list, so
     * changes made through it alter the object.
     */
    @SerializedName("autolock_disable_days_of_week")
    private List<Integer> autolockDisableDaysOfWeek;

    @SerializedName("open_alert_enabled")
    private boolean openAlertEnabled;

    /**
     * Unlike the other enum fields, this one is parceled by getValue and read with fromValue, so a
     * code that no constant carries decodes to UNKNOWN instead of indexing an array.
     */
    @SerializedName("door_open_notification_timeout")
    private DoorOpenNotificationTimeOut doorOpenNotificationTimeout;

    @SerializedName("locked_degree2")
    private int lockedDegree2;

    @SerializedName("unlocked_degree2")
    private int unlockedDegree2;

    @SerializedName("push_open_enabled")
    private boolean pushOpenEnabled;

    @SerializedName("normal_sound_volume")
    private int normalSoundVolume;

    @SerializedName("warning_sound_volume")
    private int warningSoundVolume;

    @SerializedName("np_outside_open_enabled")
    private boolean npOutsideOpenEnabled;

    @SerializedName("np_outside_close_enabled")
    private boolean npOutsideCloseEnabled;

    @SerializedName("np_inside_open_enabled")
    private boolean npInsideOpenEnabled;

    @SerializedName("np_inside_close_enabled")
    private boolean npInsideCloseEnabled;

    public int getBatteryLevel() {
        return batteryLevel;
    }


    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    /**
     * Gson calls this constructor before filling in the fields present in the JSON, so these
     * values survive wherever a key is absent. Every enabled flag and dfuRequired start true, the
     * timeout starts UNUSED, and autolockType and deviceOrientation stay null.
     */
    public Dravilia3V2() {
        unlockDirection = UnlockDirection2.COUNTER_CLOCKWISE;
        autolockDisableDaysOfWeek = new ArrayList<>();
        openAlertEnabled = true;
        doorOpenNotificationTimeout = DoorOpenNotificationTimeOut.UNUSED;
        pushOpenEnabled = true;
        npOutsideOpenEnabled = true;
        npOutsideCloseEnabled = true;
        npInsideOpenEnabled = true;
        npInsideCloseEnabled = true;
        dfuRequired = true;
    }

    public AutoLockType getAutolockType() {
        return autolockType;
    }

    public void setAutolockType(AutoLockType autolockType) {
        this.autolockType = autolockType;
    }

    public Date getAutolockDisableEndDate() {
        return autolockDisableEndDate;
    }

    public void setAutolockDisableStartDate(Date autolockDisableStartDate) {
        this.autolockDisableStartDate = autolockDisableStartDate;
    }

    public Date getAutolockDisableStartDate() {
        return autolockDisableStartDate;
    }

    public void setAutolockDisableEndDate(Date autolockDisableEndDate) {
        this.autolockDisableEndDate = autolockDisableEndDate;
    }

    public List<Integer> getAutolockDisableDaysOfWeek() {
        return autolockDisableDaysOfWeek;
    }

    /**
     * A null argument is replaced by a new empty list, so the field is not null after this call. A
     * non-null list is stored by reference, not copied.
     */
    public void setAutolockDisableDaysOfWeek(List<Integer> days) {
        if (days == null) {
            autolockDisableDaysOfWeek = new ArrayList<>();
        } else {
            autolockDisableDaysOfWeek = days;
        }
    }

    public void setWarningSoundVolume(int warningSoundVolume) {
        this.warningSoundVolume = warningSoundVolume;
    }

    public void setNormalSoundVolume(int normalSoundVolume) {
        this.normalSoundVolume = normalSoundVolume;
    }

    public void setLockedDegree2(int lockedDegree2) {
        this.lockedDegree2 = lockedDegree2;
    }

    public void setUnlockedDegree2(int unlockedDegree2) {
        this.unlockedDegree2 = unlockedDegree2;
    }

    public void setUnlockDirection(UnlockDirection2 unlockDirection) {
        this.unlockDirection = unlockDirection;
    }

    public void setPushOpenEnabled(boolean pushOpenEnabled) {
        this.pushOpenEnabled = pushOpenEnabled;
    }

    public void setNpOutsideOpenEnabled(boolean npOutsideOpenEnabled) {
        this.npOutsideOpenEnabled = npOutsideOpenEnabled;
    }

    public void setNpOutsideCloseEnabled(boolean npOutsideCloseEnabled) {
        this.npOutsideCloseEnabled = npOutsideCloseEnabled;
    }

    public void setNpInsideOpenEnabled(boolean npInsideOpenEnabled) {
        this.npInsideOpenEnabled = npInsideOpenEnabled;
    }

    public void setNpInsideCloseEnabled(boolean npInsideCloseEnabled) {
        this.npInsideCloseEnabled = npInsideCloseEnabled;
    }

    public void setOpenAlertEnabled(boolean openAlertEnabled) {
        this.openAlertEnabled = openAlertEnabled;
    }

    public void setDoorOpenNotificationTimeout(DoorOpenNotificationTimeOut timeout) {
        doorOpenNotificationTimeout = timeout;
    }

    public long getId() {
        return id;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public boolean isDfuRequired() {
        return dfuRequired;
    }

    public DoorOpenNotificationTimeOut getDoorOpenNotificationTimeout() {
        return doorOpenNotificationTimeout;
    }

    public int getLockedDegree2() {
        return lockedDegree2;
    }

    public int getNormalSoundVolume() {
        return normalSoundVolume;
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

    public String getSalesId() {
        return salesId;
    }

    public UnlockDirection2 getUnlockDirection() {
        return unlockDirection;
    }

    public int getUnlockedDegree2() {
        return unlockedDegree2;
    }

    /**
     * This sequence defines the parcel layout. Each write has a matching read at the same position
     * in the Parcel constructor, so adding or moving a field needs the same change in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.salesId);
        dest.writeParcelable(this.version, flags);
        dest.writeParcelable(this.uuid, 0);
        // setUp and locked go out as single bytes, while the later booleans go out as ints 1 or 0.
        // The reader mirrors each width, so the two styles must not be swapped.
        dest.writeByte(setUp ? (byte) 1 : (byte) 0);
        dest.writeString(this.keyCode);
        dest.writeByte(this.locked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.batteryLevel);
        // Dates are written as epoch milliseconds, with -1 for null. A Date whose getTime is
        // exactly -1 therefore also reads back as null.
        dest.writeLong(this.batteryRecordedAt != null ? this.batteryRecordedAt.getTime() : -1);
        dest.writeInt(this.lockedDegree);
        dest.writeInt(this.unlockedDegree);
        // These enums are written as ordinals, with -1 for null; for example, a WAKARUN
        // autolockType is written as 2.
        dest.writeInt(this.autolockType == null ? -1 : this.autolockType.ordinal());
        dest.writeInt(this.deviceOrientation == null ? -1 : this.deviceOrientation.ordinal());
        dest.writeInt(this.addedRotation);
        dest.writeString(this.deviceModel);
        dest.writeInt(this.unlockDirection != null ? this.unlockDirection.ordinal() : -1);
        dest.writeLong(this.autolockDisableStartDate != null ? this.autolockDisableStartDate.getTime() : -1);
        dest.writeLong(this.autolockDisableEndDate != null ? this.autolockDisableEndDate.getTime() : -1);
        // writeList tags each element with its type, and readList in the constructor relies on
        // those tags to rebuild the Integer values.
        dest.writeList(this.autolockDisableDaysOfWeek);
        dest.writeInt(this.openAlertEnabled ? 1 : 0);
        // Writes the enum's code, not its ordinal, so TIME180 goes out as 180. A null timeout is
        // written as UNKNOWN's code and therefore reads back as UNKNOWN, not null.
        dest.writeInt(this.doorOpenNotificationTimeout != null
                ? this.doorOpenNotificationTimeout.getValue()
                : DoorOpenNotificationTimeOut.UNKNOWN.getValue());
        dest.writeInt(this.lockedDegree2);
        dest.writeInt(this.unlockedDegree2);
        dest.writeInt(this.pushOpenEnabled ? 1 : 0);
        dest.writeInt(this.normalSoundVolume);
        dest.writeInt(this.warningSoundVolume);
        dest.writeInt(this.npOutsideOpenEnabled ? 1 : 0);
        dest.writeInt(this.npOutsideCloseEnabled ? 1 : 0);
        dest.writeInt(this.npInsideOpenEnabled ? 1 : 0);
        dest.writeInt(this.npInsideCloseEnabled ? 1 : 0);
        dest.writeInt(this.dfuRequired ? 1: 0);
    }

    public ParcelUuid getUuid() {
        return uuid;
    }

    public NumberString getVersion() {
        return version;
    }

    public int getWarningSoundVolume() {
        return warningSoundVolume;
    }

    /**
     * Rebuilds the object by reading the fields in exactly the order writeToParcel writes them.
     * The public constructor's defaults do not run here, so every field takes only what the parcel
     * holds.
     */
    private Dravilia3V2(Parcel in) {
        this.id = in.readLong();
        this.salesId = in.readString();
        this.version = in.readParcelable(NumberString.class.getClassLoader());
        this.uuid = in.readParcelable(ParcelUuid.class.getClassLoader());
        this.setUp = in.readByte() != 0;
        this.keyCode = in.readString();
        this.locked = in.readByte() != 0;
        this.batteryLevel = in.readInt();
        long tmpBatteryRecordedAt = in.readLong();
        // -1 maps back to null; any other value becomes a Date at that many epoch milliseconds.
        this.batteryRecordedAt = tmpBatteryRecordedAt == -1 ? null : new Date(tmpBatteryRecordedAt);
        this.lockedDegree = in.readInt();
        this.unlockedDegree = in.readInt();
        int tmpAutoLockType = in.readInt();
        // Indexes values() with the stored ordinal, so a number that is neither -1 nor 0 to 3
        // throws ArrayIndexOutOfBoundsException.
        this.autolockType = tmpAutoLockType == -1 ? null : AutoLockType.values()[tmpAutoLockType];
        int tmpDeviceOrientation = in.readInt();
        this.deviceOrientation = tmpDeviceOrientation == -1 ? null : DeviceOrientation.values()[tmpDeviceOrientation];
        this.addedRotation = in.readInt();
        this.deviceModel = in.readString();
        int tmpUnlockDirection = in.readInt();
        this.unlockDirection = tmpUnlockDirection == -1 ? null : UnlockDirection2.values()[tmpUnlockDirection];
        long tmpAutolockDisableStartDate = in.readLong();
        // Both disable dates follow the same rule as the battery timestamp, where -1 means null.
        this.autolockDisableStartDate = tmpAutolockDisableStartDate == -1 ? null : new Date(tmpAutolockDisableStartDate);
        long tmpAutolockDisableEndDate = in.readLong();
        this.autolockDisableEndDate = tmpAutolockDisableEndDate == -1 ? null : new Date(tmpAutolockDisableEndDate);
        // A fresh list is needed because readList appends into an existing list rather than
        // creating one.
        this.autolockDisableDaysOfWeek = new ArrayList<>();
        in.readList(this.autolockDisableDaysOfWeek, Integer.class.getClassLoader());
        // Ints are compared with 1, so only a written 1 yields true; the byte-encoded fields above
        // use != 0 instead.
        this.openAlertEnabled = in.readInt() == 1;
        // fromValue turns the stored code back into a constant: 60 gives TIME060, and an unmatched
        // code gives UNKNOWN.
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
        this.dfuRequired = in.readInt() == 1;
    }

    /**
     * Android looks this field up by name to rebuild instances, so it must stay public, static,
     * final and named CREATOR.
     */
    public static final Parcelable.Creator<Dravilia3V2> CREATOR = new Parcelable.Creator<Dravilia3V2>() {
        @Override
        public Dravilia3V2 createFromParcel(Parcel source) {
            return new Dravilia3V2(source);
        }

        @Override
        public Dravilia3V2[] newArray(int size) {
            return new Dravilia3V2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getAddedRotation() {
        return addedRotation;
    }

    public Date getBatteryRecordedAt() {
        return batteryRecordedAt;
    }

    public DeviceOrientation getDeviceOrientation() {
        return deviceOrientation;
    }

    public String getKeyCode() {
        return keyCode;
    }

    public int getLockedDegree() {
        return lockedDegree;
    }

    public int getUnlockedDegree() {
        return unlockedDegree;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isSetUp() {
        return setUp;
    }

    public void setAddedRotation(int addedRotation) {
        this.addedRotation = addedRotation;
    }

    public void setBatteryRecordedAt(Date batteryRecordedAt) {
        this.batteryRecordedAt = batteryRecordedAt;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceOrientation(DeviceOrientation deviceOrientation) {
        this.deviceOrientation = deviceOrientation;
    }

    public void setDfuRequired(boolean dfuRequired) {
        this.dfuRequired = dfuRequired;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setKeyCode(String keyCode) {
        this.keyCode = keyCode;
    }

    public void setLockedDegree(int lockedDegree) {
        this.lockedDegree = lockedDegree;
    }

    public void setSalesId(String salesId) {
        this.salesId = salesId;
    }

    public void setSetUp(boolean setUp) {
        this.setUp = setUp;
    }

    public void setUnlockedDegree(int unlockedDegree) {
        this.unlockedDegree = unlockedDegree;
    }

    public void setUuid(ParcelUuid uuid) {
        this.uuid = uuid;
    }

    public void setVersion(NumberString version) {
        this.version = version;
    }
}

/*
 * Gson fills the seven fields from their snake_case JSON names, and the object crosses Android
 * Parcel boundaries through writeToParcel and the private Parcel constructor. Those two move the
 * values in one fixed order. Nested objects go through writeParcelable, so a null UUID, version or
 * property survives the round trip as null. The version fields are NumberString, which supports
 * part-by-part comparison.
 */
package com.dravilia.data.model;

import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Dravilia as seen from an organization, with its own property, versions and device model.
 */
public class OrganizationDravilia implements Parcelable {
    public OrganizationDravilia() {
    }

    @SerializedName("id")
    private long organizationDraviliaId;

    @SerializedName("uuid")
    private ParcelUuid uuid;

    @SerializedName("sales_id")
    private String salesId;

    /**
     * Both version and firmwareVersion are NumberString, so callers can compare either one with
     * isAtLeast or split it with getParts.
     */
    @SerializedName("version")
    private NumberString version;

    @SerializedName("property")
    private OrganizationProperty property;

    @SerializedName("firmware_version")
    private NumberString firmwareVersion;

    @SerializedName("device_model")
    private String deviceModel;

    public String getDeviceModel() {
        return deviceModel;
    }

    public OrganizationProperty getProperty() {
        return property;
    }

    public ParcelUuid getUuid() {
        return uuid;
    }

    public long getId() {
        return organizationDraviliaId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(organizationDraviliaId);
        dest.writeParcelable(uuid, 0);
        dest.writeString(salesId);
        // The two NumberString values pass on the caller's flags, while uuid and property pass 0.
        // NumberString writes only its string, so the flags do not change its bytes.
        dest.writeParcelable(version, flags);
        dest.writeParcelable(property, 0);
        dest.writeParcelable(firmwareVersion, flags);
        dest.writeString(deviceModel);
    }

    /**
     * The reads mirror the writes in order: a long, the UUID, a string, the version, the property,
     * the firmware version and a string. Any new field must go in at the same position on both
     * sides.
     */
    private OrganizationDravilia(Parcel in) {
        organizationDraviliaId = in.readLong();
        uuid = in.readParcelable(ParcelUuid.class.getClassLoader());
        salesId = in.readString();
        version = in.readParcelable(NumberString.class.getClassLoader());
        // OrganizationProperty's class loader restores the nested property; a null written above
        // comes back as null.
        property = in.readParcelable(OrganizationProperty.class.getClassLoader());
        firmwareVersion = in.readParcelable(NumberString.class.getClassLoader());
        deviceModel = in.readString();
    }

    public static final Creator<OrganizationDravilia> CREATOR = new Creator<OrganizationDravilia>() {
        @Override
        public OrganizationDravilia createFromParcel(Parcel source) {
            return new OrganizationDravilia(source);
        }

        @Override
        public OrganizationDravilia[] newArray(int size) {
            return new OrganizationDravilia[size];
        }
    };

    public NumberString getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getSalesId() {
        return salesId;
    }

    public NumberString getVersion() {
        return version;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setFirmwareVersion(NumberString firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setId(long organizationDraviliaId) {
        this.organizationDraviliaId = organizationDraviliaId;
    }

    public void setProperty(OrganizationProperty property) {
        this.property = property;
    }

    public void setSalesId(String salesId) {
        this.salesId = salesId;
    }

    public void setUuid(ParcelUuid uuid) {
        this.uuid = uuid;
    }

    public void setVersion(NumberString version) {
        this.version = version;
    }
}

/*
 * Registers the app's Gson converters on one builder and checks, for each model type, the JSON it
 * writes and reads and the input it refuses. Enum types travel as integer codes, the organization
 * enums as lowercase text, dates as ISO 8601 in UTC, encrypted data as hex, and UUIDs, number
 * strings, URIs and Bluetooth devices as strings. assertRoundTrip checks both directions against
 * one exact JSON text. assertRefused expects a read to throw.
 */
package com.dravilia.data.api.transform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.net.Uri;
import android.os.ParcelUuid;

import com.dravilia.data.model.ActivityType;
import com.dravilia.data.model.AutoLockType;
import com.dravilia.data.model.DeviceOrientation;
import com.dravilia.data.model.DoorOpenNotificationTimeOut;
import com.dravilia.data.model.Enabled;
import com.dravilia.data.model.EncryptedData;
import com.dravilia.data.model.HistoryType;
import com.dravilia.data.model.KeyType;
import com.dravilia.data.model.LockedDegree;
import com.dravilia.data.model.NfcType;
import com.dravilia.data.model.NumberString;
import com.dravilia.data.model.OrganizationAuthorityType;
import com.dravilia.data.model.OwnerType;
import com.dravilia.data.model.UnlockDirection;
import com.dravilia.data.model.UnlockDirection2;
import com.dravilia.data.model.UnlockedDegree;
import com.dravilia.data.model.UserRole;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TypeAdaptersTest {

    // The adapters ApiModule.provideGson registers, registered the same way (ApiModule is package-private).
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(ActivityType.class, new ActivityTypeConverter())
            .registerTypeAdapter(AutoLockType.class, new AutoLockTypeConverter())
            .registerTypeAdapter(BluetoothDevice.class, new BluetoothDeviceConverter())
            .registerTypeAdapter(DeviceOrientation.class, new DeviceOrientationConverter())
            .registerTypeAdapter(DoorOpenNotificationTimeOut.class, new DoorOpenNotificationTimeOutConverter())
            .registerTypeAdapter(Enabled.class, new EnabledConverter())
            .registerTypeAdapter(EncryptedData.class, new EncryptedDataConverter())
            .registerTypeAdapter(HistoryType.class, new HistoryTypeConverter())
            .registerTypeAdapter(Date.class, new ISO8601DateConverter())
            .registerTypeAdapter(KeyType.class, new KeyTypeConverter())
            .registerTypeAdapter(LockedDegree.class, new LockedDegreeConverter())
            .registerTypeAdapter(NfcType.class, new NfcTypeConverter())
            .registerTypeAdapter(NumberString.class, new NumberStringConverter())
            .registerTypeAdapter(OrganizationAuthorityType.class, new OrganizationAuthorityTypeConverter())
            .registerTypeAdapter(OwnerType.class, new OwnerTypeConverter())
            .registerTypeAdapter(ParcelUuid.class, new ParcelUuidConverter())
            .registerTypeAdapter(UnlockDirection2.class, new UnlockDirection2Converter())
            .registerTypeAdapter(UnlockDirection.class, new UnlockDirectionConverter())
            .registerTypeAdapter(UnlockedDegree.class, new UnlockedDegreeConverter())
            .registerTypeAdapter(Uri.class, new UriConverter())
            .registerTypeAdapter(UserRole.class, new UserRoleConverter())
            .create();

    private void assertRoundTrip(Object value, String json) {
        // Reads with the value's runtime class, so the adapter registered for that exact class is
        // the one used.
        assertEquals(value, gson.fromJson(json, value.getClass()));
        // The JSON is compared as exact text, so "1" and "1.0" would not match.
        assertEquals(json, gson.toJson(value));
    }

    private void assertRefused(String json, Class<?> type) {
        try {
            gson.fromJson(json, type);
            // fail throws an AssertionError, which is an Error and not caught below, so a read
            // that succeeds still fails the test.
            fail(type.getSimpleName() + " read " + json);
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void enumsTravelAsIntegerCodes() {
        // Each row pairs a constant with the integer code it is written as.
        Object[][] cases = {
                {ActivityType.REMOVE_KEY, "2"}, {AutoLockType.TIMER, "1"}, {DeviceOrientation.RIGHT, "3"},
                {DoorOpenNotificationTimeOut.TIME060, "60"}, {Enabled.ENABLED, "1"}, {HistoryType.ACTIVITY, "2"},
                {KeyType.RECURRING, "2"}, {LockedDegree.LENGTHWAYS, "3"}, {NfcType.CARD, "1"},
                {UnlockDirection2.COUNTER_CLOCKWISE, "1"}, {UnlockDirection.CLOCKWISE, "1"},
                {UnlockedDegree.LENGTHWAYS, "3"}, {UserRole.GUEST, "2"},
        };
        for (Object[] c : cases) {
            assertRoundTrip(c[0], (String) c[1]);
            // Every enum here maps an unknown code such as 99 to its UNKNOWN constant instead of
            // throwing or returning null.
            assertEquals("UNKNOWN", ((Enum<?>) gson.fromJson("99", c[0].getClass())).name());
            // A JSON string is refused, even where the text might spell a code.
            assertRefused("\"two\"", c[0].getClass());
        }
    }

    @Test
    public void organizationEnumsTravelAsText() {
        assertRoundTrip(OrganizationAuthorityType.SUPER_MANAGER, "\"super_manager\"");
        assertRoundTrip(OwnerType.ORGANIZATION, "\"organization\"");
        // Unknown text maps to UNKNOWN, but a JSON object is refused.
        assertEquals(OwnerType.UNKNOWN, gson.fromJson("\"robot\"", OwnerType.class));
        assertRefused("{}", OwnerType.class);
    }

    @Test
    public void datesAreIso8601InUtc() {
        // 1577934245678 ms after the epoch is 2020-01-02T03:04:05.678 UTC.
        Date date = new Date(1577934245678L);
        // The writer always emits milliseconds and a Z suffix.
        assertRoundTrip(date, "\"2020-01-02T03:04:05.678Z\"");
        // 12:04:05.678 at +09:00 is 03:04:05.678 UTC, the same instant as above.
        assertEquals(date, gson.fromJson("\"2020-01-02T12:04:05.678+0900\"", Date.class));
        // A date without a time is refused.
        assertRefused("\"2020-01-02\"", Date.class);
    }

    @Test
    public void encryptedDataIsHex() {
        EncryptedData data = gson.fromJson("\"0aff\"", EncryptedData.class);
        // 0x0a is 10, and 0xff is -1 as a signed Java byte.
        assertArrayEquals(new byte[] {10, -1}, data.getBytes());
        // Written back as lowercase hex.
        assertEquals("\"0aff\"", gson.toJson(data));
        assertRefused("\"zz\"", EncryptedData.class);
    }

    @Test
    public void textValues() {
        assertRoundTrip(ParcelUuid.fromString("00001523-1212-efde-1523-785feabcd123"),
                "\"00001523-1212-efde-1523-785feabcd123\"");
        assertRefused("\"not-a-uuid\"", ParcelUuid.class);

        assertEquals("1.2.3", gson.fromJson("\"1.2.3\"", NumberString.class).getValue());
        // A JSON number is accepted too and kept as its text.
        assertEquals("42", gson.fromJson("42", NumberString.class).getValue());
        assertEquals("\"1.2.3\"", gson.toJson(new NumberString("1.2.3")));
        assertRefused("{}", NumberString.class);

        Uri uri = gson.fromJson("\"https://example.com/a/b\"", Uri.class);
        assertEquals("example.com", uri.getHost());
        // Passes the declared type: a Uri is an instance of a subclass, and looking up the runtime
        // class would miss the adapter registered for Uri.
        assertEquals("\"https://example.com/a/b\"", gson.toJson(uri, Uri.class));
        assertRefused("[]", Uri.class);

        BluetoothDevice device = gson.fromJson("\"00:11:22:AA:BB:CC\"", BluetoothDevice.class);
        assertEquals("00:11:22:AA:BB:CC", device.getAddress());
        assertEquals("\"00:11:22:AA:BB:CC\"", gson.toJson(device, BluetoothDevice.class));
        // A string that is not a valid Bluetooth address is refused.
        assertRefused("\"00-11\"", BluetoothDevice.class);
    }
}

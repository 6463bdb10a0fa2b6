// Stands in for the BLE peers (v1 Dravilia locks, v2 Pro locks with their Nordic DFU bootloader, the Remote bridge's BLE side) over Robolectric's Bluetooth shadows: advertises, holds state and answers writes as Robot.DraviliaGattCallback and the Nordic DFU library parse them.
package com.dravilia.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.os.SystemClock;

import com.dravilia.ble.BluetoothLeUuid;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;

import javax.crypto.Cipher;

/**
 * A lock or bridge at one address. Replies are posted to the main looper: v1 [op, 00] (failure
 * [01]), Pro and bridge [op, flag] with flag 0 for success; data replies are four frames
 * [op, n, 16 bytes] of a sealed LockCrypto.Report. Pushes (log pages 0x1e, NFC requests 0x25) go
 * out when the app enables notifications without writing a command.
 */
public class FakeLock {

    public enum Kind { V1, PRO, BRIDGE }

    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** Nordic's experimental buttonless DFU service and characteristic (app mode), and its Secure DFU service (bootloader). */
    private static final UUID BUTTONLESS_DFU = UUID.fromString("8e400001-f315-4f60-9fb8-838830daea50");
    private static final UUID DFU_SERVICE = UUID.fromString("0000fe59-0000-1000-8000-00805f9b34fb");
    private static final UUID DFU_CONTROL_POINT = UUID.fromString("8ec90001-f315-4f60-9fb8-838830daea50");
    private static final UUID DFU_PACKET = UUID.fromString("8ec90002-f315-4f60-9fb8-838830daea50");
    private static final long ADVERTISING_INTERVAL_MILLIS = 100;

    public final Kind kind;
    public final UUID uuid;
    public final BluetoothDevice device;
    /** Local name in the advertisement (the setup scans want "dravilia" or "dravilia_..."). */
    public String name = "dravilia";
    public int rssi = -50;
    /** Version characteristic: [0, 0, major, minor, status]. */
    public int major;
    public int minor;
    public int status;
    public boolean locked = true;
    public int battery = 100;
    /** Knob angle that set-pos (0x09) and auto setting (0x17) record. */
    public int angle = 30;
    /** [locked degree, unlocked degree, unlock direction, autolock type, ...]: see LockCrypto.Report. */
    public byte[] settings = new byte[16];
    /** Last set time (0x14): yy MM dd HH mm ss weekday. */
    public byte[] time;
    public long nfcRevision;
    /** Pro: the card table is damaged; bit 4 of the status byte tells the app so. */
    public boolean cardTableDamaged;
    public final List<byte[]> nfcCards = new ArrayList<>();
    /** Log entries, each the data of a 0x1e report. */
    public final List<byte[]> log = new ArrayList<>();
    /** Bridge: networks it lists, and the network the app set. */
    public List<String> ssids = new ArrayList<>(Arrays.asList("dravilia-net", "guest"));
    public String wifiSsid;
    public String wifiPassword;
    /** Bridge: the password of each network it knows; it refuses another one for these. */
    public final Map<String, String> networkPasswords = new HashMap<>();
    public int reboots;
    public int resets;
    /**
     * Pro: in bootloader mode (entered through the buttonless DFU service) it advertises as
     * "psboot_..." and offers only Secure DFU. The init packet is [image length (4), "M.m."], as
     * ProMaintenanceApi's image has it; once the whole image is executed the lock resets to it.
     */
    public boolean bootloader;
    /** The init packet and image the bootloader last took whole. */
    public byte[] dfuInit;
    public byte[] dfuImage;
    /** Bootloader: drops the link once, after this many image bytes (a failed update); -1 never. */
    public int dropDfuAfter = -1;
    /** Every write received, as written ([op, payload...]). */
    public final List<byte[]> writes = Collections.synchronizedList(new ArrayList<byte[]>());

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AtomicInteger writeCount = new AtomicInteger();
    private final Deque<byte[][]> pushes = new ArrayDeque<>();
    private final byte[][] keyChunks = new byte[5][];
    private final byte[][] passChunks = new byte[4][];
    private final byte[][] hashChunks = new byte[4][];
    private int nonce = 1;
    /** The last command was a sound test. */
    private boolean soundTest;
    private boolean on;
    private boolean listenCheckPosted;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notifier;
    private BluetoothGattCharacteristic buttonless;
    private final ByteArrayOutputStream dfuCommand = new ByteArrayOutputStream();
    private final ByteArrayOutputStream dfuData = new ByteArrayOutputStream();
    private int dfuObject;
    private String appName;

    public FakeLock(Kind kind, UUID uuid, String address, int major, int minor) {
        this.kind = kind;
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    }

    public static FakeLock v1(UUID uuid, String address) {
        return new FakeLock(Kind.V1, uuid, address, 1, 5);
    }

    public static FakeLock pro(UUID uuid, String address) {
        return new FakeLock(Kind.PRO, uuid, address, 2, 5);
    }

    public static FakeLock bridge(UUID uuid, String address) {
        return new FakeLock(Kind.BRIDGE, uuid, address, 2, 0);
    }

    /** Powers on: advertises to running scans and accepts GATT connections. */
    public FakeLock start() {
        on = true;
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        handler.post(advertising);
        return this;
    }

    /** Powers off: drops the link and goes silent. */
    public void stop() {
        on = false;
        handler.removeCallbacks(advertising);
        shadowOf(device).setGattConnectionInterceptor(null);
        drop();
    }

    public boolean isConnected() {
        return gatt != null;
    }

    /** Turns the knob by hand; logged like a command. */
    public void turnByHand(boolean locked) {
        act(locked ? LockCrypto.LOCK : LockCrypto.UNLOCK, 1);
    }

    /** Holds an NFC card (an id of up to 7 bytes) to the reader; logged by NFC with the card's id. */
    public void holdCard(byte[] id) {
        log.add(ByteBuffer.allocate(16).put((byte) (locked ? LockCrypto.LOCK : LockCrypto.UNLOCK)).put((byte) 2)
                .putInt((int) (System.currentTimeMillis() / 1000)).putShort((short) log.size()).put((byte) id.length).put(id).array());
    }

    public byte[] advertisement() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        // manufacturer data (company 0xffff), then the status byte at [7]: bit 0 while log entries wait for upload
        out.write(4);
        out.write(0xff);
        out.write(0xff);
        out.write(0xff);
        out.write(log.isEmpty() ? 0 : 1);
        byte[] local = name.getBytes(StandardCharsets.UTF_8);
        out.write(local.length + 1);
        out.write(0x09);
        out.write(local, 0, local.length);
        if (bootloader) {
            out.write(3);
            out.write(0x03);
            out.write(0x59);
            out.write(0xfe);
            return out.toByteArray();
        }
        List<UUID> uuids = new ArrayList<>(Collections.singletonList(uuid));
        if (!uuid.equals(BluetoothLeUuid.COMMON_SERVICE_UUID.getUuid())) {
            uuids.add(BluetoothLeUuid.COMMON_SERVICE_UUID.getUuid());
        }
        out.write(16 * uuids.size() + 1);
        out.write(0x07);
        for (UUID u : uuids) {
            byte[] be = ByteBuffer.allocate(16).putLong(u.getMostSignificantBits()).putLong(u.getLeastSignificantBits()).array();
            for (int i = 15; i >= 0; i--) {
                out.write(be[i]);
            }
        }
        return out.toByteArray();
    }

    private final Runnable advertising = new Runnable() {
        @Override
        public void run() {
            byte[] bytes = advertisement();
            ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(bytes), rssi, SystemClock.elapsedRealtimeNanos());
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
            if (scanner != null) {
                for (ShadowBluetoothLeScanner.ScanParams scan : new ArrayList<>(shadowOf(scanner).getActiveScans())) {
                    if (scan.scanCallback() != null && matches(scan.scanFilters(), result)) {
                        scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
                    }
                }
            }
            for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                callback.onLeScan(device, rssi, bytes);
            }
            handler.postDelayed(this, ADVERTISING_INTERVAL_MILLIS);
        }
    };

    private static boolean matches(List<ScanFilter> filters, ScanResult result) {
        if (filters == null || filters.isEmpty()) {
            return true;
        }
        for (ScanFilter filter : filters) {
            if (filter.matches(result)) {
                return true;
            }
        }
        return false;
    }

    private void accept(BluetoothGatt newGatt) {
        List<BluetoothGattService> services = new ArrayList<>();
        synchronized (this) {
            dfuCommand.reset();
            dfuData.reset();
        }
        if (bootloader) {
            BluetoothGattService dfu = service(services, DFU_SERVICE);
            dfu.addCharacteristic(characteristic(DFU_CONTROL_POINT, BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY));
            dfu.addCharacteristic(characteristic(DFU_PACKET, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE));
            notifier = dfu.getCharacteristic(DFU_CONTROL_POINT);
            link(newGatt, services);
            return;
        }
        notifier = commandService(services, uuid);
        if (kind == Kind.PRO) {
            commandService(services, BluetoothLeUuid.PRO_ROBOT_SERVICE);
            buttonless = characteristic(BUTTONLESS_DFU, BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
            service(services, BUTTONLESS_DFU).addCharacteristic(buttonless);
        }
        BluetoothGattCharacteristic version = new BluetoothGattCharacteristic(BluetoothLeUuid.VERSION_CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        version.setValue(new byte[] {0, 0, (byte) major, (byte) minor, (byte) (status | (cardTableDamaged ? 0x10 : 0))});
        service(services, BluetoothLeUuid.VERSION_SERVICE).addCharacteristic(version);
        link(newGatt, services);
    }

    private void link(BluetoothGatt newGatt, List<BluetoothGattService> services) {
        final ShadowBluetoothGatt shadow = shadowOf(newGatt);
        for (BluetoothGattService service : services) {
            shadow.addDiscoverableService(service);
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                shadow.allowCharacteristicNotification(c);
            }
        }
        gatt = newGatt;
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Link(app));
        handler.post(() -> shadow.notifyConnection(device.getAddress()));
    }

    private static BluetoothGattService service(List<BluetoothGattService> services, UUID uuid) {
        for (BluetoothGattService service : services) {
            if (service.getUuid().equals(uuid)) {
                return service;
            }
        }
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        services.add(service);
        return service;
    }

    /** Adds the write, notify, Pro notify and system characteristics; returns the notify one. */
    private static BluetoothGattCharacteristic commandService(List<BluetoothGattService> services, UUID uuid) {
        BluetoothGattService service = service(services, uuid);
        int write = BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
        int notify = BluetoothGattCharacteristic.PROPERTY_NOTIFY;
        service.addCharacteristic(characteristic(BluetoothLeUuid.DRAVILIA_WRITE, write));
        service.addCharacteristic(characteristic(BluetoothLeUuid.DRAVILIA_NOTIFY, notify));
        service.addCharacteristic(characteristic(BluetoothLeUuid.DRAVILIA_PRO_NOTIFY, notify));
        service.addCharacteristic(characteristic(BluetoothLeUuid.SYSTEM_CHARACTERISTIC, write | notify));
        return service.getCharacteristic(BluetoothLeUuid.DRAVILIA_NOTIFY);
    }

    private static BluetoothGattCharacteristic characteristic(UUID uuid, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            c.addDescriptor(new BluetoothGattDescriptor(CCCD,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        return c;
    }

    /** Passes the shadow's events on to the app's callback and takes the writes. */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Link(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == 0 && g == gatt) {
                gatt = null;
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            handler.post(() -> app.onMtuChanged(g, mtu, status));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            app.onCharacteristicRead(g, c, value, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            final UUID target = c.getUuid();
            final byte[] value = c.getValue().clone();
            writes.add(value);
            writeCount.incrementAndGet();
            if (dfu(target)) {
                // as a Bluetooth stack does, the DFU library's callbacks come after its call returns
                // (it waits for some only once it made the call); packets are taken in order at once
                if (target.equals(DFU_PACKET)) {
                    dfuPacket(value);
                }
                handler.post(() -> app.onCharacteristicWrite(g, c, status));
                if (!target.equals(DFU_PACKET)) {
                    handler.post(() -> take(target, value));
                }
                return;
            }
            app.onCharacteristicWrite(g, c, status);
            handler.post(() -> take(target, value));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            if (dfu(d.getCharacteristic().getUuid())) {
                handler.post(() -> app.onDescriptorWrite(g, d, status));
                return;
            }
            app.onDescriptorWrite(g, d, status);
            if (Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) && !listenCheckPosted) {
                listenCheckPosted = true;
                final int mark = writeCount.get();
                handler.post(() -> {
                    listenCheckPosted = false;
                    if (writeCount.get() == mark && !pushes.isEmpty()) {
                        send(pushes.poll());
                    }
                });
            }
        }
    }

    private void take(UUID target, byte[] value) {
        if (value.length == 0) {
            return;
        }
        int op = value[0] & 0xff;
        byte[] in = Arrays.copyOfRange(value, 1, value.length);
        if (target.equals(DFU_CONTROL_POINT)) {
            dfuControl(op, in);
            return;
        }
        if (target.equals(BUTTONLESS_DFU)) {
            if (op == 0x01) {
                send(buttonless, new byte[] {0x20, 0x01, 0x01});
                handler.post(() -> {
                    appName = name;
                    name = "psboot_" + name;
                    shadowOf(device).setName(name);
                    bootloader = true;
                    drop();
                });
            }
            return;
        }
        if (target.equals(BluetoothLeUuid.SYSTEM_CHARACTERISTIC)) {
            if (op == 0x06) {
                resets++;
                settings = new byte[16];
                log.clear();
                nfcCards.clear();
            } else {
                reboots++;
            }
            pushes.clear();
            handler.post(this::drop);
            return;
        }
        if (!target.equals(BluetoothLeUuid.DRAVILIA_WRITE)) {
            return;
        }
        boolean afterSoundTest = soundTest;
        soundTest = op == 0x0a;
        switch (op) {
            case 0x01: case 0x05: case 0x06: case 0x10:
                nonce++;
                send(data(op, report(op, new byte[16])));
                break;
            case 0x1c:
                send(data(op, report(op, ByteBuffer.allocate(16).putShort((short) log.size()).array())));
                break;
            case 0x08:
                if (!afterSoundTest) {
                    send(data(op, report(op, new byte[16])));
                }
                break;
            case 0x0c: case 0x41: case 0x42: case 0xee: case 0xff:
                send(data(op, report(op, new byte[16])));
                break;
            case 0x04: case 0x11: case 0x12: case 0x13: {
                LockCrypto.Command command = command(in, LockCrypto.KEY);
                if (command != null) {
                    int action = op == 0x11 ? LockCrypto.LOCK : op == 0x12 ? LockCrypto.UNLOCK
                            : command.args.length > 0 ? command.args[0] : LockCrypto.TOGGLE;
                    act(action, 0);
                }
                send(result(op, command != null));
                break;
            }
            case 0x07: case 0x0e: {
                LockCrypto.Command command = command(in, LockCrypto.SETTING);
                if (command != null) {
                    settings = Arrays.copyOf(command.args, 16);
                }
                send(result(op, command != null));
                break;
            }
            case 0x09: {
                // a locked and an unlocked position at the same angle are refused
                boolean ok = settings[in[0] == 0 ? 1 : 0] != (byte) angle;
                if (ok) {
                    settings[in[0] == 0 ? 0 : 1] = (byte) angle;
                }
                send(new byte[][] {{(byte) op, (byte) (ok ? 0 : 1), (byte) angle}});
                break;
            }
            case 0x0a:
                // the sound test and the setting abort right after it get no reply: the app ends each itself a second later
                break;
            case 0x0d:
                pushes.clear();
                for (int i = 0; i < log.size(); i++) {
                    pushes.add(data(0x1e, report(0x1e, log.get(i))));
                }
                send(new byte[][] {{(byte) op, (byte) (log.size() >> 8), (byte) log.size()}});
                break;
            case 0x1d: {
                LockCrypto.Command command = command(in, LockCrypto.LOG_DONE);
                if (command != null) {
                    log.clear();
                }
                send(result(op, command != null));
                break;
            }
            case 0x1f:
                pushes.clear();
                break;
            case 0x14:
                time = in;
                send(result(op, in.length == 7));
                break;
            case 0x15:
                settings[2] = in[0];
                send(result(op, true));
                break;
            case 0x16:
                send(result(op, true));
                break;
            case 0x17:
                settings[in[0] == 0 ? 0 : 1] = (byte) angle;
                send(new byte[][] {{(byte) op, settings[0], settings[1], settings[2]}});
                break;
            case 0x23:
                send(new byte[][] {ByteBuffer.allocate(5).put((byte) op).putInt((int) nfcRevision).array()});
                break;
            case 0x24: {
                int count = ((in[4] & 0xff) << 8) | (in[5] & 0xff);
                if (ByteBuffer.wrap(in).getInt() == count) {
                    // as many cards as the new revision: the table is written again from revision 0
                    nfcCards.clear();
                    cardTableDamaged = false;
                }
                pushes.clear();
                for (int i = 0; i < count; i++) {
                    byte[] request = ByteBuffer.allocate(16).putShort((short) i).put(in, 0, 4).array();
                    pushes.add(data(0x25, report(0x25, request)));
                }
                send(result(op, true));
                break;
            }
            case 0x2a: {
                LockCrypto.Command command = command(in, LockCrypto.NFC);
                if (command != null) {
                    nfcCards.add(command.args);
                }
                send(result(op, command != null));
                break;
            }
            case 0x29:
                nfcRevision = ByteBuffer.wrap(in).getInt() & 0xffffffffL;
                send(result(op, true));
                break;
            case 0xa6:
                send(ssidList());
                break;
            case 0xa7:
                wifiSsid = new String(in, StandardCharsets.UTF_8);
                send(result(op, true));
                break;
            case 0xa8: case 0xa9: case 0xaa: {
                byte[][] chunks = op == 0xa8 ? keyChunks : op == 0xa9 ? passChunks : hashChunks;
                int index = in[0] - 1;
                boolean ok = index >= 0 && index < chunks.length;
                if (ok) {
                    chunks[index] = Arrays.copyOfRange(in, 1, in.length);
                }
                if (ok && op == 0xaa && index == chunks.length - 1) {
                    ok = joinWifi();
                }
                send(result(op, ok));
                break;
            }
            default:
                send(result(op, false));
                break;
        }
    }

    private static boolean dfu(UUID characteristic) {
        return characteristic.equals(BUTTONLESS_DFU) || characteristic.equals(DFU_CONTROL_POINT) || characteristic.equals(DFU_PACKET);
    }

    private synchronized void dfuPacket(byte[] value) {
        if (dfuObject == 1) {
            dfuCommand.write(value, 0, value.length);
            return;
        }
        int before = dfuData.size();
        dfuData.write(value, 0, value.length);
        if (dropDfuAfter >= 0 && before < dropDfuAfter && dfuData.size() >= dropDfuAfter) {
            dropDfuAfter = -1;
            handler.post(this::drop);
        }
    }

    /** Secure DFU control point: select 06, receipts 02, create 01, checksum 03, execute 04; replies [60, op, 01, ...]. */
    private synchronized void dfuControl(int op, byte[] in) {
        ByteBuffer reply = ByteBuffer.allocate(15).order(java.nio.ByteOrder.LITTLE_ENDIAN).put((byte) 0x60).put((byte) op).put((byte) 1);
        Runnable reset = null;
        switch (op) {
            // Select answers from what arrived over the current link only, since accept empties
            // both buffers on each connection, so after a dropped link the offset starts again at
            // 0; a Nordic Secure DFU bootloader keeps its progress across links, so the DFU
            // library can resume from the returned offset and CRC.
            case 0x06: {
                ByteArrayOutputStream object = in[0] == 1 ? dfuCommand : dfuData;
                reply.putInt(in[0] == 1 ? 256 : 4096).putInt(object.size()).putInt(crc(object));
                break;
            }
            // Create takes only the object type from in[0]. The size that Secure DFU sends after
            // the type is ignored here, while a Nordic bootloader sizes the new object from it.
            case 0x01:
                dfuObject = in[0];
                if (dfuObject == 1) {
                    dfuCommand.reset();
                }
                break;
            case 0x03: {
                ByteArrayOutputStream object = dfuObject == 1 ? dfuCommand : dfuData;
                reply.putInt(object.size()).putInt(crc(object));
                break;
            }
            // Execute here checks only that the big-endian image length in the init packet's first
            // four bytes equals the data received, and answers success either way. A Nordic
            // bootloader validates the init packet when its command object is executed and can
            // answer with an error.
            case 0x04: {
                ByteBuffer init = ByteBuffer.wrap(dfuCommand.toByteArray());
                if (dfuObject == 2 && init.remaining() >= 8 && dfuData.size() == init.getInt()) {
                    dfuInit = dfuCommand.toByteArray();
                    dfuImage = dfuData.toByteArray();
                    String[] version = new String(dfuInit, 4, 4, StandardCharsets.US_ASCII).split("\\.");
                    reset = () -> {
                        major = Integer.parseInt(version[0]);
                        minor = Integer.parseInt(version[1]);
                        name = appName != null ? appName : name;
                        shadowOf(device).setName(name);
                        bootloader = false;
                        drop();
                    };
                }
                break;
            }
            // Setting the packet receipt count is only acknowledged. No checksum notifications
            // follow the packets, whereas a Nordic bootloader sends one every N packets when N is
            // not zero.
            case 0x02:
                break;
            default:
                reply.put(2, (byte) 2);
                break;
        }
        send(notifier, Arrays.copyOf(reply.array(), reply.position()));
        if (reset != null) {
            // it resets a moment after its answer, which the DFU library reads first
            handler.postDelayed(reset, 500);
        }
    }

    private static int crc(ByteArrayOutputStream object) {
        CRC32 crc = new CRC32();
        crc.update(object.toByteArray());
        return (int) crc.getValue();
    }

    /** The command sealed for this lock, if of this kind and for the latest challenge. */
    private LockCrypto.Command command(byte[] blob, int kind) {
        LockCrypto.Command command = LockCrypto.Command.open(uuid, blob);
        return command != null && command.kind == kind && command.nonce == nonce ? command : null;
    }

    private void act(int action, int by) {
        locked = action == LockCrypto.TOGGLE ? !locked : action == LockCrypto.LOCK;
        log.add(ByteBuffer.allocate(16).put((byte) (locked ? LockCrypto.LOCK : LockCrypto.UNLOCK)).put((byte) by)
                .putInt((int) (System.currentTimeMillis() / 1000)).putShort((short) log.size()).array());
    }

    private byte[] report(int op, byte[] data) {
        LockCrypto.Report report = new LockCrypto.Report();
        report.kind = op;
        report.locked = locked;
        report.battery = battery;
        report.major = major;
        report.minor = minor;
        report.nonce = nonce;
        report.settings = settings;
        report.data = data;
        return report.seal(uuid);
    }

    /** Four frames [op, n, 16 bytes]. */
    private static byte[][] data(int op, byte[] blob) {
        byte[][] frames = new byte[4][];
        for (int i = 0; i < 4; i++) {
            frames[i] = new byte[18];
            frames[i][0] = (byte) op;
            frames[i][1] = (byte) (i + 1);
            System.arraycopy(blob, 16 * i, frames[i], 2, 16);
        }
        return frames;
    }

    private byte[][] result(int op, boolean ok) {
        if (kind == Kind.V1) {
            return new byte[][] {ok ? new byte[] {(byte) op, 0} : new byte[] {1}};
        }
        return new byte[][] {{(byte) op, (byte) (ok ? 0 : 1)}};
    }

    /** Frames [a6, n, up to 16 bytes] of "name\0name\0", then [a6, n, 0, 0]. */
    private byte[][] ssidList() {
        ByteArrayOutputStream names = new ByteArrayOutputStream();
        for (String ssid : ssids) {
            byte[] bytes = ssid.getBytes(StandardCharsets.UTF_8);
            names.write(bytes, 0, bytes.length);
            names.write(0);
        }
        byte[] all = names.toByteArray();
        List<byte[]> frames = new ArrayList<>();
        for (int at = 0; at < all.length; at += 16) {
            byte[] part = Arrays.copyOfRange(all, at, Math.min(all.length, at + 16));
            frames.add(ByteBuffer.allocate(part.length + 2).put((byte) 0xa6).put((byte) (frames.size() + 1)).put(part).array());
        }
        frames.add(new byte[] {(byte) 0xa6, (byte) (frames.size() + 1), 0, 0});
        return frames.toArray(new byte[0][]);
    }

    /** Opens the server-sealed public key, decrypts password and hash with it, and checks one against the other. */
    private boolean joinWifi() {
        try {
            LockCrypto.Command key = LockCrypto.Command.open(uuid, concat(keyChunks));
            if (key == null || key.kind != LockCrypto.PUBLIC_KEY) {
                return false;
            }
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key.args));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, publicKey);
            byte[] password = cipher.doFinal(concat(passChunks));
            cipher.init(Cipher.DECRYPT_MODE, publicKey);
            byte[] hash = cipher.doFinal(concat(hashChunks));
            if (!Arrays.equals(hash, MessageDigest.getInstance("SHA-256").digest(password))) {
                return false;
            }
            String given = new String(password, StandardCharsets.UTF_8);
            if (networkPasswords.containsKey(wifiSsid) && !networkPasswords.get(wifiSsid).equals(given)) {
                return false;
            }
            wifiPassword = given;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static byte[] concat(byte[][] chunks) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] chunk : chunks) {
            if (chunk != null) {
                out.write(chunk, 0, chunk.length);
            }
        }
        return out.toByteArray();
    }

    /** Notifies each frame in turn, each in its own main-looper task. */
    private void send(final byte[][] frames) {
        send(notifier, frames);
    }

    private void send(final BluetoothGattCharacteristic on, final byte[]... frames) {
        for (final byte[] frame : frames) {
            handler.post(() -> {
                BluetoothGatt g = gatt;
                if (g != null) {
                    on.setValue(frame);
                    app.onCharacteristicChanged(g, on, frame);
                }
            });
        }
    }

    private void drop() {
        BluetoothGatt g = gatt;
        if (g != null) {
            shadowOf(g).notifyDisconnection(device.getAddress());
            gatt = null;
        }
    }
}

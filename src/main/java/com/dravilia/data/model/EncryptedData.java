/*
 * Wraps a byte array as a value object that compares and hashes by content, prints itself as
 * lowercase hex and travels through Android parcels as a single byte array. Instances come from
 * hex text via fromHex, from joined arrays via join, or straight from an array, which the
 * constructor stores and getBytes returns without copying. split then cuts the held bytes into
 * fixed-size pieces.
 */
package com.dravilia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class EncryptedData implements Deliverable, Parcelable {
    private final byte[] bytes;

    public static EncryptedData fromHex(String hexString) {
        if (hexString == null) {
            return null;
        }

        // Two hex characters make one byte, so a trailing odd character is ignored; e.g. "0aff"
        // gives two bytes, and parseInt's 255 for "ff" narrows to the byte -1.
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            final int base = i * 2;
            final String hex = hexString.substring(base, base + 2);
            bytes[i] = (byte) Integer.parseInt(hex, 16);
        }

        return new EncryptedData(bytes);
    }

    /**
     * Copies the arrays in argument order into one new array sized by totalLength; a null varargs
     * array returns null, while a null element makes totalLength throw.
     */
    public static EncryptedData join(final byte[]... data) {
        if (data == null) {
            return null;
        }

        int offset = 0;
        final byte[] bytes = new byte[totalLength(data)];
        for (byte[] b : data) {
            System.arraycopy(b, 0, bytes, offset, b.length);
            offset += b.length;
        }

        return new EncryptedData(bytes);
    }

    private static int totalLength(final byte[]... data) {
        int len = 0;
        for (byte[] b : data) {
            len += b.length;
        }
        return len;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class comparison means a subclass instance never equals an EncryptedData, even
        // with the same bytes.
        if (o == null || EncryptedData.class != o.getClass()) return false;

        EncryptedData that = (EncryptedData) o;

        if (!Arrays.equals(bytes, that.bytes)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Stays consistent with equals, since Arrays.equals also treats two null arrays as equal.
        return bytes != null ? Arrays.hashCode(bytes) : 0;
    }

    @Override
    public String toString() {
        // Each byte prints as two lowercase hex digits, e.g. -1 as "ff", so the result can be read
        // back by fromHex.
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b: bytes) {
            sb.append(String.format(Locale.US, "%02x", b));
        }
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(bytes);
    }

    public static final Creator<EncryptedData> CREATOR = new Creator<EncryptedData>() {
        @Override
        public EncryptedData createFromParcel(Parcel in) {
            return new EncryptedData(in);
        }

        @Override
        public EncryptedData[] newArray(int size) {
            return new EncryptedData[size];
        }
    };

    public EncryptedData(final byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * Reads the one byte array that writeToParcel wrote.
     */
    private EncryptedData(Parcel in) {
        this.bytes = in.createByteArray();
    }

    public byte[] getBytes() {
        return bytes;
    }

    /**
     * Returns exactly splitSize pieces, piece i running from i*blockSize to the next block
     * boundary or the data end, whichever comes first; e.g. 10 bytes, blockSize 4, splitSize 3
     * give lengths 4, 4 and 2. A piece starting exactly at the end is empty, and one starting past
     * it makes copyOfRange throw.
     */
    public List<byte[]> split(final int blockSize, final int splitSize) {
        final List<byte[]> list = new ArrayList<byte[]>();

        byte[] data = getBytes();
        int last = data.length;

        for (int i = 0; i < splitSize; ++i) {
            int offset = i * blockSize;
            int end = (offset + blockSize) < last ? (offset + blockSize) : last;
            list.add(Arrays.copyOfRange(data, offset, end));
        }

        return list;
    }

    /**
     * Does what join does but returns the raw array, built in a ByteBuffer whose backing array is
     * exactly the summed length.
     */
    public static byte[] concat(final byte[]... data) {
        int len = 0;
        for (byte[] b : data) {
            len += b.length;
        }

        ByteBuffer buffer = ByteBuffer.allocate(len);
        for (byte[] b : data) {
            buffer.put(b);
        }

        return buffer.array();
    }
}

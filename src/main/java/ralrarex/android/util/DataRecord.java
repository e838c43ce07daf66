package ralrarex.android.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * A saved record: child records and arrays of ints, longs, strings and byte blocks. The arrays
 * given to the constructor are copied, so they serve as defaults.
 * <p>
 * Byte format (big-endian, java.io.DataOutputStream), for a record and each child in turn:
 * int n + n child records, int n + n ints, int n + n longs, int n + n strings (writeUTF),
 * int n + n blocks (int length + bytes). {@link #load} reads the same format; a part holding
 * fewer entries than the record leaves the rest at their defaults, a longer one lengthens it.
 */
public class DataRecord {
    public DataRecord[] children;
    public int[] ints;
    public long[] longs;
    public String[] strings;
    public byte[][] blobs;

    public DataRecord(DataRecord[] children, int[] ints, long[] longs, String[] strings, byte[][] blobs) {
        this.children = new DataRecord[children.length];
        for (int i = 0; i < children.length; i++) {
            this.children[i] = children[i].copy();
        }
        this.ints = ints.clone();
        this.longs = longs.clone();
        this.strings = strings.clone();
        this.blobs = blobs.clone();
    }

    private DataRecord copy() {
        return new DataRecord(children, ints, longs, strings, blobs);
    }

    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        write(new DataOutputStream(bytes));
        return bytes.toByteArray();
    }

    public void load(byte[] data) throws IOException {
        read(new DataInputStream(new ByteArrayInputStream(data)));
    }

    private void write(DataOutputStream out) throws IOException {
        out.writeInt(children.length);
        for (DataRecord child : children) {
            child.write(out);
        }
        out.writeInt(ints.length);
        for (int v : ints) {
            out.writeInt(v);
        }
        out.writeInt(longs.length);
        for (long v : longs) {
            out.writeLong(v);
        }
        out.writeInt(strings.length);
        for (String s : strings) {
            out.writeUTF(s);
        }
        out.writeInt(blobs.length);
        for (byte[] b : blobs) {
            out.writeInt(b.length);
            out.write(b);
        }
    }

    private void read(DataInputStream in) throws IOException {
        int n = in.readInt();
        if (n > children.length) {
            children = Arrays.copyOf(children, n);
        }
        for (int i = 0; i < n; i++) {
            if (children[i] == null) {
                children[i] = new DataRecord(new DataRecord[0], new int[0], new long[0], new String[0], new byte[0][]);
            }
            children[i].read(in);
        }
        n = in.readInt();
        if (n > ints.length) {
            ints = Arrays.copyOf(ints, n);
        }
        for (int i = 0; i < n; i++) {
            ints[i] = in.readInt();
        }
        n = in.readInt();
        if (n > longs.length) {
            longs = Arrays.copyOf(longs, n);
        }
        for (int i = 0; i < n; i++) {
            longs[i] = in.readLong();
        }
        n = in.readInt();
        if (n > strings.length) {
            strings = Arrays.copyOf(strings, n);
        }
        for (int i = 0; i < n; i++) {
            strings[i] = in.readUTF();
        }
        n = in.readInt();
        if (n > blobs.length) {
            blobs = Arrays.copyOf(blobs, n);
        }
        for (int i = 0; i < n; i++) {
            blobs[i] = new byte[in.readInt()];
            in.readFully(blobs[i]);
        }
    }
}

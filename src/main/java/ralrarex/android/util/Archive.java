package ralrarex.android.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Named entries packed in one file. Format (big-endian): int count, then per entry its name
 * (DataOutputStream.writeUTF) and int data length, then the entries' data in the same order.
 */
public class Archive {
    private byte[] data;
    private String[] names;
    private int[] offsets;
    private int[] lengths;

    /** Reads the whole stream and closes it. */
    public Archive(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1;) {
                bytes.write(buf, 0, n);
            }
            data = bytes.toByteArray();
        } finally {
            in.close();
        }
        ByteArrayInputStream source = new ByteArrayInputStream(data);
        DataInputStream table = new DataInputStream(source);
        int count = table.readInt();
        names = new String[count];
        offsets = new int[count];
        lengths = new int[count];
        for (int i = 0; i < count; i++) {
            names[i] = table.readUTF();
            lengths[i] = table.readInt();
        }
        int offset = data.length - source.available();
        for (int i = 0; i < count; i++) {
            offsets[i] = offset;
            offset += lengths[i];
        }
    }

    private int indexOf(String name) {
        return Arrays.asList(names).indexOf(name);
    }

    /** Offset of the entry's data from the start of the file, or -1 when there is none. */
    public long find(String name) {
        int i = indexOf(name);
        return i == -1 ? -1L : offsets[i];
    }

    /** The entry's bytes, or null when there is none. */
    public byte[] read(String name) {
        int i = indexOf(name);
        return i == -1 ? null : Arrays.copyOfRange(data, offsets[i], offsets[i] + lengths[i]);
    }

    public void close() {
        data = null;
    }
}

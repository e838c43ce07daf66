package ralrarex.android.assets;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Stores of numbered records (0, 1, ...). Store n is the file setNames(..)[n] in the directory
 * of {@link StorageConfig}: int count, then per record int length + bytes (big-endian). Every
 * change is written to the file at once; closing only drops the store from memory.
 */
public class RecordStore {
    private static String[] names;
    private static RecordStore[] stores = new RecordStore[0];
    private static int lastOpened = -1;
    private static RecoveryHandler recoveryHandler;

    private final File file;
    private final ArrayList<byte[]> records = new ArrayList<byte[]>();

    private RecordStore(File file) throws IOException {
        this.file = file;
        if (file.exists()) {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                for (int n = in.readInt(); n > 0; n--) {
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    records.add(data);
                }
            } finally {
                in.close();
            }
        }
    }

    /** Drops every opened store from memory. */
    public static void initialize() {
        closeAll();
    }

    public static void setNames(String[] storeNames) {
        names = storeNames.clone();
        stores = new RecordStore[names.length];
    }

    public static void setRecoveryHandler(RecoveryHandler handler) {
        recoveryHandler = handler;
    }

    /** Creates the directory of the stores. */
    public static void prepare() {
        StorageConfig.getDirectory().mkdirs();
    }

    private static RecordStore get(int store) throws IOException {
        if (stores[store] == null) {
            stores[store] = new RecordStore(new File(StorageConfig.getDirectory(), names[store]));
        }
        return stores[store];
    }

    /** The store, read from its file if it exists, else empty. */
    public static RecordStore open(int store) throws IOException {
        lastOpened = store;
        return get(store);
    }

    /** A copy of the record's bytes. */
    public static byte[] read(int store, int record) throws IOException {
        return get(store).record(record).clone();
    }

    /** Closes the store opened last. */
    public static void close() {
        if (lastOpened != -1) {
            stores[lastOpened] = null;
            lastOpened = -1;
        }
    }

    public static void closeAll() {
        java.util.Arrays.fill(stores, null);
        lastOpened = -1;
    }

    private byte[] record(int record) throws IOException {
        if (record < 0 || record >= records.size()) {
            throw new IOException("No record " + record + " in " + file.getName());
        }
        return records.get(record);
    }

    public int getNumRecords() {
        return records.size();
    }

    /** Adds an empty record at the end. */
    public void addRecord() throws IOException {
        records.add(new byte[0]);
        save();
    }

    public void write(int record, byte[] data) throws IOException {
        record(record);
        records.set(record, data.clone());
        save();
    }

    private void save() throws IOException {
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        try {
            out.writeInt(records.size());
            for (byte[] data : records) {
                out.writeInt(data.length);
                out.write(data);
            }
        } finally {
            out.close();
        }
    }
}

/*
 * Checks RecordStore's file-backed records under a temporary folder. setUp points storage at the
 * folder and names store 0 "xls" and store 1 "com". Records added and written are then read back
 * after closeAll and a reopen.
 */
package ralrarex.android.assets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.IOException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RecordStoreTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        StorageConfig.filesDir = folder.getRoot();
        StorageConfig.setDirectory("game/saves");
        RecordStore.initialize();
        RecordStore.setNames(new String[] {"xls", "com"});
    }

    @Test
    public void recordsSurviveCloseAndReopen() throws Exception {
        assertEquals(0, RecordStore.open(0).getNumRecords());
        RecordStore.prepare();
        RecordStore store = RecordStore.open(0);
        for (int i = 0; i < 5; i++) {
            store.addRecord();
        }
        store.write(3, new byte[] {1, 2, 3});
        RecordStore.closeAll();

        assertEquals(5, RecordStore.open(0).getNumRecords());
        assertArrayEquals(new byte[] {1, 2, 3}, RecordStore.read(0, 3));
        // A record that was added but never written reads back as an empty array. Reading past the
        // record count throws IOException, as the second test shows.
        assertArrayEquals(new byte[0], RecordStore.read(0, 4));
        RecordStore.close();
        // Store 1 is a separate store and stays empty after store 0's writes.
        assertEquals(0, RecordStore.open(1).getNumRecords());
    }

    @Test(expected = IOException.class)
    public void readingAMissingRecordFails() throws Exception {
        RecordStore.prepare();
        RecordStore.open(0).addRecord();
        // After one addRecord only index 0 exists, so index 1 is missing.
        RecordStore.read(0, 1);
    }
}

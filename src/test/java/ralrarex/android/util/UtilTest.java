/*
 * Checks the util classes. DataRecord round-trips through bytes with nested children, keeps
 * defaults for fields its bytes lack and throws EOFException on empty input. Strings.split keeps
 * or trims empty parts, and Strings.format fills placeholders. ByteScrambler undoes itself with
 * the same key. Archive reads entries from a stream of names and lengths followed by their data.
 */
package ralrarex.android.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;

import org.junit.Test;

public class UtilTest {
    /**
     * Builds a record with one long 7, one string, one blob {1, 2} and the given children and
     * ints, so each test varies only the ints and children.
     */
    private static DataRecord record(DataRecord[] children, int... ints) {
        return new DataRecord(children, ints, new long[] {7L}, new String[] {"名前"}, new byte[][] {{1, 2}});
    }

    @Test
    public void dataRecordRoundTripsFieldForField() throws Exception {
        DataRecord saved = record(new DataRecord[] {record(new DataRecord[0], 5, 6)}, 1, 2, 3);
        saved.longs[0] = 500123L;
        saved.strings[0] = "高校";
        saved.blobs[0] = new byte[] {9, 8, 7};
        saved.children[0].strings[0] = "child";

        // The target has one int and no children, yet it ends with three ints and a child, so load
        // takes array sizes from the bytes.
        DataRecord loaded = record(new DataRecord[0], 0);
        loaded.load(saved.toBytes());
        assertArrayEquals(new int[] {1, 2, 3}, loaded.ints);
        assertArrayEquals(new long[] {500123L}, loaded.longs);
        assertArrayEquals(new String[] {"高校"}, loaded.strings);
        assertArrayEquals(new byte[] {9, 8, 7}, loaded.blobs[0]);
        assertArrayEquals(new int[] {5, 6}, loaded.children[0].ints);
        assertEquals("child", loaded.children[0].strings[0]);
    }

    @Test
    public void dataRecordKeepsDefaultsItsBytesLackAndCopiesItsLayout() throws Exception {
        int[] defaults = {4, 4, 4};
        // The saved one-int record overwrites only index 0 and keeps 4 elsewhere, while the
        // caller's defaults array stays unchanged.
        DataRecord loaded = record(new DataRecord[0], defaults);
        loaded.load(record(new DataRecord[0], 1).toBytes());
        assertArrayEquals(new int[] {1, 4, 4}, loaded.ints);
        assertArrayEquals(new int[] {4, 4, 4}, defaults);
    }

    @Test(expected = EOFException.class)
    public void dataRecordFailsOnAnEmptyRecord() throws Exception {
        record(new DataRecord[0], 0).load(new byte[0]);
    }

    @Test
    public void splitEdgeCases() {
        // Plain split keeps empty parts, including a trailing one, and an empty input gives one
        // empty string.
        assertArrayEquals(new String[] {"a", "", "b", ""}, Strings.split("a,,b,", ","));
        assertArrayEquals(new String[] {""}, Strings.split("", ","));
        // The two true flags trim each part and drop empty ones, so an empty input gives no parts
        // at all.
        assertArrayEquals(new String[] {"a", "b"}, Strings.split(" a \n\n b \n", "\n", true, true));
        assertArrayEquals(new String[0], Strings.split("", "\n", true, true));
        // The separator is matched whole from the left, so "1&&&x&&y" splits once and the shorter
        // "&&" stays in the second part.
        assertArrayEquals(new String[] {"1", "x&&y"}, Strings.split("1&&&x&&y", "&&&"));
        // <0> and <1> take the tab-separated values in order, and padLeft turns "2" into " 2",
        // giving "10年 2月".
        assertEquals("10年 2月", Strings.format("<0>年<1>月", "10\t" + Strings.padLeft("2", 2, ' ')));
    }

    @Test
    public void scramblingTwiceGivesTheInputBack() {
        byte[] data = "userid=1&ver=117".getBytes();
        byte[] key = {0x35, (byte) 0xA7, 0x11};
        ByteScrambler.scramble(data, key);
        assertEquals(false, new String(data).equals("userid=1&ver=117"));
        ByteScrambler.scramble(data, key);
        assertEquals("userid=1&ver=117", new String(data));
    }

    @Test
    public void archiveFindsReadsAndMissesEntries() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The layout written here is an entry count, then each entry's UTF name and int length,
        // then the entries' bytes in order: "abc" (3) and {-1, 0} (2).
        out.writeInt(2);
        out.writeUTF("friend_banner.txt");
        out.writeInt(3);
        out.writeUTF("friend_banner_00.png");
        out.writeInt(2);
        out.write("abc".getBytes());
        out.write(new byte[] {-1, 0});

        Archive archive = new Archive(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals("abc", new String(archive.read("friend_banner.txt")));
        assertArrayEquals(new byte[] {-1, 0}, archive.read("friend_banner_00.png"));
        // find returns where an entry's data starts: the second entry's two bytes end the stream,
        // so its offset is size - 2. A missing name gives -1 from find and null from read.
        assertEquals(bytes.size() - 2, archive.find("friend_banner_00.png"));
        assertEquals(-1L, archive.find("friend_banner_01.png"));
        assertNull(archive.read("friend_banner_01.png"));
    }
}

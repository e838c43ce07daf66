package ralrarex.android.util;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads big-endian values from a packaged data file.
 */
public class DataReader extends DataInputStream {
    public DataReader(InputStream in) {
        super(in);
    }

    /** Closes the stream; a failure to close is ignored. */
    @Override
    public void close() {
        try {
            super.close();
        } catch (IOException e) {
        }
    }
}

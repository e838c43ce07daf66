package ralrarex.android.assets;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP calls to the game's server over HttpURLConnection. A body is POSTed, no body is a GET.
 * Only a 200 answer succeeds; on failure the last argument chooses between throwing an
 * UncheckedIOException and returning null. getStatus() gives the HTTP code of the last call,
 * or 2 when no connection could be made; a 210 answer carries a message for the user (also
 * given by ConnectionStatus until the next call).
 */
public final class NetworkClient {
    /** Status of a call that reached no server. */
    public static final int NO_CONNECTION = 2;
    private static int status;
    private static String message;

    private NetworkClient() {
    }

    public static byte[] fetch(String url, byte[] body, boolean raise) {
        return request(url, body, raise);
    }

    public static void post(String url, byte[] body, boolean raise) {
        request(url, body, raise);
    }

    public static byte[] request(String url, byte[] body, boolean raise) {
        byte[][] parts = requestParts(url, body, raise);
        return parts == null ? null : parts[0];
    }

    /** The answer as its parts; the server sends one part, its whole body. */
    public static synchronized byte[][] requestParts(String url, byte[] body, boolean raise) {
        status = NO_CONNECTION;
        message = ConnectionStatus.errorMessage = null;
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            con.setConnectTimeout(10000);
            con.setReadTimeout(20000);
            if (body != null) {
                con.setDoOutput(true);
                con.setRequestMethod("POST");
                try (OutputStream out = con.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = status = con.getResponseCode();
            InputStream in = code < 400 ? con.getInputStream() : con.getErrorStream();
            byte[] data = in == null ? new byte[0] : readAll(in);
            if (code != HttpURLConnection.HTTP_OK) {
                message = new String(data, "UTF-8");
                if (code == 210)
                    ConnectionStatus.errorMessage = message;
                throw new IOException("HTTP " + code + " " + url);
            }
            return new byte[][] { data };
        } catch (IOException e) {
            if (raise)
                throw new UncheckedIOException(e);
            return null;
        } finally {
            if (con != null)
                con.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = is.read(buf)) > 0;)
                out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    /** HTTP code of the last call, or 2 when it reached no server. */
    public static int getStatus() {
        return status;
    }

    /** The text the server sent with a failed answer (the user's message for status 210). */
    public static String getMessage() {
        return message;
    }
}

/*
 * Stand-in for the game's server, which can't be had: a JDK com.sun.net.httpserver server on
 * 127.0.0.1 and a free port. It routes by path only (the scrambled _1/_2 query is not read),
 * answers time.php with the time, counter.php / user_counter.php / regist_market_purchase.php
 * with OK, gift.php with the configured lines (or status 210 and a message), and
 * android/gm16/version.txt with the version text (-Dgameserver.version=N to offer a newer app);
 * it records every request it gets.
 * Start it with LocalGameServer.start() (it points the game.server setting at itself) or
 * from the command line: java -cp target/classes gameserver.LocalGameServer [port]
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LocalGameServer {
    /** One request as received. */
    public static final class Hit {
        public final String script;
        public final byte[] body;

        Hit(String script, byte[] body) {
            this.script = script;
            this.body = body;
        }
    }

    public final List<Hit> hits = Collections.synchronizedList(new ArrayList<Hit>());
    /** Text of the version check; its line [1] is the newest version (setting gameserver.version, 117). */
    public volatile String versionText = "OK\n" + System.getProperty("gameserver.version", "117") + "\n";
    /** gift.php's answer lines, one per "\n"; "" means none. */
    public volatile String giftLines = "";
    /** When set, gift.php answers status 210 with this message for the user. */
    public volatile String giftMessage;
    /** When set, every script answers 503. */
    public volatile boolean failing;
    private final HttpServer http;

    private LocalGameServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on a free port and sets the game.server setting (a System property) to it. */
    public static LocalGameServer start() throws IOException {
        LocalGameServer s = new LocalGameServer(0);
        System.setProperty("game.server", s.url());
        return s;
    }

    public static void main(String[] args) throws IOException {
        LocalGameServer s = new LocalGameServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("game server stand-in: -Dgame.server=" + s.url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Number of requests received for a script, e.g. "counter.php". */
    public int count(String script) {
        int n = 0;
        synchronized (hits) {
            for (Hit h : hits)
                n += h.script.equals(script) ? 1 : 0;
        }
        return n;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String script = path.substring(path.lastIndexOf('/') + 1);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        hits.add(new Hit(script, body));
        int code = 200;
        String answer;
        if (path.equals("/android/gm16/version.txt")) {
            answer = versionText;
        } else if (!path.startsWith("/android/gm16/cgi/")) {
            code = 404;
            answer = "not found";
        } else if (failing) {
            code = 503;
            answer = "unavailable";
        } else if (script.equals("time.php")) {
            answer = String.valueOf(System.currentTimeMillis());
        } else if (script.equals("gift.php")) {
            code = giftMessage != null ? 210 : 200;
            answer = giftMessage != null ? giftMessage : giftLines;
        } else if (script.equals("counter.php") || script.equals("user_counter.php")
                || script.equals("regist_market_purchase.php")) {
            answer = "OK";
        } else {
            code = 404;
            answer = "not found";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}

// Stand-in for the training platform's mobile API server: a small HTTP server (JDK HttpServer + Gson)
// answering /api/mobile/<endpoint> (the endpoints in MobileApi), and serving course media and images under /files/.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * Routes HTTP requests by path: /api/mobile/<name> merges query and form fields into a
 * case-insensitive map (a JSON body goes to Req.body instead), passes the ASPXAUTH header as the
 * sign and returns MobileApi.call's object as JSON, or 404 when it gives null. /files/ content is
 * made from the name's hash: a flat-coloured 320x180 PNG, or 256 KB of seeded random bytes behind
 * an ftyp/mdat header, sent in 16 KB chunks 60 ms apart and honouring a bytes=N- Range, or an HTML
 * page from MobileApi. A RuntimeException becomes a 500 response, and lastCode reads the stored
 * SMS codes under a lock on api.
 */
public class StandInServer {

    private static final String API = "/api/mobile/";
    private static final int VIDEO_BYTES = 256 * 1024;

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final MobileApi api;

    private StandInServer(String host, int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(host, port), 0);
        api = new MobileApi(loadSeed(), "http://" + host + ":" + http.getAddress().getPort());
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    /** Starts the server on host:port (port 0: a free port). */
    public static StandInServer start(String host, int port) {
        try {
            return new StandInServer(host, port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return api.base;
    }

    /** The last SMS code sent to a mobile number (what the user reads on the phone). */
    public String lastCode(String mobile) {
        synchronized (api) {
            return api.codes.get(mobile);
        }
    }

    public static void main(String[] args) {
        StandInServer server = start("127.0.0.1", 8090);
        System.out.println("Stand-in mobile API server at " + server.baseUrl() + API);
        for (JsonObject u : server.api.users.values()) {
            System.out.println("  account " + MobileApi.s(u, "UserAccount") + "  password " + MobileApi.s(u, "Password")
                    + "  (" + MobileApi.s(u, "Username") + ", " + MobileApi.s(u, "Roles") + ")");
        }
    }

    private static JsonObject loadSeed() throws IOException {
        try (InputStreamReader reader = new InputStreamReader(StandInServer.class.getResourceAsStream("seed.json"),
                StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.regionMatches(true, 0, API, 0, API.length())) {
                String name = path.substring(API.length());
                MobileApi.Req r = new MobileApi.Req();
                r.p = form(ex.getRequestURI().getRawQuery());
                if (body.trim().startsWith("{")) {
                    r.body = JsonParser.parseString(body).getAsJsonObject();
                } else {
                    r.p.putAll(form(body));
                }
                if (name.equalsIgnoreCase("GetNoticeInfoContent")) {
                    String page = api.noticePage(r.p("id"));
                    send(ex, page == null ? 404 : 200, "text/html; charset=utf-8", bytes(page == null ? "公告不存在" : page));
                    return;
                }
                r.sign = ex.getRequestHeaders().getFirst("ASPXAUTH");
                JsonObject answer = api.call(name, r);
                if (answer == null) {
                    send(ex, 404, "text/plain; charset=utf-8", bytes("no such endpoint: " + name));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", bytes(gson.toJson(answer)));
                }
            } else if (path.startsWith("/files/")) {
                media(ex, path.substring("/files/".length()));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", bytes("not found"));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", bytes(String.valueOf(e)));
        }
    }

    /** Course media and pictures, made from the file name: the same name always gives the same bytes. */
    private void media(HttpExchange ex, String name) throws IOException {
        long seed = name.hashCode();
        if (name.endsWith(".png")) {
            Color color = Color.getHSBColor(new Random(seed).nextFloat(), 0.45f, 0.85f);
            BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = image.createGraphics();
            g.setColor(color);
            g.fillRect(0, 0, 320, 180);
            g.setColor(color.darker());
            g.fillRect(0, 140, 320, 40);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            send(ex, 200, "image/png", out.toByteArray());
        } else if (name.endsWith(".mp4")) {
            byte[] video = new byte[VIDEO_BYTES];
            new Random(seed).nextBytes(video);
            byte[] head = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1',
                    (byte) ((VIDEO_BYTES - 24) >>> 24), (byte) ((VIDEO_BYTES - 24) >>> 16), (byte) ((VIDEO_BYTES - 24) >>> 8),
                    (byte) (VIDEO_BYTES - 24), 'm', 'd', 'a', 't'};
            System.arraycopy(head, 0, video, 0, head.length);
            String range = ex.getRequestHeaders().getFirst("Range");
            int from = range != null && range.matches("bytes=\\d+-.*") ? Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1")) : 0;
            if (from > 0 && from < video.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (video.length - 1) + "/" + video.length);
                sendPaced(ex, 206, java.util.Arrays.copyOfRange(video, from, video.length));
            } else {
                ex.getResponseHeaders().set("Accept-Ranges", "bytes");
                sendPaced(ex, 200, video);
            }
        } else if (name.endsWith(".html") && api.filePage(name) != null) {
            send(ex, 200, "text/html; charset=utf-8", bytes(api.filePage(name)));
        } else {
            send(ex, 404, "text/plain; charset=utf-8", bytes("not found"));
        }
    }

    /** Video goes out at about 256 KB/s, as over a phone's network, so a download runs for a while (and can be paused). */
    private static void sendPaced(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "video/mp4");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            for (int at = 0; at < body.length; at += 16 * 1024) {
                out.write(body, at, Math.min(16 * 1024, body.length - at));
                out.flush();
                try {
                    Thread.sleep(60);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
        }
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}

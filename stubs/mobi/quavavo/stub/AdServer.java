package mobi.quavavo.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;

import mobi.quavavo.ad.utils.StringUtils;

/**
 * Stand-in ad server, for tests, the example and by hand; the real ad network is not rebuilt.
 * It listens on 127.0.0.1 at the port of the SDK's settings file (adflex.properties) and answers
 * what the SDK asks, computed from each request:
 * <ul>
 * <li>/ads: the query, or its AES "data" parameter decrypted with the SDK's own
 * StringUtils.decodeUrlParam; ads_type=video gets the video JSON FetchVideoTask reads, any other
 * type an ad page with what AdFlexWebView parses (impression URL, size from the request's width and
 * height, an adflex://close link);</li>
 * <li>/report, /impression, /track, /click: a JSON acknowledgement;</li>
 * <li>/media/poster.png (an image of the asked size), /media/video.mp4, /files/NAME.apk,
 * /download?app=NAME (a refresh page naming the .apk), /site (a page without one) and
 * /redirect[/NAME.apk]?to=URL.</li>
 * </ul>
 * Every request is kept in a log ({@link #requests()}). Run by hand with
 * {@code java -cp target/classes:target/test-classes mobi.quavavo.stub.AdServer}.
 */
public final class AdServer {

    private final HttpServer server;
    private final String base;
    private final List<String> log = new ArrayList<String>();

    public AdServer() throws IOException {
        int port = settingsPort();
        base = "http://127.0.0.1:" + port;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        AdServer adServer = new AdServer().start();
        System.out.println("Stand-in ad server on " + adServer.base + "; every request is printed below.");
    }

    public AdServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String base() {
        return base;
    }

    /** Every request so far, oldest first: "path query", with an ad request's data decrypted. */
    public List<String> requests() {
        synchronized (log) {
            return new ArrayList<String>(log);
        }
    }

    private static int settingsPort() throws IOException {
        Properties settings = new Properties();
        try (InputStream in = AdServer.class.getResourceAsStream("/adflex.properties")) {
            settings.load(in);
        }
        for (String value : settings.stringPropertyNames()) {
            URI uri = URI.create(settings.getProperty(value));
            if ("127.0.0.1".equals(uri.getHost())) {
                return uri.getPort();
            }
        }
        throw new IOException("adflex.properties names no endpoint on 127.0.0.1");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            if (query.containsKey("data")) {
                query.putAll(parse(StringUtils.decodeUrlParam(query.remove("data"))));
            }
            String entry = path + " " + query;
            synchronized (log) {
                log.add(entry);
            }
            System.out.println("[ad server] " + exchange.getRequestMethod() + " " + entry);
            route(exchange, path, query);
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void route(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        if (path.equals("/ads")) {
            if ("video".equals(query.get("ads_type"))) {
                send(exchange, 200, "application/json", utf8(videoJson(query)));
            } else {
                send(exchange, 200, "text/html", utf8(adPage(query)));
            }
        } else if (path.equals("/media/poster.png")) {
            send(exchange, 200, "image/png", poster(number(query, "width", 320), number(query, "height", 180)));
        } else if (path.equals("/media/video.mp4")) {
            send(exchange, 200, "video/mp4", new byte[1024]);
        } else if (path.startsWith("/files/") && path.endsWith(".apk")) {
            send(exchange, 200, "application/vnd.android.package-archive", utf8("stand-in package " + path));
        } else if (path.equals("/download")) {
            String apk = base + "/files/" + query.getOrDefault("app", "app") + ".apk";
            send(exchange, 200, "text/html", utf8("<html><head><meta http-equiv=\"refresh\" content=\"0; url="
                    + apk + "\" /></head><body>Downloading...</body></html>"));
        } else if (path.equals("/site")) {
            send(exchange, 200, "text/html", utf8("<html><body>App site</body></html>"));
        } else if (path.startsWith("/redirect")) {
            exchange.getResponseHeaders().set("Location", query.get("to"));
            send(exchange, 302, "text/plain", new byte[0]);
        } else if (path.equals("/report") || path.equals("/impression") || path.equals("/track")
                || path.equals("/click")) {
            send(exchange, 200, "application/json", utf8("{\"status\":\"ok\",\"path\":\"" + path + "\"}"));
        } else {
            send(exchange, 404, "text/plain", utf8("not found"));
        }
    }

    private String adPage(Map<String, String> query) {
        String type = query.getOrDefault("ads_type", "fullscreen");
        boolean banner = "banner".equals(type);
        int width = number(query, "width", banner ? 320 : 300);
        int height = number(query, "height", banner ? 50 : 250);
        String ids = "ads_type=" + type + "&ref_code=" + query.get("ref_code");
        return "<html><head><script>var impression_url = \"" + base + "/impression?" + ids + "\";\n"
                + "var ad_size = \"" + width + "x" + height + "\";</script></head><body>"
                + "<a href=\"" + base + "/click?" + ids + "\">Visit</a> "
                + "<a href=\"" + base + "/files/Sample_App.apk?name=Sample%20App&package=com.example.sample\">Install</a> "
                + "<a href=\"adflex://restore\">Restore</a> <a href=\"adflex://close\">Close</a></body></html>";
    }

    private String videoJson(Map<String, String> query) {
        String track = base + "/track?ref_code=" + query.get("ref_code") + "&event=";
        int duration = number(query, "duration", 15);
        StringBuilder times = new StringBuilder();
        for (int second = 0; second <= duration; second += 5) {
            times.append(times.length() == 0 ? "" : ",")
                    .append("{\"time\":").append(second).append(",\"url\":\"").append(track).append("second").append(second).append("\"}");
        }
        return "{\"video\":{\"url\":\"" + base + "/media/video.mp4\",\"thumb\":\"" + base + "/media/poster.png\","
                + "\"duration\":" + duration + ",\"skipable\":" + !"false".equals(query.get("skipable"))
                + ",\"auto_play\":" + !"false".equals(query.get("auto_play"))
                + ",\"auto_close\":" + "true".equals(query.get("auto_close")) + "},"
                + "\"skip_content\":{\"html_content\":\"<a href='adflex://close'>Skip</a>\",\"time\":" + duration / 3 + "},"
                + "\"overlay_content\":{\"html_content\":\"<div>Overlay <a href='adflex://close'>x</a></div>\",\"time\":" + duration / 2 + "},"
                + "\"tracking_events\":{\"mute\":\"" + track + "mute\",\"unmute\":\"" + track + "unmute\",\"pause\":\"" + track
                + "pause\",\"resume\":\"" + track + "resume\",\"fullscreen\":\"" + track + "fullscreen\",\"close\":\"" + track
                + "close\",\"finish\":\"" + track + "finish\"},"
                + "\"tracking_times\":[" + times + "],"
                + "\"video_embed_link\":{\"url\":\"" + base + "/click?ads_type=video\",\"clickable\":true},"
                + "\"impression_urls\":[\"" + base + "/impression?ads_type=video&ref_code=" + query.get("ref_code") + "\"]}";
    }

    private static byte[] poster(int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(30, 90, 200));
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, "UTF-8"), key.equals("data") ? value : URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    private static int number(Map<String, String> query, String key, int fallback) {
        try {
            return Integer.parseInt(query.get(key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

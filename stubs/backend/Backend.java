// Stand-in for the add-on backend (https://backend.example): a small HTTP server on a loopback port.
// It answers the app's two calls, a page of mods and the hints for a query, from mods.json beside
// this file, and serves the files of files/. The paths in mods.json become URLs of this server.
// Like most web servers, it compresses an answer with gzip when the request accepts that.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class Backend {

    public static final int PAGE_SIZE = 4;
    public static final File FOLDER = new File("stubs/backend");

    private final HttpServer server;
    private final JsonArray mods;
    private final String url;

    public Backend() throws IOException {
        try (FileReader reader = new FileReader(new File(FOLDER, "mods.json"))) {
            mods = new JsonParser().parse(reader).getAsJsonArray();
        }
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        url = "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort();
        server.createContext("/mods", exchange -> {
            Map<String, String> query = query(exchange);
            int from = (Integer.parseInt(query.getOrDefault("page", "1")) - 1) * PAGE_SIZE;
            List<JsonObject> found = find(query.get("query"));
            JsonArray page = new JsonArray();
            for (int i = Math.max(from, 0); i < Math.min(from + PAGE_SIZE, found.size()); i++) {
                page.add(withUrls(found.get(i)));
            }
            send(exchange, 200, page.toString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/hints", exchange -> {
            List<String> titles = new ArrayList<>();
            for (JsonObject mod : find(query(exchange).get("query"))) {
                titles.add(mod.get("title").getAsString());
            }
            send(exchange, 200, new Gson().toJson(titles).getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/files/", exchange -> {
            File file = new File(FOLDER, exchange.getRequestURI().getPath());
            if (file.isFile()) {
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, new byte[0]);
            }
        });
        server.start();
    }

    /** The base URL that the app is pointed at. */
    public String getUrl() {
        return url;
    }

    public void stop() {
        server.stop(0);
    }

    /** The mods whose title holds the text, in any case; all of them for no text. */
    private List<JsonObject> find(String text) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : mods) {
            JsonObject mod = element.getAsJsonObject();
            if (text == null || mod.get("title").getAsString().toLowerCase().contains(text.toLowerCase())) {
                found.add(mod);
            }
        }
        return found;
    }

    private JsonObject withUrls(JsonObject mod) {
        JsonObject copy = mod.deepCopy();
        copy.addProperty("image", url + mod.get("image").getAsString());
        copy.addProperty("url", url + mod.get("url").getAsString());
        for (JsonElement download : copy.getAsJsonArray("downloads")) {
            JsonObject object = download.getAsJsonObject();
            object.addProperty("url", url + object.get("url").getAsString());
        }
        return copy;
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        String accepted = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (body.length > 0 && accepted != null && accepted.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(body);
            }
            body = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(body);
        }
    }
}

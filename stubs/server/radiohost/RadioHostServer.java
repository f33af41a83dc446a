// Replacement for the radio's host server (stubs/), which can't be had: answers index.php as the app
// calls it (apartado=app; actions getsocial, getmensaje, getencuesta by GET, response_encuesta and
// block_encuesta by POST form), serves the images under img/ and the live stream at any other path.
// Profile, messages and surveys come from the data file it is given; votes and blocks are kept per
// device, and survey results are computed from the votes. The app's fixed hosts reach it through
// the JVM's http.proxyHost/http.proxyPort, which useAsProxy() points at it.
package radiohost;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class RadioHostServer {

    public static final File DIR = new File("stubs/server");

    /** The data file's content: profile, mensajes, encuestas. */
    public final JsonObject data;
    /** "METHOD url" of every request, and its form if it has one, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** Votes by "encuesta_id/device_id": item_id and email_concurso. */
    public final Map<String, Map<String, String>> votes = new ConcurrentHashMap<>();
    /** "encuesta_id/device_id" of each survey a device has blocked. */
    public final Set<String> blocks = ConcurrentHashMap.newKeySet();
    private HttpServer server;
    private volatile boolean stopped;

    public RadioHostServer(File dataFile) throws IOException {
        try (Reader in = new InputStreamReader(Files.newInputStream(dataFile.toPath()), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(in).getAsJsonObject();
        }
    }

    /** Starts on a free port of 127.0.0.1 and points the JVM's HTTP proxy at it. */
    public RadioHostServer useAsProxy() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "radio-host");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return this;
    }

    public void stop() {
        stopped = true;
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + (form.isEmpty() ? "" : " " + form));
        try {
            if (path.equals("/index.php")) {
                String answer = answer(params(exchange.getRequestURI().getRawQuery() + "&" + form));
                send(exchange, answer == null ? 404 : 200, "application/json", answer == null ? "" : answer);
            } else if (path.startsWith("/img/")) {
                File image = new File(DIR, path.substring(1));
                send(exchange, image.isFile() ? 200 : 404, "image/png", image.isFile() ? Files.readAllBytes(image.toPath()) : new byte[0]);
            } else {
                stream(exchange);
            }
        } finally {
            exchange.close();
        }
    }

    private synchronized String answer(Map<String, String> p) {
        if (!"app".equals(p.get("apartado"))) return null;
        String device = p.get("device_id");
        switch (String.valueOf(p.get("action"))) {
            case "getsocial":
                return data.has("profile") ? data.get("profile").toString() : "[]";
            case "getmensaje":
                JsonArray mensajes = new JsonArray();
                mensajes.add(data.get("mensajes"));
                return mensajes.toString();
            case "getencuesta":
                for (JsonElement encuesta : data.getAsJsonArray("encuestas")) {
                    String id = encuesta.getAsJsonObject().get("id").getAsString();
                    if (!blocks.contains(id + "/" + device)) {
                        return survey(encuesta.getAsJsonObject(), votes.containsKey(id + "/" + device));
                    }
                }
                return "[]";
            case "response_encuesta":
                JsonObject voted = find(p.get("encuesta_id"));
                if (voted == null) return null;
                Map<String, String> vote = new HashMap<>();
                vote.put("item_id", p.get("item_id"));
                vote.put("email_concurso", p.get("email_concurso"));
                votes.put(p.get("encuesta_id") + "/" + device, vote);
                return survey(voted, true);
            case "block_encuesta":
                blocks.add(p.get("encuesta_id") + "/" + device);
                return "[]";
            default:
                return null;
        }
    }

    private JsonObject find(String id) {
        for (JsonElement encuesta : data.getAsJsonArray("encuestas")) {
            if (encuesta.getAsJsonObject().get("id").getAsString().equals(id)) return encuesta.getAsJsonObject();
        }
        return null;
    }

    /** The survey as the app reads it; with results, each item's share of the votes in percent. */
    private String survey(JsonObject encuesta, boolean showResult) {
        String id = encuesta.get("id").getAsString();
        Map<String, Integer> counts = new HashMap<>();
        int total = 0;
        for (Map.Entry<String, Map<String, String>> vote : votes.entrySet()) {
            if (vote.getKey().startsWith(id + "/")) {
                counts.merge(vote.getValue().get("item_id"), 1, Integer::sum);
                total++;
            }
        }
        JsonObject out = encuesta.deepCopy();
        for (JsonElement element : out.getAsJsonArray("items")) {
            JsonObject item = element.getAsJsonObject();
            int count = counts.getOrDefault(item.get("id").getAsString(), 0);
            item.addProperty("resultado", String.valueOf(total == 0 ? 0 : Math.round(count * 100f / total)));
            item.addProperty("show_result", showResult ? 1 : 0);
        }
        JsonArray list = new JsonArray();
        list.add(out);
        return list.toString();
    }

    /** The live stream: silent audio bytes until the client goes or the server stops. */
    private void stream(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
        exchange.sendResponseHeaders(200, 0);
        OutputStream out = exchange.getResponseBody();
        byte[] chunk = new byte[4096];
        try {
            while (!stopped) {
                out.write(chunk);
                out.flush();
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException gone) {
            // the player closed the connection
        }
    }

    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) exchange.getResponseBody().write(body);
    }
}

/*
 * Stand-in for the outside servers that the app talks to and that can't be reached here: the shop
 * (pages, sign-in, search, images and the two cart calls), the app store's details page, and the
 * text and label recognition service. One JDK HttpServer on one port, not part of the app. Every
 * reply is worked out from the request, stubs/catalogue.json and the carts that it keeps in memory
 * for each JSESSIONID; text and labels come from Debian's tesseract run on the posted image.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

public class ShopServer implements HttpHandler {
    final JSONArray catalogue;
    final byte[] image;
    final Map<String, Set<String>> carts = new HashMap<String, Set<String>>();

    ShopServer(String base) throws Exception {
        catalogue = new JSONArray(new String(Files.readAllBytes(new File("stubs/catalogue.json").toPath()), StandardCharsets.UTF_8).replace("{shop}", base));
        image = Files.readAllBytes(new File("stubs/placeholder.png").toPath());
    }

    /** Starts the stand-in at the shop address that the cimmurl.shop setting gives; a second call finds it up. */
    public static void start() throws Exception {
        String base = System.getProperty("cimmurl.shop", "http://127.0.0.1:18080/");
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(base).getPort()), 0);
            server.createContext("/", new ShopServer(base));
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        } catch (BindException alreadyUp) {
            // one stand-in serves every test
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in up at " + System.getProperty("cimmurl.shop", "http://127.0.0.1:18080/"));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // The whole target, as a path that starts "//" would be read as an address.
        String path = URLDecoder.decode(exchange.getRequestURI().toString().split("\\?")[0], "UTF-8").replaceAll("/+", "/");
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        String body = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        String session = cookie == null ? "" : cookie.replaceAll("(^|.*;\\s*)JSESSIONID=([^;]*).*", "$2");
        try {
            if (path.startsWith("/ASSETS/IMAGES/ITEMS/")) {
                send(exchange, 200, "image/png", image);
            } else if (path.equals("/")) {
                page(exchange, 200, "Sample Supply Shop", list(""));
            } else if (path.equals("/Login")) {
                page(exchange, 200, "Sign in", "<form method='post' action='doLogin.action'><input name='userName'>"
                        + "<input name='password' type='password'><button>Sign in</button></form>");
            } else if (path.equals("/doLogin.action")) {
                Map<String, String> login = form(body);
                if (login.containsKey("userName") && !login.get("userName").isEmpty() && login.containsKey("password") && !login.get("password").isEmpty()) {
                    exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + UUID.randomUUID() + "; Path=/");
                    page(exchange, 200, "Welcome " + login.get("userName"), list(""));
                } else {
                    page(exchange, 401, "Sign in failed", "User name and password are needed.");
                }
            } else if (path.equals("/search.action")) {
                String words = query.containsKey("keyWord") ? query.get("keyWord") : "";
                page(exchange, 200, "Search: " + words, list(words));
            } else if (path.equals("/QuickOrderPadPage.action")) {
                send(exchange, 200, "application/json", cart(body, session, true).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/addToCartV2Page.action")) {
                send(exchange, 200, "application/json", cart(body, session, false).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/store/apps/details") && query.containsKey("id")) {
                page(exchange, 200, query.get("id"), "Current Version <div itemprop='softwareVersion'>"
                        + System.getProperty("standin.version", "1.0") + "</div>");
            } else if (path.equals("/v1/images:annotate")) {
                // Any key in the query is ignored here, while the Cloud Vision images:annotate
                // call refuses requests without a valid key or token.
                send(exchange, 200, "application/json", vision(body).getBytes(StandardCharsets.UTF_8));
            } else {
                page(exchange, 404, "Not found", path);
            }
        } catch (Exception e) {
            page(exchange, 500, "Error", String.valueOf(e));
        }
    }

    /** The catalogue's products that match any of the words, all of them for no words. */
    String list(String words) throws Exception {
        StringBuilder html = new StringBuilder("<ul>");
        for (int i = 0; i < catalogue.length(); i++) {
            JSONObject p = catalogue.getJSONObject(i);
            String text = (p.optString("productName") + " " + p.getString("partNumber") + " " + p.getString("manufacturerPartNumber") + " " + p.getString("brandName")).toLowerCase();
            boolean match = words.trim().isEmpty();
            for (String word : words.toLowerCase().split("\\s+")) {
                match |= !word.isEmpty() && text.contains(word);
            }
            if (match) {
                html.append("<li>").append(p.getString("partNumber")).append(" ").append(p.optString("productName")).append(" $").append(p.get("price")).append("</li>");
            }
        }
        return html.append("</ul>").toString();
    }

    /**
     * The two cart calls: the offline sync finds each row by part number (several matches go to
     * itemsWithMultipleResultMap, none to nothing), the add call by itemId. A product found once is
     * added (Y), already in the session's cart (EXIST) or restricted.
     */
    String cart(String body, String session, boolean sync) throws Exception {
        JSONArray rows = new JSONObject(form(body).get("jsonData")).getJSONArray("itemDataList");
        if (!carts.containsKey(session)) {
            carts.put(session, new HashSet<String>());
        }
        Set<String> cart = carts.get(session);
        JSONObject details = new JSONObject();
        JSONObject several = new JSONObject();
        JSONArray outcomes = new JSONArray();
        for (int r = 0; r < rows.length(); r++) {
            JSONObject row = rows.getJSONObject(r);
            String key = sync ? row.getString("partNumber") : row.getString("itemId");
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (int i = 0; i < catalogue.length(); i++) {
                JSONObject p = catalogue.getJSONObject(i);
                if (sync ? key.equalsIgnoreCase(p.getString("partNumber")) || key.equalsIgnoreCase(p.getString("manufacturerPartNumber"))
                        : key.equals(p.getString("itemId"))) {
                    found.add(p);
                }
            }
            if (found.size() > 1) {
                several.put(key, new JSONArray(found));
            } else if (found.size() == 1) {
                JSONObject p = found.get(0);
                details.put(p.getString("itemId"), p);
                String status = p.optBoolean("restricted") ? "RESTRICTED" : cart.add(p.getString("itemId")) ? "Y" : "EXIST";
                JSONObject outcome = new JSONObject().put("itemId", p.getString("itemId")).put("status", status);
                outcomes.put(sync ? outcome.put("partNumber", key) : outcome);
            }
        }
        JSONObject reply = new JSONObject().put("itemDetailData", details).put("productListData", outcomes);
        return (sync ? reply.put("itemsWithMultipleResultMap", several) : reply).toString();
    }

    /** TEXT_DETECTION answers what tesseract reads in the image, LABEL_DETECTION its distinct words. */
    String vision(String body) throws Exception {
        // Only the first entry of requests is read and one response is returned, whereas Cloud
        // Vision answers each request in a batch with its own response.
        JSONObject request = new JSONObject(body).getJSONArray("requests").getJSONObject(0);
        File png = File.createTempFile("vision", ".png");
        Files.write(png.toPath(), Base64.getDecoder().decode(request.getJSONObject("image").getString("content")));
        Process tesseract = new ProcessBuilder("tesseract", png.getPath(), "stdout").redirectError(new File("/dev/null")).start();
        String text = new String(read(tesseract.getInputStream()), StandardCharsets.UTF_8).trim();
        tesseract.waitFor();
        png.delete();
        Set<String> words = new LinkedHashSet<String>();
        for (String word : text.split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty()) {
                words.add(word.toLowerCase());
            }
        }
        // Only the first feature's type is looked at, and LABEL_DETECTION here gives words read
        // from the image, where Cloud Vision gives scored labels for what the picture shows.
        boolean labels = request.getJSONArray("features").getJSONObject(0).getString("type").equals("LABEL_DETECTION");
        JSONArray annotations = new JSONArray();
        if (!labels && !text.isEmpty()) {
            annotations.put(new JSONObject().put("description", text));
        }
        // Cloud Vision lists each detected word as written, repeats included, with a bounding box;
        // these entries are lowercased, distinct and hold only a description.
        for (String word : words) {
            annotations.put(new JSONObject().put("description", word));
        }
        JSONObject response = new JSONObject().put(labels ? "labelAnnotations" : "textAnnotations", annotations);
        return new JSONObject().put("responses", new JSONArray().put(response)).toString();
    }

    static Map<String, String> form(String text) throws IOException {
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return fields;
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void page(HttpExchange exchange, int code, String title, String html) throws IOException {
        send(exchange, code, "text/html; charset=utf-8", ("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>"
                + html + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int code, String type, byte[] reply) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, reply.length);
        exchange.getResponseBody().write(reply);
        exchange.close();
    }
}

// Stand-in for the app's backend, which cannot be had here: the PHP form endpoints under
// /gloappadmin/ and the blog's JSON posts API. JDK only; started by stubs/backend.
// Usage: java Server.java KEYSTORE.p12 POSTS_FILE LOG_FILE
// Serves HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 with the same handlers.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Server {
    static final Set<String> FORMS = Set.of("signup.php", "getsapling.php", "saplingbank.php", "getinvolved.php", "sharejoy.php");
    /** The stored profile that every form posts; each must be present and not empty. */
    static final List<String> PROFILE = List.of("username", "address", "pincode", "locality", "block", "landmark",
            "reference", "mob_no", "email", "phone_verification");
    static Path posts;
    static PrintWriter log;

    public static void main(String[] args) throws Exception {
        posts = Path.of(args[1]);
        log = new PrintWriter(new FileWriter(args[2], StandardCharsets.UTF_8, true), true);
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[0])) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : List.of(http, https)) {
            s.createContext("/gloappadmin/", Server::form);
            s.createContext("/api/get_category_posts/", Server::categoryPosts);
            s.start();
        }
        System.out.println("backend stand-in listening on 127.0.0.1:80 and :443");
    }

    /** POST /gloappadmin/NAME.php: logs the scheme, NAME and fields, answers True when the profile is whole. */
    static void form(HttpExchange ex) throws IOException {
        String endpoint = ex.getRequestURI().getPath().substring("/gloappadmin/".length());
        if (!FORMS.contains(endpoint) || !ex.getRequestMethod().equals("POST")) {
            send(ex, 404, "text/plain", "Not found");
            return;
        }
        Map<String, String> fields = decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        log.println((ex instanceof HttpsExchange ? "https " : "http ") + endpoint + " " + fields);
        boolean whole = PROFILE.stream().allMatch(k -> fields.get(k) != null && !fields.get(k).isEmpty());
        send(ex, 200, "text/plain", whole ? "True" : "False");
    }

    static Map<String, String> decode(String body) {
        Map<String, String> fields = new TreeMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    /**
     * GET /api/get_category_posts/?id=N from the posts file, read anew each time. Its lines, tab-separated:
     * "category ID TITLE" and "post CATEGORY_ID POST_ID yyyy-MM-dd HH:mm:ss TITLE URL [IMAGE_URL]"; "#" starts a comment.
     */
    static void categoryPosts(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getQuery();
        String id = query == null ? "" : decode(query).getOrDefault("id", "");
        String title = null;
        List<String[]> found = new ArrayList<>();
        for (String line : Files.readAllLines(posts, StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (f[0].equals("category") && f[1].equals(id)) title = f[2];
            if (f[0].equals("post") && f[1].equals(id)) found.add(f);
        }
        if (title == null) {
            send(ex, 404, "application/json", "{\"status\":\"error\",\"error\":\"Not found.\"}");
            return;
        }
        found.sort((a, b) -> b[3].compareTo(a[3])); // newest first
        StringBuilder json = new StringBuilder("{\"status\":\"ok\",\"count\":" + found.size()
                + ",\"category\":{\"id\":" + id + ",\"title\":" + quote(title) + "},\"posts\":[");
        for (String[] p : found) {
            if (p != found.get(0)) json.append(',');
            json.append("{\"id\":").append(p[2]).append(",\"date\":").append(quote(p[3]))
                    .append(",\"title\":").append(quote(p[4])).append(",\"url\":").append(quote(p[5]));
            if (p.length > 6) json.append(",\"thumbnail_images\":{\"full\":{\"url\":").append(quote(p[6])).append("}}");
            json.append('}');
        }
        send(ex, 200, "application/json", json.append("]}").toString());
    }

    static String quote(String s) {
        StringBuilder q = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') q.append('\\').append(c);
            else if (c < 0x20) q.append(String.format("\\u%04x", (int) c));
            else q.append(c);
        }
        return q.append('"').toString();
    }

    static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}

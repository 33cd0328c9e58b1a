package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Security;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stub of the SDK's web-service server, for the host names that APWSManager forges from the app
 * name (sdk-NAME.ws-api.example and NAME.ws-api.example): HTTPS on port 443 of this machine, with
 * the key that the build makes (target/stub-keystore.jks).
 *
 * A request's route is its path without "/v4/sdk/" and slashes ("configuration", "ad", "stat"...);
 * for the old layer's URLs ("/?key=...&action=BASE64...") it is the decoded action. A GET answers
 * the file stubs/sdk/ROUTE.json (ROUTE_LANG.json with a "lang" parameter, or stubs/sdk/ROUTE as it
 * is), 404 without one; other methods answer "true". Every request is recorded, readable from any
 * class loader (kept in the system properties). A request that tells its cached MD5
 * (X-AP-CurrentCache) for an unchanged content gets the cache object {"md5": ...} instead.
 */
public class SdkServer {

    private static final int PORT = 443;
    private static final File FILES = new File("stubs/sdk");
    private static final File KEY = new File("target/stub-keystore.jks");
    private static final char[] PASSWORD = "stubstub".toCharArray();
    private static final String RECORDS = "stubserver.SdkServer.records";
    private static final String ANSWERS = "stubserver.SdkServer.answers";
    private static final Pattern FIELD_NAME = Pattern.compile("(?<!file)name=\"([^\"]*)\"");

    private static HttpsServer server;

    /**
     * Starts the server once; a server already bound to the port (from another class loader) is
     * kept. Also lets HTTPS connections accept the stub's host names, which the JDK's check
     * refuses for their "_" (under Robolectric, which sets its own check before each test, the
     * key's name *.ws-api.example lets them pass).
     */
    public static synchronized void start() {
        HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> host.endsWith(".ws-api.example"));
        if (server != null)
            return;
        try {
            System.setProperty("jdk.tls.server.disableExtensions", "server_name");
            KeyStore keyStore = KeyStore.getInstance(KEY, PASSWORD);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keyStore, PASSWORD);
            // Robolectric puts Conscrypt first, after which the JDK's TLS cannot set itself up: the
            // JDK's is set up at once (with SNI off, the names have a "_"), else Conscrypt is used
            SSLContext ssl = Security.getProvider("Conscrypt") != null ? SSLContext.getInstance("TLS", "Conscrypt") : SSLContext.getInstance("TLS");
            ssl.init(keyManagers.getKeyManagers(), null, null);
            ssl.createSSLEngine();

            server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", SdkServer::handle);
            server.start();
        } catch (BindException e) {
            // already running, started from another class loader
        } catch (Exception e) {
            throw new IllegalStateException("SDK stub server cannot start", e);
        }
    }

    /**
     * What the route received, oldest first. Each record holds "method" (the X-AP-Method header
     * if sent, else the HTTP method), "query" (the raw query), "headers" (names in lower case)
     * and "fields" (the multipart fields), all as Strings and Maps of Strings.
     */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> records(String route) {
        List<Map<String, Object>> records = (List<Map<String, Object>>) store(RECORDS).get(route);
        if (records == null)
            return new ArrayList<>();
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }

    /**
     * The multipart fields of the route's last request, or null if it received none
     */
    @SuppressWarnings("unchecked")
    public static Map<String, String> lastFields(String route) {
        List<Map<String, Object>> records = records(route);
        return records.isEmpty() ? null : (Map<String, String>) records.get(records.size() - 1).get("fields");
    }

    /**
     * Makes the route answer this status and body (null: its usual content) until clear()
     */
    public static void answer(String route, int status, String body) {
        store(ANSWERS).put(route, new Object[] {status, body});
    }

    /**
     * Forgets the records and the answers given with answer()
     */
    public static void clear() {
        store(RECORDS).clear();
        store(ANSWERS).clear();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> store(String name) {
        System.getProperties().putIfAbsent(name, Collections.synchronizedMap(new HashMap<String, Object>()));
        return (Map<String, Object>) System.getProperties().get(name);
    }

    @SuppressWarnings("unchecked")
    private static void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> parameters = new HashMap<>();
        for (String parameter : (query == null ? "" : query).split("&")) {
            int equal = parameter.indexOf('=');
            if (equal > 0)
                parameters.put(parameter.substring(0, equal), parameter.substring(equal + 1));
        }
        String route = exchange.getRequestURI().getPath();
        if (route.equals("/") && parameters.containsKey("action"))
            route = new String(Base64.getDecoder().decode(parameters.get("action")), StandardCharsets.UTF_8);
        route = route.replaceFirst("^/*(v4/sdk/)?", "").replaceAll("/+$", "");

        Map<String, String> headers = new HashMap<>();
        exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(Locale.ROOT), String.join(",", values)));
        byte[] body = exchange.getRequestBody().readAllBytes();
        Map<String, Object> record = new HashMap<>();
        record.put("method", headers.getOrDefault("x-ap-method", exchange.getRequestMethod()));
        record.put("query", query == null ? "" : query);
        record.put("headers", headers);
        record.put("fields", fields(headers.get("content-type"), body));
        ((List<Map<String, Object>>) store(RECORDS).computeIfAbsent(route, key -> Collections.synchronizedList(new ArrayList<>()))).add(record);

        int status = 200;
        byte[] content = "true".getBytes(StandardCharsets.UTF_8);
        String type = "application/json; charset=utf-8";
        if (exchange.getRequestMethod().equals("GET")) {
            String lang = parameters.get("lang");
            File file = new File(FILES, lang == null ? route + ".json" : route + "_" + lang + ".json");
            if (!file.isFile() && !route.isEmpty() && new File(FILES, route).isFile()) {
                file = new File(FILES, route);
                type = URLConnection.guessContentTypeFromName(route);
            }
            status = file.isFile() ? 200 : 404;
            content = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
        }
        Object[] answer = (Object[]) store(ANSWERS).get(route);
        if (answer != null) {
            status = (Integer) answer[0];
            if (answer[1] != null)
                content = ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
        }
        String cached = headers.get("x-ap-currentcache");
        if (status == 200 && cached != null && cached.equals(md5AsRead(content)))
            content = ("{\"md5\":\"" + cached + "\"}").getBytes(StandardCharsets.UTF_8);

        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, content.length == 0 ? -1 : content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content);
        }
    }

    /**
     * The multipart/form-data fields of a body, by name; none when the body lacks its closing boundary
     */
    private static Map<String, String> fields(String contentType, byte[] body) {
        Map<String, String> fields = new LinkedHashMap<>();
        int boundary = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (boundary < 0)
            return fields;
        String separator = "--" + contentType.substring(boundary + "boundary=".length());
        String text = new String(body, StandardCharsets.UTF_8);
        if (!text.contains(separator + "--"))
            return fields;
        for (String part : text.split(Pattern.quote(separator))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            Matcher name = FIELD_NAME.matcher(part);
            if (headersEnd > 0 && name.find() && name.start() < headersEnd)
                fields.put(name.group(1), part.substring(headersEnd + 4).replaceAll("(\r\n)+$", ""));
        }
        return fields;
    }

    /**
     * MD5 of a content as the SDK reads it (line by line, the line breaks left out)
     */
    private static String md5AsRead(byte[] content) {
        try {
            String read = new String(content, StandardCharsets.UTF_8).replaceAll("\r\n|\r|\n", "");
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(read.getBytes(StandardCharsets.UTF_8)))
                md5.append(String.format("%02x", b));
            return md5.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

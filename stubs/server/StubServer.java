// Stand-in for the servers the app calls, which cannot be reached here: its own server
// (api.example), the address echo (api64.ipify.org) and the whois country lookup
// (whois.kisa.or.kr). JDK only, a separate process, HTTPS on 127.0.0.1:443 with a certificate
// made at start by keytool for those names. The app's JVM is pointed at it by settings alone:
// -Djdk.net.hosts.file=stubs/hosts and -Djavax.net.ssl.trustStore=<the keystore>.
//
// Run: java stubs/server/StubServer.java <keystore to write> [data file]
// Prints "ready" once it listens.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    static final String PASSWORD = "changeit";
    static Properties data = new Properties();
    static final Set<String> verifiedTokens = ConcurrentHashMap.newKeySet();
    static final Map<String, String> pushTokens = new ConcurrentHashMap<>();
    static final AtomicLong transactions = new AtomicLong();

    public static void main(String[] args) throws Exception {
        File keystore = new File(args[0]);
        File dataFile = new File(args.length > 1 ? args[1] : "stubs/server/data.properties");
        try (FileInputStream in = new FileInputStream(dataFile)) {
            data.load(in);
        }
        makeCertificate(keystore);

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", StubServer::handle);
        server.start();
        System.out.println("ready");
        System.out.flush();
    }

    static void makeCertificate(File keystore) throws Exception {
        keystore.delete();
        keystore.getAbsoluteFile().getParentFile().mkdirs();
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "7", "-storetype", "PKCS12", "-keystore", keystore.getPath(), "-storepass", PASSWORD,
                "-keypass", PASSWORD, "-dname", "CN=api.example",
                "-ext", "SAN=dns:api.example,dns:api64.ipify.org,dns:whois.kisa.or.kr")
                .redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
    }

    static void handle(HttpExchange ex) throws IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String reply;
        try {
            if (host.equals("api64.ipify.org")) {
                // Unlike ipify, which reports the caller's public address and answers in JSON only
                // when asked with format=json, this always answers in JSON with the address the
                // loopback connection came from, so the app is given a local address, not a public
                // one.
                reply = "{\"ip\":" + quote(ex.getRemoteAddress().getAddress().getHostAddress()) + "}";
            } else if (host.equals("whois.kisa.or.kr") && path.equals("/openapi/ipascc.jsp")) {
                String ip = form(ex.getRequestURI().getRawQuery()).get("query");
                reply = "{\"whois\":{\"query\":" + quote(ip) + ",\"countryCode\":" + quote(country(ip)) + "}}";
            } else if (host.equals("api.example") && path.equals("/app/v1/webappVersion.asp")) {
                reply = appWebVersion(form(body));
            } else if (host.equals("api.example") && path.equals("/app/v1/purchase/verifyreceipt_a.asp")) {
                reply = verifyReceipt(form(body));
            } else if (host.equals("api.example") && path.equals("/app/install-id")) {
                reply = field(body, "osType").isEmpty() ? fail("osType is required")
                        : "{\"result\":\"success\",\"model\":{\"installId\":" + quote(UUID.randomUUID().toString()) + "}}";
            } else if (host.equals("api.example") && path.equals("/app/push-token")) {
                reply = pushToken(ex.getRequestHeaders().getFirst("tokenapp"), body);
            } else {
                send(ex, 404, fail("no such page: " + host + path));
                return;
            }
        } catch (RuntimeException e) {
            send(ex, 400, fail(String.valueOf(e.getMessage())));
            return;
        }
        send(ex, 200, reply);
    }

    static String appWebVersion(Map<String, String> form) {
        String osType = form.getOrDefault("osType", "");
        if (osType.isEmpty()) {
            return fail("osType is required");
        }
        int verCode = number(form.get("verCode"));
        boolean force = verCode < number(data.getProperty("android_min_version"));
        boolean hashOk = list("accepted_app_hashes").contains(form.getOrDefault("appHash", ""));
        return "{\"result\":\"success\",\"model\":{\"appweb_upd\":{"
                + "\"android_recent_version\":" + quote(data.getProperty("android_recent_version"))
                + ",\"android_is_force\":" + force
                + ",\"android_uri\":" + quote(data.getProperty("android_uri"))
                + ",\"web_recent_version\":" + quote(data.getProperty("web_recent_version"))
                + ",\"appHChk\":" + quote(hashOk ? "Y" : "N") + "}}}";
    }

    static String verifyReceipt(Map<String, String> form) {
        String token = form.getOrDefault("token", "");
        String orderId = form.getOrDefault("orderId", "");
        if (!list("products").contains(form.getOrDefault("productId", ""))) {
            return "{\"code\":\"20\",\"message\":\"unknown product\"}";
        }
        if (token.isEmpty() || orderId.isEmpty()) {
            return "{\"code\":\"30\",\"message\":\"token and orderId are required\"}";
        }
        if (!verifiedTokens.add(token)) {
            return "{\"code\":\"51\",\"message\":\"this purchase was verified before\"}";
        }
        return "{\"code\":\"0\",\"stid\":" + quote("ST" + transactions.incrementAndGet()) + "}";
    }

    static String pushToken(String appToken, String body) {
        String pushToken = field(body, "pushToken");
        if (pushToken.isEmpty()) {
            return fail("pushToken is required");
        }
        pushTokens.put(field(body, "custNo") + "/" + (appToken == null ? "" : appToken), pushToken);
        return "{\"result\":\"success\",\"model\":{\"stored\":" + pushTokens.size() + "}}";
    }

    static String country(String ip) {
        long address = ipv4(ip);
        for (String range : list("ip_ranges")) {
            String[] parts = range.split("[-:]");
            if (address >= ipv4(parts[0]) && address <= ipv4(parts[1])) {
                return parts[2];
            }
        }
        return "none";
    }

    static long ipv4(String ip) {
        String[] parts = String.valueOf(ip).split("\\.");
        if (parts.length != 4) {
            throw new IllegalArgumentException("not an IPv4 address: " + ip);
        }
        long value = 0;
        for (String part : parts) {
            value = value * 256 + Integer.parseInt(part);
        }
        return value;
    }

    static List<String> list(String key) {
        return Arrays.asList(data.getProperty(key, "").split(","));
    }

    static int number(String text) {
        try {
            return Integer.parseInt(String.valueOf(text).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        for (String pair : String.valueOf(text).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    // A string field of a flat JSON object, "" when absent.
    static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replaceAll("\\\\(.)", "$1") : "";
    }

    static String fail(String message) {
        return "{\"result\":\"fail\",\"message\":" + quote(message) + "}";
    }

    static String quote(String text) {
        return "\"" + String.valueOf(text).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}

package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A plain stand-in for the app's back-end (not the maker's server): a small HTTP server on
 * 127.0.0.1 that keeps the bound payout account and the auto-replies in memory. An account is
 * "limited" when the server was started with it in its limited list, otherwise available.
 * Point the app at it with the system property durec.api.base_url = {@link #url()}.
 * Run alone: {@code java backend.BackendServer PORT [limited-account ...]}.
 */
public final class BackendServer {
    private final HttpServer server;
    private final Set<String> limited;
    private final Map<Long, JsonObject> replies = new ConcurrentHashMap<>();
    private volatile String boundAccount;

    private BackendServer(int port, String... limitedAccounts) throws IOException {
        limited = new HashSet<>(Arrays.asList(limitedAccounts));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start(String... limitedAccounts) throws IOException {
        return new BackendServer(0, limitedAccounts);
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = new BackendServer(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
        System.out.println("back-end stand-in at " + s.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public String boundAccount() {
        return boundAccount;
    }

    public Map<Long, JsonObject> replies() {
        return replies;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject out = new JsonObject();
        switch (path) {
            case "/paypal/status": {
                String account = params(ex.getRequestURI().getRawQuery()).get("account");
                JsonObject status = new JsonObject();
                status.addProperty("available", !limited.contains(account));
                out.add("status", status);
                break;
            }
            case "/paypal/account": {
                boundAccount = params(body).get("account");
                JsonObject account = new JsonObject();
                account.addProperty("email", boundAccount);
                out.add("account", account);
                break;
            }
            case "/paypal/unbind":
                boundAccount = null;
                break;
            case "/reply/save": {
                JsonObject item = new JsonParser().parse(body).getAsJsonObject();
                replies.put(item.get("id").getAsLong(), item);
                out.addProperty("result", "ok");
                break;
            }
            case "/reply/delete":
                replies.remove(Long.parseLong(params(body).get("id")));
                out.addProperty("result", "ok");
                break;
            default:
                reply(ex, 404, "{}");
                return;
        }
        reply(ex, 200, out.toString());
    }

    private static Map<String, String> params(String encoded) {
        Map<String, String> map = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return map;
    }

    private static void reply(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}

// Stands in for the app's own backend, which can't be had: a small working replacement (JDK HttpServer + Gson),
// one process with its state in memory, seeded at start from /seed.json. It answers the app's operations in the
// envelope that HttpData/HttpListData read; SMS codes go to the log (the SMS gateway's stand-in).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    interface Op { Object run(Req r); }

    /** A business error: answered as {"code":code,"msg":msg}. */
    static class ApiError extends RuntimeException {
        final int code;
        ApiError(int code, String msg) { super(msg); this.code = code; }
        ApiError(String msg) { this(400, msg); }
    }

    /** An EasyHttp list answer: items and total stand at the top of the envelope. */
    record Page(List<?> items, int total) {}

    /** A non-JSON answer (web page, image, stored upload). */
    record Raw(String type, byte[] body) {}

    record Upload(String fileName, String type, byte[] bytes) {}

    final int port;
    final Store store;
    private final Map<String, Op> routes = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer http;
    private ExecutorService executor;

    public BackendServer(int port) {
        this.port = port;
        store = new Store("http://127.0.0.1:" + port + "/");
        new AccountOps(store).register(this);
        new ParkingOps(store).register(this);
        new HomeOps(store).register(this);
    }

    void on(String path, Op op) { routes.put(path, op); }

    public void start() {
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newFixedThreadPool(4);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
        Store.log("listening on " + store.base);
    }

    public void stop() {
        if (http == null) return;
        http.stop(0);
        executor.shutdownNow();
        http = null;
        Store.log("stopped");
    }

    /** The last SMS code sent to this phone, or null (what the SMS gateway would have delivered). */
    public String lastSmsCode(String phone) {
        synchronized (store) { return store.lastCode.get(phone); }
    }

    /** Sets the version that sys/get offers to older app versions. */
    public void setLatestVersion(String versionName, String url, boolean mandatory) {
        synchronized (store) {
            store.version.addProperty("versionName", versionName);
            store.version.addProperty("downloadUrl", url);
            store.version.addProperty("mandatory", mandatory);
        }
    }

    /** A coupon of the seed's type handed to the user of this phone (as a campaign would), usable for 30 days. */
    public void giveCoupon(String phone, String type) {
        synchronized (store) {
            store.addCoupon(store.userByPhone(phone), store.couponType(type), Store.now() - Store.DAY_MS, Store.now() + 30 * Store.DAY_MS);
        }
    }

    /** A car enters a park (the gate's event): a new order for the plate, left after minutes when given; its id. */
    public String enter(String plate, String parkId, String berthNum, int minutesAgo, Integer minutes) {
        synchronized (store) {
            return String.valueOf(store.enter(plate, parkId, berthNum, Store.now() - minutesAgo * Store.MIN, minutes).id);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Object out;
        int code = 200;
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        try {
            Req r = new Req(store, ex, path);
            Op op = routes.get(path);
            if (op == null && path.indexOf('/') > 0) op = routes.get(path.substring(0, path.indexOf('/') + 1) + "*");
            if (op == null) throw new ApiError(404, "接口不存在：" + path);
            synchronized (store) { out = op.run(r); }
        } catch (ApiError e) {
            code = e.code;
            out = e;
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            out = new ApiError(500, "服务器繁忙，请稍后再试");
        }
        byte[] body;
        String type;
        if (out instanceof Raw raw) {
            body = raw.body();
            type = raw.type();
        } else {
            Map<String, Object> env = new LinkedHashMap<>();
            env.put("code", code);
            env.put("msg", out instanceof ApiError e ? e.getMessage() : "成功");
            if (out instanceof Page p) {
                env.put("items", p.items());
                env.put("total", p.total());
            } else if (!(out instanceof ApiError)) {
                env.put("data", out);
            }
            body = gson.toJson(env).getBytes(StandardCharsets.UTF_8);
            type = "application/json;charset=utf-8";
        }
        Store.log(ex.getRequestMethod() + " /" + path + " -> " + code + (out instanceof ApiError e ? " " + e.getMessage() : ""));
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** One request: query, form or multipart parameters, uploads and the caller's token. */
    static final class Req {
        final Store store;
        final String path, token;
        final Map<String, String> params = new HashMap<>();
        final Map<String, List<Upload>> files = new LinkedHashMap<>();

        Req(Store store, HttpExchange ex, String path) throws IOException {
            this.store = store;
            this.path = path;
            token = ex.getRequestHeaders().getFirst("X-Token");
            form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
            if (ct.startsWith("multipart/") && b.find()) multipart(body, b.group(1));
            else if (ct.contains("json") && body.length > 0) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet())
                    if (e.getValue().isJsonPrimitive()) params.put(e.getKey(), e.getValue().getAsString());
            } else form(new String(body, StandardCharsets.UTF_8));
        }

        private void form(String s) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) params.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
            }
        }

        private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

        private void multipart(byte[] body, String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 >= body.length || body[start] == '-') break;
                start += 2;
                int next = indexOf(body, delim, start);
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (next < 0 || headEnd < 0 || headEnd > next) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                String name = attr(head, "[;\\s]name=\""), file = attr(head, "filename=\"");
                if (name != null && file == null) params.put(name, new String(content, StandardCharsets.UTF_8));
                else if (name != null) {
                    Matcher t = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
                    files.computeIfAbsent(name, k -> new ArrayList<>()).add(new Upload(file, t.find() ? t.group(1) : "application/octet-stream", content));
                }
                pos = next;
            }
        }

        private static String attr(String head, String key) {
            Matcher m = Pattern.compile(key + "([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
                return i;
            }
            return -1;
        }

        /** Non-empty uploads whose part name starts with the given name (files, files[0], ...). */
        List<Upload> uploads(String name) {
            List<Upload> out = new ArrayList<>();
            files.forEach((k, v) -> { if (k.startsWith(name)) v.stream().filter(u -> u.bytes().length > 0).forEach(out::add); });
            return out;
        }

        /** The trimmed value, or null when absent or blank. */
        String opt(String k) {
            String v = params.get(k);
            return v == null || v.trim().isEmpty() ? null : v.trim();
        }

        String need(String k, String label) {
            String v = opt(k);
            if (v == null) throw new ApiError("请填写" + label);
            return v;
        }

        int num(String k, int def) {
            try { return opt(k) == null ? def : Integer.parseInt(opt(k)); }
            catch (NumberFormatException e) { throw new ApiError("参数格式不正确：" + k); }
        }

        Double coord(String k) {
            try { return opt(k) == null ? null : Double.valueOf(opt(k)); }
            catch (NumberFormatException e) { throw new ApiError("位置参数不正确"); }
        }

        Store.User userOrNull() {
            Integer id = token == null ? null : store.tokens.get(token);
            return id == null ? null : store.users.get(id);
        }

        Store.User user() {
            Store.User u = userOrNull();
            if (u == null) throw new ApiError(401, "请先登录");
            return u;
        }

        /** One page of a list: 1-based page number (0 counts as 1), default size 10. */
        <T> List<T> page(List<T> all, String noKey) {
            int no = Math.max(1, num(noKey, 1)), size = Math.max(1, num("pageSize", 10));
            int from = Math.min(all.size(), (no - 1) * size);
            return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : com.norlenor.carservice.constants.HttpConstants.SERVER_PORT;
        new BackendServer(port).start();
    }
}

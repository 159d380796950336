/*
 * Stand-in for the app's backend (the real API server can't be had here): a small working
 * replacement written from common/net/ApiService and its callers, on the JDK's HTTP server.
 * It serves the envelope that bean/HttpResponse reads, refuses requests whose AddHeaderInterceptor
 * sign is wrong, knows its users by the token header, and keeps its data in memory while it runs.
 * Settings and data files are under stubs/src/server/resources/stub-api/; endpoints are in the
 * *Api classes beside this one.
 */
package com.lorrilia.mmd.server;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.lorrilia.mmd.common.utils.EncryptionUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class StubServer {

    /** An endpoint: returns the envelope's data (null for none, byte[] for a PNG) or throws ApiError. */
    public interface Handler {
        Object handle(Call call) throws ApiError;
    }

    /** A refused request: HTTP status and envelope code, message and data. */
    public static final class ApiError extends Exception {
        final int code;
        final Object data;

        public ApiError(int code, String message) {
            this(code, message, null);
        }

        public ApiError(int code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    /** A user; served with its field names in lower_case_with_underscores, as bean User reads them. */
    public static final class Account {
        public final int id;
        public final String phone;
        transient String password;
        public String nickName, headImg;
        public int lv, exp, needExp = 100;
        public double balance;

        Account(int id, String phone, String password, String nickName) {
            this.id = id;
            this.phone = phone;
            this.password = password;
            this.nickName = nickName;
        }
    }

    private static final class Route {
        final String verb;
        final String[] parts;
        final Handler handler;

        Route(String verb, String path, Handler handler) {
            this.verb = verb;
            this.parts = path.replaceFirst("^/", "").split("/");
            this.handler = handler;
        }
    }

    private static final class Login {
        final Account account;
        final long expires;

        Login(Account account, long expires) {
            this.account = account;
            this.expires = expires;
        }
    }

    private static StubServer instance;

    public final Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    private final Random random = new SecureRandom();
    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();
    private final JsonObject defaults = readJson("settings.json").getAsJsonObject();
    private JsonObject settings = defaults.deepCopy();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Login> logins = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Long> smsTimes = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<Object, Map<Class<?>, Object>> states = new HashMap<>();

    /**
     * Starts the server once (per class loader: Robolectric keeps one per SDK) on a free port of
     * 127.0.0.1 and returns it. Each part of the API installs its routes here.
     */
    public static synchronized StubServer start() throws IOException {
        if (instance == null) {
            instance = new StubServer();
            AppApi.install(instance);
            UserApi.install(instance);
            ContentApi.install(instance);
            LoanApi.install(instance);
            CardApi.install(instance);
            NewsApi.install(instance);
            WalletApi.install(instance);
            PayApi.install(instance);
            ActiveApi.install(instance);
            ClockInApi.install(instance);
            InviteApi.install(instance);
            CashbackApi.install(instance);
            AccountApi.install(instance);
            instance.http.start();
            instance.log("listening on " + instance.url());
        }
        return instance;
    }

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
    }

    /** The base address for the app's mmd.api.base. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Adds an endpoint: verb and path as in ApiService; "{name}" segments become parameters. */
    public void route(String verb, String path, Handler handler) {
        routes.add(new Route(verb, path, handler));
    }

    public void log(String line) {
        System.out.println("[stub-api] " + line);
    }

    // ---- settings (settings.json, changed at run time by tests) ----

    public synchronized JsonElement setting(String key) {
        return settings.get(key);
    }

    public synchronized void set(String key, Object value) {
        settings.add(key, gson.toJsonTree(value));
    }

    public synchronized void resetSettings() {
        settings = defaults.deepCopy();
    }

    /** A JSON file of stubs/src/server/resources/stub-api/ (comments allowed). */
    public JsonElement readJson(String name) {
        InputStream in = StubServer.class.getResourceAsStream("/stub-api/" + name);
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    /**
     * The data a part of the API keeps for an owner (an account, or the server itself for data of
     * all users): one object of the type, made by its no-argument constructor on first use.
     */
    public synchronized <T> T state(Object owner, Class<T> type) {
        return type.cast(states.computeIfAbsent(owner, key -> new HashMap<>()).computeIfAbsent(type, key -> {
            try {
                Constructor<?> constructor = key.getDeclaredConstructor();
                constructor.setAccessible(true);
                return constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }));
    }

    /** One page of the list as bean/Page reads it, by the call's page and limit (1 and 10 when not sent). */
    public JsonObject page(Call call, List<?> items) {
        int page = Math.max(1, call.number("page", 1)), limit = Math.max(1, call.number("limit", 10));
        int from = Math.min(items.size(), (page - 1) * limit);
        JsonObject answer = new JsonObject();
        answer.addProperty("total", items.size());
        answer.addProperty("per_page", limit);
        answer.addProperty("current_page", page);
        answer.add("data", gson.toJsonTree(new ArrayList<>(items.subList(from, Math.min(items.size(), from + limit)))));
        return answer;
    }

    /** The items of a JSON array, as a list that can be filtered and paged. */
    public static List<JsonElement> list(JsonElement array) {
        List<JsonElement> items = new ArrayList<>();
        array.getAsJsonArray().forEach(items::add);
        return items;
    }

    /** Now as the app shows times, "yyyy-MM-dd HH:mm:ss". */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** An amount rounded to cents, as text ("12.50"). */
    public static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    // ---- users and logins ----

    public synchronized Account account(String phone) {
        return accounts.get(phone);
    }

    /** Every account, in the order they were made. */
    public synchronized List<Account> accounts() {
        List<Account> list = new ArrayList<>(accounts.values());
        list.sort((a, b) -> a.id - b.id);
        return list;
    }

    synchronized Account addAccount(String phone, String password, String nickName) {
        Account account = new Account(accounts.size() + 1, phone, password, nickName);
        accounts.put(phone, account);
        return account;
    }

    /** A new token for the account: the app decrypts it and reads the user id at index 1 of "||". */
    synchronized Map<String, Object> login(Account account) {
        int days = setting("token_days").getAsInt();
        String token = EncryptionUtils.encrypt("mmd||" + account.id + "||" + System.currentTimeMillis() + "||" + random.nextInt(1 << 30));
        logins.put(token, new Login(account, System.currentTimeMillis() + days * 86400000L));
        Map<String, Object> answer = new HashMap<>();
        answer.put("token", token);
        answer.put("expire", days);
        return answer;
    }

    /** Ends every login of the account (after a password change). */
    synchronized void logout(Account account) {
        logins.values().removeIf(login -> login.account == account);
    }

    // ---- SMS codes (per phone, checked once) and image captchas (per device) ----

    /** Makes up a six-digit code for the phone and "sends" it to the log; 403 when one went out lately. */
    public synchronized void sendSms(String phone) throws ApiError {
        Long last = smsTimes.get(phone);
        if (last != null && System.currentTimeMillis() - last < setting("sms_seconds").getAsInt() * 1000L) {
            throw new ApiError(403, "短信已发送，请稍后再试");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        smsTimes.put(phone, System.currentTimeMillis());
        log("sms to " + phone + ": " + code);
    }

    /** Takes the phone's code if it matches (403 otherwise): a code works once. */
    public synchronized void checkSms(String phone, String code) throws ApiError {
        if (code == null || !code.equals(smsCodes.get(phone))) {
            throw new ApiError(403, "短信验证码错误");
        }
        smsCodes.remove(phone);
    }

    /** The code last sent to the phone and not used yet (what the user reads on the phone). */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** A new four-digit captcha for the device, as a PNG. */
    synchronized byte[] newCaptcha(String did) {
        String text = String.format("%04d", random.nextInt(10000));
        captchas.put(did, text);
        log("captcha for device " + did + ": " + text);
        String[] glyphs = {"111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
                "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 40; y++) {
                // digit i in 6-pixel cells at x 24i+3..24i+20, y 5..34
                int gx = (x % 24 - 3) / 6, gy = (y - 5) / 6;
                boolean ink = x < 96 && x % 24 >= 3 && gx < 3 && y >= 5 && gy < 5
                        && glyphs[text.charAt(x / 24) - '0'].charAt(gy * 3 + gx) == '1';
                image.setRGB(x, y, ink ? 0x334488 : random.nextInt(12) == 0 ? 0xaaaaaa : 0xffffff);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    /** Takes the device's captcha if the code matches it (any letter case). */
    synchronized boolean takeCaptcha(String did, String code) {
        boolean right = code != null && code.equalsIgnoreCase(captchas.get(did));
        if (right) {
            captchas.remove(did);
        }
        return right;
    }

    /** The text of the device's current captcha. */
    public synchronized String captcha(String did) {
        return captchas.get(did);
    }

    /** Keeps an uploaded file and gives its address (served without sign, as images are loaded). */
    synchronized String putFile(String name, byte[] bytes) {
        files.put(name, bytes);
        return url() + "files/" + name;
    }

    // ---- one request ----

    /** One request: its parameters (path, query, form and multipart fields), files and headers. */
    public final class Call {
        final HttpExchange exchange;
        final Map<String, String> params = new HashMap<>();
        final Map<String, List<byte[]>> files = new HashMap<>();
        int status;

        Call(HttpExchange exchange) {
            this.exchange = exchange;
        }

        public String param(String name) {
            return params.get(name);
        }

        /** A whole-number parameter, or the fallback when it is missing or not a number. */
        public int number(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        /** A parameter that must be given: 400 when missing or empty. */
        public String need(String name) throws ApiError {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw new ApiError(400, "缺少参数 " + name);
            }
            return value;
        }

        public List<byte[]> files(String name) {
            List<byte[]> list = files.get(name);
            return list == null ? new ArrayList<byte[]>() : list;
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The envelope's own flag of an endpoint (0 unless set). */
        public void status(int status) {
            this.status = status;
        }

        /** The logged-in user of the token header; else 401 as the app's expired-login handling reads it. */
        public Account user() throws ApiError {
            synchronized (StubServer.this) {
                String token = header("token");
                Login login = token == null ? null : logins.get(token);
                if (login == null) {
                    throw new ApiError(401, "token验证失败");
                }
                if (System.currentTimeMillis() >= login.expires) {
                    logins.remove(token);
                    throw new ApiError(401, "token已过期，验证失败");
                }
                return login.account;
            }
        }

        /** The logged-in user, or null for a call without a (good) token, for endpoints open to all. */
        public Account userOrNull() {
            try {
                return header("token") == null ? null : user();
            } catch (ApiError e) {
                return null;
            }
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String verb = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath().replaceFirst("^/", "");
        Call call = new Call(exchange);
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            Object data;
            if (verb.equals("GET") && path.startsWith("files/") && files.containsKey(path.substring(6))) {
                data = files.get(path.substring(6));
            } else {
                Route route = match(verb, path.split("/"), call.params);
                if (route == null) {
                    throw new ApiError(404, "接口不存在");
                }
                checkSign(call);
                if (setting("down").getAsJsonArray().contains(new JsonPrimitive(path))) {
                    throw new ApiError(503, "服务器繁忙，请稍后再试");
                }
                parsePairs(exchange.getRequestURI().getRawQuery(), call.params);
                readBody(call);
                synchronized (this) {
                    data = route.handler.handle(call);
                }
            }
            if (data instanceof byte[]) {
                type = "image/png";
            }
            out = data instanceof byte[] ? (byte[]) data : envelope(200, call.status, "success", data);
        } catch (ApiError e) {
            code = e.code;
            out = envelope(e.code, 0, e.getMessage(), e.data);
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            out = envelope(500, 0, String.valueOf(e), null);
        }
        log(verb + " /" + path + " " + code);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private byte[] envelope(int code, int status, String message, Object data) {
        Map<String, Object> envelope = new HashMap<>();
        envelope.put("code", code);
        envelope.put("status", status);
        envelope.put("message", message);
        envelope.put("data", data);
        return gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
    }

    /** The route of the verb and path (a literal one before one with parameters), its parameters into params. */
    private Route match(String verb, String[] parts, Map<String, String> params) {
        Route found = null;
        for (Route route : routes) {
            Map<String, String> values = new HashMap<>();
            boolean same = route.verb.equals(verb) && route.parts.length == parts.length;
            for (int i = 0; same && i < parts.length; i++) {
                if (route.parts[i].startsWith("{")) {
                    values.put(route.parts[i].substring(1, route.parts[i].length() - 1), decode(parts[i]));
                } else {
                    same = route.parts[i].equals(parts[i]);
                }
            }
            if (same && (found == null || values.isEmpty())) {
                found = route;
                params.clear();
                params.putAll(values);
            }
        }
        return found;
    }

    /** The sign of AddHeaderInterceptor, made again from the headers. */
    private void checkSign(Call call) throws ApiError {
        String text = "apptype=" + call.header("apptype") + "&did=" + call.header("did")
                + "&time=" + call.header("time") + "&version=" + call.header("version");
        String sign = call.header("sign");
        if (sign == null || !sign.equals(EncryptionUtils.encrypt(text))) {
            throw new ApiError(401, "签名验证失败");
        }
    }

    private void readBody(Call call) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        InputStream in = call.exchange.getRequestBody();
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        String type = String.valueOf(call.header("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parsePairs(body.toString("UTF-8"), call.params);
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(body.toString("ISO-8859-1"), type.substring(type.indexOf("boundary=") + 9), call);
        }
    }

    private static void parsePairs(String text, Map<String, String> into) {
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
    }

    /** Multipart parts, read byte for byte as ISO-8859-1: text fields into params, files by part name. */
    private static void parseMultipart(String body, String boundary, Call call) {
        Pattern namePattern = Pattern.compile("name=\"([^\"]*)\"");
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = namePattern.matcher(split < 0 ? "" : part.substring(0, split));
            if (!name.find()) {
                continue;
            }
            String head = part.substring(0, split);
            byte[] value = part.substring(split + 4, Math.max(split + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                call.files.computeIfAbsent(name.group(1), key -> new ArrayList<>()).add(value);
            } else {
                String text = new String(value, StandardCharsets.UTF_8);
                // @Part String/int without a RequestBody type come as JSON values ("\"138...\"")
                boolean json = head.toLowerCase().contains("application/json");
                call.params.put(name.group(1), json ? JsonParser.parseString(text).getAsString() : text);
            }
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

// Stands in for the product's cloud: a small working server for the app's Retrofit services.
package cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps accounts, verification codes, user info, avatars and weights in memory and answers every
 * call of AccountApi, LoginApi, AboutApi, UserInfoService and WeightService as
 * {"result": {"code", "msg", "msgcn"}, "data": ...}. The caller's user is the query parameter
 * userId that the app adds to every request. The scale list and the about text come from
 * stubs/cloud/data/ (products.json, about.json), read relative to the working directory
 * (the project root).
 *
 * Run: java cloud.CloudServer [port]   (default 8090). Verification codes are printed to the console.
 */
public class CloudServer {

    public static final int DEFAULT_PORT = 8090;
    public static final File DATA_DIR = new File("stubs/cloud/data");
    /** A code goes stale after this long, or as soon as a newer one is sent. */
    public static final long CODE_LIFETIME_MS = 5 * 60 * 1000L;

    public static final int OK = 0;
    public static final int BAD_INPUT = 1;
    public static final int UNKNOWN_USER = 2;
    public static final int ACCOUNT_EXISTS = 3;
    public static final int WRONG_CODE = 4;
    public static final int CODE_EXPIRED = 5;
    public static final int WRONG_PASSWORD = 6;
    public static final int NOT_FOUND = 7;

    private static final int TYPE_REGISTER = 1;
    private static final int TYPE_RESET_PWD = 2;

    private static class Account {
        String password;
        int userId;
    }

    private static class Code {
        String code;
        int type;
        long sentAt;
        boolean checked;
    }

    /** Ends a request with a non-zero result code. */
    private static class Failure extends Exception {
        final int code;
        final String msgcn;

        Failure(int code, String msg, String msgcn) {
            super(msg);
            this.code = code;
            this.msgcn = msgcn;
        }
    }

    private final int port;
    private HttpServer server;
    private File avatarDir;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, Account> accounts = new HashMap<>();
    /** Every user, main accounts and family members, in the form the app's UserBase reads. */
    private final Map<Integer, JSONObject> users = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    /** userId -> record timestamp -> weight row (WeightInfo fields plus the private "changed" tick). */
    private final Map<Integer, TreeMap<Integer, JSONObject>> weights = new HashMap<>();
    /** userId -> day (yyyyMMdd) -> tick of the last change to that day's weights. */
    private final Map<Integer, TreeMap<Integer, Long>> dayChanges = new HashMap<>();
    private int nextUserId = 1001;
    private long nextWeightId = 1;
    private long lastTick = 0;

    public CloudServer(int port) {
        this.port = port;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new CloudServer(port).start();
        System.out.println("Stand-in cloud listening on http://localhost:" + port + "/");
    }

    public void start() throws IOException {
        avatarDir = Files.createTempDirectory("cloud-avatars").toFile();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The code last sent to this account and still on record (the user reading the console).
     */
    public synchronized String lastCode(String account) {
        Code code = codes.get(account);
        return code == null ? null : code.code;
    }

    /**
     * Adds a family member (fields as in userinfo: realName, sex, height, birthday, ...) to the
     * registered account and returns the member's new user id.
     */
    public synchronized int addMember(String account, JSONObject member) {
        Account main = accounts.get(account);
        if (main == null) {
            throw new IllegalArgumentException("no account " + account);
        }
        JSONObject user = new JSONObject();
        user.putAll(member);
        user.put("userId", nextUserId++);
        user.put("puId", main.userId);
        users.put(user.getIntValue("userId"), user);
        return user.getIntValue("userId");
    }

    private synchronized void dispatch(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/avatar/")) {
                serveAvatar(exchange, path.substring("/avatar/".length()));
                return;
            }
            Map<String, String> params = new HashMap<>();
            readParams(exchange.getRequestURI().getRawQuery(), params);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(exchange.getRequestBody());
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                readParams(new String(body, StandardCharsets.UTF_8), params);
            }
            Object data;
            try {
                switch (path) {
                    case "/user/sendCode":
                        data = sendCode(params);
                        break;
                    case "/user/checkCode":
                        data = checkCode(params);
                        break;
                    case "/user/register":
                        data = register(params);
                        break;
                    case "/user/updatePwd":
                        data = updatePwd(params);
                        break;
                    case "/user/login":
                        data = login(params);
                        break;
                    case "/user/info":
                        data = userData(requireUser(params));
                        break;
                    case "/user/edit":
                        data = editInfo(params);
                        break;
                    case "/user/avatar":
                        data = uploadAvatar(exchange, params, contentType, body);
                        break;
                    case "/device/list":
                        data = deviceList();
                        break;
                    case "/about":
                        data = JSON.parseObject(readDataFile("about.json"));
                        break;
                    case "/weight/save":
                        data = saveWeights(params);
                        break;
                    case "/weight/list":
                        data = weightRows(params);
                        break;
                    case "/weight/charts":
                        data = chartRows(params);
                        break;
                    case "/weight/delete":
                        data = deleteWeight(params);
                        break;
                    default:
                        send(exchange, 404, answer(NOT_FOUND, "No such call: " + path, "接口不存在", null));
                        return;
                }
            } catch (Failure f) {
                send(exchange, 200, answer(f.code, f.getMessage(), f.msgcn, null));
                return;
            }
            send(exchange, 200, answer(OK, "OK", "成功", data));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, answer(-1, String.valueOf(e), "服务器错误", null));
        }
    }

    // ---- accounts ----

    private Object sendCode(Map<String, String> params) throws Failure {
        String account = required(params, "email");
        int type = intParam(params, "type");
        if (type == TYPE_REGISTER) {
            if (accounts.containsKey(account)) {
                throw new Failure(ACCOUNT_EXISTS, "This phone number is already registered", "该手机号已注册");
            }
        } else if (type == TYPE_RESET_PWD) {
            findAccount(account);
        } else {
            throw badInput("type");
        }
        Code code = new Code();
        code.code = String.format("%06d", random.nextInt(1000000));
        code.type = type;
        code.sentAt = System.currentTimeMillis();
        codes.put(account, code);
        System.out.println("Verification code for " + account + ": " + code.code);
        return null;
    }

    private Object checkCode(Map<String, String> params) throws Failure {
        String account = required(params, "email");
        Code code = validCode(account, required(params, "code"));
        code.checked = true;
        return null;
    }

    private Object register(Map<String, String> params) throws Failure {
        String account = required(params, "email");
        String pwd = required(params, "pwd");
        if (accounts.containsKey(account)) {
            throw new Failure(ACCOUNT_EXISTS, "This phone number is already registered", "该手机号已注册");
        }
        Code code = codes.get(account);
        if (code == null || code.type != TYPE_REGISTER || !code.checked) {
            throw new Failure(WRONG_CODE, "Verify the phone number with a code first", "请先验证手机号");
        }
        if (isStale(code)) {
            throw new Failure(CODE_EXPIRED, "The verification code has expired", "验证码已过期");
        }
        codes.remove(account);
        Account created = new Account();
        created.password = pwd;
        created.userId = nextUserId++;
        accounts.put(account, created);
        JSONObject user = new JSONObject();
        user.put("userId", created.userId);
        user.put("puId", 0);
        user.put("userName", account);
        user.put("status", 0);
        users.put(created.userId, user);
        return null;
    }

    private Object updatePwd(Map<String, String> params) throws Failure {
        String account = required(params, "email");
        String newPwd = required(params, "newPwd");
        Account found = findAccount(account);
        Code code = validCode(account, required(params, "code"));
        if (code.type != TYPE_RESET_PWD) {
            throw new Failure(WRONG_CODE, "Wrong verification code", "验证码错误");
        }
        codes.remove(account);
        found.password = newPwd;
        return null;
    }

    private Object login(Map<String, String> params) throws Failure {
        Account found = findAccount(required(params, "userName"));
        if (!found.password.equals(required(params, "password"))) {
            throw new Failure(WRONG_PASSWORD, "Wrong password", "密码错误");
        }
        return userData(found.userId);
    }

    private Account findAccount(String account) throws Failure {
        Account found = accounts.get(account);
        if (found == null) {
            throw new Failure(UNKNOWN_USER, "Account not found", "账号不存在");
        }
        return found;
    }

    private Code validCode(String account, String given) throws Failure {
        Code code = codes.get(account);
        if (code == null || !code.code.equals(given)) {
            throw new Failure(WRONG_CODE, "Wrong verification code", "验证码错误");
        }
        if (isStale(code)) {
            throw new Failure(CODE_EXPIRED, "The verification code has expired", "验证码已过期");
        }
        return code;
    }

    private boolean isStale(Code code) {
        return System.currentTimeMillis() - code.sentAt > CODE_LIFETIME_MS;
    }

    // ---- user info ----

    /**
     * {isexistnode, userinfo, nodes}: the user, and the other users of the same family.
     */
    private JSONObject userData(int userId) {
        JSONObject user = users.get(userId);
        int mainId = user.getIntValue("puId") > 0 ? user.getIntValue("puId") : userId;
        JSONArray nodes = new JSONArray();
        for (JSONObject other : users.values()) {
            int otherId = other.getIntValue("userId");
            if (otherId != userId && (otherId == mainId || other.getIntValue("puId") == mainId)) {
                nodes.add(other.clone());
            }
        }
        JSONObject data = new JSONObject();
        data.put("isexistnode", !nodes.isEmpty());
        data.put("userinfo", user.clone());
        data.put("nodes", nodes);
        return data;
    }

    private Object editInfo(Map<String, String> params) throws Failure {
        JSONObject user = users.get(requireUser(params));
        // All numbers are parsed before anything changes.
        Map<String, Object> changes = new HashMap<>();
        if (params.containsKey("realName")) {
            changes.put("realName", params.get("realName"));
        }
        if (params.containsKey("avatarUrl")) {
            changes.put("avatarUrl", params.get("avatarUrl"));
        }
        if (params.containsKey("height")) {
            changes.put("height", intParam(params, "height"));
        }
        if (params.containsKey("birthday")) {
            changes.put("birthday", intParam(params, "birthday"));
        }
        if (params.containsKey("basisWeight")) {
            changes.put("basisWeight", floatParam(params, "basisWeight"));
        }
        if (params.containsKey("unit")) {
            changes.put("unit", intParam(params, "unit"));
        }
        user.putAll(changes);
        return null;
    }

    private Object uploadAvatar(HttpExchange exchange, Map<String, String> params, String contentType, byte[] body)
            throws Failure, IOException {
        int userId = requireUser(params);
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0 || !contentType.startsWith("multipart/")) {
            throw badInput("avatar");
        }
        String boundary = "--" + contentType.substring(at + "boundary=".length()).replace("\"", "");
        // ISO-8859-1 maps bytes to chars one to one, so the file bytes survive the string handling.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String fileName = null;
        byte[] file = null;
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            int name = headers.indexOf("filename=\"");
            if (name < 0) {
                continue;
            }
            fileName = headers.substring(name + "filename=\"".length(), headers.indexOf('"', name + "filename=\"".length()));
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            file = content.getBytes(StandardCharsets.ISO_8859_1);
            break;
        }
        if (file == null || file.length == 0) {
            throw badInput("avatar");
        }
        int dot = fileName.lastIndexOf('.');
        String stored = userId + "-" + nextTick() + (dot >= 0 ? fileName.substring(dot) : "");
        Files.write(new File(avatarDir, stored).toPath(), file);
        String host = exchange.getRequestHeaders().getFirst("Host");
        String url = "http://" + (host != null ? host : "localhost:" + port) + "/avatar/" + stored;
        users.get(userId).put("avatarUrl", url);
        JSONObject data = new JSONObject();
        data.put("avatarUrl", url);
        return data;
    }

    private void serveAvatar(HttpExchange exchange, String name) throws IOException {
        File file = new File(avatarDir, name);
        if (name.contains("/") || name.contains("..") || !file.isFile()) {
            send(exchange, 404, answer(NOT_FOUND, "No such file", "文件不存在", null));
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        String type = URLConnection.guessContentTypeFromName(name);
        exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private Object deviceList() throws IOException {
        JSONObject data = new JSONObject();
        data.put("productList", JSON.parseArray(readDataFile("products.json")));
        return data;
    }

    // ---- weights ----

    private Object saveWeights(Map<String, String> params) throws Failure {
        int requester = requireUser(params);
        JSONArray items;
        try {
            items = JSON.parseArray(required(params, "json"));
        } catch (JSONException e) {
            throw badInput("json");
        }
        if (items == null) {
            throw badInput("json");
        }
        int family = familyOf(requester);
        // Everything is checked before anything is stored.
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item == null || item.getIntValue("timeStamp") <= 0) {
                throw badInput("json");
            }
            int userId = item.getIntValue("userId");
            if (!users.containsKey(userId) || familyOf(userId) != family) {
                throw new Failure(UNKNOWN_USER, "Unknown user", "用户不存在");
            }
        }
        long tick = nextTick();
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            int userId = item.getIntValue("userId");
            int timeStamp = item.getIntValue("timeStamp");
            TreeMap<Integer, JSONObject> userWeights = weights.get(userId);
            if (userWeights == null) {
                userWeights = new TreeMap<>();
                weights.put(userId, userWeights);
            }
            JSONObject old = userWeights.get(timeStamp);
            JSONObject row = new JSONObject();
            row.put("weightId", old != null ? old.getLongValue("weightId") : nextWeightId++);
            row.put("userId", userId);
            row.put("timeStamp", timeStamp);
            row.put("weight", item.getFloatValue("weight"));
            row.put("fat", item.getFloatValue("fat"));
            row.put("resistance", item.getIntValue("resistance"));
            int height = users.get(userId).getIntValue("height");
            if (height > 0) {
                float meters = height / 100f;
                row.put("bmi", Math.round(item.getFloatValue("weight") / (meters * meters) * 10) / 10f);
            }
            row.put("deviceNo", item.getString("deviceNo"));
            row.put("deviceName", item.getString("deviceName"));
            row.put("deviceUUID", item.getString("deviceUUID"));
            row.put("macNo", item.getString("macNo"));
            row.put("deviceVersion", item.getString("deviceVer"));
            row.put("dataSource", item.getIntValue("dataType"));
            row.put("syncCloud", true);
            row.put("changed", tick);
            userWeights.put(timeStamp, row);
            dayChanged(userId, timeStamp, tick);
        }
        return null;
    }

    /**
     * {rows, syncTime}: the caller's weight records changed after syncTick, oldest first.
     */
    private Object weightRows(Map<String, String> params) throws Failure {
        int userId = requireUser(params);
        long since = longParam(params, "syncTick");
        JSONArray rows = new JSONArray();
        TreeMap<Integer, JSONObject> userWeights = weights.get(userId);
        if (userWeights != null) {
            for (JSONObject row : userWeights.values()) {
                if (row.getLongValue("changed") > since) {
                    JSONObject out = (JSONObject) row.clone();
                    out.remove("changed");
                    rows.add(out);
                }
            }
        }
        return syncAnswer(rows);
    }

    /**
     * {rows, syncTime}: one chart row per changed day (the day's last weight), oldest first.
     */
    private Object chartRows(Map<String, String> params) throws Failure {
        int userId = requireUser(params);
        long since = longParam(params, "syncTick");
        JSONArray rows = new JSONArray();
        TreeMap<Integer, Long> days = dayChanges.get(userId);
        TreeMap<Integer, JSONObject> userWeights = weights.get(userId);
        if (days != null && userWeights != null) {
            for (Map.Entry<Integer, Long> day : days.entrySet()) {
                if (day.getValue() <= since) {
                    continue;
                }
                JSONObject last = null;
                for (JSONObject row : userWeights.values()) {
                    if (dateNum(row.getIntValue("timeStamp")) == day.getKey()) {
                        last = row;
                    }
                }
                if (last != null) {
                    rows.add(chartRow(last));
                }
            }
        }
        return syncAnswer(rows);
    }

    private JSONObject chartRow(JSONObject weight) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(weight.getIntValue("timeStamp") * 1000L);
        JSONObject chart = new JSONObject();
        for (String key : new String[]{"weightId", "userId", "weight", "fat", "bmi", "resistance",
                "deviceVersion", "dataSource", "syncCloud", "timeStamp"}) {
            if (weight.containsKey(key)) {
                chart.put(key, weight.get(key));
            }
        }
        chart.put("dateNum", dateNum(weight.getIntValue("timeStamp")));
        chart.put("numYear", cal.get(Calendar.YEAR));
        chart.put("numQuarter", cal.get(Calendar.YEAR) * 10 + cal.get(Calendar.MONTH) / 3 + 1);
        chart.put("numMonth", cal.get(Calendar.MONTH) + 1);
        chart.put("numWeek", isoWeek(weight.getIntValue("timeStamp")));
        chart.put("numDay", cal.get(Calendar.DAY_OF_MONTH));
        return chart;
    }

    /**
     * Deletes the caller's record whose timestamp is the given id.
     */
    private Object deleteWeight(Map<String, String> params) throws Failure {
        int userId = requireUser(params);
        int timeStamp = intParam(params, "id");
        TreeMap<Integer, JSONObject> userWeights = weights.get(userId);
        if (userWeights == null || userWeights.remove(timeStamp) == null) {
            throw new Failure(NOT_FOUND, "Weight record not found", "体重记录不存在");
        }
        dayChanged(userId, timeStamp, nextTick());
        return null;
    }

    private JSONObject syncAnswer(JSONArray rows) {
        JSONObject data = new JSONObject();
        data.put("rows", rows);
        data.put("syncTime", lastTick);
        return data;
    }

    private void dayChanged(int userId, int timeStamp, long tick) {
        TreeMap<Integer, Long> days = dayChanges.get(userId);
        if (days == null) {
            days = new TreeMap<>();
            dayChanges.put(userId, days);
        }
        days.put(dateNum(timeStamp), tick);
    }

    private static int dateNum(int timeStamp) {
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date(timeStamp * 1000L)));
    }

    /** ISO week as week-year * 100 + week, as the app's DateUtil numbers weeks. */
    private static int isoWeek(int timeStamp) {
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.setMinimalDaysInFirstWeek(4);
        cal.setTimeInMillis(timeStamp * 1000L);
        int week = cal.get(Calendar.WEEK_OF_YEAR);
        int year = cal.get(Calendar.YEAR);
        if (week >= 52 && cal.get(Calendar.MONTH) == Calendar.JANUARY) {
            year--;
        } else if (week == 1 && cal.get(Calendar.MONTH) == Calendar.DECEMBER) {
            year++;
        }
        return year * 100 + week;
    }

    /** Ticks are milliseconds, always increasing, so a client's syncTime stays valid. */
    private long nextTick() {
        lastTick = Math.max(lastTick + 1, System.currentTimeMillis());
        return lastTick;
    }

    private int familyOf(int userId) {
        int puId = users.get(userId).getIntValue("puId");
        return puId > 0 ? puId : userId;
    }

    // ---- plumbing ----

    private int requireUser(Map<String, String> params) throws Failure {
        String id = params.get("userId");
        try {
            if (id != null && users.containsKey(Integer.parseInt(id))) {
                return Integer.parseInt(id);
            }
        } catch (NumberFormatException e) {
            // reported below
        }
        throw new Failure(UNKNOWN_USER, "Unknown user", "用户不存在");
    }

    private static String required(Map<String, String> params, String name) throws Failure {
        String value = params.get(name);
        if (value == null || value.trim().isEmpty()) {
            throw badInput(name);
        }
        return value;
    }

    private static int intParam(Map<String, String> params, String name) throws Failure {
        try {
            return Integer.parseInt(required(params, name).trim());
        } catch (NumberFormatException e) {
            throw badInput(name);
        }
    }

    private static long longParam(Map<String, String> params, String name) throws Failure {
        try {
            return Long.parseLong(required(params, name).trim());
        } catch (NumberFormatException e) {
            throw badInput(name);
        }
    }

    private static float floatParam(Map<String, String> params, String name) throws Failure {
        try {
            return Float.parseFloat(required(params, name).trim());
        } catch (NumberFormatException e) {
            throw badInput(name);
        }
    }

    private static Failure badInput(String name) {
        return new Failure(BAD_INPUT, "Missing or invalid parameter: " + name, "参数错误：" + name);
    }

    private static String readDataFile(String name) throws IOException {
        return new String(Files.readAllBytes(new File(DATA_DIR, name).toPath()), StandardCharsets.UTF_8);
    }

    private static void readParams(String raw, Map<String, String> params) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static JSONObject answer(int code, String msg, String msgcn, Object data) {
        JSONObject result = new JSONObject();
        result.put("code", code);
        result.put("msg", msg);
        result.put("msgcn", msgcn);
        JSONObject answer = new JSONObject();
        answer.put("result", result);
        if (data != null) {
            answer.put("data", data);
        }
        return answer;
    }

    private static void send(HttpExchange exchange, int status, JSONObject answer) throws IOException {
        byte[] bytes = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}

/*
 * Stands in for the mediation service's backend: HTTPS on port 443 of the address the hosts file
 * gives the code's host names (127.0.0.1), answering the app's posts to
 * /arbitrate/app/{client,mediation,chat,news}/apic.shtml by their "code" from an in-memory store
 * loaded from backend/seed.json; it keeps and serves uploads under /arbitrate/uploads/ and serves the
 * legal-document and news pages. SMS codes are printed on System.out (the SMS gateway is outside).
 */
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.*;
import java.util.regex.*;
import javax.imageio.ImageIO;
import javax.net.ssl.*;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {
    private static final String KEY = "backend.control";
    private static final String RELOGIN = "登录已失效,请重新登陆";
    private static final String NOT_VERIFIED = "你没有该操作权限,请先实名认证!";
    private static final String NEWS_PAGE = "https://mediation.example/arbitrate/admin/news/newsDetails/getNewsById.shtml";
    private static final int[][] TABS = {{0, 1}, {2, 3, 4}, {5, 6, 7, 8}};

    private final Map<String, Handler> codes = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> sms = new HashMap<>();
    /**
     * Uploaded bytes are kept only in this map, and load clears it, so every reset or restart
     * drops them. The real service keeps uploaded files across restarts.
     */
    private final Map<String, byte[]> files = new HashMap<>();
    private final Random random = new Random();
    private JsonObject db;
    private int seq;

    interface Handler {
        Object run(Req r) throws Exception;
    }

    static class Refusal extends RuntimeException {
        Refusal(String message) {
            super(message);
        }
    }

    public static synchronized void start() {
        synchronized (System.getProperties()) {
            if (System.getProperties().get(KEY) != null) return;
            try {
                Backend b = new Backend();
                b.load();
                b.listen();
                System.getProperties().put(KEY, (Function<String, String>) b::control);
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
        }
    }

    public static synchronized void reset() {
        start();
        control().apply("reset");
    }

    public static String smsCode(String phone) {
        return control() == null ? null : control().apply("sms:" + phone);
    }

    public static String host() {
        try {
            return System.getProperty("jdk.net.hosts.file") == null ? "127.0.0.1" : InetAddress.getByName("mediation.example").getHostAddress();
        } catch (IOException e) {
            return "127.0.0.1";
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Broker.start();
        System.out.println("Backend stand-in on https://" + host() + ":443, MQTT broker on " + host() + ":1883");
        Thread.currentThread().join();
    }

    @SuppressWarnings("unchecked")
    private static Function<String, String> control() {
        return (Function<String, String>) System.getProperties().get(KEY);
    }

    private synchronized String control(String command) {
        if (!command.equals("reset")) return sms.get(command.substring(4));
        try {
            load();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    private synchronized void load() throws IOException {
        try (Reader in = new InputStreamReader(Backend.class.getResourceAsStream("/backend/seed.json"), UTF_8)) {
            db = new JsonParser().parse(in).getAsJsonObject();
        }
        sms.clear();
        files.clear();
        seq = 100;
        for (Map.Entry<String, JsonElement> f : db.getAsJsonObject("files").entrySet()) {
            // Each seed file is drawn as a 48 by 48 image in the single colour given by its hex
            // value in seed.json, not the picture the real service stores. A name ending in .jpg
            // is encoded as JPEG and any other name as PNG.
            BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 48 * 48; i++) image.setRGB(i % 48, i / 48, Integer.parseInt(f.getValue().getAsString(), 16));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, f.getKey().endsWith(".jpg") ? "jpg" : "png", out);
            files.put(f.getKey(), out.toByteArray());
        }
    }

    private void listen() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "target/backend/server.jks"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(host(), 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::exchange);
        server.start();
    }

    private synchronized void exchange(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath(), type = "text/html; charset=UTF-8";
            Map<String, String> query = form(x.getRequestURI().getRawQuery());
            byte[] body = null;
            if (path.endsWith("/apic.shtml")) {
                body = answer(x);
                type = "application/json;charset=UTF-8";
            } else if (path.startsWith("/arbitrate/uploads/")) {
                body = files.get(path.substring(19));
                String guess = URLConnection.guessContentTypeFromName(path);
                type = guess != null ? guess : path.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream";
            } else if (path.endsWith("/legaldocformpage.shtml")) {
                JsonObject d = find("docs", "id", query.get("legaldocid"));
                if (d != null) body = page(str(d, "title"), str(d, "publishUnit") + " " + str(d, "publishTime"),
                        d.has("image") ? "mediation/legaldoc/" + str(d, "image") : null, new String[]{str(d, "content")});
            } else if (path.endsWith("/getNewsById.shtml")) {
                String id = query.getOrDefault("newsId", query.getOrDefault("newsid", query.get("id")));
                JsonObject n = find("news", "id", id);
                if (n != null) {
                    List<String> paragraphs = new ArrayList<>();
                    for (JsonElement p : n.getAsJsonArray("paragraphs")) paragraphs.add(p.getAsString());
                    body = page(str(n, "articletitle"), str(n, "newsUnit") + " " + str(n, "articledatetime"), "news/" + str(n, "image"), paragraphs.toArray(new String[0]));
                }
            }
            if (body == null) {
                x.sendResponseHeaders(404, -1);
                return;
            }
            x.getResponseHeaders().set("Content-Type", type);
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
        } catch (Exception e) {
            e.printStackTrace();
            x.sendResponseHeaders(500, -1);
        } finally {
            x.close();
        }
    }

    private byte[] answer(HttpExchange x) throws IOException {
        Req r = new Req();
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = x.getRequestBody().read(buffer)) > 0; ) raw.write(buffer, 0, n);
        String contentType = x.getRequestHeaders().getFirst("Content-Type");
        r.form = contentType != null && contentType.startsWith("multipart/") ? multipart(raw.toByteArray(), contentType, r) : form(raw.toString("UTF-8"));
        String cookies = x.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) for (String c : cookies.split(";")) if (c.trim().startsWith("JSESSIONID=")) r.session = c.trim().substring(11);
        String code = r.form.get("code");
        JsonObject out = new JsonObject();
        try {
            String inbo = r.form.get("inbo");
            r.in = inbo == null || inbo.isEmpty() ? new JsonObject() : new JsonParser().parse(inbo).getAsJsonObject();
            Handler h = codes.get(code);
            if (h == null) throw new Refusal("未知的操作: " + code);
            Object outbo = h.run(r);
            out.addProperty("resultstate", 0);
            out.addProperty("resulttype", "succeed");
            out.addProperty("outbo", outbo == null ? "" : outbo.toString());
        } catch (Refusal e) {
            out.addProperty("resultstate", 1);
            out.addProperty("resulttype", "failure");
            r.message = e.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            out.addProperty("resultstate", 1);
            out.addProperty("resulttype", "failure");
            r.message = "请求有误: " + e;
        }
        out.addProperty("message", r.message);
        if (r.newSession != null) x.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + r.newSession + "; Path=/; HttpOnly");
        return out.toString().getBytes(UTF_8);
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (encoded != null) for (String pair : encoded.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static Map<String, String> multipart(byte[] raw, String contentType, Req r) {
        Map<String, String> m = new HashMap<>();
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : new String(raw, ISO_8859_1).split(Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(part);
            if (headEnd < 0 || part.length() < headEnd + 6 || !name.find()) continue;
            byte[] data = part.substring(headEnd + 4, part.length() - 2).getBytes(ISO_8859_1);
            if (part.substring(0, headEnd).contains("filename=")) r.upload = data;
            else m.put(name.group(1), new String(data, UTF_8));
        }
        return m;
    }

    private static byte[] page(String title, String byline, String image, String[] paragraphs) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>")
                .append(esc(title)).append("</title></head><body><h1>").append(esc(title)).append("</h1><p>").append(esc(byline)).append("</p>");
        if (image != null) b.append("<img src=\"/arbitrate/uploads/").append(esc(image)).append("\" alt=\"\">");
        for (String p : paragraphs) b.append("<p>").append(esc(p)).append("</p>");
        return b.append("</body></html>").toString().getBytes(UTF_8);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    class Req {
        Map<String, String> form;
        JsonObject in;
        byte[] upload;
        String session, newSession, message = "操作成功";

        String s(String key) {
            return str(in, key);
        }

        double d(String key) {
            try {
                return in.get(key).getAsDouble();
            } catch (RuntimeException e) {
                return 0;
            }
        }

        int i(String key) {
            return (int) d(key);
        }

        String ok(String m) {
            message = m;
            return "";
        }

        int page() {
            return Math.max(1, Math.max(i("page"), i("pageNum")));
        }

        String who() {
            String id = session == null ? null : sessions.get(session);
            return id != null && find("clients", "id", id) != null ? id : null;
        }

        JsonObject me() {
            String id = who();
            if (id == null) throw new Refusal(RELOGIN);
            return find("clients", "id", id);
        }

        JsonObject verified() {
            JsonObject c = me();
            if (!str(c, "identifyState").equals("Pass")) throw new Refusal(NOT_VERIFIED);
            return c;
        }

        JsonObject login(JsonObject c) {
            newSession = UUID.randomUUID().toString().replace("-", "");
            sessions.put(newSession, id(c));
            message = "登录成功";
            return client(c);
        }

        String store(String dir, String fileName) {
            if (upload == null) throw new Refusal("请选择要上传的文件");
            String name = (++seq) + "_" + (fileName == null || fileName.isEmpty() ? "file" : fileName.replaceAll("[^A-Za-z0-9._-]", "_"));
            files.put(dir + name, upload);
            return name;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String id(JsonObject o) {
        return str(o, "id");
    }

    private static int state(JsonObject k) {
        return k.get("caseState").getAsInt();
    }

    private static JsonObject set(JsonObject o, Object... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            if (v instanceof JsonElement) o.add((String) pairs[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) pairs[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) pairs[i], (Boolean) v);
            else if (v != null) o.addProperty((String) pairs[i], v.toString());
        }
        return o;
    }

    private static JsonObject obj(Object... pairs) {
        return set(new JsonObject(), pairs);
    }

    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject p = new JsonObject();
        for (String k : keys) if (o.has(k)) p.add(k, o.get(k).deepCopy());
        return p;
    }

    private static JsonArray arr(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return a;
    }

    private static JsonObject find(JsonArray a, String key, String value) {
        if (a != null) for (JsonElement e : a) if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    private JsonObject find(String table, String key, String value) {
        return find(db.getAsJsonArray(table), key, value);
    }

    private List<JsonObject> rows(String table, Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table)) if (filter.test(e.getAsJsonObject())) list.add(e.getAsJsonObject());
        return list;
    }

    private JsonObject add(String table, JsonObject o) {
        db.getAsJsonArray(table).add(o);
        return o;
    }

    private JsonObject need(String table, String id, String missing) {
        JsonObject o = find(table, "id", id);
        if (o == null || o.has("deleted")) throw new Refusal(missing);
        return o;
    }

    private String newId(String prefix) {
        return prefix + "-" + (++seq);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private List<JsonObject> newest(String table, String key, Predicate<JsonObject> filter) {
        List<JsonObject> list = rows(table, filter);
        list.sort((a, b) -> str(b, key).compareTo(str(a, key)));
        return list;
    }

    private static List<JsonObject> map(List<JsonObject> list, Function<JsonObject, JsonObject> f) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) out.add(f.apply(o));
        return out;
    }

    private static JsonObject page(List<JsonObject> list, int page) {
        int from = Math.min(list.size(), (page - 1) * 10);
        return obj("total", list.size(), "rows", arr(list.subList(from, Math.min(list.size(), from + 10))));
    }

    private static JsonObject client(JsonObject c) {
        JsonObject o = c.deepCopy();
        for (String hidden : new String[]{"password", "apply", "nim", "thirdKey"}) o.remove(hidden);
        return o;
    }

    private JsonObject member(JsonObject c) {
        return set(pick(c, "id", "identifyName", "tel", "headImgFile", "skill", "description", "clientState"),
                "agencyName", str(find("agencies", "id", str(c, "agencyId")), "agencyName"));
    }

    private JsonArray likes(JsonObject o) {
        if (!o.has("likes")) o.add("likes", new JsonArray());
        return o.getAsJsonArray("likes");
    }

    private boolean liked(JsonObject o, Req r) {
        return r.who() != null && likes(o).contains(new JsonPrimitive(r.who()));
    }

    private List<JsonObject> comments(String target) {
        return newest("comments", "createTime", c -> str(c, "target").equals(target));
    }

    private void comment(String target, String clientId, String content) {
        if (content.isEmpty()) throw new Refusal("评论内容不能为空");
        add("comments", obj("id", newId("cm"), "target", target, "clientId", clientId, "content", content, "createTime", now()));
    }

    private JsonObject doc(JsonObject d) {
        JsonObject o = d.deepCopy();
        o.remove("likes");
        o.addProperty("docDescription", str(d, "description"));
        JsonObject m = find("clients", "id", str(d, "mediatorId"));
        if (m != null) o.add("mediatorClient", member(m));
        return o;
    }

    private JsonObject news(JsonObject n) {
        return set(pick(n, "id", "articletitle", "newsUnit", "description", "simpleDesc", "articledatetime", "clientid"),
                "likenums", likes(n).size(), "commentnums", comments("news:" + id(n)).size(),
                "momentsResources", n.has("momentsResources") ? str(n, "momentsResources") : obj("url", str(n, "image")).toString());
    }

    private JsonObject agency(JsonObject a, double lat, double lon) {
        JsonObject o = a.deepCopy();
        o.remove("caseTypes");
        o.addProperty("distance", Math.round(distance(lat, lon, a)));
        return o;
    }

    private static double distance(double lat, double lon, JsonObject a) {
        double la = Math.toRadians(a.get("lat").getAsDouble()), lb = Math.toRadians(lat);
        double h = Math.pow(Math.sin((la - lb) / 2), 2) + Math.cos(la) * Math.cos(lb) * Math.pow(Math.sin(Math.toRadians(a.get("lon").getAsDouble() - lon) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private void checkCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(sms.get(phone))) throw new Refusal("验证码错误");
    }

    private static void checkPasswords(Req r) {
        if (r.s("password").length() < 6) throw new Refusal("密码不能少于6位");
        if (!r.s("password").equals(r.s("password2"))) throw new Refusal("两次输入的密码不一致");
    }

    private boolean involved(JsonObject k, String clientId) {
        return str(k, "applyClientId").equals(clientId) || str(k, "mediatorId").equals(clientId)
                || find(k.getAsJsonArray("parties"), "clientId", clientId) != null;
    }

    private JsonObject myCase(Req r, String caseId) {
        JsonObject k = need("cases", caseId, "案件不存在");
        if (!involved(k, id(r.me()))) throw new Refusal("案件不存在");
        return k;
    }

    private JsonObject applicantCase(Req r, String caseId, int... states) {
        JsonObject k = myCase(r, caseId);
        if (!str(k, "applyClientId").equals(id(r.me()))) throw new Refusal("只有申请人可以操作该案件");
        for (int s : states) if (state(k) == s) return k;
        throw new Refusal("案件当前状态不能进行该操作");
    }

    private String desc(JsonObject k, String clientId) {
        if (k == null) return clientId.equals("1") ? "管理员" : "";
        if (str(k, "applyClientId").equals(clientId)) return "申请人";
        if (str(k, "mediatorId").equals(clientId)) return "调解员";
        return find(k.getAsJsonArray("parties"), "clientId", clientId) != null ? "被申请人" : clientId.equals("1") ? "管理员" : "";
    }

    private JsonObject roomCase(String roomId) {
        for (JsonObject k : rows("cases", o -> !o.has("deleted") && o.has("room"))) if (id(k.getAsJsonObject("room")).equals(roomId)) return k;
        throw new Refusal("调解室不存在");
    }

    private JsonArray members(JsonObject k) {
        List<String> ids = new ArrayList<>();
        ids.add(str(k, "applyClientId"));
        for (JsonElement p : k.getAsJsonArray("parties")) if (p.getAsJsonObject().has("clientId")) ids.add(str(p.getAsJsonObject(), "clientId"));
        if (k.has("mediatorId")) ids.add(str(k, "mediatorId"));
        JsonArray a = new JsonArray();
        for (String id : ids) a.add(obj("clientId", id, "clientName", str(find("clients", "id", id), "identifyName"), "clientDesc", desc(k, id),
                "chatRoomId", id(k.getAsJsonObject("room")), "caseid", id(k)));
        return a;
    }

    private JsonObject message(JsonObject m) {
        JsonObject sender = find("clients", "id", str(m, "sendClientId"));
        JsonObject k = str(m, "caseId").isEmpty() ? null : find("cases", "id", str(m, "caseId"));
        return set(pick(m, "id", "sendClientId", "recType", "contentType", "content", "sendTime"),
                "sendClientDesc", desc(k, str(m, "sendClientId")), "sendClient", pick(sender, "identifyName", "headImgFile"));
    }

    private void on(String code, Handler h) {
        codes.put(code, h);
    }

    private void onLike(String code, String table, String key, String missing, boolean on) {
        on(code, r -> {
            JsonArray likes = likes(need(table, r.s(key), missing));
            JsonElement me = new JsonPrimitive(id(r.me()));
            if (on && !likes.contains(me)) likes.add(me);
            if (!on) likes.remove(me);
            return r.ok(on ? "点赞成功" : "已取消点赞");
        });
    }

    private Backend() {
        on("wapApiClientController_login", r -> {
            JsonObject c = find("clients", "account", r.s("account"));
            if (c == null || str(c, "clientType").equals("Visitor") || !str(c, "password").equals(r.s("passwd"))) throw new Refusal("账号或密码错误");
            return r.login(c);
        });
        on("wapApiClientController_thirdpartyLogin", r -> {
            if (r.s("thirdpartyid").isEmpty()) throw new Refusal("授权信息不完整");
            String key = r.s("thirdparty") + ":" + r.s("thirdpartyid");
            JsonObject c = find("clients", "thirdKey", key);
            if (c == null) c = add("clients", obj("id", newId("v"), "account", r.s("thirdpartyid"), "clientType", "Visitor", "thirdKey", key, "identifyState", ""));
            c.addProperty("identifyName", r.s("nickName"));
            return r.login(c);
        });
        on("apiSmsVerifyControllerImpl_toGetSmsCode", r -> {
            String phone = r.s("phone");
            if (!phone.matches("1\\d{10}")) throw new Refusal("请输入正确的手机号");
            boolean known = find("clients", "account", phone) != null;
            if (r.s("bizmodel").equals("clientregister") && known) throw new Refusal("该手机号已注册");
            if (r.s("bizmodel").equals("findpassword") && !known) throw new Refusal("该手机号未注册");
            String code = String.format("%06d", random.nextInt(1000000));
            sms.put(phone, code);
            System.out.println("SMS code for " + phone + ": " + code);
            return r.ok("验证码已发送");
        });
        on("wapApiClientController_registerAccount", r -> {
            String phone = r.s("account");
            if (find("clients", "account", phone) != null) throw new Refusal("该手机号已注册");
            checkCode(phone, r.s("verifycode"));
            checkPasswords(r);
            if (r.s("name").isEmpty()) throw new Refusal("请填写姓名");
            add("clients", obj("id", newId("c"), "account", phone, "password", r.s("password"), "clientType", "Normal", "identifyName", r.s("name"),
                    "tel", phone, "address", r.s("address"), "headImgFile", "default.png", "identifyState", ""));
            return r.ok("注册成功");
        });
        on("wapApiClientController_forgetPwd", r -> {
            JsonObject c = find("clients", "account", r.s("account"));
            if (c == null || str(c, "clientType").equals("Visitor")) throw new Refusal("该手机号未注册");
            checkCode(r.s("account"), r.s("verifycode"));
            checkPasswords(r);
            c.addProperty("password", r.s("password"));
            return r.ok("密码修改成功");
        });
        on("wapApiClientController_getClientState", r -> str(r.me(), "identifyState"));
        on("wapApiClientController_certificateIdentify", r -> {
            JsonObject c = r.me();
            checkCode(r.s("phone"), r.s("verifycode"));
            for (String k : new String[]{"identifyname", "identify", "nation", "birth", "profession", "address", "identifyImgFile1", "identifyImgFile2", "identifyImgFile3"})
                if (r.s(k).isEmpty()) throw new Refusal("请填写完整的信息");
            set(c, "identifyName", r.s("identifyname"), "identify", r.s("identify"), "gender", r.in.get("gender"), "nation", r.s("nation"),
                    "birth", r.s("birth"), "profession", r.s("profession"), "address", r.s("address"), "tel", r.s("phone"),
                    "identifyImgFile1", r.s("identifyImgFile1"), "identifyImgFile2", r.s("identifyImgFile2"), "identifyImgFile3", r.s("identifyImgFile3"),
                    "identifyState", "WaitAudit");
            return r.ok("提交成功，请等待审核");
        });
        on("wapApiClientController_uploadHeadImg", r -> {
            JsonObject c = r.me();
            String name = r.store("client/", r.form.get("uploadFileName"));
            if (r.s("restype").equals("HeadImg")) c.addProperty("headImgFile", name);
            r.message = "上传成功";
            return name;
        });
        on("wapApiClientController_myClient", r -> client(r.me()));
        on("wapApiClientController_exitLogin", r -> {
            r.me();
            sessions.remove(r.session);
            return r.ok("退出成功");
        });
        on("wapApiMediatorApplyController_getMediatorApply", r -> {
            JsonObject apply = r.me().getAsJsonObject("apply");
            return apply == null ? "" : apply;
        });
        on("wapApiChatMessageController_uploadMediaResource", r -> {
            r.me();
            String type = r.s("restype");
            if (!type.matches("Image|Voice|File")) throw new Refusal("不支持的文件类型");
            r.message = "上传成功";
            return obj("resuploadfilename", r.store("chat/" + type.toLowerCase() + "/", r.form.get("uploadFileName")));
        });

        on("wapApiMediationCaseController_getBasicDateList", r -> {
            String parent = r.s("parentid");
            return arr(rows("basicData", d -> parent.isEmpty() ? str(d, "datatype").equals(r.s("datatype")) : str(d, "parentId").equals(parent)));
        });
        on("wapApiMediationCaseController_applyMediation", r -> {
            String me = id(r.verified());
            JsonArray parties = r.s("jsonlist").isEmpty() ? new JsonArray() : new JsonParser().parse(r.s("jsonlist")).getAsJsonArray();
            if (r.s("caseexplain").isEmpty() || r.s("casetype").isEmpty() || r.s("mediatetype").isEmpty() || parties.size() == 0)
                throw new Refusal("请填写完整信息");
            JsonObject k;
            if (r.s("caseid").isEmpty()) {
                k = add("cases", obj("id", newId("k"), "applyClientId", me, "applyDate", now(), "parties", new JsonArray()));
                r.message = "申请已提交";
            } else {
                k = applicantCase(r, r.s("caseid"), 0, 6);
                k.remove("refuseReason");
                r.message = "修改成功";
            }
            set(k, "caseExplain", r.s("caseexplain"), "mediateType", r.s("mediatetype"), "caseType", r.s("casetype"), "mediatorInfo", r.s("mediatorInfo"), "caseState", 0);
            for (JsonElement e : parties) {
                JsonObject p = e.getAsJsonObject(), q = find(k.getAsJsonArray("parties"), "id", str(p, "id"));
                if (q == null) k.getAsJsonArray("parties").add(q = obj("id", newId("t")));
                set(q, "identifyName", str(p, "name"), "tel", str(p, "tel"), "address", str(p, "address"),
                        "clientId", str(find("clients", "account", str(p, "tel")), "id"));
                if (str(q, "clientId").isEmpty()) q.remove("clientId");
            }
            return "";
        });
        on("wapApiMediationCaseController_deleteTempClient", r -> {
            for (JsonObject k : rows("cases", o -> !o.has("deleted") && str(o, "applyClientId").equals(id(r.me())))) {
                JsonObject p = find(k.getAsJsonArray("parties"), "id", r.s("id"));
                if (p == null) continue;
                applicantCase(r, id(k), 0, 6).getAsJsonArray("parties").remove(p);
                return r.ok("删除成功");
            }
            throw new Refusal("当事人不存在");
        });
        on("wapApiMediationCaseController_getListForNormalClient", r -> {
            String me = id(r.me());
            int tab = Math.min(2, Math.max(0, r.i("tabindex")));
            List<JsonObject> list = newest("cases", "applyDate", k -> {
                for (int s : TABS[tab]) if (!k.has("deleted") && involved(k, me) && state(k) == s) return true;
                return false;
            });
            return arr(map(list, k -> {
                JsonArray names = new JsonArray();
                for (JsonElement p : k.getAsJsonArray("parties")) names.add(str(p.getAsJsonObject(), "identifyName"));
                return set(pick(k, "caseState", "caseExplain", "applyDate"), "caseId", id(k), "nameList", names.toString(),
                        "applyClientName", str(find("clients", "id", str(k, "applyClientId")), "identifyName"));
            }));
        });
        on("wapApiMediationCaseController_giveupMediation", r -> {
            applicantCase(r, r.s("caseid"), 0, 1).addProperty("caseState", 8);
            return r.ok("已放弃调解");
        });
        on("wapApiMediationCaseController_deleteMediationCaseById", r -> {
            applicantCase(r, r.s("caseid"), 8).addProperty("deleted", true);
            return r.ok("删除成功");
        });
        /*
         * The case screen's one call. outbo, one object:
         *   caseDetail:      CaseDetailBean keys (id, mediateType, caseType, caseExplain, mediatorInfo) plus
         *                    caseState, applyDate, applyClientId, applyClientName, mediatorId, refuseReason (a refused case)
         *   parties:         [ReListBean] (id, identifyName, tel, address, and clientId, gender, birth, nation,
         *                    profession, identify, sign where known)
         *   agreement:       AgreeBean (id, title, serialNumber, content, controversy, execute, oralAgree, externalDesc,
         *                    finalVersion, partAState, applyClientId, mediatorTel and the applicant's identifyName,
         *                    gender, nation, birth, profession, tel, address, identify); absent when there is none
         *   protocolParties: [MediationProtocolInBo] (the parties with clientId and sign); [] without an agreement
         *   mediatorName:    the mediator's name, "" when none is assigned
         *   chatRoom:        {id, name, state ("Open"|"Pause"|"Stop"), mediatorId, members: [ChatMemberBean]
         *                    (clientId, clientName, clientDesc, chatRoomId, caseid)}; absent when the case has no room
         */
        on("wapApiMediationCaseController_getMediationCaseById", r -> {
            JsonObject k = myCase(r, r.s("caseid"));
            JsonObject applicant = find("clients", "id", str(k, "applyClientId")), mediator = find("clients", "id", str(k, "mediatorId"));
            JsonObject out = obj("caseDetail", set(pick(k, "id", "mediateType", "caseType", "caseExplain", "mediatorInfo", "caseState", "applyDate",
                    "applyClientId", "mediatorId", "refuseReason"), "applyClientName", str(applicant, "identifyName")),
                    "parties", k.get("parties").deepCopy(), "protocolParties", k.has("agreement") ? k.get("parties").deepCopy() : new JsonArray(),
                    "mediatorName", str(mediator, "identifyName"));
            if (k.has("agreement")) {
                JsonObject g = set(pick(applicant, "identifyName", "gender", "nation", "birth", "profession", "tel", "address", "identify"),
                        "applyClientId", id(applicant), "mediatorTel", str(mediator, "tel"));
                for (Map.Entry<String, JsonElement> e : k.getAsJsonObject("agreement").entrySet()) g.add(e.getKey(), e.getValue().deepCopy());
                out.add("agreement", g);
            }
            if (k.has("room")) out.add("chatRoom", set(pick(k.getAsJsonObject("room"), "id", "name", "state"), "mediatorId", str(k, "mediatorId"), "members", members(k)));
            return out;
        });
        on("wapApiMediatorApplyController_saveApplyMediator", r -> {
            JsonObject c = r.me(), apply = c.getAsJsonObject("apply");
            if (r.s("applyReason").isEmpty()) throw new Refusal("请输入申请理由");
            if (apply != null && !str(apply, "applyState").equals("NotPass")) throw new Refusal("您已提交过申请");
            c.add("apply", obj("applyReason", r.s("applyReason"), "applyTime", now(), "applyState", "Init"));
            return r.ok("申请已提交");
        });
        on("wapApiMediationProtocolController_operateMediationProtocol", r -> {
            String me = id(r.verified());
            JsonObject k = null;
            for (JsonObject o : rows("cases", o -> !o.has("deleted") && o.has("agreement"))) if (id(o.getAsJsonObject("agreement")).equals(r.s("protocolid"))) k = o;
            if (k == null || !involved(k, me)) throw new Refusal("协议不存在");
            JsonObject g = k.getAsJsonObject("agreement"), p = find(k.getAsJsonArray("parties"), "clientId", me);
            if (state(k) != 2 || !g.get("finalVersion").getAsBoolean()) throw new Refusal("协议当前不能签署");
            JsonObject signer = str(k, "applyClientId").equals(me) ? g : p;
            String field = signer == g ? "partAState" : "sign";
            if (signer == null) throw new Refusal("您不是该协议的当事人");
            if (str(signer, field).matches("Accepted|NotAccepted")) throw new Refusal("您已签署过该协议");
            signer.addProperty(field, r.i("type") == 0 ? "Accepted" : "NotAccepted");
            boolean all = str(g, "partAState").equals("Accepted"), rejected = str(g, "partAState").equals("NotAccepted");
            for (JsonElement e : k.getAsJsonArray("parties")) {
                all &= str(e.getAsJsonObject(), "sign").equals("Accepted");
                rejected |= str(e.getAsJsonObject(), "sign").equals("NotAccepted");
            }
            if (rejected) k.addProperty("caseState", 5);
            else if (all) k.addProperty("caseState", 3);
            if (rejected && k.has("room")) k.getAsJsonObject("room").addProperty("state", "Stop");
            r.message = r.i("type") == 0 ? "您已同意该调解协议" : "您已拒绝该调解协议";
            return "";
        });
        on("wapApiLegalDocController_getLegalDocList", r -> {
            return page(map(newest("docs", "publishTime", d -> str(d, "doctype").equals(r.s("doctype")) && str(d, "title").contains(r.s("docname"))
                    && (r.s("classiccasetype").isEmpty() || str(d, "classiccasetype").equals(r.s("classiccasetype")))), this::doc), r.page());
        });
        on("wapApiLegalDocLikesControllerImpl_refreshLegalDoc", r -> {
            JsonObject d = need("docs", r.s("legaldocid"), "文书不存在");
            return obj("entity", obj("likeCounts", likes(d).size(), "commentCounts", comments("doc:" + id(d)).size()),
                    "isClickLike", liked(d, r));
        });
        onLike("wapApiLegalDocLikesControllerImpl_addLegalDocLikes", "docs", "legaldocid", "文书不存在", true);
        onLike("wapApiLegalDocLikesControllerImpl_cancelLegalDocLikes", "docs", "legaldocid", "文书不存在", false);
        on("wapApiLegalDocCommentsControllerImpl_addLegalDocComments", r -> {
            comment("doc:" + id(need("docs", r.s("legaldocid"), "文书不存在")), id(r.me()), r.s("commentscontent"));
            return r.ok("评论成功");
        });
        on("wapApiMediationAgencyController_searchMediationAgencyList", r -> {
            String type = r.s("agencytype"), caseType = r.s("casetype");
            List<JsonObject> list = rows("agencies", a -> str(a, "agencyName").contains(r.s("agencyname"))
                    && (type.isEmpty() || type.equals("LitigationType") || str(a, "agencyType").equals(type))
                    && (caseType.isEmpty() || str(a, "agencyType").equals(caseType) || a.getAsJsonArray("caseTypes").contains(new JsonPrimitive(caseType))));
            list.sort(Comparator.comparingDouble(a -> distance(r.d("lat"), r.d("lon"), a)));
            return arr(map(list, a -> agency(a, r.d("lat"), r.d("lon"))));
        });
        on("wapApiMediationAgencyController_getMediationAgencyDetail", r -> {
            JsonObject a = need("agencies", r.s("mediationagencyid"), "机构不存在");
            return obj("entity", agency(a, a.get("lat").getAsDouble(), a.get("lon").getAsDouble()),
                    "list", arr(map(rows("clients", c -> str(c, "agencyId").equals(id(a))), this::member)));
        });
        on("wapApiMediationAgencyController_getMediatorDetail", r -> {
            JsonObject c = need("clients", r.s("clientid"), "调解员不存在");
            if (!c.has("clientState")) throw new Refusal("调解员不存在");
            return obj("client", member(c), "list", arr(map(newest("docs", "publishTime", d -> str(d, "mediatorId").equals(id(c))), this::doc)));
        });

        on("wapApiChatMessageController_getMessageListByClientAndPage", r -> {
            String me = id(r.me()), rec = r.s("recid"), type = r.s("rectype"), caseId = r.s("caseid");
            if (type.equals("ChatRoom") && !involved(roomCase(rec), me)) throw new Refusal("您不是该调解室成员");
            List<JsonObject> list = rows("messages", m -> !m.has("recalled") && (type.equals("ChatRoom")
                    ? str(m, "recType").equals("ChatRoom") && str(m, "recId").equals(rec)
                    : !str(m, "recType").equals("ChatRoom") && (caseId.isEmpty() || str(m, "caseId").equals(caseId))
                    && (str(m, "sendClientId").equals(me) && str(m, "recId").equals(rec) || str(m, "sendClientId").equals(rec) && str(m, "recId").equals(me))));
            list.sort(Comparator.comparingLong((JsonObject m) -> Long.parseLong(str(m, "sendTime"))).reversed());
            return page(map(list, this::message), r.page());
        });
        on("wapApiChatMessageController_sendMessage", r -> {
            String me = id(r.me()), type = r.s("rectype"), rec = r.s("receiveid"), caseId = r.s("caseid");
            if (r.s("content").isEmpty()) throw new Refusal("消息内容不能为空");
            if (type.equals("ChatRoom")) {
                JsonObject k = roomCase(rec);
                if (!involved(k, me)) throw new Refusal("您不是该调解室成员");
                if (!str(k.getAsJsonObject("room"), "state").equals("Open")) throw new Refusal("调解室已暂停，暂不能发送消息");
                caseId = id(k);
            } else need("clients", rec, "接收人不存在");
            JsonObject m = add("messages", obj("id", newId("msg"), "sendClientId", me, "recType", type, "recId", rec, "caseId", caseId,
                    "contentType", r.s("contenttype"), "content", r.s("content"), "sendTime", String.valueOf(System.currentTimeMillis())));
            r.message = "发送成功";
            return pick(message(m), "id", "sendClientDesc", "sendTime");
        });
        on("wapApiChatMessageController_revocatMessage", r -> {
            JsonObject m = need("messages", r.s("chatmessageid"), "消息不存在");
            if (m.has("recalled")) throw new Refusal("消息已撤回");
            if (!str(m, "sendClientId").equals(id(r.me()))) throw new Refusal("只能撤回自己的消息");
            m.addProperty("recalled", true);
            return r.ok("撤回成功");
        });
        on("wapApiChatRoomController_getMediaChatRoomState", r -> {
            r.me();
            JsonObject room = roomCase(r.s("roomid")).getAsJsonObject("room");
            boolean open = str(room, "state").equals("Open");
            return String.valueOf(r.s("roomtype").equals("video") ? open && room.get("video").getAsBoolean() : open);
        });
        on("wapApiChatRoomController_createNeteaseCloudAccount", r -> {
            JsonObject c = r.me();
            // The IM account is only made up here and nothing is sent to the NetEase IM service.
            // accid is the client id with a mediator_ or client_ prefix, and token is a random
            // UUID without dashes, kept on the client after the first call.
            if (!c.has("nim")) c.add("nim", obj("accid", (str(c, "clientType").equals("Mediator") ? "mediator_" : "client_") + id(c),
                    "token", UUID.randomUUID().toString().replace("-", "")));
            return c.get("nim");
        });
        on("wapApiMessagePushController_readMessage", r -> {
            r.me();
            return r.ok("已读");
        });

        on("newsHeadInfoController_lunBo", r -> {
            return arr(map(newest("news", "articledatetime", n -> n.has("banner")),
                    n -> obj("url", str(n, "image"), "link", NEWS_PAGE + "?newsId=" + id(n), "title", str(n, "articletitle"))));
        });
        on("newsHeadInfoController_hotNewsList", r -> arr(map(newest("news", "articledatetime", n -> n.has("hot")), this::news)));
        on("newsHeadInfoController_getNewsHeadInfoListWithPage",
                r -> page(map(newest("news", "articledatetime", n -> str(n, "articletitle").contains(r.s("title"))), this::news), r.page()));
        on("newsHeadInfoController_getNewsHeadInformation", r -> {
            JsonObject n = need("news", r.s("newsId"), "新闻不存在");
            JsonArray details = new JsonArray();
            for (JsonElement p : n.getAsJsonArray("paragraphs")) details.add(obj("newsContent", p));
            return set(news(n), "simpleDesc", details.toString(), "newsDetails", details.toString(),
                    "clickLiked", liked(n, r));
        });
        on("newsHeadInfoController_flushNewHeadInfo", r -> pick(news(need("news", r.s("newsId"), "新闻不存在")), "likenums", "commentnums"));
        on("newsCommentController_saveNewsComment", r -> {
            comment("news:" + id(need("news", r.s("newsId"), "新闻不存在")), id(r.me()), r.s("content"));
            return r.ok("评论成功");
        });
        on("newsCommentController_getCommentWithPage", r -> {
            return page(map(comments("news:" + id(need("news", r.s("newsId"), "新闻不存在"))), c -> {
                JsonObject who = find("clients", "id", str(c, "clientId"));
                return set(pick(c, "id", "content", "createTime", "clientId"), "identifyName", str(who, "identifyName"), "headImgFile", str(who, "headImgFile"));
            }), r.page());
        });
        onLike("newsClickLikeController_saveNewsClickLike", "news", "newsId", "新闻不存在", true);
        onLike("newsClickLikeController_deleteClickLike", "news", "newsId", "新闻不存在", false);
    }
}

// Stand-in server (test class path only): the in-memory data. Loaded from seed.json at start (found by
// the system property stub.server.seed, else stubs/server/seed.json from the working directory or the
// class location upwards, else the class path); what one call stores, the next one reads back.
// Also holds the RSA key pair of the pay-password check and the JSON views the endpoints answer.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;

final class Store {

    static final long DAY = 24L * 3600 * 1000;
    static final long HOUR = 3600 * 1000L;
    static final long MINUTE = 60 * 1000L;

    static final class Upload {
        final byte[] bytes;
        final String contentType;

        Upload(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    final String base;
    final long startTime = System.currentTimeMillis();
    String seedSource;
    private final AtomicLong ids = new AtomicLong(90000);

    JsonObject settings;
    JsonArray levels, categories, topics, reportTypes, cities, expressCompanies, hotSearch, liveRooms, payChannels,
            brandStories, brandQuestions;
    JsonObject home, agreements;
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> openIds = new HashMap<>();
    /** openId -> phone bound by BIND_PHONE for an account that is still to be created by SET_PASSWORD. */
    final Map<String, String> pendingBinds = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, JsonObject> goods = new LinkedHashMap<>();
    final Map<String, JsonObject> skus = new HashMap<>();
    final Map<String, String> skuGoods = new HashMap<>();
    /** userId -> goodsId -> favourite time. */
    final Map<String, Map<String, Long>> goodsFavorites = new HashMap<>();
    /** userId -> cart lines {cartId, productId, skuId, buyNum}. */
    final Map<String, List<JsonObject>> carts = new HashMap<>();
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    final Map<String, JsonObject> couponTemplates = new LinkedHashMap<>();
    final Map<String, JsonObject> userCoupons = new LinkedHashMap<>();
    final Map<String, JsonObject> addresses = new LinkedHashMap<>();
    final Map<String, JsonObject> articles = new LinkedHashMap<>();
    final Map<String, Set<String>> articleLikes = new HashMap<>();
    /** articleId -> userId -> favourite time. */
    final Map<String, Map<String, Long>> articleFavorites = new HashMap<>();
    final Map<String, Set<String>> follows = new HashMap<>();
    final Map<String, JsonObject> comments = new LinkedHashMap<>();
    final Map<String, Set<String>> commentLikes = new HashMap<>();
    final List<JsonObject> reports = new ArrayList<>();
    final List<JsonObject> feedbacks = new ArrayList<>();
    final List<JsonObject> topRequests = new ArrayList<>();
    final List<JsonObject> messages = new ArrayList<>();
    final List<JsonObject> stores = new ArrayList<>();
    final List<JsonObject> retail = new ArrayList<>();
    final List<JsonObject> banks = new ArrayList<>();
    final List<JsonObject> walletRecords = new ArrayList<>();
    final Map<String, JsonObject> seckillGoods = new LinkedHashMap<>();
    final Map<String, JsonObject> seckillActivities = new LinkedHashMap<>();
    /** seckill goods id -> users who asked to be reminded. */
    final Map<String, Set<String>> seckillNotify = new HashMap<>();
    final Map<String, Upload> uploads = new HashMap<>();

    final KeyPair payKeys;
    final KeyPair imKeys;

    Store(String base) {
        this.base = base;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            payKeys = generator.generateKeyPair();
            imKeys = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        load(new JsonParser().parse(readSeed().replace("{base}", base)).getAsJsonObject());
    }

    String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    // ---- seed ----

    private String readSeed() {
        try {
            List<File> candidates = new ArrayList<>();
            String property = System.getProperty("stub.server.seed");
            if (property != null && !property.isEmpty()) candidates.add(new File(property));
            for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
                candidates.add(new File(dir, "stubs/server/seed.json"));
            }
            try {
                File code = new File(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI());
                for (File dir = code; dir != null; dir = dir.getParentFile()) {
                    candidates.add(new File(dir, "stubs/server/seed.json"));
                }
            } catch (Exception ignored) {
                // no code source: the class path is tried below
            }
            for (File f : candidates) {
                if (f.isFile()) {
                    seedSource = f.getPath();
                    return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                }
            }
            for (String name : new String[]{"/seed.json", "/stub/server/seed.json"}) {
                InputStream in = Store.class.getResourceAsStream(name);
                if (in != null) {
                    seedSource = "classpath:" + name;
                    try (InputStream stream = in) {
                        return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the stub server seed", e);
        }
        throw new IllegalStateException("stubs/server/seed.json not found (set -Dstub.server.seed=<path>)");
    }

    private void load(JsonObject seed) {
        settings = seed.getAsJsonObject("settings");
        levels = seed.getAsJsonArray("levels");
        categories = seed.getAsJsonArray("categories");
        topics = seed.getAsJsonArray("topics");
        reportTypes = seed.getAsJsonArray("reportTypes");
        cities = seed.getAsJsonArray("cities");
        expressCompanies = seed.getAsJsonArray("expressCompanies");
        hotSearch = seed.getAsJsonArray("hotSearch");
        liveRooms = seed.getAsJsonArray("liveRooms");
        payChannels = seed.getAsJsonArray("payChannels");
        brandStories = seed.getAsJsonArray("brandStories");
        brandQuestions = seed.getAsJsonArray("brandQuestions");
        home = seed.getAsJsonObject("home");
        agreements = seed.getAsJsonObject("agreements");
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            u.addProperty("expireTime", startTime + i(u, "expireDays") * DAY);
            users.put(s(u, "ids"), u);
            for (JsonElement o : u.getAsJsonArray("openIds")) openIds.put(o.getAsString(), s(u, "ids"));
        }
        for (JsonElement e : seed.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            goods.put(s(g, "ids"), g);
            for (JsonElement k : g.getAsJsonArray("skus")) {
                JsonObject sku = k.getAsJsonObject();
                skus.put(s(sku, "skuId"), sku);
                skuGoods.put(s(sku, "skuId"), s(g, "ids"));
            }
        }
        for (JsonElement e : seed.getAsJsonArray("couponTemplates")) couponTemplates.put(s(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("userCoupons")) {
            JsonObject c = e.getAsJsonObject();
            long created = startTime - i(c, "createDaysAgo") * DAY;
            c.addProperty("createDate", created);
            c.addProperty("endDate", created + i(c, "validDays") * DAY);
            userCoupons.put(s(c, "id"), c);
        }
        for (JsonElement e : seed.getAsJsonArray("addresses")) addresses.put(s(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            a.addProperty("createDate", startTime - i(a, "daysAgo") * DAY - 2 * HOUR);
            articles.put(s(a, "id"), a);
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            c.addProperty("createDate", startTime - i(c, "daysAgo") * DAY - HOUR + comments.size() * MINUTE);
            comments.put(s(c, "id"), c);
        }
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            m.addProperty("createDate", startTime - i(m, "daysAgo") * DAY);
            messages.add(m);
        }
        for (JsonElement e : brandStories) {
            JsonObject b = e.getAsJsonObject();
            b.addProperty("create_time", date(startTime - i(b, "daysAgo") * DAY, "yyyy-MM-dd"));
        }
        for (JsonElement e : seed.getAsJsonArray("stores")) stores.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("retail")) {
            JsonObject r = e.getAsJsonObject();
            r.addProperty("createDate", startTime - i(r, "daysAgo") * DAY);
            retail.add(r);
        }
        for (JsonElement e : seed.getAsJsonArray("banks")) banks.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("walletRecords")) {
            JsonObject w = e.getAsJsonObject();
            w.addProperty("createDate", startTime - i(w, "daysAgo") * DAY);
            walletRecords.add(w);
        }
        for (JsonElement e : seed.getAsJsonArray("seckillActivities")) {
            JsonObject a = e.getAsJsonObject();
            a.addProperty("startTime", startTime + i(a, "beginOffsetMin") * MINUTE);
            a.addProperty("endTime", startTime + (i(a, "beginOffsetMin") + i(a, "durationMin")) * MINUTE);
            seckillActivities.put(s(a, "id"), a);
        }
        for (JsonElement e : seed.getAsJsonArray("seckillGoods")) {
            JsonObject k = e.getAsJsonObject();
            k.addProperty("beginTime", startTime + i(k, "beginOffsetMin") * MINUTE);
            k.addProperty("finishTime", startTime + (i(k, "beginOffsetMin") + i(k, "durationMin")) * MINUTE);
            seckillGoods.put(s(k, "id"), k);
        }
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            JsonObject seedOrder = e.getAsJsonObject();
            JsonObject user = users.get(s(seedOrder, "memberId"));
            JsonObject body = new JsonObject();
            JsonArray list = new JsonArray();
            for (JsonElement l : seedOrder.getAsJsonArray("lines")) list.add(l);
            body.add("goodslist", list);
            body.addProperty("addressId", s(seedOrder, "addressId"));
            body.addProperty("remark", s(seedOrder, "remark"));
            long created = startTime - i(seedOrder, "daysAgo") * DAY - 3 * HOUR;
            JsonObject order = buildOrder(checkout(body, user), body, user, s(seedOrder, "id"), s(seedOrder, "orderNo"), created);
            long status = i(seedOrder, "status");
            order.addProperty("status", status);
            if (status >= 20 || status == 30) order.addProperty("sendDate", created + DAY);
            if (status == 30) order.addProperty("receiveDate", created + 3 * DAY);
            if (seedOrder.has("refundReason")) order.addProperty("refundReason", s(seedOrder, "refundReason"));
            if (seedOrder.has("logistics")) {
                JsonArray logistics = seedOrder.getAsJsonArray("logistics");
                for (JsonElement l : logistics) {
                    for (JsonElement t : l.getAsJsonObject().getAsJsonArray("routeTracks")) {
                        JsonObject track = t.getAsJsonObject();
                        track.addProperty("time", date(startTime - i(track, "hoursAgo") * HOUR, "yyyy-MM-dd HH:mm:ss"));
                    }
                }
                order.add("logistics", logistics);
            }
            orders.put(s(order, "id"), order);
        }
    }

    // ---- JSON helpers ----

    static String s(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return "";
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long i(JsonObject o, String key) {
        String v = s(o, key);
        if (v.isEmpty()) return 0;
        try {
            return (long) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double d(JsonObject o, String key) {
        String v = s(o, key);
        if (v.isEmpty()) return 0;
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean b(JsonObject o, String key) {
        String v = s(o, key);
        return "true".equals(v) || "1".equals(v);
    }

    static String money(double yuan) {
        return String.format("%.2f", Math.round(yuan * 100) / 100.0);
    }

    static long cents(double yuan) {
        return Math.round(yuan * 100);
    }

    static String date(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    static JsonObject copy(JsonObject o, String... keys) {
        JsonObject c = new JsonObject();
        for (String k : keys) if (o.has(k)) c.add(k, o.get(k).deepCopy());
        return c;
    }

    static JsonArray page(List<? extends JsonElement> all, int pageNum, int pageSize) {
        JsonArray out = new JsonArray();
        if (pageNum < 1) pageNum = 1;
        if (pageSize < 1) pageSize = 10;
        for (int k = (pageNum - 1) * pageSize; k < all.size() && k < pageNum * pageSize; k++) out.add(all.get(k));
        return out;
    }

    static List<JsonElement> list(JsonArray a) {
        List<JsonElement> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e);
        return l;
    }

    /** A JSON array, or a comma-separated string, as a list of strings. */
    static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) if (!x.isJsonNull() && !x.getAsString().isEmpty()) out.add(x.getAsString());
        } else {
            for (String x : e.getAsString().split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        }
        return out;
    }

    // ---- users, tokens, passwords ----

    JsonObject userByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        String id = tokens.get(token);
        return id == null ? null : users.get(id);
    }

    JsonObject userByPhone(String phone) {
        for (JsonObject u : users.values()) if (s(u, "cellphone").equals(phone)) return u;
        return null;
    }

    JsonObject userByInviteCode(String code) {
        for (JsonObject u : users.values()) if (s(u, "invitecode").equalsIgnoreCase(code)) return u;
        return null;
    }

    JsonObject level(String level) {
        for (JsonElement e : levels) if (s(e.getAsJsonObject(), "level").equals(level)) return e.getAsJsonObject();
        return levels.get(0).getAsJsonObject();
    }

    double levelDiscount(JsonObject user) {
        return user == null ? 1.0 : d(level(s(user, "level")), "levelDiscount");
    }

    JsonObject createUser(String phone, String password, String inviteCode, String teacherId) {
        String id = nextId();
        JsonObject u = new JsonObject();
        u.addProperty("ids", id);
        u.addProperty("cellphone", phone);
        u.addProperty("password", password);
        u.addProperty("payPwd", "");
        u.addProperty("nick", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        u.addProperty("photo", base + "/img/avatar" + id + ".png");
        u.addProperty("level", "0");
        u.addProperty("growthValue", "0");
        u.addProperty("balance", "0.00");
        u.addProperty("invitecode", "A" + id);
        u.addProperty("email", "");
        u.addProperty("expireTime", startTime + 365 * DAY);
        u.add("tips", new JsonArray());
        u.add("openIds", new JsonArray());
        JsonObject inviter = inviteCode.isEmpty() ? null : userByInviteCode(inviteCode);
        u.addProperty("inviterId", inviter == null ? "" : s(inviter, "ids"));
        u.addProperty("teacherId", !teacherId.isEmpty() ? teacherId : inviter == null ? "" : s(inviter, "ids"));
        users.put(id, u);
        // every new account gets the new-member coupon
        JsonObject c = new JsonObject();
        c.addProperty("id", "cu" + nextId());
        c.addProperty("couponId", "c4");
        c.addProperty("memberId", id);
        c.addProperty("state", 1);
        c.addProperty("createDate", System.currentTimeMillis());
        c.addProperty("endDate", System.currentTimeMillis() + 30 * DAY);
        userCoupons.put(s(c, "id"), c);
        return u;
    }

    /** Issues a token for the user and answers the user as the login endpoints do. */
    JsonObject login(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, s(user, "ids"));
        user.addProperty("lastlogindate", System.currentTimeMillis());
        JsonObject view = userJson(user);
        view.addProperty("token", token);
        view.addProperty("loginToken", token);
        view.addProperty("imuser", "im" + s(user, "ids"));
        view.addProperty("impwd", encrypt(imKeys, "im" + s(user, "ids") + "-pwd"));
        view.addProperty("privateKey", Base64.getEncoder().encodeToString(imKeys.getPrivate().getEncoded()));
        return view;
    }

    JsonObject userJson(JsonObject u) {
        JsonObject v = copy(u, "ids", "cellphone", "nick", "photo", "level", "growthValue", "balance", "invitecode",
                "email", "expireTime", "tips", "idcardstatus", "wx_account", "lastlogindate");
        JsonObject level = level(s(u, "level"));
        v.addProperty("levelName", s(level, "levelName"));
        v.addProperty("levelDiscount", s(level, "levelDiscount"));
        v.addProperty("idcard", "");
        v.addProperty("idcardimg", "");
        v.addProperty("myqrcode", base + "/img/qrcode" + s(u, "ids") + ".png");
        if (!v.has("idcardstatus")) v.addProperty("idcardstatus", "0");
        return v;
    }

    /** A password sent RSA-encrypted (PKCS#1) and Base64-encoded with getPublicKey's key, or plain. */
    String password(String sent) {
        if (sent == null || sent.isEmpty()) return "";
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, payKeys.getPrivate());
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(sent)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return sent;
        }
    }

    String publicKey() {
        return Base64.getEncoder().encodeToString(payKeys.getPublic().getEncoded());
    }

    static String encrypt(KeyPair keys, String text) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keys.getPublic());
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static PrivateKey privateKey(String base64) throws Exception {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(base64)));
    }

    /** No SMS code was sent to the phone, or this one does not match it. */
    boolean wrongSmsCode(String phone, String code) {
        String sent = smsCodes.get(phone);
        return sent == null || !sent.equals(code);
    }

    // ---- goods ----

    JsonObject skuOf(JsonObject goods, String skuId) {
        for (JsonElement e : goods.getAsJsonArray("skus")) if (s(e.getAsJsonObject(), "skuId").equals(skuId)) return e.getAsJsonObject();
        return null;
    }

    static String skuName(JsonObject sku) {
        return String.join("+", strings(sku.get("goodsSkus")));
    }

    /** The ProductBean view of a goods (list items). */
    JsonObject product(JsonObject g) {
        JsonObject p = new JsonObject();
        JsonObject first = cheapestSku(g);
        long sales = 0;
        int stock = 0;
        for (JsonElement e : g.getAsJsonArray("skus")) {
            sales += i(e.getAsJsonObject(), "sales");
            stock += i(e.getAsJsonObject(), "stocknum");
        }
        p.addProperty("id", s(g, "ids"));
        p.addProperty("name", s(g, "goodsname"));
        p.addProperty("picUrl", s(g, "supercoverpath"));
        p.addProperty("description", s(g, "goodsdesc"));
        p.addProperty("tradePrice", money(d(first, "uniformprice")));
        p.addProperty("marketPrice", money(d(first, "marketprice")));
        p.addProperty("productTotalSaleCount", String.valueOf(sales));
        p.addProperty("skuSales", String.valueOf(sales));
        p.addProperty("discount", i(g, "discount"));
        p.addProperty("enjoyMemberDiscount", i(g, "enjoyMemberDiscount"));
        p.addProperty("upperStatus", s(g, "upperStatus"));
        p.addProperty("hot", s(g, "hot"));
        p.addProperty("newStatus", s(g, "newStatus"));
        p.addProperty("starStatus", s(g, "starStatus"));
        p.addProperty("showStockStatus", stock > 0 ? "1" : "0");
        p.add("tags", g.get("tags").deepCopy());
        p.addProperty("tip", s(g, "tip"));
        p.addProperty("path", s(g, "path"));
        if (g.has("liveId") && !g.get("liveId").isJsonNull()) p.add("liveId", g.get("liveId"));
        // the names the "select for you" goods are read with
        p.addProperty("goodsname", s(g, "goodsname"));
        p.addProperty("goodsdesc", s(g, "goodsdesc"));
        p.addProperty("newState", "1".equals(s(g, "newStatus")));
        p.addProperty("recommend", "1".equals(s(g, "starStatus")));
        return p;
    }

    JsonObject cheapestSku(JsonObject g) {
        JsonObject best = null;
        for (JsonElement e : g.getAsJsonArray("skus")) {
            JsonObject k = e.getAsJsonObject();
            if (best == null || d(k, "uniformprice") < d(best, "uniformprice")) best = k;
        }
        return best;
    }

    /** A sku as the detail, spec dialog and cart read it. */
    JsonObject skuJson(JsonObject g, JsonObject k) {
        JsonObject v = copy(k, "skuId", "goodsSkus", "stocknum", "maxCount", "group", "expressGroups");
        v.addProperty("uniformprice", money(d(k, "uniformprice")));
        v.addProperty("marketprice", money(d(k, "marketprice")));
        v.addProperty("buyNum", i(k, "sales"));
        JsonArray attr = new JsonArray();
        JsonArray tags = g.getAsJsonArray("skuTags");
        List<String> values = strings(k.get("goodsSkus"));
        for (int n = 0; n < values.size(); n++) {
            JsonObject a = new JsonObject();
            a.addProperty("name", n < tags.size() ? s(tags.get(n).getAsJsonObject(), "tag") : "规格");
            a.addProperty("value", values.get(n));
            attr.add(a);
        }
        v.addProperty("skuAttr", attr.toString());
        return v;
    }

    /** The goods detail (read both as ShopDetailsMode.DataBean and as Goods). */
    JsonObject goodsDetail(JsonObject g, JsonObject viewer) {
        JsonObject v = copy(g, "ids", "goodsname", "goodsdesc", "supercoverpath", "pics", "goodsdetail", "tags", "tip",
                "path", "skuTags", "upperStatus", "enjoyMemberDiscount", "hot", "newStatus", "categoryId");
        if (g.has("liveId") && !g.get("liveId").isJsonNull()) v.add("liveId", g.get("liveId"));
        v.addProperty("coverpath", s(g, "supercoverpath"));
        v.addProperty("goodParam", g.get("goodParam").toString());
        JsonArray skuList = new JsonArray();
        int stock = 0;
        for (JsonElement e : g.getAsJsonArray("skus")) {
            skuList.add(skuJson(g, e.getAsJsonObject()));
            stock += i(e.getAsJsonObject(), "stocknum");
        }
        v.add("skus", skuList);
        JsonObject first = g.getAsJsonArray("skus").get(0).getAsJsonObject();
        v.addProperty("uniformprice", d(first, "uniformprice"));
        v.addProperty("marketprice", d(first, "marketprice"));
        v.addProperty("stocknum", stock);
        boolean favorite = viewer != null && goodsFavorites.getOrDefault(s(viewer, "ids"), Map.of()).containsKey(s(g, "ids"));
        v.addProperty("favorite", favorite ? 1 : 0);
        return v;
    }

    // ---- checkout ----

    static final class Checkout {
        String error;
        final List<JsonObject> lines = new ArrayList<>();
        double productTotal, marketTotal, memberDiscount, seckillDiscount, goodsCoupon, expressCoupon, express, total;
        final List<String> usedCoupons = new ArrayList<>();
        JsonObject price;
    }

    /** Prices a {goodslist:[{goodsId,num,skuId,secondKillGoodsId}], couponUserIds} body for the user. */
    Checkout checkout(JsonObject body, JsonObject user) {
        Checkout c = new Checkout();
        JsonArray list = body.has("goodslist") ? body.getAsJsonArray("goodslist") : body.has("goodsList") ? body.getAsJsonArray("goodsList") : new JsonArray();
        if (list.size() == 0) c.error = "请选择商品";
        double discount = levelDiscount(user);
        JsonArray items = new JsonArray();
        for (JsonElement e : list) {
            JsonObject in = e.getAsJsonObject();
            String goodsId = !s(in, "goodsId").isEmpty() ? s(in, "goodsId") : s(in, "productId");
            JsonObject g = goods.get(goodsId.isEmpty() ? skuGoods.getOrDefault(s(in, "skuId"), "") : goodsId);
            JsonObject sku = g == null ? null : skuOf(g, s(in, "skuId"));
            int num = (int) (in.has("num") ? i(in, "num") : i(in, "buyNum"));
            if (g == null || sku == null) {
                if (c.error == null) c.error = "商品不存在";
                continue;
            }
            if (i(g, "upperStatus") == 0 && c.error == null) c.error = s(g, "goodsname") + "已下架";
            if (num <= 0 && c.error == null) c.error = "购买数量有误";
            if (i(sku, "stocknum") < num && c.error == null) c.error = s(g, "goodsname") + "库存不足";
            JsonObject kill = seckillGoods.get(s(in, "secondKillGoodsId"));
            double unit = d(sku, "uniformprice");
            double paid = unit;
            double memberOff = 0;
            if (kill != null) {
                if (seckillStatus(kill) != 2 && c.error == null) c.error = "秒杀未开始或已结束";
                if (num > i(kill, "singleQuota") && c.error == null) c.error = "超过限购数量";
                paid = i(kill, "price") / 100.0;
                c.seckillDiscount += (unit - paid) * num;
            } else if (i(g, "enjoyMemberDiscount") == 1) {
                memberOff = unit * (1 - discount) * num;
                c.memberDiscount += memberOff;
            }
            c.productTotal += unit * num;
            c.marketTotal += d(sku, "marketprice") * num;
            JsonObject line = new JsonObject();
            line.addProperty("goodsId", s(g, "ids"));
            line.addProperty("skuId", s(sku, "skuId"));
            line.addProperty("num", num);
            line.addProperty("secondKillGoodsId", kill == null ? "" : s(kill, "id"));
            c.lines.add(line);
            JsonObject item = new JsonObject();
            item.addProperty("productId", s(g, "ids"));
            item.addProperty("skuId", s(sku, "skuId"));
            item.addProperty("secondKillGoodsId", kill == null ? "" : s(kill, "id"));
            item.addProperty("productName", s(g, "goodsname"));
            item.addProperty("skuName", skuName(sku));
            item.addProperty("productPic", s(g, "supercoverpath"));
            item.addProperty("marketPrice", money(d(sku, "marketprice")));
            item.addProperty("tradePrice", money(unit));
            item.addProperty("price", paid);
            item.addProperty("num", num);
            item.addProperty("totalTradePrice", money(unit * num));
            item.addProperty("totalPrice", money(paid * num - memberOff));
            item.addProperty("totalMarketPrice", Math.round(d(sku, "marketprice") * num * 100) / 100.0);
            item.addProperty("totalMemberDiscountPrice", money(memberOff));
            item.addProperty("totalSecondKillDiscountPrice", money((unit - paid) * num));
            item.addProperty("totalProductDiscountPrice", "0.00");
            item.addProperty("totalDiscountPrice", money(memberOff + (unit - paid) * num));
            item.addProperty("discount", kill == null && i(g, "enjoyMemberDiscount") == 1 ? money(discount) : "1.00");
            item.addProperty("isPromote", "0");
            item.addProperty("isSecondKill", kill == null ? "0" : "1");
            item.addProperty("isGift", "0");
            item.addProperty("label", kill == null ? "" : "秒杀");
            items.add(item);
        }
        double afterDiscount = c.productTotal - c.memberDiscount - c.seckillDiscount;
        c.express = c.lines.isEmpty() || afterDiscount >= d(settings, "freeExpressAmount") ? 0 : d(settings, "expressFee");
        for (String couponUserId : strings(body.get("couponUserIds"))) {
            JsonObject cu = userCoupons.get(couponUserId);
            if (cu == null || user == null || !s(cu, "memberId").equals(s(user, "ids")) || !couponValid(cu)) {
                if (c.error == null) c.error = "优惠券不可用";
                continue;
            }
            JsonObject t = couponTemplates.get(s(cu, "couponId"));
            if (i(t, "type") == 2 && c.express > 0 && c.expressCoupon == 0) {
                c.expressCoupon = Math.min(c.express, i(t, "amount") / 100.0);
            } else if (i(t, "type") != 2 && cents(afterDiscount) >= i(t, "minAmount") && c.goodsCoupon == 0) {
                c.goodsCoupon = Math.min(afterDiscount, i(t, "amount") / 100.0);
            } else {
                if (c.error == null) c.error = "未达到优惠券使用条件";
                continue;
            }
            c.usedCoupons.add(couponUserId);
        }
        c.total = afterDiscount - c.goodsCoupon + c.express - c.expressCoupon;
        JsonObject p = new JsonObject();
        p.addProperty("payMethod", "");
        p.addProperty("weight", "0");
        p.addProperty("totalPrice", money(c.total));
        p.addProperty("totalProductPrice", money(c.productTotal));
        p.addProperty("expressPrice", money(c.express));
        p.addProperty("serviceCharge", "0.00");
        p.addProperty("discountPrice", money(c.memberDiscount + c.seckillDiscount + c.goodsCoupon));
        p.addProperty("discountMemberPrice", money(c.memberDiscount));
        p.addProperty("discountProductPrice", "0.00");
        p.addProperty("discountSecondKillPrice", money(c.seckillDiscount));
        p.addProperty("discountPromotePrice", "0.00");
        p.addProperty("totalMarketPrice", money(c.marketTotal));
        p.addProperty("couponTotalPrice", money(c.goodsCoupon + c.expressCoupon));
        p.addProperty("saveMoney", money(c.marketTotal - (afterDiscount - c.goodsCoupon)));
        JsonArray discountItems = new JsonArray();
        addDiscount(discountItems, "会员折扣", c.memberDiscount);
        addDiscount(discountItems, "秒杀优惠", c.seckillDiscount);
        addDiscount(discountItems, "优惠券", c.goodsCoupon);
        addDiscount(discountItems, "运费抵扣", c.expressCoupon);
        p.add("discountItems", discountItems);
        p.add("skuItemVos", items);
        c.price = p;
        return c;
    }

    /** Discount item amounts are cents, as text. */
    private static void addDiscount(JsonArray items, String title, double yuan) {
        if (cents(yuan) <= 0) return;
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("amount", String.valueOf(cents(yuan)));
        items.add(o);
    }

    boolean couponValid(JsonObject userCoupon) {
        return i(userCoupon, "state") == 1 && i(userCoupon, "endDate") > System.currentTimeMillis();
    }

    /** Coupon.ListBean: {coupon, couponUser, use, isUseNum}. */
    JsonObject couponBean(JsonObject userCoupon, boolean use) {
        JsonObject t = couponTemplates.get(s(userCoupon, "couponId"));
        JsonObject coupon = copy(t, "id", "name", "type", "rule", "description", "amount", "minAmount");
        coupon.addProperty("cb_choose", false);
        JsonObject cu = copy(userCoupon, "id", "couponId", "memberId", "createDate", "endDate", "state");
        JsonObject o = new JsonObject();
        o.add("coupon", coupon);
        o.add("couponUser", cu);
        o.addProperty("use", use);
        o.addProperty("isUseNum", 0);
        return o;
    }

    // ---- orders ----

    JsonObject address(JsonObject body, JsonObject user) {
        String id = s(body, "addressId");
        if (!id.isEmpty() && addresses.containsKey(id)) return addresses.get(id);
        if (body.has("address") && body.get("address").isJsonObject()) {
            JsonObject a = body.getAsJsonObject("address");
            JsonObject o = new JsonObject();
            o.addProperty("name", s(a, "shipTo"));
            o.addProperty("phone", s(a, "phone"));
            o.addProperty("address", s(a, "address"));
            o.addProperty("province", s(body, "province"));
            o.addProperty("city", s(body, "city"));
            o.addProperty("area", s(body, "area"));
            return o;
        }
        for (JsonObject a : addresses.values()) {
            if (user != null && s(a, "memberId").equals(s(user, "ids")) && b(a, "isDefault")) return a;
        }
        return null;
    }

    JsonObject buildOrder(Checkout c, JsonObject body, JsonObject user, String id, String orderNo, long created) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("orderNo", orderNo);
        o.addProperty("memberId", s(user, "ids"));
        o.addProperty("createTime", created);
        o.addProperty("status", 0);
        JsonArray goodsList = new JsonArray();
        for (JsonElement e : c.price.getAsJsonArray("skuItemVos")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject g = copy(item, "productId", "skuId", "secondKillGoodsId", "productName", "skuName", "productPic", "num",
                    "marketPrice", "tradePrice", "totalPrice");
            g.addProperty("goodsId", s(item, "productId"));
            g.addProperty("goodsName", s(item, "productName"));
            g.addProperty("goodPic", s(item, "productPic"));
            g.addProperty("price", d(item, "price"));
            g.addProperty("totalMarketPrice", d(item, "totalMarketPrice"));
            JsonArray values = new JsonArray();
            for (String v : s(item, "skuName").split("\\+")) values.add(v);
            g.add("skuValues", values);
            goodsList.add(g);
        }
        o.add("goodsList", goodsList);
        JsonObject a = address(body, user);
        o.addProperty("consigneeName", a == null ? "" : s(a, "name"));
        o.addProperty("consigneePhone", a == null ? "" : s(a, "phone"));
        o.addProperty("consigneeAddress", a == null ? "" : (s(a, "province") + s(a, "city") + s(a, "area") + s(a, "address")));
        o.addProperty("goodsPrice", money(c.productTotal));
        o.addProperty("totalPrice", money(c.productTotal + c.express));
        o.addProperty("actualPrice", money(c.total));
        o.addProperty("discountPrice", money(c.memberDiscount + c.seckillDiscount));
        o.addProperty("couponPrice", money(c.goodsCoupon + c.expressCoupon));
        o.addProperty("expressPrice", money(c.express));
        o.addProperty("expressName", s(body, "logisticsName").isEmpty() ? "顺丰速运" : s(body, "logisticsName"));
        o.add("discountItems", c.price.getAsJsonArray("discountItems").deepCopy());
        o.addProperty("remark", s(body, "remark"));
        o.addProperty("refundReason", "");
        o.addProperty("orderRemainReceiveTime", "");
        JsonArray used = new JsonArray();
        for (String u : c.usedCoupons) used.add(u);
        o.add("couponUserIds", used);
        o.add("lines", toArray(c.lines));
        o.add("logistics", new JsonArray());
        return o;
    }

    static JsonArray toArray(List<? extends JsonElement> list) {
        JsonArray a = new JsonArray();
        for (JsonElement e : list) a.add(e);
        return a;
    }

    JsonObject orderJson(JsonObject order) {
        JsonObject v = order.deepCopy();
        v.remove("lines");
        v.remove("logistics");
        v.remove("deleted");
        if (i(order, "status") == 20) {
            long due = i(order, "sendDate") + 10 * DAY - System.currentTimeMillis();
            v.addProperty("orderRemainReceiveTime", due > 0 ? (due / DAY) + "天" + (due % DAY / HOUR) + "小时" : "");
        }
        v.addProperty("orderDate", date(i(order, "createTime"), "yyyyMM"));
        return v;
    }

    /** Puts the stock, seckill counts and coupons of a cancelled order back. */
    void release(JsonObject order) {
        for (JsonElement e : order.getAsJsonArray("lines")) {
            JsonObject l = e.getAsJsonObject();
            JsonObject sku = skus.get(s(l, "skuId"));
            if (sku != null) sku.addProperty("stocknum", i(sku, "stocknum") + i(l, "num"));
            JsonObject kill = seckillGoods.get(s(l, "secondKillGoodsId"));
            if (kill != null) kill.addProperty("robbedCount", Math.max(0, i(kill, "robbedCount") - i(l, "num")));
        }
        for (String cu : strings(order.get("couponUserIds"))) {
            if (userCoupons.containsKey(cu)) userCoupons.get(cu).addProperty("state", 1);
        }
    }

    // ---- seckill ----

    /** 1 not started, 2 on, 3 ended, 4 sold out. */
    int seckillStatus(JsonObject k) {
        long now = System.currentTimeMillis();
        if (now < i(k, "beginTime")) return 1;
        if (now >= i(k, "finishTime")) return 3;
        if (i(k, "stock") - i(k, "robbedCount") <= 0) return 4;
        return 2;
    }

    JsonObject seckillJson(JsonObject k, JsonObject viewer) {
        JsonObject g = goods.get(s(k, "goodsId"));
        JsonObject sku = skus.get(s(k, "skuId"));
        long now = System.currentTimeMillis();
        JsonObject v = copy(k, "id", "secKillType", "finishTime", "beginTime", "price", "singleQuota", "stock", "robbedCount", "timeDesc");
        int status = seckillStatus(k);
        v.addProperty("status", status);
        v.addProperty("residueCount", Math.max(0, i(k, "stock") - i(k, "robbedCount")));
        v.addProperty("serverTime", now);
        v.addProperty("originPrice", cents(d(sku, "uniformprice")));
        JsonObject skuView = skuJson(g, sku);
        skuView.addProperty("stocknum", Math.max(0, i(k, "stock") - i(k, "robbedCount")));
        skuView.addProperty("secondKillGoodsId", s(k, "id"));
        v.add("sku", skuView);
        v.addProperty("skuId", s(k, "skuId"));
        v.addProperty("productId", s(k, "goodsId"));
        v.addProperty("imageUrl", s(g, "supercoverpath"));
        v.addProperty("name", s(g, "goodsname"));
        v.addProperty("skuName", skuName(sku));
        v.addProperty("timeLimit", status == 1 ? i(k, "beginTime") - now : Math.max(0, i(k, "finishTime") - now));
        boolean asked = viewer != null && seckillNotify.getOrDefault(s(k, "id"), Set.of()).contains(s(viewer, "ids"));
        v.addProperty("notify", asked ? 2 : 1);
        return v;
    }

    JsonObject seckillActivityJson(JsonObject a, JsonObject viewer) {
        JsonObject v = copy(a, "id", "startTime", "endTime", "advanceCdown");
        long now = System.currentTimeMillis();
        v.addProperty("serverTime", now);
        v.addProperty("status", now < i(a, "startTime") ? 1 : now < i(a, "endTime") ? 2 : 3);
        JsonArray list = new JsonArray();
        for (JsonObject k : seckillGoods.values()) if (s(k, "activity").equals(s(a, "id"))) list.add(seckillJson(k, viewer));
        v.add("seckillGoods", list);
        return v;
    }

    // ---- articles and comments ----

    JsonObject topic(String id) {
        for (JsonElement e : topics) if (s(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    JsonObject articleJson(JsonObject a, JsonObject viewer) {
        String id = s(a, "id");
        String viewerId = viewer == null ? "" : s(viewer, "ids");
        JsonObject v = copy(a, "id", "memberId", "type", "title", "content", "imageUrls", "coverImage", "videoUrl", "videoCoverImage",
                "createDate", "isTop", "status");
        String content = s(a, "content");
        v.addProperty("description", content.length() > 50 ? content.substring(0, 50) : content);
        v.addProperty("url", base + "/h5/article" + id);
        List<String> titles = new ArrayList<>();
        for (String t : strings(a.get("topicIds"))) {
            JsonObject topic = topic(t);
            if (topic != null) titles.add(s(topic, "title"));
        }
        v.addProperty("topics", String.join(",", titles));
        List<String> processed = new ArrayList<>();
        for (String u : strings(a.get("imageUrls"))) processed.add(u + (u.contains("?") ? "&" : "?") + "width=300&height=300");
        v.addProperty("imageUrlsProcessed", processed.isEmpty() ? null : String.join(",", processed));
        Set<String> likes = articleLikes.getOrDefault(id, Set.of());
        Map<String, Long> favorites = articleFavorites.getOrDefault(id, Map.of());
        v.addProperty("likeCount", likes.size());
        v.addProperty("like", likes.contains(viewerId));
        v.addProperty("favoriteCount", favorites.size());
        v.addProperty("favorite", favorites.containsKey(viewerId));
        if (favorites.containsKey(viewerId)) v.addProperty("favoriteDate", favorites.get(viewerId));
        int count = 0;
        for (JsonObject c : comments.values()) if (s(c, "articleId").equals(id)) count++;
        v.addProperty("commentCount", count);
        JsonObject author = users.get(s(a, "memberId"));
        v.addProperty("authorNickname", author == null ? "" : s(author, "nick"));
        v.addProperty("authorAvatar", author == null ? "" : s(author, "photo"));
        v.addProperty("follow", follows.getOrDefault(viewerId, Set.of()).contains(s(a, "memberId")));
        v.addProperty("shareTitle", s(a, "title").isEmpty() ? (content.length() > 20 ? content.substring(0, 20) : content) : s(a, "title"));
        v.addProperty("shareDesc", content.length() > 50 ? content.substring(0, 50) : content);
        v.addProperty("shareImg", !s(a, "coverImage").isEmpty() ? s(a, "coverImage") : s(a, "videoCoverImage"));
        return v;
    }

    List<JsonObject> repliesOf(String rootId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : comments.values()) if (s(c, "rootId").equals(rootId)) out.add(c);
        return out;
    }

    JsonObject commentJson(JsonObject c, JsonObject viewer, boolean withTopReplies) {
        String viewerId = viewer == null ? "" : s(viewer, "ids");
        JsonObject v = copy(c, "id", "articleId", "fromMemberId", "toMemberId", "content", "imgUrl", "createDate");
        v.addProperty("updateDate", i(c, "createDate"));
        v.addProperty("status", "1");
        v.addProperty("delFlag", "0");
        JsonObject article = articles.get(s(c, "articleId"));
        v.addProperty("articleMemberId", article == null ? "" : s(article, "memberId"));
        v.addProperty("title", article == null ? "" : s(article, "title"));
        JsonObject from = users.get(s(c, "fromMemberId"));
        JsonObject to = users.get(s(c, "toMemberId"));
        v.addProperty("nickname", from == null ? "" : s(from, "nick"));
        v.addProperty("avatar", from == null ? "" : s(from, "photo"));
        v.addProperty("authorNickname", from == null ? "" : s(from, "nick"));
        v.addProperty("authorAvatar", from == null ? "" : s(from, "photo"));
        v.addProperty("toMemberNickname", to == null ? "" : s(to, "nick"));
        v.addProperty("targetNickname", to == null ? "" : s(to, "nick"));
        Set<String> likes = commentLikes.getOrDefault(s(c, "id"), Set.of());
        v.addProperty("likeCount", likes.size());
        v.addProperty("like", likes.contains(viewerId));
        List<JsonObject> replies = repliesOf(s(c, "id"));
        v.addProperty("commentCount", replies.size());
        if (withTopReplies) {
            JsonArray top = new JsonArray();
            List<String> ids = new ArrayList<>();
            for (int n = 0; n < replies.size() && n < 2; n++) {
                top.add(commentJson(replies.get(n), viewer, false));
                ids.add(s(replies.get(n), "id"));
            }
            v.add("topReplies", top);
            v.addProperty("topReplyIds", String.join(",", ids));
        }
        return v;
    }

    /** Removes a comment with its replies. */
    void removeComment(String id) {
        for (JsonObject r : repliesOf(id)) comments.remove(s(r, "id"));
        comments.remove(id);
        commentLikes.remove(id);
    }

    // ---- misc ----

    JsonObject agreement(String type) {
        return agreements.has(type) ? agreements.getAsJsonObject(type) : null;
    }

    JsonArray goodsProducts(JsonArray ids) {
        JsonArray out = new JsonArray();
        for (JsonElement e : ids) {
            JsonObject g = goods.get(e.getAsString());
            if (g != null) out.add(product(g));
        }
        return out;
    }

    static JsonPrimitive str(String s) {
        return new JsonPrimitive(s);
    }

    Set<String> set(Map<String, Set<String>> map, String key) {
        return map.computeIfAbsent(key, k -> new LinkedHashSet<>());
    }
}

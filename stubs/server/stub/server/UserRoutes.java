// Stand-in server (test class path only): account and member endpoints — login (phone, WeChat, bind
// phone, set password), registration, SMS codes, password resets, my/myInfo, pay password (RSA),
// wallet and withdrawals, retail sales, tutors, home/basic data, agreement, messages,
// brand stories, Q&A, stores, share rewards, feedback and the upload token.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stub.server.Store.b;
import static stub.server.Store.copy;
import static stub.server.Store.d;
import static stub.server.Store.i;
import static stub.server.Store.money;
import static stub.server.Store.s;
import static stub.server.StubServer.envelope;
import static stub.server.StubServer.fail;
import static stub.server.StubServer.ok;
import static stub.server.StubServer.okMessage;

/**
 * Registers the account, wallet and member handlers, which read each parameter under several alias
 * names and change the Store's JSON objects in place. sendSmsCode keeps a six-digit code per
 * phone; register, resetPwd, bindPhone and resetPayPwd check it with wrongSmsCode and remove it
 * when they succeed. A WeChat login with an unknown openid fails with -15001 and returns the
 * openid. bindPhone then either links that openid to the existing account or parks it in
 * pendingBinds, and setPassword consumes the parked entry to create the account. payPwd/update
 * succeeds only within ten minutes of a getPublicKey call with type 5, and every attempt clears
 * that session. applywithdraw takes the amount off the balance at once and adds a type-2 record
 * with status 0, which getMyMoney counts as withdrawing.
 */
final class UserRoutes {

    private static final SecureRandom RANDOM = new SecureRandom();

    private UserRoutes() {
    }

    static void register(StubServer server) {
        Store st = server.store;

        // ---- login and accounts ----
        server.on("c/api/login/sendSmsCode", r -> {
            String phone = r.p("phone", "cellphone", "mobile");
            if (!phone.matches("1\\d{10}")) return fail(-1, "请输入正确的手机号");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            st.smsCodes.put(phone, code);
            // no SMS gateway here: the code is handed back so a test can type it
            return okMessage(code, "验证码已发送");
        });
        server.on("c/api/login/login", r -> {
            JsonObject u = st.userByPhone(r.p("phone", "cellphone", "account", "username"));
            String password = st.password(r.p("password", "pwd"));
            if (u == null) return fail(-1, "该手机号未注册");
            if (password.isEmpty() || !password.equals(s(u, "password"))) return fail(-1, "账号或密码错误");
            bindPush(u, r.p("msgClientId"));
            return okMessage(st.login(u), "登录成功");
        });
        server.on("c/api/cmembers/register", r -> {
            String phone = r.p("phone", "cellphone", "mobile");
            String password = st.password(r.p("password", "pwd"));
            if (!phone.matches("1\\d{10}")) return fail(-1, "请输入正确的手机号");
            if (st.userByPhone(phone) != null) return fail(-1, "该手机号已注册");
            if (st.wrongSmsCode(phone, r.p("code", "smsCode"))) return fail(-1, "验证码错误");
            if (password.length() < 6) return fail(-1, "密码至少6位");
            String invite = r.p("inviteCode");
            if (!invite.isEmpty() && st.userByInviteCode(invite) == null) return fail(-1, "邀请码不存在");
            JsonObject u = st.createUser(phone, password, invite, r.p("teacherId"));
            st.smsCodes.remove(phone);
            return okMessage(s(st.login(u), "token"), "注册成功");
        });
        // a saved login token (header `token` or parameter loginToken) signs in again without the password
        server.on("c/api/login/autoLogin", r -> {
            JsonObject u = st.userByToken(!r.p("loginToken").isEmpty() ? r.p("loginToken") : r.token);
            if (u == null) return fail(-10010, "登录已失效，请重新登录");
            return okMessage(st.login(u), "登录成功");
        });
        server.on("c/api/cmembers/resetPwd", r -> {
            String phone = r.p("phone", "cellphone", "mobile");
            JsonObject u = st.userByPhone(phone);
            String password = st.password(r.p("password", "pwd", "newPwd"));
            if (u == null) return fail(-1, "该手机号未注册");
            if (st.wrongSmsCode(phone, r.p("code", "smsCode"))) return fail(-1, "验证码错误");
            if (password.length() < 6) return fail(-1, "密码至少6位");
            u.addProperty("password", password);
            st.smsCodes.remove(phone);
            return okMessage("", "密码已重置");
        });
        server.on("c/api/cmembers/getUserByInviteCode", r -> {
            JsonObject u = st.userByInviteCode(r.p("inviteCode", "code"));
            return u == null ? fail(-1, "邀请码不存在") : ok(s(u, "nick"));
        });
        // WeChat: a code "wx-<openid>" stands for the openid WeChat would give for it
        server.on("c/api/weixin/open/login", r -> {
            String code = r.p("code");
            if (code.isEmpty()) return fail(-1, "授权失败");
            String openId = code.startsWith("wx-") ? code.substring(3) : code;
            JsonObject u = st.users.get(st.openIds.getOrDefault(openId, ""));
            if (u == null) return fail(-15001, "请先绑定手机号", openId);
            bindPush(u, r.p("msgClientId"));
            return okMessage(st.login(u), "登录成功");
        });
        server.on("c/api/weixin/open/login/bindPhone", r -> {
            String openId = r.p("openid", "openId");
            String phone = r.p("phone", "cellphone", "mobile");
            if (openId.isEmpty()) return fail(-1, "授权信息已失效");
            if (!phone.matches("1\\d{10}")) return fail(-1, "请输入正确的手机号");
            if (st.wrongSmsCode(phone, r.p("code", "smsCode"))) return fail(-1, "验证码错误");
            st.smsCodes.remove(phone);
            JsonObject u = st.userByPhone(phone);
            if (u != null) {
                st.openIds.put(openId, s(u, "ids"));
                u.getAsJsonArray("openIds").add(openId);
                JsonObject view = st.login(u);
                view.addProperty("newUser", false);
                return okMessage(view, "绑定成功");
            }
            st.pendingBinds.put(openId, phone);
            JsonObject data = new JsonObject();
            data.addProperty("openId", openId);
            data.addProperty("cellphone", phone);
            data.addProperty("newUser", true);
            return okMessage(data, "请设置登录密码");
        });
        server.on("c/api/weixin/open/login/setPassword", r -> {
            String openId = r.p("openid", "openId");
            String phone = st.pendingBinds.get(openId);
            String password = st.password(r.p("pwd", "password"));
            if (phone == null) return fail(-1, "请先绑定手机号");
            if (password.length() < 6) return fail(-1, "密码至少6位");
            String invite = r.p("inviteCode");
            if (!invite.isEmpty() && st.userByInviteCode(invite) == null) return fail(-1, "邀请码不存在");
            JsonObject u = st.createUser(phone, password, invite, "");
            st.openIds.put(openId, s(u, "ids"));
            u.getAsJsonArray("openIds").add(openId);
            st.pendingBinds.remove(openId);
            return okMessage(st.login(u), "注册成功");
        });
        server.on("c/api/advertis/loginPageAdv", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("advertisImg", String.join(",", Store.strings(st.settings.get("loginPics"))));
            return ok(data);
        });
        server.on("c/api/advertis/startPageImages", r -> {
            List<String> pics = Store.strings(st.settings.get("startPages"));
            JsonObject data = new JsonObject();
            data.addProperty("imgList", String.join(",", pics));
            data.addProperty("imglist", String.join(",", pics));
            data.addProperty("advertisImg", String.join(",", pics));
            data.add("images", st.settings.get("startPages").deepCopy());
            return ok(data);
        });
        server.on("c/api/qiniu/getToken", r -> ok("stub-upload-" + r.uid() + "-" + Long.toHexString(RANDOM.nextLong())));

        // ---- my page ----
        server.on("c/api/my/my", r -> {
            String uid = r.uid();
            JsonObject data = new JsonObject();
            int waitPay = 0, paid = 0, sent = 0, finished = 0, refund = 0;
            for (JsonObject o : st.orders.values()) {
                if (!s(o, "memberId").equals(uid) || b(o, "deleted")) continue;
                long status = i(o, "status");
                if (status == 0) waitPay++;
                else if (status == 10) paid++;
                else if (status == 20) sent++;
                else if (status == 30) finished++;
                else if (status >= 60) refund++;
            }
            int coupons = 0;
            for (JsonObject cu : st.userCoupons.values()) if (s(cu, "memberId").equals(uid) && st.couponValid(cu)) coupons++;
            int invited = 0;
            for (JsonObject u : st.users.values()) if (s(u, "inviterId").equals(uid)) invited++;
            data.addProperty("waitPayCount", waitPay);
            data.addProperty("paidCount", paid);
            data.addProperty("waitSendCount", paid);
            data.addProperty("sentCount", sent);
            data.addProperty("finishCount", finished);
            data.addProperty("refundCount", refund);
            data.addProperty("inviteCount", invited);
            data.addProperty("validCouponCount", coupons);
            data.add("advertisVo", st.settings.get("myAdvert").deepCopy());
            JsonArray questions = new JsonArray();
            for (JsonElement e : st.brandQuestions) questions.add(copy(e.getAsJsonObject(), "id", "brandTitle", "brandBrief", "brandContent"));
            data.add("brandQuestionVos", questions);
            return ok(data);
        });
        server.on("c/api/my/myInfo", r -> ok(st.userJson(r.requireUserOrInvalid())));

        // ---- pay password (RSA: the app encrypts with getPublicKey's key) ----
        // type 5 opens a pay-password session for the signed-in user: one update within 10 minutes
        server.on("platform/api/ptappsecret/getPublicKey", r -> {
            JsonObject u = r.user();
            if (u != null && "5".equals(r.p("type"))) u.addProperty("payPwdSession", System.currentTimeMillis());
            return ok(st.publicKey());
        });
        server.on("c/api/cmembers/payPwd/update", r -> {
            JsonObject u = r.requireUser();
            long session = u.has("payPwdSession") ? i(u, "payPwdSession") : 0;
            u.remove("payPwdSession");
            if (System.currentTimeMillis() - session > 10 * 60 * 1000L) return fail(-14001, "会话过期，请重新输入旧密码");
            String origin = st.password(r.p("originPwd"));
            String newPwd = st.password(r.p("newPwd"));
            if (!s(u, "payPwd").isEmpty() && !s(u, "payPwd").equals(origin)) return fail(-1, "原支付密码错误");
            if (!newPwd.matches("\\d{6}")) return fail(-1, "支付密码为6位数字");
            u.addProperty("payPwd", newPwd);
            return okMessage("", "支付密码已修改");
        });
        server.on("c/api/cmembers/resetPayPwd", r -> {
            String phone = r.p("phone", "cellphone");
            JsonObject u = r.user() != null ? r.user() : st.userByPhone(phone);
            if (u == null || !s(u, "cellphone").equals(phone)) return fail(-1, "手机号与账号不符");
            // a signed-in member without a pay password sets the first one without a code
            boolean first = r.user() != null && s(u, "payPwd").isEmpty();
            if (!first && st.wrongSmsCode(phone, r.p("code", "smsCode"))) return fail(-1, "验证码错误");
            String newPwd = st.password(r.p("newPwd", "payPwd", "pwd"));
            if (!newPwd.matches("\\d{6}")) return fail(-1, "支付密码为6位数字");
            u.addProperty("payPwd", newPwd);
            st.smsCodes.remove(phone);
            return okMessage("", "支付密码已重置");
        });

        // ---- wallet ----
        server.on("c/api/wallet/preCheck", r -> ok(withBean(st, r.requireUser())));
        server.on("c/api/wallet/getMyMoney", r -> {
            JsonObject u = r.requireUser();
            double withdrawing = 0;
            for (JsonObject w : st.walletRecords) {
                if (s(w, "memberId").equals(s(u, "ids")) && i(w, "type") == 2 && i(w, "status") == 0) withdrawing -= d(w, "amount");
            }
            long income = 0;
            for (JsonObject x : st.retail) if (s(x, "memberId").equals(s(u, "ids")) && b(x, "settled")) income += i(x, "amount");
            JsonObject m = new JsonObject();
            m.addProperty("balance", s(u, "balance"));
            m.addProperty("withdrawing", money(withdrawing));
            m.addProperty("totalIncome", money(income / 100.0));
            m.addProperty("canWithdraw", s(u, "balance"));
            m.addProperty("hasPayPwd", !s(u, "payPwd").isEmpty());
            return ok(m);
        });
        server.on("c/api/wallet/applywithdraw", r -> {
            JsonObject u = r.requireUser();
            if (s(u, "payPwd").isEmpty()) return fail(-1, "请先设置支付密码");
            if (!st.password(r.p("payPwd", "pwd")).equals(s(u, "payPwd"))) return fail(-1, "支付密码错误");
            double amount;
            try {
                amount = Double.parseDouble(r.p("money", "amount"));
            } catch (NumberFormatException e) {
                return fail(-1, "请输入提现金额");
            }
            int method = r.pi("method", 2);
            if (amount <= 0) return fail(-1, "请输入提现金额");
            if (Store.cents(amount) > Store.cents(d(u, "balance"))) return fail(-1, "余额不足");
            String account;
            if (method == 2) {
                if (!u.has("alipay")) return fail(-1, "请先绑定支付宝");
                if (amount > d(st.settings, "alipayMaxAmount")) return fail(-1, "单笔最多提现" + s(st.settings, "alipayMaxAmount") + "元");
                account = s(u.getAsJsonObject("alipay"), "nickName");
            } else {
                JsonObject bank = null;
                for (JsonObject bk : st.banks) if (s(bk, "id").equals(r.p("bankId")) && s(bk, "memberId").equals(s(u, "ids"))) bank = bk;
                if (bank == null) return fail(-1, "请选择银行卡");
                account = s(bank, "bankName");
            }
            u.addProperty("balance", money(d(u, "balance") - amount));
            JsonObject w = new JsonObject();
            w.addProperty("id", "w" + st.nextId());
            w.addProperty("memberId", s(u, "ids"));
            w.addProperty("type", 2);
            w.addProperty("method", method);
            w.addProperty("title", method == 2 ? "提现到支付宝" : "提现到银行卡");
            w.addProperty("account", account);
            w.addProperty("amount", money(-amount));
            w.addProperty("status", 0);
            w.addProperty("statusText", "处理中");
            w.addProperty("createDate", System.currentTimeMillis());
            st.walletRecords.add(w);
            return okMessage("提现申请已提交", "提现申请已提交");
        });
        server.on("c/api/wallet/getInfoStr", r -> {
            JsonObject u = r.requireUser();
            return ok("apiname=com.alipay.account.auth&app_id=2021000000000000&app_name=mc&auth_type=AUTHACCOUNT"
                    + "&biz_type=openservice&method=alipay.open.auth.sdk.code.get&pid=2088000000000000&product_id=APP_FAST_LOGIN"
                    + "&scope=kuaijie&target_id=" + s(u, "ids") + Long.toHexString(RANDOM.nextLong()) + "&sign_type=RSA2");
        });
        server.on("c/api/wallet/bindAlipay", r -> {
            JsonObject u = r.requireUser();
            String alipayUserId = r.p("alipayUserId", "user_id");
            if (alipayUserId.isEmpty() || r.p("authCode", "auth_code").isEmpty()) return fail(-1, "支付宝授权失败");
            JsonObject ali = new JsonObject();
            ali.addProperty("userId", alipayUserId);
            ali.addProperty("nickName", "支付宝用户" + alipayUserId.substring(Math.max(0, alipayUserId.length() - 4)));
            ali.addProperty("avatar", st.base + "/img/alipay" + alipayUserId + ".png");
            u.add("alipay", ali);
            return okMessage(copy(ali, "nickName", "avatar"), "绑定成功");
        });
        server.on("c/api/wallet/withdrawRecord", r -> walletRecords(st, r, true));
        server.on("c/api/wallet/detail", r -> walletRecords(st, r, false));

        // ---- retail sales (amounts in cents) ----
        server.on("c/api/sale/lookSaleInfo", r -> {
            String uid = r.uid();
            int type = r.pi("type", 0);
            boolean backMoney = type == 3 || "true".equals(r.p("backMoney"));
            long got = 0, notGot = 0;
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject x : st.retail) {
                if (!s(x, "memberId").equals(uid)) continue;
                if (b(x, "settled")) got += i(x, "amount");
                else notGot += i(x, "amount");
                boolean match = backMoney ? b(x, "backMoney") : !b(x, "backMoney") && b(x, "settled") == (type == 1);
                if (match) {
                    JsonObject v = copy(x, "id", "orderNo", "productName", "productPic", "buyerNickname", "amount", "createDate");
                    v.addProperty("goodsName", s(x, "productName"));
                    v.addProperty("nickname", s(x, "buyerNickname"));
                    v.addProperty("money", money(i(x, "amount") / 100.0));
                    v.addProperty("status", b(x, "settled") ? 1 : 0);
                    list.add(v);
                }
            }
            JsonObject data = new JsonObject();
            data.add("sales", Store.page(list, r.pi("pageNum", 1), 10));
            data.addProperty("getTotal", String.valueOf(got));
            data.addProperty("noGetTotal", String.valueOf(notGot));
            return ok(data);
        });

        // ---- tutors (registration) ----
        server.on("c/api/members/teacher/list", r -> {
            List<JsonElement> tutors = new ArrayList<>();
            for (JsonObject u : st.users.values()) {
                if (!u.has("tutor")) continue;
                JsonObject t = u.getAsJsonObject("tutor");
                JsonObject v = new JsonObject();
                v.addProperty("id", s(u, "ids"));
                v.addProperty("inviteCode", s(u, "invitecode"));
                v.addProperty("headImg", s(u, "photo"));
                v.addProperty("nickname", s(u, "nick"));
                v.addProperty("gender", s(t, "gender"));
                v.addProperty("tags", s(t, "tags"));
                tutors.add(v);
            }
            int pages = Math.max(1, (tutors.size() + 2) / 3);
            int pageNum = (r.pi("pageNum", 1) - 1) % pages + 1;
            JsonObject data = new JsonObject();
            data.addProperty("isSort", tutors.size() > 3 ? "true" : "false");
            data.addProperty("total", tutors.size());
            data.add("list", Store.page(tutors, pageNum, 3));
            return ok(data);
        });
        server.on("c/api/members/teacher/info", r -> {
            JsonObject u = st.users.get(r.p("teacherId", "id"));
            if (u == null || !u.has("tutor")) return fail(-1, "导师不存在");
            JsonObject v = u.getAsJsonObject("tutor").deepCopy();
            v.addProperty("id", s(u, "ids"));
            v.addProperty("inviteCode", s(u, "invitecode"));
            v.addProperty("headImg", s(u, "photo"));
            v.addProperty("nickname", s(u, "nick"));
            return ok(v);
        });

        // ---- home, basic data, agreement, version ----
        server.on("c/api/brandStory/sy", r -> ok(homeData(st, r.user())));
        server.on("c/api/layout/template/getList", r -> ok(st.home.get("modules")));
        server.on("c/api/live/rooms", r -> ok(st.liveRooms));
        server.on("c/api/basic/getBasic", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("version", i(st.settings, "basicVersion"));
            data.addProperty("cityVersion", i(st.settings, "basicVersion"));
            data.add("cities", st.cities);
            data.add("exclusiveGroups", st.settings.get("exclusiveGroups"));
            data.add("expressList", st.expressCompanies);
            data.add("h5Urls", st.home.get("h5Urls"));
            for (Map.Entry<String, JsonElement> e : st.home.getAsJsonObject("h5Urls").entrySet()) data.add(e.getKey(), e.getValue());
            return ok(data);
        });
        server.on("c/api/basic/agreement", r -> {
            String type = r.p("type").isEmpty() ? "1" : r.p("type");
            JsonObject a = st.agreement(type);
            if (a == null) return fail(-1, "协议不存在");
            JsonObject data = a.deepCopy();
            data.addProperty("type", type);
            data.addProperty("url", st.base + "/h5/agreement/" + type);
            return ok(data);
        });
        server.on("c/api/basic/checkVersion", r -> {
            JsonObject v = new JsonObject();
            v.addProperty("versionCode", i(st.settings, "versionCode"));
            v.addProperty("versionName", s(st.settings, "versionName"));
            v.addProperty("url", st.base + "/h5/download");
            double client = 0;
            try {
                client = Double.parseDouble(r.p("version", "versionName", "versionCode"));
            } catch (NumberFormatException ignored) {
                // no client version sent
            }
            boolean update = client > 0 && client < d(st.settings, "versionName");
            v.addProperty("content", update ? "发现新版本" + s(st.settings, "versionName") : "当前已是最新版本");
            v.addProperty("update", update);
            v.addProperty("force", false);
            return ok(v);
        });

        // ---- messages, brand stories, Q&A ----
        server.on("c/api/members/msg/list", r -> {
            String uid = r.uid();
            List<JsonElement> list = new ArrayList<>();
            List<JsonObject> all = new ArrayList<>(st.messages);
            all.sort(Comparator.comparingLong(m -> -i(m, "createDate")));
            for (JsonObject m : all) {
                if (!s(m, "memberId").isEmpty() && !s(m, "memberId").equals(uid)) continue;
                JsonObject v = copy(m, "id", "memberId", "title", "overview", "createDate", "coverImg", "videoUrl", "tag", "type");
                v.addProperty("sendType", s(m, "memberId").isEmpty() ? 1 : 2);
                list.add(v);
            }
            return ok(Store.page(list, r.pi("pageNum", 1), r.pi("pageSize", 10)));
        });
        server.on("c/api/brandStory/getBrandStoryList", r -> ok(Store.page(brandStories(st), r.pi("pageNum", 1), r.pi("pageSize", 10))));
        server.on("c/api/brandQuestion/getBrandQuestion", r -> {
            List<JsonElement> list = new ArrayList<>();
            for (JsonElement e : st.brandQuestions) list.add(e);
            return ok(pageResult(list, r.pi("pageNum", 1), r.pi("pageSize", 10)));
        });

        server.on("c/api/brandQuestion/getBrandQuestionDetail", r -> {
            for (JsonElement e : st.brandQuestions) if (s(e.getAsJsonObject(), "id").equals(r.p("id"))) return ok(e);
            return fail(-1, "问题不存在");
        });

        // ---- stores ----
        server.on("c/api/cmembers/store/getList", r -> {
            String uid = r.uid();
            JsonArray out = new JsonArray();
            for (JsonObject x : st.stores) if (s(x, "memberId").equals(uid)) out.add(copy(x, "storeNo", "storeName", "storePhone", "storeAvatar"));
            return ok(out);
        });
        server.on("c/api/cmembers/store/getForwardUrl", r -> {
            String uid = r.uid();
            for (JsonObject x : st.stores) if (s(x, "memberId").equals(uid)) return ok("pages/store/index?storeNo=" + s(x, "storeNo"));
            return ok("pages/store/apply?userId=" + uid);
        });

        // ---- sharing ----
        server.on("c/api/cmembers/share/img", r -> ok(st.base + "/img/poster_invite" + s(r.requireUserOrInvalid(), "ids") + ".png"));
        server.on("c/api/share/shareComplete", r -> {
            JsonObject u = r.requireUser();
            u.addProperty("shareCount", i(u, "shareCount") + 1);
            u.addProperty("growthValue", String.valueOf(i(u, "growthValue") + 1));
            return ok(envelope(1, "success", "分享成功，成长值+1", "success", s(u, "growthValue")));
        });

        server.on("c/api/feedback/add", r -> {
            JsonObject u = r.requireUser();
            if (r.p("content").isEmpty()) return fail(-1, "请输入反馈内容");
            JsonObject f = new JsonObject();
            f.addProperty("id", st.nextId());
            f.addProperty("memberId", s(u, "ids"));
            f.addProperty("title", r.p("title"));
            f.addProperty("content", r.p("content"));
            f.addProperty("createDate", System.currentTimeMillis());
            st.feedbacks.add(f);
            return okMessage(s(f, "id"), "感谢你的反馈");
        });
    }

    private static void bindPush(JsonObject u, String clientId) {
        if (!clientId.isEmpty()) u.addProperty("msgClientId", clientId);
    }

    static JsonObject withBean(Store st, JsonObject u) {
        JsonObject w = new JsonObject();
        boolean bound = u.has("alipay");
        double balance = d(u, "balance");
        w.addProperty("alipayBind", bound);
        w.addProperty("alipayNickName", bound ? s(u.getAsJsonObject("alipay"), "nickName") : "");
        w.addProperty("alipayAvatar", bound ? s(u.getAsJsonObject("alipay"), "avatar") : "");
        w.addProperty("alipayAvailable", balance > 0);
        w.addProperty("alipayMaxAmount", money(Math.min(balance, d(st.settings, "alipayMaxAmount"))));
        w.addProperty("alipayTip", "单笔最多提现" + s(st.settings, "alipayMaxAmount") + "元");
        w.addProperty("alipayErrTip", balance > 0 ? "" : "余额不足");
        boolean hasBank = false;
        for (JsonObject bk : st.banks) if (s(bk, "memberId").equals(s(u, "ids"))) hasBank = true;
        w.addProperty("bankAvailable", hasBank && balance > 0);
        w.addProperty("bankTip", "1-3个工作日到账");
        w.addProperty("bankErrTip", hasBank ? "" : "请先添加银行卡");
        return w;
    }

    private static JsonObject walletRecords(Store st, Req r, boolean withdrawalsOnly) {
        String uid = r.uid();
        List<JsonElement> list = new ArrayList<>();
        List<JsonObject> all = new ArrayList<>(st.walletRecords);
        all.sort(Comparator.comparingLong(w -> -i(w, "createDate")));
        for (JsonObject w : all) {
            if (s(w, "memberId").equals(uid) && (!withdrawalsOnly || i(w, "type") == 2)) list.add(w);
        }
        return ok(Store.page(list, r.pi("pageNum", 1), 10));
    }

    static JsonObject pageResult(List<JsonElement> all, int pageNum, int pageSize) {
        JsonObject p = new JsonObject();
        p.add("list", Store.page(all, pageNum, pageSize));
        p.addProperty("total", all.size());
        p.addProperty("pageNum", pageNum);
        p.addProperty("pageSize", pageSize);
        p.addProperty("pages", (all.size() + pageSize - 1) / pageSize);
        return p;
    }

    private static List<JsonElement> brandStories(Store st) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : st.brandStories) list.add(e);
        return list;
    }

    static JsonObject homeData(Store st, JsonObject viewer) {
        JsonObject h = new JsonObject();
        h.add("banners", st.home.get("banners"));
        h.add("navigations", st.home.get("navigations"));
        h.add("modules", st.home.get("modules"));
        h.add("advert", st.home.get("advert"));
        h.add("homeDialog", st.home.get("advert"));
        h.add("seckillBean", st.home.get("seckillBean"));
        h.add("appBackground", st.home.get("appBackground"));
        h.add("h5Urls", st.home.get("h5Urls"));
        h.add("selectForYou", st.goodsProducts(st.home.getAsJsonArray("selectForYou")));
        h.add("recommendGoods", st.goodsProducts(st.home.getAsJsonArray("recommend")));
        h.add("liveRooms", st.liveRooms);
        JsonArray activities = new JsonArray();
        for (JsonObject a : st.seckillActivities.values()) activities.add(st.seckillActivityJson(a, viewer));
        h.add("secondKillActivities", activities);
        h.add("brandStories", st.brandStories);
        return h;
    }
}

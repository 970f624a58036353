// Stand-in server (test class path only): shop endpoints — categories, goods, skus, favourites, cart,
// checkout, coupons, orders, logistics (also the express_url2 `express/...` lookups), buy again,
// addresses, search, seckill and the payment calls (a billing stand-in: every order stays unpaid).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stub.server.Store.b;
import static stub.server.Store.copy;
import static stub.server.Store.d;
import static stub.server.Store.i;
import static stub.server.Store.money;
import static stub.server.Store.s;
import static stub.server.Store.strings;
import static stub.server.StubServer.fail;
import static stub.server.StubServer.ok;
import static stub.server.StubServer.okMessage;

final class ShopRoutes {

    private ShopRoutes() {
    }

    static void register(StubServer server) {
        Store st = server.store;

        server.on("product/category/list", r -> ok(st.categories));

        // goods of a category ("0" = all), 10 a page; -2 when the page is empty
        server.onPrefix("shop/api/scGoods/goods/sku/", r -> {
            JsonObject g = st.goods.get(r.tail);
            return g == null ? fail(-1, "商品不存在") : ok(st.goodsDetail(g, r.user()));
        });
        server.onPrefix("shop/api/scGoods/goods/", r -> {
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject g : st.goods.values()) {
                if (i(g, "upperStatus") == 1 && ("0".equals(r.tail) || s(g, "categoryId").equals(r.tail))) list.add(st.product(g));
            }
            JsonArray page = Store.page(list, r.pi("pageNum", 1), r.pi("pageSize", 10));
            return page.size() == 0 ? fail(-2, "暂无数据") : ok(page);
        });
        server.on("shop/api/scGoods/getGoodsDetail", r -> {
            JsonObject g = st.goods.get(r.p("ids", "id", "goodsId"));
            return g == null ? fail(-1, "商品不存在") : ok(st.goodsDetail(g, r.user()));
        });
        server.on("shop/api/scGoods/share/img", r -> {
            r.requireUserOrInvalid();
            JsonObject g = st.goods.get(r.p("id", "ids"));
            return g == null ? fail(-1, "商品不存在") : ok(st.base + "/img/poster_goods" + s(g, "ids") + ".png");
        });

        // ---- favourite goods ----
        server.on("c/api/member/favorites/favorite", r -> {
            String uid = r.uid();
            String id = r.p("favoriteId", "favoriteIds", "id");
            if (!st.goods.containsKey(id)) return fail(-1, "商品不存在");
            st.goodsFavorites.computeIfAbsent(uid, k -> new LinkedHashMap<>()).put(id, System.currentTimeMillis());
            return okMessage(null, "收藏成功");
        });
        server.on("c/api/member/favorites/unfavorite", r -> {
            Map<String, Long> favorites = st.goodsFavorites.computeIfAbsent(r.uid(), k -> new LinkedHashMap<>());
            int removed = 0;
            for (String id : strings(Store.str(r.p("favoriteIds", "favoriteId", "ids")))) {
                if (favorites.remove(id) != null) removed++;
            }
            return removed == 0 ? fail(-1, "未收藏该商品") : okMessage(null, "已取消收藏");
        });
        server.on("c/api/member/favorites/batchFavorite", r -> {
            String uid = r.uid();
            JsonObject body = r.jsonObject();
            List<String> ids = body.has("favoriteId") ? strings(body.get("favoriteId")) : strings(Store.str(r.p("favoriteId")));
            if (ids.isEmpty()) return fail(-1, "请选择商品");
            Map<String, Long> favorites = st.goodsFavorites.computeIfAbsent(uid, k -> new LinkedHashMap<>());
            for (String id : ids) if (st.goods.containsKey(id)) favorites.put(id, System.currentTimeMillis());
            return okMessage(null, "收藏成功");
        });
        server.on("c/api/member/favorites/list", r -> {
            Map<String, Long> favorites = st.goodsFavorites.getOrDefault(r.uid(), Map.of());
            List<Map.Entry<String, Long>> entries = new ArrayList<>(favorites.entrySet());
            entries.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
            List<JsonElement> list = new ArrayList<>();
            for (Map.Entry<String, Long> e : entries) {
                JsonObject g = st.goods.get(e.getKey());
                JsonObject sku = st.cheapestSku(g);
                JsonObject c = new JsonObject();
                c.addProperty("id", s(g, "ids"));
                c.addProperty("productId", s(g, "ids"));
                c.addProperty("name", s(g, "goodsname"));
                c.addProperty("productName", s(g, "goodsname"));
                c.addProperty("converUrl", s(g, "supercoverpath"));
                c.addProperty("description", s(g, "goodsdesc"));
                c.addProperty("categoryId", s(g, "categoryId"));
                c.addProperty("hot", s(g, "hot"));
                c.addProperty("starStatus", i(g, "starStatus"));
                c.addProperty("newStatus", i(g, "newStatus"));
                c.addProperty("upperStatus", i(g, "upperStatus"));
                c.addProperty("discount", i(g, "discount"));
                c.addProperty("enjoyMemberDiscount", i(g, "enjoyMemberDiscount"));
                c.addProperty("favorite", true);
                c.addProperty("favoriteDate", e.getValue());
                c.addProperty("uniformPriceText", money(d(sku, "uniformprice")));
                JsonObject first = new JsonObject();
                first.addProperty("id", s(sku, "skuId"));
                first.addProperty("productId", s(g, "ids"));
                first.addProperty("productExtendName", Store.skuName(sku));
                first.addProperty("tradePrice", (double) Store.cents(d(sku, "uniformprice")));
                first.addProperty("marketPrice", (double) Store.cents(d(sku, "marketprice")));
                first.addProperty("skuSales", i(sku, "sales"));
                c.add("firstSku", first);
                list.add(c);
            }
            JsonArray page = Store.page(list, r.pi("pageNum", 1), r.pi("pageSize", 10));
            return page.size() == 0 ? fail(-2, "暂无收藏") : ok(page);
        });

        // ---- cart ----
        server.on("c/api/shop/cart/addCart", r -> {
            List<JsonObject> cart = st.carts.computeIfAbsent(r.uid(), k -> new ArrayList<>());
            JsonArray goodsList = r.jsonObject().has("goodsList") ? r.jsonObject().getAsJsonArray("goodsList") : new JsonArray();
            if (goodsList.size() == 0) return fail(-1, "请选择商品");
            JsonArray added = new JsonArray();
            for (JsonElement e : goodsList) {
                JsonObject in = e.getAsJsonObject();
                JsonObject g = st.goods.get(s(in, "productId"));
                JsonObject sku = g == null ? null : st.skuOf(g, s(in, "skuId"));
                if (sku == null) return fail(-1, "商品不存在");
                if (i(g, "upperStatus") == 0) return fail(-1, s(g, "goodsname") + "已下架");
                JsonObject line = null;
                for (JsonObject l : cart) if (s(l, "skuId").equals(s(sku, "skuId"))) line = l;
                long num = (line == null ? 0 : i(line, "buyNum")) + Math.max(1, i(in, "buyNum"));
                if (num > i(sku, "stocknum")) return fail(-1, s(g, "goodsname") + "库存不足");
                if (line == null) {
                    line = new JsonObject();
                    line.addProperty("cartId", "cart" + st.nextId());
                    line.addProperty("productId", s(g, "ids"));
                    line.addProperty("skuId", s(sku, "skuId"));
                    cart.add(line);
                }
                line.addProperty("buyNum", num);
                JsonObject out = copy(line, "productId", "skuId", "buyNum");
                out.addProperty("id", s(line, "cartId"));
                added.add(out);
            }
            return okMessage(added, "加入购物车成功");
        });
        server.on("c/api/shop/cart/getList", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject l : st.carts.getOrDefault(r.uid(), List.of())) out.add(cartLine(st, l));
            return ok(out);
        });
        server.on("c/api/shop/cart/deleteCartGood", r -> {
            List<JsonObject> cart = st.carts.computeIfAbsent(r.uid(), k -> new ArrayList<>());
            List<String> ids = new ArrayList<>();
            if (r.json != null && r.json.isJsonArray()) {
                ids = strings(r.json);
            } else {
                for (Map.Entry<String, JsonElement> e : r.jsonObject().entrySet()) ids.addAll(strings(e.getValue()));
                ids.addAll(strings(Store.str(r.p("cartIds", "cartId", "ids"))));
            }
            int before = cart.size();
            final List<String> remove = ids;
            cart.removeIf(l -> remove.contains(s(l, "cartId")));
            return before == cart.size() ? fail(-1, "购物车中没有这些商品") : okMessage(null, "删除成功");
        });
        server.on("c/api/shop/cart/clearShopCart", r -> {
            st.carts.put(r.uid(), new ArrayList<>());
            return ok(null);
        });
        server.on("c/api/shop/cart/syncCart", r -> {
            List<JsonObject> cart = st.carts.computeIfAbsent(r.uid(), k -> new ArrayList<>());
            JsonArray goodsList = r.jsonObject().has("goodsList") ? r.jsonObject().getAsJsonArray("goodsList") : new JsonArray();
            for (JsonElement e : goodsList) {
                JsonObject in = e.getAsJsonObject();
                JsonObject sku = st.skus.get(s(in, "skuId"));
                if (sku == null) continue;
                long num = Math.max(1, i(in, "buyNum"));
                if (num > i(sku, "stocknum")) {
                    return fail(-1, s(st.goods.get(st.skuGoods.get(s(sku, "skuId"))), "goodsname") + "库存不足");
                }
                JsonObject line = null;
                for (JsonObject l : cart) if (s(l, "skuId").equals(s(in, "skuId"))) line = l;
                if (line == null) {
                    line = new JsonObject();
                    line.addProperty("cartId", "cart" + st.nextId());
                    line.addProperty("productId", st.skuGoods.get(s(sku, "skuId")));
                    line.addProperty("skuId", s(sku, "skuId"));
                    cart.add(line);
                }
                line.addProperty("buyNum", num);
            }
            return ok(null);
        });

        // ---- checkout ----
        server.on("shop/api/scOrder/preCheckOrder", r -> {
            Store.Checkout c = st.checkout(r.jsonObject(), r.requireUser());
            return c.error != null ? fail(-1, c.error, c.error) : ok("true");
        });
        server.on("shop/api/scOrder/getCheckoutInfo", r -> {
            Store.Checkout c = st.checkout(r.jsonObject(), r.requireUser());
            return c.error != null ? fail(-1, c.error) : ok(c.price);
        });
        server.on("c/api/order/getCouponList", r -> {
            JsonObject user = r.requireUser();
            JsonObject body = r.jsonObject().deepCopy();
            body.remove("couponUserIds");
            Store.Checkout c = st.checkout(body, user);
            double afterDiscount = c.productTotal - c.memberDiscount - c.seckillDiscount;
            JsonArray usable = new JsonArray(), unusable = new JsonArray(), express = new JsonArray(), expressUnusable = new JsonArray();
            for (JsonObject cu : st.userCoupons.values()) {
                if (!s(cu, "memberId").equals(s(user, "ids")) || !st.couponValid(cu)) continue;
                JsonObject t = st.couponTemplates.get(s(cu, "couponId"));
                if (i(t, "type") == 2) {
                    boolean use = c.express > 0;
                    (use ? express : expressUnusable).add(st.couponBean(cu, use));
                } else {
                    boolean use = c.error == null && Store.cents(afterDiscount) >= i(t, "minAmount");
                    (use ? usable : unusable).add(st.couponBean(cu, use));
                }
            }
            JsonObject data = new JsonObject();
            data.add("couponList", usable);
            data.add("unavailableCouponList", unusable);
            data.add("expressCouponList", express);
            data.add("unavailableExpressCouponList", expressUnusable);
            return ok(data);
        });
        server.on("shop/api/scOrder/createOrder", r -> {
            JsonObject user = r.requireUser();
            JsonObject body = r.jsonObject();
            Store.Checkout c = st.checkout(body, user);
            if (c.error != null) return fail(-1, c.error);
            if (st.address(body, user) == null) return fail(-1, "请选择收货地址");
            long now = System.currentTimeMillis();
            String id = st.nextId();
            JsonObject order = st.buildOrder(c, body, user, id, "DMS" + Store.date(now, "yyyyMMddHHmmss") + id, now);
            for (JsonObject l : c.lines) {
                JsonObject sku = st.skus.get(s(l, "skuId"));
                sku.addProperty("stocknum", i(sku, "stocknum") - i(l, "num"));
                sku.addProperty("sales", i(sku, "sales") + i(l, "num"));
                JsonObject kill = st.seckillGoods.get(s(l, "secondKillGoodsId"));
                if (kill != null) kill.addProperty("robbedCount", i(kill, "robbedCount") + i(l, "num"));
            }
            for (String cu : c.usedCoupons) st.userCoupons.get(cu).addProperty("state", 2);
            List<String> ordered = new ArrayList<>();
            for (JsonObject l : c.lines) ordered.add(s(l, "skuId"));
            st.carts.getOrDefault(s(user, "ids"), new ArrayList<>()).removeIf(l -> ordered.contains(s(l, "skuId")));
            if ("true".equals(s(body, "whetherSaveAddress")) && body.has("address") && body.get("address").isJsonObject()) {
                JsonObject a = body.getAsJsonObject("address");
                JsonObject saved = new JsonObject();
                saved.addProperty("id", "a" + st.nextId());
                saved.addProperty("memberId", s(user, "ids"));
                saved.addProperty("name", s(a, "shipTo"));
                saved.addProperty("phone", s(a, "phone"));
                saved.addProperty("address", s(a, "address"));
                saved.addProperty("regionid", s(a, "regionId"));
                saved.addProperty("areaId", s(a, "regionId"));
                saved.addProperty("province", s(body, "province"));
                saved.addProperty("city", s(body, "city"));
                saved.addProperty("area", s(body, "area"));
                saved.addProperty("isDefault", false);
                st.addresses.put(s(saved, "id"), saved);
            }
            st.orders.put(id, order);
            JsonObject data = new JsonObject();
            data.addProperty("id", id);
            data.addProperty("orderId", id);
            data.addProperty("orderNo", s(order, "orderNo"));
            data.addProperty("orderNum", s(order, "orderNo"));
            data.addProperty("createTime", now);
            data.addProperty("orderCreateDate", now);
            data.addProperty("actualPrice", s(order, "actualPrice"));
            data.addProperty("orderTotalPrice", s(order, "actualPrice"));
            data.addProperty("status", 0);
            return okMessage(data, "下单成功");
        });

        // ---- orders ----
        server.on("c/api/my/myOrder", r -> {
            String uid = r.uid();
            String status = r.p("orderStatus", "status");
            List<JsonElement> list = new ArrayList<>();
            List<JsonObject> all = new ArrayList<>(st.orders.values());
            all.sort(Comparator.comparingLong(o -> -i(o, "createTime")));
            for (JsonObject o : all) {
                if (!s(o, "memberId").equals(uid) || b(o, "deleted")) continue;
                long st0 = i(o, "status");
                boolean match = status.isEmpty() || "-1".equals(status) || String.valueOf(st0).equals(status)
                        || ("60".equals(status) && (st0 == 60 || st0 == 70 || st0 == 80));
                if (match) list.add(st.orderJson(o));
            }
            return ok(Store.page(list, r.pi("pageNum", 1), r.pi("pageSize", 10)));
        });
        server.on("c/api/my/getOrderById", r -> {
            JsonObject o = ownOrder(st, r);
            return o == null ? fail(-1, "订单不存在") : ok(st.orderJson(o));
        });
        server.on("c/api/my/cancelOrder", r -> {
            JsonObject o = ownOrder(st, r);
            if (o == null) return fail(-1, "订单不存在");
            if (i(o, "status") != 0) return fail(-1, "该订单不能取消");
            o.addProperty("status", -10);
            st.release(o);
            return okMessage("", "订单已取消");
        });
        server.on("c/api/my/deleteOrder", r -> {
            JsonObject o = ownOrder(st, r);
            if (o == null) return fail(-1, "订单不存在");
            long status = i(o, "status");
            if (status != -10 && status != 30 && status < 60) return fail(-1, "该订单不能删除");
            o.addProperty("deleted", true);
            return okMessage("", "订单已删除");
        });
        server.on("c/api/my/orderfinish", r -> {
            JsonObject o = ownOrder(st, r);
            if (o == null) return fail(-1, "订单不存在");
            if (i(o, "status") != 20) return fail(-1, "该订单不能确认收货");
            o.addProperty("status", 30);
            o.addProperty("receiveDate", System.currentTimeMillis());
            return okMessage("", "已确认收货");
        });
        server.on("c/api/my/refundOrder", r -> {
            JsonObject o = ownOrder(st, r);
            if (o == null) return fail(-1, "订单不存在");
            long status = i(o, "status");
            if (status != 10 && status != 20 && status != 30) return fail(-1, "该订单不能退货");
            o.addProperty("status", 60);
            o.addProperty("refundReason", r.p("reason", "refundReason", "content"));
            return okMessage("", "退货申请已提交");
        });
        server.on("c/api/my/seeLogistics", r -> {
            String uid = r.uid();
            JsonObject order = null;
            for (JsonObject o : st.orders.values()) if (s(o, "orderNo").equals(r.p("orderNo")) && s(o, "memberId").equals(uid)) order = o;
            if (order == null) return fail(-1, "订单不存在");
            boolean latest = "1".equals(r.p("onlyLatest"));
            JsonArray out = new JsonArray();
            for (JsonElement e : order.getAsJsonArray("logistics")) {
                JsonObject l = e.getAsJsonObject();
                JsonObject v = copy(l, "logisticName", "logisticsNum", "courierCode");
                JsonArray tracks = new JsonArray();
                JsonArray all = l.getAsJsonArray("routeTracks");
                // oldest first (the app shows them reversed); onlyLatest keeps the newest alone
                for (int n = latest ? Math.max(0, all.size() - 1) : 0; n < all.size(); n++) {
                    tracks.add(copy(all.get(n).getAsJsonObject(), "remark", "address", "time"));
                }
                v.add("routeTracks", tracks);
                out.add(v);
            }
            return ok(out);
        });
        server.on("shop/api/scOrder/getCreateOrderInfo", r -> {
            JsonObject o = ownOrder(st, r);
            if (o == null) return fail(-1, "订单不存在");
            JsonArray goodslist = new JsonArray(), nether = new JsonArray();
            for (JsonElement e : o.getAsJsonArray("lines")) {
                JsonObject l = e.getAsJsonObject();
                JsonObject g = st.goods.get(s(l, "goodsId"));
                JsonObject sku = st.skus.get(s(l, "skuId"));
                JsonObject bean = new JsonObject();
                bean.addProperty("goodsId", s(l, "goodsId"));
                bean.addProperty("goodsName", s(g, "goodsname"));
                bean.addProperty("goodPic", s(g, "supercoverpath"));
                bean.addProperty("skuId", s(l, "skuId"));
                bean.addProperty("skuName", sku == null ? "" : Store.skuName(sku));
                bean.addProperty("num", i(l, "num"));
                bean.addProperty("secondKillGoodsId", "");
                boolean available = g != null && sku != null && i(g, "upperStatus") == 1 && i(sku, "stocknum") >= i(l, "num");
                (available ? goodslist : nether).add(bean);
            }
            JsonObject data = new JsonObject();
            data.add("goodslist", goodslist);
            data.add("netherGoodsList", nether);
            return ok(data);
        });

        // express_url2 (a third-party express lookup in the app; answered from the same orders)
        server.on("express/query", r -> {
            String postid = r.p("postid");
            for (JsonObject o : st.orders.values()) {
                for (JsonElement e : o.getAsJsonArray("logistics")) {
                    JsonObject l = e.getAsJsonObject();
                    if (!s(l, "logisticsNum").equals(postid)) continue;
                    JsonObject info = new JsonObject();
                    info.addProperty("message", "ok");
                    info.addProperty("nu", postid);
                    info.addProperty("com", s(l, "courierCode"));
                    info.addProperty("status", "200");
                    info.addProperty("state", i(o, "status") == 30 ? "3" : "0");
                    info.addProperty("ischeck", i(o, "status") == 30 ? "1" : "0");
                    JsonArray data = new JsonArray();
                    JsonArray all = l.getAsJsonArray("routeTracks");
                    for (int n = all.size() - 1; n >= 0; n--) {
                        JsonObject t = all.get(n).getAsJsonObject();
                        JsonObject x = new JsonObject();
                        x.addProperty("time", s(t, "time"));
                        x.addProperty("ftime", s(t, "time"));
                        x.addProperty("context", s(t, "remark"));
                        x.addProperty("location", s(t, "address"));
                        data.add(x);
                    }
                    info.add("data", data);
                    return info;
                }
            }
            JsonObject none = new JsonObject();
            none.addProperty("message", "单号不存在或者已经过期");
            none.addProperty("nu", postid);
            none.addProperty("status", "201");
            none.add("data", new JsonArray());
            return none;
        });
        server.on("express/autonumber/auto", r -> {
            String num = r.p("num");
            JsonArray out = new JsonArray();
            for (JsonObject o : st.orders.values()) {
                for (JsonElement e : o.getAsJsonArray("logistics")) {
                    if (s(e.getAsJsonObject(), "logisticsNum").equals(num)) out.add(expressType(st, s(e.getAsJsonObject(), "courierCode")));
                }
            }
            if (out.size() == 0) for (JsonElement e : st.expressCompanies) out.add(expressType(st, s(e.getAsJsonObject(), "comCode")));
            return out;
        });

        // ---- payment: a billing stand-in; no payment ever completes, orders stay unpaid ----
        server.on("c/api/pay/getPayChannels", r -> ok(st.payChannels));
        server.on("c/api/pay/pay", r -> {
            JsonObject o = ownOrder(st, r);
            if (o == null) return fail(-1, "订单不存在");
            return fail(-1, "支付未完成，订单仍为待付款", payState(o));
        });

        // ---- coupons of the wallet: state 1 unused, 2 used, 3 expired ----
        server.on("c/api/coupon/getCouponList", r -> {
            String uid = r.uid();
            int state = r.pi("state", 1);
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject cu : st.userCoupons.values()) {
                if (!s(cu, "memberId").equals(uid)) continue;
                boolean valid = st.couponValid(cu);
                int actual = valid ? 1 : i(cu, "state") == 2 ? 2 : 3;
                if (actual == state || (state == 0 && valid)) list.add(st.couponBean(cu, valid));
            }
            JsonObject data = new JsonObject();
            int pageNum = r.pi("pageNum", 1);
            data.add("list", Store.page(list, pageNum, 10));
            data.addProperty("total", list.size());
            data.addProperty("pageNum", pageNum);
            data.addProperty("pageSize", 10);
            return ok(data);
        });

        // ---- addresses ----
        server.on("c/api/address/list", r -> {
            String uid = r.uid();
            JsonArray out = new JsonArray();
            for (JsonObject a : st.addresses.values()) if (s(a, "memberId").equals(uid)) out.add(addressJson(a));
            return ok(out);
        });
        server.on("c/api/address/getDefault", r -> {
            String uid = r.uid();
            JsonObject found = null;
            for (JsonObject a : st.addresses.values()) {
                if (s(a, "memberId").equals(uid) && (found == null || b(a, "isDefault"))) found = a;
            }
            return found == null ? fail(-2, "暂无收货地址") : ok(addressJson(found));
        });
        server.on("c/api/address/save", r -> {
            String uid = r.uid();
            JsonObject in = r.json != null ? r.jsonObject() : new JsonObject();
            for (Map.Entry<String, String> e : r.params.entrySet()) in.addProperty(e.getKey(), e.getValue());
            String name = !s(in, "name").isEmpty() ? s(in, "name") : s(in, "shipTo");
            if (name.isEmpty() || s(in, "phone").isEmpty() || s(in, "address").isEmpty()) return fail(-1, "请填写完整的收货信息");
            JsonObject a = st.addresses.get(s(in, "id"));
            if (a != null && !s(a, "memberId").equals(uid)) return fail(-1, "地址不存在");
            if (a == null) {
                a = new JsonObject();
                a.addProperty("id", "a" + st.nextId());
                a.addProperty("memberId", uid);
                st.addresses.put(s(a, "id"), a);
            }
            a.addProperty("name", name);
            a.addProperty("phone", s(in, "phone"));
            a.addProperty("address", s(in, "address"));
            String region = !s(in, "regionid").isEmpty() ? s(in, "regionid") : !s(in, "regionId").isEmpty() ? s(in, "regionId") : s(in, "areaId");
            a.addProperty("regionid", region);
            a.addProperty("areaId", region);
            for (String k : new String[]{"province", "city", "area"}) a.addProperty(k, s(in, k));
            boolean isDefault = b(in, "isDefault") || b(in, "default");
            if (isDefault) {
                for (JsonObject other : st.addresses.values()) if (s(other, "memberId").equals(uid)) other.addProperty("isDefault", false);
            }
            a.addProperty("isDefault", isDefault);
            return okMessage(s(a, "id"), "保存成功");
        });

        // ---- search ----
        server.on("c/api/search/getHotSearchCfgList", r -> ok(st.hotSearch));
        server.on("c/api/search/getSearchTermAssociation", r -> {
            String key = r.p("keyword", "key", "word").toLowerCase();
            JsonArray out = new JsonArray();
            if (key.isEmpty()) return ok(out);
            for (JsonElement e : st.hotSearch) {
                String n = s(e.getAsJsonObject(), "name");
                if (n.toLowerCase().contains(key)) out.add(n);
            }
            for (JsonObject g : st.goods.values()) {
                if (i(g, "upperStatus") == 1 && s(g, "goodsname").toLowerCase().contains(key)) out.add(s(g, "goodsname"));
            }
            return ok(out);
        });
        server.on("c/api/search/searchGoods", r -> {
            String key = r.p("keyword", "key", "word").toLowerCase();
            JsonArray found = new JsonArray();
            List<JsonObject> others = new ArrayList<>();
            for (JsonObject g : st.goods.values()) {
                if (i(g, "upperStatus") != 1) continue;
                String text = (s(g, "goodsname") + " " + s(g, "goodsdesc") + " " + g.get("tags") + " " + categoryName(st, s(g, "categoryId"))).toLowerCase();
                if (!key.isEmpty() && text.contains(key)) found.add(st.product(g));
                else others.add(g);
            }
            others.sort(Comparator.comparingLong(g -> -sales(g)));
            JsonArray mayLike = new JsonArray();
            for (int n = 0; n < others.size() && n < 4; n++) mayLike.add(st.product(others.get(n)));
            JsonObject data = new JsonObject();
            data.add("searchGoods", found);
            data.add("mayLikeGoods", mayLike);
            return ok(data);
        });

        // ---- seckill ----
        server.on("shop/api/secondKill/getGoodsDetail", r -> {
            JsonObject k = st.seckillGoods.get(r.p("id", "ids"));
            return k == null ? fail(-1, "秒杀商品不存在") : ok(st.seckillJson(k, r.user()));
        });
        server.on("c/api/secondKill/notifyMe", r -> {
            String uid = r.uid();
            JsonObject k = st.seckillGoods.get(r.p("id", "ids"));
            if (k == null) return fail(-1, "秒杀商品不存在");
            if (st.seckillStatus(k) != 1) return fail(-1, "活动已开始，无需提醒");
            st.set(st.seckillNotify, s(k, "id")).add(uid);
            return okMessage(2, "设置提醒成功");
        });
        server.on("shop/api/secondKill/list", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : st.seckillActivities.values()) out.add(st.seckillActivityJson(a, r.user()));
            return ok(out);
        });

        // level pop-up at checkout: result 5 = "buy a little more for free shipping"
        server.on("c/api/member/level/popup", r -> {
            r.requireUser();
            double amount = Double.parseDouble(r.p("amount", "price", "money").isEmpty() ? "0" : r.p("amount", "price", "money"));
            double free = d(st.settings, "freeExpressAmount");
            JsonObject bean = new JsonObject();
            bean.addProperty("showCount", 1);
            bean.addProperty("imgUrl", st.base + "/img/popup_free_shipping.png");
            bean.addProperty("link", st.base + "/h5/promotion");
            bean.addProperty("buttonName", "去凑单");
            if (amount < free) {
                bean.addProperty("result", 5);
                bean.addProperty("amount", free - amount);
                bean.addProperty("tips", "再买$¥" + money(free - amount) + "$即可包邮");
            } else {
                bean.addProperty("result", 0);
                bean.addProperty("amount", 0);
                bean.addProperty("tips", "");
            }
            return ok(bean);
        });
    }

    static JsonObject cartLine(Store st, JsonObject l) {
        JsonObject g = st.goods.get(s(l, "productId"));
        JsonObject sku = st.skus.get(s(l, "skuId"));
        JsonObject v = copy(l, "cartId", "productId", "skuId", "buyNum");
        v.addProperty("productName", s(g, "goodsname"));
        v.addProperty("productPic", s(g, "supercoverpath"));
        v.addProperty("skuName", Store.skuName(sku));
        v.add("skuValues", sku.get("goodsSkus").deepCopy());
        v.addProperty("actualPriceText", money(d(sku, "uniformprice")));
        v.addProperty("marketPriceText", money(d(sku, "marketprice")));
        v.addProperty("group", s(sku, "group"));
        v.addProperty("expressGroup", s(sku, "expressGroups"));
        v.addProperty("stocknum", i(sku, "stocknum"));
        v.addProperty("upperStatus", i(g, "upperStatus"));
        return v;
    }

    static JsonObject ownOrder(Store st, Req r) {
        String uid = r.uid();
        JsonObject o = st.orders.get(r.p("orderId", "id", "ids"));
        if (o == null) {
            for (JsonObject x : st.orders.values()) if (s(x, "orderNo").equals(r.p("orderNo", "orderNum"))) o = x;
        }
        return o == null || !s(o, "memberId").equals(uid) || b(o, "deleted") ? null : o;
    }

    private static JsonObject payState(JsonObject o) {
        JsonObject p = new JsonObject();
        p.addProperty("orderId", s(o, "id"));
        p.addProperty("orderNo", s(o, "orderNo"));
        p.addProperty("status", i(o, "status"));
        p.addProperty("paid", false);
        p.addProperty("statusText", i(o, "status") == 0 ? "待付款" : "");
        return p;
    }

    private static JsonObject expressType(Store st, String code) {
        JsonObject t = new JsonObject();
        t.addProperty("comCode", code);
        for (JsonElement e : st.expressCompanies) {
            if (s(e.getAsJsonObject(), "comCode").equals(code)) t.addProperty("name", s(e.getAsJsonObject(), "name"));
        }
        return t;
    }

    static JsonObject addressJson(JsonObject a) {
        JsonObject v = copy(a, "id", "memberId", "name", "phone", "address", "regionid", "areaId", "province", "city", "area");
        v.addProperty("isDefault", b(a, "isDefault"));
        v.addProperty("default", b(a, "isDefault"));
        return v;
    }

    private static String categoryName(Store st, String id) {
        for (JsonElement e : st.categories) if (s(e.getAsJsonObject(), "id").equals(id)) return s(e.getAsJsonObject(), "name");
        return "";
    }

    private static long sales(JsonObject g) {
        long n = 0;
        for (JsonElement e : g.getAsJsonArray("skus")) n += i(e.getAsJsonObject(), "sales");
        return n;
    }
}

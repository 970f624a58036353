// Stand-in server (test class path only): community endpoints — topics, article feeds (recommend /
// all / favourite with topic and keyword filters and paging), detail, like and favourite toggles,
// comments and replies, follow, publish (new articles wait for review: description "待审核"),
// delete, request to top, report.
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stub.server.Store.b;
import static stub.server.Store.i;
import static stub.server.Store.s;
import static stub.server.Store.strings;
import static stub.server.StubServer.fail;
import static stub.server.StubServer.ok;
import static stub.server.StubServer.okMessage;
import static stub.server.StubServer.okSpecial;

final class ArticleRoutes {

    private ArticleRoutes() {
    }

    static void register(StubServer server) {
        Store st = server.store;

        server.on("c/api/article/topics", r -> ok(st.topics));

        server.on("c/api/article/newslist", r -> {
            JsonObject viewer = r.user();
            String type = r.p("type").isEmpty() ? "all" : r.p("type");
            String topicId = r.p("topicId");
            String word = r.p("word").toLowerCase();
            String uid = r.p("uid");
            List<JsonObject> picked = new ArrayList<>();
            if ("favourite".equals(type) || "favorite".equals(type)) {
                String owner = !uid.isEmpty() ? uid : viewer == null ? "" : s(viewer, "ids");
                if (owner.isEmpty()) r.requireUser();
                List<JsonObject> favorites = new ArrayList<>();
                for (JsonObject a : st.articles.values()) {
                    if (published(a) && st.articleFavorites.getOrDefault(s(a, "id"), Map.of()).containsKey(owner)) favorites.add(a);
                }
                favorites.sort(Comparator.comparingLong(a -> -st.articleFavorites.get(s(a, "id")).get(owner)));
                picked = favorites;
            } else {
                Set<String> followed = "follow".equals(type) && viewer != null ? st.follows.getOrDefault(s(viewer, "ids"), Set.of()) : null;
                for (JsonObject a : st.articles.values()) {
                    if (!published(a)) continue;
                    if ("recommend".equals(type) && !b(a, "recommend")) continue;
                    if (followed != null && !followed.contains(s(a, "memberId"))) continue;
                    if (!uid.isEmpty() && !s(a, "memberId").equals(uid)) continue;
                    picked.add(a);
                }
                sort(st, picked, r.p("sortBy"), r.p("sortType"), "recommend".equals(type));
            }
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject a : picked) {
                if (!topicId.isEmpty() && !strings(a.get("topicIds")).contains(topicId)) continue;
                JsonObject v = st.articleJson(a, viewer);
                String text = (s(v, "title") + " " + s(v, "content") + " " + s(v, "topics") + " " + s(v, "authorNickname")).toLowerCase();
                if (!word.isEmpty() && !text.contains(word)) continue;
                list.add(v);
            }
            return ok(Store.page(list, r.pi("pageNum", 1), r.pi("pageSize", 10)));
        });
        server.on("c/api/article/listarticle", r -> {
            JsonObject viewer = r.user();
            JsonObject a = st.articles.get(r.p("id", "articleId"));
            if (a == null || !(published(a) || own(a, viewer))) return fail(-1, "文章不存在或已删除");
            return ok(st.articleJson(a, viewer));
        });
        server.on("c/api/article/favoriteslist", r -> {
            JsonObject viewer = r.requireUser();
            String uid = s(viewer, "ids");
            List<JsonObject> favorites = new ArrayList<>();
            for (JsonObject a : st.articles.values()) {
                if (st.articleFavorites.getOrDefault(s(a, "id"), Map.of()).containsKey(uid) && published(a)) favorites.add(a);
            }
            favorites.sort(Comparator.comparingLong(a -> -st.articleFavorites.get(s(a, "id")).get(uid)));
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject a : favorites) list.add(st.articleJson(a, viewer));
            return ok(Store.page(list, r.pi("pageNum", 1), r.pi("pageSize", 10)));
        });
        server.on("c/api/article/collect", r -> {
            String uid = r.uid();
            JsonObject a = st.articles.get(r.p("favoriteId", "articleId", "id"));
            if (a == null || !published(a)) return fail(-1, "文章不存在或已删除");
            Map<String, Long> favorites = st.articleFavorites.computeIfAbsent(s(a, "id"), k -> new LinkedHashMap<>());
            boolean on = !favorites.containsKey(uid);
            if (on) favorites.put(uid, System.currentTimeMillis());
            else favorites.remove(uid);
            JsonObject data = new JsonObject();
            data.addProperty("favorite", on);
            data.addProperty("favoriteCount", favorites.size());
            return okMessage(data, on ? "收藏成功" : "已取消收藏");
        });
        server.on("c/api/article/dianZan", r -> {
            String uid = r.uid();
            JsonObject a = st.articles.get(r.p("articleId", "id"));
            if (a == null || !published(a)) return fail(-1, "文章不存在或已删除");
            Set<String> likes = st.set(st.articleLikes, s(a, "id"));
            boolean on = likes.add(uid);
            if (!on) likes.remove(uid);
            JsonObject data = new JsonObject();
            data.addProperty("like", on);
            data.addProperty("likeCount", likes.size());
            return okMessage(data, on ? "点赞成功" : "已取消点赞");
        });

        // ---- comments ----
        server.on("c/api/article/comment", r -> {
            JsonObject user = r.requireUser();
            JsonObject a = st.articles.get(r.p("articleId"));
            if (a == null || !(published(a) || own(a, user))) return fail(-1, "文章不存在或已删除");
            String content = r.p("content");
            String img = r.p("imgUrl");
            if (content.trim().isEmpty() && img.isEmpty()) return fail(-1, "请输入评论内容");
            JsonObject c = new JsonObject();
            c.addProperty("id", st.nextId());
            c.addProperty("articleId", s(a, "id"));
            c.addProperty("fromMemberId", s(user, "ids"));
            JsonObject target = st.comments.get(r.p("commentId"));
            if (!r.p("commentId").isEmpty() && (target == null || !s(target, "articleId").equals(s(a, "id")))) {
                return fail(-1, "评论不存在或已删除");
            }
            c.addProperty("rootId", target == null ? "" : s(target, "rootId").isEmpty() ? s(target, "id") : s(target, "rootId"));
            c.addProperty("toMemberId", target == null ? "" : s(target, "fromMemberId"));
            c.addProperty("content", content);
            c.addProperty("imgUrl", img);
            c.addProperty("createDate", System.currentTimeMillis());
            st.comments.put(s(c, "id"), c);
            return okMessage(s(c, "id"), "评论成功");
        });
        server.on("c/api/article/getComments", r -> {
            JsonObject viewer = r.user();
            String articleId = r.p("articleId");
            if (!st.articles.containsKey(articleId)) return fail(-1, "文章不存在或已删除");
            List<JsonElement> list = new ArrayList<>();
            List<JsonObject> top = new ArrayList<>();
            for (JsonObject c : st.comments.values()) if (s(c, "articleId").equals(articleId) && s(c, "rootId").isEmpty()) top.add(c);
            top.sort(Comparator.comparingLong(c -> -i(c, "createDate")));
            for (JsonObject c : top) list.add(st.commentJson(c, viewer, true));
            return ok(Store.page(list, r.pi("pageNum", 1), r.pi("pageSize", 10)));
        });
        server.on("c/api/article/getCommentReplies", r -> {
            JsonObject viewer = r.user();
            JsonObject c = st.comments.get(r.p("commentId"));
            if (c == null) return fail(-1, "评论不存在或已删除");
            JsonObject v = st.commentJson(c, viewer, false);
            List<JsonElement> replies = new ArrayList<>();
            for (JsonObject x : st.repliesOf(s(c, "id"))) replies.add(st.commentJson(x, viewer, false));
            v.add("replies", Store.page(replies, r.pi("pageNum", 1), r.pi("pageSize", 10)));
            return ok(v);
        });
        server.on("c/api/article/toggleLikeComment", r -> {
            String uid = r.uid();
            JsonObject c = st.comments.get(r.p("commentId", "id"));
            if (c == null) return fail(-1, "评论不存在或已删除");
            Set<String> likes = st.set(st.commentLikes, s(c, "id"));
            boolean on = likes.add(uid);
            if (!on) likes.remove(uid);
            JsonObject data = new JsonObject();
            data.addProperty("like", on);
            data.addProperty("likeCount", likes.size());
            return ok(data);
        });
        server.on("c/api/article/removeComment", r -> {
            JsonObject user = r.requireUser();
            JsonObject c = st.comments.get(r.p("id", "commentId"));
            if (c == null) return fail(-1, "评论不存在或已删除");
            JsonObject a = st.articles.get(s(c, "articleId"));
            if (!s(c, "fromMemberId").equals(s(user, "ids")) && !own(a, user)) return fail(-1, "只能删除自己的评论");
            st.removeComment(s(c, "id"));
            return okMessage(null, "删除成功");
        });

        server.on("c/api/article/toggleFollow", r -> {
            String uid = r.uid();
            String memberId = r.p("memberId");
            if (!st.users.containsKey(memberId)) return fail(-1, "用户不存在");
            if (memberId.equals(uid)) return fail(-1, "不能关注自己");
            Set<String> followed = st.set(st.follows, uid);
            boolean on = followed.add(memberId);
            if (!on) followed.remove(memberId);
            JsonObject data = new JsonObject();
            data.addProperty("follow", on);
            return okMessage(data, on ? "关注成功" : "已取消关注");
        });

        // ---- own articles ----
        server.on("c/api/article/post", r -> {
            JsonObject user = r.requireUser();
            String content = r.p("content");
            List<String> images = strings(Store.str(r.p("imgUrls")));
            String video = r.p("videoUrl");
            if (content.trim().isEmpty() && images.isEmpty() && video.isEmpty()) return fail(-1, "请输入内容");
            List<String> topicIds = strings(Store.str(r.p("topics", "topicIds")));
            if (topicIds.size() > 3) return fail(-1, "最多选择3个话题");
            for (String t : topicIds) {
                JsonObject topic = st.topic(t);
                if (topic == null || i(topic, "type") == 2) return fail(-1, "话题不存在");
            }
            JsonObject a = st.articles.get(r.p("articleId"));
            if (a != null && !own(a, user)) return fail(-1, "只能编辑自己的文章");
            if (a == null) {
                a = new JsonObject();
                a.addProperty("id", st.nextId());
                a.addProperty("memberId", s(user, "ids"));
                a.addProperty("recommend", false);
                a.addProperty("isTop", 0);
                st.articles.put(s(a, "id"), a);
            }
            a.addProperty("type", video.isEmpty() ? 1 : 2);
            a.addProperty("title", r.p("title"));
            a.addProperty("content", content);
            a.add("topicIds", Store.toArray(toJson(topicIds)));
            a.addProperty("imageUrls", String.join(",", images));
            a.addProperty("coverImage", images.isEmpty() ? r.p("videoCoverImage") : images.get(0));
            a.addProperty("videoUrl", video);
            a.addProperty("videoCoverImage", r.p("videoCoverImage"));
            a.addProperty("createDate", System.currentTimeMillis());
            a.addProperty("status", 0);
            return okSpecial(s(a, "id"), "待审核");
        });
        server.on("c/api/article/my", r -> {
            JsonObject viewer = r.user();
            String uid = !r.p("uid").isEmpty() ? r.p("uid") : s(r.requireUser(), "ids");
            JsonObject member = st.users.get(uid);
            if (member == null) return fail(-1, "用户不存在");
            boolean self = viewer != null && s(viewer, "ids").equals(uid);
            List<JsonObject> own = new ArrayList<>();
            int favorites = 0;
            for (JsonObject a : st.articles.values()) {
                if (!s(a, "memberId").equals(uid) || !(published(a) || self)) continue;
                own.add(a);
                favorites += st.articleFavorites.getOrDefault(s(a, "id"), Map.of()).size();
            }
            sort(st, own, r.p("sortBy"), r.p("sortType"), false);
            int followers = 0;
            for (Set<String> f : st.follows.values()) if (f.contains(uid)) followers++;
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject a : own) list.add(st.articleJson(a, viewer));
            JsonObject info = new JsonObject();
            info.addProperty("memberId", uid);
            info.addProperty("nickname", s(member, "nick"));
            info.addProperty("avatar", s(member, "photo"));
            info.addProperty("articleCount", String.valueOf(own.size()));
            info.addProperty("favouriteCount", String.valueOf(favorites));
            info.addProperty("followCount", String.valueOf(followers));
            info.addProperty("follow", viewer != null && st.follows.getOrDefault(s(viewer, "ids"), Set.of()).contains(uid));
            info.add("list", Store.page(list, r.pi("pageNum", 1), r.pi("pageSize", 10)));
            return ok(info);
        });
        server.on("c/api/article/remove", r -> {
            JsonObject user = r.requireUser();
            JsonObject a = st.articles.get(r.p("id", "articleId"));
            if (a == null) return fail(-1, "文章不存在或已删除");
            if (!own(a, user)) return fail(-1, "只能删除自己的文章");
            st.articles.remove(s(a, "id"));
            for (JsonObject c : new ArrayList<>(st.comments.values())) if (s(c, "articleId").equals(s(a, "id"))) st.removeComment(s(c, "id"));
            st.articleLikes.remove(s(a, "id"));
            st.articleFavorites.remove(s(a, "id"));
            return okMessage(null, "删除成功");
        });
        server.on("c/api/article/applyRecommend", r -> {
            JsonObject user = r.requireUser();
            JsonObject a = st.articles.get(r.p("articleId", "id"));
            if (a == null || !own(a, user)) return fail(-1, "只能申请自己的文章");
            if (!published(a)) return fail(-1, "文章审核通过后才能申请置顶");
            if (i(a, "isTop") == 1) return fail(-1, "文章已置顶");
            for (JsonObject t : st.topRequests) if (s(t, "articleId").equals(s(a, "id"))) return fail(-1, "已申请，请等待审核");
            JsonObject t = new JsonObject();
            t.addProperty("articleId", s(a, "id"));
            t.addProperty("memberId", s(user, "ids"));
            t.addProperty("createDate", System.currentTimeMillis());
            st.topRequests.add(t);
            return okMessage(null, "申请已提交，请等待审核");
        });

        // ---- reports ----
        server.on("c/api/article/getReportTypes", r -> ok(st.reportTypes));
        server.on("c/api/article/postReport", r -> {
            JsonObject user = r.requireUser();
            String targetType = r.p("targetType").isEmpty() ? "1" : r.p("targetType");
            String targetId = r.p("targetId");
            boolean exists = "2".equals(targetType) ? st.comments.containsKey(targetId) : st.articles.containsKey(targetId);
            if (!exists) return fail(-1, "举报对象不存在");
            if (r.p("reportType").isEmpty()) return fail(-1, "请选择举报类型");
            JsonObject report = new JsonObject();
            report.addProperty("id", st.nextId());
            report.addProperty("memberId", s(user, "ids"));
            report.addProperty("targetId", targetId);
            report.addProperty("targetType", targetType);
            report.addProperty("reportType", r.p("reportType"));
            report.addProperty("content", r.p("content"));
            report.addProperty("createDate", System.currentTimeMillis());
            st.reports.add(report);
            return okMessage(s(report, "id"), "举报已提交");
        });
    }

    private static boolean published(JsonObject a) {
        return i(a, "status") == 1;
    }

    private static boolean own(JsonObject a, JsonObject user) {
        return a != null && user != null && s(a, "memberId").equals(s(user, "ids"));
    }

    /** sortBy: "time" (default), "dz" likes, "sc" favourites; sortType "asc" or "desc" (default). */
    private static void sort(Store st, List<JsonObject> list, String sortBy, String sortType, boolean topFirst) {
        Comparator<JsonObject> key;
        if ("dz".equals(sortBy)) key = Comparator.comparingLong(a -> st.articleLikes.getOrDefault(s(a, "id"), Set.of()).size());
        else if ("sc".equals(sortBy)) key = Comparator.comparingLong(a -> st.articleFavorites.getOrDefault(s(a, "id"), Map.of()).size());
        else key = Comparator.comparingLong(a -> i(a, "createDate"));
        if (!"asc".equalsIgnoreCase(sortType)) key = key.reversed();
        if (topFirst) key = Comparator.<JsonObject>comparingLong(a -> -i(a, "isTop")).thenComparing(key);
        list.sort(key);
    }

    private static List<JsonElement> toJson(List<String> values) {
        List<JsonElement> out = new ArrayList<>();
        for (String v : values) out.add(Store.str(v));
        return out;
    }
}

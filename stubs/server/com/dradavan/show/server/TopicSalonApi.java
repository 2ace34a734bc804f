/*
 * Replacement of the app's backend server for tests and the start: topics (detail, videos, comments,
 * favourites), salons (timed Q&A: lists, detail, videos, favourites, share unlock, my Q&A) and
 * publishing a recorded video into a topic or salon.
 */
package com.dradavan.show.server;

import com.dradavan.show.server.ShowServer.Req;
import com.dradavan.show.server.ShowServer.Reply;
import com.dradavan.show.server.Store.Salon;
import com.dradavan.show.server.Store.Topic;
import com.dradavan.show.server.Store.User;
import com.dradavan.show.server.Store.Video;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static com.dradavan.show.server.ShowServer.fail;
import static com.dradavan.show.server.ShowServer.ok;
import static com.dradavan.show.server.Store.m;
import static com.dradavan.show.server.Store.page;

/** Topic and salon endpoints. */
final class TopicSalonApi {
    private final Store st;

    TopicSalonApi(Store st) { this.st = st; }

    void register(ShowServer s) {
        s.on("hotTopic", false, r -> {
            List<Map<String, Object>> l = st.topics.values().stream().map(st::topicRow)
                    .sorted(Comparator.comparingInt(o -> -(int) o.get("count"))).limit(4).collect(Collectors.toList());
            return ok("获取成功", l.subList(0, l.size() / 2 * 2));
        });
        s.on("myTopicList", false, r -> ok("获取成功", page(st.topics.values().stream().map(st::topicRow)
                .collect(Collectors.toList()), r.page())));
        s.on("topicDetail", false, r -> {
            Topic t = st.topics.get(r.i("themeId", 0));
            if (t == null) return fail("话题不存在");
            return ok("获取成功", m("id", t.id, "count", t.count + st.topicPeople(t).size(), "title", t.title, "desc", t.desc,
                    "cover", t.cover, "introduce_video_id", t.intro > 0 ? String.valueOf(t.intro) : "",
                    "share_url", "https://api.sample-app.example/share/topic/" + t.id,
                    "is_collect", r.user != null && t.favers.contains(r.user.uuid) ? 1 : 0));
        });
        s.on("themeInfoVideoList", false, r -> grid(r, v -> v.topic == r.i("themeId", 0)));
        s.on("topicComment", false, r -> ok("获取成功", page(st.comments.stream().filter(c -> c.topic == r.i("themeId", 0))
                .sorted(Store.LATEST).map(st::comment).collect(Collectors.toList()), r.page())));
        s.on("writeTopic", true, this::writeTopic);
        s.on("favTopic", true, r -> {
            Topic t = st.topics.get(r.i("topicId", 0));
            if (t == null) return fail("话题不存在");
            boolean on = !t.favers.remove(r.user.uuid) && t.favers.add(r.user.uuid);
            return ok(on ? "收藏成功" : "取消收藏", m("status", on ? 1 : 0));
        });
        s.on("getSalonList", false, r -> salons(r, x -> x.end > st.now()));
        s.on("getSalonOverList", false, r -> salons(r, x -> x.end <= st.now()));
        s.on("myQA", true, r -> salons(r, x -> st.salonPeople(x).contains(r.user)));
        s.on("salonDetail", false, this::salonDetail);
        s.on("salonDetailList", false, r -> grid(r, v -> v.salon == r.i("salonId", 0)));
        s.on("favSalon", true, r -> {
            Salon x = st.salons.get(r.i("salonId", 0));
            if (x == null) return fail("问答不存在");
            boolean on = !x.favers.remove(r.user.uuid) && x.favers.add(r.user.uuid);
            return ok(on ? "收藏成功" : "取消收藏", m("status", on ? 1 : 0));
        });
        s.on("updateShareSalonStatus", true, r -> {
            Salon x = st.salons.get(r.i("salonId", 0));
            if (x == null) return fail("问答不存在");
            x.sharers.add(r.user.uuid);
            return ok("分享成功，已解锁问答视频", m("is_seniority", 1));
        });
        s.on("publishVideo", true, this::publish);
    }

    private Reply grid(Req r, Predicate<Video> p) {
        return ok("获取成功", page(st.videosWhere(p, Store.NEWEST).stream().map(st::gridVideo).collect(Collectors.toList()), r.page()));
    }

    private Reply salons(Req r, Predicate<Salon> p) {
        return ok("获取成功", page(st.salons.values().stream().filter(p).sorted(Comparator.comparingLong(x -> -x.end))
                .map(st::salonRow).collect(Collectors.toList()), r.page()));
    }

    private Reply writeTopic(Req r) {
        Topic t = st.topics.get(r.i("themeId", 0));
        if (t == null) return fail("话题不存在");
        if (r.s("content").isEmpty()) return fail("请输入评论内容！");
        int reply = r.i("commentId", -1);
        if (reply > 0 && st.comments.stream().noneMatch(c -> c.id == reply && c.topic == t.id)) return fail("评论不存在");
        Store.Comment c = new Store.Comment();
        c.id = ++st.nextComment;
        c.topic = t.id;
        c.reply = Math.max(reply, 0);
        c.text = r.s("content");
        st.addComment(c, r.user, st.now());
        return ok(reply > 0 ? "回复成功" : "评论成功", null);
    }

    /** SalonDetailBean. */
    private Reply salonDetail(Req r) {
        Salon x = st.salons.get(r.i("salonId", 0));
        if (x == null) return fail("问答不存在");
        User h = st.users.get(x.host);
        Video answer = st.videos.get(x.answer);
        User me = r.user;
        boolean unlocked = me != null && (x.sharers.contains(me.uuid) || me.uuid.equals(x.host));
        return ok("获取成功", m("id", x.id, "uuid", h.uuid, "avatar", h.avatar, "user_name", h.name, "job_desc", h.job_desc,
                "position", h.position, "title", x.title, "count", x.count + st.salonPeople(x).size(), "desc", x.desc,
                "text1", x.text1, "text2", x.text2, "profession", x.profession, "cy_user", st.cyUsers(x),
                "time_status", x.end > st.now() ? 0 : 1, "end_time", String.valueOf(x.end), "introduce_video_id", x.intro,
                "url_video_id", x.answer, "cover", x.cover, "pre_image", answer == null ? x.cover : answer.pre_image,
                "is_seniority", unlocked ? 1 : 0, "is_collect", me != null && x.favers.contains(me.uuid) ? 1 : 0,
                "share_url", "https://api.sample-app.example/share/salon/" + x.id));
    }

    /** Adds the caller's uploaded video (Qiniu key) to a topic (type 1) or salon (type 2). */
    private Reply publish(Req r) {
        int id = r.i("id", 0), type = r.i("type", 0);
        String key = r.s("key");
        if (key.isEmpty()) return fail("请先上传视频");
        Topic t = type == 1 ? st.topics.get(id) : null;
        Salon x = type == 2 ? st.salons.get(id) : null;
        if (t == null && x == null) return fail(type == 2 ? "问答不存在" : "话题不存在");
        if (x != null && x.end <= st.now()) return fail("问答已结束");
        Video v = new Video();
        v.id = ++st.nextVideo;
        v.user = r.user.uuid;
        v.title = t != null ? t.title : x.title;
        v.description = "我在「" + v.title + "」发布了视频";
        v.url = Store.MEDIA + key;
        v.pre_image = Store.MEDIA + key.replaceFirst("\\.[^./]*$", "") + ".png";
        v.share_url = "https://api.sample-app.example/share/video/" + v.id;
        v.time = st.now();
        if (t != null) {
            v.topic = t.id;
            st.videos.put(v.id, v);
            for (String uuid : st.topicPeople(t)) st.note(uuid, 4, r.user, v.time, st.topicMsg(t));
        } else {
            v.salon = x.id;
            st.videos.put(v.id, v);
            st.note(x.host, 5, r.user, v.time, qaMsg(x));
            for (User u : st.salonPeople(x)) st.note(u.uuid, 5, r.user, v.time, qaMsg(x));
        }
        return ok("发布成功", m("id", v.id));
    }

    private static Store.Msg qaMsg(Salon x) {
        Store.Msg m = new Store.Msg();
        m.target = x.id;
        m.title = x.title;
        return m;
    }
}

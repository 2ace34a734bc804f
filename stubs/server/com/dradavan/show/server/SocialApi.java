/*
 * Replacement of the app's backend server for tests and the start: follows, fans, recommended experts
 * (UP users), expert pages and feeds, teams, and the personal comment lists.
 */
package com.dradavan.show.server;

import com.dradavan.show.server.ShowServer.Req;
import com.dradavan.show.server.ShowServer.Reply;
import com.dradavan.show.server.Store.Comment;
import com.dradavan.show.server.Store.User;
import com.dradavan.show.server.Store.Video;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static com.dradavan.show.server.ShowServer.fail;
import static com.dradavan.show.server.ShowServer.ok;
import static com.dradavan.show.server.Store.m;
import static com.dradavan.show.server.Store.page;

/** Social endpoints. */
final class SocialApi {
    private final Store st;

    SocialApi(Store st) { this.st = st; }

    void register(ShowServer s) {
        s.on("addFollow", true, r -> {
            User other = st.users.get(r.s("uuid"));
            if (other == null) return fail("用户不存在");
            if (other == r.user) return fail("不能关注自己");
            int status = st.follow(r.user, other, st.now());
            return ok(status == 1 ? "关注成功" : "取消关注成功", m("status", status, "num", st.fansOf(other).size()));
        });
        s.on("followAll", true, r -> {
            for (String uuid : r.s("uuids").split(",")) {
                User other = st.users.get(uuid.trim());
                if (other != null && other != r.user && !r.user.follows.contains(other.uuid)) st.follow(r.user, other, st.now());
            }
            return ok("关注成功", null);
        });
        s.on("follow", true, r -> ok("获取成功", page(reversed(r.user.follows).stream().map(st.users::get)
                .map(st::follower).collect(Collectors.toList()), r.page())));
        s.on("fans", true, r -> ok("获取成功", page(st.fansOf(r.user).stream().map(st::follower).collect(Collectors.toList()), r.page())));
        s.on("up", false, this::up);
        // people of interest: experts the caller does not follow yet (the page shows each as not followed)
        s.on("upMore", false, r -> ok("获取成功", page(experts(r.user).stream().filter(u -> r.user == null || !r.user.follows.contains(u.uuid))
                .map(u -> st.expert(u, r.user))
                .collect(Collectors.toList()), r.page())));
        s.on("expertInfo", false, r -> {
            User u = st.users.get(r.s("uuid"));
            return u == null ? fail("用户不存在") : ok("获取成功", m("user", st.expert(u, r.user)));
        });
        s.on("expertVideoList", false, this::expertFeed);
        s.on("team", false, r -> ok("获取成功", page(st.teams.values().stream().map(t -> m("id", t.id, "name", t.name,
                "photo", t.photo, "info", t.info, "desc", t.desc, "videonum", teamVideos(t.id).size(),
                "members", st.users.values().stream().filter(u -> u.team == t.id).count())).collect(Collectors.toList()), r.page())));
        s.on("teamInfo", false, r -> {
            Store.Team t = st.teams.get(r.i("teamId", 0));
            return t == null ? fail("团队不存在") : ok("获取成功", m("id", t.id, "photo", t.photo, "name", t.name,
                    "info", t.info, "desc", t.desc, "share_url", "https://api.sample-app.example/share/team/" + t.id));
        });
        s.on("teamVideoList", false, r -> ok("获取成功", st.videos(page(teamVideos(r.i("teamId", 0)), r.page()), r.user)));
        s.on("comment", true, this::myComments);
        s.on("answerMe", true, this::answerMe);
    }

    private static List<String> reversed(Set<String> set) {
        List<String> l = new ArrayList<>(set);
        java.util.Collections.reverse(l);
        return l;
    }

    private List<User> experts(User me) {
        return st.users.values().stream().filter(u -> u.expert && u != me).collect(Collectors.toList());
    }

    /** Four experts, a different set on each call. */
    private Reply up(Req r) {
        List<User> all = experts(r.user);
        List<Map<String, Object>> l = new ArrayList<>();
        int from = all.isEmpty() ? 0 : (st.upTurn++ * 4) % all.size();
        for (int i = 0; i < Math.min(4, all.size()); i++) l.add(st.expert(all.get((from + i) % all.size()), r.user));
        return ok("获取成功", l);
    }

    private List<Video> teamVideos(int teamId) {
        return st.videosWhere(v -> st.users.get(v.user).team == teamId, Store.NEWEST);
    }

    /** PersonFeed rows: hosted salons (info_type 3), topics published to (2), then videos (1). */
    private Reply expertFeed(Req r) {
        User u = st.users.get(r.s("uuid"));
        if (u == null) return fail("用户不存在");
        List<Map<String, Object>> all = new ArrayList<>();
        st.salons.values().stream().filter(s -> s.host.equals(u.uuid)).sorted(Comparator.comparingLong(s -> -s.end))
                .forEach(s -> {
                    Map<String, Object> o = st.salonRow(s);
                    o.put("info_type", 3);
                    all.add(o);
                });
        List<Video> mine = st.videosWhere(v -> v.user.equals(u.uuid), Store.NEWEST);
        mine.stream().map(v -> v.topic).filter(id -> id > 0).distinct().forEach(id -> {
            Map<String, Object> o = st.topicRow(st.topics.get(id));
            o.put("info_type", 2);
            all.add(o);
        });
        for (Video v : mine) {
            Map<String, Object> o = st.video(v, r.user);
            o.put("info_type", 1);
            o.put("desc", v.description);
            all.add(o);
        }
        return ok("获取成功", page(all, r.page()));
    }

    private Comment parent(Comment c) {
        return c.reply <= 0 ? null : st.comments.stream().filter(x -> x.id == c.reply).findFirst().orElse(null);
    }

    private List<Comment> newest(java.util.function.Predicate<Comment> p) {
        return st.comments.stream().filter(c -> c.video > 0 && p.test(c))
                .sorted(Store.LATEST).collect(Collectors.toList());
    }

    /** CommentBean rows of my video comments: i = my comment, t = the comment I replied to. */
    private Reply myComments(Req r) {
        User me = r.user;
        List<Map<String, Object>> l = new ArrayList<>();
        for (Comment c : newest(c -> c.user.equals(me.uuid))) {
            Comment p = parent(c);
            User t = p == null ? null : st.users.get(p.user);
            l.add(m("iName", me.name, "iAvatar", me.avatar, "iComment", c.text, "tName", t == null ? "" : t.name,
                    "tAvatar", t == null ? "" : t.avatar, "tComment", p == null ? "" : p.text, "tUuid", t == null ? "" : t.uuid,
                    "video_id", c.video, "commentID", p == null ? c.id : p.id, "description", st.videos.get(c.video).description));
        }
        return ok("获取成功", page(l, r.page()));
    }

    /** CommentBean rows of others' comments on my videos or replies to my comments: t = theirs, i = mine. */
    private Reply answerMe(Req r) {
        User me = r.user;
        List<Map<String, Object>> l = new ArrayList<>();
        for (Comment c : newest(c -> !c.user.equals(me.uuid))) {
            Comment p = parent(c);
            Video v = st.videos.get(c.video);
            if (p != null ? !p.user.equals(me.uuid) : !v.user.equals(me.uuid)) continue;
            User t = st.users.get(c.user);
            l.add(m("iName", me.name, "iAvatar", me.avatar, "iComment", p == null ? v.title : p.text, "tName", t.name,
                    "tAvatar", t.avatar, "tComment", c.text, "tUuid", t.uuid, "video_id", c.video, "commentID", c.id,
                    "description", v.description));
        }
        return ok("获取成功", page(l, r.page()));
    }
}

/*
 * Replacement of the app's backend server for tests and the start: video lists, the featured page
 * (banners, today's picks, columns), categories, search, video detail, likes, favourites, plays,
 * comments and reports.
 */
package com.dradavan.show.server;

import com.dradavan.show.server.ShowServer.Req;
import com.dradavan.show.server.ShowServer.Reply;
import com.dradavan.show.server.Store.Video;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static com.dradavan.show.server.ShowServer.fail;
import static com.dradavan.show.server.ShowServer.ok;
import static com.dradavan.show.server.Store.m;
import static com.dradavan.show.server.Store.page;

/** Video endpoints. */
final class VideoApi {
    private static final String[] REASONS = {"色情低俗", "虚假医疗信息", "广告营销", "侵犯权益", "其他"};
    private final Store st;

    VideoApi(Store st) { this.st = st; }

    private Reply list(Req r, List<Video> all) { return ok("获取成功", st.videos(page(all, r.page()), r.user)); }

    void register(ShowServer s) {
        s.on("hotVideoList", false, r -> list(r, st.videosWhere(v -> true, Store.HOTTEST)));
        s.on("hotVideo", false, r -> list(r, st.videosWhere(v -> true, Store.HOTTEST)));
        s.on("newVideoList", false, r -> list(r, st.videosWhere(v -> true, Store.NEWEST)));
        s.on("videoList", false, this::videoList);
        s.on("nextVideoList", false, this::nextVideoList);
        s.on("channelVideoList", false, r -> list(r, st.videosWhere(v -> v.channels.contains(r.i("channelId", 0)), Store.NEWEST)));
        s.on("topicList", false, r -> {
            Store.Special sp = st.specials.get(r.i("topicId", 0));
            if (sp == null) return fail("专题不存在");
            return list(r, sp.videos.stream().map(st.videos::get).collect(Collectors.toList()));
        });
        s.on("attentionVideoList", false, r -> list(r, r.user == null ? List.of()
                : st.videosWhere(v -> r.user.follows.contains(v.user), Store.NEWEST)));
        s.on("favVideoList", true, r -> {
            List<Video> l = r.user.favVideos.stream().map(st.videos::get).collect(Collectors.toList());
            java.util.Collections.reverse(l);
            return list(r, l);
        });
        s.on("myVideoList", true, r -> list(r, st.videosWhere(v -> v.user.equals(r.user.uuid), Store.NEWEST)));
        s.on("videoInfo", false, r -> {
            Video v = st.videos.get(r.i("videoId", 0));
            return v == null ? fail("视频不存在") : ok("获取成功", st.video(v, r.user));
        });
        s.on("playTimes", false, r -> {
            Video v = st.videos.get(r.i("videoId", 0));
            if (v == null) return fail("视频不存在");
            v.play++;
            return ok("播放次数已更新", m("play_times", v.play));
        });
        s.on("zan", true, this::zan);
        s.on("fav", true, r -> {
            Video v = st.videos.get(r.i("videoId", 0));
            if (v == null) return fail("视频不存在");
            boolean on = !r.user.favVideos.remove(v.id) && r.user.favVideos.add(v.id);
            return ok(on ? "收藏成功" : "取消收藏", m("status", on ? 1 : 0));
        });
        s.on("report", true, this::report);
        s.on("videoComment", false, r -> ok("获取成功", page(st.comments.stream().filter(c -> c.video == r.i("videoId", 0))
                .sorted(Store.LATEST).map(st::comment).collect(Collectors.toList()), r.page())));
        s.on("write", true, this::write);
        s.on("banner", false, r -> ok("获取成功", st.seed.banners.stream().map(b -> {
            Map<String, Object> o = m("type", b.type, "title", b.title, "cover", b.cover, "object", b.object);
            if (b.type.equals("0")) o.put("video_info", st.video(st.videos.get(Integer.parseInt(b.object)), r.user));
            return o;
        }).collect(Collectors.toList())));
        s.on("category", false, r -> ok("获取成功", st.seed.categories));
        s.on("todayRecommand", false, r -> ok("获取成功", st.seed.today.stream()
                .map(p -> p.type == 0 ? st.video(st.videos.get(p.id), r.user) : st.item(p.type, p.id)).collect(Collectors.toList())));
        s.on("todayRecommandColumn", false, r -> ok("获取成功", st.seed.columns.stream().map(c -> m("column_name", c.column_name,
                "is_more", c.is_more, "url_type", c.url_type, "url", c.url,
                "list", c.videos.stream().map(id -> st.video(st.videos.get(id), r.user)).collect(Collectors.toList())))
                .collect(Collectors.toList())));
        s.on("searchHotList", false, r -> ok("获取成功", st.seed.hot_words.stream().map(w -> m("name", w)).collect(Collectors.toList())));
        s.on("searchTips", false, r -> ok("获取成功", st.seed.tips.stream().map(w -> m("name", w)).collect(Collectors.toList())));
        s.on("searchList", false, this::search);
    }

    /** All videos, newest first, with a topic cover row after every 6 videos. */
    private Reply videoList(Req r) {
        List<Map<String, Object>> all = new ArrayList<>();
        List<Store.Topic> topics = new ArrayList<>(st.topics.values());
        int n = 0;
        for (Video v : st.videosWhere(x -> true, Store.NEWEST)) {
            all.add(st.video(v, r.user));
            if (++n % 6 == 0 && n / 6 <= topics.size()) all.add(st.item(1, topics.get(n / 6 - 1).id));
        }
        return ok("获取成功", page(all, r.page()));
    }

    /** The videos after a video in the newest-first order, wrapping around, without the video itself. */
    private Reply nextVideoList(Req r) {
        List<Video> all = st.videosWhere(v -> true, Store.NEWEST);
        int at = -1;
        for (int i = 0; i < all.size(); i++) if (all.get(i).id == r.i("videoId", 0)) at = i;
        List<Video> next = new ArrayList<>(all.subList(at + 1, all.size()));
        if (at > 0) next.addAll(all.subList(0, at));
        return list(r, next);
    }

    private Reply zan(Req r) {
        Video v = st.videos.get(r.i("videoId", 0));
        if (v == null) return fail("视频不存在");
        boolean on = !v.likers.remove(r.user.uuid) && v.likers.add(r.user.uuid);
        if (on) {
            Store.Msg msg = new Store.Msg();
            msg.video = v.id;
            st.note(v.user, 1, r.user, st.now(), msg);
        }
        return ok(on ? "点赞成功" : "取消点赞", m("status", on ? 1 : 0, "num", st.likes(v)));
    }

    private Reply report(Req r) {
        Video v = st.videos.get(r.i("videoId", 0));
        if (v == null) return fail("视频不存在");
        int reason = r.i("reason", -1);
        if ((reason < 0 || reason >= REASONS.length) && r.s("content").isEmpty()) return fail("请说明举报原因！");
        st.inbox.add(m("kind", "report", "user", r.user.uuid, "video", v.id,
                "reason", reason >= 0 && reason < REASONS.length ? REASONS[reason] : "", "content", r.s("content")));
        return ok("举报成功，我们会尽快处理", null);
    }

    private Reply write(Req r) {
        Video v = st.videos.get(r.i("videoId", 0));
        if (v == null) return fail("视频不存在");
        if (r.s("content").isEmpty()) return fail("请输入评论内容！");
        int reply = r.i("commentId", -1);
        if (reply > 0 && st.comments.stream().noneMatch(c -> c.id == reply && c.video == v.id)) return fail("评论不存在");
        Store.Comment c = new Store.Comment();
        c.id = ++st.nextComment;
        c.video = v.id;
        c.reply = Math.max(reply, 0);
        c.text = r.s("content");
        st.addComment(c, r.user, st.now());
        return ok(reply > 0 ? "回复成功" : "评论成功", null);
    }

    /** Videos whose title or description holds every word; users whose name holds the keywords. */
    private Reply search(Req r) {
        String kw = r.s("keywords");
        List<String> words = Arrays.stream(kw.split("\\s+")).filter(w -> !w.isEmpty()).collect(Collectors.toList());
        if (words.isEmpty()) return ok("请输入搜索内容", m("videoList", List.of(), "userList", List.of()));
        List<Video> found = st.videosWhere(v -> words.stream().allMatch(w -> (v.title + " " + v.description).contains(w)), Store.HOTTEST);
        List<Map<String, Object>> users = r.page() > 1 ? List.of() : st.users.values().stream()
                .filter(u -> words.stream().anyMatch(w -> u.name.contains(w)))
                .map(u -> m("uuid", u.uuid, "name", u.name, "avatar", u.avatar, "info", u.info == null ? "" : u.info))
                .collect(Collectors.toList());
        return ok(found.isEmpty() && users.isEmpty() ? "没有找到相关内容" : "搜索成功",
                m("videoList", st.videos(page(found, r.page()), r.user), "userList", users));
    }
}

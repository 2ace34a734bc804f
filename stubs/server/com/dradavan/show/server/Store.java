/*
 * Replacement of the app's backend server for tests and the start: the in-memory state, seeded from
 * seed.json on the class path, and the JSON views (keys = the app's bean field names).
 */
package com.dradavan.show.server;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** All server state; callers hold its monitor. */
final class Store {
    static final String MEDIA = "http://media.example/";
    static final int PAGE = 20;
    final long start = System.currentTimeMillis() / 1000;
    final SecureRandom rnd = new SecureRandom();

    // ---- entities (field names = seed.json keys) ----
    static class User {
        String uuid, name, avatar, info, desc, position, job_desc, phone, password, sex = "1", birthday = "", openKey;
        int team, binding_type;
        boolean expert;
        Set<String> follows = new LinkedHashSet<>();
        Set<Integer> favVideos = new LinkedHashSet<>();
    }

    static class Video {
        int id, topic, salon, play, like, hours;
        String title, description, user, url, pre_image, share_url;
        List<Integer> channels = new ArrayList<>();
        long time;
        Set<String> likers = new LinkedHashSet<>();
    }

    static class Topic {
        int id, intro, count;
        String title, desc, cover;
        Set<String> favers = new HashSet<>();
    }

    static class Special {
        int id;
        String title, desc, cover;
        List<Integer> videos = new ArrayList<>();
    }

    static class Salon {
        int id, intro, answer, count, hours;
        String host, title, desc, text1, text2, cover;
        List<String> profession = new ArrayList<>(), members = new ArrayList<>();
        long end;
        Set<String> favers = new HashSet<>(), sharers = new HashSet<>();
    }

    static class Team { int id; String name, photo, info, desc; }
    static class Category { int id; String name; }
    static class Banner { String type, title, cover, object; }
    static class Pick { int type, id; }
    static class Column { String column_name, url_type, url; int is_more; List<Integer> videos = new ArrayList<>(); }

    static class Comment {
        int id, video, topic, reply, hours;
        String user, text, toUser;
        long time;
    }

    /** A message for one user ("*" = all users); type 1 zan, 2 comments, 3 fans, 4 topic, 5 QA, 0 system. */
    static class Msg {
        String to = "*", from, text, title, desc, replyName, replyUuid;
        int type, ctype, video, target, hours;
        long time;
    }

    static class Seed {
        List<Category> categories;
        List<Team> teams;
        List<User> users;
        List<List<String>> follows;
        List<Video> videos;
        List<Topic> topics;
        List<Special> specials;
        List<Salon> salons;
        List<Banner> banners;
        List<Pick> today;
        List<Column> columns;
        List<String> hot_words, tips;
        List<Comment> comments;
        List<Msg> system_messages;
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<Integer, Video> videos = new LinkedHashMap<>();
    final Map<Integer, Topic> topics = new LinkedHashMap<>();
    final Map<Integer, Special> specials = new LinkedHashMap<>();
    final Map<Integer, Salon> salons = new LinkedHashMap<>();
    final Map<Integer, Team> teams = new LinkedHashMap<>();
    final Map<Integer, String> categoryNames = new LinkedHashMap<>();
    final Seed seed;
    final List<Comment> comments = new ArrayList<>();
    final List<Msg> messages = new ArrayList<>();
    final List<Map<String, Object>> inbox = new ArrayList<>(); // reports, applications, feedback
    final Map<String, String> tokens = new HashMap<>();      // login token -> uuid
    final Map<String, String> codes = new HashMap<>();       // phone -> SMS code
    final Set<String> qiniuTokens = new HashSet<>();
    final Map<String, byte[]> media = new HashMap<>();
    int upTurn, nextUser = 300, nextVideo, nextComment;

    Store() {
        try (Reader r = new InputStreamReader(Objects.requireNonNull(Store.class.getResourceAsStream("/seed.json"),
                "seed.json is not on the class path"), StandardCharsets.UTF_8)) {
            seed = ShowServer.GSON.fromJson(r, Seed.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        for (Category c : seed.categories) categoryNames.put(c.id, c.name);
        for (Team t : seed.teams) {
            if (t.photo == null) t.photo = MEDIA + "team_" + t.id + ".png";
            teams.put(t.id, t);
        }
        for (User u : seed.users) {
            if (u.avatar == null) u.avatar = MEDIA + "avatar_" + u.uuid + ".png";
            users.put(u.uuid, u);
        }
        for (Video v : seed.videos) {
            v.time = start - v.hours * 3600L;
            if (v.url == null) v.url = MEDIA + "video_" + v.id + ".mp4";
            if (v.pre_image == null) v.pre_image = MEDIA + "video_" + v.id + ".png";
            videos.put(v.id, v);
            nextVideo = Math.max(nextVideo, v.id);
        }
        for (Topic t : seed.topics) {
            if (t.cover == null) t.cover = MEDIA + "topic_" + t.id + ".png";
            topics.put(t.id, t);
        }
        for (Special s : seed.specials) {
            if (s.cover == null) s.cover = MEDIA + "special_" + s.id + ".png";
            specials.put(s.id, s);
        }
        for (Salon s : seed.salons) {
            if (s.cover == null) s.cover = MEDIA + "salon_" + s.id + ".png";
            s.end = start + s.hours * 3600L;
            salons.put(s.id, s);
        }
        for (int i = 0; i < seed.banners.size(); i++) {
            if (seed.banners.get(i).cover == null) seed.banners.get(i).cover = MEDIA + "banner_" + (i + 1) + ".png";
        }
        for (Msg m : seed.system_messages) {
            m.time = start - m.hours * 3600L;
            messages.add(m);
        }
        // seed follows and comments go through the same paths as live ones, so they leave messages too
        for (List<String> f : seed.follows) follow(users.get(f.get(0)), users.get(f.get(1)), start - 86400);
        for (Comment c : seed.comments) {
            addComment(c, users.get(c.user), start - c.hours * 3600L);
            nextComment = Math.max(nextComment, c.id);
        }
    }

    // ---- helpers ----
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static <T> List<T> page(List<T> all, int page) {
        int from = Math.min(all.size(), (page - 1) * PAGE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    long now() { return System.currentTimeMillis() / 1000; }

    String newToken() {
        byte[] b = new byte[16];
        rnd.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    User userByToken(String token) {
        String uuid = token == null || token.isEmpty() ? null : tokens.get(token);
        return uuid == null ? null : users.get(uuid);
    }

    User userByPhone(String phone) {
        return users.values().stream().filter(u -> phone.equals(u.phone)).findFirst().orElse(null);
    }

    List<Video> videosWhere(Predicate<Video> p, Comparator<Video> order) {
        return videos.values().stream().filter(p).sorted(order).collect(Collectors.toList());
    }

    static final Comparator<Video> NEWEST = Comparator.comparingLong((Video v) -> -v.time).thenComparing(v -> -v.id);
    static final Comparator<Video> HOTTEST = Comparator.comparingInt((Video v) -> -v.play).thenComparing(NEWEST);
    /** Comments, latest first; within one second the later (higher id) first. */
    static final Comparator<Comment> LATEST = Comparator.comparingLong((Comment c) -> -c.time).thenComparing(c -> -c.id);

    List<User> fansOf(User u) {
        return users.values().stream().filter(f -> f.follows.contains(u.uuid)).collect(Collectors.toList());
    }

    int likes(Video v) { return v.like + v.likers.size(); }

    int commentCount(Video v) { return (int) comments.stream().filter(c -> c.video == v.id).count(); }

    /** Users who took part in a salon: members plus everyone who published a video to it. */
    List<User> salonPeople(Salon s) {
        Set<String> ids = new LinkedHashSet<>(s.members);
        for (Video v : videos.values()) if (v.salon == s.id) ids.add(v.user);
        ids.remove(s.host);
        return ids.stream().map(users::get).filter(Objects::nonNull).collect(Collectors.toList());
    }

    /** Users who took part in a topic: video publishers and commenters. */
    Set<String> topicPeople(Topic t) {
        Set<String> ids = new LinkedHashSet<>();
        for (Video v : videos.values()) if (v.topic == t.id) ids.add(v.user);
        for (Comment c : comments) if (c.topic == t.id) ids.add(c.user);
        return ids;
    }

    // ---- state changes shared by several Api classes ----
    void note(String to, int type, User from, long time, Msg m) {
        if (to == null || from == null || to.equals(from.uuid)) return;
        m.to = to;
        m.type = type;
        m.from = from.uuid;
        m.time = time;
        messages.add(m);
    }

    /** Toggles a follow; returns the new status (1 followed). */
    int follow(User me, User other, long time) {
        if (me.follows.remove(other.uuid)) return 0;
        me.follows.add(other.uuid);
        note(other.uuid, 3, me, time, new Msg());
        return 1;
    }

    /** Stores a video or topic comment (reply when c.reply > 0) and notifies the people concerned. */
    void addComment(Comment c, User from, long time) {
        c.time = time;
        c.user = from.uuid;
        Comment parent = c.reply > 0 ? comments.stream().filter(x -> x.id == c.reply).findFirst().orElse(null) : null;
        c.toUser = parent == null ? null : parent.user;
        comments.add(c);
        if (c.video > 0) {
            Video v = videos.get(c.video);
            Msg m = new Msg();
            m.text = c.text;
            m.video = c.video;
            if (parent == null) {
                m.ctype = 1;
                note(v.user, 2, from, time, m);
            } else {
                m.ctype = 2;
                note(parent.user, 2, from, time, m);
                if (!v.user.equals(parent.user)) {
                    Msg m3 = new Msg();
                    m3.ctype = 3;
                    m3.text = c.text;
                    m3.video = c.video;
                    m3.replyUuid = parent.user;
                    m3.replyName = users.get(parent.user).name;
                    note(v.user, 2, from, time, m3);
                }
            }
        } else {
            Topic t = topics.get(c.topic);
            for (String uuid : topicPeople(t)) note(uuid, 4, from, time, topicMsg(t));
        }
    }

    Msg topicMsg(Topic t) {
        Msg m = new Msg();
        m.target = t.id;
        m.title = t.title;
        return m;
    }

    // ---- JSON views ----
    List<Map<String, Object>> channels(Video v) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (int c : v.channels) l.add(m("id", c, "name", categoryNames.get(c)));
        return l;
    }

    /** VideoBean of a video (type 0) for the caller me (may be null). */
    Map<String, Object> video(Video v, User me) {
        User a = users.get(v.user);
        return m("id", v.id, "type", 0, "title", v.title, "description", v.description, "cover", v.pre_image,
                "pre_image", v.pre_image, "url", v.url, "share_url", v.share_url, "user_name", a.name,
                "user_avatar", a.avatar, "user_uuid", a.uuid, "channel_list", channels(v), "like_num", likes(v),
                "like_status", me != null && v.likers.contains(me.uuid) ? 1 : 0, "comment_num", commentCount(v),
                "relation_status", me != null && me.follows.contains(a.uuid) ? 1 : 0,
                "collection_status", me != null && me.favVideos.contains(v.id) ? 1 : 0, "play_times", v.play,
                "create_time", String.valueOf(v.time));
    }

    List<Map<String, Object>> videos(Collection<Video> l, User me) {
        return l.stream().map(v -> video(v, me)).collect(Collectors.toList());
    }

    /** VideoBean-shaped item of a topic (type 1) or special (type 2). */
    Map<String, Object> item(int type, int id) {
        if (type == 1) {
            Topic t = topics.get(id);
            return m("id", id, "type", 1, "title", t.title, "desc", t.desc, "cover", t.cover);
        }
        Special s = specials.get(id);
        return m("id", id, "type", 2, "title", s.title, "desc", s.desc, "cover", s.cover);
    }

    /** ExpertBean (also used for plain users). */
    Map<String, Object> expert(User u, User me) {
        return m("uuid", u.uuid, "name", u.name, "avatar", u.avatar, "info", u.info == null ? "" : u.info,
                "desc", u.desc == null ? "" : u.desc, "share_url", "https://api.sample-app.example/share/user/" + u.uuid,
                "relation_status", me != null && me.follows.contains(u.uuid) ? 1 : 0, "fans_num", fansOf(u).size());
    }

    /** FollowBean. */
    Map<String, Object> follower(User u) {
        return m("name", u.name, "uuid", u.uuid, "photo", u.avatar, "is_team", u.team > 0 ? 1 : 0,
                "relanum", fansOf(u).size(), "videonum", videos.values().stream().filter(v -> v.user.equals(u.uuid)).count(),
                "info", u.info == null ? "" : u.info);
    }

    /** VideoCommentBean. */
    Map<String, Object> comment(Comment c) {
        User u = users.get(c.user);
        return m("commentId", c.id, "user_name", u.name, "user_avatar", u.avatar, "user_uuid", u.uuid, "text", c.text,
                "to_user", c.toUser == null ? "" : users.get(c.toUser).name, "create_time", String.valueOf(c.time));
    }

    /** TopicDetailVideoList (topic and salon grids). */
    Map<String, Object> gridVideo(Video v) {
        User u = users.get(v.user);
        return m("id", v.id, "url", v.url, "pre_image", v.pre_image, "choice_status", v.like >= 100 ? "1" : "0",
                "user_name", u.name, "user_uuid", u.uuid, "user_avatar", u.avatar, "title", v.title);
    }

    List<Map<String, Object>> cyUsers(Salon s) {
        return salonPeople(s).stream().map(u -> m("avatar", u.avatar, "uuid", u.uuid)).collect(Collectors.toList());
    }

    /** QAListBean (salon list row). */
    Map<String, Object> salonRow(Salon s) {
        User h = users.get(s.host);
        return m("id", s.id, "uuid", h.uuid, "user_name", h.name, "avatar", h.avatar, "position", h.position,
                "job_desc", h.job_desc, "cover", s.cover, "title", s.title, "cy_user", cyUsers(s),
                "time_status", s.end > now() ? 0 : 1, "end_time", String.valueOf(s.end));
    }

    /** TopicBean. */
    Map<String, Object> topicRow(Topic t) {
        return m("id", t.id, "title", t.title, "cover", t.cover, "desc", t.desc, "count", t.count + topicPeople(t).size());
    }
}

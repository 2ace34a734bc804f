/*
 * Replacement of the app's backend server for tests and the start: the message lists of the logged-in
 * user (likes, comments, new fans, topic replies, Q&A replies, system messages), newest first.
 */
package com.dradavan.show.server;

import com.dradavan.show.server.ShowServer.Req;
import com.dradavan.show.server.ShowServer.Reply;
import com.dradavan.show.server.Store.Msg;
import com.dradavan.show.server.Store.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import static com.dradavan.show.server.ShowServer.ok;
import static com.dradavan.show.server.Store.m;
import static com.dradavan.show.server.Store.page;

/** Message endpoints. */
final class MessageApi {
    private final Store st;

    MessageApi(Store st) { this.st = st; }

    void register(ShowServer s) {
        s.on("messageZan", true, r -> list(r, 1, x -> m("from_name", from(x).name, "from_uuid", x.from,
                "create_time", String.valueOf(x.time * 1000), "video_id", String.valueOf(x.video),
                "title", st.videos.get(x.video).title)));
        s.on("messageComments", true, r -> list(r, 2, x -> m("type", x.ctype, "from_name", from(x).name, "from_uuid", x.from,
                "text", x.text, "reply_to_name", x.replyName == null ? "" : x.replyName,
                "reply_to_uuid", x.replyUuid == null ? "" : x.replyUuid, "create_time", String.valueOf(x.time), "video_id", x.video)));
        s.on("messageFans", true, r -> list(r, 3, x -> m("name", from(x).name, "photo", from(x).avatar, "uuid", x.from,
                "create_time", String.valueOf(x.time))));
        s.on("messageTopic", true, r -> list(r, 4, x -> m("id", x.target, "title", x.title, "create_time", String.valueOf(x.time))));
        s.on("messageQA", true, r -> list(r, 5, x -> m("id", x.target, "title", x.title, "create_time", String.valueOf(x.time))));
        s.on("systemMessage", true, r -> list(r, 0, x -> m("title", x.title, "desc", x.desc, "create_time", String.valueOf(x.time))));
    }

    private User from(Msg x) { return st.users.get(x.from); }

    private Reply list(Req r, int type, Function<Msg, Map<String, Object>> view) {
        // later first among messages of the same second too (the sort keeps the reversed order of equals)
        List<Msg> all = new ArrayList<>(st.messages);
        Collections.reverse(all);
        return ok("获取成功", page(all.stream()
                .filter(x -> x.type == type && (x.to.equals(r.user.uuid) || x.to.equals("*")))
                .sorted((a, b) -> Long.compare(b.time, a.time)).map(view).collect(Collectors.toList()), r.page()));
    }
}

/*
 * Each public method lists its arguments as name/value pairs and hands them to the private post
 * helper. The helper turns them into a string map, adds the stored login token, and wraps the URL,
 * map, parser and callback in a SupportRequest. Callers must queue the returned request, as
 * AppUtils.updateRequest does through VolleyFactory. The generic T lets each caller pick the
 * parser type that its callback then receives.
 */
package com.dradavan.show.utils;

import com.android.volley.Request;
import com.convenitent.framework.http.BaseParser;
import com.convenitent.framework.http.RequestCallBack;
import com.convenitent.framework.http.volley.SupportRequest;
import com.dradavan.show.App;
import com.dradavan.show.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds every server request: a form POST to base_url + the method name without its trailing
 * "Request", with the Java parameters as form fields plus the login token.
 */
public class RequestUtils {

    /**
     * Builds the request for one endpoint; keyValues alternate field name and value (null is sent
     * as "").
     */
    private static <T extends BaseParser> Request<T> post(String path, T parser, RequestCallBack<T> callBack, Object... keyValues) {
        // keyValues must have an even length with a String at each even index. An odd count throws
        // ArrayIndexOutOfBoundsException on the last name, and a non-String name throws
        // ClassCastException. Example: post("fans", p, cb, "page", 2) builds {page=2, token=...}.
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object value = keyValues[i + 1];
            // Values go through String.valueOf, so ints become decimal text such as "2"; a
            // repeated name keeps only its last value, and the map keeps no argument order.
            params.put((String) keyValues[i], value == null ? "" : String.valueOf(value));
        }
        // Added after the loop, so it overrides any "token" pair a caller passes; endpoints with
        // no fields of their own still send this one.
        params.put("token", Variable.getInstance().getToken());
        // Plain concatenation with no separator added: the path is appended straight to the
        // base_url resource text.
        String url = App.getAppContext().getString(R.string.base_url) + path;
        // Always POST; the field map, parser and callback go to SupportRequest together.
        return new SupportRequest<>(Request.Method.POST, url, params, parser, callBack);
    }

    /**
     * Posts uuid as given; a null uuid still goes out as an empty field.
     */
    public static <T extends BaseParser> Request<T> addFollowRequest(String uuid, T parser, RequestCallBack<T> callBack) {
        return post("addFollow", parser, callBack, "uuid", uuid);
    }

    /**
     * Paged; page 1 posts page=1, and no range check is made here.
     */
    public static <T extends BaseParser> Request<T> answerMeRequest(int page, T parser, RequestCallBack<T> callBack) {
        return post("answerMe", parser, callBack, "page", page);
    }

    /**
     * Three text fields; a null one is posted as an empty string rather than left out.
     */
    public static <T extends BaseParser> Request<T> applyRequest(String title, String url, String contact, T parser, RequestCallBack<T> callBack) {
        return post("apply", parser, callBack, "title", title, "url", url, "contact", contact);
    }

    /**
     * Sends only page and the token.
     */
    public static <T extends BaseParser> Request<T> attentionVideoListRequest(int page, T parser, RequestCallBack<T> callBack) {
        return post("attentionVideoList", parser, callBack, "page", page);
    }

    /**
     * No fields of its own: the body holds just the token.
     */
    public static <T extends BaseParser> Request<T> bannerRequest(T parser, RequestCallBack<T> callBack) {
        return post("banner", parser, callBack);
    }

    /**
     * Same shape as bannerRequest, token only.
     */
    public static <T extends BaseParser> Request<T> categoryRequest(T parser, RequestCallBack<T> callBack) {
        return post("category", parser, callBack);
    }

    /**
     * Two int fields; channel 5, page 2 posts channelId=5 and page=2.
     */
    public static <T extends BaseParser> Request<T> channelVideoListRequest(int channelId, int page, T parser, RequestCallBack<T> callBack) {
        return post("channelVideoList", parser, callBack, "channelId", channelId, "page", page);
    }

    /**
     * Page only; zero or negative pages are passed on unchecked.
     */
    public static <T extends BaseParser> Request<T> commentRequest(int page, T parser, RequestCallBack<T> callBack) {
        return post("comment", parser, callBack, "page", page);
    }

    /**
     * Sends only uuid besides the token.
     */
    public static <T extends BaseParser> Request<T> expertInfoRequest(String uuid, T parser, RequestCallBack<T> callBack) {
        return post("expertInfo", parser, callBack, "uuid", uuid);
    }

    /**
     * uuid and page; a null uuid is sent as "".
     */
    public static <T extends BaseParser> Request<T> expertVideoListRequest(String uuid, int page, T parser, RequestCallBack<T> callBack) {
        return post("expertVideoList", parser, callBack, "uuid", uuid, "page", page);
    }

    /**
     * Page only, like the other paged list calls.
     */
    public static <T extends BaseParser> Request<T> fansRequest(int page, T parser, RequestCallBack<T> callBack) {
        return post("fans", parser, callBack, "page", page);
    }

    /**
     * Sends only videoId; the request carries no on/off state.
     */
    public static <T extends BaseParser> Request<T> favRequest(int videoId, T parser, RequestCallBack<T> callBack) {
        return post("fav", parser, callBack, "videoId", videoId);
    }

    /**
     * Sends only salonId besides the token.
     */
    public static <T extends BaseParser> Request<T> favSalonRequest(int salonId, T parser, RequestCallBack<T> callBack) {
        return post("favSalon", parser, callBack, "salonId", salonId);
    }

    /**
     * Sends only topicId besides the token.
     */
    public static <T extends BaseParser> Request<T> favTopicRequest(int topicId, T parser, RequestCallBack<T> callBack) {
        return post("favTopic", parser, callBack, "topicId", topicId);
    }

    /**
     * Page only.
     */
    public static <T extends BaseParser> Request<T> favVideoListRequest(int page, T parser, RequestCallBack<T> callBack) {
        return post("favVideoList", parser, callBack, "page", page);
    }

    /**
     * uuids goes out as one string field; this method neither splits nor joins it.
     */
    public static <T extends BaseParser> Request<T> followAllRequest(String uuids, T parser, RequestCallBack<T> callBack) {
        return post("followAll", parser, callBack, "uuids", uuids);
    }

    /**
     * Page only.
     */
    public static <T extends BaseParser> Request<T> followRequest(int page, T parser, RequestCallBack<T> callBack) {
        return post("follow", parser, callBack, "page", page);
    }

    /**
     * phone, code and password are posted as form fields next to the token.
     */
    public static <T extends BaseParser> Request<T> forgetPasswordRequest(String phone, String code, String password, T parser, RequestCallBack<T> callBack) {
        return post("forgetPassword", parser, callBack, "phone", phone, "code", code, "password", password);
    }

    /**
     * Only phone; the token is still added, whatever value it holds at the time.
     */
    public static <T extends BaseParser> Request<T> getCodeRequest(String phone, T parser, RequestCallBack<T> callBack) {
        return post("getCode", parser, callBack, "phone", phone);
    }

    /**
     * Page only.
     */
    public static <T extends BaseParser> Request<T> getSalonListRequest(int page, T parser, RequestCallBack<T> callBack) {
        return post("getSalonList", parser, callBack, "page", page);
    }

    /**
     * Page only, on its own path.
     */
    public static <T extends BaseParser> Request<T> getSalonOverListRequest(int page, T parser, RequestCallBack<T> callBack) {
        return post("getSalonOverList", parser, callBack, "page", page);
    }

    /**
     * Even this call carries the currently stored token.
     */
    public static <T extends BaseParser> Request<T> getTokenRequest(T parser, RequestCallBack<T> callBack) {
        return post("getToken", parser, callBack);
    }

    /**
     * Token only.
     */
    public static <T extends BaseParser> Request<T> hotTopicRequest(T parser, RequestCallBack<T> callBack) {
        return post("hotTopic", parser, callBack);
    }

    /**
     * Page only.
     */
    public static <T extends BaseParser> Request<T> hotVideoListRequest(int page, T parser, RequestCallBack<T> callBack) {
        return post("hotVideoList", parser, callBack, "page", page);
    }

    /**
     * Page only, on a path distinct from hotVideoList.
     */
    public static <T extends BaseParser> Request<T> hotVideoRequest(int page, T parser, RequestCallBack<T> callBack) {
        return post("hotVideo", parser, callBack, "page", page);
    }

    /**
     * phone and password as given; nulls become empty fields.
     */
    public static <T extends BaseParser> Request<T> loginRequest(String phone, String password, T parser, RequestCallBack<T> callBack) {
        return post("login", parser, callBack, "phone", phone, "password", password);
    }

    /**
     * Token only.
     */
    public static <T extends BaseParser> Request<T> logoutRequest(T parser, RequestCallBack<T> callBack) {
        return post("logout", parser, callBack);
    }

    /**
     * type and page, both ints turned to text.
     */
    public static <T extends BaseParser> Request<T> messageTopicRequest(int type, int page, T parser, RequestCallBack<T> callBack) {
        return post("messageTopic", parser, callBack, "type", type, "page", page);
    }

    /**
     * Same two int fields as messageTopicRequest.
     */
    public static <T extends BaseParser> Request<T> messageZanRequest(int type, int page, T parser, RequestCallBack<T> callBack) {
        return post("messageZan", parser, callBack, "type", type, "page", page);
    }

    /**
     * Page only.
     */
    public static <T extends BaseParser> Request<T> myTopicListRequest(int page, T parser, RequestCallBack<T> callBack) {
        return post("myTopicList", parser, callBack, "page", page);
    }

    /**
     * Page only.
     */
    public static <T extends BaseParser> Request<T> myVideoListRequest(int page, T parser, RequestCallBack<T> callBack) {
        return post("myVideoList", parser, callBack, "page", page);
    }

    /**
     * Page only.
     */
    public static <T extends BaseParser> Request<T> newVideoListRequest(int page, T parser, RequestCallBack<T> callBack) {
        return post("newVideoList", parser, callBack, "page", page);
    }

    /**
     * videoId and page; videoId 12, page 3 posts videoId=12 and page=3.
     */
    public static <T extends BaseParser> Request<T> nextVideoListRequest(int videoId, int page, T parser, RequestCallBack<T> callBack) {
        return post("nextVideoList", parser, callBack, "videoId", videoId, "page", page);
    }

    /**
     * Sends only videoId.
     */
    public static <T extends BaseParser> Request<T> playTimesRequest(int videoId, T parser, RequestCallBack<T> callBack) {
        return post("playTimes", parser, callBack, "videoId", videoId);
    }

    /**
     * Same three fields as forgetPasswordRequest, on another path.
     */
    public static <T extends BaseParser> Request<T> regRequest(String phone, String code, String password, T parser, RequestCallBack<T> callBack) {
        return post("reg", parser, callBack, "phone", phone, "code", code, "password", password);
    }

    /**
     * reason is an int; content may be null and is then sent as "".
     */
    public static <T extends BaseParser> Request<T> reportRequest(int videoId, int reason, String content, T parser, RequestCallBack<T> callBack) {
        return post("report", parser, callBack, "videoId", videoId, "reason", reason, "content", content);
    }

    /**
     * salonId and page.
     */
    public static <T extends BaseParser> Request<T> salonDetailListRequest(int salonId, int page, T parser, RequestCallBack<T> callBack) {
        return post("salonDetailList", parser, callBack, "salonId", salonId, "page", page);
    }

    /**
     * Sends only salonId.
     */
    public static <T extends BaseParser> Request<T> salonDetailRequest(int salonId, T parser, RequestCallBack<T> callBack) {
        return post("salonDetail", parser, callBack, "salonId", salonId);
    }

    /**
     * Token only.
     */
    public static <T extends BaseParser> Request<T> searchHotListRequest(T parser, RequestCallBack<T> callBack) {
        return post("searchHotList", parser, callBack);
    }

    /**
     * The signature takes page before keywords; the field map keeps neither order.
     */
    public static <T extends BaseParser> Request<T> searchListRequest(int page, String keywords, T parser, RequestCallBack<T> callBack) {
        return post("searchList", parser, callBack, "page", page, "keywords", keywords);
    }

    /**
     * Token only.
     */
    public static <T extends BaseParser> Request<T> searchTipsRequest(T parser, RequestCallBack<T> callBack) {
        return post("searchTips", parser, callBack);
    }

    /**
     * Sends only teamId.
     */
    public static <T extends BaseParser> Request<T> teamInfoRequest(int teamId, T parser, RequestCallBack<T> callBack) {
        return post("teamInfo", parser, callBack, "teamId", teamId);
    }

    /**
     * Page only.
     */
    public static <T extends BaseParser> Request<T> teamRequest(int page, T parser, RequestCallBack<T> callBack) {
        return post("team", parser, callBack, "page", page);
    }

    /**
     * teamId and page.
     */
    public static <T extends BaseParser> Request<T> teamVideoListRequest(int teamId, int page, T parser, RequestCallBack<T> callBack) {
        return post("teamVideoList", parser, callBack, "teamId", teamId, "page", page);
    }

    /**
     * themeId and page.
     */
    public static <T extends BaseParser> Request<T> themeInfoVideoListRequest(int themeId, int page, T parser, RequestCallBack<T> callBack) {
        return post("themeInfoVideoList", parser, callBack, "themeId", themeId, "page", page);
    }

    /**
     * type is an int; openId and accessToken are strings, and a null one is sent as "".
     */
    public static <T extends BaseParser> Request<T> thirdLoginRequest(int type, String openId, String accessToken, T parser, RequestCallBack<T> callBack) {
        return post("thirdLogin", parser, callBack, "type", type, "openId", openId, "accessToken", accessToken);
    }

    /**
     * Token only.
     */
    public static <T extends BaseParser> Request<T> todayRecommandColumnRequest(T parser, RequestCallBack<T> callBack) {
        return post("todayRecommandColumn", parser, callBack);
    }

    /**
     * Token only, on a path distinct from the column call.
     */
    public static <T extends BaseParser> Request<T> todayRecommandRequest(T parser, RequestCallBack<T> callBack) {
        return post("todayRecommand", parser, callBack);
    }

    /**
     * The id goes out under the field name themeId, with page.
     */
    public static <T extends BaseParser> Request<T> topicCommentRequest(int themeId, int page, T parser, RequestCallBack<T> callBack) {
        return post("topicComment", parser, callBack, "themeId", themeId, "page", page);
    }

    /**
     * Sends only themeId.
     */
    public static <T extends BaseParser> Request<T> topicDetailRequest(int themeId, T parser, RequestCallBack<T> callBack) {
        return post("topicDetail", parser, callBack, "themeId", themeId);
    }

    /**
     * Takes page before topicId, unlike the id-first paged calls above.
     */
    public static <T extends BaseParser> Request<T> topicListRequest(int page, int topicId, T parser, RequestCallBack<T> callBack) {
        return post("topicList", parser, callBack, "page", page, "topicId", topicId);
    }

    /**
     * Page only.
     */
    public static <T extends BaseParser> Request<T> upMoreRequest(int page, T parser, RequestCallBack<T> callBack) {
        return post("upMore", parser, callBack, "page", page);
    }

    /**
     * Token only.
     */
    public static <T extends BaseParser> Request<T> upRequest(T parser, RequestCallBack<T> callBack) {
        return post("up", parser, callBack);
    }

    /**
     * Three strings posted as given; this method does not compare newPassword with again.
     */
    public static <T extends BaseParser> Request<T> updatePasswordRequest(String password, String newPassword, String again, T parser, RequestCallBack<T> callBack) {
        return post("updatePassword", parser, callBack, "password", password, "newPassword", newPassword, "again", again);
    }

    /**
     * No trailing "Request" in the method name, so the path is the whole name.
     */
    public static <T extends BaseParser> Request<T> updateShareSalonStatus(int salonId, T parser, RequestCallBack<T> callBack) {
        return post("updateShareSalonStatus", parser, callBack, "salonId", salonId);
    }

    /**
     * Four strings; any null one still appears as an empty field.
     */
    public static <T extends BaseParser> Request<T> updateUserInfoRequest(String avator, String nickname, String sex, String birthday, T parser, RequestCallBack<T> callBack) {
        return post("updateUserInfo", parser, callBack, "avator", avator, "nickname", nickname, "sex", sex, "birthday", birthday);
    }

    /**
     * videoId and page.
     */
    public static <T extends BaseParser> Request<T> videoCommentRequest(int videoId, int page, T parser, RequestCallBack<T> callBack) {
        return post("videoComment", parser, callBack, "videoId", videoId, "page", page);
    }

    /**
     * Sends only videoId.
     */
    public static <T extends BaseParser> Request<T> videoInfoRequest(int videoId, T parser, RequestCallBack<T> callBack) {
        return post("videoInfo", parser, callBack, "videoId", videoId);
    }

    /**
     * Page only.
     */
    public static <T extends BaseParser> Request<T> videoListRequest(int page, T parser, RequestCallBack<T> callBack) {
        return post("videoList", parser, callBack, "page", page);
    }

    /**
     * commentId is always sent, including when it is 0.
     */
    public static <T extends BaseParser> Request<T> writeRequest(int videoId, int commentId, String content, T parser, RequestCallBack<T> callBack) {
        return post("write", parser, callBack, "videoId", videoId, "commentId", commentId, "content", content);
    }

    /**
     * Like writeRequest, but the id field is themeId.
     */
    public static <T extends BaseParser> Request<T> writeTopicRequest(int themeId, int commentId, String content, T parser, RequestCallBack<T> callBack) {
        return post("writeTopic", parser, callBack, "themeId", themeId, "commentId", commentId, "content", content);
    }

    /**
     * Sends only videoId.
     */
    public static <T extends BaseParser> Request<T> zanRequest(int videoId, T parser, RequestCallBack<T> callBack) {
        return post("zan", parser, callBack, "videoId", videoId);
    }

    /**
     * Token only.
     */
    public static <T extends BaseParser> Request<T> userInfoRequest(T parser, RequestCallBack<T> callBack) {
        return post("userInfo", parser, callBack);
    }

    /**
     * content as given, or "" when null.
     */
    public static <T extends BaseParser> Request<T> feedbackRequest(String content, T parser, RequestCallBack<T> callBack) {
        return post("feedback", parser, callBack, "content", content);
    }

    /**
     * Called by AppUtils.updateRequest with the installed versionCode, which is 0 if the lookup
     * failed.
     */
    public static <T extends BaseParser> Request<T> versionRequest(int versionCode, T parser, RequestCallBack<T> callBack) {
        return post("version", parser, callBack, "versionCode", versionCode);
    }

    /**
     * id and type are ints; key and duration are strings sent as given.
     */
    public static <T extends BaseParser> Request<T> publishVideoRequest(int id, int type, String key, String duration, T parser, RequestCallBack<T> callBack) {
        return post("publishVideo", parser, callBack, "id", id, "type", type, "key", key, "duration", duration);
    }

    /**
     * Page only.
     */
    public static <T extends BaseParser> Request<T> systemMessageRequest(int page, T parser, RequestCallBack<T> callBack) {
        return post("systemMessage", parser, callBack, "page", page);
    }

    /**
     * type and page.
     */
    public static <T extends BaseParser> Request<T> messageCommentsRequest(int type, int page, T parser, RequestCallBack<T> callBack) {
        return post("messageComments", parser, callBack, "type", type, "page", page);
    }

    /**
     * type and page.
     */
    public static <T extends BaseParser> Request<T> messageFansRequest(int type, int page, T parser, RequestCallBack<T> callBack) {
        return post("messageFans", parser, callBack, "type", type, "page", page);
    }

    /**
     * type and page.
     */
    public static <T extends BaseParser> Request<T> messageQARequest(int type, int page, T parser, RequestCallBack<T> callBack) {
        return post("messageQA", parser, callBack, "type", type, "page", page);
    }

    /**
     * Page only.
     */
    public static <T extends BaseParser> Request<T> myQARequest(int page, T parser, RequestCallBack<T> callBack) {
        return post("myQA", parser, callBack, "page", page);
    }
}

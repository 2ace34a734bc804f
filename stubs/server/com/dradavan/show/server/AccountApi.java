/*
 * Replacement of the app's backend server for tests and the start: accounts (SMS code, registration,
 * login, third-party login, profile, password), Qiniu upload tokens, applications, feedback, version.
 */
package com.dradavan.show.server;

import com.dradavan.show.server.ShowServer.Req;
import com.dradavan.show.server.ShowServer.Reply;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;

import static com.dradavan.show.server.ShowServer.fail;
import static com.dradavan.show.server.ShowServer.ok;
import static com.dradavan.show.server.Store.m;

/** Account endpoints. */
final class AccountApi {
    static final int VERSION_CODE = 2;
    private final Store st;

    AccountApi(Store st) { this.st = st; }

    void register(ShowServer s) {
        s.on("getCode", false, this::getCode);
        s.on("reg", false, this::reg);
        s.on("forgetPassword", false, this::forgetPassword);
        s.on("login", false, this::login);
        s.on("thirdLogin", false, this::thirdLogin);
        s.on("logout", true, r -> {
            st.tokens.remove(r.s("token"));
            return ok("已退出登录", null);
        });
        s.on("userInfo", true, r -> ok("获取成功", userBean(r.user)));
        s.on("updateUserInfo", true, this::updateUserInfo);
        s.on("updatePassword", true, this::updatePassword);
        s.on("getToken", true, r -> ok("获取成功", m("token", qiniuToken())));
        s.on("apply", true, r -> {
            if (r.s("title").isEmpty()) return fail("请输入视频名称");
            if (r.s("url").isEmpty()) return fail("请输入视频链接地址");
            if (r.s("contact").isEmpty()) return fail("请输入联系方式");
            st.inbox.add(m("kind", "apply", "user", r.user.uuid, "title", r.s("title"), "url", r.s("url"), "contact", r.s("contact")));
            return ok("申请已提交，我们会尽快与您联系", null);
        });
        s.on("feedback", true, r -> {
            if (r.s("content").isEmpty()) return fail("请输入反馈内容");
            st.inbox.add(m("kind", "feedback", "user", r.user.uuid, "content", r.s("content")));
            return ok("感谢您的反馈", null);
        });
        s.on("version", false, r -> r.i("versionCode", 0) < VERSION_CODE
                ? ok("发现新版本", m("has_update", 1, "version_name", "1.1.0", "url", Store.MEDIA + "show-1.1.0.apk",
                        "desc", "1. 新增视频问询\n2. 优化播放体验"))
                : ok("已是最新版本", m("has_update", 0, "version_name", "1.1.0", "url", "", "desc", "")));
    }

    private static boolean badPhone(String phone) { return !phone.matches("1\\d{10}"); }

    private Reply getCode(Req r) {
        String phone = r.s("phone");
        if (phone.isEmpty()) return fail("请输入手机号码");
        if (badPhone(phone)) return fail("请输入正确的手机号码");
        String code = String.format("%06d", st.rnd.nextInt(1_000_000));
        st.codes.put(phone, code);
        System.out.println("[SMS] " + phone + " 验证码: " + code);
        return ok("验证码已发送", null);
    }

    /** Checks phone, code and password; null when fine. */
    private Reply checkCode(Req r) {
        String phone = r.s("phone");
        if (phone.isEmpty()) return fail("请输入手机号码");
        if (badPhone(phone)) return fail("请输入正确的手机号码");
        if (r.s("code").isEmpty()) return fail("请输入手机验证码");
        if (!r.s("code").equals(st.codes.get(phone))) return fail("验证码错误");
        if (r.s("password").length() < 6) return fail("密码至少6位");
        return null;
    }

    private Reply reg(Req r) {
        Reply bad = checkCode(r);
        if (bad != null) return bad;
        String phone = r.s("phone");
        if (st.userByPhone(phone) != null) return fail("该手机号已注册");
        st.codes.remove(phone);
        Store.User u = newUser("用户" + phone.substring(7));
        u.phone = phone;
        u.password = r.s("password");
        return ok("注册成功", null);
    }

    private Store.User newUser(String name) {
        Store.User u = new Store.User();
        u.uuid = "u" + (++st.nextUser);
        u.name = name;
        u.avatar = Store.MEDIA + "avatar_" + u.uuid + ".png";
        st.users.put(u.uuid, u);
        Store.Msg w = new Store.Msg();
        w.to = u.uuid;
        w.title = "欢迎加入健康秀";
        w.desc = "完善个人资料，关注感兴趣的专家，开始你的健康之旅吧。";
        w.time = st.now();
        st.messages.add(w);
        return u;
    }

    private Reply forgetPassword(Req r) {
        Reply bad = checkCode(r);
        if (bad != null) return bad;
        Store.User u = st.userByPhone(r.s("phone"));
        if (u == null) return fail("该手机号未注册");
        st.codes.remove(u.phone);
        u.password = r.s("password");
        return ok("密码重置成功，请重新登录", null);
    }

    private Reply login(Req r) {
        if (r.s("phone").isEmpty()) return fail("请输入手机号或平台账号");
        if (r.s("password").isEmpty()) return fail("请输入密码");
        Store.User u = st.userByPhone(r.s("phone"));
        if (u == null || !r.s("password").equals(u.password)) return fail("账号或密码错误");
        return loggedIn(u);
    }

    private Reply loggedIn(Store.User u) {
        String token = st.newToken();
        st.tokens.put(token, u.uuid);
        return ok("登录成功", m("token", token, "uuid", u.uuid));
    }

    private Reply thirdLogin(Req r) {
        int type = r.i("type", 0);
        if (r.s("openId").isEmpty()) return fail("授权信息无效");
        String key = type + ":" + r.s("openId");
        Store.User u = st.users.values().stream().filter(x -> key.equals(x.openKey)).findFirst().orElse(null);
        if (u == null) {
            String[] names = {"平台", "QQ", "微博", "微信"};
            u = newUser(names[type >= 1 && type <= 3 ? type : 0] + "用户" + (st.nextUser + 1));
            u.openKey = key;
            u.binding_type = 1;
        }
        return loggedIn(u);
    }

    /** UserBean. */
    private static Object userBean(Store.User u) {
        return m("uuid", u.uuid, "name", u.name, "avatar", u.avatar, "sex", u.sex, "brithday", u.birthday,
                "binding_type", u.binding_type, "phone", u.phone == null ? "" : u.phone);
    }

    private Reply updateUserInfo(Req r) {
        Store.User u = r.user;
        String birthday = r.s("birthday");
        String seconds = u.birthday;
        if (!birthday.isEmpty()) {
            try {
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
                f.setLenient(false);
                seconds = String.valueOf(f.parse(birthday).getTime() / 1000);
            } catch (ParseException e) {
                return fail("生日格式不正确");
            }
        }
        if (!r.s("avator").isEmpty()) u.avatar = Store.MEDIA + r.s("avator");
        if (!r.s("nickname").isEmpty()) u.name = r.s("nickname");
        if (r.s("sex").equals("0") || r.s("sex").equals("1")) u.sex = r.s("sex");
        u.birthday = seconds;
        return ok("修改成功", userBean(u));
    }

    private Reply updatePassword(Req r) {
        Store.User u = r.user;
        if (u.binding_type == 1 && u.password == null) return fail("第三方账号不能修改密码");
        if (r.s("password").isEmpty()) return fail("请输入旧密码");
        if (r.s("newPassword").isEmpty()) return fail("请输入新密码");
        if (!r.s("password").equals(u.password)) return fail("旧密码错误");
        if (!r.s("newPassword").equals(r.s("again"))) return fail("两次输入的新密码不一致");
        if (r.s("newPassword").length() < 6) return fail("新密码至少6位");
        u.password = r.s("newPassword");
        return ok("密码修改成功", null);
    }

    /** A token shaped like Qiniu's (accessKey:sign:policy), which the Qiniu SDK parses before uploading. */
    private String qiniuToken() {
        Base64.Encoder b = Base64.getUrlEncoder();
        String policy = "{\"scope\":\"show-media\",\"deadline\":" + (st.now() + 3600) + "}";
        // The token only has the accessKey:sign:policy shape with a URL-safe Base64 policy. Unlike
        // a real Qiniu upload token, whose middle part is the URL-safe Base64 HMAC-SHA1 of the
        // encoded policy signed with the secret key, the middle part here is a fresh random store
        // token with "=" appended. Qiniu's servers would therefore reject it; only code that
        // checks the token against qiniuTokens accepts it.
        String token = "showTestAccessKey:" + st.newToken() + "=:" + b.encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        st.qiniuTokens.add(token);
        return token;
    }
}

package com.galvebex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * The stub server's answers to the calls of the app's `account` area: SMS codes, picture captchas,
 * registration, password recovery and changes, the pay password, the phone number and the profile
 * steps that move an account's flag from 103 (profile to complete) to 104 (tags to pick) to 100 (done).
 */
class AccountRoutes {
    private static final String[] NICK_FIRST = {"快乐的", "安静的", "勇敢的", "温柔的", "爱笑的"};
    private static final String[] NICK_SECOND = {"小熊", "海豚", "松鼠", "白鹭", "橘猫"};

    private final StubServer server;
    private final Random random = new Random();
    /**
     * Member ids whose SMS code was checked (step 3), kept apart for the login password and the pay
     * password: each set opens only its own step 5. The app (TelCodeActivity) checks the login
     * password's code with modify_paypwd_step3 and the pay password's with modify_password_step3.
     */
    private final Set<String> passwordVerified = Collections.synchronizedSet(new HashSet<String>());
    private final Set<String> payPasswordVerified = Collections.synchronizedSet(new HashSet<String>());
    /** The new mobile each member asked to bind (bind_mobile_step1), by member id. */
    private final Map<String, String> binding = Collections.synchronizedMap(new HashMap<String, String>());
    private int nextMemberId = 5001;

    AccountRoutes(StubServer server) {
        this.server = server;
        server.route("login/getSmsCode", this::getSmsCode);
        server.route("login/register", this::register);
        server.route("connect/sms_register", this::smsRegister);
        server.route("connect/check_sms_captcha", this::checkSmsCaptcha);
        server.route("connect/get_img_captcha", this::getImgCaptcha);
        server.route("login/findPassword", this::findPassword);
        server.route("connect/find_password", this::findPasswordByCaptcha);
        server.route("member_account/modify_password_step2", this::sendSecurityCode);
        server.route("member_account/modify_password_step3", r -> checkSecurityCode(r, payPasswordVerified));
        server.route("member_account/modify_password_step5", this::setPassword);
        server.route("member_account/modify_paypwd_step2", this::sendSecurityCode);
        server.route("member_account/modify_paypwd_step3", r -> checkSecurityCode(r, passwordVerified));
        server.route("member_account/modify_paypwd_step5", this::setPayPassword);
        server.route("member_account/get_paypwd_info", this::payPasswordInfo);
        server.route("member_account/bind_mobile_step1", this::bindMobileStep1);
        server.route("member_account/bind_mobile_step2", this::bindMobileStep2);
        server.route("member/modifyPassword", this::modifyPassword);
        server.route("member/modifyMobile", this::modifyMobile);
        server.route("member/getTagList", this::getTagList);
        server.route("member/setAccountTag", this::setAccountTag);
        server.route("member/getInformationParams", this::getInformationParams);
        server.route("member/getSystemNickname", this::getSystemNickname);
        server.route("member/completeInformation", this::completeInformation);
    }
    private static Reply okWith(String msg) {
        Reply reply = Reply.ok(new JsonObject());
        reply.msg = msg;
        return reply;
    }

    private static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    private static String text(JsonObject record, String field) {
        JsonElement value = record.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
    /** The mobile of a request: the POST field "mobile" or the GET field "phone". */
    private static String mobileOf(Request request) {
        return request.param("mobile") != null ? request.param("mobile") : request.param("phone");
    }

    /** Type 1 (register) needs a new number, type 2 (find password) a registered one. */
    private Reply getSmsCode(Request request) {
        String mobile = mobileOf(request);
        String type = request.param("type");
        if (!isMobile(mobile)) {
            return Reply.refuse("手机号码格式不正确");
        }
        if ("1".equals(type) && server.user(mobile) != null) {
            return Reply.refuse("该手机号已注册");
        }
        if ("2".equals(type) && server.user(mobile) == null) {
            return Reply.refuse("该手机号未注册");
        }
        server.sendSms(mobile);
        return codeSent();
    }

    private static Reply codeSent() {
        JsonObject telCode = new JsonObject();
        telCode.addProperty("sms_time", "60");
        return Reply.ok(telCode);
    }

    private Reply register(Request request) {
        return register(request.param("mobile"), request.param("code"), request.param("password"),
                request.param("re_password"));
    }

    private Reply smsRegister(Request request) {
        return register(request.param("phone"), request.param("captcha"), request.param("password"),
                request.param("password"));
    }

    /** Creates the account (flag 103: profile to complete) and logs it in. */
    private Reply register(String mobile, String code, String password, String rePassword) {
        if (!isMobile(mobile)) {
            return Reply.refuse("手机号码格式不正确");
        }
        if (server.user(mobile) != null) {
            return Reply.refuse("该手机号已注册");
        }
        if (!server.checkSms(mobile, code)) {
            return Reply.refuse("验证码错误");
        }
        if (password == null || password.isEmpty() || !password.equals(rePassword)) {
            return Reply.refuse("两次输入的密码不一致");
        }
        JsonObject user = new JsonObject();
        String memberId;
        synchronized (this) {
            memberId = String.valueOf(nextMemberId++);
        }
        user.addProperty("mobile", mobile);
        user.addProperty("password", password);
        user.addProperty("username", "用户" + mobile.substring(7));
        user.addProperty("flag", "103");
        user.addProperty("member_id", memberId);
        user.addProperty("account_id", "2" + memberId);
        user.addProperty("araver", "1");
        user.addProperty("have_paypwd", false);
        JsonObject help = new JsonObject();
        help.addProperty("fee", "100");
        help.addProperty("qualification", 0);
        help.addProperty("available_points", 0.0);
        help.addProperty("user_level", 0);
        help.addProperty("user_name", "");
        help.addProperty("commission_points", 0.0);
        help.addProperty("shop_points", 0.0);
        help.add("role", new JsonArray());
        help.addProperty("open_store", "-1");
        help.addProperty("surplus_fee", "100");
        user.add("help", help);
        server.users().put(mobile, user);
        return loggedIn(user);
    }

    /** The MUser reply of a fresh session, as login answers it. */
    private Reply loggedIn(JsonObject user) {
        String key = server.newSession(user);
        JsonObject mUser = new JsonObject();
        mUser.add("userid", user.get("member_id"));
        for (String field : new String[] {"mobile", "username", "account_id", "araver", "flag", "have_paypwd"}) {
            mUser.add(field, user.get(field));
        }
        mUser.addProperty("token", key);
        mUser.addProperty("key", key);
        return Reply.ok(mUser);
    }

    private Reply checkSmsCaptcha(Request request) {
        if (!server.checkSms(request.param("phone"), request.param("captcha"))) {
            return Reply.refuse("验证码错误");
        }
        return Reply.ok(new JsonObject());
    }

    /** A new picture captcha: a 4-digit code drawn by the server into a PNG, served as an upload. */
    private Reply getImgCaptcha(Request request) {
        String code = String.format("%04d", random.nextInt(10000));
        BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, 80, 30);
        graphics.setColor(Color.BLACK);
        graphics.setFont(new Font(Font.MONOSPACED, Font.BOLD, 20));
        graphics.drawString(code, 16, 22);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String url = server.store(new Request.Upload("captcha.png", "image/png", png.toByteArray()));
        JsonObject captcha = new JsonObject();
        captcha.addProperty("captcha_id", url.substring(url.lastIndexOf('/') + 1));
        captcha.addProperty("full_path", url);
        return Reply.ok(captcha);
    }

    private Reply findPassword(Request request) {
        JsonObject user = server.user(String.valueOf(request.param("mobile")));
        Reply refused = checkReset(user, request.param("mobile"), request.param("code"),
                request.param("password"), request.param("re_password"));
        if (refused != null) {
            return refused;
        }
        user.addProperty("password", request.param("password"));
        return okWith("密码重置成功，请使用新密码登录");
    }

    /** Sets the new password and logs the account in. */
    private Reply findPasswordByCaptcha(Request request) {
        JsonObject user = server.user(String.valueOf(request.param("phone")));
        Reply refused = checkReset(user, request.param("phone"), request.param("captcha"),
                request.param("password"), request.param("password"));
        if (refused != null) {
            return refused;
        }
        user.addProperty("password", request.param("password"));
        return loggedIn(user);
    }

    private Reply checkReset(JsonObject user, String mobile, String code, String password, String rePassword) {
        if (user == null) {
            return Reply.refuse("该手机号未注册");
        }
        if (!server.checkSms(mobile, code)) {
            return Reply.refuse("验证码错误");
        }
        if (password == null || password.isEmpty() || !password.equals(rePassword)) {
            return Reply.refuse("两次输入的密码不一致");
        }
        return null;
    }

    /** Step 2 of a password or pay password change: a code to the account's own mobile. */
    private Reply sendSecurityCode(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.refuse("请登录");
        }
        server.sendSms(text(user, "mobile"));
        return codeSent();
    }

    /** Step 3: the code is checked; the account may then set its password once (step 5). */
    private Reply checkSecurityCode(Request request, Set<String> verified) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.refuse("请登录");
        }
        if (!server.checkSms(text(user, "mobile"), request.param("auth_code"))) {
            return Reply.refuse("验证码错误");
        }
        verified.add(text(user, "member_id"));
        return Reply.ok(new JsonObject());
    }

    /** Checks a step 5 call: logged in, the code checked before, both passwords alike. */
    private Reply checkStep5(JsonObject user, Request request, Set<String> verified) {
        if (user == null) {
            return Reply.refuse("请登录");
        }
        if (!verified.contains(text(user, "member_id"))) {
            return Reply.refuse("请先验证手机");
        }
        String password = request.param("password");
        if (password == null || password.isEmpty() || !password.equals(request.param("password1"))) {
            return Reply.refuse("两次输入的密码不一致");
        }
        return null;
    }

    private Reply setPassword(Request request) {
        JsonObject user = server.userFor(request);
        Reply refused = checkStep5(user, request, passwordVerified);
        if (refused != null) {
            return refused;
        }
        passwordVerified.remove(text(user, "member_id"));
        user.addProperty("password", request.param("password"));
        return okWith("密码修改成功");
    }

    private Reply setPayPassword(Request request) {
        JsonObject user = server.userFor(request);
        Reply refused = checkStep5(user, request, payPasswordVerified);
        if (refused != null) {
            return refused;
        }
        if (!request.param("password").matches("\\d{6}")) {
            return Reply.refuse("支付密码为6位数字");
        }
        payPasswordVerified.remove(text(user, "member_id"));
        user.addProperty("paypwd", request.param("password"));
        user.addProperty("have_paypwd", true);
        return okWith("支付密码设置成功");
    }

    private Reply payPasswordInfo(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.refuse("请登录");
        }
        JsonObject info = new JsonObject();
        String paypwd = text(user, "paypwd");
        info.addProperty("state", paypwd != null && !paypwd.isEmpty());
        return Reply.ok(info);
    }

    private Reply bindMobileStep1(Request request) {
        JsonObject user = server.userFor(request);
        String mobile = request.param("mobile");
        if (user == null) {
            return Reply.refuse("请登录");
        }
        if (!isMobile(mobile)) {
            return Reply.refuse("手机号码格式不正确");
        }
        if (server.user(mobile) != null) {
            return Reply.refuse("该手机号已被绑定");
        }
        binding.put(text(user, "member_id"), mobile);
        server.sendSms(mobile);
        return codeSent();
    }

    private Reply bindMobileStep2(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.refuse("请登录");
        }
        String mobile = binding.get(text(user, "member_id"));
        if (mobile == null || !server.checkSms(mobile, request.param("auth_code"))) {
            return Reply.refuse("验证码错误");
        }
        binding.remove(text(user, "member_id"));
        return changeMobile(user, mobile);
    }

    private Reply changeMobile(JsonObject user, String mobile) {
        if (server.user(mobile) != null) {
            return Reply.refuse("该手机号已被绑定");
        }
        server.users().remove(text(user, "mobile"));
        user.addProperty("mobile", mobile);
        server.users().put(mobile, user);
        return okWith("手机号修改成功");
    }

    private Reply modifyPassword(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.refuse("请登录");
        }
        String newPassword = request.param("new_password");
        if (!String.valueOf(text(user, "password")).equals(request.param("old_password"))) {
            return Reply.refuse("原密码错误");
        }
        if (newPassword == null || newPassword.isEmpty()) {
            return Reply.refuse("新密码不能为空");
        }
        if (!newPassword.equals(request.param("repeat_password"))) {
            return Reply.refuse("两次输入的密码不一致");
        }
        user.addProperty("password", newPassword);
        return okWith("密码修改成功");
    }

    private Reply modifyMobile(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.refuse("请登录");
        }
        String mobile = request.param("mobile");
        if (!isMobile(mobile)) {
            return Reply.refuse("手机号码格式不正确");
        }
        if (!server.checkSms(mobile, request.param("code"))) {
            return Reply.refuse("验证码错误");
        }
        return changeMobile(user, mobile);
    }

    private Reply getTagList(Request request) {
        if (server.userFor(request) == null) {
            return Reply.refuse("请登录");
        }
        JsonObject tags = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonObject tag : server.table("tags")) {
            list.add(tag);
        }
        tags.add("tag_list", list);
        return Reply.ok(tags);
    }

    /** Keeps one to three known tags; an account picking its tags (flag 104) is then done (100). */
    private Reply setAccountTag(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.refuse("请登录");
        }
        JsonArray ids = new JsonArray();
        for (String id : String.valueOf(request.param("tag_ids")).split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            if (find(server.table("tags"), "tag_id", id.trim()) == null) {
                return Reply.refuse("标签不存在");
            }
            ids.add(id.trim());
        }
        if (ids.size() == 0) {
            return Reply.refuse("标签不能为空");
        }
        if (ids.size() > 3) {
            return Reply.refuse("最多只能选3个");
        }
        user.add("tag_ids", ids);
        if ("104".equals(text(user, "flag"))) {
            user.addProperty("flag", "100");
        }
        return okWith("设置成功");
    }

    private static JsonObject find(List<JsonObject> table, String field, String value) {
        synchronized (table) {
            for (JsonObject row : table) {
                if (value.equals(text(row, field))) {
                    return row;
                }
            }
        }
        return null;
    }

    /** The account's nickname and the background colours and avatars to choose from. */
    private Reply getInformationParams(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.refuse("请登录");
        }
        JsonObject params = new JsonObject();
        params.addProperty("nickname", text(user, "username"));
        JsonArray colors = new JsonArray();
        for (JsonObject color : server.table("bgcolors")) {
            colors.add(color);
        }
        params.add("bgcolor", colors);
        JsonArray avatars = new JsonArray();
        for (JsonObject avatar : server.table("avatars")) {
            JsonObject copy = avatar.deepCopy();
            copy.addProperty("url", server.url() + text(avatar, "url"));
            avatars.add(copy);
        }
        params.add("avatar", avatars);
        return Reply.ok(params);
    }

    private Reply getSystemNickname(Request request) {
        if (server.userFor(request) == null) {
            return Reply.refuse("请登录");
        }
        JsonObject nick = new JsonObject();
        nick.addProperty("nickname", NICK_FIRST[random.nextInt(NICK_FIRST.length)]
                + NICK_SECOND[random.nextInt(NICK_SECOND.length)]);
        return Reply.ok(nick);
    }

    /** Keeps nickname, avatar, colour and sex; an account completing its profile (103) moves to 104. */
    private Reply completeInformation(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.refuse("请登录");
        }
        String nickname = request.param("nickname");
        if (nickname == null || nickname.trim().isEmpty()) {
            return Reply.refuse("昵称不能为空");
        }
        if (find(server.table("avatars"), "avatar_id", String.valueOf(request.param("avatar_id"))) == null) {
            return Reply.refuse("请选择头像");
        }
        if (find(server.table("bgcolors"), "bgcolor_id", String.valueOf(request.param("bgcolor_id"))) == null) {
            return Reply.refuse("请选择背景颜色");
        }
        String sex = request.param("sex");
        if (!"1".equals(sex) && !"2".equals(sex) && !"3".equals(sex)) {
            return Reply.refuse("请选择性别");
        }
        user.addProperty("username", nickname.trim());
        user.addProperty("avatar_id", request.param("avatar_id"));
        user.addProperty("bgcolor_id", request.param("bgcolor_id"));
        user.addProperty("sex", sex);
        if ("103".equals(text(user, "flag"))) {
            user.addProperty("flag", "104");
        }
        return okWith("保存成功");
    }
}

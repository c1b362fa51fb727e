package com.galvebex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.galvebex.stub.StubServer.str;

/**
 * The stub server's answers to the calls of the app's `home` area: the home screen's cart badge,
 * update check and push registration, the Me tab's profile, name and avatar, feedback, documents,
 * assets (predeposit log, vouchers) and system messages.
 */
class HomeRoutes {
    private static final int MESSAGE_PAGE_SIZE = 10;

    private final StubServer server;

    HomeRoutes(StubServer server) {
        this.server = server;
        server.route("member_cart/cart_count", this::cartCount);
        server.route("common/apk_version", this::apkVersion);
        server.route("login/updateMemberRegistrationId", this::updateRegistrationId);
        server.route("member_index/index", this::memberInfo);
        server.route("member_account/modifyMembername", this::modifyName);
        server.route("sns_album/uploadAvatar", this::uploadAvatar);
        server.route("common/uploadImage", this::uploadImage);
        server.route("member/feedback", this::feedback);
        server.route("common/getDocument", this::document);
        server.route("member_index/my_asset", this::myAsset);
        server.route("member_fund/predepositlog", this::predepositLog);
        server.route("member_voucher/voucher_list", this::vouchers);
        server.route("common/getMemberMessageList", this::messages);
        server.route("common/detail", this::messageDetail);
    }
    private static String memberId(JsonObject user) {
        return user.get("member_id").getAsString();
    }

    /** The rows of the table that belong to the member, newest (last added) first. */
    private List<JsonObject> rowsOf(String table, String memberId) {
        List<JsonObject> rows = new ArrayList<>();
        synchronized (server.table(table)) {
            for (JsonObject row : server.table(table)) {
                if (memberId.equals(str(row, "member_id"))) {
                    rows.add(row);
                }
            }
        }
        Collections.reverse(rows);
        return rows;
    }

    private Reply cartCount(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        JsonObject count = new JsonObject();
        count.addProperty("cart_count", rowsOf("cart", memberId(user)).size());
        return Reply.ok(count);
    }

    /** Compares dotted version numbers part by part; null when one is not such a number. */
    private static Integer compareVersions(String a, String b) {
        String[] left = a.trim().split("\\.");
        String[] right = b.trim().split("\\.");
        try {
            for (int i = 0; i < Math.max(left.length, right.length); i++) {
                int l = i < left.length ? Integer.parseInt(left[i]) : 0;
                int r = i < right.length ? Integer.parseInt(right[i]) : 0;
                if (l != r) {
                    return l < r ? -1 : 1;
                }
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return 0;
    }

    private Reply apkVersion(Request request) {
        String client = request.param("client");
        String version = request.param("version");
        for (JsonObject latest : server.table("versions")) {
            if (!str(latest, "client").equals(client)) {
                continue;
            }
            Integer order = version == null ? null : compareVersions(version, str(latest, "version"));
            if (order == null) {
                return Reply.refuse("版本号错误");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("version", str(latest, "version"));
            answer.addProperty("url", server.url() + "apk/" + str(latest, "file"));
            answer.addProperty("message", str(latest, "message"));
            answer.addProperty("need_update", order < 0);
            answer.addProperty("force_update", order < 0 && latest.get("force_update").getAsBoolean());
            return Reply.ok(answer);
        }
        return Reply.refuse("不支持的客户端");
    }

    private Reply updateRegistrationId(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        String id = request.param("registration_id");
        if (id == null || id.trim().isEmpty()) {
            return Reply.fail("registration_id不能为空");
        }
        user.addProperty("registration_id", id);
        return Reply.ok(null);
    }

    private Reply memberInfo(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.refuse("请登录");
        }
        JsonObject info = new JsonObject();
        info.add("user_name", user.get("username"));
        info.addProperty("avatar", str(user, "avatar"));
        info.addProperty("level_name", "普通会员");
        JsonObject answer = new JsonObject();
        answer.add("member_info", info);
        return Reply.ok(answer);
    }

    private Reply modifyName(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.refuse("请登录");
        }
        String name = request.param("member_name");
        if (name == null || name.trim().isEmpty()) {
            return Reply.refuse("昵称不能为空");
        }
        if (name.trim().length() > 12) {
            return Reply.refuse("昵称不能超过12个字");
        }
        user.addProperty("username", name.trim());
        return Reply.ok(new JsonObject());
    }

    /** The reply of an upload: the stored picture, with its id as image_id and file_id. */
    private JsonObject image(String id, Request.Upload upload) {
        JsonObject image = server.storeImage(upload);
        image.addProperty("image_id", id);
        image.addProperty("file_id", id);
        return image;
    }

    private Reply uploadAvatar(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.refuse("请登录");
        }
        Request.Upload upload = request.files.get("file");
        if (upload == null || upload.bytes.length == 0) {
            return Reply.refuse("请选择图片");
        }
        JsonObject image = image(memberId(user), upload);
        user.add("avatar", image.get("url"));
        return Reply.ok(image);
    }

    private Reply uploadImage(Request request) {
        Request.Upload upload = request.files.get("uploadImage");
        if (upload == null || upload.bytes.length == 0) {
            return Reply.refuse("请选择图片");
        }
        List<JsonObject> images = server.table("images");
        JsonObject image;
        synchronized (images) {
            image = image(String.valueOf(images.size() + 1), upload);
            JsonObject row = new JsonObject();
            row.add("image_id", image.get("image_id"));
            row.add("url", image.get("url"));
            row.addProperty("type", String.valueOf(request.param("type")));
            images.add(row);
        }
        return Reply.ok(image);
    }

    private Reply feedback(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        String content = request.param("content");
        if (content == null || content.trim().isEmpty()) {
            return Reply.fail("内容不能为空");
        }
        JsonArray urls = new JsonArray();
        for (String id : String.valueOf(request.param("image_ids")).split(",")) {
            if (id.isEmpty() || id.equals("null")) {
                continue;
            }
            JsonObject image = null;
            for (JsonObject row : server.table("images")) {
                if (id.equals(str(row, "image_id"))) {
                    image = row;
                }
            }
            if (image == null) {
                return Reply.fail("图片不存在");
            }
            urls.add(str(image, "url"));
        }
        JsonObject row = new JsonObject();
        row.add("member_id", user.get("member_id"));
        row.addProperty("content", content);
        row.add("images", urls);
        server.table("feedback").add(row);
        return Reply.ok(null);
    }

    private Reply document(Request request) {
        for (JsonObject document : server.table("documents")) {
            if (str(document, "code").equals(request.param("code"))) {
                JsonObject answer = new JsonObject();
                answer.add("content", document.get("content"));
                return Reply.ok(answer);
            }
        }
        return Reply.fail("文档不存在");
    }

    /** The member's balance: the sum of its predeposit log. */
    private String predeposit(String memberId) {
        BigDecimal sum = BigDecimal.ZERO.setScale(2);
        for (JsonObject row : rowsOf("predeposit_log", memberId)) {
            sum = sum.add(new BigDecimal(str(row, "lg_av_amount")));
        }
        return sum.toPlainString();
    }

    /** The value of the member's unused vouchers. */
    private String couponsBalance(String memberId) {
        BigDecimal sum = BigDecimal.ZERO.setScale(2);
        for (JsonObject row : rowsOf("vouchers", memberId)) {
            if ("1".equals(str(row, "voucher_state"))) {
                sum = sum.add(new BigDecimal(str(row, "voucher_price")));
            }
        }
        return sum.toPlainString();
    }

    private Reply myAsset(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.refuse("请登录");
        }
        JsonObject asset = new JsonObject();
        for (String field : String.valueOf(request.param("fields")).split(",")) {
            if (field.trim().equals("predepoit")) {
                asset.addProperty("predepoit", predeposit(memberId(user)));
            } else if (field.trim().equals("available_platform_coupons_balance")) {
                asset.addProperty("available_platform_coupons_balance", couponsBalance(memberId(user)));
            }
        }
        return Reply.ok(asset);
    }

    private Reply predepositLog(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.refuse("请登录");
        }
        return Reply.pageIn("list", rowsOf("predeposit_log", memberId(user)), request);
    }

    private Reply vouchers(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.refuse("请登录");
        }
        return Reply.pageIn("voucher_list", rowsOf("vouchers", memberId(user)), request);
    }

    private Reply messages(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject message : rowsOf("member_messages", memberId(user))) {
            JsonObject row = message.deepCopy();
            row.remove("member_id");
            row.remove("detail");
            row.remove("show_delivery");
            rows.add(row);
        }
        return Reply.page(rows, request.intParam("recent", 1), MESSAGE_PAGE_SIZE);
    }

    private Reply messageDetail(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        for (JsonObject message : rowsOf("member_messages", memberId(user))) {
            if (str(message, "id").equals(request.param("message_id"))) {
                message.addProperty("state", "1");
                JsonObject detail = new JsonObject();
                detail.add("title", message.get("title"));
                detail.add("show_delivery", message.get("show_delivery"));
                detail.add("content", message.get("detail"));
                detail.add("add_time", message.get("add_time"));
                detail.add("message_id", message.get("id"));
                return Reply.ok(detail);
            }
        }
        return Reply.fail("消息不存在");
    }
}

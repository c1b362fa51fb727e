package com.galvebex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.galvebex.stub.StubServer.str;

/**
 * The stub server's answers to the calls of the app's `social` area: moods (table "feelings",
 * comments in "feeling_comments"), identities ("accounts"), letters ("mails") and messages
 * ("messages"). These calls carry the session key in a "token" field; the account acting is the
 * logged-in member's current identity (its user record's account_id).
 */
class SocialRoutes {
    private static final int PAGE_SIZE = 10;

    private final StubServer server;

    SocialRoutes(StubServer server) {
        this.server = server;
        server.route("member/feelingList", this::feelingList);
        server.route("member/feelingSearch", this::feelingSearch);
        server.route("member/getFeelingInfo", this::getFeelingInfo);
        server.route("member/admireFeeling", this::admireFeeling);
        server.route("member/collectFeeling", this::collectFeeling);
        server.route("member/publishComment", this::publishComment);
        server.route("member/deleteComment", this::deleteComment);
        server.route("member/block_account", this::blockAccount);
        server.route("common/illegal", r -> Reply.ok(listOf("list", server.table("illegal_reasons"))));
        server.route("member/report", this::report);
        server.route("member/publishFeeling", this::publishFeeling);
        server.route("member/getSelfFeelingHistory", this::selfHistory);
        server.route("member/getOtherFeelingHistory", this::otherHistory);
        server.route("member/deleteFeeling", this::deleteFeeling);
        server.route("member/cancelDeleteFeeling", this::cancelDeleteFeeling);
        server.route("member/getCollectFeelingList", this::collectList);
        server.route("member/getMemberConfig", this::memberConfig);
        server.route("member/getOtherAccountInfo", this::otherAccountInfo);
        server.route("member/getMemberAccount", this::memberAccounts);
        server.route("member/createAccount", this::createAccount);
        server.route("member/changeAccount", this::changeAccount);
        server.route("member/messageIndex", this::messageIndex);
        server.route("member/getMessageList", this::messageList);
        server.route("mail/getDeliveryType", r -> server.userFor(r) == null ? Reply.needLogin() : Reply.ok(server.table("delivery_types")));
        server.route("mail/newMail", this::newMail);
        server.route("mail/getMailList", this::mailList);
        server.route("mail/getMail", this::getMail);
        server.route("mail/replyMail", this::replyMail);
        server.route("mail/removeMail", this::removeMail);
        server.route("mail/resetMail", this::resetMail);
    }

    // ---- accounts -------------------------------------------------------------------------
    /** The member's current identity id. */
    private static String accountId(JsonObject user) {
        return user.get("account_id").getAsString();
    }

    private JsonObject account(String accountId) {
        return server.find("accounts", "account_id", accountId);
    }

    private String nickname(String accountId) {
        JsonObject account = account(accountId);
        return account == null ? "" : str(account, "nickname");
    }

    private Reply memberConfig(Request request) {
        JsonObject user = server.userFor(request);
        return user == null ? Reply.needLogin() : conf(accountId(user));
    }

    private Reply otherAccountInfo(Request request) {
        if (server.userFor(request) == null) {
            return Reply.needLogin();
        }
        return account(request.param("account_id")) == null ? Reply.fail("用户不存在") : conf(request.param("account_id"));
    }

    /** MeInfoIndex: the identity's profile under "conf". */
    private Reply conf(String accountId) {
        JsonObject conf = account(accountId).deepCopy();
        conf.remove("member_id");
        conf.addProperty("have_message", hasUnread(accountId, null) ? "1" : "0");
        JsonObject datas = new JsonObject();
        datas.add("conf", conf);
        return Reply.ok(datas);
    }

    private Reply memberAccounts(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        JsonArray list = new JsonArray();
        for (JsonObject account : server.rows("accounts")) {
            if (str(account, "member_id").equals(str(user, "member_id"))) {
                JsonObject info = new JsonObject();
                for (String field : new String[] {"account_id", "avatar_url", "sex", "bgcolor_value"}) {
                    info.add(field, account.get(field));
                }
                info.addProperty("have_message", hasUnread(str(account, "account_id"), null));
                list.add(info);
            }
        }
        JsonObject datas = new JsonObject();
        datas.addProperty("content", "点击头像切换身份，点击<font color='#E53935'>+</font>创建新身份");
        datas.add("account_list", list);
        return Reply.ok(datas);
    }

    private Reply createAccount(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        JsonObject account = new JsonObject();
        account.addProperty("account_id", nextId("accounts", "account_id", 3000));
        account.add("member_id", user.get("member_id"));
        account.addProperty("nickname", "新身份");
        account.addProperty("sex", "3");
        account.addProperty("avatar_url", "");
        account.addProperty("bgcolor_value", "#B7BAC1");
        for (String field : new String[] {"bgimage_url", "bgimage2_url"}) {
            account.addProperty(field, "");
        }
        for (String field : new String[] {"can_write", "shock", "sounds", "push_message"}) {
            account.addProperty(field, "1");
        }
        server.table("accounts").add(account);
        user.add("account_id", account.get("account_id"));
        return Reply.ok(null);
    }

    private Reply changeAccount(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        JsonObject account = account(request.param("account_id"));
        if (account == null || !str(account, "member_id").equals(str(user, "member_id"))) {
            return Reply.fail("该身份不属于当前账号");
        }
        user.add("account_id", account.get("account_id"));
        return Reply.ok(null);
    }

    // ---- moods ----------------------------------------------------------------------------

    private Reply feelingList(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        final String tag = String.valueOf(request.param("tag"));
        List<JsonObject> feelings = new ArrayList<>();
        for (JsonObject feeling : visibleTo(accountId(user))) {
            if (!tag.equals("recommend") || feeling.get("recommend").getAsBoolean()) {
                feelings.add(feeling);
            }
        }
        if (tag.equals("hottest")) {
            Collections.sort(feelings, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return b.getAsJsonArray("admirers").size() - a.getAsJsonArray("admirers").size();
                }
            });
        }
        return moodPage(feelings, accountId(user), request.intParam("currentPage", 1));
    }

    private Reply feelingSearch(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        String keywords = String.valueOf(request.param("keywords")).trim();
        if (keywords.isEmpty()) {
            return Reply.fail("搜索关键词不能为空");
        }
        List<JsonObject> feelings = new ArrayList<>();
        for (JsonObject feeling : visibleTo(accountId(user))) {
            if (str(feeling, "content").contains(keywords) || nickname(str(feeling, "account_id")).contains(keywords)) {
                feelings.add(feeling);
            }
        }
        return moodPage(feelings, accountId(user), request.intParam("currentPage", 1));
    }

    /** Moods not deleted, not expired and not written by an account the viewer blocked; newest first. */
    private List<JsonObject> visibleTo(String viewer) {
        List<String> blocked = new ArrayList<>();
        for (JsonObject block : server.rows("blocks")) {
            if (str(block, "account_id").equals(viewer)) {
                blocked.add(str(block, "block_account_id"));
            }
        }
        List<JsonObject> feelings = new ArrayList<>();
        for (JsonObject feeling : server.rows("feelings")) {
            if (live(feeling) && !blocked.contains(str(feeling, "account_id"))) {
                feelings.add(feeling);
            }
        }
        Collections.sort(feelings, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Integer.parseInt(str(b, "feeling_id")) - Integer.parseInt(str(a, "feeling_id"));
            }
        });
        return feelings;
    }

    private static boolean live(JsonObject feeling) {
        return !feeling.has("deleted") && (leftSeconds(feeling) != 0);
    }

    /** MoodData: one page of moods under "lists" (left out when there are none). */
    private Reply moodPage(List<JsonObject> feelings, String viewer, int pageNo) {
        Reply page = Reply.page(feelings, pageNo, PAGE_SIZE);
        JsonObject datas = new JsonObject();
        if (!feelings.isEmpty()) {
            JsonArray lists = new JsonArray();
            for (Object feeling : (List<?>) page.datas) {
                JsonObject item = moodItem((JsonObject) feeling, viewer);
                item.add("comment_list", comments(str(item, "feeling_id")));
                lists.add(item);
            }
            datas.add("lists", lists);
        }
        datas.addProperty("has_more", page.hasmore);
        datas.addProperty("total_page", page.page_total);
        return Reply.ok(datas);
    }

    /** A mood as the app's MoodItem / MeDongtai read it, seen by the viewer. */
    private JsonObject moodItem(JsonObject feeling, String viewer) {
        String author = str(feeling, "account_id");
        JsonObject account = account(author);
        JsonObject item = new JsonObject();
        for (String field : new String[] {"feeling_id", "account_id", "content", "add_time", "allow_comment"}) {
            item.add(field, feeling.get(field));
        }
        item.addProperty("nickname", str(account, "nickname"));
        item.add("avatar_url", account.get("avatar_url"));
        item.add("bgcolor_value", account.get("bgcolor_value"));
        item.addProperty("admire_num", String.valueOf(feeling.getAsJsonArray("admirers").size()));
        item.addProperty("comment_num", String.valueOf(comments(str(feeling, "feeling_id")).size()));
        item.addProperty("isCollected", contains(feeling.getAsJsonArray("collectors"), viewer));
        item.addProperty("is_self", author.equals(viewer));
        item.addProperty("left_time", leftSeconds(feeling));
        item.addProperty("total_time", totalSeconds(str(feeling, "delete_mode")));
        item.addProperty("now_time", String.valueOf(now()));
        JsonArray images = new JsonArray();
        for (JsonElement imageId : feeling.getAsJsonArray("image_ids")) {
            JsonObject image = server.find("images", "image_id", imageId.getAsString());
            if (image != null) {
                JsonObject img = new JsonObject();
                img.add("image_id", image.get("image_id"));
                img.add("url", image.get("url"));
                img.add("url2", image.get("url"));
                images.add(img);
            }
        }
        item.add("image_list", images);
        return item;
    }

    /** Seconds a mood of this delete mode lives: 1 for good (-1), 2 72h, 3 48h, 4 24h, 5 12h. */
    private static int totalSeconds(String deleteMode) {
        switch (deleteMode) {
            case "2": return 72 * 3600;
            case "3": return 48 * 3600;
            case "4": return 24 * 3600;
            case "5": return 12 * 3600;
            default: return -1;
        }
    }

    /** Seconds left before the mood expires; -1 when it never does, 0 once expired. */
    private static int leftSeconds(JsonObject feeling) {
        int total = totalSeconds(str(feeling, "delete_mode"));
        if (total < 0 || !feeling.has("publish_time")) {
            return total;
        }
        return (int) Math.max(0, feeling.get("publish_time").getAsLong() + total - now());
    }

    /** The mood's comments, oldest first, as the app's Mood reads them. */
    private JsonArray comments(String feelingId) {
        JsonArray list = new JsonArray();
        for (JsonObject comment : server.rows("feeling_comments")) {
            if (str(comment, "feeling_id").equals(feelingId)) {
                JsonObject mood = comment.deepCopy();
                mood.addProperty("from_nickname", nickname(str(comment, "from_id")));
                mood.addProperty("to_nickname", str(comment, "to_id").equals("0") ? "" : nickname(str(comment, "to_id")));
                mood.addProperty("add_time_text", new java.text.SimpleDateFormat("MM-dd HH:mm")
                        .format(new java.util.Date(Long.parseLong(str(comment, "add_time")) * 1000)));
                list.add(mood);
            }
        }
        return list;
    }

    /** The live mood named by the request's feeling_id, or null. */
    private JsonObject feeling(Request request) {
        JsonObject feeling = server.find("feelings", "feeling_id", request.param("feeling_id"));
        return feeling == null || !live(feeling) ? null : feeling;
    }

    private Reply getFeelingInfo(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        JsonObject feeling = feeling(request);
        if (feeling == null) {
            return Reply.fail("该心情已删除");
        }
        markRead(request.param("message_id"), accountId(user));
        JsonObject datas = new JsonObject();
        datas.add("feeling_info", moodItem(feeling, accountId(user)));
        datas.add("comment_list", comments(str(feeling, "feeling_id")));
        return Reply.ok(datas);
    }

    private Reply admireFeeling(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        JsonObject feeling = feeling(request);
        if (feeling == null) {
            return Reply.fail("该心情已删除");
        }
        JsonArray admirers = feeling.getAsJsonArray("admirers");
        if (contains(admirers, accountId(user))) {
            return Reply.fail("您已经赞过了");
        }
        admirers.add(accountId(user));
        notify(str(feeling, "account_id"), accountId(user), "2", str(feeling, "feeling_id"), "赞了你的心情", str(feeling, "content"));
        return Reply.ok(null);
    }

    /** Collects the mood, or takes it out of the collection when it is already there. */
    private Reply collectFeeling(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        JsonObject feeling = server.find("feelings", "feeling_id", request.param("feeling_id"));
        if (feeling == null) {
            return Reply.fail("该心情不存在");
        }
        JsonArray collectors = feeling.getAsJsonArray("collectors");
        JsonArray kept = new JsonArray();
        for (JsonElement id : collectors) {
            if (!id.getAsString().equals(accountId(user))) {
                kept.add(id);
            }
        }
        if (kept.size() == collectors.size()) {
            if (!live(feeling)) {
                return Reply.fail("该心情已删除");
            }
            kept.add(accountId(user));
        }
        feeling.add("collectors", kept);
        return Reply.ok(null);
    }

    private Reply publishComment(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        JsonObject feeling = feeling(request);
        if (feeling == null) {
            return Reply.fail("该心情已删除");
        }
        String content = request.param("content");
        if (content == null || content.trim().isEmpty()) {
            return Reply.fail("评论内容不能为空");
        }
        if (!feeling.get("allow_comment").getAsBoolean()) {
            return Reply.fail("作者不允许评论");
        }
        String toId = request.param("to_id") == null ? "0" : request.param("to_id");
        if (!toId.equals("0") && account(toId) == null) {
            return Reply.fail("回复的用户不存在");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("id", nextId("feeling_comments", "id", 1));
        comment.add("feeling_id", feeling.get("feeling_id"));
        comment.addProperty("from_id", accountId(user));
        comment.addProperty("to_id", toId);
        comment.addProperty("content", content);
        comment.addProperty("add_time", String.valueOf(now()));
        server.table("feeling_comments").add(comment);
        String author = str(feeling, "account_id");
        notify(author, accountId(user), "3", str(feeling, "feeling_id"), "评论了你的心情", content);
        if (!toId.equals("0") && !toId.equals(author)) {
            notify(toId, accountId(user), "3", str(feeling, "feeling_id"), "回复了你", content);
        }
        return Reply.ok(null);
    }

    private Reply deleteComment(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        JsonObject comment = server.find("feeling_comments", "id", request.param("id"));
        if (comment == null) {
            return Reply.fail("评论不存在");
        }
        if (!str(comment, "from_id").equals(accountId(user))) {
            return Reply.fail("只能删除自己的评论");
        }
        server.table("feeling_comments").remove(comment);
        return Reply.ok(null);
    }

    private Reply blockAccount(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        String blocked = request.param("block_account_id");
        if (account(blocked) == null) {
            return Reply.fail("用户不存在");
        }
        if (blocked.equals(accountId(user))) {
            return Reply.fail("不能屏蔽自己");
        }
        JsonObject block = new JsonObject();
        block.addProperty("account_id", accountId(user));
        block.addProperty("block_account_id", blocked);
        server.table("blocks").add(block);
        return Reply.ok(null);
    }

    /** A report: target_type 1 is a mood, 2 a letter; the reason must be one of "illegal". */
    private Reply report(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        String type = String.valueOf(request.param("target_type"));
        String table = type.equals("1") ? "feelings" : type.equals("2") ? "mails" : null;
        String idField = type.equals("1") ? "feeling_id" : "mail_id";
        if (table == null || server.find(table, idField, request.param("target_id")) == null) {
            return Reply.fail("举报的内容不存在");
        }
        if (server.find("illegal_reasons", "illegal_id", request.param("illegal_id")) == null) {
            return Reply.fail("请选择举报原因");
        }
        JsonObject report = new JsonObject();
        report.addProperty("account_id", accountId(user));
        for (String field : new String[] {"target_type", "target_id", "illegal_id"}) {
            report.addProperty(field, request.param(field));
        }
        server.table("reports").add(report);
        return Reply.ok(null);
    }

    private Reply publishFeeling(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        String content = request.param("content");
        if (content == null || content.trim().isEmpty()) {
            return Reply.fail("内容不能为空");
        }
        JsonArray imageIds = new JsonArray();
        for (String id : String.valueOf(request.param("image_ids")).split(",")) {
            if (!id.trim().isEmpty()) {
                if (server.find("images", "image_id", id.trim()) == null) {
                    return Reply.fail("图片不存在");
                }
                imageIds.add(id.trim());
            }
        }
        String deleteMode = request.param("delete_mode") == null ? "1" : request.param("delete_mode");
        if (!deleteMode.matches("[1-5]")) {
            return Reply.fail("删除时间有误");
        }
        JsonObject feeling = new JsonObject();
        feeling.addProperty("feeling_id", nextId("feelings", "feeling_id", 1));
        feeling.addProperty("account_id", accountId(user));
        feeling.addProperty("content", content);
        feeling.addProperty("add_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        feeling.addProperty("publish_time", now());
        feeling.addProperty("allow_comment", !"2".equals(request.param("allow_comment")));
        feeling.addProperty("delete_mode", deleteMode);
        feeling.addProperty("recommend", false);
        feeling.add("image_ids", imageIds);
        feeling.add("admirers", new JsonArray());
        feeling.add("collectors", new JsonArray());
        server.table("feelings").add(feeling);
        return Reply.ok(null);
    }

    private Reply selfHistory(Request request) {
        JsonObject user = server.userFor(request);
        return user == null ? Reply.needLogin() : history(accountId(user), accountId(user), request);
    }

    private Reply otherHistory(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        if (account(request.param("account_id")) == null) {
            return Reply.fail("用户不存在");
        }
        return history(request.param("account_id"), accountId(user), request);
    }

    /** MeInfoDongtai: one page of the author's live moods, newest first. */
    private Reply history(String author, String viewer, Request request) {
        List<JsonObject> own = new ArrayList<>();
        for (JsonObject feeling : visibleTo(viewer)) {
            if (str(feeling, "account_id").equals(author)) {
                own.add(feeling);
            }
        }
        Reply page = moodPage(own, viewer, request.intParam("currentPage", 1));
        JsonObject datas = (JsonObject) page.datas;
        if (datas.has("lists")) {
            for (JsonElement item : datas.getAsJsonArray("lists")) {
                item.getAsJsonObject().remove("comment_list");
                item.getAsJsonObject().remove("image_list");
            }
        }
        return page;
    }

    /** The author's own live mood named by feeling_id, or a refusal. */
    private Object ownFeeling(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        JsonObject feeling = feeling(request);
        if (feeling == null) {
            return Reply.fail("该心情已删除");
        }
        if (!str(feeling, "account_id").equals(accountId(user))) {
            return Reply.fail("只能操作自己的心情");
        }
        return feeling;
    }

    private Reply deleteFeeling(Request request) {
        Object feeling = ownFeeling(request);
        if (feeling instanceof Reply) {
            return (Reply) feeling;
        }
        ((JsonObject) feeling).addProperty("deleted", true);
        return Reply.ok(null);
    }

    /** Cancels the mood's timed deletion: it stays for good. */
    private Reply cancelDeleteFeeling(Request request) {
        Object feeling = ownFeeling(request);
        if (feeling instanceof Reply) {
            return (Reply) feeling;
        }
        ((JsonObject) feeling).addProperty("delete_mode", "1");
        return Reply.ok(null);
    }

    /** MeInfoShouChang: one page of the moods the account collected, deleted ones marked. */
    private Reply collectList(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        List<JsonObject> collected = new ArrayList<>();
        for (JsonObject feeling : server.rows("feelings")) {
            if (contains(feeling.getAsJsonArray("collectors"), accountId(user))) {
                JsonObject item = new JsonObject();
                item.add("feeling_id", feeling.get("feeling_id"));
                item.addProperty("is_delete", !live(feeling));
                String content = str(feeling, "content");
                item.addProperty("abstrct", content.length() > 20 ? content.substring(0, 20) + "…" : content);
                item.addProperty("nickname", nickname(str(feeling, "account_id")));
                item.add("bgcolor_value", account(str(feeling, "account_id")).get("bgcolor_value"));
                item.add("avatar_url", account(str(feeling, "account_id")).get("avatar_url"));
                collected.add(item);
            }
        }
        Collections.reverse(collected);
        Reply page = Reply.page(collected, request.intParam("currentPage", 1), PAGE_SIZE);
        JsonObject datas = new JsonObject();
        datas.add("lists", jsonArray(page.datas));
        datas.addProperty("has_more", page.hasmore);
        datas.addProperty("total_page", page.page_total);
        return Reply.ok(datas);
    }

    // ---- messages -------------------------------------------------------------------------

    /**
     * Leaves a message for the account: type 1 a letter, 2 an admiration, 3 a comment, 4 a system
     * notice; none for what one does to oneself.
     */
    private void notify(String to, String from, String type, String targetId, String prefix, String body) {
        if (to.equals(from)) {
            return;
        }
        JsonObject message = new JsonObject();
        message.addProperty("message_id", nextId("messages", "message_id", 1));
        message.addProperty("account_id", to);
        message.addProperty("type", type);
        message.addProperty("target_id", targetId);
        message.addProperty("content_prefix", from == null ? prefix : nickname(from) + prefix);
        message.addProperty("content_body", body);
        message.addProperty("is_read", false);
        server.table("messages").add(message);
    }

    private void markRead(String messageId, String accountId) {
        JsonObject message = server.find("messages", "message_id", messageId);
        if (message != null && str(message, "account_id").equals(accountId)) {
            message.addProperty("is_read", true);
        }
    }

    private boolean hasUnread(String accountId, String type) {
        deliverArrived();
        for (JsonObject message : server.rows("messages")) {
            if (str(message, "account_id").equals(accountId) && !message.get("is_read").getAsBoolean()
                    && (type == null || str(message, "type").equals(type))) {
                return true;
            }
        }
        return false;
    }

    private Reply messageIndex(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        JsonObject datas = new JsonObject();
        for (int type = 1; type <= 4; type++) {
            datas.addProperty("type" + type, hasUnread(accountId(user), String.valueOf(type)));
        }
        return Reply.ok(datas);
    }

    /** MessagesInfo: one page of the account's messages of the type, newest first; notices are read once listed. */
    private Reply messageList(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        String type = String.valueOf(request.param("type"));
        deliverArrived();
        List<JsonObject> messages = new ArrayList<>();
        for (JsonObject message : server.rows("messages")) {
            if (str(message, "account_id").equals(accountId(user)) && str(message, "type").equals(type)) {
                messages.add(0, message);
            }
        }
        Reply page = Reply.page(messages, request.intParam("currentPage", 1), PAGE_SIZE);
        JsonObject datas = new JsonObject();
        datas.add("lists", jsonArray(page.datas));
        datas.addProperty("has_more", page.hasmore);
        if (type.equals("4")) {
            for (Object message : (List<?>) page.datas) {
                ((JsonObject) message).addProperty("is_read", true);
            }
        }
        return Reply.ok(datas);
    }

    // ---- letters --------------------------------------------------------------------------

    /** Another identity, chosen at random, to receive a letter; none of the given ones. */
    private String someoneElse(String... not) {
        List<String> others = new ArrayList<>();
        for (JsonObject account : server.rows("accounts")) {
            boolean excluded = false;
            for (String id : not) {
                excluded |= str(account, "account_id").equals(id);
            }
            if (!excluded) {
                others.add(str(account, "account_id"));
            }
        }
        return others.isEmpty() ? null : others.get((int) (Math.random() * others.size()));
    }

    private JsonObject writeMail(String writer, String receiver, String content, String deliveryId, String replyTo) {
        JsonObject mail = new JsonObject();
        mail.addProperty("mail_id", nextId("mails", "mail_id", 1));
        mail.addProperty("writer_id", writer);
        mail.addProperty("receiver_id", receiver);
        mail.addProperty("content", content);
        long sent = now();
        mail.addProperty("add_time", String.valueOf(sent));
        // it arrives after the hours of the writer's delivery type, min_value to max_value
        JsonObject delivery = server.find("delivery_types", "delivery_id", deliveryId);
        long min = Long.parseLong(str(delivery, "min_value")) * 3600, max = Long.parseLong(str(delivery, "max_value")) * 3600;
        mail.addProperty("arrival_time", String.valueOf(sent + min + (long) (Math.random() * (max - min + 1))));
        mail.addProperty("delivery_id", deliveryId);
        mail.addProperty("state", "0");
        mail.addProperty("reply_id", replyTo);
        mail.add("removed_by", new JsonArray());
        server.table("mails").add(mail);
        return mail;
    }

    /** Letters in transit ("0") whose arrival_time has come reach their receivers: "1", with its message. */
    private void deliverArrived() {
        for (JsonObject mail : server.rows("mails")) {
            if (str(mail, "state").equals("0") && Long.parseLong(str(mail, "arrival_time")) <= now()) {
                mail.addProperty("state", "1");
                notify(str(mail, "receiver_id"), null, "1", str(mail, "mail_id"), "你收到一封来信", str(mail, "content"));
            }
        }
    }

    private Reply newMail(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        String content = request.param("content");
        if (content == null || content.trim().isEmpty()) {
            return Reply.fail("内容不能为空");
        }
        if (server.find("delivery_types", "delivery_id", request.param("delivery_id")) == null) {
            return Reply.fail("请选择投递方式");
        }
        String receiver = someoneElse(accountId(user));
        if (receiver == null) {
            return Reply.fail("暂时没有可以收信的人");
        }
        writeMail(accountId(user), receiver, content, request.param("delivery_id"), "0");
        return Reply.ok(null);
    }

    /** Type 1 lists the letters received, type 2 those sent (in transit too); pages count from 0. */
    private Reply mailList(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        String type = String.valueOf(request.param("type"));
        String field = type.equals("2") ? "writer_id" : "receiver_id";
        deliverArrived();
        List<JsonObject> mails = new ArrayList<>();
        for (JsonObject mail : server.rows("mails")) {
            if (str(mail, field).equals(accountId(user)) && !contains(mail.getAsJsonArray("removed_by"), accountId(user))
                    && (type.equals("2") || !str(mail, "state").equals("0"))) {
                mails.add(0, mailView(mail, type));
            }
        }
        return Reply.page(mails, request.intParam("page", 0) + 1, PAGE_SIZE);
    }

    /** A letter as MeInfoXinXiang reads it: writer_name is the other side's name for the type. */
    private JsonObject mailView(JsonObject mail, String type) {
        JsonObject view = new JsonObject();
        for (String field : new String[] {"mail_id", "add_time", "arrival_time", "content", "state", "writer_id", "reply_id"}) {
            view.add(field, mail.get(field));
        }
        view.addProperty("type", type);
        view.addProperty("writer_name", nickname(str(mail, type.equals("2") ? "receiver_id" : "writer_id")));
        // its receiver may answer or forward it until it is answered
        String open = type.equals("1") && !str(mail, "state").equals("3") ? "1" : "0";
        view.addProperty("reply_state", open);
        view.addProperty("transfer_state", open);
        return view;
    }

    private Reply getMail(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        deliverArrived();
        JsonObject mail = server.find("mails", "mail_id", request.param("mail_id"));
        String me = accountId(user);
        if (mail == null || !(str(mail, "writer_id").equals(me) || str(mail, "receiver_id").equals(me) && !str(mail, "state").equals("0"))) {
            return Reply.fail("信件不存在");
        }
        String type = str(mail, "receiver_id").equals(me) ? "1" : "2";
        if (type.equals("1") && str(mail, "state").equals("1")) {
            mail.addProperty("state", "2");
        }
        markRead(request.param("message_id"), me);
        return Reply.ok(mailView(mail, type));
    }

    /** The letter that has reached the account, named by mail_id, or a refusal. */
    private Object received(Request request, String mailId) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        deliverArrived();
        JsonObject mail = server.find("mails", "mail_id", mailId);
        if (mail == null || !str(mail, "receiver_id").equals(accountId(user)) || str(mail, "state").equals("0")) {
            return Reply.fail("信件不存在");
        }
        return mail;
    }

    private Reply replyMail(Request request) {
        Object found = received(request, request.param("mail_id"));
        if (found instanceof Reply) {
            return (Reply) found;
        }
        JsonObject mail = (JsonObject) found;
        String content = request.param("content");
        if (content == null || content.trim().isEmpty()) {
            return Reply.fail("回复内容不能为空");
        }
        if (str(mail, "state").equals("3")) {
            return Reply.fail("这封信已经回复过了");
        }
        JsonObject reply = writeMail(str(mail, "receiver_id"), str(mail, "writer_id"), content, str(mail, "delivery_id"), str(mail, "mail_id"));
        mail.add("reply_id", reply.get("mail_id"));
        mail.addProperty("state", "3");
        return Reply.ok(null);
    }

    /** Sends a received letter on to someone else, who is neither its writer nor the account, and gets it unread. */
    private Reply resetMail(Request request) {
        Object found = received(request, request.param("mail_id"));
        if (found instanceof Reply) {
            return (Reply) found;
        }
        JsonObject mail = (JsonObject) found;
        String next = someoneElse(str(mail, "writer_id"), str(mail, "receiver_id"));
        if (next == null) {
            return Reply.fail("暂时没有可以转投的人");
        }
        mail.addProperty("receiver_id", next);
        mail.addProperty("state", "1");
        notify(next, null, "1", str(mail, "mail_id"), "你收到一封来信", str(mail, "content"));
        return Reply.ok(null);
    }

    /** Takes the comma-joined letters out of the account's mailbox (the other side keeps them). */
    private Reply removeMail(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        List<JsonObject> mails = new ArrayList<>();
        for (String id : String.valueOf(request.param("mail_ids")).split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            JsonObject mail = server.find("mails", "mail_id", id.trim());
            if (mail == null || !(str(mail, "writer_id").equals(accountId(user)) || str(mail, "receiver_id").equals(accountId(user)))) {
                return Reply.fail("信件不存在");
            }
            mails.add(mail);
        }
        if (mails.isEmpty()) {
            return Reply.fail("请选择要删除的信件");
        }
        for (JsonObject mail : mails) {
            mail.getAsJsonArray("removed_by").add(accountId(user));
        }
        return Reply.ok(null);
    }

    // ---- helpers --------------------------------------------------------------------------

    private String nextId(String table, String field, int first) {
        int max = first - 1;
        for (JsonObject row : server.rows(table)) {
            max = Math.max(max, Integer.parseInt(str(row, field)));
        }
        return String.valueOf(max + 1);
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement element : array) {
            if (element.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject listOf(String name, List<JsonObject> rows) {
        JsonObject datas = new JsonObject();
        datas.add(name, jsonArray(rows));
        return datas;
    }

    private static JsonArray jsonArray(Object rows) {
        JsonArray array = new JsonArray();
        for (Object row : (List<?>) rows) {
            array.add((JsonElement) row);
        }
        return array;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}

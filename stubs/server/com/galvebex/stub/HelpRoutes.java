package com.galvebex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The stub server's answers to the calls of the app's `help` area: the help centre's share link
 * and invite codes, upgrades and recharges (orders paid through the payment stand-in), real-name
 * authentication, earnings and points moved between a member's accounts, bank cards and
 * withdrawals, and the help orders. Balances are fields of the account's "help" record; records
 * are the tables help_orders, help_commission, help_points, help_back and help_bank_cards.
 */
class HelpRoutes {

    /** The invite text's DES key, the same as the app's des_key string. */
    private static final String DES_KEY = "gvbx2017";
    /** Rows a help list page holds; the app numbers pages from 0. */
    private static final int PAGE_SIZE = 14;
    /** Order types: 2 upgrade, 4 points (virtual), 5 recharge. */
    private static final String[] ORDER_TYPES = {"", "普通订单", "VIP升级订单", "", "积分订单", "充值订单"};

    private final StubServer server;

    HelpRoutes(StubServer server) {
        this.server = server;
        server.route("common/getShareLink", this::getShareLink);
        server.route("helpcenter/registerUser", this::registerUser);
        server.route("helpcenter/getCommendList", this::getCommendList);
        server.route("helpcenter/getRoleList", this::getRoleList);
        server.route("helpcenter/getPointsByCats", this::getPointsByCats);
        server.route("helpcenter/checkMemberUpgrade", this::checkMemberUpgrade);
        server.route("helpcenter/changeUser", this::changeUser);
        server.route("helpcenter/getPaymentList", this::getPaymentList);
        server.route("helpcenter/pay", this::pay);
        server.route("helpcenter/uploadImg", this::uploadImg);
        server.route("helpcenter/updateUserInfo", this::updateUserInfo);
        server.route("helpcenter/getCommissionList", r -> list(r, "help_commission", "cats"));
        server.route("helpcenter/getPointsList", r -> list(r, "help_points", null));
        server.route("helpcenter/getBackList", r -> list(r, "help_back", null));
        server.route("helpcenter/getOrderList", r -> list(r, "help_orders", "type"));
        server.route("helpcenter/getOrderInfo", this::getOrderInfo);
        server.route("helpcenter/commissionToPoints", this::commissionToPoints);
        server.route("helpcenter/pointsToShopPredeposit", this::pointsToShopPredeposit);
        server.route("helpcenter/payPointsToShop", this::payPointsToShop);
        server.route("helpcenter/commissionToMoney", this::commissionToMoney);
        server.route("helpcenter/addBankCard", this::addBankCard);
        server.route("helpcenter/selectBankCard", this::selectBankCard);
        server.route("helpcenter/delBankCard", this::delBankCard);
    }

    // ---- invite codes ----

    /** The member's invite link: its code is the DES text "0,member_id,user_name" in Base64. */
    private Reply getShareLink(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        JsonObject help = user.getAsJsonObject("help");
        JsonObject link = new JsonObject();
        link.addProperty("title", "邀请好友加入帮扶中心");
        link.addProperty("desc", help.get("user_name").getAsString() + "邀请您加入");
        link.addProperty("img", "");
        link.addProperty("url", server.url() + "wap/register.html?code="
                + encrypt("0," + user.get("member_id").getAsString() + "," + help.get("user_name").getAsString()));
        return Reply.ok(link);
    }

    /**
     * Binds the logged-in member to the inviter named by pid, the decrypted invite text
     * "type,member_id,user_name"; refused when the text names no member, names the member
     * itself, or the member already has an inviter.
     */
    private Reply registerUser(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        String[] parts = String.valueOf(request.param("pid")).split(",", 3);
        JsonObject inviter = parts.length == 3 ? byMemberId(parts[1]) : null;
        if (inviter == null || !inviter.getAsJsonObject("help").get("user_name").getAsString().equals(parts[2])) {
            return Reply.fail("邀请码无效");
        }
        if (inviter == user) {
            return Reply.fail("不能使用自己的邀请码");
        }
        JsonObject help = user.getAsJsonObject("help");
        if (!help.get("recommend_member_id").getAsString().isEmpty()) {
            return Reply.fail("您已绑定推荐人");
        }
        help.add("recommend_member_id", inviter.get("member_id"));
        help.addProperty("recommend_member", parts[2]);
        return Reply.ok(null);
    }

    /** The members the logged-in member invited. */
    private Reply getCommendList(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        List<JsonObject> invited = new ArrayList<>();
        for (JsonObject other : server.users().values()) {
            JsonObject help = other.getAsJsonObject("help");
            if (help.get("recommend_member_id").getAsString().equals(user.get("member_id").getAsString())) {
                JsonObject row = new JsonObject();
                row.add("member_id", other.get("member_id"));
                row.add("user_name", help.get("user_name"));
                row.add("member_mobile", other.get("mobile"));
                row.add("user_level", help.get("user_level"));
                row.addProperty("register_time", seconds(help.get("register_time").getAsString()));
                invited.add(row);
            }
        }
        return Reply.page(invited, request.intParam("page", 0) + 1, PAGE_SIZE);
    }

    /** The member's codes of the given role (table help_user_codes). */
    private Reply getRoleList(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        List<JsonObject> codes = new ArrayList<>();
        for (JsonObject row : rowsOf("help_user_codes", user)) {
            if (row.get("role").getAsString().equals(request.param("role"))) {
                codes.add(row);
            }
        }
        return Reply.ok(codes);
    }

    // ---- earnings, points and lists ----

    /** Today's and all-time earnings of the member, of one category or (cats empty) all. */
    private Reply getPointsByCats(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        String cats = request.param("cats");
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        double day = 0;
        double total = 0;
        for (JsonObject row : rowsOf("help_commission", user)) {
            if (cats == null || cats.isEmpty() || cats.equals(row.get("cats").getAsString())) {
                double points = Double.parseDouble(row.get("points").getAsString());
                total += points;
                if (date(row.get("time").getAsString()).equals(today)) {
                    day += points;
                }
            }
        }
        JsonObject sums = new JsonObject();
        sums.addProperty("day_total", money(day));
        sums.addProperty("total", money(total));
        return Reply.ok(sums);
    }

    /** One page (from 0) of the member's rows of the table, newest first, filtered by field. */
    private Reply list(Request request, String table, String field) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        String value = field == null ? null : request.param(field);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : rowsOf(table, user)) {
            if (value == null || value.isEmpty() || value.equals(row.get(field).getAsString())) {
                // tag: the month "yyyyMM" the lists group their rows under
                JsonObject shown = row.deepCopy();
                if (!shown.has("tag")) {
                    shown.addProperty("tag", Long.parseLong(date(time(row)).substring(0, 7).replace("-", "")));
                }
                rows.add(0, shown);
            }
        }
        rows.sort((a, b) -> Long.compare(Long.parseLong(time(b)), Long.parseLong(time(a))));
        return Reply.page(rows, request.intParam("page", 0) + 1, PAGE_SIZE);
    }

    // ---- upgrades, recharges and payment ----

    /** The levels the member can buy (table help_upgrades): 1 upgrade, 2 renew its own level. */
    private Reply checkMemberUpgrade(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        int level = user.getAsJsonObject("help").get("user_level").getAsInt();
        List<JsonObject> offers = new ArrayList<>();
        for (JsonObject row : server.table("help_upgrades")) {
            int tag = row.get("tag").getAsInt();
            if (tag >= level) {
                JsonObject offer = row.deepCopy();
                offer.addProperty("upgrade", tag > level ? 1 : 2);
                offers.add(offer);
            }
        }
        return Reply.ok(offers);
    }

    /**
     * Makes an unpaid order: type 5 recharges fee yuan (at most the member's daily limit), type 4
     * raises a level-2 member to level 3 at the settings' up_level "2to3" price, any other type
     * buys that level (table help_upgrades) at its price, not below the member's own.
     */
    private Reply changeUser(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        JsonObject help = user.getAsJsonObject("help");
        String type = String.valueOf(request.param("type"));
        if (type.equals("5")) {
            double fee = amount(request.param("fee"));
            if (fee <= 0) {
                return Reply.fail("请输入正确的金额");
            }
            if (fee > Double.parseDouble(help.get("fee").getAsString())) {
                return Reply.fail("超出今日充值限额");
            }
            return Reply.ok(orderId(addOrder(user, 5, fee, 0, "帮扶充值")));
        }
        boolean twoToThree = type.equals("4");
        if (twoToThree && help.get("user_level").getAsInt() != 2) {
            return Reply.fail("只有二星会员可以升级三星会员");
        }
        for (JsonObject row : server.table("help_upgrades")) {
            if (row.get("tag").getAsString().equals(twoToThree ? "3" : type)) {
                if (row.get("tag").getAsInt() < help.get("user_level").getAsInt()) {
                    return Reply.fail("不能购买低于当前等级的会员");
                }
                double fee = amount(row.get("fee").getAsString());
                for (JsonElement level : StubServer.load("sysconf.json").getAsJsonObject().getAsJsonArray("up_level")) {
                    if (twoToThree && level.getAsJsonObject().get("val").getAsString().equals("2to3")) {
                        fee = amount(level.getAsJsonObject().get("name").getAsString());
                    }
                }
                JsonObject order = addOrder(user, 2, fee, 0, row.get("title").getAsString());
                order.addProperty("up_level", row.get("tag").getAsString());
                return Reply.ok(orderId(order));
            }
        }
        return Reply.fail("没有这种会员");
    }

    /** The payment methods; state 1 is offered. */
    private Reply getPaymentList(Request request) {
        if (server.userFor(request) == null) {
            return Reply.needLogin();
        }
        JsonArray methods = new JsonArray();
        for (String[] method : new String[][] {{"alipay_app", "支付宝", "1"}, {"weixin_sdk", "微信支付", "1"},
                {"kuaijie_sdk", "快捷支付", "1"}, {"alipay", "支付宝网页", "2"}}) {
            JsonObject row = new JsonObject();
            row.addProperty("payment_code", method[0]);
            row.addProperty("payment_name", method[1]);
            row.addProperty("state", Integer.parseInt(method[2]));
            methods.add(row);
        }
        JsonObject list = new JsonObject();
        list.add("payment_list", methods);
        return Reply.ok(list);
    }

    /** Pays one of the member's unpaid orders: the payment stand-in answers unpaid. */
    private Reply pay(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        JsonObject order = order(user, request.param("order_id"));
        if (order == null) {
            return Reply.fail("订单不存在");
        }
        if (order.get("state").getAsInt() != 0) {
            return Reply.fail("订单已支付");
        }
        return server.unpaid();
    }

    // ---- real-name authentication ----

    private Reply uploadImg(Request request) {
        if (server.userFor(request) == null) {
            return Reply.needLogin();
        }
        Request.Upload file = request.files.get("file");
        if (file == null || file.bytes.length == 0) {
            return Reply.fail("请选择图片");
        }
        return Reply.ok(server.storeImage(file));
    }

    /** Keeps the member's name, ID number, uploaded ID pictures and region. */
    private Reply updateUserInfo(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        for (String field : new String[] {"user_name", "card_id", "card_img_face", "card_img_other", "province", "city", "district"}) {
            String value = request.param(field);
            if (value == null || value.trim().isEmpty()) {
                return Reply.fail("请填写完整的认证信息");
            }
        }
        if (!request.param("card_id").matches("\\d{17}[\\dXx]|\\d{15}")) {
            return Reply.fail("身份证号格式不正确");
        }
        JsonObject help = user.getAsJsonObject("help");
        for (String field : new String[] {"card_img_face", "card_img_other"}) {
            help.addProperty(field, server.url() + "uploads/" + request.param(field));
        }
        for (String field : new String[] {"user_name", "card_id", "province", "city", "district"}) {
            help.addProperty(field, request.param(field));
        }
        return Reply.ok(null);
    }

    // ---- moving amounts between accounts ----

    /** Commission (changetype 1) or shop points (2) into available points, at the set rates. */
    private Reply commissionToPoints(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        boolean shop = "2".equals(request.param("changetype"));
        String from = shop ? "shop_points" : "commission_points";
        double rate = conf(shop ? "helpcenter_shop_tointegral" : "helpcenter_tointegral");
        return move(user, request, from, "commission", "available_points", rate, shop ? "商城积分兑换积分" : "收益兑换积分");
    }

    /** Available points into the shop balance (field available_predeposit). */
    private Reply pointsToShopPredeposit(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        return move(user, request, "available_points", "points", "available_predeposit",
                conf("helpcenter_points_to_shoppredeposit"), "积分兑换商城余额");
    }

    /** Available points paid to a store of the table "stores"; shop_id is its owner's member_id. */
    private Reply payPointsToShop(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        JsonObject store = null;
        for (JsonObject row : server.table("stores")) {
            if (row.has("member_id") && row.get("member_id").getAsString().equals(request.param("shop_id"))) {
                store = row;
            }
        }
        if (store == null) {
            return Reply.fail("店铺不存在");
        }
        return move(user, request, "available_points", "points", null, 0, "积分支付给" + store.get("store_name").getAsString());
    }

    /**
     * Checks the pay password and that the amount is above 0 and within the balance, moves it
     * (times rate) from one help field to another (none when to is null), and records a paid
     * order and a points row: type 1 and the amount gained when it goes into available points,
     * else type 0 and the amount spent with a minus sign.
     */
    private Reply move(JsonObject user, Request request, String from, String amountField, String to, double rate, String note) {
        String paypwd = user.has("paypwd") ? user.get("paypwd").getAsString() : null;
        if (paypwd == null || !paypwd.equals(request.param("member_paypwd"))) {
            return Reply.fail("支付密码错误");
        }
        double amount = amount(request.param(amountField));
        if (amount <= 0) {
            return Reply.fail("请输入正确的金额");
        }
        JsonObject help = user.getAsJsonObject("help");
        double balance = help.has(from) ? help.get(from).getAsDouble() : 0;
        if (amount > balance) {
            return Reply.fail("余额不足");
        }
        help.addProperty(from, round(balance - amount));
        if (to != null) {
            double old = help.has(to) ? help.get(to).getAsDouble() : 0;
            help.addProperty(to, round(old + amount * rate));
        }
        JsonObject order = addOrder(user, 4, amount, 2, note);
        JsonObject row = new JsonObject();
        row.addProperty("id", String.valueOf(server.table("help_points").size() + 1));
        row.add("member_id", user.get("member_id"));
        row.add("user_name", help.get("user_name"));
        boolean gain = "available_points".equals(to);
        row.addProperty("type", gain ? 1 : 0);
        row.addProperty("types", "2");
        row.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
        row.addProperty("note", note);
        row.addProperty("points", gain ? money(amount * rate) : "-" + money(amount));
        row.addProperty("change_points", money(help.get("available_points").getAsDouble()));
        row.add("order_id", order.get("id"));
        server.table("help_points").add(row);
        return Reply.ok(orderId(order));
    }

    /**
     * A withdrawal of commission (changetype 1) or shop points (2) to a bank card: checked like a
     * move and against the minimum, then the payment stand-in answers unpaid.
     */
    private Reply commissionToMoney(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        String paypwd = user.has("paypwd") ? user.get("paypwd").getAsString() : null;
        if (paypwd == null || !paypwd.equals(request.param("member_paypwd"))) {
            return Reply.fail("支付密码错误");
        }
        for (String field : new String[] {"bank", "card_id", "name"}) {
            if (request.param(field) == null || request.param(field).trim().isEmpty()) {
                return Reply.fail("请填写银行卡信息");
            }
        }
        double amount = amount(request.param("points"));
        String from = "2".equals(request.param("changetype")) ? "shop_points" : "commission_points";
        JsonObject help = user.getAsJsonObject("help");
        if (amount <= 0 || amount < conf("helpcenter_minmoney")) {
            return Reply.fail("提现金额不能低于" + money(conf("helpcenter_minmoney")));
        }
        if (amount > help.get(from).getAsDouble()) {
            return Reply.fail("余额不足");
        }
        return server.unpaid();
    }

    // ---- bank cards ----

    private Reply addBankCard(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        for (String field : new String[] {"bank", "name", "card_number"}) {
            if (request.param(field) == null || request.param(field).trim().isEmpty()) {
                return Reply.fail("请填写完整的银行卡信息");
            }
        }
        if (!request.param("card_number").matches("\\d{12,19}")) {
            return Reply.fail("银行卡号格式不正确");
        }
        List<JsonObject> cards = server.table("help_bank_cards");
        JsonObject card = new JsonObject();
        card.addProperty("id", String.valueOf(cards.isEmpty() ? 1
                : cards.get(cards.size() - 1).get("id").getAsInt() + 1));
        card.add("member_id", user.get("member_id"));
        card.addProperty("bank", request.param("bank"));
        card.addProperty("name", request.param("name"));
        card.addProperty("card_number", request.param("card_number"));
        card.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
        card.addProperty("state", "1");
        cards.add(card);
        return Reply.ok(null);
    }

    private Reply selectBankCard(Request request) {
        JsonObject user = server.userFor(request);
        return user == null ? Reply.needLogin() : Reply.ok(rowsOf("help_bank_cards", user));
    }

    private Reply delBankCard(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        for (JsonObject card : rowsOf("help_bank_cards", user)) {
            if (card.get("id").getAsString().equals(request.param("id"))) {
                server.table("help_bank_cards").remove(card);
                return Reply.ok(null);
            }
        }
        return Reply.fail("银行卡不存在");
    }

    // ---- help orders ----

    /** The order's details in the form of the app's HelpOrderDetails. */
    private Reply getOrderInfo(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        JsonObject order = order(user, request.param("order_id"));
        if (order == null) {
            return Reply.fail("订单不存在");
        }
        JsonObject details = new JsonObject();
        details.addProperty("title", "订单详情");
        details.addProperty("show_delivery", false);
        details.addProperty("type", ORDER_TYPES[order.get("type").getAsInt()]);
        details.add("state", order.get("state"));
        details.add("order_sn", order.get("order_sn"));
        details.add("pay_type", order.get("pay_type"));
        details.add("add_time", order.get("add_time"));
        details.add("return_time", order.get("return_time"));
        details.add("note", order.get("note"));
        details.addProperty("order_fee", "￥" + order.get("order_fee").getAsString());
        JsonArray desc = new JsonArray();
        JsonObject line = new JsonObject();
        line.addProperty("name", "订单描述");
        line.add("val", order.get("order_desc"));
        desc.add(line);
        details.add("order_desc", desc);
        return Reply.ok(details);
    }

    private JsonObject addOrder(JsonObject user, int type, double fee, int state, String desc) {
        List<JsonObject> orders = server.table("help_orders");
        int id = 1;
        for (JsonObject row : orders) {
            id = Math.max(id, row.get("id").getAsInt() + 1);
        }
        JsonObject order = new JsonObject();
        order.addProperty("id", String.valueOf(id));
        order.addProperty("order_sn", String.valueOf(9000000 + id));
        order.add("member_id", user.get("member_id"));
        order.addProperty("order_fee", money(fee));
        order.addProperty("note", "");
        order.addProperty("order_desc", desc);
        order.addProperty("pay_type", state == 0 ? "" : "积分支付");
        order.addProperty("state", state);
        order.addProperty("type", type);
        order.addProperty("add_time", String.valueOf(System.currentTimeMillis() / 1000));
        order.addProperty("return_order_sn", "");
        order.addProperty("return_time", "");
        orders.add(order);
        return order;
    }

    private JsonObject order(JsonObject user, String id) {
        for (JsonObject row : rowsOf("help_orders", user)) {
            if (row.get("id").getAsString().equals(id)) {
                return row;
            }
        }
        return null;
    }

    private static JsonObject orderId(JsonObject order) {
        JsonObject paid = new JsonObject();
        paid.add("order_id", order.get("id"));
        return paid;
    }

    // ---- helpers ----

    private List<JsonObject> rowsOf(String table, JsonObject user) {
        List<JsonObject> rows = new ArrayList<>();
        synchronized (server.table(table)) {
            for (JsonObject row : server.table(table)) {
                if (row.get("member_id").getAsString().equals(user.get("member_id").getAsString())) {
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    private JsonObject byMemberId(String memberId) {
        for (JsonObject user : server.users().values()) {
            if (user.get("member_id").getAsString().equals(memberId)) {
                return user;
            }
        }
        return null;
    }

    private static double conf(String name) {
        JsonElement value = StubServer.load("sysconf.json").getAsJsonObject().get(name);
        return value == null ? 0 : value.getAsDouble();
    }

    private static double amount(String text) {
        try {
            return text == null ? 0 : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** "yyyy-MM-dd HH:mm:ss" as a seconds timestamp, the form the app's lists format. */
    private static String seconds(String time) {
        try {
            return String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime() / 1000);
        } catch (java.text.ParseException e) {
            return time;
        }
    }

    /** A list row's time (add_time, else time), a seconds timestamp. */
    private static String time(JsonObject row) {
        return row.has("add_time") ? row.get("add_time").getAsString() : row.get("time").getAsString();
    }

    /** A seconds timestamp as "yyyy-MM-dd". */
    private static String date(String seconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(Long.parseLong(seconds) * 1000));
    }

    /** DES/CBC/PKCS5Padding with the app's key as key and IV, as Base64 text, as the app's StringUtils. */
    static String encrypt(String text) {
        try {
            byte[] key = DES_KEY.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)), new IvParameterSpec(key, 0, 8));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

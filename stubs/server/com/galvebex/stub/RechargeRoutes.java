package com.galvebex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

/**
 * The stub server's answers to the calls of the app's `recharge` area: the top-up options of each
 * kind (table "recharge_options"), top-up orders (table "recharge"), fuel cards (table
 * "recharge_fuelcards") and benefit cards (table "recharge_benefitcards", the issued cards; binding
 * sets member_id). Top-up types the app sends: 0 phone, 1 data, 2 fuel card, 3 benefit card, 5 QQ,
 * 6 broadband, 7 gift card.
 */
class RechargeRoutes {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern QQ = Pattern.compile("^[1-9]\\d{4,10}$");
    /** How many benefit cards one member may bind. */
    private static final int MAX_BENEFIT_CARDS = 3;

    private final StubServer server;
    private final AtomicInteger ids = new AtomicInteger(1000);

    RechargeRoutes(StubServer server) {
        this.server = server;
        server.route("helpcenter/helpcenterRechargeSelect", this::select);
        server.route("helpcenter/helpcenterRechargeSubmit", this::submit);
        server.route("helpcenter/addRefuelingCard", this::addFuelCard);
        server.route("helpcenter/selectRefuelingCard", this::fuelCards);
        server.route("helpcenter/delRefuelingCard", this::delFuelCard);
        server.route("helpcenter/benefitcardList", this::benefitCards);
        server.route("helpcenter/bindBenefitcard", this::bindBenefitCard);
    }

    /** The options of a type; for data top-ups by the number's carrier, for fuel and broadband by param1. */
    private Reply select(Request request) {
        if (server.userFor(request) == null) {
            return Reply.needLogin();
        }
        String type = str(request.param("type"));
        String kind = kindOf(type, str(request.param("param1")));
        if (kind == null) {
            return Reply.fail("1".equals(type) ? "请输入正确的手机号码" : "充值类型错误");
        }
        List<JsonObject> options = new ArrayList<>();
        for (JsonObject row : options(type)) {
            if (kind.equals(row.get("kind").getAsString())) {
                JsonObject option = new JsonObject();
                option.add("id", row.get("id"));
                option.add("name", row.get("name"));
                option.add("val", row.get("val"));
                options.add(option);
            }
        }
        return options.isEmpty() ? Reply.fail("充值类型错误") : Reply.ok(options);
    }

    /**
     * Records a top-up with its option, amount and number after checking the number and the pay
     * password; the payment itself goes to the payment stand-in, which answers unpaid.
     */
    private Reply submit(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        String type = str(request.param("type"));
        JsonObject option = null;
        for (JsonObject row : options(type)) {
            if (row.get("id").getAsString().equals(request.param("param2"))) {
                option = row;
            }
        }
        if (option == null) {
            return Reply.fail("充值项目不存在");
        }
        String p1 = str(request.param("param1"));
        String p3 = str(request.param("param3"));
        String p4 = str(request.param("param4"));
        String p5 = str(request.param("param5"));
        JsonObject order = new JsonObject();
        String number;
        switch (type) {
            case "0":
            case "1":
                if (!MOBILE.matcher(p1).matches()) {
                    return Reply.fail("请输入正确的手机号码");
                }
                if ("1".equals(type) && !option.get("kind").getAsString().equals(carrier(p1))) {
                    return Reply.fail("流量包与号码的运营商不符");
                }
                number = p1;
                break;
            case "2":
                if (!p3.matches("[1-4]") || p4.isEmpty() || p5.isEmpty()) {
                    return Reply.fail("请填写完整的加油卡信息");
                }
                if (!MOBILE.matcher(p1).matches()) {
                    return Reply.fail("请输入正确的手机号码");
                }
                number = p4;
                order.addProperty("card_type", p3);
                order.addProperty("card_name", p5);
                order.addProperty("mobile", p1);
                break;
            case "3":
                JsonObject card = benefitCard(p1);
                if (card == null) {
                    return Reply.fail("惠民卡不存在");
                }
                if (!card.get("card_back_number").getAsString().equals(p3)) {
                    return Reply.fail("惠民卡背面号码错误");
                }
                number = p1;
                break;
            case "5":
                if (!QQ.matcher(p1).matches()) {
                    return Reply.fail("请输入正确的QQ号码");
                }
                number = p1;
                break;
            case "6":
                if (p1.isEmpty()) {
                    return Reply.fail("请选择缴费单位");
                }
                if (p3.isEmpty()) {
                    return Reply.fail("请输入固话/宽带号码");
                }
                number = p3;
                order.addProperty("unit", p1);
                order.addProperty("line", "2".equals(p4) ? "宽带" : "固话");
                break;
            default:
                // Gift cards go to the member's own account.
                number = user.get("mobile").getAsString();
                break;
        }
        if (!user.has("paypwd")) {
            return Reply.fail("请先设置支付密码");
        }
        if (!user.get("paypwd").getAsString().equals(request.param("member_paypwd"))) {
            return Reply.fail("支付密码错误");
        }
        order.addProperty("order_id", "CZ" + ids.incrementAndGet());
        order.add("member_id", user.get("member_id"));
        order.addProperty("type", type);
        order.add("option_id", option.get("id"));
        order.add("name", option.get("name"));
        order.add("amount", option.get("val"));
        order.addProperty("number", number);
        order.addProperty("state", "0");
        order.addProperty("add_time", String.valueOf(System.currentTimeMillis() / 1000));
        server.table("recharge").add(order);
        return server.unpaid();
    }

    private Reply addFuelCard(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        String type = str(request.param("type"));
        String name = str(request.param("name")).trim();
        String mobile = str(request.param("mobile")).trim();
        String number = str(request.param("card_number")).trim();
        if (!type.matches("[1-4]")) {
            return Reply.fail("请选择加油卡类型");
        }
        if (name.isEmpty() || number.isEmpty()) {
            return Reply.fail("请填写持卡人和加油卡卡号");
        }
        if (!MOBILE.matcher(mobile).matches()) {
            return Reply.fail("请输入正确的手机号码");
        }
        for (JsonObject card : mine(user, server.table("recharge_fuelcards"))) {
            if (card.get("card_number").getAsString().equals(number)) {
                return Reply.fail("该加油卡已绑定");
            }
        }
        JsonObject card = new JsonObject();
        card.addProperty("id", String.valueOf(ids.incrementAndGet()));
        card.addProperty("name", name);
        card.addProperty("type", Integer.parseInt(type));
        card.addProperty("mobile", mobile);
        card.addProperty("card_number", number);
        card.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
        card.addProperty("state", "1");
        card.add("member_id", user.get("member_id"));
        server.table("recharge_fuelcards").add(card);
        return message(Reply.ok(null), "绑定成功");
    }

    private Reply fuelCards(Request request) {
        JsonObject user = server.userFor(request);
        return user == null ? Reply.needLogin() : Reply.ok(mine(user, server.table("recharge_fuelcards")));
    }

    private Reply delFuelCard(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        List<JsonObject> cards = server.table("recharge_fuelcards");
        synchronized (cards) {
            for (Iterator<JsonObject> it = cards.iterator(); it.hasNext(); ) {
                JsonObject card = it.next();
                if (card.get("id").getAsString().equals(request.param("id"))
                        && card.get("member_id").equals(user.get("member_id"))) {
                    it.remove();
                    return message(Reply.ok(null), "删除成功");
                }
            }
        }
        return Reply.fail("加油卡不存在");
    }

    private Reply benefitCards(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        List<JsonObject> cards = mine(user, server.table("recharge_benefitcards"));
        JsonObject entity = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonObject card : cards) {
            list.add(card);
        }
        entity.add("card_list", list);
        entity.addProperty("can_bind", cards.size() < MAX_BENEFIT_CARDS);
        return Reply.ok(entity);
    }

    /** Binds an issued, unbound benefit card whose back number matches to the member. */
    private Reply bindBenefitCard(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        String number = str(request.param("card_number")).trim();
        String back = str(request.param("card_back_number")).trim();
        if (number.isEmpty() || back.isEmpty()) {
            return Reply.fail("请输入惠民卡卡号和背面号码");
        }
        JsonObject card = benefitCard(number);
        if (card == null) {
            return Reply.fail("惠民卡不存在");
        }
        if (!card.get("card_back_number").getAsString().equals(back)) {
            return Reply.fail("惠民卡背面号码错误");
        }
        if (!card.get("member_id").getAsString().isEmpty()) {
            return Reply.fail("该惠民卡已被绑定");
        }
        if (mine(user, server.table("recharge_benefitcards")).size() >= MAX_BENEFIT_CARDS) {
            return Reply.fail("最多绑定" + MAX_BENEFIT_CARDS + "张惠民卡");
        }
        card.add("member_id", user.get("member_id"));
        card.addProperty("add_time", String.valueOf(System.currentTimeMillis() / 1000));
        card.addProperty("state", "2");
        card.addProperty("state_desc", "已激活");
        return message(Reply.ok(null), "绑定成功");
    }

    private List<JsonObject> options(String type) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : server.table("recharge_options")) {
            if (row.get("type").getAsString().equals(type)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The kind of options a select lists, or null when param1 does not fit the type. */
    private static String kindOf(String type, String param1) {
        switch (type) {
            case "1":
                return carrier(param1);
            case "2":
            case "6":
                return param1;
            default:
                return "";
        }
    }

    /** The carrier of a mobile number by its first three digits, or null when it is not one. */
    static String carrier(String mobile) {
        if (!MOBILE.matcher(mobile).matches()) {
            return null;
        }
        String prefix = mobile.substring(0, 3);
        if ("130 131 132 145 155 156 166 175 176 185 186".contains(prefix)) {
            return "联通";
        }
        if ("133 149 153 173 177 180 181 189 190 191 193 199".contains(prefix)) {
            return "电信";
        }
        return "移动";
    }

    private JsonObject benefitCard(String number) {
        for (JsonObject card : server.table("recharge_benefitcards")) {
            if (card.get("card_number").getAsString().equals(number)) {
                return card;
            }
        }
        return null;
    }

    private static List<JsonObject> mine(JsonObject user, List<JsonObject> table) {
        List<JsonObject> rows = new ArrayList<>();
        synchronized (table) {
            for (JsonObject row : table) {
                if (row.get("member_id").equals(user.get("member_id"))) {
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    private static Reply message(Reply reply, String msg) {
        reply.msg = msg;
        return reply;
    }

    private static String str(String value) {
        return value == null ? "" : value;
    }
}

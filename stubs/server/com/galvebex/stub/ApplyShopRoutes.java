package com.galvebex.stub;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The stub server's answers to the calls of the app's `applyshop` area: the industry list, photo
 * uploads, the shop application (new or changed) and its review state. Applications are the
 * table "store_apply", one row per member (member_id), with state 0 waiting, 1 passed, 2
 * refused; submitting one marks the member's help record open_store "0" (waiting).
 */
class ApplyShopRoutes {

    /** Fields the application must carry; address details, introduction and attachments may be empty. */
    private static final List<String> REQUIRED = Arrays.asList("store_username", "store_idcard", "store_mobile",
            "store_name", "industry_id", "commission_percent", "company_name", "kefu_mobile", "lat", "lon",
            "idcard_face", "idcard_back", "license_face", "store_logo");
    /** Fields kept from the form as sent. */
    private static final List<String> KEPT = Arrays.asList("store_address_ext", "introduction",
            "ext_img1", "ext_img2", "ext_img3", "ext_img4", "ext_img5");
    /** Upload types: 1 ID card, 2 licence, 3 logo, 4 attachment. */
    private static final List<String> IMAGE_TYPES = Arrays.asList("1", "2", "3", "4");

    private final StubServer server;

    ApplyShopRoutes(StubServer server) {
        this.server = server;
        server.route("helpcenter/storeApply", this::storeApply);
        server.route("helpcenter/uploadStoreImg", this::uploadStoreImg);
        server.route("helpcenter/storeProcess", this::storeProcess);
        server.route("helpcenter/getStoreData", this::getStoreData);
        server.route("helpcenter/getStoreState", this::getStoreState);
    }

    /** The industries a shop can choose from. */
    private Reply storeApply(Request request) {
        if (server.userFor(request) == null) {
            return Reply.needLogin();
        }
        JsonArray industries = new JsonArray();
        for (JsonObject industry : server.table("store_industry")) {
            industries.add(industry);
        }
        JsonObject datas = new JsonObject();
        datas.add("industry_list", industries);
        return Reply.ok(datas);
    }

    private Reply uploadStoreImg(Request request) {
        if (server.userFor(request) == null) {
            return Reply.needLogin();
        }
        Request.Upload file = request.files.get("file");
        if (file == null || file.bytes.length == 0) {
            return Reply.fail("请选择图片");
        }
        if (!IMAGE_TYPES.contains(request.param("type"))) {
            return Reply.fail("图片类型有误");
        }
        return Reply.ok(server.storeImage(file));
    }

    private Reply storeProcess(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        for (String field : REQUIRED) {
            if (isEmpty(request.param(field))) {
                return Reply.fail("请完善资料");
            }
        }
        JsonObject industry = industry(request.param("industry_id"));
        if (industry == null) {
            return Reply.fail("所属行业不存在");
        }
        String memberId = user.get("member_id").getAsString();
        JsonObject apply = applicationOf(memberId);
        if ("1".equals(request.param("isUpdate"))) {
            if (apply == null) {
                return Reply.fail("您还没有提交开店申请");
            }
        } else {
            if (apply != null) {
                return Reply.fail("您已提交过开店申请");
            }
            apply = new JsonObject();
            apply.addProperty("member_id", memberId);
            server.table("store_apply").add(apply);
        }
        for (String field : REQUIRED) {
            apply.addProperty(field, request.param(field));
        }
        for (String field : KEPT) {
            apply.addProperty(field, request.param(field) == null ? "" : request.param(field));
        }
        apply.addProperty("store_address_base", addressAt(request.param("lat"), request.param("lon")));
        apply.addProperty("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        apply.addProperty("examine_time", "");
        apply.addProperty("state", 0);
        apply.addProperty("msg", "");
        user.getAsJsonObject("help").addProperty("open_store", "0");
        Reply reply = Reply.ok(null);
        reply.msg = "提交成功，请等待平台审核";
        return reply;
    }

    /** The member's application, with the industry's name as industry_id_text. */
    private Reply getStoreData(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        JsonObject apply = applicationOf(user.get("member_id").getAsString());
        if (apply == null) {
            return Reply.fail("您还没有提交开店申请");
        }
        JsonObject data = apply.deepCopy();
        JsonObject industry = industry(apply.get("industry_id").getAsString());
        data.addProperty("industry_id_text", industry == null ? "" : industry.get("name").getAsString());
        return Reply.ok(data);
    }

    /** The review state of the member's application. */
    private Reply getStoreState(Request request) {
        JsonObject user = server.userFor(request);
        if (user == null) {
            return Reply.needLogin();
        }
        JsonObject apply = applicationOf(user.get("member_id").getAsString());
        if (apply == null) {
            return Reply.fail("您还没有提交开店申请");
        }
        JsonObject state = new JsonObject();
        for (String field : new String[] {"add_time", "examine_time", "state", "msg"}) {
            state.add(field, apply.get(field));
        }
        return Reply.ok(state);
    }

    private JsonObject applicationOf(String memberId) {
        synchronized (server.table("store_apply")) {
            for (JsonObject apply : server.table("store_apply")) {
                if (memberId.equals(apply.get("member_id").getAsString())) {
                    return apply;
                }
            }
        }
        return null;
    }

    private JsonObject industry(String id) {
        for (JsonObject industry : server.table("store_industry")) {
            if (industry.get("id").getAsString().equals(id)) {
                return industry;
            }
        }
        return null;
    }

    /**
     * The address of the known place nearest to the coordinates (the server's geocoding, over the
     * same place data as the map stand-in), or "" when they are not numbers.
     */
    private static String addressAt(String lat, String lon) {
        LatLng point;
        try {
            point = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
        } catch (NumberFormatException e) {
            return "";
        }
        PoiInfo nearest = null;
        for (PoiInfo place : Places.all()) {
            if (nearest == null || DistanceUtil.getDistance(point, place.location)
                    < DistanceUtil.getDistance(point, nearest.location)) {
                nearest = place;
            }
        }
        return nearest == null ? "" : nearest.address;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }
}

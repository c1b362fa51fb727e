package com.galvebex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The reply envelope of the stand-in for the shop's server; its fields are those of the app's
 * BaseHeader plus datas.
 */
public class Reply {
    public String code;
    public String msg;
    public String error_code;
    public boolean hasmore;
    public int page_total;
    public Object datas;

    /** A success: code "200", error_code "0", with the given datas. */
    public static Reply ok(Object datas) {
        Reply reply = new Reply();
        reply.code = "200";
        reply.msg = "成功";
        reply.error_code = "0";
        reply.datas = datas;
        return reply;
    }

    /** A refusal: code "400", error_code "1", with the given message. */
    public static Reply fail(String msg) {
        Reply reply = new Reply();
        reply.code = "400";
        reply.msg = msg;
        reply.error_code = "1";
        return reply;
    }

    /** A refusal whose datas carries the message as "error", which many screens show. */
    public static Reply refuse(String msg) {
        Reply reply = fail(msg);
        JsonObject error = new JsonObject();
        error.addProperty("error", msg);
        reply.datas = error;
        return reply;
    }

    /** The refusal for a missing or unknown session key. */
    public static Reply needLogin() {
        return fail("请登录");
    }

    /** One page (numbered from 1) of items as datas, with hasmore and page_total set. */
    public static Reply page(List<?> items, int pageNo, int pageSize) {
        pageNo = Math.max(pageNo, 1);
        pageSize = Math.max(pageSize, 1);
        int total = items.size();
        int from = Math.min((pageNo - 1) * pageSize, total);
        int to = Math.min(from + pageSize, total);
        Reply reply = ok(new ArrayList<Object>(items.subList(from, to)));
        reply.hasmore = to < total;
        reply.page_total = (total + pageSize - 1) / pageSize;
        return reply;
    }

    /**
     * One page of rows, paged by the request's "curpage" (number) and "page" (size), as datas
     * {field: [...]}.
     */
    public static Reply pageIn(String field, List<JsonObject> rows, Request request) {
        Reply reply = page(rows, request.intParam("curpage", 1), request.intParam("page", 10));
        JsonArray list = new JsonArray();
        for (Object row : (List<?>) reply.datas) {
            list.add((JsonObject) row);
        }
        JsonObject datas = new JsonObject();
        datas.add(field, list);
        reply.datas = datas;
        return reply;
    }
}

// Stand-in backend (stubs/server): the requests of the start's screens that no other file answers:
// tencloudToken (MainActivity, before it polls for incoming video calls) -> the video-call session
// of the logged-in employee: token and uid (their userCd);
// carouselDiagramP (WorkbenchFragment) -> the banner pages: the stored news, newest first;
// todoMultiNurseTaskListP / doingMultiNurseTaskListP / doneMultiNurseTaskListP (TaskListFragment,
// the task tab) -> the employee's nursing tasks of table "nurseTasks" in that state (listStatus 1, 2,
// 3), of orgCode when sent: to do paged by number/size, in progress and done newest first, after
// the receiveTime / submitTime cursor when sent.
package com.norretia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class StartRequests {
    static final String TASKS = "nurseTasks";

    private StartRequests() {
    }

    static void register(RequestTable t) {
        t.session("tencloudToken", StartRequests::videoToken);
        t.session("carouselDiagramP", StartRequests::banners);
        t.session("todoMultiNurseTaskListP", r -> tasks(r, "1", null));
        t.session("doingMultiNurseTaskListP", r -> tasks(r, "2", "receiveTime"));
        t.session("doneMultiNurseTaskListP", r -> tasks(r, "3", "submitTime"));
    }

    /** The video-call token of the session's employee (VideoRequests.token), and their user id. */
    static Reply videoToken(ApiRequest r) {
        return Reply.ok(Json.of("token", VideoRequests.token(r.session.userCd), "uid", r.session.userCd));
    }

    /** The workbench's banner pages (the stored news, newest first). */
    static Reply banners(ApiRequest r) {
        List<JsonObject> news = new ArrayList<>(r.store.where("news", n -> true));
        news.sort(Comparator.comparingLong((JsonObject n) -> n.get("time").getAsLong()).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject n : news) list.add(Json.without(n, "type"));
        JsonObject out = new JsonObject();
        out.add("newsInfomationsList", list);
        return Reply.ok(out);
    }

    /** The session employee's nursing tasks in one state (see the file's head). */
    static Reply tasks(ApiRequest r, String listStatus, String cursorField) {
        String orgCode = r.s("orgCode");
        List<JsonObject> found = new ArrayList<>(r.store.where(TASKS, t -> listStatus.equals(Json.str(t, "listStatus"))
                && r.session.userCd.equals(Json.str(t, "executorCd"))
                && (Json.isEmpty(orgCode) || orgCode.equals(Json.str(t, "orgCode")))));
        int size = number(r.s("size"), 10);
        List<JsonObject> page = new ArrayList<>();
        if (cursorField == null) {
            found.sort(Comparator.comparing((JsonObject t) -> String.valueOf(Json.str(t, "beginDate"))));
            int number = number(r.s("number"), 1);
            for (int i = (number - 1) * size; i < found.size() && i < number * size; i++) page.add(found.get(i));
        } else {
            found.sort(Comparator.comparing((JsonObject t) -> String.valueOf(Json.str(t, cursorField))).reversed());
            String cursor = r.s(cursorField);
            for (JsonObject t : found) {
                if (page.size() == size) break;
                if (Json.isEmpty(cursor) || String.valueOf(Json.str(t, cursorField)).compareTo(cursor) < 0) page.add(t);
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : page) out.add(Json.without(t, "listStatus", "executorCd"));
        return Reply.ok(out);
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}

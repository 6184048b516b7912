// Stand-in backend (stubs/server): the requests of the start's screens that no other file answers:
// tencloudToken (MainActivity, before it polls for incoming video calls) -> the video-call session
// of the logged-in employee: token and uid (their userCd);
// carouselDiagramP (WorkbenchFragment) -> the banner pages: the stored news, newest first (a picture
// kept as a path of this server, e.g. a stored file's mediaFile?fileId=, is answered with its host).
// (The task tab's lists are NurseTaskRequests'.)
package com.norretia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class StartRequests {
    private StartRequests() {
    }

    static void register(RequestTable t) {
        t.session("tencloudToken", StartRequests::videoToken);
        t.session("carouselDiagramP", StartRequests::banners);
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
        for (JsonObject n : news) list.add(DiscoverRequests.item(r, n));
        JsonObject out = new JsonObject();
        out.add("newsInfomationsList", list);
        return Reply.ok(out);
    }
}

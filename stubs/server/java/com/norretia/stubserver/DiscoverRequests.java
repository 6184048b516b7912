// Stand-in backend (stubs/server): the Discover tab. Request types: queryNewsInfomationListP (news
// of a type, newest first, whose title holds keyWord, paged by pageNum/pageSize (1/10 when absent)
// -> NewsBean {newsInfomationsList}), queryVideoListP (training videos whose name holds keyWord ->
// List<VideoItemBean>), videoPlayCountP / videoLikeCountP (the video's playCount / likeCount goes
// up by one -> PlayCountBean / LikeCountBean). Tables: "news" (a photoUrl beginning with "/" is a
// path of this server, answered with its host), "trainVideos".
package com.norretia.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class DiscoverRequests {
    static final String NEWS = "news";
    static final String VIDEOS = "trainVideos";

    private DiscoverRequests() {
    }

    static void register(RequestTable t) {
        t.session("queryNewsInfomationListP", DiscoverRequests::news);
        t.session("queryVideoListP", DiscoverRequests::videos);
        t.session("videoPlayCountP", r -> count(r, "playCount"));
        t.session("videoLikeCountP", r -> count(r, "likeCount"));
    }

    static Reply news(ApiRequest r) {
        String type = r.s("type");
        String key = r.s("keyWord");
        List<JsonObject> found = r.store.where(NEWS, n -> (Json.isEmpty(type) || type.equals(Json.str(n, "type")))
                && (Json.isEmpty(key) || String.valueOf(Json.str(n, "title")).contains(key.trim())));
        found.sort((a, b) -> Long.compare(Long.parseLong(Json.str(b, "time")), Long.parseLong(Json.str(a, "time"))));
        int page = Math.max(1, Json.integer(r.biz, "pageNum", 1));
        int size = Math.max(1, Json.integer(r.biz, "pageSize", 10));
        List<JsonObject> out = new ArrayList<>();
        for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) out.add(item(r, found.get(i)));
        return Reply.ok(Json.of("newsInfomationsList", out));
    }

    /** A news item as the app reads it: its picture's address on this server. */
    static JsonObject item(ApiRequest r, JsonObject n) {
        JsonObject o = Json.without(n, "type");
        o.addProperty("photoUrl", r.store.url(Json.str(n, "photoUrl")));
        return o;
    }

    static Reply videos(ApiRequest r) {
        String key = r.s("keyWord");
        return Reply.ok(r.store.where(VIDEOS, v -> Json.isEmpty(key) || String.valueOf(Json.str(v, "videoName")).contains(key.trim())));
    }

    static Reply count(ApiRequest r, String field) {
        JsonObject v = r.store.find(VIDEOS, "videoId", r.s("videoId"));
        if (v == null) return Reply.fail(Reply.ERROR, "视频不存在");
        int n = Json.integer(v, field, 0) + 1;
        v.addProperty(field, n);
        return Reply.ok(Json.of("videoId", Json.str(v, "videoId"), field, n));
    }
}

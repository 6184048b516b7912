// Stand-in backend (stubs/server): the request the main screen sends that no other file answers:
// tencloudToken (MainActivity, before it polls for incoming video calls) -> the video-call session
// of the logged-in employee: token and uid (their userCd).
package com.norretia.stubserver;

final class StartRequests {
    private StartRequests() {
    }

    static void register(RequestTable t) {
        t.session("tencloudToken", StartRequests::videoToken);
    }

    /** A fresh video-call token for the session's employee, and their user id. */
    static Reply videoToken(ApiRequest r) {
        return Reply.ok(Json.of("token", r.store.randomHex(16), "uid", r.session.userCd));
    }
}

// Stand-in backend (stubs/server): the one table of request types. Each area keeps its handlers in
// a file of its own (LoginRequests, OrgRequests...) with a static register(RequestTable), and adds
// one line below. A request type registered twice is an error, so areas can't shadow each other.
package com.norretia.stubserver;

import java.util.HashMap;
import java.util.Map;

public final class RequestTable {
    static final class Entry {
        final Handler handler;
        final boolean needsSession;

        Entry(Handler handler, boolean needsSession) {
            this.handler = handler;
            this.needsSession = needsSession;
        }
    }

    private final Map<String, Entry> types = new HashMap<>();
    private final Map<String, PathHandler> paths = new HashMap<>();

    RequestTable() {
        LoginRequests.register(this);
        OrgRequests.register(this);
        AppRequests.register(this);
        VideoRequests.register(this);
        SharedUiRequests.register(this);
        RegistrationRequests.register(this);
        HandoverRequests.register(this);
        CustomerRequests.register(this);
        WorkbenchRequests.register(this);
        MineRequests.register(this);
        EvaluateToolRequests.register(this);
        StartRequests.register(this);
        ProductRequests.register(this);
        DiscoverRequests.register(this);
        PatrolRequests.register(this);
        PlanRequests.register(this);
        ScreeningRequests.register(this);
        NursingRequests.register(this);
        NurseTaskRequests.register(this);
        MediaRequests.register(this);
        AccountRequests.register(this);
        CustomerTabRequests.register(this);
    }

    /** A request type answered without a session (captcha, log-in, ...). */
    public void open(String requestType, Handler handler) {
        put(requestType, new Entry(handler, false));
    }

    /** A request type that needs a valid session; without one the reply is "2001". */
    public void session(String requestType, Handler handler) {
        put(requestType, new Entry(handler, true));
    }

    /** A plain path (its last segment) outside the evaluate protocol, e.g. the video host's GETs. */
    public void path(String lastSegment, PathHandler handler) {
        if (paths.put(lastSegment, handler) != null) {
            throw new IllegalStateException("path registered twice: " + lastSegment);
        }
    }

    private void put(String requestType, Entry entry) {
        if (types.put(requestType, entry) != null) {
            throw new IllegalStateException("request type registered twice: " + requestType);
        }
    }

    Entry entry(String requestType) {
        return requestType == null ? null : types.get(requestType);
    }

    PathHandler pathHandler(String lastSegment) {
        return paths.get(lastSegment);
    }
}

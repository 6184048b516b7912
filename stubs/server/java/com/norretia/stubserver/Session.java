// Stand-in backend (stubs/server): a logged-in employee. Log-in issues it; every request that needs
// a session names its id ("sessionId"), and a switch of organisation or care area changes it.
package com.norretia.stubserver;

public final class Session {
    public final String id;
    public final String userCd;
    /** Second token the app keeps for its web pages ("userToken"). */
    public final String userToken;
    public String orgCd;
    public String deptCd;
    public String careAreaCd;
    volatile long lastSeen;

    Session(String id, String userCd, String userToken) {
        this.id = id;
        this.userCd = userCd;
        this.userToken = userToken;
        this.lastSeen = System.currentTimeMillis();
    }
}

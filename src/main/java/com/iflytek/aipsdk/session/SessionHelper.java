/*
 * Opens a session through the native SCYMTInitSession call and returns the outcome as a small JSON
 * string. initSession logs its inputs only when they are non-null, times the native call from
 * logTime, and builds the reply from RC_ERR using the return code and the session string.
 */
package com.iflytek.aipsdk.session;

import com.iflytek.mt_scylla.mt_scylla;
import com.iflytek.util.Logs;

public class SessionHelper {

	/**
	 * Log tag
	 */
	private static final String TAG = "SessionHelper";

	/**
	 * Start time for the performance log
	 */
	private long logTime;

	/**
	 * Each helper creates and keeps its own native engine instance.
	 */
	private mt_scylla mtScylla = new mt_scylla();

	public SessionHelper() {
	}

	public String initSession(String paramsParam, String csidParam) {
		// A one-element array is passed to SCYMTInitSession; the return code is read back from
		// rc[0] when the JSON is built.
		final int[] rc = new int[1];

		Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG
				+ "][initSession]" + " [Line "
				+ Thread.currentThread().getStackTrace()[2].getLineNumber() + "]"
				+ " " + TAG + "---begin:" + System.currentTimeMillis());

		if (null != paramsParam) {
			Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG
					+ "][initSession]" + " [Line "
					+ Thread.currentThread().getStackTrace()[2].getLineNumber() + "]"
					+ " initSession:params:" + paramsParam);
		}

		if (null != csidParam) {
			Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG
					+ "][initSession]" + " [Line "
					+ Thread.currentThread().getStackTrace()[2].getLineNumber() + "]"
					+ " initSession:csid:" + csidParam);
		}

		// Timing starts after the input logging, so the perf entry covers the native call and the
		// logging that follows it.
		logTime = System.currentTimeMillis();

		final String sessionString = mtScylla.SCYMTInitSession(paramsParam,
				csidParam, rc);
		
		// A null session string is not logged here and becomes an empty csid in the returned JSON.
		if(null != sessionString){
			Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG
					+ "][initSession]" + " [Line "
					+ Thread.currentThread().getStackTrace()[2].getLineNumber() + "]"
					+ " initSession:result:" + sessionString);
		}
		
		Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG
				+ "][initSession]" + " [Line "
				+ Thread.currentThread().getStackTrace()[2].getLineNumber() + "]"
				+ " " + TAG + "---end:" + System.currentTimeMillis());

		Logs.perf(logTime, "[" + Thread.currentThread().getName() + "][" + TAG
				+ "][initSession]" + " [Line "
				+ Thread.currentThread().getStackTrace()[2].getLineNumber() + "]"
				+ " " + "LOGHELPER_TIME");

		Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG
				+ "][initSession]" + " [Line "
				+ Thread.currentThread().getStackTrace()[2].getLineNumber() + "]"
				+ " return:"
				+ String.format(RC_ERR, rc[0], sessionString == null ? "" : sessionString));

		// For example, rc[0] = 0 with session "abc" returns {"rc":0,"csid":"abc"}. A null session
		// with rc[0] = 10 returns {"rc":10,"csid":""}.
		return String.format(RC_ERR, rc[0], sessionString == null ? ""
				: sessionString);
	}
	
    /**
     * Format of the returned JSON with return code and session id
     */
    private final String RC_ERR = "{\"rc\":%s,\"csid\":\"%s\"}";

}

// Stand-in for com.tencent.aai.log.AAILogger (Tencent Cloud real-time speech recognition SDK, aar download only,
// not served by any registry). Logging through SLF4J.
package com.tencent.aai.log;

import org.slf4j.Logger;

public class AAILogger {
    public static void info(Logger logger, String message) {
        if (logger != null) logger.info(message);
    }
}

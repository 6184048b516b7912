package com.norretia.lcsa.lcsap.start;

import com.norretia.stubserver.StubServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The program's start on the JVM: a plain main() that starts the stand-in server (stubs/server) on
 * a free port of 127.0.0.1, points the app at it through the host setting, and runs AppBoot (the
 * app under Robolectric) through JUnitCore. With -Dlcsap.api.host=... given, that server is used
 * and none is started. start.sh builds the class path and starts it.
 */
public class Launch {
    public static void main(String[] args) throws Exception {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        // Retrofit and OkHttp pick their Android platform (callbacks on the main looper) by this name
        System.setProperty("java.vm.name", "Dalvik");
        // SDKs that call their own cloud hosts reach none: only this machine is reachable
        new com.norretia.stubserver.LocalHostsOnly().before();
        StubServer server = null;
        if (System.getProperty(StubServer.HOST_PROPERTY) == null) {
            server = StubServer.start(0, StubServer.defaultDataFile());
            System.setProperty(StubServer.HOST_PROPERTY, server.host());
        }
        System.out.println("server " + System.getProperty(StubServer.HOST_PROPERTY));
        Result result = new JUnitCore().run(AppBoot.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        if (server != null) {
            server.stop();
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

package com.norretia.stubserver;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

/**
 * For every test against the stand-in server (StubServerRule installs it): SDKs such as the map
 * SDK call their own cloud hosts (key check,
 * network location) by itself. While the rule holds, connections to any host but this machine go
 * to a closed local port, so no run reaches an outside host; the stand-in server stays reachable.
 * The SDK's threads outlive the test, so the selector stays in place for the rest of the run.
 */
public class LocalHostsOnly extends ExternalResource {
    @Override
    public void before() {
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String host = uri.getHost();
                if ("127.0.0.1".equals(host) || "localhost".equals(host)) return Collections.singletonList(Proxy.NO_PROXY);
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }
}

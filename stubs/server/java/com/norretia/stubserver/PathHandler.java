// Stand-in backend (stubs/server): a handler for a plain path outside the evaluate protocol
// (e.g. the video host's GET paths), registered by its last path segment.
package com.norretia.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

@FunctionalInterface
public interface PathHandler {
    void handle(HttpExchange exchange, StubServer server) throws IOException;
}

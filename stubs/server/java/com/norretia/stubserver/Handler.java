// Stand-in backend (stubs/server): what a request file registers for one request type.
package com.norretia.stubserver;

@FunctionalInterface
public interface Handler {
    Reply handle(ApiRequest request) throws Exception;
}

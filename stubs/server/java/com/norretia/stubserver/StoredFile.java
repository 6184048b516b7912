// Stand-in backend (stubs/server): a file that was uploaded and is kept in memory by its id.
package com.norretia.stubserver;

public final class StoredFile {
    public final String fileId;
    public final String fileName;
    public final String contentType;
    public final byte[] bytes;
    public final String userCd;
    public final long createdTime;

    StoredFile(String fileId, String fileName, String contentType, byte[] bytes, String userCd) {
        this.fileId = fileId;
        this.fileName = fileName;
        this.contentType = contentType;
        this.bytes = bytes;
        this.userCd = userCd;
        this.createdTime = System.currentTimeMillis();
    }
}

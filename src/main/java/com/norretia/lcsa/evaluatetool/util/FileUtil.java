package com.norretia.lcsa.evaluatetool.util;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * File helpers of the scale screens.
 */
public class FileUtil {

    private FileUtil() {
    }

    /**
     * Size of a file in bytes; a missing file is an error.
     */
    public static long getFileSize(File file) throws Exception {
        if (file == null || !file.exists()) {
            throw new FileNotFoundException(file == null ? "null" : file.getAbsolutePath());
        }
        return file.length();
    }
}

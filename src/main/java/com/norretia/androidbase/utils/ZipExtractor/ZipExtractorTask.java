/*
 * Extracts every file entry of a zip archive into an output directory on a background thread. It
 * reports start, percentage progress and the outcome to an optional listener on the main thread.
 * doInBackground runs unZip, which first publishes the total uncompressed size as the progress
 * maximum. It then streams each entry through copy into a ProgressReportingOutputStream, whose
 * writes add to one shared byte counter and publish it. Failures are stored in mError rather than
 * thrown, and onPostExecute reads mError to choose between onFailure and onFinish.
 */
package com.norretia.androidbase.utils.ZipExtractor;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压Zip目录工具类
 */

public class ZipExtractorTask extends AsyncTask<Void, Integer, Long> {
    private static final String TAG = "ZipExtractorTask";
    private File mInput, mOutput;
    private ZipExtractorListener listener;
    /**
     * Bytes written so far across all entries; only the output stream adds to it, so progress
     * covers the whole archive, not one entry.
     */
    private int mProgress = 0;
    /**
     * Total uncompressed size set by the first progress update; while it is zero the listener is
     * given 0 percent.
     */
    private int max;
    /**
     * Text of the first recorded error; once non-null, unZip stops after the current entry and
     * onPostExecute reports failure.
     */
    private String mError;

    public ZipExtractorTask(String inputZip, String outputDir, ZipExtractorListener listener) {
        mInput = new File(inputZip);
        mOutput = new File(outputDir);
        // The directory is made on the thread that builds the task; a failure is only logged, and
        // later writes then fail inside unZip and end up in mError.
        if (!mOutput.exists()) {
            if (!mOutput.mkdirs()) {
                Log.d(TAG, "Failed to make directories:" + mOutput.getAbsolutePath());
            }
        }
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected Long doInBackground(Void... params) {
        return unZip();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        int cur = progress[0];
        // Only the first publish from unZip carries a second value, the total; later ones from the
        // output stream carry just the running count.
        if (progress.length > 1) {
            max = progress[1];
        }
        if (listener != null) {
            // Long arithmetic keeps cur * 100 from overflowing int; for example 512 of 2048 bytes
            // gives 51200 / 2048 = 25.
            listener.onProgress(max > 0 ? (int) (cur * 100L / max) : 0);
        }
    }

    @Override
    protected void onPostExecute(Long aLong) {
        // Cancellation is checked first, so a cancelled task reports failure even when no error
        // was recorded.
        if (isCancelled()) {
            if (listener != null) {
                listener.onFailure("取消解压缩");
            }
        } else if (mError != null) {
            if (listener != null) {
                listener.onFailure(mError);
            }
        } else {
            if (listener != null) {
                listener.onFinish();
            }
        }
    }

    private long unZip() {
        long extractedSize = 0L;
        Enumeration<ZipEntry> entries;
        ZipFile zip = null;
        try {
            zip = new ZipFile(mInput);

            long uncompressedSize = getOriginalSize(zip);

            // Sent as (current, max) so onProgressUpdate has max before any bytes are counted.
            publishProgress(0, (int) uncompressedSize);

            // Canonical form with a trailing separator, so the prefix test below cannot match a
            // sibling folder such as "out2" when the target is "out".
            String outputPath = mOutput.getCanonicalPath();
            if (!outputPath.endsWith(File.separator)) {
                outputPath += File.separator;
            }

            for (entries = (Enumeration<ZipEntry>) zip.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();

                // Directory entries need no work because each file's parent folders are created
                // below.
                if (entry.isDirectory()) {
                    continue;
                }
                File destination = new File(mOutput, entry.getName());
                // Entries whose resolved path leaves the output directory are skipped; "../a.txt"
                // canonicalises into the parent folder and fails this prefix test.
                if (!destination.getCanonicalPath().startsWith(outputPath)) {
                    Log.d(TAG, "Skipping entry outside of output directory:" + entry.getName());
                    continue;
                }
                if (!destination.getParentFile().exists()) {
                    destination.getParentFile().mkdirs();
                }

                // Unzip the files into the destination above.
                ProgressReportingOutputStream outStream = new ProgressReportingOutputStream(
                        destination);
                try {
                    extractedSize += copy(zip.getInputStream(entry), outStream);
                } finally {
                    outStream.close();
                }
                // copy records errors in mError instead of throwing, so the partly written file is
                // deleted here and no further entries are extracted.
                if (mError != null) {
                    destination.delete();
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Failures opening the archive or an entry stream land here and become the message
            // passed to onFailure.
            mError = e.toString();
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Becomes the task result handed to onPostExecute.
        return extractedSize;
    }

    /**
     * Copies until end of input and returns the byte count; an IOException is stored in mError and
     * the count so far is returned. Both wrapped streams are closed here.
     */
    private long copy(InputStream input, OutputStream output) {
        byte[] buffer = new byte[8192]; // Adjust if you want
        int bytesRead;
        int result = 0;
        BufferedInputStream in = new BufferedInputStream(input);
        BufferedOutputStream out = new BufferedOutputStream(output);
        try {
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
                result += bytesRead;
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            mError = e.toString();
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 获得压缩包 原文件大小
     */
    private long getOriginalSize(ZipFile file) {
        Enumeration<?> entries = file.entries();
        long originalSize = 0;
        while (entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            // Entries of unknown size report -1 and add nothing to the total.
            if (entry.getSize() >= 0) {
                originalSize += entry.getSize();
            }
        }
        return originalSize;
    }

    /**
     * Non-static so each write can update the outer mProgress and call publishProgress; copy's
     * buffered wrapper passes data to it in buffer-sized chunks.
     */
    private final class ProgressReportingOutputStream extends FileOutputStream {

        public ProgressReportingOutputStream(File file)
                throws FileNotFoundException {
            super(file);
        }

        @Override
        public void write(byte[] buffer, int byteOffset, int byteCount)
                throws IOException {
            super.write(buffer, byteOffset, byteCount);
            mProgress += byteCount;
            publishProgress(mProgress);
        }

    }
}

/*
 * Manages one task's recording directory under the app cache. It keeps a JSON list of finished TS
 * segments, each with its path and duration, in videoList.txt, and rewrites an m3u8 playlist each
 * time a segment is added. TS segment names come from the current list size, and MP4 names from
 * the current second. Take a segment's path from getTSPath before calling saveTSFile for it, so
 * the name and the list position match.
 */
package com.norretia.module_supervision.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.utils.CommonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;

public class VideoPathGenerator {

    /**
     * Computed once when the class loads, which needs BaseApplication's context to exist by then.
     */
    public static final String SUPERVISION_PATH = BaseApplication.getContext().getCacheDir().getAbsolutePath() + "supervision/";

    private String taskId;
    private String supervisionPath;
    private JSONArray videoList = new JSONArray();
    /**
     * Directories are created before the list is loaded, so a task that is opened again continues
     * its numbering from the saved entries.
     */
    public VideoPathGenerator(String taskId){
        this.taskId = taskId;
        supervisionPath = initSupervisionFile();
            readLocalVideoList();
    }

    /**
     * Strips the trailing separator, then builds <base>/<taskId>. mkdirs also creates missing
     * parents. The result has no trailing slash.
     */
    protected String initSupervisionFile() {
        String cache = SUPERVISION_PATH;
        if (cache.endsWith(File.separator)) {
            cache = cache.substring(0, cache.length() - 1);
        }
        File supervisionFile = new File(cache);
        if (!supervisionFile.exists()) {
            supervisionFile.mkdirs();
        }
        cache = cache + "/" + taskId;
        supervisionFile = new File(cache);
        if (!supervisionFile.exists()) {
            supervisionFile.mkdirs();
        }
        return cache;
    }

    /**
     * A missing file or null content leaves the list empty. Otherwise the list is replaced by the
     * saved entries.
     */
    private void readLocalVideoList(){
        videoList.clear();
        String videoListPath = supervisionPath + "/" + "videoList.txt";
        File videoListFile = new File(videoListPath);
        if(videoListFile.exists()){
            byte[] bytes = CommonUtil.File2byte(videoListPath);
            if(bytes!=null){
                JSONArray jsonArray = JSON.parseArray(new String(bytes, Charset.forName("utf-8")));
                if(jsonArray!=null){
                    videoList.addAll(jsonArray);
                }
            }
        }
    }



    /**
     * Names files to the second, so two calls within the same second return the same path.
     */
    public String generateMp4Path(){
        File file = new File(supervisionPath,"mp4");
        if (!file.exists()) {
            file.mkdirs();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        long curTime = System.currentTimeMillis();
        String time = sdf.format(curTime);
        time = time + ".mp4";
        File mp4File = new File(file, time);
        return mp4File.getAbsolutePath();
    }

    /**
     * Writes the whole list over videoList.txt and then rebuilds the playlist. If the write fails,
     * the entry remains in memory and the playlist still includes it.
     */
    public void saveTSFile(String filePath,double fileDuration){
        JSONObject item = new JSONObject();
        item.put("filePath",filePath);
        item.put("fileDuration",fileDuration);
        videoList.add(item);
        try {
            String videoListPath = supervisionPath + "/" + "videoList.txt";
            File videoListFile = new File(videoListPath);
            try (FileOutputStream outputStream = new FileOutputStream(videoListFile,false)) {
                outputStream.write(JSON.toJSONBytes(videoList));
            }
        } catch (Exception e) {
            SupervisionLog.e("writeData: " + e.getLocalizedMessage());
        }

        createPlayerList();
    }

    /**
     * Every entry's path is cut from its last "/", so "<dir>/ts/3.ts" is listed as "/3.ts". The
     * target duration is fixed at 20 seconds, and ENDLIST marks the playlist as complete after
     * every rewrite.
     */
    void createPlayerList(){
        File file = new File(supervisionPath,"ts");
        if (!file.exists()) {
            file.mkdirs();
        }
        String playPath = file.getAbsolutePath() + "/" + "playerList.m3u8";

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("#EXTM3U").append("\n");
        stringBuilder.append("#EXT-X-VERSION:3").append("\n");
        stringBuilder.append("#EXT-X-MEDIA-SEQUENCE:0").append("\n");
        stringBuilder.append("#EXT-X-TARGETDURATION:20").append("\n");
        for(int i=0;i<videoList.size();i++){
            JSONObject json = videoList.getJSONObject(i);
            double fileDuration = json.getDouble("fileDuration");
            String filePath = json.getString("filePath");
            String temp = filePath.substring(filePath.lastIndexOf("/"));
            stringBuilder.append("#EXTINF:"+fileDuration+",\n");
            stringBuilder.append(temp).append("\n");
        }

        stringBuilder.append("#EXT-X-ENDLIST");


        String info = stringBuilder.toString();

        try {
            File videoListFile = new File(playPath);
            try (FileOutputStream outputStream = new FileOutputStream(videoListFile,false)) {
                outputStream.write(info.getBytes("UTF-8"));
            }
        } catch (Exception e) {
            SupervisionLog.e("writeData: " + e.getLocalizedMessage());
        }
    }


    /**
     * With 3 saved entries this returns "<dir>/ts/3.ts", so numbering starts at 0.
     */
    public String getTSPath(){
        String fileName = videoList.size() + ".ts";
        File file = new File(supervisionPath,"ts");
        if (!file.exists()) {
            file.mkdirs();
        }
        File videoListFile = new File(file, fileName);
        return videoListFile.getAbsolutePath();
    }

    /**
     * Equals the number of saved entries, which is the index the next segment will take.
     */
    public int getTSFileIndex(){
        return videoList.size();
    }







}

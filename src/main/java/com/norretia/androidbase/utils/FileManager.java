package com.norretia.androidbase.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.norretia.androidbase.bean.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's videos from the media store, newest first, and their thumbnails.
 */
public class FileManager {

    private static FileManager instance;
    private final ContentResolver contentResolver;

    private FileManager(Context context) {
        contentResolver = context.getApplicationContext().getContentResolver();
    }

    public static synchronized FileManager getInstance(Context context) {
        if (instance == null) {
            instance = new FileManager(context);
        }
        return instance;
    }

    public List<Video> getVideos() {
        List<Video> videos = new ArrayList<>();
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT,
                MediaStore.Video.Media.RESOLUTION};
        try (Cursor c = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Video.Media.DATE_ADDED + " DESC")) {
            if (c == null) {
                return videos;
            }
            while (c.moveToNext()) {
                Video video = new Video();
                video.setId(c.getLong(0));
                video.setPath(c.getString(1));
                video.setSize(c.getLong(2));
                video.setDuration(c.getLong(3));
                video.setWidth(c.getInt(4));
                video.setHeight(c.getInt(5));
                video.setResolution(c.getString(6));
                videos.add(video);
            }
        }
        return videos;
    }

    /** The media store's small thumbnail of the video with that id (null when there is none). */
    @SuppressWarnings("deprecation")
    public Bitmap getVideoThumbnail(long id) {
        return MediaStore.Video.Thumbnails.getThumbnail(contentResolver, id, MediaStore.Video.Thumbnails.MINI_KIND, null);
    }
}

// Stand-in for com.cp.lrearn.lib_videoplayer.VideoPlayerUtils (in-house video player module, not
// published): remembers the play position of each video URL.
package com.cp.lrearn.lib_videoplayer;

import android.content.Context;

public class VideoPlayerUtils {
    private static final String PREFS = "video_player_positions";

    public static void savePlayPosition(Context context, String url, long position) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(String.valueOf(url), position).apply();
    }

    static long getSavedPlayPosition(Context context, String url) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(String.valueOf(url), 0);
    }
}

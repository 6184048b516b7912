package com.norretia.lcsa.lcsap.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.norretia.androidbase.common.Const;
import com.norretia.lcsa.lcsap.dialog.MyDialog;
import com.norretia.lcsa.lcsap.listener.onApkFinishListener;
import com.norretia.stubserver.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UpdateApkManagerTest {
    @Rule public StubServerRule server = StubServerRule.withoutLogin();

    /** A screen that offers the update, as LoginActivity, MainActivity and SettingMoreActivity do. */
    public static class UpdatingActivity extends Activity implements onApkFinishListener {
        volatile File apk;

        @Override
        public void onApkFinish(Context context, File file, MyDialog mDialog) {
            apk = file;
        }
    }

    @Test
    public void theNewReleaseIsDownloadedAndHandedToTheScreen() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(Const.APK_BASE_PATH).getParentFile().mkdirs();
        UpdatingActivity activity = Robolectric.buildActivity(UpdatingActivity.class).setup().get();
        String url = server.server().host() + "/app/lcsap.apk";

        UpdateApkManager.downLoadApk(activity, new Handler(Looper.getMainLooper()), url);
        for (int i = 0; i < 2000 && activity.apk == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(activity.apk);
        assertEquals(new File(Const.APK_BASE_PATH, "lcsap.apk"), activity.apk);
        byte[] served;
        try (InputStream in = new URL(url).openStream()) {
            served = in.readAllBytes();
        }
        assertArrayEquals(served, Files.readAllBytes(activity.apk.toPath()));
    }
}

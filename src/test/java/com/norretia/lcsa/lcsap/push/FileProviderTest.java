package com.norretia.lcsa.lcsap.push;

import static com.norretia.lcsa.lcsap.push.JPushReceiverTest.idle;
import static com.norretia.lcsa.lcsap.push.JPushReceiverTest.waitFor;
import static com.norretia.lcsa.lcsap.start.MainScreenTest.mainAfterLogIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.FeedbackActivity;
import com.norretia.lcsa.lcsap.activity.MainActivity;
import com.norretia.lcsa.lcsap.dialog.MyDialog;
import com.norretia.stubserver.StubServerRule;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** MyFileProvider hands out the camera's and the installer's content URIs for the app's files. */
@RunWith(RobolectricTestRunner.class)
public class FileProviderTest {
    private static final String AUTHORITY = "com.norretia.lcsa.lcsap.fileprovider";

    @Rule public StubServerRule server = new StubServerRule();

    @Before
    public void phone() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
    }

    /** FileProvider keeps the roots of the first test's files directory; each test has its own. */
    @Before
    @After
    public void forgetFileProviderRoots() {
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @Test
    public void aPhotoTakenWithTheCameraReachesTheScreenThroughTheProvider() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        RecyclerView photos = feedback.findViewById(R.id.recycler_view);
        photos.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        photos.layout(0, 0, 1080, photos.getMeasuredHeight());
        photos.getChildAt(0).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_photo_camera).performClick();
        idle();
        Intent camera = shadowOf(feedback).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(AUTHORITY, output.getAuthority());

        // the camera app writes the picture through the URI it was given
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        try (OutputStream out = feedback.getContentResolver().openOutputStream(output)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        assertEquals(48, BitmapFactory.decodeFile(new File(feedback.getExternalCacheDir(), "card_positive.jpg").getPath()).getHeight());
        shadowOf(feedback).receiveResult(camera, Activity.RESULT_OK, null);
        // the screen reads the file, uploads it and shows it before the add cell
        waitFor(() -> photos.getAdapter().getItemCount() == 2);
    }

    @Test
    public void theDownloadedUpdateGoesToTheInstallerThroughTheProvider() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        MainActivity main = mainAfterLogIn(server.login());
        // the update as the download leaves it (Const.APK_BASE_PATH on this phone), then its listener call
        byte[] served;
        try (InputStream in = new URL(server.server().host() + "/app/lcsap.apk").openStream()) {
            served = in.readAllBytes();
        }
        File apk = new File(main.getExternalFilesDir(null), "apk/lcsap.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), served);
        MyDialog progress = new MyDialog(main, true, 0);
        progress.show();
        main.onApkFinish(main, apk, progress);

        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        assertEquals(AUTHORITY, uri.getAuthority());
        // the installer reads the package through the URI
        try (InputStream in = main.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(served, in.readAllBytes());
        }
    }
}

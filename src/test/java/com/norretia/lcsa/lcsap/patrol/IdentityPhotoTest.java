package com.norretia.lcsa.lcsap.patrol;

import static com.norretia.lcsa.lcsap.patrol.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.CameraActivity;
import com.norretia.lcsa.lcsap.activity.CustomShowPhotoActivity;
import com.norretia.lcsa.lcsap.activity.PhotoGatherActivity;
import com.norretia.stubserver.StoredFile;
import com.norretia.stubserver.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class IdentityPhotoTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /** The nurse takes a new identity photo; it is uploaded and becomes her head picture. */
    @Test
    public void newIdentityPhotoBecomesTheHeadPicture() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        server.store().employee("E1001").remove("srcIcon"); // a nurse not enrolled yet
        Intent fromPrompt = new Intent(RuntimeEnvironment.getApplication(), PhotoGatherActivity.class).putExtra("photoUpdate", true);
        PhotoGatherActivity gather = Robolectric.buildActivity(PhotoGatherActivity.class, fromPrompt).setup().get();
        gather.findViewById(R.id.btn_take_photo).performClick();
        Intent toCamera = shadowOf(gather).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), toCamera.getComponent().getClassName());
        assertTrue(toCamera.getBooleanExtra("photoGather", false));
        // the framed camera opens; the phone's picture is then shown as CameraActivity hands it on
        Robolectric.buildActivity(CameraActivity.class, toCamera).setup();
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent show = new Intent(RuntimeEnvironment.getApplication(), CustomShowPhotoActivity.class)
                .putExtra("file", shot.getName()).putExtra("filePath", shot.getAbsolutePath()).putExtra("isFront", true)
                .putExtra("photoGather", true).putExtra("photoUpdate", true);
        CustomShowPhotoActivity photo = Robolectric.buildActivity(CustomShowPhotoActivity.class, show).setup().get();
        photo.findViewById(R.id.rel_save).performClick();

        waitFor("the head picture to change", () -> server.store().employee("E1001").has("srcIcon")
                && !server.store().employee("E1001").get("srcIcon").getAsString().isEmpty());
        StoredFile head = server.store().file(server.store().employee("E1001").get("srcIcon").getAsString());
        assertNotNull(head);
        waitFor("the photo screen to close", photo::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());
    }
}

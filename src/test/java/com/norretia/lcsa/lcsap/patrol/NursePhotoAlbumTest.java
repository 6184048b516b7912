package com.norretia.lcsa.lcsap.patrol;

import static com.norretia.lcsa.lcsap.patrol.Screens.lastToast;
import static com.norretia.lcsa.lcsap.patrol.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.adapter.PhotoAdapter;
import com.norretia.lcsa.lcsap.bean.ImageUploadResponsBean;
import com.norretia.lcsa.lcsap.camera.CameraPreviewActivity;
import com.norretia.lcsa.lcsap.nurse.NursePhotoListActivity;
import com.norretia.lcsa.lcsap.nurse.TakeNursePhotoActivity;
import com.norretia.stubserver.StoredFile;
import com.yanzhenjie.permission.PermissionActivity;
import com.norretia.stubserver.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NursePhotoAlbumTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /** Stores count photos in the album of task batch B601, as earlier saves left them. */
    private void albumWith(int count) {
        for (int i = 0; i < count; i++) {
            StoredFile f = server.store().putFile("p" + i + ".jpg", "image/jpeg", new byte[]{1, 2, 3}, "E1001");
            JsonObject row = new JsonObject();
            row.addProperty("batchNo", "B601");
            row.addProperty("orgCd", "ORG01");
            row.addProperty("fileId", f.fileId);
            row.addProperty("fileName", f.fileName);
            row.addProperty("contentType", f.contentType);
            server.store().insert("nurseTaskFiles", row);
        }
    }

    /** The album as the nursing task screen opens it. */
    private NursePhotoListActivity openAlbum(int expected) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NursePhotoListActivity.class)
                .putExtra("taskStatus", "2").putExtra("orgCode", "ORG01").putExtra("batchNo", "B601")
                .putExtra("customerName", "郑淑芬");
        NursePhotoListActivity album = Robolectric.buildActivity(NursePhotoListActivity.class, intent).setup().get();
        RecyclerView grid = album.findViewById(R.id.recyclerView);
        waitFor("the album", () -> grid.getAdapter().getItemCount() == expected);
        return album;
    }

    /** A photo taken for the task is stamped, uploaded, added to the album and saved. */
    @Test
    public void takenPhotoIsUploadedAndSaved() throws Exception {
        albumWith(1);
        NursePhotoListActivity album = openAlbum(1);
        // the camera's picture, previewed as TakeNursePhotoActivity hands it on
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent preview = new Intent(album, CameraPreviewActivity.class).putExtra("customerName", "郑淑芬")
                .putExtra("filePath", shot.getAbsolutePath()).putExtra("type", "image");
        CameraPreviewActivity camera = Robolectric.buildActivity(CameraPreviewActivity.class, preview).setup().get();
        // the watermark asks for the position; the nurse refuses location, so it is stamped without
        Intent ask = shadowOf(camera).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        permission.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        RecyclerView grid = album.findViewById(R.id.recyclerView);
        // 完成 does nothing until the stamped copy is ready; the nurse taps it again a moment later
        long[] lastTap = {0};
        waitFor("the stamped photo to be uploaded", () -> {
            if (!camera.isFinishing() && System.currentTimeMillis() - lastTap[0] > 1000) {
                lastTap[0] = System.currentTimeMillis();
                camera.findViewById(R.id.ll_finish).performClick();
            }
            return grid.getAdapter().getItemCount() == 2;
        });
        album.findViewById(R.id.bt_save).performClick();
        waitFor("the album to be saved", () -> server.store().where("nurseTaskFiles", f -> "B601".equals(f.get("batchNo").getAsString())).size() == 2);
        // the album now holds the stored photo and the uploaded one
        List<JsonObject> saved = server.store().where("nurseTaskFiles", f -> "B601".equals(f.get("batchNo").getAsString()));
        assertEquals(2, saved.size());
        String uploaded = saved.get(1).get("fileId").getAsString();
        assertNotNull(server.store().file(uploaded));
        assertEquals(uploaded, ((ImageUploadResponsBean) ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getItem(1)).getFileId());
    }

    /** Ten photos already: the album takes no more. */
    @Test
    public void albumHoldsAtMostTen() {
        albumWith(10);
        NursePhotoListActivity album = openAlbum(10);
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        album.findViewById(R.id.img_take_photo).performClick();
        assertEquals("最多上传10个图片/视频", lastToast());
        for (Intent started; (started = shadowOf(album).getNextStartedActivity()) != null; ) {
            assertNotEquals(TakeNursePhotoActivity.class.getName(), started.getComponent().getClassName());
        }
    }

    /** PhotoAdapter's cropped cells (not single photo) show a photo in a square as wide as it, from the first show. */
    @Test
    public void croppedPhotoCellIsSquareWhenFirstShown() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().visible().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(new PhotoAdapter(Collections.singletonList(Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888))));
        host.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        View photo = list.getChildAt(0).findViewById(R.id.iv_photo);
        assertNotEquals(0, photo.getHeight());
        assertEquals(photo.getWidth(), photo.getHeight());
    }
}

package com.norretia.lcsa.lcsap.patrol;

import static com.norretia.lcsa.lcsap.patrol.Screens.laidOut;
import static com.norretia.lcsa.lcsap.patrol.Screens.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocationClient;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.SupplementActivity;
import com.norretia.lcsa.lcsap.activity.SupplementPhotoTakeActivity;
import com.norretia.lcsa.lcsap.base.BaseDialog;
import com.norretia.lcsa.lcsap.bean.SupplementBean;
import com.norretia.lcsa.lcsap.nursing.NurseTaskTest;
import com.norretia.lcsa.lcsap.util.SupplementDataManager;
import com.norretia.lcsa.lcsap.util.TimeUtil;
import com.norretia.lib_camera.ICameraListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SupplementRecordsTest {

    /** A newly started app: the manager is made anew for this test's preferences (statics outlive a test). */
    @Before
    public void aNewApp() {
        ReflectionHelpers.setStaticField(SupplementDataManager.class, "supplementDataManager", null);
    }

    /** Make-up photos kept on the phone are listed by day, a new one is taken where the phone is, and all are deleted. */
    @Test
    public void recordsAreListedTakenAndDeleted() throws Exception {
        // a photo the make-up camera kept earlier
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "makeup.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        SupplementBean kept = new SupplementBean();
        kept.setId("S1");
        kept.setFile(photo);
        kept.setTime(System.currentTimeMillis());
        SupplementDataManager.getInstance().addData(kept);

        SupplementActivity records = Robolectric.buildActivity(SupplementActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SupplementActivity.class)).setup().get();
        RecyclerView days = laidOut(records.findViewById(R.id.recyclerview));
        assertEquals(1, days.getAdapter().getItemCount());
        TextView date = days.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_date);
        assertTrue(date.getText().toString().startsWith(TimeUtil.getDate(kept.getTime()) + " | 星期"));

        // 拍照: the camera screen opens; this phone has no camera, so taking keeps nothing new
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        records.findViewById(R.id.iv_add).performClick();
        Intent take = shadowOf(records).getNextStartedActivity();
        assertEquals(SupplementPhotoTakeActivity.class.getName(), take.getComponent().getClassName());
        SupplementPhotoTakeActivity camera = Robolectric.buildActivity(SupplementPhotoTakeActivity.class, take).setup().get();
        camera.findViewById(R.id.iv_capture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(camera.isFinishing());
        assertEquals(1, SupplementDataManager.getInstance().getData().size());

        // the camera hands a picture: it is kept with the fix the app's location client finds (the
        // privacy policy agreed, as the app then tells the location SDK), and listed with its address
        AMapLocationClient.updatePrivacyShow(RuntimeEnvironment.getApplication(), true, true);
        AMapLocationClient.updatePrivacyAgree(RuntimeEnvironment.getApplication(), true);
        ICameraListener taken = ReflectionHelpers.getField(camera.findViewById(R.id.camera_view), "cameraListener");
        taken.onResult(photo.getAbsolutePath(), "image");
        NurseTaskTest.fix(30.2900, 120.2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(camera.isFinishing());
        shadowOf(records).receiveResult(take, shadowOf(camera).getResultCode(), null);
        RecyclerView photos = laidOut(days).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recyclerview);
        assertEquals("示范市示范区康宁路20号", rowText(photos, 0, R.id.tv_address));
        assertEquals("30.29", SupplementDataManager.getInstance().getData().get(1).getLatitude());

        // 选择 → 全选 → 删除 → 确定
        records.getTitleBar().getRightView().performClick();
        records.findViewById(R.id.tv_select_all).performClick();
        assertEquals("已选择2张照片", ((TextView) records.findViewById(R.id.tv_select_items)).getText().toString());
        records.findViewById(R.id.tv_delete).performClick();
        ((BaseDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.lcsap_dialog_ok).performClick();
        assertEquals(0, SupplementDataManager.getInstance().getData().size());
        assertFalse(photo.exists());
    }

    /** A nurse who logs in after another on the same phone sees only her own make-up photos. */
    @Test
    public void theNextUsersRecordsLeaveOutTheFormerUsersPhotos() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "makeup.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().putString("usercd", "E1001").commit();
        SupplementBean kept = new SupplementBean();
        kept.setId("S1");
        kept.setFile(photo);
        kept.setTime(System.currentTimeMillis());
        SupplementDataManager.getInstance().addData(kept);

        InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().putString("usercd", "E1002").commit();
        SupplementActivity records = Robolectric.buildActivity(SupplementActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SupplementActivity.class)).setup().get();
        assertEquals(0, laidOut(records.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }
}

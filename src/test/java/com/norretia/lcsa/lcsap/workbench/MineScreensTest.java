package com.norretia.lcsa.lcsap.workbench;

import static com.norretia.lcsa.lcsap.workbench.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norretia.androidbase.bean.UserInfo;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.AboutTaiCareActivity;
import com.norretia.lcsa.lcsap.activity.BasicInfoActivity;
import com.norretia.lcsa.lcsap.activity.ContactSearchActivity;
import com.norretia.lcsa.lcsap.activity.EmployeeContactActivity;
import com.norretia.lcsa.lcsap.activity.FeedbackActivity;
import com.norretia.lcsa.lcsap.activity.OrgInfoActivity;
import com.norretia.lcsa.lcsap.util.UserInfoManager;
import com.norretia.stubserver.Json;
import com.norretia.stubserver.MineRequests;
import com.norretia.stubserver.StubServerRule;
import com.norretia.stubserver.VideoRequests;
import com.norretia.trtc.manager.TencentManager;
import com.norretia.trtc.ui.RTCActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The screens under Mine. */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void logIn() {
        storeUser(server);
    }

    @Test
    public void basicInfoShowsTheUsersRolesAreaOrganisationAndDepartment() throws Exception {
        AtomicReference<UserInfo> info = new AtomicReference<>();
        UserInfoManager.getInstance().refreshUserInfo(info::set);
        waitFor(() -> info.get() != null);
        BasicInfoActivity screen = open(BasicInfoActivity.class, intent(BasicInfoActivity.class).putExtra("userInfo", info.get()));
        assertEquals("照护员", text(screen, R.id.tv_user_job));
        assertEquals("示范省示范市示范区示范街道", text(screen, R.id.tv_area));
        assertEquals("示范护理院", text(screen, R.id.tv_org));
    }

    @Test
    public void organisationInfoShowsTheStoredProfile() throws Exception {
        OrgInfoActivity screen = open(OrgInfoActivity.class, intent(OrgInfoActivity.class));
        waitFor(() -> "示范护理院".equals(text(screen, R.id.tv_org_name)));
        assertEquals("HS0001", text(screen, R.id.tv_orgcd));
        assertEquals("民养证字第0001号", text(screen, R.id.tv_license_to_practise));
        assertEquals("120", text(screen, R.id.tv_bed));
        assertEquals("王法人", text(screen, R.id.tv_corporate_name));
        assertEquals(java.time.LocalDate.now().minusDays(341).toString(), text(screen, R.id.tv_time_start));
        RecyclerView licences = screen.findViewById(R.id.recyclerView);
        waitFor(() -> licences.getAdapter().getItemCount() == 1
                && ((android.widget.ImageView) row(licences, 0).findViewById(R.id.img_license)).getDrawable() != null);
    }

    @Test
    public void aDepartmentOpensToItsStaffAndAVideoCallReachesTheCallee() throws Exception {
        EmployeeContactActivity screen = open(EmployeeContactActivity.class, intent(EmployeeContactActivity.class));
        // the main screen points the call manager at itself when the app starts; here the directory stands in for it
        TencentManager.getInstance().init(screen);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("康复部", text(row(list, 1), R.id.tv_department));
        row(list, 1).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("钱康复", text(row(list, 2), R.id.tv_name));

        int stored = server.store().table(VideoRequests.ROOMS).size();
        row(list, 2).findViewById(R.id.iv_video).performClick();
        waitFor(() -> server.store().table(VideoRequests.ROOMS).size() > stored);
        JsonObject room = server.store().table(VideoRequests.ROOMS).get(stored).getAsJsonObject();
        assertEquals("T1004", Json.str(room, "receiveId"));
        Intent[] call = new Intent[1];
        waitFor(() -> (call[0] = shadowOf(screen).getNextStartedActivity()) != null
                && RTCActivity.class.getName().equals(call[0].getComponent().getClassName()));
        assertEquals(Json.str(room, "localRoomId"), call[0].getStringExtra("custom_video"));
    }

    @Test
    public void aSearchedNameListsTheEmployee() throws Exception {
        ContactSearchActivity screen = open(ContactSearchActivity.class, intent(ContactSearchActivity.class));
        EditText box = screen.findViewById(R.id.et_search);
        box.setText("赵");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("护理部", text(row(list, 0), R.id.tv_department));
    }

    @Test
    public void searchingWithTheBoxEmptyListsEveryEmployee() throws Exception {
        ContactSearchActivity screen = open(ContactSearchActivity.class, intent(ContactSearchActivity.class));
        EditText box = screen.findViewById(R.id.et_search);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("王照护", text(row(list, 0), R.id.tv_name));
    }

    @Test
    public void feedbackWithTypeFunctionAndTextIsStored() throws Exception {
        FeedbackActivity screen = open(FeedbackActivity.class, intent(FeedbackActivity.class));
        // the pickers open once their lists (problem types, the user's functions) have arrived
        waitFor(() -> tapUntilAPickerShows(screen.findViewById(R.id.rl_question_type)));
        tapInDialog("确定");
        assertEquals("功能异常", text(screen, R.id.tv_question_type));
        waitFor(() -> tapUntilAPickerShows(screen.findViewById(R.id.rl_function)));
        tapInDialog("确定");
        assertEquals("工作台", text(screen, R.id.tv_function));
        ((EditText) screen.findViewById(R.id.et_feedback)).setText("日历页加载慢");
        assertEquals("6", text(screen, R.id.tv_current_number));
        screen.findViewById(R.id.btn_submit).performClick();
        waitFor(screen::isFinishing);
        List<JsonObject> stored = server.store().where(MineRequests.FEEDBACKS, f -> "E1001".equals(Json.str(f, "userCd")));
        assertEquals(1, stored.size());
        assertEquals("1", Json.str(stored.get(0), "questionTypeCd"));
        assertEquals("HOME200", Json.str(stored.get(0), "functionCd"));
        assertEquals("日历页加载慢", Json.str(stored.get(0), "questionContent"));
    }

    @Test
    public void feedbackWithoutAProblemTypeIsNotSent() {
        FeedbackActivity screen = open(FeedbackActivity.class, intent(FeedbackActivity.class));
        ((EditText) screen.findViewById(R.id.et_feedback)).setText("日历页加载慢");
        screen.findViewById(R.id.btn_submit).performClick();
        idle();
        assertEquals("请选择问题类型", lastToast());
        assertEquals(0, server.store().table(MineRequests.FEEDBACKS).size());
    }

    @Test
    public void aLongPressSavesTheQrCodeToTheGallery() {
        Gallery gallery = Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        AboutTaiCareActivity screen = open(AboutTaiCareActivity.class, intent(AboutTaiCareActivity.class));
        assertTrue(text(screen, R.id.tv_app_name).endsWith("机构版"));
        screen.findViewById(R.id.iv_qr_code).performLongClick();
        idle();
        tapInDialog("保存图片");
        assertEquals("图片保存成功", lastToast());
        assertNotNull(BitmapFactory.decodeFile(gallery.saved.getAbsolutePath()));
    }

    private static boolean tapUntilAPickerShows(View row) {
        ShadowDialog.reset();
        row.performClick();
        idle();
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    /** The phone's gallery: keeps the one image written to it. */
    public static class Gallery extends ContentProvider {
        File saved;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            saved = new File(getContext().getCacheDir(), values.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(saved, ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_WRITE_ONLY);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

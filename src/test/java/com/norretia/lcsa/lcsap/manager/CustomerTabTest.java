package com.norretia.lcsa.lcsap.manager;

import com.norretia.lcsa.lcsap.start.MainScreenTest;
import static com.norretia.lcsa.lcsap.handover.Screens.await;
import static com.norretia.lcsa.lcsap.handover.Screens.count;
import static com.norretia.lcsa.lcsap.handover.Screens.idle;
import static com.norretia.lcsa.lcsap.handover.Screens.item;
import static com.norretia.lcsa.lcsap.handover.Screens.lastToast;
import static com.norretia.lcsa.lcsap.handover.Screens.text;
import static com.norretia.lcsa.lcsap.handover.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norretia.androidbase.utils.TokenManager;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.MainActivity;
import com.norretia.lcsa.lcsap.handover.Screens;
import com.norretia.lcsa.lcsap.manager.addcustomer.AddCustomerActivity;
import com.norretia.lcsa.lcsap.manager.customerdetail.CustomerDetailActivity;
import com.norretia.lcsa.lcsap.manager.customermanager.ManagerFragment;
import com.norretia.lcsa.lcsap.manager.managerlist.ManagerListFragment;
import com.norretia.lcsa.lcsap.manager.uploadattachment.UploadAttachmentActivity;
import com.norretia.lcsa.lcsap.util.LurCacheManager;
import com.norretia.stubserver.Json;
import com.norretia.stubserver.StubServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The customer tab's lists by status and care area, and adding a customer. */
@RunWith(RobolectricTestRunner.class)
public class CustomerTabTest {
    @Rule public StubServerRule server = new StubServerRule("13800000002", "Care1002");

    @Before
    public void loggedIn() throws Exception {
        // FileProvider keeps the roots it resolved (an earlier test's temporary dirs) for the whole run
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        LurCacheManager.clear();
        Screens.saveLogin(server.login());
        MainScreenTest.authorityAfterLogIn();
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
        // the organisations and care areas this log-in kept in the app's memory cache
        LurCacheManager.clear();
    }

    /** The main screen after log-in with its 客户 tab tapped. */
    private ManagerFragment customerTab() throws Exception {
        MainActivity main = Screens.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.btn_bottom_bar_resident).performClick();
        idle();
        return (ManagerFragment) main.getSupportFragmentManager().findFragmentByTag("managerfragment");
    }

    /** The names listed on the tab's page of that status. */
    private static List<String> names(ManagerFragment tab, String statusCd) {
        List<String> names = new ArrayList<>();
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof ManagerListFragment && statusCd.equals(f.getArguments().getString("statusCd"))) {
                RecyclerView rows = f.getView().findViewById(R.id.recyclerview);
                for (int i = 0; i < count(rows); i++) names.add(text(item(rows, i), R.id.tv_name));
            }
        }
        return names;
    }

    private static void tap(View v) {
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    /** The form's field showing that hint, with every row of the form laid out. */
    private static TextView field(Activity screen, String hint) {
        RecyclerView form = screen.findViewById(R.id.recyclerview);
        item(form, 0);
        TextView found = byHint(form, hint);
        assertNotNull(hint, found);
        return found;
    }

    private static View saveButton(Activity screen) {
        item(screen.findViewById(R.id.recyclerview), 0);
        return screen.findViewById(R.id.btn_save);
    }

    private static TextView byHint(View v, String hint) {
        if (v instanceof TextView && hint.contentEquals(String.valueOf(((TextView) v).getHint()))) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView f = byHint(((ViewGroup) v).getChildAt(i), hint);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Types into the form's field as a user does: the field takes the focus, then the text. */
    private static void type(Activity screen, String hint, String value) {
        TextView f = field(screen, hint);
        f.requestFocus();
        f.setText(value);
        idle();
    }

    private static void choose(Activity screen, String hint, String option) {
        tap(field(screen, hint));
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), option));
    }

    /** Each status page lists the care area's customers; the care-area label switches the area. */
    @Test
    public void listsFollowTheCareAreaChosen() throws Exception {
        ManagerFragment tab = customerTab();
        View root = tab.getView();
        await(() -> names(tab, "01").contains("吴桂兰"));
        ((androidx.viewpager.widget.ViewPager) root.findViewById(R.id.viewpager)).setCurrentItem(1);
        await(() -> names(tab, "02").contains("赵六"));
        assertEquals("二病区", text(root, R.id.tv_change_carearea));

        root.findViewById(R.id.tv_change_carearea).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog areas = ShadowDialog.getLatestDialog();
        RecyclerView rows = areas.findViewById(R.id.recyclerview);
        await(() -> count(rows) == 2);
        item(rows, 0);
        tap(withText(rows, "一病区"));
        areas.findViewById(R.id.btn_next).performClick();
        await(() -> names(tab, "01").contains("李四"));
        assertEquals("一病区", text(root, R.id.tv_change_carearea));
        assertEquals("CA0101", server.store().session(TokenManager.getToken()).careAreaCd);
        await(() -> names(tab, "03").contains("王五"));
        assertTrue(names(tab, "01").containsAll(List.of("李四", "孙七")));
        assertFalse(names(tab, "01").contains("吴桂兰"));
        await(() -> List.of("张三").equals(names(tab, "02")));
    }

    /**
     * The ID photo finds no reading (there is no recognition engine), so the form is filled
     * by hand; the certificate number is checked, the ID photo uploaded, and the saved customer is
     * listed on the 未入住 page and opens in the detail.
     */
    @Test
    public void customerAddedByHandIsSavedListedAndOpened() throws Exception {
        ManagerFragment tab = customerTab();
        tab.getView().findViewById(R.id.iv_add).performClick();
        AddCustomerActivity add = Screens.open(AddCustomerActivity.class, shadowOf(tab.getActivity()).getNextStartedActivity());

        tap(add.findViewById(R.id.iv_ocr));
        Intent camera = shadowOf(add).getNextStartedActivity();
        File card = new File(camera.getStringExtra("outputFilePath"));
        Bitmap photo = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF4A90E2);
        try (FileOutputStream out = new FileOutputStream(card)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, new Intent()
                .putExtra("outputFilePath", card.getPath()).putExtra("contentType", "IDCardFront"));
        await(() -> "未识别出证件信息，请手动填写".equals(lastToast()));

        type(add, "请输入姓名", "周建国");
        type(add, "请输入身份证号", "910102194703150031");
        type(add, "请输入联系电话", "13900000091");
        await(() -> saveButton(add).isEnabled());
        choose(add, "请选择民族", "确定");
        choose(add, "请选择与客户关系", "子女");
        type(add, "请输入关系人姓名", "周小红");
        type(add, "请输入关系人电话", "13900000092");
        choose(add, "请选择是否监护人", "是");

        tap(field(add, "请上传证件照片"));
        Intent upload = shadowOf(add).getNextStartedActivity();
        UploadAttachmentActivity photos = Screens.open(UploadAttachmentActivity.class, upload);
        RecyclerView slots = photos.findViewById(R.id.recyclerview);
        item(slots, 0).findViewById(R.id.iv_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_photo).performClick();
        Intent shoot = shadowOf(photos).getNextStartedActivity();
        try (FileOutputStream out = new FileOutputStream(new File(photos.getExternalCacheDir(), "cache_photo.jpg"))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(photos).receiveResult(shoot, Activity.RESULT_OK, null);
        await(() -> item(slots, 0).findViewById(R.id.iv_delete).getVisibility() == View.VISIBLE);
        photos.findViewById(R.id.btn_next).performClick();
        shadowOf(add).receiveResult(upload, Activity.RESULT_OK, shadowOf(photos).getResultIntent());
        idle();

        saveButton(add).performClick();
        await(add::isFinishing);
        assertEquals("新增成功", lastToast());
        JsonObject saved = server.store().find("customers", "idCardNum", "910102194703150031");
        assertEquals("周建国", Json.str(saved, "name"));
        assertEquals("01", Json.str(saved, "statusCd"));
        assertEquals("CA0102", Json.str(saved, "careAreaCd"));
        assertEquals("1947-03-15", Json.str(saved, "birthdate"));
        assertEquals("周小红", Json.str(Json.arr(saved, "relations").get(0).getAsJsonObject(), "name"));
        String fileId = Json.str(Json.arr(Json.arr(saved, "documents").get(0).getAsJsonObject(), "files").get(0).getAsJsonObject(), "fileId");
        assertNotNull(server.store().file(fileId));

        await(() -> names(tab, "01").containsAll(List.of("吴桂兰", "周建国")));
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof ManagerListFragment && "01".equals(f.getArguments().getString("statusCd"))) {
                RecyclerView rows = f.getView().findViewById(R.id.recyclerview);
                for (int i = 0; i < count(rows); i++) {
                    if ("周建国".equals(text(item(rows, i), R.id.tv_name))) item(rows, i).performClick();
                }
            }
        }
        CustomerDetailActivity detail = Screens.open(CustomerDetailActivity.class, shadowOf(tab.getActivity()).getNextStartedActivity());
        await(() -> "周建国".equals(text(detail.getWindow().getDecorView(), R.id.tv_name)));
    }

    /** A certificate number a stored customer holds is refused: the save stays disabled. */
    @Test
    public void storedCertificateNumberIsRefused() throws Exception {
        AddCustomerActivity add = Screens.open(AddCustomerActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddCustomerActivity.class));
        type(add, "请输入姓名", "吴桂芬");
        type(add, "请输入身份证号", "910102194406200047");
        type(add, "请输入联系电话", "13900000099");
        await(() -> "该证件号码已登记为客户吴桂兰".equals(lastToast()));
        assertFalse(saveButton(add).isEnabled());
        assertTrue(field(add, "请输入姓名").isFocusable());
        assertEquals(1, server.store().where("customers", c -> "910102194406200047".equals(Json.str(c, "idCardNum"))).size());
    }
}

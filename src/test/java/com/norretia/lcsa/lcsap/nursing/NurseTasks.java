package com.norretia.lcsa.lcsap.nursing;

import com.norretia.lcsa.lcsap.start.MainScreenTest;
import static com.norretia.lcsa.lcsap.nursing.Screens.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.hwangjr.rxbus.RxBus;
import com.norretia.androidbase.bean.UserInfo;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.lcsa.lcsap.activity.MainActivity;
import com.norretia.lcsa.lcsap.activity.SignatureActivity;
import com.norretia.lcsa.lcsap.bean.OrgConfig;
import com.norretia.lcsa.lcsap.bean.TaskItemBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.nurse.dataHelper.NurseDataManager;
import com.norretia.lcsa.lcsap.util.ConfigDataManager;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.UserInfoManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Test helpers for the nursing-task screens: the state after log-in, a task opened as its list opens it. */
public final class NurseTasks {
    /** The screens a test opened: closed after it, as the user leaves them (their monitoring stops). */
    private static final List<ActivityController<? extends Activity>> OPENED = new ArrayList<>();

    private NurseTasks() {
    }

    /** The in-app camera took the photo and uploaded it as fileId: it hands the photo back as the camera does. */
    public static void cameraFinished(String fileId, File photo) {
        HashMap<String, Object> taken = new HashMap<>();
        taken.put("fileId", fileId);
        taken.put("contentType", "image/jpeg");
        taken.put("fileName", photo.getName());
        taken.put("filePath", photo.getPath());
        taken.put("fileType", "image");
        RxBus.get().post("cameraFinished", taken);
    }

    static <T extends Activity> T show(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        OPENED.add(c);
        return c.get();
    }

    static void closeAll() {
        for (ActivityController<? extends Activity> c : OPENED) {
            try {
                if (!c.get().isDestroyed()) c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen that cannot close cleanly does not concern the next test
            }
        }
        OPENED.clear();
    }

    /** As the log-in screen leaves the app: the employee in the preferences, nothing kept of an earlier one. */
    static void afterLogIn(Map<String, Object> login) throws InterruptedException {
        com.norretia.lcsa.lcsap.start.QuietMicrophone.install();
        UserInfoManager.getInstance().clearUserInfo();
        ConfigDataManager.clear();
        InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit()
                .putString("orgcd", (String) login.get("orgCd"))
                .putString("usercd", (String) login.get("userCd")).commit();
        // the modules the employee's authority opens, as the app queries them after log-in
        MainScreenTest.authorityAfterLogIn();
    }

    /** The employee has enrolled an identity photo (Mine > 认证 stores it as their srcIcon), as the lists ask first. */
    static void enrolled(com.norretia.stubserver.Store store, String userCd) {
        String photo = store.putFile(userCd + ".jpg", "image/jpeg", new byte[]{(byte) 0xFF, (byte) 0xD8}, userCd).fileId;
        store.employee(userCd).addProperty("srcIcon", photo);
    }

    /** The main screen after log-in. */
    static MainActivity main(Map<String, Object> login) throws InterruptedException {
        afterLogIn(login);
        return show(MainActivity.class, new Intent());
    }

    /** The fragment of type shown in activity (child fragments included) that test accepts, or null. */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type, java.util.function.Predicate<T> test) {
        List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            Fragment f = all.get(i);
            if (type.isInstance(f) && test.test(type.cast(f))) return type.cast(f);
            if (f.isAdded()) all.addAll(f.getChildFragmentManager().getFragments());
        }
        return null;
    }

    /** The task of batchNo on list page 1 (to do), 2 (in progress) or 3 (done), through the app's request. */
    static TaskItemBean listed(String page, String batchNo) throws IOException {
        Map<String, Object> p = new HashMap<>();
        p.put("size", "30");
        String type = "1".equals(page) ? "todoMultiNurseTaskListP" : "2".equals(page) ? "doingMultiNurseTaskListP" : "doneMultiNurseTaskListP";
        List<TaskItemBean> tasks = RetrofitManager.getInstance().create(ApiService.class)
                .queryTaskList(HttpUtils.getRequestBody(p, type)).execute().body().getData().getData();
        for (TaskItemBean t : tasks) if (batchNo.equals(t.getBatchNo())) return t;
        return null;
    }

    /**
     * Opens the task as its list does (TaskListFragment): the employee's photo and the list's status on
     * the item kept in NurseDataManager, the organisation's configs (and relativesFlag) in the intent.
     */
    static <T extends Activity> T open(Class<T> screen, String page, String batchNo, String relativesFlag) throws IOException {
        TaskItemBean item = listed(page, batchNo);
        final UserInfo[] user = new UserInfo[1];
        UserInfoManager.getInstance().queryUserInfo(u -> user[0] = u);
        waitFor("the user", () -> user[0] != null);
        item.setExecutorPhotoId(user[0].getSrcIcon());
        item.setStatusCd(page);
        NurseDataManager.getInstance().setTaskItemBean(item);
        return show(screen, withConfigs(new Intent(), item.getOrgCode()).putExtra("relativesFlag", relativesFlag));
    }

    static Intent withConfigs(Intent intent, String orgCode) {
        final List<ArrayList<OrgConfig>> got = new ArrayList<>();
        ConfigDataManager.getInstance().getOrgConfig(orgCode, got::add);
        waitFor("the organisation's configs", () -> !got.isEmpty());
        return intent.putParcelableArrayListExtra("orgConfigs", got.get(0));
    }

    /**
     * The insured signs: the prompt of the signature dialog opens the signature screen, a stroke is drawn
     * and confirmed, and the picture goes back to host as the system hands back a result.
     */
    static void sign(Activity host, android.app.Dialog dialog) throws InterruptedException {
        NurseTaskTest.tap(dialog.findViewById(com.norretia.lcsa.lcsap.R.id.ll_sign));
        Intent started;
        do {
            started = org.robolectric.Shadows.shadowOf(host).getNextStartedActivity();
        } while (started != null && !SignatureActivity.class.getName().equals(started.getComponent().getClassName()));
        SignatureActivity signature = Robolectric.buildActivity(SignatureActivity.class, started).setup().visible().get();
        View pad = signature.findViewById(com.norretia.lcsa.lcsap.R.id.line_path_view);
        long t = android.os.SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 80, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 120, 0));
        signature.findViewById(com.norretia.lcsa.lcsap.R.id.iv_confirm).performClick();
        org.robolectric.Shadows.shadowOf(host).receiveResult(started, Activity.RESULT_OK,
                org.robolectric.Shadows.shadowOf(signature).getResultIntent());
        waitFor("the signature uploaded", () -> dialog.findViewById(com.norretia.lcsa.lcsap.R.id.ll_sign).getVisibility() == View.GONE);
    }

    /** The text of the app's last toast (ToastUtil shows it in a view of its own). */
    static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        return t == null || t.getView() == null ? null : texts(t.getView()).replace("|", "");
    }

    /** Every text shown under root, in order (root laid out on a phone-sized screen first, so lists fill). */
    static String texts(View root) {
        if (root.getParent() == null || !(root.getParent() instanceof View)) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, 1080, root.getMeasuredHeight());
        }
        StringBuilder b = new StringBuilder();
        texts(root, b);
        return b.toString();
    }

    private static void texts(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), b);
        }
    }

    /** The screen the activity started (past any permission request), built and shown as the system would. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next;
        do {
            next = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        } while (next != null && !screen.getName().equals(next.getComponent().getClassName()));
        if (next == null) throw new AssertionError(screen.getSimpleName() + " was not started");
        return show(screen, next);
    }

    /** Whether from started the screen (past any permission request). */
    static boolean started(Activity from, Class<? extends Activity> screen) {
        Intent next;
        while ((next = org.robolectric.Shadows.shadowOf(from).peekNextStartedActivity()) != null
                && !screen.getName().equals(next.getComponent().getClassName())) {
            org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        }
        return next != null;
    }
}

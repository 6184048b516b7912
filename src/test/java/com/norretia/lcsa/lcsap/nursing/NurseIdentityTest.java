package com.norretia.lcsa.lcsap.nursing;

import static com.norretia.lcsa.lcsap.nursing.NurseTaskTest.dialogShowing;
import static com.norretia.lcsa.lcsap.nursing.NurseTaskTest.tap;
import static com.norretia.lcsa.lcsap.nursing.NurseTasks.texts;
import static com.norretia.lcsa.lcsap.nursing.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hwangjr.rxbus.RxBus;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.FaceDetectExpActivity;
import com.norretia.lcsa.lcsap.activity.PrivilegeAcitivty;
import com.norretia.lcsa.lcsap.activity.SupplementActivity;
import com.norretia.lcsa.lcsap.bean.SupplementBean;
import com.norretia.lcsa.lcsap.util.SupplementDataManager;
import com.norretia.lcsa.lcsap.bean.ImageUploadResponsBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.nurse.NurseActivity;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.zxing.activity.CaptureActivity;
import com.norretia.stubserver.Json;
import com.norretia.stubserver.StubServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Who is there before the clock starts, a missed clock made up, the insurer's face check. */
@RunWith(RobolectricTestRunner.class)
public class NurseIdentityTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void camera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void close() {
        NurseTasks.closeAll();
    }

    private JsonObject task(String batchNo) {
        return server.store().find("nurseTasks", "batchNo", batchNo);
    }

    /** The card held to the scanning screen the app started: its camera sees the QR code of text. */
    private static void scan(Activity host, String text) throws Exception {
        waitFor("the scanning screen", () -> NurseTasks.started(host, CaptureActivity.class));
        Intent started = shadowOf(host).peekNextStartedActivity();
        CaptureActivity capture = NurseTasks.follow(host, CaptureActivity.class);
        SurfaceView preview = capture.findViewById(R.id.preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(nv21Frame(text, size.width, size.height));
        waitFor("the code read", capture::isFinishing);
        shadowOf(host).receiveResult(started, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    /** A camera frame in NV21: the code drawn into the luminance plane. */
    private static byte[] nv21Frame(String text, int width, int height) throws Exception {
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 0xFF);
        int left = (width - matrix.getWidth()) / 2, top = (height - matrix.getHeight()) / 2;
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) if (matrix.get(x, y)) frame[(top + y) * width + left + x] = 0;
        }
        java.util.Arrays.fill(frame, width * height, frame.length, (byte) 128);
        return frame;
    }

    /**
     * The customer shows their card (another customer's is refused); the nurse's face check ends at
     * the face SDK's refused licence, and the nurse is identified by photos instead, which are uploaded and
     * kept for the task.
     */
    @Test
    public void theNurseAndTheCustomerAreIdentifiedBeforeTheClockStarts() throws Exception {
        task("B1004").addProperty("state", "accepted");
        NurseTasks.afterLogIn(server.login());
        NurseActivity screen = NurseTasks.open(NurseActivity.class, "2", "B1004", null);
        android.view.View shown = screen.getWindow().getDecorView();
        waitFor("the identity check", () -> texts(shown).contains("被护理人识别|"));
        Button start = screen.findViewById(R.id.bt_accept);
        assertFalse(start.isEnabled());

        tap(screen.findViewById(R.id.rl_patient));
        scan(screen, "QR-C001-3B02");
        waitFor("the card refused", () -> "二维码与服务对象不符".equals(NurseTasks.toast()));
        assertFalse(task("B1004").has("identity"));
        tap(screen.findViewById(R.id.rl_patient));
        scan(screen, "QR-C002-5A17");
        waitFor("the customer identified", () -> texts(shown).contains("被护理人识别成功"));
        assertEquals("q", task("B1004").getAsJsonObject("identity").getAsJsonObject("customer").get("authType").getAsString());

        tap(screen.findViewById(R.id.rl_nurse));
        waitFor("the face check", () -> NurseTasks.started(screen, FaceDetectExpActivity.class));
        Intent faceStarted = shadowOf(screen).peekNextStartedActivity();
        FaceDetectExpActivity face = NurseTasks.follow(screen, FaceDetectExpActivity.class);
        assertEquals("B1004", faceStarted.getStringExtra("batchNo"));
        // the face SDK's licence is refused: the code offers photos instead
        tap(dialogShowing("人脸识别初始化失败").findViewById(R.id.lcsap_dialog_ok));
        waitFor("the photo screen", () -> NurseTasks.started(face, PrivilegeAcitivty.class));
        Intent photosStarted = shadowOf(face).peekNextStartedActivity();
        PrivilegeAcitivty photos = NurseTasks.follow(face, PrivilegeAcitivty.class);
        tap(((androidx.recyclerview.widget.RecyclerView) photos.findViewById(R.id.recycler_view)).getChildAt(0));
        assertNotNull(shadowOf(photos).peekNextStartedActivity());
        // the in-app camera took the photo and uploaded it (uploadFileIOP), as it hands photos back
        File photo = File.createTempFile("nurse", ".jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ArrayList<File> files = new ArrayList<>();
        files.add(photo);
        HashMap<String, Object> query = new HashMap<>(HttpUtils.getFileQueryMap("uploadFileIOP"));
        List<ImageUploadResponsBean> uploaded = RetrofitManager.getInstance().create(ApiService.class)
                .uploadFile(query, RetrofitManager.uploadImage("uploadFileIOP", files)).execute().body().getData().getData();
        NurseTasks.cameraFinished(uploaded.get(0).getFileId(), photo);
        waitFor("the photo shown", () -> photos.findViewById(R.id.btn_commit).isEnabled());
        tap(photos.findViewById(R.id.btn_commit));
        waitFor("the photos saved", photos::isFinishing);
        shadowOf(face).receiveResult(photosStarted, Activity.RESULT_OK, shadowOf(photos).getResultIntent());
        shadowOf(screen).receiveResult(faceStarted, shadowOf(face).getResultCode(), shadowOf(face).getResultIntent());

        waitFor("the nurse identified", () -> texts(shown).contains("护理人识别成功") && start.isEnabled());
        JsonObject nurse = task("B1004").getAsJsonObject("identity").getAsJsonObject("executor");
        assertEquals("p", nurse.get("authType").getAsString());
        assertNotNull(server.store().file(nurse.get("captureId").getAsString()));
        assertEquals("确认身份并开始打卡", start.getText().toString());
    }

    /**
     * B1004 as a home task outside long-term care whose organisation checks the nurse there (key 50):
     * only the nurse's row is shown; the nurse's face check saves the face and comes back without data.
     */
    private NurseActivity nurseOnlyFaceChecked() throws Exception {
        task("B1004").addProperty("state", "accepted");
        task("B1004").addProperty("insuranceFlag", "0");
        server.store().insert("orgConfigs", Json.of("orgCd", "ORG01", "configTypeCd", "50", "configValue", "1"));
        NurseTasks.afterLogIn(server.login());
        NurseActivity screen = NurseTasks.open(NurseActivity.class, "2", "B1004", null);
        waitFor("the nurse's check", () -> screen.findViewById(R.id.rl_nurse) != null);
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.rl_patient).getVisibility());
        tap(screen.findViewById(R.id.rl_nurse));
        waitFor("the face check", () -> NurseTasks.started(screen, FaceDetectExpActivity.class));
        // the face check saved the nurse's face (saveExecutorFaceP) and closed without data
        task("B1004").add("identity", Json.of("executor", Json.of("authType", "r")));
        shadowOf(screen).receiveResult(shadowOf(screen).peekNextStartedActivity(), Activity.RESULT_OK, null);
        return screen;
    }

    /** On a home task outside long-term care only the nurse is identified, and then the clock can start. */
    @Test
    public void theNurseAloneIsIdentifiedOutsideLongTermCare() throws Exception {
        NurseActivity screen = nurseOnlyFaceChecked();
        Button start = screen.findViewById(R.id.bt_accept);
        waitFor("the nurse identified", () -> texts(screen.getWindow().getDecorView()).contains("护理人识别成功") && start.isEnabled());
    }

    /** The nurse leaves the screen after the face check, before the server's answer on it comes: nothing breaks. */
    @Test
    public void leavingBeforeTheFaceChecksAnswerIsQuiet() throws Exception {
        nurseOnlyFaceChecked();
        NurseTasks.closeAll();
        Thread.sleep(1000); // the answer arrives meanwhile
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Two offline clock photos stored on the phone (as the make-up photo screen keeps them). */
    private static SupplementBean[] offlinePhotos() throws Exception {
        // a newly started app: the manager is made anew for this test's preferences (statics outlive a test)
        ReflectionHelpers.setStaticField(SupplementDataManager.class, "supplementDataManager", null);
        SupplementBean[] out = new SupplementBean[2];
        long now = System.currentTimeMillis();
        for (int i = 0; i < 2; i++) {
            File photo = File.createTempFile("clock", ".jpg");
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
            SupplementBean b = new SupplementBean();
            b.setId("S" + i + now);
            b.setFile(photo);
            b.setTime(now - (50 - 40 * i) * 60_000L);
            b.setLatitude("30.2742");
            b.setLongtitude("120.1550");
            b.setAddress("示范市示范区康宁路8号");
            SupplementDataManager.getInstance().addData(b);
            out[i] = b;
        }
        return out;
    }

    /** In the make-up screen's slot (start or end), the stored photo at row is picked. */
    private static void pick(NurseActivity screen, int slot, SupplementBean photo) throws Exception {
        tap(screen.findViewById(slot));
        waitFor("the offline photos", () -> NurseTasks.started(screen, SupplementActivity.class));
        Intent started = shadowOf(screen).peekNextStartedActivity();
        SupplementActivity photos = NurseTasks.follow(screen, SupplementActivity.class);
        androidx.recyclerview.widget.RecyclerView days = photos.findViewById(R.id.recyclerview);
        waitFor("the photos listed", () -> days.getAdapter().getItemCount() > 0);
        androidx.recyclerview.widget.RecyclerView day = Screens.row(days, 0).findViewById(R.id.recyclerview);
        // the day's photos, newest first
        List<SupplementBean> stored = SupplementDataManager.getInstance().getData();
        int position = 0;
        for (SupplementBean b : stored) if (b.getTime() > photo.getTime()) position++;
        Screens.row(day, position).performClick();
        if (photos.isFinishing()) {
            shadowOf(screen).receiveResult(started, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
        }
    }

    private static NurseActivity makeUpScreen(String batchNo) throws Exception {
        NurseActivity screen = NurseTasks.open(NurseActivity.class, "1", batchNo, null);
        TextView right = screen.findViewById(R.id.tv_right);
        waitFor("the make-up entry", () -> "关联补打卡".contentEquals(right.getText())
                && screen.findViewById(R.id.ll_right_layout).getVisibility() == android.view.View.VISIBLE);
        tap(screen.findViewById(R.id.ll_right_layout));
        waitFor("the make-up screen", () -> screen.findViewById(R.id.rl_start_nurse) != null);
        return screen;
    }

    /** A missed clock is made up from two stored offline photos; the task is done at their times. */
    @Test
    public void aMissedClockIsMadeUpFromOfflinePhotos() throws Exception {
        NurseTasks.afterLogIn(server.login());
        SupplementBean[] taken = offlinePhotos();
        NurseActivity screen = makeUpScreen("B1005");
        Button submit = screen.findViewById(R.id.bt_accept);
        assertEquals("提交", submit.getText().toString());
        pick(screen, R.id.rl_start_nurse, taken[0]);
        pick(screen, R.id.rl_end_nurse, taken[1]);
        waitFor("both photos uploaded", submit::isEnabled);
        tap(submit);
        waitFor("the make-up submitted", () -> "submitted".equals(task("B1005").get("state").getAsString()));
        JsonObject done = task("B1005");
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        assertEquals(f.format(new java.util.Date(taken[0].getTime())), done.get("beginTime").getAsString());
        assertEquals(f.format(new java.util.Date(taken[1].getTime())), done.get("endTime").getAsString());
        for (com.google.gson.JsonElement e : done.getAsJsonArray("remedyList")) {
            assertNotNull(server.store().file(e.getAsJsonObject().get("fileId").getAsString()));
        }
        assertEquals(null, NurseTasks.listed("1", "B1005"));
        assertNotNull(NurseTasks.listed("3", "B1005"));
        waitFor("the photos used are removed from the phone", () -> SupplementDataManager.getInstance().getData().isEmpty());
    }

    /** The code's own check: an end photo taken before the start photo is refused. */
    @Test
    public void anEndPhotoBeforeTheStartIsRefused() throws Exception {
        NurseTasks.afterLogIn(server.login());
        SupplementBean[] taken = offlinePhotos();
        NurseActivity screen = makeUpScreen("B1005");
        pick(screen, R.id.rl_start_nurse, taken[1]);
        waitFor("the start photo", () -> screen.findViewById(R.id.iv_start_delete).getVisibility() == android.view.View.VISIBLE);
        pick(screen, R.id.rl_end_nurse, taken[0]);
        // (shown among the toasts: the start photo's upload may answer after it)
        waitFor("the end photo refused", () -> shadowOf(screen.getApplication()).getShownToasts().stream().anyMatch(t -> t.getView() != null
                && "结束护理照片时间应晚于开始护理照片时间，请重新选择结束护理照片".equals(NurseTasks.texts(t.getView()).replace("|", ""))));
        assertFalse(screen.findViewById(R.id.bt_accept).isEnabled());
        assertEquals("todo", task("B1005").get("state").getAsString());
    }

    /**
     * An insured home task of an organisation that checks faces at the insurer asks for that
     * check after acceptance: the insurer's page is opened with the link the server issues, and the task
     * id the check comes back with is kept; a task without that need starts at once.
     */
    @Test
    public void theInsurersFaceCheckIsAskedOnlyWhereItIsNeeded() throws Exception {
        NurseTasks.enrolled(server.store(), "E1002");
        NurseTasks.afterLogIn(server.logIn("13800000002", "Care1002"));
        NurseActivity other = NurseTasks.open(NurseActivity.class, "1", "B2002", "1");
        waitFor("a task without the check", () -> texts(other.getWindow().getDecorView()).contains("协助进食"));
        assertEquals("接受任务并开始打卡", ((Button) other.findViewById(R.id.bt_accept)).getText().toString());

        NurseActivity screen = NurseTasks.open(NurseActivity.class, "1", "B2001", "1");
        Button button = screen.findViewById(R.id.bt_accept);
        waitFor("the task", () -> "接受任务".contentEquals(button.getText()) && screen.findViewById(R.id.layout_checkbox).getVisibility() == android.view.View.VISIBLE);
        // the finger touches the 全选 tick itself; its row takes the touch
        assertTrue(com.norretia.lcsa.lcsap.start.AppBoot.touch(screen.findViewById(R.id.ll_bottom).findViewById(R.id.cb_all)));
        waitFor("接受任务 enabled by the ticks", button::isEnabled);
        tap(button);
        waitFor("the acceptance", () -> "accepted".equals(task("B2001").get("state").getAsString()) && "身份认证".contentEquals(button.getText()));

        // opened again from 正在执行: the server holds no check for it yet
        NurseActivity again = NurseTasks.open(NurseActivity.class, "2", "B2001", "1");
        Button check = again.findViewById(R.id.bt_accept);
        waitFor("the check asked for", () -> "身份认证".contentEquals(check.getText()));
        tap(check);
        waitFor("the insurer's link", () -> server.store().table("nurseAuthLinks").size() == 1);
        JsonObject link = server.store().table("nurseAuthLinks").get(0).getAsJsonObject();
        assertEquals("910102194103150017", link.get("certno").getAsString());
        assertEquals("NP-ORG02-1002", link.get("psnNo").getAsString());
        // the insurer's page answers through the app's WeChat entry with the check's task id
        com.google.gson.JsonObject answer = new com.google.gson.JsonObject();
        answer.addProperty("taskId", link.get("authTaskId").getAsString());
        RxBus.get().post("WX_NURSE_THIRD_AUTH", answer);
        waitFor("the check kept and the clock started", () -> "running".equals(task("B2001").get("state").getAsString()));
        assertEquals(link.get("authTaskId").getAsString(), task("B2001").getAsJsonObject("thirdAuth").get("taskId").getAsString());
        assertFalse(task("B2002").has("thirdAuth"));
    }
}

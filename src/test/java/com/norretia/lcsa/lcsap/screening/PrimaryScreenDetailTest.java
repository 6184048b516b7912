package com.norretia.lcsa.lcsap.screening;

import static com.norretia.lcsa.lcsap.screening.ScreeningUi.idle;
import static com.norretia.lcsa.lcsap.screening.ScreeningUi.nextStarted;
import static com.norretia.lcsa.lcsap.screening.ScreeningUi.row;
import static com.norretia.lcsa.lcsap.screening.ScreeningUi.tap;
import static com.norretia.lcsa.lcsap.screening.ScreeningUi.text;
import static com.norretia.lcsa.lcsap.screening.ScreeningUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.PrimaryScreenDetailActivity;
import com.norretia.lcsa.lcsap.activity.ScreenTableDetailActivity;
import com.norretia.lcsa.lcsap.activity.SelfAssessmentResultActivity;
import com.norretia.lcsa.lcsap.activity.SignatureActivity;
import com.norretia.lcsa.lcsap.adapter.ScaleInnerAdapter;
import com.norretia.lcsa.lcsap.bean.ScreenDetailBean;
import com.norretia.lcsa.lcsap.bean.ScreenItemBean;
import com.norretia.stubserver.Json;
import com.norretia.stubserver.StoredFile;
import com.norretia.stubserver.StubServerRule;
import com.norretia.stubserver.VideoRequests;
import com.norretia.trtc.manager.TencentManager;
import com.norretia.trtc.ui.RTCActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PrimaryScreenDetailTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /** FileProvider keeps the roots of the first test's files directory; later tests have their own. */
    @After
    public void forgetFileProviderRoots() {
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** The intent ScreenListFragment builds for a row (a list reply's item) of the tab statusCd. */
    static Intent fromList(String firstEvaluateId, String name, String statusCd) {
        return fromList(PrimaryScreenDetailActivity.class, firstEvaluateId, name, statusCd);
    }

    static Intent fromList(Class<?> screen, String firstEvaluateId, String name, String statusCd) {
        ScreenItemBean item = new Gson().fromJson(Json.of("firstEvaluateId", firstEvaluateId,
                "insuredPersonName", name).toString(), ScreenItemBean.class);
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("screenItemBean", item).putExtra("statusCd", statusCd);
    }

    private JsonObject task(String id) {
        return server.store().find("firstEvaluates", "firstEvaluateId", id);
    }

    /** Picks option `choice` of the question at `question` of a scale list (inner list rv_inner). */
    private static void choose(RecyclerView questions, int question, int choice) {
        RecyclerView options = row(questions, question).findViewById(R.id.rv_inner);
        row(options, choice).findViewById(R.id.rl_item).performClick();
        idle();
    }

    /** Draws a stroke on the signature screen and confirms it; returns the result it hands back. */
    private static Intent sign(Intent started) {
        SignatureActivity signature = Robolectric.buildActivity(SignatureActivity.class, started).setup().visible().get();
        View pad = signature.findViewById(R.id.line_path_view);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 80, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 120, 0));
        tap(signature, R.id.iv_confirm);
        assertEquals(Activity.RESULT_OK, shadowOf(signature).getResultCode());
        return shadowOf(signature).getResultIntent();
    }

    /**
     * On site: the task is accepted, the self-assessment result read, the screening table
     * filled and saved, both signatures drawn and uploaded, and the result submitted.
     */
    @Test
    public void onSiteScreeningIsAcceptedFilledSignedAndSubmitted() throws Exception {
        ScreeningUi.grantPermissions();
        PrimaryScreenDetailActivity detail = Robolectric.buildActivity(PrimaryScreenDetailActivity.class,
                fromList("FE1001", "张明", "0")).setup().visible().get();
        waitFor(() -> "张明".equals(text(detail, R.id.tv_name)));
        assertEquals("910102194503020013", text(detail, R.id.tv_id_number));
        assertEquals("接受任务", text(detail, R.id.btn_accept));

        tap(detail, R.id.btn_accept);
        waitFor(() -> "提交初筛结果".equals(text(detail, R.id.btn_accept)));
        assertEquals("3", Json.str(task("FE1001"), "taskState"));
        assertEquals("E1001", Json.str(task("FE1001"), "evaluatorCode"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_after_accept).getVisibility());

        tap(detail, R.id.rl_assessment_result);
        SelfAssessmentResultActivity self = Robolectric.buildActivity(SelfAssessmentResultActivity.class,
                nextStarted(detail)).setup().visible().get();
        RecyclerView partA = self.findViewById(R.id.recycler_view_a);
        assertEquals("行走", ((TextView) row(partA, 0).findViewById(R.id.tv_text)).getText().toString());
        assertEquals("需要搀扶", ((TextView) row(partA, 0).findViewById(R.id.tv_value)).getText().toString());

        tap(detail, R.id.tv_site_screen);
        assertTrue(detail.findViewById(R.id.tv_site_screen).isSelected());

        tap(detail, R.id.rl_screen_table);
        Intent tableIntent = nextStarted(detail);
        ScreenTableDetailActivity table = Robolectric.buildActivity(ScreenTableDetailActivity.class, tableIntent)
                .setup().visible().get();
        RecyclerView questions = table.findViewById(R.id.rv_screen);
        choose(questions, 0, 1);   // 进食: 需部分帮助 (5分)
        choose(questions, 1, 1);   // 洗澡: 需要帮助 (5分)
        RecyclerView info = row(table.findViewById(R.id.rv_screen_info), 0).findViewById(R.id.rv_inner);
        assertEquals("10", ((TextView) row(info, 0).findViewById(R.id.et_val)).getText().toString().replace("分", ""));
        ((EditText) row(info, 1).findViewById(R.id.et_val)).setText("王照护");
        ((EditText) row(info, 2).findViewById(R.id.et_val)).setText("910102199001010029");
        ((ViewGroup) row(info, 3).findViewById(R.id.ll_container)).getChildAt(0).performClick();   // 机构评估
        tap(table, R.id.btn_save);
        waitFor(table::isFinishing);
        JsonObject saved = task("FE1001");
        assertEquals("2", Json.str(saved, "answerFinishFlag"));
        assertEquals("10", Json.str(saved, "score"));
        assertEquals("2", Json.str(saved, "evaluateCategory"));
        assertEquals("2", Json.str(Json.obj(saved, "answerJson"), "Q1"));
        assertEquals("王照护", Json.str(Json.obj(saved, "answerJson"), "YS_AAC003"));

        shadowOf(detail).receiveResult(tableIntent, Activity.RESULT_OK, shadowOf(table).getResultIntent());
        assertEquals("已完成", text(detail, R.id.tv_table_state));

        tap(detail, R.id.rel_participant_sign);
        Intent participant = nextStarted(detail);
        shadowOf(detail).receiveResult(participant, Activity.RESULT_OK, sign(participant));
        waitFor(() -> detail.findViewById(R.id.iv_participant_sign).getVisibility() == View.VISIBLE);
        tap(detail, R.id.rel_doctor_sign);
        Intent doctor = nextStarted(detail);
        shadowOf(detail).receiveResult(doctor, Activity.RESULT_OK, sign(doctor));
        waitFor(() -> detail.findViewById(R.id.iv_doctor_sign).getVisibility() == View.VISIBLE);

        tap(detail, R.id.btn_accept);
        waitFor(detail::isFinishing);
        JsonObject done = task("FE1001");
        assertEquals("4", Json.str(done, "taskState"));
        assertEquals("1", Json.str(done, "firstEvaluateMethods"));
        Set<String> pictures = new HashSet<>();
        for (JsonElement f : Json.arr(done, "firstEvaluateFileList")) {
            String fileId = Json.str(f.getAsJsonObject(), "fileId");
            assertNotNull(server.store().file(fileId));
            pictures.add(Json.str(f.getAsJsonObject(), "pictureType"));
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("11", "12")), pictures);
    }

    /**
     * By video: the call to the insured goes through TencentManager's createTrtcRoom; the
     * signature the insured makes in the call is fetched and locks on-site screening; a photo
     * taken with the camera is uploaded, and both are kept when the screen is left.
     */
    @Test
    public void videoScreeningCallsTheInsuredAndTakesTheSignatureMadeInTheCall() throws Exception {
        ScreeningUi.grantPermissions();
        PrimaryScreenDetailActivity detail = Robolectric.buildActivity(PrimaryScreenDetailActivity.class,
                fromList("FE1002", "李芳", "1")).setup().visible().get();
        // MainActivity points the video manager at the running screens at start
        TencentManager.getInstance().init(detail);
        waitFor(() -> "李芳".equals(text(detail, R.id.tv_name)));
        assertTrue(detail.findViewById(R.id.tv_video_screen).isSelected());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.img_video).getVisibility());

        tap(detail, R.id.img_video);
        Intent call = nextStarted(detail);
        assertEquals(RTCActivity.class.getName(), call.getComponent().getClassName());
        JsonObject room = server.store().find(VideoRequests.ROOMS, "receiveId", "TU2001");
        assertNotNull(room);
        assertEquals("李芳", Json.str(room, "receiveTrueName"));

        // the insured signs in the call: the sign lands on the server, the call reports it
        StoredFile sign = server.store().putFile("sign.png", "image/png", ScreeningUi.png(), "TU2001");
        server.store().insert("screenSigns", Json.of("taskCode", "FE1002", "areaCode", "330100",
                "pictureType", "11", "fileId", sign.fileId, "fileName", "sign.png", "fileType", "image/png"));
        TencentManager.getInstance().setSignStatus(true);
        waitFor(() -> detail.findViewById(R.id.iv_participant_sign).getVisibility() == View.VISIBLE);
        assertFalse(detail.findViewById(R.id.tv_site_screen).isEnabled());

        // a photo: the add tile, the camera, the picture it writes
        RecyclerView photos = detail.findViewById(R.id.recycler_view);
        assertEquals(1, ScreeningUi.count(photos));
        row(photos, 0).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_photo_camera).performClick();
        Intent camera = nextStarted(detail);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = detail.getContentResolver().openOutputStream(output)) {
            out.write(ScreeningUi.png());
        }
        shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> ScreeningUi.count(photos) == 2);

        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> "3".equals(Json.str(task("FE1002"), "confirmState")));
        Set<String> pictures = new HashSet<>();
        for (JsonElement f : Json.arr(task("FE1002"), "firstEvaluateFileList")) {
            JsonObject file = f.getAsJsonObject();
            assertNotNull(server.store().file(Json.str(file, "fileId")));
            pictures.add(Json.str(file, "pictureType") + (sign.fileId.equals(Json.str(file, "fileId")) ? " call" : ""));
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("3", "11 call")), pictures);
    }

    /** A saved screening reopened: the user picks the other 评估类别, then taps an option; the pick stays shown. */
    @Test
    public void aPickedEvaluateTypeStaysShownAfterATableTap() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScreenTableDetailActivity.class)
                .putExtra("statusCd", "1").putExtra("answerJson", "{\"Q1\":\"2\",\"evaluateType\":\"1\"}")
                .putExtra("questionJson", "[{\"formItem\":[{\"name\":\"进食\",\"questionID\":\"Q1\",\"children\":"
                        + "[{\"score\":\"0分\",\"text\":\"可独立进食\",\"value\":\"1\"},{\"score\":\"5分\",\"text\":\"需部分帮助\",\"value\":\"2\"}]}]}]");
        ScreenTableDetailActivity table = Robolectric.buildActivity(ScreenTableDetailActivity.class, intent).setup().visible().get();
        ViewGroup types = row(row(table.findViewById(R.id.rv_screen_info), 0).<RecyclerView>findViewById(R.id.rv_inner), 3).findViewById(R.id.ll_container);
        assertTrue(types.getChildAt(1).isSelected());   // 上门评估, as stored
        types.getChildAt(0).performClick();   // 机构评估
        choose(table.findViewById(R.id.rv_screen), 0, 0);
        types = row(row(table.findViewById(R.id.rv_screen_info), 0).<RecyclerView>findViewById(R.id.rv_inner), 3).findViewById(R.id.ll_container);
        assertTrue(types.getChildAt(0).isSelected());
        assertFalse(types.getChildAt(1).isSelected());
    }

    /** A task cancelled after the list was loaded: the server refuses it and the screen closes. */
    @Test
    public void aCancelledTaskShowsTheFailureDialogAndCloses() throws Exception {
        ScreeningUi.grantPermissions();
        PrimaryScreenDetailActivity detail = Robolectric.buildActivity(PrimaryScreenDetailActivity.class,
                fromList("FE1004", "赵刚", "0")).setup().visible().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.bt_main) != null);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("任务操作失败", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("该任务已取消", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.bt_main).performClick();
        assertTrue(detail.isFinishing());
        assertEquals("9", Json.str(task("FE1004"), "taskState"));
    }

    /** A question's options not in single choice (flag other than "1") keep every option tapped. */
    @Test
    public void optionsOutsideSingleChoiceKeepEveryTap() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().visible().get();
        RecyclerView options = new RecyclerView(host);
        options.setLayoutManager(new LinearLayoutManager(host));
        host.setContentView(options);
        List<ScreenDetailBean.QuestionJsonBean.FormItemBean.ChildrenBean> choices = JSON.parseArray(
                "[{\"text\":\"可独立进食\",\"value\":\"1\"},{\"text\":\"需部分帮助\",\"value\":\"2\"}]",
                ScreenDetailBean.QuestionJsonBean.FormItemBean.ChildrenBean.class);
        ScaleInnerAdapter adapter = new ScaleInnerAdapter(host, choices, "1");
        adapter.setFlag("0");
        options.setAdapter(adapter);
        row(options, 0).findViewById(R.id.rl_item).performClick();
        idle();
        row(options, 1).findViewById(R.id.rl_item).performClick();
        idle();
        assertTrue(choices.get(0).isSelected());
        assertTrue(row(options, 0).findViewById(R.id.iv_image).isSelected());
    }
}

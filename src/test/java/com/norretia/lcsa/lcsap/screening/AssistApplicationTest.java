package com.norretia.lcsa.lcsap.screening;

import static com.norretia.lcsa.lcsap.screening.ScreeningUi.count;
import static com.norretia.lcsa.lcsap.screening.ScreeningUi.nextStarted;
import static com.norretia.lcsa.lcsap.screening.ScreeningUi.row;
import static com.norretia.lcsa.lcsap.screening.ScreeningUi.tap;
import static com.norretia.lcsa.lcsap.screening.ScreeningUi.text;
import static com.norretia.lcsa.lcsap.screening.ScreeningUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norretia.androidbase.uibase.activity.WebViewActivity;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.lcsa.evaluatetool.EvaluateTool;
import com.norretia.lcsa.evaluatetool.evaluatetool.EvaluateToolActivity;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.AssistApplicationDetailActivity;
import com.norretia.lcsa.lcsap.activity.CaseHistoryScanActivity;
import com.norretia.lcsa.lcsap.activity.ImageScaleActivity;
import com.norretia.stubserver.Json;
import com.norretia.stubserver.StoredFile;
import com.norretia.stubserver.StubServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AssistApplicationTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @After
    public void dropListener() {
        EvaluateTool.getInstance().setListener(null);
    }

    private JsonObject task(String id) {
        return server.store().find("firstEvaluates", "firstEvaluateId", id);
    }

    /**
     * The assist application is accepted, its case-history scan is shown, the application
     * scale is filled in the evaluatetool screen and saved, and the result submitted.
     */
    @Test
    public void assistApplicationIsAcceptedFilledInTheScaleAndSubmitted() throws Exception {
        ScreeningUi.grantPermissions();
        // MyApplication starts the scale module for the platform's target
        EvaluateTool.init(RuntimeEnvironment.getApplication(), "P");
        StoredFile scan = server.store().putFile("case.png", "image/png", ScreeningUi.png(), "E1001");
        JsonArray scans = new JsonArray();
        scans.add(scan.fileId);
        server.store().find("customerInformations", "idCard", "910102194503020013").add("caseHistoryScan", scans);

        AssistApplicationDetailActivity detail = Robolectric.buildActivity(AssistApplicationDetailActivity.class,
                PrimaryScreenDetailTest.fromList(AssistApplicationDetailActivity.class, "FE1001", "张明", "0"))
                .setup().visible().get();
        waitFor(() -> "张明".equals(text(detail, R.id.tv_name))
                && detail.findViewById(R.id.rl_photo).getVisibility() == View.VISIBLE);
        tap(detail, R.id.btn_accept);
        waitFor(() -> "提交协助申请结果".equals(text(detail, R.id.btn_accept)));
        assertEquals("执行中", text(detail, R.id.tv_state));
        assertEquals("3", Json.str(task("FE1001"), "taskState"));

        tap(detail, R.id.rl_photo);
        CaseHistoryScanActivity scanScreen = Robolectric.buildActivity(CaseHistoryScanActivity.class,
                nextStarted(detail)).setup().visible().get();
        RecyclerView grid = scanScreen.findViewById(R.id.recyclerview);
        assertEquals(1, count(grid));
        // the scan arrives from the server; once shown, tapping it enlarges it
        for (int i = 0; i < 100 && ScreeningUi.peekStarted(scanScreen) == null; i++) {
            Thread.sleep(10);
            ScreeningUi.idle();
            row(grid, 0).performClick();
        }
        assertEquals(ImageScaleActivity.class.getName(), nextStarted(scanScreen).getComponent().getClassName());

        tap(detail, R.id.rl_screen_table);
        Intent scaleIntent = nextStarted(detail);
        assertEquals(EvaluateToolActivity.class.getName(), scaleIntent.getComponent().getClassName());
        EvaluateToolActivity scale = Robolectric.buildActivity(EvaluateToolActivity.class, scaleIntent).setup().visible().get();
        ScreeningUi.idle();
        RecyclerView questions = scale.findViewById(R.id.recyclerview);
        RecyclerView choices = null;
        for (int i = 0; choices == null && i < count(questions); i++) {
            choices = row(questions, i).findViewById(R.id.recyclerview);
        }
        assertNotNull(choices);
        row(choices, 1).findViewById(R.id.tv_item).performClick();   // 机构护理
        row(questions, count(questions) - 1).findViewById(R.id.btn_save).performClick();
        waitFor(() -> "已完成".equals(text(detail, R.id.tv_table_state)));
        JsonObject doc = server.store().find("scaleDocs", "taskCode", "FE1001");
        assertNotNull(doc);
        assertEquals("assist-apply", Json.str(doc, "templateId"));

        tap(detail, R.id.btn_accept);
        waitFor(detail::isFinishing);
        JsonObject done = task("FE1001");
        assertEquals("4", Json.str(done, "taskState"));
        assertEquals(Json.str(doc, "docId"), Json.str(done, "docId"));
        assertTrue(Json.str(done, "answerFinishFlag").contains("2"));
    }

    /** An application of the new scale (ORG02's 孙国华) opens its scale as the H5 page. */
    @Test
    public void aNewScaleApplicationOpensTheH5Scale() throws Exception {
        AssistApplicationDetailActivity detail = opened("FE2002", "孙国华");
        tap(detail, R.id.rl_screen_table);
        Intent page = nextStarted(detail);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").contains("module=scale"));
    }

    /** A new-scale application whose saved answer the server keeps as an object opens its H5 scale with those answers. */
    @Test
    public void aSavedAnswerObjectPrefillsTheH5Scale() throws Exception {
        JsonArray answers = new JsonArray();
        answers.add(Json.of("questionId", "q1", "value", "2"));
        JsonObject answer = new JsonObject();
        answer.add("ansrList", answers);
        task("FE2002").add("answerJson", answer);

        AssistApplicationDetailActivity detail = opened("FE2002", "孙国华");
        tap(detail, R.id.rl_screen_table);
        Intent page = nextStarted(detail);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        String scale = InfoUtils.getSPScaleInfo(detail).getString("editScale", "");
        assertTrue(scale, scale.contains("ansrList") && scale.contains("q1"));
    }

    /** Submitting before the application scale is finished is refused on the phone; nothing is sent. */
    @Test
    public void submittingWithoutTheScaleIsRefused() throws Exception {
        AssistApplicationDetailActivity detail = opened("FE1002", "李芳");
        assertEquals("未完成", text(detail, R.id.tv_table_state));

        tap(detail, R.id.btn_accept);
        assertEquals("请完成初筛量表", ScreeningUi.lastToast());
        assertEquals("3", Json.str(task("FE1002"), "taskState"));
        assertTrue(!detail.isFinishing());
    }

    /** The application taskCode of a task in progress, opened from its list once its person is shown. */
    private static AssistApplicationDetailActivity opened(String taskCode, String name) throws Exception {
        ScreeningUi.grantPermissions();
        AssistApplicationDetailActivity detail = Robolectric.buildActivity(AssistApplicationDetailActivity.class,
                PrimaryScreenDetailTest.fromList(AssistApplicationDetailActivity.class, taskCode, name, "1"))
                .setup().visible().get();
        waitFor(() -> name.equals(text(detail, R.id.tv_name)));
        return detail;
    }
}

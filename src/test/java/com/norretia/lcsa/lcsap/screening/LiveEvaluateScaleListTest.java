package com.norretia.lcsa.lcsap.screening;

import static com.norretia.lcsa.lcsap.screening.ScreeningUi.count;
import static com.norretia.lcsa.lcsap.screening.ScreeningUi.nextStarted;
import static com.norretia.lcsa.lcsap.screening.ScreeningUi.row;
import static com.norretia.lcsa.lcsap.screening.ScreeningUi.tap;
import static com.norretia.lcsa.lcsap.screening.ScreeningUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norretia.lcsa.evaluatetool.EvaluateDataManager;
import com.norretia.lcsa.evaluatetool.EvaluateTool;
import com.norretia.lcsa.evaluatetool.bean.QuestionBean;
import com.norretia.lcsa.evaluatetool.evaluatetool.EvaluateToolActivity;
import com.norretia.lcsa.evaluatetool.evaluatetool.EvaluateToolListActivity;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.manager.liveevaluate.LiveEvaluateScaleListActivity;
import com.norretia.stubserver.Json;
import com.norretia.stubserver.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveEvaluateScaleListTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * The org's scales are listed; a customer's unfinished evaluation is continued: the
     * loaded scale opens in the evaluatetool screen with the earlier answer, and the changed
     * answer is submitted onto the same record.
     */
    @Test
    public void anUnfinishedEvaluationIsContinuedAndSubmitted() throws Exception {
        ScreeningUi.grantPermissions();
        EvaluateTool.init(RuntimeEnvironment.getApplication(), "P");
        JsonObject answer = Json.of("p1", Json.of("q1", Json.of("text", "居家护理", "value", "1", "score", "10")));
        server.store().insert("preEvaAnswers", Json.of("preEvaId", "PRE1", "templateId", "assist-apply",
                "customerCd", "C1001", "publishId", "assist-apply-1", "answer", answer, "submitFlag", "N",
                "lastUpdatedTime", "1765000000000"));

        LiveEvaluateScaleListActivity list = customersScales();
        RecyclerView scales = list.findViewById(R.id.recyclerview);
        assertEquals("协助申请表", ((TextView) row(scales, 0).findViewById(R.id.tv_name)).getText().toString());

        row(scales, 0).performClick();
        ScreeningUi.idle();
        assertTrue(row(scales, 0).findViewById(R.id.iv_checked).isSelected());
        Dialog ask = startEvaluating(list);
        assertEquals("该参保人有未完成的评估量表", ((TextView) ask.findViewById(R.id.lcsap_tv_havenewversion)).getText().toString());
        ask.findViewById(R.id.lcsap_dialog_ok).performClick();   // 继续评估

        Intent toolIntent = nextStarted(list);
        assertEquals(EvaluateToolActivity.class.getName(), toolIntent.getComponent().getClassName());
        // the scale screen shows the template the list loaded, with the earlier answer (居家护理)
        EvaluateToolActivity tool = Robolectric.buildActivity(EvaluateToolActivity.class, toolIntent).setup().get();
        ScreeningUi.idle();
        RecyclerView questions = tool.findViewById(R.id.recyclerview);
        RecyclerView choices = row(questions, 0).findViewById(R.id.recyclerview);
        assertEquals(2, count(choices));
        assertTrue(((TextView) row(choices, 0).findViewById(R.id.tv_item)).isSelected());
        row(choices, 1).findViewById(R.id.tv_item).performClick();   // 机构护理
        row(questions, count(questions) - 1).findViewById(R.id.btn_save).performClick();

        waitFor(list::isFinishing);
        List<JsonObject> saved = server.store().where("preEvaAnswers", a -> "C1001".equals(Json.str(a, "customerCd")));
        assertEquals(1, saved.size());
        JsonObject record = saved.get(0);
        assertEquals("PRE1", Json.str(record, "preEvaId"));
        assertEquals("Y", Json.str(record, "submitFlag"));
        assertEquals("张明", Json.str(record, "customerName"));
        assertEquals("S01", Json.str(record, "serviceCd"));
        assertEquals("2", Json.str(Json.obj(Json.obj(Json.obj(record, "answer"), "p1"), "q1"), "value"));
    }

    /**
     * A scale the tool saved part-way, its picture question (现场照片) left without
     * pictures and so not in the answer, is continued: its pages open, the picture question with
     * them.
     */
    @Test
    public void aScaleSavedWithoutItsPicturesIsContinued() throws Exception {
        ScreeningUi.grantPermissions();
        EvaluateTool.init(RuntimeEnvironment.getApplication(), "P");
        JsonObject answer = Json.of("p1", Json.of("pageScore", "10", "q1", Json.of("text", "自理", "value", "1", "score", "10")),
                "p2", Json.of("pageScore", "0"));
        server.store().insert("preEvaAnswers", Json.of("preEvaId", "PRE2", "templateId", "beijing", "customerCd", "C1001",
                "publishId", "beijing-1", "answer", answer, "submitFlag", "N", "lastUpdatedTime", "1765000000000"));

        LiveEvaluateScaleListActivity list = customersScales();
        RecyclerView scales = list.findViewById(R.id.recyclerview);
        row(scales, 1).performClick();   // 老年人能力评估
        ScreeningUi.idle();
        startEvaluating(list).findViewById(R.id.lcsap_dialog_ok).performClick();   // 继续评估

        assertEquals(EvaluateToolListActivity.class.getName(), nextStarted(list).getComponent().getClassName());
        QuestionBean pictures = EvaluateDataManager.getInstance().getEvaluateToolBean().getContent().getPages().get(1).getQuestions().get(1);
        assertEquals("现场照片", pictures.getName());
        assertTrue(pictures.getVisible());
    }

    /** The customer's scales, as the customer detail's 生活能力评估 entry opens them, once both are listed. */
    private static LiveEvaluateScaleListActivity customersScales() throws Exception {
        Activity customer = Robolectric.buildActivity(Activity.class).setup().get();
        LiveEvaluateScaleListActivity.startActivity(customer, "C1001", "1", "男", "张明", "1945-03-02");
        LiveEvaluateScaleListActivity list = Robolectric.buildActivity(LiveEvaluateScaleListActivity.class,
                nextStarted(customer)).setup().visible().get();
        RecyclerView scales = list.findViewById(R.id.recyclerview);
        waitFor(() -> count(scales) == 2);
        return list;
    }

    /** 开始评估 on the chosen scale: the dialog that asks whether to continue an unfinished one. */
    private static Dialog startEvaluating(LiveEvaluateScaleListActivity list) throws Exception {
        tap(list, R.id.btn_start_evaluate);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.lcsap_dialog_ok) != null);
        return ShadowDialog.getLatestDialog();
    }
}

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
import com.hwangjr.rxbus.RxBus;
import com.norretia.lcsa.evaluatetool.EvaluateTool;
import com.norretia.lcsa.evaluatetool.bean.EvaluateToolBean;
import com.norretia.lcsa.evaluatetool.util.GsonUtil;
import com.norretia.lcsa.evaluatetool.util.InfoUtils;
import com.norretia.lcsa.evaluatetool.evaluatetool.EvaluateToolActivity;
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

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveEvaluateScaleListTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Job 60: the org's scales are listed; a customer's unfinished evaluation is continued: the
     * scale goes to the evaluatetool screen and its answers, handed back, are submitted onto the
     * same record.
     */
    @Test
    public void anUnfinishedEvaluationIsContinuedAndSubmitted() throws Exception {
        ScreeningUi.grantPermissions();
        EvaluateTool.init(RuntimeEnvironment.getApplication(), "P");
        JsonObject answer = Json.of("p1", Json.of("q1", Json.of("text", "居家护理", "value", "1", "score", "10")));
        server.store().insert("preEvaAnswers", Json.of("preEvaId", "PRE1", "templateId", "assist-apply",
                "customerCd", "C1001", "publishId", "assist-apply-1", "answer", answer, "submitFlag", "N",
                "lastUpdatedTime", "1765000000000"));

        // as the customer detail's 生活能力评估 entry opens it
        Activity customer = Robolectric.buildActivity(Activity.class).setup().get();
        LiveEvaluateScaleListActivity.startActivity(customer, "C1001", "1", "男", "张明", "1945-03-02");
        LiveEvaluateScaleListActivity list = Robolectric.buildActivity(LiveEvaluateScaleListActivity.class,
                nextStarted(customer)).setup().visible().get();
        RecyclerView scales = list.findViewById(R.id.recyclerview);
        waitFor(() -> count(scales) == 2);
        assertEquals("协助申请表", ((TextView) row(scales, 0).findViewById(R.id.tv_name)).getText().toString());

        row(scales, 0).performClick();
        ScreeningUi.idle();
        assertTrue(row(scales, 0).findViewById(R.id.iv_checked).isSelected());
        tap(list, R.id.btn_start_evaluate);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.lcsap_dialog_ok) != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("该参保人有未完成的评估量表", ((TextView) ask.findViewById(R.id.lcsap_tv_havenewversion)).getText().toString());
        ask.findViewById(R.id.lcsap_dialog_ok).performClick();   // 继续评估

        Intent toolIntent = nextStarted(list);
        assertEquals(EvaluateToolActivity.class.getName(), toolIntent.getComponent().getClassName());
        assertTrue(toolIntent.getBooleanExtra("userOuterInterface", false));
        assertTrue(toolIntent.getBooleanExtra("useSpTmeplate", false));
        // the template handed to the scale screen; that screen answers and hands it back over RxBus
        // the way EvaluateToolActivity's save button does for an outer interface
        EvaluateToolBean template = GsonUtil.jsonToObject(InfoUtils.getSPScaleInfo(list)
                .getString("evaluateToolTemplate", ""), EvaluateToolBean.class);
        assertEquals("assist-apply", template.getId());
        template.getContent().getPages().get(0).getQuestions().get(0).getChoices().get(1).setIsDefaultCheck(true);   // 机构护理
        HashMap<String, Object> save = new HashMap<>();
        save.put("type", "1");
        save.put("template", template);
        RxBus.get().post("evaluateToolSave", save);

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
}

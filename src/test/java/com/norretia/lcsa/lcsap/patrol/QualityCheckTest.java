package com.norretia.lcsa.lcsap.patrol;

import static com.norretia.lcsa.lcsap.patrol.Screens.lastToast;
import static com.norretia.lcsa.lcsap.patrol.Screens.laidOut;
import static com.norretia.lcsa.lcsap.patrol.Screens.rowText;
import static com.norretia.lcsa.lcsap.patrol.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.base.BaseDialog;
import com.norretia.lcsa.lcsap.fragment.QCTaskFragment;
import com.norretia.lcsa.lcsap.fragment.QCTaskListFragment;
import com.norretia.lcsa.lcsap.mvp.qualityassessment.QualityAssessmentActivity;
import com.norretia.lcsa.lcsap.mvp.qualitydetail.QualityDetailActivity;
import com.norretia.stubserver.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QualityCheckTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /** The 正在执行 list of the QC tab, and the assessment its row opens. */
    private QualityAssessmentActivity openAssessment(int row, String customer) {
        QCTaskFragment tab = new QCTaskFragment();
        AppCompatActivity host = Screens.host(tab);
        QCTaskListFragment doing = (QCTaskListFragment) tab.getChildFragmentManager().getFragments().get(0);
        RecyclerView list = doing.getView().findViewById(R.id.rcy_task_list);
        waitFor("the QC list", () -> list.getAdapter().getItemCount() == 2);
        assertEquals(customer, rowText(list, row, R.id.tv_name));
        laidOut(list).findViewHolderForAdapterPosition(row).itemView.performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(QualityAssessmentActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(QualityAssessmentActivity.class, open).setup().get();
    }

    /** The nurse ticks a deduction, pages on and submits; the task is finished with it. */
    @Test
    public void assessmentIsScoredAndSubmitted() {
        QualityAssessmentActivity form = openAssessment(0, "李秀英");
        TextView page = form.findViewById(R.id.tv_check_classification);
        waitFor("the form", () -> "环境卫生".equals(page.getText().toString()));
        RecyclerView questions = form.findViewById(R.id.recycler_view);
        // rows: title 居室整洁, then its two choices
        assertEquals("床单污渍未更换", rowText(questions, 2, R.id.tv_check_content));
        questions.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rl_quality_checkbox).performClick();
        assertEquals("2分", ((TextView) form.findViewById(R.id.tv_deduction)).getText().toString());

        Button next = form.findViewById(R.id.btn_next);
        next.performClick();
        waitFor("page 2", () -> "服务规范".equals(page.getText().toString()));
        assertEquals("提交", next.getText().toString());
        next.performClick();
        BaseDialog confirm = (BaseDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.lcsap_dialog_ok).performClick();

        JsonObject task = server.store().find("qualityTasks", "id", "QC101");
        waitFor("the submit", () -> "3".equals(task.get("statusCd").getAsString()));
        assertEquals("b", task.getAsJsonObject("content").getAsJsonObject("QRP1").getAsJsonArray("QQ2")
                .get(0).getAsJsonObject().get("value").getAsString());
        Intent[] detail = new Intent[1];
        waitFor("the detail screen", () -> (detail[0] = shadowOf(form).getNextStartedActivity()) != null
                && QualityDetailActivity.class.getName().equals(detail[0].getComponent().getClassName()));
        assertTrue(form.isFinishing());
        // the finished check as its detail shows it: 100 less the deduction
        QualityDetailActivity done = Robolectric.buildActivity(QualityDetailActivity.class, detail[0]).setup().get();
        TextView score = done.findViewById(R.id.tv_score);
        waitFor("the score", () -> "98".equals(score.getText().toString()));
        assertEquals("良好", ((TextView) done.findViewById(R.id.tv_score_type)).getText().toString());
    }

    /** A saved draft checks its choice only in its own question, not in another one of the group with the same value. */
    @Test
    public void draftAnswerIsRestoredToItsOwnQuestion() {
        // a one-group form: 居室整洁 (a, b), then 物品摆放 (b) in place of the second title
        JsonObject gauge = server.store().find("gauges", "version", "QC1");
        gauge.getAsJsonArray("pages").get(0).getAsJsonObject().getAsJsonArray("questions").set(2, JsonParser.parseString(
                "{\"questionId\":\"QQ5\",\"name\":\"物品摆放\",\"type\":\"checkbox\",\"choices\":[{\"text\":\"物品杂乱\",\"value\":\"b\",\"score\":\"-1\"}]}"));
        server.store().find("qualityTasks", "id", "QC101").add("content",
                JsonParser.parseString("{\"QRP1\":{\"QQ2\":[{\"value\":\"b\"}]}}"));
        QualityAssessmentActivity form = openAssessment(0, "李秀英");
        TextView page = form.findViewById(R.id.tv_check_classification);
        waitFor("the form", () -> "环境卫生".equals(page.getText().toString()));
        assertEquals("2分", ((TextView) form.findViewById(R.id.tv_deduction)).getText().toString());
    }

    /** A required date left empty: the form says so and nothing is submitted. */
    @Test
    public void requiredAnswerIsCheckedBeforeSubmit() {
        QualityAssessmentActivity form = openAssessment(1, "赵建国");
        TextView page = form.findViewById(R.id.tv_check_classification);
        waitFor("the form", () -> "检查结果".equals(page.getText().toString()));
        Button next = form.findViewById(R.id.btn_next);
        assertEquals("提交", next.getText().toString());
        next.performClick();
        assertEquals("请完成必填项", lastToast());
        assertEquals("2", server.store().find("qualityTasks", "id", "QC102").get("statusCd").getAsString());
    }
}

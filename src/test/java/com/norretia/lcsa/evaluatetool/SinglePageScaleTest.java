package com.norretia.lcsa.evaluatetool;

import static com.norretia.lcsa.evaluatetool.ScaleFixtures.idle;
import static com.norretia.lcsa.evaluatetool.ScaleFixtures.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norretia.lcsa.evaluatetool.bean.EvaluateResultBean;
import com.norretia.lcsa.evaluatetool.bean.EvaluateToolBean;
import com.norretia.lcsa.evaluatetool.bean.QuestionBean;
import com.norretia.lcsa.evaluatetool.evaluatetool.EvaluateToolActivity;
import com.norretia.lcsa.evaluatetool.util.GsonUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SinglePageScaleTest {

    @After
    public void dropListener() {
        EvaluateTool.getInstance().setListener(null);
    }

    /**
     * openEvaluateActivity opens the single-page screen; saving without the required
     * answer is refused, and once it is given the listener receives the finished result.
     */
    @Test
    public void singlePageScaleIsAnsweredAndHandedToTheListener() throws Exception {
        EvaluateTool.init(RuntimeEnvironment.getApplication(), "P");
        final EvaluateResultBean[] saved = new EvaluateResultBean[1];
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EvaluateTool.getInstance().openEvaluateActivity(host, ScaleFixtures.singlePageScale(), null, null,
                EvaluateTool.OperateMode_Edit, (context, finished, result, callback) -> {
                    saved[0] = result;
                    callback.onEvaluateSaveFinished(true, true);
                });
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(EvaluateToolActivity.class.getName(), intent.getComponent().getClassName());
        intent.putExtra("checkFinishBeforeCommit", true);
        EvaluateToolActivity screen = Robolectric.buildActivity(EvaluateToolActivity.class, intent).setup().get();
        idle();
        RecyclerView questions = screen.findViewById(R.id.recyclerview);
        int bottom = questions.getAdapter().getItemCount() - 1;

        item(questions, bottom).findViewById(R.id.btn_save).performClick();
        assertNull(saved[0]);
        assertEquals("请选择进食", ScaleFixtures.lastToast());

        RecyclerView choices = item(questions, 1).findViewById(R.id.recyclerview);
        item(choices, 0).findViewById(R.id.tv_item).performClick();
        item(questions, bottom).findViewById(R.id.btn_save).performClick();

        assertTrue(saved[0].isFinished());
        assertEquals("10", saved[0].getScore());
        JsonObject page = GsonUtil.getJsonObject(GsonUtil.getJsonObject(saved[0].getScaleAnswer(), "content"), "p1");
        assertEquals("1", GsonUtil.getString(GsonUtil.getJsonObject(page, "q1"), "value"));
        assertTrue(screen.isFinishing());
    }

    /** A question named by a trigger of the template keeps that trigger in the scale the screens use. */
    @Test
    public void theStoredScaleGivesEachQuestionItsTriggers() throws Exception {
        JsonObject scale = ScaleFixtures.shippedScaleJson();
        scale.getAsJsonObject("content").add("triggers", GsonUtil.jsonToJsonArray(
                "[{\"triggerId\":\"q1\",\"value\":\"0\",\"questions\":[{\"questionId\":\"q6\"}]}]"));
        EvaluateDataManager.getInstance().setEvaluateToolBean(GsonUtil.jsonToObject(scale.toString(), EvaluateToolBean.class));

        QuestionBean q1 = EvaluateDataManager.getInstance().getEvaluateToolBean().getContent().getPages().get(0).getQuestions().get(1);
        assertEquals("q6", GsonUtil.getString(q1.getQuestionTriggerList().get(0).getQuestions().get(0), "questionId"));
    }

    /**
     * A picture question's menu opened and cancelled, then the signature given: its
     * upload signs the scale and adds no picture.
     */
    @Test
    public void aSignatureAfterACancelledPictureMenuIsNoPicture() throws Exception {
        EvaluateTool.init(RuntimeEnvironment.getApplication(), "P");
        JsonObject scale = ScaleFixtures.shippedScaleJson();
        scale.getAsJsonObject("content").getAsJsonArray("pages").remove(0);   // 附件与签名 alone
        EvaluateDataManager.getInstance().setEvaluateToolBean(GsonUtil.jsonToObject(scale.toString(), EvaluateToolBean.class));
        EvaluateDataManager.getInstance().setScaleAnswer(null);
        EvaluateToolActivity screen = Robolectric.buildActivity(EvaluateToolActivity.class,
                new Intent().setClassName("com.norretia.lcsa.lcsap", EvaluateToolActivity.class.getName())).setup().get();
        idle();
        RecyclerView questions = screen.findViewById(R.id.recyclerview);
        RecyclerView pictures = item(questions, 1).findViewById(R.id.recyclerview);   // 现场照片
        item(pictures, 0).findViewById(R.id.iv_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        item(questions, 2).findViewById(R.id.rel_sign).performClick();   // 评估人签名

        screen.uploadImageSuccess("SIGN1", "sign.png");   // as the presenter hands on the signature's upload
        idle();
        assertEquals(1, pictures.getAdapter().getItemCount());   // only the add tile
    }

    /**
     * A matrix question with two rows, reopened with its saved answers: each row shows its own
     * values, not the last row's.
     */
    @Test
    public void eachMatrixRowShowsItsOwnSavedAnswers() throws Exception {
        EvaluateTool.init(RuntimeEnvironment.getApplication(), "P");
        JsonObject scale = ScaleFixtures.shippedScaleJson();
        scale.getAsJsonObject("content").getAsJsonArray("pages").remove(0);   // 附件与签名 alone
        JsonObject matrix = scale.getAsJsonObject("content").getAsJsonArray("pages").get(0).getAsJsonObject()
                .getAsJsonArray("questions").get(0).getAsJsonObject();   // 生命体征
        matrix.getAsJsonArray("rows").add(GsonUtil.jsonToObject("{\"text\":\"下午\",\"value\":\"pm\"}"));
        EvaluateDataManager.getInstance().setEvaluateToolBean(GsonUtil.jsonToObject(scale.toString(), EvaluateToolBean.class));
        EvaluateDataManager.getInstance().setScaleAnswer(GsonUtil.jsonToObject(
                "{\"p2\":{\"q9\":{\"am\":{\"bp\":\"120/80\",\"pulse\":\"70\"},\"pm\":{\"bp\":\"130/85\",\"pulse\":\"75\"}}}}"));
        EvaluateToolActivity screen = Robolectric.buildActivity(EvaluateToolActivity.class,
                new Intent().setClassName("com.norretia.lcsa.lcsap", EvaluateToolActivity.class.getName())).setup().get();
        idle();
        RecyclerView rows = item(screen.findViewById(R.id.recyclerview), 0).findViewById(R.id.recyclerview);
        RecyclerView morning = item(rows, 0).findViewById(R.id.recyclerview);
        RecyclerView afternoon = item(rows, 1).findViewById(R.id.recyclerview);
        assertEquals("120/80", ((TextView) item(morning, 0).findViewById(R.id.et_input)).getText().toString());
        assertEquals("130/85", ((TextView) item(afternoon, 0).findViewById(R.id.et_input)).getText().toString());
    }
}

package com.norretia.lcsa.lcsap.patrol;

import static com.norretia.lcsa.lcsap.patrol.Screens.laidOut;
import static com.norretia.lcsa.lcsap.patrol.Screens.rowText;
import static com.norretia.lcsa.lcsap.patrol.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.FaceDetectExpActivity;
import com.norretia.lcsa.lcsap.activity.PatrolAndQCTaskSearchActivity;
import com.norretia.lcsa.lcsap.activity.PhotoGatherActivity;
import com.norretia.lcsa.lcsap.activity.PrivilegeAcitivty;
import com.norretia.lcsa.lcsap.base.LoadingTypeEnum;
import com.norretia.lcsa.lcsap.base.BaseDialog;
import com.norretia.lcsa.lcsap.fragment.PartrolTaskFragment;
import com.norretia.lcsa.lcsap.fragment.PatrolTaskListFragment;
import com.norretia.lcsa.lcsap.mvp.patroltaskdetail.PatrolTaskDetailActivity;
import com.norretia.lcsa.lcsap.nursing.NurseTasks;
import com.norretia.stubserver.StoredFile;
import com.norretia.stubserver.StubServerRule;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PatrolTaskTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /** The nurse's identity photo, as enrolment left it. */
    private String enrolled() {
        StoredFile face = server.store().putFile("face.jpg", "image/jpeg", new byte[]{1}, "E1001");
        server.store().employee("E1001").addProperty("srcIcon", face.fileId);
        Screens.freshUserInfo();
        return face.fileId;
    }

    /** The 正在执行 patrol list; its first row opens the task. */
    private PatrolTaskDetailActivity openTask(String photoId) {
        PartrolTaskFragment tab = new PartrolTaskFragment();
        AppCompatActivity host = Screens.host(tab);
        PatrolTaskListFragment doing = (PatrolTaskListFragment) tab.getChildFragmentManager().getFragments().get(0);
        RecyclerView list = doing.getView().findViewById(R.id.rcy_task_list);
        waitFor("the patrol list", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("周玉兰", rowText(list, 0, R.id.tv_name));
        laidOut(list).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent[] open = new Intent[1];
        waitFor("the task to open", () -> (open[0] = shadowOf(host).getNextStartedActivity()) != null);
        assertEquals(photoId, open[0].getStringExtra("executorPhotoId"));
        return Robolectric.buildActivity(PatrolTaskDetailActivity.class, open[0]).setup().get();
    }

    /** With both faces identified, the questionnaire is answered and the patrol submitted. */
    @Test
    public void identifiedPatrolIsAnsweredAndSubmitted() {
        JsonObject faces = server.store().find("patrolTasks", "id", "PT201").getAsJsonObject("faceBatches");
        faces.addProperty("executorFace", true);
        faces.addProperty("customerFace", true);
        // a second text box, 其他 (row 4)
        server.store().find("gauges", "serviceCd", "QA001").getAsJsonArray("pages").get(0).getAsJsonObject()
                .getAsJsonArray("questions").add(com.google.gson.JsonParser.parseString(
                        "{questionId: PQ4, name: 其他, type: text, extendedAttributes: [{key: layout, comment: textarea}]}"));
        PatrolTaskDetailActivity task = openTask(enrolled());
        RecyclerView questions = task.findViewById(R.id.recyclerview);
        waitFor("the questionnaire", () -> questions.getAdapter().getItemCount() > 2);
        TagFlowLayout choices = laidOut(questions).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.flowlayout);
        choices.getChildAt(0).performClick();
        // 巡查备注 is a text box
        ((TextView) laidOut(questions).findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.et_input)).setText("精神好");
        // scrolled on, the 巡查备注 row is reused for 其他, still unanswered
        questions.getAdapter().bindViewHolder(questions.findViewHolderForAdapterPosition(3), 4);
        Button next = task.findViewById(R.id.btn_next);
        assertEquals("提交", next.getText().toString());
        next.performClick();
        ((BaseDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.lcsap_dialog_ok).performClick();
        JsonObject stored = server.store().find("patrolTasks", "id", "PT201");
        waitFor("the patrol to be submitted", () -> "3".equals(stored.get("statusCd").getAsString()));
        JsonObject answer = stored.getAsJsonObject("content").getAsJsonObject("PRP1").getAsJsonObject("PQ2");
        assertEquals("良好", answer.get("text").getAsString());
        assertEquals("精神好", stored.getAsJsonObject("content").getAsJsonObject("PRP1").get("PQ3").getAsString());
    }

    /** A date-time question is picked and shows "yyyy-MM-dd HH:mm"; a selector question without input type opens its date picker too. */
    @Test
    public void dateTimeQuestionsArePicked() {
        JsonObject faces = server.store().find("patrolTasks", "id", "PT201").getAsJsonObject("faceBatches");
        faces.addProperty("executorFace", true);
        faces.addProperty("customerFace", true);
        com.google.gson.JsonArray asked = server.store().find("gauges", "serviceCd", "QA001").getAsJsonArray("pages").get(0).getAsJsonObject().getAsJsonArray("questions");
        asked.add(com.google.gson.JsonParser.parseString("{questionId: PQ5, name: 巡查时间, type: text, inputType: datetime-local}"));
        asked.add(com.google.gson.JsonParser.parseString("{questionId: PQ6, name: 备注日期, type: text, extendedAttributes: [{key: layout, comment: selector}]}"));
        RecyclerView questions = openTask(enrolled()).findViewById(R.id.recyclerview);
        waitFor("the questionnaire", () -> questions.getAdapter().getItemCount() > 5);
        for (String[] row : new String[][]{{"4", "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"}, {"5", "\\d{4}-\\d{2}-\\d{2}"}}) {
            TextView answer = laidOut(questions).findViewHolderForAdapterPosition(Integer.parseInt(row[0])).itemView.findViewById(R.id.tv_answer);
            answer.performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
            assertTrue(answer.getText().toString(), answer.getText().toString().matches(row[1]));
        }
    }

    /** Photos stand in for both faces (the face SDK's is refused); kept for the patrol, they open its questions. */
    @Test
    public void photosOfBothFacesOpenThePatrol() throws Exception {
        String photoId = enrolled();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (boolean nurse : new boolean[]{true, false}) {
            // as FaceDetectExpActivity hands over to its photo alternative
            PrivilegeAcitivty photos = Robolectric.buildActivity(PrivilegeAcitivty.class, new Intent(RuntimeEnvironment.getApplication(),
                    PrivilegeAcitivty.class).putExtra("batchNo", "PT201").putExtra("executorPhotoId", photoId)
                    .putExtra("customerCd", "cu201").putExtra("nurse", nurse)).setup().get();
            Thread.sleep(600); // the photo screen drops a tap too close to the last one
            laidOut(photos.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
            // the in-app camera took and uploaded the photo, as it hands photos back
            File photo = File.createTempFile("face", ".jpg");
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
            NurseTasks.cameraFinished(server.store().putFile(photo.getName(), "image/jpeg", new byte[]{1}, "E1001").fileId, photo);
            waitFor("the photo shown", () -> photos.findViewById(R.id.btn_commit).isEnabled());
            Thread.sleep(600);
            photos.findViewById(R.id.btn_commit).performClick();
            waitFor("the photo saved", photos::isFinishing);
        }
        RecyclerView questions = openTask(photoId).findViewById(R.id.recyclerview);
        waitFor("the questionnaire", () -> questions.getAdapter().getItemCount() > 2);
    }

    /** Faces still to identify; the face SDK's licence refuses, so detection cannot start. */
    @Test
    public void faceIdentificationMeetsTheRefusedLicence() {
        PatrolTaskDetailActivity task = openTask(enrolled());
        Button start = task.findViewById(R.id.btn_start_patrol);
        waitFor("the identification step", () -> task.findViewById(R.id.iv_identify_patrol) != null);
        assertFalse(start.isEnabled());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        task.findViewById(R.id.iv_identify_patrol).performClick();
        Intent detect = shadowOf(task).getNextStartedActivity();
        assertEquals(FaceDetectExpActivity.class.getName(), detect.getComponent().getClassName());
        assertEquals("PT201", detect.getStringExtra("batchNo"));
        Robolectric.buildActivity(FaceDetectExpActivity.class, detect).setup();
        waitFor("the failure dialog", () -> ShadowDialog.getLatestDialog() instanceof BaseDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.lcsap_tv_havenewversion);
        assertEquals("人脸识别初始化失败", message.getText().toString());
        assertFalse(start.isEnabled());
    }

    /** A list of another status, such as the list's own default "1", pages on by the last row's time too. */
    @Test
    public void loadingMoreOfAnotherStatusBringsTheNextRows() {
        for (int i = 1; i <= 6; i++) {
            JsonObject task = server.store().find("patrolTasks", "id", "PT201").deepCopy();
            task.addProperty("id", "PT30" + i);
            task.addProperty("statusCd", "1");
            task.addProperty("lastUpdatedTime", 1_700_000_000_000L - i * 60_000L);
            server.store().insert("patrolTasks", task);
        }
        PatrolTaskListFragment todo = PatrolTaskListFragment.newInstance("1");
        Screens.host(todo);
        RecyclerView list = todo.getView().findViewById(R.id.rcy_task_list);
        waitFor("the first five", () -> list.getAdapter().getItemCount() == 5);
        todo.loadData(LoadingTypeEnum.LOAD_MORE_AFTER); // as pulling the list up does
        waitFor("the next page", () -> list.getAdapter().getItemCount() > 5);
        assertEquals(6, list.getAdapter().getItemCount());
    }

    /** The search finds the task by name; without an identity photo the nurse is sent to enrol. */
    @Test
    public void searchAsksForTheIdentityPhotoFirst() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatrolAndQCTaskSearchActivity.class)
                .putExtra("type", "01").putExtra("statusCd", "2");
        server.store().employee("E1001").remove("srcIcon"); // a nurse not enrolled yet
        Screens.freshUserInfo();
        PatrolAndQCTaskSearchActivity search = Robolectric.buildActivity(PatrolAndQCTaskSearchActivity.class, intent).setup().get();
        ((TextView) search.findViewById(R.id.et_search)).setText("周");
        RecyclerView found = search.findViewById(R.id.recyclerview);
        waitFor("the search result", () -> found.getAdapter().getItemCount() == 1);
        assertEquals("周玉兰", rowText(found, 0, R.id.tv_name));
        found.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor("the identity prompt", () -> ShadowDialog.getLatestDialog() instanceof BaseDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.lcsap_dialog_ok).performClick();
        assertEquals(PhotoGatherActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    /** A late reply for an earlier text keeps the results of the text in the box, for patrols and quality checks. */
    @Test
    public void aLateReplyForAnEarlierTextKeepsTheResults() throws InterruptedException {
        for (String[] search : new String[][]{{"01", "周", "周玉"}, {"02", "李", "李秀"}}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatrolAndQCTaskSearchActivity.class)
                    .putExtra("type", search[0]).putExtra("statusCd", "2");
            PatrolAndQCTaskSearchActivity screen = Robolectric.buildActivity(PatrolAndQCTaskSearchActivity.class, intent).setup().get();
            TextView box = screen.findViewById(R.id.et_search);
            RecyclerView found = screen.findViewById(R.id.recyclerview);
            box.setText(search[1]);
            waitFor("the search result", () -> found.getAdapter().getItemCount() == 1);
            box.setText(search[2]);
            Thread.sleep(300); // its reply waits on the main looper
            box.setText(search[1]);
            shadowOf(Looper.getMainLooper()).idle(); // the late reply comes before the newest one's
            assertEquals(1, found.getAdapter().getItemCount());
        }
    }
}

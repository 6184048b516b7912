package com.norretia.lcsa.evaluatetool;

import static com.norretia.lcsa.evaluatetool.ScaleFixtures.await;
import static com.norretia.lcsa.evaluatetool.ScaleFixtures.idle;
import static com.norretia.lcsa.evaluatetool.ScaleFixtures.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norretia.lcsa.evaluatetool.des.Base64;
import com.norretia.lcsa.evaluatetool.evaluatetool.EvaluateToolActivity;
import com.norretia.lcsa.evaluatetool.evaluatetool.EvaluateToolContract;
import com.norretia.lcsa.evaluatetool.evaluatetool.EvaluateToolListActivity;
import com.norretia.lcsa.evaluatetool.evaluatetool.EvaluateToolModel;
import com.norretia.lcsa.evaluatetool.net.RetrofitManager;
import com.norretia.lcsa.evaluatetool.util.GsonUtil;
import com.norretia.lcsa.evaluatetool.util.ImageUtil;
import com.norretia.stubserver.StubServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/** The scale screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ScaleServerTest {
    @Rule public StubServerRule server = new StubServerRule();

    @Before
    public void noHostListener() {
        EvaluateTool.getInstance().setListener(null);
    }

    /** A save stores the answers on the server; the scale reopened by its docId shows them. */
    @Test
    public void savedAnswersComeBackWhenTheScaleIsReopened() throws Exception {
        ScaleFixtures.connect(server, "P");
        EvaluateDataManager.getInstance().setEvaluateToolBean(ScaleFixtures.singlePageScale());
        EvaluateDataManager.getInstance().setScaleAnswer(null);
        Intent open = new Intent().putExtra("templateId", "beijing");
        EvaluateToolActivity screen = Robolectric.buildActivity(EvaluateToolActivity.class,
                new Intent(open).setClassName("com.norretia.lcsa.lcsap", EvaluateToolActivity.class.getName())).setup().get();
        idle();
        RecyclerView questions = screen.findViewById(R.id.recyclerview);
        RecyclerView choices = item(questions, 1).findViewById(R.id.recyclerview);
        item(choices, 1).findViewById(R.id.tv_item).performClick();
        item(questions, questions.getAdapter().getItemCount() - 1).findViewById(R.id.btn_save).performClick();
        await(screen::isFinishing);

        String docId = shadowOf(screen).getResultIntent().getStringExtra("docId");
        JsonObject doc = server.store().find("scaleDocs", "docId", docId);
        assertEquals("2", GsonUtil.getString(doc.getAsJsonObject("answer").getAsJsonObject("p1").getAsJsonObject("q1"), "value"));

        EvaluateDataManager.getInstance().setEvaluateToolBean(null);
        EvaluateDataManager.getInstance().setScaleAnswer(null);
        Intent reopen = new Intent(open).putExtra("docId", docId).setClassName("com.norretia.lcsa.lcsap", EvaluateToolActivity.class.getName());
        EvaluateToolActivity again = Robolectric.buildActivity(EvaluateToolActivity.class, reopen).setup().get();
        RecyclerView shown = again.findViewById(R.id.recyclerview);
        await(() -> shown.getAdapter().getItemCount() > 0);
        RecyclerView shownChoices = item(shown, 1).findViewById(R.id.recyclerview);
        assertTrue(item(shownChoices, 1).findViewById(R.id.tv_item).isSelected());
    }

    /** The list shows each page's finish state; a finished page shows its score instead of "未完成". */
    @Test
    public void listShowsAPageFinishedWithItsScoreOnceItIsAnsweredAndSaved() throws Exception {
        ScaleFixtures.connect(server, "A");
        EvaluateDataManager.getInstance().setEvaluateToolBean(GsonUtil.jsonToObject(
                ScaleFixtures.shippedScaleJson().toString(), com.norretia.lcsa.evaluatetool.bean.EvaluateToolBean.class));
        EvaluateDataManager.getInstance().setScaleAnswer(null);
        Intent open = new Intent().setClassName("com.norretia.lcsa.lcsap", EvaluateToolListActivity.class.getName())
                .putExtra("templateId", "beijing").putExtra("pageIndex", "0");
        ActivityController<EvaluateToolListActivity> controller = Robolectric.buildActivity(EvaluateToolListActivity.class, open).setup();
        EvaluateToolListActivity list = controller.get();
        RecyclerView pages = list.findViewById(R.id.recyclerview);
        assertEquals("未完成", ((TextView) item(pages, 0).findViewById(R.id.tv_score)).getText().toString());

        item(pages, 0).performClick();
        Intent pageIntent = shadowOf(list).getNextStartedActivity();
        EvaluateToolActivity page = Robolectric.buildActivity(EvaluateToolActivity.class, pageIntent).setup().get();
        idle();
        RecyclerView questions = page.findViewById(R.id.recyclerview);
        RecyclerView choices = item(questions, 1).findViewById(R.id.recyclerview);
        item(choices, 0).findViewById(R.id.tv_item).performClick();
        item(questions, questions.getAdapter().getItemCount() - 1).findViewById(R.id.btn_save).performClick();
        await(page::isFinishing);

        assertNotNull(server.store().find("scaleDocs", "templateId", "beijing"));
        shadowOf(list).receiveResult(pageIntent, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        controller.resume();
        idle();
        assertEquals("10分", ((TextView) item(pages, 0).findViewById(R.id.tv_score)).getText().toString());
    }

    /** A scale answered in order (mobileConfig answerByOrder): its first page opens, as no page comes before it. */
    @Test
    public void theFirstPageOfAScaleAnsweredInOrderOpens() throws Exception {
        EvaluateTool.init(RuntimeEnvironment.getApplication(), "A");
        JsonObject scale = ScaleFixtures.shippedScaleJson();
        scale.getAsJsonObject("content").getAsJsonArray("pages").get(0).getAsJsonObject().add("extendedAttributes",
                GsonUtil.jsonToJsonArray("[{\"key\":\"mobileConfig\",\"extValue\":\"{\\\"answerByOrder\\\":true}\"}]"));
        EvaluateDataManager.getInstance().setEvaluateToolBean(GsonUtil.jsonToObject(
                scale.toString(), com.norretia.lcsa.evaluatetool.bean.EvaluateToolBean.class));
        EvaluateDataManager.getInstance().setScaleAnswer(null);
        Intent open = new Intent().setClassName("com.norretia.lcsa.lcsap", EvaluateToolListActivity.class.getName())
                .putExtra("templateId", "beijing").putExtra("pageIndex", "0").putExtra("extendAnswer", "{}");
        EvaluateToolListActivity list = Robolectric.buildActivity(EvaluateToolListActivity.class, open).setup().get();
        RecyclerView pages = list.findViewById(R.id.recyclerview);

        item(pages, 0).performClick();
        Intent pageIntent = shadowOf(list).getNextStartedActivity();
        assertNotNull(pageIntent);
        assertEquals(EvaluateToolActivity.class.getName(), pageIntent.getComponent().getClassName());
    }

    /** A save the server refuses for a lost session ("2001") closes the screen without a result. */
    @Test
    public void saveWithALostSessionClosesTheScreenWithoutAResult() throws Exception {
        ScaleFixtures.connect(server, "P");
        RuntimeEnvironment.getApplication().getSharedPreferences("SP_USERINFO", 0).edit().putString("token", "gone").commit();
        EvaluateDataManager.getInstance().setEvaluateToolBean(ScaleFixtures.singlePageScale());
        EvaluateDataManager.getInstance().setScaleAnswer(null);
        EvaluateToolActivity screen = Robolectric.buildActivity(EvaluateToolActivity.class,
                new Intent().setClassName("com.norretia.lcsa.lcsap", EvaluateToolActivity.class.getName())).setup().get();
        idle();
        RecyclerView questions = screen.findViewById(R.id.recyclerview);
        item(questions, questions.getAdapter().getItemCount() - 1).findViewById(R.id.btn_save).performClick();
        await(screen::isFinishing);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertTrue(server.store().where("scaleDocs", doc -> true).isEmpty());
    }

    /**
     * An image uploaded for a scale goes to its target's path and comes back by the remote id the
     * server gave it, for target P (path evaluate, download reply without inner envelope), A (path
     * assess) and C (path agency).
     */
    @Test
    public void uploadedImageIsDownloadedByItsRemoteId() throws Exception {
        for (String[] target : new String[][]{{"P", "evaluate"}, {"A", "assess"}, {"C", "agency"}}) {
            ScaleFixtures.connect(server, target[0]);
            RetrofitManager manager = RetrofitManager.getInstance();
            Retrofit retrofit = ReflectionHelpers.getField(manager, "retrofit");
            final List<String> paths = new ArrayList<>();
            ReflectionHelpers.setField(manager, "retrofit", retrofit.newBuilder().client(((OkHttpClient) retrofit.callFactory()).newBuilder()
                    .addInterceptor(chain -> {
                        paths.add(chain.request().url().encodedPath());
                        return chain.proceed(chain.request());
                    }).build()).build());
            Bitmap picture = Bitmap.createBitmap(12, 7, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.RED);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
            final String[] remoteId = new String[1];
            new EvaluateToolModel().uploadImage("", Base64.encode(png.toByteArray()), null, new EvaluateToolContract.CallBack() {
                @Override
                public void onSuccess(Object o) {
                    remoteId[0] = (String) o;
                }

                @Override
                public void onFail(String msg) {
                    remoteId[0] = "failed: " + msg;
                }

                @Override
                public void onFailData(com.google.gson.internal.LinkedTreeMap<String, Object> map) {
                }
            });
            await(() -> remoteId[0] != null);
            assertNotNull(remoteId[0], server.store().file(remoteId[0]));
            assertEquals("/s/standard/" + target[1], paths.get(0));

            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            final Bitmap[] loaded = new Bitmap[1];
            ImageUtil.loadBitmap(host, remoteId[0], new ImageUtil.GetBitmapListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    loaded[0] = bitmap;
                }

                @Override
                public void onFail(String error) {
                }
            });
            await(() -> loaded[0] != null);
            assertEquals(12, loaded[0].getWidth());
            assertEquals(Color.RED, loaded[0].getPixel(3, 3));
        }
    }
}

package com.norretia.lcsa.evaluatetool;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norretia.lcsa.evaluatetool.bean.EvaluateToolBean;
import com.norretia.lcsa.evaluatetool.util.GsonUtil;
import com.norretia.lcsa.evaluatetool.util.InfoUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.norretia.androidbase.utils.TokenManager;
import com.norretia.lcsa.evaluatetool.net.RetrofitManager;
import com.norretia.stubserver.StubServerRule;

import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import retrofit2.Retrofit;
import java.util.function.BooleanSupplier;

import cn.qqtheme.framework.util.ConvertUtils;

/** The shipped scale (assets/beijing.json) and small helpers to drive the scale screens. */
final class ScaleFixtures {

    private ScaleFixtures() {
    }

    static JsonObject shippedScaleJson() throws IOException {
        return GsonUtil.jsonToObject(ConvertUtils.toString(RuntimeEnvironment.getApplication().getAssets().open("beijing.json")));
    }

    /** The shipped scale cut down to its first page: a single-page scale. */
    static EvaluateToolBean singlePageScale() throws IOException {
        JsonObject scale = shippedScaleJson();
        JsonArray pages = scale.getAsJsonObject("content").getAsJsonArray("pages");
        pages.remove(1);
        return GsonUtil.jsonToObject(scale.toString(), EvaluateToolBean.class);
    }

    /**
     * Points the module (target as the host app sets it) at the stand-in server and hands it the
     * session the rule logged in with, under the key the module reads ("token").
     */
    static void connect(StubServerRule server, String target) {
        EvaluateTool.init(RuntimeEnvironment.getApplication(), target);
        EvaluateTool.setBaseUrl(server.server().host() + "/s/standard/");
        // RetrofitManager reads the base URL once; a manager left by an earlier test holds its port.
        ReflectionHelpers.setStaticField(RetrofitManager.class, "ourInstance", null);
        // On a device Retrofit hands its callbacks to the main thread (its Android platform); on
        // the JVM it would run them on OkHttp's threads, so do here what the device does.
        RetrofitManager manager = RetrofitManager.getInstance();
        Retrofit retrofit = ReflectionHelpers.getField(manager, "retrofit");
        Handler main = new Handler(Looper.getMainLooper());
        ReflectionHelpers.setField(manager, "retrofit", retrofit.newBuilder().callbackExecutor(main::post).build());
        // InfoUtils keeps the preferences of the first application it saw; each test has its own.
        ReflectionHelpers.setStaticField(InfoUtils.class, "userSharedPreferences", null);
        RuntimeEnvironment.getApplication().getSharedPreferences("SP_USERINFO", 0).edit()
                .putString("token", TokenManager.getToken()).commit();
    }

    /** Runs the main looper until the condition holds (replies come on OkHttp threads). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    /** The item view bound for the question (or bottom bar) at an adapter position. */
    static View item(RecyclerView list, int position) {
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder.itemView;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the module's last toast (ToastUtil shows its own view). */
    static String lastToast() {
        View view = ShadowToast.getLatestToast().getView();
        return ((TextView) view.findViewById(R.id.tv_count_time_title)).getText().toString();
    }
}

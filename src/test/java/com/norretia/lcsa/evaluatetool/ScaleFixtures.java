package com.norretia.lcsa.evaluatetool;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norretia.lcsa.evaluatetool.bean.EvaluateToolBean;
import com.norretia.lcsa.evaluatetool.util.GsonUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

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

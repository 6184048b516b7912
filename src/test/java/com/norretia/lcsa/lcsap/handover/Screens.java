package com.norretia.lcsa.lcsap.handover;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norretia.androidbase.common.BaseApplication;
import com.norretia.lcsa.lcsap.R;
import com.norretia.androidbase.utils.InfoUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import java.util.Map;
import java.util.function.BooleanSupplier;

/** Small helpers for the handover and customer screen tests. */
public final class Screens {
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    private Screens() {
    }

    /** Opens the screen with that intent (created, started, resumed); closeAll() destroys it. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        OPEN.add(controller);
        return controller.get();
    }

    /**
     * Destroys the screens a test opened, so they leave the app's event bus (BaseActivity
     * registers every screen) and a later test's events don't reach them.
     */
    public static void closeAll() {
        for (ActivityController<?> c : OPEN) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed
            }
        }
        OPEN.clear();
    }

    /** Saves the log-in reply the way LoginActivity does, so screens find org, user and care area. */
    public static void saveLogin(Map<String, Object> login) {
        SharedPreferences info = InfoUtils.getSPUserInfo(BaseApplication.getContext());
        info.edit().putString("orgcd", (String) login.get("orgCd"))
                .putString("usercd", (String) login.get("userCd"))
                .putString("careareaname", (String) login.get("careAreaName"))
                .putString("deptCd", (String) login.get("deptCd"))
                .putString("cardAreaCode", (String) login.get("careAreaCd"))
                .putString("area", (String) login.get("area"))
                .commit();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (up to 5 s) for a reply that comes back on OkHttp's threads. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** The item view at that position, after laying the list out tall enough to hold it. */
    public static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    public static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the last toast the app's ToastUtil showed (null when none). */
    public static String lastToast() {
        if (ShadowToast.getLatestToast() == null) return null;
        View view = ShadowToast.getLatestToast().getView();
        return ((TextView) view.findViewById(R.id.tv_count_time_title)).getText().toString();
    }

    /** The first view under root showing exactly that text (a picker's 确定, a dialog's button). */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}

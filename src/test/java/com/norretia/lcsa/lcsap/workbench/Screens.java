package com.norretia.lcsa.lcsap.workbench;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.stubserver.StubServerRule;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.BooleanSupplier;

/** What the workbench tests share: the log-in's stored user, waiting on the server, finding views. */
final class Screens {
    private Screens() {
    }

    /** Stores the logged-in user's codes where LoginActivity puts them (usercd, orgcd, cardAreaCode). */
    static void storeUser(StubServerRule server) {
        Map<String, Object> login = server.login();
        for (Context c : new Context[]{RuntimeEnvironment.getApplication(), BaseApplication.getContext()}) {
            InfoUtils.getSPUserInfo(c).edit()
                    .putString("usercd", (String) login.get("userCd"))
                    .putString("orgcd", (String) login.get("orgCd"))
                    .putString("cardAreaCode", (String) login.get("careAreaCd"))
                    .commit();
        }
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (replies come from OkHttp's threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000; i++) {
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
            idle();
        }
        throw new AssertionError("the screen did not get there in time");
    }

    /** The text of the newest toast (ToastUtil shows it in custom_toast's title). */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) return null;
        TextView title = toast.getView().findViewById(R.id.tv_count_time_title);
        return title == null ? null : title.getText().toString();
    }

    /** Lays the view out on a phone-sized screen, so lists bind their rows. */
    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    /** The row of the list at that position, after laying the list out. */
    static View row(RecyclerView list, int position) {
        layOut(list);
        View row = list.getLayoutManager().findViewByPosition(position);
        if (row == null) throw new AssertionError("the list shows no row " + position);
        return row;
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first view under root showing exactly this text, or null. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = withText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the view showing this text in the newest dialog. */
    static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null) throw new AssertionError("no dialog is showing");
        View view = withText(dialog.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("the dialog shows no \"" + text + "\"");
        view.performClick();
        idle();
    }
}

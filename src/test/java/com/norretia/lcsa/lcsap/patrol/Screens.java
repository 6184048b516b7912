package com.norretia.lcsa.lcsap.patrol;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.util.UserInfoManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Test helpers for the patrol part's screens: waiting for the stand-in server, lists, toasts. */
final class Screens {
    private Screens() {
    }

    /** Runs the main looper until the condition holds (replies come back on it), at most 10 s. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Hosts a fragment in a plain activity, as the task tab does. */
    static AppCompatActivity host(Fragment fragment) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setTheme(R.style.AppTheme);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /** Lays the list out on a phone-sized screen so its rows exist as child views. */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The text of a view of the list's row at position. */
    static String rowText(RecyclerView list, int position, int id) {
        laidOut(list);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** The text of the app's last toast (ToastUtil shows its own view), or null. */
    static String lastToast() {
        if (ShadowToast.getLatestToast() == null) return null;
        View view = ShadowToast.getLatestToast().getView();
        return ((TextView) view.findViewById(R.id.tv_count_time_title)).getText().toString();
    }

    /** Reads the logged-in employee afresh from the server, as the main screen does after log-in. */
    static void freshUserInfo() {
        boolean[] done = {false};
        UserInfoManager.getInstance().clearUserInfo();
        UserInfoManager.getInstance().refreshUserInfo(info -> done[0] = true);
        waitFor("the user info", () -> done[0]);
    }
}

package com.norretia.lcsa.lcsap.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Boots the app as a phone would start it, under Robolectric: the application of the manifest
 * (Robolectric creates it), then the LAUNCHER activity; every activity the app starts is followed,
 * each new screen is written as a PNG under target/screenshots, and commands are read from stdin:
 * tap ID_NAME|TEXT, type ID_NAME|HINT TEXT, scroll ID_NAME, back, wait MS, dump, shot FILE, quit
 * (an empty field is also found by its hint).
 * Not a *Test: surefire skips it; Launch runs it from a plain main() (start.sh).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppBoot {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private Application app;
    private Activity shown;
    private int shots;
    private android.widget.Toast lastToast;
    private final java.util.Set<Object> answered = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    private final File shotDir = new File(System.getProperty("lcsap.screenshots", "target/screenshots"));

    @Test
    public void boot() throws Exception {
        app = RuntimeEnvironment.getApplication();
        System.out.println("application " + app.getClass().getName());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        if (launcher == null) {
            throw new IllegalStateException("no LAUNCHER activity in the manifest");
        }
        main.setComponent(new ComponentName(app.getPackageName(), launcher.activityInfo.name));
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        open(main);
        settle(Long.getLong("lcsap.settle", 3000L));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        System.out.println("ready> tap ID_NAME|TEXT | type ID_NAME|HINT TEXT | scroll ID_NAME | back | wait MS | dump | shot FILE | quit");
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) continue;
            if (line.equals("quit")) break;
            try {
                command(line);
            } catch (Exception e) {
                System.out.println("error " + e);
                StackTraceElement[] st = e.getStackTrace();
                for (int i = 0; i < Math.min(6, st.length); i++) System.out.println("    at " + st[i]);
            }
            System.out.println("ready>");
        }
    }

    private void command(String line) throws Exception {
        String[] p = line.split("\\s+", 3);
        switch (p[0]) {
            case "tap": {
                View v = find(line.substring(4).trim(), false);
                if (v == null) { System.out.println("not found: " + line.substring(4).trim()); return; }
                View target = v;
                while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
                (target.isClickable() ? target : v).performClick();
                System.out.println("tapped " + describe(v));
                settle(1500);
                break;
            }
            case "type": {
                if (p.length < 3) { System.out.println("usage: type ID_NAME TEXT"); return; }
                View v = find(p[1], true);
                if (v == null) v = find(p[1], false); // rows sharing one id: the field by its hint
                if (!(v instanceof TextView)) { System.out.println("not found: " + p[1]); return; }
                v.requestFocus();
                ((TextView) v).setText(p[2]);
                System.out.println("typed into " + p[1]);
                settle(300);
                break;
            }
            case "back": {
                Dialog d = ShadowDialog.getLatestDialog();
                if (d != null && d.isShowing()) d.onBackPressed();
                else if (top() != null) top().onBackPressed();
                settle(1500);
                break;
            }
            case "scroll": { // a list or scroll view moves two thirds of its height down, as a swipe up would
                View v = p.length > 1 ? find(p[1], true) : null;
                if (v == null) { System.out.println("not found: " + (p.length > 1 ? p[1] : "")); return; }
                v.scrollBy(0, v.getHeight() * 2 / 3);
                System.out.println("scrolled " + describe(v));
                settle(300);
                break;
            }
            case "wait":
                settle(p.length > 1 ? Long.parseLong(p[1]) : 1000);
                break;
            case "home": // the user leaves for the phone's home screen: the app's screens stop until one opens again
                if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
                System.out.println("home screen shown; the app is in the background");
                settle(1000);
                break;
            case "push":
                PushCommands.deliver(app, top(), p.length > 1 ? p[1] : "", p.length > 2 ? p[2] : "{}");
                settle(1500);
                break;
            case "dump":
                dump();
                break;
            case "shot":
                shot(new File(p.length > 1 ? line.substring(5).trim() : "target/screenshots/shot.png"));
                break;
            default:
                System.out.println("? " + line);
        }
    }

    /** Starts the activity an intent names, as the system would. */
    private void open(Intent intent) {
        ComponentName c = intent.getComponent();
        if (c == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri == null) { System.out.println("not an activity of the app: " + intent); return; }
            c = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(c.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("activity not in the build: " + c.getClassName());
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> ac : stack) if (!ac.get().isFinishing()) ac.get().finish();
        }
        Activity below = top();
        if (below != null) below.onWindowFocusChanged(false);
        System.out.println("start " + cls.getName());
        try {
            ActivityController<? extends Activity> ac = Robolectric.buildActivity(cls, intent).setup();
            stack.add(ac);
        } catch (RuntimeException e) {
            System.out.println("failed to start " + cls.getName() + ": " + e);
            e.printStackTrace(System.out);
        }
    }

    /** Runs the main looper for about ms of app time (real time too, for the network), following the app. */
    private void settle(long ms) throws Exception {
        long steps = Math.max(1, ms / 100);
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            follow();
        }
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            CharSequence text = ShadowToast.getTextOfLatestToast();
            if (text == null && toast.getView() != null) {
                StringBuilder b = new StringBuilder();
                texts(toast.getView(), b);
                text = b.toString().trim();
            }
            System.out.println("toast \"" + text + "\"");
        }
        Activity t = top();
        if (t != shown) {
            shown = t;
            if (t != null) {
                System.out.println("screen " + t.getClass().getName());
                dump();
                shot(new File(shotDir, String.format("%02d_%s.png", ++shots, t.getClass().getSimpleName())));
            } else {
                System.out.println("no screen left (the app closed)");
            }
        }
    }

    /** Opens the activities the app started and drops the ones that finished. */
    private void follow() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                allowPermissions();
            } else {
                open(next);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> ac = stack.get(i);
            if (ac.get().isFinishing() || ac.get().isDestroyed()) {
                stack.remove(i);
                try {
                    if (!ac.get().isDestroyed()) ac.pause().stop().destroy();
                } catch (RuntimeException e) {
                    System.out.println("closing " + ac.get().getClass().getSimpleName() + ": " + e);
                }
            }
        }
    }

    /** The system's permission question, answered as a user tapping "allow". */
    private void allowPermissions() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
            if (request == null || !answered.add(request)) continue;
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            System.out.println("allowed " + String.join(", ", request.requestedPermissions));
            a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            return;
        }
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.getWindow() != null) roots.add(d.getWindow().getDecorView());
        if (top() != null) roots.add(top().getWindow().getDecorView());
        return roots;
    }

    /** A shown view by its id name, else by its text or content description. */
    private View find(String key, boolean idOnly) {
        Resources res = app.getResources();
        int id = res.getIdentifier(key, "id", app.getPackageName());
        for (View root : roots()) {
            View v = search(root, id, idOnly ? null : key);
            if (v != null) return v;
        }
        return null;
    }

    private View search(View v, int id, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (id != 0 && v.getId() == id) return v;
        if (text != null && (v instanceof TextView && text.contentEquals(((TextView) v).getText())
                || v.getContentDescription() != null && text.contentEquals(v.getContentDescription())
                || v instanceof TextView && ((TextView) v).getText().length() == 0 && text.contentEquals(String.valueOf(((TextView) v).getHint())))) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = search(g.getChildAt(i), id, text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static void texts(View v, StringBuilder b) {
        if (v instanceof TextView) b.append(((TextView) v).getText()).append(' ');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), b);
        }
    }

    private void dump() {
        for (View root : roots()) dump(root, "");
    }

    private void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String d = describe(v);
        boolean show = v.getId() != View.NO_ID || v instanceof TextView;
        if (show) System.out.println(indent + d);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), show ? indent + "  " : indent);
        }
    }

    private String describe(View v) {
        StringBuilder s = new StringBuilder(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                s.append(" #").append(app.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException ignored) {
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) s.append(" \"").append(((TextView) v).getText()).append('"');
        else if (v.getContentDescription() != null) s.append(" [").append(v.getContentDescription()).append(']');
        else if (v instanceof TextView && ((TextView) v).getHint() != null) s.append(" (").append(((TextView) v).getHint()).append(')');
        return s.toString();
    }

    /** The screen as shown: the activity's window, and a dialog over it. */
    private void shot(File png) throws Exception {
        Activity t = top();
        if (t == null) return;
        View decor = t.getWindow().getDecorView();
        int w = Math.max(decor.getWidth(), 1), h = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.getWindow() != null) {
            View dv = d.getWindow().getDecorView();
            canvas.drawColor(0x80000000);
            canvas.save();
            canvas.translate(Math.max(0, (w - dv.getWidth()) / 2f), Math.max(0, (h - dv.getHeight()) / 2f));
            dv.draw(canvas);
            canvas.restore();
        }
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot " + png.getPath());
    }
}

package com.norretia.lcsa.lcsap.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Boots the app as a phone would start it, under Robolectric: the application of the manifest
 * (Robolectric creates it), then the LAUNCHER activity; every activity the app starts is followed,
 * each new screen is written as a PNG under target/screenshots, and commands are read from stdin
 * (see COMMANDS). It does the phone's part too: a screen that finishes hands its result to the one
 * that opened it (startActivityForResult), and the one underneath is paused, stopped and resumed as
 * on a phone; the camera and gallery apps answer their intents with the picture that ships beside
 * this class (photo.jpg, and video.mp4), served as the phone's media store on its mounted storage;
 * the GPS answers the app's location client; alarms go off as `wait` passes their time; the
 * surfaces of shown SurfaceViews are created. A tap is a finger's touch. An empty field is also
 * found by its hint. -Dlcsap.laterLaunch=true starts a later launch (the agreement accepted before).
 * Not a *Test: surefire skips it; Launch runs it from a plain main() (start.sh).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppBoot {
    static final String COMMANDS = "tap ID_NAME|TEXT[#N] | hold ID_NAME|TEXT[#N] | type ID_NAME|HINT TEXT | wheel ID_NAME|N VALUE"
            + " | scroll ID_NAME | sign ID_NAME | key LABEL | scan TEXT | photo | location LAT LNG ADDRESS | notification | push message|notification|tap|vendor JSON | home | back | wait MS | dump | shot FILE | quit";
    private static final Pattern NTH = Pattern.compile("(.+)#(\\d+)");
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Per started activity: the intent it was started with and the activity on top when it was. */
    private final Map<Activity, Intent> intents = new IdentityHashMap<>();
    private final Map<Activity, Activity> openers = new IdentityHashMap<>();
    private final Set<Activity> paused = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Set<Activity> stopped = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Set<SurfaceHolder> surfaces = Collections.newSetFromMap(new IdentityHashMap<>());
    private Application app;
    private Activity shown;
    private View shownOver;
    private Set<String> shownNotes = Collections.emptySet();
    /** How far the phone's wall clock is ahead of this machine's: the app time that waits passed beyond real time. */
    private long ahead;
    private int shots;
    private int toastsShown;
    /** Where the phone is: latitude, longitude, address. */
    private String[] position = System.getProperty("lcsap.location", "30.2741 120.1551 示范市示范区幸福路1号").split("\\s+", 3);
    private Object fixClient;
    private boolean fixSingle, fixShown;
    private long nextFix;
    private final java.util.Set<Object> answered = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    private final File shotDir = new File(System.getProperty("lcsap.screenshots", "target/screenshots"));

    @Test
    public void boot() throws Exception {
        app = RuntimeEnvironment.getApplication();
        QuietMicrophone.install();
        System.out.println("application " + app.getClass().getName());
        if (Boolean.getBoolean("lcsap.laterLaunch")) { // not the first launch: the agreement an earlier one stored is found, as MyApplication.onCreate reads it
            com.norretia.androidbase.utils.InfoUtils.getSPPermissionInfo(app).edit().putString("privacyAgreement", "1.5").commit();
            ((com.norretia.lcsa.lcsap.MyApplication) app).initApp();
        }
        phoneApps();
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
        System.out.println("ready> " + COMMANDS);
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
            case "tap":
            case "hold": {
                String key = line.substring(p[0].length()).trim();
                View v = find(key, false);
                if (v == null) {
                    if (p[0].equals("tap") && link(key)) settle(1500);
                    else System.out.println("not found: " + key);
                    return;
                }
                if (press(v, p[0].equals("hold"))) settle(1500);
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
            case "wheel": {
                if (p.length < 3) { System.out.println("usage: wheel ID_NAME|N VALUE"); return; }
                wheel(p[1], p[2]);
                settle(500);
                break;
            }
            case "sign": {
                View v = p.length > 1 ? find(p[1], true) : null;
                if (v == null) { System.out.println("not found: " + (p.length > 1 ? p[1] : "")); return; }
                sign(v);
                settle(300);
                break;
            }
            case "scan":
                scan(line.substring(4).trim());
                settle(1500);
                break;
            case "notification": {
                List<android.app.Notification> notes = shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
                if (notes.isEmpty() || notes.get(notes.size() - 1).contentIntent == null) { System.out.println("no notification to open"); return; }
                notes.get(notes.size() - 1).contentIntent.send();
                settle(1500);
                break;
            }
            case "photo":
                photo();
                settle(1500);
                break;
            case "back": {
                View over = roots().isEmpty() ? null : roots().get(0);
                Dialog d = ShadowDialog.getLatestDialog();
                PopupWindow pop = shadowOf(app).getLatestPopupWindow();
                if (pop != null && pop.isShowing() && over == pop.getContentView().getRootView() && pop.isFocusable()) pop.dismiss();
                else if (d != null && d.isShowing()) d.onBackPressed();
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
            case "location": {
                String[] at = line.substring(8).trim().split("\\s+", 3);
                if (at.length < 3 || !at[0].matches("-?\\d+(\\.\\d+)?") || !at[1].matches("-?\\d+(\\.\\d+)?")) { System.out.println("usage: location LAT LNG ADDRESS"); return; }
                position = at;
                fixShown = false;
                System.out.println("the phone is at " + String.join(" ", position));
                break;
            }
            case "key":
                key(line.substring(3).trim());
                settle(300);
                break;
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
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) leave(below, false);
        System.out.println("start " + cls.getName());
        try {
            ActivityController<? extends Activity> ac = Robolectric.buildActivity(cls, intent).setup();
            stack.add(ac);
            intents.put(ac.get(), intent);
            if (below != null) openers.put(ac.get(), below.get());
            TypedArray see = ac.get().getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
            if (below != null && !see.getBoolean(0, false) && !see.getBoolean(1, false)) leave(below, true);
            see.recycle();
        } catch (RuntimeException e) {
            System.out.println("failed to start " + cls.getName() + ": " + e);
            e.printStackTrace(System.out);
            if (below != null) resume(below);
        }
    }

    /** A screen loses the top: paused, and stopped once a screen covers it (not a see-through one). */
    private void leave(ActivityController<? extends Activity> ac, boolean stop) {
        Activity a = ac.get();
        if (a.isDestroyed()) return;
        if (paused.add(a)) ac.windowFocusChanged(false).pause();
        if (stop && stopped.add(a)) ac.stop();
    }

    /** A screen is on top again: restarted if it was stopped, then resumed. */
    private void resume(ActivityController<? extends Activity> ac) {
        Activity a = ac.get();
        if (stopped.remove(a)) ac.restart();
        if (paused.remove(a)) ac.resume().topActivityResumed(true).windowFocusChanged(true);
    }

    /**
     * The screen below comes back: restarted (if stopped), the result handed to the activity that
     * asked for it (its onActivityResult, when it asked with a request code), then resumed.
     */
    private void back(ActivityController<? extends Activity> below, Activity opener, Intent request, int code, Intent data) {
        if (below != null && stopped.remove(below.get())) below.restart();
        if (opener != null && !opener.isDestroyed() && request != null && requestCode(request) >= 0) {
            System.out.println("result " + (code == Activity.RESULT_OK ? "OK" : code == Activity.RESULT_CANCELED ? "CANCELED" : code)
                    + " to " + opener.getClass().getSimpleName());
            shadowOf(opener).receiveResult(request, code, data);
        }
        if (below != null) resume(below);
    }

    /** The request code the app started an activity with (-1: not for a result). */
    private static int requestCode(Intent intent) {
        Object instrumentation = Shadow.extract(((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
        try {
            Object target = ReflectionHelpers.callInstanceMethod(instrumentation, "getTargetAndRequestCodeForIntent",
                    ClassParameter.from(Intent.class, intent));
            return ReflectionHelpers.<Integer>getField(target, "requestCode");
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Runs the main looper for about ms of app time (real time too, for the network), following the app. */
    private void settle(long ms) throws Exception {
        long step = Math.max(100, ms / 100);
        for (long done = 0; done < ms; done += step) {
            long t0 = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            ahead += Math.max(0, step - (System.currentTimeMillis() - t0));
            gps();
            alarms();
            follow();
        }
        List<android.widget.Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) { // every toast shown since the last command
            android.widget.Toast toast = toasts.get(toastsShown);
            CharSequence text = ReflectionHelpers.getField(Shadow.extract(toast), "text");
            if (text == null && toast.getView() != null) {
                StringBuilder b = new StringBuilder();
                texts(toast.getView(), b);
                text = b.toString().trim();
            }
            System.out.println("toast \"" + text + "\"");
        }
        Set<String> notes = new java.util.HashSet<>();
        for (android.app.Notification n : shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            String note = "\"" + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + "\" \"" + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT) + "\"";
            if (notes.add(note) && !shownNotes.contains(note)) System.out.println("notification " + note);
        }
        shownNotes = notes;
        surfaces();
        Activity t = top();
        List<View> windows = roots();
        View over = windows.isEmpty() ? null : windows.get(0);
        if (t != shown) {
            shown = t;
            if (t != null) {
                System.out.println("screen " + t.getClass().getName());
                dump();
                shot(new File(shotDir, String.format("%02d_%s.png", ++shots, t.getClass().getSimpleName())));
            } else {
                System.out.println("no screen left (the app closed)");
            }
        } else if (over != shownOver && over != null && windows.size() > 1) {
            System.out.println("window over " + t.getClass().getSimpleName());
            dump(over, "  ");
        }
        shownOver = over;
    }

    /** Opens the activities the app started and drops the ones that finished. */
    private void follow() throws IOException {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                allowPermissions();
            } else if ("application/vnd.android.package-archive".equals(next.getType())) {
                System.out.println("the package installer is handed " + next.getData()); // the phone's own screen takes it from here
            } else if (!cameraOrGallery(next)) {
                open(next);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> ac = stack.get(i);
            Activity a = ac.get();
            if (!a.isFinishing() && !a.isDestroyed()) continue;
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            try {
                leave(ac, false);
                back(wasTop && !stack.isEmpty() ? stack.get(stack.size() - 1) : null, openers.remove(a), intents.remove(a),
                        shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                leave(ac, true);
                if (!a.isDestroyed()) ac.destroy();
            } catch (RuntimeException e) {
                System.out.println("closing " + a.getClass().getSimpleName() + ": " + e);
            }
            paused.remove(a);
            stopped.remove(a);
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

    // ---------------------------------------------------------------- the phone's camera and gallery apps

    /**
     * The camera app (found for IMAGE_CAPTURE / VIDEO_CAPTURE), the gallery app (for PICK / GET_CONTENT of
     * pictures and videos) and the media store with the pictures they hold, on the phone's mounted storage.
     */
    private void phoneApps() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
        ComponentName gallery = new ComponentName("com.android.gallery3d", "com.android.gallery3d.app.GalleryActivity");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE), pick = new IntentFilter(Intent.ACTION_PICK);
        capture.addAction(MediaStore.ACTION_VIDEO_CAPTURE);
        pick.addAction(Intent.ACTION_GET_CONTENT);
        pick.addDataType("image/*");
        pick.addDataType("video/*");
        for (IntentFilter f : new IntentFilter[]{capture, pick}) {
            f.addCategory(Intent.CATEGORY_DEFAULT);
            ComponentName c = f == capture ? camera : gallery;
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(c);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(c, f);
        }
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    /**
     * A capture (IMAGE_CAPTURE, VIDEO_CAPTURE) or pick (PICK, GET_CONTENT) is answered as a user taking
     * or picking the gallery's picture (or video) would: a capture writes it to the output the app
     * named (else returns it), a pick returns its media-store URI.
     */
    private boolean cameraOrGallery(Intent intent) throws IOException {
        String action = intent.getAction();
        boolean capture = MediaStore.ACTION_IMAGE_CAPTURE.equals(action) || MediaStore.ACTION_VIDEO_CAPTURE.equals(action);
        if (!capture && !Intent.ACTION_PICK.equals(action) && !Intent.ACTION_GET_CONTENT.equals(action)) return false;
        boolean video = MediaStore.ACTION_VIDEO_CAPTURE.equals(action) || String.valueOf(intent.getType()).startsWith("video")
                || String.valueOf(intent.getData()).contains("/video/");
        Uri taken = ContentUris.withAppendedId(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, video ? 2 : 1);
        Uri out = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Intent data = new Intent().setData(taken);
        if (capture && out != null) {
            try (InputStream in = app.getContentResolver().openInputStream(taken);
                 OutputStream o = app.getContentResolver().openOutputStream(out)) {
                in.transferTo(o);
            }
            data = video ? new Intent().setData(out) : null;
        } else if (capture && !video) {
            Bitmap picture = BitmapFactory.decodeStream(app.getContentResolver().openInputStream(taken));
            data = new Intent("inline-data").putExtra("data", Bitmap.createScaledBitmap(picture, 160, 120, true));
        }
        System.out.println((capture ? "camera" : "gallery") + " answers " + action + " with " + (out != null ? out : taken));
        ActivityController<? extends Activity> opener = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (opener == null) return true;
        leave(opener, true);
        back(opener, opener.get(), intent, Activity.RESULT_OK, data);
        return true;
    }

    /** The phone's media store (MediaStore's provider): its files in the storage's DCIM/Camera, one row each, _id from 1. */
    public static class Gallery extends ContentProvider {
        private final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera");
            dir.mkdirs();
            for (String name : new String[]{"photo.jpg", "video.mp4"}) {
                File f = new File(dir, (name.endsWith(".jpg") ? "IMG_" : "VID_") + (files.size() + 1) + name.substring(name.indexOf('.')));
                try (InputStream in = AppBoot.class.getResourceAsStream(name)) {
                    Files.copy(in, f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    throw new IllegalStateException("the start ships " + name, e);
                }
                files.add(f);
            }
            return true;
        }

        private File file(Uri uri) {
            String id = uri.getLastPathSegment();
            return id != null && id.matches("\\d+") && Integer.parseInt(id) <= files.size() ? files.get(Integer.parseInt(id) - 1) : null;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String[] columns = projection != null ? projection : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE};
            MatrixCursor cursor = new MatrixCursor(columns);
            boolean video = uri.getPath().contains("/video/");
            for (int i = 0; i < files.size(); i++) {
                File f = files.get(i);
                if (file(uri) != null ? file(uri) != f : video != getType(Uri.fromFile(f)).startsWith("video")) continue;
                Object[] row = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) {
                    switch (columns[c]) {
                        case MediaStore.MediaColumns._ID: row[c] = i + 1; break;
                        case MediaStore.MediaColumns.DATA: row[c] = f.getAbsolutePath(); break;
                        case MediaStore.MediaColumns.DISPLAY_NAME: row[c] = f.getName(); break;
                        case MediaStore.MediaColumns.MIME_TYPE: row[c] = getType(Uri.fromFile(f)); break;
                        case MediaStore.MediaColumns.SIZE: row[c] = f.length(); break;
                        case MediaStore.MediaColumns.DATE_ADDED: row[c] = f.lastModified() / 1000; break;
                        case MediaStore.MediaColumns.DURATION: row[c] = 12000; break;
                        case MediaStore.MediaColumns.WIDTH: row[c] = 480; break;
                        case MediaStore.MediaColumns.HEIGHT: row[c] = 360; break;
                        case MediaStore.MediaColumns.RESOLUTION: row[c] = "480x360"; break;
                        default: row[c] = null;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            String path = uri.getPath();
            return path.endsWith(".mp4") || path.contains("/video/") ? "video/mp4"
                    : file(uri) != null ? getType(Uri.fromFile(file(uri))) : "image/jpeg";
        }

        /** A picture saved to the gallery: a new file, written through openFile. */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            File f = new File(files.get(0).getParentFile(), "IMG_" + (files.size() + 1) + ".jpg");
            files.add(f);
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size());
        }

        /** A file's thumbnail, as the media store makes it: a video's is the gallery's picture. */
        @Override
        public android.content.res.AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, android.os.Bundle opts)
                throws FileNotFoundException {
            File f = file(uri);
            if (f == null) throw new FileNotFoundException(uri.toString());
            return new android.content.res.AssetFileDescriptor(ParcelFileDescriptor.open(f.getName().endsWith(".mp4") ? files.get(0) : f,
                    ParcelFileDescriptor.MODE_READ_ONLY), 0, android.content.res.AssetFileDescriptor.UNKNOWN_LENGTH);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File f = file(uri);
            if (f == null) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(f, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- the camera device, touch, alarms

    /** The system creates the surface of each shown SurfaceView (its holder's callbacks hear of it once). */
    private void surfaces() {
        for (View root : roots()) {
            each(root, v -> {
                if (!(v instanceof SurfaceView) || v.getWidth() == 0) return;
                org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) v).getFakeSurfaceHolder();
                if (holder.getCallbacks().isEmpty() || !surfaces.add(holder)) return;
                for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) {
                    c.surfaceCreated(holder);
                    c.surfaceChanged(holder, PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
                }
            });
        }
    }

    /** The camera a shown screen previews (android.hardware.Camera) sees a QR code holding text: one preview frame (NV21). */
    private void scan(String text) throws Exception {
        Camera camera = null;
        for (Class<?> c = top() == null ? Object.class : top().getClass(); c != Object.class && camera == null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == Camera.class) {
                    f.setAccessible(true);
                    camera = (Camera) f.get(top());
                }
            }
        }
        if (camera == null || !shadowOf(camera).isPreviewing()) { System.out.println("no camera preview on this screen"); return; }
        Camera.Size size = camera.getParameters().getPreviewSize();
        int side = Math.min(size.width, size.height) * 3 / 4;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 0xFF);
        int left = (size.width - code.getWidth()) / 2, top = (size.height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) if (code.get(x, y)) frame[(top + y) * size.width + left + x] = 0;
        }
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        System.out.println("camera sees \"" + text + "\"");
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /**
     * The camera device of a shown lib_camera CameraView takes the picture: the gallery's picture is
     * written as its JPEG file and handed on as the view's camera delivers one (Camera2Control.deliver).
     */
    private void photo() throws Exception {
        View[] view = new View[1];
        for (View root : roots()) each(root, v -> { if (view[0] == null && v instanceof com.norretia.lib_camera.CameraView) view[0] = v; });
        if (view[0] == null) { System.out.println("no camera view on this screen"); return; }
        Object control = ReflectionHelpers.getField(view[0], "cameraControl");
        File file = ReflectionHelpers.callInstanceMethod(control, "newFile", ClassParameter.from(String.class, ".jpg"));
        try (InputStream in = app.getContentResolver().openInputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1))) {
            Files.copy(in, file.toPath());
        }
        System.out.println("camera takes " + file);
        ReflectionHelpers.callInstanceMethod(control, "deliver",
                ClassParameter.from(com.norretia.lib_camera.ICameraListener.class, ReflectionHelpers.getField(view[0], "cameraListener")),
                ClassParameter.from(File.class, file), ClassParameter.from(String.class, "image"));
    }

    /** A finger's stroke across a view: down, moves along a wave, up. */
    private static void sign(View v) {
        long t0 = SystemClock.uptimeMillis();
        int steps = 24;
        for (int i = 0; i <= steps; i++) {
            float x = v.getWidth() * (0.15f + 0.7f * i / steps);
            float y = v.getHeight() * (0.5f + 0.1f * (float) Math.sin(i * Math.PI / 6));
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t0, t0 + 16L * i, action, x, y, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        System.out.println("signed on " + v.getClass().getSimpleName());
    }

    /** The view the last touch reached: the deepest that took its down (null: none took it). */
    private static View reached;

    /**
     * A finger's tap at a point of a view (its middle unless given), through its window as the
     * screen hands it on (touch listeners, focus, then the click); false if that point is not shown.
     */
    public static boolean touch(View v, float... at) {
        int[] in = new int[2];
        v.getLocationInWindow(in);
        float x = in[0] + (at.length > 0 ? at[0] : v.getWidth() / 2f), y = in[1] + (at.length > 0 ? at[1] : v.getHeight() / 2f);
        android.graphics.Rect shown = new android.graphics.Rect();
        if (!v.getGlobalVisibleRect(shown) || !shown.contains((int) x, (int) y)) return false;
        long t0 = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t0, t0 + (action == MotionEvent.ACTION_UP ? 50 : 0), action, x, y, 0);
            boolean taken = v.getRootView().dispatchTouchEvent(e);
            if (action == MotionEvent.ACTION_DOWN) { // the down's touch targets lead from the window's root to the view that took it
                reached = taken ? v.getRootView() : null;
                for (Object t; reached instanceof ViewGroup && (t = ReflectionHelpers.getField(reached, "mFirstTouchTarget")) != null; ) reached = ReflectionHelpers.getField(t, "child");
            }
            e.recycle();
        }
        return true;
    }

    /**
     * A tap is a finger's touch at the middle of the view where it is shown (what took it is named
     * when that is not the view or one around it); a view not in sight
     * (below a scrolled form) or a long press reaches the nearest clickable (long-clickable) view
     * around it. A view that is not enabled takes none.
     */
    private boolean press(View v, boolean hold) {
        View target = v;
        while (!(hold ? target.isLongClickable() : target.isClickable()) && target.getParent() instanceof View) target = (View) target.getParent();
        if (!target.isEnabled()) { System.out.println("not enabled: " + describe(target)); return false; }
        if (!hold && touch(v)) {
            View on = v;
            while (on != reached && on.getParent() instanceof View) on = (View) on.getParent();
            StringBuilder shows = new StringBuilder(); // the texts a view group that took it shows (an overlay: the manager's guide)
            if (reached instanceof ViewGroup) texts(reached, shows);
            System.out.println("tapped " + describe(v) + (reached == null ? ", but no view took the touch" : on == reached ? ""
                    : ", but the touch reached " + describe(reached) + (shows.length() > 0 ? " showing \"" + shows.toString().trim() + "\"" : "")));
            return true;
        }
        if (hold ? target.isLongClickable() : target.isClickable()) {
            if (hold) target.performLongClick(); else target.performClick();
        } else {
            System.out.println("nothing to " + (hold ? "long-press" : "tap") + " at " + describe(v));
            return false;
        }
        System.out.println((hold ? "held " : "tapped ") + describe(v));
        return true;
    }

    /** A key drawn on a shown keyboard (a KeyboardView: the secure keyboard) is pressed by its label, as a finger would. */
    private void key(String label) {
        for (View root : touchable()) {
            List<View> boards = new ArrayList<>();
            each(root, v -> { if (v instanceof KeyboardView && ((KeyboardView) v).getKeyboard() != null) boards.add(v); });
            for (View b : boards) {
                for (Keyboard.Key k : ((KeyboardView) b).getKeyboard().getKeys()) {
                    if (k.label == null || !label.contentEquals(k.label)) continue;
                    boolean shown = touch(b, b.getPaddingLeft() + k.x + k.width / 2f, b.getPaddingTop() + k.y + k.height / 2f);
                    System.out.println((shown ? "pressed key \"" : "key not in sight: \"") + label + "\"");
                    return;
                }
            }
        }
        System.out.println("no key \"" + label + "\" on a shown keyboard");
    }

    /** A link inside a shown text (a ClickableSpan over exactly key) is tapped. */
    private boolean link(String key) {
        for (View root : touchable()) {
            List<View> texts = new ArrayList<>();
            each(root, v -> { if (v instanceof TextView && ((TextView) v).getText() instanceof Spanned) texts.add(v); });
            for (View v : texts) {
                Spanned text = (Spanned) ((TextView) v).getText();
                for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
                    if (key.contentEquals(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)))) {
                        span.onClick(v);
                        System.out.println("tapped link \"" + key + "\" in " + describe(v));
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** A wheel (NumberPicker: by id name, or the N-th shown) is turned to the value shown as value (or to that number). */
    private void wheel(String key, String value) {
        List<NumberPicker> wheels = new ArrayList<>();
        int id = idOf(key);
        for (View root : touchable()) each(root, v -> { if (v instanceof NumberPicker && (id == 0 || v.getId() == id)) wheels.add((NumberPicker) v); });
        int n = key.matches("\\d+") ? Integer.parseInt(key) : 1;
        if (wheels.size() < n || id == 0 && !key.matches("\\d+")) { System.out.println("no wheel " + key); return; }
        NumberPicker wheel = wheels.get(n - 1);
        String[] shown = wheel.getDisplayedValues();
        int to = Integer.MIN_VALUE;
        for (int i = wheel.getMinValue(); i <= wheel.getMaxValue(); i++) {
            if (shown != null && i - wheel.getMinValue() < shown.length ? value.equals(shown[i - wheel.getMinValue()]) : value.equals(String.valueOf(i))) to = i;
        }
        if (to == Integer.MIN_VALUE) { System.out.println("no \"" + value + "\" on " + describe(wheel)); return; }
        ReflectionHelpers.callInstanceMethod(NumberPicker.class, wheel, "setValueInternal",
                ClassParameter.from(int.class, to), ClassParameter.from(boolean.class, true));
        System.out.println("turned " + describe(wheel));
    }

    /**
     * The GPS's part: the listener of LocationManager's started location client hears of the phone's
     * position (`location LAT LNG ADDRESS`, else -Dlcsap.location) as the SDK tells a fix, a second
     * after the client starts, then at the interval the app asked (1 s for a single fix, 30 s when continuous).
     */
    private void gps() {
        Object manager = ReflectionHelpers.getStaticField(com.norretia.lcsa.lcsap.util.LocationManager.class, "locationManager");
        com.amap.api.location.AMapLocationClient client = manager == null ? null : ReflectionHelpers.getField(manager, "locationClient");
        boolean single = manager != null && ReflectionHelpers.<Boolean>getField(manager, "isSingleLocation");
        if (client == null || !client.isStarted()) { fixClient = null; return; }
        com.amap.api.location.AMapLocationListener listener = ReflectionHelpers.getField(manager, "locationListener");
        client.unRegisterLocationListener(listener); // the SDK's own engine finds no satellites, cells or network here: its failures are kept out
        if (client != fixClient || single != fixSingle) { fixClient = client; fixSingle = single; fixShown = false; nextFix = SystemClock.uptimeMillis() + 1000; }
        if (SystemClock.uptimeMillis() < nextFix) return;
        nextFix = SystemClock.uptimeMillis() + (single ? 1000 : 30000);
        com.amap.api.location.AMapLocation fix = new com.amap.api.location.AMapLocation("gps");
        fix.setLatitude(Double.parseDouble(position[0]));
        fix.setLongitude(Double.parseDouble(position[1]));
        fix.setAccuracy(10);
        fix.setAddress(position.length > 2 ? position[2] : "");
        fix.setLocationType(com.amap.api.location.AMapLocation.LOCATION_TYPE_GPS);
        if (!fixShown) System.out.println("location fix " + String.join(" ", position) + (single ? "" : " (again every 30 s)"));
        fixShown = true;
        listener.onLocationChanged(fix);
    }

    /** Alarms whose time has come go off (their PendingIntent is sent), as AlarmManager does. */
    private void alarms() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            boolean rtc = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
            if (alarm.triggerAtTime > (rtc ? System.currentTimeMillis() + ahead : SystemClock.elapsedRealtime())) continue;
            System.out.println("alarm goes off: " + (alarm.operation != null ? shadowOf(alarm.operation).getSavedIntent() : alarm.getTag()));
            alarms.fireAlarm(alarm);
            shadowOf(Looper.getMainLooper()).idle(); // its receiver runs now, within the wait
        }
    }

    // ---------------------------------------------------------------- what is shown

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The activity a window belongs to (its context's), if any. */
    private static Activity owner(View root) {
        Context c = root.getContext();
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) c = ((android.content.ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    /** The shown windows, topmost first: dialogs and popups of the top activity (or of none), then its own window (no other activity's). */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Activity t = top();
        View decor = t == null ? null : t.getWindow().getDecorView();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View w = windows.get(i);
            if (w == decor || w.getVisibility() != View.VISIBLE || !w.isAttachedToWindow()) continue;
            boolean activityWindow = w.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) w.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
            Activity owner = owner(w);
            if (!activityWindow && (owner == null || owner == t)) roots.add(w);
        }
        if (decor != null) roots.add(decor);
        return roots;
    }

    /** The windows a finger reaches: the topmost down to the first that keeps touches (a dialog, the activity). */
    private List<View> touchable() {
        List<View> windows = roots();
        for (int i = 0; i < windows.size(); i++) {
            int flags = windows.get(i).getLayoutParams() instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) windows.get(i).getLayoutParams()).flags : 0;
            if ((flags & (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)) == 0) return windows.subList(0, i + 1);
        }
        return windows;
    }

    /** The n-th shown view (from 1, dump's order) with the id name, else the text or content description; lists scroll to reach more. */
    private View find(String key, boolean idOnly) {
        int n = 1;
        Matcher m = NTH.matcher(key);
        if (m.matches()) {
            key = m.group(1);
            n = Integer.parseInt(m.group(2));
        }
        int id = idOf(key);
        String text = idOnly ? null : key;
        List<View> found = new ArrayList<>();
        for (View root : touchable()) search(root, id, text, n, false, found);
        if (found.size() < n) {
            found.clear();
            for (View root : touchable()) search(root, id, text, n, true, found);
        }
        return found.size() >= n ? found.get(n - 1) : null;
    }

    /** The id of an id name (0 if none; getIdentifier takes a number as the id itself). */
    private int idOf(String name) {
        return name.matches("\\d+") ? 0 : app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** Collects matching shown views up to n; with scroll, lists are scrolled through their rows as a user would. */
    private void search(View v, int id, String text, int n, boolean scroll, List<View> found) {
        if (v.getVisibility() != View.VISIBLE || found.size() >= n) return;
        if (id != 0 && v.getId() == id || text != null && (v instanceof TextView && text.contentEquals(((TextView) v).getText())
                || v.getContentDescription() != null && text.contentEquals(v.getContentDescription())
                || v instanceof TextView && ((TextView) v).getText().length() == 0 && text.contentEquals(String.valueOf(((TextView) v).getHint())))) {
            found.add(v);
            return;
        }
        if (scroll && v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null && v.getHeight() > 0) {
            RecyclerView list = (RecyclerView) v;
            for (int p = 0, next; p < list.getAdapter().getItemCount() && found.size() < n; p = Math.max(next, p + 1)) {
                if (list.getLayoutManager() instanceof LinearLayoutManager) ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(p, 0);
                else list.scrollToPosition(p);
                layout(list);
                next = p;
                for (int i = 0; i < list.getChildCount(); i++) {
                    int q = list.getChildAdapterPosition(list.getChildAt(i));
                    if (q < p) continue;
                    search(list.getChildAt(i), id, text, n, true, found);
                    next = Math.max(next, q + 1);
                }
            }
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) search(g.getChildAt(i), id, text, n, scroll, found);
        }
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
    }

    /** Visits v and the shown views under it. */
    private static void each(View v, java.util.function.Consumer<View> visit) {
        if (v.getVisibility() != View.VISIBLE) return;
        visit.accept(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) each(((ViewGroup) v).getChildAt(i), visit);
        }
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
        boolean show = v.getId() != View.NO_ID || v instanceof TextView || v instanceof NumberPicker;
        if (show) System.out.println(indent + d);
        if (v instanceof ViewGroup && !(v instanceof NumberPicker)) {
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
        if (v instanceof TextView && ((TextView) v).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) v).getText();
            for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
                s.append(" link \"").append(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span))).append('"');
            }
        }
        if (v instanceof NumberPicker) {
            NumberPicker w = (NumberPicker) v;
            String[] shown = w.getDisplayedValues();
            List<String> values = new ArrayList<>();
            for (int i = w.getMinValue(); i <= w.getMaxValue() && values.size() < 40; i++) {
                values.add(shown != null && i - w.getMinValue() < shown.length ? shown[i - w.getMinValue()] : String.valueOf(i));
            }
            if (!values.isEmpty()) s.append(" wheel \"").append(values.get(Math.min(values.size() - 1, w.getValue() - w.getMinValue()))).append("\" of ").append(values);
        }
        if (v instanceof KeyboardView && ((KeyboardView) v).getKeyboard() != null) {
            List<String> keys = new ArrayList<>();
            for (Keyboard.Key k : ((KeyboardView) v).getKeyboard().getKeys()) keys.add(String.valueOf(k.label));
            s.append(" keys ").append(keys);
        }
        if (!v.isEnabled() && (v.isClickable() || v instanceof TextView && v.isFocusable())) s.append(" (not enabled)");
        return s.toString();
    }

    /** The screen as shown: the activity's window, and the dialogs and popups over it where the window manager puts them. */
    private void shot(File png) throws Exception {
        Activity t = top();
        if (t == null) return;
        View decor = t.getWindow().getDecorView();
        int w = Math.max(decor.getWidth(), 1), h = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.jumpDrawablesToCurrentState(); // a box ticked while shown ends its tick's animation, as the phone's would by now
        decor.draw(canvas);
        List<View> over = roots();
        for (int i = over.size() - 1; i >= 0; i--) {
            View dv = over.get(i);
            if (dv == decor || !(dv.getLayoutParams() instanceof WindowManager.LayoutParams)) continue;
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) dv.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(Color.argb((int) (255 * lp.dimAmount), 0, 0, 0));
            int hg = lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK, vg = lp.gravity & Gravity.VERTICAL_GRAVITY_MASK;
            float x = hg == Gravity.LEFT ? lp.x : hg == Gravity.RIGHT ? w - dv.getWidth() - lp.x : (w - dv.getWidth()) / 2f + lp.x;
            float y = vg == Gravity.TOP ? lp.y : vg == Gravity.BOTTOM ? h - dv.getHeight() - lp.y : (h - dv.getHeight()) / 2f + lp.y;
            canvas.save();
            canvas.translate(x, y);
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

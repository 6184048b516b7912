package com.norretia.lcsa.lcsap.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norretia.lcsa.lcsap.R;
import com.norretia.stubserver.Json;
import com.norretia.stubserver.Store;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

/** What the registration tests do as a user would: wait for the screen, type, tap, read. */
final class RegistrationUi {
    private RegistrationUi() {
    }

    /** The permissions every screen asks for at start (BaseActivity), as a user who granted them. */
    static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA");
    }

    /** Runs the main looper until the condition holds (replies come back from OkHttp's threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the newest toast (the app's toasts carry their own view). */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        TextView title = toast.getView() == null ? null : toast.getView().findViewById(R.id.tv_count_time_title);
        return title != null ? title.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** The next screen the activity started, waiting for it. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps row position of a list (laying it out first when it has not been drawn yet). */
    static void tapRow(RecyclerView list, int position, int childId) {
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
        }
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (childId == 0 ? row : row.findViewById(childId)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of that type under root. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The view under root showing exactly this text. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The dialog on screen now (a picker, a bottom sheet...). */
    static View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The newest record of the table whose field has that value (e.g. the last image code). */
    static JsonObject newest(Store store, String table, String field, String value) {
        List<JsonObject> rows = store.where(table, o -> value == null || value.equals(Json.str(o, field)));
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    /**
     * A draft application of phone with its operating info filled in and, withAttachments, its
     * legal person and the four attachments it needs (files the server holds).
     */
    static JsonObject draft(Store store, String aplId, String phone, boolean withAttachments) {
        JsonObject apl = store.find("registrations", "aplId", "APL0001").deepCopy();
        apl.addProperty("aplId", aplId);
        apl.addProperty("statusCd", "00");
        apl.addProperty("applicantMobileNo", phone);
        apl.addProperty("orgName", "南湖颐养院");
        apl.add("aplRecord", new JsonArray());
        JsonArray files = new JsonArray();
        if (withAttachments) {
            String[][] kinds = {{"A01", "法人身份证", "1"}, {"A01", "法人身份证", "2"}, {"A02", "运营管理平台使用申请书", "0"}, {"A03", "营业执照", "0"}};
            for (String[] k : kinds) {
                String fileId = store.putFile("photo.jpg", "image/jpeg", new byte[]{1, 2, 3}, null).fileId;
                files.add(Json.of("fileId", fileId, "accessoryTypeCd", k[0], "accessoryTypeName", k[1], "sortNo", Integer.parseInt(k[2])));
            }
        } else {
            for (String field : new String[]{"lealPersonName", "lealPersonIdCardNo", "lealPersonPhone", "licenseRegNo"}) apl.remove(field);
        }
        apl.add("files", files);
        return store.insert("registrations", apl);
    }

    /** Types the image code the server drew and asks for the SMS code; returns the code "sent". */
    static String requestSms(Activity activity, Store store, String phone, int sendButton) throws InterruptedException {
        waitFor(() -> newest(store, "imageCodes", null, null) != null);
        type(activity, R.id.et_phone_number, phone);
        type(activity, R.id.et_password, Json.str(newest(store, "imageCodes", null, null), "code"));
        tap(activity, sendButton);
        waitFor(() -> "手机号验证码发送成功".equals(lastToast()));
        return Json.str(newest(store, "smsCodes", "phone", phone), "code");
    }
}

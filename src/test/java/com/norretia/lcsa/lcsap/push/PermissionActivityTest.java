package com.norretia.lcsa.lcsap.push;

import static com.norretia.lcsa.lcsap.push.JPushReceiverTest.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.uibase.activity.WebViewActivity;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.LoginActivity;
import com.norretia.lcsa.lcsap.activity.PermissionActivity;
import com.norretia.lcsa.lcsap.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** The permission explanation screen, opened with the list SplashActivity makes of the permissions not yet granted. */
@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    private static PermissionActivity opened() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        ReflectionHelpers.callInstanceMethod(splash, "initPermissions");
        String data = JSON.toJSONString(ReflectionHelpers.getField(splash, "list"));
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class,
                new Intent(splash, PermissionActivity.class).putExtra("data", data)).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recyclerview);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, rows.getMeasuredHeight());
        return screen;
    }

    private static View row(PermissionActivity screen, String name) {
        RecyclerView rows = screen.findViewById(R.id.recyclerview);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.tv_permission_name)).getText())) return row;
        }
        throw new AssertionError("no row " + name);
    }

    private static boolean firstLoad() {
        return InfoUtils.getSPPermissionInfo(BaseApplication.getContext()).getBoolean("first_load", true);
    }

    @Test
    public void theChosenPermissionsAreAskedForThenTheLogInOpens() {
        PermissionActivity screen = opened();
        assertEquals(4, ((RecyclerView) screen.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertEquals("用于视频通话所需", ((TextView) row(screen, "麦克风权限").findViewById(R.id.tv_desc)).getText().toString());

        // the privacy policy link opens the policy page
        TextView tip = screen.findViewById(R.id.tv_tip);
        ClickableSpan[] link = ((Spanned) tip.getText()).getSpans(0, tip.getText().length(), ClickableSpan.class);
        assertTrue(tip.getText().subSequence(((Spanned) tip.getText()).getSpanStart(link[0]), ((Spanned) tip.getText()).getSpanEnd(link[0])).toString().contains("隐私政策"));
        link[0].onClick(tip);
        Intent policy = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), policy.getComponent().getClassName());
        assertTrue(policy.getStringExtra("url").contains("privacy"));

        row(screen, "相机权限").findViewById(R.id.rel_content).performClick();
        row(screen, "麦克风权限").findViewById(R.id.rel_content).performClick();
        screen.findViewById(R.id.btn_continue).performClick();
        idle();
        assertFalse(screen.findViewById(R.id.btn_continue).isEnabled());
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, asked.requestedPermissions);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(screen).getNextStartedActivity().getAction());

        // the user answers the system's question
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertFalse(firstLoad());
    }

    @Test
    public void withNothingChosenTheLogInOpensWithoutAsking() {
        PermissionActivity screen = opened();
        screen.findViewById(R.id.btn_continue).performClick();
        idle();
        assertNull(shadowOf(screen).getLastRequestedPermission());
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertFalse(firstLoad());
    }
}

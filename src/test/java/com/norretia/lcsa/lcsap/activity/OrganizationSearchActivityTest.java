package com.norretia.lcsa.lcsap.activity;

import static com.norretia.lcsa.lcsap.activity.RegistrationUi.type;
import static com.norretia.lcsa.lcsap.activity.RegistrationUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.lcsap.R;
import com.norretia.stubserver.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrganizationSearchActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /** The organisations of an evaluation task are listed, searched, and one is returned. */
    @Test
    public void anOrganisationFoundBySearchIsReturnedToTheCaller() throws Exception {
        // as an evaluation-task filter would start it for a result
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrganizationSearchActivity.class)
                .putExtra("taskType", "评估任务");
        OrganizationSearchActivity search = Robolectric.buildActivity(OrganizationSearchActivity.class, intent).setup().get();
        RecyclerView list = search.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 4); // "全部机构" and the three stored

        type(search, R.id.et_search, "北山");
        ((EditText) search.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals("北山康养中心", ((TextView) row.findViewById(R.id.tv_org_name)).getText().toString());
        // a row's child asks the list not to intercept its touches, as a nested scrolling view does
        row.getParent().requestDisallowInterceptTouchEvent(true);
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("北山康养中心", shadowOf(search).getResultIntent().getStringExtra(OrganizationSearchActivity.RESULT_ORG_NAME));
        assertEquals("ORG03", shadowOf(search).getResultIntent().getStringExtra(OrganizationSearchActivity.RESULT_ORG_CODE));
    }
}

package com.norretia.lcsa.evaluatetool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.evaluatetool.adapter.PageReportAdapter;
import com.norretia.lcsa.evaluatetool.evaluatetool.EvaluateToolListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EvaluateToolScreensTest {

    /** The module's test page loads assets/beijing.json and opens the page list. */
    @Test
    public void testPageOpensTheListOfTheShippedScale() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_test).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(EvaluateToolListActivity.class.getName(), next.getComponent().getClassName());

        EvaluateToolListActivity list = Robolectric.buildActivity(EvaluateToolListActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView pages = list.findViewById(R.id.recyclerview);
        pages.measure(0, 0);
        pages.layout(0, 0, 1080, 1920);
        assertEquals(2, pages.getAdapter().getItemCount());
        TextView firstTitle = pages.getChildAt(0).findViewById(R.id.tv_title);
        assertEquals("基本情况", firstTitle.getText().toString());
        TextView state = pages.getChildAt(0).findViewById(R.id.tv_score);
        assertEquals("未完成", state.getText().toString());
        assertTrue(EvaluateTool.getTarget().equals("A"));
    }

    /** A page shown while not finished ends with its buttons: on page 1 of 2, 下一页 asks for the next page. */
    @Test
    public void pageNotFinishedEndsWithItsPageButtons() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        PageReportAdapter adapter = new PageReportAdapter(host, false);
        adapter.setData(ScaleFixtures.singlePageScale().getContent().getPages().get(0).getQuestions());
        adapter.setPageCount(2);
        final Boolean[] pre = new Boolean[1];
        adapter.setOnClickListener(isPre -> pre[0] = isPre);
        list.setAdapter(adapter);
        TextView next = ScaleFixtures.item(list, adapter.getItemCount() - 1).findViewById(R.id.btn_save);
        assertEquals("下一页(1/2)", next.getText().toString());
        next.performClick();
        assertEquals(Boolean.FALSE, pre[0]);
    }
}

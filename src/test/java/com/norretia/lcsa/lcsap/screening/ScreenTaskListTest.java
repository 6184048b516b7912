package com.norretia.lcsa.lcsap.screening;

import static com.norretia.lcsa.lcsap.screening.ScreeningUi.count;
import static com.norretia.lcsa.lcsap.screening.ScreeningUi.nextStarted;
import static com.norretia.lcsa.lcsap.screening.ScreeningUi.row;
import static com.norretia.lcsa.lcsap.screening.ScreeningUi.text;
import static com.norretia.lcsa.lcsap.screening.ScreeningUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.PrimaryScreenDetailActivity;
import com.norretia.lcsa.lcsap.activity.ScreenSearchActivity;
import com.norretia.lcsa.lcsap.bean.ScreenItemBean;
import com.norretia.lcsa.lcsap.fragment.PrimaryScreenTaskFragment;
import com.norretia.stubserver.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenTaskListTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    private static RecyclerView listOfTab(PrimaryScreenTaskFragment tasks, String statusCd) {
        for (Fragment f : tasks.getChildFragmentManager().getFragments()) {
            if (statusCd.equals(f.getArguments().getString("statusCd")) && f.getView() != null) {
                return f.getView().findViewById(R.id.rcy_task_list);
            }
        }
        throw new AssertionError("no tab " + statusCd);
    }

    /** The status tabs list the org's screening tasks; the search finds them by insured name. */
    @Test
    public void tabsListTasksByStatusAndSearchFindsThemByName() throws Exception {
        ScreeningUi.grantPermissions();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // as TaskNewFragment adds it for the 初筛任务 tab
        PrimaryScreenTaskFragment tasks = new PrimaryScreenTaskFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tasks).commitNow();

        RecyclerView toDo = listOfTab(tasks, "0");
        waitFor(() -> count(toDo) == 1);
        assertEquals("张明", ((TextView) row(toDo, 0).findViewById(R.id.tv_name)).getText().toString());

        ((ViewPager) tasks.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView inProgress = listOfTab(tasks, "1");
        waitFor(() -> count(inProgress) == 1);
        assertEquals("李芳", ((TextView) row(inProgress, 0).findViewById(R.id.tv_name)).getText().toString());
        row(inProgress, 0).findViewById(R.id.rl_item).performClick();
        Intent detail = nextStarted(host);
        assertEquals(PrimaryScreenDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("FE1002", ((ScreenItemBean) detail.getParcelableExtra("screenItemBean")).getFirstEvaluateId());
        assertEquals("1", detail.getStringExtra("statusCd"));

        ((ViewPager) tasks.getView().findViewById(R.id.viewpager)).setCurrentItem(0);
        // TaskNewFragment's search button hands over the current tab's status
        ScreenSearchActivity search = Robolectric.buildActivity(ScreenSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScreenSearchActivity.class)
                        .putExtra("statusCd", tasks.getCurrestState())).setup().get();
        RecyclerView found = search.findViewById(R.id.recyclerview);
        ((TextView) search.findViewById(R.id.et_search)).setText("张");
        waitFor(() -> count(found) == 1);
        assertEquals("张明", ((TextView) row(found, 0).findViewById(R.id.tv_name)).getText().toString());

        ((TextView) search.findViewById(R.id.et_search)).setText("钱");
        waitFor(() -> search.findViewById(R.id.ic_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, found.getVisibility());
        assertTrue(text(search, R.id.tv_text).contains("钱"));
    }
}

package com.norretia.lcsa.lcsap.screening;

import static com.norretia.lcsa.lcsap.screening.ScreeningUi.count;
import static com.norretia.lcsa.lcsap.screening.ScreeningUi.row;
import static com.norretia.lcsa.lcsap.screening.ScreeningUi.text;
import static com.norretia.lcsa.lcsap.screening.ScreeningUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.evaluate.activity.EvaluateDetailsActivity;
import com.norretia.lcsa.lcsap.evaluate.activity.EvaluateFinishStateActivity;
import com.norretia.lcsa.lcsap.evaluate.bean.ScalePaperBean;
import com.norretia.stubserver.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class EvaluateRecordTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /**
     * An evaluation record (subtask) shows its total and item scores, and the finish-state
     * screen sorts its items into unfinished and finished; picking an unfinished one goes back.
     */
    @Test
    public void anEvaluationRecordShowsScoresAndFinishState() throws Exception {
        ScreeningUi.grantPermissions();
        EvaluateDetailsActivity details = Robolectric.buildActivity(EvaluateDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EvaluateDetailsActivity.class)
                        .putExtra("subtaskId", "ST1001")).setup().visible().get();
        RecyclerView scores = details.findViewById(R.id.recyclerView);
        waitFor(() -> count(scores) == 3);
        assertEquals("35", text(details, R.id.tv_tb_num));
        assertEquals(java.time.LocalDate.now().minusDays(16) + " 10:00", text(details, R.id.tv_evaluate_time));
        assertEquals("进食", rowText(scores, 0, R.id.tv_time));
        assertEquals("10分", rowText(scores, 0, R.id.tv_score));

        Gson gson = new Gson();
        ArrayList<ScalePaperBean.PagesBean> pages = new ArrayList<>();
        for (String name : new String[]{"进食", "洗澡", "主观评价"}) {
            pages.add(gson.fromJson("{\"name\":\"" + name + "\"}", ScalePaperBean.PagesBean.class));
        }
        EvaluateFinishStateActivity state = Robolectric.buildActivity(EvaluateFinishStateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EvaluateFinishStateActivity.class)
                        .putExtra("currentItem", pages.get(1)).putExtra("allItem", pages)
                        .putExtra("subtaskId", "ST1001")).setup().visible().get();
        RecyclerView finished = state.findViewById(R.id.rcy_finish);
        RecyclerView unfinished = state.findViewById(R.id.rcy_unfinish);
        waitFor(() -> count(finished) == 2 && count(unfinished) == 1);
        assertEquals("进食", rowText(finished, 0, R.id.recy_item_tv_name));
        assertEquals("主观评价", rowText(finished, 1, R.id.recy_item_tv_name));
        assertEquals("洗澡", rowText(unfinished, 0, R.id.recy_item_tv_name));

        row(unfinished, 0).findViewById(R.id.recy_item_tv_name).performClick();
        assertTrue(state.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(state).getResultCode());
        assertEquals("洗澡", shadowOf(state).getResultIntent().getStringExtra("clickedItem"));
    }
}

package com.norretia.lcsa.lcsap.patrol;

import static com.norretia.lcsa.lcsap.patrol.Screens.laidOut;
import static com.norretia.lcsa.lcsap.patrol.Screens.rowText;
import static com.norretia.lcsa.lcsap.patrol.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.hwangjr.rxbus.RxBus;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.CalendarDetailsActivity;
import com.norretia.lcsa.lcsap.bean.CalendarBean;
import com.norretia.lcsa.lcsap.fragment.CalendarListFragment;
import com.norretia.lcsa.lcsap.fragment.NurseCalendarFragment;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.stubserver.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class NurseCalendarTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /** This week's visits by day and customer; a customer opens with the visit's tasks. */
    @Test
    public void weekListOpensTheVisitDetail() throws Exception {
        // the stored visits fall on this week's Monday (two tasks) and Tuesday
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        String[] days = {monday.toString(), monday.toString(), monday.plusDays(1).toString()};
        for (int i = 0; i < 3; i++) {
            JsonObject task = server.store().find("calendarTasks", "taskId", "CT30" + (i + 1));
            task.addProperty("taskBeginTime", days[i] + task.get("taskBeginTime").getAsString().substring(10));
        }

        NurseCalendarFragment calendar = new NurseCalendarFragment();
        AppCompatActivity host = Screens.host(calendar);
        // as the task tab does: ask for the weeks, then announce the first coming one
        BaseResponse<InnerResponse<CalendarBean>> weeks = RetrofitManager.getInstance().create(ApiService.class)
                .getCalendarTimeList(HttpUtils.getRequestBody(new HashMap<String, String>(), "calendarTimeP")).execute().body();
        CalendarBean.Week thisWeek = weeks.getData().getData().getAfterWeek().get(0);
        assertEquals(monday.toString(), thisWeek.getBeginDate());
        RxBus.get().post("CALENDARDATA", thisWeek);

        CalendarListFragment todo = (CalendarListFragment) calendar.getChildFragmentManager().getFragments().get(0);
        RecyclerView list = todo.getView().findViewById(R.id.rcy_task_list);
        waitFor("the week's visits", () -> list.getAdapter().getItemCount() == 2);
        RecyclerView mondayPeople = laidOut(list).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_calendar_person);
        assertEquals(1, mondayPeople.getAdapter().getItemCount());
        assertEquals("郑淑芬", rowText(mondayPeople, 0, R.id.tv_person_name));

        laidOut(mondayPeople).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_root).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals("CT301,CT302", open.getStringExtra("taskIds"));
        CalendarDetailsActivity detail = Robolectric.buildActivity(CalendarDetailsActivity.class, open).setup().get();
        RecyclerView services = detail.findViewById(R.id.rv_service);
        waitFor("the visit's tasks", () -> services.getAdapter().getItemCount() == 2);
        assertEquals("郑淑芬", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("助浴", rowText(services, 0, R.id.tv_service_name));
        assertEquals(monday.toString().replace("-", ".") + " 09:00", rowText(services, 0, R.id.tv_begin_time));
    }
}

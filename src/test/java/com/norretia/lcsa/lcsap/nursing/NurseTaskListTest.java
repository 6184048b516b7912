package com.norretia.lcsa.lcsap.nursing;

import static com.norretia.lcsa.lcsap.nursing.NurseTasks.texts;
import static com.norretia.lcsa.lcsap.nursing.Screens.row;
import static com.norretia.lcsa.lcsap.nursing.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.AllNurseTaskActivity;
import com.norretia.lcsa.lcsap.activity.AllNurseTaskSearchActivity;
import com.norretia.lcsa.lcsap.activity.MainActivity;
import com.norretia.lcsa.lcsap.activity.TaskSearchActivity;
import com.norretia.lcsa.lcsap.bean.TaskItemBean;
import com.norretia.lcsa.lcsap.fragment.AllTaskListFragment;
import com.norretia.lcsa.lcsap.fragment.TaskListFragment;
import com.norretia.lcsa.lcsap.nurse.NurseActivity;
import com.norretia.lcsa.lcsap.nurse.dataHelper.NurseDataManager;
import com.norretia.stubserver.StubServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/** The nursing-task lists, their search, and all tasks of a care area for its manager. */
@RunWith(RobolectricTestRunner.class)
public class NurseTaskListTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @After
    public void close() {
        NurseTasks.closeAll();
    }

    private static String names(RecyclerView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) b.append(texts(row(list, i))).append('\n');
        return b.toString();
    }

    private static RecyclerView filled(View page, String what, String text) {
        RecyclerView list = page.findViewById(R.id.rcy_task_list);
        waitFor(what, () -> list.getAdapter().getItemCount() > 0 && names(list).contains(text));
        return list;
    }

    /** Each page of the task tab lists the nurse's tasks in the state it stands for; a row opens the task. */
    @Test
    public void eachTaskIsOnThePageOfItsState() throws Exception {
        MainActivity main = NurseTasks.main(server.login());
        TaskListFragment todo = NurseTasks.fragment(main, TaskListFragment.class, f -> "1".equals(f.getStatusCd()));
        RecyclerView toDo = filled(todo.getView(), "the tasks to do", "王五");
        String rows = names(toDo);
        assertTrue(rows, rows.contains("张三|") && rows.contains("李四|") && rows.contains("居家护理|"));
        assertTrue("李四's task has two nurses", rows.contains("王照护/钱康复|联系更多|"));
        assertFalse("another nurse's task", rows.contains("孙七"));

        ViewPager pager = main.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        TaskListFragment doing = NurseTasks.fragment(main, TaskListFragment.class, f -> "2".equals(f.getStatusCd()));
        String accepted = names(filled(doing.getView(), "the tasks in progress", "张三"));
        assertTrue(accepted, accepted.contains(LocalDate.now().minusDays(1) + " 14:02"));
        pager.setCurrentItem(2);
        TaskListFragment done = NurseTasks.fragment(main, TaskListFragment.class, f -> "3".equals(f.getStatusCd()));
        String finished = names(filled(done.getView(), "the tasks done", "张三"));
        assertTrue(finished, finished.contains(LocalDate.now().minusDays(2) + " 09:03～09:55"));

        // a row opens the task on its detail screen, with the list's status and the organisation's rules
        pager.setCurrentItem(0);
        for (int i = 0; i < toDo.getAdapter().getItemCount(); i++) {
            if (texts(row(toDo, i)).contains("王五")) row(toDo, i).performClick();
        }
        waitFor("the task screen", () -> NurseTasks.started(main, NurseActivity.class));
        TaskItemBean opened = NurseDataManager.getInstance().getTaskItemBean();
        assertEquals("B1005", opened.getBatchNo());
        assertEquals("1", opened.getStatusCd());
        assertFalse(shadowOf(main).getNextStartedActivity().getParcelableArrayListExtra("orgConfigs").isEmpty());
    }

    /** The search finds the nurse's tasks by the customer's name on the page it is opened from. */
    @Test
    public void searchFindsTasksByCustomerName() throws Exception {
        NurseTasks.afterLogIn(server.login());
        TaskSearchActivity search = NurseTasks.show(TaskSearchActivity.class, new Intent().putExtra("statusCd", "1"));
        RecyclerView list = search.findViewById(R.id.recyclerview);
        ((EditText) search.findViewById(R.id.et_search)).setText("王");
        waitFor("the tasks found", () -> list.getAdapter().getItemCount() > 0);
        String rows = names(list);
        assertTrue(rows, rows.contains("王五|"));
        assertFalse(rows, rows.contains("张三") || rows.contains("李四"));
        // another nurse's customer is not among the nurse's tasks
        ((EditText) search.findViewById(R.id.et_search)).setText("赵六");
        waitFor("no task found", () -> search.findViewById(R.id.ic_empty).getVisibility() == View.VISIBLE);

        TaskSearchActivity done = NurseTasks.show(TaskSearchActivity.class, new Intent().putExtra("statusCd", "3"));
        RecyclerView doneList = done.findViewById(R.id.recyclerview);
        ((EditText) done.findViewById(R.id.et_search)).setText("张");
        waitFor("the done task found", () -> doneList.getAdapter().getItemCount() > 0);
        assertTrue(names(doneList).contains(LocalDate.now().minusDays(2) + " 09:03～09:55"));
    }

    /** The search of 全部任务: a late reply for an earlier text keeps the results of the text in the box. */
    @Test
    public void allTasksSearchKeepsItsResultsWhenAnEarlierReplyComesLate() throws Exception {
        NurseTasks.afterLogIn(server.logIn("13800000002", "Care1002"));
        AllNurseTaskSearchActivity search = NurseTasks.show(AllNurseTaskSearchActivity.class, new Intent().putExtra("statusCd", "1"));
        EditText box = search.findViewById(R.id.et_search);
        RecyclerView list = search.findViewById(R.id.recyclerview);
        box.setText("赵");
        waitFor("the tasks found", () -> list.getAdapter().getItemCount() > 0);
        int found = list.getAdapter().getItemCount();
        box.setText("赵六");
        Thread.sleep(300); // its reply waits on the main looper
        box.setText("赵");
        shadowOf(Looper.getMainLooper()).idle(); // the late reply comes before the newest one's
        assertEquals(found, list.getAdapter().getItemCount());
    }

    /** The manager's 全部任务 lists every nurse's tasks of the care area; a task opens read-only. */
    @Test
    public void managerSeesEveryNursesTasksOfTheCareArea() throws Exception {
        NurseTasks.afterLogIn(server.logIn("13800000002", "Care1002"));
        AllNurseTaskActivity all = NurseTasks.show(AllNurseTaskActivity.class, new Intent());
        AllTaskListFragment todo = NurseTasks.fragment(all, AllTaskListFragment.class, f -> f.isResumed() && f.getUserVisibleHint());
        RecyclerView toDo = filled(todo.getView(), "the care area's tasks to do", "赵六");
        String rows = names(toDo);
        assertTrue(rows, rows.contains("赵护士"));
        assertFalse("a task of another care area", rows.contains("张三"));
        ((ViewPager) all.findViewById(R.id.viewpager)).setCurrentItem(2);
        AllTaskListFragment done = NurseTasks.fragment(all, AllTaskListFragment.class, f -> f != todo && f.getUserVisibleHint());
        assertTrue(names(filled(done.getView(), "the care area's tasks done", "赵六")).contains("钱康复"));

        ((ViewPager) all.findViewById(R.id.viewpager)).setCurrentItem(0);
        row(toDo, 0).performClick();
        waitFor("the task screen", () -> NurseTasks.started(all, NurseActivity.class));
        NurseActivity task = NurseTasks.follow(all, NurseActivity.class);
        waitFor("the task", () -> texts(task.getWindow().getDecorView()).contains("协助进食"));
        assertTrue(texts(task.getWindow().getDecorView()).contains("赵六"));
        assertEquals(View.GONE, task.findViewById(R.id.ll_bottom).getVisibility());
    }
}

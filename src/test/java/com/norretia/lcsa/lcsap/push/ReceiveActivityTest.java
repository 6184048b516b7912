package com.norretia.lcsa.lcsap.push;

import static com.norretia.lcsa.lcsap.push.JPushReceiverTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norretia.androidbase.utils.TokenManager;
import com.norretia.lcsa.lcsap.activity.LoginActivity;
import com.norretia.lcsa.lcsap.activity.MainActivity;
import com.norretia.lcsa.lcsap.bean.TaskItemBean;
import com.norretia.lcsa.lcsap.jpush.ReceiveActivity;
import com.norretia.lcsa.lcsap.nurse.dataHelper.NurseDataManager;
import com.norretia.lcsa.lcsap.nurse.singletime.SingleTimeNurseActivity;
import com.norretia.stubserver.StubServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A notification of a vendor's push channel, tapped; the push service opens ReceiveActivity with its payload. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveActivityTest {
    @Rule public StubServerRule server = new StubServerRule();

    @Before
    public void granted() {
        new JPushReceiverTest().granted();
    }

    /** Opens the screen as the push service does for a tapped vendor notification (vivo: rom_type 5). */
    private static ReceiveActivity tapped(String extras) {
        String payload = "{\"msg_id\":\"M1\",\"rom_type\":5,\"n_title\":\"泰照护\",\"n_content\":\"您有新的消息\""
                + (extras == null ? "" : ",\"n_extras\":" + extras) + "}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceiveActivity.class)
                .putExtra("JMessageExtra", payload).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Robolectric.buildActivity(ReceiveActivity.class, intent).setup().get();
    }

    private static String opens(String extras) {
        ReceiveActivity receive = tapped(extras);
        assertTrue(receive.isFinishing());
        return started().getComponent().getClassName();
    }

    @Test
    public void theTapOpensWhatItsTypeAndTheLogInName() {
        // logged in: a nursing task message opens the single-time task, a screening one the main screen on its tasks
        assertEquals(SingleTimeNurseActivity.class.getName(), opens("{\"pushMsgType\":\"112\"}"));
        ReceiveActivity screening = tapped("{\"pushMsgType\":\"401\"}");
        Intent main = started();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("primaryScreen", false));
        assertTrue(screening.isFinishing());
        assertEquals(MainActivity.class.getName(), opens("{\"pushMsgType\":\"110\"}"));

        // logged out: the task message opens the main screen, any other the log-in screen
        TokenManager.saveToken("");
        assertEquals(MainActivity.class.getName(), opens("{\"pushMsgType\":\"112\"}"));
        ReceiveActivity other = tapped("{\"pushMsgType\":\"110\"}");
        Intent login = started();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("ReceiveActivity_login", login.getStringExtra("reason"));
        assertTrue(other.isFinishing());
    }

    @Test
    public void aPayloadWithoutExtrasOpensNothing() {
        ReceiveActivity receive = tapped(null);
        assertNull(started());
        assertTrue(receive.isFinishing());
    }

    /** The nursing task message opens its task (B1002, 张三's), as JGReceiver's tap does. */
    @Test
    public void theTaskMessageOpensItsTask() throws Exception {
        NurseDataManager.getInstance().setTaskItemBean(new TaskItemBean());   // the app holds no task yet
        tapped("{\"pushMsgType\":\"112\",\"batchNo\":\"B1002\"}");
        SingleTimeNurseActivity task = Robolectric.buildActivity(SingleTimeNurseActivity.class, started()).setup().get();
        JPushReceiverTest.waitFor(() -> JPushReceiverTest.texts(task.getWindow().getDecorView()).contains("张三"));
    }
}

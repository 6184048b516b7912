package com.norretia.lcsa.lcsap.workbench;

import static com.norretia.lcsa.lcsap.workbench.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.BedsInformationActivity;
import com.norretia.stubserver.StubServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bed grid of the care area's first building, narrowed to the occupied beds. */
@RunWith(RobolectricTestRunner.class)
public class BedsInformationTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void logIn() {
        storeUser(server);
    }

    @Test
    public void theBedsOfTheFirstBuildingShowAndOnlyTheOccupiedOnesAfterFiltering() throws Exception {
        BedsInformationActivity screen = open(BedsInformationActivity.class, intent(BedsInformationActivity.class));
        RecyclerView rooms = screen.findViewById(R.id.rv_room_info);
        waitFor(() -> rooms.getAdapter().getItemCount() == 3);
        assertEquals("1号楼", text(screen, R.id.tv_build_no));
        View room101 = row(rooms, 0);
        assertEquals("1_1#101", text(room101, R.id.tv_room_no));
        RecyclerView beds = room101.findViewById(R.id.rv_bedinfo);
        assertEquals(2, beds.getAdapter().getItemCount());
        assertEquals("在住", text(row(beds, 0), R.id.tv_state_left));
        assertEquals("张三", text(row(beds, 0), R.id.tv_name_left));
        assertEquals(View.VISIBLE, row(beds, 1).findViewById(R.id.tv_tostay_left).getVisibility());

        screen.findViewById(R.id.rl_state).performClick();
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View choices = popup.getContentView();
        layOut(choices);
        RecyclerView states = choices.findViewById(R.id.rv_state);
        assertEquals("在住", text(row(states, 1), R.id.tv_build_name));
        row(states, 1).performClick();
        choices.findViewById(R.id.tv_sure).performClick();
        // room 102's taken bed is 王五's, who is out: 外出, not 在住
        waitFor(() -> rooms.getAdapter().getItemCount() == 1);
        assertEquals("在住", text(screen, R.id.tv_state));
        RecyclerView occupied = row(rooms, 0).findViewById(R.id.rv_bedinfo);
        assertEquals(1, occupied.getAdapter().getItemCount());
        assertEquals("张三", text(row(occupied, 0), R.id.tv_name_left));
    }

    /** 在住 and 外出 each show in their own colour: the badge's fill is of the colour its word is written in. */
    @Test
    public void eachBedStateBadgeIsInTheColourOfItsWord() throws Exception {
        BedsInformationActivity screen = open(BedsInformationActivity.class, intent(BedsInformationActivity.class));
        RecyclerView rooms = screen.findViewById(R.id.rv_room_info);
        waitFor(() -> rooms.getAdapter().getItemCount() == 3);
        TextView on = row(row(rooms, 0).findViewById(R.id.rv_bedinfo), 0).findViewById(R.id.tv_state_left);
        TextView out = row(row(rooms, 1).findViewById(R.id.rv_bedinfo), 1).findViewById(R.id.tv_state_left);
        assertEquals("在住外出", on.getText() + "" + out.getText());
        for (TextView state : new TextView[]{on, out}) {
            int fill = ((GradientDrawable) state.getBackground()).getColor().getDefaultColor();
            assertEquals(state.getText().toString(), Integer.toHexString(state.getCurrentTextColor() & 0xFFFFFF), Integer.toHexString(fill & 0xFFFFFF));
        }
    }
}

package com.norretia.lcsa.lcsap.workbench;

import static com.norretia.lcsa.lcsap.workbench.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.BirthdayCardActivity;
import com.norretia.lcsa.lcsap.activity.BirthdayReminderActivity;
import com.norretia.stubserver.StubServerRule;
import com.norretia.stubserver.WorkbenchRequests;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import java.io.ByteArrayOutputStream;
import java.time.LocalDate;

/** This and next month's birthdays of the stored residents, and the greeting card. */
@RunWith(RobolectricTestRunner.class)
public class BirthdayTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void residents() {
        storeUser(server);
        for (JsonElement c : server.store().table(WorkbenchRequests.CUSTOMERS)) {
            c.getAsJsonObject().addProperty("birthdate", "1940-" + LocalDate.now().plusMonths(4).toString().substring(5));
        }
        JsonObject zhang = server.store().find(WorkbenchRequests.CUSTOMERS, "customerCd", "C001");
        zhang.addProperty("birthdate", LocalDate.now().minusYears(86).toString());
        zhang.addProperty("headFileId", server.store().putFile("head.png", "image/png", png8x8(), "E1001").fileId);
        server.store().find(WorkbenchRequests.CUSTOMERS, "customerCd", "C004")
                .addProperty("birthdate", LocalDate.now().plusMonths(1).withDayOfMonth(1).minusYears(80).toString());
    }

    @Test
    public void thisMonthsBirthdayOpensItsCard() throws Exception {
        BirthdayReminderActivity screen = open(BirthdayReminderActivity.class, intent(BirthdayReminderActivity.class));
        waitFor(() -> "1".equals(text(screen, R.id.tv_cur_birthday_num)) && "1".equals(text(screen, R.id.tv_next_birthday_num)));
        RecyclerView list = screen.findViewById(R.id.rv_birthday);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("张三", text(row, R.id.tv_name));
        assertEquals("86", text(row, R.id.tv_age));
        assertEquals("1#101", text(row, R.id.tv_room));

        row.performClick();
        Intent card = shadowOf(screen).getNextStartedActivity();
        assertEquals(BirthdayCardActivity.class.getName(), card.getComponent().getClassName());
        BirthdayCardActivity cardScreen = open(BirthdayCardActivity.class, card);
        assertEquals("祝贺尊敬的张三先生：", text(cardScreen, R.id.tv_tip));
        assertEquals("- 示范护理院 -", text(cardScreen, R.id.tv_orgname));
        ImageView head = cardScreen.findViewById(R.id.iv_header);
        // the stored 8x8 photo replaces the default head
        waitFor(() -> head.getDrawable() instanceof RoundedDrawable
                && ((RoundedDrawable) head.getDrawable()).getSourceBitmap().getWidth() == 8);

    }

    private static byte[] png8x8() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}

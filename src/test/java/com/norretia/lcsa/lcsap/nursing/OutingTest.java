package com.norretia.lcsa.lcsap.nursing;

import static com.norretia.lcsa.lcsap.nursing.Screens.row;
import static com.norretia.lcsa.lcsap.nursing.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.OutPersonItemBean;
import com.norretia.lcsa.lcsap.outmanager.AddOutPersonActivity;
import com.norretia.lcsa.lcsap.outmanager.OutDetailActivity;
import com.norretia.lcsa.lcsap.outmanager.SelectOutPersonActivity;
import com.norretia.stubserver.StubServerRule;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;

@RunWith(RobolectricTestRunner.class)
public class OutingTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /** A resident in the home is registered as out, the outing is shown and he comes back. */
    @Test
    public void outingIsRegisteredShownAndEnded() {
        SelectOutPersonActivity select = Robolectric.buildActivity(SelectOutPersonActivity.class).setup().get();
        RecyclerView residents = select.findViewById(R.id.recyclerview);
        waitFor("the residents", () -> ((BaseQuickAdapter<?, ?>) residents.getAdapter()).getData().size() == 1);
        row(residents, 0).performClick();
        Intent form = shadowOf(select).getNextStartedActivity();
        assertEquals(AddOutPersonActivity.class.getName(), form.getComponent().getClassName());

        AddOutPersonActivity add = Robolectric.buildActivity(AddOutPersonActivity.class, form).setup().get();
        TagFlowLayout reasons = add.findViewById(R.id.flowlayout);
        waitFor("the outing reasons", () -> reasons.getChildCount() == 3);
        assertEquals("张三", ((TextView) add.findViewById(R.id.tv_name)).getText().toString());
        reasons.getChildAt(0).performClick();
        ((EditText) add.findViewById(R.id.et_out_location)).setText("示范市人民医院");
        ((EditText) add.findViewById(R.id.et_out_contact)).setText("张小明");
        ((EditText) add.findViewById(R.id.et_out_contact_tel)).setText("13900000012");
        add.findViewById(R.id.btn_confirm).performClick();
        waitFor("the outing to be saved", add::isFinishing);

        JsonObject outing = server.store().where("outRecords", o -> "EN001".equals(o.get("encounterId").getAsString()) && !o.has("returnTime")).get(0);
        assertEquals("01", outing.get("outReasonCd").getAsString());
        assertEquals("03", server.store().find("customers", "customerCd", "C001").get("statusCd").getAsString());

        // The out list opens the detail with the outing's id and its row.
        OutPersonItemBean item = new OutPersonItemBean();
        item.setId(outing.get("outId").getAsString());
        item.setCustomerCd("C001");
        item.setServiceCd("04");
        Intent open = new Intent().putExtra("id", item.getId()).putExtra("outPersonItem", (Serializable) item);
        OutDetailActivity detail = Robolectric.buildActivity(OutDetailActivity.class, open).setup().get();
        TextView reason = detail.findViewById(R.id.tv_out_reason);
        waitFor("the outing detail", () -> "探亲".equals(reason.getText().toString()));
        assertEquals("示范市人民医院", ((TextView) detail.findViewById(R.id.tv_out_location)).getText().toString());

        detail.findViewById(R.id.btn_confirm).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.lcsap_dialog_ok).performClick();
        waitFor("the return", detail::isFinishing);
        assertTrue(outing.get("returnTime").getAsLong() > 0);
        assertEquals("02", server.store().find("customers", "customerCd", "C001").get("statusCd").getAsString());
    }
}

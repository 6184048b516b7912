package com.norretia.lcsa.lcsap.screening;

import static com.norretia.lcsa.lcsap.screening.ScreeningUi.count;
import static com.norretia.lcsa.lcsap.screening.ScreeningUi.row;
import static com.norretia.lcsa.lcsap.screening.ScreeningUi.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norretia.androidbase.common.des.Base64;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.adapter.PrimaryAdapter;
import com.norretia.lcsa.lcsap.bean.ConfigBean;
import com.norretia.lcsa.lcsap.callback.CallBack;
import com.norretia.lcsa.lcsap.util.UpOrDownFileUtils;
import com.norretia.stubserver.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OldScreeningAdapterTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * A signature uploaded with UpOrDownFileUtils is shown again by the old screening
     * adapters (PrimaryAdapter's section, ScaleItemAdapter's sign row fetch it with downloadFileG).
     */
    @Test
    public void anUploadedSignatureIsShownInTheOldScreeningTable() throws Exception {
        ScreeningUi.grantPermissions();
        byte[] png = ScreeningUi.png();
        final Object[] uploaded = new Object[1];
        UpOrDownFileUtils.uploadImage(Base64.encode(png), new CallBack() {
            @Override
            public void onFail(String message) {
                uploaded[0] = message;
            }

            @Override
            public void onSuccess(Object o) {
                uploaded[0] = o;
            }
        });
        waitFor(() -> uploaded[0] != null);
        String fileId = (String) ((Map<?, ?>) uploaded[0]).get("fileId");
        assertArrayEquals(png, server.store().file(fileId).bytes);

        Activity host = Robolectric.buildActivity(Activity.class).setup().visible().get();
        RecyclerView table = new RecyclerView(host);
        table.setLayoutManager(new LinearLayoutManager(host));
        host.setContentView(table);
        List<ConfigBean.ConfigJsonBean.DetailInfoBean> sections = JSON.parseArray("[{\"subTitle\":\"签名确认\",\"info\":["
                + "{\"key\":\"sign1\",\"type\":\"sign\",\"text\":\"评估人签名\",\"val\":\"" + fileId + "\",\"extendConfig\":{}}]}]",
                ConfigBean.ConfigJsonBean.DetailInfoBean.class);
        PrimaryAdapter adapter = new PrimaryAdapter(host);
        adapter.setTaskState("0");
        adapter.setFlag("1");
        adapter.setData(sections, new JSONObject());
        table.setAdapter(adapter);

        assertEquals(2, count(table));
        assertEquals("签名确认", ((TextView) row(table, 0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("提交初筛结果", ((TextView) row(table, 1).findViewById(R.id.btn_commit)).getText().toString());
        RecyclerView rows = row(table, 0).findViewById(R.id.recyclerview);
        View signRow = row(rows, 0);
        assertNotNull(signRow);
        assertEquals("评估人签名", ((TextView) signRow.findViewById(R.id.tv_subtitle)).getText().toString());
        // the prompt gives way to the downloaded picture
        waitFor(() -> row(rows, 0).findViewById(R.id.tv_sign).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.iv_sign).getVisibility());
        assertNotNull(((android.widget.ImageView) row(rows, 0).findViewById(R.id.iv_sign)).getDrawable());
    }
}

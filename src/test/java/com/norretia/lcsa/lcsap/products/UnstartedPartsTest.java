package com.norretia.lcsa.lcsap.products;

import static com.norretia.lcsa.lcsap.products.ProductUi.row;
import static com.norretia.lcsa.lcsap.products.ProductUi.text;
import static com.norretia.lcsa.lcsap.products.ProductUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.base.ClearCacheStateDialog;
import com.norretia.lcsa.lcsap.bean.ChangeMechanismBean;
import com.norretia.lcsa.lcsap.dialog.WebviewFileSelectDialog;
import com.norretia.lcsa.lcsap.factory.OrgPopFactory;
import com.norretia.stubserver.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnstartedPartsTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /** The dialogs nothing starts still work when shown: cache state, web file choice. */
    @Test
    public void cacheStateAndFileChoiceDialogsWork() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ClearCacheStateDialog cache = new ClearCacheStateDialog(host);
        cache.show();
        cache.showProgressBar();
        assertEquals("正在清除缓存...", text(cache.getWindow().getDecorView(), R.id.tv_text));
        cache.showImage();
        assertEquals(View.VISIBLE, cache.findViewById(R.id.iv_image).getVisibility());
        assertEquals(View.GONE, cache.findViewById(R.id.progressbar).getVisibility());

        List<String> chosen = new ArrayList<>();
        WebviewFileSelectDialog files = new WebviewFileSelectDialog(host);
        files.setOnClickListener(new WebviewFileSelectDialog.OnClickListener() {
            @Override
            public void onGetPhoto(boolean takePhoto) {
                chosen.add(takePhoto ? "camera" : "album");
            }

            @Override
            public void chooseFile() {
                chosen.add("file");
            }
        });
        files.show();
        files.findViewById(R.id.tv_photo_album).performClick();
        files.findViewById(R.id.tv_take_photo).performClick();
        assertEquals(List.of("album", "file"), chosen);
    }

    /** The care-area popup lists the areas; picking one switches the session's care area. */
    @Test
    public void careAreaPopupSwitchesTheCareArea() throws Exception {
        SharedPreferences info = InfoUtils.getSPUserInfo(BaseApplication.getContext());
        info.edit().putString("orgcd", "ORG01").putString("deptCd", "D0101").putString("cardAreaCode", "CA0101").commit();
        List<ChangeMechanismBean.OrgnizationsBean.CareAreasBean> areas = new ArrayList<>();
        for (String[] a : new String[][]{{"CA0101", "一病区"}, {"CA0102", "二病区"}}) {
            ChangeMechanismBean.OrgnizationsBean.CareAreasBean area = new ChangeMechanismBean.OrgnizationsBean.CareAreasBean();
            area.setCode(a[0]);
            area.setName(a[1]);
            areas.add(area);
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PopupWindow popup = new OrgPopFactory().creatOrgPop(host, areas);
        popup.showAsDropDown(host.getWindow().getDecorView());
        RecyclerView list = popup.getContentView().findViewById(R.id.recyclerView_popwindow);
        assertTrue(row(list, 0).findViewById(R.id.tv_care_area).isSelected());
        assertEquals("二病区", text(row(list, 1), R.id.tv_care_area));
        row(list, 1).performClick();
        waitFor(() -> !popup.isShowing());
        assertEquals("CA0102", info.getString("cardAreaCode", ""));
        assertEquals("二病区", info.getString("careareaname", ""));
        String session = (String) server.login().get("token");
        assertEquals("CA0102", server.store().session(session).careAreaCd);
        assertFalse(popup.isShowing());
    }
}

package com.norretia.lcsa.lcsap.resident;

import static com.norretia.lcsa.lcsap.handover.Screens.await;
import static com.norretia.lcsa.lcsap.handover.Screens.count;
import static com.norretia.lcsa.lcsap.handover.Screens.idle;
import static com.norretia.lcsa.lcsap.handover.Screens.item;
import static com.norretia.lcsa.lcsap.handover.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.OutPersonItemBean;
import com.norretia.lcsa.lcsap.bean.ResidentDetailBean;
import com.norretia.lcsa.lcsap.handover.Screens;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.stubserver.Json;
import com.norretia.stubserver.StoredFile;
import com.norretia.stubserver.StubServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/** The resident profile screens, opened as their callers open them. */
@RunWith(RobolectricTestRunner.class)
public class ResidentProfileTest {
    @Rule public StubServerRule server = new StubServerRule();

    @Before
    public void loggedIn() {
        Screens.saveLogin(server.login());
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    private static OutPersonItemBean person(String customerCd, String encounterId) {
        OutPersonItemBean item = new OutPersonItemBean();
        item.setCustomerCd(customerCd);
        item.setId(encounterId);
        return item;
    }

    /** As the patrol questionnaire opens it: the stored profile with its household relations. */
    @Test
    public void profileShowsTheStoredPersonAndRelations() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResidentDetail2Activity.class)
                .putExtra("item", person("C001", "EN001"));
        ResidentDetail2Activity screen = Screens.open(ResidentDetail2Activity.class, intent);
        View root = screen.getWindow().getDecorView();
        await(() -> "张三".equals(text(root, R.id.tv_name)));
        assertTrue(text(root, R.id.tv_sex_age).startsWith("男"));
        assertEquals("13900000011", text(root, R.id.tv_phone_num));
        assertEquals("示范省示范市示范区幸福路1号", text(root, R.id.tv_home_address));
        RecyclerView relations = screen.findViewById(R.id.rv_household_relations);
        assertEquals(1, count(relations));
        assertEquals("张小明", text(item(relations, 0), R.id.tv_name_item));
        assertEquals("13900000012", text(item(relations, 0), R.id.tv_num_item));
        screen.findViewById(R.id.ll_expand).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.ll_expand_content).getVisibility());
        assertEquals("查看全部", text(root, R.id.tv_expand));
        // folded, the profile's further lines are hidden and the phone stays
        assertFalse(screen.findViewById(R.id.tv_home_address).isShown());
        assertTrue(screen.findViewById(R.id.tv_phone_num).isShown());
    }

    /** As the nursing task's patient header opens it: the head photo stored for the customer is shown. */
    @Test
    public void nurseTaskProfileShowsTheStoredHeadPhoto() throws Exception {
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        StoredFile file = server.store().putFile("head.png", "image/png", png.toByteArray(), "E1001");
        server.store().find("customers", "customerCd", "C002").addProperty("headFileId", file.fileId);

        OutPersonItemBean item = person("C002", null);
        item.setCustomerSexName("女");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResidentDetailActivity.class)
                .putExtra("isNurseTask", true).putExtra("item", item).putExtra("orgCode", "ORG01");
        ResidentDetailActivity screen = Screens.open(ResidentDetailActivity.class, intent);
        View root = screen.getWindow().getDecorView();
        ImageView head = screen.findViewById(R.id.iv_header);
        await(() -> "李四".equals(text(root, R.id.tv_name))
                && head.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 40);
        RecyclerView rows = screen.findViewById(R.id.recyclerview);
        assertEquals(Json.str(server.store().find("customers", "customerCd", "C002"), "idCardNum"), text(item(rows, 0), R.id.tv_idcard));
    }

    /**
     * ResidentDataActivity (nothing in the tree starts it): given the profile the server sends, its
     * pages show the basic information and the emergency contacts.
     */
    @Test
    public void residentDataPagesShowTheProfile() throws Exception {
        Map<String, Object> ask = new HashMap<>();
        ask.put("customerId", "C002");
        ask.put("outFlag", "0");
        BaseResponse<InnerResponse<ResidentDetailBean>> reply = RetrofitManager.getInstance().create(ApiService.class)
                .getResidentDetail(HttpUtils.getRequestBody(ask, "outUserDetailP")).execute().body();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResidentDataActivity.class)
                .putExtra("data", reply.getData().getData());
        ResidentDataActivity screen = Screens.open(ResidentDataActivity.class, intent);
        idle();
        View root = screen.getWindow().getDecorView();
        assertEquals("李四", text(root, R.id.tv_name));
        assertEquals("女", text(root, R.id.tv_gender));
        ViewPager pages = screen.findViewById(R.id.viewpager);
        pages.setCurrentItem(1);
        idle();
        RecyclerView contacts = pages.findViewById(R.id.recyclerview);
        assertEquals("王芳", text(item(contacts, 0), R.id.tv_name));
        assertEquals("13900000022", text(item(contacts, 0), R.id.tv_tel));
    }

    /** NursPlanFragment (nothing in the tree shows it): yesterday's stored services of the stay. */
    @Test
    public void nursePlanListsYesterdaysServices() throws Exception {
        long yesterday = System.currentTimeMillis() - 24 * 3600 * 1000L;
        server.store().insert("doneWorkInfo", Json.of("encounterId", "EN003", "serviceName", "翻身拍背", "endTime", yesterday));
        AppCompatActivity host = Screens.open(AppCompatActivity.class, new Intent(RuntimeEnvironment.getApplication(), AppCompatActivity.class));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, NursPlanFragment.newInstance("EN003")).commitNow();
        RecyclerView days = host.findViewById(R.id.recyclerview);
        await(() -> count(days) == 1 && item(days, 0).findViewById(R.id.tv_title) != null
                && "昨天完成".equals(text(item(days, 0), R.id.tv_title)));
        LinearLayout services = item(days, 0).findViewById(R.id.ll_container);
        assertEquals("翻身拍背", ((TextView) services.getChildAt(0)).getText().toString());
    }
}

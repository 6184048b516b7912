/*
 * Lets the user create a memo event by picking an event type, entering a title and content, and
 * setting visibility and an importance flag before saving. Tapping the event-type row fetches
 * basic data through BasicDataManager and splits it into top-level types and their children. It
 * then opens a two-level picker whose choice sets eventTypeCd and eventTypeNm. Two bottom dialogs,
 * built on first use and reused, set isPrivSee and isImptEvent. Saving runs isCheck, then posts
 * every field under the "addEventListP" request. An "isOk" of "Y" broadcasts "memoEventRefresh" on
 * RxBus and closes the screen.
 */
package com.norretia.lcsa.lcsap.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.hwangjr.rxbus.RxBus;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.uibase.view.FilterEmojiEditTextView;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.ToastUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.base.BottomDialog;
import com.norretia.lcsa.lcsap.bean.BasicDataBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.BasicDataManager;
import com.norretia.lcsa.lcsap.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * 创建事件
 */
public class MemoAddActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_event_type;
    private TextView tv_event_type;//事件类型
    private ImageView iv_event_type;//事件类型右边/下
    private FilterEmojiEditTextView et_title;//事件标题
    private FilterEmojiEditTextView et_content;//事件内容
    private TextView tv_look;//谁可以看
    private TextView tv_flag;//重要标记
    private ImageView iv_look_next;//谁可以看 选择图标
    private ImageView iv_flag_next;//重要标记 选择图标

    private TextView tv_memo_save;

    /**
     * Names and codes of the top-level event types, kept in step so that the same index refers to
     * the same type in both lists.
     */
    private List<String> options1Items = new ArrayList<>();
    private List<String> options1Code = new ArrayList<>();

    /**
     * One inner list per top-level type, at the same index as in options1Items; each holds that
     * type's child names (child codes in options2Code) and may be empty.
     */
    private List<List<String>> options2Items = new ArrayList<>();
    private List<List<String>> options2Code = new ArrayList<>();

    private BottomDialog selectLookDialog;
    private BottomDialog selectFlagDialog;
    private BasicDataManager basicDataManager;

    private boolean isPrivSee = false;//是否可见  false 公开   true 仅自己可见
    private int isImptEvent = 0;//是否是重要事件标记  1是 0否
    /**
     * Set only by the picker callback, and isCheck tests eventTypeNm, so saving is refused until a
     * type has been picked.
     */
    private String eventTypeCd;//事件类型编码
    private String eventTypeNm;//事件类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memo_add);
        setTitle("备忘录");
        // 初始化 获取基础数据管理类
        basicDataManager = new BasicDataManager();
        // getMasterM relies on this attachment, which onDestroy undoes after the base class
        // teardown.
        basicDataManager.attchView(this);
        initView();
        initListener();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        tv_event_type = findViewById(R.id.tv_event_type);
        ll_event_type = findViewById(R.id.ll_event_type);
        iv_event_type = findViewById(R.id.iv_event_type);
        et_title = findViewById(R.id.et_title);
        et_content = findViewById(R.id.et_content);
        tv_look = findViewById(R.id.tv_look);
        tv_flag = findViewById(R.id.tv_flag);
        iv_look_next = findViewById(R.id.iv_look_next);
        iv_flag_next = findViewById(R.id.iv_flag_next);
        tv_memo_save = findViewById(R.id.tv_memo_save);
        // Input caps applied through the edit views' own setMaxLength: 12 characters for the title
        // and 140 for the content.
        et_title.setMaxLength(12);
        et_content.setMaxLength(140);
    }


    /**
     * 获取基础数据
     */
    private void getMasterM() {
        // Fixed object and category codes select the event-type list, and categoryCd is sent
        // blank.
        HashMap<String, Object> map = new HashMap<>();
        map.put("objectCd", "LC139");
        map.put("categoryObjectCd", "LC139_00");
        map.put("categoryCd", "");

        basicDataManager.getData(map, new BasicDataManager.BasicDataCallBack() {
            @Override
            public void onSuccess(List<BasicDataBean> datas) {
                // Turns the row back on after onClick disabled it, so a later tap can request the
                // data again.
                ll_event_type.setEnabled(true);
                // 重新加载前清空旧数据，避免重复选项
                options1Items.clear();
                options1Code.clear();
                options2Items.clear();
                options2Code.clear();
                if (datas != null && datas.size() > 0) {
                    for (int i = 0; i < datas.size(); i++) {
                        // A code without an underscore is treated as a top-level type; for
                        // example, with codes "A", "A_1", "A_2" and "B", options1 becomes [A, B].
                        if (!datas.get(i).getCode().contains("_")) {
                            options1Items.add(datas.get(i).getName());
                            options1Code.add(datas.get(i).getCode());
                        }
                    }
                    for (int i = 0; i < options1Code.size(); i++) {
                        List<String> childNames = new ArrayList<>();
                        List<String> childCodes = new ArrayList<>();
                        for (int j = 0; j < datas.size(); j++) {
                            // A child is any other entry whose code contains the parent's code;
                            // continuing the example, A gets [A_1, A_2] and B gets an empty list,
                            // which is still added so the indexes stay aligned with options1.
                            if (datas.get(j).getCode().contains(options1Code.get(i)) && !options1Code.get(i).equals(datas.get(j).getCode())) {
                                childNames.add(datas.get(j).getName());
                                childCodes.add(datas.get(j).getCode());
                            }
                        }
                        options2Items.add(childNames);
                        options2Code.add(childCodes);
                    }
                    // options2Items gets one entry per top-level type, so this holds whenever at
                    // least one top-level type was found; otherwise no picker appears.
                    if (options1Items.size() > 0 && options2Items.size() > 0) {
                        showPickerView();//弹出选择器
                    }
                }
            }
        });
    }


    /**
     * 绑定监听
     */
    private void initListener() {
        ll_event_type.setOnClickListener(this);
        tv_look.setOnClickListener(this);
        tv_flag.setOnClickListener(this);
        iv_look_next.setOnClickListener(this);
        iv_flag_next.setOnClickListener(this);
        tv_memo_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_event_type:
                // Disabled so that repeated taps do not start overlapping requests. The data
                // callback turns it back on.
                ll_event_type.setEnabled(false);
                //事件类型
                getMasterM();
                break;
            case R.id.tv_look:
            case R.id.iv_look_next://谁可以看
                selectLookType();
                break;
            case R.id.tv_flag:
            case R.id.iv_flag_next:
                selectFlagType();
                break;
            case R.id.tv_memo_save:
                // The button is disabled before the request so repeated taps cannot submit twice;
                // both callbacks in addMemoEVent turn it back on.
                if (isCheck()) {
                    tv_memo_save.setEnabled(false);
                    addMemoEVent();
                }
                break;
        }
    }

    /**
     * 校验
     */
    private boolean isCheck() {
        if (EmptyUtils.isEmpty(eventTypeNm)) {
            ToastUtil.show("请选择事件类型");
            return false;
        } else if (EmptyUtils.isEmpty(et_title.getText().toString())) {
            ToastUtil.show("请输入标题");
            return false;
        } else if (EmptyUtils.isEmpty(et_content.getText().toString())) {
            ToastUtil.show("请输入内容");
            return false;
        }
        return true;
    }


    /**
     * 添加备忘录事件
     */
    private void addMemoEVent() {
        Map<String, Object> map = new HashMap<>();
        map.put("eventTypeCd", eventTypeCd);
        map.put("eventTypeNm", eventTypeNm);//事件类型
        map.put("eventName", et_title.getText().toString());//事件标题
        map.put("eventContent", et_content.getText().toString());//内容
        // isPrivSee goes out as a boolean, while isImptEvent is sent as the string "1" or "0".
        map.put("isPrivSee", isPrivSee);//是否可见 false 公开   true 仅自己可见
        map.put("isImptEvent", String.valueOf(isImptEvent));//1是  0否
        // HttpUtils wraps the field map together with the "addEventListP" name into the body that
        // ApiService.getMap sends.
        RequestBody body = HttpUtils.getRequestBody(map, "addEventListP");
        RetrofitManager.getInstance().create(ApiService.class).getMap(body).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map result) {
                tv_memo_save.setEnabled(true);
                // Comparing from the literal keeps a missing "isOk" key from throwing; any other
                // value leaves the user on this screen with no message.
                if (result != null && "Y".equals(result.get("isOk"))) {
                    // Notifies subscribers registered for the "memoEventRefresh" tag before this
                    // screen closes.
                    RxBus.get().post("memoEventRefresh", "");
                    finish();
                }
            }

            @Override
            public void onFailure(String message) {
                tv_memo_save.setEnabled(true);
                ToastUtil.show(message);
            }
        });
    }

    /**
     * 是否重要标记
     */
    private void selectFlagType() {
        // Built once on first use and reused; the cancel entry has no case in the switch, so it
        // only dismisses and keeps the previous flag and label.
        if (selectFlagDialog == null) {
            selectFlagDialog = new BottomDialog(this, R.layout.memo_dialog_flag_layout, new int[]{R.id.tv_flag_yes, R.id.tv_flag_no, R.id.tv_cancel});
            selectFlagDialog.setOnBottomMenuItemClickListener(new BottomDialog.OnBottomMenuItemClickListener() {
                @Override
                public void onBottomMenuItemClick(BottomDialog dialog, View view) {
                    switch (view.getId()) {
                        case R.id.tv_flag_yes:
                            tv_flag.setText("是");
                            isImptEvent = 1;
                            break;
                        case R.id.tv_flag_no:
                            tv_flag.setText("否");
                            isImptEvent = 0;
                            break;
                    }
                    selectFlagDialog.dismiss();
                }
            });
        }
        selectFlagDialog.show();
    }

    /**
     * 选择谁可以看
     */
    private void selectLookType() {
        // Same lazy build as the flag dialog; cancel only dismisses and leaves isPrivSee and the
        // label unchanged.
        if (selectLookDialog == null) {
            selectLookDialog = new BottomDialog(this, R.layout.memo_dialog_look_layout, new int[]{R.id.tv_look_all, R.id.tv_look_me, R.id.tv_cancel});
            selectLookDialog.setOnBottomMenuItemClickListener(new BottomDialog.OnBottomMenuItemClickListener() {
                @Override
                public void onBottomMenuItemClick(BottomDialog dialog, View view) {
                    switch (view.getId()) {
                        case R.id.tv_look_all:
                            tv_look.setText("公开");
                            isPrivSee = false;
                            break;
                        case R.id.tv_look_me:
                            tv_look.setText("仅自己可见");
                            isPrivSee = true;
                            break;
                    }
                    selectLookDialog.dismiss();
                }
            });
        }
        selectLookDialog.show();
    }


    /**
     * 显示选择器
     */
    private void showPickerView() {
        //条件选择器
        OptionsPickerView optionsPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (options2Items.get(options1).size() > 0 && EmptyUtils.isNotEmpty(options2Items.get(options1).get(option2))) {
                    tv_event_type.setText(options2Items.get(options1).get(option2));
                    eventTypeCd = options2Code.get(options1).get(option2);
                    eventTypeNm = options2Items.get(options1).get(option2);
                } else {
                    tv_event_type.setText(options1Items.get(options1));
                    eventTypeCd = options1Code.get(options1);
                    eventTypeNm = options1Items.get(options1);
                }
            }
        })
                .setCancelColor(getResources().getColor(R.color.color_777777))
                .setSubmitColor(getResources().getColor(R.color.color_ff7833))
                .setDividerColor(getResources().getColor(R.color.color_e6e6e6))
                .setTextColorCenter(getResources().getColor(R.color.color_black))
                .setContentTextSize(20)
                .setSelectOptions(0, 0)
                .build();
        // Two levels are passed, so the third index given to onOptionsSelect is not used.
        optionsPickerView.setPicker(options1Items, options2Items);
        optionsPickerView.show();
        ll_event_type.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        basicDataManager.detachView();
    }
}

/*
 * A bottom-anchored dialog for picking several nurse levels at once. The constructor takes a JSON
 * array of previously chosen levels. onCreate builds the views, then loadData parses that JSON and
 * requests the full level list through ApiService. When the response arrives, each returned level
 * whose code matches an earlier choice is marked selected, and the list is stored and handed to
 * the adapter. The confirm button gathers the selected entries and passes them to the
 * OnFinishClickListener, which must be set before confirm is tapped.
 */
package com.norretia.lcsa.lcsap.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.ToastUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.AreaBean;
import com.norretia.lcsa.lcsap.bean.NurseLevelBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

public class SelectNurseLevelDialog extends Dialog {
    private TextView tv_sure;
    private TextView tv_cancel;
    private final Context context;

    private RecyclerView mRecyclerview;

    private List<AreaBean> list = new ArrayList<>();
    private OnFinishClickListener listener;

    /**
     * JSON array of previously chosen NurseLevelBean objects; a null value parses to null and
     * leaves the server's selection flags untouched.
     */
    private String chooseText;
    private NurseLevelAdapter adapter;
    /**
     * Stays null until the request succeeds, so confirm taps made before the data loads, or after
     * a failed load, do nothing.
     */
    private List<NurseLevelBean> nurseLevelBeanList;
    private HashMap<String, String> hashMap;

    public SelectNurseLevelDialog(@NonNull Context context, String choose) {
        super(context, R.style.OrgnizationSelectDialogStyle);
        this.context = context;
        this.chooseText = choose;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_nurse_level_choose);
        // Tapping outside does not close this dialog; it closes through cancel, confirm or the
        // back key.
        setCanceledOnTouchOutside(false);
        //设置dialog靠下显示
        getWindow().getAttributes().gravity = Gravity.BOTTOM;
        getWindow().setWindowAnimations(R.style.dialog_bottom);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置窗口平铺全屏
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // initView must run before loadData because the success callback writes to adapter.
        initView();
        loadData();
    }

    private void initView() {
        hashMap = new HashMap<>();
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_sure = findViewById(R.id.tv_sure);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nurseLevelBeanList == null) {
                    return;
                }
                // Only entries whose selected flag is set are passed on, in server order; if none
                // are ticked, an empty list is passed.
                List<NurseLevelBean> nurseLevelBeans=new ArrayList<>();
                for (NurseLevelBean item : nurseLevelBeanList) {
                    if (item.isSelected()){
                        nurseLevelBeans.add(item);
                    }
                }
                listener.onFinishClick(nurseLevelBeans);
                dismiss();
            }
        });
        mRecyclerview = findViewById(R.id.recyclerview);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new NurseLevelAdapter();
        mRecyclerview.setAdapter(adapter);

    }


    private void loadData() {
        // The earlier choices are parsed once, before the request is sent, and captured by the
        // callback below.
        List<NurseLevelBean> levelBeans=new Gson().fromJson(chooseText, new TypeToken<List<NurseLevelBean>>(){}.getType());
        // This map is sent as the request data and is filled afterwards, in the callback, as a
        // code-to-name lookup of the earlier choices.
        HashMap<String, String> data = new HashMap<>(1);
        RetrofitManager.getInstance().create(ApiService.class).queryNurseLevelData(HttpUtils.getRequestBody(data, "getWardListP")).enqueue(new CommonCallback<List<NurseLevelBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<NurseLevelBean>>>> call, List<NurseLevelBean> nurseLevelBeans) {
                // If the dialog was dismissed before the response arrived, the result is dropped
                // so that no views of a closed dialog are touched.
                if (!isShowing()){
                    return;
                }
                if (null != levelBeans && levelBeans.size()>0) {
                    for (NurseLevelBean bean : levelBeans) {
                            data.put(bean.getCode(), bean.getName());
                    }
                    for (NurseLevelBean wardBean : nurseLevelBeans) {
                        // Matching is by code and needs a non-empty stored name. For example,
                        // earlier choice {code "A", name "Level A"} marks the returned item with
                        // code "A" selected and clears every other item; an earlier choice with an
                        // empty name selects nothing.
                        if (EmptyUtils.isNotEmpty(data.get(wardBean.getCode()))) {
                            wardBean.setSelected(true);
                        } else {
                            wardBean.setSelected(false);
                        }
                    }
                }
                // The list is stored before it is bound, so confirm reads the same objects the
                // adapter displays.
                nurseLevelBeanList=nurseLevelBeans;
                adapter.setData(nurseLevelBeans);
                adapter.notifyDataSetChanged();
            }
            @Override
            public void onFailure(String msg) {
                // On failure only a toast is shown; nurseLevelBeanList stays as it was.
                ToastUtil.show(msg);
            }
        });
    }

    public void setOnFinishClickListener(OnFinishClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives only the levels that were selected when confirm was tapped.
     */
    public interface OnFinishClickListener {
        void onFinishClick(List<NurseLevelBean> txt);
    }

}

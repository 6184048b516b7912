/*
 * Shows a company contact directory as an expandable two-level list: departments at the top level,
 * their employees beneath. queryDepartData fills the shared list that ExpandableAdapter renders.
 * Tapping a department row calls queryEmployeeData, which returns cached employees or fetches them
 * and caches the result. Its CallBack then replaces that department's sub-items and expands the
 * row. Employee rows offer a phone call through PhoneUtil or a video call: startVideo asks
 * getUserUidp for the caller and receiver ids, then opens a room with createRoom.
 */
package com.norretia.lcsa.lcsap.activity;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.FastClickUtil;
import com.norretia.androidbase.utils.GsonUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.base.BaseDialog;
import com.norretia.lcsa.lcsap.bean.DepartmentBean;
import com.norretia.lcsa.lcsap.bean.EmployeeBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.EmployeeDataCache;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.PhoneUtil;
import com.norretia.lcsa.lcsap.util.ToastUtil;
import com.norretia.trtc.manager.TencentManager;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class EmployeeContactActivity extends BaseActivity {

  private ExpandableAdapter expandableAdapter;
  private int index;
  /**
   * Backing list handed to the adapter in onCreate. The department response refills this same
   * instance in place, so the adapter sees the new rows after notifyDataSetChanged.
   */
  private List<MultiItemEntity> list = new ArrayList<>();
  /**
   * Sent as "number" with every employee request; nothing in this class changes it from "1".
   */
  private String currentNum = "1";
  private LoadingLayout loadingLayout;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_employee_contact);
    setTitle("员工通讯录");

    // The search bar is only a button here; it opens ContactSearchActivity.
    RelativeLayout relSearch = findViewById(R.id.rel_search);
    relSearch.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivity(new Intent(EmployeeContactActivity.this,ContactSearchActivity.class));
      }
    });
    RecyclerView recyclerview = findViewById(R.id.recyclerview);
    recyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    recyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A negative top offset of half a dp pulls each row up so it slightly overlaps the row
        // above.
        outRect.top = DensityUtil.dip2px2(mContext,-0.5f);
      }

      @Override
      public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
      }
    });
    expandableAdapter = new ExpandableAdapter(list);
    recyclerview.setAdapter(expandableAdapter);

    // This is called before loadingLayout is assigned below, so the callbacks rely on the response
    // arriving after onCreate has set it.
    queryDepartData();

    // Wraps the list so a network failure can swap in the error layout; its reload button calls
    // queryDepartData again.
    loadingLayout = LoadingLayout.wrap(recyclerview);
    loadingLayout.setError(R.layout.layout_network_error);
    loadingLayout.setRetryButtonId(R.id.btn_reload);
    loadingLayout.setRetryListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        queryDepartData();
      }
    });
  }
  private void queryDepartData(){
    showProgressDialog();
    // No parameters are sent; the action name passed to getRequestBody alone selects the
    // department query.
    Map<String, Object> map = new HashMap<>(1);

    RetrofitManager.getInstance().create(ApiService.class).getDepartMents(HttpUtils.getRequestBody(map,"queryDeptListP")).enqueue(new CommonCallback<List<DepartmentBean>>() {
      @Override
      public void onSuccess(Call<BaseResponse<InnerResponse<List<DepartmentBean>>>> call, List<DepartmentBean> body) {
        loadingLayout.showContent();
        closeProgressDialog();
        // A null or empty response leaves the previous departments in place, but the list is still
        // refreshed.
        if (body != null && body.size() > 0) {
          list.clear();
          list.addAll(body);
        }
        expandableAdapter.notifyDataSetChanged();
      }

      @Override
      public void onFailure(String errorMsg) {
        // The error screen with its retry button appears only when the message contains the word
        // for network; any other failure is shown as a toast only.
        if (errorMsg.contains("网络")){
          loadingLayout.showError();
        }
        closeProgressDialog();
        ToastUtil.show(errorMsg);
      }
    });
  }

  /**
   * Reports the employees of one department through callBack. On a cache hit the callback runs at
   * once, before this method returns; otherwise it runs when the network reply arrives.
   */
  private void queryEmployeeData(String deptCd,CallBack callBack){

    if (EmployeeDataCache.getDataFromCache(deptCd)!=null){
      callBack.onSuccess(EmployeeDataCache.getDataFromCache(deptCd));
    }else {
      Map<String, Object> map = new HashMap<>();
      // The request asks for up to 100 staff with currentNum as "number", so departments with more
      // staff than that are not fully loaded.
      map.put("number",currentNum);
      map.put("deptCd",deptCd);
      map.put("size","100");
      RetrofitManager.getInstance().create(ApiService.class).getEmployees(HttpUtils.getRequestBody(map,"queryStaffListP")).enqueue(new CommonCallback<List<EmployeeBean>>() {
        @Override
        public void onSuccess(Call<BaseResponse<InnerResponse<List<EmployeeBean>>>> call, List<EmployeeBean> body) {
          // The reply is cached exactly as received, before the empty check below, so later taps
          // for this deptCd may be served from the cache.
          EmployeeDataCache.addDataToCache(deptCd,body);
          if (callBack!=null){
            // A null or empty list is reported as a failure, which re-enables the row without
            // expanding it.
            if (body!=null&&body.size()>0){
              callBack.onSuccess(body);
            }else{
              callBack.onFail();
            }
          }
        }

        @Override
        public void onFailure(String errorMsg) {
          ToastUtil.show(errorMsg);
          callBack.onFail();
        }
      });
    }

  }
  interface CallBack{
    void onSuccess(List<EmployeeBean> employeeBeans);
    void onFail();
  }

  /**
   * Renders departments (TYPE_LEVEL_1) and employees (TYPE_LEVEL_2) with separate layouts, using
   * the base adapter's expand and collapse to show a department's employees as rows beneath it.
   */
  class ExpandableAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
      public static final int TYPE_LEVEL_1 = 0x00;
      public static final int TYPE_LEVEL_2 = 0x01;


      public ExpandableAdapter(List<MultiItemEntity> data) {
          super(data);
          addItemType(TYPE_LEVEL_1, R.layout.rcy_item_department);
          addItemType(TYPE_LEVEL_2, R.layout.rcy_item_employee);
      }

      private BaseDialog baseDialog;
      @Override
      protected void convert(BaseViewHolder helper, MultiItemEntity item) {
          switch (item.getItemType()) {
              case TYPE_LEVEL_1:
                  // Captured at bind time and used only for the divider and icon choice; the click
                  // handler reads the position again when tapped.
                  final int adapterPosition = helper.getAdapterPosition();

                  // Every department row except the first gets a thin divider view added to it.
                  if (helper.itemView instanceof RelativeLayout&&adapterPosition!=0){
                    ((RelativeLayout)helper.itemView).addView(createDepartmentLine(false));
                  }
                  final DepartmentBean departmentBean = (DepartmentBean) item;
                  // The icon background cycles through four images by position, e.g. position 5
                  // gives 5 % 4 = 1 and so icon_department2.
                  int i = adapterPosition % 4;
                  if (i==0){
                    helper.setBackgroundRes(R.id.tv_icon,R.mipmap.icon_department1);
                  }else if (i==1){
                    helper.setBackgroundRes(R.id.tv_icon,R.mipmap.icon_department2);
                  }else if (i==2){
                    helper.setBackgroundRes(R.id.tv_icon,R.mipmap.icon_department3);
                  }else{
                    helper.setBackgroundRes(R.id.tv_icon,R.mipmap.icon_department4);
                  }
                  // The icon text shows the first character of the department name, or nothing
                  // when the name is null.
                  helper.setText(R.id.tv_icon,departmentBean.getName()==null?"":departmentBean.getName().substring(0,1));
                  helper.setText(R.id.tv_department,departmentBean.getName());

                  ImageView imgExpand = helper.getView(R.id.iv_expand);
                  // The arrow image shows whether this department is currently expanded.
                  if (departmentBean.isExpanded()) {
                    imgExpand.setImageResource(R.mipmap.icon_up_new);
                  } else {
                    imgExpand.setImageResource(R.mipmap.icon_down_new);
                  }
                  helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      // pos is the adapter position of this row at the time of the tap.
                      int pos = helper.getAdapterPosition();
                      DepartmentBean item1 = (DepartmentBean) item;
                      if (item1.isExpanded()){
                          // Collapses without animation and notifies the adapter, removing the
                          // employee rows beneath this department.
                          collapse(pos, false, true);
                      }else{
                        // The row ignores taps while its employees load, so one department cannot
                        // start several requests; both callback paths re-enable it.
                        helper.itemView.setClickable(false);
                        queryEmployeeData(item1.getCode(), new CallBack() {
                          @Override
                          public void onSuccess(List<EmployeeBean> employeeBeans) {
                            helper.itemView.setClickable(true);
                            // Old sub-items are removed one at a time from index 0 until the list
                            // is empty, so expanding again shows the fresh list instead of
                            // appending a duplicate copy.
                            List<EmployeeBean> subItems = ((DepartmentBean) (item)).getSubItems();
                            if (subItems!=null&&subItems.size()>0){
                              while (subItems.size()>0){
                                ((DepartmentBean) (item)).removeSubItem(subItems.get(0));
                              }
                            }
                            for (int i = 0; i < employeeBeans.size(); i++) {
                              ((DepartmentBean) (item)).addSubItem(employeeBeans.get(i));
                            }
                              // Expands at the tap-time position without animation, inserting the
                              // new employee rows below the department.
                              expand(pos, false, true);
                          }
                          @Override
                          public void onFail() {
                            helper.itemView.setClickable(true);
                          }
                        });
                      }
                    }
                  });

                  break;

              case TYPE_LEVEL_2:
                  final EmployeeBean employeeBean = (EmployeeBean) item;
                  helper.setText(R.id.tv_name,employeeBean.getName());
                  helper.getView(R.id.call).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                      PhoneUtil.callWithDialog(EmployeeContactActivity.this,employeeBean.getMobile(),employeeBean.getHideMobile());
                    }
                  });
                  helper.getView(R.id.iv_video).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                      // When isFastClick(1500) returns true, the tap is dropped before any request
                      // is made.
                      if (FastClickUtil.isFastClick(1500))return;
                      startVideo(employeeBean.getCode(), employeeBean.getName());
                    }
                  });

                  break;

          }
      }
  }

  /**
   * Does nothing for an empty employee code; otherwise it fetches the call ids and only then opens
   * the room.
   */
  private void startVideo(String code, String receiveName) {
      if (EmptyUtils.isEmpty(code)){
        return;
      }
    getUserUidp(code, new UserUidCallBack() {
      @Override
      public void onSuccess(String inviteeUserIds, String callUserId,String callUserName,String area,String tencentReceiveUserId) {
        // The two descriptions pair a fixed label with the caller name from the server and the
        // receiver name from the tapped row.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("callUserDescription","护理员:"+callUserName);
        jsonObject.put("receiveUserDescription","护理员:"+receiveName);
        // The fastjson object is serialized and parsed back through GsonUtil to produce the object
        // type that createRoom accepts.
        TencentManager.getInstance().createRoom(tencentReceiveUserId, receiveName, GsonUtil.jsonToObject(GsonUtil.objectToJson(jsonObject)));
      }
    });
  }

  private interface UserUidCallBack{
    void onSuccess(String tencentCallUserId,String callUserId,String callUserName,String area,String tencentReceiveUserId);
  }

  private void getUserUidp(String code, UserUidCallBack callBack) {
    Map<String, Object> map = new HashMap<>();
    map.put("code", code);
    RetrofitManager.getInstance().create(ApiService.class).getMap(HttpUtils.getRequestBody(map, "getStaffUidP")).enqueue(new CommonCallback<Map>() {
      @Override
      public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map body) {
        // The callback fires only when isVideoPatrol equals "Y", ignoring case. Any other value
        // shows the server's message if one is present, and a reply without the key does nothing.
        if (body.containsKey("isVideoPatrol")) {
          if ("Y".equalsIgnoreCase((String) body.get("isVideoPatrol"))) {
            String tencentCallUserId = (String) body.get("inviteeUserIds");
            String callUserId = (String) body.get("callUserId");
            String callUserName = (String) body.get("callUserName");
            String area = (String) body.get("area");
            String tencentReceiveUserId = (String) body.get("tencentReceiveUserId");
            if (callBack!=null){
              callBack.onSuccess(tencentCallUserId,callUserId,callUserName,area,tencentReceiveUserId);
            }
          } else {
            if (body.containsKey("message")) {
              com.norretia.androidbase.utils.ToastUtil.show((String) body.get("message"));
            }
          }
        }
      }

      @Override
      public void onFailure(String errorMsg) {
        com.norretia.androidbase.utils.ToastUtil.show(errorMsg);
      }
    });
  }


  /**
   * Builds a full-width divider 0.5 dp tall. With end false it is indented 15 dp from the left;
   * with end true it is pinned to the parent's bottom edge.
   */
  private View createDepartmentLine(boolean end) {
    View view = new View(this);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this,0.5f));
    if (!end){
      layoutParams.leftMargin = DensityUtil.dip2px(this,15f);
    }else{
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }
    view.setLayoutParams(layoutParams);
    view.setBackgroundColor(Color.parseColor("#F9F9F9"));
    return view;
  }
}

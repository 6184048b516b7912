/*
 * Builds the two filter popups of the bed-selection screen: one for a building, and one for a unit
 * and floors. Each is a PopupWindow whose content is a four-column grid of BaseQuickAdapter cells.
 * Click handlers store the choice in the isSelect flags of the caller's own beans, so the flags
 * persist after the popup closes. On confirm each popup collects the flagged beans, reports them
 * through its listener and dismisses itself, while reset clears all flags and redraws. Both
 * methods return the window unshown, so the caller must display it.
 */
package com.norretia.lcsa.lcsap.manager.bedselect;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.BuildBean;
import com.norretia.lcsa.lcsap.bean.FloorListBean;
import com.norretia.lcsa.lcsap.bean.SelectBuildBean;
import com.norretia.lcsa.lcsap.bean.SelectLocationBean;

import java.util.List;

public class SelectPopManager {
    /**
     * 楼栋选择
     */
    public static PopupWindow showBuildingPop(Context context, List<BuildBean> list, OnBuildingSelectListener selectListener){
        View view = LayoutInflater.from(context).inflate(R.layout.layout_building_select, null, false);
        // The window is full width and as tall as its content.
        PopupWindow buildingPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The adapter displays the caller's list directly, so flag changes on those beans appear
        // after notifyDataSetChanged.
        BaseQuickAdapter buildAdapter = new BaseQuickAdapter<BuildBean, BaseViewHolder>(R.layout.layout_bed_select_item, list) {

            @Override
            protected void convert(BaseViewHolder helper, BuildBean item) {
                // A selected cell gets the accent text color and the highlighted background, and
                // any other cell gets grey text and the plain background. Both branches must set
                // both values because cells are recycled.
                helper.setText(R.id.tv_build_name, item.getBuildingName());
                if (item.isSelect()) {
                    //选中
                    helper.setTextColor(R.id.tv_build_name, Color.parseColor("#FF7833"));
                    helper.setBackgroundRes(R.id.rl_build, R.drawable.bg_color_ecfffb_radius_2);
                } else {
                    helper.setTextColor(R.id.tv_build_name, Color.parseColor("#666666"));
                    helper.setBackgroundRes(R.id.rl_build, R.drawable.bg_color_f5f5f5_radius_2);
                }

            }

        };
        buildAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Single choice: the tapped index is set and every other building is cleared, then
                // the whole grid redraws.
                for (int i = 0; i < list.size(); i++) {
                    if (position == i) {
                        list.get(i).setSelect(true);
                    } else {
                        list.get(i).setSelect(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        Button button = (Button) view.findViewById(R.id.btn_confirm);
        TextView tvReset = (TextView) view.findViewById(R.id.tv_reset);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(buildAdapter);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectListener!=null){
                    // The selection is read from the flags when confirm is tapped, so every
                    // earlier tap and reset counts.
                    SelectBuildBean selectBuildBean = getSelectBuildBean(list);
                    selectListener.onBuildingSelect(selectBuildBean.getBuildBean(),selectBuildBean.getSelectPosition());
                }
                // The popup closes on confirm whether or not a listener was given.
                buildingPop.dismiss();
            }
        });
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset only clears flags and redraws; the popup stays open and the listener is
                // not called.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setSelect(false);
                }
                buildAdapter.notifyDataSetChanged();
            }
        });
       return buildingPop;
    }

    /**
     * 位置选择
     */
    public static PopupWindow showLocationPop(Context context, List<BuildBean.UnitLstBean> unitBeanList, List<FloorListBean> floorListBean, OnLocationSelectListener selectListener){
        View view = LayoutInflater.from(context).inflate(R.layout.layout_location_select, null, false);
        PopupWindow locationPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout relUnit = (RelativeLayout) view.findViewById(R.id.rel_unit);
        RelativeLayout relFloor = (RelativeLayout) view.findViewById(R.id.rel_floor);
        RecyclerView rcyUnit = (RecyclerView) view.findViewById(R.id.rcy_unit);
        RecyclerView rcyFloor = (RecyclerView) view.findViewById(R.id.rcy_floor);
        TextView tvReset = (TextView) view.findViewById(R.id.tv_reset);
        Button button = (Button) view.findViewById(R.id.btn_confirm);
        rcyUnit.setLayoutManager(new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false));
        rcyFloor.setLayoutManager(new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false));
        // A unit or floor list that EmptyUtils judges empty hides its whole section.
        relUnit.setVisibility(EmptyUtils.isEmpty(unitBeanList) ? View.GONE : View.VISIBLE);
        relFloor.setVisibility(EmptyUtils.isEmpty(floorListBean) ? View.GONE : View.VISIBLE);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is collected before the listener check, and the popup is dismissed
                // whether or not a listener exists.
                SelectLocationBean selectLocationBean = getSelectLocationData(unitBeanList, floorListBean);
                //回调选中的单元和楼层
                if(selectListener!=null){
                    selectListener.onLocationSelect(selectLocationBean.getUnitLstBean(),selectLocationBean.getFloorList());
                }
                locationPop.dismiss();
            }
        });

        // Units and floors reuse the building cell layout and the same selected and unselected
        // styling.
        BaseQuickAdapter unitAdapter = new BaseQuickAdapter<BuildBean.UnitLstBean, BaseViewHolder>(R.layout.layout_bed_select_item, unitBeanList) {

            @Override
            protected void convert(BaseViewHolder helper, BuildBean.UnitLstBean item) {
                helper.setText(R.id.tv_build_name, item.getUnitName());
                if (item.isSelect()) {
                    //选中
                    helper.setTextColor(R.id.tv_build_name, Color.parseColor("#FF7833"));
                    helper.setBackgroundRes(R.id.rl_build, R.drawable.bg_color_ecfffb_radius_2);
                } else {
                    helper.setTextColor(R.id.tv_build_name, Color.parseColor("#666666"));
                    helper.setBackgroundRes(R.id.rl_build, R.drawable.bg_color_f5f5f5_radius_2);
                }
            }

        };
        unitAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Units are single choice, like buildings.
                for (int i = 0; i < unitBeanList.size(); i++) {
                    if (position == i) {
                        unitBeanList.get(i).setSelect(true);
                    } else {
                        unitBeanList.get(i).setSelect(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        rcyUnit.setAdapter(unitAdapter);

        BaseQuickAdapter floorAdapter = new BaseQuickAdapter<FloorListBean, BaseViewHolder>(R.layout.layout_bed_select_item, floorListBean) {

            @Override
            protected void convert(BaseViewHolder helper, FloorListBean item) {

                helper.setText(R.id.tv_build_name, item.getFloorName());
                if (item.isSelect()) {
                    //选中
                    helper.setTextColor(R.id.tv_build_name, Color.parseColor("#FF7833"));
                    helper.setBackgroundRes(R.id.rl_build, R.drawable.bg_color_ecfffb_radius_2);
                } else {
                    helper.setTextColor(R.id.tv_build_name, Color.parseColor("#666666"));
                    helper.setBackgroundRes(R.id.rl_build, R.drawable.bg_color_f5f5f5_radius_2);
                }

            }

        };
        floorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Floors are multi-choice: each tap toggles only the tapped floor, so tapping
                // floor 2 twice leaves it unselected.
                floorListBean.get(position).setSelect(!floorListBean.get(position).isSelect());
                adapter.notifyDataSetChanged();
            }
        });
        rcyFloor.setAdapter(floorAdapter);
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null checks sit in the loop conditions, so a missing list skips its loop;
                // both adapters then redraw.
                for (int i = 0; unitBeanList != null && i < unitBeanList.size(); i++) {
                    unitBeanList.get(i).setSelect(false);
                }
                for (int i = 0; floorListBean != null && i < floorListBean.size(); i++) {
                    floorListBean.get(i).setSelect(false);
                }
                unitAdapter.notifyDataSetChanged();
                floorAdapter.notifyDataSetChanged();
            }
        });

       return locationPop;
    }

    private static SelectLocationBean getSelectLocationData(List<BuildBean.UnitLstBean> unitBeanList, List<FloorListBean> floorListBean) {
        SelectLocationBean selectLocationBean = new SelectLocationBean();
        JSONArray array = new JSONArray();
        // For units, the last flagged unit wins and its index is recorded; if none is flagged, the
        // unit fields are never set.
        for (int i = 0; unitBeanList != null && i < unitBeanList.size(); i++) {
            BuildBean.UnitLstBean unitLstBean = unitBeanList.get(i);
            if (unitLstBean.isSelect()) {
                selectLocationBean.setUnitLstBean(unitLstBean);
                selectLocationBean.setSelectUnitPosition(i);
            }
        }

        // For floors, the floorNo of each flagged floor is appended in list order. For example,
        // flags on indices 0 and 2 of three floors give a two-element array; with none flagged the
        // array is empty, not null.
        for (int i = 0; floorListBean != null && i < floorListBean.size(); i++) {
            FloorListBean floorBean = floorListBean.get(i);
            if (floorBean.isSelect()) {
                array.add(floorBean.getFloorNo());
            }
        }
        selectLocationBean.setFloorList(array);
        return selectLocationBean;
    }


    private static SelectBuildBean getSelectBuildBean( List<BuildBean> list) {
        SelectBuildBean selectBuildBean = new SelectBuildBean();
        // Keeps the last flagged building and its index; list must be non-null because it is
        // iterated without a check.
        for (int i = 0; i < list.size(); i++) {
            BuildBean buildBean = list.get(i);
            if (buildBean.isSelect()) {
                selectBuildBean.setBuildBean(buildBean);
                selectBuildBean.setSelectPosition(i);
            }
        }
        return selectBuildBean;
    }
    public interface OnBuildingSelectListener{
       /**
        * Receives the chosen building and its index in the list passed to showBuildingPop.
        */
       void onBuildingSelect(BuildBean buildBean , int buildPosition);
    }
    public interface OnLocationSelectListener{
        /**
         * Receives the chosen unit and a JSONArray of the selected floors' floorNo values.
         */
        void onLocationSelect(BuildBean.UnitLstBean unitLstBean , JSONArray floorNos);
    }
}

/*
 * Groups the three interfaces of the bed-selection screen's model-view-presenter split. Model
 * methods take a parameter map, an endpoint tag and a CallBack. Presenter methods take the same
 * requests without a callback and also hold the selection helpers that work on room lists.
 */
package com.norretia.lcsa.lcsap.manager.bedselect;

import com.norretia.androidbase.mvp.BaseView;
import com.norretia.androidbase.mvp.IBaseModel;
import com.norretia.androidbase.mvp.IBasePresenter;
import com.norretia.lcsa.lcsap.bean.BedInfoBean;
import com.norretia.lcsa.lcsap.bean.BuildBean;
import com.norretia.lcsa.lcsap.bean.FloorListBean;
import com.norretia.lcsa.lcsap.listener.CallBack;

import java.util.HashMap;
import java.util.List;

public class BedSelectContract {
    /**
     * Results delivered to the screen: buildings, floors, a page of beds, or one of the two
     * failure callbacks.
     */
    interface IBedSelectView extends BaseView {
        void onQueryBuildingDataSuccess(List<BuildBean> buildingDatas);
        void onQueryFloorDataSuccess(List<FloorListBean> floorListBeans);

        void onQueryBedDataSuccess(List<BedInfoBean> bedInfoBeans);

        void netWorkError();

        void onFail();
    }

    interface IBedSelectModel extends IBaseModel {
        void queryBuildingData(HashMap<String, Object> map, String tag, CallBack callback);
        void queryFloorData(HashMap<String, Object> map, String tag, CallBack callback);

        void queryBedData(HashMap<String, Object> map, String tag, CallBack callback);

    }

    interface IBedSelectPresenter extends IBasePresenter<IBedSelectView> {
        void queryBuildingData(HashMap<String, Object> map, String tag);

        void queryFloorData(String buildingNo, String tag);

        void queryBedData(HashMap<String, Object> map, String tag);

        void clearSelectFloorData(List<FloorListBean> floors);

        void clearSelectUnitData(List<BuildBean.UnitLstBean> units);

        HashMap<String,Object> getSelectBed(List<BedInfoBean.RoomListBean> rooms);

        /**
         * Returns an index into rooms, and the activity treats -1 as no selected room.
         */
        int setSelectBed(List<BedInfoBean.RoomListBean> rooms,String roomNo,String bedNo);

        void resetBedSelectState(List<BedInfoBean.RoomListBean> rooms);

    }
}

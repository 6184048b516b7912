/*
 * Drives the bed-selection view. The three query methods call the model and route each
 * asynchronous result back to the view. The other methods read and change the select flags held
 * inside the unit, floor and bed beans the view shows. Each callback first checks getView() for
 * null, so a result that arrives after the view is gone is dropped; showTaost makes the same check
 * itself. Selection state lives only in the bean lists passed in, and the presenter keeps none of
 * its own besides the model from createModel.
 */
package com.norretia.lcsa.lcsap.manager.bedselect;

import com.norretia.androidbase.mvp.BasePresenter;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.bean.BedInfoBean;
import com.norretia.lcsa.lcsap.bean.BuildBean;
import com.norretia.lcsa.lcsap.bean.FloorListBean;
import com.norretia.lcsa.lcsap.listener.CallBack;

import java.util.HashMap;
import java.util.List;

public class BedSelectPresenter extends BasePresenter<BedSelectContract.IBedSelectModel, BedSelectContract.IBedSelectView> implements BedSelectContract.IBedSelectPresenter {

    @Override
    public BedSelectContract.IBedSelectModel createModel() {
        // Supplies the model that the query methods reach through the inherited model field.
        return new BedSelectModel();
    }


    @Override
    public void queryBuildingData(HashMap<String, Object> map, String networkUrl) {
        getView();

        model.queryBuildingData(map,networkUrl,new CallBack(){
            @Override
            public void onSuccess(Object data) {
                if (BedSelectPresenter.this.getView() != null) {
                    // The untyped Object from CallBack is cast unchecked to the list type the
                    // model produced; the view gets the data before the loading indicator is
                    // hidden.
                    BedSelectPresenter.this.getView().onQueryBuildingDataSuccess((List<BuildBean>) data);
                    BedSelectPresenter.this.getView().hideLoading();
                }
            }

            @Override
            public void onFail(String msg) {
                // Failure always hides loading and then calls onFail. netWorkError is called as
                // well, before onFail, only when the message contains the fixed substring tested
                // below. The toast is shown in every case.
                if (BedSelectPresenter.this.getView() != null) {
                    BedSelectPresenter.this.getView().hideLoading();
                    if(msg.contains("网络")){
                        BedSelectPresenter.this.getView().netWorkError();
                    }
                    BedSelectPresenter.this.getView().onFail();
                }
                showTaost(msg);
            }
        });
    }

    @Override
    public void queryFloorData(String buildingNo, String networkUrl) {
        getView();
        HashMap<String, Object> map = new HashMap<>();
        // Only buildingNo is sent, so this query takes a building number instead of a full
        // parameter map.
        map.put("buildingNo",buildingNo);
        model.queryFloorData(map,networkUrl,new CallBack() {
            @Override
            public void onSuccess(Object data) {
                if(BedSelectPresenter.this.getView()!=null){
                    BedSelectPresenter.this.getView().onQueryFloorDataSuccess((List<FloorListBean>) data);
                    BedSelectPresenter.this.getView().hideLoading();
                }
            }

            @Override
            public void onFail(String msg) {
                if (BedSelectPresenter.this.getView() != null) {
                    BedSelectPresenter.this.getView().hideLoading();
                    if(msg.contains("网络")){
                        BedSelectPresenter.this.getView().netWorkError();
                    }
                    BedSelectPresenter.this.getView().onFail();
                }
                showTaost(msg);
            }
        });
    }

    @Override
    public void queryBedData(HashMap<String, Object> map, String networkUrl) {
        getView();

        model.queryBedData(map,networkUrl,new CallBack(){
            @Override
            public void onSuccess(Object data) {
                if (BedSelectPresenter.this.getView() != null) {
                    // Unlike the building and floor queries, loading is hidden before the bed list
                    // is delivered.
                    BedSelectPresenter.this.getView().hideLoading();
                    BedSelectPresenter.this.getView().onQueryBedDataSuccess((List<BedInfoBean>) data);
                }
            }

            @Override
            public void onFail(String msg) {
                if (BedSelectPresenter.this.getView() != null) {
                    BedSelectPresenter.this.getView().hideLoading();
                    if(msg.contains("网络")){
                        BedSelectPresenter.this.getView().netWorkError();
                    }
                    BedSelectPresenter.this.getView().onFail();
                }
                showTaost(msg);
            }
        });

    }


    @Override
    public void clearSelectFloorData(List<FloorListBean> floorBean) {
        // A null list is ignored; otherwise each floor's flag is cleared in place on the caller's
        // beans.
        if (floorBean == null) {
            return;
        }
        for (int i = 0; i < floorBean.size(); i++) {
            FloorListBean floorListBean = floorBean.get(i);
            floorListBean.setSelect(false);
        }
    }


    @Override
    public void clearSelectUnitData(List<BuildBean.UnitLstBean> unitLstBean) {
        if (unitLstBean == null) {
            return;
        }
        for (int i = 0; i < unitLstBean.size(); i++) {
            BuildBean.UnitLstBean unitBean = unitLstBean.get(i);
            unitBean.setSelect(false);
        }
    }

    @Override
    public void resetBedSelectState(List<BedInfoBean.RoomListBean> list) {
        if(list==null){
            return;
        }
        // Clears every bed in every room; each room's bed list is iterated without a null check,
        // so it must be non-null.
        for (int i = 0; i < list.size(); i++) {
            List<BedInfoBean.RoomListBean.BedListBean> bedList = list.get(i).getBedList();
            for (int j = 0; j < bedList.size(); j++) {
                bedList.get(j).setSelect(false);
            }
        }
    }

    @Override
    public HashMap<String,Object> getSelectBed(List<BedInfoBean.RoomListBean> list) {
        // Returns null both for a null list and when no bed is selected, so callers cannot tell
        // those cases apart.
        if(list==null){
            return null;
        }
        HashMap<String, Object> map = new HashMap<>();
        // Scans rooms and then beds and stops at the first selected bed. For example, room 101
        // with no selected beds followed by room 102 with beds 1 and 2 both selected yields room
        // 102, bed 1. Floor fields come from the bed bean and room fields from the enclosing room
        // bean.
        for (int i = 0; i < list.size(); i++) {
            BedInfoBean.RoomListBean roomListBean = list.get(i);
            List<BedInfoBean.RoomListBean.BedListBean> bedList = roomListBean.getBedList();
            for (int j = 0; j < bedList.size(); j++) {
                BedInfoBean.RoomListBean.BedListBean bedListBean = bedList.get(j);
                if(bedListBean.isSelect()){
                    map.put("floorNo",bedListBean.getFloorNo());
                    map.put("floorCd",bedListBean.getFloorCode());
                    map.put("roomNo",roomListBean.getRoomNo());
                    map.put("roomCd",roomListBean.getRoomCode());
                    map.put("bedNo",bedListBean.getBedNo());
                    map.put("bedCd",bedListBean.getBedCode());
                    return map;
                }
            }
        }
        return null;

    }

    @Override
    public int setSelectBed(List<BedInfoBean.RoomListBean> list, String roomNo, String bedNo) {
        // Returns -1 for an empty roomNo or bedNo, a null list, or no match.
        if(EmptyUtils.isEmpty(roomNo)||EmptyUtils.isEmpty(bedNo)||list==null){
            return -1;
        }
        // Marks the first bed whose room and bed numbers both match and returns the index of its
        // room; for example, roomNo "102" and bedNo "2" over rooms [101, 102] gives 1. Other beds
        // keep their flags, so earlier selections are not cleared here; resetBedSelectState does
        // that.
        for (int i = 0; i < list.size(); i++) {
            BedInfoBean.RoomListBean roomListBean = list.get(i);
            String roomNo1 = roomListBean.getRoomNo();
            if(roomNo.equals(roomNo1)){
                List<BedInfoBean.RoomListBean.BedListBean> bedList = roomListBean.getBedList();
                for (int i1 = 0; i1 < bedList.size(); i1++) {
                    BedInfoBean.RoomListBean.BedListBean bedListBean = bedList.get(i1);
                    String bedNo1 = bedListBean.getBedNo();
                    if(bedNo.equals(bedNo1)){
                        bedListBean.setSelect(true);
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Shows msg as a toast only while a view is attached.
     */
    private void showTaost(String msg) {
        if(BedSelectPresenter.this.getView()!=null){
            BedSelectPresenter.this.getView().showToast(msg);
        }
    }
}

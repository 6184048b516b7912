/*
 * Presenter for a shift-handover list screen. Each request method hands its parameters to
 * HandOverModel together with a callback: on success the result goes to the view if one is
 * attached, and on failure the message is shown as a toast. The other methods work locally on
 * shift configurations. Their "HH:mm" times become numbers by dropping the colons ("16:30" →
 * 1630), so comparing the numbers compares clock times. getCurrentShift finds the shift holding
 * the first config's getSysTime, getShiftDate turns a shift into dated start and end times, and
 * getSelectShifts/getSelectShifts2 pair the current shift with the one before it in list order.
 */
package com.norretia.lcsa.lcsap.handover.handoverlist;

import com.norretia.androidbase.mvp.BasePresenter;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.bean.ConfigDataBean;
import com.norretia.lcsa.lcsap.bean.HandoverRecordItemBean;
import com.norretia.lcsa.lcsap.bean.ShiftConfigBean;
import com.norretia.lcsa.lcsap.bean.ShiftDataBean;
import com.norretia.lcsa.lcsap.util.TimeUtil;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HandOverPresenter extends BasePresenter<HandOverContract.IShiftDutyModel, HandOverContract.IShiftDutyView> implements HandOverContract.IShiftDutyPresenter{

    private static final String SHIFT_TYPE_DAY = "1";
    private static final String SHIFT_TYPE_NIGHT = "2";

    @Override
    public HandOverContract.IShiftDutyModel createModel() {
        return new HandOverModel();
    }

    @Override
    public void getChangeShiftConfig(HashMap<String, Object> param, String methodName) {
        // Results reach the view only if getView() is non-null when the callback runs; a failure
        // only shows a toast, so the view never hears of it.
        model.getChangeShiftConfig(param, methodName, new HandOverContract.CallBack() {
            @Override
            public void onSuccess(Object object) {
                if(getView() != null) {
                    getView().getChangeShiftConfigSuccess((ConfigDataBean) object);
                }
            }
            @Override
            public void onFail(String message) {
                ToastUtil.show(message);
            }
        });
    }

    @Override
    public void getRealTimeChangeShiftStatistics(HashMap<String, Object> param, String methodName) {
        model.getRealTimeChangeShiftStatistics(param, methodName, new HandOverContract.CallBack() {
            @Override
            public void onSuccess(Object object) {
                if(getView() != null) {
                    // A success result that is not a ShiftDataBean is dropped without notice.
                    if(object instanceof ShiftDataBean) {
                        getView().getRealTimeChangeShiftStatisticsSuccess((ShiftDataBean) object);
                    }
                }
            }
            @Override
            public void onFail(String message) {
                ToastUtil.show(message);
            }
        });
    }

    @Override
    public void getChangeShiftStatistics(HashMap<String, Object> param, String methodName) {
        model.getChangeShiftStatistics(param, methodName, new HandOverContract.CallBack() {
            @Override
            public void onSuccess(Object object) {
                if(getView() != null) {
                    // Raw cast: the element type of the list is not checked here, so a wrong
                    // element type surfaces only where the view reads it.
                    getView().getChangeShiftStatisticsSuccess((List) object);
                }
            }
            @Override
            public void onFail(String message) {
                ToastUtil.show(message);
            }
        });
    }

    @Override
    public void getShiftRecord(HashMap<String, Object> param, String methodName) {
        model.getShiftRecord(param, methodName, new HandOverContract.CallBack() {
            @Override
            public void onSuccess(Object object) {
                if(getView() != null) {
                    // This is the only request whose failure also reaches the view, through
                    // getShiftRecordFail, before the toast is shown.
                    getView().getShiftRecoreSuccess((List) object);
                }
            }
            @Override
            public void onFail(String message) {
                if(getView() != null) {
                    getView().getShiftRecordFail(message);
                }
                ToastUtil.show(message);
            }
        });
    }

    @Override
    public void deleteRecord(HashMap<String, Object> param, String methodName) {
        model.deleteRecord(param, methodName, new HandOverContract.CallBack() {
            @Override
            public void onSuccess(Object object) {
                if(getView() != null) {
                    // The result object is ignored; the view is only told that the delete
                    // succeeded.
                    getView().deleteRecordSuccess();
                }
            }
            @Override
            public void onFail(String message) {
                ToastUtil.show(message);
            }
        });
    }


    /**
     * 获取被选中的记录
     * @param data
     * @return
     */
    @Override
    public List<HandoverRecordItemBean> getSelectItems(List<HandoverRecordItemBean> data) {
        // Returns null when EmptyUtils finds data empty, but an empty list when items exist and
        // none is selected, so callers must handle both.
        if(EmptyUtils.isEmpty(data)) {
            return null;
        }
        List<HandoverRecordItemBean> selectItems = new ArrayList<>();
        for(int i=0; i<data.size(); i++) {
            HandoverRecordItemBean bean = data.get(i);
            if(bean.isSelect()) {
                selectItems.add(bean);
            }
        }
        return selectItems;
    }

    /**
     * 是否是全选状态
     * @param data
     * @return
     */
    @Override
    public boolean isAllDataSelect(List<HandoverRecordItemBean> data) {
        // An empty list counts as all selected and gives true; the first unselected item ends the
        // scan with false. A null list throws at data.size().
        boolean isAllSelect = true;
        for(int i=0; i<data.size(); i++) {
            HandoverRecordItemBean bean = data.get(i);
            isAllSelect = bean.isSelect();
            if(!isAllSelect) {
                return false;
            }
        }
        return isAllSelect;
    }

    /**
     * 判断手机时间和系统时间是否相差一分钟之内
     * @return
     */
    @Override
    public boolean isPhoneTimeCorrect(List<ShiftConfigBean> shiftList) {
        // Only the first config's getSysTime is compared; an empty list or a missing time counts
        // as correct, so the check passes when there is nothing to compare.
        if(EmptyUtils.isEmpty(shiftList)) {
            return true;
        }
        Long time = shiftList.get(0).getSysTime();
        if(time == null) {
            return true;
        }
        // A phone clock more than 60000 ms ahead of or behind the server fails.
        return Math.abs(System.currentTimeMillis() - time) <= 60000;
    }

    /**
     * 根据手机时间和系统时间获取
     * @param sysTime
     * @param phoneTime
     * @return
     */
    @Override
    public Long getTime(Long sysTime, Long phoneTime) {
        // Adds the time that has passed on the phone since phoneTime to sysTime, so both must be
        // read at the same moment. Example: sysTime 1,000,000, phoneTime 500,000, now 560,000 →
        // 1,060,000. A null argument throws on unboxing.
        long time = System.currentTimeMillis() - phoneTime;
        return sysTime + time;
    }

    /**
     * 获取当前所属班次
     * @param shiftList 班次配置列表
     * @return
     */
    @Override
    public ShiftConfigBean getCurrentShift(List<ShiftConfigBean> shiftList) {
        if(EmptyUtils.isEmpty(shiftList)) {
            return null;
        }
        // Current time comes from the first config's getSysTime as formatted by TimeUtil.getTime3
        // with the colons removed; for example, "23:30" becomes 2330.
        String timeStr = TimeUtil.getTime3(shiftList.get(0).getSysTime());
        long time = Long.parseLong(timeStr.replaceAll(":", ""));
        for(int i=0; i<shiftList.size(); i++) {
            ShiftConfigBean bean = shiftList.get(i);
            String startTimeStr = bean.getShiftStartTime();
            String endTimeStr = bean.getShiftEndTime();
            String shift = bean.getShiftTypeCd();
            long startTime = Long.parseLong(startTimeStr.replaceAll(":", ""));
            long endTime = Long.parseLong(endTimeStr.replaceAll(":", ""));
            // A start above the end marks a shift that crosses midnight, e.g. 22:00–06:00 gives
            // 2200 > 600. It matches from 2200 up to 2400 and again from 0000 to 0559. The first
            // matching shift in list order wins.
            if(startTime > endTime) {
                if(time >= startTime && time<= 2400) {
                    return bean;
                }
                if(time < endTime) {
                    return bean;
                }
            } else {
                // A shift holds its start minute, not its end minute: at 16:00 the 16:00–24:00
                // shift is current, not the one that ends then.
                if(time >= startTime && time < endTime) {
                    return bean;
                }
            }
        }
        // Returns null when no shift covers the time, for example when the time falls in a gap
        // between configured shifts.
        return null;
    }

    /**
     * 对班次进行排序
     * @param shiftList
     */
    @Override
    public void sortShift(List<ShiftConfigBean> shiftList) {
        // Sorts in place by numeric start time, e.g. "08:00" (800) before "16:00" (1600). A null
        // or non-numeric start time throws.
        Collections.sort(shiftList, new Comparator<ShiftConfigBean>() {
            @Override
            public int compare(ShiftConfigBean o1, ShiftConfigBean o2) {
                String startStr1 = o1.getShiftStartTime();
                String startStr2 = o2.getShiftStartTime();
                return Long.compare(Long.parseLong(startStr1.replaceAll(":", "")), Long.parseLong(startStr2.replaceAll(":", "")));
            }
        });
    }

    /**
     * 获取准确时间
     * @param bean
     * @return
     */
    @Override
    public HashMap<String, Object> getShiftDate(ShiftConfigBean bean) {
        // Keys are "date" (the day the shift began), "startTime" and "endTime", each time given as
        // the date from TimeUtil.getDate followed by a space and the configured "HH:mm".
        HashMap<String, Object> map = new HashMap<>();
        String startTimeStr = bean.getShiftStartTime();
        String endTimeStr = bean.getShiftEndTime();
        long firstShiftStart = Long.parseLong(startTimeStr.replaceAll(":", ""));
        long firstShiftEnd = Long.parseLong(endTimeStr.replaceAll(":", ""));
        String nowTimeStr = TimeUtil.getTime3(bean.getSysTime());
        long nowTime = Long.parseLong(nowTimeStr.replaceAll(":", ""));
        if(firstShiftStart > firstShiftEnd) {
            // Overnight shift, now past midnight: the shift began yesterday. For 22:00–06:00 at
            // 03:00, date and start use yesterday's date and end uses today's. The product 86400 *
            // 1000 = 86,400,000 fits in an int.
            if(nowTime < firstShiftStart) {
                Long date = bean.getSysTime() - 86400 * 1000;
                map.put("date", TimeUtil.getDate(date));
                map.put("startTime", TimeUtil.getDate(date) + " " + bean.getShiftStartTime());
                map.put("endTime", TimeUtil.getDate(bean.getSysTime()) + " " + bean.getShiftEndTime());
            } else {
                // Overnight shift, now at or after its start: it began today and ends on
                // tomorrow's date.
                Long end = bean.getSysTime() + 86400 * 1000;
                map.put("date", TimeUtil.getDate(bean.getSysTime()));
                map.put("startTime", TimeUtil.getDate(bean.getSysTime()) + " " + bean.getShiftStartTime());
                map.put("endTime", TimeUtil.getDate(end) + " " + bean.getShiftEndTime());
            }
        } else {
            // Same-day shift: date, start and end all use the day of getSysTime.
            map.put("date", TimeUtil.getDate(bean.getSysTime()));
            map.put("startTime", TimeUtil.getDate(bean.getSysTime()) + " " + bean.getShiftStartTime());
            map.put("endTime", TimeUtil.getDate(bean.getSysTime()) + " " + bean.getShiftEndTime());
        }
        return map;
    }

    /**
     * 检查当前班次是否是列表中的第一个班次
     * @param shiftList 班次列表
     * @param bean 当前班次
     * @return
     */
    private boolean isCurrentShiftisFirst(List<ShiftConfigBean> shiftList, ShiftConfigBean bean) {
        ShiftConfigBean firstBean = shiftList.get(0);
        if(firstBean.getShiftTypeCd().equals(bean.getShiftTypeCd())) {
            return true;
        }
        return false;
    }

    /**
     * 将当前班次和上一个班次都获取到
     * @param shiftList 班次配置数据
     * @return
     */
    @Override
    public List<ShiftConfigBean> getSelectShifts(List<ShiftConfigBean> shiftList) {
        if(EmptyUtils.isEmpty(shiftList)) {
            return null;
        }
        //结果中第一个是上一个班次，第二个是当前班次
        ShiftConfigBean currentBean = getCurrentShift(shiftList);

        // Finds the current shift by type code and takes the entry before it, wrapping to the last
        // entry when the current one is first. For example, [day, night] with day current gives
        // [night, day]. A one-shift list gives that shift twice; if nothing matches, only the
        // current shift is returned.
        List<ShiftConfigBean> selectShiftList = new ArrayList<>();
        for(int i=0; i<shiftList.size(); i++) {
            ShiftConfigBean bean = shiftList.get(i);
            if(currentBean.getShiftTypeCd().equals(bean.getShiftTypeCd())) {
                if(i != 0) {
                    ShiftConfigBean bean1 = shiftList.get(i - 1);
                    selectShiftList.add(bean1);
                } else {
                    ShiftConfigBean bean1 = shiftList.get(shiftList.size() - 1);
                    selectShiftList.add(bean1);
                }
                break;
            }
        }
        selectShiftList.add(currentBean);
        return selectShiftList;
    }

    /**
     * 获取被选择的班次，
     * @param shiftConfig
     * @return
     */
    @Override
    public List<ShiftConfigBean> getSelectShifts2(ConfigDataBean shiftConfig) {
        List<ShiftConfigBean> shiftList = shiftConfig.getConfigList();
        String createTime = shiftConfig.getCreatedTime();
        if(EmptyUtils.isEmpty(shiftList)) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long time = 0;
        try {
            Date date = sdf.parse(createTime);
            time = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //结果中第一个是上一个班次（仅当存在时），第二个是当前班次
        ShiftConfigBean currentBean = getCurrentShift(shiftList);
        // The previous shift is added only when checkHasLastShift finds createTime earlier than
        // the current shift's dated start.
        boolean hasLastShift = checkHasLastShift(createTime, currentBean);

        List<ShiftConfigBean> selectShiftList = new ArrayList<>();

        for(int i=0; i<shiftList.size(); i++) {
            ShiftConfigBean bean = shiftList.get(i);
            if(currentBean.getShiftTypeCd().equals(bean.getShiftTypeCd())) {
                if(i != 0) {
                    ShiftConfigBean bean1 = shiftList.get(i - 1);
                    if(hasLastShift) {
                        selectShiftList.add(bean1);
                    }

                } else {
                    ShiftConfigBean bean1 = shiftList.get(shiftList.size() - 1);
                    if(hasLastShift) {
                        selectShiftList.add(bean1);
                    }

                }
                break;
            }
        }
        selectShiftList.add(currentBean);
        return selectShiftList;
    }

    private boolean checkHasLastShift(String createTime, ShiftConfigBean currentBean) {
        // Compares createTime with the current shift's dated start from getShiftDate, both read
        // through TimeUtil.getTimes. If either reads as 0 the result is false. Example: a shift
        // starting today at 08:00 and a createTime of yesterday gives true; a createTime of today
        // 09:00 gives false.
        HashMap<String, Object> map = getShiftDate(currentBean);
        String shiftStartTime = (String) map.get("startTime");
        long createTimeLong = TimeUtil.getTimes(createTime);
        long shiftStartTimeLong = TimeUtil.getTimes(shiftStartTime);
        if(shiftStartTimeLong != 0 && createTimeLong != 0) {
            if(createTimeLong < shiftStartTimeLong) {
                return true;
            }
        }
        return false;
    }

    /**
     * 当前班次和已选择的班次是否一致
     * @param shiftList
     * @param currentShift
     * @return
     */
    @Override
    public boolean isCurrenShiftAndSelectShiftEquals(List<ShiftConfigBean> shiftList, ShiftConfigBean currentShift) {
        // False for empty inputs; otherwise recomputes the current shift from shiftList and
        // compares type codes only.
        if(EmptyUtils.isEmpty(shiftList) || EmptyUtils.isEmpty(currentShift)) {
            return false;
        }
        ShiftConfigBean bean = getCurrentShift(shiftList);
        if(bean.getShiftTypeCd().equals(currentShift.getShiftTypeCd())) {
            return true;
        }
        return false;
    }
}

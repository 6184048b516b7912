/*
 * Keeps one list of SupplementBean records per user, stored as a JSON array string in the
 * supplement SharedPreferences under the user code read at the last getInstance call. There is a
 * single shared instance, and each getInstance call refreshes that user code, so later reads,
 * appends and deletes go to the list of the user current at that call. Each method that writes
 * parses the stored array, changes it and writes the whole array back with apply(). reverseGeoData
 * fills empty addresses asynchronously through MapUtils and merges them into whatever is stored
 * when the callback for the highest pending index returns.
 */
package com.norretia.lcsa.lcsap.util;

import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps2d.model.LatLng;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.lcsa.lcsap.bean.SupplementBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SupplementDataManager {
    /**
     * Lazily created in getInstance; null until the first call.
     */
    private static SupplementDataManager supplementDataManager;

    /**
     * Preference key of the user's list; every data method reads and writes under it.
     */
    private String userCd;
    private final SharedPreferences supplementInfo;

    private SupplementDataManager() {
        // The key is read when the single instance is created and read again on every
        // getInstance call.
        userCd = InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("usercd", "");
        supplementInfo = InfoUtils.getSupplementInfo(BaseApplication.getContext());
    }

    public static SupplementDataManager getInstance() {
        if (supplementDataManager == null) {
            synchronized (SupplementDataManager.class) {
                if (supplementDataManager == null) {
                    supplementDataManager = new SupplementDataManager();
                }
            }
        }
        // Callers that keep a reference from before a user switch still use the old key until they
        // call getInstance again.
        supplementDataManager.userCd = InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("usercd", "");
        return supplementDataManager;
    }

    public List<SupplementBean> getData() {
        // Returns a freshly parsed list, so changes to it are not stored; when nothing is stored
        // an empty mutable list is returned.
        String json = InfoUtils.getSupplementInfo(BaseApplication.getContext()).getString(userCd, "");
        if (EmptyUtils.isEmpty(json)) {
            return new ArrayList<>();
        } else {
            return JSON.parseArray(json, SupplementBean.class);
        }
    }

    public void addData(SupplementBean bean) {
        String json = supplementInfo.getString(userCd, "");
        List<SupplementBean> supplementBeans;
        if (EmptyUtils.isEmpty(json)) {
            supplementBeans = new ArrayList<>();
        } else {
            supplementBeans = JSON.parseArray(json, SupplementBean.class);
        }
        // Appends without checking for an existing id, so adding the same record twice stores two
        // entries.
        supplementBeans.add(bean);
        supplementInfo.edit().putString(userCd, JSON.toJSONString(supplementBeans)).apply();
    }

    public void deleteData(SupplementBean bean) {
        SharedPreferences supplementInfo = InfoUtils.getSupplementInfo(BaseApplication.getContext());
        String json = supplementInfo.getString(userCd, "");
        if (EmptyUtils.isEmpty(json)) {
            return;
        } else {
            List<SupplementBean> supplementBeans = JSON.parseArray(json, SupplementBean.class);
            if (EmptyUtils.isEmpty(supplementBeans)) {
                return ;
            }
            // Removes every entry whose id matches, not just the first; iterator.remove() avoids a
            // ConcurrentModificationException while looping.
            Iterator<SupplementBean> iterator = supplementBeans.iterator();
            while (iterator.hasNext()) {
                SupplementBean next = iterator.next();
                if (next.getId().equals(bean.getId())) {
                    iterator.remove();
                }
            }
            supplementInfo.edit().putString(userCd, JSON.toJSONString(supplementBeans)).apply();
        }
    }

    public void deleteDatas(List<SupplementBean> bean) {
        SharedPreferences supplementInfo = InfoUtils.getSupplementInfo(BaseApplication.getContext());
        // Ids of the records to remove; duplicate ids in the argument collapse to one key.
        HashMap<String, SupplementBean> deleteMap = new HashMap<>();
        if (EmptyUtils.isEmpty(bean)) {
            return;
        }
        for (int i = 0; i < bean.size(); i++) {
            SupplementBean supplementBean = bean.get(i);
            deleteMap.put(supplementBean.getId(), supplementBean);
        }
        String json = supplementInfo.getString(userCd, "");
        if (EmptyUtils.isEmpty(json)) {
            return;
        } else {
            List<SupplementBean> supplementBeans = JSON.parseArray(json, SupplementBean.class);
            if (EmptyUtils.isEmpty(supplementBeans)) {
                return ;
            }
            Iterator<SupplementBean> iterator = supplementBeans.iterator();
            while (iterator.hasNext()) {
                SupplementBean next = iterator.next();
                if (deleteMap.get(next.getId()) != null) {
                    // Each matched entry's file is deleted from disk before the entry leaves the
                    // list; a file that no longer exists is skipped.
                    File file = next.getFile();
                    if (file.exists()) {
                        file.delete();
                    }
                    iterator.remove();
                }
            }

            supplementInfo.edit().putString(userCd, JSON.toJSONString(supplementBeans)).apply();
        }
    }

    public void reverseGeoData() {
        // The key is captured now so the callbacks save to the user whose list was read, even if
        // userCd changes before they return.
        final String key = userCd;
        String json = supplementInfo.getString(key, "");
        if (EmptyUtils.isEmpty(json)) {
            return;
        } else {
            List<SupplementBean> supplementBeans = JSON.parseArray(json, SupplementBean.class);
            if (EmptyUtils.isEmpty(supplementBeans)) {
                return ;
            }
            for (int i = 0; i < supplementBeans.size(); i++) {
                SupplementBean supplementBean = supplementBeans.get(i);
                // Picks entries with an empty address and two legal coordinates, the same test
                // findLastIndexHasLatLot applies; for [no coordinates, coordinates without
                // address, coordinates with address] only index 1 is looked up.
                if (!EmptyUtils.isNotEmpty(supplementBean.getAddress()) && !EmptyUtils.isEmpty(supplementBean.getLatitude()) && !EmptyUtils.isEmpty(supplementBean.getLongtitude())
                        && MapUtils.isLatLngLegal(supplementBean.getLatitude()) && MapUtils.isLatLngLegal(supplementBean.getLongtitude())) {
                    LatLng latLng = new LatLng(Double.parseDouble(supplementBean.getLatitude()), Double.parseDouble(supplementBean.getLongtitude()));
                    final int index = i;
                    MapUtils.latLngToAddress(BaseApplication.getContext(), latLng, new MapUtils.OnReverseAddressFinishCallBack() {
                        @Override
                        public void reverseAddressFinish(String address) {
                            // Computed before this entry's address is set, so this entry still
                            // counts as pending; in the example above lastIndex is 1 and the save
                            // runs when index 1's callback arrives.
                            int lastIndex = findLastIndexHasLatLot(supplementBeans);
                            supplementBean.setAddress(address);
                            // Persist once the last pending entry has been resolved
                            if (index == lastIndex) {
                                saveAddresses(key, supplementBeans);
                            }
                        }

                        @Override
                        public void reverseAddressFail() {
                        }
                    });
                }
            }
        }
    }

    /**
     * Merges instead of writing the captured list: it re-reads the stored array and copies a
     * resolved address only into a stored entry with the same id whose address is still empty, so
     * entries added or removed since the lookups began, and addresses set meanwhile, are kept.
     */
    private void saveAddresses(String key, List<SupplementBean> resolved) {
        String current = supplementInfo.getString(key, "");
        if (EmptyUtils.isEmpty(current)) {
            return;
        }
        List<SupplementBean> stored = JSON.parseArray(current, SupplementBean.class);
        for (SupplementBean storedBean : stored) {
            for (SupplementBean resolvedBean : resolved) {
                if (EmptyUtils.isEmpty(storedBean.getAddress()) && EmptyUtils.isNotEmpty(resolvedBean.getAddress())
                        && storedBean.getId().equals(resolvedBean.getId())) {
                    storedBean.setAddress(resolvedBean.getAddress());
                }
            }
        }
        supplementInfo.edit().putString(key, JSON.toJSONString(stored)).apply();
    }

    /**
     * Highest index that has both coordinates legal and an empty address, or -1 when there is none.
     */
    private int findLastIndexHasLatLot(List<SupplementBean> beans) {
        int lastIndex = -1;
        for (int i = 0; i < beans.size(); i++) {
            SupplementBean supplementBean = beans.get(i);
            if (EmptyUtils.isNotEmpty(supplementBean.getLatitude())
                    && EmptyUtils.isNotEmpty(supplementBean.getLongtitude())
                    && EmptyUtils.isEmpty(supplementBean.getAddress())
                    && MapUtils.isLatLngLegal(supplementBean.getLatitude())
                    && MapUtils.isLatLngLegal(supplementBean.getLongtitude())) {
                lastIndex = i;
            }
        }
        return lastIndex;
    }

}

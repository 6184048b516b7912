/*
 * Presenter for a new-customer form: it forwards template, photo, OCR, dictionary, save and
 * ID-card requests to the model and passes each callback result to the view, checking first that
 * the view is still attached. It also turns the form, a list of typed sections (CustomerInfoBean)
 * that each hold typed items, into request parameters. setBasicInfo, setRelation and
 * setCustomerFiles write into a caller-supplied map in place, under the keys "address",
 * "relations" and "customerFile" next to the plain basic fields. checkFormat and checkSubmit
 * validate the form, stop at the first failure with a toast, and end with the single-guardian
 * check. checkSubmit then also checks that a self relation matches the customer's basic info.
 * setDictionary fills the selector options from the dictionary response.
 */
package com.norretia.lcsa.lcsap.manager.addcustomer;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norretia.androidbase.mvp.BasePresenter;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.ToastUtil;
import com.norretia.lcsa.lcsap.bean.AreaBean;
import com.norretia.lcsa.lcsap.bean.CustomerInfoBean;
import com.norretia.lcsa.lcsap.bean.ImageBean;
import com.norretia.lcsa.lcsap.bean.OcrBean;
import com.norretia.lcsa.lcsap.bean.SelectDictionaryBean;
import com.norretia.lcsa.lcsap.util.CheckUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新增客户
 */
public class AddCustomerPresenter extends BasePresenter<AddCustomerContract.IAddCustomerModel, AddCustomerContract.IAddCustomerView> implements AddCustomerContract.IAddCustomerPresenter {

    /**
     * Supplies a new AddCustomerModel for the base presenter; the other methods reach it through
     * the inherited model field.
     */
    @Override
    public AddCustomerContract.IAddCustomerModel createModel() {
        return new AddCustomerModel();
    }

    @Override
    public void queryTemplate() {
        // The result arrives later through the callback, and the view may be detached by then, so
        // each callback checks getView() before use; the data is cast to a raw List.
        model.queryTemplate(new AddCustomerContract.CallBack() {
            @Override
            public void onSuccess(Object data) {
                if (getView() != null)
                    getView().onQueryTemplateSuccess((List) data);
            }

            @Override
            public void onFail(String msg) {
                // Failures are only shown as a toast, through the private helper that also checks
                // for a detached view.
                showToast(msg);
            }
        });
    }

    @Override
    public void uploadPhoto(ArrayList<ImageBean> bean, String model_code) {
        // Same pattern as queryTemplate: a success hands the returned list to the view, and a
        // failure only shows a toast.
        model.uploadPhoto(bean, model_code, new AddCustomerContract.CallBack() {
            @Override
            public void onSuccess(Object data) {
                if (getView() != null)
                    getView().onUploadPhotoSuccess((List) data);
            }

            @Override
            public void onFail(String msg) {
                showToast(msg);
            }
        });
    }

    @Override
    public void queryOcrData(HashMap param, String type) {
        // Loading is shown before the request, and both callbacks hide it, so the spinner does not
        // stay up after either outcome.
        if (getView() != null)
            getView().showLoading();
        model.queryOcrData(param, type, new AddCustomerContract.CallBack() {
            @Override
            public void onSuccess(Object data) {
                if (getView() != null) {
                    getView().hideLoading();
                    getView().onQueryOcrDataSuccess((OcrBean) data);
                }
            }

            @Override
            public void onFail(String msg) {
                if (getView() != null)
                    getView().hideLoading();
                showToast(msg);
            }
        });
    }

    @Override
    public void getDictionary(HashMap param, String type) {
        model.getDictionary(param, type, new AddCustomerContract.CallBack() {
            @Override
            public void onSuccess(Object data) {
                // The instanceof check drops a null result or a result of any other type without
                // telling the view.
                if (getView() != null && data instanceof SelectDictionaryBean)
                    getView().onGetDictionarySuccess((SelectDictionaryBean) data);
            }

            // A dictionary failure is ignored: no toast and no view call.
            @Override
            public void onFail(String msg) {

            }
        });
    }

    @Override
    public void saveCustomer(HashMap param, String type) {
        // On success the view is told with no data; on failure the view is told first and then the
        // message is shown.
        model.saveCustomer(param, type, new AddCustomerContract.CallBack() {
            @Override
            public void onSuccess(Object data) {
                if (getView() != null)
                    getView().saveCustomerSuccess();
            }

            @Override
            public void onFail(String msg) {
                if (getView() != null)
                    getView().saveCustomerFail();
                showToast(msg);
            }
        });
    }

    /**
     * Only visible sections of type "basicInfo" are read. Plain field items are copied into params
     * by key, area items with address type "03" become address objects, and line items become
     * address objects that also carry codes taken from the "02" area item. Other item types add
     * nothing.
     */
    @Override
    public void setBasicInfo(HashMap<String, Object> params, List<CustomerInfoBean> infoList) {
        JSONArray address = new JSONArray();
        for (int i = 0; i < infoList.size(); i++) {
            if ("basicInfo".equals(infoList.get(i).getType()) && !infoList.get(i).isHide()) {
                List<CustomerInfoBean.ItemsBean> basicInfos = infoList.get(i).getItems();
                for (int j = 0; j < basicInfos.size(); j++) {
                    String type = basicInfos.get(j).getType();
                    String key = basicInfos.get(j).getKey();
                    String value = basicInfos.get(j).getValue();
                    // Example: an item of type "mobile" with key "phone" and value "13800000000"
                    // gives params.put("phone", "13800000000"); a null value is stored as null.
                    if ("headInfo".equals(type) || "input".equals(type) || "ocr".equals(type) || "selector".equals(type)
                            || "mobile".equals(type)) {
                        params.put(key, value);
                    } else if ("area".equals(type)) {
                        AreaBean provinceBean = basicInfos.get(j).getProvince();
                        AreaBean cityBean = basicInfos.get(j).getCity();
                        AreaBean countyBean = basicInfos.get(j).getCounty();
                        // Area items with any other address type are skipped here; a line item can
                        // still use their codes through findAreaItemByAddressType.
                        if ("03".equalsIgnoreCase(basicInfos.get(j).getAddressType())) {
                            // An area with no level chosen adds no address entry.
                            if (provinceBean == null && cityBean == null && countyBean == null) {
                                continue;
                            }
                            // Example: a province code P and a city code C with no county give
                            // {"addressType":"03","province":P,"city":C}; the county code would go
                            // under the key "area".
                            JSONObject area = new JSONObject();
                            area.put("addressType", basicInfos.get(j).getAddressType());
                            if (provinceBean != null)
                                area.put("province", provinceBean.getCode());
                            if (cityBean != null)
                                area.put("city", cityBean.getCode());
                            if (countyBean != null)
                                area.put("area", countyBean.getCode());
                            address.add(area);
                        }
                    }else if("line".equals(type)){
                        JSONObject line = new JSONObject();
                        line.put("addressType", basicInfos.get(j).getAddressType());
                        // The helper returns the first basicInfo item whose address type is "02",
                        // and that item's province, city and county codes are copied into this
                        // line object.
                        CustomerInfoBean.ItemsBean addressLine = findAreaItemByAddressType(basicInfos.get(j).getAddressType(), infoList);
                        if(addressLine != null){
                            AreaBean provinceBean = addressLine.getProvince();
                            AreaBean cityBean = addressLine.getCity();
                            AreaBean countyBean = addressLine.getCounty();
                            if (provinceBean != null)
                                line.put("province", provinceBean.getCode());
                            if (cityBean != null)
                                line.put("city", cityBean.getCode());
                            if (countyBean != null)
                                line.put("area", countyBean.getCode());
                        }
                        // The line object is added only when its text is non-empty; a line with
                        // codes but no text is dropped.
                        if (EmptyUtils.isNotEmpty(basicInfos.get(j).getValue())) {
                            line.put("line",basicInfos.get(j).getValue());
                            address.add(line);
                        }

                    }
                }
                // This runs once for each visible basicInfo section and always stores the same
                // array, so "address" is present (possibly empty) whenever such a section exists.
                params.put("address", address);
            }

        }
    }

    /**
     * Scans all basicInfo sections, hidden ones included (type compared without case), and returns
     * the first item whose address type is "02", or null if there is none. The match uses the
     * fixed code "02".
     */
    private CustomerInfoBean.ItemsBean findAreaItemByAddressType(String addressType, List<CustomerInfoBean> infoList){
        for(int i = 0; i < infoList.size(); i++){
            CustomerInfoBean bean = infoList.get(i);
            if("basicInfo".equalsIgnoreCase(bean.getType())){
                List<CustomerInfoBean.ItemsBean> items = bean.getItems();
                for(int j = 0; j < items.size(); j++){
                    CustomerInfoBean.ItemsBean item = items.get(j);
                    if("02".equalsIgnoreCase(item.getAddressType())){
                        return item;
                    }

                }
            }
        }
        return null;
    }

    /**
     * Builds one JSON object per visible "relation" section and always stores the resulting array
     * under "relations", even when it is empty. Items are mapped by key, not by type.
     */
    @Override
    public void setRelation(HashMap<String, Object> params, List<CustomerInfoBean> infoList) {
        JSONArray relations = new JSONArray();
        for (int i = 0; i < infoList.size(); i++) {
            if ("relation".equals(infoList.get(i).getType()) && !infoList.get(i).isHide()) {
                JSONObject relation = new JSONObject();
                List<CustomerInfoBean.ItemsBean> addresses = infoList.get(i).getItems();
                for (int j = 0; j < addresses.size(); j++) {
                    String type = addresses.get(j).getType();
                    String key = addresses.get(j).getKey();
                    String value = addresses.get(j).getValue();
                    // Items with empty values are left out, so a section whose items are all empty
                    // still adds an empty object.
                    if(EmptyUtils.isEmpty(value)){//空值不提交
                        continue;
                    }
                    // Example: the value "1" is sent as true, and "0" or any other non-empty value
                    // as false.
                    if("guardianFlag".equals(key)){//监护人标识以布尔值提交
                        relation.put(key, "1".equals(value));
                        continue;
                    }
                    // A certificate number also sets the fixed certificationType "111" in the same
                    // object.
                    if ("certificationNum".equals(key)) {
                        relation.put(key, value);
                        relation.put("certificationType", "111");
                    }else if("line".equals(key)){
                        relation.put("addressType", addresses.get(j).getAddressType());
                        CustomerInfoBean.ItemsBean addressLine = findAreaItemByAddressType(addresses.get(j).getAddressType(), infoList);
                        if(addressLine != null){
                            AreaBean provinceBean = addressLine.getProvince();
                            AreaBean cityBean = addressLine.getCity();
                            AreaBean countyBean = addressLine.getCounty();
                            if (provinceBean != null)
                                relation.put("province", provinceBean.getCode());
                            if (cityBean != null)
                                relation.put("city", cityBean.getCode());
                            if (countyBean != null)
                                relation.put("area", countyBean.getCode());
                        }
                        if (EmptyUtils.isNotEmpty(addresses.get(j).getValue())) {
                            relation.put("line",addresses.get(j).getValue());
                        }
                    } else {
                        // Every other key is copied as its string value. A later item with the
                        // same key overwrites an earlier one.
                        relation.put(key, value);
                    }
                }
                relations.add(relation);
            }
        }
        params.put("relations", relations);
    }

    /**
     * Builds one card object per visible "card" section from the cardType selector and the file
     * list. The card is kept only if both parts are present. The array is always stored under
     * "customerFile", even when empty.
     */
    @Override
    public void setCustomerFiles(HashMap<String, Object> params, List<CustomerInfoBean> infoList) {
        JSONArray cards = new JSONArray();
        for (int i = 0; i < infoList.size(); i++) {
            if ("card".equals(infoList.get(i).getType()) && !infoList.get(i).isHide()) {
                List<CustomerInfoBean.ItemsBean> itemsBeans = infoList.get(i).getItems();
                JSONObject card = new JSONObject();
                for (int j = 0; j < itemsBeans.size(); j++) {
                    CustomerInfoBean.ItemsBean itemsBean = itemsBeans.get(j);
                    String key = itemsBean.getKey();
                    String value = itemsBean.getValue();
                    if ("selector".equals(itemsBean.getType())) {
                        List<CustomerInfoBean.ItemsBean.SelectsBean> selects = itemsBean.getSelects();
                        if ("cardType".equals(itemsBean.getKey())) {
                            // The chosen value is matched against the option codes. With no match,
                            // none of the certification or document fields are set.
                            CustomerInfoBean.ItemsBean.SelectsBean select = getSelectByValue(value, selects);
                            if (select != null) {
                                card.put("certificationTypeName", select.getName());
                                card.put("certificationTypeCd", select.getCode());
                                // Fixed document-type codes and names are added together with the
                                // chosen certificate type.
                                card.put("docTypeCd", "0401");
                                card.put("docTypeName", "老人身份证件");
                                card.put("parentTypeCd", "04");
                                card.put("parentTypeName", "身份证类");
                            }
                        }
                    } else if ("file".equals(itemsBean.getType())) {
                        List<CustomerInfoBean.ItemsBean.FileBean> files = itemsBean.getFiles();
                        // With a null or empty file list, no "files" key is set, so the card is
                        // dropped by the check below.
                        if (files == null || files.size() == 0) {
                            continue;
                        }
                        // fastjson serialises the file beans and parses them back, so the card
                        // holds a plain JSONArray rather than the bean list.
                        JSONArray fileArray = JSON.parseArray(JSON.toJSONString(files));
                        card.put("files", fileArray);
                    }
                }
                // Example: a card with a type chosen but no files, or files but no matching type,
                // is skipped and never sent.
                if (card.get("certificationTypeCd") == null || card.get("files") == null) {
                    continue;
                }
                cards.add(card);
            }
        }
        params.put("customerFile", cards);
    }

    /**
     * Checks format only: empty values pass, every section is checked (hidden ones too), and the
     * first bad value shows a toast, scrolls to the section index i and returns false. If all
     * fields pass, the single-guardian check decides the result.
     */
    @Override
    public boolean checkFormat(List<CustomerInfoBean> infoList) {
        if (infoList == null) {
            return false;
        }
        for (int i = 0; i < infoList.size(); i++) {
            List<CustomerInfoBean.ItemsBean> itemsBeans = infoList.get(i).getItems();
            for (int j = 0; j < itemsBeans.size(); j++) {
                String type = itemsBeans.get(j).getType();
                String key = itemsBeans.get(j).getKey();
                String value = itemsBeans.get(j).getValue();
                String name = itemsBeans.get(j).getName();
                String extendType = itemsBeans.get(j).getExtendType();
                // Phone and name are chosen by key. The idcard check below is separate, so an item
                // can fail either one.
                if ("phone".equals(key)) {
                    if (EmptyUtils.isNotEmpty(value)) {
                        if (!CheckUtil.isMobile(value)) {
                            ToastUtil.show("请输入正确的" + name);
                            if (getView() != null) {
                                // The scroll target is the section index, not the item index.
                                getView().scrollToPosition(i);
                            }
                            return false;
                        }
                    }
                } else if ("name".equals(key)) {
                    if (EmptyUtils.isNotEmpty(value)) {
                        if (!CheckUtil.isName(value)) {
                            ToastUtil.show("请输入正确的" + name);
                            if (getView() != null) {
                                getView().scrollToPosition(i);
                            }
                            return false;
                        }
                    }
                }

                // The ID-card format check is chosen by extendType "idcard" only; "idcard_main" is
                // not checked here.
                if ("idcard".equals(extendType)) {
                    if (EmptyUtils.isNotEmpty(value)) {
                        if (!CheckUtil.isIDCardNo(value)) {
                            ToastUtil.show("请输入正确的" + name);
                            if (getView() != null) {
                                getView().scrollToPosition(i);
                            }
                            return false;
                        }
                    }
                }
            }
        }
        // The guardian check shows its own toast, so this returns false without another message.
        if (!checkHasLegalGuardian(infoList, true)) {
            return false;
        }
        return true;
    }

    /**
     * Counts relation items whose guardianFlag is "1" across all relation sections, hidden ones
     * included, comparing without case. It returns true only for a count of exactly one. Example:
     * two relations flagged "1" give a count of 2 and return false; none flagged gives 0 and also
     * returns false. showMsg only controls the toast.
     */
    public boolean checkHasLegalGuardian(List<CustomerInfoBean> infoList, boolean showMsg){
        int guardianCount = 0;
        for(int i = 0; i < infoList.size(); i++){
            CustomerInfoBean relationInfo = infoList.get(i);
            if("relation".equalsIgnoreCase(relationInfo.getType())){
                List<CustomerInfoBean.ItemsBean> relations = relationInfo.getItems();
                for(int j = 0; j < relations.size(); j++){
                    CustomerInfoBean.ItemsBean item = relations.get(j);
                    if("guardianFlag".equalsIgnoreCase(item.getKey()) && "1".equalsIgnoreCase(item.getValue())){
                        guardianCount++;
                    }
                }
            }
        }
        if(guardianCount == 0){
            if(showMsg){
                ToastUtil.show("必须有且仅有一个关系人作为监护人，请重新选择");
            }
            return false;
        }else if(guardianCount > 1){
            if(showMsg){
                ToastUtil.show("必须有且仅有一个关系人作为监护人，请重新选择");
            }
            return false;
        }
        return true;
    }

    /**
     * Returns true at the first relation item flagged "1"; unlike checkHasLegalGuardian, it also
     * accepts more than one guardian.
     */
    public boolean checkHasGuardian(List<CustomerInfoBean> infoList){
        for(int i = 0; i < infoList.size(); i++){
            CustomerInfoBean relationInfo = infoList.get(i);
            if("relation".equalsIgnoreCase(relationInfo.getType())){
                List<CustomerInfoBean.ItemsBean> relations = relationInfo.getItems();
                for(int j = 0; j < relations.size(); j++){
                    CustomerInfoBean.ItemsBean item = relations.get(j);
                    if("guardianFlag".equalsIgnoreCase(item.getKey()) && "1".equalsIgnoreCase(item.getValue())){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 填写的关系人信息与客户信息一致，必须为同一人
     */
    public boolean checkInfoCustomerAndRelationEquals(List<CustomerInfoBean> infoList){
        // Finds a relation section whose relationshipCode is "00". The break only leaves the inner
        // loop, so if several sections match, the last one wins. If none matches, the method
        // returns true and nothing is compared.
        CustomerInfoBean relationInfo = null;//本人关系信息
        for(int i = 0; i < infoList.size(); i++){
            if("relation".equalsIgnoreCase(infoList.get(i).getType())){
                List<CustomerInfoBean.ItemsBean> relations = infoList.get(i).getItems();
                for(int j = 0; j < relations.size(); j++){
                    CustomerInfoBean.ItemsBean item = relations.get(j);
                    if("relationshipCode".equalsIgnoreCase(item.getKey()) && "00".equalsIgnoreCase(item.getValue())){
                        relationInfo = infoList.get(i);
                        break;
                    }
                }
            }
        }
        if(relationInfo == null){
            return true;
        }
        // The first section of type "basicInfo" (compared without case) supplies the customer's
        // values.
        CustomerInfoBean basicInfo = getCustomerInfoBean("basicInfo",infoList);
        Map<String, String> basicMap = new HashMap<>();
        Map<String, String> relationMap = new HashMap<>();

        List<CustomerInfoBean.ItemsBean> basicInfos = basicInfo.getItems();
        List<CustomerInfoBean.ItemsBean> relations = relationInfo.getItems();

        //构造基础信息进行比较
        for(int j = 0; j < basicInfos.size(); j++){
            CustomerInfoBean.ItemsBean item = basicInfos.get(j);
            if("name".equalsIgnoreCase(item.getKey())){
                basicMap.put("name", item.getValue());
            }else if("certificationNum".equalsIgnoreCase(item.getKey())){
                basicMap.put("idCard", item.getValue());
            }else if("phone".equalsIgnoreCase(item.getKey())){
                basicMap.put("phone", item.getValue());
            }
        }

        //构造关系人信息
        for(int j = 0; j < relations.size(); j++){
            CustomerInfoBean.ItemsBean item = relations.get(j);
            if("name".equalsIgnoreCase(item.getKey())){
                relationMap.put("name",item.getValue());
            }else if("phone".equalsIgnoreCase(item.getKey())){
                relationMap.put("phone",item.getValue());
            }else if("certificationNum".equalsIgnoreCase(item.getKey())){
                relationMap.put("idCard",item.getValue());
            }
        }

        String relationName = relationMap.get("name");
        String relationPhone = relationMap.get("phone");
        String relationIdCard = relationMap.get("idCard");

        String compareName = basicMap.get("name");
        String comparePhone = basicMap.get("phone");
        String compareIdCard = basicMap.get("idCard");
        // TextUtils.equals treats two nulls as equal, so a name missing on both sides passes.
        // Example: the relation has "A" and the basic info has null, so the check fails.
        if(!TextUtils.equals(relationName, compareName)){
            ToastUtil.show("关系人与客户信息不一致，请重新选择与客户关系");
            return false;
        }
        if(!TextUtils.equals(relationPhone, comparePhone)){
            ToastUtil.show("关系人与客户信息不一致，请重新选择与客户关系");
            return false;
        }
        // The ID card is compared only when the relation has one; name and phone are always
        // compared.
        if(EmptyUtils.isNotEmpty(relationIdCard)) {
            if (!TextUtils.equals(relationIdCard, compareIdCard)) {
                ToastUtil.show("关系人与客户信息不一致，请重新选择与客户关系");
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the first section whose type equals the argument, ignoring case. It returns null for
     * a null list, a null type or no match.
     */
    public CustomerInfoBean getCustomerInfoBean(String type, List<CustomerInfoBean> dataList){
        if (dataList == null || type == null) {
            return null;
        }

        for (int i = 0; i < dataList.size(); i++) {
            CustomerInfoBean infoBean = dataList.get(i);
            if (type.equalsIgnoreCase(infoBean.getType())) {
                return infoBean;
            }
        }
        return null;
    }

    /**
     * Checks required fields and formats on visible sections only, item by item, by item type. The
     * first failure shows a toast and returns false, usually after scrolling to the section. If
     * every item passes, the guardian count check runs, then the self-relation check.
     */
    @Override
    public boolean checkSubmit(List<CustomerInfoBean> infoList) {
        if (infoList == null) {
            return false;
        }
        for (int i = 0; i < infoList.size(); i++) {
            CustomerInfoBean addresses = infoList.get(i);
            if (addresses.isHide()) {
                continue;
            }
            List<CustomerInfoBean.ItemsBean> itemsBeans = addresses.getItems();
            for (int j = 0; j < itemsBeans.size(); j++) {
                String type = itemsBeans.get(j).getType();
                String extendType = itemsBeans.get(j).getExtendType();
                String value = itemsBeans.get(j).getValue();
                String key = itemsBeans.get(j).getKey();
                boolean require = itemsBeans.get(j).isRequire();
                String name = itemsBeans.get(j).getName();
                if ("input".equals(type) || "ocr".equals(type) || "ocr_voice".equals(type) || infoList.equals(type)) {
                    // The name format is checked only when a value is present; an empty required
                    // name is caught by the required check below.
                    if ("name".equals(key)) {//校验姓名格式
                        if (EmptyUtils.isNotEmpty(value)) {
                            if (!CheckUtil.isName(value)) {
                                ToastUtil.show("请输入正确的" + name);
                                if (getView() != null) {
                                    getView().scrollToPosition(i);
                                }
                                return false;
                            }
                        }
                    }
                    if (EmptyUtils.isNotEmpty(extendType)) {//证件号需要进行身份证号校验
                        // The ID-card items need a value when required, and any value given must
                        // pass the ID-card format check.
                        if ("idcard".equals(extendType) || "idcard_main".equals(extendType)) {
                            if (EmptyUtils.isEmpty(value) && require) {
                                ToastUtil.show("请输入" + name);
                                if (getView() != null) {
                                    getView().scrollToPosition(i);
                                }
                                return false;
                            } else if (EmptyUtils.isNotEmpty(value) && !CheckUtil.isIDCardNo(value)) {
                                ToastUtil.show("身份证号格式有误");
                                if (getView() != null) {
                                    getView().scrollToPosition(i);
                                }
                                return false;
                            }
                        }
                    } else {
                        if (EmptyUtils.isEmpty(value) && require) {
                            ToastUtil.show("请输入" + name);
                            if (getView() != null) {
                                getView().scrollToPosition(i);
                            }
                            return false;
                        }
                    }
                } else if ("headInfo".equals(type)) {
                    if (EmptyUtils.isEmpty(value) && require) {
                        ToastUtil.show("请上传头像信息");
                        if (getView() != null) {
                            getView().scrollToPosition(i);
                        }
                        return false;
                    }
                } else if ("selector".equals(type)) {
                    if (EmptyUtils.isEmpty(value) && require) {
                        ToastUtil.show("请选择" + name);
                        if (getView() != null) {
                            getView().scrollToPosition(i);
                        }
                        return false;
                    }
                } else if ("area".equals(type)) {
                    // Only the province is tested, so an area with a city but no province counts
                    // as not chosen.
                    if (itemsBeans.get(j).getProvince() == null){
                        if(require){
                            ToastUtil.show("请选择" + name);
                            return false;
                        }
                    }
                } else if ("mobile".equals(type)) {
                    // A mobile number must be present when required, and any non-empty value must
                    // pass the mobile check even when optional.
                    if (EmptyUtils.isEmpty(value)) {
                        if (require) {
                            ToastUtil.show("请输入" + name);
                            if (getView() != null) {
                                getView().scrollToPosition(i);
                            }
                            return false;
                        }
                    } else if (EmptyUtils.isNotEmpty(value)) {
                        if (!CheckUtil.isMobile(value)) {
                            ToastUtil.show("联系电话请输入正确的手机号");
                            if (getView() != null) {
                                getView().scrollToPosition(i);
                            }
                            return false;
                        }
                    }
                } else if ("line".equals(type)) {
                    if (EmptyUtils.isEmpty(value) && require) {
                        ToastUtil.show("请输入" + name);
                        if (getView() != null) {
                            getView().scrollToPosition(i);
                        }
                        return false;
                    }
                } else if ("file".equals(type)) {
                    // File items are checked on their file list, not on the value string.
                    if (EmptyUtils.isEmpty(itemsBeans.get(j).getFiles()) && require) {
                        ToastUtil.show("请上传文件");
                        if (getView() != null) {
                            getView().scrollToPosition(i);
                        }
                        return false;
                    }
                }
            }

        }
        // The guardian count is checked before the self-relation comparison, and each shows its
        // own message.
        if(!checkHasLegalGuardian(infoList, true)){
            return false;
        }
        if(!checkInfoCustomerAndRelationEquals(infoList)){
            return false;
        }
        return true;
    }

    @Override
    public void checkIdCardAvailable(HashMap<String, Object> params, String model_code) {
        // Only a Map result is passed to the view; any other result type is dropped without a
        // message.
        model.checkIdCardAvailable(params, model_code, new AddCustomerContract.CallBack() {
            @Override
            public void onSuccess(Object data) {
                if (data instanceof Map) {
                    Map map = (Map) data;
                    if (getView() != null)
                        getView().onCheckIdCardAvailable(map);
                }

            }

            @Override
            public void onFail(String msg) {
                showToast(msg);
            }
        });
    }

    /**
     * Returns the first option whose code equals the value exactly (case-sensitive), or null for a
     * null list, a null value or no match.
     */
    private CustomerInfoBean.ItemsBean.SelectsBean getSelectByValue(String value, List<CustomerInfoBean.ItemsBean.SelectsBean> datas) {
        if (datas == null || value == null) {
            return null;
        }
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getCode().equals(value)) {
                return datas.get(i);
            }
        }
        return null;
    }

    /**
     * 给单选和多选赋值
     */
    public void setDictionary(SelectDictionaryBean bean, List<CustomerInfoBean> infoList) {
        // Converts the three dictionary lists into option beans holding only code and name; a null
        // list gives an empty option list.
        List<SelectDictionaryBean.NationsBean> nations = bean.getNations();
        List<SelectDictionaryBean.PapersBean> papers = bean.getPapers();
        List<SelectDictionaryBean.RelationsBean> relations = bean.getRelations();
        List<CustomerInfoBean.ItemsBean.SelectsBean> srelations = new ArrayList<>();
        List<CustomerInfoBean.ItemsBean.SelectsBean> snations = new ArrayList<>();
        List<CustomerInfoBean.ItemsBean.SelectsBean> spapers = new ArrayList<>();
        //构造关系
        if (relations != null) {
            for (int i = 0; i < relations.size(); i++) {
                CustomerInfoBean.ItemsBean.SelectsBean selectsBean = new CustomerInfoBean.ItemsBean.SelectsBean();
                selectsBean.setCode(relations.get(i).getCode());
                selectsBean.setName(relations.get(i).getName());
                srelations.add(selectsBean);
            }
        }
        //构造证件
        if (papers != null) {
            for (int i = 0; i < papers.size(); i++) {
                CustomerInfoBean.ItemsBean.SelectsBean selectsBean = new CustomerInfoBean.ItemsBean.SelectsBean();
                selectsBean.setCode(papers.get(i).getCode());
                selectsBean.setName(papers.get(i).getName());
                spapers.add(selectsBean);
            }
        }
        //构造民族
        if (nations != null) {
            for (int i = 0; i < nations.size(); i++) {
                CustomerInfoBean.ItemsBean.SelectsBean selectsBean = new CustomerInfoBean.ItemsBean.SelectsBean();
                selectsBean.setCode(nations.get(i).getCode());
                selectsBean.setName(nations.get(i).getName());
                snations.add(selectsBean);
            }
        }
        // Assigns options by item key in every section, hidden ones included: relationshipCode
        // gets relations, cardType gets papers and nation gets nations. All items with the same
        // key share one list instance, so changing one item's option list changes them all.
        for (int i = 0; i < infoList.size(); i++) {
            CustomerInfoBean infoBean = infoList.get(i);
            List<CustomerInfoBean.ItemsBean> items = infoBean.getItems();
            for (int j = 0; j < items.size(); j++) {
                String key = items.get(j).getKey();
                if ("relationshipCode".equals(key)) {
                    items.get(j).setSelects(srelations);
                } else if ("cardType".equals(key)) {
                    items.get(j).setSelects(spapers);
                } else if ("nation".equals(key)) {
                    items.get(j).setSelects(snations);
                }
            }
        }
    }

    /**
     * Messages go through the view and are dropped while it is detached, while the validation
     * methods show toasts directly through ToastUtil.
     */
    private void showToast(String msg) {
        if (getView() != null)
            getView().showToast(msg);
    }
}

/*
 * Holds the details of one nurse service task, such as customer identity, encounter location,
 * timing, status, service items, uploaded files, signatures, beacon and position data, and carries
 * them between Android components as a Parcelable. The Parcel constructor and writeToParcel must
 * handle the parceled fields in the same sequence and with the same types, because a Parcel is
 * read strictly by position. Most members are plain accessors over the stored values. A few
 * derived checks combine the service type code, the insurance flag and the isMed string, some
 * together with settings read from NurseConfigManager. Two checks scan the service items' status
 * codes, and getAdditionalData lazily creates an empty JSON object so it never returns null.
 */
package com.norretia.lcsa.lcsap.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.norretia.lcsa.lcsap.util.NurseConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: 护士签约任务详情bean
 */
public class TaskDetailBean implements Parcelable {

    // 个案id
    private String encounterId;
    // 用户编码
    private String customerCd;
    // 用户名
    private String customerName;
    // 身份证号
    private String customerIdCardNo;
    // 性别code
    private String customerSexCd;
    // 性别name
    private String customerSexName;
    // 年龄
    private String customerAge;
    // 用户联系电话
    private String customerPhone;
    // 出生日期
    private String customerBirthday;
    // 用户家庭住址
    private String customerAddress;
    // 业务类型Cd（05：居家）
    private String encounterServiceTypeCd;
    // 业务类型Name
    private String encounterServiceTypeName;
    // 楼号名称
    private String encounterBuildingNo;
    // 病房号
    private String encounterRoomNo;
    // 床号
    private String encounterBedNo;
    // 机构名称
    private String orgName;
    // 机构ID
    private String encounterOrgCd;
    // 病区ID
    private String encounterWardCd;
    // 任务是否已开始（Y：是）
    private String isStarted;
    // 开始时间
    private String beginTime;
    // 结束时间
    private String endTime;
    // 时长（分钟）
    private String actLoingMin;
    // 状态Name
    private String statusName;
    // 状态Cd
    private String statusCd;
    // 服务项目
    private ArrayList<TaskDetailItem> services;
    // 上传文件列表
    private List<String> postFileList;
    // 护训信息
    private ArrayList<TaskDetailTypeBean> itemList;
    // 签字信息列表
    private ArrayList<SignImageBean> attInfoList;
    // 是否已提交
    private boolean isSubmit;
    // 接单时间
    private String receiveTime;
    // 系统当前时间
    private String sysCurrentTime;
    // 所属地区Cd
    private String ownAreaCd;
    // 是否是长期险 【0：否；1：是】
    private String insuranceFlag;
    // 按钮状态
    private String buttonState;
    // 是否显示所有服务项目
    private boolean isAllTask;
    // 残疾医疗认证等级
    private String disabilityLevelName;

    // 纬度
    private String latitude;
    // 经度
    private String longitude;
    // 地址
    private String address;

    // 体征备注填写配置（"0":不需要填写，"1":需要填写）
    private String isMed;
    // 暂停时长
    private int pausDura;
    // 设备类型
    private String deviceType;

    // 信标绑定名称、信标绑定状态
    private String beaconNumber;
    /**
     * Kept as a real boolean in memory but travels through the parcel as a single byte (1 or 0),
     * next to the beaconNumber string written just before it.
     */
    private boolean beaconBindFlag;
    // 当前位置地址
    private String currentLocationAddress;

    // 信标关联标志
    private String beaconLinkFlag;
    // 额外数据
    private JSONObject additionalData;
    //服务项目费用
    private String careFee;
    //福州长护定点，养老认证编号
    private String agencyAuthNo;
    //福州长护定点，护理认证编号
    private String nurscarePsnNo;
    //福州长护定点，福州任务ID
    private String fuzhouTaskId;

    /**
     * Rebuilds the bean from a parcel produced by writeToParcel; each read must sit at the same
     * position and use the same type as its write. The order is not the declaration order:
     * encounterId is read ninth, after encounterServiceTypeName. A new parceled field needs a read
     * appended here and a write at the matching spot in writeToParcel, otherwise every later field
     * is read from the wrong bytes.
     */
    protected TaskDetailBean(Parcel in) {
        customerCd = in.readString();
        customerName = in.readString();
        customerIdCardNo = in.readString();
        customerSexCd = in.readString();
        customerSexName = in.readString();
        customerAge = in.readString();
        encounterServiceTypeCd = in.readString();
        encounterServiceTypeName = in.readString();
        encounterId = in.readString();
        customerPhone = in.readString();
        customerAddress = in.readString();
        encounterBuildingNo = in.readString();
        encounterRoomNo = in.readString();
        encounterBedNo = in.readString();
        orgName = in.readString();
        encounterOrgCd = in.readString();
        encounterWardCd = in.readString();
        customerBirthday = in.readString();
        isStarted = in.readString();
        beginTime = in.readString();
        endTime = in.readString();
        actLoingMin = in.readString();
        statusName = in.readString();
        statusCd = in.readString();
        receiveTime = in.readString();
        sysCurrentTime = in.readString();
        ownAreaCd = in.readString();
        insuranceFlag = in.readString();
        buttonState = in.readString();
        // Booleans are stored as one byte, and any nonzero byte reads back as true, which matches
        // the 1 or 0 written by writeToParcel.
        isSubmit = in.readByte() != 0;
        // Each typed list is recreated through its element type's CREATOR; when writeTypedList was
        // given a null list, this read yields null rather than an empty list.
        services = in.createTypedArrayList(TaskDetailItem.CREATOR);
        // Pairs with writeStringList, so a null postFileList also comes back as null.
        postFileList = in.createStringArrayList();
        itemList = in.createTypedArrayList(TaskDetailTypeBean.CREATOR);
        attInfoList = in.createTypedArrayList(SignImageBean.CREATOR);
        isAllTask = in.readByte() != 0;
        disabilityLevelName = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        address = in.readString();
        beaconNumber = in.readString();
        beaconBindFlag = in.readByte() != 0;
        currentLocationAddress = in.readString();
        isMed = in.readString();
        deviceType = in.readString();
        // pausDura is the only int in the stream, so it must be read with readInt to match
        // writeInt; reading it as a string would shift the three fields after it.
        pausDura = in.readInt();
        // The last three reads follow the write order nurscarePsnNo, agencyAuthNo, fuzhouTaskId,
        // which differs from their declaration order, so keep them aligned with the tail of
        // writeToParcel.
        nurscarePsnNo = in.readString();
        agencyAuthNo=in.readString();
        fuzhouTaskId=in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in exactly the sequence the Parcel constructor reads them, so any
        // reordering here must be mirrored there.
        dest.writeString(customerCd);
        dest.writeString(customerName);
        dest.writeString(customerIdCardNo);
        dest.writeString(customerSexCd);
        dest.writeString(customerSexName);
        dest.writeString(customerAge);
        dest.writeString(encounterServiceTypeCd);
        dest.writeString(encounterServiceTypeName);
        dest.writeString(encounterId);
        dest.writeString(customerPhone);
        dest.writeString(customerAddress);
        dest.writeString(encounterBuildingNo);
        dest.writeString(encounterRoomNo);
        dest.writeString(encounterBedNo);
        dest.writeString(orgName);
        dest.writeString(encounterOrgCd);
        dest.writeString(encounterWardCd);
        dest.writeString(customerBirthday);
        dest.writeString(isStarted);
        dest.writeString(beginTime);
        dest.writeString(endTime);
        dest.writeString(actLoingMin);
        dest.writeString(statusName);
        dest.writeString(statusCd);
        dest.writeString(receiveTime);
        dest.writeString(sysCurrentTime);
        dest.writeString(ownAreaCd);
        dest.writeString(insuranceFlag);
        dest.writeString(buttonState);
        // Booleans are flattened to a byte, 1 for true and 0 for false, because the constructor
        // reads them back with readByte.
        dest.writeByte((byte) (isSubmit ? 1 : 0));
        // Each list element is written through its own writeToParcel, so the element classes must
        // be Parcelable with CREATORs matching the ones used when reading.
        dest.writeTypedList(services);
        dest.writeStringList(postFileList);
        dest.writeTypedList(itemList);
        dest.writeTypedList(attInfoList);
        dest.writeByte((byte) (isAllTask ? 1 : 0));
        dest.writeString(disabilityLevelName);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(address);
        dest.writeString(beaconNumber);
        dest.writeByte((byte) (beaconBindFlag ? 1 : 0));
        dest.writeString(currentLocationAddress);
        dest.writeString(isMed);
        dest.writeString(deviceType);
        // Written as an int, and read back with readInt in the same position.
        dest.writeInt(pausDura);
        dest.writeString(nurscarePsnNo);
        dest.writeString(agencyAuthNo);
        dest.writeString(fuzhouTaskId);
    }

    @Override
    public int describeContents() {
        // Zero signals that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild instances, for example from Intent extras or
     * Bundles; createFromParcel delegates to the protected constructor.
     */
    public static final Creator<TaskDetailBean> CREATOR = new Creator<TaskDetailBean>() {
        @Override
        public TaskDetailBean createFromParcel(Parcel in) {
            return new TaskDetailBean(in);
        }

        @Override
        public TaskDetailBean[] newArray(int size) {
            // Supplies a typed array of the requested size with every slot null, as Parcel
            // requires when unflattening arrays of this type.
            return new TaskDetailBean[size];
        }
    };

    public String getBeaconNumber() {
        return beaconNumber;
    }

    public void setBeaconNumber(String beaconNumber) {
        this.beaconNumber = beaconNumber;
    }

    public boolean isBeaconBindFlag() {
        return beaconBindFlag;
    }

    public void setBeaconBindFlag(boolean beaconBindFlag) {
        this.beaconBindFlag = beaconBindFlag;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCustomerCd() {
        return customerCd;
    }

    public void setCustomerCd(String customerCd) {
        this.customerCd = customerCd;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerIdCardNo() {
        return customerIdCardNo;
    }

    public void setCustomerIdCardNo(String customerIdCardNo) {
        this.customerIdCardNo = customerIdCardNo;
    }

    public String getCustomerSexCd() {
        return customerSexCd;
    }

    public void setCustomerSexCd(String customerSexCd) {
        this.customerSexCd = customerSexCd;
    }

    public String getCustomerSexName() {
        return customerSexName;
    }

    public void setCustomerSexName(String customerSexName) {
        this.customerSexName = customerSexName;
    }

    public String getCustomerAge() {
        return customerAge;
    }

    public void setCustomerAge(String customerAge) {
        this.customerAge = customerAge;
    }

    public String getEncounterServiceTypeCd() {
        return encounterServiceTypeCd;
    }

    public void setEncounterServiceTypeCd(String encounterServiceTypeCd) {
        this.encounterServiceTypeCd = encounterServiceTypeCd;
    }

    public String getEncounterServiceTypeName() {
        return encounterServiceTypeName;
    }

    public void setEncounterServiceTypeName(String encounterServiceTypeName) {
        this.encounterServiceTypeName = encounterServiceTypeName;
    }

    public String getEncounterId() {
        return encounterId;
    }

    public void setEncounterId(String encounterId) {
        this.encounterId = encounterId;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public String getEncounterBuildingNo() {
        return encounterBuildingNo;
    }

    public void setEncounterBuildingNo(String encounterBuildingNo) {
        this.encounterBuildingNo = encounterBuildingNo;
    }

    public String getEncounterRoomNo() {
        return encounterRoomNo;
    }

    public void setEncounterRoomNo(String encounterRoomNo) {
        this.encounterRoomNo = encounterRoomNo;
    }

    public String getEncounterBedNo() {
        return encounterBedNo;
    }

    public void setEncounterBedNo(String encounterBedNo) {
        this.encounterBedNo = encounterBedNo;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getEncounterOrgCd() {
        return encounterOrgCd;
    }

    public void setEncounterOrgCd(String encounterOrgCd) {
        this.encounterOrgCd = encounterOrgCd;
    }

    public String getEncounterWardCd() {
        return encounterWardCd;
    }

    public void setEncounterWardCd(String encounterWardCd) {
        this.encounterWardCd = encounterWardCd;
    }

    public String getCustomerBirthday() {
        return customerBirthday;
    }

    public void setCustomerBirthday(String customerBirthday) {
        this.customerBirthday = customerBirthday;
    }

    public String getIsStarted() {
        return isStarted;
    }

    public void setIsStarted(String isStarted) {
        this.isStarted = isStarted;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Duration in minutes, kept as a String exactly as received, so callers must parse it
     * themselves.
     */
    public String getActLoingMin() {
        return actLoingMin;
    }

    public void setActLoingMin(String actLoingMin) {
        this.actLoingMin = actLoingMin;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getStatusCd() {
        return statusCd;
    }

    public void setStatusCd(String statusCd) {
        this.statusCd = statusCd;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public String getSysCurrentTime() {
        return sysCurrentTime;
    }

    public void setSysCurrentTime(String sysCurrentTime) {
        this.sysCurrentTime = sysCurrentTime;
    }

    public String getOwnAreaCd() {
        return ownAreaCd;
    }

    public void setOwnAreaCd(String ownAreaCd) {
        this.ownAreaCd = ownAreaCd;
    }

    public String getInsuranceFlag() {
        return insuranceFlag;
    }

    public void setInsuranceFlag(String insuranceFlag) {
        this.insuranceFlag = insuranceFlag;
    }

    public String getButtonState() {
        return buttonState;
    }

    public void setButtonState(String buttonState) {
        this.buttonState = buttonState;
    }

    public boolean isSubmit() {
        return isSubmit;
    }

    public void setSubmit(boolean submit) {
        isSubmit = submit;
    }

    /**
     * Returns the stored list itself, so edits through it change what isSingTimeStarted and
     * isEndNurse see.
     */
    public ArrayList<TaskDetailItem> getServices() {
        return services;
    }

    /**
     * Stores the caller's list reference without copying it, so later changes the caller makes to
     * that list show up in this bean.
     */
    public void setServices(ArrayList<TaskDetailItem> services) {
        this.services = services;
    }

    /**
     * Returns the stored list directly; it may be null when the source supplied none.
     */
    public List<String> getPostFileList() {
        return postFileList;
    }

    public void setPostFileList(List<String> postFileList) {
        this.postFileList = postFileList;
    }

    public ArrayList<TaskDetailTypeBean> getItemList() {
        return itemList;
    }

    public void setItemList(ArrayList<TaskDetailTypeBean> itemList) {
        this.itemList = itemList;
    }

    public ArrayList<SignImageBean> getAttInfoList() {
        return attInfoList;
    }

    public void setAttInfoList(ArrayList<SignImageBean> attInfoList) {
        this.attInfoList = attInfoList;
    }

    public boolean isAllTask() {
        return isAllTask;
    }

    public void setAllTask(boolean allTask) {
        isAllTask = allTask;
    }

    public String getDisabilityLevelName() {
        return disabilityLevelName;
    }

    public void setDisabilityLevelName(String disabilityLevelName) {
        this.disabilityLevelName = disabilityLevelName;
    }

    /**
     * 体征测量备注是否需要填写
     *
     * @return true:需要填写 false:不需要填写
     */
    public boolean getIsMed() {
        // True only when isMed is exactly "1"; null, "0" or any other text gives false. The getter
        // returns a boolean while the setter takes the raw string.
        return "1".equals(isMed);
    }

    public void setIsMed(String isMed) {
        this.isMed = isMed;
    }

    /**
     * Paused duration as an int; no unit conversion is applied here.
     */
    public int getPausDura() {
        return pausDura;
    }

    public void setPausDura(int pausDura) {
        this.pausDura = pausDura;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * 居家长期险判断
     */
    public boolean isHomeLongInsurance() {
        // True only for service type "05" together with insurance flag "1". TextUtils.equals is
        // null-safe, so a null type or flag gives false rather than an exception.
        return TextUtils.equals(encounterServiceTypeCd,
                "05") &&
                TextUtils.equals(insuranceFlag, "1");
    }

    /**
     * 居家非长期险判断
     */
    public boolean isHomeNoLongInsurance() {
        // Covers every "05" task whose flag is anything other than "1", null included. Together
        // with isHomeLongInsurance it places each "05" task in exactly one of the two groups.
        return TextUtils.equals(encounterServiceTypeCd,
                "05") &&
                !TextUtils.equals(insuranceFlag, "1");
    }

    /**
     * 判断是否是长期照护险
     */
    public boolean isLongTermInsurance() {
        // Depends on the insurance flag alone: "1" gives true, while null, "0" or any other value
        // gives false.
        if (TextUtils.equals(insuranceFlag ,"1")) {
            return true;
        }
        return false;
    }

    /**
     * 医生指导 体征备注 同时判断展示与否
     */
    public boolean isShowGuidInfo() {
        // The exact inverse of getIsMed: the guidance and vitals note are shown unless isMed is
        // "1", so a null isMed still shows them.
        return !TextUtils.equals(isMed ,"1");
    }
    /**
     * 判断是否是居家护理
     */
    public boolean isHomeInsurance() {
        // Checks only the service type code "05" and ignores the insurance flag; a null code gives
        // false.
        if (TextUtils.equals(encounterServiceTypeCd,
                "05")) {
            return true;
        }
        return false;
    }

    /**
     * 是否需要核对 需要则开始服务时候需要身份证核对
     */
    public boolean isNeedIdentify() {
        /**
         * 增加 （机构首次必须 身份证识别）
         */
        return TextUtils.equals(encounterServiceTypeCd,
                "05") &&
                NurseConfigManager.isNeedAuthentication(insuranceFlag)
                ||
                TextUtils.equals(encounterServiceTypeCd, "04") &&
                        NurseConfigManager.isOrgIdentify();
    }

    /**
     * 是否需要按服务类型接单
     */
    public boolean isTypeAccept() {
        // True when the configuration enables accepting by service type, or whenever isMed is "1"
        // regardless of that setting. The configuration is always consulted first, and isMed is
        // only checked when it returns false.
        return NurseConfigManager.isTypeAccept()
        ||"1".equals(isMed);
    }

    /**
     * 判断每个个案单子是否只能单次接单
     */
    public boolean isOnceAccept() {
        // Requires both the configuration switch and an isMed other than "1". With isMed "1" this
        // is always false while isTypeAccept is always true, so the two modes never both apply to
        // such a task.
        return  NurseConfigManager.isOnceAccept() && !"1".equals(isMed);
    }
    /**
     * 是否开始计时 任务是否被开始了
     */
    public boolean isTaskStarted() {
        // Case-sensitive match on "Y": "y", "N" or null all count as not started.
        if (TextUtils.equals("Y", isStarted)) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否有服务项目处于状态1或2
     */
    public boolean isSingTimeStarted() {
        // A null or empty services list gives false. Otherwise it returns at the first item whose
        // status code is "1" or "2", so later items are not examined.
        if (services != null && services.size() > 0) {
            for (int i = 0; i < services.size(); i++) {
                TaskDetailItem bean = services.get(i);
                if (TextUtils.equals("1", bean.getTaskStatus()) || TextUtils.equals("2", bean.getTaskStatus())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断是否有服务项目处于状态3
     */
    public boolean isEndNurse() {
        // Same scan as isSingTimeStarted but for status "3". Both checks can be true at once when
        // different items carry different statuses.
        if (services != null && services.size() > 0) {
            for (int i = 0; i < services.size(); i++) {
                TaskDetailItem bean = services.get(i);
                if (TextUtils.equals("3", bean.getTaskStatus())) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getBeaconLinkFlag() {
        return beaconLinkFlag;
    }

    public void setBeaconLinkFlag(String beaconLinkFlag) {
        this.beaconLinkFlag = beaconLinkFlag;
    }

    public JSONObject getAdditionalData() {
        // Creates and stores an empty JSONObject on first access, so later calls return the same
        // instance and anything put into it stays in the bean. After setAdditionalData(null), the
        // next call creates a fresh empty object.
        if(additionalData==null){
            additionalData=new JSONObject();
        }
        return additionalData;
    }

    public void setAdditionalData(JSONObject additionalData) {
        this.additionalData = additionalData;
    }

    public String getCareFee() {
        return careFee;
    }

    public void setCareFee(String careFee) {
        this.careFee = careFee;
    }

    public String getAgencyAuthNo() {
        return agencyAuthNo;
    }

    public void setAgencyAuthNo(String agencyAuthNo) {
        this.agencyAuthNo = agencyAuthNo;
    }

    public String getNurscarePsnNo() {
        return nurscarePsnNo;
    }

    public void setNurscarePsnNo(String nurscarePsnNo) {
        this.nurscarePsnNo = nurscarePsnNo;
    }
    /**
     * Read and written last in the parcel stream, so new parceled fields go after it on both
     * sides.
     */
    public String getFuzhouTaskId() {
        return fuzhouTaskId;
    }

    public void setFuzhouTaskId(String fuzhouTaskId) {
        this.fuzhouTaskId = fuzhouTaskId;
    }
}

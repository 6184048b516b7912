/*
 * Holds the organisation's configuration as a process-wide static map from config type code to
 * value, filled by setOrganizationConfig and emptied by clear. Every other method reads one key
 * and turns its string value into a flag, a number or text. Each method has its own rule for a
 * missing key: some treat it as enabled, some as disabled, and some return a sentinel number.
 * Several keys feed more than one method, so a single value can switch several features together.
 * isShowMakeUpClock and isShowNursePhoto read ModuleManager instead of the map.
 */
package com.norretia.lcsa.lcsap.util;

import android.text.TextUtils;

import com.norretia.lcsa.lcsap.bean.OrgConfig;

import java.util.HashMap;
import java.util.List;

/**
 * 返回续时、签到、暂停服务使用
 */
public class NurseConfigManager {

    /**
     * A missing key reads as null, and each getter handles null with its own default.
     */
    private static HashMap<String, String> configs = new HashMap<>();

    public static void setOrganizationConfig(List<OrgConfig> configs) {
        // Clearing first makes each new list fully replace the old values. A null or empty list
        // leaves the map empty, and when codes repeat the last entry wins.
        NurseConfigManager.configs.clear();
        if (configs != null && configs.size() > 0) {
            for (int i = 0; i < configs.size(); i++) {
                OrgConfig config = configs.get(i);
                NurseConfigManager.configs.put(config.getConfigTypeCd(), config.getConfigValue());
            }
        }
    }

    /**
     * 是否需要护士每次请求都需要点击接单
     * @return
     */
    public static boolean isOnceAccept() {
        String value = configs.get("41");
        // Key 41 is read by this method and the next two. "2" or a missing/empty value makes this
        // true, so one-by-one accepting is the default before any configuration loads. "1" and "3"
        // select the other two methods, so at most one of the three is true at a time.
        return ("2").equals(value) || TextUtils.isEmpty(value);
    }

    /**
     * 是否需要护士在开始时间的多少分钟前可以批量接单
     * @return
     */
    public static boolean isBatchAccept() {
        String value = configs.get("41");
        return ("1").equals(value);
    }

    /**
     * 是否需要护士在不同时间点分配不同的类型来接单
     * @return
     */
    public static boolean isTypeAccept() {
        String value = configs.get("41");
        return ("3").equals(value);
    }

    /**
     * 是否是单次续时 ,false是循环续时
     * @return
     */
    public static boolean isSingleTime() {
        // Only "2" counts as single, so a missing key reads as looping.
        String value = configs.get("16");
        return ("2").equals(value);
    }

    /**
     * 续时类型
     * @return
     */
    public static String getNurseTimeValue() {
        return configs.get("16");
    }

    /**
     * 服务签到类型判断
     * @return
     */
    public static boolean isStopTime() {
        String value = configs.get("30");
        // Key 30 is shared with isOnceSubmit. "4" makes both methods true, "3" only this one and
        // "2" only isOnceSubmit.
        return TextUtils.equals(value, "3") || TextUtils.equals(value, "4");
    }

    /**
     * 是否是用药，喂食一次签到
     * @return
     */
    public static boolean isOnceSubmit() {
        String value = configs.get("30");
        return TextUtils.equals(value, "2") || TextUtils.equals(value, "4");
    }

    /**
     * 是否是手动结束
     * @return
     */
    public static boolean isManualFinish() {
        String value = configs.get("31");
        return ("2").equals(value);
    }

    /**
     * 服务内容是否显示
     * @return
     */
    public static boolean isShowService() {
        String value = configs.get("32");
        return ("1").equals(value);
    }

    /**
     * 护士预约时，同一时间是否可以有多个订单
     * @return
     */
    public static boolean isSameTime() {
        String value = configs.get("33");
        return ("1").equals(value);
    }

    /**
     * 开始前1小时/1个半小时,service未开始，执行语音通知
      */
    public static boolean isNeedNotify() {
        String value = configs.get("34");
        // Key 34 also drives the dialog checks below. Voice notice uses "1"/"2" and the dialog
        // uses "3"/"4"/"5", so the two never both hold.
        return TextUtils.equals("1", value) || TextUtils.equals("2", value);
    }

    /**
     * @return 此时间后不进行语音提示通告，单位毫秒
     */
    public static long getNotifyTime() {
        String value = configs.get("34");
        long time = 0;
        if(TextUtils.isEmpty(value)){
            return time;
        }

        // "1" gives 3,600,000 ms and "2" gives 5,400,000 ms. Any other value, including the dialog
        // values "3" to "5", gives 0.
        if(TextUtils.equals(value,"1")){
            time = 3600 * 1000;
        }else if(TextUtils.equals(value,"2")){
            time = (3600 + 1800) * 1000;
        }
        return time;
    }

    /**
     * 服务开始前一定时间，服务未开始，执行弹窗提示
     */
    public static boolean isNeedDialogNotify() {
        String value = configs.get("34");
        return TextUtils.equals("3", value)
                || TextUtils.equals("4", value)
                || TextUtils.equals("5", value);
    }

    /**
     * @return 此时间内启动弹窗定时任务 3600秒为1小时
     */
    public static long getDialogNotifyTime() {
        String value = configs.get("34");
        long time = -1;
        // isStopTime overrides key 34 entirely and returns 60 even when key 34 is "5". Otherwise a
        // missing value gives -1, "3" gives 3600, "4" gives 5400, "5" gives 7200, and any other
        // value gives 0, so -1 and 0 tell missing apart from unrecognised.
        if (isStopTime()) {
            return 60L;
        }

        if(TextUtils.isEmpty(value)){
            return time;
        }

        if (TextUtils.equals(value, "3")) {
            time = 3600;
        } else if (TextUtils.equals(value, "4")) {
            time = (3600 + 1800);
        } else if (TextUtils.equals(value, "5")) {
            time = 3600 * 2;
        } else {
            time = 0;
        }
        return time;
    }

    /**
     * 弹框提示需要展示的时间
     * @return
     */
    public static String getDialogNotifyTimeStr() {

        String time = "";
        String value = configs.get("34");
        // This follows the same branches as getDialogNotifyTime, but a missing or unrecognised
        // value both give the empty string.
        if (isStopTime()) {
            time = "1分钟";
        } else if(TextUtils.isEmpty(value)){
            return time;
        } else if(TextUtils.equals(value,"3")){
            time = "60分钟";
        }else if(TextUtils.equals(value,"4")){
            time = "90分钟";
        }else if(TextUtils.equals(value,"5")){
            time = "120分钟";
        }
        return time;
    }

    /**
     * 本地是否需要进行人脸识别
     * @return
     */
    public static boolean isNeedAuthentication(String from) {
        // A from of "1" checks key 35, and any other from, including null, checks key 50. The two
        // branches never both apply.
        return isHomeLongCareNeedAuthentication(from) || isHomeNoLongAuthentication(from);
    }

    public static boolean isHomeLongCareNeedAuthentication(String from) {
        if (TextUtils.equals("1", from)) {
            String value = configs.get("35");
            // A missing key 35 means authentication is required, and only "4" turns it off.
            if (TextUtils.isEmpty(value)) {
                return true;
            }
            return !TextUtils.equals("4", value);
        }
        return false;
    }

    public static boolean isHomeNoLongAuthentication(String from) {
        if (!TextUtils.equals("1", from)) {
            String value = configs.get("50");
            // Key 50 must be exactly "1", so a missing value means no authentication.
            return TextUtils.equals("1", value);
        }
        return false;
    }

    /**
     * 家庭登录需要认证的类型
     * @return
     */
    public static String getAuthenticationType() {
        return configs.get("35");
    }

    /**
     * 入户类任务是否需要认证及类型
     * @return
     */
    public static String getNoLongAuthenticationType() {
        return configs.get("50");
    }

    /**
     * 护士是否需要认证
     * @return
     */
    public static boolean isNurseNeedAuthentication() {
        String value = configs.get("35");
        if (TextUtils.isEmpty(value)) {
            return true;
        }
        // On key 35, "4" turns off both the nurse and the patient check, "2" turns off only the
        // nurse, and "3" only the patient. A missing value requires both.
        return !TextUtils.equals("4", value) && !TextUtils.equals("2", value);
    }

    /**
     * 客户/用户是否需要认证
     * @return
     */
    public static boolean isPatientNeedAuthentication() {
        String value = configs.get("35");
        if (TextUtils.isEmpty(value)) {
            return true;
        }
        return !TextUtils.equals("4", value) && !TextUtils.equals("3", value);
    }

    /**
     * 家庭服务，护士端进行人脸验证
     * @param from
     * @return
     */
    public static boolean isNurseFaceRecognition(String from) {
        return homeLongIsNurseFaceRecognition(from) || homeNoLongIsNurseFaceRecognition(from);
    }

    public static boolean homeLongIsNurseFaceRecognition(String from) {
        if (TextUtils.equals("1", from)) {
            String value = configs.get("37");
            // A missing key 37 enables face recognition, and only "2" disables it. Key 51 below
            // follows the same rule.
            return !TextUtils.equals("2", value);
        }
        return false;
    }

    public static boolean homeNoLongIsNurseFaceRecognition(String from) {
        if (!TextUtils.equals("1", from)) {
            String value = configs.get("51");
            return !TextUtils.equals("2", value);
        }
        return false;
    }

    /**
     * 客户端是否页面是否要进行人脸识别
     * @return
     */
    public static boolean isPatientFaceRecognition() {
        String value = configs.get("36");
        // A missing key 36 enables the face check. "3" switches to QR scanning instead, so this
        // and isPatientQrCodeScanRecognition are never both true.
        return !TextUtils.equals("2", value) && !TextUtils.equals("3", value);
    }
    /**
     * 客户端是否页面是否要扫码验证
     * @return
     */
    public static boolean isPatientQrCodeScanRecognition() {
        return "3".equals(configs.get("36"));
    }
    /**
     * 设置申请补卡类是否显示
     * @return
     */
    public static boolean isShowMakeUpClock() {
        // This comes from ModuleManager, so setOrganizationConfig and clear do not change it.
        // isShowNursePhoto below works the same way.
        return !ModuleManager.isModuleNeedHide(ModuleManager.MODULE_TAKSK_PUNCH);
    }

    /**
     * 服务费用是否显示
     * @return
     */
    public static boolean isShowServiceFee() {
        String value = configs.get("40");
        return TextUtils.equals("1", value);
    }

    /**
     * 护士端和客户端是否显示发送护士照片
     * @return
     */
    public static boolean isShowNursePhoto() {
        if (ModuleManager.isModuleNeedHide(ModuleManager.MODULE_TASK_NURSE_PHOTO)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 是否开启护士端录音监控
     * @return
     */
    public static boolean isOpenVoiceMonitor() {
        return "1".equals(configs.get("44"));
    }

    /**
     * 签署协议是否开启所需资料
     * @return
     */
    public static boolean isInsuredNeedSign() {
        // Key 53 counts as on for "2" or "4" only.
        String value = configs.get("53");
        return "2".equals(value) || "4".equals(value);
    }

    /**
     * 护士签到位置与订单位置允许的距离
     * @return
     */
    public static int getLocationDistance() {
        String value = configs.get("47");
        int distance = 0;
        // "1" to "4" give 300, 500, 800 and 1000, and any other value, including a missing one,
        // gives 0.
        if ("1".equals(value)) {
            distance = 300;
        } else if ("2".equals(value)) {
            distance = 500;
        } else if ("3".equals(value)) {
            distance = 800;
        } else if ("4".equals(value)) {
            distance = 1000;
        }
        return distance;
    }

    /**
     * 录音分贝值
     * @return
     */
    public static int getVoiceDB() {
        String value = configs.get("48");
        int voice = 0;
        // "1" to "4" give 50, 70, 80 and 90, and anything else gives 0.
        if ("1".equals(value)) {
            voice = 50;
        } else if ("2".equals(value)) {
            voice = 70;
        } else if ("3".equals(value)) {
            voice = 80;
        } else if ("4".equals(value)) {
            voice = 90;
        }
        return voice;
    }

    /**
     * 录音时长
     * @return
     */
    public static long getLocationTime() {
        String value = configs.get("49");
        long time = 0L;
        // The result is in milliseconds: "1" gives 300,000 (5 min), "2" gives 600,000 and "3"
        // gives 900,000. Anything else gives 0.
        if ("1".equals(value)) {
            time = 5 * 60 * 1000;
        } else if ("2".equals(value)) {
            time = 10 * 60 * 1000;
        } else if ("3".equals(value)) {
            time = 15 * 60 * 1000;
        }
        return time;
    }

    /**
     * 接单方式
     * @return
     */
    public static String getAcceptTaskValue() {
        return configs.get("41");
    }

    public static void setAcceptTaskValue(String value) {
        // This overwrites key 41 only in this map, which changes isOnceAccept, isBatchAccept and
        // isTypeAccept until the next setOrganizationConfig or clear. A null value reads as empty,
        // so isOnceAccept becomes true.
        configs.put("41", value);
    }

    /**
     * 判断是否是长护系统
     * @return
     */
    public static boolean isLongCareSystem() {
        return "2".equals(configs.get("46"));
    }

    /**
     * 是否显示服务时长
     * @return
     */
    public static boolean isShowServiceDuration() {
        String value = configs.get("56");
        // Key 56 is shared by three methods. "2" to "5" show the duration, "2"/"4" use the
        // reference price, and "4"/"5" limit it. "4" turns on all three, while "3" only shows the
        // duration.
        return "2".equals(value)
                || "3".equals(value)
                || "4".equals(value)
                || "5".equals(value);
    }

    /**
     * 服务时长来源
     * @return true 参考价格
     *           false
     */
    public static boolean isShowRefPrice() {
        String value = configs.get("56");
        return "2".equals(value) ||
                "4".equals(value);
    }
    /**
     * 是否限制服务时长
     * @return
     */
    public static boolean isLimitServiceDuration() {
        String value = configs.get("56");
        return "5".equals(value) ||
                "4".equals(value);
    }

    /**
     * 机构是否需要身份认证
     * @return
     */
    public static boolean isOrgIdentify() {
        String value = configs.get("60");
        return "1".equals(value);
    }

    /**
     * 服务签到时是否需要校验位置
     * @return
     */
    public static boolean checkLocation() {
        String value = configs.get("61");
        return "1".equals(value);
    }
    /**
     * 护士端订单详情-暂停按钮，是否显示暂停、可以开始服务的时间和结束服务时间
     * @return
     */
    public static boolean isSupportPauseTime() {
        String value = configs.get("62");
        return "1".equals(value);
    }

    /**
     * 清空配置表数据
     */
    public static void clear() {
        // After this, every getter falls back to its missing-value default, for example
        // isOnceAccept true and getDialogNotifyTime -1.
        configs.clear();
    }
}

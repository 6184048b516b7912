/*
 * Shared string codes for the nurse-service screens: two-digit request or type codes, results of
 * identity authentication and of arrival or recognition checks, task and detail states, button
 * identifiers and service type keys. Every value is a String, so it matches only by text with
 * equals, and "1" never equals the int 1. The groups reuse the same digits:
 * AUTHENTICATION_BOTH_NEED, RECOGNIZE_BOTH_PASS, TASK_NOT_STARTED, FIXED_POINT_TASK and
 * TASK_STOP_TIME_SUBMIT are all "1". A value therefore has meaning only together with the field it
 * is compared against.
 */
package com.norretia.lcsa.lcsap.constant;

public class NurseConstant {

    /**
     * The two-digit codes from here to noLongNurseCertificationCd differ from each other and from
     * orgIdentify, checkLocation, showServiceDuration and pauseTime, so any one of them can serve
     * as a distinct case key.
     */
    public static final String nurseCertificationCd = "37";
    public static final String authenticationCd = "35";
    public static final String insureCertificationCd = "36";
    public static final String serviceFee = "40";
    public static final String acceptCd = "41";
    public static final String sameTimeCd = "33";
    public static final String taskSignCd = "53";
    public static final String showServiceCd = "32";
    public static final String submitCd = "30";
    public static final String timeFinishCd = "31";
    public static final String notifyTimeCd = "34";
    public static final String makeUpClockIn = "38";
    public static final String typeAccept = "42";
    public static final String typePromotion = "43";
    public static final String typeVoiceMonitor = "44";
    public static final String typeLongPlatform = "46";
    public static final String typeLocationDistance = "47";
    public static final String typeVoiceDB = "48";
    public static final String typeLocationTime = "49";
    public static final String timeCd = "16";
    public static final String noLongAuthenticationCd = "50";
    public static final String noLongNurseCertificationCd = "51";
    //身份认证不通过
    public static final String AUTHENTICATION_BOTH_NEED = "1";//双方都需要重新认证
    public static final String AUTHENTICATION_PATIENT_NEED = "2";//患者认证
    public static final String AUTHENTICATION_NURSE_NEED = "3";//护士认证码
    public static final String AUTHENTICATION_BOTH_NOT_NEED = "4";//双方都不需要
    public static final String AUTHENTICATION_THIRD = "5";//免密登录
    //护士到达/服务对象识别
    public static final String RECOGNIZE_BOTH_PASS = "1";//双方识别通过
    public static final String RECOGNIZE_NURSE_PASS = "2";//护士到达通过
    public static final String RECOGNIZE_PATIENT_PASS = "3";//服务对象识别通过
    public static final String RECOGNIZE_BOTH_NOT_PASS = "4";//双方都不通过
    //任务完成字典
    public static final String TASK_NOT_STARTED = "1";
    public static final String TASK_EXECUTING = "2";
    public static final String TASK_COMPLETED = "3";
    public static final String FIXED_POINT_TASK = "1";//是否定点任务:是
    public static final String NOT_FIXED_POINT_TASK = "0";//是否定点任务:否
    public static final String DETAIL_NURSED = "2";
    public static final String DETAIL_NURSING = "1";
    public static final String DETAIL_NOT_NURSE = "0";
    /**
     * The button codes "7" to "12" do not collide with each other, but they overlap the two-digit
     * values "16" and up only in length, not in text.
     */
    public static final String BTN_ALLOCATION_DURATION = "12";//查看分配时长
    public static final String BTN_ACCEPT_STATE = "7";//接受
    public static final String BTN_CONFIRM_IDENTITY = "8";//确认身份
    public static final String BTN_CLOCK_IN = "9";//打卡
    public static final String BTN_MAKE_UP_CLOCK = "11";//补打卡
    public static final String BTN_SUBMIT_STATE = "10";//提交
    /**
     * Unlike the other button entries, this value is its own name rather than a number.
     */
    public static final String BTN_IDENTITY_THIRD = "BTN_IDENTITY_THIRD";//第三方身份认证
    public static final String PROMOTION_GUIDE_SHOW = "1";
    public static final String orgIdentify = "60";
    public static final String checkLocation = "61";
    public static final String showServiceDuration = "56";
    /**
     * The pause values reuse "1" and "2" from the task states, so they must not be compared in the
     * same field.
     */
    public static final String TASK_STOP_TIME_SUBMIT = "1";//暂停时间提交页
    public static final String TASK_STOP_TIME = "2";//暂停时间
    /**
     * These service type keys are lowercase words rather than digits, and they are matched exactly
     * as written.
     */
    public static final String NURSE_TYPE_START = "nurse_type_start";//开始服务编码
    public static final String NURSE_TYPE_END = "nurse_type_end";//结束服务编码
    public static final String NURSE_TYPE_SUBMIT = "nurse_type_submit";//提交服务编码
    public static final String pauseTime = "62";
}

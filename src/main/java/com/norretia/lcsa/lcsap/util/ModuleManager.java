/*
 * Keeps, in static state, which app modules the signed-in user may see, and answers whether a
 * module should be hidden. init fills hashMap from a server AuthorityControlBean, mapping each
 * module code to its name. It also sets the authorityEnable master switch and saves the bean as
 * JSON in the module preferences under the current user code. When the map is empty,
 * isModuleNeedHide first rebuilds it from that saved JSON, so it still answers after a process
 * restart without a new init. clear empties the map, which makes the next query reload from
 * preferences.
 */
package com.norretia.lcsa.lcsap.util;

import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.lcsa.lcsap.bean.AuthorityControlBean;

import java.util.HashMap;
import java.util.List;

/**
 * 说明：用来存储是否展示 模块权限的管理类
 */
public class ModuleManager {

    //存储模块信息的map
    public static HashMap<String, Object> hashMap = new HashMap<>();

    //移动端模块配置管理是否开启
    public static boolean authorityEnable = false;

    //历史的模块
    public static final String MODULE_RESIDENT = "HOUSE200";
    public static final String MODULE_RESIDENT_DETAIL = "HOUSE200_INFO";



    //----------------------------底部tab----------------------------------

    public static String MODULE_HOME = "HOME200";
    /**
     * These tab codes and the codes below are the keys isModuleNeedHide looks up in hashMap.
     * Unlike the two constants above they are not final, so any code can reassign them.
     */
    public static String MODULE_MANGE = "MANAGE200";
    public static String MODULE_DISCOVERY = "FIND200";
    public static String MODULE_TASK = "TASK200";
    public static String MODULE_OUT = "OUT200";
    public static String MODULE_MINE = "MINE200";


    //--------------------------工作台---------------------------------------

    public static String MODULE_PRODUCE = "PRO2001";
    public static String MODULE_BRAND = "BRAND001";


    //------------------------------任务--------------------------------------------

    //护理
    public static String MODULE_TASK_NURSE = "TASK200_NURSE";
    //巡视任务
    public static String MODULE_TAKSK_PATROL = "TASK200_PATROL";
    //质检任务
    public static String MODULE_TAKSK_QUALITY = "TASK200_QUALITY";
    //护理计划
    public static String MODULE_TAKSK_NURSEPLAN = "TASK200_PLAN";
    //屏显
    public static String MODULE_TAKSK_SCREEN = "TASK200_SCREEN";
    //申请单
    public static String MODULE_TASK_APPLICATION = "TASK200_APPLICATION";
    //照护员日历
    public static String MODULE_TASK_CALENDAR = "TASK200_NURSECALENDAR";
    //脉搏打卡
    public static String MODULE_TAKSK_PUNCH = "TASK200_PUNCH";
    //--------------------------------出入院-------------------------------------------

    //入院申请
    public static String MODULE_OUT_SEARCH= "OUT200_SEARCH";
    //预约登记
    public static String MODULE_OUT_REGISTER = "OUT200_REGISTER";
    //归寝登记
    public static String MODULE_OUT_RETURN = "OUT200_RETURN";
    //----------------------------------- 我的 --------------------------------------

    //我的消息
    public static String MODULE_MINE_CONTRACT = "MINE200_MAIL";
    //修改登录密码
    public static String MODULE_MINE_MODIFYPASSWORD = "MINE200_PSW";
    //修改机构信息
    public static String MODULE_MINE_MODIFYORGINFO = "MINE200_ORGINFO";
    //订单记录
    public static String MODULE_MINE_ORDER = "MINE200_ORDER";

    //我的---身份切换
    public static String MODULE_MINE_ALL_TASK = "MINE200_ALLTASK";
    //我的---身份切换（取消接单）
    public static String MODULE_MINE_ALL_TASK_CANCEL = "MINE200_ALLTASK_CANCEL";
    //我的---身份切换（接新任务）
    public static String MODULE_MINE_ALL_TASK_ADD = "MINE200_ALLTASK_ADD";

    //我的消息（等同于MODULE_MINE_CONTRACT）
    public static String MODULE_MINE_MAIL = "MINE200_MAIL";

    //我的身份状况
    public static String MODULE_MINE_IDENTITY = "MINE200_IDENTITY";

    //我的护理
    public static String MODULE_MINE_NURSE = "MINE200_NURSE";

    //我的进度
    public static String MODULE_MINE_PROGRESS = "MINE200_PROGRESS";
    //-----------------------工作台------------------------
    //床位
    public static String MODULE_WORKBENCH_BED = "HOME200_BED";
    //入住登记
    public static String MODULE_WORKBENCH_ADDCUST = "MANAGE200_ADDCUST";
    //老人查询
    public static String MODULE_WORKBENCH_CHECKIN = "MANAGE200_CHECKIN";
    //退住登记
    public static String MODULE_WORKBENCH_CHECKOUT = "MANAGE200_CHECKOUT";
    //试住登记
    public static String MODULE_WORKBENCH_RETURN = "MANAGE200_RETURN";

    //月工单
    public static String MODULE_WORKBENCH_REPORT = "HOME200_REPORT";
    //月度报告
    public static String MODULE_WORKBENCH_MONTH_REPORT = "HOME200_MONTHLY";
    //生日（旧）
    public static String MODULE_WORKBENCH_BIRTHDAY = "HOME200_BIRTHDAY";
    //备忘
    public static String MODULE_WORKBENCH_MEMO = "HOME20K0_MEMO";
    //服务中心
    public static String MODULE_WORKBENCH_SERVICE_CENTER = "HOME200_SERVICE";
    //*****产品(旧)
    public static String MODULE_WORKBENCH_PRO = "HOME200_PRODUCT";
    //*****品牌栏目(旧)
    public static String MODULE_WORKBENCH_BRAND = "HOME200_BRAND";

    //管家更多服务
    public static String MODULE_WORKBENCH_MORESERVICE = "HOME200_MORESERVICE";
    //管家手环
    public static String MODULE_WORKBENCH_BEACON = "HOME200_BEACON";
    //管家交班事项(旧)
    public static String MODULE_WORKBENCH_HANDOVER = "HOME200_SHIFT";

    //运营类工作台
    public static String MODULE_WORKBENCH_OPERATION = "HOME200_OPERATION";

    //管家学习
    public static String MODULE_WORKBENCH_LEARN = "HOME200_LEARN";
    //参保人员管理
    public static String MODULE_WORKBENCH_INSURED_MANAGER = "HOME200_INSURED";
    //考核
    public static String MODULE_WORKBENCH_EXAMINE = "HOME200_EXAMINE";

    //-----------------------隐私信息------------------------

    //耗材清单
    public static String MODULE_WORKBENCH_CONSUMABLE = "MANAGE200_CONSUMABLE";

    //--------------------护理功能块----------------------------

    //本月拍照记录
    public static String MODULE_TASK_NURSE_PHOTO = "TASK200_PHOTO";


    //------------------------活动代码--------------------

    //生活自理能力评估
    public static String MODULE_LIVE_EVALUATE = "MANAGE200_ZQPG";

    public static String NURSE_TASK_AUDIO =  "P-L-1";
    public static String NURSE_TASK_SUPERVISION = "P-L-2";

    /**
     * 初始化
     *
     * @param authorityControlBean
     */
    public static void init(AuthorityControlBean authorityControlBean) {
        // Clearing comes first, so a null bean leaves the map empty and authorityEnable unchanged.
        // The next isModuleNeedHide call then restores whatever an earlier init saved for this
        // user.
        hashMap.clear();
        if (authorityControlBean != null) {
            SharedPreferences userInfo = InfoUtils.getSPUserInfo(BaseApplication.getContext());
            // The user code is the preference key. With no user code the bean is applied in memory
            // but not saved, so it cannot be restored once the map is cleared.
            String userCd = userInfo.getString("usercd", "");
            if (EmptyUtils.isNotEmpty(userCd)) {
                // 将模块信息保存到本地
                SharedPreferences moduleSharePrefernce = InfoUtils.getSPModuleInfo(BaseApplication.getContext());
                SharedPreferences.Editor edit = moduleSharePrefernce.edit();
                // apply() writes asynchronously, so the JSON may reach disk after init returns;
                // the in-memory map below does not wait for it.
                edit.putString(userCd, JSON.toJSONString(authorityControlBean)).apply();
            }
            authorityEnable = authorityControlBean.isAuthorityEnable();
            List<AuthorityControlBean.AuthorityBean> authority = authorityControlBean.getAuthority();
            if (EmptyUtils.isNotEmpty(authority)) {
                if (authority.size() > 0) {
                    for (int i = 0; i < authority.size(); i++) {
                        AuthorityControlBean.AuthorityBean authorityBean = authority.get(i);
                        String name = authorityBean.getCode();
                        // Entries without a code are skipped, and a code that appears more than
                        // once keeps the name from its last occurrence.
                        if (EmptyUtils.isNotEmpty(name)) {
                            hashMap.put(name, authorityBean.getName());
                        }
                    }
                }
            }
            // Mobile config entries go into the same map after the authority list, so a code found
            // in both keeps the mobile config name.
            if (EmptyUtils.isNotEmpty(authorityControlBean.getMobileConfig())){
                List<AuthorityControlBean.MobileConfgiBean> mobileConfig = authorityControlBean.getMobileConfig();
                for (int i = 0; i < mobileConfig.size(); i++) {
                    AuthorityControlBean.MobileConfgiBean mobileConfgiBean =  mobileConfig.get(i);
                    String name = mobileConfgiBean.getCode();
                    if (EmptyUtils.isNotEmpty(name)) {
                        hashMap.put(name, mobileConfgiBean.getName());
                    }
                }
            }

        }
    }

    /**
     * 根据名字 是否需要隐藏
     * <p>
     * true 需要隐藏
     *
     * @return false 不隐藏
     */
    public static boolean isModuleNeedHide(String modulename) {
        // The map is empty before the first init, after clear, or when init got nothing usable.
        // Only in those cases is the saved JSON for the current user decoded and replayed.
        if (hashMap.isEmpty()) {
            //只需要把数据取出来就ok了
            SharedPreferences userInfo = InfoUtils.getSPUserInfo(BaseApplication.getContext());
            String userCd = userInfo.getString("usercd", "");
            if (EmptyUtils.isNotEmpty(userCd)) {
                SharedPreferences moduleSharePrefernce = InfoUtils.getSPModuleInfo(BaseApplication.getContext());
                String moduleInfo = moduleSharePrefernce.getString(userCd, "");
                if (EmptyUtils.isNotEmpty(moduleInfo)) {
                    AuthorityControlBean authorityControlBean = JSON.parseObject(moduleInfo, AuthorityControlBean.class);
                    if (authorityControlBean != null) {
                        //离线状态下 存储权限的总开关是否打开
                        authorityEnable = authorityControlBean.isAuthorityEnable();
                        // Only the authority list is replayed here. The mobile config codes that
                        // init also adds are missing after this reload, so with the switch on they
                        // count as hidden.
                        List<AuthorityControlBean.AuthorityBean> authority = authorityControlBean.getAuthority();
                        if (EmptyUtils.isNotEmpty(authority)) {
                            if (authority.size() > 0) {
                                for (int i = 0; i < authority.size(); i++) {
                                    AuthorityControlBean.AuthorityBean authorityBean = authority.get(i);
                                    String name = authorityBean.getCode();
                                    if (EmptyUtils.isNotEmpty(name)) {
                                        hashMap.put(name, authorityBean.getName());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // An empty map hides every module. With entries, a false switch shows every module, and a
        // true switch shows only codes mapped to a name EmptyUtils does not treat as empty.
        // Example: with the switch true and the map {HOME200: home}, MODULE_HOME gives false and
        // MODULE_TASK gives true.
        if (hashMap.isEmpty()) {
            //true表示 直接跳转 改用户无权限管理  true 需要隐藏模块
            return true;
        } else {
            //true表示 直接跳转 改用户无权限管理
            boolean authorityEnable = ModuleManager.authorityEnable;

            //后台配置权限管理的开关 true 需要判断权限管理的模块
            if (authorityEnable) {
                //不为空的情况下  代表有权限  直接跳转
                String s = (String) hashMap.get(modulename);
                // A blank name counts the same as a missing code, so a code sent with an empty
                // name is hidden.
                if (EmptyUtils.isEmpty(s)) {
                    //为空表示 没有改权限  弹窗并跳转
                    return true;
                } else {
                    //不为空 表示有该模块权限
                    return false;
                }
            } else {
                //fasle表示该用户直接进入 该用户无权限管理  false不需要隐藏模块
                return false;
            }
        }
    }

    /**
     * 将该map 清空
     */
    public static void clear() {
        // authorityEnable keeps its value here. The next isModuleNeedHide call overwrites it when
        // a saved copy exists for the current user.
        hashMap.clear();
    }
}

/*
 * Declares the contract for the change-password screen. The view gathers input, the presenter
 * validates it and calls the model, and the model reports server results back through CallBack.
 * The presenter must call checkFormat first, and only its checkFormatSuccess callback leads on to
 * changePassword. Verification images travel from the model as a Map and reach the view as an
 * image string plus the expected code.
 */
package com.norretia.lcsa.lcsap.mvp.changepassword;

import com.norretia.androidbase.mvp.BaseView;
import com.norretia.androidbase.mvp.IBaseModel;
import com.norretia.androidbase.mvp.IBasePresenter;

import java.util.Map;

public interface UpdatePwdContract {
    interface IUpdatePwdModel extends IBaseModel {

        /**
         * 修改密码的接口
         */
        void changePassword(String userCd, String oldPwd, String newPwd, String confirmNewPwd, CallBack changePwdCallBack);

        /**
         * 获取验证码图片接口
         */
        void getVerifyCode(CallBack callBack);
    }

    /**
     * One callback type serves both model requests: onSuccess receives the server's result map and
     * onFail receives a message string.
     */
    interface CallBack {
        void onSuccess(Map result);

        void onFail(String msg);
    }

    interface UpdatePwdPresenter<VIEW extends BaseView> extends IBasePresenter<VIEW> {

        /**
         * 校验密码格式
         */
        void checkFormat(String oldPwd, String newPwd, String confirmNewPwd, String verifyCode, String gotVerifyCode);

        /**
         * 修改密码
         */
        void changePassword(String userCd, String oldPwd, String newPwd, String confirmNewPwd);

        /**
         * 获取验证码
         */
        void getVerifyCode();
    }

    interface UpdatePwdView extends BaseView {
        void onSuccess();

        void onFail(String msg);

        /**
         * 密码格式已经满足
         */
        void checkFormatSuccess();

        /**
         * 验证码错误
         */
        void verifyCodeError();

        /**
         * 获取验证码成功
         */
        void getVerifyCode(String imgCode, String verifyCode);
    }
}

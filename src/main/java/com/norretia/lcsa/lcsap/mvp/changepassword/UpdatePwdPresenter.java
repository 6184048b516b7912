/*
 * Validates the change-password form locally and mediates between the activity and UpdatePwdModel.
 * checkFormat runs its checks in a fixed order and shows a toast for the first one that fails. It
 * calls back checkFormatSuccess only when all checks pass, and the activity then calls
 * changePassword. Model results are mapped to view calls, and each asynchronous callback checks
 * getView for null before using the view.
 */
package com.norretia.lcsa.lcsap.mvp.changepassword;

import com.norretia.androidbase.mvp.BasePresenter;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.util.CheckUtil;

import java.util.Map;

public class UpdatePwdPresenter extends BasePresenter<UpdatePwdContract.IUpdatePwdModel, UpdatePwdContract.UpdatePwdView> implements UpdatePwdContract.UpdatePwdPresenter<UpdatePwdContract.UpdatePwdView> {

    @Override
    public UpdatePwdContract.IUpdatePwdModel createModel() {
        return new UpdatePwdModel();
    }

    @Override
    public void checkFormat(String oldPwd, String newPwd, String confirmNewPwd, String verifyCode, String gotVerifyCode) {
        // The view is not null-checked here, unlike in the asynchronous callbacks; in the activity
        // shown, this is called directly from the click handler.
        UpdatePwdContract.UpdatePwdView changePwdView = getView();
        if (EmptyUtils.isEmpty(oldPwd)) {
            changePwdView.showToast("请输入旧密码");
            return;
        }
        if (EmptyUtils.isEmpty(newPwd)) {
            changePwdView.showToast("请输入新密码");
            return;
        }

        // Example: a new password of abc passes the empty check but stops here, before the
        // confirmation field is looked at.
        if (!CheckUtil.isPasswordNew(newPwd)) {
            changePwdView.showToast("新密码必须包含数字、字母、特殊符号，长度8-16位");
            return;
        }

        if (EmptyUtils.isEmpty(confirmNewPwd)) {
            changePwdView.showToast("请输入确认密码");
            return;
        }
        if (!confirmNewPwd.equals(newPwd)) {
            changePwdView.showToast("两次密码填写不一致");
            return;
        }

        if (EmptyUtils.isEmpty(verifyCode)) {
            changePwdView.showToast("请输入验证码");
            return;
        }
        // The typed code is compared case-sensitively with the code the server returned alongside
        // the image, and a mismatch also makes the view fetch a new image.
        if (!verifyCode.equals(gotVerifyCode)) {
            changePwdView.showToast("验证码错误，请重新输入");
            changePwdView.verifyCodeError();
            return;
        }
        changePwdView.checkFormatSuccess();
    }

    @Override
    public void changePassword(String userCd, String oldPwd, String newPwd, String confirmNewPwd) {
        model.changePassword(userCd, oldPwd, newPwd, confirmNewPwd, new UpdatePwdContract.CallBack() {
            @Override
            public void onSuccess(Map map) {
                if (getView() != null) {
                    UpdatePwdContract.UpdatePwdView changePwdView = getView();
                    // The change counts as a success only when isSuccess equals Y in any letter
                    // case; a missing value falls to the failure branch because
                    // equalsIgnoreCase(null) is false.
                    if ("Y".equalsIgnoreCase((String) map.get("isSuccess"))) {
                        changePwdView.onSuccess();
                        changePwdView.showToast("密码修改成功");
                    } else {
                        changePwdView.onFail("密码修改失败");
                        changePwdView.showToast("密码修改失败");
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                if (getView() != null) {
                    UpdatePwdContract.UpdatePwdView changePwdView = getView();
                    changePwdView.onFail(msg);
                    getView().showToast(msg);
                }
            }
        });
    }

    @Override
    public void getVerifyCode() {
        model.getVerifyCode(new UpdatePwdContract.CallBack() {
            @Override
            public void onSuccess(Map map) {
                // Both values are read before the view check, and a missing key passes null on to
                // the view.
                String imgCode = (String) map.get("imgCode");
                String code = (String) map.get("code");

                if (getView() != null) {
                    UpdatePwdContract.UpdatePwdView changePwdView = getView();
                    changePwdView.getVerifyCode(imgCode, code);
                }
            }

            @Override
            public void onFail(String msg) {
                // A failed image fetch only shows the message, so the previous image and expected
                // code stay in place.
                if (getView() != null) {
                    getView().showToast(msg);
                }
            }
        });
    }
}

/*
 * Declares the roles of an authority query: the view asks the presenter, the presenter asks the
 * model, the model reports back through CallBack, and the presenter passes the result or message
 * to the view.
 */
package com.norretia.lcsa.lcsap.authority;

import com.norretia.androidbase.mvp.BaseView;
import com.norretia.androidbase.mvp.IBaseModel;
import com.norretia.androidbase.mvp.IBasePresenter;
import com.norretia.lcsa.lcsap.bean.AuthorityControlBean;

import java.util.HashMap;

public class AuthorityContract {
    interface IAuthorityModel extends IBaseModel {
        void queryAuthority(HashMap map, String authorityUrl, CallBack callBack);
    }

    /**
     * Success arrives as a plain Object, so the receiver must cast it.
     */
    interface CallBack {
        void onSuccess(Object obj);
        void onFail(String msg);
    }

    interface IAuthorityPresenter extends IBasePresenter<AuthorityContract.IAuthorityView> {
        void queryAuthority(HashMap map, String authorityUrl);
    }

    public interface IAuthorityView extends BaseView{
        void onQueryAuthoritySuccess(AuthorityControlBean authorityControlBean);

        void onQueryAuthorityFail(String msg);
    }
}

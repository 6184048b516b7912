/*
 * Links the view and AuthorityModel. createModel supplies the model that the base class holds in
 * model. queryAuthority forwards the request and turns the callback into onQueryAuthoritySuccess
 * or onQueryAuthorityFail on the view. Results that arrive while getView() returns null are
 * dropped.
 */
package com.norretia.lcsa.lcsap.authority;

import com.norretia.androidbase.mvp.BasePresenter;
import com.norretia.androidbase.utils.LogUtil;
import com.norretia.lcsa.lcsap.bean.AuthorityControlBean;

import java.util.HashMap;

public class AuthorityPresenter extends BasePresenter<AuthorityContract.IAuthorityModel, AuthorityContract.IAuthorityView>
        implements AuthorityContract.IAuthorityPresenter {

    @Override
    public AuthorityContract.IAuthorityModel createModel() {
        return new AuthorityModel();
    }

    @Override
    public void queryAuthority(HashMap map, String authorityUrl) {
        model.queryAuthority(map,authorityUrl, new AuthorityContract.CallBack() {
            @Override
            public void onSuccess(Object obj) {
                if (getView() != null) {
                    // The cast holds because AuthorityModel's only call to onSuccess passes the
                    // AuthorityControlBean it received.
                    AuthorityControlBean authorityControlBean = (AuthorityControlBean)obj;
                    LogUtil.d("changeOrg","onSuccess AuthorityPresenter");
                    getView().onQueryAuthoritySuccess(authorityControlBean);
                }
            }
            @Override
            public void onFail(String msg) {
                if (getView() != null) {
                    LogUtil.d("changeOrg","onFail AuthorityPresenter");
                    getView().onQueryAuthorityFail(msg);
                }
            }

        });
    }
}

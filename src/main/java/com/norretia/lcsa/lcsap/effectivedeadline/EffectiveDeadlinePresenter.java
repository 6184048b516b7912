/*
 * Connects the view to the model for the deadline query. The map goes to the model, and the
 * untyped CallBack result becomes the view's success or failure call.
 */
package com.norretia.lcsa.lcsap.effectivedeadline;

import com.norretia.androidbase.mvp.BasePresenter;
import com.norretia.lcsa.lcsap.bean.EffectiveDeadlineBean;

import java.util.HashMap;

public class EffectiveDeadlinePresenter extends BasePresenter<EffectiveDeadlineContract.IEffectiveDeadlineModel, EffectiveDeadlineContract.IEffectiveDeadlineView> implements EffectiveDeadlineContract.IEffectiveDeadlinePresenter {
    @Override
    public EffectiveDeadlineContract.IEffectiveDeadlineModel createModel() {
        return new EffectiveDeadlineModel();
    }

    @Override
    public void queryEffectiveDeadline(HashMap map) {
        // model is inherited from BasePresenter, and createModel above supplies an
        // EffectiveDeadlineModel.
        model.queryEffectiveDeadline(map, new EffectiveDeadlineContract.CallBack() {
            @Override
            public void onSuccess(Object obj) {
                // A null or differently typed result fails this check, so the view then gets
                // neither callback.
                if (obj instanceof EffectiveDeadlineBean) {
                    // The reply arrives asynchronously, so the view is fetched again here rather
                    // than assumed present.
                    if (getView() != null) {
                        getView().onEffectiveDeadlineSuccess((EffectiveDeadlineBean)obj);
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                if (getView() != null) {
                    getView().onEffectiveDeadlineFail(errorMsg);
                }
            }
        });
    }
}

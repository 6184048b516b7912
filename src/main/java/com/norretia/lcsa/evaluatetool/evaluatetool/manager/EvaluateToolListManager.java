/*
 * Decides whether pages must be answered in order and, if so, whether a given page is unlocked.
 * The order flag comes from the page's "mobileConfig" extended attribute, whose value is a JSON
 * object string. The unlock check walks the earlier pages, skips read-only ones and asks
 * EvaluateToolListActivity whether each one is finished.
 */
package com.norretia.lcsa.evaluatetool.evaluatetool.manager;

import android.content.Context;

import com.google.gson.JsonObject;
import com.norretia.lcsa.evaluatetool.bean.ExtendedAttributeBean;
import com.norretia.lcsa.evaluatetool.bean.PageBean;
import com.norretia.lcsa.evaluatetool.evaluatetool.EvaluateToolListActivity;
import com.norretia.lcsa.evaluatetool.util.EmptyUtils;
import com.norretia.lcsa.evaluatetool.util.GsonUtil;

import java.util.List;

public class EvaluateToolListManager {

    /**
     * 检查量表是否需要按顺序答题
     */
    public boolean scaleNeedControl(PageBean pageBean) {
        List<ExtendedAttributeBean> extendedAttributes = pageBean.getExtendedAttributes();
        if(EmptyUtils.isEmpty(extendedAttributes)){
            return false;
        }
        // Only the first attribute keyed "mobileConfig" is used; later ones with the same key are
        // ignored.
        ExtendedAttributeBean mobileConfigBean = null;
        for (int i = 0; i < extendedAttributes.size(); i++) {
            ExtendedAttributeBean extendedAttributeBean = extendedAttributes.get(i);
            //获取key为mobileConfig的扩展属性
            if ("mobileConfig".equals(extendedAttributeBean.getKey())) {
                //移动端扩展属性
                mobileConfigBean = extendedAttributeBean;
                break;
            }
        }
        if (mobileConfigBean == null) {
            return false;
        }
        //获取扩展配置
        String extValue = mobileConfigBean.getExtValue();
        if(EmptyUtils.isEmpty(extValue)){
            return false;
        }
        // Values not starting with "{" are not parsed. For example, {"answerByOrder":true} returns
        // true, while a config without that key returns false.
        if(extValue.startsWith("{")) {
            JsonObject jsonObject = GsonUtil.jsonToObject(extValue);
            if (jsonObject.has("answerByOrder")) {
                //根据顺序答题
                return GsonUtil.getBoolean(jsonObject, "answerByOrder", false);
            }
        }
        return false;
    }

    /**
     * 检查当前页面之前的量表是否均已完成
     * @return true 表示 可以答题；false表示 不可答题
     */
    public boolean checkOrderScaleFinish(Context context, List<PageBean> pages, int currentPagePosition, JsonObject answers) {
        //检查当前答题页面之前的非只读答题页面是否都已完成
        if (EmptyUtils.isEmpty(pages)) {
            // With no pages nothing can be answered, so the page is treated as locked.
            return false;
        }
        for (int i = 0; i < pages.size(); i++) {
            // Only pages before the current position matter; with currentPagePosition 0 no page is
            // checked and the result is true.
            if(i < currentPagePosition) {
                PageBean pageBean = pages.get(i);
                if (new EvaluateAssistManager().isItemReadOnly(pageBean, answers)) {
                    //只读跳过
                    continue;
                }
                // When the context is not that activity no page can be checked, so every earlier
                // page counts as finished.
                if(context instanceof EvaluateToolListActivity){
                    EvaluateToolListActivity evaluateToolListActivity = (EvaluateToolListActivity)context;
                    boolean currentPageFinish = evaluateToolListActivity.checkIsCurrentPageFinish(pageBean.getPageId());
                    if(!currentPageFinish){
                        return false;
                    }
                }
            }
        }
        return true;
    }
}

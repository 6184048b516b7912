/*
 * Binds one outing record to a list row: a default avatar that ImageUtil then loads for the
 * customer code, a room or home-address tag, the name, and sex with age. The statusCd given at
 * construction applies to every row and decides whether the room tag is shown at all.
 */
package com.norretia.lcsa.lcsap.outmanager;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.OutPersonItemBean;
import com.norretia.lcsa.lcsap.util.ImageUtil;

import java.text.MessageFormat;
import java.util.List;
import java.util.Objects;

/**
 * Describe: 外出管理列表 item 适配
 */
public class OutPersonItemAdapter extends BaseQuickAdapter<OutPersonItemBean, BaseViewHolder> {

    private final Activity context;
    /**
     * Code shared by all rows; the value "99" hides the room tag.
     */
    private final String statusCd;

    public OutPersonItemAdapter(Activity context, int itemType, List<OutPersonItemBean> headerDropDownItems, String statusCd) {
        super(itemType, headerDropDownItems);
        this.context = context;
        this.statusCd = statusCd;
    }

    @Override
    protected void convert(BaseViewHolder helper, OutPersonItemBean item) {
        Drawable drawableRoom = ContextCompat.getDrawable(mContext, R.mipmap.ic_launcher);
        ImageView ivIcon = helper.getView(R.id.iv_header);
        ivIcon.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(context), R.mipmap.icon_header));
        ivIcon.setTag(item.getCustomerCd());
        //加载头像
        ImageUtil.loadBitmap(context, item.getCustomerCd(), ivIcon);

        //不是99显示房间号标签，是99不显示
        helper.setVisible(R.id.tv_room, !"99".equals(statusCd));
        // Service code 05 shows the home address with a home icon instead of a room number.
        if ("05".equals(item.getServiceCd())) {
            //上门护理获取地址
            TextView textView = helper.getView(R.id.tv_room);
            String address = String.format("%s%s%s",
                    item.getProvinceName() != null ? item.getProvinceName() : "",
                    item.getCityName() != null ? item.getCityName() : "",
                    item.getCountyName() != null ? item.getCountyName() : "");
            // Missing address parts count as empty, and addresses longer than 8 characters are
            // cut: an 11-character address shows its first 8 characters followed by "...".
            if (address.length() > 8) {
                address = address.substring(0, 8) + "...";
            }
            textView.setText(address);
            drawableRoom = ContextCompat.getDrawable(context, R.mipmap.icon_nurse_home);
            textView.setCompoundDrawablesWithIntrinsicBounds(drawableRoom, null, null, null);
        } else {
            // Other services show the room number with a 室 suffix, or just 室 when the number is
            // null.
            helper.setText(R.id.tv_room, MessageFormat.format("{0}室", item.getRoomNo() != null ? item.getRoomNo() : ""));
            drawableRoom = ContextCompat.getDrawable(context, R.mipmap.icon_room);
            TextView textView = helper.getView(R.id.tv_room);
            textView.setCompoundDrawablesWithIntrinsicBounds(drawableRoom, null, null, null);
        }
        helper.setText(R.id.tv_name, item.getCustomerName());
        // Without a sex name the whole line is empty, even when an age exists.
        helper.setText(R.id.tv_sex_age, item.getCustomerSexName() != null ? MessageFormat.format("{0} {1}岁", item.getCustomerSexName(), item.getCustomerAge()) : "");
    }

}

/*
 * Binds one out-person record to a list row: a placeholder avatar that is then replaced by an
 * image loaded for the customer code, the name, an optional reason, the out and planned return
 * times, and a location label. The location label shows an address with a home icon for service
 * code "05", and a room number with a room icon for any other code. Every branch writes its view,
 * including blank text and the icon, so a recycled row keeps nothing from the record it showed
 * before.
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
import com.norretia.lcsa.lcsap.util.TimeUtil;

import java.text.MessageFormat;
import java.util.List;
import java.util.Objects;

public class OutPersonManagerAdapter extends BaseQuickAdapter<OutPersonItemBean, BaseViewHolder> {
    /**
     * Activity used for drawables and image loading; string resources instead come from the base
     * adapter's mContext.
     */
    private final Activity context;

    public OutPersonManagerAdapter(Activity context, int layoutResId, List<OutPersonItemBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final OutPersonItemBean item) {
        ImageView imageView = (ImageView) helper.getView(R.id.iv_header);
        // The placeholder is set before the load starts, so a recycled row does not keep the
        // previous customer's photo while the new image is pending.
        Drawable drawable = ContextCompat.getDrawable(Objects.requireNonNull(context), R.mipmap.icon_header);
        imageView.setImageDrawable(drawable);
        imageView.setTag(item.getCustomerCd());
        ImageUtil.loadBitmap(context, item.getCustomerCd(), imageView);
        helper.setText(R.id.tv_name, item.getCustomerName());
        // With no reason name the label is cleared; otherwise the reason is shown after a
        // separator.
        if (item.getOutReasonName() != null) {
            helper.setText(R.id.tv_location, MessageFormat.format("|　{0}", item.getOutReasonName() == null ? "" : item.getOutReasonName()));
        } else {
            helper.setText(R.id.tv_location, "");
        }
        helper.setText(R.id.tv_out_time, mContext.getResources().getString(R.string.out_item_time, TimeUtil.getDateTimeHHmm2(item.getOutTime())));
        // A planned return time of 0 means none is set, so the field is blanked rather than
        // showing a formatted zero time.
        if (item.getPlanReturnTime() != 0) {
            helper.setText(R.id.tv_back_time, mContext.getResources().getString(R.string.back_item_time, TimeUtil.getDateTimeHHmm2(item.getPlanReturnTime())));
        } else {
            helper.setText(R.id.tv_back_time, "");
        }
        if ("05".equals(item.getServiceCd())) {
            TextView textView = (TextView) helper.getView(R.id.tv_room);
            // Null parts of the address count as empty; an 8-character address is cut to its first
            // 6 characters plus "...".
            String address = String.format("%s%s%s", item.getProvinceName() != null ? item.getProvinceName() : "",
                    item.getCityName() != null ? item.getCityName() : "", item.getCountyName() != null ? item.getCountyName() : "");
            if (address.length() > 6) {
                textView.setText(address.substring(0, 6) + "...");
            } else {
                textView.setText(address);
            }
            textView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_nurse_home), null, null, null);
        } else {
            // The room number gets the "室" suffix, or shows just the suffix when it is null.
            helper.setText(R.id.tv_room,
                    MessageFormat.format("{0}室", item.getRoomNo() != null ? item.getRoomNo() : ""));
            ((TextView) helper.getView(R.id.tv_room))
                    .setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_room), null,
                            null, null);
        }
        // The overtime marker is hidden for every row.
        helper.setVisible(R.id.iv_overtime, false);
    }


}

package com.norretia.lcsa.lcsap.indicator;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.BannerBean;

import java.util.List;

/**
 * Pages of the workbench banner: one picture per banner (its photoUrl), with the news
 * placeholder until it loads.
 */
public class IndicatorPageAdapter extends PagerAdapter {
    private final FragmentActivity activity;
    private final List<BannerBean> banners;

    public IndicatorPageAdapter(FragmentActivity activity, List<BannerBean> banners) {
        this.activity = activity;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        return banners == null ? 0 : banners.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        BannerBean banner = banners.get(position);
        Glide.with(activity)
                .setDefaultRequestOptions(new RequestOptions().placeholder(R.mipmap.icon_find_news_top_placeholder))
                .load(banner.getPhotoUrl())
                .into(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}

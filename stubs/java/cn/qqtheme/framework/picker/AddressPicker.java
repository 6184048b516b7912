/*
 * Stand-in for the AndroidPicker (qqtheme) library's AddressPicker (see WheelPicker). Written from the
 * app's calls: three linked wheels (province, city, county) over the provinces given; the province
 * or county wheel can be hidden; columns take the weights set; submit reports the chosen Province,
 * City and County (county null when hidden or when the city has none).
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.entity.Area;
import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.widget.WheelView;

public class AddressPicker extends WheelPicker {

    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }

    private final ArrayList<Province> provinces = new ArrayList<>();
    private boolean hideProvince = false;
    private boolean hideCounty = false;
    private float provinceWeight = 1f, cityWeight = 1f, countyWeight = 1f;
    private int provinceIndex = 0, cityIndex = 0, countyIndex = 0;
    private WheelView provinceView, cityView, countyView;
    private OnAddressPickListener onAddressPickListener;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        super(activity);
        if (provinces != null) this.provinces.addAll(provinces);
    }

    public void setHideProvince(boolean hideProvince) {
        this.hideProvince = hideProvince;
    }

    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    public void setColumnWeight(float provinceWeight, float cityWeight, float countyWeight) {
        this.provinceWeight = provinceWeight;
        this.cityWeight = cityWeight;
        this.countyWeight = countyWeight;
    }

    /** Selects by name (a name matches when it equals or begins with the text given; empty = first). */
    public void setSelectedItem(String province, String city, String county) {
        provinceIndex = find(provinces, province);
        cityIndex = find(cities(), city);
        countyIndex = find(counties(), county);
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        this.onAddressPickListener = listener;
    }

    public Province getSelectedProvince() {
        return provinceIndex < provinces.size() ? provinces.get(provinceIndex) : null;
    }

    public City getSelectedCity() {
        List<City> cities = cities();
        return cityIndex < cities.size() ? cities.get(cityIndex) : null;
    }

    public County getSelectedCounty() {
        if (hideCounty) return null;
        List<County> counties = counties();
        return countyIndex < counties.size() ? counties.get(countyIndex) : null;
    }

    private static int find(List<? extends Area> list, String name) {
        if (name == null || name.isEmpty()) return 0;
        for (int i = 0; i < list.size(); i++) {
            String n = list.get(i).getAreaName();
            if (n != null && (n.equals(name) || n.startsWith(name))) return i;
        }
        return 0;
    }

    private List<City> cities() {
        Province p = getSelectedProvince();
        return p == null ? new ArrayList<City>() : p.getCities();
    }

    private List<County> counties() {
        City c = getSelectedCity();
        return c == null ? new ArrayList<County>() : c.getCounties();
    }

    private static List<String> names(List<? extends Area> list) {
        List<String> names = new ArrayList<>();
        for (Area a : list) names.add(a.getAreaName());
        return names;
    }

    @Override
    protected View makeCenterView() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        provinceView = createWheelView();
        provinceView.setItems(names(provinces), provinceIndex);
        cityView = createWheelView();
        cityView.setItems(names(cities()), cityIndex);
        countyView = createWheelView();
        countyView.setItems(names(counties()), countyIndex);
        layout.addView(provinceView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, provinceWeight));
        layout.addView(cityView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, cityWeight));
        layout.addView(countyView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, countyWeight));
        if (hideProvince) provinceView.setVisibility(View.GONE);
        if (hideCounty) countyView.setVisibility(View.GONE);
        provinceView.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                provinceIndex = index;
                cityIndex = 0;
                countyIndex = 0;
                cityView.setItems(names(cities()), 0);
                countyView.setItems(names(counties()), 0);
            }
        });
        cityView.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                cityIndex = index;
                countyIndex = 0;
                countyView.setItems(names(counties()), 0);
            }
        });
        countyView.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                countyIndex = index;
            }
        });
        return layout;
    }

    @Override
    public void onSubmit() {
        if (onAddressPickListener != null) {
            onAddressPickListener.onAddressPicked(getSelectedProvince(), getSelectedCity(), getSelectedCounty());
        }
    }
}

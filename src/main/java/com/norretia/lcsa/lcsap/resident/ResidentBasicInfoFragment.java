/*
 * Fills a fixed form of text fields with one resident's personal details, taken from a
 * ResidentDetailBean passed in the arguments. getInstance stores the bean, onCreateView reads it
 * back, and onViewCreated writes each field. Most fields come straight from the bean's name
 * getters. Gender is derived from the code "1", age is computed by getAge from the birthdate, and
 * the address is built by getAddress from the entry whose type matches HOUSE_ADDRESS.
 */
package com.norretia.lcsa.lcsap.resident;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norretia.androidbase.uibase.fragment.BaseFragment;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.ResidentDetailBean;
import com.norretia.lcsa.lcsap.util.TimeUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ResidentBasicInfoFragment extends BaseFragment {
    /**
     * Address type code compared against each AddressBean's getAddressType to pick the address
     * shown.
     */
    private static final String HOUSE_ADDRESS = "02";
    private ResidentDetailBean data;

    public static ResidentBasicInfoFragment getInstance(ResidentDetailBean data) {
        ResidentBasicInfoFragment fragment = new ResidentBasicInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        data = (ResidentDetailBean) getArguments().getSerializable("data");
        return inflater.inflate(R.layout.fragment_resident_basic_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tvGender = view.findViewById(R.id.tv_gender);
        TextView tvAge = view.findViewById(R.id.tv_age);
        TextView tvNation = view.findViewById(R.id.tv_nation);
        TextView tvPoliticStatus = view.findViewById(R.id.tv_politic_status);
        TextView tvWorkUnit = view.findViewById(R.id.tv_work_unit);
        TextView tvMerry = view.findViewById(R.id.tv_merry);
        TextView tvOccupation = view.findViewById(R.id.tv_occupation);
        TextView tvEducation = view.findViewById(R.id.tv_education);
        TextView tvAddress = view.findViewById(R.id.tv_address);

        // With no bean, every field keeps the text from the layout.
        if (data != null) {
            tvName.setText(data.getName());
            // Only the code "1" shows 男; any other code, including null, shows 女.
            tvGender.setText("1".equals(data.getGender()) ? "男" : "女");
            String age = getAge(data.getBirthdate());
            tvAge.setText(age);
            tvNation.setText(data.getNationNm());
            tvPoliticStatus.setText(data.getPoliticsStatusNm());
            tvWorkUnit.setText(data.getWorkunit());
            tvMerry.setText(data.getMaritalStatusNm());
            tvOccupation.setText(data.getOccupationNm());
            tvEducation.setText(data.getEducationDegreeNm());
            tvAddress.setText(getAddress(HOUSE_ADDRESS, data.getAddress()));
        }
    }

    /**
     * Returns the first entry whose type equals address, built as province, city, area and line
     * joined with no separators. An empty list or no match gives an empty builder. A null list or
     * an entry with a null type throws NullPointerException.
     */
    private StringBuilder getAddress(String address, List<ResidentDetailBean.AddressBean> addressBean) {
        for (int i = 0; i < addressBean.size(); i++) {
            if (addressBean.get(i).getAddressType().equals(address)) {
                return new StringBuilder().append(addressBean.get(i).getProvince())
                        .append(addressBean.get(i).getCity())
                        .append(addressBean.get(i).getArea())
                        .append(addressBean.get(i).getLine());
            }
        }
        return new StringBuilder();
    }

    /**
     * Expects a year-month-day string split on "-". Fewer than three parts gives an empty string,
     * a null date throws on split, and non-numeric parts throw NumberFormatException from
     * parseInt.
     */
    private String getAge(String date) {
        String[] dateStr = date.split("-");
        if (dateStr.length < 3) {
            return "";
        }
        // Today's year, month (shifted from Calendar's zero-based month to 1–12) and day are read
        // here and compared with the parsed parts below.
        Calendar calendar = Calendar.getInstance();
        int nowYear = calendar.get(Calendar.YEAR);
        int nowMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int nowDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        Date date1 = new Date();
        date1.setTime(TimeUtil.getTimestamp(date));
        calendar.setTime(date1);

        int year = Integer.parseInt(dateStr[0]);
        int month = Integer.parseInt(dateStr[1]);
        int day = Integer.parseInt(dateStr[2]);

        // Example: born in month 8 on day 15. On month 8 day 14, thirty-four years later, the year
        // difference of 34 drops to 33; from day 15 on it stays 34.
        int age = nowYear - year;
        // birthday not yet reached this year
        if (nowMonth < month || (nowMonth == month && nowDay < day)) {
            age -= 1;
        }
        return String.valueOf(age);
    }

}

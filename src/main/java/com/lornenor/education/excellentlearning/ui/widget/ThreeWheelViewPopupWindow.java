/*
 * Province, city and district picker popup over three non-looping wheels filled from RegionDao.
 * Selecting a province reloads cities and districts from index 0, and selecting a city reloads
 * districts. This keeps the three indices pointing into the current lists. restData loads
 * provinces on the first show, and resetPositionByStr moves the wheels to a saved name. On
 * confirm, the region codes are written into getCodeList before the joined name goes to the
 * listener.
 */
package com.lornenor.education.excellentlearning.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.db.dao.RegionDao;
import com.mirenor.hqutilslibrary.customwidget.BasePopupWindow;
import com.mirenor.hqutilslibrary.customwidget.wheelview.WheelViewLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 省、市、区三个滚轮的地区选择框，数据来自本地地区表（RegionDao）。
 * 确定时回调“省-市-区”的名称，getCodeList() 为三级的地区编码。
 */
public class ThreeWheelViewPopupWindow extends BasePopupWindow {
    // 基类的构造方法中就调用 initWidgetByRootView：这些字段在那里赋值，不能有初始值
    private RegionDao mRegionDao;
    private WheelViewLayout mProvinceWheel, mCityWheel, mDistrictWheel;
    private List<String> mProvinces;
    private List<String> mCities;
    private List<String> mDistricts;
    private int mProvinceIndex, mCityIndex, mDistrictIndex;
    private List<String> mCodeList;
    private SubmitListener mSubmitListener;

    public ThreeWheelViewPopupWindow(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.popupwindow_threewheelview;
    }

    @Override
    protected int getAnimationStyleId() {
        return R.style.popwindow_anim_style;
    }

    @Override
    public void initWidgetByRootView(View rootView) {
        setPopWindowWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mRegionDao = new RegionDao();
        mProvinces = new ArrayList<>();
        mCities = new ArrayList<>();
        mDistricts = new ArrayList<>();
        mCodeList = new ArrayList<>();
        mProvinceWheel = (WheelViewLayout) rootView.findViewById(R.id.first_wheelview_wvl);
        mCityWheel = (WheelViewLayout) rootView.findViewById(R.id.second_wheelview_wvl);
        mDistrictWheel = (WheelViewLayout) rootView.findViewById(R.id.third_wheelview_wvl);
        mProvinceWheel.setNotLoop();
        mCityWheel.setNotLoop();
        mDistrictWheel.setNotLoop();
        mProvinceWheel.setSelectedListener(index -> {
            mProvinceIndex = index;
            // A new province makes the old city and district positions meaningless, so both
            // restart at the first entry.
            loadCities(0, 0);
        });
        mCityWheel.setSelectedListener(index -> {
            mCityIndex = index;
            loadDistricts(0);
        });
        mDistrictWheel.setSelectedListener(index -> mDistrictIndex = index);
        rootView.findViewById(R.id.cacle_tv).setOnClickListener(v -> {
            dismiss();
            if (mSubmitListener != null) {
                mSubmitListener.cancel();
            }
        });
        rootView.findViewById(R.id.sumbit_tv).setOnClickListener(v -> {
            // Codes are built before dismiss, so getCodeList is ready when submitAction runs. An
            // empty name, meaning no province data, skips the callback but still closes the popup.
            String name = buildCodes();
            dismiss();
            if (mSubmitListener != null && !TextUtils.isEmpty(name)) {
                mSubmitListener.submitAction(name);
            }
        });
    }

    private void loadCities(int cityIndex, int districtIndex) {
        // Looks up the province id by name. With no provinces the id is empty, and the city list
        // becomes empty without querying.
        String provinceId = mProvinces.isEmpty() ? "" : mRegionDao.getProviceId(mProvinces.get(mProvinceIndex));
        mCities = TextUtils.isEmpty(provinceId) ? new ArrayList<String>() : mRegionDao.getRegionNameList(provinceId);
        // Clamps the requested index to the last city, or to 0 for an empty list. For example,
        // asking for 5 with 3 cities selects index 2.
        mCityIndex = Math.min(cityIndex, Math.max(mCities.size() - 1, 0));
        mCityWheel.setItems(mCities);
        mCityWheel.setInitPosition(mCityIndex);
        loadDistricts(districtIndex);
    }

    private void loadDistricts(int districtIndex) {
        // cityId reads the current province and mCityIndex, so mCityIndex must be set before this
        // runs.
        String cityId = cityId();
        mDistricts = TextUtils.isEmpty(cityId) ? new ArrayList<String>() : mRegionDao.getRegionNameList(cityId);
        mDistrictIndex = Math.min(districtIndex, Math.max(mDistricts.size() - 1, 0));
        mDistrictWheel.setItems(mDistricts);
        mDistrictWheel.setInitPosition(mDistrictIndex);
    }

    private String provinceId() {
        return mProvinces.isEmpty() ? "" : mRegionDao.getProviceId(mProvinces.get(mProvinceIndex));
    }

    private String cityId() {
        String provinceId = provinceId();
        // The city id is looked up by position under the province, not by name, so mCityIndex must
        // match the order of the names in mCities.
        return mCities.isEmpty() || TextUtils.isEmpty(provinceId) ? "" : mRegionDao.getCityDisId(provinceId, mCityIndex);
    }

    /** 填好三级编码，返回“省-市-区”名称（无数据时为 ""） */
    private String buildCodes() {
        // Cleared first, so after a call with no province data getCodeList is empty.
        mCodeList.clear();
        List<String> names = new ArrayList<>();
        String provinceId = provinceId();
        if (TextUtils.isEmpty(provinceId)) {
            return "";
        }
        String cityId = cityId();
        // With no districts, the city id stands in for the district.
        String districtId = mDistricts.isEmpty() ? cityId : mRegionDao.getCityDisId(cityId, mDistrictIndex);
        mCodeList.add(provinceId);
        // A missing level repeats the level above, so the list has three entries whenever a
        // province id exists. For example, a province with no cities gives [p, p, p].
        mCodeList.add(TextUtils.isEmpty(cityId) ? provinceId : cityId);
        mCodeList.add(TextUtils.isEmpty(districtId) ? mCodeList.get(1) : districtId);
        // Empty names and repeated names are skipped before joining with "-". A district named
        // like its city gives "A-B" rather than "A-B-B".
        for (String n : new String[]{mProvinces.get(mProvinceIndex),
                mCities.isEmpty() ? null : mCities.get(mCityIndex),
                mDistricts.isEmpty() ? null : mDistricts.get(mDistrictIndex)}) {
            if (!TextUtils.isEmpty(n) && !names.contains(n)) {
                names.add(n);
            }
        }
        return TextUtils.join("-", names);
    }

    /** 三级地区编码：省、市、区 */
    public List<String> getCodeList() {
        return mCodeList;
    }

    /** 回到第一个省份 */
    public void restData() {
        // Reloads province names with a null parent id and puts every wheel back on its first
        // entry.
        mProvinces = mRegionDao.getRegionNameList(null);
        mProvinceIndex = 0;
        mProvinceWheel.setItems(mProvinces);
        mProvinceWheel.setInitPosition(0);
        loadCities(0, 0);
    }

    /** 滚轮停在已选的地区（“省-市-区”） */
    public void resetPositionByStr(String areaName) {
        if (TextUtils.isEmpty(areaName)) {
            return;
        }
        // Expects the "-" separated form that buildCodes returns. An unknown province moves
        // nothing, and an unknown city or district leaves the wheels below at their first entries.
        String[] parts = areaName.split("-");
        // Only works after provinces are loaded by restData or an earlier show. With an empty
        // list, every name counts as not found.
        int p = mProvinces.indexOf(parts[0]);
        if (p < 0) {
            return;
        }
        mProvinceIndex = p;
        mProvinceWheel.setInitPosition(p);
        loadCities(0, 0);
        if (parts.length > 1 && mCities.indexOf(parts[1]) >= 0) {
            mCityIndex = mCities.indexOf(parts[1]);
            mCityWheel.setInitPosition(mCityIndex);
            loadDistricts(0);
            if (parts.length > 2 && mDistricts.indexOf(parts[2]) >= 0) {
                mDistrictIndex = mDistricts.indexOf(parts[2]);
                mDistrictWheel.setInitPosition(mDistrictIndex);
            }
        }
    }

    public void showAtBOTTOM(View anchorView) {
        // Provinces load only on the first show, so later shows keep the previous selection.
        if (mProvinces.isEmpty()) {
            restData();
        }
        if (!isShowing()) {
            showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /** 关闭并停止滚轮 */
    public void destroy() {
        mProvinceWheel.cancelFuture();
        mCityWheel.cancelFuture();
        mDistrictWheel.cancelFuture();
        dismiss();
    }

    public void setSubmitListener(SubmitListener listener) {
        mSubmitListener = listener;
    }

    public interface SubmitListener {
        void submitAction(String areaName);

        void cancel();
    }
}

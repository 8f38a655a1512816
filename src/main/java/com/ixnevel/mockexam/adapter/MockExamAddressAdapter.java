/*
 * Lists areas, each row showing the area name and a FlowLayout of city buttons sized to fit three
 * per line. Selection is single: mMockExamAreaEntities and mMockExamAreaViews, keyed by city id,
 * hold the selected city and its button. A click clears every stored entry and its isSelect flag,
 * marks and stores the tapped city, restyles the buttons, rebinds the list and tells the listener.
 * updateMockExamArea lets a caller register an entity without a view.
 */
package com.ixnevel.mockexam.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ui.adapter.BaseAdapter;
import com.example.ui.utils.DeviceUtil;
import com.example.ui.utils.DisplayUtil;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.entity.v0.address.AreaEntity;
import com.ixnevel.mockexam.entity.v0.address.MockExamAreaEntity;
import com.galnerex.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apmem.tools.layouts.FlowLayout;

public class MockExamAddressAdapter extends BaseAdapter<AreaEntity> {

    /**
     * In dp: the FlowLayout left padding and each button's right padding, and part of the button
     * height.
     */
    private final static int mItemPadding = 12;
    /** 向下偏移 **/
    private static final int mItemPaddingBottom = 8;
    private static final int mLineNums = 3;
    /**
     * Screen width in pixels, read once in the constructor.
     */
    private int mDisplayWidth = 0;
    /**
     * Fixed button width, (screen width − 12 dp in px) / 3 with integer division; for example, if
     * the screen is 1080 px and 12 dp converts to 36 px, then (1080 − 36) / 3 = 348 px.
     */
    private int mItemWidth;
    /**
     * Entities stored by city id; after any click it holds only the tapped city.
     */
    private Map<String, MockExamAreaEntity> mMockExamAreaEntities = new HashMap<>();
    /**
     * Buttons stored under the same ids, so a click can restyle the previously selected button.
     */
    private Map<String, View> mMockExamAreaViews = new HashMap<>();

    public interface AreaItemOnClickListener {
        void onAreaItemOnClick(MockExamAreaEntity entity);
    }

    private AreaItemOnClickListener mAreaItemOnClickListener;

    public MockExamAddressAdapter(Context context, List<AreaEntity> adatas) {
        super(context, R.layout.item_mock_records_address, adatas);
        mDisplayWidth = DeviceUtil.getDisplayWidth(mBaseContext);
        mItemWidth = (mDisplayWidth - DisplayUtil.dip2px(mBaseContext, mItemPadding)) / mLineNums;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final AreaEntity areaEntity) {


        final int itemPadding = (int) DisplayUtil.dip2px(mBaseContext, mItemPadding);

        TextView a_name = holder.getView(R.id.a_name);
        a_name.setText(areaEntity.name);
        FlowLayout flowLayout = holder.getView(R.id.address_item);

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) flowLayout.getLayoutParams();

        flowLayout.setPadding(itemPadding, 0, 0, 0);
        flowLayout.setLayoutParams(marginLayoutParams);
        // Rows are recycled, so buttons from the previously bound area are removed before this
        // area's cities are added.
        flowLayout.removeAllViews();
        for (int i = 0; i < areaEntity.citys.size(); i++) {
            final View itemView = LayoutInflater.from(mBaseContext).inflate(R.layout.item_address_child, null);
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            layoutParams.width = mItemWidth;
            // 12 + 12 + 20 = 44 dp tall.
            layoutParams.height = (int) DisplayUtil.dip2px(mBaseContext, mItemPadding + mItemPadding + 20);
            itemView.setLayoutParams(layoutParams);
            // The right and bottom padding give a 12 dp horizontal and 8 dp vertical gap between
            // buttons.
            itemView.setPadding(0, 0, itemPadding,(int) DisplayUtil.dip2px(mBaseContext, mItemPaddingBottom));
            flowLayout.addView(itemView);

            final MockExamAreaEntity city = areaEntity.citys.get(i);

            // Cities already marked selected are registered on each bind, and the freshly inflated
            // button replaces any stale view stored under that id.
            if (city.isSelect) {
                mMockExamAreaEntities.put(city.id, city);
                mMockExamAreaViews.put(city.id, itemView);
            }
            updateItemChildView(itemView, city);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // update last view
                    for (String key : new ArrayList<>(mMockExamAreaEntities.keySet())) {
                        System.out.println("key= " + key + " and value= " + mMockExamAreaEntities.get(key));
                        MockExamAreaEntity lastArea = mMockExamAreaEntities.remove(key);
                        // The previous city loses its flag in the data as well, so later binds
                        // draw it unselected.
                        lastArea.isSelect = false;
                        View lastView = mMockExamAreaViews.remove(key);
                        // A view may be absent for an entry added through updateMockExamArea, in
                        // which case lastView is null.
                        if (lastView != null) {
                            updateItemChildView(lastView, lastArea);
                        }
                    }

                    city.isSelect = true;
                    mMockExamAreaEntities.put(city.id, city);
                    mMockExamAreaViews.put(city.id, itemView);
                    updateItemChildView(itemView, city);
                    // Rebinds every row, which inflates the buttons again from the isSelect flags.
                    notifyDataSetChanged();
                    if (mAreaItemOnClickListener != null) {
                        mAreaItemOnClickListener.onAreaItemOnClick(city);
                    }
                }
            });
        }
    }

    /**
     * Styles a button from city.isSelect, using the cityBtnText colour and the btn_city_select_un
     * drawable when selected and the other colour and drawable when not, and then sets the city
     * name.
     */
    private void updateItemChildView(View itemView, MockExamAreaEntity city) {

        TextView textView = (TextView) itemView.findViewById(R.id.title);
        if (city.isSelect) {
            textView.setTextColor(ContextCompat.getColor(mBaseContext, R.color.cityBtnText));
            textView.setBackgroundResource(R.drawable.btn_city_select_un);
        } else {
            textView.setTextColor(ContextCompat.getColor(mBaseContext, R.color.color_000000_60));
            textView.setBackgroundResource(R.drawable.btn_city_select);
        }
        textView.setText(city.name);
    }

    /**
     * The entity is stored without a view whatever its isSelect value, so the next click clears
     * its flag and skips restyling it.
     */
    public void updateMockExamArea(MockExamAreaEntity mockExamAreaEntity) {
        mMockExamAreaEntities.put(mockExamAreaEntity.id, mockExamAreaEntity);
    }

    public void setAreaItemOnClickListener(AreaItemOnClickListener areaItemOnClickListener) {
        mAreaItemOnClickListener = areaItemOnClickListener;
    }


}

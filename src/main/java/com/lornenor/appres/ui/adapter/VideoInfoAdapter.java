/*
 * Binds a two-row filter panel: row 0 picks a study item and row 1 a category whose options AppDao
 * loads for that study item. Picks are kept in fields shared by both rows; a new study item clears
 * the category and redraws the list, and each pick goes to the SelectedListenering as its row
 * index plus one. getChoose and getDefault read those fields back to build request parameters and
 * the remembered selection, falling back to the caller's default list.
 */
package com.lornenor.appres.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.appres.R;
import com.lornenor.appres.db.dao.AppDao;
import com.lornenor.appres.entity.AppResBean;
import com.lornenor.appres.ui.widget.StationaryGridView;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：视频资料筛选适配器
 */
public class VideoInfoAdapter extends CommonAdapter<AppResBean> {

    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 类型
     */
    private String mAppResType;
    /**
     * Filtered list
     */
    private List<AppResBean> mFilterList;
    /**
     * Parameter list Map
     */
    private Map<String, String> mParameterMap = new HashMap<String, String>();
    /**
     * Id of the chosen study item, set only by a click in row 0; getChoose falls back to default
     * index 0 while it is empty.
     */
    private String mSubid;
    /**
     * Current picks for rows 0 and 1; null means the row uses mDefaultData when drawn.
     */
    private AppResBean mStudyBean;
    private AppResBean mCategoryBean;
    /**
     * Category id sent as "grid"; starts as the constructor's gardeid and is cleared when the
     * study item changes.
     */
    private String mClassify;
    /**
     * Set when the study item changes and not cleared afterwards, so from then on row 1 no longer
     * falls back to default index 1 in setDefaultData and getDefault.
     */
    private boolean mIsReset = false;
    private boolean isChange = false;
    /**
     * The caller's list itself: index 0 is the default study item, index 1 an optional default
     * category.
     */
    private List<AppResBean> mDefaultData;
    private AppDao mAppDao;
    private List<AppResBean> mDefData;
    /**
     * Decides which parameter key getChoose uses for the study id.
     */
    private int mAppType;

    /**
     * Keeps list and mDefList as the caller's objects without copying them.
     */
    public VideoInfoAdapter(int appType, List<AppResBean> mDefList, Context context, int layoutId, String appResdType, String gardeid, List<AppResBean> list, Map<String, AppResBean> mapList) {
        super(context, layoutId);
        this.mContext = context;
        this.mAppResType = appResdType;
        this.mDefaultData = list;
        this.mClassify = gardeid;
        this.mDefData = mDefList;
        this.mAppType = appType;
        mAppDao = new AppDao();
    }

    /**
     * Binds one row: title, a fresh grid adapter with its selected item, the options, the expand
     * control and count, then the click handlers.
     */
    @Override
    public void convert(CustomCommonViewHolder viewHolder, final AppResBean bean, final int position) {
        TextView mNameText = (TextView) viewHolder.getItemView(R.id.res_attr_list_name);
        StationaryGridView mGridView = (StationaryGridView) viewHolder.getItemView(R.id.res_attr_list_grid);
        final TextView mMoreText = (TextView) viewHolder.getItemView(R.id.res_attr_list_more_tx);
        final ImageView mMoreIcon = (ImageView) viewHolder.getItemView(R.id.res_attr_list_img);
        LinearLayout mLinearLayout = (LinearLayout) viewHolder.getItemView(R.id.res_attr_list_more_ly);
        TextView mCategoryCountText = (TextView) viewHolder.getItemView(R.id.res_study_screen_category_count);
        if (null != bean) {
            mNameText.setText(bean.mAppName);
        }
        // init GridView
        final SideslipDataListAdapter mSideslipDataListAdapter = new SideslipDataListAdapter(mContext, R.layout.res_sideslip_item_attrs);
        mGridView.setAdapter(mSideslipDataListAdapter);
        //set show iten data
        setDefaultData(position, mSideslipDataListAdapter, bean);
        setHideTab(bean, position, mNameText, mMoreText, mMoreIcon);
        // Shared field overwritten by each binding; setTabNum reads it next.
        mFilterList = getFilterList(bean, position);
        mSideslipDataListAdapter.notifyDataSetChanged(bean.isAllIsChecked(), mFilterList);
        if (bean.isAllIsChecked()) {
            mMoreText.setText("收起");
            mMoreIcon.setImageResource(R.mipmap.res_aty_prepare_chapter_btn_up);
        } else {
            mMoreText.setText("展开");
            mMoreIcon.setImageResource(R.mipmap.res_aty_prepare_chapter_btn_down);
        }
        setTabNum(mCategoryCountText);
        mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bean.setAllIsChecked(!bean.isAllIsChecked());
                if (bean.isAllIsChecked()) {
                    mMoreText.setText("收起");
                    mMoreIcon.setImageResource(R.mipmap.res_aty_prepare_chapter_btn_up);
                } else {
                    mMoreText.setText("展开");
                    mMoreIcon.setImageResource(R.mipmap.res_aty_prepare_chapter_btn_down);
                }
                // Reloads the list because mFilterList may by now hold the other row's options.
                mSideslipDataListAdapter.notifyDataSetChanged(bean.isAllIsChecked(), getFilterList(bean, position));
            }
        });
        mSideslipDataListAdapter.setListener(new SideslipDataListAdapter.ItemClick() {
            @Override
            public void ItemClick(int id) {
                // Reloads so id indexes the same list the grid shows.
                mFilterList = getFilterList(bean, position);
                switch (position) {
                    case 0:
                        mStudyBean = mFilterList.get(id);
                        mListenering.filterSumbitAction(mStudyBean, 1);
                        // Clears the category because row 1's options depend on the study item;
                        // the category id then drops out of getChoose.
                        resetClassify();
                        mSubid = mStudyBean.mAppId;
                        break;
                    case 1:
                        mCategoryBean = mFilterList.get(id);
                        mClassify = mCategoryBean.mAppId;
                        mListenering.filterSumbitAction(mCategoryBean, 2);
                        break;
                    default:
                        break;
                }
                getFilterList(bean, position);
                // Redraws both rows so row 1 reloads its options for the new study item.
                refresh();
                mSideslipDataListAdapter.setSelectedDate(mFilterList.get(id));
                mSideslipDataListAdapter.notifyDataSetChanged(bean.isAllIsChecked(), mFilterList);
            }
        });
    }

    /**
     * 设置默认选中项
     */
    private void setDefaultData(int position, SideslipDataListAdapter mSideslipDataListAdapter, AppResBean bean) {
        // Row 0 also adopts its default as mStudyBean. Row 1 after a reset with no category picked
        // leaves the grid's selection unset.
        switch (position) {
            case 0:
                //阶段是否有选中
                if (mStudyBean != null) {
                    mSideslipDataListAdapter.setSelectedDate(mStudyBean);
                } else if (mDefaultData != null && mDefaultData.size() > 0) {
                    mSideslipDataListAdapter.setSelectedDate(mDefaultData.get(0));
                    mStudyBean = mDefaultData.get(0);
                }
                break;
            case 1:
                if (mCategoryBean != null) {
                    mSideslipDataListAdapter.setSelectedDate(mCategoryBean);
                } else if (!mIsReset) {
                    // The size check covers a list without a category default: a one-entry list
                    // gives no selection.
                    if (mDefaultData.size() >= 2 && null != mDefaultData.get(1)) {
                        mSideslipDataListAdapter.setSelectedDate(mDefaultData.get(1));
                    } else {
                        mSideslipDataListAdapter.setSelectedDate(null);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * filter TabNum
     */
    private void setTabNum(TextView mCategoryCountText) {
        // More than six options show a count such as "(8)"; six or fewer, or none, show nothing.
        if (null != mFilterList && mFilterList.size() > 0) {
            if (mFilterList.size() <= 6) {
                mCategoryCountText.setText("");
            } else {
                mCategoryCountText.setText("(" + String.valueOf(mFilterList.size()) + ")");
            }
        } else {
            mCategoryCountText.setText("");
        }
    }

    /**
     * Hide TExtView
     */
    private void setHideTab(AppResBean bean, int position, TextView mNameText, TextView mMoreText, ImageView mMoreIcon) {
        // An empty row hides its title and controls; one to six options hide only the expand text
        // and icon; more than six show all three.
        List<AppResBean> list = getFilterList(bean, position);
        if (null != list && list.size() > 0) {
            if (list.size() <= 6) {
                mMoreText.setVisibility(View.GONE);
                mNameText.setVisibility(View.VISIBLE);
                mMoreIcon.setVisibility(View.GONE);
            } else {
                mNameText.setVisibility(View.VISIBLE);
                mMoreText.setVisibility(View.VISIBLE);
                mMoreIcon.setVisibility(View.VISIBLE);
            }
        } else {
            mNameText.setVisibility(View.GONE);
            mMoreText.setVisibility(View.GONE);
            mMoreIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 根据传递的position获取相应的集合数据
     */
    private List<AppResBean> getFilterList(AppResBean mAppResBean, int position) {
        // Row 0 lists options under the row's own bean id; row 1 lists categories under the study
        // item, or under the constructor's gardeid while no study item is set; other rows get an
        // empty list.
        List<AppResBean> appResBeanList = new ArrayList<AppResBean>();
        switch (position) {
            case 0:
                appResBeanList = mAppDao.getPeriod(mAppResBean.mAppId);
                break;
            case 1:
                if (mStudyBean != null) {
                    appResBeanList = mAppDao.getgrade(null, null, mStudyBean.mAppId);
                } else {
                    appResBeanList = mAppDao.getgrade(null, null, mClassify);
                }
                break;
            default:
                break;
        }
        return appResBeanList;
    }

    /**
     * Data set update refresh
     */
    private void refresh() {
        notifyDataSetChanged();
    }

    /**
     * 传递请求参数
     */
    public Map<String, String> getChoose() {
        // The map is not cleared between calls, so "grid" is removed explicitly when no category
        // is set, or a value from an earlier call would be sent again. With appType 20 the study
        // id goes under "dyid" alone; otherwise under "subid", with "grid".
        if (mAppType == 20) {
            if (TextUtils.isEmpty(mSubid)) {
                if (null != mDefaultData && mDefaultData.size() > 0) {
                    mParameterMap.put("dyid", mDefaultData.get(0).mAppId);
                }
            } else {
                mParameterMap.put("dyid", mSubid);
            }
        } else {
            if (TextUtils.isEmpty(mSubid)) {
                if (null != mDefaultData && mDefaultData.size() > 0) {
                    mParameterMap.put("subid", mDefaultData.get(0).mAppId);
                }
            } else {
                mParameterMap.put("subid", mSubid);
            }
            if (!TextUtils.isEmpty(mClassify)) {
                mParameterMap.put("grid", mClassify);
            } else {
                mParameterMap.remove("grid");
            }
        }
        return mParameterMap;
    }

    /**
     * 上一次选择的默认项
     */
    public List<AppResBean> getDefault() {
        // Returns up to two entries, study item then category; the default category from index 1
        // is offered only while mIsReset is false.
        List<AppResBean> mList = new ArrayList<AppResBean>();
        if (mStudyBean != null) {
            mList.add(mStudyBean);
        } else if (null != mDefaultData && mDefaultData.size() > 0) {
            mList.add(mDefaultData.get(0));
        }
        if (mCategoryBean != null) {
            mList.add(mCategoryBean);
        } else if (!mIsReset) {
            if (mDefaultData.size() >= 2 && null != mDefaultData.get(1)) {
                mList.add(mDefaultData.get(1));
            }
        }
        return mList;
    }

    /**
     * Clears the category pick and id and marks the reset, so row 1 stops falling back to default
     * index 1.
     */
    private void resetClassify() {
        isChange = true;
        mIsReset = true;
        mCategoryBean = null;
        mClassify = null;
    }

    /**
     * Must be set before a grid item is clicked, since the click handler calls it directly.
     */
    private SelectedListenering mListenering;

    public void setFilterSumbitListenering(SelectedListenering mListenering) {
        this.mListenering = mListenering;
    }

    /**
     * 回传到筛选页面时更新数据源
     */
    public interface SelectedListenering {
        /**
         * Receives each pick with its row index plus one: 1 for the study item, 2 for the
         * category.
         */
        void filterSumbitAction(AppResBean appResbean, int position);
    }
}

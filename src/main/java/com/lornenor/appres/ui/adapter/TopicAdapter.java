/*
 * Binds the rows of a four-level filter panel, one row per AppResBean: row 0 picks a study item,
 * row 1 an area, row 2 a year and row 3 a subject. Each row shows its options in a grid filled
 * from AppDao. Each row's query is keyed by the choice in the row above, so a changed choice in
 * the first three rows clears the rows below it and redraws the whole list. Each choice goes to
 * the SelectedListenering as its row index plus one. getChoose, getDefault and getMapDefault read
 * the same fields back to build request parameters and remembered selections.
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
 * 功能：刷题刷卷的适配器
 */
public class TopicAdapter extends CommonAdapter<AppResBean> {
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * res type
     */
    private String mAppResType;
    /**
     * Default data
     */
    private List<AppResBean> mServerDefaultData;
    /**
     * Data source for every option list and for the defaults applied when the study item changes;
     * created in the constructor.
     */
    private AppDao mAppDao;
    /**
     * Ids of the current subject, area and year; getChoose turns them into request parameters, and
     * null means no choice in that row.
     */
    private String mSubject;
    private String mArea;
    private String mYear;
    /**
     * Condition list last loaded for the selected study type; handed to resetDato and to the
     * listener's Periodlsit callback.
     */
    private List<AppResBean> mPeriodlsit;
    /**
     * Filtered list
     */
    private List<AppResBean> mFilterList;
    /**
     * Parameter list Map
     */
    private Map<String, String> mParameterMap = new HashMap<String, String>();
    /**
     * Current choice for each of rows 0 to 3; null means the row falls back to mDefaultData or
     * mSelectedMap when it is drawn.
     */
    private AppResBean mStudyBean;
    private AppResBean mSubAreaBean;
    private AppResBean mYearBean;
    private AppResBean mSubjectBean;
    /**
     * Own copy of the caller's list: index 0 is the default study item and index 1 the default
     * area, and index 1 holds null after resetClassify.
     */
    private List<AppResBean> mDefaultData = new ArrayList<AppResBean>();
    /**
     * Saved year and subject picks under the keys "third" and "fourth"; replaced by the caller's
     * map in the constructor.
     */
    private Map<String, AppResBean> mSelectedMap = new HashMap<String, AppResBean>();
    /**
     * Set by resetClassify so that row 1, if it has no area pick, chooses its default by resource
     * type instead of from mDefaultData; setDefaultData clears it after using it.
     */
    private boolean mIsReset = false;

    /**
     * Copies list into mDefaultData but keeps mDefaultList and mapList as the caller's objects, so
     * switchArea, switchYear and resetClassify also remove entries from the caller's map. list
     * needs at least two entries, since rows 0 and 1 read indexes 0 and 1.
     */
    public TopicAdapter(List<AppResBean> mDefaultList, Context context, int layoutId, String appResdType, String subject, List<AppResBean> list, Map<String, AppResBean> mapList) {
        super(context, layoutId);
        this.mContext = context;
        this.mAppResType = appResdType;
        this.mServerDefaultData = mDefaultList;
        mDefaultData.addAll(list);
        this.mSelectedMap = mapList;
        mAppDao = new AppDao();
    }


    /**
     * Binds one filter row: sets the title, builds a fresh grid adapter, restores the selected
     * item, loads the options, and sets the expand control and count before wiring the click
     * handlers.
     */
    @Override
    public void convert(CustomCommonViewHolder holder, final AppResBean bean, final int position) {
        TextView mNameText = (TextView) holder.getItemView(R.id.res_attr_list_name);
        StationaryGridView mGridView = (StationaryGridView) holder.getItemView(R.id.res_attr_list_grid);
        final TextView mMoreText = (TextView) holder.getItemView(R.id.res_attr_list_more_tx);
        final ImageView mMoreIcon = (ImageView) holder.getItemView(R.id.res_attr_list_img);
        LinearLayout mLinearLayout = (LinearLayout) holder.getItemView(R.id.res_attr_list_more_ly);
        TextView mCategoryCountText = (TextView) holder.getItemView(R.id.res_study_screen_category_count);
        if (bean != null) {
            mNameText.setText(bean.mAppName);
        }
        //init GridView
        final SideslipDataListAdapter mFilterListAdapter = new SideslipDataListAdapter(mContext, R.layout.res_sideslip_item_attrs);
        mGridView.setAdapter(mFilterListAdapter);
        //set show iten data
        setDefaultData(position, mFilterListAdapter, bean);
        setHideTab(bean, position, mNameText, mMoreText, mMoreIcon);
        // Stored in the shared field so setTabNum can count this row's options; each binding
        // overwrites it.
        mFilterList = getFilterList(bean, position);
        // The expanded flag lives on the row's bean, so the expanded or collapsed label and list
        // survive redraws of the row.
        mFilterListAdapter.notifyDataSetChanged(bean.isAllIsChecked(), mFilterList);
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
                // Toggles expansion and reloads the options instead of reusing mFilterList, which
                // by now may hold another row's list.
                bean.setAllIsChecked(!bean.isAllIsChecked());
                if (bean.isAllIsChecked()) {
                    mMoreText.setText("收起");
                    mMoreIcon.setImageResource(R.mipmap.res_aty_prepare_chapter_btn_up);
                } else {
                    mMoreText.setText("展开");
                    mMoreIcon.setImageResource(R.mipmap.res_aty_prepare_chapter_btn_down);
                }
                mFilterListAdapter.notifyDataSetChanged(bean.isAllIsChecked(), getFilterList(bean, position));
            }
        });
        mFilterListAdapter.setListener(new SideslipDataListAdapter.ItemClick() {
            @Override
            public void ItemClick(int id) {
                // Reloads this row's list so id indexes the same options the grid shows.
                mFilterList = getFilterList(bean, position);
                switch (position) {
                    case 0:
                        //学习上
                        mStudyBean = mFilterList.get(id);
                        mListenering.filterSumbitAction(mStudyBean, 1);
                        mAppResType = mStudyBean.mAppresType;
                        // Index 0 still holds the previous study item here, so comparing names
                        // tells whether the choice really changed before the slot is overwritten
                        // below.
                        if (mDefaultData.get(position) != null) {
                            if (!mFilterList.get(id).mAppName.equals(mDefaultData.get(position).mAppName)) {
                                mPeriodlsit = mAppDao.getCondition(mFilterList.get(id).mAppresType);
                                resetDato(mPeriodlsit);
                                // When the DAO has second-level defaults for the new study item,
                                // the area and year are preset from the entries under "1002" and
                                // "1003" and reported as positions 2 and 3; otherwise rows 1 to 3
                                // are only cleared.
                                Map<String, AppResBean> map = mAppDao.getExamSecondDef(mStudyBean);
                                if (map != null && map.size() > 0) {
                                    // Clears rows 1 to 3 before presetting, so the area and year
                                    // assigned next are not wiped by it.
                                    resetClassify();
                                    mSubAreaBean = map.get("1002");
                                    mArea = mSubAreaBean.mAppId;
                                    mListenering.filterSumbitAction(mSubAreaBean, 2);
                                    mYearBean = map.get("1003");
                                    mYear = mYearBean.mAppId;
                                    mListenering.filterSumbitAction(mYearBean, 3);
                                } else {
                                    resetClassify();
                                }
                            }
                        } else {
                            mPeriodlsit = mAppDao.getCondition(mFilterList.get(id).mAppresType);
                            resetDato(mPeriodlsit);
                        }
                        // Replaces the default study item so getChoose and getDefault use the new
                        // choice.
                        mDefaultData.remove(position);
                        mDefaultData.add(position, mStudyBean);
                        mListenering.Periodlsit(mPeriodlsit);
                        break;
                    case 1:
                        mSubAreaBean = mFilterList.get(id);
                        mArea = mSubAreaBean.mAppId;
                        mListenering.filterSumbitAction(mSubAreaBean, 2);
                        // A new area invalidates the saved year and subject, since row 2's options
                        // are keyed by the area.
                        switchArea();
                        break;
                    case 2:
                        mYearBean = mFilterList.get(id);
                        mYear = mYearBean.mAppId;
                        mListenering.filterSumbitAction(mYearBean, 3);
                        // A new year invalidates the saved subject, since row 3's options are
                        // keyed by the year.
                        switchYear();
                        break;
                    case 3:
                        mSubjectBean = mFilterList.get(id);
                        mSubject = mSubjectBean.mAppId;
                        mListenering.filterSumbitAction(mSubjectBean, 4);
                        break;
                    default:
                        break;
                }
                getFilterList(bean, position);
                // Redraws every row so the rows below reload their options against the new choice.
                refresh();
                mFilterListAdapter.setSelectedDate(mFilterList.get(id));
                mFilterListAdapter.notifyDataSetChanged(bean.isAllIsChecked(), mFilterList);
            }
        });
    }

    /**
     * Chooses what each row shows as selected: the current pick if any, otherwise a default. Rows
     * 0 and 1 fall back to mDefaultData; rows 2 and 3 fall back to the saved map and adopt that
     * pick as current.
     */
    private void setDefaultData(int position, SideslipDataListAdapter mFilterListAdapter, AppResBean bean) {
        if (position == 0) {
            //学习上是否有默认选中项
            if (mStudyBean != null) {
                mFilterListAdapter.setSelectedDate(mStudyBean);
            } else {
                mFilterListAdapter.setSelectedDate(mDefaultData.get(0));
            }
        } else if (position == 1) {
            //区域维
            if (mSubAreaBean != null) {
                mFilterListAdapter.setSelectedDate(mSubAreaBean);
            } else if (mIsReset) {
                // After a reset with no area chosen, type "1" selects the first server default and
                // type "2" selects nothing; mIsReset is cleared so this happens only on this
                // binding.
                if (mAppResType.equals("1")) {
                    //默认选中第一项
                    mFilterListAdapter.setSelectedDate(mServerDefaultData.get(0));
                } else if (mAppResType.equals("2")) {
                    //不选中任何项
                    mFilterListAdapter.setSelectedDate(null);
                }
                mIsReset = false;
            } else {
                mFilterListAdapter.setSelectedDate(mDefaultData.get(1));
            }
        } else if (position == 2) {
            //年份维度
            if (mYearBean != null) {
                mFilterListAdapter.setSelectedDate(mYearBean);
            } else {
                // A missing "third" entry gives null, which leaves the grid with no selection.
                mFilterListAdapter.setSelectedDate(mSelectedMap.get("third"));
                if (mSelectedMap.get("third") != null) {
                    mYearBean = mSelectedMap.get("third");
                    mYear = mYearBean.mAppId;
                    getFilterList(bean, position);
                }
            }
        } else if (position == 3) {
            //科目维度
            if (mSubjectBean != null) {
                mFilterListAdapter.setSelectedDate(mSubjectBean);
            } else {
                mFilterListAdapter.setSelectedDate(mSelectedMap.get("fourth"));
                if (mSelectedMap.get("fourth") != null) {
                    mSubjectBean = mSelectedMap.get("fourth");
                    mSubject = mSubjectBean.mAppId;
                    getFilterList(bean, position);
                }
            }
        }
    }

    /**
     * filter TabNum
     */
    private void setTabNum(TextView mCategoryCountText) {
        // Reads mFilterList, so it must run after convert has stored this row's list. A count
        // shows only above six options: 9 options show "(9)", 6 show nothing.
        if (mFilterList != null && mFilterList.size() > 0) {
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
        if (list != null && list.size() > 0) {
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
        List<AppResBean> appResBeanList = new ArrayList<AppResBean>();
        switch (position) {
            case 0:
                appResBeanList = mAppDao.getPeriod(mAppResBean.mAppId);
                break;
            case 1:
                if (!TextUtils.isEmpty(mAppResType)) {
                    if (mStudyBean != null) {
                        appResBeanList = mAppDao.getgrade(mAppResType, mAppResBean.mAppId, mStudyBean.mAppId);
                    } else {
                        appResBeanList = mAppDao.getgrade(mAppResType, mAppResBean.mAppId, mDefaultData.get(0).mAppId);
                    }
                }
                break;
            case 2:
                if (mSubAreaBean != null) {
                    appResBeanList = mAppDao.getgrade(mAppResType, mAppResBean.mAppId, mSubAreaBean.mAppId);
                } else if (mDefaultData.get(1) != null) {
                    appResBeanList = mAppDao.getgrade(mAppResType, mAppResBean.mAppId, mDefaultData.get(1).mAppId);
                }
                break;
            case 3:
                if (mYearBean != null) {
                    appResBeanList = mAppDao.getgrade(mAppResType, mAppResBean.mAppId, mYearBean.mAppId);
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
        // One map is reused and cleared first, so keys from a previous call such as "area" or
        // "year" do not linger.
        mParameterMap.clear();
        mParameterMap.put("type", mDefaultData.get(0).mAppId);
        // Type "1" sends only "type" and "subid" taken from the area; every other type sends
        // "area" (falling back to default index 1), "year", and "subid" taken from the subject,
        // which may be null.
        if (mAppResType.equals("1")) {
            if (!TextUtils.isEmpty(mArea)) {
                mParameterMap.put("subid", mArea);
            }
        } else {
            if (TextUtils.isEmpty(mArea)) {
                if (mDefaultData.get(1) != null) {
                    mParameterMap.put("area", mDefaultData.get(1).mAppId);
                }
            } else {
                mParameterMap.put("area", mArea);
            }
            mParameterMap.put("year", mYear);
            mParameterMap.put("subid", mSubject);
        }
        return mParameterMap;
    }

    /**
     * 上一次选择的默认项
     */
    public List<AppResBean> getDefault() {
        // Always returns two entries, study item then area, with defaults filling unset picks; the
        // area entry is null after resetClassify.
        List<AppResBean> mList = new ArrayList<AppResBean>();
        if (mStudyBean != null) {
            mList.add(mStudyBean);
        } else {
            mList.add(mDefaultData.get(0));
        }
        if (mSubAreaBean != null) {
            mList.add(mSubAreaBean);
        } else {
            mList.add(mDefaultData.get(1));
        }
        return mList;
    }

    /**
     * 上一次选择的项
     */
    public Map<String, AppResBean> getMapDefault() {
        // Holds only the year and subject picks that are set, under the keys setDefaultData reads
        // from mSelectedMap.
        Map<String, AppResBean> mMap = new HashMap<String, AppResBean>();
        if (mYearBean != null) {
            mMap.put("third", mYearBean);
        }
        if (mSubjectBean != null) {
            mMap.put("fourth", mSubjectBean);
        }
        return mMap;
    }

    /**
     * 切换区域时清除年份和科目
     */
    private void switchArea() {
        mSelectedMap.remove("third");
        mSelectedMap.remove("fourth");
        mYearBean = null;
        mYear = null;
        mSubjectBean = null;
        mSubject = null;
    }

    /**
     * 切换年时清除科目
     */
    private void switchYear() {
        mSelectedMap.remove("fourth");
        mSubjectBean = null;
        mSubject = null;
    }

    /**
     * Clears every pick below the study row and the saved map, and puts null at index 1 of
     * mDefaultData so the old area is no longer used as a default.
     */
    private void resetClassify() {
        mIsReset = true;
        mSelectedMap.clear();
        mSubAreaBean = null;
        mArea = null;
        mYearBean = null;
        mYear = null;
        mSubjectBean = null;
        mSubject = null;
        mDefaultData.remove(1);
        mDefaultData.add(1, mSubAreaBean);
    }

    /**
     * Must be set before any grid item is clicked, since the click handler calls it directly.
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
         * Receives each pick with its row index plus one; Periodlsit receives the conditions
         * loaded after a study item click.
         */
        void filterSumbitAction(AppResBean appResbean, int position);

        void Periodlsit(List<AppResBean> mPeriodlsit);
    }
}

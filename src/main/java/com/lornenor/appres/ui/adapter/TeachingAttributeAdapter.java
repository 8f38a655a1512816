/*
 * Drives a four-row attribute filter in which each row is one level (0 phase, 1 subject, 2 grade,
 * 3 version) and shows its options in a nested grid adapter loaded from AppDao using the parent
 * chosen in the row above. Binding a row first applies any preset interest data, then restores its
 * default or previous selection, sizes its header and fills the grid. Picking an option stores
 * that level's bean, reports it to SelectedListenering with level number 1 to 4, clears the levels
 * below and re-binds every row so lower rows reload their options. Callers read the final choice
 * through getChoose, getDefault and getMapDefault.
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
 * <p>描述：教学属性适配器</p>
 */
public class TeachingAttributeAdapter extends CommonAdapter<AppResBean> {

    /**
     * Current selection per level; level 2 reads mSubjectBean and level 3 reads mGradeBean as the
     * parent id for their option queries, so clearing one empties the rows below it.
     */
    private AppResBean mSubjectBean, mStudyBean, mGradeBean, mVersionBean, mVocationalBean;
    /**
     * Shared by all rows: holds the option list of whichever row was bound or clicked last, and
     * setTabNum reads it right after it is set for the current row.
     */
    private List<AppResBean> mFilterList;
    private List<AppResBean> mDefData;

    private SelectedListenering mListenering;
    private boolean mIsChange = false;
    /**
     * The same map instance is refilled and returned by every getChoose call.
     */
    private Map<String, String> mParameterMap = new HashMap<>();
    //筛选好的map
    private Map<String, AppResBean> mSelectedMap = new HashMap<>();
    private Context mContext;
    private List<AppResBean> mDefaultData;
    /**
     * Phase type of the chosen level-0 option; "5" is handled separately, with no grade or version
     * levels and a combined subject/grade label instead of a level-0 default.
     */
    private String mAppResType;
    /**
     * Preset selection keyed by "AppResType", "Subject", "Grade" and "Version"; it is applied on
     * every row bind while it is non-empty.
     */
    private Map<String, String> mAppInterestData;
    /**
     * Label built as subject + "/" + grade when the preset type is "5", for example "A" and "B"
     * give "A/B".
     */
    private String mVocational;
    private String mSubjectId;
    private String mGradeId;
    private String mVersionId;
    private AppDao mAppDao;
    private String mClassify;
    /**
     * Preset grade name, kept in a field because getMapDefault also tests it for "必修"
     * (compulsory).
     */
    private String Grade;

    /**
     * Set by resetClassify so the next bind of row 1 skips adopting the default subject once, then
     * cleared there.
     */
    private boolean mIsReset = false;//判断是否被重置过
    private int mAppType;

    /**
     * Keeps the caller's map by reference, so the clear() calls in this adapter empty the caller's
     * map too.
     */
    public void setSelectedDate(Map<String, String> dene) {
        mAppInterestData = dene;
    }

    /**
     * Receives each selection with its level number and a signal when the type-"5" preset wipes
     * all selections.
     */
    public interface SelectedListenering {
        void filterSumbitAction(AppResBean appBean, int type);

        void resetData();
    }

    /**
     * mSelectedMap keeps the caller's map reference; switchGrade, switchSubject and resetClassify
     * remove entries from that same map.
     */
    public TeachingAttributeAdapter(int appType, List<AppResBean> appResBeanList, Context context, int itemLayoutId,
                                    String appResType, String classify,
                                    List<AppResBean> defaultData, Map<String, AppResBean> mapSelectedData) {
        super(context, itemLayoutId);
        mContext = context;
        mAppResType = appResType;
        mDefaultData = defaultData;
        mClassify = classify;
        mSelectedMap = mapSelectedData;
        mDefData = appResBeanList;
        mAppType = appType;
        mAppDao = new AppDao();
    }

    @Override
    public void convert(CustomCommonViewHolder holder, final AppResBean appResBean, final int position) {
        TextView appInfoName = (TextView) holder.getItemView(R.id.res_attr_list_name);
        final StationaryGridView gridView = (StationaryGridView) holder.getItemView(R.id.res_attr_list_grid);
        final TextView appFileMore = (TextView) holder.getItemView(R.id.res_attr_list_more_tx);
        final ImageView appFileIcon = (ImageView) holder.getItemView(R.id.res_attr_list_img);
        LinearLayout llFileMore = (LinearLayout) holder.getItemView(R.id.res_attr_list_more_ly);
        final TextView countView = (TextView) holder.getItemView(R.id.res_study_screen_category_count);

        if (appResBean != null) {
            appInfoName.setText(appResBean.mAppName);
        }

        // A new grid adapter is created on every bind, so its selection always comes from the
        // fields above and not from a reused view.
        final StudyAttrDataListAdapter mSideslipDataListAdapter = new StudyAttrDataListAdapter(mContext, R.layout.res_sideslip_item_attrs);
        gridView.setAdapter(mSideslipDataListAdapter);

        //筛选好的条件和默认的状态
        getTeachingAttributeList(appResBean, position);
        setDefaultData(position, mSideslipDataListAdapter, appResBean);
        setHideTab(appResBean, position, appInfoName, appFileMore, appFileIcon);
        mFilterList = getFilterList(appResBean, position);
        // The row bean's allIsChecked flag carries the expanded state; because it lives on the
        // bean, it survives re-binds.
        mSideslipDataListAdapter.notifyDataSetChanged(appResBean.isAllIsChecked(), mFilterList);
        if (appResBean.isAllIsChecked()) {
            appFileMore.setText("收起");
            appFileIcon.setImageResource(R.mipmap.res_aty_prepare_chapter_btn_up);
        } else {
            appFileMore.setText("展开");
            appFileIcon.setImageResource(R.mipmap.res_aty_prepare_chapter_btn_down);
        }
        setTabNum(countView);
        llFileMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between expanded ("收起", collapse shown) and collapsed ("展开", expand
                // shown), then re-fills the grid with a fresh query for this row.
                appResBean.setAllIsChecked(!appResBean.isAllIsChecked());

                if (appResBean.isAllIsChecked()) {
                    appFileMore.setText("收起");
                    appFileIcon.setImageResource(R.mipmap.res_aty_prepare_chapter_btn_up);
                } else {
                    appFileMore.setText("展开");
                    appFileIcon.setImageResource(R.mipmap.res_aty_prepare_chapter_btn_down);
                }
                mSideslipDataListAdapter.notifyDataSetChanged(appResBean.isAllIsChecked(), getFilterList(appResBean, position));
            }
        });

        mSideslipDataListAdapter.setListener(new SideslipDataListAdapter.ItemClick() {
            @Override
            public void ItemClick(int pos) {
                mFilterList = getFilterList(appResBean, position);
                if (null != mAppInterestData) {
                    // Clearing the preset stops it from being applied again on the re-bind below,
                    // which would otherwise overwrite the option just picked.
                    mAppInterestData.clear();
                }
                switch (position) {
                    case 0:
                        mStudyBean = mFilterList.get(pos);
                        mListenering.filterSumbitAction(mStudyBean, 1);
                        // Compared before mAppResType is updated, so it sees the old type; for
                        // example, old "2" and a picked type of "3" wipe subject, grade and
                        // version.
                        boolean notSame = !mFilterList.get(pos).mAppresType.equals(mAppResType);
                        if (notSame) {
                            resetClassify();
                        }
                        mAppResType = mStudyBean.mAppresType;
                        break;
                    case 1:
                        mSubjectBean = mFilterList.get(pos);
                        mListenering.filterSumbitAction(mSubjectBean, 2);
                        mSubjectId = mSubjectBean.mAppId;
                        // A new subject invalidates grade and version, whose options depend on it.
                        switchSubject();
                        break;
                    case 2:
                        mGradeBean = mFilterList.get(pos);
                        mListenering.filterSumbitAction(mGradeBean, 3);
                        mGradeId = mGradeBean.mAppId;
                        switchGrade();
                        break;
                    case 3:
                        mVersionBean = mFilterList.get(pos);
                        mListenering.filterSumbitAction(mVersionBean, 4);
                        mVersionId = mVersionBean.mAppId;
                        break;
                }
                getFilterList(appResBean, position);
                // Re-binds every row so lower levels query options under the new parent and show
                // the cleared selections.
                refresh();
                mSideslipDataListAdapter.setSelectedDate(mFilterList.get(pos));
                mSideslipDataListAdapter.notifyDataSetChanged(appResBean.isAllIsChecked(),
                        mFilterList);
            }
        });
    }

    //初始化列表选中的数据
    private void setDefaultData(int position, StudyAttrDataListAdapter mSideslipDataListAdapter,
                               AppResBean appResBean) {
        // Chooses which option each row shows as selected when no click is in progress, preferring
        // the level's stored bean over defaults.
        switch (position) {
            case 0:
                if (TextUtils.isEmpty(mAppResType)
                        || mAppResType.equals("5")) {
                    /**
                     * 没有类型或类型为5时不设置默认选中
                     */
                    break;
                } else if (null != mStudyBean) {
                    mSideslipDataListAdapter.setSelectedDate(mStudyBean);
                } else {
                    mSideslipDataListAdapter.setSelectedDate(mDefaultData.get(0));
                }
                break;
            case 1:
                if (null != mSubjectBean) {
                    mSideslipDataListAdapter.setSelectedDate(mSubjectBean);
                } else if (mIsReset) {
                    //说明过去选择过，被重置了，不需要覆盖默认值，否则无法刷新正确数据
                    mIsReset = false;
                } else if ((null != mDefaultData) && (mDefaultData.size() > 1)) {
                    // Adopting default index 1 as the subject also lets row 2 query grades right
                    // away; mDefaultData needs at least two entries for this.
                    mSideslipDataListAdapter.setSelectedDate(mDefaultData.get(1));
                    mSubjectBean = mDefaultData.get(1);
                }
                break;
            case 2:
                if (null != mGradeBean) {
                    mSideslipDataListAdapter.setSelectedDate(mGradeBean);
                } else if (null != mSelectedMap.get("third")) {
                    mGradeBean = mSelectedMap.get("third");
                    mGradeId = mGradeBean.mAppId;
                    mSideslipDataListAdapter.setSelectedDate(mGradeBean);
                    getFilterList(appResBean, position);
                }
                break;
            case 3:
                if (null != mVersionBean) {
                    mSideslipDataListAdapter.setSelectedDate(mVersionBean);
                } else if (null != mSelectedMap.get("fourth")) {
                    mVersionBean = mSelectedMap.get("fourth");
                    mVersionId = mVersionBean.mAppId;
                    mSideslipDataListAdapter.setSelectedDate(mVersionBean);
                    getFilterList(appResBean, position);
                }
                break;
        }
    }

    /**
     * Shows the option count only when it exceeds six, for example 9 options give "(9)".
     */
    private void setTabNum(final TextView countView) {
        if (null != mFilterList && mFilterList.size() > 0) {
            if (mFilterList.size() <= 6) {
                countView.setText("");
            } else {
                countView.setText("(" + String.valueOf(mFilterList.size()) + ")");
            }
        } else {
            countView.setText("");
        }
    }

    /**
     * With no options the title, more-text and arrow are hidden; with one to six only the title
     * shows; above six all three show so the row can expand.
     */
    private void setHideTab(AppResBean appResBean, int position, TextView appInfoName,
                            TextView appFileMore, ImageView appFileIcon) {
        List<AppResBean> filterList = getFilterList(appResBean, position);
        if (filterList == null || filterList.size() <= 0) {
            appInfoName.setVisibility(View.GONE);
            appFileMore.setVisibility(View.GONE);
            appFileIcon.setVisibility(View.GONE);
        } else if (filterList.size() <= 6) {
            appFileMore.setVisibility(View.GONE);
            appInfoName.setVisibility(View.VISIBLE);
            appFileIcon.setVisibility(View.GONE);
        } else {
            appInfoName.setVisibility(View.VISIBLE);
            appFileMore.setVisibility(View.VISIBLE);
            appFileIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns an empty list, not null, when the parent level has no selection or the position is
     * beyond 3.
     */
    private List<AppResBean> getFilterList(AppResBean appResBean, int position) {
        List<AppResBean> filterList = new ArrayList<AppResBean>();
        switch (position) {
            case 0:
                filterList = mAppDao.getPeriod(appResBean.mAppId);
                break;
            case 1:
                if (!TextUtils.isEmpty(mAppResType)) {
                    filterList = mAppDao.getcategory(mAppResType, appResBean.mAppId);
                }
                break;
            case 2:
                if (null != mSubjectBean) {

                    filterList = mAppDao.getgrade(mAppResType, appResBean.mAppId, mSubjectBean.mAppId);
                }
                break;
            case 3:
                if (null != mGradeBean) {
                    // The same getgrade query serves versions by passing the grade id as parent,
                    // so each level lists the children of the one above.
                    filterList = mAppDao.getgrade(mAppResType, appResBean.mAppId, mGradeBean.mAppId);
                }
                break;
        }
        return filterList;
    }

    private void refresh() {
        notifyDataSetChanged();
    }


    /**
     * "reid" gets the most specific id chosen: version, else grade, else subject, else the
     * classify given to the constructor, which resetClassify nulls.
     */
    public Map<String, String> getChoose() {
        mParameterMap.put("phase", mAppResType);
        if (!TextUtils.isEmpty(mVersionId)) {
            mParameterMap.put("reid", mVersionId);
        } else if (!TextUtils.isEmpty(mGradeId)) {
            mParameterMap.put("reid", mGradeId);
        } else if (!TextUtils.isEmpty(mSubjectId)) {
            mParameterMap.put("reid", mSubjectId);
        } else {
            mParameterMap.put("reid", mClassify);
        }
        return mParameterMap;
    }

    /**
     * 得到默认的第一级和第二级选中数据
     */
    public List<AppResBean> getDefault() {
        List<AppResBean> mDefData = new ArrayList<AppResBean>();
        if (null != mStudyBean) {
            mDefData.add(mStudyBean);
        } else if (null != mAppResType) {
            // With no study bean and no study type, no first-level default is added.
            if (mAppResType.equals("5")) {
                // Type "5" has no real level-0 bean, so one is built with the combined vocational
                // label as its name.
                mVocationalBean = new AppResBean();
                mVocationalBean.mAppName = mVocational;
                mDefData.add(mVocationalBean);
            } else {
                mDefData.add(mDefaultData.get(0));
            }
        }

        if (null != mSubjectBean) {
            mDefData.add(mSubjectBean);
        }

        return mDefData;
    }

    /**
     * 得到默认的第三和第四级（年级和版本）
     */
    public Map<String, AppResBean> getMapDefault() {
        // Returns an empty map for no type or type "5"; otherwise grade and version, falling back
        // to "不限年级" (any grade) and "不限版本" (any version) beans when a preset grade exists and
        // isn't "必修".
        Map<String, AppResBean> map = new HashMap<String, AppResBean>();
        if (TextUtils.isEmpty(mAppResType) ||
                mAppResType.equals("5")) {
            //没有类型或类型为5时没有第三、四级
        } else {
            if (null != mGradeBean) {
                map.put("third", mGradeBean);
            } else if (!TextUtils.isEmpty(Grade) && !Grade.contains("必修")) {
                // The fallback bean is stored in the field, so later calls and setDefaultData
                // reuse the same placeholder.
                mGradeBean = new AppResBean();
                mGradeBean.mAppName = "不限年级";
                map.put("third", mGradeBean);
            }

            if (null != mVersionBean) {
                map.put("fourth", mVersionBean);
            } else if (!TextUtils.isEmpty(Grade) && !Grade.contains("必修")) {
                mVersionBean = new AppResBean();
                mVersionBean.mAppName = "不限版本";
                map.put("fourth", mVersionBean);
            }
        }

        return map;
    }

    /**
     * 切换年级和教材版本的列表
     */
    private void switchGrade() {
        // Only the version depends on the grade, so only it is cleared.
        mSelectedMap.remove("fourth");
        mVersionBean = null;
        mVersionId = null;
    }

    /**
     * 切换课程列表
     */
    private void switchSubject() {
        mSelectedMap.remove("third");
        mSelectedMap.remove("fourth");
        mGradeBean = null;
        mGradeId = null;
        mVersionBean = null;
        mVersionId = null;
    }

    /**
     * 清除所有选择数据
     */
    private void resetClassify() {
        // Wipes every level below the phase, including the caller's selected map and mClassify, so
        // getChoose then falls back to a null "reid".
        mIsChange = true;
        mIsReset = true;
        mSelectedMap.clear();
        mSubjectBean = null;
        mGradeBean = null;
        mVersionBean = null;
        mClassify = null;
        mSubjectId = null;
        mGradeId = null;
        mVersionId = null;
    }

    public void setFilterSumbitListenering(SelectedListenering filterSumbitListenering) {
        mListenering = filterSumbitListenering;
    }

    /**
     * 解析教学属性数据
     */
    private void getTeachingAttributeList(AppResBean appResBean, int position) {
        // Runs on each bind while the preset map is non-empty; each row applies only its own
        // level, so level 2 relies on mSubjectBean set when row 1 was bound.
        if ((null != mAppInterestData) && (mAppInterestData.size() > 0)) {
            String id = mAppInterestData.get("AppResType");
            String subject = mAppInterestData.get("Subject");
            Grade = mAppInterestData.get("Grade");
            String version = mAppInterestData.get("Version");
            // The type-"5" path runs once: it resets all levels, reports the combined label as
            // level 1, empties the preset and re-binds.
            if (id.equals("5")) {
                mAppResType = "5";

                String[] vocationalAttribute = new String[]{subject, Grade};

                mVocational = vocationalAttribute[0] + "/" + vocationalAttribute[1];
                mStudyBean = null;
                resetClassify();

                mListenering.resetData();
                AppResBean vocationalAppBean = new AppResBean();
                vocationalAppBean.mAppName = mVocational;
                vocationalAppBean.mAppresType = mAppResType;
                mListenering.filterSumbitAction(vocationalAppBean, 1);
                mAppInterestData.clear();
                refresh();
            } else {
                switch (position) {
                    case 0:
                        List<AppResBean> filterList = mAppDao.getPeriod(appResBean.mAppId);
                        // No break, so if several options match, the last one wins; the same holds
                        // for the name matches below.
                        for (int j = 0; j < filterList.size(); j++) {
                            if (filterList.get(j).mAppId.equals(id)) {
                                mStudyBean = filterList.get(j);
                            }
                        }
                        mAppResType = mStudyBean.mAppresType;
                        mListenering.filterSumbitAction(mStudyBean, 1);
                        break;
                    case 1:
                        List<AppResBean> list = null;
                        if (null != mStudyBean) {
                            list = mAppDao.getcategory(mStudyBean.mAppresType, appResBean.mAppId);
                        }
                        //选择课程
                        if (null != list && list.size() > 0) {
                            for (int j = 0; j < list.size(); j++) {
                                if (list.get(j).mAppName.equals(subject)) {
                                    mSubjectBean = list.get(j);
                                }
                            }
                        }
                        if (null != mSubjectBean) {
                            mSubjectId = mSubjectBean.mAppId;
                            mListenering.filterSumbitAction(mSubjectBean, 2);
                        }
                        break;
                    case 2:
                        List<AppResBean> gradeList = null;
                        if (null != mSubjectBean) {
                            gradeList = mAppDao.getgrade(mStudyBean.mAppresType, appResBean.mAppId, mSubjectBean.mAppId);
                        }
                        mGradeBean = null;
                        if (null != gradeList && gradeList.size() > 0) {
                            for (int j = 0; j < gradeList.size(); j++) {
                                if (gradeList.get(j).mAppName.equals(Grade)) {
                                    mGradeBean = gradeList.get(j);
                                }
                            }
                        }
                        if (mGradeBean == null) {
                            // A "必修" grade with no matching option clears grade and version and
                            // returns without reporting a grade.
                            if (!TextUtils.isEmpty(Grade) && Grade.contains("必修")) {
                                switchSubject();
                                return;
                            } else {
                                mGradeBean = new AppResBean();
                                mGradeBean.mAppName = Grade;
                                mListenering.filterSumbitAction(mGradeBean, 3);
                                // The unmatched grade is reported by name, but switchSubject then
                                // nulls mGradeBean again, so row 3 finds no parent and stays
                                // empty.
                                switchSubject();
                            }
                        } else {
                            mGradeId = mGradeBean.mAppId;
                            mListenering.filterSumbitAction(mGradeBean, 3);
                        }
                        break;
                    case 3:
                        List<AppResBean> versionList = null;
                        if (null != mGradeBean) {
                            versionList = mAppDao.getgrade(mStudyBean.mAppresType, appResBean.mAppId, mGradeBean.mAppId);
                        }
                        mVersionBean = null;
                        if (null != versionList && versionList.size() > 0) {
                            for (int j = 0; j < versionList.size(); j++) {
                                if (versionList.get(j).mAppName.equals(version)) {
                                    mVersionBean = versionList.get(j);
                                }
                            }
                        }
                        if (mVersionBean == null) {
                            if (!TextUtils.isEmpty(Grade) && Grade.contains("必修")) {
                                switchSubject();
                                return;
                            } else {
                                // Unlike the grade case, the name-only version bean is kept, so
                                // getMapDefault returns it under "fourth".
                                mVersionBean = new AppResBean();
                                mVersionBean.mAppName = version;
                                mListenering.filterSumbitAction(mVersionBean, 4);
                            }
                        } else {
                            mVersionId = mVersionBean.mAppId;
                            mListenering.filterSumbitAction(mVersionBean, 4);
                        }
                        break;
                }
            }
        }
    }

}

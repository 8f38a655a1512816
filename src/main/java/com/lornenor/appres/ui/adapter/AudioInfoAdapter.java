/*
 * Drives a filter panel in which each list row, at positions 0 to 4, is one attribute level
 * (phase, category, subject, grade, version). Each row shows its options from AppDao in a grid
 * backed by its own StudyAttrDataListAdapter. All rows share the per-level bean and id fields that
 * hold the selections. Choosing an option reports it to a SelectedListenering, clears the levels
 * below it and rebinds every row, so lower rows query again with the new parent. A saved selection
 * passed to setSelectedDate is replayed row by row during binding, and callers read the result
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioInfoAdapter extends CommonAdapter<AppResBean> {

    /**
     * Category options chosen by phase when no category was picked: index 0 is used for phase "1"
     * and index 1 for phase "2", and only when the list holds more than one entry.
     */
    private List<AppResBean> mDefData;
    /**
     * Fallback selections for first open: index 0 is the default phase bean and index 1, if
     * present, the default category bean.
     */
    private List<AppResBean> mDefaultData;
    /**
     * Current phase type; it is compared against each picked phase bean's mAppresType, and the
     * value "5" takes a separate path with no phase highlight and a name-only phase bean.
     */
    private String mAppResType;
    private String mClassify;
    /**
     * Selected bean per level, where null means nothing chosen; these are shared by all rows
     * because rows 3 and 4 query using the subject and grade picked in rows 2 and 3.
     */
    private AppResBean mStudyBean, mCategoryBean, mSubjectBean, mGradeBean, mVersionBean, mVocationalBean;
    private Map<String, String> mParameterMap = new HashMap<>();
    private SelectedListenering mListenering;
    /**
     * Remembered selections for rows 2, 3 and 4 under the keys "third", "fourth" and "five". This
     * is the caller's map object itself, so the removals in switchSubject, switchGrade and
     * resetClassify change the caller's map.
     */
    private Map<String, AppResBean> mSelectedMap = new HashMap<>();
    private int mAppType;
    /**
     * Options of whichever row was queried last; convert sets it just before setTabNum, so the
     * count shown belongs to that row.
     */
    private List<AppResBean> mFilterList;
    private AppDao mAppDao;
    private String mSubjectId, mGradeId, mVersionId, mVocational;
    /**
     * Grade name taken from the last replayed selection; getMapDefault and the replay skip
     * placeholder grade and version beans when it contains "必修".
     */
    private String Grade;
    //是否改变应用资源类型
    private boolean mIsChange = false;
    //是否重置了

    private boolean mIsReset = false;
    private Context mContext;
    /**
     * Saved selection replayed on every bind while non-empty; a grid click or the phase "5" replay
     * clears it.
     */
    private Map<String, String> mAppInterestData;


    /**
     * Stores the caller's map by reference, so the replay happens on the next bind and clearing it
     * here empties the caller's map too.
     */
    public void setSelectedDate(Map<String, String> appInterestData) {
        mAppInterestData = appInterestData;
    }

    /**
     * Only stores its arguments and creates the AppDao; the listener must be set through
     * setFilterSumbitListenering before any bind, because the replay and click paths call it
     * without a null check.
     */
    public AudioInfoAdapter(int appType, List<AppResBean> defData, Context context, int layoutId, String appResType, String classify, List<AppResBean> mDefaultData, Map<String, AppResBean> selectedMap) {
        super(context, layoutId);
        mContext = context;
        mAppResType = appResType;
        this.mDefaultData = mDefaultData;
        mClassify = classify;
        mSelectedMap = selectedMap;
        mDefData = defData;
        mAppType = appType;
        mAppDao = new AppDao();
    }

    /**
     * Binds one level row. The replay runs first so that the selection fields it sets are in place
     * before the default highlight is chosen and before the options are queried. appResBean is
     * dereferenced without a null check after the name step, so it must not be null.
     */
    @Override
    public void convert(final CustomCommonViewHolder holder, final AppResBean appResBean, final int position) {
        TextView name = (TextView) holder.getItemView(R.id.res_attr_list_name);
        StationaryGridView grid = (StationaryGridView) holder.getItemView(R.id.res_attr_list_grid);
        final TextView textView = (TextView) holder.getItemView(R.id.res_attr_list_more_tx);
        final ImageView image = (ImageView) holder.getItemView(R.id.res_attr_list_img);
        LinearLayout linearLayout = (LinearLayout) holder.getItemView(R.id.res_attr_list_more_ly);
        final TextView res_study_screen_category_count = (TextView) holder.getItemView(R.id.res_study_screen_category_count);
        if (appResBean != null) {
            name.setText(appResBean.mAppName);
        }
        final StudyAttrDataListAdapter mSideslipDataListAdapter = new StudyAttrDataListAdapter(mContext, R.layout.res_sideslip_item_attrs);
        grid.setAdapter(mSideslipDataListAdapter);
        getTeachingAttributeList(appResBean, position);
        setDefaultData(position, mSideslipDataListAdapter, appResBean);
        setHideTab(appResBean, position, name, textView, image);
        // Queried again after setHideTab because setDefaultData may have restored a subject or
        // grade that changes what rows 3 and 4 return.
        mFilterList = getFilterList(appResBean, position);
        mSideslipDataListAdapter.notifyDataSetChanged(appResBean.isAllIsChecked(), mFilterList);
        // appResBean's all-checked flag is the row's expanded state; the same flag is passed to
        // the grid adapter together with the options.
        if (appResBean.isAllIsChecked()) {
            textView.setText("收起");
            image.setImageResource(R.mipmap.res_aty_prepare_chapter_btn_up);
        } else {
            textView.setText("展开");
            image.setImageResource(R.mipmap.res_aty_prepare_chapter_btn_down);
        }
        //控制个数tab
        setTabNum(res_study_screen_category_count);
        // Toggling the expanded flag refreshes only this row's grid, with a fresh query, not the
        // whole list.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appResBean.setAllIsChecked(!appResBean.isAllIsChecked());
                if (appResBean.isAllIsChecked()) {
                    textView.setText("收起");
                    image.setImageResource(R.mipmap.res_aty_prepare_chapter_btn_up);
                } else {
                    textView.setText("展开");
                    image.setImageResource(R.mipmap.res_aty_prepare_chapter_btn_down);
                }
                mSideslipDataListAdapter.notifyDataSetChanged(appResBean.isAllIsChecked(), getFilterList(appResBean, position));
            }
        });
        //状态改变
        mSideslipDataListAdapter.setListener(new SideslipDataListAdapter.ItemClick() {
            @Override
            public void ItemClick(int p) {
                mFilterList = getFilterList(appResBean, position);
                if (mAppInterestData != null) {
                    // Clearing the saved selection stops the replay in later binds from overriding
                    // this manual choice.
                    mAppInterestData.clear();
                }
                // The changePos reported is the row position plus one, e.g. a pick in row 3
                // (grade) reports 4.
                switch (position) {
                    case 0:
                        mStudyBean = mFilterList.get(p);
                        mListenering.filterSumbitAction(mStudyBean, 1);
                        // The check runs before mAppResType is overwritten, so it compares with
                        // the old phase; resetClassify uses the old value to decide whether to set
                        // mIsReset.
                        if (!mFilterList.get(p).mAppresType.equals(mAppResType)) {
                            resetClassify();
                        }
                        mAppResType = mStudyBean.mAppresType;
                        break;
                    case 1:
                        mCategoryBean = mFilterList.get(p);
                        mClassify = mCategoryBean.mAppId;
                        mListenering.filterSumbitAction(mCategoryBean, 2);
                        break;
                    case 2:
                        mSubjectBean = mFilterList.get(p);
                        mListenering.filterSumbitAction(mSubjectBean, 3);
                        mSubjectId = mSubjectBean.mAppId;
                        // A new subject makes the remembered grade and version invalid, so both
                        // levels are cleared in the fields and in mSelectedMap.
                        switchSubject();
                        break;
                    case 3:
                        mGradeBean = mFilterList.get(p);
                        mListenering.filterSumbitAction(mGradeBean, 4);
                        mGradeId = mGradeBean.mAppId;
                        switchGrade();
                        break;
                    case 4:
                        mVersionBean = mFilterList.get(p);
                        mListenering.filterSumbitAction(mVersionBean, 5);
                        mVersionId = mVersionBean.mAppId;
                        break;
                }
                getFilterList(appResBean, position);
                // Rebinds every row so rows 3 and 4 query again with the new subject or grade and
                // show the cleared levels as unselected.
                refresh();
                mSideslipDataListAdapter.setSelectedDate(mFilterList.get(p));
                mSideslipDataListAdapter.notifyDataSetChanged(appResBean.isAllIsChecked(), mFilterList);
            }
        });

    }

    /**
     * Picks the highlighted option for a row: first the bean picked in this session, then, for
     * rows 2 to 4, the remembered entry in mSelectedMap, and otherwise for rows 0 and 1 the
     * entries of mDefaultData. Restoring from the map also fills the id field that getChoose
     * reads.
     */
    private void setDefaultData(int position, StudyAttrDataListAdapter mSideslipDataListAdapter, AppResBean appResBean) {
        if (position == 0) {
            // With no phase or phase "5", row 0 gets no highlight at all.
            if (!TextUtils.isEmpty(mAppResType) && !mAppResType.equals("5")) {
                if (mStudyBean != null) {//已选状态
                    mSideslipDataListAdapter.setSelectedDate(mStudyBean);
                } else {//默认
                    mSideslipDataListAdapter.setSelectedDate(mDefaultData.get(0));
                }
            }
        } else if (position == 1) {
            if (mCategoryBean != null) {//已选状态
                mSideslipDataListAdapter.setSelectedDate(mCategoryBean);
            } else {
                // After a reset, one bind of row 1 skips the default category and consumes the
                // flag, so later binds show the default again.
                if (mIsReset) {
                    mIsReset = false;
                } else {
                    if (mDefaultData.size() > 1) {
                        mSideslipDataListAdapter.setSelectedDate(mDefaultData.get(1));
                    }
                }
            }
        } else if (position == 2) {
            if (mSubjectBean != null) {//已选状态
                mSideslipDataListAdapter.setSelectedDate(mSubjectBean);
            } else {//记忆状态
                if (mSelectedMap.get("third") != null) {
                    mSubjectBean = mSelectedMap.get("third");
                    mSubjectId = mSubjectBean.mAppId;
                    mSideslipDataListAdapter.setSelectedDate(mSubjectBean);
                    getFilterList(appResBean, position);
                }
            }
        } else if (position == 3) {
            if (mGradeBean != null) {//已选状态
                mSideslipDataListAdapter.setSelectedDate(mGradeBean);
            } else {//记忆状态
                if (mSelectedMap.get("fourth") != null) {
                    mGradeBean = mSelectedMap.get("fourth");
                    mGradeId = mGradeBean.mAppId;
                    mSideslipDataListAdapter.setSelectedDate(mGradeBean);
                    getFilterList(appResBean, position);
                }
            }
        } else if (position == 4) {
            if (mVersionBean != null) {//已选状态
                mSideslipDataListAdapter.setSelectedDate(mVersionBean);
            } else {//记忆状态
                if (mSelectedMap.get("five") != null) {
                    mVersionBean = mSelectedMap.get("five");
                    mVersionId = mVersionBean.mAppId;
                    mSideslipDataListAdapter.setSelectedDate(mVersionBean);
                    getFilterList(appResBean, position);
                }
            }
        }
    }

    /**
     * Shows the option count only when a row has more than six options, e.g. eight options give
     * "(8)" and six give an empty text.
     */
    private void setTabNum(TextView count) {
        if (mFilterList != null && mFilterList.size() > 0) {
            if (mFilterList.size() <= 6) {
                count.setText("");
            } else {
                count.setText("(" + String.valueOf(mFilterList.size()) + ")");
            }
        } else {
            count.setText("");
        }
    }

    /**
     * An empty option list hides the whole row header; one to six options fit without the expand
     * control, so its label and arrow are hidden; more than six show them.
     */
    private void setHideTab(AppResBean appResBean, int position, TextView title, TextView textView, ImageView image) {
        List<AppResBean> list = getFilterList(appResBean, position);
        if (list != null && list.size() > 0) {
            if (list.size() <= 6) {
                textView.setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
                image.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);//展开
                image.setVisibility(View.VISIBLE);
            }
        } else {
            title.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);//展开
            image.setVisibility(View.GONE);
        }
    }

    /**
     * Queries a row's options using the row bean's mAppId as parent. Rows 1 and 2 use the same
     * category query for the current phase. Rows 3 and 4 also need the selected subject or grade.
     * When the phase or the parent selection is missing, or the position is above 4, the result is
     * an empty list.
     */
    private List<AppResBean> getFilterList(AppResBean appResBean, int position) {
        List<AppResBean> mList = new ArrayList<>();
        switch (position) {
            case 0:
                mList = mAppDao.getPeriod(appResBean.mAppId);
                break;
            case 1:
                //分类
                if (!TextUtils.isEmpty(mAppResType)) {
                    mList = mAppDao.getcategory(mAppResType, appResBean.mAppId);
                }
                break;
            case 2:
                //科目
                if (!TextUtils.isEmpty(mAppResType)) {
                    mList = mAppDao.getcategory(mAppResType, appResBean.mAppId);
                }
                break;
            case 3:
                //年级
                if (mSubjectBean != null) {
                    mList = mAppDao.getgrade(mAppResType, appResBean.mAppId, mSubjectBean.mAppId);
                }
                break;
            case 4:
                //版本
                if (mGradeBean != null) {
                    mList = mAppDao.getgrade(mAppResType, appResBean.mAppId, mGradeBean.mAppId);
                }
                break;
        }
        return mList;
    }

    private void refresh() {
        notifyDataSetChanged();
    }

    /**
     * "reid" carries the most specific id set, checked in the order version, grade, subject. The
     * map is reused, so "reid" is removed when all three ids are now empty.
     */
    public Map<String, String> getChoose() {
        mParameterMap.put("phase", mAppResType);
        mParameterMap.put("classify", mClassify);
        // Example: version id empty, grade id "g1", subject id "s1" puts "g1" under "reid".
        if (!TextUtils.isEmpty(mVersionId)) {
            mParameterMap.put("reid", mVersionId);
        } else if (!TextUtils.isEmpty(mGradeId)) {
            mParameterMap.put("reid", mGradeId);
        } else if (!TextUtils.isEmpty(mSubjectId)) {
            mParameterMap.put("reid", mSubjectId);
        } else {
            mParameterMap.remove("reid");
        }
        return mParameterMap;
    }

    //默认第一次打开
    public List<AppResBean> getDefault() {
        List<AppResBean> list = new ArrayList<>();
        if (mStudyBean != null) {//用户手动选中
            list.add(mStudyBean);
        } else {//默认
            // Phase "5" has no phase bean from the tables, so a name-only bean built from the
            // replayed "Subject/Grade" text stands in.
            if (mAppResType.equals("5")) {
                mVocationalBean = new AppResBean();
                mVocationalBean.mAppName = mVocational;
                list.add(mVocationalBean);
            } else {
                list.add(mDefaultData.get(0));
            }
        }
        if (mCategoryBean != null) {//用户手动选中
            list.add(mCategoryBean);
        } else {
            //是否改变过应用阶段
            if (mIsChange) {
                // As in the replay, phase "1" takes index 0 and phase "2" takes index 1, and both
                // need more than one entry; any other phase adds no category. The flag is cleared
                // either way.
                if (mDefData != null && mDefData.size() > 1) {
                    if (mAppResType.equals("1")) {
                        list.add(mDefData.get(0));
                    } else if (mAppResType.equals("2")) {
                        list.add(mDefData.get(1));
                    }
                }
                mIsChange = false;
            } else {//默认
                if (mDefaultData.size() > 1) {
                    list.add(mDefaultData.get(1));
                }
            }
        }
        return list;
    }

    //默认打开时记忆
    public Map<String, AppResBean> getMapDefault() {
        Map<String, AppResBean> map = new HashMap<>();
        if (mSubjectBean != null) {
            map.put("third", mSubjectBean);
        }
        if (!TextUtils.isEmpty(mAppResType) && !mAppResType.equals("5")) {
            if (mGradeBean != null) {
                map.put("fourth", mGradeBean);
            } else {
                if (!TextUtils.isEmpty(Grade) && !Grade.contains("必修")) {
                    mGradeBean = new AppResBean();
                    mGradeBean.mAppName = "不限年级";
                    map.put("fourth", mGradeBean);
                }
            }
            if (mVersionBean != null) {
                map.put("five", mVersionBean);
            } else {
                if (!TextUtils.isEmpty(Grade) && !Grade.contains("必修")) {
                    mVersionBean = new AppResBean();
                    mVersionBean.mAppName = "不限版本";
                    map.put("five", mVersionBean);
                }
            }
        }
        return map;
    }

    /**
     * Clears both the fields and the remembered map entries; clearing only the fields would let
     * setDefaultData restore the old grade and version from the map.
     */
    private void switchSubject() {
        mSelectedMap.remove("fourth");
        mSelectedMap.remove("five");
        mGradeBean = null;
        mGradeId = null;
        mVersionBean = null;
        mVersionId = null;
    }

    /**
     * Only the version depends on the grade, so subject and grade stay.
     */
    private void switchGrade() {
        mSelectedMap.remove("five");
        mVersionBean = null;
        mVersionId = null;
    }

    /**
     * Clears every level below the phase, including the whole remembered map. mIsChange makes the
     * next getDefault pick the category for the phase, and mIsReset, which is set only when a
     * phase was already set, suppresses one default category highlight.
     */
    private void resetClassify() {
        mIsChange = true;
        if (!TextUtils.isEmpty(mAppResType)) {
            mIsReset = true;
        }
        mSelectedMap.clear();
        mCategoryBean = null;
        mSubjectBean = null;
        mGradeBean = null;
        mVersionBean = null;
        mClassify = null;
        mSubjectId = null;
        mGradeId = null;
        mVersionId = null;

    }

    /**
     * changePos 1 to 5 matches rows 0 to 4; resetData is called only by the phase "5" replay
     * before it reports its name-only phase bean.
     */
    public interface SelectedListenering {
        void filterSumbitAction(AppResBean appResBean, int changePos);

        void resetData();
    }

    public void setFilterSumbitListenering(SelectedListenering listenering) {
        this.mListenering = listenering;
    }

    /**
     * Replays a saved selection (keys "AppResType", "Subject", "Grade", "Version") into the row at
     * this position, reporting each match to the listener with the same changePos codes the click
     * handler uses. It runs on every convert, so it repeats while mAppInterestData is non-empty;
     * the item click handler and the phase "5" replay clear that map, which stops the replay.
     */
    private void getTeachingAttributeList(AppResBean appResBean, int position) {
        String classify, appresType, versionId;
        List<AppResBean> list = null;
        if (mAppInterestData != null && mAppInterestData.size() > 0) {
            appresType = mAppInterestData.get("AppResType");//阶段
            classify = mAppInterestData.get("Subject");//类别或学科
            Grade = mAppInterestData.get("Grade");//年级
            versionId = mAppInterestData.get("Version");//版本
            // "AppResType" must be present, as it is compared without a null check. For phase "5"
            // the replay clears all levels, reports one bean named "Subject/Grade" (e.g. "A" and
            // "B" give "A/B"), clears the saved selection and returns without the per-row steps.
            if (appresType.equals("5")) {
                mAppResType = "5";
                mVocational = classify + "/" + Grade;
                mStudyBean = null;
                resetClassify();
                mListenering.resetData();
                AppResBean bean = new AppResBean();
                bean.mAppName = mVocational;
                bean.mAppresType = mAppResType;
                mListenering.filterSumbitAction(bean, 1);
                mAppInterestData.clear();
                refresh();
                return;
            }
            switch (position) {
                case 0:
                    //阶段
                    List<AppResBean> mData = mAppDao.getPeriod(appResBean.mAppId);
                    int num = mData.size();
                    for (int i = 0; i < num; i++) {
                        AppResBean mBean = mData.get(i);
                        // Matches on mAppId against the saved phase; the last match wins. If
                        // nothing matches, mStudyBean keeps its earlier value, and if that is null
                        // this row reports nothing.
                        if (mBean.mAppId.equals(appresType)) {
                            mStudyBean = mData.get(i);
                        }
                    }
                    if (mStudyBean == null) {
                        break;
                    }
                    // A saved phase whose type differs from the current one sets the same flags as
                    // a manual phase change, so the category falls back to the pick for the new
                    // phase.
                    if (!TextUtils.isEmpty(mAppResType)) {
                        if (!mAppResType.equals(mStudyBean.mAppresType)) {
                            mIsReset = true;
                            mIsChange = true;
                        }
                    }
                    mAppResType = mStudyBean.mAppresType;
                    mListenering.filterSumbitAction(mStudyBean, 1);
                    break;
                case 1:
                    if (mCategoryBean != null) {
                        mListenering.filterSumbitAction(mCategoryBean, 2);
                    } else {
                        // Null entries are removed from the caller's list first, so the index 0 or
                        // 1 pick below cannot land on a null.
                        mDefData.removeAll(Collections.singleton(null));
                        if (mAppResType.equals("1")) {
                            if (mDefData != null && mDefData.size() > 1) {
                                mListenering.filterSumbitAction(mDefData.get(0), 2);
                                mClassify = mDefData.get(0).mAppId;
                            }
                        } else if (mAppResType.equals("2")) {
                            if (mDefData != null && mDefData.size() > 1) {
                                mListenering.filterSumbitAction(mDefData.get(1), 2);
                                mClassify = mDefData.get(1).mAppId;
                            }
                        }

                    }
                    break;
                case 2:
                    // The subject is matched by name against the saved "Subject" value and the
                    // last match wins. Unlike grade and version, the field is not cleared first,
                    // so a failed match keeps the earlier subject.
                    if (mStudyBean != null) {
                        list = mAppDao.getcategory(mStudyBean.mAppresType, appResBean.mAppId);
                    }
                    if (list != null && list.size() > 0) {
                        for (int j = 0; j < list.size(); j++) {
                            if (list.get(j).mAppName.equals(classify)) {
                                mSubjectBean = list.get(j);
                            }
                        }
                    }
                    if (mSubjectBean != null) {
                        mSubjectId = mSubjectBean.mAppId;
                        mListenering.filterSumbitAction(mSubjectBean, 3);
                    }
                    break;
                case 3:
                    if (mSubjectBean != null) {
                        // mStudyBean is dereferenced here, so a subject can only be replayed after
                        // a phase was matched.
                        list = mAppDao.getgrade(mStudyBean.mAppresType, appResBean.mAppId, mSubjectBean.mAppId);
                    }
                    // Cleared before matching so that an unmatched saved grade does not leave an
                    // earlier grade selected.
                    mGradeBean = null;
                    if (list != null && list.size() > 0) {
                        for (int j = 0; j < list.size(); j++) {
                            if (list.get(j).mAppName.equals(Grade)) {
                                mGradeBean = list.get(j);
                            }
                        }

                    }
                    if (mGradeBean != null) {
                        mGradeId = mGradeBean.mAppId;
                        mListenering.filterSumbitAction(mGradeBean, 4);
                    } else {
                        // Without a match, a grade containing "必修" clears the lower levels and
                        // reports nothing. Any other grade is reported as a name-only bean, and
                        // switchSubject then nulls mGradeBean again, so row 4 finds no grade,
                        // queries nothing and falls through to a name-only version bean.
                        if (!TextUtils.isEmpty(Grade) && Grade.contains("必修")) {
                            switchSubject();
                            return;
                        }
                        mGradeBean = new AppResBean();
                        mGradeBean.mAppName = Grade;
                        mListenering.filterSumbitAction(mGradeBean, 4);
                        switchSubject();
                    }

                    break;
                case 4:
                    if (mGradeBean != null) {
                        list = mAppDao.getgrade(mStudyBean.mAppresType, appResBean.mAppId, mGradeBean.mAppId);
                    }
                    // Reset for the same reason as the grade, so only a match in the current query
                    // survives.
                    mVersionBean = null;
                    if (list != null && list.size() > 0) {
                        for (int j = 0; j < list.size(); j++) {
                            if (list.get(j).mAppName.equals(versionId)) {
                                mVersionBean = list.get(j);
                            }
                        }

                    }
                    if (mVersionBean != null) {
                        mVersionId = mVersionBean.mAppId;
                        mListenering.filterSumbitAction(mVersionBean, 5);
                    } else {
                        // Here switchSubject also drops the grade matched in row 3, and the method
                        // returns without reporting a version.
                        if (!TextUtils.isEmpty(Grade) && Grade.contains("必修")) {
                            switchSubject();
                            return;
                        }
                        mVersionBean = new AppResBean();
                        mVersionBean.mAppName = versionId;
                        mListenering.filterSumbitAction(mVersionBean, 5);
                    }
                    break;
            }
        }
    }

}

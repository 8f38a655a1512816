/*
 * Drives a five-row cascading filter list. Each bound row shows a grid of options loaded through
 * AppDao, and rows 0 to 4 hold the stage, category, subject, grade and version selections kept in
 * this adapter's fields. A row's option query depends on the selection in an earlier row. A tap
 * therefore clears the later selections, reports the choice to the SelectedListenering with tag
 * row + 1, and rebinds every row through notifyDataSetChanged. Initial choices come from the
 * default lists, the caller's selected map and an optional interest map applied during binding.
 * Callers read the result back through getChoose, getDefault and getMapDefault, and must set the
 * listener before any row is tapped or bound with interest data.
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

public class LessonsAdapter extends CommonAdapter<AppResBean> {
    /**
     * Current selections for rows 2, 3, 1, 0 and 4 in declared order; null makes the row fall back
     * to defaults or the selected map when it is bound.
     */
    private AppResBean mSubjectBean, mGradeBean, mCategoryBean, mStudyBean, mVersionBean;
    private AppDao mAppDao;
    private AppResBean mVocationalBean;
    /**
     * Ids of the chosen subject, grade and version, plus the chosen category id in mClassify;
     * getChoose turns them into request parameters.
     */
    private String mSubjectId, mGradeId, mVersionId, mClassify;
    /**
     * Set by resetClassify and by an interest-driven stage change; getDefault consumes it once to
     * pick the category default from mDefData.
     */
    private boolean mIsChange = false;
    /**
     * Reused across getChoose calls, so callers receive the same map instance each time.
     */
    private Map<String, String> mParameterMap = new HashMap<String, String>();
    private Context mContext;
    private SelectedListenering mListenering;
    /**
     * mAppResType is the stage type of the chosen stage bean; "5" marks the interest-driven case
     * whose stage label is mVocational, built as subject/grade.
     */
    private String mAppResType, mVocational;
    /**
     * mFilterList is shared scratch holding the options of whichever row was bound or tapped last.
     * mDefaultData holds the stage default at 0 and the category default at 1. mDefData holds
     * category defaults for stage type "1" at 0 and "2" at 1.
     */
    private List<AppResBean> mFilterList, mDefaultData, mDefData;
    private Map<String, String> mAppInterestData;
    /**
     * Keys "third", "fourth" and "five" seed rows 2, 3 and 4 when their field selection is null.
     */
    private Map<String, AppResBean> mSelectedMap = new HashMap<String, AppResBean>();
    /**
     * Chooses query and parameter shapes: 7 has its own row queries, 7 and 8 drop the subject when
     * the category changes, 5 and 6 send only the category, 12 auto-picks category defaults, and 1
     * and 2 allow placeholder grade and version.
     */
    private int mAppType;
    /**
     * Set on a stage change; the next bind of row 1 with no category applies the type-12 default
     * and then clears it.
     */
    private boolean mIsReset = false;

    /**
     * Keeps the caller's lists and map by reference, so the null removal on mDefData and the
     * removals on mSelectedMap change the caller's objects.
     */
    public LessonsAdapter(int appType, List<AppResBean> defData, Context context, int layoutId, String appResType, String classify, List<AppResBean> defaultData, Map<String, AppResBean> selectedMap) {
        super(context, layoutId);
        this.mContext = context;
        this.mAppResType = appResType;
        this.mDefaultData = defaultData;
        this.mClassify = classify;
        this.mSelectedMap = selectedMap;
        this.mDefData = defData;
        this.mAppType = appType;
        mAppDao = new AppDao();
    }

    /**
     * Stores the caller's map by reference; the first tap, or applying stage "5", clears it, which
     * empties the caller's map too.
     */
    public void setSelectedDate(Map<String, String> map) {
        this.mAppInterestData = map;
    }

    /**
     * Rebuilds the row on each bind: a new option adapter, the interest map applied, the selected
     * option restored, then visibility and count set from this row's options. The order matters
     * because getTeachingAttributeList and setDefaultData update the selection fields that
     * getFilterList reads.
     */
    @Override
    public void convert(CustomCommonViewHolder holder, final AppResBean appResBean, final int position) {
        TextView nameLabel = (TextView) holder.getItemView(R.id.res_attr_list_name);
        StationaryGridView gridLabel = (StationaryGridView) holder.getItemView(R.id.res_attr_list_grid);
        final TextView textView = (TextView) holder.getItemView(R.id.res_attr_list_more_tx);
        final ImageView imagesView = (ImageView) holder.getItemView(R.id.res_attr_list_img);
        LinearLayout linearLayout = (LinearLayout) holder.getItemView(R.id.res_attr_list_more_ly);
        TextView tabNumstext = (TextView) holder.getItemView(R.id.res_study_screen_category_count);
        if (appResBean != null) {
            nameLabel.setText(appResBean.mAppName);
        }
        // Created anew on each bind; its marked option is restored by setDefaultData from this
        // adapter's fields and maps.
        final SideslipDataListAdapter m = new SideslipDataListAdapter(mContext, R.layout.res_sideslip_item_attrs);
        gridLabel.setAdapter(m);
        getTeachingAttributeList(appResBean, position);
        setDefaultData(position, m, appResBean);
        setHideTab(appResBean, position, nameLabel, textView, imagesView);
        mFilterList = getFilterList(appResBean, position);
        // The expanded flag is stored on the row bean, so it persists across rebinds.
        m.notifyDataSetChanged(appResBean.isAllIsChecked(), mFilterList);
        if (appResBean.isAllIsChecked()) {
            textView.setText("收起");
            imagesView.setImageResource(R.mipmap.res_aty_prepare_chapter_btn_up);
        } else {
            textView.setText("展开");
            imagesView.setImageResource(R.mipmap.res_aty_prepare_chapter_btn_down);
        }

        // Reads mFilterList, which was set for this row just above.
        setTabNum(tabNumstext);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this row's grid is renotified, since the selection does not change.
                appResBean.setAllIsChecked(!appResBean.isAllIsChecked());
                if (appResBean.isAllIsChecked()) {
                    textView.setText("收起");
                    imagesView.setImageResource(R.mipmap.res_aty_prepare_chapter_btn_up);
                } else {
                    textView.setText("展开");
                    imagesView.setImageResource(R.mipmap.res_aty_prepare_chapter_btn_down);
                }
                m.notifyDataSetChanged(appResBean.isAllIsChecked(), getFilterList(appResBean, position));
            }
        });
        m.setListener(new SideslipDataListAdapter.ItemClick() {
            @Override
            public void ItemClick(int position1) {
                // Reloads this row's options so position1 indexes the same list the grid shows.
                mFilterList = getFilterList(appResBean, position);
                // A user choice ends the interest-driven preselection for all later binds.
                if (null != mAppInterestData)
                    mAppInterestData.clear();
                // Each case reports with tag row + 1 and clears the selections that depend on this
                // row, so they reseed on refresh.
                switch (position) {
                    case 0:
                        mStudyBean = mFilterList.get(position1);
                        mListenering.filterSumbitAction(mStudyBean, 1);
                        // Compared before mAppResType is updated, so resetClassify checks the old
                        // stage type and the category row is reset only when the stage type
                        // actually changes.
                        if (!mFilterList.get(position1).mAppresType.equals(mAppResType)) {
                            resetClassify(mStudyBean.mAppresType);
                        }
                        mAppResType = mStudyBean.mAppresType;
                        break;
                    case 2:
                        mSubjectBean = mFilterList.get(position1);
                        mListenering.filterSumbitAction(mSubjectBean, 3);
                        mSubjectId = mSubjectBean.mAppId;
                        switchSubject();
                        break;
                    case 3:
                        mGradeBean = mFilterList.get(position1);
                        mListenering.filterSumbitAction(mGradeBean, 4);
                        mGradeId = mGradeBean.mAppId;
                        switchGrade();
                        break;
                    case 1:
                        // For types 7 and 8 the subject row depends on the category, so the
                        // subject selection is dropped.
                        if (mAppType == 7 || mAppType == 8) {
                            mCategoryBean = mFilterList.get(position1);
                            mClassify = mCategoryBean.mAppId;
                            mListenering.filterSumbitAction(mCategoryBean, 2);
                            switchOlympiadGrade();
                        } else {
                            mCategoryBean = mFilterList.get(position1);
                            mClassify = mCategoryBean.mAppId;
                            mListenering.filterSumbitAction(mCategoryBean, 2);
                        }

                        break;
                    case 4:
                        mVersionBean = mFilterList.get(position1);
                        mListenering.filterSumbitAction(mVersionBean, 5);
                        mVersionId = mVersionBean.mAppId;
                        break;
                }
                if (position == 2) {
                    if (!TextUtils.isEmpty(mGradeId))
                        mGradeId = getFilterList(appResBean, position).get(position1 + 1).mAppId;
                    if (!TextUtils.isEmpty(mVersionId))
                        mVersionId = getFilterList(appResBean, position).get(position1 + 2).mAppId;
                } else if (position == 3) {
                    if (!TextUtils.isEmpty(mVersionId))
                        mVersionId = getFilterList(appResBean, position).get(position1 + 1).mAppId;
                }
                getFilterList(appResBean, position);

                // Rebinds every row so later rows reload against the new selection.
                refresh();
                m.setSelectedDate(mFilterList.get(position1));
                m.notifyDataSetChanged(appResBean.isAllIsChecked(), mFilterList);
            }
        });
    }

    /**
     * Chooses the option a row's grid marks: the field selection if set, otherwise a default. Rows
     * 2 to 4 seed their field and id from the caller's map under "third", "fourth" and "five", the
     * same keys getMapDefault produces.
     */
    private void setDefaultData(int position, SideslipDataListAdapter m, AppResBean appResBean) {
        if (position == 0) {
            // Stage type "5" is shown through mVocational rather than a grid option, so nothing is
            // marked.
            if (!TextUtils.isEmpty(mAppResType) && !mAppResType.equals("5")) {
                if (mStudyBean != null) {
                    m.setSelectedDate(mStudyBean);
                } else {
                    m.setSelectedDate(mDefaultData.get(0));
                }
            }
        } else if (position == 1) {
            if (mCategoryBean != null) {
                m.setSelectedDate(mCategoryBean);
            }else if(mIsReset){
                if (mAppType == 12) {
                    if (mAppResType.equals("1")) {
                        m.setSelectedDate(mDefData.get(0));
                        mCategoryBean = mDefData.get(0);
                        mClassify = mDefData.get(0).mAppId;
                    } else if (mAppResType.equals("2")) {
                        m.setSelectedDate(mDefData.get(1));
                        mCategoryBean = mDefData.get(1);
                        mClassify = mDefData.get(1).mAppId;
                    }
                }

                mIsReset=false;
            } else {
                // Guarded because mDefaultData may hold only the stage default.
                if (mDefaultData.size() > 1) {
                    m.setSelectedDate(mDefaultData.get(1));
                    mCategoryBean = mDefaultData.get(1);
                }
            }
        } else if (position == 2) {
            if (mSubjectBean != null) {
                m.setSelectedDate(mSubjectBean);
            } else {
                m.setSelectedDate(mSelectedMap.get("third"));
                if (mSelectedMap.get("third") != null) {
                    mSubjectBean = mSelectedMap.get("third");
                    mSubjectId = mSubjectBean.mAppId;
                    getFilterList(appResBean, position);
                }
            }
        } else if (position == 3) {
            if (mGradeBean != null) {
                m.setSelectedDate(mGradeBean);
            } else {
                m.setSelectedDate(mSelectedMap.get("fourth"));
                if (mSelectedMap.get("fourth") != null) {
                    mGradeBean = mSelectedMap.get("fourth");
                    mGradeId = mGradeBean.mAppId;
                    getFilterList(appResBean, position);
                }
            }
        } else if (position == 4) {
            if (mVersionBean != null) {
                m.setSelectedDate(mVersionBean);
            } else {
                m.setSelectedDate(mSelectedMap.get("five"));
                if (mSelectedMap.get("five") != null) {
                    mVersionBean = mSelectedMap.get("five");
                    mVersionId = mVersionBean.mAppId;
                    getFilterList(appResBean, position);
                }
            }
        }
    }

    /**
     * Shows the option count only above six entries, e.g. 8 options give "(8)"; six or fewer, or
     * an empty list, clear it.
     */
    private void setTabNum(TextView tabNumstext) {
        if (mFilterList != null && mFilterList.size() > 0) {
            if (mFilterList.size() <= 6) {
                tabNumstext.setText("");
            } else {
                tabNumstext.setText("(" + String.valueOf(mFilterList.size()) + ")");
            }
        } else {
            tabNumstext.setText("");
        }
    }

    /**
     * Six or fewer options fit without expanding, so the toggle text and arrow are hidden; more
     * than six shows them; an empty list hides the whole header, name included.
     */
    private void setHideTab(AppResBean appResBean, int position, TextView nameLabel, TextView textView, ImageView imagesView) {
        List<AppResBean> appResBeanList = getFilterList(appResBean, position);
        if (appResBeanList != null && appResBeanList.size() > 0) {
            if (appResBeanList.size() <= 6) {
                textView.setVisibility(View.GONE);
                nameLabel.setVisibility(View.VISIBLE);
                imagesView.setVisibility(View.GONE);
            } else {
                nameLabel.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                imagesView.setVisibility(View.VISIBLE);
            }
        } else {
            nameLabel.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            imagesView.setVisibility(View.GONE);
        }
    }

    /**
     * Loads a row's options from AppDao, keyed by the row bean's id and the selection in the row
     * it depends on. For type 7, rows 0 to 2 are stage, category and a grade list filtered by the
     * category, and higher rows get an empty list. For other types, rows 1 and 2 run the same
     * category query, row 3 filters by subject and row 4 by grade. A missing prerequisite or an
     * unlisted row yields a new empty list, which setHideTab hides.
     */
    private List<AppResBean> getFilterList(AppResBean appResBean, int position) {
        List<AppResBean> list = new ArrayList<AppResBean>();
        if (mAppType == 7) {
            switch (position) {
                case 0:
                    list = mAppDao.getPeriod(appResBean.mAppId);
                    break;
                case 1:
                    list = mAppDao.getcategory(mAppResType, appResBean.mAppId);
                    break;
                case 2:
                    if (mCategoryBean != null) {
                        list = mAppDao.getgrade(mAppResType, appResBean.mAppId, mCategoryBean.mAppId);
                    }

                    break;
            }

        } else {
            switch (position) {
                case 0:
                    list = mAppDao.getPeriod(appResBean.mAppId);
                    break;
                case 1:
                case 2:
                    if (!TextUtils.isEmpty(mAppResType))
                        list = mAppDao.getcategory(mAppResType, appResBean.mAppId);
                    break;
                case 3:
                    if (mSubjectBean != null)
                        list = mAppDao.getgrade(mAppResType, appResBean.mAppId, mSubjectBean.mAppId);
                    break;
                case 4:
                    if (mGradeBean != null)
                        list = mAppDao.getgrade(mAppResType, appResBean.mAppId, mGradeBean.mAppId);

                    break;
            }
        }
        return list;
    }

    private void refresh() {
        notifyDataSetChanged();
    }

    /**
     * The same map is reused on every call, so keys put by earlier calls stay in it, except that
     * "reid" is cleared first for the default app types. For the
     * default app types, "reid" takes the most specific id present: version, then grade, then
     * subject. Types 5 and 6 send the category as "subid" with a fixed "type" of "11" or "13".
     */
    public Map<String, String> getChoose() {

        if (mAppType == 5 || mAppType == 6) {
            if (mAppType == 5)
                mParameterMap.put("type", "11");
            else if (mAppType == 6) {
                mParameterMap.put("type", "13");
            }
            mParameterMap.put("subid", mClassify);

        } else if (mAppType == 7) {
            // Type 7 prefers the subject id and falls back to the category id.
            if (!TextUtils.isEmpty(mSubjectId)) {
                mParameterMap.put("reid", mSubjectId);
            } else if (!TextUtils.isEmpty(mClassify)) {
                mParameterMap.put("reid", mClassify);
            }
        } else if (mAppType == 8) {
            // Type 8 puts both keys even when the ids are null, which HashMap stores as null
            // values.
            mParameterMap.put("classify", mClassify);
            mParameterMap.put("grid", mSubjectId);
        } else {
            mParameterMap.put("phase", mAppResType);
            mParameterMap.remove("reid");
            mParameterMap.put("classify", mClassify);
            if (!TextUtils.isEmpty(mVersionId)) {
                mParameterMap.put("reid", mVersionId);
            } else if (!TextUtils.isEmpty(mGradeId)) {
                mParameterMap.put("reid", mGradeId);
            } else if (!TextUtils.isEmpty(mSubjectId)) {
                mParameterMap.put("reid", mSubjectId);
            }
        }
        return mParameterMap;
    }

    /**
     * Returns the stage entry first, then the category entry when one can be chosen, so the list
     * has one or two elements. Without a stored stage, type "5" gets a fresh bean named
     * mVocational, otherwise mDefaultData[0].
     */
    public List<AppResBean> getDefault() {
        List<AppResBean> mDefaultList = new ArrayList<AppResBean>();
        if (mStudyBean != null) {
            mDefaultList.add(mStudyBean);
        } else {
            if (mAppResType.equals("5")) {
                mVocationalBean = new AppResBean();
                mVocationalBean.mAppName = mVocational;
                mDefaultList.add(mVocationalBean);
            } else {
                mDefaultList.add(mDefaultData.get(0));
            }
        }

        //判断开放修改,重置逻辑
        if (mCategoryBean != null) {
            mDefaultList.add(mCategoryBean);
        } else {
            // mIsChange is consumed here: after a stage reset the category default comes once from
            // mDefData by stage type, and later calls without a category fall back to
            // mDefaultData[1].
            if (mIsChange) {
                if ((mDefData != null && mDefData.size() > 1)) {
                    if (mAppResType.equals("1")) {
                        mDefaultList.add(mDefData.get(0));
                    } else if (mAppResType.equals("2")) {
                        mDefaultList.add(mDefData.get(1));
                    }
                }

                mIsChange = false;

            } else {
                if (mDefaultData.size() > 1)
                    mDefaultList.add(mDefaultData.get(1));
            }


        }

        return mDefaultList;
    }

    /**
     * Builds the keyed selection a caller can pass back to a new adapter as selectedMap. Subject
     * is included whenever set; grade and version only when the stage type is set and not "5". For
     * app types 1 and 2, when the last interest grade name is non-empty and lacks the marker
     * string, a missing grade or version gets a placeholder bean with only a name. The placeholder
     * is stored in the field, so later calls and binds reuse it.
     */
    public Map<String, AppResBean> getMapDefault() {
        Map<String, AppResBean> map = new HashMap<String, AppResBean>();
        if (mSubjectBean != null)
            map.put("third", mSubjectBean);
        if (!TextUtils.isEmpty(mAppResType) && !mAppResType.equals("5")) {
            if (mGradeBean != null) {
                map.put("fourth", mGradeBean);
            } else {
                if ((mAppType == 1 ||
                        mAppType == 2) && (!TextUtils.isEmpty(Grade))
                        && (!Grade.contains("必修"))) {
                    mGradeBean = new AppResBean();
                    mGradeBean.mAppName = "不限年级";
                    map.put("fourth", mGradeBean);
                }

            }
            if (mVersionBean != null) {
                map.put("five", mVersionBean);
            } else {
                if ((mAppType == 1 ||
                        mAppType == 2) && (!TextUtils.isEmpty(Grade))
                        && (!Grade.contains("必修"))) {
                    mVersionBean = new AppResBean();
                    mVersionBean.mAppName = "不限版本";
                    map.put("five", mVersionBean);
                }


            }
        }

        return map;

    }

    /**
     * Drops grade and version both in the fields and in mSelectedMap; leaving the map entries
     * would make setDefaultData reseed the old grade on the next bind.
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
     * Like switchSubject one level down: only the version is dropped.
     */
    private void switchGrade() {
        mSelectedMap.remove("five");

        mVersionBean = null;
        mVersionId = null;
    }

    /**
     * Clears every selection below the stage, and the caller's selected map, when the stage
     * changes. mIsReset is set only when the stage type held before the call is non-empty, so a
     * first stage choice does not trigger the type-12 category default in setDefaultData. For type
     * 12 the default category for resType is also reported at once with tag 2.
     */
    private void resetClassify(String resType) {
        mIsChange = true;
        if (!TextUtils.isEmpty(mAppResType)){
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
        if (mAppType == 12) {
            if (resType.equals("1")) {
                mListenering.filterSumbitAction(mDefData.get(0), 2);
            } else if (resType.equals("2")) {
                mListenering.filterSumbitAction(mDefData.get(1), 2);
            }
        }

    }

    /**
     * Used for types 7 and 8, where the category choice changes row 2's options; grade and version
     * are kept.
     */
    private void switchOlympiadGrade() {
        mSelectedMap.remove("third");
        mSubjectBean = null;
        mSubjectId = null;

    }

    public void setFilterSumbitListenering(SelectedListenering mListenering) {
        this.mListenering = mListenering;
    }

    /**
     * filterSumbitAction receives each chosen or defaulted option with tag row + 1, from 1 for
     * stage to 5 for version; resetData is called only when interest stage "5" is applied.
     */
    public interface SelectedListenering {
        void filterSumbitAction(AppResBean appResBean, int tag);
        void resetData();
    }


    /**
     * Last grade name read from the interest map; getMapDefault still reads it after that map is
     * cleared.
     */
    private String Grade;

    /**
     * Applies the external selection in mAppInterestData ("AppResType", "Subject", "Grade",
     * "Version") to the level of the given row. It runs on every bind until a user tap or stage "5" clears that
     * map. When several options match a name, the last match wins.
     */
    private void getTeachingAttributeList(AppResBean appResBean, int position) {
        if (mAppInterestData != null && mAppInterestData.size() > 0) {

            String AppResType = mAppInterestData.get("AppResType");
            String Subject = mAppInterestData.get("Subject");
            Grade = mAppInterestData.get("Grade");
            String Version = mAppInterestData.get("Version");
            // Stage "5" has no grid option: the stage label becomes subject/grade, e.g. "A" and
            // "B" give "A/B", all selections reset, and the map is cleared so this runs once.
            if (AppResType.equals("5")) {
                mAppResType = "5";
                mVocational = Subject + "/" + Grade;
                mStudyBean = null;
                // mAppResType is already "5" here, so resetClassify also sets mIsReset.
                resetClassify(mAppResType);
                mListenering.resetData();
                AppResBean vocationalBean = new AppResBean();
                vocationalBean.mAppName = mVocational;
                vocationalBean.mAppresType = mAppResType;
                mListenering.filterSumbitAction(vocationalBean, 1);
                mAppInterestData.clear();
                refresh();
            } else {
                List<AppResBean> temp = null;
                switch (position) {
                    case 0:
                        temp = mAppDao.getPeriod(appResBean.mAppId);
                        // Stage is matched by id, while subject, grade and version below are
                        // matched by name. mStudyBean is not cleared first, so with no match an
                        // earlier stage stays.
                        for (int i = 0; i < temp.size(); i++) {
                            if (temp.get(i).mAppId.equals(AppResType)) {
                                mStudyBean = temp.get(i);
                            }
                        }
                        if (mStudyBean == null)
                            break;

                        // A changed stage type arms the one-shot category reset in setDefaultData
                        // and getDefault.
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
                        // Removes null entries in place from the caller's list before indexing it.
                        mDefData.removeAll(Collections.singleton(null));
                        // Category default by stage type, index 0 for "1" and 1 for "2", only when
                        // mDefData has more than one entry; other types leave mClassify as it is.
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
                        break;
                    case 2:
                        if (mStudyBean != null) {
                            // The subject options come from the category query under the matched
                            // stage bean's type.
                            temp = mAppDao.getcategory(mStudyBean.mAppresType, appResBean.mAppId);
                        } else {
                            temp = null;
                        }
                        if (temp != null && temp.size() > 0) {
                            for (int i = 0; i < temp.size(); i++) {
                                if (temp.get(i).mAppName.equals(Subject)) {
                                    mSubjectBean = temp.get(i);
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
                            temp = mAppDao.getgrade(mStudyBean.mAppresType, appResBean.mAppId, mSubjectBean.mAppId);

                        } else {
                            temp = null;
                        }
                        // Cleared first so a failed name match leaves no earlier grade behind.
                        mGradeBean = null;
                        if (temp != null && temp.size() > 0) {
                            for (int i = 0; i < temp.size(); i++) {
                                if (temp.get(i).mAppName.equals(Grade)) {
                                    mGradeBean = temp.get(i);
                                }
                            }
                        }
                        if (mGradeBean != null) {
                            mGradeId = mGradeBean.mAppId;
                            mListenering.filterSumbitAction(mGradeBean, 4);
                        } else {
                            // A grade name containing the marker string drops grade and version
                            // and returns before any placeholder is made.
                            if (!TextUtils.isEmpty(Grade) && (Grade.contains("必修"))) {
                                switchSubject();
                                return;
                            }
                            // Types 1 and 2 report a placeholder grade named after the interest
                            // grade; switchSubject then nulls mGradeBean again, so the placeholder
                            // reaches only the listener and getMapDefault builds its own.
                            if (mAppType == 1 ||
                                    mAppType == 2) {
                                mGradeBean = new AppResBean();
                                mGradeBean.mAppName = Grade;
                                mListenering.filterSumbitAction(mGradeBean, 4);

                            }
                            switchSubject();
                            break;
                        }
                        break;
                    case 4:
                        if (mGradeBean != null) {
                            temp = mAppDao.getgrade(mStudyBean.mAppresType, appResBean.mAppId, mGradeBean.mAppId);

                        } else {
                            temp = null;
                        }
                        // Cleared first so a failed name match leaves no earlier version behind.
                        mVersionBean = null;
                        if (temp != null && temp.size() > 0) {
                            for (int i = 0; i < temp.size(); i++) {
                                if (temp.get(i).mAppName.equals(Version)) {
                                    mVersionBean = temp.get(i);
                                }
                            }
                        }
                        if (mVersionBean != null) {
                            mVersionId = mVersionBean.mAppId;
                            mListenering.filterSumbitAction(mVersionBean, 5);
                        } else {

                            if (!TextUtils.isEmpty(Grade) && (Grade.contains("必修"))) {
                                switchSubject();
                                return;
                            }
                            // Unlike the grade case, the placeholder version stays in
                            // mVersionBean, so setDefaultData and getMapDefault reuse it.
                            if (mAppType == 1 ||
                                    mAppType == 2) {
                                mVersionBean = new AppResBean();
                                mVersionBean.mAppName = Version;
                                mListenering.filterSumbitAction(mVersionBean, 5);

                            }
                        }
                        break;
                }

            }
        }
    }

}

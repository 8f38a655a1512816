/*
 * Drives a four-row filter panel. Each row shows a grid of options for one level, loaded from
 * AppDao using the pick of the level above. A click records that level's pick in mFirstBean to
 * mFourthBean, clears the lower levels, reports the pick to the listener with an index from 1 to
 * 4, and rebinds every row. The caller's default list and selected map are edited in place, and
 * the listener must be set through setFilterSumbitListenering before any option is clicked.
 * Callers read the result back with getChoose for request parameters and with getDefault plus
 * getMapDefault for the picked beans.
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

public class ExamAdapter extends CommonAdapter<AppResBean> {
    private Context mContext;
    /**
     * Server-side defaults: index 0 is compared with the first pick and index 1 is the
     * second-level bean paired with it, so at least two entries are needed.
     */
    private List<AppResBean> mServerDefaultData;
    /**
     * Caller's list, changed in place: slot 0 holds the current first-level bean and slot 1 the
     * second-level fallback, which resetClassify may set to null.
     */
    private List<AppResBean> mDefaultData;
    /**
     * Reused by every getChoose call, so the caller holds the same map object that later calls
     * update.
     */
    private Map<String, String> mParameterMap;
    private String mSecond;
    private String mThird;
    private String mFourth;
    private String mAppResType;
    private int mAppType;
    /**
     * Set by resetClassify and cleared by the next bind of row 1, so only that one bind takes the
     * server-default fallback.
     */
    private boolean mIsReset;
    /**
     * Last option list queried, shared by all rows; setTabNum reads it right after convert fills
     * it for the row being bound.
     */
    private List<AppResBean> mFilterList;
    private AppDao mAppDao;
    private SelectedListenering mListenering;
    /**
     * Condition list for the current type; stays null when mAppType is 15, since the constructor
     * skips the query.
     */
    private List<AppResBean> mNormallsit;
    private List<AppResBean> mSpeciallsit;
    /**
     * Chooses both which condition list is shown and whether the third and fourth picks are sent
     * as area/subid or subid/poid.
     */
    private boolean mIsSpecial;
    /**
     * Caller's map of restored picks under "third" and "fourth"; resetClassify clears it in place.
     */
    private Map<String, AppResBean> mSelectedMap;
    private List<AppResBean> mPeriodlsit;
    private AppResBean mFirstBean;
    private AppResBean mSecondBean;
    private AppResBean mThirdBean;
    private AppResBean mFourthBean;

    public interface SelectedListenering {
        void filterSumbitAction(AppResBean appResBean, int index);
    }

    /**
     * When mAppType is not 15, the condition list must hold at least three entries, because the
     * special copy drops index 2 by position.
     */
    public ExamAdapter(int appType, boolean isSpecial, List<AppResBean> serverDefaultData, Context context, int layoutId, String appResType, String second, List<AppResBean> defaultData, Map<String, AppResBean> selectedMap) {
        super(context, layoutId);
        mParameterMap = new HashMap<>();
        mSpeciallsit = new ArrayList<>();
        mIsSpecial = false;
        mSelectedMap = new HashMap<>();
        mIsReset = false;
        mContext = context;
        mAppResType = appResType;
        mDefaultData = defaultData;
        mServerDefaultData = serverDefaultData;
        mSelectedMap = selectedMap;
        mIsSpecial = isSpecial;
        mAppType = appType;
        mSecond = second;
        mAppDao = new AppDao();
        if (mAppType != 15) {
            mNormallsit = mAppDao.getCondition(mAppResType);
            mSpeciallsit.addAll(mNormallsit);
            mSpeciallsit.remove(2);// 特殊列表不含第三项条件
        }
    }

    /**
     * Binds one filter row whose position, 0 to 3, is the level. A fresh option adapter is built
     * on each bind, and its selection, the row header, the options and the expanded state are all
     * set from the current picks.
     */
    @Override
    public void convert(CustomCommonViewHolder customCommonViewHolder, final AppResBean b, final int position) {
        final TextView appFileName = customCommonViewHolder.getItemView(R.id.res_attr_list_name);
        final StationaryGridView appFileGrid = customCommonViewHolder.getItemView(R.id.res_attr_list_grid);
        final TextView appFileMore = customCommonViewHolder.getItemView(R.id.res_attr_list_more_tx);
        final ImageView appFileIcon = customCommonViewHolder.getItemView(R.id.res_attr_list_img);
        LinearLayout appFileMoreLinear = customCommonViewHolder.getItemView(R.id.res_attr_list_more_ly);
        final TextView appFileCount = customCommonViewHolder.getItemView(R.id.res_study_screen_category_count);
        if (b != null) {
            appFileName.setText(b.mAppName);
        }
        final SideslipDataListAdapter mFilterListAdapter = new SideslipDataListAdapter(mContext,
                R.layout.res_sideslip_item_attrs);
        appFileGrid.setAdapter(mFilterListAdapter);
        // Row 1 may adopt the server default second bean here, and rows 2 and 3 then query their
        // options with it.
        setDefaultData(position, mFilterListAdapter, b);
        setHideTab(b, position, appFileName, appFileMore, appFileIcon);
        mFilterList = getFilterList(b, position);
        // Expanded state lives on the row bean as allIsChecked, so it survives rebinds and is
        // handed to the option adapter along with the list.
        mFilterListAdapter.notifyDataSetChanged(b.isAllIsChecked(), mFilterList);
        if (b.isAllIsChecked()) {
            appFileMore.setText("收起");
            appFileIcon.setImageResource(R.mipmap.res_aty_prepare_chapter_btn_up);
        } else {
            appFileMore.setText("展开");
            appFileIcon.setImageResource(R.mipmap.res_aty_prepare_chapter_btn_down);
        }
        setTabNum(appFileCount);
        // The toggle flips the flag on the row bean and queries the options again rather than
        // reusing mFilterList, which another row's bind may have replaced.
        appFileMoreLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.setAllIsChecked(!b.isAllIsChecked());
                if (b.isAllIsChecked()) {
                    appFileMore.setText("收起");
                    appFileIcon.setImageResource(R.mipmap.res_aty_prepare_chapter_btn_up);
                } else {
                    appFileMore.setText("展开");
                    appFileIcon.setImageResource(R.mipmap.res_aty_prepare_chapter_btn_down);
                }
                mFilterListAdapter.notifyDataSetChanged(b.isAllIsChecked(),
                        getFilterList(b, position));
            }
        });

        // Handles a pick in this row; integer indexes the list queried again here, so it must
        // match the list the grid displayed.
        mFilterListAdapter.setListener(new SideslipDataListAdapter.ItemClick() {
            @Override
            public void ItemClick(int integer) {
                mFilterList = getFilterList(b, position);
                switch (position) {
                    case 0:
                        // A new first pick changes mAppResType, which every later getgrade query
                        // uses.
                        mFirstBean = mFilterList.get(integer);
                        mAppResType = mFirstBean.mAppresType;
                        mListenering.filterSumbitAction(mFirstBean, 1);
                        // Only a first pick whose name differs from mDefaultData slot 0 loads a
                        // new condition list and clears the second, third and fourth picks;
                        // picking the current one again keeps them.
                        if (!mFilterList.get(integer).mAppName.equals(mDefaultData.get(position).mAppName)) {
                            mPeriodlsit = mAppDao.getCondition(mFilterList.get(integer).mAppresType);
                            resetDato(mPeriodlsit);
                            mIsSpecial = false;
                            resetClassify(true);
                            // For mAppType 4, the default second and third beans come from
                            // getExamSecondDef under keys "1002" and "1003" and are reported as
                            // picks 2 and 3.
                            if (mAppType == 4) {
                                Map<String, AppResBean> mapDef = mAppDao.getExamSecondDef(mFirstBean);
                                mSecondBean = mapDef.get("1002");
                                mSecond = mSecondBean.mAppId;
                                mListenering.filterSumbitAction(mSecondBean, 2);

                                mThirdBean = mapDef.get("1003");
                                mThird = mThirdBean.mAppId;
                                mListenering.filterSumbitAction(mThirdBean, 3);
                            }
                        }
                        // Slot 0 is replaced after the reset, so getApiMap sends this bean's id as
                        // "type".
                        mDefaultData.remove(position);
                        mDefaultData.add(position, mFirstBean);
                        break;
                    case 1:
                        // For mAppType 4, picking the default second bean (matched by name) keeps
                        // the lower picks and sets the default third; any other second pick clears
                        // the third and fourth. Other types always clear them.
                        if (mAppType == 4) {
                            Map<String, AppResBean> mapDef;
                            if (mFirstBean != null) {
                                mapDef = mAppDao.getExamSecondDef(mFirstBean);
                            } else {
                                mapDef = mAppDao.getExamSecondDef(mDefaultData.get(0));
                            }
                            if (!mFilterList.get(integer).mAppName.equals(mapDef.get("1002").mAppName)) {
                                resetClassify(false);
                            } else {
                                mThirdBean = mapDef.get("1003");
                                mThird = mThirdBean.mAppId;
                                mListenering.filterSumbitAction(mThirdBean, 3);
                            }
                        } else {
                            resetClassify(false);
                        }
                        mSecondBean = mFilterList.get(integer);

                        if (mAppType != 15) {
                            if (mSecondBean != null) {
                                // A second pick with mAppStid "1004" switches to the special
                                // condition list and the subid/poid parameter keys; any other
                                // value switches back to the normal list.
                                if (mSecondBean.mAppStid.equals("1004")) {
                                    mIsSpecial = true;
                                    resetDato(mSpeciallsit);
                                } else {
                                    mIsSpecial = false;
                                    resetDato(mNormallsit);
                                }
                            }
                        }
                        mSecond = mSecondBean.mAppId;
                        mListenering.filterSumbitAction(mSecondBean, 2);


                        break;
                    case 2:
                        mThirdBean = mFilterList.get(integer);
                        mThird = mThirdBean.mAppId;
                        mListenering.filterSumbitAction(mThirdBean, 3);
                        // A new third pick invalidates the fourth, whose options were queried
                        // under the old third.
                        switchThird();
                        break;
                    case 3:
                        mFourthBean = mFilterList.get(integer);
                        mFourth = mFourthBean.mAppId;
                        mListenering.filterSumbitAction(mFourthBean, 4);
                        break;
                }
                getFilterList(b, position);
                // Rebinding all rows makes the lower rows query their options again with the new
                // picks.
                refresh();
                mFilterListAdapter.setSelectedDate(mFilterList.get(integer));
                mFilterListAdapter.notifyDataSetChanged(b.isAllIsChecked(), mFilterList);
            }
        });
    }


    /**
     * Chooses the highlighted option per row: a pick made in this adapter comes first, then a
     * row-specific fallback; row 0 falls back to mDefaultData slot 0.
     */
    private void setDefaultData(int position, SideslipDataListAdapter mFilterListAdapter, AppResBean b) {
        if (position == 0) {
            if (mFirstBean != null) {
                mFilterListAdapter.setSelectedDate(mFirstBean);
            } else {
                mFilterListAdapter.setSelectedDate(mDefaultData.get(0));
            }
        } else if (position == 1) {
            if (mSecondBean != null) {
                mFilterListAdapter.setSelectedDate(mSecondBean);
            } else {
                // Right after resetClassify, only a first pick whose id equals server default slot
                // 0 brings back the server default second, which becomes mSecondBean and mSecond;
                // otherwise row 1 shows no selection.
                if (mIsReset) {
                    if (mFirstBean.mAppId.equals(mServerDefaultData.get(0).mAppId)) {
                        mFilterListAdapter.setSelectedDate(mServerDefaultData.get(1));
                        mSecondBean = mServerDefaultData.get(1);
                        mSecond = mSecondBean.mAppId;
                    } else {
                        mFilterListAdapter.setSelectedDate(null);
                    }
                    mIsReset = false;
                } else {
                    mFilterListAdapter.setSelectedDate(mDefaultData.get(1));
                }
            }
        } else if (position == 2) {
            if (mThirdBean != null) {
                mFilterListAdapter.setSelectedDate(mThirdBean);
            } else {
                // Entries restored from the caller's map, as produced by getMapDefault, become
                // this adapter's picks.
                mFilterListAdapter.setSelectedDate(mSelectedMap.get("third"));
                if (mSelectedMap.get("third") != null) {
                    mThirdBean = mSelectedMap.get("third");
                    mThird = mThirdBean.mAppId;
                    getFilterList(b, position);
                }
            }
        } else if (position == 3) {
            if (mFourthBean != null) {
                mFilterListAdapter.setSelectedDate(mFourthBean);
            } else {
                mFilterListAdapter.setSelectedDate(mSelectedMap.get("fourth"));
                if (mSelectedMap.get("fourth") != null) {
                    mFourthBean = mSelectedMap.get("fourth");
                    mFourth = mFourthBean.mAppId;
                    getFilterList(b, position);
                }
            }
        }
    }


    /**
     * A count appears only past six options, e.g. 9 options show "(9)"; six or fewer, or none,
     * show nothing.
     */
    private void setTabNum(TextView appFileCount) {
        if (mFilterList != null && mFilterList.size() > 0) {
            if (mFilterList.size() > 6) {
                appFileCount.setText("(" + String.valueOf(mFilterList.size()) + ")");
            } else {
                appFileCount.setText("");
            }
        } else {
            appFileCount.setText("");
        }
    }

    /**
     * Rows with no options hide their whole header; up to six options show only the name; more
     * than six also show the expand label and arrow, matching setTabNum's threshold.
     */
    private void setHideTab(AppResBean b, int position, TextView appFileName, TextView appFileMore, ImageView appFileIcon) {
        List<AppResBean> list = getFilterList(b, position);
        if (list != null && list.size() > 0) {
            if (list.size() <= 6) {
                appFileMore.setVisibility(View.GONE);
                appFileName.setVisibility(View.VISIBLE);
                appFileIcon.setVisibility(View.GONE);
            } else {
                appFileName.setVisibility(View.VISIBLE);
                appFileMore.setVisibility(View.VISIBLE);
                appFileIcon.setVisibility(View.VISIBLE);
            }
        } else {
            appFileName.setVisibility(View.GONE);
            appFileMore.setVisibility(View.GONE);
            appFileIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Queries one row's options: row 0 by the row bean's id, rows 1 to 3 by mAppResType, the row
     * id and the pick of the row above, with rows 1 and 2 falling back to mDefaultData. Without a
     * parent pick, row 2 or 3 gets an empty list, which hides the row; positions past 3 also get
     * an empty list.
     */
    private List<AppResBean> getFilterList(AppResBean b, int position) {
        List<AppResBean> appResBeanList = new ArrayList<>();
        List<AppResBean> fpList = new ArrayList<>();
        String appid;
        switch (position) {
            case 0:
                appResBeanList = mAppDao.getPeriod(b.mAppId);
                break;
            case 1:
                if (mFirstBean != null) {
                    appResBeanList = mAppDao.getgrade(mAppResType, b.mAppId, mFirstBean.mAppId);
                } else {
                    appResBeanList = mAppDao.getgrade(mAppResType, b.mAppId, mDefaultData.get(0).mAppId);
                }
                break;
            case 2:
                if (mSecondBean != null) {
                    appResBeanList = mAppDao.getgrade(mAppResType, b.mAppId, mSecondBean.mAppId);
                } else {
                    if (mDefaultData.get(1) != null) {
                        appResBeanList = mAppDao.getgrade(mAppResType, b.mAppId, mDefaultData.get(1).mAppId);
                    }
                }
                // Row 2 keeps only options with a non-empty mAppStid, e.g. 5 results with 2 blank
                // ones leave 3.
                if (appResBeanList != null) {
                    for (int i = 0, size = appResBeanList.size(); i < size; i++) {
                        appid = appResBeanList.get(i).mAppStid;
                        if (!TextUtils.isEmpty(appid)) {
                            fpList.add(appResBeanList.get(i));
                        }
                    }
                    appResBeanList.clear();
                    appResBeanList.addAll(fpList);
                }
                break;
            case 3:
                if (mThirdBean != null) {
                    appResBeanList = mAppDao.getgrade(mAppResType, b.mAppId, mThirdBean.mAppId);
                }
                break;
        }
        return appResBeanList;
    }

    private void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the request parameters from the current picks and returns the shared map.
     */
    public Map<String, String> getChoose() {
        getApiMap();
        return mParameterMap;
    }

    /**
     * "classify" comes from the picked second id, or else from server defaults when the first
     * choice matches them, or else from mDefaultData; if none applies, it is left out of
     * the map.
     */
    private void getApiMap() {
        mParameterMap.put("type", mDefaultData.get(0).mAppId);
        mParameterMap.remove("classify");
        if (TextUtils.isEmpty(mSecond)) {
            if (mFirstBean != null) {
                if (mFirstBean.mAppId.equals(mServerDefaultData.get(0).mAppId)) {
                    mParameterMap.put("classify", mServerDefaultData.get(1).mAppId);
                }
            } else {
                if (mDefaultData.get(1) != null) {
                    mParameterMap.put("classify", mDefaultData.get(1).mAppId);
                }
            }
        } else {
            mParameterMap.put("classify", mSecond);
        }

        // The other mode's key is removed first, so switching modes leaves no stale area or poid
        // entry; unset picks are stored as null values.
        if (mIsSpecial) {
            mParameterMap.remove("area");
            mParameterMap.put("subid", mThird);
            mParameterMap.put("poid", mFourth);
        } else {
            mParameterMap.remove("poid");
            mParameterMap.put("area", mThird);
            mParameterMap.put("subid", mFourth);
        }
    }

    /**
     * Returns the first and second picks, with fallbacks to the defaults; the second entry can be
     * null after a reset.
     */
    public List<AppResBean> getDefault() {
        List<AppResBean> resBeen = new ArrayList<>();
        if (mFirstBean != null) {
            resBeen.add(mFirstBean);
        } else {
            resBeen.add(mDefaultData.get(0));
        }
        if (mSecondBean != null) {
            resBeen.add(mSecondBean);
        } else {
            setOtherSecondBean(resBeen);
        }
        return resBeen;
    }

    /**
     * The server default second applies only when the first pick's id equals the server default
     * first's id.
     */
    private void setOtherSecondBean(List<AppResBean> resBeen) {
        if (mFirstBean != null) {
            if (mFirstBean.mAppId.equals(mServerDefaultData.get(0).mAppId)) {
                resBeen.add(mServerDefaultData.get(1));
            } else {
                resBeen.add(mDefaultData.get(1));
            }
        } else {
            resBeen.add(mDefaultData.get(1));
        }
    }

    /**
     * Holds only the third and fourth picks that are set, under the same keys setDefaultData reads
     * back from the selected map.
     */
    public Map<String, AppResBean> getMapDefault() {
        Map<String, AppResBean> mapData = new HashMap<>();
        if (mThirdBean != null) {
            mapData.put("third", mThirdBean);
        }
        if (mFourthBean != null) {
            mapData.put("fourth", mFourthBean);
        }
        return mapData;
    }

    /**
     * The fourth entry is also dropped from the selected map so setDefaultData does not restore
     * it.
     */
    private void switchThird() {
        mSelectedMap.remove("fourth");
        mFourthBean = null;
        mFourth = null;
    }

    // 重置下级选项，参数决定是否清除二级数据。
    private void resetClassify(boolean isRemoveSecondData) {
        // mIsReset makes the next bind of row 1 use the server-default fallback in setDefaultData.
        mIsReset = true;
        // Clearing the caller's map stops rows 2 and 3 from restoring old picks on the next bind.
        mSelectedMap.clear();

        if (isRemoveSecondData) {
            mSecondBean = null;
            mSecond = null;
        }

        mThirdBean = null;
        mThird = null;
        mFourthBean = null;
        mFourth = null;
        // Slot 1 receives mSecondBean as it stands now, which is null when isRemoveSecondData is
        // true.
        mDefaultData.remove(1);
        mDefaultData.add(1, mSecondBean);
        // When the first pick equals the server default first, the listener is told that pick 2 is
        // the server default second.
        if (mFirstBean != null && mFirstBean.mAppId.equals(mServerDefaultData.get(0).mAppId)) {
            mListenering.filterSumbitAction(mServerDefaultData.get(1), 2);
        }
    }

    public void setFilterSumbitListenering(SelectedListenering dataChageListenering) {
        this.mListenering = dataChageListenering;
    }
}

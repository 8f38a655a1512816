/*
 * Shows a filterable, paged list of resources for one of twenty numbered app types, chosen by the
 * Intent that starts it. onCreate asks the model for the app state, and the reply arrives in
 * processingMsg. A "1" status starts getHttpDate, which loads the type's default conditions.
 * getCondition then fills mParameterMap, and getServerData/getDate send it through
 * getHttpDateList; setData renders each returned page. The FastFindPopup, SideslipPopupWindow and
 * VideoChapterPopupWindow report choices through listeners, which rewrite the shared fields
 * mDefaultList, mSelectedMap, mClassify, mAppResType and mParameterMap before they fetch again.
 */
package com.lornenor.appres.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornenor.appres.R;
import com.lornenor.appres.base.ResBaseActivity;
import com.lornenor.appres.entity.AppResBean;
import com.lornenor.appres.entity.ResChapterBean;
import com.lornenor.appres.entity.ResourcesBean;
import com.lornenor.appres.model.AppRes.AppResModelImpl;
import com.lornenor.appres.system.SystemConfig;
import com.lornenor.appres.ui.adapter.AppListAdapter;
import com.lornenor.appres.ui.adapter.ResourceAdapter;
import com.lornenor.appres.ui.utility.CommonUtil;
import com.lornenor.appres.ui.widget.ChapterPopup;
import com.lornenor.appres.ui.widget.FastFindPopup;
import com.lornenor.appres.ui.widget.SideslipPopupWindow;
import com.lornenor.appres.ui.widget.VideoChapterPopupWindow;
import com.lornenor.appres.utils.ClickControlUtil;
import com.lornenor.appres.utils.ResUtils;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A single activity serves all app types: mAppType picks the model request, the adapter, the
 * filter handler and the detail screen at almost every branch. Model results come back as Message
 * codes that processingMsg sorts into groups. mParameterMap is the one request map shared by all
 * fetches, so any handler that clears it drops keys that other paths set earlier.
 */
public class AppResMainActivity extends ResBaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    /**
     * Bundle key under which jump2Me stores the app type and initData reads it back.
     */
    private static final String APP_TYPE_KEY = "appTypeKey";
    /**
     * Kept as a string because it goes straight into the "pagesize" request value; setData parses
     * it to decide whether a full page came back, which is the sign that a further page may exist.
     */
    private static final String PAGE_SIZE = "15";
    /**
     * Value sent as "type" for app type 5, both by getCondition and by setMiddleAndHighData.
     */
    public static final String MIDDLE_IMITATE = "11";
    /**
     * Value sent as "type" for app type 6, in the same two places as MIDDLE_IMITATE.
     */
    public static final String HIGH_IMITATE = "13";
    /**
     * The five TYPE_ constants select a branch in showResNoDataLayout: empty result, no network on
     * a list fetch, failed condition load, app taken down, app paused.
     */
    public static final int TYPE_NO_DATA_ATY = 0;
    public static final int TYPE_NO_NET_ATY = 1;
    public static final int TYPE_TAB_NO_DATA_ATY = 2;
    public static final int TYPE_TAB_APP_DOWN_ATY = 3;
    public static final int TYPE_TAB_APP_PAUSE_ATY = 4;
    private RelativeLayout mFirstLy, mSecondLy, mThreeLy;
    /**
     * Copied from the sideslip filter on each submit. When it is true and the grade or version
     * slot is empty, setInterestData appends placeholder beans for types 1, 2 and 10.
     */
    boolean mIsInfinite;
    private TextView mFirstTx, mSecondTx, mThreeTx;
    /**
     * Rows collected across pages. getDate and getVideoInfoServerData clear it when page 1 is
     * requested, and setData appends each new page before giving the whole list to the adapter.
     */
    private List<ResourcesBean> mListData;
    private FastFindPopup mConditionPopup;
    private SideslipPopupWindow mFilterPopupWindow;
    private TextView mTabSeletorDefault, mTabSeletorStar, mTabSeletorDownloads;
    private TextView mDataSizeTv;
    /**
     * Defaults to 1 when the Intent carries no extras; initData overwrites it from the bundle.
     */
    private int mAppType = 1;
    private ImageView mBack;
    private LinearLayout mScreenLy;
    private LinearLayout mNoDateLayout;
    private TextView mNoDataTv, mNoDataDeleteIv;
    private TextView mToolbarTitle;
    private ImageView mNoDataIv;
    private XListView mAppResListView;
    private AppListAdapter mAdapter;
    private ResourceAdapter mResourceAdapter;
    private LinearLayout mSortLy;
    private ClickControlUtil mClickUtil;
    /**
     * mFirstBean and mSecondBean are entries 0 and 1 of the condition list, and their ids key the
     * popup data. mNewBean holds the second default from the default-conditions message, is
     * cleared by resetClassify, and preselects the second popup for several types.
     */
    private AppResBean mSecondBean, mFirstBean, mNewBean;
    private AppResBean mPeriodBean, mClassifyBean;
    /**
     * Condition list from the model. The filter button and the label clicks refuse to open a
     * popup, and leave the screen, while it is null or empty.
     */
    private List<AppResBean> mPeriodlsit;
    private AppResModelImpl mAppResModelImpl;
    /**
     * Current second-level id. Depending on the type it is sent as "classify", "subid", "reid",
     * "grid" or "area", and step-1 handlers re-send it so that a new first choice keeps the second
     * one.
     */
    private String mClassify = "";
    private View mTopView;
    /**
     * Defaults read from the default-conditions message bundle. getCondition, getInterestData and
     * the step handlers fall back to them when nothing has been chosen yet.
     */
    private AppResBean mFirstSonBean, mSecondSonBean, mThreeSonBean, mFourthSonBean, mFifthSonBean, mMiddleSecondBean;
    private String mGradeName, mTypeName, mTypeId, mYearId, mPid;
    private String mSubid, mChapid;
    private String mAppResType;
    public String mRelationId;
    /**
     * Relation id taken from the deepest default present (fifth, otherwise fourth) and sent as
     * "reid" by getCondition.
     */
    private String mReid = "";
    /**
     * Request parameters for the next list fetch. Filter handlers clear and rebuild it, getDate
     * adds the paging and sort keys, and a search keyword stays in it until the map is next
     * cleared.
     */
    private Map<String, Object> mParameterMap = new HashMap<>();
    private List<AppResBean> mData = new ArrayList<>();
    private String mTopExamFirstId;
    private String mDefaultTypeId;
    /**
     * One-based page counter: reset to 1 for a fresh query and incremented before each load-more
     * request.
     */
    private int PAGE_NUM = 1;
    /**
     * Active sort tab: 1 default, 2 star, 3 downloads. getDate sends it as "sortby".
     */
    private int mSortPosition = 1;
    /**
     * True means the next getDate starts over at page 1 with a loading dialog. False, set by
     * onLoadMore, means it asks for the following page.
     */
    private boolean mPagingGetData;
    /**
     * mDefaultList is the current selection chain: index 0 is the first label's bean, index 1 the
     * second label's bean (which may be null), and indexes 2 to 4 the optional third, fourth and
     * fifth choices. mDefData holds the two defaults handed to the sideslip popup.
     */
    private List<AppResBean> mDefaultList, mDefData;
    /**
     * Selections beyond the second label, under the keys "third", "fourth" and "five". It is
     * shared with the sideslip popup and with setInterestData.
     */
    private Map<String, AppResBean> mSelectedMap = new HashMap<>();
    private View mUnderline;
    private VideoChapterPopupWindow mVideoChapterPopupWindow;
    /**
     * Set by getHttpDate after it shows the loading dialog, so the list fetch that follows the
     * conditions consumes the flag instead of showing a second dialog.
     */
    private boolean mIsLoad = false;
    private ResChapterBean mResChapterBean;
    /**
     * True only while the type-4 filter popup is built from a condition list that lacks its third
     * entry; onClick resets it right after.
     */
    private boolean mIsSpecial = false;
    private InputMethodManager mInputMothodMg;
    private EditText mInput;
    private ImageView mSearchBtn;
    private RelativeLayout mSearchLayout;
    private LinearLayout mMaskLayout;
    private TextView mSearchConfirm;
    private ImageView mSearchBackIv;
    private LinearLayout mMenutLy;
    /**
     * Entries of the first popup for types 1, 2, 9, 10, 17 and 18. getInterestData seeds it with
     * one bean, and setInterestData appends beans whose name is not yet present.
     */
    private List<AppResBean> mAppInterestList = new ArrayList<>();
    /**
     * Holds one key, "lately": the most recently used interest bean, which the first popup
     * preselects.
     */
    private Map<String, AppResBean> mLatelyMap = new HashMap<>();
    private String mDefaultSecondId;
    /**
     * Filled only for type 19, from the "stid" filter value.
     */
    private String mThree = "";

    /**
     * Layout resource for this screen, returned to the base activity.
     */
    @Override
    public int getLayoutId() {
        return R.layout.res_publicapp_layout;
    }

    /**
     * initData must run first: it reads mAppType, which initTabView needs to pick the adapter, and
     * it creates the model that getAppState uses. When offline, the tab-level empty layout is
     * shown, and its icon retries getHttpDate once a network is available.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mClickUtil = new ClickControlUtil();
        initData();
        initTabView();
        if (NetworkUtil.isNetworkAvaliable(this)) {
            mAppResModelImpl.getAppState(SystemConfig.appId);
        } else {
            showResNoDataLayout(TYPE_TAB_NO_DATA_ATY);
            OtherUtilities.showToastText(this, getString(R.string.network_off));
        }
        mPagingGetData = false;
        setToolBarTitle();
        addListener();
    }

    /**
     * Starts this activity with appType in the extras bundle; initData reads it back under
     * APP_TYPE_KEY.
     */
    public static void jump2Me(Activity activity, int appType) {
        Bundle bundle = new Bundle();
        bundle.putInt(APP_TYPE_KEY, appType);
        ViewUtil.jumpToOtherActivity(activity, AppResMainActivity.class, bundle);
    }

    /**
     * Without extras, mAppType keeps its default of 1. For the interest-list types the host
     * callback is asked for its interest list, but only when SystemConfig.resCallback is set. The
     * model is given the base activity's UI handler, and its results are handled as Message codes
     * in processingMsg.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            mAppType = bundle.getInt(APP_TYPE_KEY);
        }
        if ((mAppType == 9 || mAppType == 10 || mAppType == 1 || mAppType == 2 || mAppType == 17
                || mAppType == 18) && SystemConfig.resCallback != null) {
            SystemConfig.resCallback.getInterestList();
        }
        mListData = new ArrayList<>();
        mDefaultList = new ArrayList<>();
        mAppResModelImpl = new AppResModelImpl(getUiHandler());
        mInputMothodMg = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * First-stage request that loads the default conditions for a type; its result comes back to
     * processingMsg. Types 5 and 6 share one request. The dialog is shown and mIsLoad is set so
     * that the list request that follows does not open another dialog.
     */
    private void getHttpDate(int httpTimes) {
        showLoadingDialog();
        mIsLoad = true;
        switch (httpTimes) {
            case 1:
                mAppResModelImpl.getWarehouseCatalog();
                break;
            case 2:
                mAppResModelImpl.getPrepareLessons();
                break;
            case 3:
                mAppResModelImpl.getTopic();
                break;
            case 4:
                mAppResModelImpl.getExam();
                break;
            case 5:
            case 6:
                mAppResModelImpl.getMiddleImitate();
                break;
            case 7:
                mAppResModelImpl.getOlympiad();
                break;
            case 8:
                mAppResModelImpl.getBoutique();
                break;
            case 9:
                mAppResModelImpl.getCompleteLesson();
                break;
            case 10:
                mAppResModelImpl.getAudioInfo();
                break;
            case 11:
                mAppResModelImpl.getVideoRes();
                break;
            case 12:
                mAppResModelImpl.getQuality();
                break;
            case 13:
                mAppResModelImpl.getProForma();
                break;
            case 14:
                mAppResModelImpl.getFiveYearExam();
                break;
            case 15:
                mAppResModelImpl.getExamBibleCatalog();
                break;
            case 16:
                mAppResModelImpl.getResearchPromotionCatalog();
                break;
            case 17:
                mAppResModelImpl.getCourseware();
                break;
            case 18:
                mAppResModelImpl.getBasedRoll();
                break;
            case 19:
                mAppResModelImpl.getComposition();
                break;
            case 20:
                mAppResModelImpl.getPoetryExam();
                break;
        }
    }

    /**
     * Second-stage request for one page of rows, dispatched by the same type numbers as
     * getHttpDate. Dialog rule: if mIsLoad is set, the dialog from getHttpDate is still up, so the
     * flag is only consumed. Otherwise a dialog appears only for a fresh query (mPagingGetData),
     * not for load-more.
     */
    private void getHttpDateList(int flag) {
        if (!mIsLoad) {
            if (mPagingGetData) {
                showLoadingDialog();
            }
        } else {
            mIsLoad = false;
        }
        mParameterMap = CommonUtil.nullToEmpty(mParameterMap);
        switch (flag) {
            case 1:
                mAppResModelImpl.getWarehouseData(mParameterMap);
                break;
            case 2:
                mAppResModelImpl.getLessonInfo(mParameterMap);
                break;
            case 3:
                mAppResModelImpl.getTopicList(mParameterMap);
                break;
            case 4:
                mAppResModelImpl.getExamList(mParameterMap);
                break;
            case 5:
            case 6:
                mAppResModelImpl.getMiddleImitateList(mParameterMap);
                break;
            case 7:
                mAppResModelImpl.getOlympiadList(mParameterMap);
                break;
            case 8:
                mAppResModelImpl.getBoutiqueList(mParameterMap);
                break;
            case 9:
                mAppResModelImpl.getCompleteLessonList(mParameterMap);
                break;
            case 10:
                mAppResModelImpl.getAudioInfoList(mParameterMap);
                break;
            case 11:
                mAppResModelImpl.getVideoResList(mParameterMap);
                break;
            case 12:
                mAppResModelImpl.getQualityList(mParameterMap);
                break;
            case 13:
                mAppResModelImpl.getProFormaList(mParameterMap);
                break;
            case 14:
                mAppResModelImpl.getFiveYearExamList(mParameterMap);
                break;
            case 15:
                mAppResModelImpl.getExamBibleData(mParameterMap);
                break;
            case 16:
                mAppResModelImpl.getResearchPromotionData(mParameterMap);
                break;
            case 17:
                mAppResModelImpl.getCoursewareList(mParameterMap);
                break;
            case 18:
                mAppResModelImpl.getBasedRollList(mParameterMap);
                break;
            case 19:
                mAppResModelImpl.getCompositionList(mParameterMap);
                break;
            case 20:
                mAppResModelImpl.getPoetryExamList(mParameterMap);
                break;
        }
    }

    /**
     * Binds the views and wires the click listeners. Types 13 and 15 show the star and download
     * tabs in grey and give them no listener, so only the default sort can be chosen. Types 11 and
     * 12 get a ResourceAdapter and every other type an AppListAdapter; setData, setDataSize and
     * the item click test the same pair of types to find the adapter in use.
     */
    private void initTabView() {
        mBack = findViewById(R.id.res_common_toolbar_back_iv);
        mSortLy = findViewById(R.id.res_aty_app_title_bar);
        mMenutLy = findViewById(R.id.res_menu);
        mUnderline = findViewById(R.id.res_aty_app_line_tx);
        mFirstLy = findViewById(R.id.res_aty_app_condition_one_layout);
        mFirstTx = findViewById(R.id.res_aty_app_condition_one_tx);
        mSecondLy = findViewById(R.id.res_aty_app_condition_two_layout);
        mSecondTx = findViewById(R.id.res_aty_app_condition_two_tx);
        mThreeLy = findViewById(R.id.res_aty_app_condition_three_layout);
        mThreeTx = findViewById(R.id.res_aty_app_condition_three_tx);
        mToolbarTitle = findViewById(R.id.res_common_toolbar_title_tv);
        mTopView = findViewById(R.id.res_top);
        mScreenLy = findViewById(R.id.res_resource_sort_screen_liear);
        mTabSeletorDefault = findViewById(R.id.res_aty_default);
        mTabSeletorStar = findViewById(R.id.res_aty_star);
        mTabSeletorDownloads = findViewById(R.id.res_aty_downloads);
        if (15 == mAppType || 13 == mAppType) {
            mTabSeletorStar.setTextColor(getResources().getColor(R.color.res_main_color_999999));
            mTabSeletorDownloads.setTextColor(getResources().getColor(R.color.res_main_color_999999));
        } else {
            mTabSeletorStar.setOnClickListener(this);
            mTabSeletorDownloads.setOnClickListener(this);
        }
        mDataSizeTv = findViewById(R.id.res_study_fgt_resource_key_textview);
        mFirstLy.setOnClickListener(this);
        mSecondLy.setOnClickListener(this);
        mThreeLy.setOnClickListener(this);
        mScreenLy.setOnClickListener(this);
        mTabSeletorDefault.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mNoDateLayout = findViewById(R.id.application_common_no_data_root_layout);
        mNoDataIv = findViewById(R.id.application_common_no_data_icon_iv);
        mNoDataTv = findViewById(R.id.application_common_no_data_text_tv);
        mNoDataDeleteIv = findViewById(R.id.application_common_no_data_delete_tv);
        mAppResListView = findViewById(R.id.res_common_app_res_lv);
        mAppResListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Load-more starts off; setData turns it on only after a full page arrives.
        mAppResListView.setPullLoadEnable(false);
        mAppResListView.setPullRefreshEnable(false);
        mAppResListView.setXListViewListener(this);
        if (12 == mAppType || 11 == mAppType) {
            mResourceAdapter = new ResourceAdapter(this, 1, "zhsz");
            mAppResListView.setAdapter(mResourceAdapter);
        } else {
            mAdapter = new AppListAdapter(this, R.layout.res_applist_item, mAppType);
            mAppResListView.setAdapter(mAdapter);
        }
        // Highlights the default tab to match mSortPosition's starting value of 1.
        setTextColor(1);
        mSearchBtn = findViewById(R.id.res_app_search_entry_btn);
        mSearchBackIv = findViewById(R.id.res_app_search_back_iv);
        mInput = findViewById(R.id.res_app_search_et);
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Keeps the search text to 20 characters. Example: pasting 25 characters keeps the
            // first 20 and puts the cursor at 20. The setText call fires this watcher again with
            // length 20, which passes the check, so it runs only once more.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 20) {
                    mInput.setText(String.valueOf(s).substring(0, 20));
                    mInput.setSelection(String.valueOf(s).substring(0, 20).length());
                    OtherUtilities.showToastText(AppResMainActivity.this, "最多输入20位");
                }
            }
        });
        mSearchConfirm = findViewById(R.id.res_app_search_confirm);
        mSearchLayout = findViewById(R.id.res_app_search_layout);
        mMaskLayout = findViewById(R.id.rec_common_app_res_mask);
        mMaskLayout.setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);
        mSearchBackIv.setOnClickListener(this);
        mSearchConfirm.setOnClickListener(this);
    }

    /**
     * Registers the submit listener on mFilterPopupWindow, so it must be called after onClick has
     * built that popup. On submit the extra selections are copied into mSelectedMap and the
     * popup's list becomes mDefaultList. The video type then goes through setVideoIndoFilterData
     * and all others through setAppFilterData, and both refetch. A null or empty default list
     * updates only mIsInfinite and mSelectedMap, and nothing is fetched.
     */
    public void filterChooseValue() {
        mFilterPopupWindow.setFilterSumbitListenering(new SideslipPopupWindow.FilterSumbitListenering() {

            @Override
            public void filterSumbitAction(Map<String, String> parameterMap, List<AppResBean> defalutList,
                                           Map<String, AppResBean> selectedMap, List<AppResBean> pareList, boolean isInfinite) {
                if (defalutList != null && defalutList.size() >= 1) {
                    mFirstLy.setVisibility(View.VISIBLE);
                    mSecondLy.setVisibility(View.VISIBLE);
                    mUnderline.setVisibility(View.VISIBLE);
                }
                mIsInfinite = isInfinite;
                mSelectedMap.clear();
                if (selectedMap != null) {
                    mSelectedMap.putAll(selectedMap);
                }
                if (defalutList != null && defalutList.size() > 0) {
                    mDefaultList.clear();
                    // From here mDefaultList refers to the popup's own list object, so later
                    // edits, such as setInterestData appending beans, change that same list.
                    mDefaultList = defalutList;
                    if (11 == mAppType) {
                        setVideoIndoFilterData(parameterMap, defalutList);
                    } else {
                        setAppFilterData(parameterMap, defalutList, pareList);
                    }
                }
            }

        });
    }

    /**
     * Copies the submitted filter values into the per-type fields that the quick-popup handlers
     * later re-send. It then sets both labels, replaces mParameterMap with the submitted map and
     * refetches from page 1. Types 1, 2, 9, 10, 17 and 18 build the first label through
     * getTitileName; the rest use the first bean's name.
     */
    private void setAppFilterData(Map<String, String> parameterMap, List<AppResBean> defalutList, List<AppResBean> pareList) {
        switch (mAppType) {
            case 1:
            case 2:
            case 12:
            case 16:
                mRelationId = parameterMap.get("reid");
                mAppResType = parameterMap.get("phase");
                // An empty classify value is removed from the map so the request does not carry an
                // empty "classify" key.
                if (TextUtils.isEmpty(parameterMap.get("classify"))) {
                    mClassify = parameterMap.get("classify");
                    parameterMap.remove("classify");
                } else {
                    mClassify = parameterMap.get("classify");
                }
                // Types 12 and 16 share this case but do not add entries to the interest list.
                if (12 != mAppType && 16 != mAppType) {
                    setInterestData(defalutList, parameterMap);
                }
                // For phase "5" the second label is hidden; setAudioInfoData does the same when an
                // interest bean with that phase is chosen.
                if (mAppResType.equals("5")) {
                    mSecondLy.setVisibility(View.GONE);
                }
                break;
            case 3:
                // Type 3 takes its type id and resource type from the first bean, and takes the
                // popup's condition list when one is supplied.
                mTopExamFirstId = defalutList.get(0).mAppId;
                mAppResType = defalutList.get(0).mAppresType;
                if (pareList != null) {
                    mPeriodlsit = pareList;
                }
                break;
            case 5:
            case 6:
                mClassify = parameterMap.get("subid");
                break;
            case 4:
            case 15:
                mTopExamFirstId = defalutList.get(0).mAppId;
                mAppResType = defalutList.get(0).mAppresType;
                break;
            case 7:
                // Type 7 takes its second-level id from index 1, so the submitted list must hold
                // at least two beans.
                mClassify = defalutList.get(1).mAppId;
                break;
            case 8:
                mClassify = parameterMap.get("classify");
                break;
            case 9:
            case 17:
            case 18:
                mSecondLy.setVisibility(View.GONE);
                mAppResType = parameterMap.get("phase");
                mClassify = parameterMap.get("reid");
                setInterestData(defalutList, parameterMap);
                break;
            case 10:
                mRelationId = parameterMap.get("reid");
                mAppResType = parameterMap.get("phase");
                mClassify = parameterMap.get("classify");
                if (mAppResType.equals("5")) {
                    mSecondLy.setVisibility(View.GONE);
                }
                setInterestData(defalutList, parameterMap);
                break;
            case 14:
                mYearId = parameterMap.get("year");
                mClassify = parameterMap.get("subid");
                break;
            case 13:
                mClassify = parameterMap.get("classify");
                break;
            case 20:
                mSecondLy.setVisibility(View.GONE);
                mClassify = parameterMap.get("dyid");
                break;
            case 19:
                mAppResType = parameterMap.get("phase");
                mClassify = parameterMap.get("grid");
                mThree = parameterMap.get("stid");
                break;
        }
        // The first bean becomes the current period, and clickForFirst preselects it.
        mPeriodBean = defalutList.get(0);
        if (9 == mAppType || 10 == mAppType || 1 == mAppType || 2 == mAppType || 17 == mAppType
                || 18 == mAppType) {
            setDefaultTextColour(getTitileName(defalutList), mFirstTx);
        } else {
            setDefaultTextColour(mPeriodBean.mAppName, mFirstTx);
        }

        // A real second bean becomes the current classify bean. A one-entry list, or a null at
        // index 1, goes to resetClassify, which clears the second-level state.
        if (defalutList.size() > 1 && null != defalutList.get(1)) {
            setDefaultTextColour(defalutList.get(1).mAppName, mSecondTx);
            mClassifyBean = defalutList.get(1);
        } else {
            resetClassify(true);
        }
        // The map is replaced, not merged, so keys from earlier requests, such as a search keyword
        // or "chapid", are dropped.
        mParameterMap.clear();
        mParameterMap.putAll(parameterMap);
        getServerData();
    }

    /**
     * Filter submit for the video type (11). A new subject, meaning a "subid" different from the
     * stored non-empty one, clears the grade and chapter state and calls the model's deleteRes. A
     * new grade clears only the chapter state. So a chapter id is carried into the request only
     * when subject and grade are both unchanged. Example: stored subid A, submitted B, which
     * resets mChapid; if "grid" is set, getVideoInfoServerData then asks for chapters, not rows.
     */
    private void setVideoIndoFilterData(Map<String, String> parameterMap, List<AppResBean> defalutList) {
        if (!TextUtils.isEmpty(mSubid) && !mSubid.equals(parameterMap.get("subid"))) {
            resetClassify(false);
            mChapid = null;
            mThreeTx.setText("目录章节");
            mResChapterBean = null;
            mVideoChapterPopupWindow = null;
            mAppResModelImpl.deleteRes();
        }
        if (!TextUtils.isEmpty(mClassify) && !mClassify.equals(parameterMap.get("grid"))) {
            mResChapterBean = null;
            mVideoChapterPopupWindow = null;
            mChapid = null;
            mThreeTx.setText("目录章节");
        }
        if (!TextUtils.isEmpty(mChapid)) {
            parameterMap.put("chapid", mChapid);
        }
        // A non-empty subject shows the second label with its placeholder text until a grade bean
        // overwrites it below.
        mSubid = parameterMap.get("subid");
        if (!TextUtils.isEmpty(mSubid)) {
            mSecondLy.setVisibility(View.VISIBLE);
            mSecondTx.setText("年级");
        }
        mClassify = parameterMap.get("grid");
        mPeriodBean = defalutList.get(0);
        mFirstLy.setVisibility(View.VISIBLE);
        setDefaultTextColour(mPeriodBean.mAppName, mFirstTx);

        if (defalutList.size() >= 2 && null != defalutList.get(1)) {
            mSecondLy.setVisibility(View.VISIBLE);
            setDefaultTextColour(defalutList.get(1).mAppName, mSecondTx);
            mClassifyBean = defalutList.get(1);
        } else {
            resetClassify(true);
        }

        mParameterMap.clear();
        mParameterMap.putAll(parameterMap);
        getVideoInfoServerData();
    }

    /**
     * Builds the first-label text for the interest-list types. For types 1, 2 and 10 a chosen
     * "fourth" entry, or for 9, 17 and 18 a chosen "third" entry, makes the popup's
     * teaching-attribute text the whole label. Otherwise the first bean's name is used, followed
     * by "/" and that text when it is non-empty. Example: name "X" and attribute "Y/Z" give
     * "X/Y/Z". mFilterPopupWindow must already exist.
     */
    private String getTitileName(List<AppResBean> defalutList) {
        AppResBean bean = null;
        int flag = 0;
        if ((10 == mAppType || 1 == mAppType || 2 == mAppType)) {
            bean = mSelectedMap.get("fourth");
            if (null != bean) {
                flag = 1;
            } else {
                flag = 0;
            }
        } else if ((9 == mAppType || 17 == mAppType || 18 == mAppType)) {
            bean = mSelectedMap.get("third");
            if (null != bean) {
                flag = 1;
            } else {
                flag = 0;
            }
        }
        if (flag != 0) {
            return mFilterPopupWindow.setTeachingAttributeData();
        } else if (TextUtils.isEmpty(mFilterPopupWindow.setTeachingAttributeData())) {
            return defalutList.get(0).mAppName;
        } else {
            return defalutList.get(0).mAppName + "/" + mFilterPopupWindow.setTeachingAttributeData();
        }
    }

    /**
     * Appends the selected third, fourth and fifth beans to defalutList, which is also
     * mDefaultList by reference. It then builds an interest bean that snapshots the list with its
     * relation ids and adds it to mAppInterestList. For types 1, 2 and 10 with mIsInfinite, a
     * missing grade or version gets a placeholder bean, so the snapshot keeps its positions.
     */
    private void setInterestData(List<AppResBean> defalutList, Map<String, String> parameterMap) {
        AppResBean bean = null;
        AppResBean anyGradeBean = null;
        AppResBean anyVersionBean = null;
        if (null != mSelectedMap.get("third")) {
            defalutList.add(mSelectedMap.get("third"));
        }
        if (null != mSelectedMap.get("fourth")) {
            defalutList.add(mSelectedMap.get("fourth"));
        } else if ((1 == mAppType || 2 == mAppType || 10 == mAppType) && mIsInfinite) {
            anyGradeBean = new AppResBean();
            anyGradeBean.mAppName = "不限年级";
            defalutList.add(anyGradeBean);
        }
        if (null != mSelectedMap.get("five")) {
            defalutList.add(mSelectedMap.get("five"));
        } else if ((1 == mAppType || 2 == mAppType || 10 == mAppType) && mIsInfinite) {
            anyVersionBean = new AppResBean();
            anyVersionBean.mAppName = "不限版本";
            defalutList.add(anyVersionBean);
        }
        // Types 1, 2 and 10 store the submitted reid and classify on the bean, and 9, 17 and 18
        // store mClassify, which setAppFilterData just filled from "reid". setAudioInfoData and
        // setCompleteLessonData read these fields back when the bean is picked later.
        bean = new AppResBean();
        if ((10 == mAppType || 1 == mAppType || 2 == mAppType)) {
            bean.mRelationId = parameterMap.get("reid");
            bean.mClassify = parameterMap.get("classify");
        } else if ((9 == mAppType || 17 == mAppType || 18 == mAppType)) {
            bean.mRelationId = mClassify;
        }
        bean.mAppName = getTitileName(defalutList);
        bean.mAppresType = mAppResType;
        bean.mDefaultList.addAll(defalutList);
        // skip names already in the interest list
        boolean isEqual = false;
        for (int i = 0; i < mAppInterestList.size(); i++) {
            if (mAppInterestList.get(i).mAppName.equals(bean.mAppName)) {
                isEqual = true;
            }
        }
        if (!isEqual) {
            mAppInterestList.add(bean);
        }
        // The new bean becomes "lately" even when a bean of the same name was already listed, so
        // the popup preselects the newest one.
        mLatelyMap.put("lately", bean);
    }

    /**
     * Clears the second-level choice. Index 1 of mDefaultList is set to null for most types, which
     * keeps indexes 2 and up in place: [A, B, C] becomes [A, null, C]. For type 11 the entry is
     * removed, and only when isLend is true. Type 19 keeps mSelectedMap. Types 3, 4, 11, 15 and 19
     * read index 1 of mPeriodlsit for the label, so the condition list needs at least two entries.
     */
    private void resetClassify(boolean isLend) {
        if (19 != mAppType) {
            mSelectedMap.clear();
        }
        mSecondTx.setText("");
        if (3 == mAppType || 4 == mAppType || 15 == mAppType || 19 == mAppType) {
            mSecondTx.setText(this.mPeriodlsit.get(1).mAppName);
        }
        mClassifyBean = null;
        mNewBean = null;
        if (11 == mAppType) {
            mSecondTx.setText(this.mPeriodlsit.get(1).mAppName);
            if (isLend && mDefaultList.size() >= 2) {
                mDefaultList.remove(1);
            }
        } else {
            if (mDefaultList.size() >= 2) {
                mDefaultList.remove(1);
                mDefaultList.add(1, mClassifyBean);
            }
        }
        // Except for type 3, a null second slot shows the default second condition's name instead
        // of a blank label.
        if (3 != mAppType) {
            if (mDefaultList.size() > 1 && null == mDefaultList.get(1)) {
                setDefaultTextColour(mSecondBean.mAppName, mSecondTx);
            }
        }
        // Clearing these makes the step-1 handlers fall through to their default-id branch on the
        // next first-level choice.
        mClassify = null;
        mTypeId = null;
        mDefaultSecondId = null;
    }

    /**
     * Listener for the quick popup. The parameters are cleared first (type 11 clears them after
     * its same-value check), and each handler rebuilds them from the stored state. Type 11
     * fetches inside its own handler, and the other types fetch here.
     */
    public void chooseValue() {
        // A new FastFindPopup is created on each open, so clickForFirst and clickForSecond call
        // this again each time to attach the listener to the current popup.
        mConditionPopup.setSumbitListenering(new FastFindPopup.SumbitListenering() {

            @Override
            public void sumbitAction(AppResBean backBean, int step) {
                if (11 == mAppType) {
                    setVideoInfoData(backBean, step);
                } else {
                    mParameterMap.clear();
                    switch (mAppType) {
                        case 1:
                        case 2:
                        case 10:
                            setAudioInfoData(backBean, step);
                            break;
                        case 3:
                            setTopicData(backBean, step);
                            break;
                        case 4:
                        case 15:
                            setExamData(backBean, step);
                            break;
                        case 5:
                        case 6:
                            setMiddleAndHighData(backBean, step);
                            break;
                        case 7:
                            setOlympiadData(backBean, step);
                            break;
                        case 8:
                            setBoutiqueData(backBean, step);
                            break;
                        case 9:
                        case 17:
                        case 18:
                            setCompleteLessonData(backBean, step);
                            break;
                        case 12:
                        case 16:
                            setWholeAndJytsData(backBean, step);
                            break;
                        case 13:
                            setProFormaData(backBean, step);
                            break;
                        case 14:
                            setFiveYearExamData(backBean, step);
                            break;
                        case 19:
                            setCompositionData(backBean, step);
                            break;
                        case 20:
                            setPoetryData(backBean, step);
                            break;
                    }
                    getServerData();
                }
            }

        });
    }

    /**
     * Type 19. Step 1 resets the second level when the first name changes, stores the new first
     * bean at index 0, and puts its id as "phase" into the freshly cleared map. Step 2 stores the
     * second bean at index 1 and sends its resource type as "phase" and its id as "grid".
     */
    private void setCompositionData(AppResBean backBean, int step) {
        switch (step) {
            case 1:
                if (!mDefaultList.get(0).mAppName.equals(backBean.mAppName)) {
                    resetClassify(true);
                }
                mTopExamFirstId = backBean.mAppId;
                mAppResType = backBean.mAppresType;
                mPeriodBean = backBean;
                mDefaultList.remove(0);
                mDefaultList.add(0, mPeriodBean);
                setDefaultTextColour(backBean.mAppName, mFirstTx);
                mDefaultTypeId = mPeriodBean.mAppId;
                mParameterMap.put("phase", mDefaultTypeId);
                break;
            case 2:
                mAppResType = backBean.mAppresType;
                mClassifyBean = backBean;
                mSelectedMap.clear();
                if (null != mDefaultList && mDefaultList.size() > 1) {
                    mDefaultList.remove(1);
                }
                mDefaultList.add(1, mClassifyBean);
                setDefaultTextColour(backBean.mAppName, mSecondTx);
                mParameterMap.put("phase", mAppResType);
                mClassify = backBean.mAppId;
                mParameterMap.put("grid", mClassify);
                break;
        }
    }

    /**
     * Type 20 has only a first level; step 1 replaces index 0 and sends the chosen id as "dyid".
     * Other steps leave the cleared map empty before the fetch.
     */
    private void setPoetryData(AppResBean backBean, int step) {
        if (step == 1) {
            mPeriodBean = backBean;
            if (null != mDefaultList && mDefaultList.size() > 0) {
                mDefaultList.remove(0);
            }
            mDefaultList.add(0, mPeriodBean);
            setDefaultTextColour(backBean.mAppName, mFirstTx);
            mParameterMap.put("dyid", backBean.mAppId);
            mSubid = backBean.mAppId;
        }
    }

    /**
     * Type 8. Step 1 does not read backBean: it restores the first label to the default grade name
     * and re-sends the current or default second id as "classify". Step 2 stores the chosen bean
     * at index 1, which assumes mDefaultList holds at least two entries.
     */
    private void setBoutiqueData(AppResBean backBean, int step) {
        switch (step) {
            case 1:
                setDefaultTextColour(mGradeName, mFirstTx);
                if (!TextUtils.isEmpty(mClassify)) {
                    mParameterMap.put("classify", mClassify);
                } else {
                    mParameterMap.put("classify", mDefaultSecondId);
                }
                break;
            case 2:
                mSelectedMap.clear();
                mClassifyBean = backBean;
                setDefaultTextColour(mClassifyBean.mAppName, mSecondTx);
                mClassify = mClassifyBean.mAppId;
                mParameterMap.put("classify", mClassify);
                mDefaultList.remove(1);
                mDefaultList.add(1, mClassifyBean);
                break;
        }
    }

    /**
     * Type 7 works like setBoutiqueData, except the second-level id is sent as "reid".
     */
    private void setOlympiadData(AppResBean backBean, int step) {
        switch (step) {
            case 1:
                setDefaultTextColour(mGradeName, mFirstTx);
                if (!TextUtils.isEmpty(mClassify)) {
                    mParameterMap.put("reid", mClassify);
                } else {
                    mParameterMap.put("reid", mDefaultSecondId);
                }
                break;
            case 2:
                mSelectedMap.clear();
                mClassifyBean = backBean;
                setDefaultTextColour(mClassifyBean.mAppName, mSecondTx);
                mClassify = mClassifyBean.mAppId;
                mParameterMap.put("reid", mClassify);
                mDefaultList.remove(1);
                mDefaultList.add(1, mClassifyBean);
                break;
        }
    }

    /**
     * Types 5 and 6. Each step re-adds the fixed "type" constant, because chooseValue cleared the
     * map. The second-level id goes under "subid", with mDefaultSecondId as the step-1 fallback.
     */
    private void setMiddleAndHighData(AppResBean backBean, int step) {
        switch (step) {
            case 1:
                setDefaultTextColour(mGradeName, mFirstTx);
                if (mAppType == 5) {
                    mParameterMap.put("type", MIDDLE_IMITATE);
                } else if (mAppType == 6) {
                    mParameterMap.put("type", HIGH_IMITATE);
                }
                if (!TextUtils.isEmpty(mClassify)) {
                    mParameterMap.put("subid", mClassify);
                } else {
                    mParameterMap.put("subid", mDefaultSecondId);
                }
                break;
            case 2:
                mClassifyBean = backBean;
                setDefaultTextColour(mClassifyBean.mAppName, mSecondTx);
                if (mAppType == 5) {
                    mParameterMap.put("type", MIDDLE_IMITATE);
                } else if (mAppType == 6) {
                    mParameterMap.put("type", HIGH_IMITATE);
                }
                mClassify = mClassifyBean.mAppId;
                mParameterMap.put("subid", mClassify);
                mDefaultList.remove(1);
                mDefaultList.add(1, mClassifyBean);
                break;
        }
    }

    /**
     * Types 4 and 15. When step 1 picks a differently named first bean, the second level is reset,
     * and for type 4 the model's defaults for that bean are applied: the "1002" entry fills the
     * second label and index 1, and the "1003" entry becomes the selected third. The request then
     * carries "type" and "classify". Step 2 keeps the current first id, falling back to the
     * default type id.
     */
    private void setExamData(AppResBean backBean, int step) {
        switch (step) {
            case 1:
                if (!mDefaultList.get(0).mAppName.equals(backBean.mAppName)) {
                    resetClassify(true);
                    Map map = mAppResModelImpl.getExamSecondDef(backBean);
                    if (mAppType == 4) {
                        mSecondTx.setText(((AppResBean) map.get("1002")).mAppName);
                        mClassify = ((AppResBean) map.get("1002")).mAppId;
                        mDefaultList.remove(1);
                        mDefaultList.add(1, (AppResBean) map.get("1002"));
                        mSelectedMap.put("third", (AppResBean) map.get("1003"));
                    }
                }
                mTopExamFirstId = backBean.mAppId;
                mAppResType = backBean.mAppresType;
                mPeriodBean = backBean;
                mDefaultList.remove(0);
                mDefaultList.add(0, mPeriodBean);
                setDefaultTextColour(backBean.mAppName, mFirstTx);
                mDefaultTypeId = mPeriodBean.mAppId;
                mParameterMap.put("type", mDefaultTypeId);
                if (!TextUtils.isEmpty(mClassify)) {
                    mParameterMap.put("classify", mClassify);
                } else {
                    mParameterMap.put("classify", mDefaultSecondId);
                }
                break;
            case 2:
                mAppResType = backBean.mAppresType;
                mClassifyBean = backBean;
                mSelectedMap.clear();
                mDefaultList.remove(1);
                mDefaultList.add(1, mClassifyBean);
                setDefaultTextColour(backBean.mAppName, mSecondTx);
                if (!TextUtils.isEmpty(mTopExamFirstId)) {
                    mParameterMap.put("type", mTopExamFirstId);
                } else {
                    mParameterMap.put("type", mDefaultTypeId);
                }
                mClassify = backBean.mAppId;
                mParameterMap.put("classify", mClassify);
                break;
        }
    }

    /**
     * Type 3. In step 1, a changed first name reloads the condition list for the new bean's
     * resource type and applies the model's defaults as in setExamData. When index 0 is null, the
     * condition list is loaded and the second label is shown with its default name. Resource type
     * "1" sends the second id as "subid"; any other sends it as "area", plus the selected third's
     * id as "year".
     */
    private void setTopicData(AppResBean backBean, int step) {
        switch (step) {
            case 1:
                if (null != mDefaultList.get(0)) {
                    if (!mDefaultList.get(0).mAppName.equals(backBean.mAppName)) {
                        mPeriodlsit = mAppResModelImpl.getCondition(backBean.mAppresType);
                        resetClassify(true);
                        Map map = mAppResModelImpl.getExamSecondDef(backBean);
                        if (null != map && map.size() > 0) {
                            mSecondTx.setText(((AppResBean) map.get("1002")).mAppName);
                            mClassify = ((AppResBean) map.get("1002")).mAppId;
                            mDefaultList.remove(1);
                            mDefaultList.add(1, (AppResBean) map.get("1002"));
                            mSelectedMap.put("third", (AppResBean) map.get("1003"));
                        }
                    }
                } else {
                    mPeriodlsit = mAppResModelImpl.getCondition(backBean.mAppresType);
                    mSecondLy.setVisibility(View.VISIBLE);
                    setDefaultTextColour(mPeriodlsit.get(1).mAppName, mSecondTx);
                }
                mTopExamFirstId = backBean.mAppId;
                mAppResType = backBean.mAppresType;
                mPeriodBean = backBean;
                mDefaultList.remove(0);
                mDefaultList.add(0, mPeriodBean);
                setDefaultTextColour(backBean.mAppName, mFirstTx);
                mDefaultTypeId = mPeriodBean.mAppId;
                mParameterMap.put("type", mDefaultTypeId);
                if (mAppResType.equals("1")) {
                    if (!TextUtils.isEmpty(mClassify)) {
                        mParameterMap.put("subid", mClassify);
                    } else {
                        mParameterMap.put("subid", mDefaultSecondId);
                    }
                } else {
                    mParameterMap.put("area", mClassify);
                    if (null != mSelectedMap.get("third")) {
                        mParameterMap.put("year", mSelectedMap.get("third").mAppId);
                    }
                }
                break;
            case 2:
                mAppResType = backBean.mAppresType;
                mClassifyBean = backBean;
                mSelectedMap.clear();
                mDefaultList.remove(1);
                mDefaultList.add(1, mClassifyBean);
                setDefaultTextColour(mClassifyBean.mAppName, mSecondTx);
                if (!TextUtils.isEmpty(mTopExamFirstId)) {
                    mParameterMap.put("type", mTopExamFirstId);
                } else {
                    mParameterMap.put("type", mDefaultTypeId);
                }
                mClassify = mClassifyBean.mAppId;
                if (mAppResType.equals("1")) {
                    mParameterMap.put("subid", mClassify);
                } else {
                    mParameterMap.put("area", mClassify);
                }
                break;
        }
    }

    /**
     * Types 12 and 16. In step 1, a first bean whose resource type differs from the current one
     * resets the second level. It then preselects the matching second default for types "1" and
     * "2", unless the host phase is "4" or "5". Step 2 stores the chosen bean and sends its type
     * as "phase" and its id as "classify". The step-1 request falls back to mTypeId when mClassify
     * is empty.
     */
    private void setWholeAndJytsData(AppResBean backBean, int step) {
        switch (step) {
            case 1:
                if (!TextUtils.isEmpty(mAppResType)) {
                    if (!mAppResType.equals(backBean.mAppresType)) {
                        resetClassify(true);
                        String phase = null;
                        if (SystemConfig.resCallback != null) {
                            phase = SystemConfig.resCallback.getPhase();
                        }
                        // phase is null when no host callback is set. For
                        // phases "4" and "5" the default second label is shown and nothing is
                        // chosen automatically.
                        if ("4".equals(phase) || "5".equals(phase)) {
                            mSecondLy.setVisibility(View.VISIBLE);
                            setDefaultTextColour(mSecondBean.mAppName, mSecondTx);
                        } else {
                            mSecondLy.setVisibility(View.VISIBLE);
                            if (backBean.mAppresType.equals("1")) {
                                mSecondTx.setText(mSecondSonBean.mAppName);
                                mClassify = mSecondSonBean.mAppId;
                                mDefaultList.remove(1);
                                mDefaultList.add(1, mSecondSonBean);
                            } else if (backBean.mAppresType.equals("2")) {
                                mSecondTx.setText(mMiddleSecondBean.mAppName);
                                mClassify = mMiddleSecondBean.mAppId;
                                mDefaultList.remove(1);
                                mDefaultList.add(1, mMiddleSecondBean);
                            }
                        }
                    } else {
                        mSecondLy.setVisibility(View.VISIBLE);
                        setDefaultTextColour(mSecondBean.mAppName, mSecondTx);
                    }
                } else {
                    mSecondLy.setVisibility(View.VISIBLE);
                    setDefaultTextColour(mSecondBean.mAppName, mSecondTx);
                }
                mAppResType = backBean.mAppresType;
                mPeriodBean = backBean;
                mDefaultList.remove(0);
                mDefaultList.add(0, mPeriodBean);
                setDefaultTextColour(backBean.mAppName, mFirstTx);
                mParameterMap.put("phase", mAppResType);
                if (!TextUtils.isEmpty(mClassify)) {
                    mParameterMap.put("classify", mClassify);
                } else {
                    mParameterMap.put("classify", mTypeId);
                }
                break;
            case 2:
                mAppResType = backBean.mAppresType;
                mClassifyBean = backBean;
                mDefaultList.remove(1);
                mDefaultList.add(1, mClassifyBean);
                setDefaultTextColour(backBean.mAppName, mSecondTx);
                mParameterMap.put("phase", mAppResType);
                mPid = backBean.mAppId;
                mClassify = mPid;
                mParameterMap.put("classify", mPid);
                break;
        }
    }

    /**
     * Types 9, 17 and 18 choose only at the first level, from interest beans. The bean's snapshot
     * list becomes the new selection chain, and its relation id is sent as "reid" and kept in
     * mClassify.
     */
    private void setCompleteLessonData(AppResBean backBean, int step) {
        if (step == 1) {
            mAppResType = backBean.mAppresType;
            mPeriodBean = backBean;
            setDefaultTextColour(backBean.mAppName, mFirstTx);
            mParameterMap.put("phase", backBean.mAppresType);
            mParameterMap.put("reid", backBean.mRelationId);
            mLatelyMap.put("lately", backBean);
            mClassify = backBean.mRelationId;
            mDefaultList.clear();
            mDefaultList.addAll(backBean.mDefaultList);
        }
    }

    /**
     * Types 1, 2 and 10. Step 1 applies an interest bean: phase, optional classify and reid come
     * from the bean, and its snapshot replaces mDefaultList. Unless the phase is "5", the second
     * label shows index 1 of that snapshot or the default second name. Step 2 changes only the
     * second level and re-sends mRelationId, so the interest choice stays in effect.
     */
    private void setAudioInfoData(AppResBean backBean, int step) {
        switch (step) {
            case 1:
                mAppResType = backBean.mAppresType;
                mPeriodBean = backBean;
                setDefaultTextColour(backBean.mAppName, mFirstTx);
                mParameterMap.put("phase", backBean.mAppresType);
                mClassify = backBean.mClassify;
                if (!TextUtils.isEmpty(mClassify)) {
                    mParameterMap.put("classify", mClassify);
                }
                mParameterMap.put("reid", backBean.mRelationId);
                mRelationId = backBean.mRelationId;
                mLatelyMap.put("lately", backBean);
                mDefaultList.clear();
                mDefaultList.addAll(backBean.mDefaultList);
                if (mAppResType.equals("5")) {
                    mSecondLy.setVisibility(View.GONE);
                } else {
                    mSecondLy.setVisibility(View.VISIBLE);
                    // Reads index 1 without a size check; the snapshots built by getInterestData
                    // and setInterestData both place a second entry there.
                    if (null != mDefaultList.get(1)) {
                        setDefaultTextColour(mDefaultList.get(1).mAppName, mSecondTx);
                        mClassifyBean = mDefaultList.get(1);
                    } else {
                        setDefaultTextColour(mSecondBean.mAppName, mSecondTx);
                    }
                }
                break;
            case 2:
                mSelectedMap.clear();
                mAppResType = backBean.mAppresType;
                mClassifyBean = backBean;
                if (mDefaultList.size() > 1) {
                    mDefaultList.remove(1);
                }
                mDefaultList.add(1, mClassifyBean);
                setDefaultTextColour(backBean.mAppName, mSecondTx);
                mParameterMap.put("phase", mAppResType);
                mPid = backBean.mAppId;
                mClassify = mPid;
                mParameterMap.put("classify", mPid);
                mParameterMap.put("reid", mRelationId);
                break;
        }
    }

    /**
     * Video type (11). Choosing the current subject or grade again returns at once, so nothing is
     * cleared and nothing is fetched. A new subject also resets the grade and chapter state. A new
     * grade resets only the chapter state, and does so every time no grade was chosen before.
     * Unlike the other handlers, this one clears the map itself and starts the fetch.
     */
    private void setVideoInfoData(AppResBean backBean, int step) {
        switch (step) {
            case 1:
                if (null != mPeriodBean && mPeriodBean.mAppId.equals(backBean.mAppId)) {
                    return;
                }
                mParameterMap.clear();
                if (!TextUtils.isEmpty(mSubid) && !mSubid.equals(backBean.mAppId)) {
                    resetClassify(true);
                    mResChapterBean = null;
                    mVideoChapterPopupWindow = null;
                    mAppResModelImpl.deleteRes();
                    mChapid = null;
                }
                mPeriodBean = backBean;
                if (null != mDefaultList && mDefaultList.size() > 0) {
                    mDefaultList.remove(0);
                }
                mDefaultList.add(0, mPeriodBean);
                setDefaultTextColour(backBean.mAppName, mFirstTx);
                mParameterMap.put("subid", backBean.mAppId);
                mSubid = backBean.mAppId;

                if (!TextUtils.isEmpty(mClassify)) {
                    mParameterMap.put("grid", mClassify);
                }
                if (!TextUtils.isEmpty(mChapid)) {
                    mParameterMap.put("chapid", mChapid);
                }
                mSecondLy.setVisibility(View.VISIBLE);
                mSecondTx.setText("年级");
                break;
            case 2:
                if (null != mClassifyBean && mClassifyBean.mAppId.equals(backBean.mAppId)) {
                    return;
                }
                mParameterMap.clear();
                if (!TextUtils.isEmpty(mClassify)) {
                    if (!mClassify.equals(backBean.mAppId)) {
                        mResChapterBean = null;
                        mVideoChapterPopupWindow = null;
                        mChapid = null;
                        mThreeTx.setText("目录章节");
                    }
                } else {
                    mResChapterBean = null;
                    mVideoChapterPopupWindow = null;
                    mChapid = null;
                    mThreeTx.setText("目录章节");
                }
                mClassifyBean = backBean;
                if (mDefaultList.size() >= 2) {
                    mDefaultList.remove(1);
                }
                mDefaultList.add(1, mClassifyBean);
                setDefaultTextColour(backBean.mAppName, mSecondTx);

                if (!TextUtils.isEmpty(mSubid)) {
                    mParameterMap.put("subid", mSubid);
                }
                mParameterMap.put("grid", backBean.mAppId);
                mClassify = mClassifyBean.mAppId;
                break;
        }
        getVideoInfoServerData();
    }

    /**
     * Type 14. The first level is a year sent as "year" and the second a subject sent as "subid".
     * Each step re-sends the other level's stored value because the map was cleared.
     */
    private void setFiveYearExamData(AppResBean backBean, int step) {
        switch (step) {
            case 1:
                mPeriodBean = backBean;
                mDefaultList.remove(0);
                mDefaultList.add(0, mPeriodBean);
                setDefaultTextColour(backBean.mAppName, mFirstTx);
                mParameterMap.put("year", backBean.mAppId);
                mYearId = backBean.mAppId;
                if (!TextUtils.isEmpty(mClassify)) {
                    mParameterMap.put("subid", mClassify);
                }
                break;
            case 2:
                mClassifyBean = backBean;
                mDefaultList.remove(1);
                mDefaultList.add(1, mClassifyBean);
                setDefaultTextColour(backBean.mAppName, mSecondTx);
                mParameterMap.put("year", mYearId);
                mPid = backBean.mAppId;
                mClassify = mPid;
                mParameterMap.put("subid", mPid);
                break;
        }
    }

    /**
     * Type 13. Step 1 keeps the current classify. Step 2 also sends the selected third and fourth
     * ids as "subid" and "grid" when they exist.
     */
    private void setProFormaData(AppResBean backBean, int step) {
        switch (step) {
            case 1:
                mPeriodBean = backBean;
                mDefaultList.remove(0);
                mDefaultList.add(0, mPeriodBean);
                setDefaultTextColour(backBean.mAppName, mFirstTx);
                if(!TextUtils.isEmpty(mClassify)) {
                    mParameterMap.put("classify", mClassify);
                }
                break;
            case 2:
                mClassifyBean = backBean;
                mDefaultList.remove(1);
                mDefaultList.add(1, mClassifyBean);
                setDefaultTextColour(backBean.mAppName, mSecondTx);
                mPid = backBean.mAppId;
                mClassify = mPid;
                mParameterMap.put("classify", mPid);
                if (null != mSelectedMap.get("third")) {
                    mParameterMap.put("subid", mSelectedMap.get("third").mAppId);
                }
                if (null != mSelectedMap.get("fourth")) {
                    mParameterMap.put("grid", mSelectedMap.get("fourth").mAppId);
                }
                break;
        }
    }

    /**
     * Runs once the default conditions are known. It loads the condition list for the current
     * resource type, labels the first level with the default grade name, seeds mParameterMap and
     * the per-type fields from the defaults, and starts the first list fetch (the video path for
     * type 11). Every type except 20 reads index 1 of the condition list, so that list needs at
     * least two entries.
     */
    private void getCondition() {
        mPeriodlsit = mAppResModelImpl.getCondition(mAppResType);
        mFirstBean = this.mPeriodlsit.get(0);
        if (20 != mAppType) {
            mSecondBean = this.mPeriodlsit.get(1);
        }
        setDefaultTextColour(mGradeName, mFirstTx);
        mAppResModelImpl.deleteRes();
        switch (mAppType) {
            case 1:
            case 2:
            case 12:
            case 16:
                setDefaultTextColour(mTypeName, mSecondTx);
                if (1 == mAppType || 2 == mAppType) {
                    if (null != mThreeSonBean && null != mFourthSonBean && null != mFifthSonBean) {
                        mFirstTx.setText(mThreeSonBean.mAppName + "/" + mFourthSonBean.mAppName + "/" +
                                mFifthSonBean.mAppName);
                    }
                }
                mParameterMap.put("phase", mAppResType);
                mParameterMap.put("classify", mTypeId);
                mParameterMap.put("reid", mReid);
                mRelationId = mReid;
                mClassify = mTypeId;
                // getInterestData rebuilds mAppInterestList on each call, so the second call
                // leaves a fresh one-entry list, and that single bean becomes "lately".
                getInterestData();
                mLatelyMap.put("lately", getInterestData().get(0));
                break;
            case 3:
                mParameterMap.put("type", mFirstSonBean.mAppId);
                if (null != mSecondSonBean) {
                    setDefaultTextColour(mTypeName, mSecondTx);
                    if (mAppResType.equals("1")) {
                        mParameterMap.put("subid", mSecondSonBean.mAppId);
                    } else if (mAppResType.equals("2")) {
                        mParameterMap.put("area", mSecondSonBean.mAppId);
                    }
                    mDefaultSecondId = mSecondSonBean.mAppId;
                } else {
                    setDefaultTextColour(mSecondBean.mAppName, mSecondTx);
                }
                if (null != mThreeSonBean) {
                    mParameterMap.put("year", mThreeSonBean.mAppId);
                }
                mDefaultTypeId = mFirstSonBean.mAppId;
                break;
            case 4:
            case 15:
                setDefaultTextColour(mTypeName, mSecondTx);
                mParameterMap.put("type", mFirstSonBean.mAppId);
                mParameterMap.put("classify", mSecondSonBean.mAppId);
                if (null != mThreeSonBean) {
                    mParameterMap.put("area", mThreeSonBean.mAppId);
                }
                mDefaultTypeId = mFirstSonBean.mAppId;
                mDefaultSecondId = mSecondSonBean.mAppId;
                break;
            case 5:
            case 6:
                setDefaultTextColour(mSecondBean.mAppName, mSecondTx);
                if (mAppType == 5) {
                    mParameterMap.put("type", MIDDLE_IMITATE);
                } else if (mAppType == 6) {
                    mParameterMap.put("type", HIGH_IMITATE);
                }
                break;
            case 7:
                setDefaultTextColour(mSecondBean.mAppName, mSecondTx);
                break;
            case 8:
                setDefaultTextColour(mTypeName, mSecondTx);
                mParameterMap.put("classify", mSecondSonBean.mAppId);
                if (null != mThreeSonBean) {
                    mParameterMap.put("grid", mThreeSonBean.mAppId);
                }
                mClassify = mSecondSonBean.mAppId;
                mDefaultSecondId = mSecondSonBean.mAppId;
                break;
            case 9:
            case 17:
            case 18:
                setDefaultTextColour(mTypeName, mSecondTx);
                mSecondLy.setVisibility(View.GONE);
                // For these types the first label joins the second, third and fourth default
                // names, e.g. "A/B/C"; types 1, 2 and 10 use the third to fifth instead.
                if (null != mSecondSonBean && null != mThreeSonBean && null != mFourthSonBean) {
                    mFirstTx.setText(mSecondSonBean.mAppName + "/" + mThreeSonBean.mAppName + "/" +
                            mFourthSonBean.mAppName);
                }
                mParameterMap.put("phase", mAppResType);
                mParameterMap.put("reid", mReid);
                mClassify = mTypeId;
                getInterestData();
                mLatelyMap.put("lately", getInterestData().get(0));
                break;
            case 10:
                setDefaultTextColour(mTypeName, mSecondTx);
                if (null != mThreeSonBean && null != mFourthSonBean && null != mFifthSonBean) {
                    mFirstTx.setText(mThreeSonBean.mAppName + "/" + mFourthSonBean.mAppName + "/" +
                            mFifthSonBean.mAppName);
                }
                mParameterMap.put("phase", mAppResType);
                mParameterMap.put("classify", mTypeId);
                mParameterMap.put("reid", mReid);
                mRelationId = mReid;
                mClassify = mTypeId;
                getInterestData();
                mLatelyMap.put("lately", getInterestData().get(0));
                break;
            case 11:
                setDefaultTextColour(mFirstBean.mAppName, mFirstTx);
                mSecondLy.setVisibility(View.GONE);
                break;
            case 14:
                setDefaultTextColour(mGradeName, mSecondTx);
                mParameterMap.put("subid", mFirstSonBean.mAppId);
                mYearId = mTypeId;
                mParameterMap.put("year", mTypeId);
                mClassify = mFirstSonBean.mAppId;
                break;
            case 13:
                setDefaultTextColour(mTypeName, mSecondTx);
                mParameterMap.put("classify", mTypeId);
                mClassify = mTypeId;
                break;
            case 20:
                setDefaultTextColour(mFirstBean.mAppName, mFirstTx);
                mSecondLy.setVisibility(View.GONE);
                break;
            case 19:
                mParameterMap.put("phase", mAppResType);
                setDefaultTextColour(mSecondBean.mAppName, mSecondTx);
                break;
        }
        if (11 == mAppType) {
            getVideoInfoServerData();
        } else {
            getServerData();
        }
    }

    /**
     * Sets the label only for non-empty text, so a null or empty name leaves the previous label in
     * place.
     */
    private void setDefaultTextColour(String str, TextView tx) {
        if (!TextUtils.isEmpty(str)) {
            tx.setText(str);
        }
    }

    /**
     * Adds paging and sort keys, then sends the list request for the current type. A fresh query
     * clears the rows, scrolls to the top and asks for page 1; otherwise the page number is
     * incremented first, e.g. after page 3 load-more sends "4". Type 12 gets neither paging nor
     * sort keys.
     */
    public void getDate(int flag) {
        if (12 != mAppType) {
            if (mPagingGetData) {
                mListData.clear();
                PAGE_NUM = 1;
                mAppResListView.setSelection(0);
                mParameterMap.put("pagenum", String.valueOf(PAGE_NUM));
            } else {
                mParameterMap.put("pagenum", String.valueOf(++PAGE_NUM));
            }
            mParameterMap.put("sortby", String.valueOf(flag));
            mParameterMap.put("pagesize", PAGE_SIZE);
        }
        getHttpDateList(mAppType);
    }

    /**
     * The list position is one higher than the index in the adapter's list, hence position - 1.
     * Types 11 and 12 open the video screen from mResourceAdapter and type 13 the pro-forma
     * screen. Type 15, and rows whose data type is 2, open the article screen; every other row
     * opens document details.
     */
    private void addListener() {
        mAppResListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!mClickUtil.checkClickLock()) {
                    ResourcesBean value = null;
                    if (mAdapter != null) {
                        value = (ResourcesBean) mAdapter.getSourceList().get(position - 1);
                    }
                    if (12 == mAppType || 11 == mAppType) {
                        VideoResourceActivity.jump2Me(AppResMainActivity.this,
                                (ResourcesBean) mResourceAdapter.getSourceList().get(position - 1), ResUtils.getSrc(mAppType));
                    } else if (mAppType == 13) {
                        ProFormaInfoActivity.jump2Me(AppResMainActivity.this, value.mResId, value.mPhase, ResUtils.getSrc(mAppType));
                    } else {
                        if (15 != mAppType && value.mResDataType != 2) {
                            DocumentResDetailsActivity.jump2Me(AppResMainActivity.this, value.mResId, value.mPhase, ResUtils.getSrc(mAppType));
                        } else {
                            ArticleResourceActivity.jump2Me(AppResMainActivity.this, value.mResId, value.mPhase, ResUtils.getSrc(mAppType));
                        }
                    }
                }
            }

        });
    }

    /**
     * Every click is ignored while the click lock is held. A sort tab refetches only when it
     * changes the active sort. The filter button needs the condition list, and without it the
     * screen shows a toast and finishes. The search confirm puts the untrimmed text into the map
     * as "keyword"; it stays there until a filter change clears the map.
     */
    @Override
    public void onClick(View view) {
        if (!mClickUtil.checkClickLock()) {
            if (view.getId() == R.id.res_aty_default) {// 综合排序
                if (mSortPosition != 1) {
                    mSortPosition = 1;
                    setTextColor(mSortPosition);
                    getServerData();
                }
            } else if (view.getId() == R.id.res_aty_star) {// 评星排序
                if (mSortPosition != 2) {
                    mSortPosition = 2;
                    setTextColor(mSortPosition);
                    getServerData();
                }
            } else if (view.getId() == R.id.res_aty_downloads) {// 下载量排序
                if (mSortPosition != 3) {
                    mSortPosition = 3;
                    setTextColor(mSortPosition);
                    getServerData();
                }
            } else if (view.getId() == R.id.res_resource_sort_screen_liear) {
                if (null == mPeriodlsit || mPeriodlsit.size() == 0) {
                    OtherUtilities.showToastText(AppResMainActivity.this, getString(R.string.res_aty_res_fail));
                    finish();
                    return;
                }
                //设置中考状态词根为1004的学科中没有题型选项
                if (mAppType == 4 && null != mDefaultList.get(1)) {
                    if (mDefaultList.get(1).mAppStid.equals("1004")) {
                        mPeriodlsit = mAppResModelImpl.getCondition(mAppResType);
                        // Removing index 2 assumes the freshly loaded condition list has at least
                        // three entries.
                        mPeriodlsit.remove(2);
                        mIsSpecial = true;
                    } else {
                        mPeriodlsit = mAppResModelImpl.getCondition(mAppResType);
                    }
                }

                // Before building the popup, the interest types rebuild mSelectedMap from the
                // entries beyond index 1 of mDefaultList, so the popup opens on the current
                // choices.
                if (mAppType == 9 || mAppType == 10 || mAppType == 1 || mAppType == 2 || mAppType == 17
                        || mAppType == 18) {
                    setTeachingAttributeDefault();
                    mFilterPopupWindow = new SideslipPopupWindow(mIsSpecial, mDefData, AppResMainActivity.this, mPeriodlsit, mAppResType, mClassify, mDefaultList, mAppType, mSelectedMap);
                } else {
                    mFilterPopupWindow = new SideslipPopupWindow(mIsSpecial, mDefData, AppResMainActivity.this, mPeriodlsit, mAppResType, mClassify, mDefaultList, mAppType, mSelectedMap);
                }
                mFilterPopupWindow.showFilterPopup(mTopView);
                filterChooseValue();
                // Reset right after construction, so the shortened condition list affects only
                // this popup.
                mIsSpecial = false;
            } else if (view.getId() == R.id.res_aty_app_condition_one_layout) {
                if (mPeriodlsit != null && mPeriodlsit.size() > 0) {
                    clickForFirst();
                } else {
                    OtherUtilities.showToastText(AppResMainActivity.this, getString(R.string.res_aty_res_fail));
                    ViewUtil.backToOtherActivity(AppResMainActivity.this);
                }
            } else if (view.getId() == R.id.res_aty_app_condition_two_layout) {
                if (mPeriodlsit != null && mPeriodlsit.size() > 0) {
                    clickForSecond();
                } else {
                    OtherUtilities.showToastText(AppResMainActivity.this, getString(R.string.res_aty_res_fail));
                    ViewUtil.backToOtherActivity(AppResMainActivity.this);
                }
            } else if (view.getId() == R.id.res_aty_app_condition_three_layout) {
                if (mPeriodlsit != null && mPeriodlsit.size() > 0) {
                    clickForThree();
                } else {
                    OtherUtilities.showToastText(AppResMainActivity.this, getString(R.string.res_aty_res_fail));
                    ViewUtil.backToOtherActivity(AppResMainActivity.this);
                }
            } else if (view.getId() == R.id.res_common_toolbar_back_iv) {
                ViewUtil.backToOtherActivity(this);
            } else if (view.getId() == R.id.res_app_search_entry_btn) {
                showSearch(true);
            } else if (view.getId() == R.id.res_app_search_back_iv) {
                showSearch(false);
            } else if (view.getId() == R.id.res_app_search_confirm) {
                showSearch(false);
                if (!TextUtils.isEmpty(mInput.getText().toString().trim())) {
                    mParameterMap.put("keyword", mInput.getText().toString());
                    getServerData();
                    mInput.setText("");
                } else {
                    OtherUtilities.showToastText(AppResMainActivity.this, "请输入搜索关键字");
                }

            } else if (view.getId() == R.id.rec_common_app_res_mask) {
                showSearch(false);
            }
        }
    }

    /**
     * Shows or hides the search bar and its dimming mask together, and raises or lowers the soft
     * keyboard to match.
     */
    private void showSearch(boolean isShow) {
        mSearchLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mMaskLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            mInputMothodMg.showSoftInput(mInput, InputMethodManager.SHOW_FORCED);
        } else {
            mInputMothodMg.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
        }
    }

    /**
     * Rebuilds mSelectedMap from the positions of mDefaultList. Types 1, 2 and 10 map index 2 to
     * "third", 3 to "fourth" and 4 to "five"; other types stop at "fourth". Example: four entries
     * give third = index 2 and fourth = index 3, and "five" is removed. Sizes outside the listed
     * ones leave the map unchanged.
     */
    private void setTeachingAttributeDefault() {
        if (10 == mAppType || 1 == mAppType || 2 == mAppType) {
            if (mDefaultList.size() == 2) {
                mSelectedMap.remove("third");
                mSelectedMap.remove("fourth");
                mSelectedMap.remove("five");
            } else if (mDefaultList.size() == 3) {
                mSelectedMap.put("third", mDefaultList.get(2));
                mSelectedMap.remove("fourth");
                mSelectedMap.remove("five");
            } else if (mDefaultList.size() == 4) {
                mSelectedMap.put("third", mDefaultList.get(2));
                mSelectedMap.put("fourth", mDefaultList.get(3));
                mSelectedMap.remove("five");
            } else if (mDefaultList.size() == 5) {
                mSelectedMap.put("third", mDefaultList.get(2));
                mSelectedMap.put("fourth", mDefaultList.get(3));
                mSelectedMap.put("five", mDefaultList.get(4));
            }
        } else {
            if (mDefaultList.size() == 2) {
                mSelectedMap.remove("third");
                mSelectedMap.remove("fourth");
            } else if (mDefaultList.size() == 3) {
                mSelectedMap.put("third", mDefaultList.get(2));
                mSelectedMap.remove("fourth");
            } else if (mDefaultList.size() == 4) {
                mSelectedMap.put("third", mDefaultList.get(2));
                mSelectedMap.put("fourth", mDefaultList.get(3));
            }
        }
    }

    /**
     * Fresh query from page 1 with the active sort. When offline it shows the no-network layout,
     * whose icon calls this method again.
     */
    private void getServerData() {
        if (NetworkUtil.isNetworkAvaliable(this)) {
            mPagingGetData = true;
            getDate(mSortPosition);
        } else {
            showResNoDataLayout(TYPE_NO_NET_ATY);
            OtherUtilities.showToastText(this, getString(R.string.network_off));
        }
    }

    /**
     * List fetch for the video type (11): page 1 with the page size, but without the "sortby" key
     * that getDate adds. The dialog rule matches getHttpDateList. With both subject and grade
     * chosen but no chapter, it asks for the chapter list; in every other case it asks for rows.
     */
    private void getVideoInfoServerData() {
        if (NetworkUtil.isNetworkAvaliable(this)) {
            mPagingGetData = true;
            if (mPagingGetData) {
                mListData.clear();
                PAGE_NUM = 1;
                mAppResListView.setSelection(0);
                mParameterMap.put("pagenum", String.valueOf(PAGE_NUM));
            } else {
                mParameterMap.put("pagenum", String.valueOf(++PAGE_NUM));
            }
            mParameterMap.put("pagesize", PAGE_SIZE);
            if (!mIsLoad) {
                if (mPagingGetData) {
                    showLoadingDialog();
                }
            } else {
                mIsLoad = false;
            }
            if (!TextUtils.isEmpty(mSubid) && !TextUtils.isEmpty(mClassify)) {
                if (TextUtils.isEmpty(mChapid)) {
                    mAppResModelImpl.getVideoChapter(mParameterMap);
                } else {
                    mAppResModelImpl.getVideoResList(mParameterMap);
                }
            } else {
                mAppResModelImpl.getVideoResList(mParameterMap);
            }
        } else {
            showResNoDataLayout(TYPE_NO_NET_ATY);
            OtherUtilities.showToastText(this, getString(R.string.network_off));
        }
    }

    /**
     * Opens the second-level quick popup. Its data comes from the model's category list, from the
     * grade list tied to the current first bean, or, for type 11, from the grade list keyed only
     * by that first bean. Preselection prefers the current classify bean, then a type-specific
     * default. mSecondBean.mAppSid must parse as an integer.
     */
    private void clickForSecond() {
        if (mAppType == 1 || mAppType == 2 || mAppType == 5 || mAppType == 6 || mAppType == 7 || mAppType == 8
                || mAppType == 10 || mAppType == 12 || mAppType == 16 || mAppType == 14 || mAppType == 13
                || mAppType == 19) {
            mData = mAppResModelImpl.getcategory(mAppResType, mSecondBean.mAppId);
        } else if (mAppType == 3 || mAppType == 4 || mAppType == 15) {
            mData = mAppResModelImpl.getgrade(mAppResType, mSecondBean.mAppId, mDefaultList.get(0).mAppId);
        } else if (mAppType == 11) {
            mData = mAppResModelImpl.getgrade(null, null, mDefaultList.get(0).mAppId);
        }
        if (mClassifyBean != null) {
            mConditionPopup = new FastFindPopup(AppResMainActivity.this, mData, Integer.parseInt(mSecondBean.mAppSid),
                    mClassifyBean, mAppType);
        } else {
            // For these types without a chosen bean, the default depends on the resource type: "1"
            // uses the second default and "2" the middle-school second default.
            if (1 == mAppType || 2 == mAppType || 10 == mAppType || 12 == mAppType || 16 == mAppType) {
                if (mAppResType.equals("1")) {
                    mConditionPopup = new FastFindPopup(AppResMainActivity.this, mData, Integer.parseInt(mSecondBean.mAppSid),
                            mSecondSonBean, mAppType);
                } else if (mAppResType.equals("2")) {
                    mConditionPopup = new FastFindPopup(AppResMainActivity.this, mData, Integer.parseInt(mSecondBean.mAppSid),
                            mMiddleSecondBean, mAppType);
                }
            } else if (mAppType == 4 || mAppType == 3 || mAppType == 5 || mAppType == 6 || mAppType == 7
                    || mAppType == 8 || mAppType == 11 || mAppType == 15 || mAppType == 14 || mAppType == 13
                    || mAppType == 19) {
                if (null != mNewBean) {
                    mConditionPopup = new FastFindPopup(AppResMainActivity.this, mData, Integer.parseInt(mSecondBean.mAppSid),
                            mNewBean, mAppType);
                } else {
                    mConditionPopup = new FastFindPopup(AppResMainActivity.this, mData, Integer.parseInt(mSecondBean.mAppSid),
                            null, mAppType);
                }
            }
        }
        // From inside this popup the user can jump to the first-level popup, or to the chapter
        // popup when the model holds chapters.
        mConditionPopup.setFilterClickListener(new FastFindPopup.IFilterClickListener() {

            @Override
            public void secondOnClick(View v) {

            }

            @Override
            public void firstOnClick(View v) {
                clickForFirst();
            }

            @Override
            public void threeOnClick(View v) {
                if (mAppResModelImpl.getChapterList().size() > 0) {
                    clickForThree();
                }

            }
        });
        mConditionPopup.showPricePopup(mSortLy, mData);
        chooseValue();

    }

    /**
     * Opens the first-level quick popup. The interest types list mAppInterestList with the
     * "lately" bean preselected. Other types list the model's periods under the first condition's
     * id, preselecting the current period or the first default. The second label is reachable from
     * here only while it is visible.
     */
    private void clickForFirst() {
        if (9 == mAppType || 10 == mAppType || 1 == mAppType || 2 == mAppType || 17 == mAppType
                || 18 == mAppType) {
            mData = mAppInterestList;
            mConditionPopup = new FastFindPopup(AppResMainActivity.this, mData, Integer.parseInt(mFirstBean.mAppSid),
                    mLatelyMap.get("lately"), mAppType);
        } else {
            mData = mAppResModelImpl.getPeriod(mFirstBean.mAppId);
            if (mPeriodBean != null) {
                mConditionPopup = new FastFindPopup(AppResMainActivity.this, mData, Integer.parseInt(mFirstBean.mAppSid),
                        mPeriodBean, mAppType);
            } else {
                mConditionPopup = new FastFindPopup(AppResMainActivity.this, mData, Integer.parseInt(mFirstBean.mAppSid),
                        mFirstSonBean, mAppType);
            }
        }
        mConditionPopup.setFilterClickListener(new FastFindPopup.IFilterClickListener() {

            @Override
            public void secondOnClick(View v) {
                if (mSecondLy.getVisibility() == View.VISIBLE) {
                    clickForSecond();
                }
            }

            @Override
            public void firstOnClick(View v) {

            }

            @Override
            public void threeOnClick(View v) {
                if (mAppResModelImpl.getChapterList().size() > 0) {
                    clickForThree();
                }

            }
        });
        mConditionPopup.showPricePopup(mSortLy, mData);
        chooseValue();

    }

    /**
     * The chapter popup is reused while it exists and is built from the model's chapter list with
     * the current label as its selection. Its listeners are set again on every open.
     */
    private void clickForThree() {
        if (mVideoChapterPopupWindow == null) {
            List<ResChapterBean> chapterList = mAppResModelImpl.getChapterList();
            mVideoChapterPopupWindow = new VideoChapterPopupWindow(this, chapterList, mThreeTx.getText().toString().trim());
        }
        mVideoChapterPopupWindow.setFilterClickListener(new ChapterPopup.IFilterClickListener() {

            @Override
            public void firstOnClick(View v) {
                clickForFirst();
            }

            @Override
            public void threeOnClick(View v) {

            }

            @Override
            public void secondOnClick(View v) {
                clickForSecond();
            }
        });
        mVideoChapterPopupWindow.setSubmitListener(new ChapterPopup.SubmitListener<ResChapterBean>() {
            @Override
            public void submitAction(ResChapterBean backBean) {
                // Refetches only when a different chapter is submitted; the chapter id also stays
                // in mParameterMap for later page requests.
                if (backBean != null && !backBean.equals(mResChapterBean)) {
                    mResChapterBean = backBean;
                    mChapid = mResChapterBean.mChId;
                    mParameterMap.put("chapid", mChapid);
                    getVideoInfoServerData();
                    mThreeTx.setText(backBean.mName);
                }
            }
        });
        mVideoChapterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // If no chapter was ever chosen, the popup is dropped, so the next open builds it
                // from the latest chapter list.
                if (null == mResChapterBean) {
                    mVideoChapterPopupWindow = null;
                }
            }
        });
        mVideoChapterPopupWindow.showPopWindow(mSortLy);

    }

    /**
     * Calls the model's destroyModel when the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAppResModelImpl != null) {
            mAppResModelImpl.destroyModel();
        }
    }

    /**
     * Takes the page the model just returned for the current type and appends it to mListData.
     * Type 12 clears the rows first, so it shows only the latest page. Load-more turns on only
     * when the page holds at least PAGE_SIZE rows (15 rows on, 9 rows off), and never for type 12.
     * Non-empty rows go to whichever adapter the type uses; otherwise the no-data layout is shown.
     */
    public void setData() {
        List<ResourcesBean> tempList = null;
        if (mAppType == 1) {
            tempList = mAppResModelImpl.getAppResList();
        } else if (mAppType == 2) {
            tempList = mAppResModelImpl.getLessonsList();
        } else if (mAppType == 3) {
            tempList = mAppResModelImpl.getTopicListDate();
        } else if (mAppType == 4) {
            tempList = mAppResModelImpl.getExamListListDate();
        } else if (mAppType == 5 || mAppType == 6) {
            tempList = mAppResModelImpl.getMiddleImitateListDate();
        } else if (mAppType == 7) {
            tempList = mAppResModelImpl.getOlympiadListListDate();
        } else if (mAppType == 8) {
            tempList = mAppResModelImpl.getBoutiqueListDate();
        } else if (mAppType == 9) {
            tempList = mAppResModelImpl.getCompleteLessonListDate();
        } else if (mAppType == 17) {
            tempList = mAppResModelImpl.getCoursewareListDate();
        } else if (mAppType == 18) {
            tempList = mAppResModelImpl.getBasedRollListDate();
        } else if (mAppType == 10) {
            tempList = mAppResModelImpl.getAudioInfoListDate();
        } else if (mAppType == 12) {
            tempList = mAppResModelImpl.getQualityListDate();
            mListData.clear();
        } else if (mAppType == 11) {
            tempList = mAppResModelImpl.getVideoResListDate();
        } else if (mAppType == 15) {
            tempList = mAppResModelImpl.getExamBibleList();
        } else if (mAppType == 16) {
            tempList = mAppResModelImpl.getResearchPromotionList();
        } else if (mAppType == 14) {
            tempList = mAppResModelImpl.getFiveYearExamList();
        } else if (mAppType == 13) {
            tempList = mAppResModelImpl.getProFormaList();
        } else if (mAppType == 20) {
            tempList = mAppResModelImpl.getPoetryExamList();
        } else if (mAppType == 19) {
            tempList = mAppResModelImpl.getCompositionListListDate();
        }
        mListData.addAll(tempList);
        if (12 == mAppType || 11 == mAppType) {
            if (null == mResourceAdapter) {
                return;
            }
        } else {
            if (null == mAdapter) {
                return;
            }
        }

        if (null != tempList && tempList.size() > 0) {
            if (tempList.size() >= Integer.valueOf(PAGE_SIZE)) {
                if (12 == mAppType) {
                    mAppResListView.setPullLoadEnable(false);
                } else {
                    mAppResListView.setPullLoadEnable(true);
                }
            } else {
                mAppResListView.setPullLoadEnable(false);
            }
        } else {
            mAppResListView.setPullLoadEnable(false);
        }
        if (null != mListData && mListData.size() > 0) {
            mAppResListView.setVisibility(View.VISIBLE);
            mNoDateLayout.setVisibility(View.GONE);
            if (12 == mAppType || 11 == mAppType) {
                mResourceAdapter.resetDato(mListData);
            } else {
                mAdapter.resetDato(mListData);
            }
            mDataSizeTv.setVisibility(View.VISIBLE);
        } else {
            showResNoDataLayout(TYPE_NO_DATA_ATY);
            mAppResListView.setPullLoadEnable(false);
        }
    }

    @Override
    public void processingMsg(Message msg) {
        switch (msg.what) {
            // default conditions loaded
            case 101:
            case 105:
            case 109:
            case 113:
            case 119:
            case 123:
            case 127:
            case 131:
            case 135:
            case 139:
            case 149:
            case 153:
            case 157:
            case 161:
            case 169:
            case 173:
            case 181:
                // The bundle's defaults rebuild the selection chain: index 0 holds the first
                // default and index 1 the second. For resource type "2" a middle-school second
                // default, if present, replaces the second. Third and fourth, plus fifth when
                // present, are appended, and the deepest one supplies mReid. Example: all five
                // present give five entries and mReid from the fifth.
                Bundle bundle = (Bundle) msg.obj;
                mFirstSonBean = bundle.getParcelable("firstdefault");
                mSecondSonBean = bundle.getParcelable("seconddefault");
                mThreeSonBean = bundle.getParcelable("threedefault");
                mFourthSonBean = bundle.getParcelable("fourthdefault");
                mFifthSonBean = bundle.getParcelable("fifthdefault");
                mSelectedMap.put("third", mThreeSonBean);
                mMiddleSecondBean = bundle.getParcelable("middleSeconddefault");
                mNewBean = mSecondSonBean;
                mDefaultList.add(mFirstSonBean);
                mDefaultList.add(mSecondSonBean);
                if (mFirstSonBean != null) {
                    mGradeName = mFirstSonBean.mAppName;
                    mAppResType = mFirstSonBean.mAppresType;
                }
                if (mSecondSonBean != null) {
                    if (mAppResType.equals("1")) {
                        mTypeName = mSecondSonBean.mAppName;
                        mTypeId = mSecondSonBean.mAppId;
                        mDefaultList.remove(1);
                        mDefaultList.add(1, mSecondSonBean);
                    } else if (mAppResType.equals("2")) {
                        if (mMiddleSecondBean != null) {
                            mTypeName = mMiddleSecondBean.mAppName;
                            mTypeId = mMiddleSecondBean.mAppId;
                            mDefaultList.remove(1);
                            mDefaultList.add(1, mMiddleSecondBean);
                        } else {
                            mTypeName = mSecondSonBean.mAppName;
                            mTypeId = mSecondSonBean.mAppId;
                            mDefaultList.remove(1);
                            mDefaultList.add(1, mSecondSonBean);
                        }

                    }
                }
                if ((null != mThreeSonBean && null != mFourthSonBean && null != mFifthSonBean)
                        || (null != mThreeSonBean && null != mFourthSonBean)) {
                    if (mFifthSonBean != null) {
                        mReid = mFifthSonBean.mAppId;
                        mDefaultList.add(mThreeSonBean);
                        mDefaultList.add(mFourthSonBean);
                        mDefaultList.add(mFifthSonBean);
                    } else {
                        mReid = mFourthSonBean.mAppId;
                        mDefaultList.add(mThreeSonBean);
                        mDefaultList.add(mFourthSonBean);
                    }
                }
                // With no defaults at all, the list is fetched unfiltered and the type-"1"
                // condition list is loaded. Both labels are hidden, except that types 3 and 16
                // keep the first label with the first condition's name.
                if (mFirstSonBean == null && mSecondSonBean == null && mThreeSonBean == null && mFourthSonBean == null && mFifthSonBean == null) {
                    getServerData();
                    mPeriodlsit = mAppResModelImpl.getCondition("1");
                    mFirstBean = this.mPeriodlsit.get(0);
                    mSecondBean = this.mPeriodlsit.get(1);
                    if (mAppType == 16 || mAppType == 3) {
                        mFirstLy.setVisibility(View.VISIBLE);
                        setDefaultTextColour(mFirstBean.mAppName, mFirstTx);
                        mSecondLy.setVisibility(View.GONE);
                        mUnderline.setVisibility(View.GONE);
                    } else {
                        mFirstLy.setVisibility(View.GONE);
                        mSecondLy.setVisibility(View.GONE);
                        mUnderline.setVisibility(View.GONE);
                    }
                } else {
                    mFirstLy.setVisibility(View.VISIBLE);
                    mSecondLy.setVisibility(View.VISIBLE);
                    mUnderline.setVisibility(View.VISIBLE);
                    getCondition();
                }
                // Types 4 and 15 hand the first and second defaults to the filter popup; all other
                // types hand the second and middle-school second defaults.
                mDefData = new ArrayList<>();
                if (mAppType == 4 || mAppType == 15) {
                    mDefData.add(0, mFirstSonBean);
                    mDefData.add(1, mSecondSonBean);
                } else {
                    mDefData.add(0, mSecondSonBean);
                    mDefData.add(1, mMiddleSecondBean);
                }
                break;
            case 102:
            case 106:
            case 110:
            case 114:
            case 120:
            case 124:
            case 128:
            case 132:
            case 136:
            case 140:
            case 144:
            case 150:
            case 154:
            case 158:
            case 162:
            case 170:
            case 174:
            case 178:
            case 182:
                // Conditions could not be loaded, so the tab-level layout is shown, and its icon
                // retries getHttpDate.
                closeLoadingDialog();
                showResNoDataLayout(TYPE_TAB_NO_DATA_ATY);
                break;
            // list loaded
            case 103:
            case 107:
            case 111:
            case 115:
            case 121:
            case 125:
            case 129:
            case 133:
            case 137:
            case 141:
            case 145:
            case 151:
            case 155:
            case 159:
            case 163:
            case 171:
            case 175:
            case 179:
            case 183:
                // The video type shows the chapter label only while the model holds chapters, then
                // renders the rows and the count like every other type.
                if (mAppType == 11) {
                    if (mAppResModelImpl.getChapterList().size() > 0) {
                        mThreeLy.setVisibility(View.VISIBLE);
                    } else {
                        mThreeLy.setVisibility(View.GONE);
                    }
                }
                setData();
                setDataSize(msg);
                closeLoadingDialog();
                break;
            case 104:
            case 108:
            case 112:
            case 116:
            case 122:
            case 126:
            case 130:
            case 134:
            case 138:
            case 142:
            case 146:
            case 152:
            case 156:
            case 160:
            case 164:
            case 172:
            case 176:
            case 180:
            case 184:
                // A list request failed, so the no-network layout is shown, and its icon retries
                // getServerData.
                closeLoadingDialog();
                showResNoDataLayout(TYPE_NO_NET_ATY);
                break;
            case 143:
            case 177:
                // These two codes go straight to getCondition without reading a bundle of
                // defaults.
                getCondition();
                break;
            case 147:
                // Same handling as the list-loaded group's video branch: chapter-label visibility,
                // then rows and count.
                if (mAppResModelImpl.getChapterList().size() > 0) {
                    mThreeLy.setVisibility(View.VISIBLE);
                } else {
                    mThreeLy.setVisibility(View.GONE);
                }
                setData();
                setDataSize(msg);
                closeLoadingDialog();
                break;
            case 148:
                closeLoadingDialog();
                showResNoDataLayout(TYPE_NO_NET_ATY);
                break;
            // app state
            case 165:
                // Status "1" continues to load the type's conditions. "3" shows the taken-down
                // layout, which also calls the model's appDelete; any other value shows the paused
                // layout.
                String status = (String) msg.obj;
                if (status.equals("1")) {
                    getHttpDate(mAppType);
                } else {
                    if (status.equals("3")) {
                        showResNoDataLayout(TYPE_TAB_APP_DOWN_ATY);
                    } else {
                        showResNoDataLayout(TYPE_TAB_APP_PAUSE_ATY);
                    }
                }
                break;
            case 166:
                // Shows the message text carried in msg.obj as a toast; code 168 below does the
                // same.
                OtherUtilities.showToastText(AppResMainActivity.this, (String) msg.obj);
                break;
            case 168:
                OtherUtilities.showToastText(AppResMainActivity.this, (String) msg.obj);
                break;

        }

    }

    /**
     * Shows the rows loaded so far against the total in msg.obj, e.g. 30 rows loaded and a total
     * of 120 give "30/120" inside the label text. The count comes from whichever adapter the type
     * uses.
     */
    private void setDataSize(Message msg) {
        if (TextUtils.isEmpty(String.valueOf(msg.obj))) {
            mDataSizeTv.setText("");
        } else {
            if (12 == mAppType || 11 == mAppType) {
                mDataSizeTv.setText("搜索到：" + mResourceAdapter.getCount() + "/" + msg.obj + "条");
            } else {
                mDataSizeTv.setText("搜索到：" + mAdapter.getCount() + "/" + msg.obj + "条");
            }
        }
    }

    /**
     * Called by the list's load-more. It clears mPagingGetData so getDate asks for the next page,
     * and setData then appends rather than replaces.
     */
    @Override
    public void onLoadMore() {
        if (NetworkUtil.isNetworkAvaliable(this)) {
            mPagingGetData = false;
            getDate(mSortPosition);
        } else {
            showResNoDataLayout(TYPE_NO_NET_ATY);
            OtherUtilities.showToastText(this, getString(R.string.network_off));
        }

    }

    @Override
    public void onRefresh() {

    }

    /**
     * Highlights the tab for sort 1, 2 or 3 in blue. For types 13 and 15 the other tabs stay grey,
     * matching the disabled look set in initTabView; other values change nothing.
     */
    private void setTextColor(int tabSeletor) {
        switch (tabSeletor) {
            case 1:
                if (15 == mAppType || 13 == mAppType) {
                    mTabSeletorDefault.setTextColor(getResources().getColor(R.color.res_main_color_blue));
                    mTabSeletorStar.setTextColor(getResources().getColor(R.color.res_main_color_999999));
                    mTabSeletorDownloads.setTextColor(getResources().getColor(R.color.res_main_color_999999));
                } else {
                    mTabSeletorDefault.setTextColor(getResources().getColor(R.color.res_main_color_blue));
                    mTabSeletorStar.setTextColor(getResources().getColor(R.color.res_main_color_333333));
                    mTabSeletorDownloads.setTextColor(getResources().getColor(R.color.res_main_color_333333));
                }
                break;
            case 2:
                mTabSeletorDefault.setTextColor(getResources().getColor(R.color.res_main_color_333333));
                mTabSeletorStar.setTextColor(getResources().getColor(R.color.res_main_color_blue));
                mTabSeletorDownloads.setTextColor(getResources().getColor(R.color.res_main_color_333333));
                break;
            case 3:
                mTabSeletorDefault.setTextColor(getResources().getColor(R.color.res_main_color_333333));
                mTabSeletorStar.setTextColor(getResources().getColor(R.color.res_main_color_333333));
                mTabSeletorDownloads.setTextColor(getResources().getColor(R.color.res_main_color_blue));
                break;
            default:
                break;
        }
    }

    /**
     * A visible filter popup is closed first, and only the next back press leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (mFilterPopupWindow != null && mFilterPopupWindow.isShowing()) {
            mFilterPopupWindow.closePopupWindow(this);
            return;
        }
        super.onBackPressed();
    }

    /**
     * The toolbar shows the app name from SystemConfig.
     */
    private void setToolBarTitle() {
        mToolbarTitle.setText(SystemConfig.appName);
    }

    /**
     * Every variant hides the list and the count and shows the empty layout. The no-network icon
     * retries getServerData. The tab-level variant also hides the condition labels and retries
     * getHttpDate when online. The taken-down and paused variants hide the menu and the delete
     * control, and the taken-down one also calls the model's appDelete.
     */
    private void showResNoDataLayout(int showType) {
        mAppResListView.setVisibility(View.GONE);
        mDataSizeTv.setVisibility(View.GONE);
        mNoDateLayout.setVisibility(View.VISIBLE);
        switch (showType) {
            case TYPE_NO_DATA_ATY:
                mNoDataIv.setVisibility(View.VISIBLE);
                mNoDataTv.setText(getString(R.string.res_fgt_res_no_data));
                mNoDataIv.setVisibility(View.VISIBLE);
                mNoDataIv.setImageResource(R.mipmap.res_no_data_icon_no_content);
                break;
            case TYPE_NO_NET_ATY:
                mNoDataIv.setVisibility(View.VISIBLE);
                mNoDataIv.setImageResource(R.mipmap.res_no_data_refresh_icon);
                mNoDataTv.setText(getString(R.string.no_network_click_refresh_info));
                mNoDataIv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        getServerData();
                    }
                });
                break;
            case TYPE_TAB_NO_DATA_ATY:
                mFirstLy.setVisibility(View.GONE);
                mSecondLy.setVisibility(View.GONE);
                mUnderline.setVisibility(View.GONE);
                mNoDataIv.setVisibility(View.VISIBLE);
                mNoDataIv.setImageResource(R.mipmap.res_no_data_refresh_icon);
                mNoDataTv.setText(getString(R.string.no_network_click_refresh_info));
                mNoDataIv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (NetworkUtil.isNetworkAvaliable(AppResMainActivity.this)) {
                            getHttpDate(mAppType);
                        } else {
                            showResNoDataLayout(TYPE_TAB_NO_DATA_ATY);
                            OtherUtilities.showToastText(AppResMainActivity.this, getString(R.string.network_off));
                        }

                    }
                });
                break;
            case TYPE_TAB_APP_DOWN_ATY:
                mMenutLy.setVisibility(View.GONE);
                mNoDataTv.setText("应用已下架,暂时不能访问");
                mNoDataIv.setImageResource(R.mipmap.res_down_app_icon);
                mNoDataDeleteIv.setVisibility(View.GONE);
                mAppResModelImpl.appDelete(SystemConfig.appId);
                break;
            case TYPE_TAB_APP_PAUSE_ATY:
                mMenutLy.setVisibility(View.GONE);
                mNoDataIv.setImageResource(R.mipmap.res_maintenance_icon);
                mNoDataTv.setText("正在维护中,暂时不能访问");
                mNoDataDeleteIv.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Replaces mAppInterestList with one bean built from the defaults. For types 9, 17 and 18 it
     * joins the second, third and fourth names, e.g. "A/B/C", with the fourth as relation id. For
     * 1, 2 and 10 it joins the third to fifth names with the fifth as relation id, and takes
     * classify from the second default ("1") or the middle-school one ("2"). Without those
     * defaults the bean carries only the first default. Other types get an empty bean.
     */
    private List<AppResBean> getInterestData() {
        mAppInterestList = new ArrayList<>();
        AppResBean bean = new AppResBean();
        if (9 == mAppType || 17 == mAppType || 18 == mAppType) {
            if (null != mSecondSonBean && null != mThreeSonBean && null != mFourthSonBean) {
                bean.mAppName = mSecondSonBean.mAppName + "/" + mThreeSonBean.mAppName + "/" + mFourthSonBean.mAppName;
                bean.mRelationId = mFourthSonBean.mAppId;
                bean.mDefaultList.addAll(mDefaultList);
            } else {
                bean.mAppName = mFirstSonBean.mAppName;
                bean.mDefaultList.add(mFirstSonBean);
            }
            bean.mAppresType = mFirstSonBean.mAppresType;
        } else if (10 == mAppType || 1 == mAppType || 2 == mAppType) {
            if (null != mThreeSonBean && null != mFourthSonBean && null != mFifthSonBean) {
                bean.mAppName = mThreeSonBean.mAppName + "/" + mFourthSonBean.mAppName + "/" + mFifthSonBean.mAppName;
                bean.mRelationId = mFifthSonBean.mAppId;
                if (mAppResType.equals("1")) {
                    bean.mClassify = mSecondSonBean.mAppId;
                } else if (mAppResType.equals("2")) {
                    bean.mClassify = mMiddleSecondBean.mAppId;
                }
                bean.mDefaultList.addAll(mDefaultList);
            } else {
                bean.mAppName = mFirstSonBean.mAppName;
                bean.mDefaultList.add(mFirstSonBean);
                if (mAppResType.equals("1")) {
                    bean.mClassify = mSecondSonBean.mAppId;
                    bean.mDefaultList.add(mSecondSonBean);
                } else if (mAppResType.equals("2")) {
                    bean.mClassify = mMiddleSecondBean.mAppId;
                    bean.mDefaultList.add(mMiddleSecondBean);
                }
            }
            bean.mAppresType = mFirstSonBean.mAppresType;
        }
        mAppInterestList.add(bean);
        return mAppInterestList;
    }

    /**
     * While the click lock is free, the back key finishes the activity here and the event is
     * consumed. While the lock is held, the event falls through to the default key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!mClickUtil.checkClickLock()) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                AppResMainActivity.this.finish();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Gives the base activity a reference to this concrete activity.
     */
    @Override
    public ResBaseActivity getChildActivity() {
        return this;
    }

}

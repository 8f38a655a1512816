/*
 * Shows a full-screen filter panel over an activity, where the user narrows resources through up
 * to five cascading attribute levels. The constructor seeds the five level names from the caller's
 * defaults and inflates the layout. It then attaches at most one of several list adapters to the
 * selection list, chosen by the numeric app type. For some types it also adds a grid of interest
 * shortcuts read from SystemConfig.resCallback. Each pick reported by an adapter goes through
 * setFindDataName, which updates the shared level names and clears deeper ones, and the summary
 * text is rebuilt afterwards. The confirm button passes the active adapter's selection to the
 * FilterSumbitListenering registered through setFilterSumbitListenering.
 */
package com.lornenor.appres.ui.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornenor.appres.R;
import com.lornenor.appres.db.dao.AppDao;
import com.lornenor.appres.entity.AppInterestBean;
import com.lornenor.appres.entity.AppResBean;
import com.lornenor.appres.system.SystemConfig;
import com.lornenor.appres.ui.adapter.AudioInfoAdapter;
import com.lornenor.appres.ui.adapter.ExamAdapter;
import com.lornenor.appres.ui.adapter.LessonsAdapter;
import com.lornenor.appres.ui.adapter.ProFormaAdapter;
import com.lornenor.appres.ui.adapter.StudyAttrPopupAdapter;
import com.lornenor.appres.ui.adapter.TeachingAttributeAdapter;
import com.lornenor.appres.ui.adapter.TopicAdapter;
import com.lornenor.appres.ui.adapter.VideoInfoAdapter;
import com.mirenor.hqutilslibrary.common.SystemInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SideslipPopupWindow extends PopupWindow {
    private View contentView;
    private View goodsNoView;
    /**
     * Holds the one adapter chosen by mAppType in initView; it shows the cascading attribute rows.
     */
    private ListView selectionList;
    /**
     * Receives the result when confirm is tapped; it is called without a null check, so it must be
     * set before then.
     */
    private FilterSumbitListenering mListenering;
    /**
     * Created only for types 9, 10, 1, 2, 17 and 18; for every other type it stays null.
     */
    private StudyAttrPopupAdapter mInterestAdapter;
    private StationaryGridView mInterestGrid;
    private AudioInfoAdapter mAudioInfoAdapter;
    private LessonsAdapter mLessonsAdapter;
    private TopicAdapter mTopicAdapter;
    private VideoInfoAdapter mVideoInfoAdapter;
    private ExamAdapter mExamAdapter;
    private ProFormaAdapter mProFormaAdapter;
    private TeachingAttributeAdapter mTeachingAttributeAdapter;
    /**
     * Type and name of the last first-level pick; setFindDataName compares a new first-level pick
     * against them to decide whether to clear levels 2 to 5.
     */
    private String mAppresName;
    private String mAppresType;
    private TextView filterReset;
    private TextView filterSure;
    private TextView mScreenResultTv;
    /**
     * Display names of levels one to five; setFindData and setTeachingAttributeData join them with
     * slashes and skip empty ones.
     */
    private String firstName=null;
    private String secondName=null;
    private String thirdName=null;
    private String fourthName=null;
    private String fifthName=null;
    /**
     * Phase code taken from the latest pick's mAppresType; the value "5" limits the summary to
     * level one and turns off re-matching of the interest grid.
     */
    private String mPhase;
    private LinearLayout mResStudyly;
    /**
     * Starts as an empty list and is replaced by the callback's list for interest types only, so
     * for other types the size guards in the matching methods keep the null mInterestAdapter from
     * being touched.
     */
    private List<AppInterestBean>mInterestList=new ArrayList<>();
    private int mAppType;
    private Activity mContext;
    private List<AppResBean> mDefaultData;
    /**
     * Assigned only by TopicAdapter's Periodlsit callback; for every other type it stays null but
     * is still forwarded on confirm.
     */
    private List<AppResBean> mItemData;
    /**
     * Last first-level pick; for exam type 4 it is the key for looking up the second-level
     * default, and the first default entry is used until a pick is made.
     */
    private AppResBean mFirstBean;
    /**
     * Set by interest-grid clicks and forwarded to the listener as isReMatch; it keeps its last
     * value until another grid item is clicked.
     */
    boolean isInfinite=false;
    /**
     * Order matters: mAppType, mDefaultData and mPhase must be set before initView reads them;
     * addListeners needs the views that initView finds; setPopup needs contentView. setPopup also
     * dims the activity at once, before the window is shown.
     */
    public SideslipPopupWindow(boolean state,List<AppResBean> typedata, Activity context, List<AppResBean> selectedData,
                               String phase, String activeName, List<AppResBean> defaultData, int appType, Map<String, AppResBean> defaultMapData) {
        mContext=context;
        mAppType=appType;
        mDefaultData=defaultData;
        mPhase=phase;
        initView(state,typedata,context,selectedData, phase,activeName,defaultData,defaultMapData);
        addListeners();
        setPopup(context);
    }
    private void initView(boolean state,List<AppResBean> typedata, Activity context,List<AppResBean> selectedData,
                          String phase, String activeName, List<AppResBean> defaultData, Map<String, AppResBean> defaultMapData){
            // The first two default entries give the level-one and level-two names; entries that
            // are missing or null leave those names null.
            if (defaultData.size()>=1) {
                if (defaultData.get(0) != null) {
                    firstName = defaultData.get(0).mAppName;
                }
            }
            if (defaultData.size()>=2) {
                if (defaultData.get(1) != null) {
                    secondName = defaultData.get(1).mAppName;
                }
            }
        // Levels three to five come from the map keys "third", "fourth" and "five", not from the
        // list.
        if (defaultMapData.get("third") !=null){
            thirdName=defaultMapData.get("third").mAppName;
        }
            if (defaultMapData.get("fourth") !=null){
                // A fourth-level name containing the fixed marker text is kept only when the third
                // entry's mAppresType is "1"; any other fourth-level name is always kept.
                if (defaultMapData.get("fourth").mAppName.contains("不限年级")) {
                    if (defaultMapData.get("third").mAppresType.equals("1")) {
                        fourthName=defaultMapData.get("fourth").mAppName;
                    }
                }else {
                    fourthName = defaultMapData.get("fourth").mAppName;
                }
            }
            if (defaultMapData.get("five") !=null){
                // Same rule as for level four, using the version marker text and again depending
                // on the third entry's type.
                if (defaultMapData.get("five").mAppName.contains("不限版本")) {
                    if (defaultMapData.get("third").mAppresType.equals("1")) {
                        fifthName=defaultMapData.get("five").mAppName;
                    }
                }else {
                    fifthName=defaultMapData.get("five").mAppName;
                }
            }
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, because the popup supplies its own window and layout
        // parameters.
        contentView = layoutInflater.inflate(R.layout.res_sideslip_popup_details, null);
        mResStudyly = (LinearLayout) contentView.findViewById(R.id.res_study);
        mScreenResultTv = (TextView) contentView.findViewById(R.id.wx_study_screen_result_tv);
        goodsNoView=contentView.findViewById(R.id.popup_goods_noview);
        selectionList=(ListView)contentView.findViewById(R.id.selection_list);
        filterReset=(TextView)contentView.findViewById(R.id.filter_reset);
        filterSure=(TextView)contentView.findViewById(R.id.filter_sure);
        // Tapping the empty area beside the panel closes it, in the same way as the reset button.
        goodsNoView.setOnClickListener(new CancelOnClickListener());
        // Only these six types get an interest grid, and the section is hidden when the callback
        // supplies no shortcuts.
        if (mAppType ==9||mAppType ==10||mAppType ==1||mAppType ==2||mAppType ==17||mAppType ==18) {
            setInterestData();
            if (mInterestList !=null && mInterestList.size()>0){
                mResStudyly.setVisibility(View.VISIBLE);
            }else {

                mResStudyly.setVisibility(View.GONE);
            }
            mInterestGrid= (StationaryGridView) contentView.findViewById(R.id.res_fgt_study_screen_interest_grid);
            mInterestAdapter=new StudyAttrPopupAdapter(context,mInterestList,R.layout.res_sideslip_item_attrs);
            mInterestGrid.setAdapter(mInterestAdapter);
            mInterestGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Selecting a shortcut marks it in the grid and pushes its parsed Subject,
                    // Grade and Version into the active list adapter, so the list follows the
                    // shortcut. The list adapters are created further down, but clicks only come
                    // after construction, so they are set by then.
                    AppInterestBean appBean = (AppInterestBean) mInterestAdapter.getSourceList().get(position);
                    if (appBean.mName.contains("不限年级")||appBean.mName.contains("不限版本")){
                        isInfinite=true;
                    }else {
                        isInfinite=false;
                    }
                    mInterestAdapter.setSelectedDate(appBean);
                    mInterestAdapter.notifyDataSetChanged();
                    // The grid types map onto their list adapters as follows: 9, 17 and 18 use the
                    // teaching-attribute adapter, 10 uses the audio adapter, and 1 and 2 use the
                    // lessons adapter.
                    if (mAppType ==9||mAppType ==17||mAppType ==18){
                        mTeachingAttributeAdapter.setSelectedDate(getTeachingAttributeData(appBean));
                        mTeachingAttributeAdapter.notifyDataSetChanged();
                    }else if (mAppType ==10){
                        mAudioInfoAdapter.setSelectedDate(getTeachingAttributeData(appBean));
                        mAudioInfoAdapter.notifyDataSetChanged();
                    }else if (mAppType ==1||mAppType ==2){
                        mLessonsAdapter.setSelectedDate(getTeachingAttributeData(appBean));
                        mLessonsAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
            // Types 1 and 2 appear in both this branch and the grid branch, so they get a lessons
            // list together with a shortcut grid.
            if (mAppType ==1||mAppType ==2||mAppType ==5||mAppType ==6||mAppType ==7||mAppType ==8||mAppType ==12||mAppType ==16) {
                mLessonsAdapter = new LessonsAdapter(mAppType, typedata,context,R.layout.res_item_restype_attr_list,phase,activeName,defaultData,defaultMapData);
                selectionList.setAdapter(mLessonsAdapter);
                // Restores an earlier selection when the caller passes one back in.
                if (selectedData !=null && selectedData.size()>0) {
                    mLessonsAdapter.resetDato(selectedData);
                }
                // Pre-selects the grid shortcut that matches the defaults; for grid-less types
                // here the list is empty and nothing happens.
                firstMatchingName(defaultData);
                mLessonsAdapter.setFilterSumbitListenering(new LessonsAdapter.SelectedListenering() {
                    @Override
                    public void filterSumbitAction(AppResBean bean, int position){
                        // Each pick updates the level names, takes its type as the new phase,
                        // refreshes the summary and, unless the phase is "5", re-selects the
                        // matching shortcut.
                        setFindDataName(bean,position);
                        mPhase=bean.mAppresType;
                        mScreenResultTv.setText(setFindData());
                 if (!"5".equals(mPhase)) {
                      matchingName();
                 }
                 }
                 @Override
                 public void resetData() {
                     // Clears all five names; the adapter itself handles its own row state.
                     resetAllData();
                     mScreenResultTv.setText(setFindData());
                 }
            });
                mScreenResultTv.setText(setFindData());
            } else if (mAppType == 3) {
                // Topic type has no grid matching and no phase tracking; its Periodlsit callback
                // supplies the list forwarded as itemData.
                mTopicAdapter= new TopicAdapter(typedata,context,R.layout.res_item_restype_attr_list,phase,activeName,defaultData,defaultMapData);
                selectionList.setAdapter(mTopicAdapter);
                if (selectedData !=null && selectedData.size()>0) {
                    mTopicAdapter.resetDato(selectedData);
                }
                mTopicAdapter.setFilterSumbitListenering(new TopicAdapter.SelectedListenering() {
                    @Override
                    public void filterSumbitAction(AppResBean bean, int position) {
                        setFindDataName(bean,position);
                        mScreenResultTv.setText(setFindData());
                    }

                    @Override
                    public void Periodlsit(List<AppResBean> list) {
                        mItemData=list;
                    }

                });
                mScreenResultTv.setText(setFindData());
            }else if (mAppType == 4||mAppType==15){
                // Exam types 4 and 15 receive the constructor's state flag, as does the pro-forma
                // adapter.
                mExamAdapter = new ExamAdapter(mAppType,state,typedata,context,R.layout.res_item_restype_attr_list,phase,activeName,defaultData,defaultMapData);
                selectionList.setAdapter(mExamAdapter);
                if (selectedData !=null && selectedData.size()>0) {
                    mExamAdapter.resetDato(selectedData);
                }
                mExamAdapter.setFilterSumbitListenering(new ExamAdapter.SelectedListenering() {
                    @Override
                    public void filterSumbitAction(AppResBean bean, int position){
                        setFindDataName(bean,position);
                        mScreenResultTv.setText(setFindData());
                    }
                });
                mScreenResultTv.setText(setFindData());
            }else if (mAppType==9||mAppType==17||mAppType==18){
                mTeachingAttributeAdapter = new TeachingAttributeAdapter(mAppType,typedata,context,R.layout.res_item_restype_attr_list,phase,activeName,defaultData,defaultMapData);
                selectionList.setAdapter(mTeachingAttributeAdapter);
                if (selectedData !=null && selectedData.size()>0) {
                    mTeachingAttributeAdapter.resetDato(selectedData);
                }
                firstMatchingName(defaultData);
                mTeachingAttributeAdapter.setFilterSumbitListenering(new TeachingAttributeAdapter.SelectedListenering() {
                    @Override
                    public void filterSumbitAction(AppResBean bean, int position){
                        setFindDataName(bean,position);
                        mPhase=bean.mAppresType;
                        mScreenResultTv.setText(setFindData());
                        if (!"5".equals(mPhase)) {
                           matchingName();
                         }
                    }
                    @Override
                    public void resetData() {
                        resetAllData();
                        mScreenResultTv.setText(setFindData());
                    }
                });
                mScreenResultTv.setText(setFindData());
            }else if (mAppType==10){
                mAudioInfoAdapter = new AudioInfoAdapter(mAppType,typedata,context,R.layout.res_item_restype_attr_list,phase,activeName,defaultData,defaultMapData);
                selectionList.setAdapter(mAudioInfoAdapter);
                if (selectedData !=null && selectedData.size()>0) {
                    mAudioInfoAdapter.resetDato(selectedData);
                }
                firstMatchingName(defaultData);
                mAudioInfoAdapter.setFilterSumbitListenering(new AudioInfoAdapter.SelectedListenering() {
                    @Override
                    public void filterSumbitAction(AppResBean bean, int position){
                        setFindDataName(bean,position);
                        mPhase=bean.mAppresType;
                        mScreenResultTv.setText(setFindData());
                        if (!"5".equals(mPhase)) {
                            matchingName();
                        }
                    }
                    @Override
                    public void resetData() {
                        resetAllData();
                        mScreenResultTv.setText(setFindData());
                    }
                });
                mScreenResultTv.setText(setFindData());
            }else if (mAppType==11||mAppType==20){
                mVideoInfoAdapter = new VideoInfoAdapter(mAppType,typedata,context,R.layout.res_item_restype_attr_list,phase,activeName,defaultData,defaultMapData);
                selectionList.setAdapter(mVideoInfoAdapter);
                if (selectedData !=null && selectedData.size()>0) {
                    mVideoInfoAdapter.resetDato(selectedData);
                }
                mVideoInfoAdapter.setFilterSumbitListenering(new VideoInfoAdapter.SelectedListenering() {
                    @Override
                    public void filterSumbitAction(AppResBean bean, int position){
                        setFindDataName(bean,position);
                        mScreenResultTv.setText(setFindData());
                    }
                });
                mScreenResultTv.setText(setFindData());
            }else if (mAppType==14||mAppType==13||mAppType==19){
                mProFormaAdapter = new ProFormaAdapter(mAppType,state,typedata,context,R.layout.res_item_restype_attr_list,phase,activeName,defaultData,defaultMapData);
                selectionList.setAdapter(mProFormaAdapter);
                if (selectedData !=null && selectedData.size()>0) {
                    mProFormaAdapter.resetDato(selectedData);
                }
                mProFormaAdapter.setFilterSumbitListenering(new ProFormaAdapter.SelectedListenering() {
                    @Override
                    public void filterSumbitAction(AppResBean bean, int position){
                        setFindDataName(bean,position);
                        mScreenResultTv.setText(setFindData());
                    }
                });
                mScreenResultTv.setText(setFindData());
            }
    }
    /**
     * Chooses the grid shortcut that matches the defaults by building a slash-joined key and
     * taking the first shortcut whose name contains it. For types 10, 1 and 2 with more than four
     * entries, the key is entries 2/3/4, for example "Math/Grade 3/Edition A". Other types with
     * more than three entries use entries 1/2/3. Shorter lists fall back to entry 0's name alone.
     * When nothing matches, the selection is cleared.
     */
    private void firstMatchingName(List<AppResBean> defaultData){
            String email;
        if (mAppType==10||mAppType==1||mAppType==2) {
                if (defaultData.size() > 4) {
                    email=defaultData.get(2).mAppName +"/"
                            + defaultData.get(3).mAppName +"/"+defaultData.get(4).mAppName;
                    if (mInterestList !=null && mInterestList.size()>0){
                        boolean is=false;
                        for (int i=0;i<mInterestList.size();i++){
                            if (mInterestList.get(i).mName.contains(email)){
                                // A match is selected only when the level-three default name is
                                // non-empty and either lacks the marker text or the level-two
                                // default's mAppresType is "1".
                                if (!TextUtils.isEmpty(defaultData.get(3).mAppName)){
                                if (!defaultData.get(3).mAppName.contains("不限年级")) {
                                    mInterestAdapter.setSelectedDate(mInterestList.get(i));
                                    is=true;
                                    break;
                                }else {
                                    if (defaultData.get(2).mAppresType.equals("1")) {
                                        mInterestAdapter.setSelectedDate(mInterestList.get(i));
                                        is=true;
                                        break;
                                    }
                                }
                                }
                                // the first match that is not selectable ends the search
                                break;
                            }
                        }
                        // When no shortcut was selected, any earlier grid selection is cleared, so
                        // a stale shortcut never stays highlighted.
                        if (!is){
                            mInterestAdapter.setSelectedDate(null);
                        }
                        mInterestAdapter.notifyDataSetChanged();
                    }
                } else {
                    int cooper=0;
                    // Returns without changing the grid when there is no usable first entry to
                    // match on.
                    if (defaultData == null || defaultData.size() < 1||defaultData.get(0)==null){
                        return;
                    }
                    email=defaultData.get(0).mAppName;
                    if (mInterestList !=null && mInterestList.size()>0){
                        for (int i=0;i<mInterestList.size();i++){
                            if (mInterestList.get(i).mName.contains(email)){
                                mInterestAdapter.setSelectedDate(mInterestList.get(i));
                               cooper=1;
                               break;
                            }
                        }
                        if (cooper==0) {
                            mInterestAdapter.setSelectedDate(null);
                        }
                        mInterestAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                // Here the key starts one entry earlier, because these types have no leading phase
                // entry in the defaults.
                if (defaultData.size() > 3) {
                    email=defaultData.get(1).mAppName +"/"
                            + defaultData.get(2).mAppName +"/"+defaultData.get(3).mAppName;
                    if (mInterestList !=null && mInterestList.size()>0){
                        int cooper=0;
                        for (int i=0;i<mInterestList.size();i++){
                            if (mInterestList.get(i).mName.contains(email)){
                                mInterestAdapter.setSelectedDate(mInterestList.get(i));
                                cooper=1;
                                break;
                            }
                        }
                        if (cooper==0) {
                            mInterestAdapter.setSelectedDate(null);
                        }
                        mInterestAdapter.notifyDataSetChanged();
                    }
                } else {
                    int cooper=0;
                    if (defaultData == null || defaultData.size() < 1||defaultData.get(0)==null){
                        return;
                    }
                    email=defaultData.get(0).mAppName;
                    if (mInterestList !=null && mInterestList.size()>0){
                        for (int i=0;i<mInterestList.size();i++){
                            if (mInterestList.get(i).mName.contains(email)){
                                mInterestAdapter.setSelectedDate(mInterestList.get(i));
                                cooper=1;
                                break;
                            }
                        }
                        if (cooper==0) {
                            mInterestAdapter.setSelectedDate(null);
                        }
                        mInterestAdapter.notifyDataSetChanged();
                    }
                }
            }
    }
    /**
     * Turns a shortcut into the filter map the list adapters accept. Phase codes 1 and 4 become
     * "1", 2 and 3 become "2", 5 stays "5", and anything else becomes "1". For example,
     * "Math/Grade 3/Edition A" with phase 4 gives AppResType=1, Subject=Math, Grade=Grade 3 and
     * Version=Edition A.
     */
    private Map<String,String> getTeachingAttributeData(AppInterestBean interestBean){
        Map<String, String> findData=new HashMap<>();
        String phase;
        if (interestBean.mPhase ==1 ||interestBean.mPhase ==4){
            phase="1";
        }else if (interestBean.mPhase ==2 ||interestBean.mPhase == 3){
            phase="2";
        }else if (interestBean.mPhase ==5 ){
            phase="5";
        }else {
            phase="1";
        }
        String[] split = interestBean.mName.split("/");
        findData.put("AppResType", phase);
        findData.put("Subject", split[0]);
        // Assumes at least two slash-separated parts; Version is added only when a third part
        // exists.
        findData.put("Grade", split[1]);
        if (split.length>2) {
            findData.put("Version", split[2]);
        }
        return findData;
    }

    /**
     * Without a callback the list keeps its earlier value; with one, the callback's list is used
     * as returned, null included, which the later null checks handle.
     */
    private void setInterestData(){
        if (SystemConfig.resCallback != null) {
            mInterestList=SystemConfig.resCallback.getInterestList();
        }
    }
    /**
     * Position is the level (1 to 5) of the pick. Picking a level usually clears the levels below
     * it, so the summary never mixes a new parent with old children. Positions outside 1 to 5
     * change nothing.
     */
    private void setFindDataName(AppResBean bean,int position){
        if (position==1){
            // For all types except 13 and 14, a first-level pick whose type or name differs from
            // the previous one clears levels 2 to 5. On the first pick mAppresType is still null,
            // so equals returns false and the clear always happens.
            if (mAppType !=14&&mAppType !=13){
                if (!bean.mAppresType.equals(mAppresType)||!bean.mAppName.equals(mAppresName)) {
                    resetFindData();
                }
            }
            mAppresType=bean.mAppresType;
            mFirstBean=bean;
            mAppresName=bean.mAppName;
            firstName=bean.mAppName;
        }else if (position==2){
            // For these types a second-level pick clears levels 3 to 5. Exam type 4 clears them
            // only when the new name differs from the "1002" entry of the exam second-level
            // defaults.
            if (mAppType ==4||mAppType ==3||mAppType ==9||mAppType ==7||mAppType ==8||mAppType ==17||mAppType ==18){
                if (mAppType==4){
                    Map<String, AppResBean> examSecondDef;
                    if (mFirstBean!=null){
                        examSecondDef = new AppDao().getExamSecondDef(mFirstBean);
                    }else {
                        examSecondDef = new AppDao().getExamSecondDef(mDefaultData.get(0));
                    }
                    if (!bean.mAppName.equals(examSecondDef.get("1002").mAppName)){
                        resetThirdFindData();
                    }
                }else {
                    resetThirdFindData();
                }
            }
            secondName=bean.mAppName;
        }else if (position==3){
            // Type 13 keeps the deeper levels when levels three or four change; other types clear
            // everything below the picked level.
            if(mAppType !=13) {
                thirdName = bean.mAppName;
                fourthName=null;
                fifthName=null;
            }else {
                thirdName=bean.mAppName;
            }
        }else if (position==4){
            if(mAppType !=13) {
                fourthName=bean.mAppName;
                fifthName=null;
            }else {
                fourthName=bean.mAppName;
            }
        }else if (position==5){
            fifthName=bean.mAppName;
        }
    }

    /**
     * Clears levels 3 to 5 and keeps the first two.
     */
    private void resetThirdFindData(){
        thirdName=null;
        fourthName=null;
        fifthName=null;
    }

    /**
     * Clears levels 2 to 5 and keeps the first-level name.
     */
    private void resetFindData(){
        secondName=null;
        thirdName=null;
        fourthName=null;
        fifthName=null;
    }
    /**
     * Clears every level; it is used by the adapters' reset callbacks.
     */
    private void resetAllData(){
        firstName=null;
        secondName=null;
        thirdName=null;
        fourthName=null;
        fifthName=null;
    }
    /**
     * Builds the summary shown in the result TextView by joining the non-empty level names with
     * "/". For example, first "Primary", second "Math" and fourth "Grade 3" give
     * "Primary/Math/Grade 3". When the phase is "5", only the first name is shown.
     */
    public String setFindData(){
        String sumResult = null;
        if (TextUtils.isEmpty(mPhase) || !mPhase.equals("5")) {
            if(!TextUtils.isEmpty(firstName) ) {
                sumResult=firstName;
            }
         if (!TextUtils.isEmpty(secondName)){
             sumResult = sumResult +"/"+secondName;
         }  if (!TextUtils.isEmpty(thirdName)){
             sumResult = sumResult +"/"+thirdName;
         }  if (!TextUtils.isEmpty(fourthName)){
             sumResult = sumResult +"/"+fourthName;
         }  if (!TextUtils.isEmpty(fifthName)){
             sumResult = sumResult +"/"+fifthName;
         }
        }else if (mPhase.equals("5")) {
            if(!TextUtils.isEmpty(firstName) ) {
                sumResult=firstName;
            }
        }
        return sumResult;
    }

    /**
     * Builds the string that matchingName compares exactly against shortcut names. Types 10, 1 and
     * 2 join levels three to five, for example "Math/Grade 3/Edition A". Other types join levels
     * two to five, or only level one when the phase is "5".
     */
    public String setTeachingAttributeData(){
        String sumResult = null;
        if (mAppType ==10||mAppType ==1||mAppType ==2) {
            if( !TextUtils.isEmpty(thirdName) ) {
                sumResult=thirdName;
            }
             if (!TextUtils.isEmpty(fourthName)){
                sumResult = sumResult +"/"+fourthName;
            }  if (!TextUtils.isEmpty(fifthName)){
                sumResult = sumResult +"/"+fifthName;
            }
        }else {
            if (mPhase.equals("5")) {
                if(!TextUtils.isEmpty(firstName) ) {
                    sumResult=firstName;
                }
            }else {
              if( !TextUtils.isEmpty(secondName)) {
                  sumResult=secondName;
                }
              if (!TextUtils.isEmpty(thirdName)){
                  sumResult = sumResult +"/"+thirdName;
                }  if (!TextUtils.isEmpty(fourthName)){
                  sumResult = sumResult +"/"+fourthName;
                }  if (!TextUtils.isEmpty(fifthName)){
                  sumResult = sumResult +"/"+fifthName;
                }
            }
        }
        return sumResult;
    }
    private void addListeners(){
    // The reset button only closes the panel; it does not clear the level names or the adapters.
    filterReset.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            closePopupWindow(mContext);
        }
    });
    filterSure.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closing comes first, so the panel is dismissed even when nothing is sent. When the
            // callback's default phase is "5" or "0" and no first-level name has been chosen, the
            // listener is not called.
            closePopupWindow(mContext);
            if (SystemConfig.resCallback != null) {
                String resType=String.valueOf(SystemConfig.resCallback.getDefaultPhase());
                if (resType.equals("5") || resType.equals("0")) {
                     if (TextUtils.isEmpty(firstName)) {
                         closePopupWindow(mContext);
                         return;
                 }
                }
            }
            // Dispatches on the same type groups that initView used, so the adapter read here is
            // the one that was created. Types with no branch close the panel without notifying.
            if (mAppType ==5||mAppType ==6||mAppType ==7||mAppType ==8||mAppType ==12||mAppType==16||mAppType==1||mAppType==2) {
                mListenering.filterSumbitAction(mLessonsAdapter.getChoose(),mLessonsAdapter.getDefault(),mLessonsAdapter.getMapDefault(),mItemData,isInfinite);
            } else if (mAppType==3){
                mListenering.filterSumbitAction(mTopicAdapter.getChoose(),mTopicAdapter.getDefault(),mTopicAdapter.getMapDefault(),mItemData,isInfinite);
            }else if (mAppType==4||mAppType==15){
                mListenering.filterSumbitAction(mExamAdapter.getChoose(),mExamAdapter.getDefault(),mExamAdapter.getMapDefault(),mItemData,isInfinite);
            }else if (mAppType==9||mAppType==17||mAppType==18){
                mListenering.filterSumbitAction(mTeachingAttributeAdapter.getChoose(),mTeachingAttributeAdapter.getDefault(),mTeachingAttributeAdapter.getMapDefault(),mItemData,isInfinite);
            }else if (mAppType==10){
                mListenering.filterSumbitAction(mAudioInfoAdapter.getChoose(),mAudioInfoAdapter.getDefault(),mAudioInfoAdapter.getMapDefault(),mItemData,isInfinite);
            }else if (mAppType==11||mAppType==20){
                // The video adapter passes null in place of a default map.
                mListenering.filterSumbitAction(mVideoInfoAdapter.getChoose(),mVideoInfoAdapter.getDefault(),null,mItemData,isInfinite);
            }else if (mAppType==14||mAppType==13||mAppType==19){
                mListenering.filterSumbitAction(mProFormaAdapter.getChoose(),mProFormaAdapter.getDefault(),mProFormaAdapter.getMapDefault(),mItemData,isInfinite);
            }
        }
    });
    contentView.setOnKeyListener(new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent touchEvent) {
            // Dismisses on back-key press; returning true consumes every key event that reaches
            // the content view, including non-back keys.
            if ((touchEvent.getAction() == KeyEvent.ACTION_DOWN)
                    && (keyCode == KeyEvent.KEYCODE_BACK)) {
                dismiss();
            }
            return true;
        }
    });
}
    /**
     * Receives the confirmed filter: the adapter's chosen attribute map, its default list and
     * default map, the topic item list (null unless the topic adapter set it) and the flag set by
     * the last interest-grid click.
     */
    public interface FilterSumbitListenering {
        void filterSumbitAction(Map<String, String> allFindData, List<AppResBean> body, Map<String, AppResBean> dafaultMapData, List<AppResBean> itemData, boolean isReMatch);
    }
    /**
     * Full-screen, unclipped overlay. A non-null transparent background together with
     * outside-touchable lets taps outside the content dismiss the window. The host activity is
     * dimmed to 0.7 alpha, and gets its full alpha back whenever the window is dismissed.
     */
    private void setPopup(Activity context) {
        setClippingEnabled(false);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Height is the full screen height from SystemInfo, which together with disabled clipping
        // lets the panel cover the whole screen.
        setHeight(SystemInfo.getScreenHeight(contentView
                .getContext()));
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(false);
        setOutsideTouchable(true);
        this.update();
        // The animation style is set after update(), so it applies to the next show, not to the
        // current state.
        this.setAnimationStyle(R.style.AnimTopRight);
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 0.7f;
        context.getWindow().setAttributes(lp);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = context.getWindow().getAttributes();
                lp.alpha = 1f;
                context.getWindow().setAttributes(lp);
            }
        });
    }
    /**
     * Toggles the panel: shows it at the window's origin with no gravity when hidden, and
     * dismisses it when already visible.
     */
    public void showFilterPopup(View parent){
        if (!this.isShowing()){
            this.showAtLocation(parent,
                    Gravity.NO_GRAVITY, 0, 0);
        }else {
            this.dismiss();
        }
    }

    /**
     * Restores full activity alpha before dismissing; the dismiss listener does the same again, so
     * both paths leave the activity undimmed. Does nothing when the panel is hidden.
     */
    public void closePopupWindow(Activity context){
        if (this.isShowing()) {
            WindowManager.LayoutParams lp = context.getWindow().getAttributes();
            lp.alpha = 1f;
            mContext.getWindow().setAttributes(lp);
            this.dismiss();
        }
    }
    /**
     * Attached to the area outside the panel content, so a tap there closes the panel with the
     * alpha restored.
     */
    public class CancelOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            closePopupWindow(mContext);
        }
    }
   /**
    * Re-selects the shortcut whose name equals the current level-name string exactly, unlike
    * firstMatchingName's substring test, and clears the selection when none is equal. It does
    * nothing when there are no shortcuts.
    */
   private void matchingName(){
       if (mInterestList !=null && mInterestList.size()>0){
           boolean is=false;
           for (int i=0;i<mInterestList.size();i++){
               if (mInterestList.get(i).mName.equals(setTeachingAttributeData())){
                   mInterestAdapter.setSelectedDate(mInterestList.get(i));
                   is=true;
                  break;
               }
           }
           if (!is){
            mInterestAdapter.setSelectedDate(null);
           }
           mInterestAdapter.notifyDataSetChanged();
       }

   }
    /**
     * Must be called before the user can tap confirm, since the click handler calls the listener
     * directly.
     */
    public void setFilterSumbitListenering(FilterSumbitListenering mListenering) {
        this.mListenering = mListenering;
    }
}

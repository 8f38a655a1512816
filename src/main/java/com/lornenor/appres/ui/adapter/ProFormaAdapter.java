/*
 * Shows one filter level per row, each with a title, a grid of options and an expand/collapse
 * toggle; row 0 lists periods from AppDao and rows 1 to 3 list categories for the current resource
 * type. A tap in a row's grid stores the pick in that level's fields and reports it through
 * SelectedListenering with code position+1. It then rebinds every row, so lower rows query again
 * with the new type and cleared picks. getChoose turns the picks, or the defaults, into request
 * parameters keyed by app type. getDefault and getMapDefault return the picks in the same shapes
 * the constructor takes: a list, and a map keyed "third" and "fourth".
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

public class ProFormaAdapter extends CommonAdapter<AppResBean> {

    private Context mContext;
    /**
     * Decides the parameter keys in getChoose and the second-level fallback in getDefault; 14 and
     * 19 have their own branches and every other value shares one.
     */
    private int mAppType;
    /**
     * Starts as the constructor's value and is replaced by the first-level pick's mAppresType;
     * rows 1 to 3 pass it to getcategory.
     */
    private String mAppResType;
    private AppDao mAppDao;
    /**
     * Shared by all rows and overwritten on every bind and pick, so it holds the list of whichever
     * row touched it last; setTabNum reads it right after convert sets it.
     */
    private List<AppResBean> mFilterList;
    /**
     * Reused across getChoose calls and never cleared, so keys stay in it until overwritten or
     * removed.
     */
    private Map<String, String> mParameterMap = new HashMap<>();
    /**
     * Entry 0 is the first-level default and entry 1 the second-level default; a first-level pick
     * replaces entry 0, and for type 19 it also removes entry 1.
     */
    private List<AppResBean> mDefaultData;
    /**
     * The constructor's list argument, read only by setOtherSecondBean to compare against the
     * first pick.
     */
    private List<AppResBean> mServerDefaultData;
    private List<AppResBean> mSpeciallsit = new ArrayList<>();
    /**
     * Picks made in this adapter, one per level, null until the user taps that row's grid.
     */
    private AppResBean mFirstBean;
    private AppResBean mSecondBean;
    private AppResBean mThirdBean;
    private AppResBean mFourthBean;
    /**
     * Ids sent by getChoose; mSecond starts as the constructor's classGroup, so it has a value
     * before any second-level pick.
     */
    private String mSecond;
    private String mThird;
    private String mFourth;

    private boolean mIsSpecial = false;
    /**
     * Replaced by the constructor's map; setDefaultData restores the third and fourth picks from
     * its "third" and "fourth" entries.
     */
    private Map<String, AppResBean> mSelectedMap = new HashMap<>();
    private boolean mIsReset = false;

    /**
     * The listDefaultData list and the map are stored without copying, so the caller's own list
     * and map change when a first-level pick edits them.
     */
    public ProFormaAdapter(final int appType, boolean isClose, List<AppResBean> list,
                           Context context, int layoutID, String apptype, String classGroup, List<AppResBean> listDefaultData, Map<String, AppResBean> map) {
        super(context, layoutID);
        this.mContext = context;
        this.mAppResType = apptype;
        mDefaultData = listDefaultData;
        mServerDefaultData = list;
        mSelectedMap = map;
        this.mIsSpecial = isClose;
        mAppType = appType;
        mSecond = classGroup;
        mAppDao = new AppDao();
    }

    /**
     * Builds a new grid adapter on every bind, so selection state lives in this class's fields and
     * not in the grid adapter. setDefaultData runs first because for rows 2 and 3 it may adopt a
     * saved pick. setTabNum runs after mFilterList is set for this row.
     */
    @Override
    public void convert(CustomCommonViewHolder customHolder, final AppResBean appResBean, final int position) {
        final TextView nameTx = (TextView) customHolder.getItemView(R.id.res_attr_list_name);
        final StationaryGridView listView = (StationaryGridView) customHolder.getItemView(R.id.res_attr_list_grid);
        final TextView moreTx = (TextView) customHolder.getItemView(R.id.res_attr_list_more_tx);
        final ImageView moreIv = (ImageView) customHolder.getItemView(R.id.res_attr_list_img);
        LinearLayout moreLayout = (LinearLayout) customHolder.getItemView(R.id.res_attr_list_more_ly);
        final TextView countTx = (TextView) customHolder.getItemView(R.id.res_study_screen_category_count);
        if (null != appResBean) {
            nameTx.setText(appResBean.mAppName);
        }
        final SideslipDataListAdapter mFilterListAdapter = new SideslipDataListAdapter(mContext, R.layout.res_sideslip_item_attrs);
        listView.setAdapter(mFilterListAdapter);
        setDefaultData(position, mFilterListAdapter, appResBean);
        setHideTab(appResBean, position, nameTx, moreTx, moreIv);
        mFilterList = getFilterList(appResBean, position);
        // Passes the row's expanded flag stored on the bean, so a rebind keeps the row open or
        // closed.
        mFilterListAdapter.notifyDataSetChanged(appResBean.isAllIsChecked(), mFilterList);
        // "收起" is the collapse label shown while expanded, "展开" the expand label shown while
        // collapsed.
        if (appResBean.isAllIsChecked()) {
            moreTx.setText("收起");
            moreIv.setImageResource(R.mipmap.res_aty_prepare_chapter_btn_up);
        } else {
            moreTx.setText("展开");
            moreIv.setImageResource(R.mipmap.res_aty_prepare_chapter_btn_down);
        }
        // A count appears only above six options; with 8 options the text is "(8)".
        setTabNum(countTx);

        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag lives on the bean, so it survives the full rebind that a pick in any
                // row triggers.
                appResBean.setAllIsChecked(!appResBean.isAllIsChecked());

                if (appResBean.isAllIsChecked()) {
                    moreTx.setText("收起");
                    moreIv.setImageResource(R.mipmap.res_aty_prepare_chapter_btn_up);
                } else {
                    moreTx.setText("展开");
                    moreIv.setImageResource(R.mipmap.res_aty_prepare_chapter_btn_down);
                }
                // Queries the list again rather than reading mFilterList, because by the time of
                // this click that field may hold another row's list.
                mFilterListAdapter.notifyDataSetChanged(appResBean.isAllIsChecked(), getFilterList(appResBean, position));
            }
        });

        mFilterListAdapter.setListener(new SideslipDataListAdapter.ItemClick() {
            @Override
            public void ItemClick(int p) {
                mFilterList = getFilterList(appResBean, position);
                switch (position) {
                    case 0:
                        // The first level also switches mAppResType, which the category queries of
                        // rows 1 to 3 use after the rebind.
                        mFirstBean = mFilterList.get(p);
                        mAppResType = (mFirstBean.mAppresType);
                        mListenering.filterSumbitAction(mFirstBean, 1);
                        // Replacing slot 0 makes the fallbacks in getChoose, getDefault and
                        // setDefaultData follow the new pick.
                        mDefaultData.remove(position);
                        mDefaultData.add(position, mFirstBean);
                        // For type 19 a new first level clears the second and third picks and
                        // drops the default second entry; removing index 1 shifts any later
                        // entries down by one.
                        if (mAppType == 19) {
                            //切换学段
                            switchSubject();
                            if (null != mDefaultData && mDefaultData.size() > 1) {
                                mDefaultData.remove(1);
                            }
                        }
                        break;
                    // Levels two to four keep the bean and its id; the code sent to the listener
                    // is the row position plus one.
                    case 1:
                        mSecondBean = mFilterList.get(p);
                        mSecond = mSecondBean.mAppId;
                        mListenering.filterSumbitAction(mSecondBean, 2);
                        break;
                    case 2:
                        mThirdBean = mFilterList.get(p);
                        mThird = mThirdBean.mAppId;
                        mListenering.filterSumbitAction(mThirdBean, 3);
                        break;
                    case 3:
                        mFourthBean = mFilterList.get(p);
                        mFourth = mFourthBean.mAppId;
                        mListenering.filterSumbitAction(mFourthBean, 4);
                        break;
                    default:
                        break;
                }
                getFilterList(appResBean, position);
                // Rebinds all rows, so lower rows show options for the new type and the cleared
                // picks.
                refresh();
                mFilterListAdapter.setSelectedDate(mFilterList.get(p));
                mFilterListAdapter.notifyDataSetChanged(appResBean.isAllIsChecked(), mFilterList);
            }
        });
    }

    /**
     * 切换第一级后清空第二、三级的选择
     */
    private void switchSubject() {
        // Only the third level is cleared here; the fourth pick and mFourth stay. Removing "third"
        // stops setDefaultData from restoring the old third pick on the next bind.
        mSelectedMap.remove("third");
        mSecondBean = null;
        mSecond = null;
        mThirdBean = null;
        mThird = null;
    }

    /**
     * 设置默认选中的Item
     *
     * @param position     索引
     * @param adapter      适配器
     * @param classifyBean 分类
     */
    private void setDefaultData(int position, SideslipDataListAdapter adapter, AppResBean classifyBean) {
        // Each row prefers this adapter's own pick. Without one, rows 0 and 1 use mDefaultData
        // entries 0 and 1, and rows 2 and 3 use the saved map.
        if (position == 0) {
            if (null != mFirstBean) {
                adapter.setSelectedDate(mFirstBean);
            }else{
                adapter.setSelectedDate(mDefaultData.get(0));
            }
        } else if (position == 1) {
            if (null != mSecondBean) {
                adapter.setSelectedDate(mSecondBean);
            } else if (null != mDefaultData && mDefaultData.size() > 1 && mDefaultData.get(1) != null) {
                adapter.setSelectedDate(mDefaultData.get(1));
            }
        }else if(position==2){
            if(null!=mThirdBean){
                adapter.setSelectedDate(mThirdBean);
            }else {
                // Runs even when the map has no "third" entry, so the grid is given null as its
                // selection.
                adapter.setSelectedDate(mSelectedMap.get("third"));
                if(null!=mSelectedMap.get("third")){
                    // Adopting the saved bean as the pick makes getChoose send its id without any
                    // tap.
                    mThirdBean=mSelectedMap.get("third");
                    mThird=mThirdBean.mAppId;
                    getFilterList(classifyBean, position);
                }
            }
        }else if(position==3){
            if(null!=mFourthBean){
                adapter.setSelectedDate(mFourthBean);
            }else {
                adapter.setSelectedDate(mSelectedMap.get("fourth"));
                if(null!=mSelectedMap.get("fourth")){
                    mFourthBean=mSelectedMap.get("fourth");
                    mFourth=mFourthBean.mAppId;
                    getFilterList(classifyBean, position);
                }
            }
        }
    }

    /**
     * 设置Tab显示的数量
     *
     * @param countTx 展示数量的控件
     */
    private void setTabNum(TextView countTx) {
        // Reads the shared mFilterList, so it must run right after convert sets that field for
        // this row.
        if (null != mFilterList && mFilterList.size() > 0) {
            if (mFilterList.size() <= 6) {
                countTx.setText("");
            } else {
                countTx.setText("(" + String.valueOf(mFilterList.size()) + ")");
            }

        } else {
            countTx.setText("");
        }
    }

    /**
     * An empty option list hides the title, the toggle text and the arrow; one to six options show
     * only the title; more than six also show the toggle. It runs its own DAO query, separate from
     * the one convert makes next.
     */
    private void setHideTab(AppResBean classifyBean, int position, TextView nameTx, TextView moreTx, ImageView moreIv) {
        List<AppResBean> filterList = getFilterList(classifyBean, position);
        if (null != filterList && filterList.size() > 0) {
            if (filterList.size() <= 6) {
                moreTx.setVisibility(View.GONE);
                nameTx.setVisibility(View.VISIBLE);
                moreIv.setVisibility(View.GONE);
            } else {
                nameTx.setVisibility(View.VISIBLE);
                moreTx.setVisibility(View.VISIBLE);
                moreIv.setVisibility(View.VISIBLE);
            }
        } else {
            nameTx.setVisibility(View.GONE);
            moreTx.setVisibility(View.GONE);
            moreIv.setVisibility(View.GONE);
        }
    }

    /**
     * 获取筛选列表
     *
     * @param position 索引
     * @return list
     */
    private List<AppResBean> getFilterList(AppResBean appResBean, int position) {
        List<AppResBean> list = new ArrayList<>();
        // Row 0 asks for periods by the row bean's id; rows 1 to 3 ask for categories by
        // mAppResType and that id. Any other position gets an empty list. Each call is a new
        // query.
        switch (position) {
            case 0:
                list = mAppDao.getPeriod(appResBean.mAppId);
                break;
            case 1:
            case 2:
            case 3:
                list = mAppDao.getcategory(mAppResType, appResBean.mAppId);
                break;
            default:
                break;
        }
        return list;
    }

    private void refresh() {
        // Rebinds every row, which builds fresh grid adapters from the current pick fields.
        this.notifyDataSetChanged();
    }

    /**
     * Builds the request parameters from the current picks. The map is a field and is never
     * cleared, so keys from an earlier call stay in it unless removed below (type 19).
     */
    public Map<String, String> getChoose() {
        // Type 14 sends "year" from the first pick or default entry 0, and "subid" as mSecond,
        // which may be null.
        if (mAppType==14) {
            if (null!=mFirstBean) {
                mParameterMap.put("year", mFirstBean.mAppId);
            }else{
                mParameterMap.put("year",mDefaultData.get(0).mAppId);
            }
            mParameterMap.put("subid", mSecond);
        } else if(mAppType==19){
            if (null!=mFirstBean) {
                mParameterMap.put("phase", mFirstBean.mAppId);
            }else{
                mParameterMap.put("phase",mDefaultData.get(0).mAppId);
            }
            if(!TextUtils.isEmpty(mSecond)){
                mParameterMap.put("grid", mSecond);
            }else{
                mParameterMap.remove("grid");
            }
            if(!TextUtils.isEmpty(mThird)){
                mParameterMap.put("stid", mThird);

            }else{
                mParameterMap.remove("stid");
            }
        }else{
            getProFormaApiMap();
        }
        return mParameterMap;
    }

    /**
     * 其它类型的筛选参数
     */
    private void getProFormaApiMap() {
        // Falls back to default entry 1 when no second id is set. If that entry is null,
        // "classify" keeps any earlier value. "subid" and "grid" may be stored as null.
        if (TextUtils.isEmpty(mSecond)) {
            if (null != mDefaultData.get(1)) {
                mParameterMap.put("classify", mDefaultData.get(1).mAppId);
            }
        } else {
            mParameterMap.put("classify", mSecond);
        }
        mParameterMap.put("subid", mThird);
        mParameterMap.put("grid", mFourth);
    }

    /**
     * Returns the first-level bean, then the second-level one. For type 19 the second is added
     * only if default entry 1 still exists, so after a first-level pick the list may hold one
     * bean.
     */
    public List<AppResBean> getDefault() {
        List<AppResBean> list = new ArrayList<>();
        if (null != mFirstBean) {
            list.add(mFirstBean);
        } else {
            list.add(mDefaultData.get(0));
        }
        if (null != mSecondBean) {
            list.add(mSecondBean);
        } else if (mAppType == 14) {
            list.add(mDefaultData.get(1));
        } else if(mAppType==19){
            if( null!=mDefaultData&&mDefaultData.size()>1&&mDefaultData.get(1)!=null){
                list.add(mDefaultData.get(1));
            }
        }else {
            setOtherSecondBean(list);
        }
        return list;
    }

    private void setOtherSecondBean(List<AppResBean> list) {
        if (null != mFirstBean) {
            // If the first pick has the same id as the server's first default, the server's second
            // default is used, otherwise the current default entry 1. For example, with server
            // list [A, B], re-picking A gives B, and picking C gives mDefaultData entry 1.
            if (mFirstBean.mAppId.equals(mServerDefaultData.get(0).mAppId)) {
                list.add(mServerDefaultData.get(1));
            } else {
                list.add(mDefaultData.get(1));
            }
        } else {
            list.add(mDefaultData.get(1));
        }
    }

    /**
     * Holds only the third- and fourth-level picks under the keys setDefaultData reads; levels
     * with no pick are left out.
     */
    public Map<String, AppResBean> getMapDefault() {
        Map<String, AppResBean> map = new HashMap<>();
        if (null != mThirdBean) {
            map.put("third", mThirdBean);
        }
        if (null != mFourthBean) {
            map.put("fourth", mFourthBean);
        }
        return map;
    }

    /**
     * 选择的监听事件
     */
    public interface SelectedListenering {
        /**
         * typeCode runs from 1 to 4 and is the row position plus one.
         */
        void filterSumbitAction(AppResBean bean, int typeCode);
    }

    /**
     * Grid taps call it with no null check, so it must be set before the user can pick.
     */
    private SelectedListenering mListenering;

    public void setFilterSumbitListenering(SelectedListenering listenering) {
        this.mListenering = listenering;
    }

}

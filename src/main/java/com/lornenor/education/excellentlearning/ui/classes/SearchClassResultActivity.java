/*
 * Shows the class search results list and lets the user refine the query or open a class. onCreate
 * builds the model with the activity's UI handler, wires the views, then reads the intent extras
 * in initData. The extras choose between a keyword search that keeps the search box, and a
 * grade/class search that hides the box and turns on the unified toolbar. The model answers
 * through processingMsg, which toggles a progress dialog, fills the adapter or shows the empty
 * state, or toasts an error. Tapping a row opens ClassIndexActivity with that row's class id.
 */
package com.lornenor.education.excellentlearning.ui.classes;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.SearchClassResult;
import com.lornenor.education.excellentlearning.entity.httpparams.SearchClassParams;
import com.lornenor.education.excellentlearning.model.classes.SearchClassModelImpl;
import com.lornenor.education.excellentlearning.ui.classes.adapter.SearchClassResultAdapter;
import com.lornenor.education.excellentlearning.utility.GradeClassCode;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.RippleView;

import java.util.ArrayList;

public class SearchClassResultActivity extends ColorStatusBarActivity {

    public static final String ENTERY_TYPE = "entery_type";  //获取入口标识的key
    public static final String ENTERY_FROM_ADD_CLASS = "entery_from_add_class"; //从加入班级入口进入
    public static final String ENTERY_FROM_TERM_SEARCH = "entery_from_term_search";  //从期中期末搜索范围入口进入
    public static final String ENTERY_WITH_SEARCH_DATA = "entery_with_search_data"; //从加入班级入口进入时，携带的搜索条件
    /**
     * Returned from isUseUnifiedToolBar; starts false and initData sets it true only for the
     * term-search entry.
     */
    private boolean mIsShowTitle = false;
    private EditText mSearchet;
    /**
     * Bar that echoes the typed text as a tappable search action; it shows only while the box
     * holds non-blank text, and it is hidden again when a result arrives.
     */
    private RippleView mSearchLayout;
    private TextView mSearchtv;
    private ListView mListView;
    private SearchClassResultAdapter mAdapter;
    private LinearLayout mNoDataLayout;
    private SearchClassModelImpl mModel;
    private LinearLayout mSearchEtLayout;
    /**
     * Set true for the add-class entry so that the first text change, caused by initData filling
     * in the carried query, does not reveal the search bar; onTextChanged clears it after one use.
     */
    private boolean mIsFirst = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mModel = new SearchClassModelImpl(getUiHandler());
        initViewAndSetListener();
        initData();
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return mIsShowTitle;
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.txt_search_result);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.activity_search_result_return) {
            ViewUtil.backToOtherActivity(SearchClassResultActivity.this);

        } else if (id == R.id.activity_search_result_incomplete_layout) {
            //点击搜索按钮，则进行输入框内的搜索
            SearchClassParams params = new SearchClassParams("1", mSearchet.getText().toString().trim(), "", "");
            // A tap on the search bar runs a fresh keyword search with the trimmed box text,
            // passing the same first argument "1" as the add-class entry in initData.
            mModel.searchClassAtUi(params);

        }
    }

    @Override
    public void processingMsg(android.os.Message message) {
        switch (message.what) {
            // Only this code opens the progress dialog; the two other handled codes close it
            // again.
            case 104703:
                showProgressDialog();
                break;
            case 104701:
                closeProgressDialog();
                // The search bar is hidden whether or not results came back; a null payload swaps
                // the list for the empty-state layout.
                mSearchLayout.setVisibility(View.GONE);
                if (null == message.obj) {
                    mListView.setVisibility(View.GONE);
                    mNoDataLayout.setVisibility(View.VISIBLE);
                } else {
                    mNoDataLayout.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    // A non-null payload is cast to the result list and replaces the adapter
                    // contents; mAdapter exists only when initData found an entry type.
                    ArrayList<SearchClassResult> list = (ArrayList<SearchClassResult>) message.obj;
                    mAdapter.resetDato(list);
                }
                break;
            case 104702:
                closeProgressDialog();
                // Clearing the box fires onTextChanged, which, once mIsFirst is false, sees blank
                // text and hides the search bar before the error text is toasted.
                mSearchet.setText("");
                String errorMsg = (String) message.obj;
                OtherUtilities.showToastText(SearchClassResultActivity.this, errorMsg);
                break;
            default:
                break;
        }
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_result;
    }

    @Override
    public boolean isResueActivity() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The model created in onCreate is released here, tying its lifetime to the activity.
        mModel.destroyModel();
    }

    private void initViewAndSetListener() {
        // Empty-state icon and hint text are set once here; processingMsg only toggles this
        // layout's visibility.
        mNoDataLayout = super.findViewById(R.id.nodata_layout);
        TextView mNoDataTv = mNoDataLayout.findViewById(R.id.nodata_hint_tv);
        ImageView mNodataIv = mNoDataLayout.findViewById(R.id.nodata_icon_iv);
        mNodataIv.setImageResource(R.drawable.no_data_search);
        mNoDataTv.setText(getString(R.string.no_data_hint24));

        mSearchEtLayout = super.findViewById(R.id.activity_search_result_search_et_layout);
        mSearchet = super.findViewById(R.id.activity_search_result_search_et);
        TextView mSearchbtm = super.findViewById(R.id.activity_search_result_return);
        mSearchLayout = super.findViewById(R.id.activity_search_result_incomplete_layout);
        mSearchtv = super.findViewById(R.id.activity_search_result_sumbit_tv);
        mListView = super.findViewById(R.id.activity_search_result_listview);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                //跳转至班级首页
                Bundle bundle = new Bundle();
                // The row position indexes straight into the adapter's source list, and the chosen
                // class's id is passed under the key "classId".
                bundle.putString("classId", ((SearchClassResult) mAdapter.getSourceList().get(position)).mClassId);
                ViewUtil.jumpToOtherActivity(SearchClassResultActivity.this, ClassIndexActivity.class, bundle);

            }
        });
        mSearchbtm.setOnClickListener(this);

        mSearchet.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, entering from add class with a query, initData's setText triggers
                // this branch once, so the bar stays hidden although the box holds text. If no
                // query was carried, setText is never called, and the user's first keystroke is
                // the change that leaves the bar hidden.
                if (mIsFirst) {
                    mSearchLayout.setVisibility(View.GONE);//第一次不显示
                    mIsFirst = false;
                } else {
                    String str = mSearchet.getText().toString().trim();
                    // Blank or whitespace-only text hides the bar; otherwise the bar is shown and
                    // echoes the trimmed text.
                    mSearchLayout.setVisibility(TextUtils.isEmpty(str) ? View.GONE : View.VISIBLE);//第一次不显示，接下来随着变化
                    mSearchtv.setText(str);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mSearchLayout.setOnClickListener(this);
    }

    private void initData() {
        // With no extras, or with no entry type, the method returns before any search starts and
        // before the adapter is created.
        Bundle bundle = getIntent().getExtras();
        if (null == bundle) {
            return;
        }
        String entery = bundle.getString(ENTERY_TYPE);
        if (!TextUtils.isEmpty(entery)) {
            if (ENTERY_FROM_ADD_CLASS.equals(entery)) {
                mIsShowTitle = false;
                mIsFirst = true;
                String searchData = bundle.getString(ENTERY_WITH_SEARCH_DATA);
                if (!TextUtils.isEmpty(searchData)) {
                    mSearchet.setText(searchData);
                    mSearchet.setSelection(searchData.length());
                }
                // The search is started even when searchData is null or empty, with that value
                // passed as the keyword.
                SearchClassParams params = new SearchClassParams("1", searchData, "", "");
                mModel.searchClass(params);
            } else if (ENTERY_FROM_TERM_SEARCH.equals(entery)) {
                GradeClassCode gradeClassCode = new GradeClassCode();
                mIsShowTitle = true;
                // The term-search entry hides the keyword box and searches by the grade and class
                // extras instead, using first argument "2" and an empty keyword.
                mSearchEtLayout.setVisibility(View.GONE);
                isUseUnifiedToolBar();
                getToolBarTitle();

                // "grade" and "class" are literal keys, unlike the ENTERY_* constants; a missing
                // extra puts null into the params.
                String searchGrade = bundle.getString("grade");
                String searchClass = bundle.getString("class");
                SearchClassParams params = new SearchClassParams("2", "", searchGrade, searchClass);
                mModel.searchClass(params);
            }
        } else {
            return;
        }
        // The adapter is attached after the search call; results reach it only through
        // processingMsg.
        mAdapter = new SearchClassResultAdapter(SearchClassResultActivity.this, R.layout.activity_search_result_item);
        mListView.setAdapter(mAdapter);
    }
}

/*
 * Lets the user pick a school from the city whose code comes in the starting intent, and hands the
 * choice back to the caller as a result. On creation it asks SelectSchoolModelImpl for that city's
 * schools. The model is given the activity's UI handler, and processingMsg stores the returned
 * list in mSchoolList. Each edit of the search box copies that list to a background HandlerThread.
 * The thread filters the copy by the trimmed keyword and posts the matches back to the same UI
 * handler, where they replace the adapter's data. Both goBackAction and the back key return
 * RESULT_OK with a "school" extra.
 */
package com.lornenor.education.excellentlearning.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.SchoolBean;
import com.lornenor.education.excellentlearning.entity.httpparams.SelectSchoolParams;
import com.lornenor.education.excellentlearning.model.loginregister.SelectSchoolModelImpl;
import com.lornenor.education.excellentlearning.ui.login.adapter.SchoolAdapter;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectSchoolActivity extends ColorStatusBarActivity {
    private EditText mSearchSchoolEdt;
    private ImageView mClearSchoolIv;
    private ListView mSchoolListView;
    private SchoolAdapter mAdapter;
    private View mOtherSchoolTv;
    private LinearLayout mSearchLayout, mNoDataLayout;
    private SelectSchoolModelImpl mSelectSchoolModelImpl;
    private List<SchoolBean> mSchoolList;
    private ForegroundColorSpan mTextColorSpan;
    /**
     * Created lazily on the first edit of the search box and quit in onDestroy; null until then.
     */
    private QueryHandlerThread mQuerThread;
    private static final int QUERY_TYPE_SEARCH = 1;
    /**
     * The what code of the filtered-result message sent from the query thread; it shares
     * processingMsg's switch with the model's reply codes, so it must not equal them.
     */
    private static final int SEARCH_SCHOOL_DATA_FINISHED = 1000001;
    private TextView mNoDataTv;
    private ImageView mNoDataIv;
    private static final int SEARCH_TYPE_FOR_PERFECT_INFO = 0;
    private static final int SEARCH_TYPE_FOR_SEARCH_USER = 1;
    /**
     * Only SEARCH_TYPE_FOR_PERFECT_INFO adds the "other school" footer and keeps the list on
     * screen when the city has no schools.
     */
    private int mType = SEARCH_TYPE_FOR_PERFECT_INFO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The starting intent must carry extras, or getExtras() returns null and this line throws;
        // a missing "type" reads as 0, which is SEARCH_TYPE_FOR_PERFECT_INFO.
        mType = getIntent().getExtras().getInt("type");
        super.onCreate(savedInstanceState);
        // Starts empty, so a search made before the city's schools arrive filters nothing and
        // shows an empty list.
        mSchoolList = new ArrayList<SchoolBean>();
        mSelectSchoolModelImpl = new SelectSchoolModelImpl(getUiHandler());
        initViews();
        initData();
        addListener();
    }

    private void initViews() {
        mSearchSchoolEdt = (EditText) findViewById(R.id.select_school_edt);
        mClearSchoolIv = (ImageView) findViewById(R.id.clear_input_iv);
        mSchoolListView = (ListView) findViewById(R.id.select_school_list_view);
        // Inflated with no parent so it can serve as a list footer; it is attached only in
        // perfect-info mode, though its click listener is set in every mode.
        mOtherSchoolTv = LayoutInflater.from(this).inflate(R.layout.select_other_school_layout, null);
        mSearchLayout = (LinearLayout) findViewById(R.id.school_search_layout);
        if (mType == SEARCH_TYPE_FOR_PERFECT_INFO) {
            mSchoolListView.addFooterView(mOtherSchoolTv);
        }

        mNoDataLayout = (LinearLayout) findViewById(R.id.no_data_rlyt);
        mNoDataTv = (TextView) findViewById(R.id.no_data_tv);
        mNoDataIv = (ImageView) findViewById(R.id.no_data_iv);
        mNoDataIv.setImageResource(2131559160);
        mNoDataTv.setText(getString(R.string.no_search_school));
    }

    private void addListener() {
        mSearchSchoolEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mClearSchoolIv.setVisibility(View.VISIBLE);
                } else {
                    mClearSchoolIv.setVisibility(View.GONE);

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including the clear icon's setText(""), so clearing the
                // box restores the full list with the highlights removed.
                startQuery(QUERY_TYPE_SEARCH);
            }
        });
        // The activity itself handles the clear icon; see onClick.
        mClearSchoolIv.setOnClickListener(this);
        mOtherSchoolTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtil.jumpToOtherActivity(SelectSchoolActivity.this, SubmitSchoolActivity.class, true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clear_input_iv) {
            // Emptying the box fires the watcher, which hides this icon and re-runs the search.
            mSearchSchoolEdt.setText("");
        }
    }

    private void initData() {
        mTextColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.light_blue));
        String cityCode = getIntent().getExtras().getString("cityCode");
        // Without a city code the screen closes at once and no request is sent.
        if (TextUtils.isEmpty(cityCode)) {
            ViewUtil.backToOtherActivity(this);
            return;
        }
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            OtherUtilities.showToastText(this, getString(R.string.no_network));
            // Returning here leaves mAdapter null, so processingMsg ignores every later message,
            // search results included.
            return;
        }
        showLoadingDialog();
        mSelectSchoolModelImpl.getSchoolByCityCode(new SelectSchoolParams(cityCode));
        mAdapter = new SchoolAdapter(this, 2131428004);
        mSchoolListView.setAdapter(mAdapter);
    }

    // Filters the loaded school list by the search keyword off the UI thread
    private class QueryHandlerThread extends HandlerThread implements Handler.Callback {
        /**
         * Bound to this thread's looper on first use, which needs start() to have run already.
         */
        private Handler mQuerHandler;

        public QueryHandlerThread(String name) {
            super(name);
        }


        /**
         * Called on the UI thread, so the filter runs over a copy of mSchoolList rather than over
         * the field itself.
         */
        public void startQuery(int token) {
            if (mQuerHandler == null) {
                mQuerHandler = new Handler(getLooper(), this);
            }
            // A request is dropped while one with the same token is still queued. The queued one
            // reads the keyword only when it runs, so it still uses the latest text: typing "a"
            // then "b" quickly can give a single filter pass over "ab".
            if (!mQuerHandler.hasMessages(token)) {
                Message msg = mQuerHandler.obtainMessage();
                msg.what = token;
                List<SchoolBean> list = new ArrayList<>();
                if (QUERY_TYPE_SEARCH == token) {
                    if (mSchoolList != null && mSchoolList.size() > 0) {
                        list.addAll(mSchoolList);
                    }
                    msg.obj = list;
                }
                msg.sendToTarget();
            }
        }

        @Override
        public boolean handleMessage(Message msg) {
            if (QUERY_TYPE_SEARCH == msg.what) {
                List<SchoolBean> list = (List<SchoolBean>) msg.obj;
                String keyword = mSearchSchoolEdt.getText().toString().trim();
                List<SchoolBean> filterList = new ArrayList<SchoolBean>();
                if (list != null && list.size() > 0) {
                    if (!TextUtils.isEmpty(keyword)) {
                        for (SchoolBean item : list) {
                            // Items whose highLightName is still null after matchName are left out
                            // of the result.
                            item.matchName(keyword, mTextColorSpan);
                            if (null != item.highLightName) {
                                filterList.add(item);
                            }
                        }
                    }else{
                        for (SchoolBean item : list) {
                            // With an empty keyword every school is kept and its old highlight is
                            // cleared, so plain names show again.
                            item.highLightName = null;
                            filterList.add(item);
                        }
                    }

                }
                // Results go back to the UI thread; the adapter is changed only in processingMsg.
                Message message = getUiHandler().obtainMessage();
                message.what = SEARCH_SCHOOL_DATA_FINISHED;
                message.obj = filterList;
                message.sendToTarget();
            }
            return true;
        }
    }

    private void startQuery(int queryType) {
        // The HandlerThread must be started before its looper exists, and startQuery needs that
        // looper.
        if (mQuerThread == null) {
            mQuerThread = new QueryHandlerThread("QueryAddressListActivityThread");
            mQuerThread.start();
        }
        mQuerThread.startQuery(queryType);
    }

    @Override
    public void disMissLoadingDialog() {
        // Cancels the pending request for the city's schools.
        mSelectSchoolModelImpl.cancelGetSchoolByCityCode();
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.selected_school);
    }

    @Override
    public void processingMsg(Message msg) {
        // Null when initData returned early, and every message is ignored in that case.
        if (mAdapter == null) {
            return;
        }
        // Runs for every message, filtered search results included.
        closeLoadingDialog();
        switch (msg.what) {
            case SEARCH_SCHOOL_DATA_FINISHED:
                List<SchoolBean> list = (List<SchoolBean>) msg.obj;
                mAdapter.resetDato(list);
                break;
            // The reply whose obj is the city's school list; it becomes the list that later
            // searches copy.
            case 100901:
                mSchoolList = (List<SchoolBean>) msg.obj;
                if (mSchoolList != null && mSchoolList.size() > 0) {
                    mNoDataLayout.setVisibility(View.GONE);
                    mSearchLayout.setVisibility(View.VISIBLE);
                    mSchoolListView.setVisibility(View.VISIBLE);
                    mAdapter.resetDato(mSchoolList);
                } else {
                    // In perfect-info mode an empty result leaves the list and its footer on
                    // screen, so the user can still go on to submit a school.
                    if (mType != SEARCH_TYPE_FOR_PERFECT_INFO) {
                        mNoDataLayout.setVisibility(View.VISIBLE);
                        mSchoolListView.setVisibility(View.GONE);
                        mSearchLayout.setVisibility(View.GONE);
                    }
                }
                break;
            case 100902:
                OtherUtilities.showToastText(this, getString(R.string.get_data_fail));
                break;
        }
    }

    @Override
    public void goBackAction() {
        goBack(null);
    }

    /**
     * A null bean is replaced by one with an empty name, so the caller always finds a "school"
     * extra; the starting intent itself is reused as the result data.
     */
    public void goBack(SchoolBean sb) {
        Intent it = getIntent();
        if (sb == null) {
            sb = new SchoolBean();
            sb.setName("");
        }
        it.putExtra("school", sb);
        ViewUtil.backToActivityForResult(this, Activity.RESULT_OK, it);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press acts, so holding the key does not finish twice.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            goBack(null);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mQuerThread != null) {
            // quit() also discards filter requests that are still queued.
            mQuerThread.quit();
        }
        mSelectSchoolModelImpl.destroyModel();
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.select_school_layout;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }
}

/*
 * A search box for looking up a group. Typing shows a clear icon, a tappable row that echoes the
 * text, and a divider; emptying the box hides all three again. Tapping the row hides the keyboard,
 * checks the network, then opens SearchGroupResultActivity with the trimmed text under
 * SearchGroupResultActivity.SEARCH_KEY. onResume empties the box, so returning from the results
 * starts a fresh search.
 */
package com.lornenor.education.excellentlearning.ui.contact;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.RippleView;

public class SearchGroupActivity extends ColorStatusBarActivity {
    private ImageView mClear_group_iv;
    private EditText mSearch_group_et;
    private RippleView mSearch_group_rootLayout_rv;
    private String mSearchGroupNo;
    private Context mContext;
    private InputMethodManager mInputManager;
    private View mLine;
    private TextView mSearch_group_condition_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initViews();
        addListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing here also goes through the text watcher, which hides the row, icon and divider.
        mSearch_group_et.setText("");
    }

    private void initViews() {
        mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mLine = this.findViewById(R.id.bottom_divider_view);
        mSearch_group_et = (EditText) this.findViewById(R.id.search_group_et);
        mClear_group_iv = (ImageView) this.findViewById(R.id.clear_group_iv);
        mSearch_group_rootLayout_rv = (RippleView) this.findViewById(R.id.search_group_rootLayout_rv);
        mSearch_group_condition_tv = (TextView) this.findViewById(R.id.search_group_condition_tv);
    }

    private void addListener() {
        mSearch_group_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The echoed condition text is only updated while the box has content. When the
                // box empties, the row is hidden instead, so its stale text is not on screen.
                if (s.length() > 0) {
                    mClear_group_iv.setVisibility(View.VISIBLE);
                    mSearch_group_rootLayout_rv.setVisibility(View.VISIBLE);
                    mLine.setVisibility(View.VISIBLE);
                    mSearch_group_condition_tv.setText(s.toString());
                } else {
                    mClear_group_iv.setVisibility(View.GONE);
                    mSearch_group_rootLayout_rv.setVisibility(View.GONE);
                    mLine.setVisibility(View.GONE);
                }
            }
        });
        // The activity itself is the click listener. onClick empties the box, and the watcher then
        // switches to the hidden state.
        mClear_group_iv.setOnClickListener(this);
        mSearch_group_rootLayout_rv.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

            @Override
            public void onComplete(RippleView rippleView) {
                if (mInputManager.isActive()) {
                    // The keyboard is hidden before any check, so it also closes when the search
                    // is refused.
                    ViewTools.hideKeyboard(SearchGroupActivity.this, mSearch_group_et, mInputManager);
                }
                // Trimming means input of only spaces counts as empty.
                mSearchGroupNo = mSearch_group_et.getText().toString().trim();
                // The network check runs before the empty check, so with no connection the network
                // message appears even for blank input.
                if (!NetworkUtil.isNetworkAvaliable(mContext)) {
                    OtherUtilities.showToastText(SearchGroupActivity.this, getString(R.string.is_sure_network_have_open));
                    return;
                }
                if (TextUtils.isEmpty(mSearchGroupNo)) {
                    OtherUtilities.showToastText(SearchGroupActivity.this, "请输入搜索条件");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString(SearchGroupResultActivity.SEARCH_KEY, mSearchGroupNo);
                    ViewUtil.jumpToOtherActivity(SearchGroupActivity.this, SearchGroupResultActivity.class, bundle);
                }

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.contact_activity_searchgroup;
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.group_add_title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_group_iv:
                mSearch_group_et.setText("");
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
    public boolean isUseUnifiedToolBar() {
        return true;
    }
}

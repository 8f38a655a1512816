/*
 * Screen for adding a contact: text typed into the edit field is mirrored into a tappable search
 * row, and a clear icon is toggled to match. When the ripple on that row finishes, the keyboard is
 * hidden and, 500 ms later on the UI handler, the keyword is checked and the search results screen
 * is opened. A second ripple row opens a condition-based search screen instead. Layout, toolbar
 * and the UI handler come from the base activity through the overridden getters.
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

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.RippleView;

public class AddFriendActivity extends ColorStatusBarActivity {
    private EditText mSearch_contact_condition_et;
    private ImageView mClear_contact_condition_iv;
    private RippleView mSearch_condition_linearlayout;
    private RippleView mAdd_contact_search_layout;
    private TextView mAdd_contact_search_tv;
    private InputMethodManager mInputManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        addListeren();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the field on every resume fires onTextChanged with empty text, so returning
        // from the results screen hides the clear icon and the search row again.
        mSearch_contact_condition_et.setText("");
    }

    private void initViews() {
        mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mSearch_contact_condition_et = (EditText) findViewById(R.id.search_contact_condition_et);
        mClear_contact_condition_iv = (ImageView) findViewById(R.id.clear_contact_condition_iv);
        mSearch_condition_linearlayout = (RippleView) findViewById(R.id.search_condition_linearlayout);
        mAdd_contact_search_layout = (RippleView) findViewById(R.id.add_contact_search_layout);
        mAdd_contact_search_tv = (TextView) findViewById(R.id.add_contact_search_tv);
    }

    private void addListeren() {
        mSearch_contact_condition_et.addTextChangedListener(new TextWatcher() {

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
                // Typing "abc" shows both views and sets the label to "abc". Deleting back to
                // empty hides them but leaves the label holding its last text, since only this
                // branch writes it.
                if (s.length() > 0) {
                    mClear_contact_condition_iv.setVisibility(View.VISIBLE);
                    mAdd_contact_search_layout.setVisibility(View.VISIBLE);
                    mAdd_contact_search_tv.setText(s.toString());
                } else {
                    mClear_contact_condition_iv.setVisibility(View.GONE);
                    mAdd_contact_search_layout.setVisibility(View.GONE);
                }
            }
        });
        // The activity itself is passed as the listener and handles the tap in onClick, so the
        // base type must be a View.OnClickListener for this to compile.
        mClear_contact_condition_iv.setOnClickListener(this);
        mAdd_contact_search_layout
                .setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

                    @Override
                    public void onComplete(RippleView rippleView) {
                        // The keyboard is hidden only when the input method reports itself active.
                        if (mInputManager.isActive()) {
                            ViewTools.hideKeyboard(AddFriendActivity.this, mSearch_contact_condition_et, mInputManager);
                        }
                        // search after a short delay
                        getUiHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The search reads the mirrored label, not the edit field, so it
                                // uses whatever text the watcher last copied.
                                searchContact();
                            }
                        }, 500);
                    }
                });
        mSearch_condition_linearlayout.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

            @Override
            public void onComplete(RippleView rippleView) {
                ViewUtil.jumpToOtherActivity(AddFriendActivity.this, SearchFriendByConditionActivity.class, false);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_friend;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.add_contacts);
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_contact_condition_iv:
                mSearch_contact_condition_et.setText("");
                break;
        }
    }

    private void searchContact() {
        // Connectivity is checked before the keyword, so an offline user sees only the network
        // toast, even with an empty field.
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            OtherUtilities.showToastText(this, getResources().getString(R.string.network_state_no));
            return;
        }
        // Trimming means input of only spaces counts as empty and gets the hint toast below.
        String keyword = mAdd_contact_search_tv.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            OtherUtilities.showToastText(AddFriendActivity.this,
                    getString(R.string.search_hint));
            mSearch_contact_condition_et.setFocusable(true);
            return;
        }
        // This is an exact, case-sensitive match on the trimmed keyword. For example, " me "
        // becomes "me" and is refused when the logged-in account is "me".
        if(keyword.equals(BaseManager.getInstance().getLoginInfo().getAccount())){
            OtherUtilities.showToastText(AddFriendActivity.this, getString(R.string.cannot_add_yourself));
            return;
        }
        Bundle bundle = new Bundle();
        // The type tells the results screen which kind of search to run.
        bundle.putInt("type", FriendSearchResultActivity.SEARCHTYPE);
        // The untrimmed label text is passed on, so surrounding spaces reach the results screen
        // even though the checks above used the trimmed form.
        bundle.putString("keyword", mAdd_contact_search_tv.getText().toString());
        ViewUtil.jumpToOtherActivity(AddFriendActivity.this, FriendSearchResultActivity.class, bundle);
    }
}

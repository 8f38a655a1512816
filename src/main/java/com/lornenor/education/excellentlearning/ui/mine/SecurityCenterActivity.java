/*
 * Edits three privacy switches (group invitations, friend requests, recommendation to others),
 * stored together as one bit mask, and shows the two contact hide-lists. getLocalSecurityCenter
 * reads the saved mask and unpacks it into flags and the switches. Each switch change updates
 * flags and restarts a 2-second CountDownTimer; when it finishes, the flags are packed back into a
 * number and submitted through SecurityCenterModelImpl, but only if the number differs from
 * mSwitchInt. Leaving by back or the toolbar cancels the timer and submits at once. Model replies
 * reach processingMsg, which either stores the new value or reloads the local one.
 */
package com.lornenor.education.excellentlearning.ui.mine;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.entity.httpparams.SecurityCenterApiParams;
import com.lornenor.education.excellentlearning.manager.FriendManager;
import com.lornenor.education.excellentlearning.model.mine.SecurityCenterModelImpl;
import com.lornenor.education.excellentlearning.model.mine.UserInfoModelImpl;
import com.lornenor.education.excellentlearning.ui.contact.InviteFriendActivity;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.iosswitch.ShSwitchView;

import java.util.List;

public class SecurityCenterActivity extends ColorStatusBarActivity {
    private ShSwitchView mInvitationGroup;//邀请进群
    private ShSwitchView mAddFriends;//添加好友
    private ShSwitchView mRecommend;//推荐给他人
    private LinearLayout mNotOthersSeeEessays;//我不想给他人看信息
    private LinearLayout mMeNotSeeEssays;//他人不想给我看信息
    private TextView mOthersFictitious;//他人虚拟待写TextView
    private TextView mOthersFictitiousNum;//他人虚拟待写TextView
    private TextView mMeFictitious;//我虚拟待写TextView
    private TextView mMeFictitiousNum;//我虚拟待写TextView

    /**
     * Each index is a bit position: 0 is recommend, 1 is add friends, 2 is group invitations.
     */
    private final boolean flags[] = {false, false, false};
    /**
     * Last known saved mask, where -1 means none was stored locally. A submission happens only
     * when the packed flags differ from it.
     */
    private int mSwitchInt = -1;
    private SecurityCenterModelImpl mSecurityModel;
    /**
     * Debounce timer shared by all switch listeners, so it must exist before any switch fires. It
     * is replaced on each getLocalSecurityCenter call.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSecurityModel = new SecurityCenterModelImpl(getUiHandler());
        initViews();
        // Reads the stored mask, attaches the listeners and creates the timer, in that order.
        getLocalSecurityCenter();
        falseNotSeeinfoData();
        falseMeNotSeeinfoData();

    }

    private void initViews() {
        mInvitationGroup = (ShSwitchView) findViewById(R.id.ssv_invitation_group);
        mAddFriends = (ShSwitchView) findViewById(R.id.ssv_addfriends);
        mRecommend = (ShSwitchView) findViewById(R.id.ssv_recommend);
        mNotOthersSeeEessays = (LinearLayout) findViewById(R.id.ll_not_others_see);
        mMeNotSeeEssays = (LinearLayout) findViewById(R.id.ll_me_not_see);
        mOthersFictitious = (TextView) findViewById(R.id.tv_others_fictitious);
        mOthersFictitiousNum = (TextView) findViewById(R.id.tv_others_fictitious_num);
        mMeFictitious = (TextView) findViewById(R.id.tv_me_fictitious);
        mMeFictitiousNum = (TextView) findViewById(R.id.tv_me_fictitious_num);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_security_center;
    }

    @Override
    public String getToolBarTitle() {
        return "验证设置";
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    private void falseNotSeeinfoData() {
        List<ContactBean> contactList = FriendManager.getInstance().getNotToLetHimSeeList();
        // A non-null list is expected to hold at least one contact, because the first contact's
        // name is shown beside the count.
        if (contactList != null) {
            mOthersFictitious.setVisibility(View.VISIBLE);
            mOthersFictitiousNum.setVisibility(View.VISIBLE);
            mOthersFictitious.setText(contactList.get(0).mName
                    .toString());
            String number = "(" + contactList.size() + ")";
            mOthersFictitiousNum.setText(number);
        } else {
            mOthersFictitious.setVisibility(View.GONE);
            mOthersFictitiousNum.setVisibility(View.GONE);
        }
    }

    private void falseMeNotSeeinfoData() {
        List<ContactBean> contactList = FriendManager.getInstance().getNotToSeeHimList();
        if (contactList != null) {
            mMeFictitious.setVisibility(View.VISIBLE);
            mMeFictitiousNum.setVisibility(View.VISIBLE);
            mMeFictitious.setText(contactList.get(0).mName
                    .toString());
            String number = "(" + contactList.size() + ")";
            mMeFictitiousNum.setText(number);
        } else {
            mMeFictitious.setVisibility(View.GONE);
            mMeFictitiousNum.setVisibility(View.GONE);
        }
    }

    private void addListeners() {
        mInvitationGroup.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                flags[2] = isOn;
                // Cancelling and then starting restarts the 2-second wait, so quick toggles lead
                // to a single submission.
                timer.cancel();
                timer.start();
            }
        });

        mAddFriends.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                flags[1] = isOn;
                timer.cancel();
                timer.start();
            }
        });

        mRecommend.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                flags[0] = isOn;
                timer.cancel();
                timer.start();
            }
        });

        mNotOthersSeeEessays.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putInt("type", InviteFriendActivity.TYPE_SET_NOBODY_SEE_ME);
            ViewUtil.jumpToOtherActivity(SecurityCenterActivity.this, InviteFriendActivity.class, bundle);
        });

        mMeNotSeeEssays.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putInt("type", InviteFriendActivity.TYPE_SET_I_NOT_SEE_OTHER);
            ViewUtil.jumpToOtherActivity(SecurityCenterActivity.this, InviteFriendActivity.class, bundle);
        });
    }

    public void doSecurityCenter() {
        int mSwitch = stringToInt();
        // Skips the request when the packed mask equals the last known saved value. Offline,
        // nothing is sent and mSwitchInt keeps its old value.
        if (mSwitchInt != mSwitch) {
            if (NetworkUtil.isNetworkAvaliable(this)) {
                mSecurityModel.submitSecurityData(new SecurityCenterApiParams(0, mSwitch));
            } else {
                OtherUtilities.showToastText(this, getResources().getString(R.string.network_exception_message));
                return;
            }
        }
    }

    public void setDelayRequest() {
        // The interval equals the duration, so onTick has nothing to do and only onFinish matters.
        timer = new CountDownTimer(2000, 2000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                doSecurityCenter();
            }
        };
    }

    public void getLocalSecurityCenter() {
        UserInfoModelImpl infoModel = new UserInfoModelImpl();
        mSwitchInt = infoModel.getUserSpForLocal();
        Log.e("SecurityCenter", "int = " + mSwitchInt);
        // With -1, flags and switches are left as they are; on first load that means all off.
        if (mSwitchInt != -1) {
            intToString();
        }
        // Listeners are attached after the restored values are applied. This method also runs
        // after each save reply, which attaches them again and replaces the timer.
        addListeners();

        setDelayRequest();
    }

    @Override
    public void processingMsg(Message msg) {
        closeLoadingDialog();
        switch (msg.what) {
            case 105001:
                // Keeps the mask carried by the message as the new baseline for later comparisons.
                mSwitchInt = (int) msg.obj;
                break;
            case 105002:
                OtherUtilities.showToastText(this, getString(R.string.save_success));
                // Re-reads the stored mask, resetting both the baseline and the switches to it.
                getLocalSecurityCenter();
                break;
            case 105003:
                OtherUtilities.showToastText(this, getString(2131690048));
                // On failure the switches are also reset from local storage, so the user's unsaved
                // toggles are replaced by the stored value.
                getLocalSecurityCenter();
                break;
            default:
                break;
        }
    }

    private void intToString() {
        // Reversing the binary string puts bit i at character i. Mask 6 gives "110", reversed
        // "011": flags[0]=false, flags[1]=true, flags[2]=true. Bits past the string's length stay
        // false.
        StringBuffer sb = new StringBuffer(Integer.toBinaryString(mSwitchInt));
        String string = sb.reverse().toString();// 颠倒二进制数串
        int len = string.length();
        char ch;
        for (int i = 0; i < flags.length; i++) {
            if (i < len) {
                ch = string.charAt(i);
                if (ch == '1') {
                    flags[i] = true;
                } else {
                    flags[i] = false;
                }
            } else {
                flags[i] = false;
            }
        }
        setPerData(flags[2], flags[1], flags[0]);
    }

    private int stringToInt() {
        String mString = "";
        // Builds the binary string from flags[2] down to flags[0], so flags {true, false, true}
        // give "101", which is 5. The result is always 0 to 7.
        for (int i = 2; i >= 0; i--) {
            if (flags[i]) {// 是true转成1
                mString += "1";
            } else {// 是false转成0
                mString += "0";
            }
        }
        return Integer.valueOf(mString, 2);
    }

    private void setPerData(boolean invitationGroup, boolean addFriends, boolean recommend) {
        mInvitationGroup.setOn(invitationGroup);
        mAddFriends.setOn(addFriends);
        mRecommend.setOn(recommend);
    }

    @Override
    public void onResume() {
        super.onResume();
        falseNotSeeinfoData();
        falseMeNotSeeinfoData();
    }

    @Override
    public void goBackAction() {
        // A pending debounced change is sent now rather than after the delay.
        timer.cancel();
        doSecurityCenter();
        super.goBackAction();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home also flush any pending change before the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            timer.cancel();
            doSecurityCenter();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        mSecurityModel.destroy();
        super.onDestroy();
    }
}

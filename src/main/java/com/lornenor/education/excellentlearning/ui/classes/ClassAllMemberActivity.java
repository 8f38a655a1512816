/*
 * Shows the members of one class in two grids, one for teachers and one for students, and reacts
 * when the user is taken out of that class or the class is dissolved. onCreate resolves the class
 * id, lets the base class build the layout, then finds the views and attaches one adapter per
 * grid. Each onResume first checks whether the user still belongs to a class and, if so, reloads
 * both member lists from ClassManager into the adapters. Tapping a member opens that user's space.
 * A class adviser also gets a toolbar button that opens the invite screen for this class.
 */
package com.lornenor.education.excellentlearning.ui.classes;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.classes.adapter.ClassAllMemeberAdapter;
import com.lornenor.education.excellentlearning.ui.contact.InviteFriendActivity;
import com.lornenor.education.excellentlearning.ui.contact.UserSpaceActivity;
import com.lornenor.education.excellentlearning.ui.widget.StationaryGridView;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.rm.freedrawsample.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 班级成员
 */
public class ClassAllMemberActivity extends ColorStatusBarActivity {

    /**
     * Section containers for teachers and students; initDatas hides a whole section when its list
     * is null or empty.
     */
    private LinearLayout mTeacherLinearLayout;
    private LinearLayout mStudentLinearLayout;
    private ScrollView mScrollView;
    //成员展示
    private ImageView mRightBtnIv;
    private TextView mTeacherTv;
    private StationaryGridView mTeacherSgv;
    private ClassAllMemeberAdapter mTeacherAdapter;
    private TextView mStudentTv;
    private StationaryGridView mStudentSgv;
    private ClassAllMemeberAdapter mStudentAdapter;
    //班级id
    private String mClassId;
    //班级成员
    private List<ContactBean> mTeacherList;
    private List<ContactBean> mStudentList;
    /**
     * One click lock is shared by the toolbar button and both grids, so a tap on one also blocks
     * the others until the lock releases.
     */
    private ClickControlUtil mClickControlUtil;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mClickControlUtil = new ClickControlUtil();
        // The "class_id" extra wins, and a missing or empty extra falls back to the stored
        // selected class. setToolBarSettingLayout reads mClassId, so the id is resolved ahead of
        // super.onCreate.
        mClassId = getIntent().getStringExtra("class_id");
        if(TextUtils.isEmpty(mClassId))
        {
            mClassId = UserStateUtil.getSelectedClassIdBySp();
        }
        super.onCreate(savedInstanceState);
        // Both calls need the layout set up by super.onCreate. initViews must run before
        // setAdapter because setAdapter uses the grid fields it assigns.
        initViews();
        setAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // YouXue.delClassId is a shared static. If the class it names is still known to
        // ClassManager, the user is sent back to the main screen and the lists are not reloaded.
        if (!TextUtils.isEmpty(YouXue.delClassId))
        {
            if(ClassManager.getmInstance().getClassEntityByClassId(YouXue.delClassId) != null)
            {
                ViewTools.showDialogForJumpMainActivity(this,"你被班主任移出了该班级");
                return;
            }
        }
        // No stored selected class is treated the same way as being removed from the class.
        if(TextUtils.isEmpty(UserStateUtil.getSelectedClassIdBySp()))
        {
            ViewTools.showDialogForJumpMainActivity(this,"你被班主任移出了该班级");
            return;
        }
        initDatas();
    }

    @SuppressLint("SetTextI18n")
    private void initDatas() {
        // 1: 老师, 7: 学生
        mTeacherList = ClassManager.getmInstance().getClassContactList(1, mClassId, false);
        mStudentList = ClassManager.getmInstance().getClassContactList(7, mClassId, false);
        // For example, three teachers show the section with the header "老师(3人)". A null or empty
        // list hides the section.
        if (mTeacherList != null && mTeacherList.size() > 0) {
            mTeacherLinearLayout.setVisibility(View.VISIBLE);
            mTeacherTv.setText("老师(" + mTeacherList.size() + "人)");
            // The adapter keeps this list, and the grid click handlers read members back from
            // getSourceList by position.
            mTeacherAdapter.resetDato(mTeacherList);
        } else {
            mTeacherLinearLayout.setVisibility(View.GONE);
        }

        if (mStudentList != null && mStudentList.size() > 0) {
            mStudentLinearLayout.setVisibility(View.VISIBLE);
            mStudentTv.setText("学生(" + mStudentList.size() + "人)");
            mStudentAdapter.resetDato(mStudentList);
        } else {
            mStudentLinearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.person_title);
    }

    @Override
    public void setToolBarSettingLayout(LinearLayout toolbar) {
        toolbar.setVisibility(View.VISIBLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // The add button is offered only when the logged-in user is the adviser of mClassId.
        boolean isAdviser=ClassManager.getmInstance().isClassAdviser(BaseManager.getInstance().getLoginInfo().getUserId(),
                mClassId);
        if(isAdviser) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The button view is inflated without a parent and then looked up inside the toolbar
            // by its id.
            toolbar.addView(inflater.inflate(R.layout.base_title_rightbtn_view, null), lp);
            mRightBtnIv = (ImageView) toolbar.findViewById(R.id.title_right_btn);
            mRightBtnIv.setVisibility(View.VISIBLE);
            mRightBtnIv.setImageResource(R.mipmap.subtract_icon);
            mRightBtnIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The jump happens only when checkClickLock returns false. The invite screen
                    // gets type 0 and this class id.
                    if(!mClickControlUtil.checkClickLock()) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 0);
                        bundle.putString("id", mClassId);
                        ViewUtil.jumpToOtherActivity(ClassAllMemberActivity.this,
                                InviteFriendActivity.class, bundle);
                    }
                }
            });
        }
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_all_member;
    }

    private void initViews() {
        mTeacherLinearLayout = (LinearLayout) findViewById(R.id.teacher_layout);
        mStudentLinearLayout = (LinearLayout) findViewById(R.id.student_layout);
        mScrollView = (ScrollView) findViewById(R.id.scrollview);
        mScrollView.smoothScrollTo(0,20);
        mTeacherTv = (TextView) findViewById(R.id.teacher_all_tv);
        mStudentTv = (TextView) findViewById(R.id.student_all_tv);
        mTeacherSgv = (StationaryGridView) findViewById(R.id.teacher_sgv);
        mStudentSgv = (StationaryGridView) findViewById(R.id.student_sgv);

        // position indexes the adapter's source list, which holds the same list passed to
        // resetDato.
        mStudentSgv.setOnItemClickListener((parent, view, position, id) -> {
            ContactBean contact = (ContactBean) mStudentAdapter.getSourceList().get(position);
            jumpToUserSpace(contact);
        });

        mTeacherSgv.setOnItemClickListener((parent, view, position, id) -> {
            ContactBean contact = (ContactBean) mTeacherAdapter.getSourceList().get(position);
            jumpToUserSpace(contact);
        });
    }

    private void jumpToUserSpace(ContactBean contactBean) {
        if (!mClickControlUtil.checkClickLock()) {
            Bundle bundle = new Bundle();
            // Opens the member's space, passing the user id and a flag saying the user is reached
            // from a class member list.
            bundle.putString("user_id", contactBean.mUserID);
            bundle.putBoolean("isClassMember", true);
            ViewUtil.jumpToOtherActivity(this, UserSpaceActivity.class, bundle);
        }
    }

    private void setAdapter() {
        mTeacherAdapter = new ClassAllMemeberAdapter(this, R.layout.class_info_all_item);
        // The adapter type matches the code used to load each list: 1 for teachers, 7 for
        // students.
        mTeacherAdapter.setType(1);
        mTeacherSgv.setAdapter(mTeacherAdapter);
        mStudentAdapter = new ClassAllMemeberAdapter(this, R.layout.class_info_all_item);
        mStudentAdapter.setType(7);
        mStudentSgv.setAdapter(mStudentAdapter);
    }

    @Override
    protected Set<String> interestedAction() {
        Set<String> broadcastName =  new HashSet<>();
        // Only events broadcast under this action name reach notifyInterestedEvent.
        broadcastName.add("--action.convarcation.action--");
        return broadcastName;
    }

    @Override
    protected void notifyInterestedEvent(int what, Bundle data) {
        super.notifyInterestedEvent(what, data);
        // Every case below reads its ids from this string array.
        String[] keys = data.getStringArray("key.flag");
        switch (what) {
            //删除班成员
            case 10030003:
                // A removal event carries the removed user id in keys[0] and the class id in
                // keys[1]. The dialog appears only when it is the current user and the class
                // matches delClassId.
                if (keys != null && StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), keys[0]) && keys[1].equals(YouXue.delClassId)) {
                    ViewTools.showDialogForJumpMainActivity(ClassAllMemberActivity.this, getString(R.string.remove_class_content_tip));
                }
                break;
            case 10030020:
                if (keys[0].equals(YouXue.delClassId)) {
                    ViewTools.showDialogForJumpMainActivity(ClassAllMemberActivity.this, getString(2131690481));
                }
                break;
            case 10030024:
                // When the event names the currently selected class, the pending removal marker is
                // cleared so onResume stops redirecting, and a toast is shown.
                if (keys[0].equals(UserStateUtil.getSelectedClassIdBySp())) {
                    YouXue.delClassId = "";
                    OtherUtilities.showToastText(this, getString(2131690481));
                }
                break;
            //解散班级
            case 10030019:
                // A user of type 7 is always sent back when any class is dissolved. Other users go
                // back only when the dissolved class matches delClassId.
                if (7 == UserStateUtil.getCurrentUserType()) {
                    ViewTools.showDialogForJumpMainActivity(ClassAllMemberActivity.this, "该班级被解散");
                    return;
                }
                if (keys[0].equals(YouXue.delClassId)) {
                    ViewTools.showDialogForJumpMainActivity(ClassAllMemberActivity.this, "该班级被解散");
                }
                break;
            default:
                break;
        }
    }
}

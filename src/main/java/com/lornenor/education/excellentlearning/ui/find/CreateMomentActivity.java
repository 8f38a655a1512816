/*
 * Composes a post made of text and up to nine pictures, then queues it for sending. onCreate reads
 * the "type" and "classId" extras before the base setup runs. It then calls initViews,
 * addListeners and setAdapter in that order, because the listeners and adapter need views bound in
 * initViews. Two flags and the root layout's OnResize callbacks coordinate the soft keyboard with
 * the emoji panel. Picked pictures and the chosen visibility list come back through
 * onActivityResult. The toolbar "发表" button calls sendMoment, which builds a MonentBaseBean,
 * stores it through FindManager, queues a MomentTask and closes the screen.
 */
package com.lornenor.education.excellentlearning.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import chat.demo.ui.widget.RKCloudChatEmojiEditText;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.MomentAttachBean;
import com.lornenor.education.excellentlearning.entity.MonentBaseBean;
import com.lornenor.education.excellentlearning.manager.FindManager;
import com.lornenor.education.excellentlearning.ui.find.adapter.CreateMomentAddPictsAdapter;
import com.lornenor.education.excellentlearning.ui.widget.ResizeLayout;
import com.lornenor.education.excellentlearning.ui.widget.StationaryGridView;
import com.lornenor.education.excellentlearning.ui.widget.getallimage.PictureSelectorActivity;
import com.lornenor.education.excellentlearning.utility.EmojiZoneControl;
import com.lornenor.education.excellentlearning.utility.MomentUtils;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.education.excellentlearning.utility.task.MomentTask;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.task.TaskUtil;
import com.mirenor.hqutilslibrary.customwidget.RippleView;
import com.mirenor.hqutilslibrary.customwidget.iosswitch.ShSwitchView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 创建说说的Activity
 */

public class CreateMomentActivity extends ColorStatusBarActivity implements ResizeLayout.OnResizeListener {
    private String mType;
    private String mClassId;
    private RippleView mOnLookLayoutRv;
    private TextView mRightBtnTv;
    private TextView mOnLookNameTv;
    private RKCloudChatEmojiEditText mInputTextEdit;
    private StationaryGridView mAddPicsSGV;
    private CreateMomentAddPictsAdapter mAdapter;
    private LinearLayout mFooterLayout;
    private ResizeLayout mRootLayout;
    private LinearLayout mEmojiRootLayout;
    private ImageView mOpenCloseEmojiIv;
    private LinearLayout mEmojiLayout;
    private ViewPager mEmojiViewPager;
    private LinearLayout mPagerPointsLayout;
    private ShSwitchView mPrivateSwitchView;
    private Handler mHandler;
    private EmojiZoneControl mEmojiZoneControl;
    private InputMethodManager mInputMetHodManager;
    private TextView mMomentTxt;
    /**
     * Comma-separated user ids returned by the visibility picker. They are sent back to that
     * picker as "userids" and split by createBlackNames when a partial-visibility post is built.
     */
    private String mBlackIds;
    /**
     * True while the emoji panel is open, so the emoji icon's next click switches back to the
     * keyboard instead of reopening the panel.
     */
    private boolean mIsOpenEmoji;
    /**
     * Request codes 0 and 1 tell the two activity results apart. The three privacy values 1 to 3
     * are the "state" numbers written by createPrivlistString.
     */
    private static final int CREATE_MOMENT_ATY_SELECE_PIC_LOCAL = 0;
    private static final int FRIENDFRIENDPRIVACE_FOR_PUBLIC = 1;
    private static final int FRIENDPRIVACE_FOR_PRIVATE = 2;
    private static final int FRIENDPRIVACE_FOR_PART = 3;
    /**
     * Keeps OnResize from hiding the emoji root when the keyboard closes because the emoji panel
     * is being opened.
     */
    private boolean mIsOpenEmojiLayout;
    private final static int REQUEST_BLACK_NAME_CODE = 1;

    @Override
    protected void onCreate(Bundle b) {
        // The extras are read before super.onCreate, so mType is already set during base-class
        // setup.
        mType = getIntent().getStringExtra("type");
        mClassId = getIntent().getStringExtra("classId");
        if (TextUtils.isEmpty(mClassId)) {
            mClassId = "";
        }
        super.onCreate(b);
        initViews();
        addListeners();
        setAdapter();
    }

    /**
     * Seeds the adapter with one null entry. The class treats it as a trailing slot: real pictures
     * are counted as getCount() - 1, and new paths are inserted in front of it.
     */
    private void setAdapter() {
        mAdapter = new CreateMomentAddPictsAdapter(this, R.layout.create_moment_addpct_item, "");
        mAddPicsSGV.setAdapter(mAdapter);
        ArrayList<String> tempList = new ArrayList<String>();
        tempList.add(null);
        mAdapter.addData(tempList);
    }

    private void initViews() {
        mHandler = getUiHandler();
        mInputMetHodManager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        mRootLayout = (ResizeLayout) findViewById(R.id.create_moment_root_layout);
        mInputTextEdit = (RKCloudChatEmojiEditText) findViewById(R.id.create_moment_input_ed);
        mAddPicsSGV = (StationaryGridView) findViewById(R.id.create_moment_pics_sgv);
        mEmojiRootLayout = (LinearLayout) findViewById(R.id.create_moment_emoji_root_layout);
        mOpenCloseEmojiIv = (ImageView) findViewById(R.id.create_moment_emoji_iv);
        mEmojiLayout = (LinearLayout) findViewById(R.id.create_moment_emoji_layout);
        mEmojiViewPager = (ViewPager) findViewById(R.id.create_moment_emoji_viewpager);
        mPagerPointsLayout = (LinearLayout) findViewById(R.id.create_moment_points_layout);
        mMomentTxt = (TextView) findViewById(R.id.create_moment_txt);
        mFooterLayout = (LinearLayout) findViewById(R.id.create_layout_footer_layout);
        // The footer views are bound only for user posts. For any other type, mOnLookLayoutRv,
        // mOnLookNameTv and mPrivateSwitchView stay null, so every use of them sits behind the
        // same type check.
        if ("type_essay_for_user".equals(mType)) {
            mFooterLayout.setVisibility(View.VISIBLE);
            mOnLookLayoutRv = (RippleView) findViewById(R.id.can_on_look_layout_rv);
            mOnLookNameTv = (TextView) findViewById(R.id.select_on_look_name_tv);
            mPrivateSwitchView = (ShSwitchView) findViewById(R.id.create_moment_footer_on_look_sv);
        }
        mInputTextEdit.setFilters(ViewTools.getFilters(500, false));
        mInputTextEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Keeps the remaining-characters label in step with the 500-character cap. For
                // example, length 495 shows 5 in red and length 300 shows 200 in grey. Lengths 490
                // to 499 are red. At exactly 500 it shows 0 in red and moves the cursor to the
                // end.
                if (charSequence.length() == 500) {
                    mMomentTxt.setText(getString(R.string.send_moment_may_input, "0"));
                    mMomentTxt.setTextColor(getResources().getColor(R.color.text_text_red));
                    mInputTextEdit.setSelection(500);
                } else if (charSequence.length() > 489 && charSequence.length() < 500) {
                    mMomentTxt.setText(getString(R.string.send_moment_may_input, String.valueOf(500 - charSequence.length())));
                    mMomentTxt.setTextColor(getResources().getColor(R.color.text_text_red));
                } else {
                    mMomentTxt.setTextColor(getResources().getColor(R.color.text_text_gray_weak));
                    mMomentTxt.setText(getString(R.string.send_moment_may_input, String.valueOf(500 - charSequence.length())));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    public Handler getCurrentHandler() {
        return mHandler;
    }

    /**
     * Clears both emoji flags before hiding the keyboard, so the following resize is allowed to
     * hide the emoji root.
     */
    public void forceHideKeyBoardEmojiLayout() {
        mIsOpenEmojiLayout = false;
        mIsOpenEmoji = false;
        mEmojiLayout.setVisibility(View.GONE);
        ViewTools.hideKeyboard(this, mInputTextEdit, mInputMetHodManager);
    }

    /**
     * Closes the keyboard and emoji panel first, then opens the picker 100 ms later. The picker
     * gets a limit of 9 and the count already chosen, which excludes the null slot. With 3
     * pictures, getCount() is 4 and 3 is passed.
     */
    public void selectPicts() {
        forceHideKeyBoardEmojiLayout();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putInt("select_img_count", 9);
                bundle.putInt("select_img_list_size", mAdapter.getCount() - 1);
                bundle.putString("type", "type_camera");
                bundle.putString("action", "type_camera_no_cut");
                ViewUtil.jumpToOherActivityForResult(CreateMomentActivity.this, PictureSelectorActivity.class, bundle, CREATE_MOMENT_ATY_SELECE_PIC_LOCAL);
            }
        }, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The picture branch checks only for a non-null intent and the request code, not the
        // result code.
        if (null != intent && requestCode == CREATE_MOMENT_ATY_SELECE_PIC_LOCAL) {
            ArrayList<String> list = intent.getStringArrayListExtra("select_img_result");
            if (null != list && list.size() > 0) {
                List<String> oldList = mAdapter.getSourceList();
                // Inserts before the trailing null slot. If the total passes 9, the last element,
                // which is that slot, is removed. Example: 5 pictures plus the slot is 6; adding 4
                // gives 10; dropping the slot leaves 9 pictures and no add entry.
                oldList.addAll(mAdapter.getCount() - 1, list);
                if (oldList.size() > 9) {
                    oldList.remove(oldList.size() - 1);
                }
                mAdapter.notifyDataSetChanged();
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_BLACK_NAME_CODE) {
            String userNames = intent.getStringExtra("userNames");
            mBlackIds = intent.getStringExtra("userIds");
            if (!TextUtils.isEmpty(userNames)) {
                mOnLookNameTv.setText(userNames);
            } else {
                mOnLookNameTv.setText("");
            }
        }
    }


    /**
     * Returns silently when there are no pictures and the text counts as empty for StringUtil.
     * Without a network it shows a toast and returns. Otherwise the bean gets the login user id,
     * the text through OtherUtilities.ToDBC (or "" when blank), and the adapter's attachments with
     * mIsHasAttach 1, or mIsHasAttach 0 when there are none.
     */
    private void sendMoment() {
        String mInputString = mInputTextEdit.getText().toString().trim();
        mInputString = ViewTools.getAPPReplaceStr(mInputString);
        if (TextUtils.isEmpty(mAdapter.getPicsPath()) && StringUtil.isEmptyAndContainSpaceForText(this, mInputString)) {
            return;
        }
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            OtherUtilities.showToastText(this, getString(R.string.network_non_networks));
            return;
        }
        MonentBaseBean momentBaseBean = new MonentBaseBean();
        momentBaseBean.mCreatUserId = BaseManager.getInstance().getLoginInfo().getUserId();
        if (!TextUtils.isEmpty(mInputString)) {
            momentBaseBean.mMomentContent = OtherUtilities.ToDBC(mInputString);
        } else {
            momentBaseBean.mMomentContent = "";
        }
        ArrayList<MomentAttachBean> tempAttachBeanList = mAdapter.getPicsListForMomentAttachBean();
        if (null != tempAttachBeanList && tempAttachBeanList.size() > 0) {
            momentBaseBean.mMomentAttachList = tempAttachBeanList;
            momentBaseBean.mIsHasAttach = 1;
        } else {
            momentBaseBean.mIsHasAttach = 0;
        }
        // User posts are type 1. The switch on gives private (2). Switch off with names chosen
        // gives partial (3) with the id list. Switch off with no names gives public (1). Any other
        // type becomes a class post of type 2: it is always public and uses the class id from
        // getClassIdArray, not mClassId.
        if ("type_essay_for_user".equals(mType)) {
            momentBaseBean.mType = 1;
            if (!mPrivateSwitchView.isOn()) {
                if (!TextUtils.isEmpty(mOnLookNameTv.getText().toString().trim())) {
                    //选择朋友可见
                    momentBaseBean.mFriendPrivacy = createPrivlistString(FRIENDPRIVACE_FOR_PART);
                } else {
                    //不打开开关并且不选择可见，单独的就是所有人可见
                    momentBaseBean.mFriendPrivacy = createPrivlistString(FRIENDFRIENDPRIVACE_FOR_PUBLIC);
                }
            } else {
                //私有，自己可见
                momentBaseBean.mFriendPrivacy = createPrivlistString(FRIENDPRIVACE_FOR_PRIVATE);
            }
            momentBaseBean.mMomentId = MomentUtils.createCmtId(1);
        } else {
            momentBaseBean.mType = 2;
            momentBaseBean.mClassId = getClassIdArray();
            momentBaseBean.mMomentId = MomentUtils.createCmtId(2);
            momentBaseBean.mFriendPrivacy = createPrivlistString(FRIENDFRIENDPRIVACE_FOR_PUBLIC);
        }
        //insert dbshow->send order
        FindManager.getInstance().insertMoment(momentBaseBean);
        //begin send
        TaskUtil.getInstance().addTask(new MomentTask.MomentTaskBuilder(momentBaseBean).create());
        // Closes the screen right after queuing, without waiting for the task's outcome.
        ViewUtil.backToOtherActivity(this);
    }

    /**
     * Builds the privacy JSON. State 3 with mBlackIds "a,b" gives {"state":3,"list":["a","b"]},
     * and other states carry only "state". If a put throws, the error is printed and whatever was
     * already added is returned.
     */
    private String createPrivlistString(int siplePrivaryType) {
        JSONObject tempObj = new JSONObject();
        try {
            tempObj.put("state", siplePrivaryType);
            if (siplePrivaryType == FRIENDPRIVACE_FOR_PART) {
                tempObj.put("list", createBlackNames());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempObj.toString();
    }

    /**
     * Wraps the class id stored by UserStateUtil in a one-element JSON array string, such as
     * ["id"].
     */
    private String getClassIdArray() {
        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray.put(UserStateUtil.getSelectedClassIdBySp());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    /**
     * Splits mBlackIds on commas, so "a,b" becomes ["a","b"], and an id without commas becomes a
     * one-element array. It is reached only for partial visibility, which needs the visibility
     * result to have filled mBlackIds.
     */
    private JSONArray createBlackNames() {
        JSONArray tempArray = new JSONArray();
        String arrayString = mBlackIds;
        if (arrayString.contains(",")) {
            String[] names = arrayString.split(",");
            for (String userId : names) {
                tempArray.put(userId);
            }
        } else {
            tempArray.put(arrayString);
        }
        return tempArray;
    }

    @Override
    public String getToolBarTitle() {
        // The title depends on the type. Types other than the two known ones get an empty title.
        String mToolBarTitle = "";
        if ("type_essay_for_user".equals(mType)) {
            mToolBarTitle = "发表随笔";
        } else if ("type_essay_for_class".equals(mType)) {
            mToolBarTitle = "发布风采";
        }
        return mToolBarTitle;
    }

    /**
     * Adds a right-hand text button to the toolbar, labels it "发表" and wires its click to
     * sendMoment.
     */
    @Override
    public void setToolBarSettingLayout(LinearLayout settingsLayout) {
        settingsLayout.setVisibility(View.VISIBLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        settingsLayout.addView(inflater.inflate(R.layout.tool_bar_right_txt, null),
                layoutParams);
        mRightBtnTv = (TextView) settingsLayout.findViewById(R.id.tool_bar_right_btn);
        mRightBtnTv.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams param = mRightBtnTv.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mRightBtnTv.setGravity(Gravity.CENTER);
        mRightBtnTv.setLayoutParams(param);
        mRightBtnTv.setText("发表");
        ViewUtil.setTextSizeForViewBySizeId(mRightBtnTv, this, R.dimen.tab_title_xsize);
        mRightBtnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMoment();
            }
        });
    }

    /**
     * Wires the input, the emoji icon, the visibility row and root resizing together.
     */
    private void addListeners() {
        mRootLayout.setOnResizeListener(this);
        mInputTextEdit.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Asks the parent not to intercept the touch, so the input can scroll its own text
                // inside a scrolling parent. Returning false lets normal touch handling go on.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        mInputTextEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                foreShowKeyBoardEmojiLayout();
            }
        });
        mOpenCloseEmojiIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsOpenEmoji) {
                    foreShowKeyBoardEmojiLayout();
                } else {
                    // The emoji controller is created lazily on the first open and reused after
                    // that.
                    if (mEmojiZoneControl == null) {
                        mEmojiZoneControl = new EmojiZoneControl(
                                CreateMomentActivity.this, mInputTextEdit, mPagerPointsLayout,
                                mEmojiViewPager);
                    }
                    showEmoji();
                }
            }
        });
        if ("type_essay_for_user".equals(mType)) {
            // Opens the visibility picker with the ids chosen so far. The reply arrives under
            // REQUEST_BLACK_NAME_CODE.
            mOnLookLayoutRv.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {
                    Bundle bundle = new Bundle();
                    bundle.putString("userids", mBlackIds);
                    ViewUtil.jumpToOherActivityForResult(CreateMomentActivity.this, BlackNameActivity.class,
                            bundle, REQUEST_BLACK_NAME_CODE);
                }
            });
        }
        mInputTextEdit.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                foreShowKeyBoardEmojiLayout();
                return false;
            }
        });
    }

    @Override
    public void OnResize(int w, int h, int oldw, int oldh) {
        // Zero heights are ignored. A shrinking height is read as the keyboard appearing, so the
        // emoji root is shown after 100 ms. A growing height hides it unless the emoji panel is
        // being opened.
        if (h != 0 && oldh != 0) {
            if (h < oldh) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mEmojiRootLayout.setVisibility(View.VISIBLE);
                    }
                }, 100);
            } else if (h > oldh) {
                if (!mIsOpenEmojiLayout) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mEmojiRootLayout.setVisibility(View.GONE);
                        }
                    }, 100);
                }
            }
        }
    }

    /**
     * Clears both emoji flags and hides the panel before showing the keyboard.
     */
    private void foreShowKeyBoardEmojiLayout() {
        mIsOpenEmojiLayout = false;
        mIsOpenEmoji = false;
        mEmojiLayout.setVisibility(View.GONE);
        ViewTools.showKeyboard(this, mInputTextEdit, mInputMetHodManager);
    }

    private void showEmoji() {
        // Hides the keyboard and sets both flags before the delayed show, so the resize caused by
        // the keyboard closing does not hide the emoji root. The panel appears 100 ms later.
        ViewTools.hideKeyboard(this, mInputTextEdit, mInputMetHodManager);
        mIsOpenEmojiLayout = true;
        mIsOpenEmoji = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEmojiLayout.setVisibility(View.VISIBLE);
            }
        }, 100);
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.create_moment_activity;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }
}

/*
 * Drives a chat input panel that switches between the soft keyboard and a paged emoji grid.
 * initEmoji splits the emoji table into pages of 20 GridViews inside a ViewPager, with a row of
 * dot ImageViews that follows the current page. Each grid cell either inserts an alias or, on the
 * trailing delete cell, erases text before the cursor. The input box and toggle icon move between
 * keyboard and panel through foreShowKeyBoardEmojiLayout and a delayed show of the panel. The
 * panel layout's selected flag acts as the open/closed state that all these listeners share.
 */
package com.lornenor.education.excellentlearning.utility;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lornenor.education.excellentlearning.R;

import chat.demo.entity.RKCloudChatEmojiRes;
import chat.demo.ui.adapter.RKCloudChatEmojiAdapter;
import chat.demo.ui.widget.RKCloudChatEmojiEditText;

import java.util.ArrayList;
import java.util.List;

public class EmojiZoneControl {
private Context mContext;
private RKCloudChatEmojiEditText mInput_et;/* 文本框 */

private InputMethodManager mInputMetHodManager;
private ViewPager mEmoji_vp;/* 表情 */
private LinearLayout mEmoji_layout;
private ImageView mEmojiOpenClose_iv;
private Button mSend_btn;
private LinearLayout mPagerPointsLayout;
private LinearLayout mTopLayout;
private View mBackView;
private View mTouchView;
/**
 * One GridView per emoji page, rebuilt by initEmoji and read by position in the pager adapter.
 */
private List<View> mEmojiViews;
private RelativeLayout mCustomLayout;

/**
 * When true, opening the keyboard or the emoji panel also shows mBackView, and a click on
 * mBackView closes the panel.
 */
private boolean isUseBackView = false;
private boolean isCloseTopLayout = false;

/**
 * Emojis per page; each page also gets one extra delete cell, so a full page has 21 cells, which
 * is 3 rows of 7 columns.
 */
private final int showCountPerPage = 20;
private int column = 7;

/**
 * Only this constructor fills mContext, mBackView, mTopLayout, mEmoji_layout, mSend_btn and
 * mCustomLayout, which hideBackView, ShowInputAndEmoji, closeEmojiLayout and addCustomView use.
 * emojiParent must contain the custom layout id, since that view is dereferenced at once.
 */
public EmojiZoneControl(Context ctx, View emojiParent) {
    mContext = ctx;
    mBackView = emojiParent.findViewById(R.id.rkcloud_chat_emoji_backView);
    mTopLayout = (LinearLayout) emojiParent.findViewById(R.id.top_layout);
    mInput_et = (RKCloudChatEmojiEditText) emojiParent.findViewById(R.id.message_input_et);
    mEmojiOpenClose_iv = (ImageView) emojiParent.findViewById(R.id.emoji_openclose_iv);
    mPagerPointsLayout = (LinearLayout) emojiParent.findViewById(R.id.rkcloud_chat_myazlist_pagerPoints_layout);
    mEmoji_layout = (LinearLayout) emojiParent.findViewById(R.id.emoji_layout);/* 表情布局 */
    mEmoji_vp = (ViewPager) emojiParent.findViewById(R.id.emoji_vp);/* 表情展示 */
    mSend_btn = (Button) emojiParent.findViewById(R.id.bt_send);

    mCustomLayout = (RelativeLayout) emojiParent.findViewById(R.id.custom_layout);
    mCustomLayout.setVisibility(View.GONE);

    mInputMetHodManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
    initEmoji(ctx, mInput_et, mEmojiOpenClose_iv, mPagerPointsLayout, mEmoji_layout, mEmoji_vp, mInputMetHodManager);

    addListeners();

}

private void addListeners() {
    mBackView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            closeEmojiLayout();
        }
    });
}

public void hideBackView() {
    mBackView.setVisibility(View.GONE);
}

public EmojiZoneControl(Context ctx, RKCloudChatEmojiEditText mInput_et,
                        ImageView emojiOpenClose_iv, LinearLayout viewGroup, LinearLayout layout,
                        ViewPager emoji_vp, InputMethodManager inputMethodManager) {
    // Attaches the toggle and input listeners to views the caller supplies; no back view, top
    // layout or custom layout is looked up.
    initEmoji(ctx, mInput_et, emojiOpenClose_iv, viewGroup, layout,
            emoji_vp, inputMethodManager);
}

public EmojiZoneControl(Context ctx, RKCloudChatEmojiEditText mInput_et,
                        LinearLayout viewGroup, ViewPager emoji_vp) {
    // Builds only the pages and dots; the input box and toggle icon get no click listeners here.
    initEmoji(ctx, mInput_et, viewGroup, emoji_vp);
}

private void initEmoji(final Context ctx,
                       final RKCloudChatEmojiEditText mInput_et,
                       ImageView iv_emoji, final LinearLayout viewGroup,
                       final LinearLayout layout, final ViewPager emoji_vp,
                       final InputMethodManager inputMethodManager) {

    // Builds the pages and dots first, then attaches the listeners that move between keyboard and
    // panel.
    initEmoji(ctx, mInput_et, viewGroup, emoji_vp);
    // 文本框监听
    mInput_et.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            foreShowKeyBoardEmojiLayout(emoji_vp, layout, ctx,
                    mInput_et, inputMethodManager);
        }
    });
    mInput_et.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            foreShowKeyBoardEmojiLayout(emoji_vp, layout, ctx,
                    mInput_et, inputMethodManager);
            // Returning false leaves the long press unconsumed, so the edit text's own long-press
            // handling still runs after the keyboard is requested.
            return false;
        }
    });

    // 表情打开or关闭监听
    iv_emoji.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // A selected panel layout means the emoji panel is open, so a tap here switches back
            // to the keyboard.
            if (layout.isSelected()) {
                foreShowKeyBoardEmojiLayout(emoji_vp, layout, ctx, mInput_et, inputMethodManager);
            } else {
                // 关闭键盘，展开表情
                if (mTouchView != null) {
                    if (mTouchView.getVisibility() == View.GONE) {
                        mTouchView.setVisibility(View.VISIBLE);
                    }
                }
                if (isUseBackView)
                    mBackView.setVisibility(View.VISIBLE);
                layout.setVisibility(View.GONE);
                ViewTools.hideKeyboard(ctx, mInput_et,
                        inputMethodManager);
                // The panel is shown 50 ms after the keyboard hide request, through the panel's
                // UI-thread queue. The dots reset to the first page to match the pager, which
                // foreShowKeyBoardEmojiLayout left at item 0.
                layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layout.setVisibility(View.VISIBLE);
                        emoji_vp.setVisibility(View.VISIBLE);
                        layout.setSelected(true);
                        setPointPosition(viewGroup, 0);
                    }
                }, 50);
            }
        }
    });
}

private void initEmoji(Context ctx, final RKCloudChatEmojiEditText mInput_et, final LinearLayout viewGroup, ViewPager emoji_vp) {
    // 初始化表情
    mEmojiViews = new ArrayList<>();
    int space = (int) ctx.getResources().getDimension(
            2131165519);
    int emojiLenth = RKCloudChatEmojiRes.EMOJI_RESIDS.length;
    // Ceiling division: 45 emojis give 45/20+1=3, minus 0 since 45%20=5, so 3 pages; 40 give
    // 2+1-1=2; an empty table gives 0 pages.
    final int pagerCount = (emojiLenth / showCountPerPage + 1)
            - ((emojiLenth % showCountPerPage == 0) ? 1 : 0) ;
    // Clearing the old dots and pages lets this run again without stacking duplicates.
    viewGroup.removeAllViews();
    mEmojiViews.clear();
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.leftMargin = (int) ctx.getResources().getDimension(
            2131165526);
    layoutParams.rightMargin = (int) ctx.getResources().getDimension(
            2131165526);
    // One dot per page, with the first selected to match the pager's starting page.
    for (int i = 0; i < pagerCount; i++) {
        ImageView iv = new ImageView(ctx);
        iv.setLayoutParams(layoutParams);
        iv.setImageResource(2131231252);
        if (i == 0)
            iv.setSelected(true);
        else
            iv.setSelected(false);
        viewGroup.addView(iv);
    }

    for (int i = 0; i < pagerCount; i++) {
        final List<Integer> emojis = new ArrayList<>();
        for (int j = 0; j < showCountPerPage; j++) {
            // The bound check keeps the last page short: with 45 emojis, page 2 takes indices 40
            // to 44 only.
            if ((showCountPerPage * i + j) < emojiLenth) {
                emojis.add(RKCloudChatEmojiRes.EMOJI_RESIDS[showCountPerPage * i
                        + j]);
            }
        }
        // The trailing 0 is the delete cell; the click handler treats any 0 entry as delete rather
        // than as an emoji.
        emojis.add(0);

        GridView emojiView = new GridView(ctx);
        emojiView.setNumColumns(column);
        emojiView.setHorizontalSpacing(space);
        emojiView.setVerticalSpacing(space);
        emojiView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        emojiView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        emojiView.setCacheColorHint(0);
        emojiView.setVerticalScrollBarEnabled(false);
        emojiView.setHorizontalScrollBarEnabled(false);
        RKCloudChatEmojiAdapter adapter = new RKCloudChatEmojiAdapter(
                ctx, emojis);
        // Captured per page so the click handler can rebuild the global emoji index.
        final int currentPosition = i;
        emojiView.setAdapter(adapter);
        emojiView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0,
                                            View view, int position, long arg3) {
                        if (emojis.get(position) != 0) {
                            // The global index is page*20+cell, so cell 3 on page 2 inserts
                            // EMOJI_ALIAS[43].
                            mInput_et
                                    .insertIcon(RKCloudChatEmojiRes.EMOJI_ALIAS[currentPosition
                                            * showCountPerPage + position]);
                        } else {
                            if (TextUtils.isEmpty(mInput_et.getText())) {
                                return;
                            }
                            // Deletion only looks at the text before the cursor, and nothing
                            // happens when the cursor is at the start.
                            int maxcursor = mInput_et.getSelectionStart();
                            if (maxcursor <= 0){
                                return;
                            }
                            String currentValue = mInput_et.getText().toString().substring(0, maxcursor);
                            if (currentValue.length() >= 3){
                                if (currentValue.lastIndexOf("[") >= 0){
                                    String current = currentValue.substring(currentValue.lastIndexOf("["), currentValue.length());
                                    if (!TextUtils.isEmpty(current)){
                                        // If the text from the last '[' to the cursor looks like
                                        // an alias token, the whole token is removed. A token is
                                        // up to 3 CJK characters, up to 2 dots and up to 2 Latin
                                        // letters, then ']'. For example, 'hi[ok]' with the cursor
                                        // at the end has '[' at 2; '[ok]' matches, so 2 to 6 is
                                        // deleted, leaving 'hi'. Otherwise one character is
                                        // removed.
                                        if (current.matches("\\[[\\u4e00-\\u9fa5]{0,3}\\.{0,2}[A-Za-z]{0,2}]")){
                                            mInput_et.getEditableText().delete(currentValue.lastIndexOf("["), currentValue.length());
                                        }else {
                                            mInput_et.getEditableText().delete(currentValue.length() - 1, currentValue.length());
                                        }
                                    }
                                }else {
                                    mInput_et.getEditableText().delete(currentValue.length() - 1, currentValue.length());
                                }
                            }else {
                                // With fewer than 3 characters before the cursor, only the
                                // character just before it is deleted, with no token check.
                                mInput_et.getEditableText().delete(currentValue.length() - 1, currentValue.length());
                            }
                        }
                    }
                });
        mEmojiViews.add(emojiView);
    }
    emoji_vp.setAdapter(new PagerAdapter() {
        @Override
        public int getCount() {
            return mEmojiViews.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Positions past the current list size are ignored instead of indexing out of range.
            if (position < mEmojiViews.size())
                ((ViewPager) container).removeView(mEmojiViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mEmojiViews.get(position);
            ((ViewPager) container).addView(view, 0);
            return view;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg1 == arg0;
        }
    });

    emoji_vp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            setPointPosition(viewGroup, position);
        }
    });
    // The dot row is hidden when there is one page or none.
    viewGroup.setVisibility((pagerCount <= 1) ? View.GONE : View.VISIBLE);
}

/**
 * Closes the emoji panel and hands input to the keyboard. It hides the panel, rewinds the pager to
 * page 0 and clears the open flag, then 50 ms later focuses the input and shows the keyboard.
 */
private void foreShowKeyBoardEmojiLayout(final ViewPager emoji_vp,
                                         final LinearLayout layout, final Context ctx,
                                         final RKCloudChatEmojiEditText mInput_et, final InputMethodManager inputMethodManager) {
    if (mTouchView != null)
        mTouchView.setVisibility(View.VISIBLE);
    if (isUseBackView)
        mBackView.setVisibility(View.VISIBLE);
    emoji_vp.setVisibility(View.GONE);
    layout.setVisibility(View.GONE);
    emoji_vp.setCurrentItem(0);
    layout.setSelected(false);
    layout.postDelayed(new Runnable() {
        @Override
        public void run() {
            mInput_et.setFocusable(true);
            ViewTools.showKeyboard(ctx, mInput_et,
                    inputMethodManager);
        }
    }, 50);
}

/**
 * Selects only the dot at position. Every child is cast to ImageView, so the layout must hold
 * nothing but the dots initEmoji added.
 */
private void setPointPosition(LinearLayout layout, int position) {
    int childCount = layout.getChildCount();
    for (int i = 0; i < childCount; i++) {
        ImageView tip = (ImageView) layout.getChildAt(i);
        if (position != i)
            tip.setSelected(false);
        else
            tip.setSelected(true);
    }
}

/**
 * Optional view made visible whenever the panel or keyboard is opened; null means there is none.
 */
public void setTouchView(View touchView) {
    mTouchView = touchView;
}

public Button getSendButton() {
    return mSend_btn;
}

public RKCloudChatEmojiEditText getInputEditText(){
    return mInput_et;
}

public void setLauchBackView(boolean isUseBackView){
    this.isUseBackView = isUseBackView;
}

/**
 * Shows the top bar, then opens the keyboard with the panel closed.
 */
public void ShowInputAndEmoji(){
    mTopLayout.setVisibility(View.VISIBLE);
    foreShowKeyBoardEmojiLayout(mEmoji_vp, mEmoji_layout, mContext, mInput_et, mInputMetHodManager);
}

/**
 * Hides the keyboard at once, and 100 ms later hides the back view and panel and clears the open
 * flag. The top bar is also hidden only when isCloseTopLayout is true.
 */
public void closeEmojiLayout(){
    ViewTools.hideKeyboard(mContext, mInput_et, mInputMetHodManager);
    mTopLayout.postDelayed(new Runnable() {
        @Override
        public void run() {
            mBackView.setVisibility(View.GONE);
            mEmoji_layout.setVisibility(View.GONE);
            mEmoji_layout.setSelected(false);
            if (isCloseTopLayout)
                mTopLayout.setVisibility(View.GONE);
        }
    }, 100);
}

/**
 * Each call adds another full-width child to the custom area and makes that area visible.
 */
public void addCustomView(View customView){
    mCustomLayout.setVisibility(View.VISIBLE);
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    mCustomLayout.addView(customView, lp);
}

}

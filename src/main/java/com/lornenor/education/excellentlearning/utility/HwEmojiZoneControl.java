/*
 * Builds a paged emoji keyboard and switches a chat input between it and the soft keyboard. Both
 * constructors fill a ViewPager with one GridView per page of emoji resources, add a delete cell
 * at the end of each page, and add a row of page-indicator dots kept in step with the pager. The
 * seven-argument constructor also wires the input field and the open/close button. Tapping the
 * input hides the panel and raises the keyboard, while the button toggles between the two, tracked
 * by mIsEmoji and the panel's selected flag. Visibility changes that follow a keyboard show or
 * hide are posted 50 ms later.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import chat.demo.entity.RKCloudChatEmojiRes;
import chat.demo.ui.adapter.RKCloudChatEmojiAdapter;
import chat.demo.ui.widget.HmEmojiEditText;

import com.lornenor.education.excellentlearning.R;

import java.util.ArrayList;
import java.util.List;

public class HwEmojiZoneControl {
    /**
     * Optional view made visible whenever the keyboard or panel is shown; it is set through
     * setTouchView and is null-checked on most paths.
     */
    private View mTouchView;
    private HmEmojiEditText mInput_et;
    private List<View> mEmojiViews;
    /**
     * Emoji cells per page; with the appended delete cell a full page holds 21 items, exactly
     * three rows of the seven columns.
     */
    final private int showCountPerPage = 20;
    private Context mContext;
    private LinearLayout mEmoji_layout;

    private boolean isUseBackView;
    private View mBackView;
    private InputMethodManager mInputMetHodManager;
    private int column = 7;
    /**
     * True while the toggle button shows the emoji icon, so the next press opens the panel; false
     * while it shows the keyboard icon.
     */
    boolean mIsEmoji = true;

    public HwEmojiZoneControl(Context context, final HmEmojiEditText input_et, final ImageView mEmojiOpenClose_iv,
                              final LinearLayout mPagerPointsLayout, final LinearLayout emoji_layout, final ViewPager mEmoji_vp, InputMethodManager inputMetHodManager) {
        initEmoji(context, input_et, mEmojiOpenClose_iv, mPagerPointsLayout, emoji_layout, mEmoji_vp, inputMetHodManager);
    }

    public void setTouchView(View view) {
        this.mTouchView = view;
    }

    /**
     * Builds only the pages, dots and page listener; it attaches no click listeners and leaves
     * mInput_et, mEmoji_layout and mInputMetHodManager unassigned.
     */
    public HwEmojiZoneControl(Context context, HmEmojiEditText input_et, LinearLayout mPagerPointsLayout, final ViewPager mEmoji_vp) {
        initEmoji(context, input_et, mPagerPointsLayout, mEmoji_vp);
    }

    /**
     * Hides the soft keyboard at once and the emoji panel 50 ms later.
     */
    public void closeHwEmojiLayout() {
        ViewTools.hideKeyboard(mContext, mInput_et, mInputMetHodManager);
        mEmoji_layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEmoji_layout.setVisibility(View.GONE);
            }
        }, 50);

    }

    /**
     * Saves the views that closeHwEmojiLayout reads, builds the pages through the four-argument
     * overload, then attaches listeners to the input and the toggle button.
     */
    private void initEmoji(final Context context, final HmEmojiEditText input_et, final ImageView mEmojiOpenClose_iv,
                           final LinearLayout mPagerPointsLayout, final LinearLayout emoji_layout, final ViewPager mEmoji_vp, final InputMethodManager inputMetHodManager) {
        mInput_et = input_et;
        mInputMetHodManager = inputMetHodManager;
        mEmoji_layout = emoji_layout;
        initEmoji(context, input_et, mPagerPointsLayout, mEmoji_vp);
        // A tap and a long press on the input both close the panel and bring up the keyboard; the
        // long-press handler returns false, so the event is not consumed and the field's own
        // long-press handling still runs.
        input_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                foreShowKeyBoardEmojiLayout(mEmoji_vp, emoji_layout, context, input_et, inputMetHodManager);
            }
        });

        input_et.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                foreShowKeyBoardEmojiLayout(mEmoji_vp, emoji_layout, context, input_et, inputMetHodManager);
                return false;
            }
        });

        mEmojiOpenClose_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsEmoji) {
                    mIsEmoji = false;
                    // The panel's selected flag is set only when this button opens it and is
                    // cleared by foreShowKeyBoardEmojiLayout, so a selected panel here means it is
                    // already open and the press returns to the keyboard.
                    if (emoji_layout.isSelected()) {
                        foreShowKeyBoardEmojiLayout(mEmoji_vp, emoji_layout, context, input_et, inputMetHodManager);
                    } else {
                        if (mTouchView != null && mTouchView.getVisibility() == View.GONE) {
                            mTouchView.setVisibility(View.VISIBLE);
                        }
                        emoji_layout.setVisibility(View.GONE);
                        mEmojiOpenClose_iv.setBackgroundResource(R.mipmap.rkcloud_chatmanager_bottom_keyboard_button);
                        ViewTools.hideKeyboard(context, input_et, inputMetHodManager);
                        // The panel appears 50 ms after the keyboard hide is requested, and the
                        // dots are reset to the first page; the pager itself is rewound only by
                        // foreShowKeyBoardEmojiLayout.
                        emoji_layout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                emoji_layout.setVisibility(View.VISIBLE);
                                mEmoji_vp.setVisibility(View.VISIBLE);
                                emoji_layout.setSelected(true);
                                setPointPosition(mPagerPointsLayout, 0);
                            }
                        }, 50);
                    }
                } else { //used for switch background
                    // The keyboard icon was showing: hide the panel, restore the emoji icon and
                    // show the keyboard immediately.
                    mIsEmoji = true;
                    mTouchView.setVisibility(View.VISIBLE);
                   emoji_layout.setVisibility(View.GONE);
                    mEmojiOpenClose_iv.setBackgroundResource(R.mipmap.rkcloud_chatmanager_bottom_emoji_button);
                    ViewTools.showKeyboard(context, input_et, inputMetHodManager);
                }
            }
        });
    }

    private void initEmoji(final Context context, final HmEmojiEditText mInput_et, final LinearLayout mPagerPointsLayout, final ViewPager mEmoji_vp) {
        mEmojiViews = new ArrayList<>();
        int gvHorizontalSpacing = (int) context.getResources().getDimension(R.dimen.rkcloud_chat_hw_emoji_gv_hspace);
        int gvVerticalSpacing = gvHorizontalSpacing;
        int count = RKCloudChatEmojiRes.EMOJI_RESIDS.length;
        // The page count is count / 20 rounded up; for example, 45 emoji give 2 whole pages plus a
        // remainder of 5, so size is 3.
        int size = count / showCountPerPage;
        if (count % showCountPerPage != 0) {
            size++;
        }

        // Clearing first stops the dots from doubling up if this runs again on the same layout.
        mPagerPointsLayout.removeAllViews();
        mEmojiViews.clear();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int) context.getResources().getDimension(R.dimen.rkcloud_chat_hw_module_small_page_point_margin);
        params.rightMargin = (int) context.getResources().getDimension(R.dimen.rkcloud_chat_hw_module_small_page_point_margin);
        for (int i = 0; i < size; i++) {
            ImageView img = new ImageView(context);
            img.setLayoutParams(params);
            img.setImageResource(R.drawable.rkcloud_chat_emoji_page_point_selector);
            // Only the first dot starts selected, matching the pager's initial page.
            if (i == 0) {
                img.setSelected(true);
            } else {
                img.setSelected(false);
            }
            mPagerPointsLayout.addView(img);
        }

        for (int i = 0; i < size; i++) {
            final int currPage = i;
            final List<Integer> emojiDatas = new ArrayList<>();
            // Page i takes global indices i*20 through i*20+19, stopping at count; with 45 emoji
            // the third page gets only indices 40 to 44.
            for (int j = 0; j < showCountPerPage; j++) {
                if (i * showCountPerPage + j < count) {
                    emojiDatas.add(RKCloudChatEmojiRes.EMOJI_RESIDS[i * showCountPerPage + j]);
                }
            }
            // A 0 entry is appended as the delete cell, and the click handler tells it apart from
            // emoji by this value.
            emojiDatas.add(0);
            GridView gv = new GridView(context);
            gv.setNumColumns(column);
            gv.setHorizontalSpacing(gvHorizontalSpacing);
            gv.setVerticalSpacing(gvVerticalSpacing);
            gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gv.setCacheColorHint(0);
            gv.setVerticalScrollBarEnabled(false);
            gv.setHorizontalScrollBarEnabled(false);

            RKCloudChatEmojiAdapter adapter = new RKCloudChatEmojiAdapter(context, emojiDatas);
            gv.setAdapter(adapter);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    if (emojiDatas.get(position) != 0) {
                        // The position maps back to the global index currPage*20+position, so
                        // EMOJI_ALIAS must line up one-to-one with EMOJI_RESIDS.
                        mInput_et.insertIcon(RKCloudChatEmojiRes.EMOJI_ALIAS[currPage * showCountPerPage + position]);
                    } else {
                        // Delete key: nothing happens when the field is empty or the cursor is at
                        // the start.
                        if (TextUtils.isEmpty(mInput_et.getText())) {
                            return;
                        }
                        int selection = mInput_et.getSelectionStart();
                        if (selection <= 0) {
                            return;
                        }
                        // Only the text before the cursor is inspected, so deletion always happens
                        // just left of the cursor.
                        String text = mInput_et.getText().toString().substring(0, selection);
                        // With fewer than three characters, or no '[' before the cursor, one
                        // character is removed. Otherwise the span from the last '[' to the cursor
                        // is removed whole when it forms a bracketed token. For "x[ab]" with the
                        // cursor at the end, "[ab]" matches and four characters go, while "x[a b]"
                        // loses only its last character.
                        if (text.length() >= 3) {
                            if (text.lastIndexOf("[") >= 0) {
                                String subEmoji = text.substring(text.lastIndexOf("["), text.length());
                                if (TextUtils.isEmpty(subEmoji)) {
                                    return;
                                }
                                if (subEmoji.matches("\\[[\\u4e00-\\u9fa5]{0,3}\\.{0,2}[A-Za-z]{0,2}]")) {//判断最后的表情字符是否能组成表情
                                    mInput_et.getEditableText().delete(text.lastIndexOf("["), text.length());
                                } else {
                                    mInput_et.getEditableText().delete(text.length() - 1, text.length());
                                }
                            } else {
                                mInput_et.getEditableText().delete(text.length() - 1, text.length());
                            }
                        } else {
                            mInput_et.getEditableText().delete(text.length() - 1, text.length());
                        }
                    }
                }
            });
            mEmojiViews.add(gv);
        }

        // Each page is a prebuilt GridView; instantiateItem returns the view itself as the page
        // key, so isViewFromObject compares by identity.
        PagerAdapter adapter = new PagerAdapter() {

            @Override
            public int getCount() {

                return mEmojiViews.size();
            }

            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The bounds check keeps removal from indexing past the page list.
                if (position < mEmojiViews.size()) {
                    ((ViewPager) container).removeView(mEmojiViews.get(position));
                }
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

        };
        mEmoji_vp.setAdapter(adapter);
        // Moves the selected dot as the user swipes between pages.
        mEmoji_vp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                setPointPosition(mPagerPointsLayout, position);
            }
        });
        // A single page needs no indicator, so the dots are hidden.
        mPagerPointsLayout.setVisibility((size <= 1) ? View.GONE : View.VISIBLE);
    }

    /**
     * Hides the pager and panel, rewinds to the first page and clears the selected flag that the
     * toggle button reads, then 50 ms later focuses the input and shows the keyboard.
     */
    private void foreShowKeyBoardEmojiLayout(ViewPager mEmoji_vp, LinearLayout emoji_layout, final Context context,
                                             final HmEmojiEditText input_et, final InputMethodManager inputMetHodManager) {
        if (mTouchView != null) {
            mTouchView.setVisibility(View.VISIBLE);
        }
        // mBackView is shown only when isUseBackView is set.
        if (isUseBackView) {
            mBackView.setVisibility(View.VISIBLE);
        }
        mEmoji_vp.setVisibility(View.GONE);
        emoji_layout.setVisibility(View.GONE);
        mEmoji_vp.setCurrentItem(0);
        emoji_layout.setSelected(false);
        emoji_layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                input_et.setFocusable(true);
                ViewTools.showKeyboard(context, input_et, inputMetHodManager);
            }
        }, 50);
    }

    /**
     * Selects the dot at position and deselects the rest, and a position with no dot leaves all of
     * them unselected. Every child must be an ImageView, or the cast throws ClassCastException.
     */
    private void setPointPosition(LinearLayout mPagerPointsLayout, int position) {
        int count = mPagerPointsLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            ImageView img = (ImageView) mPagerPointsLayout.getChildAt(i);
            if (position != i) {
                img.setSelected(false);
            } else {
                img.setSelected(true);
            }
        }
    }
}

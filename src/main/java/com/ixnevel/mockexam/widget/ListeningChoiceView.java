/*
 * Renders a ChoiceEntity as a card of lettered options. udpateView puts one option per row, with a
 * picture and text; updateViewSort packs letter buttons five per horizontal row. Both builders
 * label items A, B, C… by index, write that letter into each item's answer field, record the item
 * views in mChoiceItemViews, and attach a click handler keyed by the same index. A click restyles
 * every letter badge as unselected, then marks the clicked one as selected, and moves the isSelect
 * flag from the previous item to the clicked one, which getCurrentItemEntity then returns. The
 * builders only append, so clearData must run before rebuilding or old views and indices pile up.
 */
package com.ixnevel.mockexam.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ui.utils.DeviceUtil;
import com.example.ui.utils.DisplayUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixnevel.corelib.utils.ImageLoaderUtils;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.entity.v0.choice.ChoiceEntity;
import com.ixnevel.mockexam.entity.v0.choice.ChoiceItemEntity;

import java.util.ArrayList;
import java.util.List;

public class ListeningChoiceView extends LinearLayout {

    /**
     * Items of the current question. Click handlers index into this list by position, so it has to
     * stay aligned with mChoiceItemViews.
     */
    private List<ChoiceItemEntity> mChoiceItemEntities;

    private Context mContext;
    /**
     * Filled in the same order as the item list, so view index i belongs to item i up to the first
     * null item.
     */
    private List<View> mChoiceItemViews = new ArrayList<>();
    /**
     * Only udpateView adds to this list; the horizontal layout has no option text views.
     */
    private List<TextView> mChoiceTextViews = new ArrayList<>();

    private TextView mTitleView;

    /**
     * Starts as a blank placeholder so the first click can clear its isSelect flag without a null
     * check; it is returned until an option is tapped.
     */
    private ChoiceItemEntity mCurrentItemEntity = new ChoiceItemEntity();

    public ListeningChoiceView(Context context) {
        super(context);
        init(context, null);
    }

    public ListeningChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ListeningChoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.bg_choice);
        setPadding(0, 0, 0, DisplayUtil.dip2px(context, 8));
    }


    public void udpateView(ChoiceEntity choiceEntity) {
        mChoiceEntity = choiceEntity;
        mChoiceItemEntities = choiceEntity.choiceItems;
        // Inflated with a null parent, so the layout root's own layout_ attributes are not applied
        // and addView gives it default LinearLayout params.
        mTitleView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_choice_title, null);
        mTitleView.setText(choiceEntity.title);
        addView(mTitleView);
        // A null item list still leaves the title on screen.
        if (mChoiceItemEntities == null) {
            return;
        }
        for (int i = 0; i < mChoiceItemEntities.size(); i++) {
            final ChoiceItemEntity choiceItemEntity = mChoiceItemEntities.get(i);
            // A null item ends the loop, so later items get no view, letter or click handler.
            if (choiceItemEntity == null) {
                break;
            }
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_choice_item, null);
            //选项ID
            TextView choiceIdView = (TextView) view.findViewById(R.id.choice_id);
            // For example, index 2 gives "C".
            String name = getChoiceName(i);
            choiceIdView.setText(name);
            // The letter is written into the caller's entity, so the entity itself carries its
            // label afterwards.
            choiceItemEntity.answer = name;
            //选项图片
            SimpleDraweeView choicePic = (SimpleDraweeView) view.findViewById(R.id.choice_pic);
            // A null or empty picture hides the image view instead of leaving a blank 56dp slot.
            if (TextUtils.isEmpty(choiceItemEntity.pic)) {
                choicePic.setVisibility(GONE);
            } else {
                choicePic.setVisibility(VISIBLE);
                ImageLoaderUtils.loadImage(getContext(), choicePic, choiceItemEntity.pic,
                        DisplayUtil.dip2px(getContext(), 56),
                        DisplayUtil.dip2px(getContext(), 56));
            }
            //选项内容
            TextView choiceTitle = (TextView) view.findViewById(R.id.choice_title);
            choiceTitle.setText(choiceItemEntity.name);
            mChoiceTextViews.add(choiceTitle);
            addView(view);
            mChoiceItemViews.add(view);
            // The same index i is used for the view list and the entity list, which is what lets a
            // click find both.
            setChoiceClick(view, i);
        }
    }

    /**
     * Leaves mTitleView and mChoiceItemEntities as they were, and resets mCurrentItemEntity to a
     * placeholder so getCurrentItemEntity does not return an item from the previous question.
     */
    public void clearData(){
        // Clearing both view lists lets the next build start again at index 0, in step with the
        // new items.
        removeAllViews();
        mChoiceItemViews.clear();
        mChoiceTextViews.clear();
        mCurrentItemEntity = new ChoiceItemEntity();
    }
    /**
     * Set by both builders and not reset by clearData.
     */
    private ChoiceEntity mChoiceEntity;

    public ChoiceEntity getChoiceEntity() {
        return mChoiceEntity;
    }

    //选项横向排列，每行5个
    public void updateViewSort(ChoiceEntity choiceEntity) {
        mChoiceEntity = choiceEntity;
        mChoiceItemEntities = choiceEntity.choiceItems;
        if (mChoiceItemEntities == null) {
            return;
        }
        // The same computed padding is used on the container's sides and on each item's sides.
        int padding = getChoicePadding();
        // 4 --> v-pading
        int cardPadding = DisplayUtil.dip2px(mContext, 4);
        // Replaces the bottom-only 8dp padding from init with 8dp top and bottom (2 × 4dp).
        setPadding(0, cardPadding * 2, 0, cardPadding * 2);

        View titleView = LayoutInflater.from(getContext()).inflate(R.layout.view_choice_hor_title, null);
        addView(titleView);
        TextView tvTitle = (TextView) titleView.findViewById(R.id.item_title);
        tvTitle.setText(choiceEntity.title);

        // Rows go into item_layout inside the title view, not directly into this view.
        LinearLayout llContainer = (LinearLayout) titleView.findViewById(R.id.item_layout);
        llContainer.setPadding(padding, cardPadding, padding, cardPadding);
        int size = mChoiceItemEntities.size();
        LinearLayout llItem = null;
        for (int i = 0; i < size; i++) {
            // Every fifth index opens a new row: 7 items give a row of 5 (indices 0–4) and a row
            // of 2 (indices 5–6).
            if (i % 5 == 0) {
                llItem = new LinearLayout(mContext);
                llItem.setOrientation(HORIZONTAL);
                llContainer.addView(llItem);
            }
            final ChoiceItemEntity choiceItemEntity = mChoiceItemEntities.get(i);
            // If a null item is reached, any row already created for it stays empty.
            if (choiceItemEntity == null) {
                break;
            }
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_choice_hor_item, null);
            itemView.setPadding(padding, cardPadding, padding, cardPadding);
            //选项ID
            TextView choiceIdView = (TextView) itemView.findViewById(R.id.choice_id);
            String name = getChoiceName(i);
            choiceIdView.setText(name);
            choiceItemEntity.answer = name;
            // llItem is assigned at index 0, before any item is added.
            if (llItem != null) {
                llItem.addView(itemView);
            }
            mChoiceItemViews.add(itemView);
            setChoiceClick(itemView, i);
        }
    }

    private String getChoiceName(int index) {
        // 65 is 'A', so index 0 gives "A" and index 25 gives "Z".
        return String.valueOf((char) (65 + index));
    }

    private void setChoiceClick(View view, final int index) {
        // Badges are restyled first; then the flag moves from the old item (or the placeholder) to
        // the new one.
        view.setOnClickListener(view1 -> {
            updateChoiceItemView(index);
            mCurrentItemEntity.isSelect = false;
            mCurrentItemEntity = mChoiceItemEntities.get(index);
            mCurrentItemEntity.isSelect = true;
        });
    }

    /**
     * For example, at 1080px wide and 3px per dp: (1080 − 168 − 5 × 96) / 17 = 432 / 17 = 25px,
     * using integer division.
     */
    private int getChoicePadding() {
        //屏幕宽度减去头尾56和5个选项宽度后，平分为17份
        return (DeviceUtil.getDisplayWidth(mContext) - DisplayUtil.dip2px(mContext, 56) -
                DisplayUtil.dip2px(mContext, 32) * 5) / 17;
    }

    private void updateChoiceItemView(int position) {
        // Every badge is reset and then only the one at position is highlighted; position comes
        // from setChoiceClick, so it is a valid index into this list.
        for (int i = 0; i < mChoiceItemViews.size(); i++) {
            View unselectView = mChoiceItemViews.get(i);
            TextView textView = (TextView) unselectView.findViewById(R.id.choice_id);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_000000_60));
            textView.setBackgroundResource(R.drawable.bg_choice_unchecked);
        }
        TextView textView = (TextView) mChoiceItemViews.get(position).findViewById(R.id.choice_id);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ffffff));
        textView.setBackgroundResource(R.drawable.bg_choice_selected);
    }

    public ChoiceItemEntity getCurrentItemEntity() {
        return mCurrentItemEntity;
    }

    /**
     * The argument goes straight to setTextColor, so it must be a resolved color value, not a
     * resource id.
     */
    public void setChoiceTextColor(int colorId) {
        if (mTitleView != null) {
            mTitleView.setTextColor(colorId);
        }
        for (int i = 0; i < mChoiceTextViews.size(); i++) {
            mChoiceTextViews.get(i).setTextColor(colorId);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }
}

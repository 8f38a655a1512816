/*
 * Binds each dubbing sentence row: its index, an optional score badge, the sentence text (coloured
 * word by word when word scores exist), the translation and three RecordProgress buttons. Clicks
 * on a row go through updateItem, which expands that row's bottom play panel, tracks it in
 * mLastPostion and tells the host through OnDubbingItemClickListener. Button presses go to
 * OnRecordProgressClickListener tagged with a TYPE_ constant. Each button's progress events reach
 * OnPlayClickCallback through PrivateRecordProgressCallback. The host registers the listeners and
 * can block row clicks with setIsItemClick or preset the expanded row with setLastPostion.
 */
package com.ixnevel.dubbing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ui.adapter.BaseAdapter;
import com.example.ui.widget.RecordProgress;
import com.example.ui.widget.multiactiontextview.InputObject;
import com.example.ui.widget.multiactiontextview.MultiActionTextView;
import com.ixnevel.corelib.entity.SentenceDetail;
import com.ixnevel.corelib.entity.dub.VideoLetterEntity;
import com.ixnevel.mod_dub.R;
import com.galnerex.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DubbingListAdapter extends BaseAdapter<VideoLetterEntity> {
    /**
     * The TYPE_ values tell which of the three row buttons an event came from, and are passed as
     * the type argument of both button callbacks.
     */
    public static final int TYPE_PLAY = 1;
    public static final int TYPE_RECORD_PLAY = 2;
    public static final int TYPE_MY_PLAY = 3;
    /**
     * Adapter position of the row whose bottom play panel is shown; -1 means no row is expanded.
     */
    public int mLastPostion = -1;
    private OnPlayClickCallback mOnPlayClickListener;
    private OnDubbingItemClickListener mOnDubbingItemClickListener;
    /**
     * Play button of the first row ever bound, captured once under the mInitRecordProgress guard
     * and returned by getRecordProgress.
     */
    public RecordProgress mItemRecordProgress;
    public boolean mInitRecordProgress = false;
    private OnRecordProgressClickListener mOnRecordProgressClickListener;
    /**
     * When false, updateItem ignores row and text clicks, so the expanded row cannot change.
     */
    public boolean mIsItemClick = true;

    public DubbingListAdapter(Context context, List<VideoLetterEntity> datas) {
        super(context, R.layout.item_dubbing_list, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, VideoLetterEntity item) {
        // The adapter position is zero-based, so adding 1 makes the first of twelve rows show
        // "1/12".
        holder.setText(R.id.index, holder.getAdapterPosition() + 1 + "/" + getData().size());
        ViewGroup bottomPlay = holder.getView(R.id.bottom_play);
        // Rows collapse through rebinding: after updateItem moves mLastPostion, the previously
        // expanded row is rebound and takes the GONE branch.
        if (mLastPostion != -1 && mLastPostion == holder.getAdapterPosition()) {
            bottomPlay.setVisibility(View.VISIBLE);
        } else {
            bottomPlay.setVisibility(View.GONE);
        }
        TextView overall = holder.getView(R.id.overall);
        ImageView level = holder.getView(R.id.id_grade_score_level);
        // 处理不需要评测的情况  影藏对应的显示内容
        if(item.isEvaluation == false){
            overall.setVisibility(View.GONE);
            level.setVisibility(View.GONE);
        }else{
            overall.setVisibility(View.VISIBLE);
            level.setVisibility(View.VISIBLE);
            // An empty score is written back into the item as "0", so later binds and any other
            // reader of the item see "0" instead of an empty value.
            if(TextUtils.isEmpty(item.overall)){
                item.overall = "0";
            }
            double score = Double.parseDouble(String.valueOf(item.overall));
            int colorId = R.color.color_dubbing_grade_0_60;
            int levelId = R.drawable.ic_grade_level_0_60;
            // There are three tiers: 85 and up, 60 up to 85, and below 60. For example, "72.5"
            // parses to 72.5, takes the middle tier and shows "72分", because the int cast drops
            // the fraction.
            if (score >= 85) {
                colorId = R.color.color_dubbing_grade_80;
                levelId = R.drawable.ic_grade_level_80;
            } else if (score >= 60) {
                colorId = R.color.color_dubbing_grade_60_80;
                levelId = R.drawable.ic_grade_level_60_80;
            }
            level.setImageResource(levelId);
            overall.setTextColor(ContextCompat.getColor(overall.getContext(), colorId));
            overall.setText(String.valueOf((int) score) + "分");
        }

        RecordProgress recordProgress = holder.getView(R.id.btn_play);
        RecordProgress recordRecordProgress = holder.getView(R.id.btn_record_play);
        RecordProgress myRecordProgress = holder.getView(R.id.btn_my_play);
        // Clip length that each button runs over. With beginTime 1000 and endTime 3500, all three
        // buttons get 2500.
        long continuedTime = item.endTime - item.beginTime;
        recordProgress.setContinuedTime(continuedTime);
        recordRecordProgress.setContinuedTime(continuedTime);
        myRecordProgress.setContinuedTime(continuedTime);
        recordProgress.setEnabled(item.isPlayClick);
        recordRecordProgress.setEnabled(item.isRecordPlayClick);
        myRecordProgress.setEnabled(item.isMyPlay);
        TextView engTextView = holder.getView(R.id.eng_text);
        // When word scores are present, they replace the plain sentence with per-word colours.
        if (item.sentenceDetails == null || item.sentenceDetails.size() == 0) {
            engTextView.setText(item.engText);
        } else {
            showResultTextView(engTextView, item.sentenceDetails);
        }
        holder.setText(R.id.ch_text, item.chText);
        // These callbacks keep the position from bind time. The click listeners below read
        // holder.getAdapterPosition() at click time, so the two can report different positions
        // once items move.
        recordProgress.setRecordProgressCallback(new PrivateRecordProgressCallback(TYPE_PLAY, recordProgress,
                item, holder.getAdapterPosition()));
        recordRecordProgress.setRecordProgressCallback(new PrivateRecordProgressCallback(TYPE_RECORD_PLAY,
                recordRecordProgress, item, holder.getAdapterPosition()));
        myRecordProgress.setRecordProgressCallback(new PrivateRecordProgressCallback(TYPE_MY_PLAY,
                myRecordProgress, item, holder.getAdapterPosition()));

        recordProgress.setRecordProgressListener(v -> {
            if (mOnRecordProgressClickListener != null) {
                mOnRecordProgressClickListener.onRecordProgressClick(TYPE_PLAY, recordProgress,
                        item, holder.getAdapterPosition());
            }
        });
        recordRecordProgress.setRecordProgressListener(v -> {
            if (mOnRecordProgressClickListener != null) {
                mOnRecordProgressClickListener.onRecordProgressClick(TYPE_RECORD_PLAY, recordRecordProgress,
                        item, holder.getAdapterPosition());
            }
        });

        myRecordProgress.setRecordProgressListener(v -> {
            if (mOnRecordProgressClickListener != null) {
                mOnRecordProgressClickListener.onRecordProgressClick(TYPE_MY_PLAY, myRecordProgress,
                        item, holder.getAdapterPosition());
            }
        });

        ((ViewGroup) holder.getView(R.id.base_layout)).setOnClickListener(v -> {
            // Both the row layout and the sentence text call updateItem with the same arguments.
            updateItem(holder.getAdapterPosition(), bottomPlay, recordProgress, v, item);
        });
        engTextView.setOnClickListener(v ->
                updateItem(holder.getAdapterPosition(),
                        bottomPlay, recordProgress, v, item));
        if (!mInitRecordProgress) {
            mItemRecordProgress = recordProgress;
            mInitRecordProgress = true;
        }
    }

    /**
     * Shows the clicked row's panel directly and schedules the previously expanded row for
     * rebinding so that convert hides its panel. It then records the new position and notifies the
     * host. Clicking the row that is already expanded does nothing, so its panel stays open.
     */
    public void updateItem(int postion, ViewGroup bottomPlay, RecordProgress recordProgress,
                           View anchorView, VideoLetterEntity item) {
        if (!mIsItemClick) {
            return;
        }
        if (mLastPostion != postion) {
            bottomPlay.setVisibility(View.VISIBLE);
            // The rebind runs in a later layout pass, after mLastPostion is reassigned below, so
            // the old row then fails the match in convert and collapses.
            notifyItemChanged(mLastPostion, 0);
            mLastPostion = postion;
            if (mOnDubbingItemClickListener != null) {
                mOnDubbingItemClickListener.onDubbingItemClick(recordProgress, anchorView, item, postion);
            }
        }
    }

    /**
     * Only stores the value and refreshes no rows, so the caller must notify the adapter before
     * the change shows.
     */
    public void setLastPostion(int postion) {
        mLastPostion = postion;
    }

    public RecordProgress getRecordProgress() {
        return mItemRecordProgress;
    }

    public void setIsItemClick(boolean isItemClick) {
        this.mIsItemClick = isItemClick;
    }

    // 口语自定义spannableString
    private void showResultTextView(TextView content, ArrayList<SentenceDetail> words) {
        if (words == null || words.size() == 0) {
            return;
        }
        String tex = "";
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int index = 0; index < words.size(); index++) {
            int start = tex.length();
            tex = tex + words.get(index).getCharX() + " ";
            double score = words.get(index).getScore();
            int end = tex.length();
            builder.append(words.get(index).getCharX() + " ");
            InputObject input = new InputObject();
            input.setStartSpan(start);
            input.setEndSpan(end);
            input.setStringBuilder(builder);
            if (score >= 85) {
                input.setTextColor(ContextCompat.getColor(mBaseContext, R.color.color_green_bg));
            } else if (score >= 65) {
                input.setTextColor(ContextCompat.getColor(mBaseContext, R.color.color_blue_bg));
            } else {
                input.setTextColor(ContextCompat.getColor(mBaseContext, R.color.color_red_bg));
            }
            MultiActionTextView.addActionOnTextViewWithoutLink(input);
            MultiActionTextView.setSpannableText(content, builder, Color.RED);
        }
    }

    public void setOnPlayClickCallback(OnPlayClickCallback onPlayClickCallback) {
        mOnPlayClickListener = onPlayClickCallback;
    }

    public void setOnDubbingItemClickListener(OnDubbingItemClickListener onDubbingItemClickListener) {
        mOnDubbingItemClickListener = onDubbingItemClickListener;
    }

    public void setOnRecordProgressClickListener(OnRecordProgressClickListener onRecordProgressClickListener) {
        mOnRecordProgressClickListener = onRecordProgressClickListener;
    }

    public interface OnDubbingItemClickListener {
        void onDubbingItemClick(RecordProgress recordProgress, View anchorView,
                                VideoLetterEntity item, int postion);
    }

    /**
     * Reports one button's progress events with the type, button, item and bind-time position it
     * was built with.
     */
    private class PrivateRecordProgressCallback implements RecordProgress.RecordProgressCallback {
        private int mType;
        private View mView;
        private VideoLetterEntity mEntity;
        private int mPostion;

        public PrivateRecordProgressCallback(int type, View view, VideoLetterEntity entity, int postion) {
            mType = type;
            mView = view;
            mEntity = entity;
            mPostion = postion;
        }

        @Override
        public void recordProgressStart() {
            // Start and stop both report status 1 and success reports 3; no other status is sent
            // from this class.
            updatePlayClick(1);
        }

        @Override
        public void recordProgressStop() {
            updatePlayClick(1);
        }

        @Override
        public void recordProgressSuccess() {
            updatePlayClick(3);
        }

        private void updatePlayClick(int recordProgressStatue) {
            if (mOnPlayClickListener != null) {
                mOnPlayClickListener.onPlayCallback(mType, recordProgressStatue, mView, mEntity, mPostion);
            }
        }
    }

    public interface OnPlayClickCallback {
        void onPlayCallback(int type, int recordProgressStatue, View view, VideoLetterEntity item, int postion);
    }

    public interface OnRecordProgressClickListener {
        void onRecordProgressClick(int type, View view, VideoLetterEntity item, int postion);
    }
}

/*
 * Read-only variant of the dubbing row binder that uses the same row layout. It hides the bottom
 * play panel on every bind and sets no click listeners or button callbacks. It shows the index,
 * the score badge when the item is evaluated, the sentence (coloured per word when word scores
 * exist) and the translation.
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
import com.example.ui.widget.multiactiontextview.InputObject;
import com.example.ui.widget.multiactiontextview.MultiActionTextView;
import com.ixnevel.corelib.entity.SentenceDetail;
import com.ixnevel.corelib.entity.dub.VideoLetterEntity;
import com.ixnevel.mod_dub.R;
import com.galnerex.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DubbingPreviewListAdapter extends BaseAdapter<VideoLetterEntity> {

    public DubbingPreviewListAdapter(Context context, List<VideoLetterEntity> datas) {
        super(context, R.layout.item_dubbing_list, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, VideoLetterEntity item) {
        ViewGroup bottomPlay = holder.getView(R.id.bottom_play);
        // There is no expanded-row state here, so the panel is hidden unconditionally.
        bottomPlay.setVisibility(View.GONE);
        // Uses the raw zero-based position, so the first of twelve rows shows "0/12".
        holder.setText(R.id.index, holder.getAdapterPosition() + "/" + getData().size());
        TextView overall = holder.getView(R.id.overall);
        ImageView level = holder.getView(R.id.id_grade_score_level);
        // 处理不需要评测的情况  影藏对应的显示内容
        if(item.isEvaluation == false){
            overall.setVisibility(View.GONE);
            level.setVisibility(View.GONE);
        }else{
            overall.setVisibility(View.VISIBLE);
            level.setVisibility(View.VISIBLE);
            // An empty score is stored back into the item as "0" before parsing.
            if(TextUtils.isEmpty(item.overall)){
                item.overall = "0";
            }
            double score = Double.parseDouble(String.valueOf(item.overall));
            int colorId = R.color.color_dubbing_grade_0_60;
            int levelId = R.drawable.ic_grade_level_0_60;
            // The badge tiers are 85 and up, 60 up to 85, and below 60. "90" gets the top tier and
            // shows "90分"; "59.9" gets the lowest tier and shows "59分" after the int cast.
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
        TextView engTextView = holder.getView(R.id.eng_text);
        if (item.sentenceDetails == null || item.sentenceDetails.size() == 0) {
            engTextView.setText(item.engText);
        } else {
            showResultTextView(engTextView, item.sentenceDetails);
        }
        holder.setText(R.id.ch_text, item.chText);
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
            // The view is set again after each word, so only the final call leaves the whole
            // sentence showing.
            MultiActionTextView.setSpannableText(content, builder, Color.RED);
        }
    }
}

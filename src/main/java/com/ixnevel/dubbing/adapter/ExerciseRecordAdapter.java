/*
 * Binds one row per subtitle sentence of a dubbing exercise: a position/count label, the score as
 * a whole number coloured and iconned by band, the Chinese line and the English line. When the
 * item carries a JSON test result, convert parses it into per-word scores stored on the item.
 * showResultTextView then colours each word using the same 85 and 60 thresholds. Without a test
 * result, the English text is shown plain.
 */
package com.ixnevel.dubbing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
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
import com.ixnevel.corelib.entity.dub.DubbingSubtitleListEntity;
import com.ixnevel.corelib.utils.LogUtils;
import com.ixnevel.mod_dub.R;
import com.galnerex.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExerciseRecordAdapter extends BaseAdapter<DubbingSubtitleListEntity> {
    private static final String TAG = "ExerciseRecordAdapter";

    public ExerciseRecordAdapter(Context context, List<DubbingSubtitleListEntity> data) {
        super(context, R.layout.item_dubbing_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DubbingSubtitleListEntity item) {
        ViewGroup playGroup = (ViewGroup) helper.getView(R.id.bottom_play);
        // The play controls at the bottom are hidden on every row of this list.
        playGroup.setVisibility(View.GONE);
        // Uses the raw adapter position with no +1. For example, the first of five rows reads
        // "0/5".
        String adapterPosition = helper.getAdapterPosition() + "/" + getData().size();
        helper.setText(R.id.index, adapterPosition);

        TextView score = (TextView) helper.getView(R.id.overall);
        ImageView levelImg = (ImageView) helper.getView(R.id.id_grade_score_level);

        if (TextUtils.isEmpty(item.score)) {
            // Writes "0" back into the item, so an empty or null score parses as zero. A
            // non-numeric score still throws below.
            item.score = "0";
        }
        double mark = Double.parseDouble(item.score);
        // Every branch below overwrites this initial value.
        @DrawableRes int levelResource = R.drawable.ic_grade_level_0_60;
        int mColorResId;
        // The bands are 85 and up, 60 up to 85, and below 60. For example, 84.9 falls in the
        // middle band.
        if (mark >= 85) {
            //85-100
            mColorResId = R.color.color_dubbing_grade_80;
            levelResource = R.drawable.ic_grade_level_80;
        } else if (mark >= 60) {
            //60-85
            mColorResId = R.color.color_dubbing_grade_60_80;
            levelResource = R.drawable.ic_grade_level_60_80;
        } else {
            //0-60
            mColorResId = R.color.color_dubbing_grade_0_60;
            levelResource = R.drawable.ic_grade_level_0_60;
        }
        levelImg.setImageResource(levelResource);
        score.setTextColor(ContextCompat.getColor(score.getContext(), mColorResId));
        // The cast truncates, so 84.9 shows as "84分" while still using the middle-band colour.
        String s = String.valueOf((int) mark);
        s = s + "分";
        score.setText(s);

        TextView engTv = ((TextView) helper.getView(R.id.eng_text));
        if (item.testResult==null){
            engTv.setText(item.engText);
        }else {
            // Parsing runs again on every bind and stores its result on the item itself.
            resultCovertToList(item);
            // If the parsed list is null or empty, showResultTextView returns without setting any
            // text.
            showResultTextView(engTv, (ArrayList<SentenceDetail>) item.sentenceDetailList);
        }
        helper.setText(R.id.ch_text, item.chText);

    }

    /**
     * 解析评测结果为逐词得分列表
     * @param item
     */
    private void resultCovertToList(DubbingSubtitleListEntity item) {
        try {
            ArrayList<SentenceDetail> sentenceDetailList = new ArrayList<>();
            JSONObject object = new JSONObject(item.testResult);
            JSONObject resultObject = object.getJSONObject("result");
            JSONArray detailas = resultObject.getJSONArray("details");
            for (int i = 0; i < detailas.length(); i++) {
                JSONObject detail = (JSONObject)detailas.get(i);
                SentenceDetail it = new SentenceDetail();
                it.setCharX(detail.getString("char"));
                it.setScore(detail.getDouble("score"));
                // Because i always equals the current size, add(i, it) appends in the same order
                // as the details array.
                sentenceDetailList.add(i,it);
            }
            item.sentenceDetailList =sentenceDetailList;
        }catch (JSONException je){
            je.printStackTrace();
            LogUtils.debug("error    json  parson  error");
        }
    }

    /**
     * Builds a spannable sentence word by word, with each word followed by a space and coloured by
     * its score.
     */
    private void showResultTextView(TextView textView, ArrayList<SentenceDetail> mItems) {

        if (mItems == null || mItems.size() == 0) {
            return;
        }
        String text = "";
        SpannableStringBuilder refetxtBuilder = new SpannableStringBuilder();

        for (int i = 0; i < mItems.size(); i++) {
            //先添加text,保证SpannableStringBuilder中的字符和最终要显示的字符一致
            //text中添加单词和空格
            int start;
            int end;
            // text and refetxtBuilder grow by the same string each pass, so start and end are
            // valid offsets into the builder. For example, "I"(90) then "am"(70) give span 0–2 in
            // green and then 2–5 in blue.
            start = text.length();
            text += mItems.get(i).getCharX() + " ";
            double accuracy = mItems.get(i).getScore();
            end = text.length();
            refetxtBuilder.append(mItems.get(i).getCharX() + " ");
            InputObject object = new InputObject();
            object.setStartSpan(start);
            object.setEndSpan(end);
            object.setStringBuilder(refetxtBuilder);
            // Uses the same 85 and 60 bands as the overall score, shown as green, blue and red.
            if (accuracy >= 85) {
                object.setTextColor(ContextCompat.getColor(mBaseContext, R.color.color_green_bg));
            } else if (accuracy >= 60) {
                object.setTextColor(ContextCompat.getColor(mBaseContext, R.color.color_blue_bg));
            } else {
                object.setTextColor(ContextCompat.getColor(mBaseContext, R.color.color_red_bg));
            }
            MultiActionTextView.addActionOnTextViewWithoutLink(object);
            // Runs on every pass with the builder as it stands, so the last pass leaves the full
            // sentence in the TextView.
            MultiActionTextView.setSpannableText(textView, refetxtBuilder, Color.RED);
        }

    }

}

/*
 * View layer of a feedback form. The user picks one of three categories, types up to 500
 * characters and taps submit. Back and submit are not handled here; they are forwarded through
 * sendAction as "feed_back_action_back" and "feed_back_action_type". A label counts down the
 * remaining characters as the text changes. The chosen category is kept in mOpiniontype, and the
 * selected state of three icons mirrors it.
 */
package com.lornenor.education.excellentlearning.ui.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ui.R;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.mvp.view.ViewLayoutBase;

public class OpinionFeedBackLayout extends ViewLayoutBase {
    private ImageView mOpinionFeedbackIv;
    private TextView mOpinionFeedbackSubmit;
    private EditText mOpinionFeedbackEdt;
    private TextView mOpinionFeedbackTxt;

    private LinearLayout mFunctionLinear;
    private ImageView mFunctionImg;
    private LinearLayout mInterfaceLinear;
    private ImageView mInterfaceImg;
    private LinearLayout mOtherLinear;
    private ImageView mOtherImg;


    /**
     * The category code sent on submit: "1", "2" or "3" for the three category rows. It starts at
     * "1", matching the setChoose(true, false, false) call at the end of initViews.
     */
    private String mOpiniontype = "1";
    /**
     * A single two-slot payload reused on every submit: slot 0 is the trimmed text and slot 1 is
     * the category code. The same array instance is passed each time.
     */
    private String mActionCount[] = new String[2];

    public OpinionFeedBackLayout(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return 2131427890;
    }

    @Override
    protected void initViews(View view) {
        mOpinionFeedbackIv = (ImageView) view.findViewById(R.id.opinion_feedback_back_iv);
        mOpinionFeedbackSubmit = (TextView) view.findViewById(R.id.opinion_feedback_submit_txt);
        mOpinionFeedbackEdt = (EditText) view.findViewById(R.id.opinion_feedback_edt);
        mOpinionFeedbackTxt = (TextView) view.findViewById(R.id.opinion_feedback_txt);

        mFunctionLinear = (LinearLayout) view.findViewById(R.id.opinion_function_linear);
        mFunctionImg = (ImageView) view.findViewById(R.id.opinion_function_img);
        mInterfaceLinear = (LinearLayout) view.findViewById(R.id.opinion_interface_linear);
        mInterfaceImg = (ImageView) view.findViewById(R.id.opinion_interface_img);
        mOtherLinear = (LinearLayout) view.findViewById(R.id.opinion_other_linear);
        mOtherImg = (ImageView) view.findViewById(R.id.opinion_other_img);

        mFunctionLinear.setOnClickListener(this);
        mInterfaceLinear.setOnClickListener(this);
        mOtherLinear.setOnClickListener(this);
        mOpinionFeedbackIv.setOnClickListener(this);
        mOpinionFeedbackSubmit.setOnClickListener(this);
        // Input is filtered with a limit of 500, the same figure the counter in the watcher counts
        // down from.
        mOpinionFeedbackEdt.setFilters(ViewTools.getFilters(500, false));
        mOpinionFeedbackEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // At exactly 500 characters the label shows "0" in the first color and the cursor
                // moves to the end. From 490 to 499 it shows the remaining count in that same
                // color; for example, 495 characters shows "5". Any other length shows the
                // remaining count in the second color; for example, 100 characters shows "400".
                if (s.length() == 500) {
                    mOpinionFeedbackTxt.setText(getContext().getString(2131690027, "0"));
                    mOpinionFeedbackTxt.setTextColor(getContext().getResources().getColor(2131100338));
                    mOpinionFeedbackEdt.setSelection(500);
                } else if (s.length() > 489 && s.length() < 500) {
                    mOpinionFeedbackTxt.setText(getContext().getString(2131690027, String.valueOf(500 - s.length())));
                    mOpinionFeedbackTxt.setTextColor(getContext().getResources().getColor(2131100338));
                } else {
                    mOpinionFeedbackTxt.setTextColor(getContext().getResources().getColor(2131100230));
                    mOpinionFeedbackTxt.setText(getContext().getString(2131690027, String.valueOf(500 - s.length())));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Starts with the first category selected so that the icons agree with mOpiniontype's
        // initial "1".
        setChoose(true, false, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.opinion_feedback_back_iv:
                sendAction("feed_back_action_back", null);
                break;
            case R.id.opinion_feedback_submit_txt:
                // The text is read and trimmed at submit time, so leading and trailing spaces
                // never reach the presenter.
                mActionCount[0] = mOpinionFeedbackEdt.getText().toString().trim();
                mActionCount[1] = mOpiniontype;
                sendAction("feed_back_action_type", mActionCount);
                break;
            // Each category row updates both the code and the icons. Keep the two together, or the
            // submitted code and the visible selection can disagree.
            case R.id.opinion_function_linear:
                setChoose(true, false, false);
                mOpiniontype = "1";
                break;
            case R.id.opinion_interface_linear:
                mOpiniontype = "2";
                setChoose(false, true, false);
                break;
            case R.id.opinion_other_linear:
                mOpiniontype = "3";
                setChoose(false, false, true);
                break;
        }
    }

    /**
     * Every call site passes exactly one true value, so exactly one category icon is selected at a
     * time.
     */
    private void setChoose(boolean isTrue1, boolean isTrue2, boolean isTrue3) {
        mFunctionImg.setSelected(isTrue1);
        mInterfaceImg.setSelected(isTrue2);
        mOtherImg.setSelected(isTrue3);
    }

}

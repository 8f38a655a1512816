/*
 * Weekday picker for a card task's frequency. It ticks the boxes named in the incoming string list
 * under CardTaskCreationActivity.RATE_REQUEST. On confirm it collects the ticked days as "1" to
 * "7" and returns them under the same key with RESULT_OK.
 */
package com.lornenor.education.excellentlearning.ui.signintask;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;

import java.util.ArrayList;

/**
 * 打卡频次：勾选星期几（"1" 周一 … "7" 周日），按顺序交回 CardTaskCreationActivity.RATE_REQUEST。
 */
public class CardTaskRateActivity extends ColorStatusBarActivity {
    /**
     * Index i holds the box for day i + 1, so this array order defines the day numbers both when
     * reading the extra and when building the result.
     */
    private static final int[] DAY_IDS = {R.id.card_task_rate_cb_1, R.id.card_task_rate_cb_2, R.id.card_task_rate_cb_3,
            R.id.card_task_rate_cb_4, R.id.card_task_rate_cb_5, R.id.card_task_rate_cb_6, R.id.card_task_rate_cb_7};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> weekList = getIntent().getStringArrayListExtra(CardTaskCreationActivity.RATE_REQUEST);
        // A null extra leaves every box unticked. For example, ["1","3"] ticks Monday and
        // Wednesday.
        for (int i = 0; i < DAY_IDS.length; i++) {
            ((CheckBox) findViewById(DAY_IDS[i])).setChecked(weekList != null && weekList.contains(String.valueOf(i + 1)));
        }
    }

    @Override
    public void setToolBarSettingLayout(LinearLayout layout) {
        // Adds a confirm text button to the unified toolbar's setting area.
        layout.setVisibility(View.VISIBLE);
        TextView confirmTv = new TextView(this);
        confirmTv.setId(R.id.card_task_rate_confirm_tv);
        confirmTv.setText(getString(R.string.complete));
        confirmTv.setTextColor(getResources().getColorStateList(R.color.white_btn_text_selector));
        // Padding values are in pixels.
        confirmTv.setPadding(24, 0, 24, 0);
        confirmTv.setOnClickListener(v -> confirm());
        layout.addView(confirmTv);
    }

    private void confirm() {
        ArrayList<String> weekList = new ArrayList<>();
        // Days are gathered in array order, so the result is sorted Monday to Sunday whatever
        // order the input had.
        for (int i = 0; i < DAY_IDS.length; i++) {
            if (((CheckBox) findViewById(DAY_IDS[i])).isChecked()) {
                weekList.add(String.valueOf(i + 1));
            }
        }
        // At least one day must be ticked; otherwise a toast shows and the screen stays open.
        if (weekList.isEmpty()) {
            OtherUtilities.showToastText(this, "请选择打卡频次");
            return;
        }
        Intent intent = new Intent();
        intent.putStringArrayListExtra(CardTaskCreationActivity.RATE_REQUEST, weekList);
        ViewUtil.backToActivityForResult(this, RESULT_OK, intent);
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return "打卡频次";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_card_task_rate;
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }
}

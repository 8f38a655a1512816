/*
 * Pops up a full-width list of rank titles inflated from popup_rank_title. The caller fills it
 * through setData and gets taps on its own item listener, because the list hands clicks straight
 * to it.
 */
package com.lornenor.education.excellentlearning.ui.mine;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.RankTitleBean;
import com.lornenor.education.excellentlearning.ui.mine.adapter.RankChoiceAdapter;

import java.util.List;

/**
 * Drop-down list of the titles a user can wear (RankActivity); a tap goes to the given listener.
 */
public class ChangeRankTitlePopupWindow extends PopupWindow {
    private final RankChoiceAdapter mAdapter;

    public ChangeRankTitlePopupWindow(Activity activity, AdapterView.OnItemClickListener listener) {
        // Inflated with a null parent, so the window size comes from the MATCH_PARENT by
        // WRAP_CONTENT arguments. The final true makes the window focusable, so it takes key
        // events such as back.
        super(LayoutInflater.from(activity).inflate(R.layout.popup_rank_title, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        ListView listView = (ListView) view.findViewById(R.id.rank_title_lv);
        mAdapter = new RankChoiceAdapter(activity, R.layout.item_rank_title);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(listener);
        // Outside touches dismiss the popup; on older platform versions this needs a background
        // drawable, which the next line sets to opaque white.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
    }

    public void setData(List<RankTitleBean> list) {
        // Hands the new rows to the adapter's resetDato; call it whenever the titles change,
        // before or while the popup is shown.
        mAdapter.resetDato(list);
    }
}

/*
 * Binds an SSTypeQuestionEditEntity to a row with a number label and an editable answer field, and
 * writes every edit back into the entity's answer. The TextWatcher is stored as a tag on the
 * EditText, so the next bind of that reused view can detach it first.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.widget.EditText;

import com.example.ui.adapterv1.BaseRecyclerAdapter;
import com.example.ui.adapterv1.ItemDataDelegates;
import com.ixnevel.mockexam.R;

import java.util.List;

/**
 * 问题-单词选项
 *
 */

public class SSTypeQuestionEdit implements ItemDataDelegates<SSTypeQuestionEditEntity> {


    @Override public int getItemType(List<?> mDatas, int position) {
        return R.layout.view_test_pager_v1_question_edit_text;
    }

    @Override
    public void handlerWayForItem(final SSTypeQuestionEditEntity data, BaseRecyclerAdapter.BaseViewHolder helper, int position) {

        // The number is the second #-separated part of title: "word#12" gives "12", while a title
        // with no # leaves num empty.
        String[] split = data.title.split("#");

        String num = "";

        if (split.length >= 2) {
            num = split[1];
        }

        //题号
        helper.setText(R.id.id_et_tp_answer_num, Html.fromHtml(num));

        //回答内容
        final EditText viewById = helper.getView(R.id.id_et_tp_answer_text);
        // a recycled view still carries the watcher of the entity it was bound to before
        Object oldWatcher = viewById.getTag(R.id.id_et_tp_answer_text);
        // Detaching before setText stops the previous entity's watcher from receiving this
        // entity's text.
        if (oldWatcher instanceof TextWatcher) {
            viewById.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        viewById.setText(data.answer);
        viewById.setEnabled(data.enable);
        // Because the watcher is created after setText, filling the field does not fire it;
        // afterwards it copies each change into data.answer.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override public void afterTextChanged(Editable s) {
                data.answer = s.toString();
            }
        };
        viewById.addTextChangedListener(watcher);
        viewById.setTag(R.id.id_et_tp_answer_text, watcher);
        helper.setTextColor(R.id.id_et_tp_answer_num,ContextCompat.getColor(helper.getItemView().getContext(),data.isReading? R.color
                .colorMockExamReading:R.color.colorMockExamDefault) );
    }
}

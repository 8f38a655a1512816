/*
 * Tab page listing the students of one class for one homework, by completion state. newInstance
 * stores the tab type and the class and homework ids as arguments, and onCreate copies them into
 * fields. onCreateView inflates the list, builds the views and adapter in initView, then calls
 * loadData. loadData reads everything from local DAOs and fills the adapter or an empty-state
 * message. In the finished tab only, tapping a student opens that student's photo details.
 */
package com.lornenor.education.excellentlearning.ui.classes.homework;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.db.dao.ContactDao;
import com.lornenor.education.excellentlearning.db.dao.HomeWorkStateDao;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.ui.classes.homework.adapter.HmFinishAdapter;
import com.mirenor.hqutilslibrary.baseui.BaseFragmentForV4;
import com.mirenor.hqutilslibrary.customwidget.EmptyView;
import com.mirenor.hqutilslibrary.customwidget.xlistview.XListView;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class HmFinishFrg extends BaseFragmentForV4 {

    private static final String FRAGMENT_TYPE = "fragment_type";
    private static final String KEY_CLASS_ID = "key_class_id";
    private static final String KEY_HOMEWORK_ID = "key_homework_id";
    private EmptyView mNoDataLayout;
    private HmFinishAdapter mAdapter;

    private int mPosition;
    private String mClassId;
    private String mHmId;

    /**
     * Tab types, stored in mPosition from the FRAGMENT_TYPE argument.
     */
    public static final int TYPE_FINISH = 0;
    public static final int TYPE_UNFINISH = 1;
    public static final int TYPE_UN_LOOK = 2;

    /**
     * Rows now shown in the adapter; the click handler reads from it, so it must stay in step with
     * the adapter.
     */
    private List<ContactBean> mContactList;

    public static HmFinishFrg newInstance(int position, String classId, String id) {
        HmFinishFrg frg = new HmFinishFrg();
        Bundle bundle = new Bundle();
        bundle.putInt(FRAGMENT_TYPE, position);
        bundle.putString(KEY_CLASS_ID, classId);
        bundle.putString(KEY_HOMEWORK_ID, id);
        frg.setArguments(bundle);
        return frg;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mPosition = bundle.getInt(FRAGMENT_TYPE);
        mClassId = bundle.getString(KEY_CLASS_ID);
        mHmId = bundle.getString(KEY_HOMEWORK_ID);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cis_sing_xlistview_layout, container, false);
        // initView must run before loadData, because loadData uses mNoDataLayout and mAdapter,
        // which initView creates.
        initView(view);
        loadData();
        return view;
    }

    /**
     * Each call queries the database again and replaces the whole adapter content.
     */
    public void loadData() {
        int count = new ContactDao().getCountForStudentByClassId(mClassId);
        // With no students in the class, the adapter is left unfilled and the page shows "there
        // are no students in the current class".
        if (count == 0) {
            mNoDataLayout.setText("当前班级没有学生");
            mNoDataLayout.setVisibility(View.VISIBLE);
        } else {
            // Every listed tab overwrites this, so it only stays empty when mPosition is not one
            // of the three types, which then shows the empty-state text.
            mContactList = new ArrayList<>();

            // State 2 feeds the finished tab and state 1 the unfinished tab; both are loaded up
            // front because the third tab needs both.
            List<ContactBean> finishedList = new HomeWorkStateDao().getContactList(mHmId, 2, mClassId);
            List<ContactBean> unfinishedList = new HomeWorkStateDao().getContactList(mHmId, 1, mClassId);

            switch (mPosition) {
                case TYPE_FINISH:
                    mContactList = finishedList;
                    break;
                case TYPE_UNFINISH:
                    mContactList = unfinishedList;
                    break;
                case TYPE_UN_LOOK:
                    // Null lists are treated as empty, so the DAO always gets a non-null combined
                    // list to build this tab from along with the class id.
                    List<ContactBean> allContacts = new ArrayList<>();
                    allContacts.addAll(finishedList == null ? new ArrayList<ContactBean>() : finishedList);
                    allContacts.addAll(unfinishedList == null ? new ArrayList<ContactBean>() : unfinishedList);
                    mContactList = new ContactDao().getUnFinishHomeworkUserList(allContacts, mClassId);
                    break;
            }
            if (mContactList != null && mContactList.size() > 0) {
                mNoDataLayout.setVisibility(View.GONE);
                mAdapter.resetDato(mContactList);
            } else {
                mNoDataLayout.setVisibility(View.VISIBLE);
                mNoDataLayout.setText("当前状态没有学生");
            }
        }
    }

    private void initView(View view) {
        XListView listView = (XListView) view.findViewById(R.id.cis_single_xlistview_lv);
        mNoDataLayout = (EmptyView) view.findViewById(R.id.cis_single_xlistview_nodata_layout);
        mNoDataLayout.setImageResource(R.mipmap.res_no_data_icon_no_content);
        mNoDataLayout.setTextColor(getContext().getResources().getColor(R.color.res_add_no_date_text_b8c8e0));
        // The flag passed to the adapter is true only for the finished tab.
        mAdapter = new HmFinishAdapter(getContext(), mPosition == TYPE_FINISH);
        listView.setAdapter(mAdapter);
        listView.setPullLoadEnable(false);
        // Only the finished tab reacts to clicks. The click position is one higher than the list
        // index, so position 1 opens the contact at index 0.
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            if (mPosition == TYPE_FINISH) {
                KLog.e("mPosition " + mPosition);
                KLog.e("position " + position);
                HmFinishDetailsActivity.jump2Me(getActivity(), mContactList.get(position - 1).mUserID, mClassId, mHmId);
            }
        });
    }

}

/*
 * One tab of the user's files, holding a single file type (0 all, 1 documents, 2 pictures, 4
 * drawing boards) read from the fragment arguments. MineFileModelImpl reports through a
 * main-thread handler: 103601 means the list is ready and gets shown, and 103602 means a delete
 * finished, after which the selection is cleared and the list reloaded. The list also reloads on
 * every onResume. Batch mode shows a delete bar for the files checked in the adapter, and setBatch
 * may be called before the view exists.
 */
package com.lornenor.education.excellentlearning.ui.file;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.model.mine.MineFileModelImpl;
import com.lornenor.education.excellentlearning.ui.file.adapter.FileFragmentAdapter;
import com.mirenor.hqutilslibrary.common.OtherUtilities;

import java.util.ArrayList;

/**
 * “我的文件”的一页：一类文件（0 全部、1 文档、2 图片、4 画板）的列表；批量模式下可勾选多个删除
 */
public class FileFragment extends Fragment {
    private static final String KEY_FILE_TYPE = "file_type";
    private int mFileType;
    private MineFileModelImpl mModel;
    private FileFragmentAdapter mAdapter;
    private TextView mNoDataTv;
    private View mBatchLayout;
    private boolean mIsBatch;

    /**
     * This handler is bound to the main looper, so list and view updates run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 103601:
                    showList();
                    break;
                case 103602:
                    // The selection is cleared before the reload so files that were just deleted
                    // don't stay selected.
                    mAdapter.getChooseFile().clear();
                    mModel.getFileListData(mFileType);
                    break;
                default:
                    break;
            }
        }
    };

    public static FileFragment newInstance(int fileType) {
        FileFragment fragment = new FileFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_FILE_TYPE, fileType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments fall back to type 0, all files.
        mFileType = getArguments() == null ? 0 : getArguments().getInt(KEY_FILE_TYPE);
        View view = inflater.inflate(R.layout.fragment_my_file, container, false);
        ListView listView = (ListView) view.findViewById(R.id.file_list_lv);
        mNoDataTv = (TextView) view.findViewById(R.id.file_nodata_tv);
        mBatchLayout = view.findViewById(R.id.file_batch_layout);
        mModel = new MineFileModelImpl(mHandler);
        mAdapter = new FileFragmentAdapter(getActivity(), R.layout.item_my_file, this);
        mAdapter.setFileModel(mModel);
        listView.setAdapter(mAdapter);
        view.findViewById(R.id.file_batch_delete_tv).setOnClickListener(v -> {
            // Deleting with nothing checked only shows a toast and sends no request.
            if (mAdapter.getChooseFile().isEmpty()) {
                OtherUtilities.showToastText(getActivity(), getString(R.string.file_choose_first));
            } else {
                // The selection is copied, so the model works on a snapshot that later checkbox
                // changes can't alter.
                mModel.delFileListData(new ArrayList<>(mAdapter.getChooseFile()));
            }
        });
        // Applies any batch state set before the view was created.
        setBatch(mIsBatch);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list reloads on every resume, so changes made on other screens show up here.
        mModel.getFileListData(mFileType);
    }

    @Override
    public void onDestroyView() {
        // Pending messages are dropped so the handler doesn't update views after they are
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    private void showList() {
        // The adapter gets a copy of the model's list rather than sharing it.
        mAdapter.resetDato(new ArrayList<>(mModel.getFileList()));
        mNoDataTv.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /** 进入或退出批量删除 */
    public void setBatch(boolean batch) {
        mIsBatch = batch;
        // Before onCreateView the adapter is null, so only the flag is stored, and onCreateView
        // applies it later.
        if (mAdapter != null) {
            mAdapter.setIsShow(batch);
            mBatchLayout.setVisibility(batch ? View.VISIBLE : View.GONE);
        }
    }
}

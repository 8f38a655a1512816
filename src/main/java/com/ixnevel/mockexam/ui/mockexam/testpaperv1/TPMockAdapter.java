/*
 * MultiItemAdapter with its first-load and empty-view flags turned off, whose getAllData returns
 * the inherited list itself rather than a copy.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

import com.example.ui.adapterv1.MultiItemAdapter;

import java.util.List;

public class TPMockAdapter extends MultiItemAdapter {

    public TPMockAdapter() {
        mIsFirstLoading = false;
        isShowEmpty = false;
    }

    public List getAllData(){
        return mTList;
    }
}

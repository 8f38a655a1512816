/*
 * Lists the device's image folders, as returned by FileListManager, and hands the chosen one back
 * to the caller. onCreate fetches the folders and initViews gives them to an ImagelistAdapter and
 * wires up item clicks. A tap puts the folder's directory into the launching intent under "files"
 * and finishes with RESULT_OK through ViewUtil. ColorStatusBarActivity takes layout, title and
 * toolbar setup from the overridden getters. setToolBarSettingLayout adds a Cancel text that
 * leaves by another path.
 */
package com.lornenor.education.excellentlearning.ui.widget.getallimage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.mirenor.hqutilslibrary.common.ViewUtil;

import java.util.List;

public class ImageListActivity extends ColorStatusBarActivity {
    private ListView mListView;
    private List<ImgFolderBean> mImageFolders;
    private ImagelistAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Folders are read once, before any view exists, and nothing here reloads them later, so
        // the list shows what was found at creation.
        mImageFolders = FileListManager.getInstance(this).getImageFolders();
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        // Switches off the base class's back control, so the user leaves by choosing a folder or
        // by tapping the Cancel text.
        setHideBack(true);
        mListView = (ListView) findViewById(R.id.list_view);
        mAdapter = new ImagelistAdapter(this, R.layout.choose_image_item_layout);
        mListView.setAdapter(mAdapter);
        // The click position indexes this same source list, so rows and folders stay aligned.
        mAdapter.resetDato(mImageFolders);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reuses the intent that started this activity as the result, so extras the caller
                // passed come back along with "files".
                Intent intent = getIntent();
                // Returns only the folder's directory; tapping the third row sends
                // getSourceList().get(2).getDir().
                intent.putExtra("files",mAdapter.getSourceList().get(position).getDir());
                ViewUtil.backToActivityForResult(ImageListActivity.this,RESULT_OK,intent);
            }
        });
    }
    @Override
    public int getLayoutId() {
        return R.layout.listview_layout;
    }

    @Override
    public String getToolBarTitle() {
        return "照片";
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public void setToolBarSettingLayout(LinearLayout linearLayout) {
        linearLayout.setVisibility(View.VISIBLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = inflater.inflate(R.layout.tool_bar_normal_layout, null);
        linearLayout.addView(view, layoutParams);

        // Searches the container, which finds the text view inside the tool_bar_normal_layout just
        // added to it.
        TextView doneTv =  (TextView) linearLayout.findViewById(R.id.tool_bar_settingtv);
        doneTv.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutTv= doneTv.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        doneTv.setGravity(Gravity.CENTER);
        doneTv.setLayoutParams(layoutTv);
        doneTv.setText(getString(R.string.notify_cancel));
        ViewUtil.setTextSizeForViewBySizeId(doneTv, this, R.dimen.default_text_size_level_6);
        doneTv.setTextColor(getResources().getColorStateList(R.color.general_toolbar_theme_normal_textcolor_selector));
        doneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel calls backToOtherActivity rather than backToActivityForResult, so no
                // "files" extra and no RESULT_OK are sent from here.
                ViewUtil.backToOtherActivity(ImageListActivity.this);
            }
        });
    }
}

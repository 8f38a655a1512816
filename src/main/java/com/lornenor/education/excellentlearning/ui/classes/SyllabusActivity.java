/*
 * Shows the timetable image of the selected class and lets a class adviser upload a new one.
 * initData asks the model for the locally stored path. The model replies through the UI handler,
 * and processingMsg hands the model's path to showSyllabus. showSyllabus loads the image, or sets
 * a placeholder that depends on the adviser flag when there is no path. Tapping the toolbar
 * button, or tapping an empty image as an adviser, opens the image picker; onActivityResult then
 * re-saves the picked photo, applies the size cap and sends the upload through the model. onResume
 * and several class events can show a dialog that leads back to the main screen.
 */
package com.lornenor.education.excellentlearning.ui.classes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.model.classes.SyllabusModelImpl;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.widget.getallimage.GetAllImageActivity;
import com.lornenor.education.excellentlearning.ui.widget.touchview.ZoomLookImagesActivity;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.ImageUtil;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.customwidget.touch.PathEntry;
import com.rm.freedrawsample.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SyllabusActivity extends ColorStatusBarActivity {

    /**
     * Shows either the timetable image or a placeholder, and is also a click target handled in
     * onClick.
     */
    private SimpleDraweeView mSyllabusSdv;
    private SyllabusModelImpl mModel;
    /**
     * Computed once in initViewsAndListeners from the logged-in user. It decides the empty-image
     * tap action, the placeholder and whether showSyllabus reveals the upload button.
     */
    private boolean mIsClassAdviser;
    /**
     * Throttle shared by all clicks; when checkClickLock returns true, the click does nothing.
     */
    private ClickControlUtil mClickControl;
    /**
     * Assigned only in setToolBarSettingLayout, so showSyllabus relies on the toolbar having been
     * built before an adviser's non-empty path arrives.
     */
    private TextView mRightBtnTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views and the adviser flag are set up before the model query, so a result posted by the
        // model finds them ready.
        initViewsAndListeners();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both checks end in the same dialog. The first fires when YouXue.delClassId is set and
        // ClassManager still returns an entity for it; the second fires when no selected class id
        // is stored.
        if (!(TextUtils.isEmpty(YouXue.delClassId)) && (ClassManager.getmInstance().getClassEntityByClassId(YouXue.delClassId)) != null) {
            ViewTools.showDialogForJumpMainActivity(this, getString(2131690437));
        } else if (TextUtils.isEmpty(UserStateUtil.getSelectedClassIdBySp())) {
            ViewTools.showDialogForJumpMainActivity(this, getString(2131690437));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the model created in initData.
        mModel.destroyModel();
    }

    private void initData() {
        mModel = new SyllabusModelImpl(getUiHandler());
        mClickControl = new ClickControlUtil();
        // Queries the path for the selected class id; the answer comes back as a message handled
        // in processingMsg.
        mModel.queryLocalDb(UserStateUtil.getSelectedClassIdBySp());
    }

    /**
     * A non-empty path is loaded into the view and, for an adviser, also reveals the upload
     * button. An empty or null path shows a placeholder instead: one image for advisers, who can
     * tap to upload, and another for everyone else.
     */
    private void showSyllabus(String path) {
        if (!TextUtils.isEmpty(path)) {
            // This is the only place the button is made visible, and nothing in this class hides
            // it again.
            if (mIsClassAdviser) {
                mRightBtnTv.setVisibility(View.VISIBLE);
            }
            ImageLoader.getInstance().displayImage(mSyllabusSdv, path);
        } else {
            GenericDraweeHierarchy hierarchy;
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
            if (TextUtils.isEmpty(path)) {
                if (mIsClassAdviser) {
                    hierarchy = builder.setPlaceholderImage(2131559263).build();
                } else {
                    hierarchy = builder.setPlaceholderImage(2131559183).build();
                }
            } else {
                hierarchy = builder.setPlaceholderImage(2131559182).build();
            }
            mSyllabusSdv.setHierarchy(hierarchy);
        }
    }

    private void initViewsAndListeners() {
        // Read once per creation, since the field is not reassigned while the screen is open.
        mIsClassAdviser = ClassManager.getmInstance().isClassAdviser(BaseManager.getInstance().getLoginInfo().getUserId());
        mSyllabusSdv = (SimpleDraweeView) findViewById(R.id.syllabus_sdv);
        mSyllabusSdv.setOnClickListener(this);
    }

    @Override
    public void setToolBarSettingLayout(LinearLayout settingLayout) {
        // Makes the slot visible and fills it with an inflated child whose tv_toolbar view becomes
        // the upload button; its clicks go to onClick, like the image's.
        settingLayout.setVisibility(View.VISIBLE);
        LayoutInflater infl = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View settingView = infl.inflate(2131428055, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        settingLayout.addView(settingView, lp);

        mRightBtnTv = (TextView) settingLayout.findViewById(R.id.tv_toolbar);
        mRightBtnTv.setText("上传课表");
        ViewUtil.setTextSizeForViewBySizeId(mRightBtnTv, this, 2131165706);
        mRightBtnTv.setTextColor(getResources().getColorStateList(2131100329));
        mRightBtnTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A locked click is dropped before any branch runs.
        if (mClickControl.checkClickLock()) return;
        switch (v.getId()) {
            // The upload button opens the picker without checking the adviser flag.
            case R.id.tv_toolbar:
                selectSyllabusImage();
                break;
            case R.id.syllabus_sdv:
                if (!TextUtils.isEmpty(mModel.getPath())) {
                    ArrayList<PathEntry> infos = new ArrayList<>();
                    PathEntry entry = new PathEntry();
                    // The split must yield at least four parts: index 3 becomes the thumbnail URL
                    // and index 1 the full image URL of the single viewer entry.
                    String[] path = StringUtil.splitPathForImgPath(mModel.getPath());
                    entry.mThumbUrl = path[3];
                    entry.mUrl = path[1];
                    infos.add(entry);
                    // Opens the viewer at position 0, the only entry.
                    ZoomLookImagesActivity.jumpToZoomLookAtyForPathEntry(this, 0, infos);
                } else if (mIsClassAdviser) {
                    selectSyllabusImage();
                } else {
                    OtherUtilities.showToastText(this, getString(2131690478));
                }
                break;
        }
    }

    private void selectSyllabusImage() {
        // Checks the network before opening the picker, because onActivityResult uploads the
        // picked image straight away.
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            OtherUtilities.showToastText(this, getString(2131689700));
            return;
        }
        Bundle bundle = new Bundle();
        // Asks for one image through the camera type without cropping. Request code 0 is what
        // onActivityResult matches.
        bundle.putInt("select_img_count", 1);
        bundle.putString("type", "type_camera");
        bundle.putString("action", "type_camera_no_cut");
        ViewUtil.jumpToOherActivityForResult(this, GetAllImageActivity.class, bundle, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 0 with result code 2 and a data intent is handled, and only the first
        // returned path is used.
        if (requestCode == 0 && resultCode == 2 && data != null) {
            List<String> list = data.getStringArrayListExtra("select_img_result");
            if (list != null && list.size() > 0) {
                String path = list.get(0);
                File file = new File(path);
                try {
                    // Re-saves the picked image into the resource cache under its own file name,
                    // with 1024 and 768 as the size arguments. If this throws, a toast is shown
                    // and file still points at the original pick, which then goes through the same
                    // size check.
                    file = ImageUtil.saveCommonImage(ViewTools.getResCachePath() + File.separator + file.getName(), path,
                            1024, 768);
                } catch (IOException e) {
                    e.printStackTrace();
                    OtherUtilities.showToastText(this, getString(2131690048));
                }
                // 课表图片上限 4MB
                if (file.length() > 4194304L) {
                    OtherUtilities.showToastText(this, getString(2131690173));
                } else {
                    // The upload carries the selected class id and the saved file; the model's
                    // reply comes back to processingMsg.
                    mModel.uploadSyllabus(new CommonParams()
                            .put("cid", UserStateUtil.getSelectedClassIdBySp())
                            .put("file", file)
                            .setApiType(HttpType.UPLOAD_SYLLABUS_IMG)
                            .setUrl("/3.1.6/uploadTimeTable.do"));
                }
            }
        }
    }

    @Override
    public void processingMsg(Message msg) {
        // Codes 106301 and 106303 both redraw from the model's path. Code 106302 shows the text
        // carried in obj, and when arg1 is 6203 or 6225 it also returns to the main activity.
        switch (msg.what) {
            case 106301:
                showSyllabus(mModel.getPath());
                break;
            case 106303:
                showSyllabus(mModel.getPath());
                break;
            case 106302:
                OtherUtilities.showToastText(this, (String) msg.obj);
                if ((msg.arg1 == 6203) || (msg.arg1) == 6225) {
                    ViewTools.back2MainActivity(this, null);
                }
                break;
        }
    }

    @Override
    protected Set<String> interestedAction() {
        Set<String> actions = new HashSet<String>();
        actions.add("--action.convarcation.action--");
        return actions;
    }

    @Override
    protected void notifyInterestedEvent(int eventType, Bundle eventArgs) {
        super.notifyInterestedEvent(eventType, eventArgs);
        // Same rules as the subject list screen: null ids skip every id-based branch, and 10030003
        // needs two ids, the user id first and the class id second.
        String[] ids = eventArgs.getStringArray("key.flag");
        switch (eventType) {
            case 10030019:
                if ((UserStateUtil.getCurrentUserType()) == 7) {
                    ViewTools.showDialogForJumpMainActivity(this, getString(2131690436));
                } else if (null != ids && ids[0].equals(YouXue.delClassId)) {
                    ViewTools.showDialogForJumpMainActivity(this, getString(2131690436));
                }
                break;
            case 10030020:
                if (ids != null && ids[0].equals(YouXue.delClassId)) {
                    ViewTools.showDialogForJumpMainActivity(this, getString(2131690481));
                }
                break;
            case 10030003:
                if (null != ids && StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), ids[0])
                        && ids[1].equals(YouXue.delClassId)) {
                    ViewTools.showDialogForJumpMainActivity(this, getString(2131690437));
                }
                break;
        }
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
    public int getLayoutId() {
        return 2131427921;
    }

    @Override
    public String getToolBarTitle() {
        return "课程表";
    }

}

/*
 * Shows a bottom popup with album, camera and file buttons, starts the matching picker activity
 * through the hosting fragment and reports the returned path to a ChooseAttachListener. show must
 * run before any click or result because it sets the fragment used to start activities. While the
 * popup is up, the activity's top margin is raised by the popup height plus the tool height and
 * reset to 0 when hidden or dismissed. The fragment forwards results to onActivityResult, which
 * matches the request codes sent from onClick; the isShow flag, synchronized with show and hiden,
 * stops a second popup.
 */
package com.calvodor.live.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.calvodor.live.R;
import com.calvodor.live.ui.BaseFragment;
import com.calvodor.live.ui.RKLiveMainActivity;
import com.calvodor.live.util.RKLiveLog;

/** 选择附件类 */
public class ChooseAttach extends ChooseBase implements View.OnClickListener {
	
    /**
     * Extra key under which the album and camera screens return the image path.
     */
    public static final String INTENT_IMG_REALPATH = "intent_img_realpath";
    
    private BaseFragment fragment;
	private PopupWindow popupWindow;
	private ChooseAttachListener _listener;
	private boolean isShow = false;
	private final String TAG = getClass().getSimpleName();
	
	
	/**
	 * Request codes sent with the picker intents and matched in onActivityResult.
	 */
	private final int REQUEST_CODE_CAMERA = 0;
	private final int REQUEST_CODE_SYSTEM_ALBUM = 1;
    private final int REQUEST_CODE_SYSTEM_FILE = 2;
	
    private RKLiveMainActivity activity;
    
	/**
	 * Only the activity is stored here; fragment stays null until show is called.
	 */
	public ChooseAttach(RKLiveMainActivity activity) {
	    this.activity = activity;
    }

	public void setListener(ChooseAttachListener listener) {
		_listener = listener;
	}
	
	/** 绑定布局中的相关位置 */
	private void initViews(View v){
		v.findViewById(R.id.btn_album).setOnClickListener(this);
		v.findViewById(R.id.btn_camera).setOnClickListener(this);
		v.findViewById(R.id.btn_choosefile).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// If the listener's onHiden returns true, the click is consumed and no picker is started.
		if (_listener != null) {
			if (_listener.onHiden()) {
				return;
			}
		}
		int id = v.getId();
		if (id == R.id.btn_album) {
			// Album and camera both open RKLiveChatConfirmActivity, differing only in the
			// intent_key_type extra.
			Intent intent = new Intent(activity, RKLiveChatConfirmActivity.class);
			intent.putExtra("intent_key_type", "intent_key_picture");
			fragment.startActivityForResult(intent, REQUEST_CODE_SYSTEM_ALBUM);
		} else if (id == R.id.btn_camera) {
			Intent intent = new Intent(activity, RKLiveChatConfirmActivity.class);
			intent.putExtra("intent_key_type", "intent_key_camera");
			fragment.startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } else if (id == R.id.btn_choosefile) {// 选择文件 
            chooseFile();
        }
	}
	
    private void chooseFile() {
        Intent intent = new Intent(activity, RKLiveChatSelectFileActivity.class);
        fragment.startActivityForResult(intent, REQUEST_CODE_SYSTEM_FILE);
    }

	@Override
    public synchronized void show(BaseFragment fragment, RKLiveMainActivity activity, View mainView) {
	    this.fragment = fragment;
	    this.activity = activity;
	    // Fragment and activity are replaced even when the popup is already showing.
	    if (isShow()) {
			RKLiveLog.w(TAG, "show method was called, but current view was showing.");
	        return;
	    } else {
	        View popWin = LayoutInflater.from(activity).inflate(R.layout.rklive_chat_send_media,null);
	        // Full width, fixed height of rklive_chat_height, and not focusable.
	        popupWindow = new PopupWindow(popWin, LayoutParams.MATCH_PARENT, activity.getResources()
	                .getDimensionPixelOffset(R.dimen.rklive_chat_height),false);
	        popupWindow.setOutsideTouchable(false);
	        // Resets margin and flag when the popup closes other than through hiden.
	        popupWindow.setOnDismissListener(new OnDismissListener() {
	            @Override
	            public void onDismiss() {
	                ChooseAttach.this.activity.setMarginTop(0);
	                isShow = false;
	            }
	        });
	        isShow = true;
	        initViews(popWin);
	        // E.g. a popup height of 200 px and tool height of 50 px give a top margin of 250 px.
	        this.activity.setMarginTop(activity.getResources().getDimensionPixelOffset(R.dimen.rklive_chat_height)
	                + activity.getResources().getDimensionPixelOffset(R.dimen.rklive_chat_tool_height));
	        popupWindow.showAtLocation(mainView, Gravity.BOTTOM, 0, 0);
	    }
    }

	@Override
	public synchronized boolean hiden() {
		// Returns true only when a popup was showing; the dismiss listener then repeats the same
		// reset.
		if (isShow) {
			isShow = false;
			activity.setMarginTop(0);
			popupWindow.dismiss();
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public synchronized boolean isShow() {
		return isShow;
	}

    private void fileCallBack(Intent intent) {
        String filePath = intent.getStringExtra("intent_return_filepath");
        RKLiveLog.i(TAG, "filePath = " + filePath);
        if (_listener != null) {
            _listener.onChooseFile(filePath);
        }
    }
    
	@Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
	    RKLiveLog.d(TAG, "------------------onActivityResult----------------------");
	    RKLiveLog.i(TAG, "onActivityResult "+" requestCode = "+requestCode+"， resultCode = "+resultCode);
	    // Non-OK results are ignored for all three request codes.
	    if (resultCode != Activity.RESULT_OK) {
            return;
        }
	    
	    if (requestCode == REQUEST_CODE_SYSTEM_ALBUM) {
	        if (null != data && resultCode == Activity.RESULT_OK) {
                String selectedImg = data.getStringExtra(INTENT_IMG_REALPATH);
                if (_listener != null) {
                    _listener.clickedAlbum(selectedImg);
                }
            }
        } else if (requestCode == REQUEST_CODE_CAMERA) {
            String outputFilePath = data.getStringExtra(INTENT_IMG_REALPATH);
            if (_listener != null) {
                _listener.clickedCamera(outputFilePath);
            }
        }
	    
        // A thread is started for every OK result, but only the file request does work in it, so
        // onChooseFile runs off the calling thread while clickedAlbum and clickedCamera run on it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (requestCode == REQUEST_CODE_SYSTEM_FILE) {
                    fileCallBack(data);
                } 
            }
        }).start();
	
    }
	   
	/**
	 * onChooseFile receives the intent_return_filepath extra, which is null if the extra is
	 * missing; onHiden returning true swallows a button click.
	 */
	public interface ChooseAttachListener {
		public void clickedCamera(String imgPath);
		
	     public void clickedAlbum(String imgPath);
		
		public void onChooseFile(String filePath);
	
		public boolean onHiden();
	}
}

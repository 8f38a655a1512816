/*
 * Plays a live room's video and lets a viewer apply for a video call with the host. Using the room
 * data from RKLiveBaseManager, play() either starts the RTMP stream, starts a recorded playback
 * URL with seek and pause controls, or shows a status text. RKLivePlayManager draws on the player
 * SurfaceView and reports loading, progress and completion back through ChangeListener.
 * handleMessage reacts to room, member and call message codes and also runs two one-second timers:
 * the live duration clock and the call application countdown. RKCloudInBoundManager state
 * callbacks swap the stream view for the call views and back.
 */
package com.calvodor.live.ui.play;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calvodor.android.http.Result;
import com.calvodor.android.http.listener.SimpleHttpCallback;
import com.calvodor.inbound.RKCloudInBoundManager;
import com.calvodor.inbound.interfaces.RKCloudInBoundStateCallBack;
import com.calvodor.live.R;
import com.calvodor.live.entity.RoomData;
import com.calvodor.live.entity.RoomState;
import com.calvodor.live.foundation.sdkbase.RKLiveCloud;
import com.calvodor.live.foundation.sdkbase.RKLiveCloudLog;
import com.calvodor.live.http.RKLiveHttpManager;
import com.calvodor.live.manager.EventCenter;
import com.calvodor.live.manager.RKLiveBaseManager;
import com.calvodor.live.manager.RKLivePlayManager;
import com.calvodor.live.ui.BaseFragment;
import com.calvodor.live.ui.RKLiveMainActivity;
import com.calvodor.live.util.ImageLoaderUtil;
import com.calvodor.live.util.RKLiveLog;
import com.calvodor.live.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Handler callback for its own timers and room events, the call manager's state
 * callback, and the player's change listener, so one instance receives every event that changes
 * this screen.
 */
public class PlayFragment extends BaseFragment implements Handler.Callback, RKCloudInBoundStateCallBack, RKLivePlayManager.ChangeListener {

	private final static String TAG = PlayFragment.class.getSimpleName();

	public final static String KEY_PLAY_URL = "key.play.url";

	/**
	 * The width and height arguments are read with getInt, so a missing value gives 0; the video
	 * container is sized with them and goes back to that size when leaving fullscreen.
	 */
	public final static String KEY_PLAY_WIDTH = "key.width";

	public final static String KEY_PLAY_HEIGHT = "key.height";

	private RoomData roomData;

	private RKLiveMainActivity mAttachActivity;

	/**
	 * Set from onConfigurationChanged rather than from the button, so it follows the real
	 * orientation; the fullscreen button and the back key read it.
	 */
	private boolean mIsFullscreen = false;

	private ImageView showFullScreen;
	// 海报
	private ImageView defaultImageView;
	
	private View mLoadView;
	// 人数
	private TextView mNumText;
	// 时间
	private TextView mTimeText;

	// 状态
	private TextView mStatusText;
	/**
	 * Countdown code for the call application; arg1 carries the number of seconds left.
	 */
	private static final int WHAT_TIME_REFRESH = 0;
	private Handler mHandler;

	private RKLivePlayManager rkLivePlayManager;

	private SurfaceView videoSurfaceView;
	
	private FrameLayout videoContainer;
	
	/**
	 * Read once in onActivityCreated; _changeHeight uses the width as the fullscreen height and
	 * the height as the widest the landscape video may be.
	 */
	private int mWidthPixels;
	private int mHeightPixels;
	
	private int height;
	private int width;
	private int sheight;
	private int swidth;
	private int initialHeight;
	private int initialWidth;
	
	private AudioManager audioManager;

	/**
	 * True from the server accepting the application until the countdown ends, the viewer cancels,
	 * a join or quit event for the viewer's own uid arrives, or a call ends.
	 */
	private boolean requestVideoCall = false;

	/**
	 * Other viewers connected to the host: 9050004 adds one, 9050005 sets it to 1, 9050003
	 * subtracts one but never goes below 0.
	 */
	private int connectPeopleCount = 0;

	/**
	 * Saved when another viewer connects while this viewer's application is pending, so the text
	 * can name them once the application ends.
	 */
	private String connectName;
	
	/**
	 * True between call state 3 and call state 1; it picks the hangup branch in videoCall, hides
	 * the loading view and moves the volume keys to the voice call stream.
	 */
	private boolean inConnectCall = false;

	private SurfaceView callView;

	private View videoTools;

	private int mInitHeight;

	private int mScreenUiVisibility;

	private TextView videoInfo;

	/**
	 * Set when 9050002 starts the call setup for a pending application; hangup is then needed to
	 * cancel, and call state 1 clears it.
	 */
	private boolean isRequestCalling = false;

	private boolean videoEnable = true;

	private int cameraId = 1;

	private ImageView micControl;

	private ImageView cameraControl;

	private ImageView switchCamera;

	private ImageView videoCall;
	
	private SeekBar playSeekBar;
	
	private ImageView playImageView;

	private TextView timePlay;

	private View playContainerView;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host activity must be RKLiveMainActivity, or this cast throws.
		mAttachActivity = (RKLiveMainActivity) getActivity();
		audioManager = (AudioManager) mAttachActivity.getSystemService(Context.AUDIO_SERVICE);
	}
	
	/**
	 * Puts speaker, microphone, camera flag and camera id back to their start values; it runs when
	 * the view is destroyed and when a call ends.
	 */
	private void reset(){
		audioManager.setSpeakerphoneOn(false);
		audioManager.setMicrophoneMute(false);
		videoEnable = true;
		cameraId = 1;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.rklive_play_layout, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mHandler = new Handler(this);
		// The room data must already exist: getMemberNum is called on it below with no null check.
		roomData = RKLiveBaseManager.getInstance().getRoomData();
		mLoadView = get(R.id.loading_img);
		defaultImageView = (ImageView) get(R.id.rklive_play_default_img);

		showFullScreen = (ImageView) get(R.id.rklive_play_fullscreen);

		mNumText = (TextView) get(R.id.play_num);
		mTimeText = (TextView) get(R.id.play_time);
		mStatusText = (TextView) get(R.id.play_status);
		videoContainer  = (FrameLayout)get(R.id.video_container);
		playSeekBar = (SeekBar) get(R.id.rklive_player_seek);
		playImageView = (ImageView) get(R.id.rklive_iv_play);
		timePlay = (TextView) get(R.id.rklive_play_time);
		videoInfo = (TextView) get(R.id.rklive_video_call_info);
		videoCall = (ImageView) get(R.id.rklive_video_call);
		videoTools = get(R.id.video_tools);
		micControl = (ImageView) get(R.id.rklive_mic_control);
		cameraControl = (ImageView) get(R.id.rklive_camera_control);
		switchCamera = (ImageView) get(R.id.rklive_switch_camera);
		playContainerView = get(R.id.play_status_container);

		micControl.setOnClickListener(videoControl);
		cameraControl.setOnClickListener(videoControl);
		switchCamera.setOnClickListener(videoControl);

		videoCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				videoCall();
			}
		});
		
		mNumText.setText(getString(R.string.rklive_play_num_format, roomData.getMemberNum()));

		rkLivePlayManager = RKLivePlayManager.create(getActivity(), this);

		// Only states 0, 1 and 3 are handled; any other state leaves the status views as inflated.
		if (roomData.getState() == 0) {
			mTimeText.setText("00:00:00");
			mStatusText.setText("未开始");
			mStatusText.setVisibility(View.VISIBLE);
		} else if (roomData.getState() == 1) {
			mTimeText.setText(PlayUtil.setTime(roomData.getTime()));
			updatePlayTime(roomData.getTime());
			mStatusText.setVisibility(View.GONE);
		} else if (roomData.getState() == 3) {
			if (mHandler != null) {
				mHandler.removeMessages(9040005);
			}
			if (TextUtils.isEmpty(roomData.getPlaybackurl())) {
				mStatusText.setText("已结束");
				mStatusText.setVisibility(View.VISIBLE);
			} else {
				mStatusText.setVisibility(View.GONE);
				playContainerView.setVisibility(View.GONE);;
				showPlayBackUi(true);
				// Recorded playback is started with mode 1, and play() starts the RTMP stream with
				// mode 2.
				rkLivePlayManager.play(roomData.getPlaybackurl(), 1);
			}
		}

		videoSurfaceView = (SurfaceView) get(R.id.player_surface);

		// getArguments must be non-null here, so the fragment must be created with an argument
		// bundle.
		height = getArguments().getInt(KEY_PLAY_HEIGHT);
		width = getArguments().getInt(KEY_PLAY_WIDTH); 

		swidth = width;
		sheight = height;
		
		RKLiveLog.i(TAG, "onActivityCreated width = " + width + ", height = " + height);

		// The container's parent must be a RelativeLayout for this cast to work.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
		lp.width = width;
		lp.height = height;
		videoContainer.setLayoutParams(lp);
		
		initialWidth = width;
		initialHeight = height;

		videoSurfaceView.getHolder().addCallback(mSurfaceCallback);
		videoSurfaceView.setKeepScreenOn(true);

		// This local copy hides the field; the poster is loaded only when an URL is present, so
		// the default drawable stays otherwise.
		RoomData roomData = RKLiveBaseManager.getInstance().getRoomData();
		if (roomData != null && !TextUtils.isEmpty(roomData.getPosterurl())) {
			ImageLoaderUtil.loadImage(defaultImageView, roomData.getPosterurl(), R.drawable.rklive_play_default_video);
		}

		// The fragment is passed as the subscriber for both topics, and onDestroyView removes it
		// again.
		EventCenter.subscribe("__ROOM_STATE_TOPIC__", this);
		EventCenter.subscribe("__PLAY_LIVE_TOPIC__", this);

		// Runs after the state branches above; in state 1 it clears the tick they posted and
		// starts a new one, so only one clock keeps running.
		play();

		showFullScreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the requested orientation changes here; the resize and flag update happen
				// when onConfigurationChanged follows.
				if (mIsFullscreen) {
					mAttachActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					showFullScreen.setImageResource(R.drawable.rklive_chat_btn_full_screen);
					RKLiveLog.i(TAG, "switch to half screen");
				} else {
					mAttachActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					showFullScreen.setImageResource(R.drawable.rklive_chat_btn_half_screen);
					RKLiveLog.i(TAG, "switch to full screen");
				}
			}
		});
		mWidthPixels = getResources().getDisplayMetrics().widthPixels;
		mHeightPixels = getResources().getDisplayMetrics().heightPixels;
		RKLiveLog.i(TAG, "mWidthPixels = " + mWidthPixels + ", mHeightPixels = " + mHeightPixels);

		callView = (SurfaceView) get(R.id.play_call_view);
		callView.setKeepScreenOn(true);
		// The call manager draws the remote and local call video into these two views and reports
		// call states to this fragment.
		RKCloudInBoundManager.getInstance().setRemoteView(callView);

		SurfaceView sv = (SurfaceView) get(R.id.play_local_call_view);
		sv.setKeepScreenOn(true);
		RKCloudInBoundManager.getInstance().setLocalView(sv);
		RKCloudInBoundManager.getInstance().setRKCloudInBoundStateCallBack(this);
		
		playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				RKLiveLog.i(TAG, "----onStopTrackingTouch----progress = " + seekBar.getProgress());
				// Seeking is sent only when the thumb is released, so dragging causes one seek
				// rather than one per progress step.
				rkLivePlayManager.setSeekProgress(seekBar.getProgress());
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				RKLiveLog.i(TAG, "----onStartTrackingTouch----");
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				RKLiveLog.i(TAG, "----onProgressChanged----progress = " + progress + ", fromUser = " + fromUser);
			}
		});
		
		playImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The selected state means "playing": onPlay sets it and onPlayDone clears it, so
				// the button shows the action it will take next.
				if (playImageView.isSelected()) {
					rkLivePlayManager.pause();
					playImageView.setSelected(false);
				} else {
					rkLivePlayManager.resume();
					playImageView.setSelected(true);
				}
			}
		});
	}

	/**
	 * One listener for the three call tool buttons, told apart by view id.
	 */
	private View.OnClickListener videoControl = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.rklive_mic_control) {
				// The mute state is read from the AudioManager itself, so the icon follows the
				// system microphone state rather than a field.
				if(audioManager.isMicrophoneMute()){
					RKLiveCloudLog.i(TAG, "mute on");
					audioManager.setMicrophoneMute(false);
					micControl.setImageResource(R.drawable.rklive_video_mic);
				}else{
					RKLiveCloudLog.i(TAG, "mute off");
					audioManager.setMicrophoneMute(true);
					micControl.setImageResource(R.drawable.rklive_video_mic_close);
				}
			} else if (id == R.id.rklive_camera_control) {
				if(videoEnable){
					videoEnable = false;
					cameraControl.setImageResource(R.drawable.rklive_video_close);
					RKCloudInBoundManager.getInstance().controlVideo(false);
				}else{
					cameraControl.setImageResource(R.drawable.rklive_video_open);
					RKCloudInBoundManager.getInstance().controlVideo(true);
					videoEnable = true;
				}
			} else if (id == R.id.rklive_switch_camera) {
				// The camera id only toggles between 0 and 1 before being passed to the call
				// manager.
				if(1 == cameraId){
					cameraId = 0;
				}else{
					cameraId = 1;
				}
				RKCloudInBoundManager.getInstance().setCamera(cameraId);
			}
		}
	};

	/**
	 * Three paths: hang up a connected call, hang up a call setup still in progress, or send the
	 * apply/cancel request to the server.
	 */
	private void videoCall() {
		if (inConnectCall) {
			RKCloudInBoundManager.getInstance().hangup();
			videoCall.setImageResource(R.drawable.rklive_video_apply);
		} else if (isRequestCalling) {
			RKCloudInBoundManager.getInstance().hangup();
			videoCall.setImageResource(R.drawable.rklive_video_apply);
			mHandler.removeMessages(WHAT_TIME_REFRESH);
			videoInfo.setText("");
			requestVideoCall = false;
			if (connectPeopleCount > 0) {
				videoInfo.setText(getString(R.string.rklive_video_connection, connectName));
			}
		} else {
			// Sends 1 to apply when no application is pending and 0 to withdraw a pending one; the
			// server's returned state, not this value, decides the new UI.
			int state = 0;
			if (!requestVideoCall) {
				state = 1;
			}
			RKLiveHttpManager.getInstance().applyVideoCall(state, new SimpleHttpCallback() {
				@Override
				public void onThreadResponse(final Result result) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A result code of 0 is success; any other code only shows the
							// server's error message as a toast.
							if (result.getResultCode() == 0) {
								try {
									JSONObject stateJson = result.getJsonResult().getJSONObject("result");
									int state = stateJson.optInt("state");
									if (1 == state) {
										requestVideoCall = true;
										videoCall.setImageResource(R.drawable.rklive_video_hangup);
										// Sent with no delay, so handleMessage at once shows 60;
										// it then counts down once a second and resets the
										// application when the message with 0 arrives, about 61
										// seconds after applying.
										Message msg = Message.obtain(mHandler, WHAT_TIME_REFRESH);
										msg.arg1 = 61;
										msg.sendToTarget();
									} else {
										videoCall.setImageResource(R.drawable.rklive_video_apply);
										mHandler.removeMessages(WHAT_TIME_REFRESH);
										videoInfo.setText("");
										requestVideoCall = false;
										if (connectPeopleCount > 0) {
											videoInfo.setText(
													getString(R.string.rklive_video_connection, connectName));
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								ToastUtil.makeText(getActivity(), result.getErrMsg());
							}
						}
					});
				}
			});
		}
	}
	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		// Orientations other than landscape and portrait leave the layout as it is.
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			RKLiveLog.i(TAG, "onConfigurationChanged  ORIENTATION_LANDSCAPE");
			_setFullScreen(true);
			mAttachActivity.hidenTopBar(true);
			mAttachActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mIsFullscreen = true;
		} else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			RKLiveLog.i(TAG, "onConfigurationChanged  ORIENTATION_PORTRAIT");
			_setFullScreen(false);
			mAttachActivity.hidenTopBar(false);
			mAttachActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mIsFullscreen = false;
		}
	}


	/**
	 * Example on a 1080x1800 portrait screen: height 1080 gives width 1920, which is more than
	 * 1800, so the size becomes 1800x1012 (1800*9/16 with integer division); on 1080x1920 it stays
	 * 1920x1080.
	 */
	private void _changeHeight(boolean fullscreen) {
		ViewGroup.LayoutParams lp = videoContainer.getLayoutParams();
		if (fullscreen) {
			int height = mWidthPixels;
			lp.height = height;
			int width = height * 16 / 9;
			if (width > mHeightPixels) {
				lp.width = mHeightPixels;
				lp.height = mHeightPixels * 9/16;
			} else{
				lp.width = width;
			}
		} else {
			lp.width = initialWidth;
			lp.height = initialHeight;
		}
		videoContainer.setLayoutParams(lp);
	}

	private void _setFullScreen(boolean fullscreen) {
		mIsFullscreen = fullscreen;
		_changeHeight(fullscreen);
	}
	
	/**
	 * Playback mode shows the play button, time and seek bar and hides the call controls; live
	 * mode does the opposite.
	 */
	private void showPlayBackUi(boolean isShow){
		int visual = View.GONE;
		if(isShow){
			visual = View.VISIBLE;
		}
		playImageView.setVisibility(visual);
		timePlay.setVisibility(visual);
		// INVISIBLE rather than GONE keeps the seek bar's space in the layout while it is hidden.
		playSeekBar.setVisibility(visual == View.VISIBLE ? View.VISIBLE : View.INVISIBLE);
		if(visual == View.VISIBLE){
			videoInfo.setVisibility(View.GONE);
			videoCall.setVisibility(View.GONE);
		}else {
			videoCall.setVisibility(View.VISIBLE);
			videoInfo.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Does nothing unless the room state is JOINED; the room data is read again so that a state
	 * change that has just arrived is used.
	 */
	private void play() {
		if (RoomState.JOINED == RKLiveBaseManager.getInstance().getRoomState()) {
			roomData = RKLiveBaseManager.getInstance().getRoomData();

			if (roomData.getState() == 1) {
				String mDataSource = roomData.getRtmpUrl();
				RKLiveLog.i(TAG, "mDataSource = " + mDataSource);
				showPlayBackUi(false);
				rkLivePlayManager.play(mDataSource, 2);
				
				mNumText.setText(getString(R.string.rklive_play_num_format, roomData.getMemberNum()));
				// Clears any pending duration tick before starting a new one, since each call to
				// updatePlayTime starts its own chain.
				mHandler.removeMessages(9040005);
				updatePlayTime(roomData.getTime());
				mStatusText.setVisibility(View.GONE);
			} else if (roomData.getState() == 3) {
				mNumText.setText(getString(R.string.rklive_play_num_format, roomData.getMemberNum()));
				mHandler.removeMessages(9040005);
				if (TextUtils.isEmpty(roomData.getPlaybackurl())) {
					// The ended room has no recording, so any running stream is stopped and the
					// status text shows.
					rkLivePlayManager.stop();
					mStatusText.setText("已结束");
					mStatusText.setVisibility(View.VISIBLE);
					mLoadView.setVisibility(View.VISIBLE);
				} else {
					mStatusText.setVisibility(View.GONE);
					playContainerView.setVisibility(View.GONE);;
					showPlayBackUi(true);
					rkLivePlayManager.play(roomData.getPlaybackurl(),1);
				}
			} else if (roomData.getState() == 0) {
				mStatusText.setText("未开始");
				mStatusText.setVisibility(View.VISIBLE);
				mLoadView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The player manager follows the fragment's resume and pause.
		rkLivePlayManager.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		rkLivePlayManager.onPause();
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops playback and drops the subscriptions and the duration tick before reset, so no
		// event or tick reaches the views after they are gone.
		rkLivePlayManager.stop();
		EventCenter.unSubscribe("__ROOM_STATE_TOPIC__", this);
		EventCenter.unSubscribe("__PLAY_LIVE_TOPIC__", this);
		mHandler.removeMessages(9040005);
		// A hangup is sent only if the call setup was started.
		if (isRequestCalling) {
			RKCloudInBoundManager.getInstance().hangup();
		}
		reset();
	}

	/**
	 * Forwards every surface event to the player manager, which renders into the holder it is
	 * given.
	 */
	private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			rkLivePlayManager.surfaceChanged(holder, format, width, height);
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			rkLivePlayManager.surfaceCreated(holder);
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			rkLivePlayManager.surfaceDestroyed(holder);
		}
	};

	@Override
	public void onLoading() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The loading view is not shown during a connected call, because the stream
				// surface is hidden then.
				if (isViewLoaded.get() && !inConnectCall) {
					mLoadView.setVisibility(View.VISIBLE);
				}

			}
		});
	}

	@Override
	public void onPlay() {
		if (isViewLoaded.get()) {
			mLoadView.setVisibility(View.GONE);
			playImageView.setSelected(true);
		}
	}
	
	@Override
	public void onProgressChange(long duration,long process) {
		RKLiveLog.d(TAG, "onProgressChange process = " + process + ", max = " + duration);
		playSeekBar.setMax((int)duration);
		playSeekBar.setProgress((int)process);
		timePlay.setText(PlayUtil.formatTime(duration - process));
	}
	
	@Override
	public void onSecondaryProgressChange(long process) {
		RKLiveLog.d(TAG, "onSecondaryProgressChange process = " + process);
		playSeekBar.setSecondaryProgress((int)process);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		RKLiveLog.i(TAG, "----onKeyDown----");
		// During a connected call the volume keys change the voice call stream; otherwise they
		// change the music stream.
		int streamType = AudioManager.STREAM_MUSIC;
		if (inConnectCall) {
			streamType = AudioManager.STREAM_VOICE_CALL;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			audioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			return true;
		// In fullscreen, back returns to portrait and consumes the key; in any other case it falls
		// through to the default handling.
		case KeyEvent.KEYCODE_BACK:
			if (mIsFullscreen) {
				mAttachActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				showFullScreen.setImageResource(R.drawable.rklive_chat_btn_full_screen);
				RKLiveLog.i(TAG, "switch to half screen");
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onPlayDone() {
		RKLiveLog.d(TAG, "----onPlayDone----");
		playImageView.setSelected(false);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 9040001:
			RKLiveLog.d(TAG, "ROOM_INIT_SUCESS");
			// The poster is loaded again here, because the room data may not have existed when the
			// view was created.
			play();
			RoomData roomData = RKLiveBaseManager.getInstance().getRoomData();

			if (roomData != null && !TextUtils.isEmpty(roomData.getPosterurl())) {
				ImageLoaderUtil.loadImage(defaultImageView, roomData.getPosterurl(), R.drawable.rklive_play_default_video);
			}
			break;

		case 9040003:
			play();
			RKLiveLog.d(TAG, "WHAT_ROOM_STATE_CHANGE");
			break;

		case 9040004:
			RoomData currentRoomData = RKLiveBaseManager.getInstance().getRoomData();
			// Member count changes only update the count text.
			mNumText.setText(getString(R.string.rklive_play_num_format, currentRoomData.getMemberNum()));
			RKLiveLog.d(TAG, "WHAT_ROOM_NUM_CHANGE");
			break;

		case WHAT_TIME_REFRESH:
			// Example: arg1 3 shows 2 and posts 2; then 1, then 0; the message with 0 becomes -1
			// and resets the application.
			int time = msg.arg1;
			--time;
			if (time < 0) {
				if (isViewLoaded.get()) {
					// Before resetting, an ongoing call setup is cancelled with a hangup.
					if (isRequestCalling) { 
						RKCloudInBoundManager.getInstance().hangup();
					}
					videoInfo.setText("");
					videoCall.setImageResource(R.drawable.rklive_video_apply);
					requestVideoCall = false;
					if (connectPeopleCount > 0) {
						videoInfo.setText(getString(R.string.rklive_video_connection, connectName));
					}
				}
			} else {
				if (isViewLoaded.get()) {
					videoInfo.setText(getString(R.string.rklive_video_apply, time));
					Message message = Message.obtain(mHandler, WHAT_TIME_REFRESH);
					message.arg1 = time;
					mHandler.sendMessageDelayed(message, 1000);
				}
			}
			break;
		case 9040005:
			// live duration tick
			long timestamp = (Long) msg.obj;
			updatePlayTime(timestamp);
			break;

		case 9050002:
			// A call setup is started only while this viewer's own application is pending;
			// otherwise the code is ignored.
			if (!requestVideoCall) {
				break;
			}
			isRequestCalling = true;
			micControl.setImageResource(R.drawable.rklive_video_mic);
			cameraControl.setImageResource(R.drawable.rklive_video_open);
			rkLivePlayManager.setIsInCall(true);
			// The caller id is the room's nickname with this user's uid, and the room id names the
			// call to set up.
			RKCloudInBoundManager.getInstance().setcallerid(RKLiveBaseManager.getInstance().getRoomData().getNickName(),
					RKLiveCloud.getUid());
			RKCloudInBoundManager.getInstance()
					.setUpCall(RKLiveBaseManager.getInstance().getRoomData().getRoomId());

			break;

		case 9050003:
			// The count is clamped to 0 so a quit with no known join cannot push it below zero.
			--connectPeopleCount;
			if (connectPeopleCount < 0) {
				connectPeopleCount = 0;
			}
			Bundle bundleQuit = msg.getData();
			String uidQuit = bundleQuit.getString("key.uid");
			String nameQuit = bundleQuit.getString("key.name");
			// When this viewer quits, the countdown and application end; for another viewer, the
			// text is kept while this viewer's countdown is running.
			if (uidQuit.equals(RKLiveCloud.getUid())) {
				mHandler.removeMessages(WHAT_TIME_REFRESH);
				requestVideoCall = false;
				videoInfo.setText("");
			} else {
				if (requestVideoCall) {
					break;
				}
				videoInfo.setText("");
			}

			break;

		case 9050005:
			// Unlike 9050004, this code sets the count to exactly 1 instead of adding one.
			connectPeopleCount = 1;
			Bundle bundleTimeOut = msg.getData();
			String uid = bundleTimeOut.getString("key.uid");
			String name = bundleTimeOut.getString("key.name");
			if (uid.equals(RKLiveCloud.getUid())) {
				mHandler.removeMessages(WHAT_TIME_REFRESH);
				requestVideoCall = false;
				videoInfo.setText(R.string.rklive_video_own_connection);
			} else {
				// While the application is pending, the countdown text stays; the name is kept for
				// when it ends.
				if (requestVideoCall) {
					connectName = name;
					break;
				}
				videoInfo.setText(getString(R.string.rklive_video_connection, name));
			}
			break;

		case 9050004:
			// Adds one connected viewer; the rest matches 9050005.
			++connectPeopleCount;
			Bundle bundle = msg.getData();
			String uidTimeOut = bundle.getString("key.uid");
			String nameTimeOut = bundle.getString("key.name");
			if (uidTimeOut.equals(RKLiveCloud.getUid())) {
				mHandler.removeMessages(WHAT_TIME_REFRESH);
				requestVideoCall = false;
				videoInfo.setText(R.string.rklive_video_own_connection);
			} else {
				if (requestVideoCall) {
					connectName = nameTimeOut;
					break;
				}
				videoInfo.setText(getString(R.string.rklive_video_connection, nameTimeOut));
			}
			break;

		case 9050006:
			// These two codes only resume or pause the player.
			rkLivePlayManager.resume();
			break;
		case 9050007:
			rkLivePlayManager.pause();
			break;
		}
		return false;
	}

	/**
	 * Example: with a room time of 100, 101 is shown now and a tick carrying 101 is posted for one
	 * second later, which then shows 102. Ticks only continue while the room is JOINED and in
	 * state 1.
	 */
	private void updatePlayTime(long timestamp) {
		if (RoomState.JOINED == RKLiveBaseManager.getInstance().getRoomState()) {
			roomData = RKLiveBaseManager.getInstance().getRoomData();
			if (roomData.getState() == 1) {
				Message msg = mHandler.obtainMessage();
				msg.what = 9040005;
				msg.obj = ++timestamp;
				mHandler.sendMessageDelayed(msg, 1000);
				mTimeText.setText(PlayUtil.setTime(timestamp));
			}
		}
	}

	@Override
	public void onState(String chatPeerId, int state) {
		switch (state) {
		case 1:
			// call ended: back to the live stream
			rkLivePlayManager.setIsInCall(false);
			// The call manager is told first that the call is over, and the view changes and flag
			// resets are posted with runOnUiThread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					videoSurfaceView.setVisibility(View.VISIBLE);
					callView.setVisibility(View.GONE);
					rkLivePlayManager.resume();
					videoTools.setVisibility(View.GONE);
					inConnectCall = false;
					videoCall.setImageResource(R.drawable.rklive_video_apply);
					requestVideoCall = false;
					isRequestCalling = false;
					reset();
					mHandler.removeMessages(WHAT_TIME_REFRESH);
					videoInfo.setText("");
				}
			});
			break;
		case 3:
			// call connected: show the call views
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					videoSurfaceView.setVisibility(View.INVISIBLE);
					mLoadView.setVisibility(View.GONE);
					callView.setVisibility(View.VISIBLE);
					rkLivePlayManager.pause();
					videoCall.setImageResource(R.drawable.rklive_video_hangup);
					videoTools.setVisibility(View.VISIBLE);
					inConnectCall = true;
					// Call audio uses the speakerphone; reset turns it off again when the call
					// ends.
					audioManager.setSpeakerphoneOn(true);
				}
			});
			break;
		default:
			break;
		}
	}

}

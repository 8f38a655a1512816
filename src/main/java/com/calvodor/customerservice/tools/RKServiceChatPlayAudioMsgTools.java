/*
 * Singleton that owns at most one MediaPlayer. Playing a clip first releases any current one, and
 * completion or stopMsgOfAudio releases the player and clears the playing serial number. Every
 * method synchronizes on the instance, so the getters always see a matching player and serial
 * number.
 */
package com.calvodor.customerservice.tools;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.calvodor.serviceclient.RKServiceChatConfigManager;

import java.io.IOException;

/**
 * 播放语音消息：同一时间只播放一条，按设置用听筒或扬声器播放
 */
public final class RKServiceChatPlayAudioMsgTools {
	private static RKServiceChatPlayAudioMsgTools instance;
	private final Context context;
	private MediaPlayer player;
	private String playingMsgSerialNum;

	private RKServiceChatPlayAudioMsgTools(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized RKServiceChatPlayAudioMsgTools getInstance(Context context) {
		if (instance == null) {
			instance = new RKServiceChatPlayAudioMsgTools(context);
		}
		return instance;
	}

	public synchronized void playMsgOfAudio(String msgSerialNum, String filePath) {
		stopMsgOfAudio();
		// A true play mode plays through the earpiece on the call stream with the speakerphone
		// off; false uses the music stream with the speakerphone on.
		boolean earphone = RKServiceChatConfigManager.getInstance(context).getVoicePlayModel();
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setSpeakerphoneOn(!earphone);
		MediaPlayer mp = new MediaPlayer();
		mp.setAudioStreamType(earphone ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
		try {
			mp.setDataSource(filePath);
			mp.prepare();
		} catch (IOException e) {
			mp.release();
			return;
		}
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer completed) {
				stopMsgOfAudio();
			}
		});
		mp.start();
		// The fields are set only after start, so the getters report this clip only once it is
		// playing.
		player = mp;
		playingMsgSerialNum = msgSerialNum;
	}

	public synchronized void stopMsgOfAudio() {
		if (player != null) {
			player.release();
			player = null;
		}
		playingMsgSerialNum = null;
	}

	/** 正在播放的语音消息，没有时为null */
	public synchronized String getPlayingMsgSerialNum() {
		return playingMsgSerialNum;
	}

	/** 正在播放的语音时长，单位毫秒 */
	public synchronized int getPlayingAudioDuration() {
		// Returns 0 while nothing is playing; getPlayingAudioPosition does the same.
		return player == null ? 0 : player.getDuration();
	}

	/** 正在播放的位置，单位毫秒 */
	public synchronized int getPlayingAudioPosition() {
		return player == null ? 0 : player.getCurrentPosition();
	}
}

/*
 * Plays call tones through one shared MediaPlayer held by a singleton created on first use.
 * playCallTone first asks the music service to stop, sets the audio mode to normal and resets the
 * player. It then loads either a looping outgoing or incoming ring (from a configured asset, the
 * bundled ring asset, or the system default ringtone) or a one-shot hangup asset. stop halts
 * whatever is playing; a new playCallTone also replaces the current tone because it resets the
 * player first.
 */
package com.calvodor.av.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.text.TextUtils;

import com.calvodor.av.RKCloudAVManager;
import com.calvodor.sdkbase.RKCloud;
import com.calvodor.sdkbase.RKCloudLog;

import java.io.IOException;

/** 振铃音播放
 */
public class RingtonePlayer {
	private static final String TAG = "a";

	private MediaPlayer player = null;

	private static RingtonePlayer instance = null;

	/** 单例
	 * @return 这个类的实例
	 */
	public static RingtonePlayer getInstance() {
		// Created on the first call; every later call returns the same instance and therefore the
		// same player.
		if (instance == null) {
			instance = new RingtonePlayer();
		}
		return instance;
	}

	private RingtonePlayer() {
		player = new MediaPlayer();
	}
	
	private static void resetAudioMode(){
		AudioManager am = (AudioManager)RKCloud.getContext().getSystemService(Context.AUDIO_SERVICE);
		am.setMode(AudioManager.MODE_NORMAL);
	}

	public final void stop() {
		RKCloudLog.d(TAG, "----------stopAudioPlayer--begin----------");
		// Only a player that is currently playing is stopped, and it can later be reset and reused
		// by playCallTone; any exception is logged and swallowed.
		if(player!=null && player.isPlaying()) {
			try {
				RKCloudLog.d(TAG, "----------stopAudioPlayer--realy 1----------");
				player.stop();
				RKCloudLog.d(TAG, "----------stopAudioPlayer--realy 2----------");
			} catch (Exception e) {
				RKCloudLog.d(TAG, "stopAudioPlayer--exception info:" + e.getMessage());
			}
		}
		RKCloudLog.d(TAG, "----------stopAudioPlayer--end----------");
	}

	/** 播放提示音：
	 * 1.主动呼叫时对方正在响铃：呼出回铃音
	 * 2.被呼叫时听到的：呼入振铃音
	 * 3.会话挂断时播放挂断音
	 * @param type 提示音类型（1、2、3）
	 */ 
	public final void playCallTone(int type) {
		// 先停掉之前的 音乐播放服务
		Intent intent = new Intent("com.android.music.musicservicecommand");
		// Asks a music player that listens for this command to stop, so its audio does not mix
		// with the tone.
		intent.putExtra("command", "stop");
		RKCloud.getContext().sendBroadcast(intent);

		AssetFileDescriptor afd;
		boolean onFind;
		// Any type other than 1, 2 or 3 only sends the stop broadcast and plays nothing.
		switch (type) {
			case 1: // 呼出方
			{
				RKCloudLog.d(TAG, "----------playRingBack--begin----------");
				resetAudioMode();

				// reset returns the player to its idle state, which setDataSource needs when an
				// earlier tone was loaded.
				player.reset();
				player.setAudioStreamType(AudioManager.STREAM_RING);
				player.setLooping(true);
				afd = null;
				onFind = false;
				// The configured asset is used only if it opens and has a nonzero length; an empty
				// path, a missing asset or a zero-length one falls through to the bundled ring
				// asset.
				try {
					String pathName = RKCloudAVManager.getInstance().getOutCallRing();
					if (!TextUtils.isEmpty(pathName)) {
						afd = RKCloud.getContext().getResources().getAssets().openFd(pathName);
						if (afd!=null && afd.getFileDescriptor()!=null && afd.getLength()>0) {
							onFind = true;
						}
					}
				}catch(Exception e) {
					RKCloudLog.w(TAG, "playRingBack--1--exception, info=" + e.getMessage());
				}
				if(!onFind) {
					try {
						afd = RKCloud.getContext().getResources().getAssets().openFd("rkcloud_av_ring.mp3");
						if (afd!=null && afd.getFileDescriptor()!=null && afd.getLength()>0) {
							onFind = true;
						}
					} catch (Exception e) {
						RKCloudLog.w(TAG, "playRingBack--2--exception, info=" + e.getMessage());
					}
				}
				// If onFind is still false after both lookups, the system default ringtone URI is
				// used; prepare is synchronous, and any failure here is logged and leaves the
				// player silent.
				try {
					if(onFind) {
						player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					}else {
						player.setDataSource(RKCloud.getContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
					}
					player.prepare();
					player.start();
				} catch (Exception e) {
					RKCloudLog.w(TAG, "playRingBack--3--exception, info=" + e.getMessage());
				}
				RKCloudLog.d(TAG, "----------playRingBack--end----------");
				break;
			}
			case 2: //被呼入方听到的振铃
			{
				RKCloudLog.d(TAG, "----------playRinging--begin----------");
				resetAudioMode();

				player.reset();
				player.setAudioStreamType(AudioManager.STREAM_RING);
				player.setLooping(true);
				afd = null;
				onFind = false;
				try {
					// Same three-level lookup as case 1, but using the incoming ring setting.
					String pathName = RKCloudAVManager.getInstance().getInCallRing();
					if (!TextUtils.isEmpty(pathName)) {
						afd = RKCloud.getContext().getResources().getAssets().openFd(pathName);
						if (afd!=null && afd.getFileDescriptor()!=null && afd.getLength()>0) {
							onFind = true;
						}
					}
				}catch(Exception e) {
					RKCloudLog.w(TAG, "playRinging--1--exception, info=" + e.getMessage());
				}
				if(!onFind) {
					try {
						afd = RKCloud.getContext().getResources().getAssets().openFd("rkcloud_av_ring.mp3");
						if (afd!=null && afd.getFileDescriptor()!=null && afd.getLength()>0) {
							onFind = true;
						}
					} catch (Exception e) {
						RKCloudLog.w(TAG, "playRinging--2--exception, info=" + e.getMessage());
					}
				}
				try {
					if(onFind) {
						player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					}else {
						player.setDataSource(RKCloud.getContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
					}
					player.prepare();
					player.start();
				} catch (Exception e) {
					RKCloudLog.w(TAG, "playRinging--3--exception, info=" + e.getMessage());
				}
				RKCloudLog.d(TAG, "----------playRinging--end----------");
				break;
			}
			case 3: 
			{
				RKCloudLog.d(TAG, "----------playHandup--begin----------");
				resetAudioMode();

				player.reset();
				player.setAudioStreamType(AudioManager.STREAM_RING);
				// The hangup tone plays once and has no fallback: a missing or empty asset means
				// nothing plays.
				player.setLooping(false);
				try {
					afd = RKCloud.getContext().getResources().getAssets().openFd("rkcloud_av_hangup.mp3");
					if(afd!=null && afd.getFileDescriptor()!=null && afd.getLength()>0) {
						player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
						player.prepare();
						player.start();
					}
				} catch (IOException e) {
					RKCloudLog.w(TAG, "playHandup--exception, info=" + e.getMessage());
				}
				RKCloudLog.d(TAG, "----------playHandup--end----------");
				break;
			}
		}
	}
	
}

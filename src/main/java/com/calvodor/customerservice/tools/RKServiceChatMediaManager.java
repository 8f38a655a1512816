/*
 * Plays one audio file at a time through a single static player, and the static methods forward to
 * it. playSound stops any current playback, whose listener is told it ended, then stores the
 * context and builds and starts a new inner player. The context must be stored first because the
 * inner player's constructor reads it. The inner player owns a MediaPlayer that is released and
 * cleared on stop, completion or error, each of which calls playEnd with the file path. A stored
 * setting chooses between the voice call stream and the music stream.
 */
package com.calvodor.customerservice.tools;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;

import com.calvodor.customerservice.RKServiceChatConnectServiceManager;
import com.calvodor.serviceclient.RKServiceChatConfigManager;

import java.io.IOException;

@SuppressWarnings("deprecation")
public class RKServiceChatMediaManager {

  /**
   * This field stays set after playback ends, so getPlayPath still returns the last path while
   * isPlaying is false.
   */
  private static InerMedialPlayer player;
	
  private static Context mContext;
  
  public static void playSound(String filePath, OnPlayEndListener listener, Context context) {
	  
    if (player != null) {
      player.stop();
    }
    
    mContext = context;
    
    player = new InerMedialPlayer(listener, filePath);
    player.start();
  }

  public static void stop() {
    // Only a player that is playing is stopped, so no playEnd is sent for one that has already
    // finished.
    if (player != null && player.isPlaying()) {
      player.stop();
    }
  }

  public static void setCompletionListener(OnPlayEndListener listener) {
    if (player != null) {
      player.setOnPlayEndListener(listener);
    }
  }
  
  public static String getPlayPath() {
    if (player != null) {
      return player.getFilePath();
    }
    
    return null;
  }
  
  public static int getCurrentPosition() {
    if (player != null) {
      return player.getCurrentPosition();
    }
    
    // -1 means nothing has been played yet; after a release the inner player also reports -1.
    return -1;
  }
  
  // 是否正在播放
  public static boolean isPlaying() {
    if (player != null) {
      return player.isPlaying();
    }
    
    return false;
  }

  private static class InerMedialPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	private String tag = getClass().getSimpleName();
    private MediaPlayer mediaPlayer;
    private OnPlayEndListener listener;
    private final String filePath;
    
    private AudioManager mAudioManager;

    InerMedialPlayer(OnPlayEndListener listener, String filePath) {
      this.listener = listener;
      this.filePath = filePath;
      
      mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
      // Each new player resets the audio mode to normal, undoing the in-call mode that an earlier
      // voice-call playback may have set.
      mAudioManager.setMode(AudioManager.MODE_NORMAL);
      
    }
    
    public int getCurrentPosition() {
      if (mediaPlayer != null) {
        return mediaPlayer.getCurrentPosition();
      }
      
      return -1;
    }

    public void setOnPlayEndListener(OnPlayEndListener listener) {
      this.listener = listener;
    }

    public void stop() {
      if (mediaPlayer != null) {
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
        
        if (listener != null) {
          listener.playEnd(filePath);
        }
      }
    }

    public void start() {
      mediaPlayer = new MediaPlayer();
      
      mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      
      mediaPlayer.setOnCompletionListener(this);
      mediaPlayer.setOnErrorListener(this);
      boolean state = RKServiceChatConfigManager.getInstance(RKServiceChatConnectServiceManager.getContext()).getVoicePlayModel();

      // When the setting is on, playback uses the voice call stream, and the models listed in
      // isSupportStreamVoiceCall are also switched to the in-call audio mode.
      if (state) {
    	  mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);

    	  if (!isSupportStreamVoiceCall() && AudioManager.MODE_IN_CALL != mAudioManager.getMode()) {
    		  mAudioManager.setMode(AudioManager.MODE_IN_CALL);
    	  }

      } else {
    	  mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      }
      
      try {
        mediaPlayer.setDataSource(filePath);
        mediaPlayer.prepare();
        mediaPlayer.start();
      } catch (IOException e) {
        // On an IOException from setDataSource or prepare, the player is released and cleared
        // without calling the listener, so no playEnd is sent for this file.
        if(mediaPlayer != null) {
          mediaPlayer.release();
        }
        
        mediaPlayer = null;
      }
    }
    
    public boolean isPlaying() {
      if (mediaPlayer != null) {
        return mediaPlayer.isPlaying();
      }
      
      return false;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
    	mediaPlayer.release();
    	mediaPlayer = null;
    	
    	if (listener != null) {
    		listener.playEnd(filePath);
    	}
    }

    public String getFilePath() {
      return filePath;
    }

    // 出错时重置播放器并通知播放结束
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
    	// Returning true keeps MediaPlayer from also calling onCompletion, where mediaPlayer would
    	// already be null.
    	mediaPlayer.reset();
    	
    	if (listener != null) {
    		listener.playEnd(filePath);
    	}
    	mediaPlayer = null;
    	return true;
    }
    
    /**
     * 判断该机型是否支持Stream_Voice_Call模式
     * @return true 支持，反之则不支持
     */
    private boolean isSupportStreamVoiceCall(){
    	// Spaces are removed from the model name before a case-insensitive match, so "Lenovo
    	// A765e" matches "LenovoA765e"; listed models return false.
    	String mManufacturerModel = Build.MODEL.replaceAll(" +", "");
    	
    	if ("GM800".equalsIgnoreCase(mManufacturerModel) 
    			|| "ZTE-CN760".equalsIgnoreCase(mManufacturerModel)
    			|| "ZTE-UV880".equalsIgnoreCase(mManufacturerModel)
    			|| "5860A".equalsIgnoreCase(mManufacturerModel)
    			|| "5680A".equalsIgnoreCase(mManufacturerModel)
    			|| "LenovoA765e".equalsIgnoreCase(mManufacturerModel)
    			|| "huaweig520-0000".equalsIgnoreCase(mManufacturerModel)
    			){
    		return false;
    	}
    	return true;
    }
  }

  public interface OnPlayEndListener {
    void playEnd(String playFilePath);
  }
  
}

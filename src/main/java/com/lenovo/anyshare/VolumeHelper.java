/*
 * Changes the music stream volume by a relative step, clamped to the stream's range, and holds
 * static enable flags.
 */
package com.lenovo.anyshare;

import android.content.Context;
import android.media.AudioManager;

public class VolumeHelper {

  private static boolean volumeKeysEnabled = true;
  private static boolean volumeAdjustEnabled = true;

  public static void adjustVolume(Context ctx, int delta) {
    AudioManager mAudioManager = (AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);
    int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    int originVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    int newVol = originVol + delta;
    // Clamps the result to the range 0 to max. With max 15 and current 14, a delta of 3 gives 15,
    // and a delta of -20 gives 0.
    newVol = newVol > max ? max : newVol;
    newVol = newVol < 0 ? 0 : newVol;
    // The flags show the system volume UI and play the feedback sound.
    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVol, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
  }

  public static void setVolumeAdjustEnabled(boolean flag) {
    volumeAdjustEnabled = flag;
  }

}

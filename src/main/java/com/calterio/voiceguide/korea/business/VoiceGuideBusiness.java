/*
 * Plays a voice through the shared MusicPlayback, either from a path or from raw bytes written
 * through a cache file. Each play closes the previous one first, so only one voice sounds at a
 * time, and the caller's handler gets PLAY_COMPLETE both when playback ends and when starting it
 * throws.
 */
package com.calterio.voiceguide.korea.business;

import android.content.Context;
import android.os.Handler;

import com.calterio.voiceguide.korea.utility.audio.MusicPlayback;
import com.calterio.voiceguide.korea.utility.audio.MusicPlaybackListener;

import java.io.File;

/**
 * Plays one voice at a time, from a file or from bytes, and sends message 1 to the given handler
 * when it has ended or could not be played.
 */
public class VoiceGuideBusiness {
	public static final int PLAY_COMPLETE = 1;
	private static final File VOICE_CACHE = new File("/sdcard/mfo/voiceguide_korea/cache", "voice.cache");

	public void playVoice(Context context, String path, Handler handler) {
		MusicPlayback playback = prepare(handler);
		playback.setMp3Url(path);
		play(playback, handler);
	}

	public void playVoice(Context context, byte[] voice, Handler handler) {
		MusicPlayback playback = prepare(handler);
		// The playback object is shared, so a path left from an earlier file playback is cleared
		// before the bytes are given.
		playback.setMp3Url(null);
		playback.setRaw(voice);
		playback.setCacheFile(VOICE_CACHE);
		play(playback, handler);
	}

	public void stopPlay() {
		MusicPlayback.getInstance().close();
	}

	private MusicPlayback prepare(final Handler handler) {
		MusicPlayback playback = MusicPlayback.getInstance();
		// Closing first stops any voice still playing, and the new listener replaces the old one,
		// so a finished earlier voice no longer reports to its handler.
		playback.close();
		playback.setMusicPlayerbackListener(new MusicPlaybackListener() {
			@Override
			public void onProgressUpdate(int totalLength, int currentProgress) {
			}

			@Override
			public void onComplete() {
				handler.sendEmptyMessage(PLAY_COMPLETE);
			}
		});
		return playback;
	}

	private void play(MusicPlayback playback, Handler handler) {
		try {
			// The cache folder is created before every play, since byte playback writes into it.
			VOICE_CACHE.getParentFile().mkdirs();
			playback.SinglePlay();
		} catch (Exception e) {
			// A failure is sent as the same message as a normal end, so callers reset their
			// controls in one place.
			handler.sendEmptyMessage(PLAY_COMPLETE);
		}
	}
}

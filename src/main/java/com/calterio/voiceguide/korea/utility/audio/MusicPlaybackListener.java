/*
 * Callbacks from MusicPlayback: periodic progress in milliseconds, and end of playback.
 */
package com.calterio.voiceguide.korea.utility.audio;

public interface MusicPlaybackListener {
	public void onProgressUpdate(int totalLength, int currentProgress);

	public void onComplete();
}

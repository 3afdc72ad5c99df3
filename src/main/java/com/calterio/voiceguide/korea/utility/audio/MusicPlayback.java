/*
 * Plays one audio clip through a single Android MediaPlayer. The clip comes from a bundled
 * resource, a byte array written to a cache file, or a URL. SinglePlay rebuilds the player from
 * whatever the setters last stored: mp3Url takes priority, and otherwise raw is written to
 * cacheFile. An optional Timer polls the position every 500 ms and passes it to the listener, with
 * startSeeking/stopSeeking suspending those reports. close() cancels the timer and releases the
 * player.
 */
package com.calterio.voiceguide.korea.utility.audio;

import android.content.Context;
import android.media.MediaPlayer;

import com.calterio.voiceguide.korea.utility.file.FileHandler;

import java.io.File;
import java.io.FileInputStream;
import java.util.Timer;
import java.util.TimerTask;

public final class MusicPlayback implements MediaPlayer.OnCompletionListener
{
	/**
	 * Period in milliseconds between progress callbacks.
	 */
	private static final int PROGRESS_UPDATE_FREQUENCY = 500;

	private MediaPlayer player;

	/**
	 * Written by the seeking methods on the caller's thread and read by the timer thread; while
	 * true, no progress updates are sent.
	 */
	private boolean isChanging;
	private MusicPlaybackListener listener;

	private Context context;

	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Only SinglePlay reads this; the constructors take their own flag instead.
	 */
	private boolean startTimer;

	private File cacheFile;
	private String mp3Url;
	private byte[] raw;
	/**
	 * Created lazily by getInstance and then kept as the single shared object.
	 */
	private static MusicPlayback mInstance = null;

	public String getMp3Url() {
		return mp3Url;
	}

	public void setMp3Url(String mp3Url) {
		this.mp3Url = mp3Url;
	}

	public void setCacheFile(File cacheFile) {
		this.cacheFile = cacheFile;
	}

	public void setContext (Context context){
		this.context = context;
	}

	public void setRaw(byte[] raw) {
		this.raw = raw;
	}

	public void setStartTimer(boolean startTimer) {
		this.startTimer = startTimer;
	}
	
	/**
	 * The public constructors can still create further independent instances, each with its own
	 * MediaPlayer.
	 */
	public static MusicPlayback getInstance(){
		if(mInstance==null){
			mInstance = new MusicPlayback();
		}
		
		return mInstance;
	}

	public MusicPlayback() {
		player = new MediaPlayer();
	}
	
	public MediaPlayer getPlayer(){
		return player;
	}

	// Plays a bundled raw resource.
	public MusicPlayback (Context context, int resId, boolean startTimer) {
		// MediaPlayer.create returns an already prepared player, so play() can start it directly;
		// no completion listener is registered here, so onComplete is never sent for resource
		// playback.
		player = MediaPlayer.create(context, resId);

		if (startTimer)
			setupTimer();
	}

	// Writes the raw audio to the cache file and prepares playback from it.
	public MusicPlayback (Context context, byte[] raw, File cacheFile, boolean startTimer) throws Exception {
		this.cacheFile = cacheFile;

		FileHandler.writeRawDataToFile(this.cacheFile, raw);

		player = new MediaPlayer();
		player.setOnCompletionListener(this);

		// The player reads from the descriptor of the cache file just written above.
		player.setDataSource(new FileInputStream(cacheFile).getFD());
		
		// prepare() blocks the calling thread until the clip is ready.
		player.prepare();
		
		if (startTimer) {
			setupTimer();
		}
	}
	
	private void setupTimer() {
		timer = new Timer();
		timerTask = new TimerTask() {
			public void run() {
				if (! isChanging) {
					// The isPlaying check means that after pause() or stop() the task keeps
					// running but reports nothing.
					if (listener != null && player.isPlaying()) {
						listener.onProgressUpdate(player.getDuration(), player.getCurrentPosition());
					}
				}
			}
		};
		// The first run comes 10 ms after scheduling, then one every 500 ms.
		timer.scheduleAtFixedRate(timerTask, 10, PROGRESS_UPDATE_FREQUENCY);
	}

	public int getDuration() {
		return player.getDuration();
	}
	
	public void setMusicPlayerbackListener(MusicPlaybackListener listener) {
		this.listener = listener;
	}

	public void play() {
		player.start();
	}
	
	public void SinglePlay() throws Exception {

		// Each call cancels the previous timer and releases the previous player before building a new MediaPlayer.
		if (timer != null) {
			timer.cancel();
		}
		if (player != null) {
			player.release();
		}
		player = new MediaPlayer();
		player.setOnCompletionListener(this);

		// With no URL, raw and cacheFile must both have been set first, because the bytes are
		// written out before playback.
		if(mp3Url == null ){
			FileHandler.writeRawDataToFile(cacheFile, raw);

			player.setDataSource(new FileInputStream(cacheFile).getFD());
		}else{
			// Streaming from a URL also goes through the blocking prepare() below.
			player.setDataSource(mp3Url);
		}

		player.prepare();

		// Every call with startTimer set starts a new Timer, replacing the one cancelled above, for
		// close() to cancel.
		if (startTimer) {
			setupTimer();
		}

		player.start();
	}
	
	public void startSeeking() {
		isChanging = true;
	}
	
	public void stopSeeking() {
		isChanging = false;
	}
	
	public void seekTo(int msec) {
		player.seekTo(msec);
	}

	public void pause() {
		player.pause();
	}
	
	public void stop() {
		player.stop();
	}	

	public void close () {
		try {
			if (timer != null) {
				timer.cancel();
				timer.purge();
			}
			
			if (player != null) {
				player.release();
			}
		}
		catch (IllegalStateException e) {}
	}

	/**
	 * Registered only on players built by the byte-array constructor and by SinglePlay.
	 */
	public void onCompletion(MediaPlayer mp) {
		if (listener != null) listener.onComplete();
	}
}

/*
 * Wraps one MediaPlayer and reports to a Handler. While audio plays, a self-reposting Runnable
 * sends the current position every interval milliseconds; completion stops that loop and sends a
 * done message. initData releases any earlier player before preparing a new one. Every control
 * method does nothing when no player is loaded, so calls after a failed load or after destory are
 * harmless.
 */
package com.privetia.listenjunior.second;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;

import com.privetia.listenjunior.common.Constant;

/**
 * 播放一个音频文件：播放时每隔 interval 毫秒向 handler 发送 201（obj 为当前位置，毫秒），播放结束发送 202，
 * 语速设置失败发送 101，播放失败发送 102（obj 为错误信息），加载失败发送 109。
 */
public class PlayerHandler {

	private Handler myHandler;
	private int interval;
	private MediaPlayer mMediaPlayer;

	/**
	 * The loop stops on its own once isPlaying turns false, because it only reposts while playing;
	 * pause, completion and destory also remove it directly.
	 */
	private Runnable tickRunnable = new Runnable() {
		@Override
		public void run() {
			if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
				// The position is sent boxed as an Integer in msg.obj.
				myHandler.obtainMessage(Constant.MSG_MEDIA_CUR, mMediaPlayer.getCurrentPosition()).sendToTarget();
				myHandler.postDelayed(this, interval);
			}
		}
	};

	public PlayerHandler(Activity activity, Handler handler, int interval) {
		this.myHandler = handler;
		this.interval = interval;
	}

	/** 准备音频；autoPlay 为 false 时只准备不播放 */
	public void initData(String path, boolean autoPlay) {
		// Releases the previous player and its pending tick first, so switching source never
		// leaves two players or two tick loops.
		destory();
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(path);
			// prepare is synchronous and blocks the calling thread until the file is ready or
			// fails.
			mMediaPlayer.prepare();
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					myHandler.removeCallbacks(tickRunnable);
					myHandler.obtainMessage(Constant.MSG_MEDIA_COMPLETE).sendToTarget();
				}
			});
			if (autoPlay) {
				play(1f);
			}
		} catch (Exception e) {
			// On any failure the player is cleared, so later play, seek and duration calls see
			// null and do nothing or return -1.
			mMediaPlayer = null;
			myHandler.sendEmptyMessage(109);
		}
	}

	public void changePlaySource(String path) {
		initData(path, true);
	}

	public int getMediaPlayerDuration() {
		// Returns -1 when nothing is loaded; otherwise the length in milliseconds.
		return mMediaPlayer == null ? -1 : mMediaPlayer.getDuration();
	}

	public void clickItemPlay(int msec, float speed) {
		if (mMediaPlayer != null) {
			mMediaPlayer.seekTo(msec);
			play(speed);
		}
	}

	public void play(float speed) {
		if (mMediaPlayer == null) {
			return;
		}
		try {
			// PlaybackParams only exists from API 23, so on older systems the speed argument is
			// ignored and playback runs at normal speed.
			if (Build.VERSION.SDK_INT >= 23) {
				mMediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
			}
		} catch (Exception e) {
			// A rejected speed only reports 101; playback is still started below at the player's
			// current speed.
			myHandler.sendEmptyMessage(101);
		}
		try {
			mMediaPlayer.start();
			// Removing before posting keeps repeated play calls from running two position loops at
			// once.
			myHandler.removeCallbacks(tickRunnable);
			myHandler.post(tickRunnable);
		} catch (Exception e) {
			myHandler.obtainMessage(102, e.getMessage()).sendToTarget();
		}
	}

	public void pause() {
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
		// Callbacks are removed even when the player was not playing, so a pending tick cannot
		// fire after pause.
		myHandler.removeCallbacks(tickRunnable);
	}

	public void destory() {
		myHandler.removeCallbacks(tickRunnable);
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
}

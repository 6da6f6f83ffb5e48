/*
 * Wraps one MediaPlayer that plays a local audio file and forwards completion to the given Handler
 * as Constant.MSG_MEDIA_COMPLETE. It also offers seek, pause, resume, speed and loop control.
 * initData or changePlaySource loads and prepares a file, and play or clickItemPlay then starts
 * it. When a load fails, the player is released and replaced by a new one with the completion
 * listener registered again. Most calls swallow exceptions, leaving the player in whatever state
 * it reached. After destory the field is null, and most calls fall into their null checks or catch
 * blocks.
 */
package com.privetia.listenjunior.common;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;

public class PlayerRecordHandler {
    private MediaPlayer mMediaPlayer;
    /**
     * Remembered so that changePlaySource and a replacement player get the same loop setting.
     */
    private boolean looping;


    public PlayerRecordHandler(Context mContext, Handler handler) {
        super();
        this.myHandler = handler;
        this.mContext = mContext;

        mMediaPlayer = new MediaPlayer();
        registerMediaPlayerComplete(mMediaPlayer);
    }

    private Handler myHandler;
    private Context mContext;

    private String mFilePath;

    public void initData(String filePath) {
        mFilePath = filePath;
        File file = new File(mFilePath);

        try {
            // Loads through the file descriptor of an open stream; the stream is closed right
            // after setDataSource, before prepare.
            FileInputStream inputStream = new FileInputStream(file);
            mMediaPlayer.setDataSource(inputStream.getFD());
            inputStream.close();
            mMediaPlayer.prepare();

        } catch (Exception e2) {
            // If that fails, the player is replaced and the path is passed directly; a second
            // failure is ignored and leaves the player unprepared.
            try {
                mMediaPlayer.release();
                mMediaPlayer = new MediaPlayer();
                registerMediaPlayerComplete(mMediaPlayer);
                mMediaPlayer.setDataSource(mFilePath);
                mMediaPlayer.prepare();
            } catch (Exception e1) {
            }

        }


    }


    public void clickItemPlay(int curMsec, float speed) {
        try {
            // When stopped, it seeks, applies the speed and starts. When already playing, it only
            // seeks and keeps the current speed.
            if (!mMediaPlayer.isPlaying()) {
                mMediaPlayer.seekTo(curMsec);
                setPlayerSpeed(speed);
                mMediaPlayer.start();
            } else {
                mMediaPlayer.seekTo(curMsec);
            }
        } catch (Exception e) {
        }
    }

    public void clickItemPlay(int curMsec) {
        // Plays at normal speed.
        clickItemPlay(curMsec, 1f);

    }

    /**
     * Switches playback to a new file, keeping the loop setting.
     */
    public void changePlaySource(String filePath) {
        mFilePath = filePath;
        File file = new File(mFilePath);

        try {
            // Stopping and resetting let the same player take a new data source. The loop setting
            // is applied again before prepare.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset();

            FileInputStream inputStream = new FileInputStream(file);
            mMediaPlayer.setDataSource(inputStream.getFD());
            inputStream.close();
            mMediaPlayer.setLooping(looping);
            mMediaPlayer.prepare();


        } catch (Exception e2) {
            try {
                mMediaPlayer.release();
                mMediaPlayer = new MediaPlayer();
                registerMediaPlayerComplete(mMediaPlayer);
                mMediaPlayer.setDataSource(mFilePath);
                mMediaPlayer.setLooping(looping);
                mMediaPlayer.prepare();
            } catch (Exception e1) {
            }
        }

    }

    public void pause() {
        try {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        } catch (Exception e) {
        }
    }

    public void play(float speed) {
        try {
            // Starts only when not already playing, so a call during playback changes neither the
            // position nor the speed.
            if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                setPlayerSpeed(speed);
                mMediaPlayer.start();
            }
        } catch (Exception e) {
        }
    }

    public void play() {
        play(1f);
    }

    public void setLoop(boolean looping) {
        // Stored even without a player, so a later changePlaySource still applies it.
        this.looping = looping;
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(looping);
        }

    }

    public void sendCurMediaPositionMessage(int curMsec) {
        // Posts the given position in milliseconds to the caller's Handler under
        // Constant.MSG_MEDIA_CUR.
        myHandler.obtainMessage(Constant.MSG_MEDIA_CUR,
                curMsec).sendToTarget();
    }

    public void sendCompletePlayMessage() {
        myHandler.obtainMessage(Constant.MSG_MEDIA_COMPLETE)
                .sendToTarget();
    }


    /**
     * Must be applied to each new MediaPlayer, which is why every place that creates one calls it.
     */
    public void registerMediaPlayerComplete(MediaPlayer mMediaPlayer) {
        mMediaPlayer
                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {

                        sendCompletePlayMessage();

                    }
                });
    }

    public void destory() {
        try {
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.release();
            }
            // Null after destory, so a new instance is needed to play again.
            mMediaPlayer = null;
        } catch (Exception e) {
        }
    }

    public int getCurrentPosition() {
        try {
            // Returns 0 when the player is null or in a state that throws.
            return mMediaPlayer.getCurrentPosition();
        } catch (Exception e) {
            return 0;
        }
    }

    public boolean isPlaying() {
        try {
            return mMediaPlayer.isPlaying();
        } catch (Exception e) {
            return false;
        }
    }

    public void setPlayerSpeed(float speed) {
        // Speed is applied only on API 23 and later, where PlaybackParams exists; on older
        // versions playback stays at normal speed.
        if (Build.VERSION.SDK_INT >= 23) {
            PlaybackParams params = mMediaPlayer.getPlaybackParams();
            params.setSpeed(speed);
            mMediaPlayer.setPlaybackParams(params);
        }
    }


}

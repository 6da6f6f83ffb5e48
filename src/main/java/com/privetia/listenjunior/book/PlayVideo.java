/*
 * Plays a local video file onto a SurfaceView inside a caller-supplied root view, with play/pause,
 * a seek bar, elapsed and total time, control bars that hide themselves, and timed subtitle text.
 * The surface callback creates and prepares one MediaPlayer, and onPrepared fills in the times and
 * the seek bar range. play toggles start and pause and schedules handler messages: UPDATE_TIME
 * reposts itself every 200 ms to refresh the position and subtitle, and HIDE_CONTROL slides the
 * bars away after 5 seconds. releaseMedia clears pending messages and frees the player.
 */
package com.privetia.listenjunior.book;

import android.content.Context;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.VideoView;

import com.privetia.listenjunior.R;
import com.privetia.listenjunior.common.CommonUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The instance is its own listener for surface, player, click and seek bar events, so all playback
 * state lives in these fields and no separate listener objects exist.
 */
public class PlayVideo implements SurfaceHolder.Callback, OnPreparedListener,
        OnCompletionListener, OnErrorListener, OnInfoListener,
        OnClickListener, OnSeekCompleteListener, OnVideoSizeChangedListener, OnSeekBarChangeListener {
    VideoView videoView;
    MediaController mediaController;
    private MediaPlayer mPlayer;
    private Context mContext;

    private View rootView;
    private SurfaceView videoSuf;
    private RelativeLayout coverLayout;
    private ImageView playOrPauseIv;
    private TextView startTime, endTime, coverTime, srtTv, srtTv_miaobian;
    private SeekBar mSeekBar;
    private RelativeLayout rootViewRl, controlLl;
    private String path;
    /**
     * Whether the control bars count as shown; set true when the cover is tapped, false when
     * HIDE_CONTROL fires, and flipped on each root tap.
     */
    private boolean isShow = false;
    public static final int UPDATE_TIME = 1;
    public static final int HIDE_CONTROL = 2;
    /**
     * Milliseconds between UPDATE_TIME ticks, so time and subtitles refresh five times a second.
     */
    public final int REFRESH_TIME = 200;
    /**
     * Set true only in onPrepared and reset in initPlayer; play refuses to start while it is
     * false.
     */
    private boolean isMediaPrepared = false;
    /**
     * When true, initPlayer sets no data source and surfaceCreated does not prepare, so the source
     * must come through setDataSource.
     */
    private boolean isJiami = false;
    /**
     * Parallel subtitle lists: entry i of timeList is a start in ms, entry i of endTimeList its
     * end, entry i of wordsList its text; updateTime expects starts in ascending order.
     */
    private ArrayList<Integer> timeList = new ArrayList<Integer>();
    private ArrayList<Integer> endTimeList = new ArrayList<Integer>();
    private ArrayList<String> wordsList = new ArrayList<String>();
    /**
     * The no-argument Handler runs on the looper of the thread that builds this object, so the UI
     * updates in updateTime and hideControl happen there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TIME:
                    updateTime();
                    // Reposting keeps the tick looping until play pauses or releaseMedia removes
                    // UPDATE_TIME.
                    mHandler.sendEmptyMessageDelayed(UPDATE_TIME, REFRESH_TIME);
                    break;
                case HIDE_CONTROL:
                    hideControl();
                    isShow = false;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * If the file is missing, no views, surface callback or listeners are set up and the content
     * layout is hidden, so the player is never created and mPlayer stays null.
     */
    public PlayVideo(Context ctx, View rootView, String path) {
        this.mContext = ctx;
        this.rootView = rootView;
        this.path = path;
        File file = new File(this.path);
        if (file.exists()) {
            initViews();
            initSurfaceView();
            initEvent();
        }else{
            RelativeLayout video_play_content_layout = (RelativeLayout)rootView.findViewById(R.id.video_play_content_layout);
            video_play_content_layout.setVisibility(View.GONE);
        }
    }

    /**
     * No path is kept here; setDataSource needs the player that surfaceCreated creates, so it can
     * only be called once the surface exists.
     */
    public PlayVideo(Context ctx, View rootView, boolean jiami) {
        this.mContext = ctx;
        this.rootView = rootView;
        this.isJiami = jiami;
        initViews();
        initSurfaceView();
        initEvent();
    }

    /**
     * Lists are replaced by reference; endTimeList and wordsList need at least as many entries as
     * timeList, because updateTime indexes them with a timeList index.
     */
    public void setTimeList(ArrayList<Integer> timeList) {
        this.timeList = timeList;
    }

    public void setEndTimeList(ArrayList<Integer> endTimeList) {
        this.endTimeList = endTimeList;
    }

    public void setWordsList(ArrayList<String> wordsList) {
        this.wordsList = wordsList;
    }

    public View getView() {
        return rootView;
    }

    private void initEvent() {
        coverLayout.setOnClickListener(this);
        playOrPauseIv.setOnClickListener(this);
        rootViewRl.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);
    }

    private void initSurfaceView() {
        videoSuf = (SurfaceView) rootView.findViewById(R.id.surfaceView);
        videoSuf.setZOrderOnTop(false);
        videoSuf.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // The player is created only in surfaceCreated, once this callback reports a surface.
        videoSuf.getHolder().addCallback(this);
    }

    private void initPlayer() {
        // Only the first surface gets a player (a recreated surface keeps it, see surfaceCreated);
        // any old player with its pending handler messages is dropped first.
        releaseMedia();
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnInfoListener(this);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnSeekCompleteListener(this);
        mPlayer.setOnVideoSizeChangedListener(this);
        try {
            if (!isJiami) {
                mPlayer.setDataSource(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new player counts as unready until its own onPrepared runs.
        isMediaPrepared = false;
    }

    private void initViews() {
        playOrPauseIv = (ImageView) rootView.findViewById(R.id.playOrPause);
        startTime = (TextView) rootView.findViewById(R.id.tv_start_time);
        endTime = (TextView) rootView.findViewById(R.id.tv_end_time);
        mSeekBar = (SeekBar) rootView.findViewById(R.id.tv_progess);
        // Touches near the seek bar are passed on to it, centered vertically, to enlarge its touch area
        rootView.findViewById(R.id.progress_parent_layout).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Rect rect = new Rect();
                mSeekBar.getHitRect(rect);
                // Accepts a touch within 30 dp above or below the seek bar and inside its
                // horizontal bounds; with a hit rect from 100 to 140 and 30 dp at 90 px, y from 10
                // to 230 is passed on.
                if (event.getY() >= (rect.top - CommonUtil.dipToPx(mContext, 30)) && event.getY() <= (rect.bottom + CommonUtil.dipToPx(mContext, 30)) && event.getX() >= (rect.left) && event.getX() <= rect.right) {
                    float y = rect.height() / 2.0f;
                    // x is shifted into seek bar coordinates and y pinned to its vertical middle,
                    // e.g. 20 for a 40 px tall bar, so the bar treats the touch as its own.
                    MotionEvent me = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), event.getX() - rect.left, y, event.getMetaState());
                    return mSeekBar.onTouchEvent(me);
                } else {
                    return false;
                }
            }
        });
        rootViewRl = (RelativeLayout) rootView.findViewById(R.id.root_rl);
        controlLl = (RelativeLayout) rootView.findViewById(R.id.control_ll);
        coverLayout = (RelativeLayout) rootView.findViewById(R.id.cover_layout);
        coverTime = (TextView) rootView.findViewById(R.id.cover_time);
        srtTv = (TextView) rootView.findViewById(R.id.tv_srt);
        srtTv_miaobian = (TextView) rootView.findViewById(R.id.tv_srt_miaobian);
        // The outline text stays hidden but updateTime still keeps its text in step with srtTv.
        srtTv_miaobian.setVisibility(View.GONE);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A surface recreated on returning to the screen keeps the player, its position and state.
        if (mPlayer != null) {
            mPlayer.setDisplay(holder);
            return;
        }
        initPlayer();
        mPlayer.setDisplay(holder);
        if (!isJiami) {
            try {
                mPlayer.prepare();
            } catch (IOException | IllegalStateException e) {
                // A file that could not be opened left no data source, so prepare throws
                // IllegalStateException; the player stays unprepared.
                e.printStackTrace();
            }
        }
    }

    /**
     * The player is kept when the surface goes away; surfaceCreated reattaches it to the next
     * surface.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * A MediaPlayer accepts a source only while idle, which here means a player built with isJiami
     * set; prepare is synchronous, and an IllegalStateException is not caught and reaches the
     * caller.
     */
    public void setDataSource(String path) {
        try {
            this.path = path;
            mPlayer.setDataSource(path);
            mPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
    }

    /**
     * Seek bar max is the duration in ms, so a progress value is directly a seekTo position.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        isMediaPrepared = true;
        startTime.setText(CommonUtil.msecToTime(mp.getCurrentPosition()));
        endTime.setText(CommonUtil.msecToTime(mp.getDuration()));
        coverTime.setText(CommonUtil.msecToTime(mp.getDuration()));
        mSeekBar.setMax(mp.getDuration());
        mSeekBar.setProgress(mp.getCurrentPosition());
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Returning false leaves the error unhandled, so MediaPlayer goes on to call onCompletion,
     * which shows the play icon.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Only the icon changes; pending handler messages are not removed here.
        playOrPauseIv.setImageResource(R.drawable.ic_play_white_no_circle);
    }

    /**
     * Pausing removes both messages so time freezes and the bars stay; starting schedules the
     * first tick in 200 ms and the auto-hide in 5 seconds.
     */
    private void play() {
        if (mPlayer == null) {
            return;
        }
        if (!isMediaPrepared) {
            // An unprepared player (file not opened or corrupt) is not started.
            CommonUtil.showToast(mContext, "视频无法播放");
            return;
        }
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
            mHandler.removeMessages(UPDATE_TIME);
            mHandler.removeMessages(HIDE_CONTROL);
            playOrPauseIv.setVisibility(View.VISIBLE);
            playOrPauseIv.setImageResource(R.drawable.ic_play_white_no_circle);
        } else {
            mPlayer.start();
            mHandler.sendEmptyMessageDelayed(UPDATE_TIME, REFRESH_TIME);
            mHandler.sendEmptyMessageDelayed(HIDE_CONTROL, 5 * 1000);
            playOrPauseIv.setVisibility(View.VISIBLE);
            playOrPauseIv.setImageResource(R.drawable.ic_pause_white_nocircle);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cover_layout:
                coverLayout.setVisibility(View.GONE);
                // The bars are visible at this moment, so isShow is set to match before playback
                // toggles.
                isShow = true;
                play();
                break;
            case R.id.playOrPause:
                play();
                break;
            case R.id.root_rl:
                controlShowOrHidden();
                break;

            default:
                break;
        }
    }

    /**
     * Walks cues from the last backwards to the latest one that started at or before the position,
     * and shows it only while the position is before that cue's end. Example: starts 0, 3000, 7000
     * and ends 2500, 6000, 9000; at 4000 cue 1 shows; at 6500 cue 1 has ended, so the text is
     * cleared. With no cues the text is left untouched.
     */
    private void updateTime() {
        int timeMseconds = mPlayer.getCurrentPosition();
        if (mPlayer != null) {
            startTime.setText(CommonUtil.msecToTime(timeMseconds));
            mSeekBar.setProgress(timeMseconds);
        }
        int index = -1;
        if (timeList != null && timeList.size() > 0) {
            for (int i = timeList.size() - 1; i >= 0; i--) {
                if (timeMseconds < timeList.get(i)) {
                    continue;
                } else {
                    if (timeMseconds < endTimeList.get(i)) {
                        index = i;
                    }
                    // The search stops at the first started cue found, so an earlier cue that
                    // overlaps it is never chosen.
                    break;
                }
            }
            if (index != -1) {
                if (srtTv != null) {
                    srtTv.setText(wordsList.get(index));
                    srtTv_miaobian.setText(wordsList.get(index));
                }
            } else {
                if (srtTv != null) {
                    srtTv.setText("");
                    srtTv_miaobian.setText("");
                }
            }
        }
    }

    private void controlShowOrHidden() {
        if (isShow) {
            hideControl();
        } else {
            showControl();
        }
        isShow = !isShow;
    }

    /**
     * The bars stay VISIBLE and are only slid off by their own heights, top bar up and control bar
     * down, so showControl brings them back by translating to 0.
     */
    private void hideControl() {
        View topBarLayout = rootView.findViewById(R.id.topbar_video_layout);
        topBarLayout.setVisibility(View.VISIBLE);
        topBarLayout.animate().setDuration(300).translationY(-topBarLayout.getHeight());
        controlLl.animate().setDuration(300).translationY(controlLl.getHeight());
    }

    private void showControl() {
        // A pending auto-hide is dropped and no new one is set, so bars shown by a tap stay until
        // the next tap or the next start.
        mHandler.removeMessages(HIDE_CONTROL);
        View topBarLayout = rootView.findViewById(R.id.topbar_video_layout);
        topBarLayout.setVisibility(View.VISIBLE);
        topBarLayout.animate().setDuration(300).translationY(0);
        controlLl.setVisibility(View.VISIBLE);
        controlLl.animate().setDuration(300).translationY(0);
    }

    @SuppressWarnings("unused")
    private void forWard() {
        // Moves 10 s ahead with no clamp at the duration.
        if (mPlayer != null) {
            int timeMseconds = mPlayer.getCurrentPosition();
            mPlayer.seekTo((timeMseconds + 10 * 1000));
        }
    }

    public void backWard() {
        // Clamps at the start: 25000 ms goes to 15000, 7000 ms goes to 0.
        if (mPlayer != null) {
            int timeMseconds = mPlayer.getCurrentPosition();
            if (timeMseconds > 10 * 1000) {
                mPlayer.seekTo((timeMseconds - 10 * 1000));
            } else {
                mPlayer.seekTo(0);
            }

        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // updateTime sets progress with fromUser false, so only drags seek and the timer's own
        // updates do not seek.
        if (mPlayer != null && fromUser) {
            mPlayer.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public void releaseMedia() {
        try {
            // Removing the messages first keeps a queued tick from reaching updateTime after
            // mPlayer is null.
            mHandler.removeMessages(UPDATE_TIME);
            mHandler.removeMessages(HIDE_CONTROL);
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.reset();
                mPlayer.release();
                mPlayer = null;
            }
        } catch (Exception e) {
            // stop throws on a player that never got a data source; it is released all the same.
            if (mPlayer != null) {
                mPlayer.release();
            }
            mPlayer = null;
        }
    }
}

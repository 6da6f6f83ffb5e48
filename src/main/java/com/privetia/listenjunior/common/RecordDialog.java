/*
 * Drives a recording flow: an optional notice dialog, a microphone permission check, then a
 * non-cancelable dialog that records to pathRecord through AudioRecoderUtils until its stop button
 * is pressed. Subclasses supply positiveDo, which runs after recording stops and the dialog
 * closes. A stop that comes within a second of the start is held back by posting a delayed message
 * to recordHandler, which then does the same stop, close and positiveDo steps as an immediate
 * stop.
 */
package com.privetia.listenjunior.common;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.privetia.listenjunior.R;

import java.util.Calendar;

public abstract class RecordDialog {

    private Context mContext;
    private Dialog dialog;
    private AudioRecoderUtils recordUtils;
    private long startTime;
    private long endTime;
    private long sleepTime;

    private Handler recordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 100 is the delayed stop posted by the stop button.
            if (msg.what == 100) {
                if (recordUtils != null) {
                    recordUtils.stopRecord();
                }
                dialog.cancel();
                positiveDo(dialog);
            }

        }
    };
    String pathRecord;

    public RecordDialog(Context context,
                        String pathRecord) {
        super();
        this.mContext = context;
        this.pathRecord = pathRecord;
    }

    public void showRecordingDialog() {
        // The preference decides whether the notice appears first. Confirming it goes on to the
        // permission step; cancelling does nothing.
        if (PrefUtil.get_IS_SHOW_YINSI_RECORD(mContext)) {
            BuilderDialog dialog = new BuilderDialog(mContext) {

                @Override
                public void positiveDo(Dialog dialog) {
                    dialog.cancel();
                    RecordDialog.this.showRecordingShenqing();
                }
            };

            dialog.setiCancelListener(new BuilderDialog.CancelListener() {
                @Override
                public void doCancel() {
                }
            });
            String msg = mContext.getResources().getString(R.string.record_shenqing_tip);
            dialog.show("提示", msg, "去授权", "取消", false);
        } else {
            showRecordingShenqing();
        }
    }

    public void showRecordingShenqing() {
        if (PrefUtil.get_IS_SHOW_YINSI_RECORD(mContext)) {
            // The flag is cleared on the first pass, so the notice shows once until the preference
            // is set again.
            PrefUtil.save_IS_SHOW_YINSI_RECORD(mContext, false);
        }
        if (Build.VERSION.SDK_INT >= 23) {
            if (!CommonUtil
                    .isHavePermission(mContext, Manifest.permission.RECORD_AUDIO)) {
                // Without RECORD_AUDIO, permission is requested with request code 11 and recording
                // does not start in this call.
                ActivityCompat
                        .requestPermissions((Activity) mContext,
                                new String[]{Manifest.permission.RECORD_AUDIO},
                                11);
            } else {
                showDialog();
            }
        } else {
            showDialog();
        }
    }

    private void showDialog() {
        dialog = new Dialog(mContext, R.style.commondialog);
        LayoutInflater inflater = dialog.getLayoutInflater();
        View view = inflater.inflate(
                R.layout.dialog_recording, null);
        final Button stopBtn = (Button) view
                .findViewById(R.id.dialog_recording_stop_btn);
        stopBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A pending delayed stop means the button was already pressed, so further presses
                // are ignored.
                if (recordHandler.hasMessages(100)) {
                    return;
                }
                endTime = System.currentTimeMillis();
                long waitTime = endTime - startTime;
                // e.g. pressed after 300 ms, the stop waits 1000 - 300 + 100 = 800 ms, ending
                // about 1100 ms after the start.
                if (waitTime < 1000) {
                    sleepTime = 1000 - waitTime + 100;
                    stopBtn.setText("正在停止录音.....");
                    recordHandler.sendEmptyMessageDelayed(100, sleepTime);
                } else {
                    if (recordUtils != null) {
                        recordUtils.stopRecord();
                    }
                    dialog.cancel();
                    positiveDo(dialog);
                }
            }
        });

        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();


        ImageView recImg = (ImageView) view.findViewById(R.id.recording_rotate_imageview);
        // The image's background must be an AnimationDrawable, or this cast fails.
        AnimationDrawable mAnimation = (AnimationDrawable) recImg.getBackground();
        mAnimation.start();

        // Recording starts only after the dialog is shown, and startTime is taken right after, so
        // the one-second rule measures from the real start.
        recordUtils = new AudioRecoderUtils(pathRecord);
        recordUtils.startRecord();
        startTime = System.currentTimeMillis();
    }

    public abstract void positiveDo(Dialog dialog);

    public void negativeDo() {
        cancel();
    }

    public void cancel() {
        // Needs showDialog to have run, since dialog is assigned only there.
        dialog.cancel();
    }

    public boolean night() {
        return PrefUtil.get_IS_NIGHT(mContext);
    }

    public boolean isNightTime() {
        Calendar now = Calendar.getInstance();//当前时间
        now.setTimeInMillis(System.currentTimeMillis());
        int nowHour = now.get(Calendar.HOUR_OF_DAY);

        // Hours 21 to 23 and 0 to 7 count as night; e.g. 7:59 is night and 8:00 is not.
        if (nowHour >= 21 || nowHour <= 7) {
            return true;
        }
        return false;
    }


}

/*
 * Wraps a non-cancelable Dialog built from the download layout, which shows a progress bar, a size
 * text, a percent text and a tip. The constructor casts its Context to Activity to inflate the
 * layout, so it needs an Activity. setMax must come before setProgress, because the texts are
 * derived from max, and a progress equal to max closes the dialog instead of drawing it.
 */
package com.privetia.listenjunior.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privetia.listenjunior.R;

import java.text.DecimalFormat;

public class MyProgressDialog {

    private Context mContext;
    private Dialog downloadDialog;
    private TextView sizeTv;
    private TextView percentTv;
    private ProgressBar progressBar;
    private TextView tipTv;
    private int max;

    public MyProgressDialog(Context context, boolean dark) {
        this.mContext = context;
        initDownloadDialog(dark);
    }

    private void initDownloadDialog(boolean dark) {
        View view = ((Activity) mContext).getLayoutInflater()
                .inflate(R.layout.dialog_download, null);
        downloadDialog = new Dialog(mContext, R.style.commondialog);
        sizeTv = (TextView) view.findViewById(R.id.download_size_tv);
        percentTv = (TextView) view.findViewById(R.id.download_percent_tv);
        tipTv = (TextView) view.findViewById(R.id.download_tip);
        progressBar = (ProgressBar) view.findViewById(R.id.download_progressbar);
        View layoutDialog = view.findViewById(R.id.dialog_content_layout);
        // The dark flag picks between the dark and the common background colour.
        if (dark) {
            layoutDialog.setBackgroundColor(mContext.getResources().getColor(R.color.dark_bg_color));
        } else {
            layoutDialog.setBackgroundColor(mContext.getResources().getColor(R.color.commonbg_color));
        }
        downloadDialog.setContentView(view);
        // Back presses and outside touches don't close it; only cancel does.
        downloadDialog.setCancelable(false);
    }

    public void setMax(int max) {
        this.max = max;
        progressBar.setMax(max);
    }

    public void setTip(String str) {
        tipTv.setText(str);
    }

    public boolean isShowing() {
        return downloadDialog.isShowing();
    }

    public void setGoneSearch() {
        if (sizeTv != null) {
            sizeTv.setVisibility(View.INVISIBLE);
        }
    }

    public void setProgress(int progress) {
        // e.g. with max 5, setProgress(5) cancels the dialog and no text is updated.
        if (progress == max) {
            cancel();
        } else {
            progressBar.setProgress(progress);
            DecimalFormat df = new DecimalFormat("0.0");
            String danwei = "M";
            // Values are treated as bytes and shown in megabytes with one decimal; e.g. progress
            // 1572864 shows 1.5.
            String cur = df.format(progress / 1024f / 1024f);
            String sumStr = df.format(max / 1024f / 1024f) + danwei;
            sizeTv.setText(cur + "/" + sumStr);
            // The percentage is truncated; e.g. 2 of 3 gives 66.
            int percent = (int) (progress / (float) max * 100);
            percentTv.setText(percent + "%");
        }

    }

    public void show() {
        downloadDialog.show();
    }

    public void cancel() {
        downloadDialog.cancel();
    }


}

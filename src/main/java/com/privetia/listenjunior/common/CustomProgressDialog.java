/*
 * A centered, cancelable loading dialog built from dialog_progress. createDialog makes and
 * configures the instance. The frame animation on loadingImageView starts whenever the window's
 * focus changes, and setMessage updates the text label.
 */
package com.privetia.listenjunior.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.privetia.listenjunior.R;

/**
 * 带帧动画的加载对话框
 */
public class CustomProgressDialog extends Dialog {

	private Context context = null;
	/**
	 * Static, so it holds only the most recently created dialog. setMessage and
	 * onWindowFocusChanged act on their own instance, not on this field.
	 */
	private static CustomProgressDialog customProgressDialog = null;

	public CustomProgressDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * This constructor, used by createDialog, leaves the context field null.
	 */
	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		customProgressDialog = new CustomProgressDialog(context,
				R.style.commondialog);
		customProgressDialog.setContentView(R.layout.dialog_progress);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		customProgressDialog.setCancelable(true);

		return customProgressDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Checks the static field, so this skips only when no dialog has ever been created. The
		// lookup below assumes the image's background is an AnimationDrawable, or the cast fails.
		if (customProgressDialog == null) {
			return;
		}

		ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView
				.getBackground();
		animationDrawable.start();
	}

	public CustomProgressDialog setTitile(String strTitle) {
		return this;
	}

	public CustomProgressDialog setMessage(String strMessage) {
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		
		// Null when no content view has been set yet, as on a dialog built with a constructor
		// instead of createDialog.
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}

		return this;
	}

}

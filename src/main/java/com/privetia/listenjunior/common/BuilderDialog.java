/*
 * Builds and shows AlertDialogs whose positive button calls the subclass's positiveDo and whose
 * optional negative button cancels the dialog and then calls the registered CancelListener. Every
 * show variant goes through create, which assembles the builder; the public helpers only fill in
 * titles, texts and flags.
 */
package com.privetia.listenjunior.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 通用对话框：确定按钮回调 positiveDo，取消按钮关闭对话框并回调 CancelListener
 */
public abstract class BuilderDialog {

	public interface CancelListener {
		void doCancel();
	}

	private Context mContext;
	private CancelListener iCancelListener;

	public BuilderDialog(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Called from the positive button with the dialog that was clicked.
	 */
	public abstract void positiveDo(Dialog dialog);

	public void setiCancelListener(CancelListener iCancelListener) {
		this.iCancelListener = iCancelListener;
	}

	/** 用户协议与隐私政策，不同意则回调 doCancel */
	public void showXieyiDialog() {
		// Not cancelable, so back or an outside tap cannot close it; the user must press one of
		// the two buttons.
		show("用户协议与隐私政策",
				"欢迎使用初中英语听力！\n本应用会在手机中保存您下载的听力与课本音频、登录帐号及学习记录，"
						+ "用于离线学习与积分同步；录音仅在您使用跟读功能时进行，录音文件只保存在本机。\n"
						+ "请您阅读并同意以上内容后开始使用。", "同意", "不同意", false);
	}

	public void showExitDialog() {
		show("提示", "确定要退出初中英语听力吗？", "退出", "取消", true);
	}

	public void showKetangBangDialog(String positiveStr) {
		showTipDialog("课堂帮：把课本单词和听力分享给同学，和同学一起练习。", positiveStr);
	}

	public void showTipDialog(String msg, String positiveStr) {
		// Passing showNegative as false drops the negative button, leaving a single-button tip.
		show("提示", msg, positiveStr, null, true, false);
	}

	/** 听力原文：可滚动的文本，使用播放界面的字体与字号 */
	public void showListenYuanwenDialog(String text, Typeface typeface, int fontSize) {
		TextView textView = new TextView(mContext);
		int padding = CommonUtil.dip2px(mContext, 16);
		textView.setPadding(padding, padding, padding, padding);
		textView.setText(text);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
		if (typeface != null) {
			textView.setTypeface(typeface);
		}
		ScrollView scrollView = new ScrollView(mContext);
		scrollView.addView(textView);
		// The message is null, so the scroll view set as the custom view is the only content; this
		// dialog has no negative button.
		create("听力原文", null, "关闭", null, true).setView(scrollView).show();
	}

	public void show(String title, String msg, String positiveStr, String negativeStr, boolean cancelable) {
		show(title, msg, positiveStr, negativeStr, cancelable, true);
	}

	public void show(String title, String msg, String positiveStr, String negativeStr, boolean cancelable,
			boolean showNegative) {
		create(title, msg, positiveStr, showNegative ? negativeStr : null, cancelable).show();
	}

	private AlertDialog.Builder create(String title, String msg, String positiveStr, String negativeStr,
			boolean cancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle(title).setMessage(msg)
				.setCancelable(cancelable)
				.setPositiveButton(positiveStr, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						positiveDo((Dialog) dialog);
					}
				});
		// A null label means no negative button, and then the CancelListener is never called from
		// this dialog.
		if (negativeStr != null) {
			builder.setNegativeButton(negativeStr, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					// The listener is optional; with none set, the button only cancels.
					if (iCancelListener != null) {
						iCancelListener.doCancel();
					}
				}
			});
		}
		return builder;
	}
}

/*
 * Asks the server for version info on a worker thread and compares its versionCode with the
 * installed one on the UI thread. The result sets HomeGroupActivity.isHaveNewVersion. A manual
 * check reports every outcome in a dialog, while an automatic check shows one only for a newer
 * version. The shared instance remembers the activity of the latest check, so a reply for an older
 * check, or one arriving after onDestroy, is dropped.
 */
package com.privetia.listenjunior.update;

import android.app.Activity;
import android.app.Dialog;

import com.privetia.listenjunior.HomeGroupActivity;
import com.privetia.listenjunior.common.BuilderDialog;
import com.privetia.listenjunior.common.CommonUtil;
import com.privetia.listenjunior.net.LoadDataManager;

import org.json.JSONObject;

/**
 * 版本检查：比较服务器上的 versionCode 与本应用的 versionCode。启动时的自动检查只在有新版本时提示，
 * 手动检查总会告知结果。
 */
public class CheckVersionManager {

	public interface ICheckManager {
		void onPre();

		void onPost();
	}

	/**
	 * Created eagerly, so every caller shares one mActivity field.
	 */
	private static final CheckVersionManager manager = new CheckVersionManager();
	private Activity mActivity;

	public static CheckVersionManager getManager() {
		return manager;
	}

	public void autoCheckVersion(Activity activity) {
		check(activity, false, null);
	}

	public void checkVersion(Activity activity, ICheckManager checkManager) {
		// onPre runs on the caller's thread before the request; onPost runs on the UI thread when
		// the reply arrives, even if the result is then dropped.
		checkManager.onPre();
		check(activity, true, checkManager);
	}

	private void check(final Activity activity, final boolean manual, final ICheckManager checkManager) {
		// Set before the thread starts, so a later check replaces an earlier one and the earlier
		// reply is ignored in showResult.
		mActivity = activity;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final JSONObject json = LoadDataManager.getInstance(activity).getVersionJson();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (checkManager != null) {
							checkManager.onPost();
						}
						showResult(activity, json, manual);
					}
				});
			}
		}).start();
	}

	private void showResult(Activity activity, JSONObject json, boolean manual) {
		// Drops the result when a newer check used another activity, when onDestroy cleared the
		// field, or when the activity is finishing, so no dialog opens on a dead window.
		if (mActivity != activity || activity.isFinishing()) {
			return;
		}
		String msg;
		// A failure leaves isHaveNewVersion as it was and is shown only for a manual check.
		if (json == null || json.optInt("code") != 1) {
			msg = "检查更新失败，请检查网络后重试";
		} else if (json.optInt("versionCode") > CommonUtil.getVersionCode(activity)) {
			HomeGroupActivity.isHaveNewVersion = true;
			msg = "发现新版本 " + json.optString("versionName") + "\n" + json.optString("content");
			// Forces the dialog, so even an automatic check tells the user about a new version.
			manual = true;
		} else {
			HomeGroupActivity.isHaveNewVersion = false;
			msg = "当前已是最新版本";
		}
		if (manual) {
			new BuilderDialog(activity) {
				@Override
				public void positiveDo(Dialog dialog) {
					dialog.cancel();
				}
			}.showTipDialog(msg, "知道了");
		}
	}

	public void onDestroy() {
		mActivity = null;
	}
}

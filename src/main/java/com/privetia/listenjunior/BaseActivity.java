/*
 * Shared base for the app's secondary screens. onCreate reads the night-mode flag once and derives
 * the text and line colours from it, and setContentView then paints the content root dark when
 * that flag is set, so subclasses must call super.onCreate before setContentView and before
 * reading normalTextColor or lineResColor. It also wraps the toast, tip-dialog, progress-dialog
 * and navigation helpers that subclasses share. A granted permission result is forwarded to the
 * overridable resultOperate_granted. The static storage paths of the three unit-list screens are
 * re-pointed after the storage root is rebuilt.
 */
package com.privetia.listenjunior;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.privetia.listenjunior.book.OtherVersionUnitBooksActivity;
import com.privetia.listenjunior.book.OtherVersionUnitWordsActivity;
import com.privetia.listenjunior.book.UnitListenActivity;
import com.privetia.listenjunior.common.BuilderDialog;
import com.privetia.listenjunior.common.CommonUtil;
import com.privetia.listenjunior.common.Constant;
import com.privetia.listenjunior.common.CustomProgressDialog;
import com.privetia.listenjunior.common.PrefUtil;

import java.text.DecimalFormat;

/**
 * 所有二级界面的基类：夜间模式的颜色、顶部标题、提示框与进度框、积分及存储路径的公共操作
 */
public class BaseActivity extends Activity {

	/**
	 * Set to this activity in onCreate, so anonymous listeners in subclasses can use it as a
	 * Context.
	 */
	protected Context mContext;
	/**
	 * Read once in onCreate; changing the preference later does not recolour this screen until it
	 * is created again.
	 */
	protected boolean isNight;
	protected int normalTextColor;
	protected int lineResColor;
	/** 内容区域（setContentView 之后才有值） */
	protected View contentLayoutView;
	private CustomProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any layout is set, which holds because subclasses call super.onCreate
		// before their own setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;
		// PrefUtil.getInstance is called with this activity before the preference reads that
		// follow.
		PrefUtil.getInstance(this);
		isNight = night();
		normalTextColor = getResources().getColor(
				isNight ? R.color.dark_normal_text_color : R.color.black_text_color);
		lineResColor = getResources().getColor(
				isNight ? R.color.line_dark_color : R.color.line_grey_color);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// android.R.id.content is the frame that holds the inflated layout, so the dark background
		// covers the whole content area and not one child view.
		contentLayoutView = findViewById(android.R.id.content);
		if (isNight) {
			contentLayoutView.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
		}
	}

	public boolean night() {
		return PrefUtil.get_IS_NIGHT(this);
	}

	public void setTopbarTitle(String title) {
		TextView titleTv = (TextView) findViewById(R.id.topbar_text);
		if (titleTv != null) {
			titleTv.setText(title);
		}
	}

	public void showToast(String msg) {
		CommonUtil.showToast(this, msg);
	}

	public void showProgressDialog(String msg) {
		// Any earlier dialog is dismissed first, so only one progress dialog is held; without
		// this, a second call would overwrite the field and the first dialog could no longer be
		// dismissed.
		stopProgressDialog();
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	public void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field makes a repeated stop call do nothing, and lets
			// showProgressDialog call stop unconditionally.
			progressDialog = null;
		}
	}

	public void showTipDialog(String msg, String btnStr) {
		// Tip dialog whose positive button only closes it; no other action is attached.
		new BuilderDialog(this) {
			@Override
			public void positiveDo(Dialog dialog) {
				dialog.cancel();
			}
		}.showTipDialog(msg, btnStr);
	}

	public int getPoints() {
		return PrefUtil.getPoints(this);
	}

	/** 例如 3565158 字节显示为 3.4M */
	public String formatFileSize(int size) {
		// Dividing by 1048576.0 (1024 × 1024) gives megabytes as a double, and the "0.0" pattern
		// keeps exactly one decimal.
		return new DecimalFormat("0.0").format(size / 1048576.0) + "M";
	}

	/** 未登录用户的免费下载次数（隐藏计数文件中记录）已用完 */
	public boolean downloadFull() {
		// Compares the static download counter held by HomeGroupActivity with
		// LARGEST_COUNT_SHOW_PAY; true once the counter reaches that limit.
		return HomeGroupActivity.countFromFile >= Constant.LARGEST_COUNT_SHOW_PAY;
	}

	public void gotoActivity(Bundle bundle, Class mClass, boolean isNeedFinish) {
		CommonUtil.gotoActivity(this, bundle, mClass, isNeedFinish);
	}

	/** 授权成功后重做被打断的操作，由子类实现 */
	public void resultOperate_granted() {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first grant result is checked, so a multi-permission request counts as granted
		// when its first entry was; an empty array, as from a cancelled request, calls nothing.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			resultOperate_granted();
		}
	}

	/** 存储路径重建后，把当前界面的静态存储路径重新指向新路径 */
	public void setClickResumePath() {
		// Each switch tests the termAddValue static of one screen; a value that matches no case
		// leaves that screen's path unchanged.
		switch (UnitListenActivity.termAddValue) {
		case Constant.ZERO_TERM_MONI:
			UnitListenActivity.storePathDir = Constant.STORAGE_PATH_ROOT_PREFIX_MONI;
			break;
		case Constant.ZERO_TERM_ZHENTI:
			UnitListenActivity.storePathDir = Constant.STORAGE_PATH_ROOT_PREFIX_ZHENTI;
			break;
		case Constant.ZERO_TERM_XUNLIAN:
			UnitListenActivity.storePathDir = Constant.STORAGE_PATH_ROOT_PREFIX_XUNLIAN;
			break;
		}
		switch (OtherVersionUnitBooksActivity.termAddValue) {
		case Constant.WYS_TERM_ADD_VALUE:
			OtherVersionUnitBooksActivity.store_path = Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_WYS;
			break;
		case Constant.RAB_TERM_ADD_VALUE:
			OtherVersionUnitBooksActivity.store_path = Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_RAB;
			break;
		case Constant.NJB_TERM_ADD_VALUE:
			OtherVersionUnitBooksActivity.store_path = Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_NJB;
			break;
		case Constant.JJB_TERM_ADD_VALUE:
			OtherVersionUnitBooksActivity.store_path = Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_JJB;
			break;
		}
		// Besides the four version values used for books, the words screen also handles
		// ZERO_TERM_WORD.
		switch (OtherVersionUnitWordsActivity.termAddValue) {
		case Constant.ZERO_TERM_WORD:
			OtherVersionUnitWordsActivity.store_path = Constant.STORAGE_PATH_ROOT_PREFIX_WORD;
			break;
		case Constant.WYS_TERM_ADD_VALUE:
			OtherVersionUnitWordsActivity.store_path = Constant.STORAGE_PATH_ROOT_PREFIX_WORDS_WYS;
			break;
		case Constant.RAB_TERM_ADD_VALUE:
			OtherVersionUnitWordsActivity.store_path = Constant.STORAGE_PATH_ROOT_PREFIX_WORDS_RAB;
			break;
		case Constant.NJB_TERM_ADD_VALUE:
			OtherVersionUnitWordsActivity.store_path = Constant.STORAGE_PATH_ROOT_PREFIX_WORDS_NJB;
			break;
		case Constant.JJB_TERM_ADD_VALUE:
			OtherVersionUnitWordsActivity.store_path = Constant.STORAGE_PATH_ROOT_PREFIX_WORDS_JJB;
			break;
		}
	}

	/**
	 * 没有保存过根目录时（首页的初始化未执行），在二级界面中建立存储根目录及所有路径，并重新指向当前界面的路径
	 */
	public void initOriginViewAndData(boolean isSave, boolean fromClick) {
		// Directories and paths are rebuilt first and the screen paths re-pointed after, since the
		// switches read the constants that initDirAndPath sets up.
		CommonUtil.initDirAndPath(this, isSave);
		setClickResumePath();
	}
}

/*
 * Keeps app settings, one-time tip flags and small pieces of user state in one private
 * SharedPreferences file named "pref", through pairs of static get and save methods. Every
 * accessor first calls getInstance, which opens that file once and caches it in the static
 * preferences field that all methods share. Getters supply a fixed default when a key has never
 * been written, and savers open a fresh editor, put one value and call commit(). A few getters
 * turn a stored index into a value from Constant. Some keys are built at run time by joining a
 * prefix with a book, category or id value.
 */
package com.privetia.listenjunior.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All members are static, so callers use the class itself and never need an instance; the only
 * shared state is the cached preferences object.
 */
public class PrefUtil {

	/**
	 * Stays null until the first accessor runs getInstance. Code that reads this public field
	 * directly, before any accessor has been called, gets null.
	 */
	public static SharedPreferences preferences;
	/**
	 * Name of the preferences file. Every key below lives in this one file, so changing this text
	 * makes all earlier saved values unreachable and every getter falls back to its default.
	 */
	private static String PREF = "pref";
	/**
	 * Private key strings for the account, points and device id accessors near the end of the
	 * class; the stored data is found only under these exact texts.
	 */
	private static String USERNAME = "username";
	private static String PASSWORD = "password";
	private static String POINTS = "points";
	private static String UDID = "udid";
	/**
	 * Two separate keys for the listen-write settings. They differ in text, so the interval and
	 * the hidden index are stored independently; their accessors sit near the end of the class.
	 */
	private static String PREF_LISTEN_WRITE_JIANGE = "listenwrite";
	private static String PREF_LISTEN_WRITE_HIDDEN = "pref_listenwrite";

	/**
	 * Returns nothing; it only fills the cached field. Because of the null check, only the Context
	 * from the very first call is used to open the file, and later calls ignore their Context.
	 * MODE_PRIVATE keeps the file private to this app.
	 */
	public static void getInstance(Context context) {
		if (preferences == null) {
			preferences = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
		}
	}

	/********************************************* root路径 ***********************************************/
	public static String ROOT_PATH = "root_path";

	public static String get_ROOT_PATH(Context context) {
		getInstance(context);
		// Returns null until save_ROOT_PATH has stored a path, so callers must handle the null
		// case.
		return preferences.getString(ROOT_PATH, null);
	}

	public static void save_ROOT_PATH(Context context, String url) {
		getInstance(context);
		// commit() writes to storage before it returns. Its boolean result is discarded here and
		// in every other saver in this class.
		preferences.edit().putString(ROOT_PATH, url).commit();
	}
	/********************************************* 是否显示隐私权限对话框 ***********************************************/
	public static String IS_SHOW_YINSI_RECORD = "showyinsirecord";

	public static boolean get_IS_SHOW_YINSI_RECORD(Context context) {
		getInstance(context);
		// Defaults to true, so the dialog counts as "to be shown" on a fresh install until false
		// is saved.
		return preferences.getBoolean(IS_SHOW_YINSI_RECORD, true);
	}

	public static void save_IS_SHOW_YINSI_RECORD(Context context, boolean isshow) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_YINSI_RECORD, isshow).commit();
	}
	/********************************************* 底部提示 设置 new ***********************************************/
	public static String IS_SHOW_BOTTOM_NEW_SET = "is_show_set_new02";

	public static boolean get_IS_SHOW_BOTTOM_NEW_SET(Context context) {
		getInstance(context);
		// True until false is saved under this key, so the marker shows by default.
		return preferences.getBoolean(IS_SHOW_BOTTOM_NEW_SET, true);
	}

	public static void save_IS_SHOW_BOTTOM_NEW_SET(Context context, boolean isshow) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_BOTTOM_NEW_SET, isshow).commit();
	}
	/********************************************* 下载统计 ***********************************************/
	public static String DOWNLOAD_COUNT_BOOK_RJB = "downloadcount_word_book";

	public static int get_DOWNLOAD_COUNT_BOOK_RJB(Context context) {
		getInstance(context);
		// Starts at 0. The saver overwrites the stored count with the number it is given, so any
		// counting is done by the caller.
		return preferences.getInt(DOWNLOAD_COUNT_BOOK_RJB, 0);
	}

	public static void save_DOWNLOAD_COUNT_BOOK_RJB(Context context, int countdown) {
		getInstance(context);
		preferences.edit().putInt(DOWNLOAD_COUNT_BOOK_RJB, countdown).commit();
	}

	/********************************************* 服务器地址 ***********************************************/
	public static String URL_IP_USE = "url_ip_use10";

	public static String get_URL_IP_USE(Context context) {
		getInstance(context);
		// With no saved address this returns the built-in base address in the literal. Saving null
		// removes the key, and this getter then falls back to that literal again.
		return preferences.getString(URL_IP_USE, "http://203.0.113.10:8080");
	}

	public static void save_URL_IP_USE(Context context, String url) {
		getInstance(context);
		preferences.edit().putString(URL_IP_USE, url).commit();
	}
	/********************************************* 是否暗黑 ***********************************************/
	public static String IS_NIGHT = "night_day";

	public static boolean get_IS_NIGHT(Context context) {
		getInstance(context);
		// Defaults to false, so night mode is off until true is saved.
		return preferences.getBoolean(IS_NIGHT, false);
	}

	public static void save_IS_NIGHT(Context context, boolean isNight) {
		getInstance(context);
		preferences.edit().putBoolean(IS_NIGHT, isNight).commit();
	}
	/********************************************* 记录打开次数 ***********************************************/
	public static String CREATE_INTO_TIME = "createintotime";

	/**
	 * Number of recorded app opens: 0 until either save_CREATE_INTO_TIMES overload has run.
	 */
	public static int get_CREATE_INTO_TIMES(Context context) {
		getInstance(context);
		return preferences.getInt(CREATE_INTO_TIME, 0);
	}

	/**
	 * Reads the current count and stores it plus one. For example, a stored 3 becomes 4, and an
	 * absent key reads as 0 and becomes 1. At Integer.MAX_VALUE the addition wraps to
	 * Integer.MIN_VALUE.
	 */
	public static void save_CREATE_INTO_TIMES(Context context) {
		getInstance(context);
		int flag = preferences.getInt(CREATE_INTO_TIME, 0);
		preferences.edit().putInt(CREATE_INTO_TIME, flag + 1).commit();
	}

	/**
	 * Writes an absolute count instead of incrementing it. For example, passing 0 resets the
	 * counter that the one-argument overload adds to.
	 */
	public static void save_CREATE_INTO_TIMES(Context context, int times) {
		getInstance(context);
		preferences.edit().putInt(CREATE_INTO_TIME, times).commit();
	}
	/********************************************* 测试写法 ***********************************************/
	public static String TEST_TEMP = "weixinValue";

	public static String get_TEST_TEMP(Context context) {
		getInstance(context);
		// Returns the built-in string literal until some value has been saved under this key.
		return preferences.getString(TEST_TEMP, "demouser2015");
	}

	public static void save_TEST_TEMP(Context context, String mWeixin) {
		getInstance(context);
		preferences.edit().putString(TEST_TEMP, mWeixin).commit();
	}
	/********************************************* 听力播放语速 0.6f/0.8f/1/1.2f/1.4f ***********************************************/
	public static String PLAY_SPEED_LISTEN = "speedListen02";

	/**
	 * The key holds an index, not a speed. Indexes 0 to 4 map in order to Constant.PLAY_SPEED01
	 * through PLAY_SPEED05. For example, a stored 4 returns PLAY_SPEED05.
	 */
	public static float get_PLAY_SPEED_LISTEN(Context context) {
		getInstance(context);
		// If nothing was saved, index 2 is used, which yields PLAY_SPEED03.
		int speedIndex = preferences.getInt(PLAY_SPEED_LISTEN, 2);
		if (speedIndex == 0) {
			return Constant.PLAY_SPEED01;
		} else if (speedIndex == 1) {
			return Constant.PLAY_SPEED02;
		} else if (speedIndex == 2) {
			return Constant.PLAY_SPEED03;
		} else if (speedIndex == 3) {
			return Constant.PLAY_SPEED04;
		} else if (speedIndex == 4) {
			return Constant.PLAY_SPEED05;
		}
		// Any stored index outside 0 to 4, such as -1 or 5, also yields PLAY_SPEED03, so an odd
		// value never reaches the player as an unmapped speed.
		return Constant.PLAY_SPEED03;
	}

	/**
	 * Expects the index 0 to 4 that the getter maps, not a float speed. Any other int is stored as
	 * given and read back as PLAY_SPEED03.
	 */
	public static void save_PLAY_SPEED_LISTEN(Context context, int playSpeed) {
		getInstance(context);
		preferences.edit().putInt(PLAY_SPEED_LISTEN, playSpeed).commit();
	}
	/********************************************* 是否显示结束时间提示 ***********************************************/
	public static String IS_SHOW_TIME_AFTER_TIP = "showTimeAfter";

	public static boolean get_IS_SHOW_TIME_AFTER_TIP(Context context) {
		getInstance(context);
		// Defaults to true, so the end-time tip shows until false is saved.
		return preferences.getBoolean(IS_SHOW_TIME_AFTER_TIP, true);
	}

	public static void save_IS_SHOW_TIME_AFTER_TIP(Context context, boolean isshow) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_TIME_AFTER_TIP, isshow).commit();
	}
	/********************************************* 是否显示开始时间提示 ***********************************************/
	public static String IS_SHOW_TIME_BEFORE_TIP = "showTimeBefore";

	public static boolean get_IS_SHOW_TIME_BEFORE_TIP(Context context) {
		getInstance(context);
		// Defaults to true, just like the end-time tip flag, but it is stored under its own key.
		return preferences.getBoolean(IS_SHOW_TIME_BEFORE_TIP, true);
	}

	public static void save_IS_SHOW_TIME_BEFORE_TIP(Context context, boolean isshow) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_TIME_BEFORE_TIP, isshow).commit();
	}
	/********************************************* 成语历史 ***********************************************/
	public static String IDIOM_HISTORY = "idiom_history";

	public static String get_IDIOM_HISTORY(Context context) {
		getInstance(context);
		// Null means no history has been saved yet.
		return preferences.getString(IDIOM_HISTORY, null);
	}

	/**
	 * The whole history is kept as a single string that replaces the previous one, so any list
	 * format inside it is decided by the caller.
	 */
	public static void save_IDIOM_HISTORY(Context context, String idiom) {
		getInstance(context);
		preferences.edit().putString(IDIOM_HISTORY, idiom).commit();
	}
	/********************************************* 文字字号 14/16/18/21 ***********************************************/
	public static String PLAY_TEXT_SIZE = "textsize";

	/**
	 * Maps a stored index to a font size from Constant: 0 gives FONT_SIZE_SMALL, 1 gives MIDDLE, 2
	 * gives LARGE and 3 gives TOO_BIG.
	 */
	public static int get_PLAY_TEXT_SIZE(Context context) {
		getInstance(context);
		// With no saved value the index is 1, which gives FONT_SIZE_MIDDLE.
		int sizeIndex = preferences.getInt(PLAY_TEXT_SIZE, 1);
		if (sizeIndex == 0) {
			return Constant.FONT_SIZE_SMALL;
		} else if (sizeIndex == 1) {
			return Constant.FONT_SIZE_MIDDLE;
		} else if (sizeIndex == 2) {
			return Constant.FONT_SIZE_LARGE;
		} else if (sizeIndex == 3) {
			return Constant.FONT_SIZE_TOO_BIG;
		}
		// A stored index outside 0 to 3, such as 7, also gives FONT_SIZE_MIDDLE.
		return Constant.FONT_SIZE_MIDDLE;
	}

	/**
	 * Stores the index 0 to 3 that the getter maps, not a pixel or sp size.
	 */
	public static void save_PLAY_TEXT_SIZE(Context context, int playTextSize) {
		getInstance(context);
		preferences.edit().putInt(PLAY_TEXT_SIZE, playTextSize).commit();
	}
	/********************************************* 文字样式 ***********************************************/
	public static String PLAY_TEXT_FONT_STYLE = "textFontStyle02";

	/**
	 * Unlike text size and speed, this returns the raw stored int with no mapping or range check,
	 * so the caller decides what each number means. It returns 0 if nothing was saved.
	 */
	public static int get_PLAY_TEXT_FONT_STYLE(Context context) {
		getInstance(context);
		int textFontStyle = preferences.getInt(PLAY_TEXT_FONT_STYLE, 0);
		return textFontStyle;
	}

	public static void save_PLAY_TEXT_FONT_STYLE(Context context, int playTextFontStyle) {
		getInstance(context);
		preferences.edit().putInt(PLAY_TEXT_FONT_STYLE, playTextFontStyle).commit();
	}
	/********************************************* 播放样式 ***********************************************/
	public static String PLAY_STYLE = "playStyle";

	/**
	 * Returns the raw stored int, or 0 if nothing was saved; no range is enforced here.
	 */
	public static int get_PLAY_STYLE(Context context) {
		getInstance(context);
		return preferences.getInt(PLAY_STYLE, 0);
	}

	public static void save_PLAY_STYLE(Context context, int playStyle) {
		getInstance(context);
		preferences.edit().putInt(PLAY_STYLE, playStyle).commit();
	}
	/********************************************* 最近打开的Term ***********************************************/
	public static int[] getMainLastClickIndexArray(Context context, int id) {
		getInstance(context);
		int[] indexs = new int[2];
		// These "lastMainIndexTerm" and "lastMainIndexIndex" keys are separate from the
		// "lastMainIndex" keys used by getMainLastClickIndex, so the two kinds of record do not
		// overwrite each other.
		indexs[0] = preferences.getInt("lastMainIndexTerm" + id, -1);
		indexs[1] = preferences.getInt("lastMainIndexIndex" + id, -1);
		return indexs;
	}

	public static void saveMainLastClickIndexArray(Context context, int id, int term, int index) {
		getInstance(context);
		// The term and the index are written in two separate edits, each with its own commit(), so
		// they are stored one after the other, not as one write.
		preferences.edit().putInt("lastMainIndexTerm" + id, term).commit();
		preferences.edit().putInt("lastMainIndexIndex" + id, index).commit();
	}
	/********************************************* 播放停止时间 ***********************************************/
	public static String PLAY_STOP_TIME = "playStopTime";

	public static int get_PLAY_STOP_TIME(Context context) {
		getInstance(context);
		// Defaults to -1, so "never saved" can be told apart from a saved time of 0.
		return preferences.getInt(PLAY_STOP_TIME, -1);
	}

	public static void save_PLAY_STOP_TIME(Context context, int time) {
		getInstance(context);
		preferences.edit().putInt(PLAY_STOP_TIME, time).commit();
	}
	/********************************************* 第一次打开应用 (旧版本标记) ***********************************************/
	public static String IS_FIRST_START_APP_PRE = "start_app19";

	/**
	 * Reads key "start_app19", which is different from the key IS_FIRST_START_APP uses, so this
	 * flag and the current first-start flag are tracked independently. It returns true until
	 * something stores false under that key.
	 */
	public static boolean get_IS_FIRST_START_APP_PRE(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_FIRST_START_APP_PRE, true);
	}

	/********************************************* 第一次打开应用 ***********************************************/
	public static String IS_FIRST_START_APP = "start_app21";

	public static boolean get_IS_FIRST_START_APP(Context context) {
		getInstance(context);
		// Returns true on a fresh install and stays true until save_IS_FIRST_START_APP stores
		// false.
		return preferences.getBoolean(IS_FIRST_START_APP, true);
	}

	public static void save_IS_FIRST_START_APP(Context context, boolean isFirst) {
		getInstance(context);
		preferences.edit().putBoolean(IS_FIRST_START_APP, isFirst).commit();
	}
	/********************************************* 底部提示 教材 ***********************************************/
	public static String IS_SHOW_BOTTOM_NEW_JIAOCAI = "bottom_new_jiaocai";

	public static boolean get_IS_SHOW_BOTTOM_JIAOCAI(Context context) {
		getInstance(context);
		// True by default, like the other bottom-tip flags that follow; each is stored under its
		// own key, so dismissing one tip leaves the others showing.
		return preferences.getBoolean(IS_SHOW_BOTTOM_NEW_JIAOCAI, true);
	}

	public static void save_IS_SHOW_BOTTOM_JIAOCAI(Context context, boolean isshow) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_BOTTOM_NEW_JIAOCAI, isshow).commit();
	}
	/********************************************* 底部提示 模考 ***********************************************/
	public static String IS_SHOW_BOTTOM_NEW_MONI = "bottom_new_moni";

	public static boolean get_IS_SHOW_BOTTOM_MONI(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_SHOW_BOTTOM_NEW_MONI, true);
	}

	public static void save_IS_SHOW_BOTTOM_MONI(Context context, boolean isshow) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_BOTTOM_NEW_MONI, isshow).commit();
	}
	/********************************************* 底部提示 真题 ***********************************************/
	public static String IS_SHOW_BOTTOM_NEW_ZHENTI = "bottom_new_zhenti";

	public static boolean get_IS_SHOW_BOTTOM_ZHENTI(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_SHOW_BOTTOM_NEW_ZHENTI, true);
	}

	public static void save_IS_SHOW_BOTTOM_ZHENTI(Context context, boolean isshow) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_BOTTOM_NEW_ZHENTI, isshow).commit();
	}
	/********************************************* 是否显示真题 new ***********************************************/
	public static String IS_CLICK_ZHENTI_NEW_ITEM = "click_zhenti_new_item2022";

	public static boolean get_IS_CLICK_ZHENTI_NEW_ITEM(Context context) {
		getInstance(context);
		// Defaults to true until false is saved under "click_zhenti_new_item2022"; the moni flag
		// below works the same way with its own key.
		return preferences.getBoolean(IS_CLICK_ZHENTI_NEW_ITEM, true);
	}

	public static void save_IS_CLICK_ZHENTI_NEW_ITEM(Context context, boolean isshow) {
		getInstance(context);
		preferences.edit().putBoolean(IS_CLICK_ZHENTI_NEW_ITEM, isshow).commit();
	}
	/********************************************* 是否显示模考 new ***********************************************/
	public static String IS_CLICK_MONI_NEW_ITEM = "click_moni_new_item2022";

	public static boolean get_IS_CLICK_MONI_NEW_ITEM(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_CLICK_MONI_NEW_ITEM, true);
	}

	public static void save_IS_CLICK_MONI_NEW_ITEM(Context context, boolean isshow) {
		getInstance(context);
		preferences.edit().putBoolean(IS_CLICK_MONI_NEW_ITEM, isshow).commit();
	}
	/********************************************* 是否第一次打开文章播放页 ***********************************************/
	public static String IS_FIRST_OPEN_PLAY_ESSAY = "firstopenplay_essay";

	public static boolean get_IS_FIRST_OPEN_PLAY_ESSAY(Context context) {
		getInstance(context);
		// Defaults to true, meaning the essay play page has not been opened yet, until the caller
		// saves false.
		return preferences.getBoolean(IS_FIRST_OPEN_PLAY_ESSAY, true);
	}

	public static void save_IS_FIRST_OPEN_PLAY_ESSAY(Context context, boolean isshow) {
		getInstance(context);
		preferences.edit().putBoolean(IS_FIRST_OPEN_PLAY_ESSAY, isshow).commit();
	}
	/********************************************* 是否第一次打开其他书播放页 ***********************************************/
	public static String IS_FIRST_OPEN_PLAY_BOOK_OTHER = "firstopenplay_other";

	public static boolean get_IS_FIRST_OPEN_PLAY_BOOK_OTHER(Context context) {
		getInstance(context);
		// The same first-open rule as the essay page, kept under its own key for other books' play
		// pages.
		return preferences.getBoolean(IS_FIRST_OPEN_PLAY_BOOK_OTHER, true);
	}

	public static void save_IS_FIRST_OPEN_PLAY_BOOK_OTHER(Context context, boolean isshow) {
		getInstance(context);
		preferences.edit().putBoolean(IS_FIRST_OPEN_PLAY_BOOK_OTHER, isshow).commit();
	}
	/********************************************* 是否显示移除错词 提示 ***********************************************/
	public static String IS_SHOW_REMOVE_NEW_WORD_TIP = "isShowRemoveWordTip";

	public static boolean get_IS_SHOW_REMOVE_NEW_WORD_TIP(Context context) {
		getInstance(context);
		// Defaults to true, so this tip shows until false is saved.
		return preferences.getBoolean(IS_SHOW_REMOVE_NEW_WORD_TIP, true);
	}

	public static void save_IS_SHOW_REMOVE_NEW_WORD_TIP(Context context, boolean isshow) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_REMOVE_NEW_WORD_TIP, isshow).commit();
	}
	/********************************************* 是否显示难度提示 ***********************************************/
	public static String IS_SHOW_NANDU_TIP = "isShowNanduTip";

	public static boolean get_IS_SHOW_NANDU_TIP(Context context) {
		getInstance(context);
		// Defaults to true, so the difficulty tip shows until false is saved.
		return preferences.getBoolean(IS_SHOW_NANDU_TIP, true);
	}

	public static void save_IS_SHOW_NANDU_TIP(Context context, boolean isshow) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_NANDU_TIP, isshow).commit();
	}

	public static String getUUID(Context context) {
		getInstance(context);
		// Reads the value under the private key "udid"; it is null until saveUUID has run.
		return preferences.getString(UDID, null);
	}

	public static void saveUUID(Context context, String udid) {
		getInstance(context);
		preferences.edit().putString(UDID, udid).commit();
	}

	public static String getUsername(Context context) {
		getInstance(context);
		// Null until a username has been saved.
		return preferences.getString(USERNAME, null);
	}

	public static void saveUsername(Context context, String username) {
		getInstance(context);
		preferences.edit().putString(USERNAME, username).commit();
	}

	public static String getPassword(Context context) {
		getInstance(context);
		// Returns the MD5 of the saved password (what the server checks), or null until one is saved.
		return preferences.getString(PASSWORD, null);
	}

	public static void savePassword(Context context, String password) {
		getInstance(context);
		// The plain password is passed through CommonUtil.getMD5Pwd before it is stored, so
		// getPassword never hands back what the caller passed in. A null skips that call, and
		// putString with null removes the key. Passing a value read from getPassword back in here
		// would transform it a second time.
		preferences.edit().putString(PASSWORD, password == null ? null : CommonUtil.getMD5Pwd(password)).commit();
	}

	public static int getPoints(Context context) {
		getInstance(context);
		// Defaults to 0 before any points are saved.
		return preferences.getInt(POINTS, 0);
	}

	public static void savePoints(Context context, int points) {
		getInstance(context);
		preferences.edit().putInt(POINTS, points).commit();
	}

	public static int getListViewScrollIndex(Context context, int category) {
		getInstance(context);
		// One scroll position per category, stored under the prefix plus the category. For
		// example, category 2 uses "listScollIndex2". The prefix text must stay exactly as
		// written, or saved positions can no longer be found. It returns 0 when nothing was saved.
		return preferences.getInt("listScollIndex" + category, 0);
	}

	public static void saveListViewScrollIndex(Context context, int category, int listViewPosition) {
		getInstance(context);
		preferences.edit().putInt("listScollIndex" + category, listViewPosition).commit();
	}

	public static int getUnitLastClickIndex(Context context, int category) {
		getInstance(context);
		// Keys are built as "lastUnitIndex" plus the category, and the getter returns -1 when
		// nothing was saved. For example, category 3 uses "lastUnitIndex3".
		return preferences.getInt("lastUnitIndex" + category, -1);
	}

	public static void saveUnitLastClickIndex(Context context, int category, int position) {
		getInstance(context);
		preferences.edit().putInt("lastUnitIndex" + category, position).commit();
	}

	public static int getUnitLastClickIndex(Context context, String categoryName) {
		getInstance(context);
		// Uses the same prefix as the int overload, so categoryName "3" and int category 3 read
		// and write the same entry.
		return preferences.getInt("lastUnitIndex" + categoryName, -1);
	}

	public static void saveUnitLastClickIndex(Context context, String categoryName, int position) {
		getInstance(context);
		preferences.edit().putInt("lastUnitIndex" + categoryName, position).commit();
	}

	/********************************************* 主题列表是否有“n”标记 ***********************************************/
	public static String MORE_MOVE_NEW = "move_new";

	public static boolean get_MORE_MOVE_NEW(Context context) {
		getInstance(context);
		// Defaults to true, so the "n" marker shows until false is saved.
		return preferences.getBoolean(MORE_MOVE_NEW, true);
	}

	public static void save_MORE_MOVE_NEW(Context context, boolean isShow) {
		getInstance(context);
		preferences.edit().putBoolean(MORE_MOVE_NEW, isShow).commit();
	}

	/********************************************* 模考练习操作提示 ***********************************************/
	public static String PRACTICE_OPERATE = "practice_operate";

	public static boolean get_PRACTICE_OPERATE(Context context) {
		getInstance(context);
		// Defaults to true, so the practice hint shows until false is saved.
		return preferences.getBoolean(PRACTICE_OPERATE, true);
	}

	public static void save_PRACTICE_OPERATE(Context context, boolean isShow) {
		getInstance(context);
		preferences.edit().putBoolean(PRACTICE_OPERATE, isShow).commit();
	}

	/********************************************* 是否显示讲解 ***********************************************/
	public static String IS_SHOW_EXPLAIN = "showExplain";

	public static boolean get_IS_SHOW_EXPLAIN(Context context) {
		getInstance(context);
		// Defaults to true, so explanations are shown unless false has been saved.
		return preferences.getBoolean(IS_SHOW_EXPLAIN, true);
	}

	public static void save_IS_SHOW_EXPLAIN(Context context, boolean isShow) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_EXPLAIN, isShow).commit();
	}

	/***
	 * ***********************************用户机器码********************************************
	 ***/
	public static String UNIQUE_STR = "unique_str";

	public static String get_UNIQUE_STR(Context context) {
		getInstance(context);
		// Null until a value has been stored with save_UNIQUE_STR.
		return preferences.getString(UNIQUE_STR, null);
	}

	public static void save_UNIQUE_STR(Context context, String str) {
		getInstance(context);
		preferences.edit().putString(UNIQUE_STR, str).commit();
	}

	/***
	 * ***********************************积分消费失败********************************************
	 ***/
	public static String POINT_SPEND_FAILED = "pointsSpendFailed";

	public static int getPOINT_SPEND_FAILED(Context context) {
		getInstance(context);
		// Starts at 0. The saver stores whatever count it is given, so any incrementing is done by
		// the caller.
		return preferences.getInt(POINT_SPEND_FAILED, 0);
	}

	public static void savePOINT_SPEND_FAILED(Context context, int times) {
		getInstance(context);
		preferences.edit().putInt(POINT_SPEND_FAILED, times).commit();
	}

	/**
	 * The channel, order number and amount of a failed payment are kept under three separate keys
	 * and saved by three separate calls. Each getter reads its own key without checking the
	 * others.
	 */
	public static String PAY_FAILED_CHANNEL = "failedChannel";

	public static String get_PAY_FAILED_CHANNEL(Context context) {
		getInstance(context);
		// Null when no failed-payment channel has been saved.
		return preferences.getString(PAY_FAILED_CHANNEL, null);
	}

	public static void save_PAY_FAILED_CHANNEL(Context context, String channel) {
		getInstance(context);
		preferences.edit().putString(PAY_FAILED_CHANNEL, channel).commit();
	}

	public static String PAY_FAILED_ORDERNUMBER = "failedOrderNumber";

	public static String get_PAY_FAILED_ORDERNUMBER(Context context) {
		getInstance(context);
		// Null when no failed order number has been saved.
		return preferences.getString(PAY_FAILED_ORDERNUMBER, null);
	}

	public static void save_PAY_FAILED_ORDERNUMBER(Context context, String orderNumber) {
		getInstance(context);
		preferences.edit().putString(PAY_FAILED_ORDERNUMBER, orderNumber).commit();
	}

	public static String PAY_FAILED_MONEY = "failedMoney";

	public static int get_PAY_FAILED_MONEY(Context context) {
		getInstance(context);
		// Defaults to 0 when no failed amount has been saved.
		return preferences.getInt(PAY_FAILED_MONEY, 0);
	}

	public static void save_PAY_FAILED_MONEY(Context context, int money) {
		getInstance(context);
		preferences.edit().putInt(PAY_FAILED_MONEY, money).commit();
	}

	/***
	 * ***********************************是否提示更新书籍********************************************
	 ***/
	public static String IS_SHOW_CHANGE_VERSION = "versionChange";

	public static boolean get_IS_SHOW_CHANGE_VERSION(Context context) {
		getInstance(context);
		// Defaults to true, so the book-update prompt shows until false is saved.
		return preferences.getBoolean(IS_SHOW_CHANGE_VERSION, true);
	}

	public static void save_IS_SHOW_CHANGE_VERSION(Context context, boolean isshow) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_CHANGE_VERSION, isshow).commit();
	}

	/***
	 * ***********************************是否设定推送别名********************************************
	 ***/
	public static String IS_PUSH_ALIAN_SETED = "pushAlian";

	public static boolean get_IS_PUSH_ALIAN_SETED(Context context) {
		getInstance(context);
		// Defaults to false, unlike most flags here: the push alias counts as not set until true
		// is saved.
		return preferences.getBoolean(IS_PUSH_ALIAN_SETED, false);
	}

	public static void save_IS_PUSH_ALIAN_SETED(Context context, boolean isshow) {
		getInstance(context);
		preferences.edit().putBoolean(IS_PUSH_ALIAN_SETED, isshow).commit();
	}

	/***
	 * ***********************************显示可以升级图标********************************************
	 ***/
	public static String IS_SHOW_NEW_VERSION_TIP_IV = "showVersionNewIv";

	public static boolean get_IS_SHOW_NEW_VERSION_TIP_IV(Context context) {
		getInstance(context);
		// Defaults to true, so the upgrade icon shows until false is saved.
		return preferences.getBoolean(IS_SHOW_NEW_VERSION_TIP_IV, true);
	}

	public static void save_IS_SHOW_NEW_VERSION_TIP_IV(Context context, boolean isShow) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_NEW_VERSION_TIP_IV, isShow).commit();
	}

	public static String LAST_EXIT_PAGE_INDEX = "last_page_index";

	public static int getLAST_EXIT_PAGE_INDEX(Context context) {
		getInstance(context);
		// Returns the saved page position, or 0 if nothing has been saved.
		return preferences.getInt(LAST_EXIT_PAGE_INDEX, 0);
	}

	public static void saveLAST_EXIT_PAGE_INDEX(Context context, int position) {
		getInstance(context);
		preferences.edit().putInt(LAST_EXIT_PAGE_INDEX, position).commit();
	}

	/***
	 * ***********************************是否显示新课堂帮********************************************
	 ***/
	public static String IS_SHOW_NEW_KETANGBANG = "isShowKetangbang";

	public static boolean get_IS_SHOW_NEW_KETANGBANG(Context context) {
		getInstance(context);
		// Defaults to true until false is saved.
		return preferences.getBoolean(IS_SHOW_NEW_KETANGBANG, true);
	}

	public static void save_IS_SHOW_NEW_KETANGBANG(Context context, boolean isShow) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_NEW_KETANGBANG, isShow).commit();
	}

	/***
	 * ***********************************是否显示隐私声明********************************************
	 ***/
	public static String IS_SHOW_YINSI_SHENGMING = "isShowYinsi";

	public static boolean get_IS_SHOW_YINSI_SHENGMING(Context context) {
		getInstance(context);
		// Defaults to true, so the privacy statement shows until false is saved.
		return preferences.getBoolean(IS_SHOW_YINSI_SHENGMING, true);
	}

	public static void save_IS_SHOW_YINSI_SHENGMING(Context context, boolean isShow) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_YINSI_SHENGMING, isShow).commit();
	}

	/********************************************* 最近打开的Term ***********************************************/
	public static int getMainLastClickIndex(Context context, int id) {
		// Converts the id to text and delegates, so int id 12 and String "12" share the key
		// "lastMainIndex12".
		return getMainLastClickIndex(context, "" + id);
	}

	public static int getMainLastClickIndex(Context context, String bookId) {
		getInstance(context);
		// Returns -1 when no index has been saved for this book.
		return preferences.getInt("lastMainIndex" + bookId, -1);
	}

	public static void saveMainLastClickIndex(Context context, String bookId, int index) {
		getInstance(context);
		preferences.edit().putInt("lastMainIndex" + bookId, index).commit();
	}

	public static void saveMainLastClickIndex(Context context, int id, int index) {
		// Uses the same int-to-text conversion as the int getter, so both overloads stay on one
		// key per id.
		saveMainLastClickIndex(context, "" + id, index);
	}

	/********************************************* 下载视频计数 ***********************************************/
	private static String DOWNLOAD_COUNT_BOOK_VIDEO = "downvideobook";

	public static int get_DOWNLOAD_COUNT_BOOK_VIDEO(Context context) {
		getInstance(context);
		// A video download count separate from DOWNLOAD_COUNT_BOOK_RJB; it starts at 0 and is
		// overwritten by the saver.
		return preferences.getInt(DOWNLOAD_COUNT_BOOK_VIDEO, 0);
	}

	public static void save_DOWNLOAD_COUNT_BOOK_VIDEO(Context context, int countdown) {
		getInstance(context);
		preferences.edit().putInt(DOWNLOAD_COUNT_BOOK_VIDEO, countdown).commit();
	}

	/********************************************* 是否显示srt ***********************************************/
	private static String SRT_SHOW = "srtshow";

	public static int get_SRT_SHOW(Context context) {
		getInstance(context);
		// Stored as an int, not a boolean, so the caller gives meaning to each value. It returns 0
		// if nothing was saved.
		return preferences.getInt(SRT_SHOW, 0);
	}

	public static void save_SRT_SHOW(Context context, int srtShow) {
		getInstance(context);
		preferences.edit().putInt(SRT_SHOW, srtShow).commit();
	}

	/********************************************* 书的版本号 ***********************************************/
	private static String BOOK_VERSION = "bookVersion";

	public static int getBookVersion(Context context) {
		getInstance(context);
		// Returns 0 before any book version has been saved.
		return preferences.getInt(BOOK_VERSION, 0);
	}

	public static void saveBookVersion(Context context, int version) {
		getInstance(context);
		preferences.edit().putInt(BOOK_VERSION, version).commit();
	}

	/********************************************* 单句循环次数提示 ***********************************************/
	private static String IS_SHOW_DANJU_XUNHUAN_TIP = "showdanjuxun";

	public static boolean get_IS_SHOW_DANJU_XUNHUAN_TIP(Context context) {
		getInstance(context);
		// Defaults to true, so the single-sentence loop tip shows until false is saved.
		return preferences.getBoolean(IS_SHOW_DANJU_XUNHUAN_TIP, true);
	}

	public static void save_IS_SHOW_DANJU_XUNHUAN_TIP(Context context, boolean isshow) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_DANJU_XUNHUAN_TIP, isshow).commit();
	}

	/********************************************* 默写间隔 ***********************************************/
	public static int get_PREF_LISTEN_WRITE_JIANGE(Context context) {
		getInstance(context);
		// Stored under key "listenwrite", with a default of 2 when nothing has been saved.
		return preferences.getInt(PREF_LISTEN_WRITE_JIANGE, 2);
	}

	public static void save_PREF_LISTEN_WRITE_JIANGE(Context context, int jiange) {
		getInstance(context);
		preferences.edit().putInt(PREF_LISTEN_WRITE_JIANGE, jiange).commit();
	}

	public static int get_PREF_LISTEN_WRITE_HIDDEN(Context context) {
		getInstance(context);
		// Stored under key "pref_listenwrite", with a default of 0; it is kept apart from the
		// interval above.
		return preferences.getInt(PREF_LISTEN_WRITE_HIDDEN, 0);
	}

	public static void save_PREF_LISTEN_WRITE_HIDDEN(Context context, int index) {
		getInstance(context);
		preferences.edit().putInt(PREF_LISTEN_WRITE_HIDDEN, index).commit();
	}

	/********************************************* 播放听写词 语速 ***********************************************/
	private static String PLAY_SPEED_WORD = "playspeedword02";

	/**
	 * Uses the same index-to-speed mapping and fallback as get_PLAY_SPEED_LISTEN, but its own key,
	 * so word, book and listening speeds are saved independently. For example, a stored 0 gives
	 * PLAY_SPEED01.
	 */
	public static float get_PLAY_SPEED_WORD(Context context) {
		getInstance(context);
		int speedIndex = preferences.getInt(PLAY_SPEED_WORD, 2);
		if (speedIndex == 0) {
			return Constant.PLAY_SPEED01;
		} else if (speedIndex == 1) {
			return Constant.PLAY_SPEED02;
		} else if (speedIndex == 2) {
			return Constant.PLAY_SPEED03;
		} else if (speedIndex == 3) {
			return Constant.PLAY_SPEED04;
		} else if (speedIndex == 4) {
			return Constant.PLAY_SPEED05;
		}
		return Constant.PLAY_SPEED03;
	}

	/**
	 * Expects an index from 0 to 4; any other value reads back as PLAY_SPEED03.
	 */
	public static void save_PLAY_SPEED_WORD(Context context, int playSpeed) {
		getInstance(context);
		preferences.edit().putInt(PLAY_SPEED_WORD, playSpeed).commit();
	}

	/********************************************* 播放书本 语速 ***********************************************/
	private static String PLAY_SPEED_BOOK = "playspeedbook02";

	/**
	 * Book playback speed uses the same mapping and default index 2 as the other two speed
	 * getters, read from its own key.
	 */
	public static float get_PLAY_SPEED_BOOK(Context context) {
		getInstance(context);
		int speedIndex = preferences.getInt(PLAY_SPEED_BOOK, 2);
		if (speedIndex == 0) {
			return Constant.PLAY_SPEED01;
		} else if (speedIndex == 1) {
			return Constant.PLAY_SPEED02;
		} else if (speedIndex == 2) {
			return Constant.PLAY_SPEED03;
		} else if (speedIndex == 3) {
			return Constant.PLAY_SPEED04;
		} else if (speedIndex == 4) {
			return Constant.PLAY_SPEED05;
		}
		return Constant.PLAY_SPEED03;
	}

	/**
	 * Expects an index from 0 to 4; any other value reads back as PLAY_SPEED03.
	 */
	public static void save_PLAY_SPEED_BOOK(Context context, int playSpeed) {
		getInstance(context);
		preferences.edit().putInt(PLAY_SPEED_BOOK, playSpeed).commit();
	}

	private static String SHOW_FLING_TIP = "flint_tip";

	public static boolean get_SHOW_FLING_TIP(Context context) {
		getInstance(context);
		// Defaults to true, so the fling tip shows until false is saved.
		return preferences.getBoolean(SHOW_FLING_TIP, true);
	}

	public static void save_SHOW_FLING_TIP(Context context, boolean isShow) {
		getInstance(context);
		preferences.edit().putBoolean(SHOW_FLING_TIP, isShow).commit();
	}

	/********************************************* 退出Dialog 点击月份 ***********************************************/
	private static String CLICK_EXIT_DIALOG_MONTH = "click_exit_dialog_month";

	public static int get_CLICK_EXIT_DIALOG_MONTH(Context context) {
		getInstance(context);
		// Returns the month number that was last saved, or 0 if none has been saved. The caller
		// compares it with the current month.
		return preferences.getInt(CLICK_EXIT_DIALOG_MONTH, 0);
	}

	public static void save_CLICK_EXIT_DIALOG_MONTH(Context context, int month) {
		getInstance(context);
		preferences.edit().putInt(CLICK_EXIT_DIALOG_MONTH, month).commit();
	}

	/********************************************* 反馈Dialog 点击标记 ***********************************************/
	private static String IS_CLICK_FEEDBACK_DIALOG = "click_feedback_dialog";

	public static boolean get_IS_CLICK_FEEDBACK_DIALOG(Context context) {
		getInstance(context);
		// Defaults to true until false is saved.
		return preferences.getBoolean(IS_CLICK_FEEDBACK_DIALOG, true);
	}

	public static void save_IS_CLICK_FEEDBACK_DIALOG(Context context, boolean isshow) {
		getInstance(context);
		preferences.edit().putBoolean(IS_CLICK_FEEDBACK_DIALOG, isshow).commit();
	}

	private static String IS_PRACTICE_OR_TEST = "is_practice_test";

	public static int getIS_PRACTICE_OR_TEST(Context context) {
		getInstance(context);
		// Returns a raw int, 0 if unsaved; what 0 and other values mean is decided by the caller.
		return preferences.getInt(IS_PRACTICE_OR_TEST, 0);
	}

	public static void saveIS_PRACTICE_OR_TEST(Context context, int practiceOrTest) {
		getInstance(context);
		preferences.edit().putInt(IS_PRACTICE_OR_TEST, practiceOrTest).commit();
	}

	/********************************************* 是否显示提交答案积分 ***********************************************/
	private static String IS_SHOW_COMMIT_ANSWER_POINT = "isshowcommitanswer";

	public static boolean get_IS_SHOW_COMMIT_ANSWER_POINT(Context context) {
		getInstance(context);
		// Defaults to true, so the submit-answer points notice shows until false is saved.
		return preferences.getBoolean(IS_SHOW_COMMIT_ANSWER_POINT, true);
	}

	public static void save_IS_SHOW_COMMIT_ANSWER_POINT(Context context, boolean isshow) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_COMMIT_ANSWER_POINT, isshow).commit();
	}

	/********************************************* 是否显示文章类型改变提示 ***********************************************/
	private static String IS_SHOW_STYLE_CHANGE_TIP = "isshowstyle";

	public static boolean get_IS_SHOW_STYLE_CHANGE_TIP(Context context) {
		getInstance(context);
		// Defaults to true, so the style-change tip shows until false is saved.
		return preferences.getBoolean(IS_SHOW_STYLE_CHANGE_TIP, true);
	}

	public static void save_IS_SHOW_STYLE_CHANGE_TIP(Context context, boolean isshow) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_STYLE_CHANGE_TIP, isshow).commit();
	}

	/********************************************* 是否第一次显示全部作答提示 ***********************************************/
	private static String IS_FIRST_ANSWER_ALL_TIP = "isfirstanall";

	public static boolean get_IS_FIRST_ANSWER_ALL_TIP(Context context) {
		getInstance(context);
		// Defaults to true on a fresh install until false is saved.
		return preferences.getBoolean(IS_FIRST_ANSWER_ALL_TIP, true);
	}

	public static void save_IS_FIRST_ANSWER_ALL_TIP(Context context, boolean isshow) {
		getInstance(context);
		preferences.edit().putBoolean(IS_FIRST_ANSWER_ALL_TIP, isshow).commit();
	}

	private static String IS_SHOW_ASK_INSTALL = "isAskInstall";

	public static boolean get_IS_SHOW_ASK_INSTALL(Context context) {
		getInstance(context);
		// Defaults to true, so the install question is asked until false is saved.
		return preferences.getBoolean(IS_SHOW_ASK_INSTALL, true);
	}

	public static void save_IS_SHOW_ASK_INSTALL(Context context, boolean isshow) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_ASK_INSTALL, isshow).commit();
	}

	private static String IS_PERMISSION_EXCEPTION = "permission_exception";

	public static boolean get_IS_PERMISSION_EXCEPTION(Context context) {
		getInstance(context);
		// Defaults to false; it reads true only after save_IS_PERMISSION_EXCEPTION has stored
		// true.
		return preferences.getBoolean(IS_PERMISSION_EXCEPTION, false);
	}

	public static void save_IS_PERMISSION_EXCEPTION(Context context, boolean isshow) {
		getInstance(context);
		preferences.edit().putBoolean(IS_PERMISSION_EXCEPTION, isshow).commit();
	}
}

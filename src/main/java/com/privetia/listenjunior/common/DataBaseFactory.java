package com.privetia.listenjunior.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * 启动时在 Constant.DB_DIR_PATH 下准备应用所用的 SQLite 数据库（不存在时才建立）
 */
public class DataBaseFactory {

	public static void initDict(Context context) {
	}

	/** 生词本 */
	public static void initNewword(Context context) {
		createIfMissing(Constant.DB_NEWWORD_NAME, "CREATE TABLE " + Constant.DB_TABLE_NEWWORDS + " ("
				+ Constant.TABLE_NEWWORDS_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ Constant.TABLE_NEWWORDS_WORD + " TEXT, " + Constant.TABLE_NEWWORDS_EXPLAIN + " TEXT, "
				+ Constant.TABLE_NEWWORDS_YINBIAO + " TEXT, " + Constant.TABLE_NEWWORDS_TERM + " INTEGER, "
				+ Constant.TABLE_NEWWORDS_UNIT + " INTEGER, " + Constant.TABLE_NEWWORDS_HAVEMORE + " INTEGER)");
	}

	/** 课本的在线练习题 */
	public static void initPractice(Context context) {
		createIfMissing(Constant.DB_DB_PRACTICE, "CREATE TABLE " + Constant.DB_TABLE_PRACTICE + " ("
				+ Constant.TABLE_PRACTICE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ Constant.TABLE_PRACTICE_QUESTION + " TEXT, " + Constant.TABLE_PRACTICE_OPTION1 + " TEXT, "
				+ Constant.TABLE_PRACTICE_OPTION2 + " TEXT, " + Constant.TABLE_PRACTICE_OPTION3 + " TEXT, "
				+ Constant.TABLE_PRACTICE_OPTION4 + " TEXT, " + Constant.TABLE_PRACTICE_ANSWER + " INTEGER, "
				+ Constant.TABLE_PRACTICE_EXPLAIN + " TEXT, " + Constant.TABLE_PRACTICE_ERROR + " INTEGER, "
				+ Constant.TABLE_PRACTICE_TERM + " INTEGER, " + Constant.TABLE_PRACTICE_UNIT + " INTEGER)");
	}

	/** 下载过的单元（再次下载不再扣积分） */
	public static void initDownloaded(Context context) {
		createIfMissing(Constant.DB_DB_NAME_DOWNLOAD, "CREATE TABLE " + Constant.DB_TABLE_DOWNLOAD + " ("
				+ Constant.TABLE_DOWNLOAD_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ Constant.TABLE_DOWNLOAD_TERM + " INTEGER, " + Constant.TABLE_DOWNLOAD_UNIT + " INTEGER)");
	}

	private static void createIfMissing(String dbName, String createSql) {
		File file = new File(Constant.DB_DIR_PATH, dbName);
		if (file.exists()) {
			return;
		}
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		db.execSQL(createSql);
		db.close();
	}
}

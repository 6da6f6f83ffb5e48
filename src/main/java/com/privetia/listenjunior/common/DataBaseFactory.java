package com.privetia.listenjunior.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.privetia.listenjunior.R;
import com.privetia.listenjunior.query.DictWordDataHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;

/**
 * 启动时在 Constant.DB_DIR_PATH 下准备应用所用的 SQLite 数据库（不存在时才建立）
 */
public class DataBaseFactory {

	/** 离线词典：由随应用发布的 raw/chinese_high_dict（每行“字<TAB>解释”）建立，解释按 URL 编码存放 */
	public static void initDict(Context context) {
		File file = new File(Constant.WORDS_DIR_PATH, DictWordDataHelper.DICT_NAME);
		if (file.exists()) {
			return;
		}
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		db.beginTransaction();
		try {
			db.execSQL("CREATE TABLE " + DictWordDataHelper.TABLE_NAME + " (" + DictWordDataHelper.TABLE_DICT_ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + DictWordDataHelper.TABLE_DICT_ENGLISH + " TEXT, "
					+ DictWordDataHelper.TABLE_DICT_CHINESE + " TEXT)");
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getResources().openRawResource(R.raw.chinese_high_dict), "utf-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] pair = line.split("\t", 2);
				if (pair.length == 2) {
					db.execSQL("INSERT INTO " + DictWordDataHelper.TABLE_NAME + " (" + DictWordDataHelper.TABLE_DICT_ENGLISH
							+ ", " + DictWordDataHelper.TABLE_DICT_CHINESE + ") VALUES (?, ?)",
							new Object[] { pair[0], URLEncoder.encode(pair[1], "utf-8") });
				}
			}
			reader.close();
			db.setTransactionSuccessful();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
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

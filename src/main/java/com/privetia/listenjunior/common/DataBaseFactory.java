/*
 * Creates the app's SQLite database files at startup, skipping any file that already exists. The
 * dictionary is filled from a raw resource inside one transaction; the new-word, practice and
 * download databases get their tables through createIfMissing, and the practice table is then
 * seeded from PRACTICE_ROWS when it has no rows. Each method opens and closes its own database, so
 * they share nothing but the directory paths in Constant.
 */
package com.privetia.listenjunior.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privetia.listenjunior.R;
import com.privetia.listenjunior.query.DictWordDataHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;

/**
 * 启动时准备应用所用的 SQLite 数据库（不存在时才建立）：词典在 Constant.WORDS_DIR_PATH 下，其余在 Constant.DB_DIR_PATH 下
 */
public class DataBaseFactory {

	/** 离线词典：由随应用发布的 raw/chinese_high_dict（每行“字<TAB>解释”）建立，解释按 URL 编码存放 */
	public static void initDict(Context context) {
		File file = new File(Constant.WORDS_DIR_PATH, DictWordDataHelper.DICT_NAME);
		// Only the file's presence is checked, so a dictionary file already on disk is never
		// rebuilt or refreshed.
		if (file.exists()) {
			return;
		}
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		// All inserts run in one transaction so the rows are committed together; on IOException it
		// ends without success and they are rolled back.
		db.beginTransaction();
		try {
			db.execSQL("CREATE TABLE " + DictWordDataHelper.TABLE_NAME + " (" + DictWordDataHelper.TABLE_DICT_ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + DictWordDataHelper.TABLE_DICT_ENGLISH + " TEXT, "
					+ DictWordDataHelper.TABLE_DICT_CHINESE + " TEXT)");
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getResources().openRawResource(R.raw.chinese_high_dict), "utf-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Limit 2 splits at the first tab only, so any later tabs stay inside the
				// explanation; a line without a tab yields one element and is skipped.
				String[] pair = line.split("\t", 2);
				if (pair.length == 2) {
					// Bound arguments keep quotes in the text from breaking the SQL; the
					// explanation is stored URL-encoded, so whoever reads it must decode it.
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
		// The file exists at this point, either from before or from createIfMissing above.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(Constant.DB_DIR_PATH, Constant.DB_DB_PRACTICE).getPath(),
				null, SQLiteDatabase.OPEN_READWRITE);
		Cursor cursor = db.rawQuery("select count(*) from " + Constant.DB_TABLE_PRACTICE, null);
		cursor.moveToFirst();
		// Seeding only when the table is empty keeps repeated startups from inserting the rows
		// again.
		if (cursor.getInt(0) == 0) {
			// term 为 termIndex + termAddValue（人教新版 8500，外研版 1100），answer 为正确选项的下标（0 即 A）
			for (Object[] row : PRACTICE_ROWS) {
				// Each row supplies eight values in the order term, unit, question, three options,
				// answer, explanation; option 4 is left unset and the error count starts at 0.
				db.execSQL("INSERT INTO " + Constant.DB_TABLE_PRACTICE + " (" + Constant.TABLE_PRACTICE_TERM + ", "
						+ Constant.TABLE_PRACTICE_UNIT + ", " + Constant.TABLE_PRACTICE_QUESTION + ", "
						+ Constant.TABLE_PRACTICE_OPTION1 + ", " + Constant.TABLE_PRACTICE_OPTION2 + ", "
						+ Constant.TABLE_PRACTICE_OPTION3 + ", " + Constant.TABLE_PRACTICE_ANSWER + ", "
						+ Constant.TABLE_PRACTICE_EXPLAIN + ", " + Constant.TABLE_PRACTICE_ERROR
						+ ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, 0)", row);
			}
		}
		cursor.close();
		db.close();
	}

	/**
	 * Example: the first row is term 8501, unit 0, correct answer index 0, which is the option
	 * "Can".
	 */
	private static final Object[][] PRACTICE_ROWS = {
			{ 8501, 0, "— ___ you play the guitar? — Yes, I can.", "Can", "Do", "Are", 0, "用 can 问，也用 can 答。" },
			{ 8501, 0, "I can ___ English.", "speaks", "speak", "speaking", 1, "情态动词 can 后接动词原形。" },
			{ 8501, 1, "I usually get up ___ six thirty.", "in", "on", "at", 2, "具体时刻前用 at。" },
			{ 8502, 0, "Where did you go ___ vacation?", "on", "at", "in", 0, "on vacation 去度假。" },
			{ 8502, 1, "How often do you exercise? — ___ every day.", "Always", "Almost", "Never", 1, "almost every day 几乎每天。" },
			{ 8503, 0, "What's the ___? — I have a cold.", "matter", "thing", "problem", 0, "What's the matter? 怎么了？" },
			{ 8503, 1, "I'll ___ the city parks.", "clean up", "put up", "give up", 0, "clean up 打扫。" },
			{ 8549, 0, "How do you study ___ a test?", "to", "for", "with", 1, "study for a test 为考试而学习。" },
			{ 8549, 1, "I used to ___ afraid of the dark.", "be", "being", "been", 0, "used to 后接动词原形。" },
			{ 1101, 0, "There ___ a lot of people in the park.", "is", "are", "be", 1, "people 是复数。" },
			{ 1101, 1, "Can you ___ the piano?", "play", "plays", "playing", 0, "can 后接动词原形。" },
			{ 1102, 0, "He runs ___ than me.", "fast", "faster", "fastest", 1, "than 前用比较级。" },
			{ 1102, 1, "I'm going ___ a teacher.", "be", "to be", "being", 1, "be going to 后接动词原形。" } };

	/** 下载过的单元（再次下载不再扣积分） */
	public static void initDownloaded(Context context) {
		createIfMissing(Constant.DB_DB_NAME_DOWNLOAD, "CREATE TABLE " + Constant.DB_TABLE_DOWNLOAD + " ("
				+ Constant.TABLE_DOWNLOAD_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ Constant.TABLE_DOWNLOAD_TERM + " INTEGER, " + Constant.TABLE_DOWNLOAD_UNIT + " INTEGER)");
	}

	/**
	 * Creates the database file with its single table only when the file is missing; an existing
	 * file is left as it is, even if its schema differs.
	 */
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

/*
 * Keeps a read-write handle on the download-record database and answers whether a term and unit
 * pair is recorded. openDownload must run first; until it finds the file, and after close, every
 * query reports false and inserts do nothing.
 */
package com.privetia.listenjunior.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * 已下载过的单元记录（downloaded.db），记录过的单元重新下载不再扣积分。数据库不存在时不记录也不报错。
 */
public class DataDownloadHelper {

	public SQLiteDatabase mSQLiteDatabase;

	public void openDownload(Context context) {
		try {
			File file = new File(Constant.DB_DIR_PATH, Constant.DB_DB_NAME_DOWNLOAD);
			if (file.exists()) {
				// Opens only an existing file; this class never creates the database.
				mSQLiteDatabase = SQLiteDatabase.openDatabase(file.getPath(), null,
						SQLiteDatabase.OPEN_READWRITE);
			}
		} catch (Exception e) {
			mSQLiteDatabase = null;
		}
	}

	public boolean wordHaveInDownload(int term, int unit) {
		if (mSQLiteDatabase == null) {
			return false;
		}
		Cursor cursor = mSQLiteDatabase.query(Constant.DB_TABLE_DOWNLOAD, null,
				Constant.TABLE_DOWNLOAD_TERM + "=? and " + Constant.TABLE_DOWNLOAD_UNIT + "=?",
				new String[] { term + "", unit + "" }, null, null, null);
		// moveToFirst is true when at least one row matches.
		boolean have = cursor.moveToFirst();
		cursor.close();
		return have;
	}

	public void insertDownloadData(int term, int unit) {
		// The lookup first keeps each term and unit pair from being stored twice.
		if (mSQLiteDatabase == null || wordHaveInDownload(term, unit)) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put(Constant.TABLE_DOWNLOAD_TERM, term);
		values.put(Constant.TABLE_DOWNLOAD_UNIT, unit);
		mSQLiteDatabase.insert(Constant.DB_TABLE_DOWNLOAD, null, values);
	}

	public void close() {
		if (mSQLiteDatabase != null) {
			mSQLiteDatabase.close();
			mSQLiteDatabase = null;
		}
	}
}

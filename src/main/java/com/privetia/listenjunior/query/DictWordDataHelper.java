/*
 * Wraps a read-write SQLite dictionary file in the folder held by Constant.WORDS_DIR_PATH and
 * answers two lookups on its word table: an exact match on zi and a case-insensitive prefix match.
 * open must run before either query. If opening fails, the file is deleted and the handle stays
 * null, and both queries report that with a toast and a null result. close releases the handle but
 * does not clear the field.
 */
package com.privetia.listenjunior.query;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.privetia.listenjunior.R;
import com.privetia.listenjunior.common.Constant;

import java.io.File;
import java.util.ArrayList;

public class DictWordDataHelper {	
	private Context mContext=null;
	private SQLiteDatabase mSQLiteDatabase=null;
	// 字典文件名
   	public static final String DICT_NAME = "chinese_high_dict.db";
   
   	// 字典文件夹路径
   	public static String DICT_ROOT_PATH = "";
   	
   	/**
	 * 表名
	 */
	public static final String TABLE_NAME = "word";
	// 表主键
	public static final String TABLE_DICT_ID = "_id";
	// 表的单词字段
	public static final String TABLE_DICT_ENGLISH = "zi";
	// 表的单词解释
	public static final String TABLE_DICT_CHINESE = "explain";

	/**
     * 打开数据库
     */
	public void open(Context context) throws SQLException {
		DICT_ROOT_PATH=Constant.WORDS_DIR_PATH;
		mContext=context;
		String path="";
		path =DICT_ROOT_PATH+"/"+DICT_NAME;
		try {
			// On any failure, including a missing file, mSQLiteDatabase keeps its previous value
			// (null on the first open) and the file at path is deleted if present.
			mSQLiteDatabase = SQLiteDatabase.openDatabase(path, null,SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception e) {
			// 数据库文件可能破损，删除
			File dbFile = new File(path);
			if (dbFile.exists()) {
				dbFile.delete();
			}
		}
	}
	
	/**
     * 关闭数据库
     */
	public void close() {
		if (mSQLiteDatabase!=null) {
			mSQLiteDatabase.close();		
		}
	}

	
	/**
     * 查询数据库,给出单词,返回单词具体的信息
     * 
     */
	public DictWord queryDictWord(String english){
		if(mSQLiteDatabase==null){
			// 查询在子线程中执行，提示交给主线程显示
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.db_open_failed), 200).show();
				}
			});
			return null;
		}
		String sql="select * from word where "
				+TABLE_DICT_ENGLISH+"=?";
		Cursor cursor=null;
		cursor=mSQLiteDatabase.rawQuery(sql, new String[]{String.valueOf(english)});
		if (cursor ==null||cursor.getCount()==0) {
			if (cursor !=null) {
				cursor.close();
			}
			return null;
		}
		//单词详情
		DictWord dictWord=null;
		cursor.moveToFirst();
		// Every matching row builds a fresh DictWord holding only the explanation, so when several
		// rows share the character the last one wins and english stays unset.
		do {
			dictWord=new DictWord();
			dictWord.setChinese(cursor.getString(cursor.getColumnIndex(TABLE_DICT_CHINESE)));
		} while (cursor.moveToNext());
		cursor.close();
		return dictWord;
	}
	
	/**
     * 查询数据库,给出开头几个字母,返回以这几个字母打头的单词
     * 
	     */
	public ArrayList<DictWord> queryWordSimilar(String beginWords){
		if(mSQLiteDatabase==null){
			// Unlike queryDictWord, this toast is made on the calling thread rather than posted to
			// the main looper.
			Toast.makeText(mContext, mContext.getResources().getString(R.string.db_open_failed), 200).show();
			return null;
		}
		if (beginWords==null||beginWords.length()<1) {
			return null;
		}
		String sql="select * from word where lower(zi) like ?";
		Cursor cursor=null;
		// The prefix is lower-cased and given a trailing %, so "Ab" matches any zi starting with
		// "ab"; a % or _ inside the prefix also acts as a LIKE wildcard. No match returns null
		// rather than an empty list.
		cursor=mSQLiteDatabase.rawQuery(sql, new String[]{beginWords.toLowerCase()+"%"});
		if (cursor ==null||cursor.getCount()==0) {
			if (cursor !=null) {
				cursor.close();
			}
			return null;
		}
		//单词详情
		DictWord dictWord=null;
		ArrayList<DictWord> wordList=new ArrayList<DictWord>();
		cursor.moveToFirst();
		do {
			dictWord=new DictWord();
			dictWord.setEnglish(cursor.getString(cursor.getColumnIndex(TABLE_DICT_ENGLISH)));
			dictWord.setChinese(cursor.getString(cursor.getColumnIndex(TABLE_DICT_CHINESE)));
			wordList.add(dictWord);
		} while (cursor.moveToNext());
		cursor.close();
		return wordList;
	}

}

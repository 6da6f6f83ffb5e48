/*
 * Holds the app-wide constants in one static class: server hosts and URL pieces, local storage and
 * database names, table column names, Intent extra and SharedPreferences keys, Handler message
 * codes, broadcast actions, point costs and numeric term offsets. Nothing here is computed except
 * ROOT_PATH, which is built at class load. The non-final fields are shared mutable state that any
 * code can reassign. These include URL_IP, URL_IP_OTHER, the STORAGE_PATH_* and *_DIR_PATH
 * strings, and some extras and counts. The final primitives and strings are compile-time constants
 * copied into each class that reads them.
 */
package com.privetia.listenjunior.common;

import android.os.Environment;

/** 
 * 字符常量
 */
public class Constant {
	public static final int  SECRET_INT = 1;

	/**
	 * Compile-time constant: javac copies false into every class that reads it and can drop
	 * branches guarded by it, so flipping this flag or the next one means rebuilding every
	 * dependent class, not just this one.
	 */
	public static final boolean IS_MY_SELF = false;
	public static final boolean IS_HUAWEI_TRY_USE = false;
	public static final int HUAWEI_TRY_USE_COUNT = 2; // 试用的次数
	
	public static String URL_IP_FIRST = "http://203.0.113.1:8080";
	public static String URL_IP_BACKUP = "http://203.0.113.2:8080";
	public static String URL_IP_THIRD = "http://203.0.113.3:8080";
	/**
	 * Copies the reference held by URL_IP_FIRST during class initialisation, so reassigning
	 * URL_IP_FIRST later does not change URL_IP. URL_IP_OTHER likewise keeps the backup value
	 * until it is set directly.
	 */
	public static  String URL_IP = URL_IP_FIRST; // URL地址
	public static String URL_IP_OTHER = URL_IP_BACKUP; // 备用的URL地址

	/**
	 * Hosts have no trailing slash and these directories start with one, so URL_IP + URL_DIR_ROOT
	 * gives host:port/privetia_listenjunior with exactly one separator.
	 */
	public static String URL_DIR_ROOT = "/privetia_listenjunior"; // http地址中的根目录
	/**
	 * Joined to a host the same way as URL_DIR_ROOT, so it also keeps its leading slash and has no
	 * trailing one.
	 */
	public static String URL_DIR_ROOT_JIAOCAI = "/englishjuniorhelp"; // http地址中教材的根目录
	/**
	 * Extensions include the dot, so a base name is appended directly, e.g. "unit1" + FILE_MP3
	 * gives "unit1.mp3".
	 */
	public static String FILE_LRC = ".txt";
	public static String FILE_MP3 = ".mp3";
	public static String FILE_MP4 = ".mp4";
	public static String FILE_HOUZUI = ""; //http后缀名
		
	/**
	 * Evaluated once, when the class loads. With storage at /storage/emulated/0 this gives
	 * /storage/emulated/0/privetia_listenjunior, whose last segment equals FILE_ROOT_DIR.
	 */
	public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/privetia_listenjunior";
	/**
	 * ROOT_PATH spells this segment as its own literal instead of using this field, so renaming
	 * the folder means editing both.
	 */
	public static final String FILE_ROOT_DIR = "privetia_listenjunior"; // 根目录
	/**
	 * Not initialised here: this and WORDS_DIR_PATH stay null until assigned, and string
	 * concatenation on a null value yields the text "null" rather than failing.
	 */
	public static String DB_DIR_PATH;
	public static String WORDS_DIR_PATH;

	public static final String DB_DB_NAME = "dict_more.db";
	public static final String DB_DB_NAME_DOWNLOAD = "downloaded.db";
	/**
	 * Separate version numbers for the main and practice databases, so each can be raised on its
	 * own.
	 */
	public static final int DB_VERSION = 1; 
	public static final int DB_VERSION_PRACTICE = 1; 
	public static final String DB_DB_PRACTICE = "listen_junior_practice_t02.db";

	/**
	 * Both timeouts are in milliseconds: 15 000 ms to connect and 20 000 ms to read.
	 */
	public static final int CONN_TIME_OUT = 15 * 1000; // 超时时间
	public static final int READ_TIME_OUT = 20 * 1000; // 读取超时

	// 字符串常量
	public static final String DB_TABLE_DICT = "worddict";
	public static final String DB_TABLE_NEWWORDS = "newword";
	public static final String DB_TABLE_DOWNLOAD = "download";
	public static final String DB_TABLE_PRACTICE = "practice";
	public static final String DB_NEWWORD_NAME = "newword.db";
	/**
	 * The "_id" key name matches the column name that Android's CursorAdapter requires for a row
	 * id; the download, practice and dict tables use the same name.
	 */
	public static final String TABLE_NEWWORDS_KEY_ID = "_id";
	public static final String TABLE_NEWWORDS_WORD = "word";
	public static final String TABLE_NEWWORDS_EXPLAIN = "explain";
	public static final String TABLE_NEWWORDS_YINBIAO = "yinbiao";
	public static final String TABLE_NEWWORDS_TERM = "term";
	public static final String TABLE_NEWWORDS_UNIT = "unit";
	public static final String TABLE_NEWWORDS_HAVEMORE = "havemore";
	
	public static final String TABLE_DOWNLOAD_KEY_ID = "_id";
	public static final String TABLE_DOWNLOAD_TERM = "term";
	public static final String TABLE_DOWNLOAD_UNIT = "unit";
	
	
	public static final String TABLE_PRACTICE_ID = "_id";
	public static final String TABLE_PRACTICE_QUESTION = "question";
	public static final String TABLE_PRACTICE_OPTION1= "option1";
	public static final String TABLE_PRACTICE_OPTION2 = "option2";
	public static final String TABLE_PRACTICE_OPTION3 = "option3";
	public static final String TABLE_PRACTICE_OPTION4 = "option4";
	public static final String TABLE_PRACTICE_ANSWER = "answer";
	public static final String TABLE_PRACTICE_EXPLAIN = "explain";
	public static final String TABLE_PRACTICE_ERROR = "error";
	public static final String TABLE_PRACTICE_TERM = "term";
	public static final String TABLE_PRACTICE_UNIT = "unit";
	

	public static final String TABLE_DICT_ID = "_id";
	public static final String TABLE_DICT_ENGLISH = "english";
	public static final String TABLE_DICT_CHINESE = "chinese";
	public static final String TABLE_DICT_USE_METHOD = "use_method";
	public static final String TABLE_DICT_EXAMPLE = "example";
	public static final String TABLE_DICT_TAG = "tag";

	public static final String WX_VALUE = "WX_VALUE_PLACEHOLDER";
	/**
	 * Extra keys are a mix of final and non-final strings. The non-final ones are read at run
	 * time, so reassigning one changes the key for every caller at once. Both the sender and the
	 * receiver of an Intent must read the same field.
	 */
	public static String EXTRA_POINTS_TIP_VALUE = "points_tip_value";
	public static String EXTRA_POINTS_TIP = "points_tip";
	public static String EXTRA_TONGJI_STR = "tongji_str"; // 统计的文字
	public static String EXTRA_FILE_SIZE_ARRAY = "fileSizeArray"; // 文件的大小
	public static String EXTRA_BOOK_PAGE_ARRAY = "bookPageArray"; // 课本页码数组
	public static final String EXTRA_IMAGE_RES_ID = "imageId";
	public static final String EXTRA_IMAGE_RES_ID_TOP = "imageId_top";
	public static String EXTRA_WORD_TXT_FIRST_RAW_ID = "text_first_raw_id"; // 第一个点读的文本
	public static String EXTRA_WORD_OTHER_FIRST_RAW_ID = "other_first_raw_id"; // 第一个拓展知识点的文件
	public static String EXTRA_WORD_VIDEO_TOP_IMG_RESID = "topimgid";
	public static String EXTRA_WORD_FIRST_RES_ID = "imageFirstId";
	public static String EXTRA_WORD_FIRST_RES_ID_TOP = "imageFirstId_top";
	public static String EXTRA_WORD_TIME_FIRST_AYYAY_ID = "timeFirstId";
	public static final String EXTRA_TEXT_RAW_ID = "textRawId";
	public static final String EXTRA_WORD_PATH = "wordPath";
	public static String EXTRA_WORD_QUESTION_FIRST_RAW_ID = "questionFirstId";
	public static String EXTRA_INTRODUCE = "introduce_str";
	public static String EXTRA_WORD_MP4_PATH = "mp4Path";
	public static String EXTRA_WORD_RAW_ID = "srtPath";
	
	
	public static final String EXTRA_QUESTION_RAW_ID = "questionRawId";
	public static final String EXTRA_TIME_ARRAY_ID = "timeId";
	/**
	 * Non-final point costs (this one and the SPEND_SINGLE_POINTS_* fields below) can be changed
	 * at run time, unlike POINTS_VALUE_ZERO and LARGEST_COUNT_SHOW_PAY_VIDEO.
	 */
	public static int SPEND_SINGLE_POINTS_VIDEO_GRAMMER = 50;
	public static final String EXTRA_SPEND_SINGLE = "spendSingle";
	public static final String EXTRA_IS_WORD = "isword";
	public static final String EXTRA_TERM_ADD_VALUE = "termAddValue";
	public static final String EXTRA_TERM_TAG = "termTag";
	public static String EXTRA_UNIT_TIME_ARRAY = "unittimearry"; // 达标测试的数组
	public static final int POINTS_VALUE_ZERO = 10;
	public static int LARGEST_COUNT_SHOW_PAY = 6;
	public static final int LARGEST_COUNT_SHOW_PAY_VIDEO = 3;
	public static int SPEND_SINGLE_POINTS_LISTEN = 10;
	public static int SPEND_SINGLE_POINTS_WORD_BOOK = 5;
	public static int SPEND_SINGLE_POINTS_VIDEO_BOOK = 10;
	public static int SPEND_SINGLE_POINTS_ESSAY = 5;

	/**
	 * Hex literals for 0 and 1; the two play modes are told apart only by these values.
	 */
	public static final int PLAY_STYLE_LEARN = 0X00; //学习模式
	public static final int PLAY_STYLE_LOOP = 0X01; //循环模式
	
	/**
	 * Tag values are not contiguous (1 to 3, 10 to 12, 30 to 34), so they cannot serve as array
	 * indexes without a lookup and must be compared by name.
	 */
	public static final int TAG_EXPLAIN_FROM_RJB = 1;//人教版、俞建版中
	public static final int TAG_EXPLAIN_FROM_WYS = 2;//外研社英语
	public static final int TAG_EXPLAIN_FROM_EXAM = 3;//练习、考试
	public static final int TAG_EXPLAIN_FROM_JJB = 12; //加油版
	public static final int TAG_EXPLAIN_FROM_NJB = 11; //牛津版
	public static final int TAG_EXPLAIN_FROM_RAB = 10; //朗文版
	
	public static final int TAG_EXPLAIN_FROM_WANXING = 30; //完形填空
	public static final int TAG_EXPLAIN_FROM_READ_UNDERSTAND = 31; //阅读理解
	public static final int TAG_EXPLAIN_FROM_EXPOSITION = 32;
	public static final int TAG_EXPLAIN_FROM_GRAMMER_CILEI = 33; //语法-词类
	public static final int TAG_EXPLAIN_FROM_GRAMMER_OTHER = 34; //语法-其他
	
	/**
	 * Unlike the tags above, these run from 0 to 4 without gaps.
	 */
	public static final int TERM_TAG_RJB = 0; //第一个教材
	public static final int TERM_TAG_YJB = 1; //第2个教材
	public static final int TERM_TAG_SJB = 2; //第3个教材
	public static final int TERM_TAG_RECITE = 3; //背诵
	public static final int TERM_TAG_EXAM = 4; //习题
	
	public static String EXTRA_HAVE_PRACTICE = "havePractice"; //有无在线练习
	public static String EXTRA_HAVE_JIANGJIE = "haveJiangjie"; //有无讲解
	
	/**
	 * Playback rates from 0.6 to 1.4 in steps of 0.2; PLAY_SPEED03 at 1.0 is normal speed.
	 */
	public static final float PLAY_SPEED01 = 0.6f;
	public static final float PLAY_SPEED02 = 0.8f;
	public static final float PLAY_SPEED03 = 1.0f;
	public static final float PLAY_SPEED04 = 1.2f;
	public static final float PLAY_SPEED05 = 1.4f;
	
	public static final int FONT_SIZE_SMALL = 14;
	public static final int FONT_SIZE_MIDDLE = 16;
	public static final int FONT_SIZE_LARGE = 18;
	public static final int FONT_SIZE_TOO_BIG = 21;
	
	public static final int JIEMI_KIND_OLD = 0;
	public static final int JIEMI_KIND_EXPLAIN = 1;
	public static final int JIEMI_KIND_LISTEN_AND_EXAM = 2;
	
	public static String EXTRA_PREFIX_QIANZUI_ARRAY = "prefixqianzuia";//课文前缀，其中包括路径等
	public static String EXTRA_TOP_MENU_ARRAY = "topmenuarray"; //课文、重点词语等
	public static String EXTRA_RAWID_ARRAY = "rawidarray"; //点读时用到的，例如 R.raw.audio_rjb_a1
	

	/**
	 * -1 marks no timer. The other three options hold 10, 20 and 30, which is what any code
	 * reading them gets regardless of the field names.
	 */
	public static final int PLAY_TIME_NO = -1;//一直播放，没有定时
	public static final int PLAY_TIME_TWENTY = 10;//定时播放
	public static final int PLAY_TIME_FORTY = 20;//定时播放
	public static final int PLAY_TIME_SIXTY = 30;//定时播放
	
	/**
	 * Handler message codes; codes handled by the same Handler need to stay distinct, and 12 is
	 * not used in this run.
	 */
	public static final int MSG_SHOW_DIALOG = 1;
	public static final int MSG_CHANGE_PROGRESS = 2;
	public static final int MSG_DOWNLOAD_FAILED = 3;
	public static final int MSG_DOWNLOAD_SUCCEED = 4;
	public static final int MSG_NO_POINTS = 5;
	public static final int MSG_CURRENT_MEDIAPLAY_LINE_INDEX = 6;
	public static final int MSG_CURRENT_PLAY_PROGRESS = 7;
	public static final int MSG_REFRESH_PLAY_LISTVIEW = 8;
	
	
	
	public static final int MSG_CANCEL_DIALOG = 9;
	public static final int MSG_DISPLAY_START_IMAGE = 10; //显示开始启动图
	public static final int MSG_CHECK_DOWNLOAD_ALL_BTN_STATE = 11;
	public static final int MSG_DOWNLOAD_RESULT = 13;//下载完成之后的结果
	
	/**
	 * These two are not final, so they are not constant expressions and cannot appear as case
	 * labels in a switch; compare them with if instead.
	 */
	public static int MSG_MEDIA_START = 22;  //MediaPlayer 播放开始
	public static int MSG_MEDIA_STOP = 23; //MediaPlayer 播放暂停
	
	/**
	 * Broadcast action strings; the sender and the receiver's filter only match when both read the
	 * same current value of the field.
	 */
	public static String ACTION_CLICK_ITEM_PLAYER = "click.item.player"; //item播放 的广播
	public static String ACTION_PAUSE = "click.pause"; //暂停的广播
	public static String ACTION_PLAYER = "click.player"; //播放的广播
	public static String ACTION_MEDIA_CUR = "media.cur";
	public static String ACTION_CHANGE_PLAYSOURCE = "btn.change.source";
	public static String ACTION_COMPLETE_START_SERVICE = "complete.start.service";
	public static String ACTION_COMPLETE_MEDIAPLAY = "complete.mediaplay";
	public static String ACTION_SHARED_REFRESH_POINTS = "click.share.points"; //分享之后刷新积分
	
	public static String EXTRA_DATA_SOURCE = "dataSource";
	public static String EXTRA_MEIDA_CUR = "mediaCurPosition";
	public static String EXTRA_CLICK_PLAYER_TIME = "clickPlayTime";
	public static String EXTRA_TERM_INDEX = "termIndex";
	public static String EXTRA_GRID_INDEX = "gridIndex";
	public static String EXTRA_TERM_NAME = "termName";
	public static String EXTRA_UNIT_INDEX = "unitIndex";
	public static String EXTRA_UNIT_NAME = "unitName";
	public static String EXTRA_EXPLAIN_RAW_ID = "explain_raw_id";

	/**
	 * Codes in the hundreds, kept apart from the 1 to 23 range above.
	 */
	public static final int MSG_MEDIA_CUR = 201;
	public static final int MSG_MEDIA_COMPLETE = 202;
	public static final int MSG_REGISTER_SHOW = 501;
	
	/**
	 * Held as a string, so compare it with equals rather than ==.
	 */
	public static final String APP_ID = "7";
	
	// 功能、计算积分的常量
	public static final int ZERO_TERM_ZHENTI = 200 ;
	public static final int ZERO_TERM_WORD = 300;
	public static final int ZERO_TERM_XUNLIAN = 400;
	public static final int ZERO_TERM_MONI = 100;
	public static final int ZERO_TERM_JIEDU = 6500;
	
	public static final int ZERO_TERM_VIDEO_RJB = 7000; //看视频教材起始项 RJB是人教版、俞建版的起始数值
	public static final int ZERO_TERM_VIDEO_GRAMMER = 7700; //语法视频教材起始项
	public static final int ZERO_TERM_VIDEO_GRAMMER_CHU = 7800; //语法视频教材起始项 初中
	public static final int ZERO_TERM_VIDEO_EXAM_FUXI = 7900; //阅读、完形的视频复习起始项
	
	public static final int TERM_ZHENTI = 6200;
	public static final int TERM_WORD = 6300;
	public static final int TERM_XUNLIAN = 6100;
	public static final int TERM_MONI = 6000;
	
	/**
	 * Offsets added to a term value per textbook edition, per the inline notes. For example, a
	 * term value of 5 becomes 5 + NJB_TERM_ADD_VALUE = 1405, while with RJB_TERM_ADD_VALUE it
	 * stays 5.
	 */
	public static final int RJB_TERM_UPDATE_ADD_VALUE = 8500; //人教版修订版，要加8500
	public static final int RJB_TERM_ADD_VALUE = 0; //人教版俞建版，要加0
	public static final int NJB_TERM_ADD_VALUE = 1400; //牛津版
	public static final int WYS_TERM_ADD_VALUE = 1100; //外研社
	public static final int JJB_TERM_ADD_VALUE = 1500; //加油版
	public static final int RAB_TERM_ADD_VALUE = 1200; //朗文版
	public static final int NINE_PEP_ORIGIN_VALUE = 49; //人教版原本的9年级教材数据库的值
	public static final int ADD_WORD = 20000; //显示中考初中和高中单词。
	public static final int EXAM_BEW_TERM_ADD_VALUE = 1300;  // 阅读理解、完形填空、单词、历年真题
	

	// SharedPreferences
	public static String EXTRA_STORE_PATH_DIR = "storePathDir";
	/**
	 * Keys for SharedPreferences entries; the writer and the reader of one entry must use the same
	 * key.
	 */
	public static String EXTRA_URL_PATH_TERM = "urlDir";
	public static String EXTRA_TERM_COUNT_ARRAY = "termCountArray";
	public static String EXTRA_UNIT_NAME_ARRAY = "unitNameArray";
	
	public static String EXTRA_STORE_PATH = "store_path"; //返回课本设置了路径
	public static String EXTRA_UNIT_SIZE_ARRAY = "unitsizearray"; //文件大小的数组
	public static String EXTRA_PREF_CLICK_INDEX_KEY = "clickindexkey"; //刚刚点击的unit的下标
	public static String EXTRA_PREF_DOWNLOAD_COUNT_KEY = "downloadcountkey"; //下载完成的数字
	public static String EXTRA_UNIT_SIZE_ARRAY_BEFORE = "unitsizearraybefore"; //文件大小的数组，没点击下载全部之前
	public static String EXTRA_FIRST_RAW_ID = "firstrawid";
	
	public static String PREF_DOWNLOAD_COUNT_WORD_BOOK = "pref_download_word_book"; //下载书单词
	public static String PREF_DOWNLOAD_COUNT_BOOK ="pref_download_book"; //下载的书
	
	public static String PREF_DOWNLOAD_COUNT_WORD_EXAM = "pref_download_examword"; //下载的考试单词
	
	
	
	public static String EXTRA_UNITLIST_POSITION = "unitlistpos";
	
	//存储路径
	public static String STORAGE_PATH_DOWNLOADCOUNT;
	public static String STORAGE_PATH_USERINFO;
	public static String STORAGE_PATH_UNITQUE;
	
	public static String STORAGE_PATH_DESTORY;
	
	public static String STORAGE_PATH_ROOT_PREFIX_BOOKS; //课本等的前缀
	
	public static String STORAGE_PATH_ROOT_PREFIX_BOOKS_RAB; //朗文课本
	
	public static String STORAGE_PATH_ROOT_PREFIX_BOOKS_NEW; //课本等的前缀
	
	public static String STORAGE_PATH_ROOT_PREFIX_BOOKS_JJB; //加油版
	
	public static String STORAGE_PATH_ROOT_PREFIX_BOOKS_NJB; //牛津版
	
	public static String STORAGE_PATH_ROOT_PREFIX_BOOKS_WYS; //外研社
	
	public static String STORAGE_PATH_ROOT_PREFIX_BOOKS_RJB_UPDATE; //人教版更新了的
	
	public static String STORAGE_PATH_ROOT_PREFIX_WORDS; //单词的前缀,中考的单词
	
	public static String STORAGE_PATH_ROOT_PREFIX_WORD; //中考单词（新）的前缀
	
	public static String STORAGE_PATH_ROOT_PREFIX_WORDS_NEW; //课本单词的前缀
	
	public static String STORAGE_PATH_ROOT_PREFIX_WORDS_EXAM_NEW;
	
	public static String STORAGE_PATH_ROOT_PREFIX_WORDS_RAB; //朗文课本单词
	
	public static String STORAGE_PATH_ROOT_PREFIX_WORDS_JJB; //加油版课本单词
	
	public static String STORAGE_PATH_ROOT_PREFIX_WORDS_NJB; //牛津版课本单词
	
	public static String STORAGE_PATH_ROOT_PREFIX_WORDS_WYS; //外研社课本单词
	
	public static String STORAGE_PATH_ROOT_PREFIX_WORD_RJB_UPDATE; //人教版课本单词更新的
	
	
	public static String STORAGE_PATH_ROOT_PREFIX_MONI;
	
	public static String STORAGE_PATH_ROOT_PREFIX_XUNLIAN; //训练的前缀
	
	public static String STORAGE_PATH_ROOT_PREFIX_ZHENTI; //真题的前缀

	public static String STORAGE_PATH_ROOT_PREFIX_VIDEO_RJB; //视频课本的前缀
	
}

/*
 * Builds a panel with one row per school term for the book version stored in preferences, and
 * sends taps on a row to a word, text or video screen. The constructor inflates the layout and
 * calls initView. initView reads the version number, picks the five- or six-entry title arrays
 * that match it, then calls addView to inflate one row per title. Each tap handler saves the row
 * index under a key for that version, builds a Bundle with one of the private getBundle methods,
 * and starts the target activity. The bundles combine hard-coded per-unit size tables with
 * resource arrays, strings and drawables found by adding the term index to a base resource id, so
 * those resources must have consecutive ids.
 */
package com.privetia.listenjunior;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privetia.listenjunior.book.OtherVersionUnitBooksActivity;
import com.privetia.listenjunior.book.OtherVersionUnitWordsActivity;
import com.privetia.listenjunior.book.UnitBooksActivityNew;
import com.privetia.listenjunior.book.UnitVideoActivity;
import com.privetia.listenjunior.common.CommonUtil;
import com.privetia.listenjunior.common.Constant;
import com.privetia.listenjunior.common.PrefUtil;

public class GroupJiaocaiViewCopy {

	/**
	 * Host activity, used for inflation, resource lookups and preference access, and as the
	 * starting point for every screen opened here.
	 */
	private Activity mActivity;
	/**
	 * Returned by getView. This class never attaches it to a parent, so the caller must add it to
	 * its own hierarchy.
	 */
	private View rootView;
	/**
	 * Receives the rows that addView appends. Nothing removes them, so each further addView call
	 * would add another full set of rows.
	 */
	private LinearLayout contentLayout;
	private TextView examwordTv;
	/**
	 * Read once in initView. It decides the title arrays, the row background images and whether
	 * the video cell is shown. The tap handlers read the version from preferences again instead of
	 * using this field.
	 */
	private int currentVersion;
	private Button mButton;
	
	/**
	 * Stays -1 unless initView finds a version from 0 to 4 and loads the stored index for it.
	 */
	private int lastMainClickIndex = -1;

	/**
	 * Inflates with a null parent, so layout parameters on the layout's root element are not
	 * applied until the caller places the view in a container.
	 */
	public GroupJiaocaiViewCopy(Activity activity) {
		this.mActivity = activity;
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		rootView = inflater.inflate(R.layout.activity_group_jiaocai, null);
		initView();
	}

	public View getView() {
		return rootView;
	}

	public void longClick(int index) {
	}

	/**
	 * initView points these at either the five-entry or the six-entry set. Only the length of
	 * titles is read in this class; the other two supply the term name for each row's bundle,
	 * indexed by row.
	 */
	String[] titles , titles_word_name , titles_book_name ;

	/**
	 * Video term names, five entries in the same order as the five-entry titles, so every row
	 * index of version 0 is in range here.
	 */
	String[] titles_video_name = { 
			"七年级上册视频课", 
			"七年级下册视频课", 
			"八年级上册视频课", 
			"八年级下册视频课", 
			"九年级全一册视频课" };
	
	/**
	 * Five-entry word names, used for versions 0 and 4; the last entry is a single ninth-grade
	 * volume.
	 */
	String[] titles_word_name_5 = { "七年级上册单词", "七年级下册单词", "八年级上册单词", "八年级下册单词", "九年级全一册单词" };

	String[] titles_book_name_5 = { "七年级上册课文", "七年级下册课文", "八年级上册课文", "八年级下册课文", "九年级全一册课文" };

	/**
	 * Short labels for the five-entry set. Their count sets the number of rows.
	 */
	String[] titles_5 = { "七上", "七下", "八上", "八下", "九" };
	
	
	/**
	 * Six-entry word names, used for versions 1 to 3, where ninth grade is split into two volumes.
	 */
	String[] titles_word_name_6 = { "七年级上册单词", "七年级下册单词", "八年级上册单词", "八年级下册单词", "九年级上册单词", "九年级下册单词" };
	
	String[] titles_book_name_6 = { "七年级上册课文", "七年级下册课文", "八年级上册课文", "八年级下册课文", "九年级上册课文", "九年级下册课文" };
	
	/**
	 * Short labels for the six-entry set, giving six rows.
	 */
	String[] titles_6 = { "七上", "七下", "八上", "八下", "九上", "九下" };

	/**
	 * Chooses the title arrays and the stored last index from the saved version, builds the rows,
	 * then wires the exam-word entry.
	 */
	public void initView() {
		contentLayout = (LinearLayout)rootView.findViewById(R.id.group_main_linearlayout);
		
		// Only the values 0 to 4 set titles, and addView reads titles.length, so titles must
		// already be set when addView runs.
		this.currentVersion = PrefUtil.getBookVersion(mActivity);
		
		if(currentVersion == 0) {
			this.titles = this.titles_5;
			this.titles_word_name = this.titles_word_name_5;
			this.titles_book_name = this.titles_book_name_5;
			
			// The last-click keys per version are 0, 1100, 1200, 1400 and 1500. clickItem saves
			// under the same numbers, and the word bundles pass them again as termAddValue.
			lastMainClickIndex = PrefUtil.getMainLastClickIndex(mActivity, 0);
			
		} else if(currentVersion == 1) {
			lastMainClickIndex = PrefUtil.getMainLastClickIndex(mActivity, 1100);
			
			this.titles = this.titles_6;
			this.titles_word_name = this.titles_word_name_6;
			this.titles_book_name = this.titles_book_name_6;
			
		} else if(currentVersion == 2) {
			lastMainClickIndex = PrefUtil.getMainLastClickIndex(mActivity, 1200);
			
			this.titles = this.titles_6;
			this.titles_word_name = this.titles_word_name_6;
			this.titles_book_name = this.titles_book_name_6;
			
		} else if(currentVersion == 3) {
			lastMainClickIndex = PrefUtil.getMainLastClickIndex(mActivity, 1400);
			
			this.titles = this.titles_6;
			this.titles_word_name = this.titles_word_name_6;
			this.titles_book_name = this.titles_book_name_6;
			
		} else if(currentVersion == 4) {
			
			this.titles = this.titles_5;
			this.titles_word_name = this.titles_word_name_5;
			this.titles_book_name = this.titles_book_name_5;
			
			lastMainClickIndex = PrefUtil.getMainLastClickIndex(mActivity, 1500);
		}
		
		// Must come after the branch above, because the loop length and the names used by the row
		// handlers come from the arrays chosen there.
		addView();
		
		examwordTv = (TextView)rootView.findViewById(R.id.group_main_examword_tv);
		examwordTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The exam-word entry opens SecondWordActivity with no bundle, whatever the
				// version.
				CommonUtil.gotoActivity(mActivity, null, SecondWordActivity.class);
			}
		});
	}
	
	/**
	 * Inflates one row per title and gives each row three tap targets: words, texts and video. The
	 * row index serves as the term index for every bundle built later.
	 */
	public void addView() {
		LayoutInflater inflater = this.mActivity.getLayoutInflater();
		for(int i = 0; i < this.titles.length; i++) {
			// Inflated with attachToRoot false, so the row is not attached here; it is added to
			// contentLayout at the end of the iteration.
			View itemView = inflater.inflate(R.layout.item_group_new, null, false);
			
			RelativeLayout layout01 = (RelativeLayout)itemView.findViewById(R.id.item_group_new_layout01);
			RelativeLayout layout02 = (RelativeLayout)itemView.findViewById(R.id.item_group_new_layout02);
			RelativeLayout layout03 = (RelativeLayout)itemView.findViewById(R.id.item_group_new_layout03);
			ImageView leftIv = (ImageView)itemView.findViewById(R.id.item_group_left_bg_tv);
			
			// only the rjb version has video lessons
			if(currentVersion != 0) {
				// The listener set later stays attached, but a GONE view receives no taps, so the
				// video path is reachable only for version 0.
				layout03.setVisibility(View.GONE);
			}
			
			if(currentVersion == 0) {
				// Picks a row image by adding i to a base drawable id. For example, row 2 on
				// version 1 uses the id two above background_group_left_wys_0. This needs each
				// version's row drawables to have consecutive ids.
				leftIv.setImageResource(R.drawable.background_group_left_rjb_0 + i);
			} else if(currentVersion == 1) {
				leftIv.setImageResource(R.drawable.background_group_left_wys_0 + i);
			} else if(currentVersion == 2) {
				leftIv.setImageResource(R.drawable.background_group_left_rab_0 + i);
			} else if(currentVersion ==3) {
				leftIv.setImageResource(R.drawable.background_group_left_njb_0 + i);
			} else if(currentVersion == 4) {
				leftIv.setImageResource(R.drawable.background_group_left_jjb_0 + i);
			}
			
			// A final copy, so each anonymous listener captures its own row's index rather than
			// the loop variable.
			final int index = i;
			layout01.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickItem(index);
				}
			});
			
			layout02.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickItem_book(index);
				}
			});
			
			layout03.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row index selects both the video size row and the name in
					// titles_video_name. Both have five entries, which matches the five rows of
					// version 0.
					CommonUtil.gotoActivity(mActivity, getBundle_video_rjb(index, titles_video_name[index]), UnitVideoActivity.class ,
							false
							);
				}
			});
			
			contentLayout.addView(itemView);
		}
	}

	/**
	 * Word tap: saves the row index for the current version, then opens
	 * OtherVersionUnitWordsActivity with that version's word bundle.
	 */
	public void clickItem(int index) {
		// Reads the version from preferences again on each tap rather than using currentVersion.
		int currentVer = PrefUtil.getBookVersion(mActivity);
		if(currentVer == 0) {
			// Saves under the same numeric key that initView reads for this version, so the next
			// initView loads this index.
			PrefUtil.saveMainLastClickIndex(mActivity, 0, index);
			CommonUtil.gotoActivity(mActivity, getBundle_rjb_word(index), OtherVersionUnitWordsActivity.class);
			
		} else if(currentVer == 1) {
			PrefUtil.saveMainLastClickIndex(mActivity, 1100, index);
			CommonUtil.gotoActivity(mActivity, getBundle_wys_word(index), OtherVersionUnitWordsActivity.class);
			
		} else if(currentVer == 2) {
			PrefUtil.saveMainLastClickIndex(mActivity, 1200, index);
			
			CommonUtil.gotoActivity(mActivity, getBundle_rab_word(index), OtherVersionUnitWordsActivity.class);
			
		} else if(currentVer == 3) {
			PrefUtil.saveMainLastClickIndex(mActivity, 1400, index);
			
			CommonUtil.gotoActivity(mActivity, getBundle_njb_word(index), OtherVersionUnitWordsActivity.class);
			
		} else if(currentVer == 4) {
			PrefUtil.saveMainLastClickIndex(mActivity, 1500, index);
			
			CommonUtil.gotoActivity(mActivity, getBundle_jjb_word(index), OtherVersionUnitWordsActivity.class);
		} 
	}

	/**
	 * Text tap: version 0 builds a small bundle inline for UnitBooksActivityNew; the other
	 * versions use a full bundle and OtherVersionUnitBooksActivity.
	 */
	public void clickItem_book(int index) {
		int currentVer = PrefUtil.getBookVersion(mActivity);
		if(currentVer == 0) {
			Bundle bundle = new Bundle();
			bundle.putString(Constant.EXTRA_TERM_NAME, this.titles_book_name[index]);
			// The key is a string, such as 0book here or 1100book for version 1. It differs from
			// the numeric key clickItem uses, so word taps and text taps keep separate last
			// indexes.
			PrefUtil.saveMainLastClickIndex(mActivity, "0" + "book", index);
			// Remaps the term index for version 0. Row 4, the fifth row, sends 49; row 5 would
			// send 4; rows 0 to 3 pass unchanged. The 49 matches the fifth word term, whose first
			// raw resource is unit_word49_00.
			if (index == 4)
				bundle.putInt(Constant.EXTRA_TERM_INDEX, 49);
			else if (index == 5)
				bundle.putInt(Constant.EXTRA_TERM_INDEX, 4);
			else
				bundle.putInt(Constant.EXTRA_TERM_INDEX, index);
			// Only the term name and the remapped index are passed here, unlike the bundles the
			// other versions build.
			CommonUtil.gotoActivity(mActivity, bundle, UnitBooksActivityNew.class);

		} else if(currentVer == 1) {
			PrefUtil.saveMainLastClickIndex(mActivity, "1100" + "book", index);
			CommonUtil.gotoActivity(mActivity, getBundle_wys_book(index), OtherVersionUnitBooksActivity.class);
			
		} else if(currentVer == 2) {
			PrefUtil.saveMainLastClickIndex(mActivity, "1200" + "book", index);
			CommonUtil.gotoActivity(mActivity, getBundle_rab_book(index), OtherVersionUnitBooksActivity.class);
			
		} else if(currentVer == 3) {
			PrefUtil.saveMainLastClickIndex(mActivity, "1400" + "book", index);
			CommonUtil.gotoActivity(mActivity, getBundle_njb_book(index), OtherVersionUnitBooksActivity.class);
			
		} else if(currentVer == 4) {
			PrefUtil.saveMainLastClickIndex(mActivity, "1500" + "book", index);
			CommonUtil.gotoActivity(mActivity, getBundle_jjb_book(index), OtherVersionUnitBooksActivity.class);
			
		}
	}

	// 人教版视频课
	private Bundle getBundle_video_rjb(int termIndex, String termName) {
		
		// One row per video term, in the same order as titles_video_name. Rows differ in length
		// (the first has 44 entries), and only the row for termIndex is sent. A termIndex outside
		// 0 to 4 throws ArrayIndexOutOfBoundsException.
		int[][] videoFileSizeArray = {
				{ 26836268,36890944,33873019,34693437,34303642,27120503,26452254,14333067,22161679,22141504,27090394,30490082,26230599,26227635,30435932,30158076,29727129,32130464,22962832,24825313,27003064,28688572,21852138,22319372,32212205,25370750,24520377,21337899,22042324,25695689,30830253,38108121,25092874,24667447,29130847,40014447,33032953,23067530,26293036,35215107,32147512,27947244,37484014,35688285},
				{ 17306528,11724412,11530606,19773022,11190141,16523029,17104426,13159733,25901090,17144322,20050134,24967298,18742771,17041634,11088386,18295452,9538731,21541773,19748958,24038286,21851086,23374297,21512417,25770493,21071967,20115477,15302795,15344907,14837077,10191197,9467822,11624978,12462821,18755654,23498382,22105803,19528989,13261968,15744687,16995084,14897623,21312316,16538276,18880475,13842732,19523561,11184242,16935850,15432720,17161710,11976439,25681659,15128332,21174532,12288780,11709308,18071395,19448920,12714248,18195992,20146691,21768532,18764674},
				{ 28151727,30100534,29277133,29146581,26202656,28792212,19871454,26029639,29799482,22415132,30010058,24608072,26685903,25465281,31113494,32181084,29085548,28014125,30928314,26490126,29371994,28769830,30858932,34979463,36378771,30199424,29016245,29555370,29146846,35429994,20903681,29686516,27355276,28857721,28886040,29044282,27374758,32672443,20595126,24955714,26300208,26892674,29814701,31953971,26700161,25489264,29084654,26352797,31103349,25554786,29784198,26694051,36033134,31899523,31135440,28859425,33882040,35716742},
				{ 26668807,15250023,15023381,20734032,10443573,18416439,19890619,14950540,12928359,11543262,12895555,12653550,15591529,16910072,20540076,16596710,14517455,14577143,10423594,19279172,9182818,20719083,9885463,11882084,18852874,19752822,20108257,15932679,18993141,15774599,19616415,19045016,19463500,14138672,12081315,16543080,14869696,11589912,10380994,11099142,17864441,19334113,20615240,12633912,19113062,16932538,17312407,16714577,19352346,20463041,19267605,11866720,19298169,19829840,13443733,19505804,19610330,20114460,21734638,14622131,20409026,17905444,19769607},
				{ 	19228039,20788834,19079797,13114405,27238031,22617374,29452036,24884594,13085690,19423909,36032406,31677846,32088329,22743738,16299403,17340098,25621184,46217437,16823020,35360182,31231233,12172127,26092540,33405977,31500051,13482089,8355605,33255843,33091606,23538828,44214010,27402716,18122607,45071053,24139203,23874657,46702315,44329795,12158261,14789740,18170863,43397757,22459840,32205493,45615135,21080198,26028897,32109130,25017715,24694713,28214744,14312545,24734639,9169891,19723543,13158530,10890531,19357671}, 
				};
		
		Bundle bundle_video_rjb = new Bundle();
		bundle_video_rjb.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
		// Video bundles pass 7000, a value that none of the last-click keys in this class use.
		bundle_video_rjb.putInt("termAddValue", 7000);
		bundle_video_rjb.putString(Constant.EXTRA_TERM_NAME, termName);

		bundle_video_rjb.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_VIDEO_RJB);
		bundle_video_rjb.putString(Constant.EXTRA_URL_PATH_TERM, "/a_video_rjb/term");
		// The unit names come from the array whose id is daoyin01_unitName plus termIndex; for
		// example, term 2 reads the array two ids above it. This needs the five arrays to have
		// consecutive ids.
		bundle_video_rjb.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity.getResources().getIntArray(R.array.termCountArray_video_rjb));
		bundle_video_rjb.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, mActivity.getResources().getStringArray(R.array.daoyin01_unitName + termIndex));
		// Sent under the file-size key, whereas the word and text bundles send their tables under
		// the unit-size key.
		bundle_video_rjb.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, videoFileSizeArray[termIndex]);
		bundle_video_rjb.putString(Constant.EXTRA_TONGJI_STR, "sub_c_l_rjbv");
		bundle_video_rjb.putInt("spendSingle", Constant.SPEND_SINGLE_POINTS_VIDEO_BOOK);
		
		// Introduction text is set only for term indexes 0 to 4; any other index leaves the key
		// out of the bundle.
		if(termIndex == 0)
			bundle_video_rjb.putString(Constant.EXTRA_INTRODUCE, mActivity.getResources().getString(R.string.introduce_video_rjb01));
		else if(termIndex == 1)
			bundle_video_rjb.putString(Constant.EXTRA_INTRODUCE, mActivity.getResources().getString(R.string.introduce_video_rjb02));
		else if(termIndex == 2)
			bundle_video_rjb.putString(Constant.EXTRA_INTRODUCE, mActivity.getResources().getString(R.string.introduce_video_rjb03));
		else if(termIndex == 3)
			bundle_video_rjb.putString(Constant.EXTRA_INTRODUCE, mActivity.getResources().getString(R.string.introduce_video_rjb04));
		else if(termIndex == 4)
			bundle_video_rjb.putString(Constant.EXTRA_INTRODUCE, mActivity.getResources().getString(R.string.introduce_video_rjb05));
		
		
		// Top image found by id offset: term 0 uses video_book01 itself and term 4 the id four
		// above it.
		bundle_video_rjb.putInt(Constant.EXTRA_WORD_VIDEO_TOP_IMG_RESID, R.drawable.video_book01 + termIndex);
		
		return bundle_video_rjb;
	}
	
	// 人教版单词
	private Bundle getBundle_rjb_word(int termIndex) {
		
		// Version 0 word table, one row per term with 12, 12, 10, 10 and 14 entries. Only the row
		// for termIndex is sent.
		int[][] fileSizeArray = {
				{ 646824, 438680, 397825, 1041701, 741398, 982351, 603262, 843380, 762922, 796777, 791135, 618518}, 
				{ 846621, 922376, 880266, 972008, 1004400, 946513, 1017357, 912867, 944632, 921331, 965635, 1033344},
				{ 6985978, 5486341, 4021343, 4678375, 4154254, 4485277, 3755939, 3450410, 4196886, 3458352},
				{ 2349975, 2184254, 1390132, 1724290, 1860336, 3937277, 5125421, 3874051, 4042070, 3262577},
				{ 2521701, 2847709, 2110011, 2364548, 3090961, 4573044, 2400911, 3072153, 3681120, 3618008, 3065048, 3223872, 3386458, 2993995},
		};
		
		// First raw audio resource per term. The fifth entry is unit_word49_00, not a 04 name,
		// which matches the index 49 that clickItem_book sends for the same row.
		int[] firstRawIdArray = new int[] {
				R.raw.unit_word00_00,
				R.raw.unit_word01_00,
				R.raw.unit_word02_00,
				R.raw.unit_word03_00,
				R.raw.unit_word49_00
		};
		
		// Unit names come from rjbTextchapters plus termIndex, so these string arrays also need
		// consecutive ids.
		String[] textchapterNames = mActivity.getResources().getStringArray(R.array.rjbTextchapters + termIndex);
		Bundle bundle_word_rjb = new Bundle();
		bundle_word_rjb.putString(Constant.EXTRA_TERM_NAME, this.titles_word_name[termIndex]);
		bundle_word_rjb.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
		bundle_word_rjb.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity.getResources().getIntArray(R.array.termCountArray_words));
		bundle_word_rjb.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, fileSizeArray[termIndex]);
		bundle_word_rjb.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, textchapterNames);
		// The target screen receives a key name per term, such as rjbword_3 for row 3. The key is
		// built here but not read in this class.
		bundle_word_rjb.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "rjbword_" + termIndex);
		bundle_word_rjb.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_WORDS_NEW);
		bundle_word_rjb.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY,Constant.PREF_DOWNLOAD_COUNT_WORD_BOOK);
		// 0 matches the numeric last-click key for version 0.
		bundle_word_rjb.putInt("termAddValue", 0);
		bundle_word_rjb.putString(Constant.EXTRA_TONGJI_STR, "sub_c_l_rjbw");
		bundle_word_rjb.putInt(Constant.EXTRA_FIRST_RAW_ID, firstRawIdArray[termIndex]);
		
		return bundle_word_rjb;
	}
	
	// 外研社版单词
	private Bundle getBundle_wys_word(int termIndex) {
		
		// Version 1 word table with six rows, one per six-entry title; row lengths run from 14
		// down to 8. termIndex must be 0 to 5.
		int[][] fileSizeArray = {
				{ 1128852, 2291196, 1474504, 2546151, 1617446, 2268000, 1483699, 1432499, 1183186, 1464891, 1119953, 895091, 859983, 686738}, 
				{ 3189447, 3018919, 3473241, 4325878, 3612421, 3481182, 2452167, 3538024, 2826658, 1436526, 3741989, 2609319},
				{ 3548506, 1976979, 3069525, 1283167, 1752535, 2911118, 1697365, 1711993, 2153358, 2403298, 2321796, 2681659},
				{ 2037301, 1576292, 1787361, 2012641, 2552644, 1658630, 2117131, 1317993, 1954963, 1290408},
				{ 6332081, 6513893, 2638609, 2589007, 6025926, 6673763, 5503477, 6817959, 7537893, 7501322, 5494073, 5503477},
				{ 540421, 351504, 603951, 798720, 457247, 685244, 353384, 509074},
		};
		
		// One first raw resource per term, in row order, so termIndex indexes it the same way as
		// the size table.
		int[] firstRawIdArray = new int[] {
				R.raw.wys_unitword00_00,
				R.raw.wys_unitword01_00,
				R.raw.wys_unitword02_00,
				R.raw.wys_unitword03_00,
				R.raw.wys_unitword04_00,
				R.raw.wys_unitword05_00
		};
		
		String[] textchapterNames = mActivity.getResources().getStringArray(R.array.wysTextchapters + termIndex);
		Bundle bundle_word_wys = new Bundle();
		bundle_word_wys.putString(Constant.EXTRA_TERM_NAME, this.titles_word_name[termIndex]);
		bundle_word_wys.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
		bundle_word_wys.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity.getResources().getIntArray(R.array.wys_termCountArray));
		bundle_word_wys.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, fileSizeArray[termIndex]);
		bundle_word_wys.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, textchapterNames);
		bundle_word_wys.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "wysword_" + termIndex);
		bundle_word_wys.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_WORDS_WYS);
		bundle_word_wys.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY,Constant.PREF_DOWNLOAD_COUNT_WORD_BOOK);
		// 1100 matches the last-click key for version 1.
		bundle_word_wys.putInt("termAddValue", 1100);
		bundle_word_wys.putString(Constant.EXTRA_TONGJI_STR, "sub_c_l_wysw");
		bundle_word_wys.putInt(Constant.EXTRA_FIRST_RAW_ID, firstRawIdArray[termIndex]);
		
		return bundle_word_wys;
	}
	
	// rab 版单词
	private Bundle getBundle_rab_word(int termIndex) {
		
		// Version 2 word table: five rows of 12 entries, then a sixth row of 6.
		int[][] fileSizeArray = {
				{ 3222915, 2503607, 3421027, 2137057, 3130128, 1686079, 1932675, 2532028, 2117831, 1837798, 1249729, 1157778}, 
				{ 4004498, 4862569, 3521756, 3141413, 3441507, 3298147, 3640038, 995192, 2238621, 4481808, 1969873, 4819519},
				{ 3277249, 3330748, 1637178, 2593468, 3196165, 1474174, 2532028, 1616698, 2292956, 2456796, 2083976, 1442409},
				{ 777436, 1125805, 1167392, 1143359, 1489220, 1418585, 1278778, 1634252, 1198738, 1858069, 1421511, 954859},
				{ 2863888, 3049044, 3828956, 2626487, 2993455, 3634605, 2875173, 3233782, 2649057, 1980322, 1666017, 1997041},
				{ 3264679, 3869466, 3526322, 2394906, 2547879, 1677688},
		};
		
		int[] firstRawIdArray = new int[] {
				R.raw.rab_unit_word00_00,
				R.raw.rab_unit_word01_00,
				R.raw.rab_unit_word02_00,
				R.raw.rab_unit_word03_00,
				R.raw.rab_unit_word04_00,
				R.raw.rab_unit_word05_00
		};
		
		String[] textchapterNames = mActivity.getResources().getStringArray(R.array.rabTextchapters + termIndex);
		Bundle bundle_word_rab = new Bundle();
		bundle_word_rab.putString(Constant.EXTRA_TERM_NAME, this.titles_word_name[termIndex]);
		bundle_word_rab.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
		bundle_word_rab.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity.getResources().getIntArray(R.array.rab_termCountArray));
		bundle_word_rab.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, fileSizeArray[termIndex]);
		bundle_word_rab.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, textchapterNames);
		bundle_word_rab.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "rabword_" + termIndex);
		bundle_word_rab.putString(Constant.EXTRA_TONGJI_STR, "sub_c_l_rabw");
		bundle_word_rab.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_WORDS_RAB);
		bundle_word_rab.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY,Constant.PREF_DOWNLOAD_COUNT_WORD_BOOK);
		// 1200 matches the last-click key for version 2.
		bundle_word_rab.putInt("termAddValue", 1200);
		bundle_word_rab.putInt(Constant.EXTRA_FIRST_RAW_ID, firstRawIdArray[termIndex]);
		
		return bundle_word_rab;
	}
	
	// 牛津版单词
	private Bundle getBundle_njb_word(int termIndex) {
		
		// Version 3 word table: five rows of 8 entries, then a sixth row of 4.
		int[][] fileSizeArray = {
				{ 787878, 1078870, 1843270, 1876342, 1854086, 1778374, 1818518, 1691014}, 
				{ 2010502, 1606426, 1212709, 1538299, 2059285, 1483128, 1896072, 1070393},
				{ 1718648, 1762952, 2027974, 2248202, 2248411, 2033580, 1582602, 2353319},
				{ 1539971, 1256385, 1731396, 1790328, 1928758, 1384490, 1133296, 1474560},
				{ 2536118, 1859910, 1861782, 2290262, 1896310, 1775670, 2239094, 2007798},
				{ 1532102, 1843062, 1488006, 1584518},
		};
		
		int[] firstRawIdArray = new int[] {
				R.raw.njb_unitword00_00,
				R.raw.njb_unitword01_00,
				R.raw.njb_unitword02_00,
				R.raw.njb_unitword03_00,
				R.raw.njb_unitword04_00,
				R.raw.njb_unitword05_00
		};
		
		String[] textchapterNames = mActivity.getResources().getStringArray(R.array.njbTextchapters + termIndex);
		Bundle bundle_word_njb = new Bundle();
		bundle_word_njb.putString(Constant.EXTRA_TERM_NAME, this.titles_word_name[termIndex]);
		bundle_word_njb.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
		bundle_word_njb.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity.getResources().getIntArray(R.array.njb_termCountArray));
		bundle_word_njb.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, fileSizeArray[termIndex]);
		bundle_word_njb.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, textchapterNames);
		bundle_word_njb.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "njbword_" + termIndex);
		bundle_word_njb.putString(Constant.EXTRA_TONGJI_STR, "sub_c_l_njbw");
		bundle_word_njb.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_WORDS_NJB);
		bundle_word_njb.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY,Constant.PREF_DOWNLOAD_COUNT_WORD_BOOK);
		// 1400 matches the last-click key for version 3.
		bundle_word_njb.putInt("termAddValue", 1400);
		bundle_word_njb.putInt(Constant.EXTRA_FIRST_RAW_ID, firstRawIdArray[termIndex]);
		
		return bundle_word_njb;
	}
	
	// jjb 版单词
	private Bundle getBundle_jjb_word(int termIndex) {
		
		// Version 4 word table with five rows, one per five-entry title: four rows of 8 entries,
		// then one of 10. termIndex must be 0 to 4.
		int[][] fileSizeArray = {
				{ 1226160, 1254240, 1433120, 1405456, 1150240, 1635712, 1866592, 1757184}, 
				{ 3087468, 2773467, 2380236, 2697573, 2237205, 1925706, 2070822, 1481601},
				{ 1971993, 1651320, 2185497, 1547070, 1871079, 2378568, 1956147, 2082915},
				{ 1191008, 1325584, 1590576, 1101776, 1254656, 1250704, 1585168, 1368640},
				{ 1834976, 1770704, 1683136, 1425008, 1611168, 1280240, 1169168, 1372176, 853008, 826176},
		};
		
		int[] firstRawIdArray = new int[] {
				R.raw.jjb_unitword00_00,
				R.raw.jjb_unitword01_00,
				R.raw.jjb_unitword02_00,
				R.raw.jjb_unitword03_00,
				R.raw.jjb_unitword04_00
		};
		
		String[] textchapterNames = mActivity.getResources().getStringArray(R.array.jjbTextchapters + termIndex);
		Bundle bundle_word_jjb = new Bundle();
		bundle_word_jjb.putString(Constant.EXTRA_TERM_NAME, this.titles_word_name[termIndex]);
		bundle_word_jjb.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
		bundle_word_jjb.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity.getResources().getIntArray(R.array.jjb_termCountArray));
		bundle_word_jjb.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, fileSizeArray[termIndex]);
		bundle_word_jjb.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, textchapterNames);
		bundle_word_jjb.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "jjbword_" + termIndex);
		bundle_word_jjb.putString(Constant.EXTRA_TONGJI_STR, "sub_c_l_jjbw");
		bundle_word_jjb.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_WORDS_JJB);
		bundle_word_jjb.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY,Constant.PREF_DOWNLOAD_COUNT_WORD_BOOK);
		// 1500 matches the last-click key for version 4.
		bundle_word_jjb.putInt("termAddValue", 1500);
		bundle_word_jjb.putInt(Constant.EXTRA_FIRST_RAW_ID, firstRawIdArray[termIndex]);
		
		return bundle_word_jjb;
	}
	
	// jjb 版课文
	private Bundle getBundle_jjb_book(int termIndex) {
		
		// The trailing commas add no elements in Java. Row lengths are 8, 8, 8, 8 and 10, the same
		// as the version 4 word table, because both bundles use the same jjbTextchapters names for
		// the term.
		int[][] fileSizeArray = {
				{ 3258460, 3069805, 3364830, 3712772, 3878121, 4117775, 4018337, 3837330,}, 
				{ 5024554, 5071746, 4822307, 4940800, 5273637, 4765039, 4770486, 4828770, },
				{ 5280582, 6038886, 5944998, 5413659, 4777878, 5619174, 5491158, 5863302, },
				{ 4911891, 6491282, 6139274, 5009795, 5880485, 5367971, 6609141, 5802808,},
				{ 6513078, 6168534, 6073446, 6459990, 7173510, 7433526, 5660310, 7236728, 5627046, 5100054,},
		};
		
		// Text bundles reuse the word screens' unit-name arrays, but unlike the word bundles they
		// set no first raw resource and no tracking string.
		String[] textchapterNames = this.mActivity.getResources().getStringArray(R.array.jjbTextchapters + termIndex);
		Bundle bundle = new Bundle();
		bundle.putString(Constant.EXTRA_TERM_NAME, this.titles_book_name[termIndex]);
		bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity.getResources().getIntArray(R.array.jjb_termCountArray));
		bundle.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, fileSizeArray[termIndex]);
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, textchapterNames);
		bundle.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "jjbbook_" + termIndex);
		bundle.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_JJB);
		// Uses the text download-count key rather than the word one, so word and text downloads
		// are counted under separate keys.
		bundle.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY,Constant.PREF_DOWNLOAD_COUNT_BOOK);
		bundle.putInt("termAddValue", 1500);
		
		return bundle;
	}
	
	// 牛津版课文
	private Bundle getBundle_njb_book(int termIndex) {
		
		// Row lengths match the version 3 word table: five rows of 8, then one of 4.
		int[][] fileSizeArray = {
				{ 627048, 608040, 818856, 776520, 768744, 778248, 823176, 786888,},
				{ 3895589, 4087223, 4154514, 3909381, 5161378, 4398393, 3876362, 3487242,},
				{ 3708552, 4030380, 3035220, 4080118, 3130305, 4164545, 3491422, 3922547, },
				{ 3145979, 3255484, 4471954, 4697234, 3095197, 3593822, 3700402, 3029159, },
				{ 4118988, 3671144, 3460911, 4466939, 4526289, 3674697, 3256529, 3448163, },
				{ 3866958, 3084330, 3898723, 4218671}, 
		};
		
		String[] textchapterNames = this.mActivity.getResources().getStringArray(R.array.njbTextchapters + termIndex);
		Bundle bundle = new Bundle();
		bundle.putString(Constant.EXTRA_TERM_NAME, this.titles_book_name[termIndex]);
		bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity.getResources().getIntArray(R.array.njb_termCountArray));
		bundle.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, fileSizeArray[termIndex]);
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, textchapterNames);
		bundle.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "njbbook_" + termIndex);
		bundle.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_NJB);
		bundle.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY,Constant.PREF_DOWNLOAD_COUNT_BOOK);
		// Same termAddValue as the version 3 word bundle, so word and text bundles for a version
		// carry the same value.
		bundle.putInt("termAddValue", 1400);
		
		return bundle;
	}
	
	// 外研社
	private Bundle getBundle_wys_book(int termIndex) {
		
		// Row lengths match the version 1 word table: 14, 12, 12, 10, 12 and 8 entries.
		int[][] fileSizeArray = {
				{ 2499493, 2170768, 2403153, 2450592, 2400437, 2929364, 2805648, 2402108, 2910765, 2279019, 3951867, 3975064, 4912546, 4030235}, 
				{ 3620361, 2914010, 3160187, 3165203, 3245870, 3260499, 3022262, 3948041, 3718582, 2961657, 3459447, 4169559},
				{ 6450429, 6051278, 4960405, 5604898, 4696672, 4883082, 5526321, 5068238, 4995095, 5809280, 5624124, 4923625},
				{ 3464799, 3329380, 2942349, 3519551, 3336903, 2881328, 3470650, 2886343, 3814213, 3449752},
				{ 4128248, 8901935, 8382621, 9405366, 10705847, 7781596, 8224005, 9051147, 9166294, 9193671, 8121396, 9570461},
				{ 3754736, 3094779, 3541995, 3383798, 3609496, 3279517, 3503543, 3511902}, 
		};
		
		String[] textchapterNames = this.mActivity.getResources().getStringArray(R.array.wysTextchapters + termIndex);
		Bundle bundle = new Bundle();
		bundle.putString(Constant.EXTRA_TERM_NAME, this.titles_book_name[termIndex]);
		bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity.getResources().getIntArray(R.array.wys_termCountArray));
		bundle.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, fileSizeArray[termIndex]);
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, textchapterNames);
		bundle.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "wysbook_" + termIndex);
		bundle.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_WYS);
		bundle.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY,Constant.PREF_DOWNLOAD_COUNT_BOOK);
		bundle.putInt("termAddValue", 1100);
		
		return bundle;
	}
	
	// rab 版课文
	private Bundle getBundle_rab_book(int termIndex) {
		
		// Row lengths match the version 2 word table: five rows of 12, then one of 6.
		int[][] fileSizeArray = {
				{ 1243010, 2395324, 2519666, 1502981, 1532446, 1600575, 1519282, 2028147, 1449273, 1795136, 1505699, 2149984}, 
				{ 4388154, 4566622, 4183771, 4157858, 3470733, 3703538, 3050684, 4238941, 3902486, 3168965, 4269870, 4597551,},
				{ 3083702, 4756376, 5394182, 3143889, 4388153, 5265031, 3932578, 5543391, 4858356, 4773094, 4469655, 4772258},
				{ 7328076, 6205438, 6942300, 6756725, 7340197, 6506368, 6872919, 6267297, 5007150, 6078378, 5292196, 5483205,},
				{ 6183289, 5940871, 5451860, 6316617, 6336679, 6329156, 5737325, 7171761, 7216483, 6035749, 5173465, 6239644},
				{ 6875043, 7571331, 8658443, 6840738, 9058010, 7309270}, 
		};
		
		String[] textchapterNames = this.mActivity.getResources().getStringArray(R.array.rabTextchapters + termIndex);
		Bundle bundle = new Bundle();
		bundle.putString(Constant.EXTRA_TERM_NAME, this.titles_book_name[termIndex]);
		bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity.getResources().getIntArray(R.array.rab_termCountArray));
		bundle.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, fileSizeArray[termIndex]);
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, textchapterNames);
		// Text keys, such as rabbook_2, use a different prefix from the word keys, so the target
		// screens get separate keys for words and texts.
		bundle.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "rabbook_" + termIndex);
		bundle.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_RAB);
		bundle.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY,Constant.PREF_DOWNLOAD_COUNT_BOOK);
		bundle.putInt("termAddValue", 1200);
		
		return bundle;
	}

}

/*
 * Builds the main grade list as one row per textbook term, and each row has a word column, a text
 * column and, for version 0 only, a video column. initView reads the textbook version from
 * PrefUtil and points the title fields at either the five-row set or the six-row set, and the
 * adapter is built on that set. When a column is tapped, the (version, row, column) cell is first
 * saved through PrefUtil. It is then read back so the adapter can recolor the latest cell, and a
 * unit activity is started with a Bundle from the matching per-version getBundle method. Each
 * Bundle carries hard-coded per-unit size tables, resource lookups computed as a base plus the row
 * position, a preference key prefix and a per-version termAddValue.
 */
package com.privetia.listenjunior;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privetia.listenjunior.book.OtherVersionUnitBooksActivity;
import com.privetia.listenjunior.book.OtherVersionUnitWordsActivity;
import com.privetia.listenjunior.book.UnitBooksActivityNew;
import com.privetia.listenjunior.book.UnitVideoActivity;
import com.privetia.listenjunior.common.CommonUtil;
import com.privetia.listenjunior.common.Constant;
import com.privetia.listenjunior.common.MyListView;
import com.privetia.listenjunior.common.PrefUtil;

/**
 * This is not a View subclass. It owns an inflated layout and its list adapter, and it keeps the
 * Activity for inflating, reading resources and launching screens.
 */
public class GroupJiaocaiView {
	private Activity mActivity;
	private View rootView;
	/**
	 * This list shows one row per entry of titles, through mListViewListenAdapter.
	 */
	private MyListView mMyListView;
	private ListViewListenAdapter mListViewListenAdapter;

	/**
	 * This is read once in initView. The adapter uses it to pick row images, to decide whether the
	 * video column shows, and as the key under which taps are saved.
	 */
	private int currentVersion;
	/**
	 * It is loaded in initView with a per-version second argument (0, 1100, 1200, 1400 or 1500),
	 * which equals that version's termAddValue in the word and text Bundles.
	 */
	private int lastMainClickIndex = -1;
	/**
	 * Element 0 is the row and element 1 is the column (0 word, 1 text, 2 video) of the last
	 * tapped cell. getView reads both elements, so the array PrefUtil returns must have at least
	 * two.
	 */
	private int[] lastMainClickArray;
	private Button mButton;
	private TextView examwordTv;

	/**
	 * The layout is inflated with no parent, and initView runs at once so the list is filled
	 * before a caller takes the root from getView.
	 */
	public GroupJiaocaiView(Activity activity) {
		mActivity = activity;
		rootView = LayoutInflater.from(activity).inflate(R.layout.activity_group_jiaocai, null);
		initView();
	}

	public View getView() {
		return rootView;
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		// The version is read only here. Rows, images and save keys all follow this value until
		// initView runs again.
		currentVersion = PrefUtil.getBookVersion(mActivity);

		// Versions 0 and 4 use the five-row sets and versions 1 to 3 use the six-row sets. For any
		// other value titles stays null, and the adapter then reports zero rows.
		if (currentVersion == 0) {// 人教版
			titles = titles_5;
			titles_word_name = titles_word_name_5;
			titles_book_name = titles_book_name_5;

			// Each branch passes a different second argument to PrefUtil, and these match the
			// termAddValue put into the Bundles for the same version.
			lastMainClickIndex = PrefUtil.getMainLastClickIndex(mActivity, 0);
		} else if (currentVersion == 1) {// 外研版
			lastMainClickIndex = PrefUtil.getMainLastClickIndex(mActivity, 1100);

			titles = titles_6;
			titles_word_name = titles_word_name_6;
			titles_book_name = titles_book_name_6;
		} else if (currentVersion == 2) {
			lastMainClickIndex = PrefUtil.getMainLastClickIndex(mActivity, 1200);

			titles = titles_6;
			titles_word_name = titles_word_name_6;
			titles_book_name = titles_book_name_6;
		} else if (currentVersion == 3) {// 牛津版
			lastMainClickIndex = PrefUtil.getMainLastClickIndex(mActivity, 1400);

			titles = titles_6;
			titles_word_name = titles_word_name_6;
			titles_book_name = titles_book_name_6;
		} else if (currentVersion == 4) {// 冀教版
			titles = titles_5;
			titles_word_name = titles_word_name_5;
			titles_book_name = titles_book_name_5;

			lastMainClickIndex = PrefUtil.getMainLastClickIndex(mActivity, 1500);
		}

		// This is keyed by currentVersion, so each version keeps its own last-used cell.
		lastMainClickArray = PrefUtil.getMainLastClickIndexArray(mActivity, currentVersion);

		mMyListView = (MyListView) rootView.findViewById(R.id.unit_listview);
		// The adapter keeps the reference to the chosen title array, and its length sets the row
		// count.
		mListViewListenAdapter = new ListViewListenAdapter(titles);
		mMyListView.setAdapter(mListViewListenAdapter);

		examwordTv = (TextView) rootView.findViewById(R.id.group_main_examword_tv);
		// This text view opens SecondWordActivity with no extras, whatever the version.
		examwordTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtil.gotoActivity(mActivity, null, SecondWordActivity.class);
			}
		});
	}

	/**
	 * This handles the word column. The listener has already saved (position, 0), so re-reading
	 * the array and notifying the adapter makes that cell show the latest color. The version is
	 * then read again from preferences to choose the target. For example, version 1 and row 3 go
	 * to getBundle_wys_word(3) and OtherVersionUnitWordsActivity. Version 0 words open
	 * UnitBooksActivityNew, the same screen as version 0 texts, and the Bundle's "isword" flag
	 * tells them apart.
	 */
	public void clickItem(int position) {
		lastMainClickArray = PrefUtil.getMainLastClickIndexArray(mActivity, currentVersion);
		mListViewListenAdapter.notifyDataSetChanged();

		int bookVersion = PrefUtil.getBookVersion(mActivity);
		if (bookVersion == 0) {
			CommonUtil.gotoActivity(mActivity, getBundle_rjb_word_update(position), UnitBooksActivityNew.class);
		} else if (bookVersion == 1) {
			CommonUtil.gotoActivity(mActivity, getBundle_wys_word(position), OtherVersionUnitWordsActivity.class);
		} else if (bookVersion == 2) {
			CommonUtil.gotoActivity(mActivity, getBundle_rab_word(position), OtherVersionUnitWordsActivity.class);
		} else if (bookVersion == 3) {
			CommonUtil.gotoActivity(mActivity, getBundle_njb_word(position), OtherVersionUnitWordsActivity.class);
		} else if (bookVersion == 4) {
			CommonUtil.gotoActivity(mActivity, getBundle_jjb_word(position), OtherVersionUnitWordsActivity.class);
		}
	}

	/**
	 * This handles the text column in the same way as clickItem: refresh the highlight, then start
	 * the version's screen. Versions 1 to 4 open OtherVersionUnitBooksActivity, and version 0
	 * opens UnitBooksActivityNew with "isword" false.
	 */
	public void clickItem_book(int position) {
		lastMainClickArray = PrefUtil.getMainLastClickIndexArray(mActivity, currentVersion);
		mListViewListenAdapter.notifyDataSetChanged();

		int bookVersion = PrefUtil.getBookVersion(mActivity);
		if (bookVersion == 0) {
			CommonUtil.gotoActivity(mActivity, getBundle_rjb_book(position), UnitBooksActivityNew.class);
		} else if (bookVersion == 1) {
			CommonUtil.gotoActivity(mActivity, getBundle_wys_book(position), OtherVersionUnitBooksActivity.class);
		} else if (bookVersion == 2) {
			CommonUtil.gotoActivity(mActivity, getBundle_rab_book(position), OtherVersionUnitBooksActivity.class);
		} else if (bookVersion == 3) {
			CommonUtil.gotoActivity(mActivity, getBundle_njb_book(position), OtherVersionUnitBooksActivity.class);
		} else if (bookVersion == 4) {
			CommonUtil.gotoActivity(mActivity, getBundle_jjb_book(position), OtherVersionUnitBooksActivity.class);
		}
	}

	public void longClick(int position) {
	}

	/**
	 * The holder caches the seven child views of a row so a recycled row skips the findViewById
	 * lookups.
	 */
	static class ViewHolder {
		ImageView imageGrade;
		TextView titleTv01, titleTv02, titleTv03;
		RelativeLayout layout01, layout02, layout03;
	}

	/**
	 * The adapter reads the outer class's currentVersion, lastMainClickArray and mActivity. Rows
	 * are identified only by position.
	 */
	class ListViewListenAdapter extends BaseAdapter {
		String[] titles;

		public ListViewListenAdapter(String[] titles) {
			this.titles = titles;
		}

		@Override
		public int getCount() {
			// A null title array gives an empty list instead of an exception.
			return titles == null ? 0 : titles.length;
		}

		@Override
		public Object getItem(int position) {
			// No row data object is exposed. Each row's behavior comes from its position alone.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated and its holder tagged only when no recycled view is offered.
			// Otherwise the holder comes back from the tag.
			if (convertView == null) {
				convertView = mActivity.getLayoutInflater().inflate(R.layout.item_group_new, parent, false);
				holder = new ViewHolder();
				holder.imageGrade = (ImageView) convertView.findViewById(R.id.item_group_left_bg_tv);
				holder.titleTv01 = (TextView) convertView.findViewById(R.id.item_group_new_tv01);
				holder.titleTv02 = (TextView) convertView.findViewById(R.id.item_group_new_tv02);
				holder.titleTv03 = (TextView) convertView.findViewById(R.id.item_group_new_tv03);
				holder.layout01 = (RelativeLayout) convertView.findViewById(R.id.item_group_new_layout01);
				holder.layout02 = (RelativeLayout) convertView.findViewById(R.id.item_group_new_layout02);
				holder.layout03 = (RelativeLayout) convertView.findViewById(R.id.item_group_new_layout03);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 根据不同的版本显示不同的图片
			if (currentVersion == 0) {
				// Each version has its own base value, and the image resource id is that base plus
				// the row position. For example, version 1 row 2 passes 2131165365 + 2 =
				// 2131165367.
				holder.imageGrade.setImageResource(2131165360 + position);
			} else if (currentVersion == 1) {
				holder.imageGrade.setImageResource(2131165365 + position);
			} else if (currentVersion == 2) {
				holder.imageGrade.setImageResource(2131165354 + position);
			} else if (currentVersion == 3) {
				holder.imageGrade.setImageResource(2131165348 + position);
			} else if (currentVersion == 4) {
				holder.imageGrade.setImageResource(2131165343 + position);
			}

			// 视频课tv的显示
			holder.layout03.setVisibility(View.VISIBLE);
			// The column is first made visible because a recycled row keeps its old visibility.
			// Only version 0 then keeps the video column.
			if (currentVersion != 0) {// 其它版本是没有视频课的。
				holder.layout03.setVisibility(View.GONE);
			}

			// 判断是不是最近点击的tv,若是，就把该字体显示为最近使用的颜色.
			int clickedPosition = lastMainClickArray[0];
			// The column index picks which of the three texts gets the latest color, and it only
			// applies when position equals clickedPosition.
			int clickedColumn = lastMainClickArray[1];

			// Both colors are looked up again on every bind.
			int colorNormal = mActivity.getResources().getColor(R.color.black_text_color);
			int colorLatest = mActivity.getResources().getColor(R.color.latest_use_color);

			// All three texts are reset first because a recycled row may still carry the highlight
			// from another position. With a saved {2, 1}, only row 2's second text turns to the
			// latest color.
			holder.titleTv01.setTextColor(colorNormal);
			holder.titleTv02.setTextColor(colorNormal);
			holder.titleTv03.setTextColor(colorNormal);
			if (position == clickedPosition) {
				if (clickedColumn == 0) {
					holder.titleTv01.setTextColor(colorLatest);
				} else if (clickedColumn == 1) {
					holder.titleTv02.setTextColor(colorLatest);
				} else if (clickedColumn == 2) {
					holder.titleTv03.setTextColor(colorLatest);
				}
			}

			// Listeners are set again on every bind so each one captures the current position.
			// Each listener saves the cell before handing off, so the handler's re-read already
			// sees the new cell.
			holder.layout01.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Column 0 is the word column.
					PrefUtil.saveMainLastClickIndexArray(mActivity, currentVersion, position, 0);
					clickItem(position);
				}
			});
			holder.layout02.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Column 1 is the text column.
					PrefUtil.saveMainLastClickIndexArray(mActivity, currentVersion, position, 1);
					clickItem_book(position);
				}
			});
			holder.layout03.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Column 2 is the video column. It can only be tapped under version 0, since
					// getView hides it otherwise.
					PrefUtil.saveMainLastClickIndexArray(mActivity, currentVersion, position, 2);
					itemClick_video(position);
				}
			});
			return convertView;
		}
	}

	/*----------------------------------------------------
	 * 下面是点击一个Item后进入相应的Activity
	 -----------------------------------------------------*/

	private void itemClick_video(int position) {
		// This refreshes the highlight the same way as the other handlers. The title is taken from
		// titles_video_name, which has five entries to match version 0's five rows. Unlike the
		// other handlers, this calls the gotoActivity overload that takes an extra false argument.
		lastMainClickArray = PrefUtil.getMainLastClickIndexArray(mActivity, currentVersion);
		mListViewListenAdapter.notifyDataSetChanged();
		CommonUtil.gotoActivity(mActivity, getBundle_video_rjb(position, titles_video_name[position]),
				UnitVideoActivity.class, false);
	}

	private Bundle getBundle_video_rjb(int position, String titleTvStr) {
		// There is one inner array per version 0 term, picked directly by position, and the inner
		// arrays have different lengths. The outer array has five rows, so any position above 4
		// throws here.
		int[][] fileSizeArrayArray_video = { { 26836268, 36890944, 33873019, 34693437, 34303642, 27120503, 26452254,
				14333067, 22161679, 22141504, 27090394, 30490082, 26230599, 26227635, 30435932, 30158076, 29727129,
				32130464, 22962832, 24825313, 27003064, 28688572, 21852138, 22319372, 32212205, 25370750, 24520377,
				21337899, 22042324, 25695689, 30830253, 38108121, 25092874, 24667447, 29130847, 40014447, 33032953,
				23067530, 26293036, 35215107, 32147512, 27947244, 37484014, 35688285 },
				{ 17306528, 11724412, 11530606, 19773022, 11190141, 16523029, 17104426, 13159733, 25901090, 17144322,
						20050134, 24967298, 18742771, 17041634, 11088386, 18295452, 9538731, 21541773, 19748958,
						24038286, 21851086, 23374297, 21512417, 25770493, 21071967, 20115477, 15302795, 15344907,
						14837077, 10191197, 9467822, 11624978, 12462821, 18755654, 23498382, 22105803, 19528989,
						13261968, 15744687, 16995084, 14897623, 21312316, 16538276, 18880475, 13842732, 19523561,
						11184242, 16935850, 15432720, 17161710, 11976439, 25681659, 15128332, 21174532, 12288780,
						11709308, 18071395, 19448920, 12714248, 18195992, 20146691, 21768532, 18764674 },
				{ 28151727, 30100534, 29277133, 29146581, 26202656, 28792212, 19871454, 26029639, 29799482, 22415132,
						30010058, 24608072, 26685903, 25465281, 31113494, 32181084, 29085548, 28014125, 30928314,
						26490126, 29371994, 28769830, 30858932, 34979463, 36378771, 30199424, 29016245, 29555370,
						29146846, 35429994, 20903681, 29686516, 27355276, 28857721, 28886040, 29044282, 27374758,
						32672443, 20595126, 24955714, 26300208, 26892674, 29814701, 31953971, 26700161, 25489264,
						29084654, 26352797, 31103349, 25554786, 29784198, 26694051, 36033134, 31899523, 31135440,
						28859425, 33882040, 35716742 },
				{ 26668807, 15250023, 15023381, 20734032, 10443573, 18416439, 19890619, 14950540, 12928359, 11543262,
						12895555, 12653550, 15591529, 16910072, 20540076, 16596710, 14517455, 14577143, 10423594,
						19279172, 9182818, 20719083, 9885463, 11882084, 18852874, 19752822, 20108257, 15932679,
						18993141, 15774599, 19616415, 19045016, 19463500, 14138672, 12081315, 16543080, 14869696,
						11589912, 10380994, 11099142, 17864441, 19334113, 20615240, 12633912, 19113062, 16932538,
						17312407, 16714577, 19352346, 20463041, 19267605, 11866720, 19298169, 19829840, 13443733,
						19505804, 19610330, 20114460, 21734638, 14622131, 20409026, 17905444, 19769607 },
				{ 19228039, 20788834, 19079797, 13114405, 27238031, 22617374, 29452036, 24884594, 13085690, 19423909,
						36032406, 31677846, 32088329, 22743738, 16299403, 17340098, 25621184, 46217437, 16823020,
						35360182, 31231233, 12172127, 26092540, 33405977, 31500051, 13482089, 8355605, 33255843,
						33091606, 23538828, 44214010, 27402716, 18122607, 45071053, 24139203, 23874657, 46702315,
						44329795, 12158261, 14789740, 18170863, 43397757, 22459840, 32205493, 45615135, 21080198,
						26028897, 32109130, 25017715, 24694713, 28214744, 14312545, 24734639, 9169891, 19723543,
						13158530, 10890531, 19357671 } };

		Bundle bundle = new Bundle();
		bundle.putInt(Constant.EXTRA_TERM_INDEX, position);
		// The video Bundle uses 7000, while version 0 word and text Bundles use 0.
		bundle.putInt("termAddValue", 7000);
		bundle.putString(Constant.EXTRA_TERM_NAME, titleTvStr);
		bundle.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_VIDEO_RJB);
		bundle.putString(Constant.EXTRA_URL_PATH_TERM, "/a_video_rjb/term");
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity.getResources().getIntArray(
				R.array.termCountArray_video_rjb));
		// The unit name array is chosen as a base resource value plus position, so each term reads
		// its own consecutive string array.
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, mActivity.getResources().getStringArray(
				2130837992 + position));
		bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, fileSizeArrayArray_video[position]);
		bundle.putString(Constant.EXTRA_TONGJI_STR, "sub_c_l_rjbv");
		bundle.putInt("spendSingle", Constant.SPEND_SINGLE_POINTS_VIDEO_BOOK);

		// Only positions 0 to 4 get an introduction string. Any other position leaves
		// EXTRA_INTRODUCE unset.
		if (position == 0) {
			bundle.putString(Constant.EXTRA_INTRODUCE, mActivity.getResources().getString(R.string.introduce_video_rjb01));
		} else if (position == 1) {
			bundle.putString(Constant.EXTRA_INTRODUCE, mActivity.getResources().getString(R.string.introduce_video_rjb02));
		} else if (position == 2) {
			bundle.putString(Constant.EXTRA_INTRODUCE, mActivity.getResources().getString(R.string.introduce_video_rjb03));
		} else if (position == 3) {
			bundle.putString(Constant.EXTRA_INTRODUCE, mActivity.getResources().getString(R.string.introduce_video_rjb04));
		} else if (position == 4) {
			bundle.putString(Constant.EXTRA_INTRODUCE, mActivity.getResources().getString(R.string.introduce_video_rjb05));
		}

		// The top image id is also computed as a base plus position, one per term.
		bundle.putInt(Constant.EXTRA_WORD_VIDEO_TOP_IMG_RESID, 2131165493 + position);
		return bundle;
	}

	/**
	 * 课本背诵部分的Bundle
	 */
	private Bundle getBundle_rjb_book(int position) {
		// These are two tables, a before table and a current table, with the same shape. Row and
		// unit index line up between them: rows 0 and 1 hold 12 units, rows 2 and 3 hold 10, and
		// row 4 holds 14.
		int[][] unitSizeArrayArray_before = { { 889222, 908447, 1203527, 1091096, 783479, 931227, 1065391, 1114503,
				1037597, 1018999, 942720, 1226724 },
				{ 1151281, 1237068, 1002906, 1303941, 1075213, 1068839, 1197781, 1109695, 1051599, 1050553, 1237695,
						1156192 },
				{ 9404079, 8197222, 5483200, 6237615, 5397517, 5836793, 6634677, 5519563, 5742334, 6422772 },
				{ 7966560, 5781519, 5795313, 6337406, 6153086, 7039736, 7111515, 6344978, 7116950, 6654646 },
				{ 7266567, 7458829, 7830609, 8145536, 7607205, 7768119, 7804064, 6945993, 7235221, 6180709, 7610131,
						7080993, 7860488, 7546183 } };
		int[][] unitSizeArrayArray = { { 2695861, 1570906, 1794758, 6350250, 1681972, 2154336, 1629796, 1705871,
				1422621, 2818924, 2576554, 1587578 },
				{ 3713733, 1707626, 1695539, 3226055, 1560759, 1466151, 2006028, 1366701, 1828803, 1704991, 2087691,
						1527351 },
				{ 13262628, 11204042, 7893873, 8633063, 7589755, 7495898, 7449215, 7783650, 8342940, 10237808 },
				{ 10139049, 7427232, 8433761, 9713623, 9164209, 10741638, 10748521, 9634168, 11157322, 9925653 },
				{ 11518304, 11500162, 10397300, 12441362, 12507526, 11857115, 11740816, 11284164, 10904009, 10021304,
						11587175, 11111675, 11795333, 11820181 } };

		Bundle bundle = new Bundle();

		// The name comes from titles_book_name, which initView points at the five-entry set for
		// version 0.
		bundle.putString(Constant.EXTRA_TERM_NAME, titles_book_name[position]);
		// Row 4 does not pass its position. It passes 2 * 24 + 1 = 49, while rows 0 to 3 pass 0 to
		// 3 unchanged.
		if (position == 4) {
			bundle.putInt(Constant.EXTRA_TERM_INDEX, 2 * 24 + 1);
		} else {
			bundle.putInt(Constant.EXTRA_TERM_INDEX, position);
		}

		// The term count array is read from resources, not from the tables above, and it is shared
		// with the version 0 word Bundle.
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity.getResources().getIntArray(
				R.array.termCountArray_book));
		// Both size arrays use the same position, so the receiver gets the before and current
		// sizes for the same units.
		bundle.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, unitSizeArrayArray[position]);
		bundle.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY_BEFORE, unitSizeArrayArray_before[position]);
		// The base here is the same as in getBundle_rjb_word_update, so a term's word and text
		// screens show the same unit names.
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY,
				mActivity.getResources().getStringArray(2130838145 + position));
		// The key has a prefix plus the row, for example "rjbbook_2" for row 2. This keeps each
		// term's saved click index separate.
		bundle.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "rjbbook_" + position);
		bundle.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_NEW);
		bundle.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, Constant.PREF_DOWNLOAD_COUNT_BOOK);
		bundle.putInt("termAddValue", 0);
		// UnitBooksActivityNew also serves version 0 words, and this flag marks the Bundle as text
		// content.
		bundle.putBoolean("isword", false);

		return bundle;
	}

	/**
	 * 人教版单词部分
	 */
	private Bundle getBundle_rjb_word_update(int position) {
		// This has the same paired layout as the text tables: the before and current rows match in
		// length (12, 12, 10, 10, 14) and are picked by position.
		int[][] unitSizeArrayArray_before = { { 646824, 438680, 397825, 1041701, 741398, 982351, 603262, 843380,
				762922, 796777, 791135, 618518 },
				{ 846621, 922376, 880266, 972008, 1004400, 946513, 1017357, 912867, 944632, 921331, 965635, 1033344 },
				{ 6985978, 5486341, 4021343, 4678375, 4154254, 4485277, 3755939, 3450410, 4196886, 3458352 },
				{ 2349975, 2184254, 1390132, 1724290, 1860336, 3937277, 5125421, 3874051, 4042070, 3262577 },
				{ 2521701, 2847709, 2110011, 2364548, 3090961, 4573044, 2400911, 3072153, 3681120, 3618008, 3065048,
						3223872, 3386458, 2993995 } };
		int[][] unitSizeArrayArray = { { 2209276, 1711660, 1535932, 3678604, 2672620, 3622828, 2255134, 3027436,
				2770732, 2941084, 2928988, 2265052 },
				{ 3115608, 3522028, 3166540, 3251548, 3306652, 2978380, 3156460, 3089596, 3207868, 3150748, 3321772,
						3535468 },
				{ 3947544, 3184684, 3482044, 3877852, 3542251, 3734716, 3130924, 2884972, 3475996, 2822476 },
				{ 4872216, 4062715, 2731399, 3450439, 3485047, 3823735, 5117419, 3884299, 3982747, 3459259 },
				{ 2887464, 3890019, 3043963, 3359739, 3915679, 5051933, 2224060, 3567388, 3852075, 3760924, 3806620,
						3853418, 3838876, 3775567 } };

		Bundle bundle = new Bundle();
		// The name is read from the five-entry word list directly. Under version 0,
		// titles_word_name refers to the same array.
		bundle.putString(Constant.EXTRA_TERM_NAME, titles_word_name_5[position]);
		// As in the text Bundle, row 4 maps to term index 49.
		if (position == 4) {
			bundle.putInt(Constant.EXTRA_TERM_INDEX, 2 * 24 + 1);
		} else {
			bundle.putInt(Constant.EXTRA_TERM_INDEX, position);
		}
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity.getResources().getIntArray(
				R.array.termCountArray_book));
		// The current and before tables are put under separate keys and picked by the same
		// position.
		bundle.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, unitSizeArrayArray[position]);
		bundle.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY_BEFORE, unitSizeArrayArray_before[position]);
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY,
				mActivity.getResources().getStringArray(2130838145 + position));
		// The "rjbword_" prefix keeps word click indices apart from the "rjbbook_" ones for the
		// same row.
		bundle.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "rjbword_" + position);

		// Word downloads are counted under the word-book key, and text downloads under
		// PREF_DOWNLOAD_COUNT_BOOK.
		bundle.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, Constant.PREF_DOWNLOAD_COUNT_WORD_BOOK);
		bundle.putInt("termAddValue", 0);
		// This flag marks the shared activity's Bundle as word content.
		bundle.putBoolean("isword", true);

		return bundle;
	}

	/**
	 * 外研版单词部分
	 */
	private Bundle getBundle_wys_word(int position) {
		// There are six rows for the six-row title set, with unit counts of 14, 12, 12, 10, 12 and
		// 8. The table is indexed by position with no bounds check.
		int[][] sizeArrayArray_wys = { { 1128852, 2291196, 1474504, 2546151, 1617446, 2268000, 1483699, 1432499,
				1183186, 1464891, 1119953, 895091, 859983, 686738 },
				{ 3189447, 3018919, 3473241, 4325878, 3612421, 3481182, 2452167, 3538024, 2826658, 1436526, 3741989,
						2609319 },
				{ 3548506, 1976979, 3069525, 1283167, 1752535, 2911118, 1697365, 1711993, 2153358, 2403298, 2321796,
						2681659 },
				{ 2037301, 1576292, 1787361, 2012641, 2552644, 1658630, 2117131, 1317993, 1954963, 1290408 },
				{ 6332081, 6513893, 2638609, 2589007, 6025926, 6673763, 5503477, 6817959, 7537893, 7501322, 5494073,
						5503477 },
				{ 540421, 351504, 603951, 798720, 457247, 685244, 353384, 509074 } };

		Bundle bundle = new Bundle();
		// titles_word_name is the six-entry word list under this version.
		bundle.putString(Constant.EXTRA_TERM_NAME, titles_word_name[position]);
		bundle.putInt(Constant.EXTRA_TERM_INDEX, position);
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity.getResources().getIntArray(
				R.array.wys_termCountArray));
		bundle.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, sizeArrayArray_wys[position]);
		// The unit names use the same base plus position as getBundle_wys_book, so word and text
		// screens of a term share unit names.
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY,
				mActivity.getResources().getStringArray(2130838187 + position));
		bundle.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "wysword_" + position);
		bundle.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_WORDS_WYS);

		bundle.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, Constant.PREF_DOWNLOAD_COUNT_WORD_BOOK);// 下载单词课本
		// 1100 is the same value initView passes to PrefUtil for version 1.
		bundle.putInt("termAddValue", 1100);

		// Versions 1 to 4 add a TONGJI string to their word Bundles, each with its own suffix.
		bundle.putString(Constant.EXTRA_TONGJI_STR, "sub_c_l_wysw");
		// There is one raw resource per term, six in all to match the six rows. The chosen id is
		// passed as EXTRA_FIRST_RAW_ID.
		int[] rawIdArray = new int[] { R.raw.wys_unitword00_00, R.raw.wys_unitword01_00, R.raw.wys_unitword02_00,
				R.raw.wys_unitword03_00, R.raw.wys_unitword04_00, R.raw.wys_unitword05_00 };
		bundle.putInt(Constant.EXTRA_FIRST_RAW_ID, rawIdArray[position]);
		return bundle;
	}

	/**
	 * 仁爱版单词部分
	 */
	private Bundle getBundle_rab_word(int position) {
		// There are six rows of unit sizes, one per term, picked by position. Rows 0 to 4 hold 12
		// units and row 5 holds 6.
		int[][] sizeArrayArray_rab = { { 3222915, 2503607, 3421027, 2137057, 3130128, 1686079, 1932675, 2532028,
				2117831, 1837798, 1249729, 1157778 },
				{ 4004498, 4862569, 3521756, 3141413, 3441507, 3298147, 3640038, 995192, 2238621, 4481808, 1969873,
						4819519 },
				{ 3277249, 3330748, 1637178, 2593468, 3196165, 1474174, 2532028, 1616698, 2292956, 2456796, 2083976,
						1442409 },
				{ 777436, 1125805, 1167392, 1143359, 1489220, 1418585, 1278778, 1634252, 1198738, 1858069, 1421511,
						954859 },
				{ 2863888, 3049044, 3828956, 2626487, 2993455, 3634605, 2875173, 3233782, 2649057, 1980322, 1666017,
						1997041 },
				{ 3264679, 3869466, 3526322, 2394906, 2547879, 1677688 } };

		Bundle bundle = new Bundle();
		bundle.putString(Constant.EXTRA_TERM_NAME, titles_word_name[position]);
		bundle.putInt(Constant.EXTRA_TERM_INDEX, position);
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity.getResources().getIntArray(
				R.array.rab_termCountArray));
		bundle.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, sizeArrayArray_rab[position]);
		// The unit names come from a base plus position, and the text Bundle for this version uses
		// the same base.
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY,
				mActivity.getResources().getStringArray(2130838072 + position));
		bundle.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "rabword_" + position);
		bundle.putString(Constant.EXTRA_TONGJI_STR, "sub_c_l_rabw");
		bundle.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_WORDS_RAB);

		bundle.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, Constant.PREF_DOWNLOAD_COUNT_WORD_BOOK);
		// 1200 matches the default initView passes for version 2.
		bundle.putInt("termAddValue", 1200);

		// There are six raw ids in row order, and the entry at position is passed on.
		int[] rawIdArray = new int[] { R.raw.rab_unit_word00_00, R.raw.rab_unit_word01_00, R.raw.rab_unit_word02_00,
				R.raw.rab_unit_word03_00, R.raw.rab_unit_word04_00, R.raw.rab_unit_word05_00 };
		bundle.putInt(Constant.EXTRA_FIRST_RAW_ID, rawIdArray[position]);
		return bundle;
	}

	/**
	 * 牛津单词
	 */
	private Bundle getBundle_njb_word(int position) {
		// There are six rows: eight units each for rows 0 to 4 and four units for row 5.
		int[][] sizeArrayArray_njb = { { 787878, 1078870, 1843270, 1876342, 1854086, 1778374, 1818518, 1691014 },
				{ 2010502, 1606426, 1212709, 1538299, 2059285, 1483128, 1896072, 1070393 },
				{ 1718648, 1762952, 2027974, 2248202, 2248411, 2033580, 1582602, 2353319 },
				{ 1539971, 1256385, 1731396, 1790328, 1928758, 1384490, 1133296, 1474560 },
				{ 2536118, 1859910, 1861782, 2290262, 1896310, 1775670, 2239094, 2007798 },
				{ 1532102, 1843062, 1488006, 1584518 } };

		Bundle bundle = new Bundle();
		bundle.putString(Constant.EXTRA_TERM_NAME, titles_word_name[position]);
		bundle.putInt(Constant.EXTRA_TERM_INDEX, position);
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY,
				mActivity.getResources().getIntArray(R.array.njb_termCountArray));
		bundle.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, sizeArrayArray_njb[position]);
		// This base is shared with getBundle_njb_book, so a term's word and text screens use one
		// unit name array.
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY,
				mActivity.getResources().getStringArray(2130837998 + position));
		bundle.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "njbword_" + position);
		bundle.putString(Constant.EXTRA_TONGJI_STR, "sub_c_l_njbw");
		bundle.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_WORDS_NJB);

		bundle.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, Constant.PREF_DOWNLOAD_COUNT_WORD_BOOK);
		// 1400 matches the default initView passes for version 3.
		bundle.putInt("termAddValue", 1400);

		// This holds one raw id per term across the six rows, picked by position.
		int[] rawIdArray = new int[] { R.raw.njb_unitword00_00, R.raw.njb_unitword01_00, R.raw.njb_unitword02_00,
				R.raw.njb_unitword03_00, R.raw.njb_unitword04_00, R.raw.njb_unitword05_00 };
		bundle.putInt(Constant.EXTRA_FIRST_RAW_ID, rawIdArray[position]);

		return bundle;
	}

	/**
	 * 冀教版单词部分
	 */
	private Bundle getBundle_jjb_word(int position) {
		// There are five rows because version 4 uses the five-row title set. Rows 0 to 3 hold
		// eight units and row 4 holds ten.
		int[][] sizeArrayArray_jjb = { { 1226160, 1254240, 1433120, 1405456, 1150240, 1635712, 1866592, 1757184 },
				{ 3087468, 2773467, 2380236, 2697573, 2237205, 1925706, 2070822, 1481601 },
				{ 1971993, 1651320, 2185497, 1547070, 1871079, 2378568, 1956147, 2082915 },
				{ 1191008, 1325584, 1590576, 1101776, 1254656, 1250704, 1585168, 1368640 },
				{ 1834976, 1770704, 1683136, 1425008, 1611168, 1280240, 1169168, 1372176, 853008, 826176 } };

		Bundle bundle = new Bundle();
		bundle.putString(Constant.EXTRA_TERM_NAME, titles_word_name[position]);
		bundle.putInt(Constant.EXTRA_TERM_INDEX, position);
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY,
				mActivity.getResources().getIntArray(R.array.jjb_termCountArray));
		bundle.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, sizeArrayArray_jjb[position]);
		// This base is also used by getBundle_jjb_book, so words and texts share unit names for
		// each term.
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY,
				mActivity.getResources().getStringArray(2130837584 + position));

		bundle.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "jjbword_" + position);
		bundle.putString(Constant.EXTRA_TONGJI_STR, "sub_c_l_jjbw");
		bundle.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_WORDS_JJB);

		bundle.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, Constant.PREF_DOWNLOAD_COUNT_WORD_BOOK);
		// 1500 matches the default initView passes for version 4.
		bundle.putInt("termAddValue", 1500);

		// There are five raw ids, one per row of the five-row set, so index 5 never arises under
		// this version.
		int[] rawIdArray = new int[] { R.raw.jjb_unitword00_00, R.raw.jjb_unitword01_00, R.raw.jjb_unitword02_00,
				R.raw.jjb_unitword03_00, R.raw.jjb_unitword04_00 };
		bundle.putInt(Constant.EXTRA_FIRST_RAW_ID, rawIdArray[position]);
		return bundle;
	}

	// 冀教版--课本
	private Bundle getBundle_jjb_book(int position) {
		// This has five rows to match the version's five terms, and its shape (8, 8, 8, 8, 10
		// units) matches the word table.
		int[][] sizeArrayArray_jjb_book = { { 3258460, 3069805, 3364830, 3712772, 3878121, 4117775, 4018337,
				3837330 },
				{ 5024554, 5071746, 4822307, 4940800, 5273637, 4765039, 4770486, 4828770 },
				{ 5280582, 6038886, 5944998, 5413659, 4777878, 5619174, 5491158, 5863302 },
				{ 4911891, 6491282, 6139274, 5009795, 5880485, 5367971, 6609141, 5802808 },
				{ 6513078, 6168534, 6073446, 6459990, 7173510, 7433526, 5660310, 7236728, 5627046, 5100054 } };

		Bundle bundle = new Bundle();
		bundle.putString(Constant.EXTRA_TERM_NAME, titles_book_name[position]);
		bundle.putInt(Constant.EXTRA_TERM_INDEX, position);
		// The term count array is the same resource as in the version's word Bundle.
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY,
				mActivity.getResources().getIntArray(R.array.jjb_termCountArray));
		bundle.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, sizeArrayArray_jjb_book[position]);
		// The unit name base is shared with getBundle_jjb_word.
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY,
				mActivity.getResources().getStringArray(2130837584 + position));

		bundle.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "jjbbook_" + position);
		// Text content is stored under the version's books root, apart from its words root.
		bundle.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_JJB);

		bundle.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, Constant.PREF_DOWNLOAD_COUNT_BOOK);

		// This is the same 1500 as the version 4 word Bundle, so words and texts share one offset.
		bundle.putInt("termAddValue", 1500);

		return bundle;
	}

	// 牛津版--课本
	private Bundle getBundle_njb_book(int position) {
		// There are six rows, each with eight units except the last, which has four. The unit
		// counts match the word table row for row.
		int[][] sizeArrayArray_njb_book = { { 627048, 608040, 818856, 776520, 768744, 778248, 823176, 786888 },
				{ 3895589, 4087223, 4154514, 3909381, 5161378, 4398393, 3876362, 3487242 },
				{ 3708552, 4030380, 3035220, 4080118, 3130305, 4164545, 3491422, 3922547 },
				{ 3145979, 3255484, 4471954, 4697234, 3095197, 3593822, 3700402, 3029159 },
				{ 4118988, 3671144, 3460911, 4466939, 4526289, 3674697, 3256529, 3448163 },
				{ 3866958, 3084330, 3898723, 4218671 } };

		Bundle bundle = new Bundle();
		bundle.putString(Constant.EXTRA_TERM_NAME, titles_book_name[position]);
		bundle.putInt(Constant.EXTRA_TERM_INDEX, position);
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY,
				mActivity.getResources().getIntArray(R.array.njb_termCountArray));
		// The sizes are picked by position, so row and term order must match titles_book_name.
		bundle.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, sizeArrayArray_njb_book[position]);
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY,
				mActivity.getResources().getStringArray(2130837998 + position));

		bundle.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "njbbook_" + position);
		bundle.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_NJB);

		bundle.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, Constant.PREF_DOWNLOAD_COUNT_BOOK);
		// This is the same 1400 offset as the version 3 word Bundle.
		bundle.putInt("termAddValue", 1400);

		return bundle;
	}

	/**
	 * 外研版课本
	 */
	private Bundle getBundle_wys_book(int position) {
		// There are six rows with the same unit counts as the word table of this version (14, 12,
		// 12, 10, 12, 8).
		int[][] sizeArrayArray_wys_book = { { 2499493, 2170768, 2403153, 2450592, 2400437, 2929364, 2805648,
				2402108, 2910765, 2279019, 3951867, 3975064, 4912546, 4030235 },
				{ 3620361, 2914010, 3160187, 3165203, 3245870, 3260499, 3022262, 3948041, 3718582, 2961657, 3459447,
						4169559 },
				{ 6450429, 6051278, 4960405, 5604898, 4696672, 4883082, 5526321, 5068238, 4995095, 5809280, 5624124,
						4923625 },
				{ 3464799, 3329380, 2942349, 3519551, 3336903, 2881328, 3470650, 2886343, 3814213, 3449752 },
				{ 4128248, 8901935, 8382621, 9405366, 10705847, 7781596, 8224005, 9051147, 9166294, 9193671, 8121396,
						9570461 },
				{ 3754736, 3094779, 3541995, 3383798, 3609496, 3279517, 3503543, 3511902 } };

		Bundle bundle = new Bundle();
		bundle.putString(Constant.EXTRA_TERM_NAME, titles_book_name[position]);
		bundle.putInt(Constant.EXTRA_TERM_INDEX, position);
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity.getResources().getIntArray(
				R.array.wys_termCountArray));
		// The inner array at position becomes this term's per-unit sizes.
		bundle.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, sizeArrayArray_wys_book[position]);
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY,
				mActivity.getResources().getStringArray(2130838187 + position));
		bundle.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "wysbook_" + position);
		bundle.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_WYS);

		bundle.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, Constant.PREF_DOWNLOAD_COUNT_BOOK);
		// This is the same 1100 offset as the version 1 word Bundle.
		bundle.putInt("termAddValue", 1100);
		return bundle;
	}

	/**
	 * 仁爱版课本
	 */
	private Bundle getBundle_rab_book(int position) {
		// There are six rows with the same unit counts as the word table of this version.
		int[][] sizeArrayArray_rab_book = { { 1243010, 2395324, 2519666, 1502981, 1532446, 1600575, 1519282,
				2028147, 1449273, 1795136, 1505699, 2149984 },
				{ 4388154, 4566622, 4183771, 4157858, 3470733, 3703538, 3050684, 4238941, 3902486, 3168965, 4269870,
						4597551 },
				{ 3083702, 4756376, 5394182, 3143889, 4388153, 5265031, 3932578, 5543391, 4858356, 4773094, 4469655,
						4772258 },
				{ 7328076, 6205438, 6942300, 6756725, 7340197, 6506368, 6872919, 6267297, 5007150, 6078378, 5292196,
						5483205 },
				{ 6183289, 5940871, 5451860, 6316617, 6336679, 6329156, 5737325, 7171761, 7216483, 6035749, 5173465,
						6239644 },
				{ 6875043, 7571331, 8658443, 6840738, 9058010, 7309270 } };

		Bundle bundle = new Bundle();
		bundle.putString(Constant.EXTRA_TERM_NAME, titles_book_name[position]);
		bundle.putInt(Constant.EXTRA_TERM_INDEX, position);
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity.getResources().getIntArray(
				R.array.rab_termCountArray));
		// The sizes are picked by position, so a six-row title set is assumed.
		bundle.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, sizeArrayArray_rab_book[position]);
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY,
				mActivity.getResources().getStringArray(2130838072 + position));
		bundle.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "rabbook_" + position);
		bundle.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_RAB);

		bundle.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, Constant.PREF_DOWNLOAD_COUNT_BOOK);
		// This is the same 1200 offset as the version 2 word Bundle.
		bundle.putInt("termAddValue", 1200);
		return bundle;
	}

	/**
	 * 视频课名字
	 */
	String[] titles_video_name = { "七年级上册视频课", "七年级下册视频课", "八年级上册视频课", "八年级下册视频课", "九年级全一册视频课" };

	/**
	 * These fields alias one of the _5 or _6 sets after initView runs, and they stay null if the
	 * version matches no branch.
	 */
	String[] titles;
	String[] titles_word_name;
	String[] titles_book_name;

	/**
	 * This five-row set is used by versions 0 and 4. Each of its three arrays has five entries,
	 * matching the five-row size tables of those versions.
	 */
	String[] titles_5 = { "七上", "七下", "八上", "八下", "九" };
	String[] titles_word_name_5 = { "七年级上册单词", "七年级下册单词", "八年级上册单词", "八年级下册单词", "九年级全一册单词" };
	String[] titles_book_name_5 = { "七年级上册课文", "七年级下册课文", "八年级上册课文", "八年级下册课文", "九年级全一册课文" };

	/**
	 * This six-row set is used by versions 1, 2 and 3. Its three arrays have six entries each,
	 * matching those versions' six-row tables and raw id arrays.
	 */
	String[] titles_6 = { "七上", "七下", "八上", "八下", "九上", "九下" };
	String[] titles_word_name_6 = { "七年级上册单词", "七年级下册单词", "八年级上册单词", "八年级下册单词", "九年级上册单词", "九年级下册单词" };
	String[] titles_book_name_6 = { "七年级上册课文", "七年级下册课文", "八年级上册课文", "八年级下册课文", "九年级上册课文", "九年级下册课文" };

}

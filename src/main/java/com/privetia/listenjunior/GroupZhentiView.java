/*
 * Builds a screen of four lists of past-exam titles for the zhenti term group and opens a
 * listening activity for the chosen set. Each list's adapter carries a tagClick that picks a row
 * of position_term, which turns a row position into a term index from 0 to 11. The last chosen
 * term index is stored through PrefUtil, read once in initView and kept in clickPosition, and the
 * matching row is drawn in blue. A click records the new index, clears the first list's "new" flag
 * and passes a Bundle of that term's resources to UnitListenActivity. onResume re-renders all four
 * lists so the badge and highlight follow those changes.
 */
package com.privetia.listenjunior;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privetia.listenjunior.book.UnitListenActivity;
import com.privetia.listenjunior.common.CommonUtil;
import com.privetia.listenjunior.common.Constant;
import com.privetia.listenjunior.common.MyListView;
import com.privetia.listenjunior.common.PrefUtil;

public class GroupZhentiView {
	private MyListView examListView_2021;
	private MyListView examListView01;
	private MyListView examListView05;
	private MyListView examListView06;
	/**
	 * Kept as fields so onResume can refresh them, and each adapter's tagClick (0 to 3) is the row
	 * of position_term it reads.
	 */
	private ExamListViewAdapter adapter01, adapter02, adapter03, adapter04;

	/**
	 * Holds a term index, not a row position, so it can be compared directly with position_term
	 * entries in any of the four lists.
	 */
	private int clickPosition;

	private Activity mActivity;
	private View rootView;

	public GroupZhentiView(Activity activity) {
		mActivity = activity;
		// Inflated without a parent; callers take the tree from getView and attach it themselves.
		rootView = LayoutInflater.from(mActivity).inflate(
				R.layout.activity_group_zhenti, null);
		initView();
	}

	public View getView() {
		return rootView;
	}

	/**
	 * Re-running getView rereads the new-item flag from preferences, but the highlight uses the
	 * in-memory clickPosition, which only initView and clicks on this instance set.
	 */
	public void onResume() {
		if (adapter01 != null) {
			adapter01.notifyDataSetChanged();
		}
		if (adapter02 != null) {
			adapter02.notifyDataSetChanged();
		}
		if (adapter03 != null) {
			adapter03.notifyDataSetChanged();
		}
		if (adapter04 != null) {
			adapter04.notifyDataSetChanged();
		}
	}

	/**
	 * Each title array's length must equal the length of the position_term row with the same
	 * tagClick (1, 5, 2 and 4), or getView indexes past the row.
	 */
	private String[] titleExam_2021 = {"2022年中考听力真题",};
	private String[] titleExam01 = { "2021年中考听力真题", "2020年中考听力真题", "2019年中考听力真题",
			"2018年中考听力真题", "2017年中考听力真题" };
	private String[] titleExam05 = { "中考听力真题第1组", "中考听力真题第2组" };
	private String[] titleExam06 = { "中考听力真题第1组", "中考听力真题第2组", "中考听力真题第3组",
			"中考听力真题第4组" };

	// Term index for each list (tagClick) and row position
	private int[][] position_term = { { 11 }, { 10, 9, 8, 7, 6 }, { 4, 5 },
			{ 2, 3, 0, 1 } };

	/**
	 * Example: a tap on the second row of the list built with tagClick 1 resolves
	 * position_term[1][1], which is term 9.
	 */
	public void initView() {
		clickPosition = PrefUtil.getUnitLastClickIndex(mActivity, Constant.TERM_ZHENTI);
		examListView_2021 = (MyListView) rootView
				.findViewById(R.id.list_view_exam_2021);
		adapter01 = new ExamListViewAdapter(titleExam_2021, 0);
		examListView_2021.setAdapter(adapter01);

		examListView01 = (MyListView) rootView
				.findViewById(R.id.list_view_exam_2020);
		adapter02 = new ExamListViewAdapter(titleExam01, 1);
		examListView01.setAdapter(adapter02);

		examListView05 = (MyListView) rootView
				.findViewById(R.id.list_view_exam_2016);
		adapter03 = new ExamListViewAdapter(titleExam05, 2);
		examListView05.setAdapter(adapter03);

		examListView06 = (MyListView) rootView
				.findViewById(R.id.list_view_exam_1514);
		adapter04 = new ExamListViewAdapter(titleExam06, 3);
		examListView06.setAdapter(adapter04);
	}

	class ExamListViewAdapter extends BaseAdapter {
		String[] titles;
		int tagClick;

		public ExamListViewAdapter(String[] titles, int tagClick) {
			super();
			this.titles = titles;
			this.tagClick = tagClick;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getCount() {
			// A null title array shows as an empty list rather than failing.
			return titles == null ? 0 : titles.length;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled, so child views are looked up once and cached in the tag.
			if (convertView == null) {
				convertView = mActivity.getLayoutInflater().inflate(
						R.layout.item_group_exam_list, parent, false);

				holder = new ViewHolder();
				holder.titleTv = (TextView) convertView
						.findViewById(R.id.item_textview);
				holder.itemRight = (ImageView) convertView
						.findViewById(R.id.item_arrow_right);
				holder.icNewIv = (ImageView) convertView
						.findViewById(R.id.item_group_list_iv_new);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.titleTv.setText(titles[position]);
			// The badge is hidden first because a recycled row may still show it from an earlier
			// bind.
			holder.icNewIv.setVisibility(View.INVISIBLE);
			// Only the first list can show the badge, and only while the stored flag is true.
			if (tagClick == 0) {
				boolean isShowNew = PrefUtil.get_IS_CLICK_ZHENTI_NEW_ITEM(mActivity);
				if (isShowNew) {
					holder.icNewIv.setVisibility(View.VISIBLE);
				}
			}

			// Colour and arrow are reset before the check so a recycled row does not keep the blue
			// highlight.
			holder.itemRight.setImageResource(R.drawable.ic_arrow_right_grey);
			holder.titleTv.setTextColor(mActivity.getResources().getColor(R.color.common_txt_color));
			// Example: with clickPosition 5, the second row of the list built with tagClick 2
			// matches, because position_term[2][1] is 5.
			if (position_term[tagClick][position] == clickPosition) {
				holder.titleTv.setTextColor(mActivity.getResources().getColor(R.color.normal_blue_color));
				holder.itemRight.setImageResource(R.drawable.ic_arrow_right_blue);
			}

			// A new listener is attached on every bind so it captures the current position, titles
			// and tagClick.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isShowNew = PrefUtil
							.get_IS_CLICK_ZHENTI_NEW_ITEM(mActivity);
					if (isShowNew) {
						// Clearing the flag hides the badge only after the list is re-rendered,
						// for example in onResume.
						PrefUtil.save_IS_CLICK_ZHENTI_NEW_ITEM(mActivity, false);
					}
					// getBundle_value has side effects: it updates clickPosition and the saved
					// index before the activity starts.
					CommonUtil.gotoActivity(mActivity, getBundle_value(position, titles[position],
									tagClick), UnitListenActivity.class);
				}
			});
			return convertView;
		}
	}

	static class ViewHolder {
		TextView titleTv;
		ImageView itemRight;
		ImageView icNewIv;
	}

	/**
	 * Every per-term array below has twelve entries, and all of them are read at the same index
	 * termIndex. The index comes from position_term, so it stays between 0 and 11.
	 */
	private Bundle getBundle_value(int position, String titleTerm, int tagClick) {
		int termIndex = position_term[tagClick][position];

		// Saving here, before the Bundle is built, makes the highlight follow the new row when the
		// list is next re-rendered and makes it survive a restart through initView.
		clickPosition = termIndex;
		PrefUtil.saveUnitLastClickIndex(mActivity, Constant.TERM_ZHENTI, termIndex);
		int termAddValue = 200;
		String storePathDir = Constant.STORAGE_PATH_ROOT_PREFIX_ZHENTI;
		String urlPathTerm = "/zhenti_term";
		String tongjiStr = "sub_c_l_zhen";

		// 第一个单元的id数组
		int[] termTxtRawIdFirsts = { R.raw.zhenti_unit_text00_00,
				R.raw.zhenti_unit_text01_00, R.raw.zhenti_unit_text02_00,
				R.raw.zhenti_unit_text03_00, R.raw.zhenti_unit_text04_00,
				R.raw.zhenti_unit_text05_00, R.raw.zhenti_unit_text06_00,
				R.raw.zhenti_unit_text07_00, R.raw.zhenti_unit_text08_00,
				R.raw.zhenti_unit_text09_00, R.raw.zhenti_unit_text10_00,
				R.raw.zhenti_unit_text11_00, };
		int[] txtRawIdFirstQuestions = { R.raw.zhenti_unit_question00_00,
				R.raw.zhenti_unit_question01_00, R.raw.zhenti_unit_question02_00,
				R.raw.zhenti_unit_question03_00, R.raw.zhenti_unit_question04_00,
				R.raw.zhenti_unit_question05_00, R.raw.zhenti_unit_question06_00,
				R.raw.zhenti_unit_question07_00, R.raw.zhenti_unit_question08_00,
				R.raw.zhenti_unit_question09_00, R.raw.zhenti_unit_question10_00,
				R.raw.zhenti_unit_question11_00, };
		int[] termTimeArrayIdFirsts = { R.array.listen_time_zhenti_00_00,
				R.array.listen_time_zhenti_01_00, R.array.listen_time_zhenti_02_00,
				R.array.listen_time_zhenti_03_00, R.array.listen_time_zhenti_04_00,
				R.array.listen_time_zhenti_05_00, R.array.listen_time_zhenti_06_00,
				R.array.listen_time_zhenti_07_00, R.array.listen_time_zhenti_08_00,
				R.array.listen_time_zhenti_09_00, R.array.listen_time_zhenti_10_00,
				R.array.listen_time_zhenti_11_00, };
		int[] wordFirstResIds = { R.drawable.zhenti_last_00_00,
				R.drawable.zhenti_last_01_00, R.drawable.zhenti_last_02_00,
				R.drawable.zhenti_last_03_00, R.drawable.zhenti_last_04_00,
				R.drawable.zhenti_last_05_00, R.drawable.zhenti_last_06_00,
				R.drawable.zhenti_last_07_00, R.drawable.zhenti_last_08_00,
				R.drawable.zhenti_last_09_00, R.drawable.zhenti_last_10_00,
				R.drawable.zhenti_last_11_00, };
		int[] wordFirstResIdTops = { R.drawable.zhenti_first_00_00,
				R.drawable.zhenti_first_01_00, R.drawable.zhenti_first_02_00,
				R.drawable.zhenti_first_03_00, R.drawable.zhenti_first_04_00,
				R.drawable.zhenti_first_05_00, R.drawable.zhenti_first_06_00,
				R.drawable.zhenti_first_07_00, R.drawable.zhenti_first_08_00,
				R.drawable.zhenti_first_09_00, R.drawable.zhenti_first_10_00,
				R.drawable.zhenti_first_11_00, };
		// One row per term index, passed as-is under the file-size key; rows differ in length, so
		// each term carries its own count of values.
		int[][] sizeArrs = {
				{ 9523029, 8563512, 8921715, 12266472, 11944965, 12455373,
						4801264, 6617373, 9407937, 5856864 },
				{ 8748243, 5559424, 10848672, 15900627 },
				{ 10848672, 7309593, 9848795, 5565282, 14260149, 10227342,
						8608131, 11420379, 5730414, 9498426 },
				{ 12833175, 13964913, 19008111, 9894993, 9063495, 6587349,
						15053283, 12042624 },
				{ 16480674, 11174349, 15175047, 12196416, 12895725, 12491235,
						10148946, 14260149, 9442965, 13843983 },
				{ 12234363, 11871990, 21211956 },
				{ 10641840, 7596439, 9915843, 5245552, 2727756, 9303511,
						8951127, 6871543, 9071835 },
				{ 12777297, 8623143, 12697650, 14814759, 13113399, 7575152,
						10225674, 15251358, 14080839 },
				{ 4725240, 14555904, 16715445, 12932736, 7810410, 15035352,
						8677770, 18220815, 8165872, 14170494, 10375296, 18467262,
						14584992, 9058491, 11487516 },
				{ 15844332, 16302198, 19571478, 15483210, 15749673, 11119722,
						16764651, 13846068, 9592668, 15826818, 10567614, 12502077,
						17351787, 19764549, 15009081, 10891206, 17113680, 15239682,
						15164205, 11155167, 10753596, 18862578, 13998690, 15969432,
						9736950, 10884951 },
				{ 8648640, 8199984, 5568368, 15224599, 7414656, 5570496, 10450368,
						9193184, 6154304, 7384208, 9257664, 8323328 },
				{ 17234550, 7556223, 13403418, 12142834, 5006733, 10701222, 9686901,
						13843673, 6000318, 14567325, 28969761, 6804592, 16813026,
						11857563 } };

		Bundle bundle = new Bundle();
		bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
		// The only value here passed under a literal key instead of a Constant; it is the same for
		// every term.
		bundle.putInt("termAddValue", termAddValue);
		bundle.putString(Constant.EXTRA_TERM_NAME, titleTerm);
		bundle.putString(Constant.EXTRA_STORE_PATH_DIR, storePathDir);
		bundle.putString(Constant.EXTRA_URL_PATH_TERM, urlPathTerm);
		bundle.putString(Constant.EXTRA_TONGJI_STR, tongjiStr);
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity
				.getResources().getIntArray(R.array.termCountArray_zhenti));
		// Adding termIndex to the id of unitNameArray_zhenti_00 assumes the twelve unit-name
		// arrays have consecutive resource ids in term order.
		bundle
				.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, mActivity
						.getResources().getStringArray(
								R.array.unitNameArray_zhenti_00
										+ termIndex));
		// Only this term's row of sizes is passed, not the whole table.
		bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY,
				sizeArrs[termIndex]);

		// These five lookups pass, for this term, the id of the first text, question, timing,
		// last-image and first-image resource.
		bundle.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID,
				termTxtRawIdFirsts[termIndex]);
		bundle.putInt(Constant.EXTRA_WORD_QUESTION_FIRST_RAW_ID,
				txtRawIdFirstQuestions[termIndex]);
		bundle.putInt(Constant.EXTRA_WORD_TIME_FIRST_AYYAY_ID, termTimeArrayIdFirsts[termIndex]);
		bundle.putInt(Constant.EXTRA_WORD_FIRST_RES_ID, wordFirstResIds[termIndex]);
		bundle.putInt(Constant.EXTRA_WORD_FIRST_RES_ID_TOP, wordFirstResIdTops[termIndex]);
		return bundle;
	}
}

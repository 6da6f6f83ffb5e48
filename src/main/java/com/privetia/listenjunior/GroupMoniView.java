/*
 * Builds the mock-exam group screen: three lists of group titles, each backed by its own adapter,
 * inflated into one root view the host gets through getView. A tap on a row maps that list's row
 * to a global group index through position_term, and getBundle_value then assembles that group's
 * resources into a Bundle for UnitListenActivity. The index is also stored in clickPosition and in
 * preferences under Constant.TERM_MONI. On a rebuild, initView reads that index back so the
 * adapters can highlight the last opened group. The host must call onResume so the highlight
 * follows a newer click.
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

public class GroupMoniView {
	
	private MyListView examListView01; // 列表1
	private MyListView examListView02; // 列表2
	private MyListView examListView03; // 列表3
	
	private ExamListViewAdapter adapter01; // 列表adapter
	private ExamListViewAdapter adapter02; // 列表adapter
	private ExamListViewAdapter adapter03; // 列表adapter
	
	/**
	 * Global group index (0 to 11) of the last opened group, shared by all three adapters; rows
	 * whose mapped index equals it are drawn highlighted.
	 */
	private int clickPosition; // 点击Index
	private Activity mActivity;
	
	private View rootView;
	
	/**
	 * initView must run after the inflate, because every findViewById lookup goes through
	 * rootView.
	 */
	public GroupMoniView(Activity mActivity) {
		this.mActivity = mActivity;
		
		LayoutInflater factory = LayoutInflater.from(mActivity);
		rootView = factory.inflate(R.layout.activity_group_moni,
				null);
		
		initView();
	}
	
	public View getView(){
		return rootView;
	}
	
	/**
	 * Rebinding every row re-runs the highlight test against clickPosition, which getBundle_value
	 * may have changed since the lists were first drawn.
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
	}

	/**
	 * Each title array's length must equal the matching row of position_term (6, 2 and 4 entries),
	 * since getView indexes both with the same position.
	 */
	private String[] titleExam01 = new String[] { "中考听力模拟第1组", "中考听力模拟第2组",
			"中考听力模拟第3组", "中考听力模拟第4组", "中考听力模拟第5组", "中考听力模拟第6组" };
	
	private String[] titleExam02 = new String[] { "中考听力模拟第1组", "中考听力模拟第2组" };
	
	private String[] titleExam03 = new String[] { "中考听力模拟第1组", "中考听力模拟第2组",
			"中考听力模拟第3组", "中考听力模拟第4组"};

	/**
	 * Loads the saved index first, so the adapters created below draw the right row highlighted on
	 * their first bind.
	 */
	public void initView() {
		clickPosition = PrefUtil.getUnitLastClickIndex(mActivity,
				Constant.TERM_MONI);
		
		examListView01 = (MyListView) rootView.findViewById(R.id.list_view_exam01);
		adapter01 = new ExamListViewAdapter(titleExam01,0);
		examListView01.setAdapter(adapter01);
		
		examListView02 = (MyListView) rootView.findViewById(R.id.list_view_exam02);
		adapter02 = new ExamListViewAdapter(titleExam02,1);
		examListView02.setAdapter(adapter02);
		
		examListView03 = (MyListView) rootView.findViewById(R.id.list_view_exam03);
		adapter03 = new ExamListViewAdapter(titleExam03,2);
		examListView03.setAdapter(adapter03);
	}
	
	// 每个列表中各项对应的数据下标
	private int[][] position_term = {
			{6,7,8,9,10,11},
			{4,5},
			{2,3,0,1},
			};
	
	/**
	 * tagClick picks the row of position_term that turns this list's positions into global
	 * indices: 0 for the first list, 1 for the second, 2 for the third.
	 */
	class ExamListViewAdapter extends BaseAdapter {
		String[] titles;
		int tagClick;
		
		public ExamListViewAdapter(String[] titles,int tags) {
			this.titles = titles;
			this.tagClick = tags;
		}
		
		@Override
		public int getCount() {
			return titles == null ? 0 : titles.length;
		}

		@Override
		public Object getItem(int position) {
			// Rows carry no data objects; titles and indices are reached by position alone.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Recycled rows may still show an earlier highlight, so colour and arrow are reset on
		 * every bind before the highlight test.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (null == convertView) {
				convertView = mActivity.getLayoutInflater()
						.inflate(R.layout.item_group_exam_list, parent, false);
				holder = new ViewHolder();
				holder.titleTv = (TextView) convertView.findViewById(R.id.item_textview);
				holder.itemRight = (ImageView) convertView
						.findViewById(R.id.item_arrow_right);
				holder.icNewIv = (ImageView) convertView.findViewById(R.id.item_group_list_iv_new);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.titleTv.setText(titles[position]);
			holder.itemRight.setImageResource(R.drawable.ic_arrow_right_grey);
			holder.titleTv
					.setTextColor(mActivity.getResources().getColor(R.color.common_txt_color));
			// With clickPosition 0, only the third list's third row is highlighted, because
			// position_term[2][2] is 0.
			if(position_term[tagClick][position] == clickPosition ){
				holder.titleTv.setTextColor(mActivity.getResources().getColor(R.color.normal_blue_color));
				holder.itemRight.setImageResource(R.drawable.ic_arrow_right_blue);
			}
			
			// 点击item事件
			holder.icNewIv.setVisibility(View.INVISIBLE);
			// The listener is replaced on each bind so that it captures this bind's position, not
			// the one a recycled view had before.
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Any tap clears the saved new-item flag, and the write only happens when the
					// flag is still set.
					if(PrefUtil.get_IS_CLICK_MONI_NEW_ITEM(mActivity)){
						PrefUtil.save_IS_CLICK_MONI_NEW_ITEM(mActivity, false);
					}
					// getBundle_value is evaluated as an argument before the activity starts, so
					// the new index is saved before the screen changes.
					CommonUtil.gotoActivity(mActivity,
							getBundle_value(position,titles[position],tagClick),
							UnitListenActivity.class);
				}
			});

			return convertView;
		}

	}
	
	static class ViewHolder {
		TextView titleTv;
		ImageView itemRight, icNewIv;
	}
	
	
	/**
	 * Turns a list row into its global index, records it as the last click, and packs that group's
	 * unit names, file sizes and first resource IDs into the Bundle.
	 */
	private Bundle getBundle_value(int position,String name,int gruopTag){
		
		// For example, gruopTag 0 and position 1 give position_term[0][1] = 7, so row 7 of every
		// table below is used.
		int index = position_term[gruopTag][position];
		clickPosition = index;
		PrefUtil.saveUnitLastClickIndex(mActivity, Constant.TERM_MONI,
				clickPosition);
		
		// 每组各单元的文件大小
		final int[][] FILE_SIZE_ARRAY = {
				{18545658,2328384,13949067,11671830,9827022,17267970,4611742,3448173,6936795,8081460},
				{2639664,6855480,9022212,9959628,16460241,12651780,4650554,6380818,14667975,10081809},
				{9934933,14424864,12426600,17046960,9118956,9664392,10660605,10281552,17563623,11083026},
				{5533840,18827133,13342749,12921162,10477959},
				{10417911,8602293,7423434,11387019,9671064,8059776,12081741,8962998,10860348,8081460},
				{12977874,8835396,13698450,8617722,6741639,11054253,11880747,11675583},
				{10436259,3997760,4262960,8769927,10927902,13584609,3535168,13367769,13283952,3460080},
				{7969704,5190016,6434310,7820418,16756311},
				{7893810,12360960,9333504,14706756,14597085,17079552,17396736,14933760,10723968,10882866},
				{10023636,24090486,14532201,2357698,13533903,1984306,1834834,12036584,11737075,5594134,
						2742970,21876902,33506922,14152980,14228210},
				{14486420,12380898,33418182,3270374,2606962,8595560,12630129,13925490,11042745,16421479,
						14111654,1851682,15246582,6908406,10788414},
				{13677640,11269931,10795959,24926060,17191446,17290692,14512209,13396318,14955687,11692848,
						13760515,13154747,16443514,11429169,8946152,11005632,16126627,17536729,13994296,13418950}
				};
		
		// This table and the four after it hold 12 entries each, one per global index 0 to 11, in
		// the same order as the rows of FILE_SIZE_ARRAY.
		final	int[] UNIT_TXT_RAW_ARRAY = {
				R.raw.moni_unit_text00_00, R.raw.moni_unit_text01_00,
				R.raw.moni_unit_text02_00, R.raw.moni_unit_text03_00,
				R.raw.moni_unit_text04_00, R.raw.moni_unit_text05_00,
				R.raw.moni_unit_text06_00, R.raw.moni_unit_text07_00,
				R.raw.moni_unit_text08_00, R.raw.moni_unit_text09_00,
				R.raw.moni_unit_text10_00, R.raw.moni_unit_text11_00,
		};

		final	int[] UNIT_QUESTION_RAW_ARRAY = {
				R.raw.moni_unit_question00_00, R.raw.moni_unit_question01_00,
				R.raw.moni_unit_question02_00, R.raw.moni_unit_question03_00,
				R.raw.moni_unit_question04_00, R.raw.moni_unit_question05_00,
				R.raw.moni_unit_question06_00, R.raw.moni_unit_question07_00,
				R.raw.moni_unit_question08_00, R.raw.moni_unit_question09_00,
				R.raw.moni_unit_question10_00, R.raw.moni_unit_question11_00,
		};

		final 	int[] UNIT_TIME_AYYAY_ARRAY = {
				R.array.listen_time_moni_00_00, R.array.listen_time_moni_01_00,
				R.array.listen_time_moni_02_00, R.array.listen_time_moni_03_00,
				R.array.listen_time_moni_04_00, R.array.listen_time_moni_05_00,
				R.array.listen_time_moni_06_00, R.array.listen_time_moni_07_00,
				R.array.listen_time_moni_08_00, R.array.listen_time_moni_09_00,
				R.array.listen_time_moni_10_00, R.array.listen_time_moni_11_00,
		};

		final 	int[] UNIT_ImageRes_id_ARRAY = {
				R.drawable.moni_last_00_00, R.drawable.moni_last_01_00,
				R.drawable.moni_last_02_00, R.drawable.moni_last_03_00,
				R.drawable.moni_last_04_00, R.drawable.moni_last_05_00,
				R.drawable.moni_last_06_00, R.drawable.moni_last_07_00,
				R.drawable.moni_last_08_00, R.drawable.moni_last_09_00,
				R.drawable.moni_last_10_00, R.drawable.moni_last_11_00,
		};

		final 	int[] UNIT_ImageRes_id_ARRAY_top = {
				R.drawable.moni_first_00_00, R.drawable.moni_first_01_00,
				R.drawable.moni_first_02_00, R.drawable.moni_first_03_00,
				R.drawable.moni_first_04_00, R.drawable.moni_first_05_00,
				R.drawable.moni_first_06_00, R.drawable.moni_first_07_00,
				R.drawable.moni_first_08_00, R.drawable.moni_first_09_00,
				R.drawable.moni_first_10_00, R.drawable.moni_first_11_00,
		};

			// 点击item后 设置传值
			Bundle bundle = new Bundle();
			bundle.putInt(Constant.EXTRA_TERM_INDEX, index);
			// A fixed 100 is sent under a literal key; the training screen sends 400 under the
			// same key.
			bundle.putInt("termAddValue", 100);
			bundle.putString(Constant.EXTRA_TERM_NAME, name);
			bundle.putString(Constant.EXTRA_STORE_PATH_DIR, Constant.STORAGE_PATH_ROOT_PREFIX_MONI);
			bundle.putString(Constant.EXTRA_URL_PATH_TERM, "/moni_term");
			bundle.putString(Constant.EXTRA_TONGJI_STR, "sub_c_l_moni");
			// The whole count array is sent, not one entry, so the receiver picks its own element.
			bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY,
					mActivity.getResources().getIntArray(R.array.termCountArray_moni));
			// 各组单元名称数组的资源ID按下标连续排列
			bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY,
					mActivity.getResources().getStringArray(2130838156 + index));
			// Rows differ in length (5, 8, 10, 15 or 20 sizes), and the chosen row is sent whole;
			// index 3 yields a 5-element array.
			bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, FILE_SIZE_ARRAY[index]);
			bundle.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID,
					UNIT_TXT_RAW_ARRAY[index]);
			bundle.putInt(Constant.EXTRA_WORD_QUESTION_FIRST_RAW_ID,
					UNIT_QUESTION_RAW_ARRAY[index]);
			bundle.putInt(Constant.EXTRA_WORD_TIME_FIRST_AYYAY_ID,
					UNIT_TIME_AYYAY_ARRAY[index]);
			bundle.putInt(Constant.EXTRA_WORD_FIRST_RES_ID,
					UNIT_ImageRes_id_ARRAY[index]);
			bundle.putInt(Constant.EXTRA_WORD_FIRST_RES_ID_TOP,
					UNIT_ImageRes_id_ARRAY_top[index]);

			return bundle;
	}

}

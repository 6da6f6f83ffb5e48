/*
 * Builds the listening-training screen: three grade lists of two titles each, every one with its
 * own adapter, inside one inflated root view. Tapping a row turns list and position into a global
 * index 0 to 5 via position_term, saves it under Constant.TERM_XUNLIAN and in clickPosition, and
 * opens UnitListenActivity. The Bundle built by getBundle_value carries that unit's resources.
 * initView reads the saved index so the last opened title comes up highlighted. The host's calls
 * to onResume redraw the lists so a newer click is reflected.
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

public class GroupXunlianView {
	
	private MyListView examListView01; // 列表1
	private MyListView examListView02; // 列表2
	private MyListView examListView03; // 列表3
	
	private ExamListViewAdapter adapter01; // 列表adapter
	private ExamListViewAdapter adapter02; // 列表adapter
	private ExamListViewAdapter adapter03; // 列表adapter
	
	/**
	 * Global index of the last opened title, shared by the three adapters and compared against
	 * position_term on each bind.
	 */
	private int clickPosition; // 点击Index
	private Activity mActivity;
	
	private View rootView;
	
	/**
	 * The layout is inflated before initView, whose view lookups all go through rootView.
	 */
	public GroupXunlianView(Activity mActivity) {
		this.mActivity = mActivity;
		LayoutInflater factory = LayoutInflater.from(mActivity);
		rootView = factory.inflate(R.layout.activity_group_xunlian,
				null);
		
		initView();
	}
	
	public View getView(){
		return rootView;
	}
	
	/**
	 * notifyDataSetChanged rebinds each row, so the highlight moves to whichever title
	 * getBundle_value recorded last.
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
	 * Each title array must have as many entries as its row in position_term, which is two for
	 * every grade.
	 */
	private String[] titleExam01 = new String[] { "七年级上册听力训练", "七年级下册听力训练" };
	
	private String[] titleExam02 = new String[] { "八年级上册听力训练", "八年级下册听力训练" };
	
	private String[] titleExam03 = new String[] { "九年级全册听力训练 [ 1 ]", "九年级全册听力训练 [ 2 ]"};

	/**
	 * Restores the last opened index before any adapter exists, so the first bind already
	 * highlights it.
	 */
	public void initView() {
		clickPosition = PrefUtil.getUnitLastClickIndex(mActivity,
				Constant.TERM_XUNLIAN);
		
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
	/*
	 * 下标  对应标题
	 * 0   七年级上册听力训练
	 * 1   七年级下册听力训练
	 * 2   八年级上册听力训练
	 * 3   八年级下册听力训练
	 * 4   九年级全册听力训练 [ 1 ]
	 * 5   九年级全册听力训练 [ 2 ]
	 */
	private int[][] position_term = {
			{0,1},//七年级
			{2,3},//八年级
			{4,5},//九年级
			};
	
	/**
	 * tagClick is the grade row in position_term (0 to 2) used to map this list's positions.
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
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Colour and arrow go back to the plain style before the highlight test, because a reused
		 * row may still carry an earlier highlight.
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
				holder.itemNew = (ImageView) convertView.findViewById(R.id.item_group_list_iv_new);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.titleTv.setText(titles[position]);
			holder.itemRight.setImageResource(R.drawable.ic_arrow_right_grey);
			holder.titleTv
					.setTextColor(mActivity.getResources().getColor(R.color.common_txt_color));
			// Position p in list k maps to 2k+p here, so the second title of the third list is
			// index 5.
			if(position_term[tagClick][position] == clickPosition ){
				holder.titleTv.setTextColor(mActivity.getResources().getColor(R.color.normal_blue_color));
				holder.itemRight.setImageResource(R.drawable.ic_arrow_right_blue);
			}
			
			// 点击item事件
			holder.itemNew.setVisibility(View.GONE);
			// A fresh listener per bind keeps the captured position and titles in step with what
			// the row now shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The Bundle, and with it the saved index, is built before the activity is
					// started.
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
		ImageView itemRight, itemNew;
	}
	
	
	/**
	 * Maps the tapped row to its global index, stores it as the last click in memory and in
	 * preferences, then fills the Bundle from tables indexed by that value.
	 */
	private Bundle getBundle_value(int position, String name,int gruopTag){
		
		// Position 1 of gruopTag 1 gives position_term[1][1] = 3, the second eighth-grade title.
		int index = position_term[gruopTag][position];
		clickPosition = index;
		PrefUtil.saveUnitLastClickIndex(mActivity, Constant.TERM_XUNLIAN,
				clickPosition);

		// 每组各单元的文件大小
		final int[][] FILE_SIZE_ARRAY = {
				{3640410,8538492,4851378,4392261,4919766,8732397,8641491,6988920,4167498,4735452,
						4277016,1791180,7845855,6841302,9012621,7597323,6833796,3044496,8593119,5403483,6312963,
						8297049,9697752,5321007,3232944,7823337,7057308,8705709,6441399,7863552},
				{11402031,8814546,9796998,4897665,6023982,9513438,4993575,5209164,6178689,5756685,6935544,
						9454224,9682740,9620607,9676485,9218619,9393342,9549717,2300688,4011123,3915213,8871258,
						2223216,2419920,10507566,6505440,9646044,14962794},
				{9730278,9887487,6581511,9899580,11534220,4773816,12602496,13811457,9613935,11250432,11038824,
						5083230,4929774,5554857,5180808,7646112,12237282,8188629,9771144,2374704,2242368,8162775,
						android.R.attr.textSelectHandleWindowStyle,7870080,2220048,10555104,14450301,10459194,7709913,
						11746473,15135432,14128377,6761238,6247911,6558576,7969920},
				{6987669,11935791,12883215,7656537,5591970,11267340,11120973,7171566,7553538,8923800,11705607,
						10832409,12551700,11969985,6455577,8950905,5634921,7328358,6330894,7636104,6154086,6744558,
						5566116,5430174,2097360,8386287,5611151},
				{6959730,15774276,851472,9472989,6695352,11358663,8795520,4310529,4526118,10666860},
				{7872543,14378994,2633760,11820699,9464807,2588400,10586379,11649312,10228176,2620512}
		};
	// These five tables have six entries each, one per global index, and line up with the six rows
	// of FILE_SIZE_ARRAY.
	final	int[] UNIT_TXT_RAW_ARRAY = {
				R.raw.xunlian_unit_text00_00, R.raw.xunlian_unit_text01_00,
				R.raw.xunlian_unit_text02_00, R.raw.xunlian_unit_text03_00,
				R.raw.xunlian_unit_text04_00, R.raw.xunlian_unit_text05_00,
	};

	final	int[] UNIT_QUESTION_RAW_ARRAY = {
				R.raw.xunlian_unit_question00_00, R.raw.xunlian_unit_question01_00,
				R.raw.xunlian_unit_question02_00, R.raw.xunlian_unit_question03_00,
				R.raw.xunlian_unit_question04_00, R.raw.xunlian_unit_question05_00,
		};

	final 	int[] UNIT_TIME_AYYAY_ARRAY = {
				R.array.listen_time_xun_00_00, R.array.listen_time_xun_01_00,
				R.array.listen_time_xun_02_00, R.array.listen_time_xun_03_00,
				R.array.listen_time_xun_04_00, R.array.listen_time_xun_05_00,
		};

	final 	int[] UNIT_ImageRes_id_ARRAY = {
				R.drawable.xunlian_last_00_00, R.drawable.xunlian_last_01_00,
				R.drawable.xunlian_last_02_00, R.drawable.xunlian_last_03_00,
				R.drawable.xunlian_last_04_00, R.drawable.xunlian_last_05_00,
		};

	final 	int[] UNIT_ImageRes_id_ARRAY_top = {
				R.drawable.xunlian_first_00_00, R.drawable.xunlian_first_01_00,
				R.drawable.xunlian_first_02_00, R.drawable.xunlian_first_03_00,
				R.drawable.xunlian_first_04_00, R.drawable.xunlian_first_05_00,
		};

			// 点击item后 设置传值
			Bundle bundle = new Bundle();
			bundle.putInt(Constant.EXTRA_TERM_INDEX, index);
			// The value 400 goes under the same literal key for which the mock-exam screen uses
			// 100.
			bundle.putInt("termAddValue", 400);
			bundle.putString(Constant.EXTRA_TERM_NAME, name);
			bundle.putString(Constant.EXTRA_STORE_PATH_DIR, Constant.STORAGE_PATH_ROOT_PREFIX_XUNLIAN);
			bundle.putString(Constant.EXTRA_URL_PATH_TERM, "/xunlian_term");
			bundle.putString(Constant.EXTRA_TONGJI_STR, "sub_c_l_xun");
			// The full per-title count array is passed unindexed.
			bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY,
					mActivity.getResources().getIntArray(R.array.termCountArray_xunlian));
			// 各组单元名称数组的资源ID按下标连续排列
			bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY,
					mActivity.getResources().getStringArray(2130838168 + index));
			// Rows hold between 10 and 36 sizes, and the selected row is copied into the Bundle in
			// full.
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

			// The caller hands this Bundle straight to CommonUtil.gotoActivity.
			return bundle;
	}

}

/*
 * Shows five fixed exam word ranges in a MyListView and opens OtherVersionUnitWordsActivity for
 * the tapped one. initView loads the last clicked row from PrefUtil and the day or night colors,
 * then sets ExamListViewAdapter, whose rows read those shared fields. A tap updates clickPosition,
 * saves it and redraws the list so the highlight moves. It then passes on a Bundle from
 * getBundle_exam_word, where the row index selects that range's arrays and resources.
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

import com.privetia.listenjunior.book.OtherVersionUnitWordsActivity;
import com.privetia.listenjunior.common.CommonUtil;
import com.privetia.listenjunior.common.Constant;
import com.privetia.listenjunior.common.MyListView;
import com.privetia.listenjunior.common.PrefUtil;

public class SecondWordView{
	private Activity mActivity;
	private View rootView;
	private MyListView examListView01;
	/**
	 * The row drawn in selectTextColor; it is shared by initView and the adapter and saved under
	 * Constant.TERM_WORD.
	 */
	private int clickPosition;

	private boolean isNight;
	public int normalTextColor,selectTextColor;
	public int lineResColor = 0;
	
	/**
	 * Row order matters, because each position is also the index into every array in
	 * getBundle_exam_word.
	 */
	private String[] titleExam01 = new String[]{
			"中考核心单词A-D",
			"中考核心单词E-K",
			"中考核心单词L-Q",
			"中考核心单词R-T",
			"中考核心单词U-Z"
	};
	
	public SecondWordView(Activity activity){
		this.mActivity = activity;
		rootView = LayoutInflater.from(mActivity).inflate(R.layout.activity_group_word_view,null);
		initView();
	}
	
	public View getView(){
		return rootView;
	}

	public void initView() {
		clickPosition = PrefUtil.getUnitLastClickIndex(mActivity, Constant.TERM_WORD);
		// Must run before the adapter is set, since getView reads isNight and the color fields.
		setChangeNightStyle();
		examListView01 = (MyListView)rootView.findViewById(R.id.list_view_exam01);
		ExamListViewAdapter adapter01 = new ExamListViewAdapter(titleExam01, 0);
		examListView01.setAdapter(adapter01);
	}
	
	private void setChangeNightStyle() {
		isNight = PrefUtil.get_IS_NIGHT(mActivity);
		if(isNight){
			lineResColor = mActivity.getResources().getColor(R.color.line_dark_color);
			normalTextColor = mActivity.getResources().getColor(R.color.dark_normal_text_color);
			selectTextColor = mActivity.getResources().getColor(R.color.dark_select_text_color);
		}else{
			lineResColor = mActivity.getResources().getColor(R.color.line_grey_color);
			normalTextColor = mActivity.getResources().getColor(R.color.dialog_title_txt_color);
			selectTextColor = mActivity.getResources().getColor(R.color.textgreen);
		}
	}
	
	/**
	 * 中考核心词汇
	 */
	private Bundle getBundle_exam_word(int index, String title){
		// One row per title, picked by index. The rows have 8, 10, 9, 8 and 6 entries, so the
		// array passed on differs in length from range to range.
		int[][] unitSizeArray = {
				{5113344,4663620,5415111,5084087,8020668,6926869,5793364,3217481},
				{3665116,3413086,6715382,4342627,8550971,4445863,3187806,5973497,3984349,5714700},
				{6532316,5512495,3849436,4864658,3841172,5503300,5170605,4203447,1099989},
				{5389615,3335764,5601938,4525694,5675081,6736698,6345906,5426396},
				{1935601,1522657,7816704,143809,770330,339414}
		};
		int[] termCountArray = mActivity.getResources().getIntArray(R.array.termCountArray_c_exam);
		// Adds index to a resource id, which relies on the five name arrays having consecutive ids
		// that start at termNames_c_exam; index 2 reads the id two past it.
		String[] unitNameArray = mActivity.getResources().getStringArray(R.array.termNames_c_exam+index);
		Bundle bundle = new Bundle();
		bundle.putString(Constant.EXTRA_TERM_NAME, title);
		bundle.putInt(Constant.EXTRA_TERM_INDEX, index);
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, termCountArray);
		bundle.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, unitSizeArray[index]);
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, unitNameArray);
		// Each range gets its own key; index 3, for example, gives "examword_3".
		bundle.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "examword_"+index);
		bundle.putString(Constant.EXTRA_TONGJI_STR, "sub_c_l_examw");
		bundle.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_WORD);
		bundle.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, Constant.PREF_DOWNLOAD_COUNT_WORD_BOOK);
		bundle.putInt("termAddValue", 300);
		int[] raw_ids = new int[]{
				R.raw.exam_new_word00_00,R.raw.exam_new_word01_00,R.raw.exam_new_word02_00,
				R.raw.exam_new_word03_00,R.raw.exam_new_word04_00,
		};
		// index must be 0 to 4, matching the five raw ids here and the five titles.
		bundle.putInt(Constant.EXTRA_FIRST_RAW_ID, raw_ids[index]);
		return bundle;
	}
	
	class ExamListViewAdapter extends BaseAdapter{
		String[] titles;
		int tagClick;
		
		public ExamListViewAdapter(String[] titles,int tagClick){
			this.titles = titles;
			this.tagClick = tagClick;
		}
		
		@Override
		public int getCount() {
			if(titles == null){
				return 0;
			}
			return titles.length;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder = null;
			// Rows are inflated only when nothing is recycled. The night background is applied
			// only at inflation, and recycled rows keep it.
			if(convertView == null){
				view = mActivity.getLayoutInflater().inflate(R.layout.item_group_exam_list, parent, false);
				holder = new ViewHolder();
				holder.titleTv = (TextView) view.findViewById(R.id.item_textview);
				holder.itemRight = (ImageView) view.findViewById(R.id.item_arrow_right);
				holder.lineIv = (ImageView) view.findViewById(R.id.item_group_list_line);
				
				if(isNight){
	        		view.setBackgroundResource(R.drawable.btn_tran_black_selector);
	        	}
				view.setTag(holder);
			}else{
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			
			holder.titleTv.setText(titles[position]);
			holder.itemRight.setImageResource(R.drawable.ic_arrow_right_grey_normal);
			// Reset to the normal color first, because a recycled row may still carry the selected
			// color from another position.
			holder.titleTv.setTextColor(normalTextColor);
			if(position == clickPosition){
				holder.titleTv.setTextColor(selectTextColor);
			}
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The position is saved and the list redrawn before the activity starts, so
					// the highlight has already moved when the user comes back.
					clickPosition = position;
			        PrefUtil.saveUnitLastClickIndex(mActivity, Constant.TERM_WORD, clickPosition);
			        notifyDataSetChanged();
					Bundle bundle = getBundle_exam_word(position, titles[position]);
			        CommonUtil.gotoActivity(mActivity, bundle, OtherVersionUnitWordsActivity.class, false); 
				}
			});
			return view;
		}
	}
	
	/**
	 * Caches a row's child views in the row's tag, so getView does not search for them again on
	 * reuse.
	 */
	static class ViewHolder{
		TextView titleTv;
		ImageView itemRight,lineIv;
	}
}

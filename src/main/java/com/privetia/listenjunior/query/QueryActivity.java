/*
 * Runs the offline dictionary screen, where a text field, a search button and a grid of twenty
 * preset characters all feed queryDetail. queryDetail accepts exactly one character. The lookup
 * runs on a worker thread through DictWordDataHelper, and its result returns as message 12 to
 * myHandler, which stores it in detailDictWord and renders it with showResult. The helper is
 * opened at the end of initView, after the word folder is set up if needed, and closed in
 * onDestroy.
 */
package com.privetia.listenjunior.query;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privetia.listenjunior.BaseActivity;
import com.privetia.listenjunior.R;
import com.privetia.listenjunior.common.Constant;
import com.privetia.listenjunior.common.DataBaseFactory;
import com.privetia.listenjunior.common.MyGridView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 离线词典查询页面
 */
public class QueryActivity extends BaseActivity{

	private EditText wordEdit;
	private TextView resultTv;
	private DictWordDataHelper mDictWordDataHelper;
	private DictWord detailDictWord;
	private String searchStr;

	/**
	 * Created as a field on the UI thread, so the no-argument constructor binds it to the main
	 * looper and handleMessage may touch views; message codes other than 12 are ignored.
	 */
	Handler myHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what==12) {
				detailDictWord=(DictWord) msg.obj;
				showResult(detailDictWord);				
			}
		}
	};

	private MyGridView speedGridView;

	private RelativeLayout speedLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query);
		initView();
	};
	
	@Override
	protected void onResume(){
		super.onResume();
	}
	
	public void initView(){
		//设置topbar
		setTopbarTitle("离线词典");		
		//速查常用字
			speedGridView = (MyGridView) findViewById(R.id.query_speed_gridview);
	        speedGridView.setAdapter(new SpeedGridAdapter());
	        speedLayout=(RelativeLayout) findViewById(R.id.query_speed_layout);
	        speedLayout.setVisibility(View.VISIBLE);
		//初始化控件
		mDictWordDataHelper=new DictWordDataHelper();
		wordEdit=(EditText) findViewById(R.id.query_edit);
		//设置软键盘的搜索按钮
		wordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning false leaves the default editor handling in place.
				if (actionId==EditorInfo.IME_ACTION_SEARCH) {//搜索键
					//先隐藏软键盘
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(wordEdit.getWindowToken(), 0 );
					// Both the search key and the button hide the keyboard first and pass trimmed
					// text, so surrounding spaces never count toward the one-character limit.
					queryDetail(wordEdit.getText().toString().trim());
				}				
				return false;
			}
		});
		
		resultTv=(TextView) findViewById(R.id.query_result_tv);
		resultTv.setVisibility(View.GONE);
		ImageView queryBtn=(ImageView) findViewById(R.id.query_btn);
		queryBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//先隐藏软键盘
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(wordEdit.getWindowToken(), 0 );
				queryDetail(wordEdit.getText().toString().trim());
			}
		});
		//直接打开本页（首页的初始化未执行）时，建立存储路径和词典
		if (Constant.WORDS_DIR_PATH == null) {
			initOriginViewAndData(false, false);
			DataBaseFactory.initDict(this);
		}
		//初始化词典
		mDictWordDataHelper.open(this);
	}
	
	/**
	 * 输出单词详情
	 */
	public void queryDetail(String word){
		this.searchStr=word;
		// length() counts UTF-16 units, so one common character passes while a character outside
		// the Basic Multilingual Plane counts as two and is rejected.
		if (searchStr.length()==0) {
			showToast("请输入要查询的字");
			return;
		} 
		if (searchStr.length()>1) {
			showToast("当前仅支持单个字的查询");
			return; 
		} 
		// The lookup runs off the UI thread on this call's word, not on searchStr. Its result
		// travels in message 12, so a second tap cannot change the word or the result of the first.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				DictWord dictWord;
				try {
					dictWord=mDictWordDataHelper.queryDictWord(word);					
				} catch (Exception e) {
					dictWord=null;
				}
				myHandler.obtainMessage(12, dictWord).sendToTarget();
			}
		}).start();
	}

	/**
	 * 展示查询结果
	 */
	public void showResult(DictWord dictWord){
		// Once any result is shown, the preset grid is hidden and nothing in this class shows it
		// again.
		speedLayout.setVisibility(View.GONE);
		resultTv.setVisibility(View.VISIBLE);
		if (dictWord==null) {
			resultTv.setText("无相关查询结果");			
		}else {
			StringBuffer mStringBuffer=new StringBuffer();
			String chinese=null;
			try {
				// getChinese returns the stored text without the character shift, so only URL
				// decoding is applied here.
				chinese=URLDecoder.decode(dictWord.getChinese(),"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// A newline goes before the first occurrence of each circled numeral from ① to ⑥,
			// putting numbered senses on separate lines: "a①b②c" becomes "a\n①b\n②c". These
			// characters are not regex metacharacters, so replaceFirst matches them literally.
			mStringBuffer.append(chinese.replaceFirst("①", "\n①")
					.replaceFirst("②", "\n②")
					.replaceFirst("③", "\n③")
					.replaceFirst("④", "\n④")
					.replaceFirst("⑤", "\n⑤")
					.replaceFirst("⑥", "\n⑥"));
			resultTv.setText(mStringBuffer.toString());
		}
	}	
	
	@Override
	public void onPause(){
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDictWordDataHelper.close();
	}
	
	class SpeedGridAdapter extends BaseAdapter{
		/**
		 * The twenty characters offered for quick lookup; each cell passes its entry to
		 * queryDetail.
		 */
		private String[] dataArray={"以","之","为","故","乃","固","其","而","善","然","顾","卒","因","夫","于","方","安","盖","举","是"};
		@Override
		public int getCount() {
			return dataArray.length;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder mViewHolder = null;
			if (convertView==null) {
				convertView = getLayoutInflater().inflate(R.layout.item_query_gridview, parent, false);
				mViewHolder = new ViewHolder();				
				mViewHolder.titleTv =  (TextView) convertView.findViewById(R.id.item_query_gridview_tv);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			mViewHolder.titleTv.setText(dataArray[position]);
			// The listener is set on every bind, not only on inflation, so a recycled cell looks
			// up the character at its current position.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					queryDetail(dataArray[position]);
					
				}
			});
			return convertView;
		}
	}
	static class ViewHolder {
		TextView titleTv;
	}
}

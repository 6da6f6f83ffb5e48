/*
 * Lists the word-audio units of one term and opens a fully downloaded unit in PlayerWordsActivity.
 * It downloads missing or partial unit files into store_path and charges points only after the
 * files arrive. Term data, unit names, sizes and the storage path come from the launching intent's
 * extras in initView. The static termAddValue selects the server folder, and special cases for
 * termAddValue 0 and 1100 map list rows to file and resource indexes. Download threads share
 * counters with this activity (mLoadCount, successCount, failedCount, pointCount, huaweiCount,
 * subAgoDownloadValue) and report through myHandler, which updates progress, retries and calls
 * subPoints; a download-all splits the units across two threads.
 */
package com.privetia.listenjunior.book;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privetia.listenjunior.BaseActivity;
import com.privetia.listenjunior.HomeGroupActivity;
import com.privetia.listenjunior.R;
import com.privetia.listenjunior.bean.ChangePointBean;
import com.privetia.listenjunior.common.BuilderDialog;
import com.privetia.listenjunior.common.CommonUtil;
import com.privetia.listenjunior.common.Constant;
import com.privetia.listenjunior.common.DataDownloadHelper;
import com.privetia.listenjunior.common.MyProgressDialog;
import com.privetia.listenjunior.common.PrefUtil;
import com.privetia.listenjunior.net.LoadDataManager;
import com.privetia.listenjunior.wxapi.WXPayEntryActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class OtherVersionUnitWordsActivity extends BaseActivity{

	private ListView mListView;

	private UnitListAdapter listAdapter;
	
	/**
	 * Index of the term from the intent extras; without extras it stays 0 and the arrays below
	 * stay null, so the list is empty.
	 */
	private int termIndex;
	
	/**
	 * Unit count per term; termCountArray[termIndex] bounds every loop over units, so
	 * singleUnitFileSize needs at least that many entries.
	 */
	public int[] termCountArray;
	/**
	 * Expected byte size of each unit file, indexed by unit index (after getPosition); a file
	 * counts as complete once its length reaches this value.
	 */
	private int[] singleUnitFileSize;
	/**
	 * Display names in list order; a name like "3_apple" is shown as index "3" and word "apple".
	 */
	private String[] unitNameArray;
	
	/**
	 * Static and public; file paths concatenate it directly with the term value, "_", the file
	 * index and Constant.FILE_HOUZUI, adding no separator.
	 */
	public static String store_path;
	private View downloadAllBtn;
	
	// 每次下载前均从0开始
	private int mLoadCount;
	/**
	 * Failures in the current pass; downloadSingle increments it for each failed unit and each
	 * download thread resets it at the start of run(). A value of 0 when MSG_DOWNLOAD_RESULT
	 * arrives means the pass succeeded.
	 */
	private int failedCount;
	/**
	 * Consecutive failed passes; myHandler retries automatically until this exceeds 3, so the
	 * fourth failing pass in a row shows showDownloadFailedDialog.
	 */
	private int failedTimes;
	/**
	 * Files fetched or resumed during the pass; if a pass ends with no failures and this is still
	 * 0, myHandler switches the server address instead of charging.
	 */
	private int successCount;
	
	private MyProgressDialog	progressDialog;

	/**
	 * Bytes still to fetch for a download-all, equal to the total expected size minus bytes
	 * already on disk (partial files included); used as the progress maximum and for the failure
	 * percentage.
	 */
	private long allShouldLoadFileSize;
	
	/**
	 * Set once a logged-out user is sent to recharge, so prices then appear on the list even
	 * without a username.
	 */
	private boolean showPrice = false;
	
	/**
	 * Points charged per unit, taken from Constant.SPEND_SINGLE_POINTS_WORD_BOOK in initView.
	 */
	private int spend_single;
	
	/**
	 * Number of free downloads allowed to a logged-out user, compared with the saved download
	 * count in downloadOrReload.
	 */
	private int largest_free_count;
	
	/**
	 * True until the first onResume, which skips the adapter refresh because onCreate has just
	 * filled the list.
	 */
	private boolean isCreate = true;
	
	/**
	 * List position saved when clickItem has to ask for storage permission; resultOperate_granted
	 * replays the click with it.
	 */
	private int tempPosition;
	
	/**
	 * Units downloaded in the current run that count toward charging; passed to subPoints when the
	 * results arrive, then reset to 0.
	 */
	private int pointCount;
	
	/**
	 * Keyed by termOriginIndex_addvalue and unit index; a unit recorded here is shown as free and
	 * downloads without needing points.
	 */
	private DataDownloadHelper agoDownloadedHelper;// 记录已下载过的单元
	
	private LoadDataManager loadManager;
	
	/**
	 * Row of the last unit opened, restored from preferences in initView and highlighted in
	 * getView.
	 */
	private int latestClickIndex;
	
	/**
	 * Statistics key from the intent, sent with the charged unit count after each charge.
	 */
	private String tongjiStr;
	
	/**
	 * Static and public, so it keeps its last value across instances. It selects the server folder
	 * in downloadSingle and the special index rules; any value other than 0, 300, 1100, 1200, 1400
	 * or 1500 makes downloadSingle fetch nothing.
	 */
	public static int termAddValue = -1;
	/**
	 * Includes a fixed 20000 offset, e.g. termIndex 2 with termAddValue 1100 gives 21102; this key
	 * separates download history and the last-click preference by term and termAddValue.
	 */
	private int termOriginIndex_addvalue; // 原始的termIndex加上增加value后的值
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unit);
		initView();
		changeView();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		checkDownLoadAllBtnState();
		if(!isCreate){
			listAdapter.notifyDataSetChanged();
		}
		isCreate = false;
	}
	
	/**
	 * Adapter over unitNameArray; rows carry no item objects or ids, and each row's click calls
	 * clickItem with its list position.
	 */
	class UnitListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return unitNameArray==null?0:unitNameArray.length;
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
			ViewHolder vh;
			if(convertView==null){
				convertView = getLayoutInflater().inflate(R.layout.item_unit_mp3,parent,false);
				vh = new ViewHolder();
				vh.itemRight = (ImageView) convertView.findViewById(R.id.item_right);
				vh.wordTextView= (TextView) convertView.findViewById(R.id.item_unit_textview);
				vh.priceTextView = (TextView) convertView.findViewById(R.id.item_unit_textview_price);
				vh.sizeTextView = (TextView) convertView.findViewById(R.id.item_unit_textview_size);
				vh.wordTextView_index = (TextView) convertView.findViewById(R.id.item_unit_textview_index);
				vh.contentLayout = (RelativeLayout) convertView.findViewById(R.id.item_unit_content_layout);
				if(isNight){
					vh.contentLayout.setBackgroundResource(R.drawable.board_dark_corner_selector);
				}else{
					vh.contentLayout.setBackgroundResource(R.drawable.btn_white_corner_selector);
				}
				
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder) convertView.getTag();
			}
			
			// Colors are reset on every bind because a recycled view may still carry the highlight
			// of another row.
			if(isNight){
				vh.wordTextView_index.setTextColor(normalTextColor);
			}else{
				vh.wordTextView_index.setTextColor(getResources().getColor(R.color.black_text_color));
			}
			vh.wordTextView.setTextColor(getResources().getColor(R.color.about_grey));
			
			if(position==latestClickIndex){
				vh.wordTextView.setTextColor(getResources().getColor(R.color.latest_use_color));
				vh.wordTextView_index.setTextColor(getResources().getColor(R.color.latest_use_color));
			}
			
			// Price and size are hidden by default and shown only for units whose file is missing
			// or incomplete.
			vh.priceTextView.setVisibility(View.GONE);
			vh.sizeTextView.setVisibility(View.GONE);
			// Converts the row to the unit index used for file names and sizes; only termAddValue
			// 1100 with termIndex 0 reorders.
			int index = getPosition(position);
			if(unitFileExist(termIndex, index)){
				vh.itemRight.setImageResource(R.drawable.ic_arrow_right_grey_normal);
			}else{
				vh.itemRight.setImageResource(R.drawable.ic_reload_small);
				// 免费试用的单元
				if(CommonUtil.isHuaweiTryUse(position, termIndex, termAddValue)){
					vh.priceTextView.setVisibility(View.VISIBLE);
					vh.priceTextView.setText("免费");
				}else{
					// Prices appear only for logged-in users, or after a logged-out user has been
					// sent to recharge; units already in download history show as free.
					if(PrefUtil.getUsername(mContext)!=null||showPrice){
						vh.priceTextView.setVisibility(View.VISIBLE);
						// 如果以前下载过，就不收费了
						if(agoDownloadedHelper.wordHaveInDownload(termOriginIndex_addvalue, index)){
							vh.priceTextView.setText("免费");
						}else{
							vh.priceTextView.setText(spend_single + "学币");
						}
					}
					
				}
				
				
				vh.sizeTextView.setVisibility(View.VISIBLE);
				// Shows the unit's expected size, not the bytes on disk, so a partial file still
				// shows its full size.
				vh.sizeTextView.setText(formatFileSize(singleUnitFileSize[index]));
			}
			
			String name = unitNameArray[position];
			// Splits at the first underscore only, so "12_big_cat" gives index "12" and word
			// "big_cat". Without an underscore the index text is cleared, so a recycled row shows
			// no stale number.
			int lineIndex = name.indexOf("_");
			if(lineIndex != -1){
				String s_index = name.substring(0,lineIndex);
				String s_word = name.substring(lineIndex+1);
				vh.wordTextView_index.setText(s_index);
				vh.wordTextView.setText(s_word);
			}else{
				vh.wordTextView_index.setText("");
				vh.wordTextView.setText(name);
			}
			
			// A new listener is set on every bind so that a recycled view calls clickItem with its
			// current position.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					clickItem(position);
				}

			});
			
			
			return convertView;
		}

	}
	/**
	 * Caches a row's child views in the convertView tag so findViewById runs only when a row is
	 * inflated.
	 */
	static class ViewHolder{
		RelativeLayout contentLayout;
		ImageView itemRight;
		TextView wordTextView;
		TextView priceTextView;
		TextView sizeTextView;
		TextView wordTextView_index;
	}

	/**
	 * Reads the intent extras, opens the download-history helper, and builds the list and the
	 * top-bar delete button. Without extras every array stays null and termOriginIndex_addvalue is
	 * computed from termIndex 0 and whatever termAddValue already holds.
	 */
	public void initView(){
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			termIndex = bundle.getInt(Constant.EXTRA_TERM_INDEX);
			setTopbarTitle(bundle.getString(Constant.EXTRA_TERM_NAME));
			termCountArray = bundle.getIntArray(Constant.EXTRA_TERM_COUNT_ARRAY);
			singleUnitFileSize = bundle.getIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY);
			unitNameArray = bundle.getStringArray(Constant.EXTRA_UNIT_NAME_ARRAY);
			store_path = bundle.getString(Constant.EXTRA_STORE_PATH);
			termAddValue = bundle.getInt("termAddValue");
			firstRawId = bundle.getInt(Constant.EXTRA_FIRST_RAW_ID);
			tongjiStr = bundle.getString(Constant.EXTRA_TONGJI_STR);
			
		}
		termOriginIndex_addvalue = termIndex + termAddValue + 20000;
		agoDownloadedHelper = new DataDownloadHelper();
		// Opened here and closed in onDestroy; every price, charge and download-all count check
		// reads it.
		agoDownloadedHelper.openDownload(this);
		loadManager = LoadDataManager.getInstance(this);
		
		latestClickIndex = PrefUtil.getUnitLastClickIndex(mContext, termOriginIndex_addvalue);
		largest_free_count = Constant.LARGEST_COUNT_SHOW_PAY;
		spend_single = Constant.SPEND_SINGLE_POINTS_WORD_BOOK;
		
		downloadAllBtn = findViewById(R.id.unit_download_all);
		if(isNight){
			downloadAllBtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
		}else{
			downloadAllBtn.setBackgroundResource(R.drawable.btn_white_grey_selector);
		}
		mListView = (ListView) findViewById(R.id.unit_listview);
		listAdapter = new UnitListAdapter();
		mListView.setAdapter(listAdapter);
		
		progressDialog = new MyProgressDialog(this,night());
		
		ImageView iv = (ImageView)findViewById(R.id.topbar_right_iv);
		iv.setVisibility(View.VISIBLE);
		iv.setImageResource(R.drawable.ic_delete_file);
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteFile();
			}
		});
		
	}
	
	public void changeView(){
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void resultOperate_granted() {
		clickItem(tempPosition);
	}
	
	// 单击进入播放界面 
	public void clickItem(final int position){
		// Without the storage permission it only asks for it and stores the row, so the click can
		// be repeated once the permission is granted.
		if(!CommonUtil.isHavePermissonSd(mContext)){
			new BuilderDialog(mContext){

				@Override
				public void positiveDo(Dialog dialog) {
					dialog.cancel();
					tempPosition = position;
					ActivityCompat.requestPermissions((Activity) mContext, HomeGroupActivity.BASIC_PERMISSIONS, 10);
				}}
			.show("提示", getResources().getString(R.string.tip_offline_ask), "去授权", "取消", false);
			return;
		}
		
		// If the global words path was lost, it is restored from preferences and the paths are
		// recalculated, or the screen is reinitialised when none was saved; the click then goes
		// on.
		if(Constant.WORDS_DIR_PATH==null){
			String path = PrefUtil.get_ROOT_PATH(mContext);
			if(path!=null){
				Constant.WORDS_DIR_PATH = path;
				CommonUtil.setAllPath(mContext);
				setClickResumePath();
				listAdapter.notifyDataSetChanged();
			}else{
				// 未保存根路径时重新初始化
				initOriginViewAndData(false, false);
			}
		}
		int index = getPosition(position);
		// A unit opens in the player only when its file is complete; otherwise the download dialog
		// opens for the mapped index.
		if(unitFileExist(termIndex, index)){
			// 存储最近一次听过的单元数
			PrefUtil.saveUnitLastClickIndex(mContext, termOriginIndex_addvalue, position);
			latestClickIndex = position;
			Bundle bundle = new Bundle();
			bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
			bundle.putInt(Constant.EXTRA_UNIT_INDEX, index);
			bundle.putString(Constant.EXTRA_UNIT_NAME, unitNameArray[position]);
			String wordPath = store_path + termIndex + "_" + index;
			// 增长值为0且termIndex为0时，需要减掉前3个单元的索引值
			if(termAddValue==0&&termIndex==0){
				// The path carries no file suffix and follows downloadSingle's naming, so index 5
				// becomes "0_2" and the player receives unit index 2.
				wordPath = store_path + termIndex + "_" + (index-3);
				bundle.putInt(Constant.EXTRA_UNIT_INDEX, index-3);
			}
			
			// 增长值为0且termIndex为4时，使用下载时的目录值
			if(termAddValue==0&&termIndex==4){
				// Uses the same directory value as getTermValueOfDownload; the unit index is not
				// shifted here.
				wordPath = store_path + getTermValueOfDownload() + "_" + index;
				bundle.putInt(Constant.EXTRA_UNIT_INDEX, index);
			}
			
			bundle.putString("wordPath", wordPath);
			bundle.putInt("termAddValue", termAddValue);
			bundle.putInt(Constant.EXTRA_WORD_RAW_ID, getRawWordId(index));
			
			gotoActivity(bundle, PlayerWordsActivity.class, false);
		}else{
			downloadOrReload(index,false);
		}
	}
	
	/**
	 * 获取单元对应的单词raw资源id
	 * @param index
	 * @return
	 */
	public int getRawWordId(int index){
		if(termAddValue==0&&termIndex==0){
			if(index==0){
				return R.raw.unit_word00_0_a;
			}
			if(index==1){
				return R.raw.unit_word00_0_b;
			}
			if(index==2){
				return R.raw.unit_word00_0_c;
			}
			return firstRawId + (index - 3);
		}else{
			return firstRawId + index;
		}
	}
	
	/**
	 * Raw resource id of the term's first word list, from the intent extras.
	 */
	private int firstRawId;
	
	// 真实下载index
	public void downloadOrReload(final int index,final boolean reload){
		// The positive action decides whether the download may start. Reload, enough points, an
		// earlier download of this unit, or a free trial unit go straight to download. A
		// logged-out user under the free-download limit with downloadFull() false also goes on.
		// Anything else sends message 5 to open recharge. Points are only deducted later, in
		// subPoints.
		BuilderDialog downloadDialog = new BuilderDialog(mContext) {

			@Override
			public void positiveDo(Dialog dialog) {
				dialog.cancel();
				
				// Read at confirm time rather than when the dialog was built.
				int downloadCount = PrefUtil.get_DOWNLOAD_COUNT_BOOK_RJB(mContext);
				
				if(reload||PrefUtil.getPoints(mContext)>=spend_single||agoDownloadedHelper.wordHaveInDownload(termOriginIndex_addvalue, index)||
						// 判断是否是华为手机用户
						CommonUtil.isHuaweiTryUse(index, termIndex, termAddValue)
						
						){
				}else{
					
					// 免费
					if(PrefUtil.getUsername(mContext)==null&&downloadCount<largest_free_count&&!downloadFull()){
					}else{
						myHandler.sendEmptyMessage(5);
						return;
					}
				}
				// Runs on a new thread; progress and the result come back through myHandler.
				download(index,termIndex,false,reload);
				
				}};
		
		if(reload){
			downloadDialog.show("提示", "如果出现无法播放，或界面显示出错，可以重新下载文件。你确定要重新下载吗?", "重新下载", "取消", false);
		}else{
			// Seeds mLoadCount with the bytes already on disk so the bar and percentage go on from
			// the partial file; 300000 of 1000000 bytes starts the bar at 300000.
			mLoadCount = getSingleUnitAlreadyDownloadSizeInt(index);
			String txt = "";
			String posTxt = "下载";
			if(mLoadCount==0){
				txt = "本单元单词列表和录音等文件总大小为：" + formatFileSize(singleUnitFileSize[index]);
				posTxt = "下载";
			}else{
				txt = "你已下载过本单元的部分文件（" + CommonUtil.getPercentStr(mLoadCount, singleUnitFileSize[index]) + "）,点击下方按钮，可继续下载";
				posTxt = "继续下载";
			}
			
			if(CommonUtil.isWifi(mContext)){
				txt += "。";
			}else{
				txt += "。请留意手机流量。";
			}
			
			downloadDialog.show("提示", txt, posTxt, "取消", false, true);
		}
		
	}
	
	
	
	
	/**
	 * After a successful non-reload download, either counts the unit as already owned (deducted
	 * from the charge in subPoints) or records it in history so later downloads of it are free.
	 */
	private void checkIsAgoDownload(int index){
		if(agoDownloadedHelper.wordHaveInDownload(termOriginIndex_addvalue, index)){
			subAgoDownloadValue++;
		}else{
			agoDownloadedHelper.insertDownloadData(termOriginIndex_addvalue, index);
		}
	}
	
	/**
	 * Starts a new thread running DownloadThread and returns at once.
	 */
	public void download(int index,int termIndex ,boolean downloadAll, boolean reload) {
		new Thread(
				new DownloadThread(index,termIndex,downloadAll,reload)
				).start();
		
	}
	
	/**
	 * Starts the second half of a download-all; fileCount is the exclusive end of its range.
	 */
	public void downloadOther(int index,int fileCount,int termIndex) {
		new Thread(
				new DownloadThreadOther(index,fileCount,termIndex)
				).start();
		
	}
	
	/**
	 * Worker for a single unit, or for the first half of a download-all, where position is the
	 * exclusive upper bound, so units 0 to position-1 are fetched.
	 */
	class DownloadThread implements Runnable{
		
		private int position;
		private boolean downloadAll;
		private int termIndex;
		private boolean reload;
		
		public DownloadThread(int position,int termIndex,boolean downloadAll, boolean reload){
			this.position = position;
			this.downloadAll = downloadAll;
			this.termIndex = termIndex;
			this.reload = reload;
		}

		@Override
		public void run() {
			// Clears the shared failure count before this pass; the other download-all thread does
			// the same.
			failedCount = 0;
			Message sendMessage = new Message();
			// The progress maximum is the remaining total for a download-all or the unit's full
			// size for a single unit, matching how mLoadCount is seeded.
			sendMessage.what = Constant.MSG_SHOW_DIALOG;
			if(downloadAll){
				sendMessage.obj = allShouldLoadFileSize;
				myHandler.sendMessage(sendMessage);
				for(int i=0;i<position;i++){
					if(!unitFileExist(termIndex, i)){
						downloadSingle(i,false,false);
					}
				}
			}else{
				sendMessage.obj = singleUnitFileSize[position];
				myHandler.sendMessage(sendMessage);
				downloadSingle(position,reload,false);
			}
			
			Message sendMessage2 = new Message();
			sendMessage2.what = Constant.MSG_DOWNLOAD_RESULT;
			// For a download-all, arg1 is the full unit count, so a retry from myHandler fetches
			// every still-missing unit with this class alone; obj carries the mode.
			sendMessage2.arg1 = downloadAll ? termCountArray[termIndex] : position;
			sendMessage2.obj = downloadAll;
			myHandler.sendMessage(sendMessage2);
		}
		
	}

	
	/**
	 * Counts download-all results so that the first of the two threads' results is ignored and the
	 * second triggers the outcome handling; reset to 0 before each download-all.
	 */
	private int downloadResultReceivedCount = 0;
	/**
	 * Runs on the main thread; the download threads send it dialog, progress and result messages.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constant.MSG_SHOW_DIALOG:
				if(msg.obj != null){	
					// The maximum arrives as an Integer or a Long and is parsed from its string
					// form.
					progressDialog.setMax(Integer.valueOf(msg.obj.toString()));
				}
				// If the dialog is already showing, only the maximum changes; otherwise the start
				// position follows mLoadCount so a resumed download does not restart at 0.
				if(progressDialog != null && !progressDialog.isShowing()){
					if(mLoadCount==0){
						progressDialog.setProgress(0);
						progressDialog.setTip("服务器连接中，请稍候...");
					}else{
						progressDialog.setProgress(mLoadCount);
						progressDialog.setTip("文件下载中，请稍候...");
					}
					
					progressDialog.show();
				}
				break;
				
			case Constant.MSG_CHANGE_PROGRESS:
				if(msg.obj != null){
					progressDialog.setProgress(Integer.valueOf(msg.obj.toString()));
					progressDialog.setTip("文件下载中，请稍候...");
				}
				break;
				
			case 5:// 学币不足，跳转充值
				Bundle bundle = new Bundle();
				bundle.putString(Constant.EXTRA_POINTS_TIP, getResources().getString(R.string.points_top_tip_word));
				bundle.putString(Constant.EXTRA_POINTS_TIP_VALUE, spend_single + "");
				// 未登录时也显示价格
				if(PrefUtil.getUsername(mContext)==null&&!showPrice){
					showPrice = true;
					listAdapter.notifyDataSetChanged();
				}
				gotoActivity(bundle, WXPayEntryActivity.class, false);
				break;
			
			case Constant.MSG_CHECK_DOWNLOAD_ALL_BTN_STATE:
				checkDownLoadAllBtnState();
				break;
				
			case Constant.MSG_DOWNLOAD_RESULT: // 下载完成，在此处扣点
				boolean downloadAll = Boolean.valueOf(msg.obj.toString());
				
				if(downloadAll){
					downloadResultReceivedCount ++;
				}
				// In download-all mode it waits for both threads before judging the outcome.
				// Retries then run on one thread, and since the count is already above 1, their
				// single result is handled.
				if(!downloadAll||(downloadAll&&downloadResultReceivedCount>1)){
					// On a clean pass it charges for the counted units if any file was fetched; if
					// nothing was fetched, it switches the server address.
					if(failedCount==0){
						failedTimes = 0;
						if(successCount>0){
							showToast("下载成功");
							subPoints(pointCount);
							pointCount = 0;
						}else{
							CommonUtil.changeUriIp(mContext);
						}
						cancelProgressDialog();
						successCount = 0;
					}else{
						failedCount = 0;
						successCount = 0;
						failedTimes ++;
						if(failedTimes>3){
							cancelProgressDialog();
							if(pointCount>0){
								subPoints(pointCount);
								pointCount = 0;
							}
							showDownloadFailedDialog(msg.arg1,downloadAll);
							failedTimes = 0;
						}else{
							// The retry uses arg1, which is the unit index for a single unit or
							// the full count for a download-all.
							download(msg.arg1, termIndex, downloadAll,false);
						}
					}
					// 更新下载全部按钮状态
					checkDownLoadAllBtnState();
				}
				break;

			default:
				break;
			}
		}
	};
	
	
	/**
	 * Units in this run that were already in download history; subtracted from the charge and
	 * reset in subPoints.
	 */
	private int subAgoDownloadValue = 0;
	/**
	 * Free trial units downloaded in this run; subtracted from the charge and reset in subPoints.
	 */
	private int huaweiCount;
	
	/**
	 * Every downloaded unit is first added to the global and saved download counts, then history
	 * and trial units are removed before pricing. For example, 5 units with 2 in history and 1
	 * trial unit are charged as 2 units, 2 × spend_single points. The local balance is lowered and
	 * clamped at 0, then a background request replaces it with the server total when the reply
	 * code is 1.
	 */
	public void subPoints(int fileCount){
		// 实际下载时再扣学币
		if(fileCount==0){
			return;
		}
		
		HomeGroupActivity.countFromFile += fileCount;
		CommonUtil.inputDownloadCountToFile(HomeGroupActivity.countFromFile);
		
		int count = PrefUtil.get_DOWNLOAD_COUNT_BOOK_RJB(mContext) + fileCount;
		PrefUtil.save_DOWNLOAD_COUNT_BOOK_RJB(mContext, count);
		
		fileCount = fileCount - subAgoDownloadValue;
		subAgoDownloadValue = 0;
		
		fileCount = fileCount - huaweiCount;
		final int countValue = fileCount;
		huaweiCount = 0;
		
		final int spendPoints = spend_single * fileCount;

		// 更新剩余点数
		int left = PrefUtil.getPoints(this);
		if(left>0){
			left = left - spendPoints;
			// 点数<0时，校正为0
			if(left<0){
				left = 0;
			}
			PrefUtil.savePoints(this, left);
			new Thread(new Runnable() {
				public void run() {
					ChangePointBean bean = loadManager
							.getSpendPointBean(spendPoints);
					if (bean != null) {
						if (bean.getCode() == 1) {
							PrefUtil.savePoints(mContext, bean.getCountPoints());
						}
					}
					// Failures of the statistics call are ignored so they do not affect the
					// charge.
					try{
						loadManager.getTongjiBean(tongjiStr, countValue);
					} catch(Exception e){}
				}
			}).start();
		}
		
	}
			
	/**
	 * Downloads one unit on the calling worker thread; termAddValue picks the server folder, and
	 * an unmatched value changes nothing. willChangeUri picks the alternate host used by
	 * DownloadThreadOther. A success on a non-reload counts the unit for charging and history. A
	 * failure increments failedCount and rotates that host's address. Uses the activity's
	 * termIndex field, not the thread's copy.
	 */
	public void downloadSingle(final int position,final boolean reload,boolean willChangeUri) {
		int fileUnitIndex = position;
		// Only this branch shifts the file index by 3 and uses getTermValueOfDownload; termIndex 0
		// with position 5 fetches unit2 and saves it as "0_2".
		if(OtherVersionUnitWordsActivity.termAddValue==0){
			// 增长值为0且termIndex为0时，需要减掉前3个单元的索引值
			if(termIndex==0){
				fileUnitIndex=position-3;
			}
			
			String url = Constant.URL_IP + Constant.URL_DIR_ROOT_JIAOCAI + "/termnew" + getTermValueOfDownload() ;
			if(willChangeUri){
				url = Constant.URL_IP_OTHER + Constant.URL_DIR_ROOT_JIAOCAI + "/termnew" + getTermValueOfDownload() ;
			}
			url = url + "/unit"+ fileUnitIndex + Constant.FILE_MP3;
			if(downloadFile(url, 
					store_path + getTermValueOfDownload() + "_" + fileUnitIndex + Constant.FILE_HOUZUI, reload)){
				
				// 重新下载时不计点
				if(!reload){
					pointCount++;
					checkIsAgoDownload(position);
					// 判断是否是华为手机用户
					if(CommonUtil.isHuaweiTryUse(position, termIndex, termAddValue)){
						huaweiCount ++;
					}
				}
			}else{
				failedCount++;
				// A failure on the main host rotates it with changeUriIp, and a failure on the
				// alternate host uses changeOtherUriIp.
				if(!willChangeUri){
					CommonUtil.changeUriIp(this);
				}else{
					CommonUtil.changeOtherUriIp(this);
				}
			}
		}else if(OtherVersionUnitWordsActivity.termAddValue==1100){
			// The remaining branches use termIndex directly in both the folder and the file name,
			// with no 3-unit shift.
			String url = Constant.URL_IP + Constant.URL_DIR_ROOT_JIAOCAI + "/wys_term" + termIndex;
			if(willChangeUri){
				url = Constant.URL_IP_OTHER + Constant.URL_DIR_ROOT_JIAOCAI + "/wys_term" + termIndex;
			}
			url = url + "/unit"+ fileUnitIndex + Constant.FILE_MP3;
			if(downloadFile(url, 
					store_path + termIndex + "_" + fileUnitIndex + Constant.FILE_HOUZUI, reload)){
				
				// 重新下载时不计点
				if(!reload){
					pointCount++;
					checkIsAgoDownload(position);
					// 判断是否是华为手机用户
					if(CommonUtil.isHuaweiTryUse(position, termIndex, termAddValue)){
						huaweiCount ++;
					}
				}
			}else{
				failedCount++;
				if(!willChangeUri){
					CommonUtil.changeUriIp(this);
				}else{
					CommonUtil.changeOtherUriIp(this);
				}
			}
		}else if(OtherVersionUnitWordsActivity.termAddValue==1200){
			
			String url = Constant.URL_IP + Constant.URL_DIR_ROOT_JIAOCAI + "/rab_term" + termIndex;
			if(willChangeUri){
				url = Constant.URL_IP_OTHER + Constant.URL_DIR_ROOT_JIAOCAI + "/rab_term" + termIndex;
			}
			url = url + "/unit"+ fileUnitIndex + Constant.FILE_MP3;
			if(downloadFile(url, 
					store_path + termIndex + "_" + fileUnitIndex + Constant.FILE_HOUZUI, reload)){
				
				// 重新下载时不计点
				if(!reload){
					pointCount++;
					checkIsAgoDownload(position);
					// 判断是否是华为手机用户
					if(CommonUtil.isHuaweiTryUse(position, termIndex, termAddValue)){
						huaweiCount ++;
					}
				}
			}else{
				failedCount++;
				if(!willChangeUri){
					CommonUtil.changeUriIp(this);
				}else{
					CommonUtil.changeOtherUriIp(this);
				}
			}
		}else if(OtherVersionUnitWordsActivity.termAddValue==1400){
			
			String url = Constant.URL_IP + Constant.URL_DIR_ROOT_JIAOCAI + "/njb_term" + termIndex;
			if(willChangeUri){
				url = Constant.URL_IP_OTHER + Constant.URL_DIR_ROOT_JIAOCAI + "/njb_term" + termIndex;
			}
			url = url + "/unit"+ fileUnitIndex + Constant.FILE_MP3;
			if(downloadFile(url, 
					store_path + termIndex + "_" + fileUnitIndex + Constant.FILE_HOUZUI, reload)){
				
				// 重新下载时不计点
				if(!reload){
					pointCount++;
					checkIsAgoDownload(position);
					// 判断是否是华为手机用户
					if(CommonUtil.isHuaweiTryUse(position, termIndex, termAddValue)){
						huaweiCount ++;
					}
				}
			}else{
				failedCount++;
				if(!willChangeUri){
					CommonUtil.changeUriIp(this);
				}else{
					CommonUtil.changeOtherUriIp(this);
				}
			}
		}else if(OtherVersionUnitWordsActivity.termAddValue==1500){
			
			String url = Constant.URL_IP + Constant.URL_DIR_ROOT_JIAOCAI + "/jjb_term" + termIndex;
			if(willChangeUri){
				url = Constant.URL_IP_OTHER + Constant.URL_DIR_ROOT_JIAOCAI + "/jjb_term" + termIndex;
			}
			url = url + "/unit"+ fileUnitIndex + Constant.FILE_MP3;
			if(downloadFile(url, 
					store_path + termIndex + "_" + fileUnitIndex + Constant.FILE_HOUZUI, reload)){
				
				// 重新下载时不计点
				if(!reload){
					pointCount++;
					checkIsAgoDownload(position);
					// 判断是否是华为手机用户
					if(CommonUtil.isHuaweiTryUse(position, termIndex, termAddValue)){
						huaweiCount ++;
					}
				}
			}else{
				failedCount++;
				if(!willChangeUri){
					CommonUtil.changeUriIp(this);
				}else{
					CommonUtil.changeOtherUriIp(this);
				}
			}
		}else if(OtherVersionUnitWordsActivity.termAddValue==300){
			
			String url = Constant.URL_IP + Constant.URL_DIR_ROOT_JIAOCAI + "/term_examnew" + termIndex;
			if(willChangeUri){
				url = Constant.URL_IP_OTHER + Constant.URL_DIR_ROOT_JIAOCAI + "/term_examnew" + termIndex;
			}
			url = url + "/unit"+ fileUnitIndex + Constant.FILE_MP3;
			if(downloadFile(url, 
					store_path + termIndex + "_" + fileUnitIndex + Constant.FILE_HOUZUI, reload)){
				
				// 重新下载时不计点
				if(!reload){
					pointCount++;
					checkIsAgoDownload(position);
					// 判断是否是华为手机用户
					if(CommonUtil.isHuaweiTryUse(position, termIndex, termAddValue)){
						huaweiCount ++;
					}
				}
			}else{
				failedCount++;
				if(!willChangeUri){
					CommonUtil.changeUriIp(this);
				}else{
					CommonUtil.changeOtherUriIp(this);
				}
			}
		}
	}

	/**
	 * An existing file is deleted on reload, or otherwise resumed through downResumeFile. A fresh
	 * download succeeds only if it ends with at least 10000 bytes. Exceptions are stored in
	 * exceptionDownload and return false; the streams are closed in finally.
	 */
	public boolean downloadFile(String fileUrl, String fileSaveName, boolean reload){
		File saveFile = new File(fileSaveName);
		// 文件已存在时：重新下载则先删除，否则断点续传
		if (saveFile.exists()) {
			if(reload){
				saveFile.delete();
			}else{
				return (downResumeFile(fileUrl, fileSaveName));
			}
		}
		URL url = null;
		int byteRead = 0;
		URLConnection conn = null;
		InputStream inStream = null;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			url = new URL(fileUrl);
			conn = url.openConnection();
			conn.setConnectTimeout(Constant.CONN_TIME_OUT);
			conn.setReadTimeout(Constant.READ_TIME_OUT);
			inStream = conn.getInputStream();
			bis = new BufferedInputStream(inStream);
			bos = new BufferedOutputStream(new FileOutputStream(saveFile,
					false));
			// Reads in 100 KB chunks; each chunk adds to mLoadCount and posts the running total,
			// so progress covers every file of the run, not just this one.
			byte[] buffer = new byte[102400];
			while ((byteRead = bis.read(buffer, 0, 102400)) != -1) {
				bos.write(buffer, 0, byteRead);
				mLoadCount += byteRead;
				// 发消息通知主界面更新进度
				Message message = new Message();
				message.obj = mLoadCount;
				message.what = Constant.MSG_CHANGE_PROGRESS;
				myHandler.sendMessage(message);
			}
			
			bos.flush();
			boolean isValid;
			// A body under 10000 bytes counts as a failed download and is deleted, so the next
			// attempt starts fresh instead of resuming it.
			if(saveFile.length()<10000){
				saveFile.delete();
				isValid = false;
			}else{
				isValid = true;
				successCount++;
			}
			return isValid;
		} catch (Exception e) {
			exceptionDownload = e.toString();
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (bis != null)
					bis.close();
			} catch (IOException e) {
			}
			try {
				if (bos != null)
					bos.close();
			} catch (IOException e) {
			}
		}
	}
	
	
	
	

	/**
	 * Appends the rest of a partial file using an HTTP Range request from its current length, so
	 * 300000 bytes on disk sends bytes=300000-. A content length of exactly 0 is taken as complete
	 * and returns true without counting a success; an unknown length of -1 still reads. Exceptions
	 * return false, with the text tagged "onresume".
	 */
	public boolean downResumeFile(String httpUrl, String fileSaveName) {
		HttpURLConnection conn = null;
		RandomAccessFile randomAccessFile = null;
		InputStream is = null;
		try {
			File f = new File(fileSaveName);
			if (!f.exists()) {
				f.createNewFile();
			}
			randomAccessFile = new RandomAccessFile(new File(fileSaveName), "rw");
			long nPos = randomAccessFile.length();
			// 将记录指针移动到文件最后
			randomAccessFile.seek(nPos);
			URL url = new URL(httpUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(Constant.CONN_TIME_OUT);
			conn.setReadTimeout(Constant.READ_TIME_OUT);
			// 设置User-Agent
			conn.setRequestProperty("User-Agent", "NetFox");
			// 设置断点续传的开始位置
			conn.setRequestProperty("RANGE", "bytes=" + nPos + "-");
			// 获得输入流和其他
			byte[] buffer = new byte[102400];
			int byteRead = 0;
			is = conn.getInputStream();
			
			// 已经下载文件超过等于服务器内容总长度时，不再断点重传
			if (conn.getContentLength() == 0) {
				return true;
			}
			while ((byteRead = is.read(buffer)) != -1) {
				randomAccessFile.write(buffer, 0, byteRead);
				mLoadCount += byteRead;
				// 发消息通知主界面更新进度
				Message message = new Message();
				message.obj = mLoadCount;
				message.what = Constant.MSG_CHANGE_PROGRESS;
				myHandler.sendMessage(message);
			}
			is.close();
			randomAccessFile.close();
			// Counts as a success whatever the final length is; completeness is judged later by
			// unitFileExist against the expected size.
			successCount++;
			return true;
		} catch (FileNotFoundException e) {
			exceptionDownload = e.toString() + ("onresume");
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			exceptionDownload = e.toString() + ("onresume");
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
			}
			try {
				if (randomAccessFile != null)
					randomAccessFile.close();
			} catch (IOException e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
	
	/**
	 * Also refreshes the list so finished units switch from the reload icon to the arrow.
	 */
	public void cancelProgressDialog(){
		if(progressDialog != null){
			progressDialog.cancel();
		}
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Counts the units a download-all will charge for, which are the missing or incomplete units
	 * minus those in history and the free trial units; multiplied by spend_single this gives the
	 * quoted price.
	 */
	public int getNeedSpendCount(){
		int count = 0;
		for(int i=0;i<termCountArray[termIndex];i++){
			if(!unitFileExist(termIndex, i)){
				if(agoDownloadedHelper.wordHaveInDownload(termOriginIndex_addvalue, i)||
						// 免费试用的单元不计
					CommonUtil.isHuaweiTryUse(i, termIndex, termAddValue)
						){
					
				}else{
					count ++;
				}
			}
		}
		return count;
	}
	
	/**
	 * True only when every unit's file reaches its expected size.
	 */
	public boolean isAllFileAlreadyDownload(){
		for(int i=0;i<termCountArray[termIndex];i++){
			if(!unitFileExist(termIndex, i)){
				return false;
			}
		}
		return true;
	}

	// 下载全部按钮检查
	public void checkDownLoadAllBtnState(){
		// Logged-out users never see download-all; otherwise the button shows until every unit is
		// complete, and its click listener is set again on each check.
		if(PrefUtil.getUsername(OtherVersionUnitWordsActivity.this)==null||isAllFileAlreadyDownload()){
			 downloadAllBtn.setVisibility(View.GONE);
		}else{
			downloadAllBtn.setVisibility(View.VISIBLE);
			downloadAllBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!CommonUtil.isHavePermissonSd(mContext)){
						new BuilderDialog(mContext){

							@Override
							public void positiveDo(Dialog dialog) {
								dialog.cancel();
								ActivityCompat.requestPermissions((Activity) mContext,
										new String[]{"android.permission.READ_EXTERNAL_STORAGE",
												"android.permission.WRITE_EXTERNAL_STORAGE"}, 10);
							}}
						.show("提示", getResources().getString(R.string.tip_offline_ask), "去授权", "取消", false);
						return;
					}
					if(Constant.WORDS_DIR_PATH==null){
						String path = PrefUtil.get_ROOT_PATH(mContext);
						if(path!=null){
							Constant.WORDS_DIR_PATH = path;
							CommonUtil.setAllPath(mContext);
							setClickResumePath();
							listAdapter.notifyDataSetChanged();
						}else{
							// 未保存根路径时重新初始化
							initOriginViewAndData(false, false);
						}
					}
					// Price and balance are read when the button is clicked, and the confirm
					// handler reads the balance again before starting.
					final int fileCount = getNeedSpendCount();
					final int needPoint = spend_single*fileCount;
					final int points = PrefUtil.getPoints(mContext);
					
					BuilderDialog downloadAllDialog = new BuilderDialog(mContext) {

						@Override
						public void positiveDo(Dialog dialog) {
							if(PrefUtil.getPoints(mContext)>=needPoint){
								// 全文下载调用到此
								int index = termCountArray[termIndex]/2;
								downloadResultReceivedCount = 0; // 两个线程的结果从 0 计起
								// Splits the range at half the count: with 13 units,
								// DownloadThread takes units 0–5 on the main host and
								// DownloadThreadOther takes 6–12 on the alternate host.
								download(index,termIndex,true,false);
								downloadOther(index,termCountArray[termIndex],termIndex);
							}else{
								new BuilderDialog(mContext){

									@Override
									public void positiveDo(Dialog dialog) {
										dialog.cancel();
										myHandler.sendEmptyMessage(5);
									}}
								.show("提示", "学币不足啦！下载共需 " + needPoint + " 学币,当前帐号仅剩 " + PrefUtil.getPoints(mContext) + " 学币。", "去充值", "取消", false);
							}
							dialog.cancel();
							
							}};
					// Resets the shared progress and failure state before either thread starts, so
					// the bar begins at 0 of allShouldLoadFileSize.
					mLoadCount = 0;
					failedCount = 0;
					// Partial files are subtracted too, so 5 units of 1000000 bytes, with one
					// complete and one at 400000 on disk, leave 3600000.
					allShouldLoadFileSize = getAllFileSizeInt() - getAllAlreadyDownloadSizeInt();
					String str = "剩余所有文件总大小为："+ formatFileSize((int) allShouldLoadFileSize);
					if(CommonUtil.isWifi(mContext)){
						str = str + "，下载共需花费 " + needPoint + " 学币，当前帐号余额为 " + points + " 学币。";
					}else{
						str = str + "，请留意手机流量。下载共需花费 " + needPoint + " 学币，当前帐号余额为 " + points + " 学币。";
					}
					downloadAllDialog.show("提示", str, "下载（" + needPoint + "学币)", "取消", false, true);
					
				}
			});
			
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * A unit is complete when its file exists and is at least the expected size, so a partial file
	 * counts as missing. The termIndex argument only drives the 3-unit shift; the directory always
	 * comes from the termIndex field.
	 */
	public boolean unitFileExist(int termIndex,int index){
		int fileUnitIndex = index;
		// 增长值为0且termIndex为0时，需要减掉前3个单元的索引值
		if(OtherVersionUnitWordsActivity.termAddValue==0&&termIndex==0){
			fileUnitIndex=index-3;
		}
		int drId = getTermValueOfDownload();
		File file = new File(store_path +  drId + "_" + fileUnitIndex + Constant.FILE_HOUZUI);
		if (file.exists() && file.length() >= singleUnitFileSize[index]) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Directory value used in file paths, which is termIndex except 49 when termAddValue is 0 and
	 * termIndex is 4.
	 */
	private int getTermValueOfDownload(){
		int drId = termIndex;
		if(OtherVersionUnitWordsActivity.termAddValue==0&&termIndex==4){
			drId = 49;
		}
		return drId;
	}
	
	public String getAllUnloadFileSizeStr(){
		return formatFileSize(getAllUnloadFileSizeInt());
	}
	
	/**
	 * Sum of the expected sizes of units that are not yet complete.
	 */
	public int getAllUnloadFileSizeInt(){
		int size = 0;
		for(int i=0;i<termCountArray[termIndex];i++){
			if(!unitFileExist(termIndex, i)){
				size += singleUnitFileSize[i];
			}
		}
		
		
		return size;
	}
	
	/**
	 * Expected size of the whole term.
	 */
	public int getAllFileSizeInt(){
		int size = 0;
		for(int i=0;i<termCountArray[termIndex];i++){
			size += singleUnitFileSize[i];
		}
		
		
		return size;
	}

	/**
	 * Bytes on disk across all units, partial files included.
	 */
	public int getAllAlreadyDownloadSizeInt(){
		int size = 0;
		for(int i=0;i<termCountArray[termIndex];i++){
			size += getSingleUnitAlreadyDownloadSizeInt(i);
		}
		return size;
	}
	
	/**
	 * Bytes on disk for one unit, 0 when its file is missing; the compound addition narrows the
	 * long length to int.
	 */
	public int getSingleUnitAlreadyDownloadSizeInt(int index){
		int size = 0;
		int fileUnitIndex = index;
		// 增长值为0且termIndex为0时，需要减掉前3个单元的索引值
		if(OtherVersionUnitWordsActivity.termAddValue==0&&termIndex==0){
			fileUnitIndex=index-3;
		}
		String filePath = store_path + getTermValueOfDownload() + "_" + fileUnitIndex + Constant.FILE_HOUZUI;
		File file = new File(filePath);
		if (file.exists()) {
			size +=  file.length();
		}
		return size;
	}
	
	/**
	 * Needs two confirmations, then removes each unit file of this term on a worker thread and
	 * reports through deleteHandler. Download history is not cleared, so deleted units later show
	 * as free.
	 */
	public void deleteFile(){
		new BuilderDialog(mContext){

			@Override
			public void positiveDo(Dialog dialog) {
				dialog.cancel();

				new BuilderDialog(mContext){

					@Override
					public void positiveDo(Dialog dialog) {
						dialog.cancel();
						showProgressDialog("文件删除中，请稍候...");
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								for(int i=0;i<termCountArray[termIndex];i++){
									int fileUnitIndex = i;
									// 增长值为0且termIndex为0时，需要减掉前3个单元的索引值
									if(OtherVersionUnitWordsActivity.termAddValue==0&&termIndex==0){
										fileUnitIndex=i-3;
									}
									int drId = getTermValueOfDownload();
									String filePath = store_path + drId + "_" + fileUnitIndex + Constant.FILE_HOUZUI;  
									File file = new File(filePath);
									if (file.exists()) {
										file.delete();
									}
								}
								
								deleteHandler.sendEmptyMessage(2);
							}
						}).start();
						
						}}
				.show("警告！！！", "确定删除吗？", "确定删除", "取消", false);
			}}
		.show("警告！！！", getResources().getString(R.string.delete_file_tip), "确定删除", "取消", false);
	}
	
	/**
	 * Message 2 is posted when deletion ends; it closes the progress dialog and refreshes the list
	 * and the download-all button.
	 */
	Handler deleteHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// 删除完成后关闭提示框
				stopProgressDialog();
				showToast("删除成功");
				listAdapter.notifyDataSetChanged();
				checkDownLoadAllBtnState();
				break;
				
			default:
				break;
			}
		}
	};

	/**
	 * Changes the index only for termAddValue 1100 with termIndex 0. Rows 0–3 become units 10–13
	 * and later rows move up by 4, so row 4 is unit 0 and row 9 is unit 5. Every other term uses
	 * the row as the index.
	 */
	public int getPosition(int index){
		if(termAddValue==1100&&termIndex==0){
			if(index<4){
				index = index+10;
			}else{
				index = index -4;
			}
		}
		return index;
	}
	
	/**
	 * Exception text containing "denied" saves the permission flag and shows only a tip. Otherwise
	 * the dialog shows the percentage reached, over allShouldLoadFileSize or the unit size, and
	 * its confirm restarts the same download. For a download-all, index is the unit count, so the
	 * retry covers all missing units on one thread.
	 */
	private void showDownloadFailedDialog(final int index,final boolean downloadAll) {
		if(exceptionDownload != null && exceptionDownload.contains("denied")){
			
			PrefUtil.save_IS_PERMISSION_EXCEPTION(mContext, true);
			new BuilderDialog(this){
				@Override
				public void positiveDo(Dialog dialog) {
					dialog.cancel();
				}}
				.showTipDialog(getResources().getString(R.string.tip_denied), "我知道了");
		}else{
			new BuilderDialog(this){
				@Override
				public void positiveDo(Dialog dialog) {
					dialog.cancel();
					download(index,termIndex,downloadAll,false);
				}}
				.show("提示", downloadAll?"已下载（" + CommonUtil.getPercentStr(mLoadCount, allShouldLoadFileSize) + "），部分文件下载中断，点击下方按钮，可以继续下载。\n" + CommonUtil.getExceptionShowStr(exceptionDownload)
						:"已下载（" + CommonUtil.getPercentStr(mLoadCount, singleUnitFileSize[index]) + "），部分文件下载中断，点击下方按钮，可以继续下载。\n" + CommonUtil.getExceptionShowStr(exceptionDownload), "继续下载", "取消", false);
		}
		
	}
	
	/**
	 * Text of the last download exception, written by the download threads and read by
	 * showDownloadFailedDialog.
	 */
	private String exceptionDownload = "";
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(agoDownloadedHelper!=null){
			agoDownloadedHelper.close();
		}
	}
	
	/**
	 * Second half of a download-all, covering units from position up to fileCount-1 and fetched
	 * through the alternate host. Its result always reports download-all mode, with arg1 set to
	 * the unit count.
	 */
	private class DownloadThreadOther implements Runnable{
		
		private int position;
		private int fileCount;
		private int termIndex;
		
		public DownloadThreadOther(int position,int fileCount,int termIndex){
			this.position = position;
			this.fileCount = fileCount;
			this.termIndex = termIndex;
		}
		
		@Override
		public void run() {
			failedCount = 0;
			Message sendMessage = new Message();
			sendMessage.what = Constant.MSG_SHOW_DIALOG;
			sendMessage.obj = allShouldLoadFileSize;
			myHandler.sendMessage(sendMessage);
			for(int i=position;i<fileCount;i++){
				if(!unitFileExist(termIndex, i)){
					downloadSingle(i,false,true);
				}
			}
			
			// Writes the current global download count to file after its loop; subPoints writes it
			// again when the charge is applied.
			CommonUtil.inputDownloadCountToFile(HomeGroupActivity.countFromFile);
			
			Message sendMessage2 = new Message();
			sendMessage2.what = Constant.MSG_DOWNLOAD_RESULT;
			sendMessage2.arg1 = fileCount;
			sendMessage2.obj = true;
			myHandler.sendMessage(sendMessage2);
		}

	}
	
}

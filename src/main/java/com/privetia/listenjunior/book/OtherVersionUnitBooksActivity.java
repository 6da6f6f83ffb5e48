/*
 * Lists the units of one term of a textbook, downloads each unit's audio files (one unit or every
 * missing unit) in exchange for points, and opens a player screen for units whose files are
 * complete on disk. initView reads the term index, unit names, per-unit sizes, unit counts and
 * store path from the intent extras, so it must run before anything touches the adapter or the
 * size arrays. Downloads run on worker threads (DownloadThread, then downloadSingle, then
 * downloadFile or downResumeFile) that update the shared counters mLoadCount, successCount,
 * failedCount and pointCount and post progress and a final result to myHandler on the main thread.
 * That handler retries a failed run up to three times, then offers a resume dialog, and charges
 * completed units through subPoints. A unit counts as downloaded when unitFileExist finds its
 * files' summed length at least equal to the expected unit size.
 */
package com.privetia.listenjunior.book;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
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
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class OtherVersionUnitBooksActivity extends BaseActivity{

	private int termIndex;//册索引
	/**
	 * Unit count per term, indexed by termIndex; every loop over the term's units is bounded by
	 * termCountArray[termIndex].
	 */
	public int[] termCountArray;
	/**
	 * List labels in list order; the adapter's row count is its length, and each entry may hold an
	 * "index_title" pair split at the first underscore.
	 */
	private String[] unitNameArray;
	private LoadDataManager loadManager;
	
	/**
	 * List position (not unit index) of the row last opened; it is highlighted in the list and
	 * persisted under termOriginIndex_addvalue.
	 */
	private int latestClickIndex;
	private int largest_free_count;//累计下载数达到此值后，学币不足时需充值才能下载
	private int spend_single;//下载单个需要花费的学币
	
	/**
	 * Compared against 1100, 1200, 1400 and 1500 to pick the URL layout, local file prefixes and
	 * player bundle; a value matching none of these makes downloadSingle fetch nothing and
	 * clickItem open nothing.
	 */
	public static int termAddValue = -1;//册索引加值（作为最近使用的存储时的key）
	/**
	 * Sum of termIndex and termAddValue; for example termIndex 2 with termAddValue 1200 gives key
	 * 1202. It keys both the last-click preference and the download records in
	 * agoDownloadedHelper.
	 */
	private int termOriginIndex_addvalue; //存储最近使用的key值
	
	private MyProgressDialog progressDialog;
	/**
	 * Bytes counted for the current run. Worker threads add every chunk they write, and the value
	 * is shown as dialog progress. downloadAll resets it to 0, and downloadOrReload sets it to the
	 * bytes already on disk for a single unit.
	 */
	private int mLoadCount;
	/**
	 * Files written successfully in the current run; the result handler clears it.
	 */
	private int successCount;
	/**
	 * Files that failed in the current run; a nonzero value at the end of a run triggers a retry.
	 */
	private int failedCount;
	/**
	 * Units fully downloaded but not yet charged; subPoints is given this value and it is then
	 * reset to 0.
	 */
	private int pointCount;
	/**
	 * Expected size of the whole term minus the bytes already on disk; it is the progress maximum
	 * for a download-all run.
	 */
	private long allShouldLoadFileSize;
	/**
	 * Expected bytes per unit index; unitFileExist uses each entry as the completeness threshold.
	 */
	private int[] singleUnitFileSize;
	private int failedTimes;//当重新下载时用到，若下载失败，会继续重新下载1~3次
	/**
	 * Prefix to which names such as "b2_3" plus Constant.FILE_HOUZUI are appended directly; no
	 * separator is inserted.
	 */
	public static String store_path;
	
	private UnitListAdapter listAdapter;
	private ListView mListView;
	private View downloadAllBtn;
	private boolean showPrice = false;//是否显示单价（未登录也要显示）
	/**
	 * True until the first onResume, so that first resume skips a list refresh that changeView has
	 * just done.
	 */
	private boolean isCreate = true;
	
	private String exceptionDownload = "";//默认为空，如果下载超时等异常，提示失败后就显示异常信息
	private DataDownloadHelper agoDownloadedHelper;//文件已下载
	/**
	 * Raised by checkIsAgoDownload for each completed unit that was already recorded; subPoints
	 * subtracts it from the charged unit count and then resets it.
	 */
	private int subAgoDownloadValue = 0;//下载前已下载过的值，需要减去这个值
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unit);
		
		initView();
		changeView();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every return to the screen (for example from the payment or player screen),
		// because files or login state may have changed meanwhile.
		checkDownLoadAllBtnState();
		if (!isCreate) {
			listAdapter.notifyDataSetChanged();
		}
		isCreate = false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Closes the download-record helper opened in initView.
		if (agoDownloadedHelper!=null) {
			agoDownloadedHelper.close();
		}
	}
	
	
	public void initView() {
		// Without extras every field keeps its default (termIndex 0, arrays null), and the static
		// termAddValue keeps whatever value it last held.
		Bundle bundle = getIntent().getExtras();
		if (bundle!=null) {
			termIndex = bundle.getInt(Constant.EXTRA_TERM_INDEX);
			setTopbarTitle(bundle.getString(Constant.EXTRA_TERM_NAME));
			termCountArray = bundle.getIntArray(Constant.EXTRA_TERM_COUNT_ARRAY);
			singleUnitFileSize = bundle.getIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY);
			unitNameArray = bundle.getStringArray(Constant.EXTRA_UNIT_NAME_ARRAY);
			store_path = bundle.getString(Constant.EXTRA_STORE_PATH);
			termAddValue = bundle.getInt("termAddValue");
		}
		
		// This key must be computed after termAddValue is read, or it would combine termIndex with
		// a stale value.
		termOriginIndex_addvalue = termIndex + termAddValue;
		agoDownloadedHelper = new DataDownloadHelper();
		agoDownloadedHelper.openDownload(this);
		loadManager = LoadDataManager.getInstance(this);
		latestClickIndex = PrefUtil.getUnitLastClickIndex(mContext, termOriginIndex_addvalue); 
		
		largest_free_count = Constant.LARGEST_COUNT_SHOW_PAY;
		spend_single = Constant.SPEND_SINGLE_POINTS_WORD_BOOK;

		downloadAllBtn = findViewById(R.id.unit_download_all);
		if (isNight) {
			downloadAllBtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
		}else{
			downloadAllBtn.setBackgroundResource(R.drawable.btn_white_grey_selector);
		}
		
		mListView = (ListView) findViewById(R.id.unit_listview);
        listAdapter = new UnitListAdapter();
        mListView.setAdapter(listAdapter);
        
        // One dialog instance is reused across all runs, and myHandler only shows it when it is
        // not already showing.
        progressDialog = new MyProgressDialog(this,night());
        
        checkDownLoadAllBtnState();
        
        ImageView right_iv = (ImageView) findViewById(R.id.topbar_right_iv);
		right_iv.setVisibility(View.VISIBLE);
		right_iv.setImageResource(R.drawable.ic_delete_file);
		right_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteFile();
			}
		});
	}
	
	public void changeView() {
		listAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Created as a field initializer on the main thread, so messages posted by worker threads are
	 * handled on the UI thread, where views and dialogs may be touched.
	 */
	Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			// Tip text depends on mLoadCount: zero means no bytes yet ("connecting"), and nonzero
			// means a resumed download ("downloading").
			case Constant.MSG_SHOW_DIALOG:
				if (msg.obj!=null) {
					// obj is a Long for download-all and an Integer for a single unit; going
					// through toString lets Integer.valueOf parse either.
					progressDialog.setMax(Integer.valueOf(msg.obj.toString()));
				}
				
				if (progressDialog!=null&&!progressDialog.isShowing()) {
					if (mLoadCount==0) {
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
				if (msg.obj!=null) {
					progressDialog.setProgress(Integer.valueOf(msg.obj.toString()));
					progressDialog.setTip("文件下载中，请稍候...");
				}
				
				break;
			// Sent when the user lacks points. Opens the WXPayEntryActivity screen with the tip
			// text and the unit price; for a logged-out user it also turns on price display in the
			// list.
			case 5:
				Bundle bundle = new Bundle();
				bundle.putString(Constant.EXTRA_POINTS_TIP, getResources().getString(R.string.points_top_tip_book));
				bundle.putString(Constant.EXTRA_POINTS_TIP_VALUE, spend_single+"");
				
				//未登录时也显示单价
				if (PrefUtil.getUsername(mContext)==null&&!showPrice) {
					showPrice = true;
					listAdapter.notifyDataSetChanged();
				}
				
				gotoActivity(bundle, WXPayEntryActivity.class, false);
				break;
			case Constant.MSG_CHECK_DOWNLOAD_ALL_BTN_STATE:
				checkDownLoadAllBtnState();
				break;
				
			// arg1 holds the position given to DownloadThread (a unit index, or the unit count for
			// download-all), and obj holds the downloadAll flag as a Boolean.
			case Constant.MSG_DOWNLOAD_RESULT://下载线程结束
				// A run with no failures. When nothing at all was fetched (for example resumed
				// files already complete, or no book branch matched), changeUriIp is called
				// instead of showing success.
				if (failedCount==0) {
					failedTimes = 0;
					cancelProgressDialog();
					if (successCount>0) {
						showToast("下载成功");
						subPoints(pointCount);
						pointCount = 0;
					}else{
						CommonUtil.changeUriIp(mContext);
					}
					successCount = 0;
				}else{
					// The per-run counters are cleared before a retry starts, so its own counts stay.
					failedCount = 0;
					successCount = 0;
					failedTimes++;
					// failedTimes starts at 0, so runs 1 to 3 after the first failure are
					// automatic retries, and the fourth consecutive failure reaches the dialog.
					if (failedTimes>3) {
						cancelProgressDialog();
						//若下载失败了，则下载过的文件继续扣点
						if (pointCount>0) {
							subPoints(pointCount);
							pointCount = 0;
						}
						// Units that did complete before the final failure are charged first, so
						// the resume dialog's later run does not count them again.
						showDownloadFailedDialog(msg.arg1, Boolean.valueOf(msg.obj.toString()));
						failedTimes = 0;
					}else{
						// reload is false, so files already on disk are resumed through
						// downResumeFile rather than restarted.
						download(msg.arg1, termIndex, Boolean.valueOf(msg.obj.toString()), false);
					}
				}
				
				// The button is refreshed after every run, because newly complete units may make
				// download-all unnecessary.
				checkDownLoadAllBtnState();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * When the stored exception text contains "denied", a storage-permission tip is shown and the
	 * flag is saved. Otherwise a resume dialog shows the share of mLoadCount against the run's
	 * total: allShouldLoadFileSize for download-all, or singleUnitFileSize[position] for one unit.
	 * That second lookup happens only when downloadAll is false, because in download-all mode
	 * position is the unit count.
	 */
	private void showDownloadFailedDialog(final int position,final boolean downloadAll) {
		if (exceptionDownload!=null&&exceptionDownload.contains("denied")) {
			PrefUtil.save_IS_PERMISSION_EXCEPTION(mContext, true);
			new BuilderDialog(this){

				@Override
				public void positiveDo(Dialog dialog) {
					dialog.cancel();
				}
			}.showTipDialog(getResources().getString(R.string.tip_denied),"我知道了");
			
		}else{
			new BuilderDialog(this){

				@Override
				public void positiveDo(Dialog dialog) {
					dialog.cancel();
					download(position, termIndex, downloadAll, false);
				}
			}.show("提示", downloadAll?("已下载（"+CommonUtil.getPercentStr(mLoadCount, allShouldLoadFileSize)+"），"
							+ "部分文件下载中断，"
							+ "点击下方按钮，可以继续下载。\n"+CommonUtil.getExceptionShowStr(exceptionDownload)):
						("已下载（"+CommonUtil.getPercentStr(mLoadCount, singleUnitFileSize[position])+"），"
								+ "部分文件下载中断，"
								+ "点击下方按钮，可以继续下载。\n"+CommonUtil.getExceptionShowStr(exceptionDownload)),
								"继续下载", "取消", false);
		}
	}
	
	/**关闭下载进度框*/
	public void cancelProgressDialog() {
		if (progressDialog!=null) {
			progressDialog.cancel();
		}
		// The list is refreshed as well, so row icons, prices and sizes reflect the files just
		// written.
		listAdapter.notifyDataSetChanged();
	}
	
	/**删除本册已下载的单元文件*/
	public void deleteFile() {
		// Asks for confirmation twice. After the second confirmation, a worker thread removes the
		// six possible file names (prefixes a to e and no prefix) for every unit index of the
		// term. Records in agoDownloadedHelper are left in place, so deleted units still show a
		// price of 0.
		new BuilderDialog(mContext){

			@Override
			public void positiveDo(Dialog dialog1) {
				dialog1.cancel();
				
				new BuilderDialog(mContext){

					@Override
					public void positiveDo(Dialog dialog2) {
						dialog2.cancel();
						showProgressDialog("文件删除中，请稍候...");
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								//删除所有的单元文件
								for (int i = 0; i < termCountArray[termIndex]; i++) {
									String mPath = store_path + "a"+termIndex+"_"+i+ Constant.FILE_HOUZUI;
									File file = new File(mPath);
									if (file.exists()) {
										file.delete();
									}
									mPath = store_path + "b"+termIndex+"_"+i+ Constant.FILE_HOUZUI;
									file = new File(mPath);
									if (file.exists()) {
										file.delete();
									}
									mPath = store_path + "c"+termIndex+"_"+i+ Constant.FILE_HOUZUI;
									file = new File(mPath);
									if (file.exists()) {
										file.delete();
									}
									mPath = store_path + "d"+termIndex+"_"+i+ Constant.FILE_HOUZUI;
									file = new File(mPath);
									if (file.exists()) {
										file.delete();
									}
									mPath = store_path + "e"+termIndex+"_"+i+ Constant.FILE_HOUZUI;
									file = new File(mPath);
									if (file.exists()) {
										file.delete();
									}
									mPath = store_path + termIndex+"_"+i+ Constant.FILE_HOUZUI;
									file = new File(mPath);
									if (file.exists()) {
										file.delete();
									}
								}
								
								// Deletion runs off the main thread, so the UI update is handed to
								// deleteHandler.
								deleteHandler.sendEmptyMessage(2);
							}
						}).start();
					}
				}.show("警告！！！", "确定删除吗？", "确定删除", "取消", false);
			}
		}.show("警告！！！", getResources().getString(R.string.delete_file_tip), "确定删除", "取消", false);
	}
	
	/**
	 * Handles only message 2, which is posted after the deletion loop finishes; it closes the
	 * progress view and refreshes the list and the button.
	 */
	Handler deleteHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==2) {
				stopProgressDialog();
				showToast("删除成功");
				listAdapter.notifyDataSetChanged();
				//删除后改变“全部下载”按钮显示状态
				checkDownLoadAllBtnState();
			}
		}
	};
	
	/**若未登录，默认隐藏“全部下载”下载,(已全部下载则隐藏，)、否则显示*/
	public void checkDownLoadAllBtnState() {
		//情况1：未登录，隐藏
		if (PrefUtil.getUsername(this)==null) {
			// Returns early, so no click listener is attached for a logged-out user.
			downloadAllBtn.setVisibility(View.GONE);
			return;
		}
		
		//只要有一个因网络等原因下载失败，就显示全部下载
		
		//情况2：已登录+已全部下载，则隐藏
		if (isAllFileAlreadyDownload()) {
			downloadAllBtn.setVisibility(View.GONE);
			
		}else{
			//情况3：已登录,还有没下载完毕的，就显示全部按钮
			downloadAllBtn.setVisibility(View.VISIBLE);
			// The listener is attached again on every check; the new one replaces the old, so only
			// one stays active.
			downloadAllBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					downloadAll();
				}
			});
		}
	}
	
	/**下载单个册的所有单元*/
	public void downloadAll() {
		// Without storage permission, the user is offered the permission request and nothing is
		// downloaded.
		if (!CommonUtil.isHavePermissonSd(mContext)) {
			new BuilderDialog(mContext) {

				@Override
				public void positiveDo(Dialog dialog) {
					dialog.cancel();
					ActivityCompat.requestPermissions((Activity)mContext, HomeGroupActivity.BASIC_PERMISSIONS, 10);
				}
			}.show("提示", getResources().getString(R.string.tip_offline_ask), "去授权", "取消", false);
			return;
		}
		
		// With no root path set, the saved root path is used if one exists; otherwise
		// initOriginViewAndData is called.
		if (Constant.WORDS_DIR_PATH==null) {
			String path = PrefUtil.get_ROOT_PATH(mContext);
			if (path!=null) {
				Constant.WORDS_DIR_PATH = path;
				CommonUtil.setAllPath(mContext);
				setClickResumePath();
				
				listAdapter.notifyDataSetChanged();
			} else {
				initOriginViewAndData(false, false);
			}
		}
		
		// Only units that are incomplete and have no download record are priced; for example, 3
		// such units at a price of 2 give needPoint 6.
		final int needSpendCount = getNeedSpendCount();
		final int needPoint = spend_single*needSpendCount;
		final int user_points = PrefUtil.getPoints(mContext);//账户余额
		
		BuilderDialog builderDialog = new BuilderDialog(mContext){

			@Override
			public void positiveDo(Dialog dialog) {
				
				// The balance is read again at confirm time, because it may have changed while the
				// dialog was open.
				if (PrefUtil.getPoints(mContext)>=needPoint) {
					// The unit count is passed as position, and DownloadThread loops over unit
					// indices 0 up to that count.
					download(termCountArray[getTermValue()],termIndex, true, false);
				}else{
					new BuilderDialog(mContext){

						@Override
						public void positiveDo(Dialog dialog) {
							dialog.cancel();
							myHandler.sendEmptyMessage(5);
						}
					}.show("提示", "学币不足啦！下载共需 "+needPoint+" 学币,当前帐号仅剩 "+PrefUtil.getPoints(mContext)+" 学币。", "去充值", "取消", false);
				}
				
				dialog.cancel();
			}
		};
		// Counters are reset before the dialog is shown, so progress for the coming run starts
		// from zero.
		mLoadCount = 0;
		failedCount = 0;
		// For example, unit sizes 100, 200 and 300 with 150 bytes already on disk give 450.
		allShouldLoadFileSize = getAllFileSizeInt() - getAllAlreadyDownloadSizeInt();//总文件大小扣除已下载的
		String message = "本册剩余单元文件总大小为："+formatFileSize((int)allShouldLoadFileSize);
		builderDialog.show("提示", CommonUtil.isWifi(mContext)?
				(message+"，下载共需花费 "+needPoint+" 学币，当前帐号余额为 "+user_points+" 学币。"):
					(message+"，请留意手机流量。"
				+ "下载共需花费 "+needPoint+" 学币，当前帐号余额为 "+user_points+" 学币。"), 
				"下载（"+needPoint+"学币)", "取消", false, true);
	}
	
	/**此为点击Item事件*/
	public void clickItem(int clickIndex) {
		
		// The permission gate is the same as in downloadAll.
		if (!CommonUtil.isHavePermissonSd(mContext)) {
			new BuilderDialog(mContext) {

				@Override
				public void positiveDo(Dialog dialog) {
					dialog.cancel();
					ActivityCompat.requestPermissions((Activity)mContext, HomeGroupActivity.BASIC_PERMISSIONS, 10);
				}
			}.show("提示", getResources().getString(R.string.tip_offline_ask), "去授权", "取消", false);
			return;
		}
		
		//根路径为空时，先使用已保存的根路径
		if (Constant.WORDS_DIR_PATH==null) {
			String path = PrefUtil.get_ROOT_PATH(mContext);
			if (path!=null) {
				Constant.WORDS_DIR_PATH = path;
				CommonUtil.setAllPath(mContext);
				setClickResumePath();
				
				listAdapter.notifyDataSetChanged();
			} else {
				initOriginViewAndData(false, false);
			}
		}
		
		// clickIndex is a list position; from here on, position is the unit index used for file
		// names, resources and sizes.
		final int position = getPosition(clickIndex);
		
		if (unitFileExist(termIndex, position)) {
			// The list position is stored, not the unit index, because the adapter compares it
			// with the row position.
			PrefUtil.saveUnitLastClickIndex(mContext,termOriginIndex_addvalue, clickIndex);
			latestClickIndex = clickIndex;
			
			if (termAddValue==1100) {
				Bundle bundle = getBundle_wys_book(position);
				if (termIndex==0) {
					// For the first term of book 1100, list order and unit order differ, so the
					// title is taken by list position, replacing the one the bundle built from the
					// unit index.
					bundle.putString(Constant.EXTRA_UNIT_NAME, unitNameArray[clickIndex]);
				}
				gotoActivity(bundle, OtherVersionPlayerBooksActivity.class, false);
				
			}else if (termAddValue==1200) {
				Bundle bundle = getBundle_rab_book(position);
				gotoActivity(bundle, OtherVersionPlayerBooksActivity.class, false);
				
			}else if (termAddValue==1400) {
				Bundle bundle = getBundle_njb_book(position);
				gotoActivity(bundle, OtherVersionPlayerBooksActivity.class, false);
				
			}else if (termAddValue==1500) {
				Bundle bundle = getBundle_jjb_book(position);
				gotoActivity(bundle, OtherVersionPlayerBooksActivity.class, false);
			}
			
		}else{
			// Incomplete units go to the download dialog instead of the player.
			downloadOrReload(position, false);
		}
	}
	
	
	/**外研社版(同一本教材，都具有a,b qianzui标记)*/
	private Bundle getBundle_wys_book(int position) {
		String[] qianzuis = new String[]{"a","b"};
		String[] menus = new String[]{"unit1","unit2"};
		int[] raws = new int[2];
		//每册小书的第一个field，各不同
		int[] raws_term_a = new int[]{R.raw.wys_unitbooka00_00,R.raw.wys_unitbooka01_00,R.raw.wys_unitbooka02_00,R.raw.wys_unitbooka03_00,R.raw.wys_unitbooka04_00,R.raw.wys_unitbooka05_00};
		// Each raw id is the term's first id plus the unit index, which requires one term's raw
		// resources to have consecutive ids.
		raws[0] = raws_term_a[termIndex]+position;
		
		int[] raws_term_b = new int[]{R.raw.wys_unitbookb00_00,R.raw.wys_unitbookb01_00,R.raw.wys_unitbookb02_00,R.raw.wys_unitbookb03_00,R.raw.wys_unitbookb04_00,R.raw.wys_unitbookb05_00};
		raws[1] = raws_term_b[termIndex]+position;
		
		Bundle bundle = new Bundle();
		bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
		bundle.putInt(Constant.EXTRA_UNIT_INDEX, position);
		boolean havePractice = true;
		// Examples: termIndex 0 with unit 12 gives false; termIndex 0 with unit 5 or termIndex 1
		// gives true; termIndex 3 and above gives false.
		if (termIndex==0&&position>9) {
			havePractice = false;
		}else if (termIndex<3) {
			havePractice = true;
		}else{
			havePractice = false;
		}
		bundle.putBoolean(Constant.EXTRA_HAVE_JIANGJIE, true);
		bundle.putBoolean(Constant.EXTRA_HAVE_PRACTICE, havePractice);
		bundle.putString(Constant.EXTRA_UNIT_NAME, unitNameArray[position]);
		bundle.putStringArray(Constant.EXTRA_PREFIX_QIANZUI_ARRAY, qianzuis);
		bundle.putStringArray(Constant.EXTRA_TOP_MENU_ARRAY, menus);
		bundle.putIntArray(Constant.EXTRA_RAWID_ARRAY, raws);
		bundle.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_WYS);
		bundle.putInt("termAddValue", 1100);
		return bundle;
	}
	
	/**人教版*/
	private Bundle getBundle_rab_book(int position) {
		String[] qianzuis = new String[]{"a","b","c","d","e"};
		// The menu array id is likewise the term's first array id plus the unit index.
		String[] menus = getResources().getStringArray(new int[]{R.array.rab_book_play_top_memu_title_array00_00,R.array.rab_book_play_top_memu_title_array01_00,R.array.rab_book_play_top_memu_title_array02_00,R.array.rab_book_play_top_memu_title_array03_00,R.array.rab_book_play_top_memu_title_array04_00,R.array.rab_book_play_top_memu_title_array05_00}[termIndex]+position);
		
		int[] raws = new int[5];
		int[] raws_term_a = new int[]{R.raw.rab_unitbooka00_00,R.raw.rab_unitbooka01_00,R.raw.rab_unitbooka02_00,R.raw.rab_unitbooka03_00,R.raw.rab_unitbooka04_00,R.raw.rab_unitbooka05_00};
		raws[0] = raws_term_a[termIndex]+position;
		int[] raws_term_b = new int[]{R.raw.rab_unitbookb00_00,R.raw.rab_unitbookb01_00,R.raw.rab_unitbookb02_00,R.raw.rab_unitbookb03_00,R.raw.rab_unitbookb04_00,R.raw.rab_unitbookb05_00};
		raws[1] = raws_term_b[termIndex]+position;
		int[] raws_term_c = new int[]{R.raw.rab_unitbookc00_00,R.raw.rab_unitbookc01_00,R.raw.rab_unitbookc02_00,R.raw.rab_unitbookc03_00,R.raw.rab_unitbookc04_00,R.raw.rab_unitbookc05_00};
		raws[2] = raws_term_c[termIndex]+position;
		int[] raws_term_d = new int[]{R.raw.rab_unitbookd00_00,R.raw.rab_unitbookd01_00,R.raw.rab_unitbookd02_00,R.raw.rab_unitbookd03_00,R.raw.rab_unitbookd04_00,R.raw.rab_unitbookd05_00};
		raws[3] = raws_term_d[termIndex]+position;
		int[] raws_term_e = new int[]{R.raw.rab_unitbooke00_00,R.raw.rab_unitbooke01_00,R.raw.rab_unitbooke02_00,R.raw.rab_unitbooke03_00,R.raw.rab_unitbooke04_00,R.raw.rab_unitbooke05_00};
		raws[4] = raws_term_e[termIndex]+position;
		
		Bundle bundle = new Bundle();
		bundle.putString(Constant.EXTRA_UNIT_NAME, unitNameArray[position]);
		bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
		bundle.putInt(Constant.EXTRA_UNIT_INDEX, position);
		bundle.putBoolean(Constant.EXTRA_HAVE_JIANGJIE, true);
		bundle.putBoolean(Constant.EXTRA_HAVE_PRACTICE, false);
		bundle.putStringArray(Constant.EXTRA_PREFIX_QIANZUI_ARRAY, qianzuis);
		bundle.putStringArray(Constant.EXTRA_TOP_MENU_ARRAY, menus);
		bundle.putIntArray(Constant.EXTRA_RAWID_ARRAY, raws);
		bundle.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_RAB);
		bundle.putInt("termAddValue", 1200);
		return bundle;
	}
	/**牛津版*/
	private Bundle getBundle_njb_book(int position) {
		// One empty prefix and one empty menu entry match the single unprefixed file per unit that
		// downloadSingle saves for book 1400.
		String[] qianzuis = new String[]{""};
		String[] menus = new String[]{""};
		
		int[] raws = new int[1];
		int[] raws_term_a = new int[]{R.raw.njb_unitbook00_00,R.raw.njb_unitbook01_00,R.raw.njb_unitbook02_00,R.raw.njb_unitbook03_00,R.raw.njb_unitbook04_00,R.raw.njb_unitbook05_00};
		raws[0] = raws_term_a[termIndex]+position;

		Bundle bundle = new Bundle();
		bundle.putString(Constant.EXTRA_UNIT_NAME, unitNameArray[position]);
		bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
		bundle.putInt(Constant.EXTRA_UNIT_INDEX, position);
		bundle.putBoolean(Constant.EXTRA_HAVE_JIANGJIE, false);
		bundle.putBoolean(Constant.EXTRA_HAVE_PRACTICE, false);
		bundle.putStringArray(Constant.EXTRA_PREFIX_QIANZUI_ARRAY, qianzuis);
		bundle.putStringArray(Constant.EXTRA_TOP_MENU_ARRAY, menus);
		bundle.putIntArray(Constant.EXTRA_RAWID_ARRAY, raws);
		bundle.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_NJB);
		bundle.putInt("termAddValue", 1400);
		return bundle;
	}
	private Bundle getBundle_jjb_book(int position) {
		String[] qianzuis = new String[]{"a","b","c","d","e"};
		// For example, position 2 gives lesson13, lesson14, lesson15, lesson16 and lesson17-18.
		String[] menus = new String[]{"lesson"+(6*position+1),"lesson"+(6*position+2),"lesson"+(6*position+3),"lesson"+(6*position+4),"lesson"+(6*position+5)+"-"+(6*position+6)};
		
		int[] raws = new int[5];
		// These arrays hold five entries, so termIndex must be 0 to 4 here.
		int[] raws_term_a = new int[]{R.raw.jjb_unitbooka00_00,R.raw.jjb_unitbooka01_00,R.raw.jjb_unitbooka02_00,R.raw.jjb_unitbooka03_00,R.raw.jjb_unitbooka04_00};
		raws[0] = raws_term_a[termIndex]+position;
		int[] raws_term_b = new int[]{R.raw.jjb_unitbookb00_00,R.raw.jjb_unitbookb01_00,R.raw.jjb_unitbookb02_00,R.raw.jjb_unitbookb03_00,R.raw.jjb_unitbookb04_00};
		raws[1] = raws_term_b[termIndex]+position;
		int[] raws_term_c = new int[]{R.raw.jjb_unitbookc00_00,R.raw.jjb_unitbookc01_00,R.raw.jjb_unitbookc02_00,R.raw.jjb_unitbookc03_00,R.raw.jjb_unitbookc04_00};
		raws[2] = raws_term_c[termIndex]+position;
		int[] raws_term_d = new int[]{R.raw.jjb_unitbookd00_00,R.raw.jjb_unitbookd01_00,R.raw.jjb_unitbookd02_00,R.raw.jjb_unitbookd03_00,R.raw.jjb_unitbookd04_00};
		raws[3] = raws_term_d[termIndex]+position;
		int[] raws_term_e = new int[]{R.raw.jjb_unitbooke00_00,R.raw.jjb_unitbooke01_00,R.raw.jjb_unitbooke02_00,R.raw.jjb_unitbooke03_00,R.raw.jjb_unitbooke04_00};
		raws[4] = raws_term_e[termIndex]+position;

		Bundle bundle = new Bundle();
		bundle.putString(Constant.EXTRA_UNIT_NAME, unitNameArray[position]);
		bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
		bundle.putInt(Constant.EXTRA_UNIT_INDEX, position);
		bundle.putBoolean(Constant.EXTRA_HAVE_JIANGJIE, false);
		bundle.putBoolean(Constant.EXTRA_HAVE_PRACTICE, false);
		bundle.putStringArray(Constant.EXTRA_PREFIX_QIANZUI_ARRAY, qianzuis);
		bundle.putStringArray(Constant.EXTRA_TOP_MENU_ARRAY, menus);
		bundle.putIntArray(Constant.EXTRA_RAWID_ARRAY, raws);
		bundle.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_JJB);
		bundle.putInt("termAddValue", 1500);
		return bundle;
	}
	
	public void downloadOrReload(final int position, final boolean reload) {
		//若安卓手机版本是6及以上，需要判断是否授权
		if (Build.VERSION.SDK_INT >= 23) {
			if (ActivityCompat.shouldShowRequestPermissionRationale((Activity)mContext,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				new BuilderDialog(mContext){

					@Override
					public void positiveDo(Dialog dialog) {
						dialog.cancel();
						ActivityCompat.requestPermissions((Activity)mContext,
								new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
					}
				}.show("提示", "下载的课件，需存放到手机的存储卡里，因此需要获得您的授权。", "去授权", "取消", false);
				
				return;
			}
		}
		
		BuilderDialog builderDialog = new BuilderDialog(mContext){

			@Override
			public void positiveDo(Dialog dialog) {
				
				// Accumulated free download count; subPoints adds to it whether or not the user is
				// logged in.
				int downloadCount = PrefUtil.get_DOWNLOAD_COUNT_BOOK_RJB(mContext);//累计下载数
				
				//重新下载、学币足够，或未登录且未超出免费下载数时直接下载，否则提示充值
				if (reload||getPoints()>=spend_single
						||PrefUtil.getPoints(mContext)>=spend_single
						||(PrefUtil.getUsername(mContext)==null&&downloadCount<largest_free_count&&!downloadFull())) {
					// A reload never checks points, and subPoints is never asked to charge it,
					// because downloadSingle skips pointCount for reloads.
					download(position, termIndex, false, reload);
				}else{
					myHandler.sendEmptyMessage(5);
				}
				
				dialog.cancel();
			}
		};
		
		//判断此单元是否已有部分文件存在（部分下载）
		if(reload){
			builderDialog.show("提示", "如果出现无法播放，或界面显示出错，可以重新下载文件。你确定要重新下载吗?", "重新下载", "取消", false);
		}else{
			String positiveStr = "";
			String desTip = ""; 
			// mLoadCount starts from the bytes on disk, so progress continues from the partial
			// size; for example 200 of 500 KB shows a 40% share in the tip.
			mLoadCount = getSingleUnitAlreadyDownloadSizeInt(position);
			if (mLoadCount==0) {
				desTip = "本单元与教材同步的音频、课件、翻译等文件总大小为："+
						formatFileSize(singleUnitFileSize[position]);
				positiveStr = "下载";
			}else{
				desTip = "你已下载过本单元的部分文件（"+CommonUtil.getPercentStr(mLoadCount, singleUnitFileSize[position])+"）,"
						+"点击下方按钮，可继续下载";
				positiveStr = "继续下载";
			}
				
			builderDialog.show("提示", CommonUtil.isWifi(mContext)?
					(desTip+"。"):
						(desTip+"。请留意手机流量。"), positiveStr, "取消", false, true);
		}
	}
	
	/**
	 * Called only after every file of a unit succeeded on a non-reload run. A unit already
	 * recorded is counted in subAgoDownloadValue so it is not charged twice; a new unit is
	 * recorded.
	 */
	private void checkIsAgoDownload(int position) {
		if (agoDownloadedHelper.wordHaveInDownload(termOriginIndex_addvalue, position)) {
			subAgoDownloadValue += 1;//大于0表示下载前有下载过的文件
		}else{
			agoDownloadedHelper.insertDownloadData(termOriginIndex_addvalue, position);
		}
	}
	
	/**开启下载线程(downloadAll为true时，position为本册单元数，下载全部)*/
	public void download(int position, int _termIndex, boolean downloadAll, boolean reload) {
		// Each call starts a new thread, and each run posts its own result message.
		new Thread(new DownloadThread(position, _termIndex, downloadAll, reload)).start();
	}
	
	class DownloadThread implements Runnable{
		private int position;
		private int termIndex;
		private boolean downloadAll;
		private boolean reload;
		
		public DownloadThread(int position,int termIndex, boolean downloadAll, boolean reload) {
			this.position = position;
			this.downloadAll = downloadAll;
			this.termIndex = termIndex;
			this.reload = reload;
		}
		
		@Override
		public void run() {
			// Only failedCount is cleared per run; successCount and pointCount are cleared by the
			// result handler.
			failedCount = 0;
			Message messageStart = new Message();
			messageStart.what = Constant.MSG_SHOW_DIALOG;
			
			if (downloadAll) {
				messageStart.obj = allShouldLoadFileSize;
				myHandler.sendMessage(messageStart);
				
				// Units already complete are skipped, so a download-all run resumes from where an
				// earlier run stopped.
				for (int i = 0; i < position; i++) {
					if (!unitFileExist(termIndex, i)) {
						downloadSingle(i, false);
					}
				}
			}else{
				messageStart.obj = singleUnitFileSize[position];
				myHandler.sendMessage(messageStart);
				
				downloadSingle(position, reload);
			}
			
			// The result is posted whether or not files failed, so the handler always decides
			// between success, retry and the resume dialog.
			Message message = new Message();
			message.what = Constant.MSG_DOWNLOAD_RESULT;
			message.arg1 = position;
			message.obj = downloadAll;
			myHandler.sendMessage(message);
		}
	}
	
	/**下载一个单元的所有文件
	 * pointCount:下载成功的单元数
	 * failedCount:下载单元的异步线程内决定
	 * */
	public void downloadSingle(int position, boolean reload) {
		
		// Each branch builds the URL base from URL_IP, URL_DIR_ROOT_JIAOCAI, the book's termbook
		// folder and termIndex, then appends key, unit index and FILE_MP3. For example, termIndex
		// 2, unit 3 and key b give ".../rab_termbook2/unitbookb3" saved as store_path plus "b2_3".
		if (termAddValue==1100) {//外研社版
			String uriPathString = Constant.URL_IP+ Constant.URL_DIR_ROOT_JIAOCAI+ "/wys_termbook" + termIndex;
			String[] keyNames = new String[]{"/unitbooka",
			"/unitbookb" };
			String[] fileHeadNames = new String[]{"a","b"};
			
			boolean isSuccess = true;
			for (int i = 0; i < 2; i++) {
				if(!downloadFile(uriPathString+keyNames[i]+position+ Constant.FILE_MP3, 
						Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_WYS+fileHeadNames[i]+termIndex+"_"+position+ Constant.FILE_HOUZUI,
						reload)){
					
					// After a failed file the server address is switched and the base is rebuilt,
					// so the remaining files of this unit use the new URL_IP.
					failedCount++;
					isSuccess = false;
					CommonUtil.changeUriIp(this);
					uriPathString = Constant.URL_IP+ Constant.URL_DIR_ROOT_JIAOCAI+ "/wys_termbook" + termIndex;
				}
			}
			
			// A unit is charged only when every one of its files succeeded and it was not a
			// reload.
			if (!reload&&isSuccess) {
				pointCount++;
				checkIsAgoDownload(position);
			}
			
		}else if (termAddValue==1200) {//人教版
			String uriPathString = Constant.URL_IP+ Constant.URL_DIR_ROOT_JIAOCAI+ "/rab_termbook" + termIndex;
			String[] keyNames = new String[]{
					 "/unitbooka",
					 "/unitbookb",
					 "/unitbookc",
					 "/unitbookd",
					 "/unitbooke"
			};
			String[] fileHeadNames = new String[]{"a","b","c","d","e"};
			
			boolean isSuccess = true;
			for (int i = 0; i < 5; i++) {
				if(!downloadFile(uriPathString+keyNames[i]+position+ Constant.FILE_MP3, 
						store_path+fileHeadNames[i]+termIndex+"_"+position+ Constant.FILE_HOUZUI,reload)){
					
					failedCount++;
					isSuccess = false;
					CommonUtil.changeUriIp(this);
					uriPathString = Constant.URL_IP+ Constant.URL_DIR_ROOT_JIAOCAI+ "/rab_termbook" + termIndex;
				}
			}
			
			if (!reload&&isSuccess) {
				pointCount++;
				checkIsAgoDownload(position);
			}
			
		}else if (termAddValue==1400) {//牛津版
			String uriPathString = Constant.URL_IP+ Constant.URL_DIR_ROOT_JIAOCAI+ "/njb_termbook" + termIndex;
			
			// One file per unit, named "unit" plus the index, saved without a letter prefix.
			String mUrl = uriPathString + "/unit"+position+Constant.FILE_MP3;
			if(!downloadFile(mUrl, store_path+termIndex+"_"+position+ Constant.FILE_HOUZUI,reload)){
				failedCount++;
				CommonUtil.changeUriIp(this);
				uriPathString = Constant.URL_IP+ Constant.URL_DIR_ROOT_JIAOCAI+ "/njb_termbook" + termIndex;
			}else{
				if (!reload) {
					pointCount++;
					checkIsAgoDownload(position);
				}
			}
		}else if (termAddValue==1500) {//剑桥版
			String uriPathString = Constant.URL_IP+ Constant.URL_DIR_ROOT_JIAOCAI+ "/jjb_termbook" + termIndex;
			String[] keyNames = new String[]{"/unitbooka","/unitbookb","/unitbookc","/unitbookd","/unitbooke"};
			String[] fileHeadNames = new String[]{"a","b","c","d","e"};
			
			boolean isSuccess = true;
			for (int i = 0; i < 5; i++) {
				if(!downloadFile(uriPathString+keyNames[i]+position+ Constant.FILE_MP3, 
						store_path+fileHeadNames[i]+termIndex+"_"+position+ Constant.FILE_HOUZUI,reload)){
					failedCount++;
					isSuccess = false;
					CommonUtil.changeUriIp(this);
					uriPathString = Constant.URL_IP+ Constant.URL_DIR_ROOT_JIAOCAI+ "/jjb_termbook" + termIndex;
				}
			}
			
			if (!reload&&isSuccess) {
				pointCount++;
				checkIsAgoDownload(position);
			}
		}
	}
	
	/**
	 * An existing file is resumed unless reload is set; with reload it is deleted and fetched
	 * whole. Each 100 KB chunk adds to mLoadCount and posts progress. A result under 10000 bytes
	 * is deleted and reported as a failure; an exception stores its text in exceptionDownload and
	 * returns false.
	 */
	public boolean downloadFile(String mUrl, String filePath, boolean reload) {
		File file = new File(filePath);
		if (file.exists()) {
			if (!reload) {
				return downResumeFile(mUrl,filePath);
			}
			file.delete();
		}
		
		InputStream in = null;
		OutputStream os = null;
		boolean result = false;
		try {
			URL url = new URL(mUrl);
			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(Constant.CONN_TIME_OUT);
			conn.setReadTimeout(Constant.READ_TIME_OUT);
			in = conn.getInputStream();
			in = new BufferedInputStream(in);
			
			File inFile = new File(filePath);
			// append false truncates any previous content at this path.
			os = new BufferedOutputStream(new FileOutputStream(inFile, false));
			byte []buf = new byte[1024*100];
			int len;
			while( (len = in.read(buf, 0, 1024*100))!=-1){
				os.write(buf,0,len);
				mLoadCount+=len;
				Message message = new Message();
				message.obj =  mLoadCount;
				message.what = Constant.MSG_CHANGE_PROGRESS;
				myHandler.sendMessage(message);
			}
			os.flush();
			
			if (file.length()<10000) {//文件过小视为下载异常，删除后下次重新下载
				file.delete();
				result = false;
			}else{
				result = true;
				successCount++;
			}
		} catch (Exception e) {
			exceptionDownload = e.toString();
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {}
			}
		}
		
		return result;
	}
	
	
	/**
	 * Continues a partial file by seeking to its end and requesting the rest with a Range header;
	 * for example, 300000 bytes on disk send "bytes=300000-". A 416 response means nothing lies
	 * past that point, and it counts as success.
	 */
	public boolean downResumeFile(String url,String path) {
		RandomAccessFile threadFile = null;
		long startPosition = 0;
		boolean result = false;
		
		HttpURLConnection conn = null;
		try {
		    File inFile = new File(path);
		    if (!inFile.exists()) {
		        inFile.createNewFile();
		    }
		    threadFile = new RandomAccessFile(new File(path), "rw");

		    startPosition = threadFile.length();
		    
		    threadFile.seek(startPosition);//读到上次下载的停止点
		    
		    URL mUrl = new URL(url);
		    conn = (HttpURLConnection) mUrl.openConnection();
		    conn.setConnectTimeout(Constant.CONN_TIME_OUT);
		    conn.setReadTimeout(Constant.READ_TIME_OUT);
		    conn.setRequestProperty("User-Agent", "NetFox");
		    // The header is set before getResponseCode, because that call sends the request.
		    conn.setRequestProperty("RANGE", "bytes=" + startPosition + "-");
		    
		    byte[] bytes = new byte[1024*100];
		    int len = -1;
		    // The early return still passes through finally, so the file and connection are
		    // closed.
		    if (conn.getResponseCode()==416) {//文件已完整，服务器没有该位置之后的内容
		        return true;
		    }
		    InputStream in = conn.getInputStream();
		    // True only when the reported content length is positive; with an unknown (-1) or zero
		    // length, nothing is read and the call still returns true without raising
		    // successCount.
		    if(startPosition<startPosition+conn.getContentLength()){
		        while ((len = in.read(bytes)) != -1) {
		            threadFile.write(bytes, 0, len);
		            mLoadCount+=len;
		             
		            Message message = new Message();
		 			message.obj = mLoadCount;
		 			message.what = Constant.MSG_CHANGE_PROGRESS;
		 			myHandler.sendMessage(message);
		        }
		        in.close();
		        threadFile.close();
		        successCount++;
		        result = true;
		    }else{
		        result = true;
		    }
		} catch (FileNotFoundException e0) {
			exceptionDownload = e0.toString()+"onresume";
		    e0.printStackTrace();
		    result = false;
		} catch (Exception e) {
		    e.printStackTrace();
		} finally {
			if (threadFile!=null) {
				try {
					threadFile.close();
				} catch (IOException e) {}
			}
			if (conn!=null) {
				conn.disconnect();
			}
		}
		
		return result;
	}
	
	/**需要花费学币的单元数*/
	public int getNeedSpendCount() {
		// Counts units that are incomplete on disk and have no download record, matching the rows
		// that show a nonzero price.
		int count = 0;
		for (int i = 0; i < termCountArray[getTermValue()]; i++) {
			if (!unitFileExist(termIndex, i)&&!agoDownloadedHelper.wordHaveInDownload(termOriginIndex_addvalue, i)) {
				count+=1;
			}
		}
		
		return count;
	}
	
	/**全部下载了，不显示*/
	public boolean isAllFileAlreadyDownload() {
		// Returns true for a term with zero units, which hides the download-all button.
		for (int i = 0; i < termCountArray[getTermValue()]; i++) {
			//判断所有的单元文件
			if (!unitFileExist(termIndex, i)){
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Charges pointCount minus previously recorded units: for example, 4 units with 1 recorded and
	 * a price of 2 cost 6. The local balance is lowered first, floored at 0 and only when
	 * positive. The server is then called on a worker thread, and a response with code 1
	 * overwrites the local balance with the server's figure.
	 */
	public void subPoints(final int pointCount) {
		if (pointCount==0) {
			return;
		}
		// The shared count and its file copy are updated before the charge, whether or not the
		// user is logged in.
		HomeGroupActivity.countFromFile += pointCount;
		CommonUtil.inputDownloadCountToFile(HomeGroupActivity.countFromFile);//写入文件
		
		//累计下载数，无论是否登录都记录
		int countDownload = PrefUtil.get_DOWNLOAD_COUNT_BOOK_RJB(mContext)+pointCount;
		PrefUtil.save_DOWNLOAD_COUNT_BOOK_RJB(mContext, countDownload);
		
		//扣除下载前已下载过的单元
		final int spendPoints = (pointCount-subAgoDownloadValue)*spend_single;
		subAgoDownloadValue = 0;
		final int userPoints = PrefUtil.getPoints(this);
		if (userPoints>0) {
			int lastPoints = userPoints - spendPoints;
			PrefUtil.savePoints(this, (lastPoints>0?lastPoints:0));//本地先更新，不低于0，再同网络端同步
		
			new Thread(new Runnable() {
				@Override
				public void run() {
					ChangePointBean spendPointBean = loadManager.getSpendPointBean(spendPoints);
					if (spendPointBean!=null&&spendPointBean.getCode()==1) {
						PrefUtil.savePoints(mContext, spendPointBean.getCountPoints());
					}
				}
			}).start();
		}
	}
	
	/**
	 * Formatted total of the expected sizes of incomplete units.
	 */
	public String getAllUnloadFileSizeStr() {
		return formatFileSize(getAllUnloadFileSizeInt());
	}
	
	/**
	 * Adds singleUnitFileSize only for units that unitFileExist reports as incomplete.
	 */
	public int getAllUnloadFileSizeInt() {
		int allSize = 0;
		int termValue = getTermValue();
		for (int i = 0; i < termCountArray[termValue]; i++) {
			if (!unitFileExist(termIndex, i)){
				allSize += singleUnitFileSize[i];
			}	
		}
		
		return allSize;
	}
	/**此为本册所有单元原文件大小总和*/
	public int getAllFileSizeInt() {
		int allSize = 0;
		int termValue = getTermValue();
		for (int i = 0; i < termCountArray[termValue]; i++) {
			allSize += singleUnitFileSize[i];
		}
		
		return allSize;
	}
	/**若下载一半崩溃时，计算此时数据文件的大小总和*/
	public int getAllAlreadyDownloadSizeInt() {
		int allSize = 0;
		int termValue = getTermValue();
		for (int i = 0; i < termCountArray[termValue]; i++) {
			allSize += getSingleUnitAlreadyDownloadSizeInt(i);
		}
		
		return allSize;
	}
	/**若下载一半时，计算单个文件的data总大小*/
	public int getSingleUnitAlreadyDownloadSizeInt(int position) {
		int singleSize = 0;
		
		String[] headNames = new String[]{"a","b","c","d","e"};
		for (int i = 0; i < 5; i++) {
			String store_filePath = store_path+headNames[i]+termIndex+"_"+position+ Constant.FILE_HOUZUI;
			File file = new File(store_filePath);
			if (file.exists()) {
				singleSize += file.length();
			}
		}
		
		return singleSize;
	}
	
	/**
	 * Adds the lengths of all six candidate names, and the unit is complete once the total reaches
	 * the expected size. For example, an expected 500000 with files of 300000 and 250000 gives
	 * true, while a single 100000 partial gives false. The parameter shadows the termIndex field.
	 */
	public boolean unitFileExist(int termIndex, int position) {
		
		long available = 0;
		String mPath = store_path + "a"+termIndex+"_"+position+ Constant.FILE_HOUZUI;
		File file = new File(mPath);
		if (file.exists()) {
			available += file.length();
		}
		
		mPath = store_path + "b"+termIndex+"_"+position+ Constant.FILE_HOUZUI;
		file = new File(mPath);
		if (file.exists()) {
			available += file.length();
		}
		
		mPath = store_path + "c"+termIndex+"_"+position+ Constant.FILE_HOUZUI;
		file = new File(mPath);
		if (file.exists()) {
			available += file.length();
		}
		
		mPath = store_path + "d"+termIndex+"_"+position+ Constant.FILE_HOUZUI;
		file = new File(mPath);
		if (file.exists()) {
			available += file.length();
		}
		
		mPath = store_path + "e"+termIndex+"_"+position+ Constant.FILE_HOUZUI;
		file = new File(mPath);
		if (file.exists()) {
			available += file.length();
		}
		
		mPath = store_path + termIndex+"_"+position+ Constant.FILE_HOUZUI;
		file = new File(mPath);
		if (file.exists()) {
			available += file.length();
		}
		
		if (available < singleUnitFileSize[position]) {
			return false;
		}
		return true;
	}
	
	/**
	 * Returns the field termIndex, which indexes termCountArray.
	 */
	private int getTermValue() {
		return termIndex;
	}

	
	/**外研社版第一册：列表前4项对应第10~13单元，其余单元索引为列表位置减4*/
	public int getPosition(int position) {
		// For example, in book 1100, term 0, list row 2 maps to unit 12 and row 7 to unit 3; other
		// books and terms map rows unchanged.
		if (termAddValue==1100) {
			if (termIndex==0) {
				if (position<4) {
					position = position+10;
				}else{
					position = position-4;
				}
			}
		}
		
		return position;
	}
	
	/**
	 * Rows come from unitNameArray; getItem and getItemId return placeholders, so the adapter
	 * relies on row positions only.
	 */
	class UnitListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			if (unitNameArray==null) {
				return 0; 
			}
			return unitNameArray.length;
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
			ViewHolder holder;
			if (convertView==null) {
				// Night or day backgrounds are set only when a row is inflated; recycled rows keep
				// theirs.
				convertView = getLayoutInflater().inflate(R.layout.item_unit_mp3, parent, false);
				holder = new ViewHolder();

				holder.itemRight = (ImageView) convertView.findViewById(R.id.item_right);
				holder.wordTextView = (TextView) convertView.findViewById(R.id.item_unit_textview);
				holder.priceTextView = (TextView) convertView.findViewById(R.id.item_unit_textview_price);
				holder.wordTextView_index = (TextView) convertView.findViewById(R.id.item_unit_textview_index);
				holder.contentLayout = (RelativeLayout)convertView.findViewById(R.id.item_unit_content_layout);
				holder.sizeTextView = (TextView) convertView.findViewById(R.id.item_unit_textview_size);
				
				if (isNight) {
					holder.contentLayout.setBackgroundResource(R.drawable.board_dark_corner_selector);
				}else{
					holder.contentLayout.setBackgroundResource(R.drawable.btn_white_corner_selector);
				}
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			if (isNight) {
				holder.wordTextView_index.setTextColor(normalTextColor);
			}else{
				holder.wordTextView_index.setTextColor(getResources().getColor(R.color.black_text_color));
			}
			
			holder.wordTextView.setTextColor(getResources().getColor(R.color.about_grey));
			// latestClickIndex holds a list position, so it is compared with the row position, not
			// the unit index.
			if (position==latestClickIndex) {
				holder.wordTextView.setTextColor(getResources().getColor(R.color.latest_use_color));
				holder.wordTextView_index.setTextColor(getResources().getColor(R.color.latest_use_color));
			}
			
			int mIndex = getPosition(position);//列表位置对应的单元索引
			//默认隐藏单价与大小
			holder.priceTextView.setVisibility(View.GONE);
			holder.sizeTextView.setVisibility(View.GONE);
			
			// A complete unit shows an arrow. An incomplete unit shows the reload icon, its size,
			// and a price when logged in or when showPrice is set; the price is 0 if the unit has
			// a download record.
			if (unitFileExist(termIndex, mIndex)) {
				holder.itemRight.setImageResource(R.drawable.ic_arrow_right_grey_normal);
			}else{
				holder.itemRight.setImageResource(R.drawable.ic_reload_small);
				if (PrefUtil.getUsername(mContext)!=null||showPrice) {//已登录，或未登录但需显示单价
					holder.priceTextView.setVisibility(View.VISIBLE);
					
					if (agoDownloadedHelper.wordHaveInDownload(termOriginIndex_addvalue, mIndex)) {
						holder.priceTextView.setText("0学币");
					}else{
						holder.priceTextView.setText(spend_single+"学币");
					}
				}
				
				holder.sizeTextView.setVisibility(View.VISIBLE);
				holder.sizeTextView.setText(formatFileSize(singleUnitFileSize[mIndex]));
			}
			
			String name = unitNameArray[position];
			// For example, "3_Hello" shows index "3" and title "Hello"; a name without an
			// underscore shows an empty index.
			int lineIndex = name.indexOf("_");
			if (lineIndex!=-1) {
				String str_index = name.substring(0, lineIndex);
				String str = name.substring(lineIndex+1);
				
				holder.wordTextView_index.setText(str_index);
				holder.wordTextView.setText(str);
			}else{
				holder.wordTextView_index.setText("");
				holder.wordTextView.setText(name);
			}

			
			// The listener is set on every bind, so a recycled row reports its current position.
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
	 * Caches one row's views, so findViewById runs only when the row is inflated.
	 */
	static class ViewHolder{
		ImageView itemRight;
		TextView wordTextView;
		TextView wordTextView_index;
		TextView priceTextView;
		RelativeLayout contentLayout;
		TextView sizeTextView;
	}
	
}

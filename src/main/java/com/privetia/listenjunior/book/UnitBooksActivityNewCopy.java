/*
 * Lists the units of one textbook term, opens a complete unit in OtherVersionPlayerBooksActivity,
 * and otherwise downloads that unit's five files (prefixes a to e) and charges points for them.
 * Two storage layouts exist, "before" and "update", and the isOldAlreadyDownload flag picks the
 * path prefix, server URL, expected-size table and player bundle for the current one. A unit
 * counts as present only when its five files add up to exactly the byte total in the size table.
 * Downloads run on background threads that post progress and result messages to myHandler on the
 * UI thread, which drives the progress dialog, retries and point deduction. A full-term download
 * splits the units across two threads, and the handler acts only once both results have arrived.
 */
package com.privetia.listenjunior.book;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class UnitBooksActivityNewCopy extends BaseActivity {

	/**
	 * Unit names for the current term. The adapter's row count equals this array's length, and
	 * each entry is split at its first underscore into an index label and a title.
	 */
	private String[] unitNameArray;
	private ListView mListView;
	private View contentLayoutView;

	private TextView upateAllTv;
	private TextView downloadAllTv;
	private int largest_free_count;// 免费下载课程数量
	private String pref_download_count;
	private View downloadAllView;
	/**
	 * Database of units already paid for, keyed by termOriginIndex_addvalue and list position. It
	 * is opened in initView, reopened in onResume if its database handle is null, and closed in
	 * onDestroy.
	 */
	private DataDownloadHelper agoDownloadedHelper;
	/**
	 * Term number from the intent extras. getTermValue maps 49 to row 5 of the size tables; other
	 * values are used as they are.
	 */
	private int termIndex;
	private int termOriginIndex_addvalue;

	private MyProgressDialog progressDialog;
	private int spend_single; // 下载单个单元花费的学币
	private UnitListAdapter listAdapter;
	/**
	 * Row drawn in the highlight colour. It is persisted under the key "rjbbook" plus termIndex,
	 * so each term keeps its own value.
	 */
	private int latestClickIndex;
	// 默认mp3文件下载的时候的大小
	private int[][] singleUnitFileSize_before = 
			{
			{ 889222, 908447, 1203527,
			1091096, 783479, 931227, 1065391, 1114503, 1037597, 1018999,
			942720, 1226724 },
			{ 1151281, 1237068, 1002906,
					1303941, 1075213, 1068839, 1197781, 1109695,
					1051599, 1050553, 1237695, 1156192 },
			{ 9404079, 8197222,
			5483200, 6237615, 
			5397517, 5836793, 6634677, 5519563, 5742334, 6422772 },
			{7966560, 5781519, 5795313, 6337406, 6153086, 7039736, 7111515, 6344978, 
				7116950, 6654646},
			{1584640, 1320483, 1315216, 2203402, 1714376,
					1771021, 1587088, 2610358, 2749280, 2921468, 1673264,
					1326304, 2775380, 2797067, 2013786 },
			{ 7266567, 7458829, 
					7830609, 8145536, 7607205, 7768119, 7804064, 6945993, 7235221, 6180709, 7610131,
					7080993, 7860488, 7546183 } };
	/**
	 * Points at either the "before" or the "update" table, following isOldAlreadyDownload. It is
	 * used for displayed sizes, percentages and the progress maximum of single-unit downloads.
	 */
	private int[][] singleUnitFileSize;

	/**
	 * Expected byte totals of a unit's five files in the update layout, with rows indexed by
	 * getTermValue() and columns by list position. Row 4 holds the same values as row 4 of the
	 * "before" table.
	 */
	private int[][] singleUnitFileSize_update = 
		{
				{ 2695861,1570906, 1794758, 6350250, 1681972, 2154336,
				1629796, 1705871, 1422621, 2818924, 2576554, 1587578
				},
				{ 3713733, 1707626, 1695539, 3226055, 1560759,
				1466151, 2006028, 1366701, 1828803,  1704991,
				2087691, 1527351 },
				{ 13262628,11204042, 7893873, 8633063, 7589755, 7495898, 
					7449215, 7783650 ,8342940,10237808},
				{10139049, 7427232, 8433761, 9713623, 9164209, 10741638, 10748521, 9634168, 11157322, 9925653},
				{ 1584640, 1320483, 1315216, 2203402, 1714376,
						1771021, 1587088, 2610358, 2749280, 2921468, 1673264,
						1326304, 2775380, 2797067, 2013786 },
				{ 11518304, 11500162, 10397300, 12441362, 12507526,
					11857115, 11740816, 11284164, 10904009, 10021304,
					11587175, 11111675, 11795333, 11820181}
		};

	
	/**
	 * Unit count per size-table row, read from resources. It bounds every per-unit loop, so each
	 * table row must have at least this many entries.
	 */
	public int[] termCountArray;
	/**
	 * Text of the last download exception. If it contains "denied", showDownloadFailedDialog shows
	 * the permission tip instead of the resume prompt.
	 */
	private String exceptionDownload = "";
	/**
	 * Counts MSG_DOWNLOAD_RESULT messages flagged isAll. It is reset to 0 before a split download,
	 * so the handler can ignore the first of the two thread results.
	 */
	private int downloadResultReceivedCount = 0;
	/**
	 * Number of units in the current batch that were already in the paid database. subPoints
	 * subtracts it from the charged count and then resets it to 0.
	 */
	private int subAgoDownloadValue = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before loadData and changeView because it creates listAdapter. Until
		// loadData fills unitNameArray, getCount returns 0.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unit_rjb);
		initView();
		loadData();
		changeView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first onResume after onCreate is skipped through isCreate, because initView has just
		// done the same work. Later calls redo it after returning from the player, payment or
		// delete screens. They reuse the stored isOldAlreadyDownload value and do not recompute
		// it.
		if (!isCreate) {
			checkDownLoadAllBtnState();
			if (isOldAlreadyDownload) {
				singleUnitFileSize = singleUnitFileSize_before;
				downloadAllView.setVisibility(View.VISIBLE);
				downloadAllTv.setVisibility(View.GONE);
				upateAllTv.setVisibility(View.VISIBLE);
				upateAllTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						downloadAll(true);
					}
				});
			} else {
				upateAllTv.setVisibility(View.GONE);
				singleUnitFileSize = singleUnitFileSize_update;
			}
			listAdapter.notifyDataSetChanged();
			// Reopens the paid-unit database if its handle is null, so the price checks in getView
			// keep working.
			if (agoDownloadedHelper != null && agoDownloadedHelper.mSQLiteDatabase == null) {
				agoDownloadedHelper.openDownload(this);
			}
		}
		// Cleared only after the check above, so deleteHandler's direct call to onResume always
		// runs the refresh branch.
		isCreate = false;
	}

	public void initView() {
		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			termIndex = extra.getInt(Constant.EXTRA_TERM_INDEX);
			setTopbarTitle(extra.getString(Constant.EXTRA_TERM_NAME));
		}
		// getTermValue() reads termIndex, so it must run after the extras are read; without extras
		// it uses termIndex's default 0.
		termOriginIndex_addvalue = getTermValue();
		agoDownloadedHelper = new DataDownloadHelper();
		agoDownloadedHelper.openDownload(this);
		loadManager = LoadDataManager.getInstance(this);
		// Restores the highlighted row saved by clickItem for this term.
		latestClickIndex = PrefUtil.getUnitLastClickIndex(mContext, "rjbbook"
				+ termIndex);
		largest_free_count = Constant.LARGEST_COUNT_SHOW_PAY;
		pref_download_count = Constant.PREF_DOWNLOAD_COUNT_BOOK;
		spend_single = Constant.SPEND_SINGLE_POINTS_WORD_BOOK;
		downloadAllView = findViewById(R.id.unit_download_all);
		if (isNight) {
			downloadAllView.setBackgroundResource(R.drawable.btn_grey_black_selector);
		} else {
			downloadAllView.setBackgroundResource(R.drawable.btn_white_grey_selector);
		}
		mListView = (ListView) findViewById(R.id.unit_listview);
		upateAllTv = (TextView) findViewById(R.id.unit_update_all_tv);
		downloadAllTv = (TextView) findViewById(R.id.unit_download_all_tv);
		progressDialog = new MyProgressDialog(this, night());

		termCountArray = getResources().getIntArray(R.array.termCountArray_book);
		
		ImageView delete = (ImageView) findViewById(R.id.topbar_right_iv);
		delete.setVisibility(View.VISIBLE);
		delete.setImageResource(R.drawable.ic_delete_file);
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteFile();
			}
		});

		// 开始初始化list业务
		isOldAlreadyDownload = isOldAlreadyDownload();
		// The flag must be set before this call because checkDownLoadAllBtnState reaches
		// unitFileExist, which branches on it.
		checkDownLoadAllBtnState();
		if (isOldAlreadyDownload) {
			singleUnitFileSize = singleUnitFileSize_before;
			downloadAllView.setVisibility(View.VISIBLE);
			downloadAllTv.setVisibility(View.GONE);
			upateAllTv.setVisibility(View.VISIBLE);
			upateAllTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					downloadAll(true);
				}
			});
		} else {
			singleUnitFileSize = singleUnitFileSize_update;
		}
		// The adapter is attached before unitNameArray is loaded, which is safe because getCount
		// returns 0 while the array is null.
		listAdapter = new UnitListAdapter();
		mListView.setAdapter(listAdapter);
		initListListener();
	}

	/**
	 * Decides the layout from disk. Any complete update-layout unit means the new layout;
	 * otherwise any complete old-layout unit means the old one; if neither exists the new layout
	 * is the default. Example: units 2 and 5 complete only under the old prefix gives true, but
	 * one complete new unit anywhere gives false.
	 */
	private boolean isOldAlreadyDownload() {
		int termArrayIndex = getTermValue();
		for (int i = 0; i < termCountArray[termArrayIndex]; i++) {
			if (unitFileExist_update(termIndex, i)) {
				return false; // exist new means new
			}
		}
		for (int i = 0; i < termCountArray[termArrayIndex]; i++) {
			if (unitFileExist_before(termIndex, i)) {
				return true; // exist old means old
			}
		}
		return false;
	}

	public void loadData() {
		unitNameArray = loadArrayData(termIndex);
	}

	public void changeView() {
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Asks for confirmation twice, then deletes every existing file of the current layout on a
	 * worker thread and posts what=2 to deleteHandler. Files are removed whether or not the unit
	 * was complete, so partial downloads are deleted too.
	 */
	public void deleteFile() {
		new BuilderDialog(mContext) {
			@Override
			public void positiveDo(Dialog dialog) {
				dialog.cancel();
				new BuilderDialog(mContext) {
					@Override
					public void positiveDo(Dialog dialog) {
						dialog.cancel();
						showProgressDialog("文件删除中，请稍候...");
						new Thread(new Runnable() {
							@Override
							public void run() {
								for (int i = 0; i < termCountArray[getTermValue()]; i++) {
									int thisIndex = i;
									if (isOldAlreadyDownload
											&& termIndex == 0) {
										// In the old layout, term 0 files are named with positions
										// shifted by -3, so list row 0 maps to file index -3. This
										// matches getBundle_rjb_book and downloadSingle_before.
										thisIndex = thisIndex - 3;
									}
									String[] termPathPre = new String[] { "a",
											"b", "c", "d", "e" };
									for (int j = 0; j < 5; j++) {
										String rootStorePre = null;
										if (isOldAlreadyDownload) {
											rootStorePre = Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_NEW;
										} else {
											rootStorePre = Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_RJB_UPDATE;
										}
										String filePath = rootStorePre
												+ termPathPre[j]
												+ termIndex
												+ "_"
												+ thisIndex
												+ Constant.FILE_HOUZUI;
										File file = new File(filePath);
										if (file.exists()) {
											file.delete();
										}
									}
								}
								deleteHandler.sendEmptyMessage(2);
							}
						}).start();
					};
				}.show("警告！！！", "确定删除吗？", "确定删除", "取消", false);
			};
		}.show(
						"警告！！！",
						"已下载的课程文件，可以通过点击该按钮，进行删除。确定要继续执行删除操作吗？ 【注】文件删除后不可恢复，以后若要再次使用，需要重新花费学币下载。",
						"确定删除", "取消", false);
	}

	/**
	 * For a full-term failure the percentage is mLoadCount against allShouldLoadFileSize; for a
	 * single unit it is against that unit's table entry. Choosing to continue calls download again
	 * with isReLoad false, so downloadFile resumes any existing partial file instead of starting
	 * over.
	 */
	private void showDownloadFailedDialog(final int position, final boolean isAll, final boolean isUpdate) {
		if (exceptionDownload != null && exceptionDownload.contains("denied")) {
			new BuilderDialog(UnitBooksActivityNewCopy.this) {
				@Override
				public void positiveDo(Dialog dialog) {
					dialog.cancel();
				}

			}.showTipDialog(getResources().getString(R.string.tip_denied), "我知道了");
		} else {
			String tip = "";
			if (isAll) {
				tip = "已下载（"
						+ CommonUtil.getPercentStr(mLoadCount, allShouldLoadFileSize)
						+ "），部分文件下载中断，点击下方按钮，可以继续下载。\n"
						+ CommonUtil.getExceptionShowStr(exceptionDownload);
			} else {
				tip = "已下载（"
						+ CommonUtil.getPercentStr(mLoadCount,
								singleUnitFileSize[getTermValue()][position])
						+ "），部分文件下载中断，点击下方按钮，可以继续下载。\n"
						+ CommonUtil.getExceptionShowStr(exceptionDownload);
			}
			new BuilderDialog(UnitBooksActivityNewCopy.this) {
				@Override
				public void positiveDo(Dialog dialog) {
					dialog.cancel();
					download(position, termIndex, isAll, false, isUpdate);
				}

			}.show("提示", tip,
					"继续下载", "取消", false);
		}
	}

	/**
	 * Also refreshes the list so row icons, prices and sizes reflect the files now on disk.
	 */
	public void cancelProgressDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * The download-all bar is shown only when a username is stored and at least one unit is
	 * incomplete. Its click does nothing while the update button is visible, so an update has to
	 * happen before a normal full download.
	 */
	public void checkDownLoadAllBtnState() {
		if (PrefUtil.getUsername(this) != null) {
			if (!isAllFileAlreadyDownload()) {
				downloadAllView.setVisibility(View.VISIBLE);
				downloadAllTv.setVisibility(View.VISIBLE);
				downloadAllTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (upateAllTv != null
								&& upateAllTv.getVisibility() != View.VISIBLE) {
							downloadAll(false);
						}
					}
				});
			} else {
				// 全部下载
				downloadAllView.setVisibility(View.GONE);
				downloadAllTv.setVisibility(View.GONE);
			}
		} else {
			downloadAllView.setVisibility(View.GONE);
			downloadAllTv.setVisibility(View.GONE);
		}
	}

	/**
	 * Permission is requested with code 12 if missing. Before the confirm dialog the cost is
	 * computed as the number of incomplete units not yet in the paid database times spend_single;
	 * an update costs 0.
	 */
	public void downloadAll(final boolean isUpdate) {
		if (!CommonUtil.isHavePermissonSd(mContext)) {
			new BuilderDialog(mContext) {
				@Override 
				public void positiveDo(Dialog dialog) {
					dialog.cancel();
					ActivityCompat.requestPermissions((Activity) mContext,
							HomeGroupActivity.BASIC_PERMISSIONS,
							12);
				}
			}.show("提示", getResources()
					.getString(R.string.tip_offline_ask), "去授权",
					"取消", false);
			return;
		}
		// If the global root path was lost, it is restored from preferences and all derived paths
		// are rebuilt. Otherwise the inherited initOriginViewAndData runs.
		if (Constant.WORDS_DIR_PATH == null) {
			String rootPath = PrefUtil.get_ROOT_PATH(mContext);
			if (rootPath != null) {
				Constant.WORDS_DIR_PATH = rootPath;
				CommonUtil.setAllPath(mContext);
				setClickResumePath();
				listAdapter.notifyDataSetChanged();
			} else {
				initOriginViewAndData(false, false);
			}
		}
		// Example: with 12 units, 4 incomplete and 1 of those already paid for, needSpendCount is
		// 3 and spendValue is 3 * spend_single.
		final int needSpendCount = getNeedSpendCount();
		int spendValue = needSpendCount * spend_single;
		if (isUpdate) {
			spendValue = 0;
		}
		final int points = PrefUtil.getPoints(mContext);
		final int needPoint = spendValue;
		BuilderDialog downLoadDialog = new BuilderDialog(mContext) {
			@Override
			public void positiveDo(Dialog dialog) {
				boolean usePointsFlag = true;
				// The first test needs only enough points for one unit (getPoints() is inherited).
				// The second compares the stored points with the whole batch cost. If both fail,
				// message 5 opens the recharge screen.
				if (getPoints() >= spend_single) {
					usePointsFlag = true;
				} else {
					if (PrefUtil.getPoints(mContext) >= needPoint) {
						usePointsFlag = true;
					} else {
						usePointsFlag = false;
					}
				}
				if (!usePointsFlag) {
					new BuilderDialog(mContext) {
						@Override
						public void positiveDo(Dialog dialog) {
							dialog.cancel();
							myHandler.sendEmptyMessage(5);
						}
					}.show("提示", "学币不足啦！下载共需 " + needPoint + " 学币,当前帐号仅剩 "
							+ PrefUtil.getPoints(mContext) + " 学币。", "去充值", "取消",
							false);
				} else { 
					// Splits the term between two threads: the first handles positions 0 to
					// lengthHalf-1, the second lengthHalf to the end. Example: 15 units gives
					// lengthHalf 7, so 0–6 and 7–14; 12 units gives 0–5 and 6–11.
					int lengthHalf = termCountArray[getTermValue()] / 2;
					downloadResultReceivedCount = 0; // 两个线程的结果从 0 计起
					download(lengthHalf, termIndex, true, false, isUpdate); // 下载前一半
					downloadOther(lengthHalf,
							termCountArray[getTermValue()], termIndex, isUpdate); // 下载后一半
				}
				dialog.cancel();
			}
		};
		// mLoadCount accumulates bytes from both threads, and failedCount is shared by them, so
		// both are reset before either thread starts.
		mLoadCount = 0;
		failedCount = 0;
		if (isUpdate) {
			// The update size covers only units that are complete in the old layout, summed from
			// the update table, because only those units are fetched again.
			allShouldLoadFileSize = getAllNeedUpdateSize();
			downLoadDialog.show("提示", "新增了部分课文的配音和文本，需要更新的文件大小为："
					+ formatFileSize((int) allShouldLoadFileSize)
					+ "。（更新不花费学币）", "更新（" + spendValue + "学币)", "取消",
					false, true);
		} else {
			// isUpdate is false here, so both terms use the current layout. The result is the
			// table total minus the bytes already on disk, which also counts partial files.
			allShouldLoadFileSize = getAllFileSizeInt(isUpdate) - getAllAlreadyDownloadSizeInt(isUpdate);
			downLoadDialog.show("提示",
					"本册剩余单元文件总大小为：" + formatFileSize((int) allShouldLoadFileSize)
					+ "，下载共需花费 " + spendValue + " 学币，当前帐号余额为 "
					+ points + " 学币。", "下载（" + spendValue + "学币)", "取消",
					false, true);
		}
	}

	/**
	 * Uses permission request code 10 and saves the position in tempPosition, so
	 * resultOperate_granted can repeat the click once permission is given. A complete unit is
	 * recorded as last clicked and opened; any other unit goes to the download prompt.
	 */
	private void clickItem(int position) {
		if (!CommonUtil.isHavePermissonSd(mContext)) {
			new BuilderDialog(mContext) {
				@Override
				public void positiveDo(Dialog dialog) {
					dialog.cancel();
					tempPosition = position;
					ActivityCompat.requestPermissions((Activity) mContext,
							HomeGroupActivity.BASIC_PERMISSIONS,
							10);
				}
			}.show("提示", getResources()
					.getString(R.string.tip_offline_ask), "去授权",
					"取消", false);
			return;
		}
		if (Constant.WORDS_DIR_PATH == null) {
			String rootPath = PrefUtil.get_ROOT_PATH(mContext);
			if (rootPath != null) {
				Constant.WORDS_DIR_PATH = rootPath;
				CommonUtil.setAllPath(mContext);
				setClickResumePath();
				listAdapter.notifyDataSetChanged();
			} else {
				initOriginViewAndData(false, false);
			}
		}
		if (unitFileExist(termIndex, position)) {
			PrefUtil.saveUnitLastClickIndex(mContext, "rjbbook" + termIndex,
					position);
			latestClickIndex = position;
			if (isOldAlreadyDownload) {
				gotoActivity(getBundle_rjb_book(position),
						OtherVersionPlayerBooksActivity.class, false);
			} else {
				gotoActivity(getBundle_rjb_book_update(position),
						OtherVersionPlayerBooksActivity.class, false);
			}
		} else {
			downloadOrReload(position, false);
		}
	}

	@Override
	public void resultOperate_granted() {
		clickItem(tempPosition);
	}
	
	/**
	 * Builds the player extras for the old layout. Term 0 has three leading rows stored as unit
	 * indices -3 to -1; those rows get no practice section, and their titles and raw ids come from
	 * the special cases in getTopMenuTitle and getRawArray.
	 */
	private Bundle getBundle_rjb_book(int position) {
		Bundle bundle = new Bundle();
		int unIdex = position;
		if (termIndex == 0) {
			unIdex -= 3;
		}
		String[] termPathPre = new String[] { "a", "b", "c", "d", "e" };
		String[] topMenuTitleArray = getTopMenuTitle(unIdex);
		// 特殊处理translate index对应的单元
		if (termIndex == 1 || termIndex == 2) {
			topMenuTitleArray[2] = "●" + topMenuTitleArray[2];
			topMenuTitleArray[4] = "●" + topMenuTitleArray[4];
		} else if (termIndex == 3 || termIndex == 49) {
			topMenuTitleArray[2] = "●" + topMenuTitleArray[2];
			topMenuTitleArray[3] = "●" + topMenuTitleArray[3];
			topMenuTitleArray[4] = "●" + topMenuTitleArray[4];
		}
		int[] rawIds = getRawArray(unIdex);
		bundle.putString(Constant.EXTRA_UNIT_NAME, unitNameArray[position]);
		bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
		bundle.putInt(Constant.EXTRA_UNIT_INDEX, unIdex);
		boolean havePractice = true;
		if (termIndex == 0 && unIdex < 0) {
			havePractice = false;
		} else {
			havePractice = true;
		}
		bundle.putBoolean(Constant.EXTRA_HAVE_JIANGJIE, true);
		bundle.putBoolean(Constant.EXTRA_HAVE_PRACTICE, havePractice);// 是否显示有所练习，前三个没有所练习
		bundle.putStringArray(Constant.EXTRA_PREFIX_QIANZUI_ARRAY, termPathPre);// 前缀数组
		bundle.putStringArray(Constant.EXTRA_TOP_MENU_ARRAY, topMenuTitleArray);// 题目数组
		bundle.putIntArray(Constant.EXTRA_RAWID_ARRAY, rawIds);
		bundle.putString(Constant.EXTRA_STORE_PATH,
				Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_NEW);
		bundle.putInt("termAddValue", 0);
		return bundle;
	}

	/**
	 * Builds the player extras for the update layout. There is no index shift, practice is hidden
	 * for term 0 rows 0 to 2, and termAddValue is 8500 instead of 0.
	 */
	private Bundle getBundle_rjb_book_update(int position) {
		Bundle bundle = new Bundle();
		int unIdex = position;
		String[] termPathPre = new String[] { "a", "b", "c", "d", "e" };
		String[] topMenuTitleArray = getTopMenuTitle_update(unIdex);
		int[] rawIds = getRawArray_update(unIdex);
		bundle.putString(Constant.EXTRA_UNIT_NAME, unitNameArray[position]);
		bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
		bundle.putInt(Constant.EXTRA_UNIT_INDEX, unIdex);
		boolean havePractice = true;
		if (termIndex == 0 && unIdex < 3) {
			havePractice = false;
		} else {
			havePractice = true;
		}
		bundle.putBoolean(Constant.EXTRA_HAVE_JIANGJIE, true);
		bundle.putBoolean(Constant.EXTRA_HAVE_PRACTICE, havePractice);// 是否显示有所练习
		bundle.putStringArray(Constant.EXTRA_PREFIX_QIANZUI_ARRAY, termPathPre);// 前缀数组
		bundle.putStringArray(Constant.EXTRA_TOP_MENU_ARRAY, topMenuTitleArray);
		bundle.putIntArray(Constant.EXTRA_RAWID_ARRAY, rawIds);
		bundle.putString(Constant.EXTRA_STORE_PATH,
				Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_RJB_UPDATE);
		bundle.putInt("termAddValue", 8500); 
		return bundle;
	}

	/**
	 * Computes each file's raw resource id as a term's first id plus the position, which relies on
	 * the ids for consecutive units being consecutive integers. Term 0's negative positions add 3
	 * + position to fixed integer bases, so position -3 yields each base unchanged.
	 */
	public int[] getRawArray(int position) {
		int[] result = new int[5];
		if (termIndex == 0 && position < 0) {
			result[0] = 2131494025 + 3 + position;
			result[1] = 2131494028 + 3 + position;
			result[2] = 2131494031 + 3 + position;
			result[3] = 2131494034 + 3 + position;
			result[4] = 2131494037 + 3 + position;
		} else {
			int[] firstRawIdsA = { R.raw.unit_booka00_00, 0, 0, 0, 0, 0 };
			int[] firstRawIdsB = { R.raw.unit_bookb00_00, 0, 0, 0, 0, 0 };
			int[] firstRawIdsC = { R.raw.unit_bookc00_00, R.raw.unit_bookc01_00,
					R.raw.unit_bookc02_00, R.raw.unit_bookc03_00, 0,
					R.raw.unit_bookc49_00 };
			int[] firstRawIdsD = { R.raw.unit_bookd00_00, 0, 0, R.raw.unit_bookd03_00,
					0, R.raw.unit_bookd49_00 };
			int[] firstRawIdsE = { R.raw.unit_booke00_00, R.raw.unit_booke01_00,
					R.raw.unit_booke02_00, R.raw.unit_booke03_00, 0,
					R.raw.unit_booke49_00 };

			// Term 49 uses column 5 of the first-id arrays, the same mapping getTermValue applies.
			int termArrayIndex = termIndex;
			if (termIndex == 49) {
				termArrayIndex = 5;
			}
			result[0] = firstRawIdsA[termArrayIndex] + position;
			result[1] = firstRawIdsB[termArrayIndex] + position;
			result[2] = firstRawIdsC[termArrayIndex] + position;
			result[3] = firstRawIdsD[termArrayIndex] + position;
			result[4] = firstRawIdsE[termArrayIndex] + position;
		}
		return result;
	}

	public int[] getRawArray_update(int position) {
		int[] result = new int[5];
		int termArrayIndex = termIndex;
		if (termIndex == 49) {
			termArrayIndex = 5;
		}
		// Each array holds the first update-layout raw id per term column; column 4 holds -1, so
		// only terms 0 to 3 and 49 resolve to a listed id.
		int[] firstRawIdsA = { R.raw.unitbook_rjbnew_a00_00, R.raw.unitbook_rjbnew_a01_00, R.raw.unitbook_rjbnew_a02_00, R.raw.unitbook_rjbnew_a03_00, -1, R.raw.unitbook_rjbnew_a04_00};
		int[] firstRawIdsB = { R.raw.unitbook_rjbnew_b00_00, R.raw.unitbook_rjbnew_b01_00, R.raw.unitbook_rjbnew_b02_00, R.raw.unitbook_rjbnew_b03_00, -1, R.raw.unitbook_rjbnew_b04_00};
		int[] firstRawIdsC = { R.raw.unitbook_rjbnew_c00_00, R.raw.unitbook_rjbnew_c01_00, R.raw.unitbook_rjbnew_c02_00, R.raw.unitbook_rjbnew_c03_00, -1, R.raw.unitbook_rjbnew_c04_00};
		int[] firstRawIdsD = { R.raw.unitbook_rjbnew_d00_00, R.raw.unitbook_rjbnew_d01_00, R.raw.unitbook_rjbnew_d02_00, R.raw.unitbook_rjbnew_d03_00, -1, R.raw.unitbook_rjbnew_d04_00};
		int[] firstRawIdsE = { R.raw.unitbook_rjbnew_e00_00, R.raw.unitbook_rjbnew_e01_00, R.raw.unitbook_rjbnew_e02_00, R.raw.unitbook_rjbnew_e03_00, -1, R.raw.unitbook_rjbnew_e04_00};
		result[0] = firstRawIdsA[termArrayIndex] + position;
		result[1] = firstRawIdsB[termArrayIndex] + position;
		result[2] = firstRawIdsC[termArrayIndex] + position;
		result[3] = firstRawIdsD[termArrayIndex] + position;
		result[4] = firstRawIdsE[termArrayIndex] + position;
		return result;
	}
	
	/**
	 * Returns the player's top menu titles. Term 0's negative positions use three named arrays,
	 * and its other positions add the position to a fixed integer base. Other terms add the
	 * position to the term's first array id, and term 49 reuses term 3's first array.
	 */
	public String[] getTopMenuTitle(int position) {
		String[] result;
		if (termIndex == 0) {
			int menuId = 0;
			if (position == -3) {
				menuId = R.array.book_play_top_memu_title_array00_0a;
			} else if (position == -2) {
				menuId = R.array.book_play_top_memu_title_array00_0b;
			} else if (position == -1) {
				menuId = R.array.book_play_top_memu_title_array00_0c;
			} else {
				menuId = 2130837504 + position;
			}
			result = getResources().getStringArray(menuId);
		} else {
			int[] firstMenuArrayIds = {
					R.array.book_play_top_memu_title_array00_00,
					R.array.book_play_top_memu_title_array01_00,
					R.array.book_play_top_memu_title_array02_00,
					R.array.book_play_top_memu_title_array03_00,
					R.array.book_play_top_memu_title_array04_00,
					R.array.book_play_top_memu_title_array03_00 };
			int termArrayIndex = termIndex;
			if (termIndex == 49) {
				termArrayIndex = 5;
			}
			int menuId = firstMenuArrayIds[termArrayIndex] + position;
			result = getResources().getStringArray(menuId);
		}
		return result;
	}

	public String[] getTopMenuTitle_update(int position) {
		int termArrayIndex = termIndex;
		if (termIndex == 49) {
			termArrayIndex = 5;
		}
		int[] firstMenuArrayIds = {
				R.array.top_memu_array_rjbnew00_00,
				R.array.top_memu_array_rjbnew01_00,
				R.array.top_memu_array_rjbnew02_00,
				R.array.top_memu_array_rjbnew03_00,
				-1,
				R.array.top_memu_array_rjbnew04_00 };
		// As with the raw ids, this assumes the string-array ids of consecutive units are
		// consecutive integers.
		int menuId = firstMenuArrayIds[termArrayIndex] + position;
		return getResources().getStringArray(menuId);
	}


	/**
	 * A reload skips the points check. Otherwise the download goes ahead when either points source
	 * covers one unit. If not, a logged-in user, an exhausted free count or downloadFull() sends
	 * the user to recharge, and in any other case the unit downloads without charge.
	 */
	public void downloadOrReload(final int position, final boolean isReLoad) {
		BuilderDialog downLoadDialog = new BuilderDialog(mContext) {
			@Override
			public void positiveDo(Dialog dialog) {
				int get_DOWNLOAD_COUNT_BOOK_RJB = PrefUtil
						.get_DOWNLOAD_COUNT_BOOK_RJB(mContext);
				boolean usePointsFlag = true;
				if (isReLoad) {
					usePointsFlag = false;
				} else if (getPoints() >= spend_single) {
					usePointsFlag = false;
				} else {
					if (PrefUtil.getPoints(mContext) >= spend_single) {
						usePointsFlag = false;
					} else if (PrefUtil.getUsername(mContext) != null || get_DOWNLOAD_COUNT_BOOK_RJB >= largest_free_count
							|| downloadFull()) {
						usePointsFlag = true;
					} else {
						usePointsFlag = false;
					}
				}
				if (usePointsFlag) {
					myHandler.sendEmptyMessage(5);
				} else {
					download(position, termIndex, false, isReLoad, false);
				}
				dialog.cancel();
			}
		};
		if (isReLoad) {
			downLoadDialog
					.show("提示", "如果出现无法播放，或界面显示出错，可以重新下载文件。你确定要重新下载吗?",
							"重新下载", "取消", false);
		} else {
			// Seeds the progress counter with the bytes already on disk, so the prompt can show
			// the percentage done and the progress bar resumes from there.
			mLoadCount = getSingleUnitAlreadyDownloadSizeInt_common(position, false);
			String message = null;
			String button = null;
			if (mLoadCount == 0) {
				message = "本单元与教材同步的音频、课件、翻译等文件总大小为："
						+ formatFileSize(singleUnitFileSize[getTermValue()][position]);
				button = "下载";
			} else {
				message = "你已下载过本单元的部分文件（"
						+ CommonUtil.getPercentStr(mLoadCount,
								singleUnitFileSize[getTermValue()][position])
						+ "）" + ",点击下方按钮，可继续下载";
				button = "继续下载";
			}
			downLoadDialog.show("提示", message + "。", button, "取消", false, true);
		}
	} 

	/**
	 * Records a unit in the paid database the first time it finishes downloading. If it is already
	 * recorded, the unit is counted in subAgoDownloadValue so subPoints does not charge for it
	 * again.
	 */
	private void checkIsAgoDownload(int position) {
		if (agoDownloadedHelper.wordHaveInDownload(termOriginIndex_addvalue,
				position)) {
			// 已经下载了，不再收费
			subAgoDownloadValue++; // 如果下载了，需要减去相应的积分
		} else {
			agoDownloadedHelper.insertDownloadData(termOriginIndex_addvalue,
					position);
		}
	}

	/**
	 * The array is chosen by the termIndex field: term 49 uses a named array, and other terms add
	 * termIndex to a fixed integer base.
	 */
	public String[] loadArrayData(int index) {
		String[] array = null;
		if (termIndex == 49) {
			array = mContext.getResources()
					.getStringArray(R.array.unitNameArray05);
		} else {
			array = mContext
					.getResources()
					.getStringArray(2130838145 + termIndex);
		}
		return array;
	}


	/**
	 * Starts one worker thread. With isAll, number is the count of units to process from position
	 * 0; otherwise it is the single unit's position.
	 */
	public void download(int number, int termIndex, boolean isAll,
			boolean isReLoad, boolean isUpdate) {
		new Thread(new DownloadThread(number, termIndex, isAll,
				isReLoad, isUpdate)).start();
	}

	public void downloadOther(int startPosition, int endPosition, int termIndex,
			boolean isUpdate) {
		new Thread(new DownloadThreadOther(startPosition, endPosition,
				termIndex, isUpdate)).start();
	}

	/**
	 * Runs one download pass and reports a single MSG_DOWNLOAD_RESULT. That message's arg1 is what
	 * myHandler passes back to download on retry.
	 */
	class DownloadThread implements Runnable {

		private int position;
		private boolean isAll;
		private int termIndex;
		private boolean isReLoad;
		private boolean isUpdate;

		public DownloadThread(int position, int termIndex, boolean isAll,
				boolean isReLoad, boolean isUpdate) {
			this.position = position;
			this.isAll = isAll;
			this.termIndex = termIndex;
			this.isReLoad = isReLoad;
			this.isUpdate = isUpdate;
		}

		@Override
		public void run() {
			failedCount = 0;
			Message message = new Message();
			message.what = Constant.MSG_SHOW_DIALOG;
			// For a full pass the progress maximum is the term total. In update mode only units
			// complete in the old layout are fetched again; otherwise complete units are skipped.
			if (isAll) {
				message.obj = allShouldLoadFileSize;
				myHandler.sendMessage(message);
				for (int i = 0; i < position; i++) {
					if (isUpdate) {
						if (unitFileExist(termIndex, i)) {
							downloadSingle_update(i, false, false);
						}
					} else {
						if (!unitFileExist(termIndex, i)) {
							downloadSingle(i, false, false);
						}
					}
				}
			} else {
				message.obj = singleUnitFileSize[getTermValue()][position];
				myHandler.sendMessage(message);
				downloadSingle(position, isReLoad, false);
			}
			Message message2 = new Message();
			message2.what = Constant.MSG_DOWNLOAD_RESULT;
			// For a full pass arg1 is the whole unit count, so a retry started from the handler
			// runs every unit on this one thread instead of splitting them again. arg2 is 2 for
			// update mode and -1 otherwise.
			message2.arg1 = isAll ? termCountArray[getTermValue()] : position;
			message2.obj = isAll;
			if (isUpdate) {
				message2.arg2 = 2;
			} else {
				message2.arg2 = -1;
			}
			myHandler.sendMessage(message2);
		}
	}

	/**
	 * Second half of a split download. It uses the alternate host (isOtherThread true) and
	 * persists HomeGroupActivity.countFromFile when its loop ends.
	 */
	private class DownloadThreadOther implements Runnable {

		private int startPosition;
		private int endPosition;
		private int termIndex;
		private boolean isUpdate;

		public DownloadThreadOther(int startPosition, int endPosition, int termIndex,
				boolean isUpdate) { 
			this.startPosition = startPosition;
			this.endPosition = endPosition;
			this.termIndex = termIndex;
			this.isUpdate = isUpdate;
		}

		@Override
		public void run() {
			// failedCount is shared with DownloadThread, and both threads reset it when they
			// start.
			failedCount = 0;
			Message message = new Message();
			message.what = Constant.MSG_SHOW_DIALOG;
			message.obj = allShouldLoadFileSize;
			myHandler.sendMessage(message);
			for (int i = startPosition; i < endPosition; i++) {
				if (isUpdate) {
					if (unitFileExist(termIndex, i)) {
						downloadSingle_update(i, false, true);
					}
				} else {
					if (!unitFileExist(termIndex, i)) {
						downloadSingle(i, false, true);
					}
				}
			}
			CommonUtil
					.inputDownloadCountToFile(HomeGroupActivity.countFromFile);
			Message message2 = new Message();
			message2.what = Constant.MSG_DOWNLOAD_RESULT;
			message2.arg1 = endPosition;
			message2.obj = true;
			if (isUpdate) {
				message2.arg2 = 2;
			} else {
				message2.arg2 = -1;
			}
			myHandler.sendMessage(message2);
		}
	}

	/**
	 * Routes to the downloader for whichever layout is current.
	 */
	public void downloadSingle(int position, boolean isReLoad,
			boolean isOtherThread) {
		if (isOldAlreadyDownload) {
			downloadSingle_before(position, isReLoad, isOtherThread);
		} else {
			downloadSingle_update(position, isReLoad, isOtherThread);
		}
	}

	/**
	 * Fetches the unit's five files from termbooknew{term}/unitbook{a–e}{unit}.mp3 into the
	 * old-layout prefix, with term 0 using the -3 unit shift. Term 3's e file comes from
	 * unitbooke02. After a failed file the host is switched and the URL rebuilt, so the unit's
	 * remaining files use the new host.
	 */
	public void downloadSingle_before(int position, boolean isReLoad,
			boolean isOtherThread) {
		int unIdex = position;
		if (termIndex == 0) {
			unIdex -= 3;
		}
		String uriIp = Constant.URL_IP + Constant.URL_DIR_ROOT_JIAOCAI
				+ "/termbooknew" + termIndex;
		if (isOtherThread) {
			uriIp = Constant.URL_IP_OTHER + Constant.URL_DIR_ROOT_JIAOCAI
					+ "/termbooknew" + termIndex;
		}
		boolean succeedFlag = true;
		String[] termPathAll = new String[] { "/unitbooka", "/unitbookb",
				"/unitbookc", "/unitbookd", "/unitbooke" };
		if (termIndex == 3) {
			termPathAll = new String[] { "/unitbooka", "/unitbookb",
					"/unitbookc", "/unitbookd", "/unitbooke02" };
		}
		String[] termPathPre = new String[] { "a", "b", "c", "d", "e" };
		for (int j = 0; j < 5; j++) {
			boolean isSucceed = downloadFile(uriIp + termPathAll[j] + unIdex
					+ Constant.FILE_MP3, Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_NEW
					+ termPathPre[j] + termIndex + "_" + unIdex
					+ Constant.FILE_HOUZUI, isReLoad);
			if (!isSucceed) {
				failedCount++;
				if (isOtherThread) {
					CommonUtil.changeOtherUriIp(this);
					uriIp = Constant.URL_IP_OTHER + Constant.URL_DIR_ROOT_JIAOCAI
							+ "/termbooknew" + termIndex;
				} else {
					CommonUtil.changeUriIp(this);
					uriIp = Constant.URL_IP + Constant.URL_DIR_ROOT_JIAOCAI
							+ "/termbooknew" + termIndex;
				}
				succeedFlag = false;
			}
		}
		// If an older "a" mp3 for this unit exists under the plain books prefix, it and its "b"
		// partner are deleted and no point accounting happens. Only when that file is absent, the
		// pass is not a reload and all five files succeeded is the unit counted and recorded.
		String filePath = Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS + "a"
				+ termIndex + "_" + unIdex + Constant.FILE_MP3;
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
			file = new File(Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS + "b"
					+ termIndex + "_" + unIdex + Constant.FILE_MP3);
			if (file.exists()) {
				file.delete();
			}
		} else {
			if (!isReLoad) {
				if (succeedFlag) { // 只有下载成功才增加积分减少积分
					pointCount += 1;
					checkIsAgoDownload(position);
				}
			}
		}
	}

	/**
	 * Fetches from a_bookupdate/term{n}, where term 49 is requested as term 4 on the server while
	 * local file names keep 49. Host switching on failure works as in downloadSingle_before. A
	 * fully successful pass that is not a reload adds one to pointCount and records the unit.
	 */
	public void downloadSingle_update(int position, boolean isReLoad,
			boolean isOtherThread) {
		int urlTermIndex = termIndex;
		if (termIndex == 49) {
			urlTermIndex = 4;
		}
		String uriIp = Constant.URL_IP + Constant.URL_DIR_ROOT_JIAOCAI
				+ "/a_bookupdate/term" + urlTermIndex;
		if (isOtherThread) {
			uriIp = Constant.URL_IP_OTHER + Constant.URL_DIR_ROOT_JIAOCAI
					+ "/a_bookupdate/term" + urlTermIndex;
		}

		boolean succeedFlag = true;
		String[] termPathAll = new String[] { "/unitbook_rjbnew_a",
				"/unitbook_rjbnew_b", "/unitbook_rjbnew_c",
				"/unitbook_rjbnew_d", "/unitbook_rjbnew_e" };
		String[] termPathPre = new String[] { "a", "b", "c", "d", "e" };
		for (int j = 0; j < 5; j++) {
			boolean isSucceed = downloadFile(uriIp + termPathAll[j] + position
					+ Constant.FILE_MP3,
					Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_RJB_UPDATE
							+ termPathPre[j] + termIndex + "_" + position
							+ Constant.FILE_HOUZUI, isReLoad);
			if (!isSucceed) {
				failedCount++;
				if (isOtherThread) {
					CommonUtil.changeOtherUriIp(this);
					uriIp = Constant.URL_IP_OTHER + Constant.URL_DIR_ROOT_JIAOCAI
							+ "/a_bookupdate/term" + urlTermIndex;
				} else {
					CommonUtil.changeUriIp(this);
					uriIp = Constant.URL_IP + Constant.URL_DIR_ROOT_JIAOCAI
							+ "/a_bookupdate/term" + urlTermIndex;
				}
				succeedFlag = false;
			}
		}
		if (!isReLoad) {
			if (succeedFlag) { // 只有下载成功才增加积分减少积分
				pointCount += 1;
				checkIsAgoDownload(position);
			}
		}
	}
 
	/**
	 * An existing file is resumed through downResumeFile unless this is a reload, which deletes it
	 * and fetches it from scratch. Data is read in 100 KB chunks, each added to mLoadCount and
	 * posted as progress. A result under 10000 bytes is deleted and counts as a failure.
	 */
	public boolean downloadFile(String urlString, String filePathResult,
			boolean isReLoad) {
		Log.v("info","url:" + (urlString));
		BufferedInputStream bis = null;
		BufferedOutputStream bio = null;
		File fe = new File(filePathResult);
		if (fe.exists()) {
			if (!isReLoad) {
				return downResumeFile(urlString, filePathResult);
			}
			fe.delete();
		}
		boolean flag = false;
		try {
			URL url = new URL(urlString);
			URLConnection connection = url.openConnection();
			connection.setConnectTimeout(Constant.CONN_TIME_OUT);
			connection.setReadTimeout(Constant.READ_TIME_OUT);
			InputStream is = connection.getInputStream();
			bis = new BufferedInputStream(is);
			bio = new BufferedOutputStream(new FileOutputStream(fe, false));
			byte[] b = new byte[1024 * 100];
			int len;
			while ((len = bis.read(b, 0, 1024 * 100)) != -1) {
				bio.write(b, 0, len);
				// 已加载总大小
				mLoadCount += len;
				Message message = new Message();
				message.obj = mLoadCount;
				message.what = Constant.MSG_CHANGE_PROGRESS;
				myHandler.sendMessage(message);
			}
			bio.flush();
			if (fe.length() < 10000) {
				fe.delete();
			} else {
				flag = true;
				successCount++;
			}
		} catch (Exception e) {
			e.printStackTrace();
			exceptionDownload = e.toString();
		} finally {
			try {
				if (bis != null) {
					bis.close();
				}
				if (bio != null) {
					bio.close();
				}
			} catch (Exception e2) {
			}
		}
		return flag;
	}

	/**
	 * Appends to an existing file by seeking to its end and requesting the range from that byte
	 * onward. Example: 500000 bytes on disk sends "bytes=500000-"; with Content-Length 300000 the
	 * total is 800000, and data is appended until the stream ends.
	 */
	public boolean downResumeFile(String downloadUrl, String filePath) { 
		URL url;
		HttpURLConnection connection = null;
		RandomAccessFile oSavedFile = null;
		try {
			File f = new File(filePath);
			if (!f.exists()) {
				f.createNewFile();
			}
			oSavedFile = new RandomAccessFile(new File(filePath), "rw");
			long nPos = oSavedFile.length();
			oSavedFile.seek(nPos);
			url = new URL(downloadUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(Constant.CONN_TIME_OUT);
			connection.setReadTimeout(Constant.READ_TIME_OUT);
			connection.setRequestProperty("User-Agent", "NetFox");
			connection.setRequestProperty("RANGE", "bytes=" + nPos + "-");
			byte[] nbuffer = new byte[100 * 1024];
			// HTTP 416 (range not satisfiable) means nothing lies past nPos, so the file is
			// treated as complete.
			if (connection.getResponseCode() == 416) { // 文件已完整，没有 nPos 之后的内容
				return true;
			}
			InputStream is = connection.getInputStream();
			int length = connection.getContentLength();
			long totalLen = nPos + length;
			// A Content-Length of 0 or -1 makes totalLen no greater than nPos, so the method
			// returns true without reading any body.
			if (nPos >= totalLen) {
				return true;
			} else {
				while (true) {
					length = is.read(nbuffer);
					if (length != -1) {
						oSavedFile.write(nbuffer, 0, length);
						// 已加载总大小
						mLoadCount += length;
						Message message = new Message();
						message.obj = mLoadCount;
						message.what = Constant.MSG_CHANGE_PROGRESS;
						myHandler.sendMessage(message);
					} else {
						break;
					}
				}
				is.close();
				oSavedFile.close();
				successCount++;
				return true;
			}
		} catch (FileNotFoundException fe) {
			fe.printStackTrace();
			exceptionDownload = fe.toString() + "resume";
		} catch (Exception e) {
			e.printStackTrace();
			exceptionDownload = e.toString() + "resume";
		} finally {
			try {
				if (oSavedFile != null) {
					oSavedFile.close();
				}
			} catch (Exception e2) {
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		return false;
	}

	/**
	 * Units fully downloaded in the current batch, not counting reloads. Both worker threads
	 * update it; it is charged in subPoints and then reset to 0 by the handler.
	 */
	private int pointCount = 0;
	/**
	 * Progress maximum for full-term downloads and the denominator of the full-failure percentage.
	 */
	private long allShouldLoadFileSize = 0;

	/**
	 * Counts units that are incomplete and not in the paid database, which is the number
	 * downloadAll charges for.
	 */
	public int getNeedSpendCount() {
		int result = 0;
		for (int i = 0; i < termCountArray[getTermValue()]; i++) {
			if (!unitFileExist(termIndex, i)) {
				if (!agoDownloadedHelper.wordHaveInDownload(
						termOriginIndex_addvalue, i)) {
					result++;
				}
			}
		}
		return result;
	}

	/**
	 * Returns true for a term with zero units, because the loop then never runs.
	 */
	public boolean isAllFileAlreadyDownload() {
		for (int i = 0; i < termCountArray[getTermValue()]; i++) {
			if (!unitFileExist(termIndex, i)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A value of 0 returns at once, so update passes charge nothing. Otherwise the download
	 * counters are raised and (value - subAgoDownloadValue) * spend_single is deducted locally,
	 * floored at 0 and skipped when the balance is already 0. Example: value 3, 1 already paid and
	 * spend 10 gives 20, so 50 becomes 30.
	 */
	public void subPoints(final int value) {
		if (value == 0) {
			return;
		}
		HomeGroupActivity.countFromFile += value; 
		CommonUtil.inputDownloadCountToFile(HomeGroupActivity.countFromFile);
		int get_DOWNLOAD_COUNT_BOOK_RJB = PrefUtil.get_DOWNLOAD_COUNT_BOOK_RJB(mContext);
		get_DOWNLOAD_COUNT_BOOK_RJB = get_DOWNLOAD_COUNT_BOOK_RJB + value;
		PrefUtil.save_DOWNLOAD_COUNT_BOOK_RJB(mContext, get_DOWNLOAD_COUNT_BOOK_RJB);
		// 学币 需要考虑减去已下载的
		int countNormalInt = value - subAgoDownloadValue;
		subAgoDownloadValue = 0;//计算学币的时候，这个值需要为0
		final int spendPoints = countNormalInt * spend_single;
		int oldpoints = PrefUtil.getPoints(UnitBooksActivityNewCopy.this);
		if (oldpoints > 0) {
			int newpoints = oldpoints - spendPoints;
			if (newpoints <= 0) {
				newpoints = 0;
			}
			PrefUtil.savePoints(UnitBooksActivityNewCopy.this, newpoints);
			// The server deduction runs off the UI thread. A response with code 1 overwrites the
			// local balance with the server's count.
			new Thread(new Runnable() {
				@Override
				public void run() {
					ChangePointBean changePointBean = loadManager
							.getSpendPointBean(spendPoints);
					if (changePointBean != null) {
						if (changePointBean.getCode() == 1) {
							PrefUtil.savePoints(mContext,
									changePointBean.getCountPoints());
						}
					}
				}
			}).start();
		}
	}
 
	public String getAllUnloadFileSizeStr() {
		return formatFileSize(getAllUnloadFileSizeInt());
	}

	/**
	 * Sums the current table's entries for incomplete units. Partial files are ignored, so a
	 * half-downloaded unit counts at its full size.
	 */
	public int getAllUnloadFileSizeInt() {
		int termArrayIndex = getTermValue();
		int result = 0;
		for (int i = 0; i < termCountArray[termArrayIndex]; i++) {
			if (unitFileExist(termIndex, i)) {

			} else {
				result += singleUnitFileSize[termArrayIndex][i];
			}
		}
		return result;
	}
	
	/**
	 * Sums update-table sizes for units complete in the old layout, which are exactly the units an
	 * update pass fetches again.
	 */
	private int getAllNeedUpdateSize() {
		int termArrayIndex = getTermValue();
		int result = 0;
		for (int i = 0; i < termCountArray[termArrayIndex]; i++) {
			if (unitFileExist_before(termIndex, i)) {
				result += singleUnitFileSize_update[termArrayIndex][i];
			}
		}
		return result;
	}

	/**
	 * Total of one term row; isUodate picks the update table, otherwise the current one.
	 */
	public int getAllFileSizeInt(boolean isUodate) {
		int termArrayIndex = getTermValue();
		int result = 0;
		for (int i = 0; i < termCountArray[termArrayIndex]; i++) {
			if (isUodate) {
				result += singleUnitFileSize_update[termArrayIndex][i];
			} else {
				result += singleUnitFileSize[termArrayIndex][i];
			}
		}
		return result;
	}

	/**
	 * Sums the bytes on disk for every unit, including partial ones, in the layout chosen by
	 * isUodate or, when that is false, the current layout.
	 */
	public int getAllAlreadyDownloadSizeInt(boolean isUodate) {
		int result = 0;
		int termArrayIndex = getTermValue();
		for (int i = 0; i < termCountArray[termArrayIndex]; i++) {
			result += getSingleUnitAlreadyDownloadSizeInt_common(i, isUodate);
		}
		return result;
	}

	/**
	 * isUpdate forces the update layout; otherwise the current layout decides.
	 */
	public int getSingleUnitAlreadyDownloadSizeInt_common(int position, boolean isUpdate) {
		int result;
		if (isUpdate) {
			result = getSingleUnitAlreadyDownloadSizeInt_update(position);
		} else {
			if (isOldAlreadyDownload) {
				result = getSingleUnitAlreadyDownloadSizeInt_before(position);
			} else {
				result = getSingleUnitAlreadyDownloadSizeInt_update(position);
			}
		}
		return result;
	}
	
	/**
	 * Adds up the lengths of whichever of the five old-layout files exist. The compound assignment
	 * narrows each long length to int.
	 */
	public int getSingleUnitAlreadyDownloadSizeInt_before(int position) {
		int unIdex = position;
		if (termIndex == 0) {
			unIdex -= 3;
		}
		int result = 0;
		String[] termPathPre = new String[] { "a", "b", "c", "d", "e" };
		for (int j = 0; j < 5; j++) {
			String filePath = Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_NEW
					+ termPathPre[j] + termIndex + "_" + unIdex
					+ Constant.FILE_HOUZUI;
			File file = new File(filePath);
			if (file.exists()) {
				result += file.length();
			}
		}
		return result;
	}
	
	public int getSingleUnitAlreadyDownloadSizeInt_update(int position) {
		int result = 0;
		String[] termPathPre = new String[] { "a", "b", "c", "d", "e" };
		for (int j = 0; j < 5; j++) {
			String filePath = Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_RJB_UPDATE
					+ termPathPre[j] + termIndex + "_" + position
					+ Constant.FILE_HOUZUI;
			File file = new File(filePath);
			if (file.exists()) {
				result += file.length();
			}
		}
		return result;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	 
	/**
	 * Checks completeness against the current layout only.
	 */
	public boolean unitFileExist(int termIndex, int position) {
		if (isOldAlreadyDownload) {
			return unitFileExist_before(termIndex, position);
		} else {
			return unitFileExist_update(termIndex, position);
		}
	}

	/**
	 * Complete means the summed length equals the table entry exactly, so a missing, partial or
	 * larger file gives false. Files are named with the shifted unit index, but the table is read
	 * at the unshifted position.
	 */
	public boolean unitFileExist_before(int termIndex, int position) {
		int unIdex = position;
		if (termIndex == 0) {
			unIdex -= 3;
		}
		String[] termPathPre = new String[] { "a", "b", "c", "d", "e" };
		boolean isSucceed = false;
		long length = 0;
		for (int j = 0; j < 5; j++) {
			String filePath = Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_NEW
					+ termPathPre[j] + termIndex + "_" + unIdex
					+ Constant.FILE_HOUZUI;
			File file = new File(filePath);
			if(file.exists()) {
				length += file.length();
			}
		}
		if (length == singleUnitFileSize_before[getTermValue()][position]) {
			isSucceed = true;
		} else {
			isSucceed = false;
		}
		return isSucceed;
	}

	/**
	 * Same exact-sum test against the update table, with no index shift.
	 */
	public boolean unitFileExist_update(int termIndex, int position) {
		boolean isSucceed = false;
		String[] termPathPre = new String[] { "a", "b", "c", "d", "e" };
		long length = 0;
		for (int j = 0; j < 5; j++) {
			String filePath = Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_RJB_UPDATE
					+ termPathPre[j] + termIndex + "_" + position
					+ Constant.FILE_HOUZUI;
			File file = new File(filePath);
			if(file.exists()) {
				length += file.length();
			}
		}
		if (length == singleUnitFileSize_update[getTermValue()][position]) {
			isSucceed = true;
		} else {
			isSucceed = false;
		}
		return isSucceed;
	}
	
	/**
	 * Maps term 49 to row 5 and keeps every other term number, giving the row index used for all
	 * size and count tables.
	 */
	private int getTermValue() {
		int termArrayIndex = termIndex;
		if (termIndex == 49) {
			termArrayIndex = 5;
		}
		return termArrayIndex;
	}

	/**
	 * Consecutive result rounds with failures. Rounds 1 to 3 retry automatically, and the fourth
	 * shows the failure dialog and resets it.
	 */
	private int failedTimes;

	/**
	 * Files fetched or resumed successfully since the last evaluated result. Zero at evaluation
	 * time means nothing was fetched, and the handler then switches hosts.
	 */
	private int successCount;

	/**
	 * Failed files since the last start or evaluation; both worker threads increment it.
	 */
	private int failedCount;

	/**
	 * True until the first onResume, which then skips its refresh.
	 */
	private boolean isCreate = true;
	/**
	 * Position saved before a permission request, so resultOperate_granted can repeat the click.
	 */
	private int tempPosition;
	/**
	 * True when the old layout is current. It selects paths, URLs, size tables and player bundles,
	 * and is cleared after a deletion or a successful update.
	 */
	private boolean isOldAlreadyDownload;

	public void initListListener() {
	}

	/**
	 * Caches a row's views in its tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		RelativeLayout contentLayout;
		ImageView itemRight;
		TextView priceTextView;
		TextView sizeTextView;
		TextView wordTextView;
		TextView wordTextView_index;
	}

	/**
	 * Rows come from unitNameArray, and each bind checks the files on disk to pick the icon, price
	 * and size.
	 */
	class UnitListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (unitNameArray == null) {
				return 0;
			}
			return unitNameArray.length;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_unit_mp3, parent, false);
				holder = new ViewHolder();
				holder.itemRight = (ImageView) convertView.findViewById(R.id.item_right);
				holder.wordTextView = (TextView) convertView.findViewById(R.id.item_unit_textview);
				holder.wordTextView_index = (TextView) convertView.findViewById(R.id.item_unit_textview_index);
				holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.item_unit_content_layout);
				holder.priceTextView = (TextView) convertView.findViewById(R.id.item_unit_textview_price);
				holder.sizeTextView = (TextView) convertView.findViewById(R.id.item_unit_textview_size);
				if (isNight) {
					holder.contentLayout.setBackgroundResource(R.drawable.board_dark_corner_selector);
				} else {
					holder.contentLayout.setBackgroundResource(R.drawable.btn_white_corner_selector);
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (isNight) {
				holder.wordTextView_index.setTextColor(normalTextColor);
			} else {
				holder.wordTextView_index.setTextColor(getResources().getColor(R.color.black_text_color));
			}
			holder.wordTextView.setTextColor(getResources().getColor(R.color.about_grey));
			// 最近点击的单元高亮显示
			if (position == latestClickIndex) {
				holder.wordTextView.setTextColor(getResources().getColor(R.color.latest_use_color));
				holder.wordTextView_index.setTextColor(getResources().getColor(R.color.latest_use_color));
			}
			holder.priceTextView.setVisibility(View.GONE);
			holder.sizeTextView.setVisibility(View.GONE);
			// An incomplete row shows the download icon and its table size. Logged-in users also
			// see the price, which is 0 when the unit is already in the paid database.
			if (unitFileExist(termIndex, position)) {
				holder.itemRight.setImageResource(R.drawable.ic_arrow_right_main);
			} else {
				holder.itemRight.setImageResource(R.drawable.ic_download_small);
				if (PrefUtil.getUsername(mContext) != null) {
					holder.priceTextView.setVisibility(View.VISIBLE);
					if (agoDownloadedHelper.wordHaveInDownload(termOriginIndex_addvalue, position)) {
						holder.priceTextView.setText("0学币");
					} else {
						holder.priceTextView.setText(spend_single + "学币");
					}
				}
				holder.sizeTextView.setVisibility(View.VISIBLE);
				holder.sizeTextView.setText(formatFileSize(singleUnitFileSize[getTermValue()][position]));
			}
			// 单元名称格式为 序号_名称
			String unitName = unitNameArray[position];
			// Example: "3_Hello" shows "3" as the index and "Hello" as the title; a name without
			// an underscore gets an empty index.
			int index = unitName.indexOf("_");
			if (index != -1) {
				holder.wordTextView_index.setText(unitName.substring(0, index));
				holder.wordTextView.setText(unitName.substring(index + 1));
			} else {
				holder.wordTextView_index.setText("");
				holder.wordTextView.setText(unitName);
			}
			// The listener is set on every bind, so a recycled row opens its current position
			// rather than the one it was first created for.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					clickItem(position);
				}
			});
			return convertView;
		}

		/**
		 * Neither item nor id is read anywhere in this class; clicks go through the listener set
		 * in getView.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	}

	Handler deleteHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// After deletion the layout is reset to the update one, and onResume is called
			// directly to refresh the buttons, size table and list; isCreate is already false, so
			// the refresh branch runs.
			if (msg.what == 2) {
				stopProgressDialog();
				showToast("删除成功");
				isOldAlreadyDownload = false;
				onResume();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (agoDownloadedHelper != null) {
			agoDownloadedHelper.close();
		}
	}
	
	/**
	 * Runs on the UI thread and receives every message posted by the download threads.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constant.MSG_SHOW_DIALOG:
				if (msg.obj != null) {
					progressDialog.setMax(Integer.valueOf(msg.obj.toString()));
				}
				// The dialog is shown only if hidden, so the second thread's MSG_SHOW_DIALOG just
				// sets the maximum again. If bytes are already loaded, the bar starts at that
				// count.
				if (progressDialog != null && !progressDialog.isShowing()) {
					if (mLoadCount == 0) {
						progressDialog.setProgress(0);
						progressDialog.setTip("服务器连接中，请稍候...");
					} else {
						progressDialog.setProgress(mLoadCount);
						progressDialog.setTip("文件下载中，请稍候...");
					}
					progressDialog.show();
				}
				break;
			case Constant.MSG_CHANGE_PROGRESS:
				if (msg.obj != null) {
					progressDialog.setProgress(Integer.valueOf(msg.obj.toString()));
					progressDialog.setTip("文件下载中，请稍候...");
				}
				break;
			// Opens the payment screen with the book tip and the per-unit price.
			case 5:
				Bundle bundel5 = new Bundle();
				bundel5.putString(Constant.EXTRA_POINTS_TIP,
						getResources().getString(R.string.points_top_tip_book));
				bundel5.putString(Constant.EXTRA_POINTS_TIP_VALUE,
						spend_single + "");
				gotoActivity(bundel5, WXPayEntryActivity.class, false);
				break;
			case Constant.MSG_DOWNLOAD_RESULT:
				boolean isAll = Boolean.valueOf(msg.obj.toString());
				if (isAll) {
					downloadResultReceivedCount += 1;
				}
				boolean isUpdate = false;
				if(msg.arg2 == 2) {
					isUpdate = true;
				} else {
					isUpdate = false;
				}
				// In a split download the first result is ignored and only the second is
				// evaluated. Retries from the handler run on one thread, but the counter is by
				// then already above 1, so their single result is evaluated at once.
				if (isAll && downloadResultReceivedCount <= 1) {
				} else {
					// No failures: if anything was fetched, show success and charge for pointCount
					// units, or for an update switch to the new layout and charge nothing. If
					// nothing was fetched, switch hosts.
					if (failedCount == 0) {
						failedTimes = 0;
						if (successCount>0) {
							showToast("下载成功");
							if (isUpdate) {
								isOldAlreadyDownload = false;
								upateAllTv.setVisibility(View.GONE);
								singleUnitFileSize = singleUnitFileSize_update;
								subPoints(0);
							} else {
								subPoints(pointCount); 
							}
							pointCount = 0;
						} else {
							CommonUtil.changeUriIp(mContext);
						}
						cancelProgressDialog();
						successCount = 0;
					} else {
						failedCount = 0;
						successCount = 0;
						failedTimes++;
						if (failedTimes > 3) {
							if (pointCount > 0) {
								if (isUpdate) {
									isOldAlreadyDownload = false;
									upateAllTv.setVisibility(View.GONE);
									singleUnitFileSize = singleUnitFileSize_update;
									subPoints(0);
								} else {
									subPoints(pointCount);
								}
								pointCount = 0;
							}
							cancelProgressDialog();
							showDownloadFailedDialog(msg.arg1, isAll, isUpdate);
							failedTimes = 0;
						} else {
							download(msg.arg1, termIndex, isAll, false, isUpdate);
						}
					}
					// Runs after every evaluated result, so the download-all bar disappears once
					// every unit is complete.
					checkDownLoadAllBtnState();
				}
			break;
			}
		}
	};
	/**
	 * Bytes transferred in the current operation. The worker threads write it and the UI thread
	 * reads it for progress and failure percentages.
	 */
	private int mLoadCount;
	private LoadDataManager loadManager;
}

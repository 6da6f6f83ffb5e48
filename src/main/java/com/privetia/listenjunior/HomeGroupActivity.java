/*
 * Runs the app's home screen: it optionally shows an agreement dialog, settles the storage root
 * (moving old storage through MyMoveDataProgressDialog when needed), and then starts background
 * work that opens the databases and syncs account points. That work ends by posting message 10 to
 * the handler. Only then does the handler build the five-tab bottom bar, hide the start layout and
 * open the remembered tab. Each tab switch empties the container, nulls the page fields and lets
 * an addNN method build a fresh page. The selected tab index is saved on destroy and read back by
 * initView on the next start.
 */
package com.privetia.listenjunior;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privetia.listenjunior.bean.ChangePointBean;
import com.privetia.listenjunior.bean.QueryPointBean;
import com.privetia.listenjunior.bean.UserBean;
import com.privetia.listenjunior.common.BuilderDialog;
import com.privetia.listenjunior.common.CommonUtil;
import com.privetia.listenjunior.common.Constant;
import com.privetia.listenjunior.common.DataBaseFactory;
import com.privetia.listenjunior.common.MyMoveDataProgressDialog;
import com.privetia.listenjunior.common.PrefUtil;
import com.privetia.listenjunior.explain.ExplainUnitActivity;
import com.privetia.listenjunior.net.LoadDataManager;
import com.privetia.listenjunior.update.CheckVersionManager;

import java.util.ArrayList;

/**
 * Acts as click listener for the five bottom-bar layouts and two top-bar views, and as the
 * copy-result listener whose callbacks resume startup after a storage move.
 */
public class HomeGroupActivity extends Activity implements View.OnClickListener,
		MyMoveDataProgressDialog.ICopyResultListen {
	public static final String[] BASIC_PERMISSIONS = new String[] {
			Manifest.permission.WRITE_EXTERNAL_STORAGE, };

	private RelativeLayout startLayout;
	private View bar_layout01;
	private View bar_layout02;
	private View bar_layout03;
	private View bar_layout04;
	private View bar_layout05;
	private LoadDataManager loadManager;

	/**
	 * Index 0–4 of the selected tab, in the same order as layoutList, textViewList, normalIds and
	 * selectIds; set from prefs in initView, then by changeBottomBc.
	 */
	private int currentTagIndex = 0;

	private TextView topBarTextView;
	private TextView topBarLeftTextview;
	private LinearLayout container;

	private Context mContext;

	private ArrayList<View> layoutList;
	private ArrayList<TextView> textViewList;
	private ArrayList<ImageView> imageViewList;

	private ImageView nightIv;

	/**
	 * Tab highlighted before the current one; it starts at 0, so the first changeBottomBc call
	 * just resets tab 0's styling before restyling the chosen tab.
	 */
	private int preFocusIndex;

	private ImageView versionNewTipIv;

	private ImageView bottomNewIv_jiaocai;
	private ImageView bottomNewIv_moni;
	private ImageView bottomNewIv_zhenti;
	private ImageView topbar_right_iv;
	private ImageView ketangbangNewTipIv;
	/** 中考单词，课本单词版本顶部防治切换版本的中间view */
	private TextView middleCollectTopTv;
	private PopupWindow changeCollectPw;
	/**
	 * Edition labels indexed by the saved book version; the popup only ever saves 0–4, the row
	 * index of each option, so the saved value must stay in that range to index this array.
	 */
	private String[] collectTopMiddle_btnstr = new String[] { " 人教版 ", " 外研版 ",
			" 仁爱版 ", " 牛津版 ", " 冀教版 " };
	/**
	 * Page holders for the tab container; removeAllViews nulls all of them except mSecondWordView,
	 * which is therefore kept and re-added across switches.
	 */
	private GroupJiaocaiView mGroupJiaocaiView;
	private SecondWordView mSecondWordView;
	private GroupXunlianView mGroupXunlianView;
	private GroupZhentiView mGroupZhentiView;
	private GroupMoniView mGroupMoniView;
	private MoreInfoView mMoreInfoView;

	/**
	 * Filled by the startup background thread, so readers on other threads may see null or 0 until
	 * that thread has run.
	 */
	public static ArrayList<String> destoryList;
	public static int countFromFile;
	public static boolean isHaveNewVersion = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_group);
		mContext = HomeGroupActivity.this;
		container = (LinearLayout) findViewById(R.id.lay_contant);
		// 记录进入首页的次数
		PrefUtil.getInstance(this);
		PrefUtil.save_CREATE_INTO_TIMES(this);

		CommonUtil.fullScreen(this);
		// When the agreement flag is set, startup pauses on the dialog: accepting clears the flag
		// and continues, while cancelling resets the entry count to 0 and closes the screen
		// without ever building the tabs.
		if (PrefUtil.get_IS_SHOW_YINSI_SHENGMING(mContext)) {
			BuilderDialog dialog = new BuilderDialog(mContext) {
				@Override
				public void positiveDo(Dialog dialog) {
					PrefUtil.save_IS_SHOW_YINSI_SHENGMING(mContext, false);
					permissionDo();
				}
			};
			dialog.setiCancelListener(new BuilderDialog.CancelListener() {
				@Override
				public void doCancel() {
					PrefUtil.save_CREATE_INTO_TIMES(mContext, 0);
					finish();
				}
			});
			dialog.showXieyiDialog();
		} else {
			permissionDo();
		}
	}

	/**
	 * Single continuation point for both branches of onCreate, so the agreement dialog and the
	 * no-dialog path reach the same startup code.
	 */
	private void permissionDo() {
		initOriginViewAndData();
	}

	/**
	 * 初始化本地所有配置 以及所需文件
	 */
	public void initOriginViewAndData() {
		loadManager = LoadDataManager.getInstance(mContext);
		// Server address and storage root come from prefs; on the first run no root is saved, so
		// the package storage path is chosen and persisted, and later runs reuse the saved path.
		Constant.URL_IP = PrefUtil.get_URL_IP_USE(this);
		String root = PrefUtil.get_ROOT_PATH(mContext);
		if (root == null) {
			Constant.WORDS_DIR_PATH = CommonUtil.getPackageStorePath(mContext);
			PrefUtil.save_ROOT_PATH(mContext, Constant.WORDS_DIR_PATH);
		} else {
			Constant.WORDS_DIR_PATH = root;
		}
		// 判断是否需要 移动 老版本存储
		if (CommonUtil.isOldStorageMody(Constant.WORDS_DIR_PATH)) {
			mMoveDataProgressDialog = new MyMoveDataProgressDialog(mContext,
					Constant.WORDS_DIR_PATH,
					CommonUtil.getPackageStorePath(mContext), this);
			mMoveDataProgressDialog.moveDataToNewStorage();
		} else {
			operateOtherBackground(false);
		}
	}

	/**
	 * Holds the move dialog created when old storage has to be migrated.
	 */
	private MyMoveDataProgressDialog mMoveDataProgressDialog;

	@Override
	public void copySuccess() {
		// 复制 老存储下的文档 成功
		Constant.WORDS_DIR_PATH = CommonUtil.getPackageStorePath(mContext);
		PrefUtil.save_ROOT_PATH(mContext, Constant.WORDS_DIR_PATH);
		operateOtherBackground(true);
	}

	@Override
	public void copyFailed() {
		operateOtherBackground(false);
	}

	/**
	 * 不需要用 新存储移动，或者复制失败与成功，均开启此线程
	 */
	private void operateOtherBackground(final boolean iscopyFinishToMaim) {
		// 设置所有 目录所用到的路径
		CommonUtil.setAllPath(mContext);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Database and file setup is skipped when no root is known; any exception is
				// swallowed so message 10 is still sent and the screen does not stay on the start
				// layout.
				try {
					if (Constant.WORDS_DIR_PATH != null) {
						// 初始化 已下载等文中的参数
						countFromFile = CommonUtil.loadDonwloadCountFromFile();
						// 生词本复制移动
						DataBaseFactory.initDict(HomeGroupActivity.this);
						DataBaseFactory
								.initNewword(HomeGroupActivity.this);
						DataBaseFactory
								.initPractice(HomeGroupActivity.this);
						DataBaseFactory.initDownloaded(HomeGroupActivity.this);

						// 初始化 标识已被删除了的退出重入状态
						destoryList = CommonUtil.loadDestoryFromFile();
					}
				} catch (Exception e) {
				}
				// After a move the tabs show at once; otherwise message 10 is delayed 1600 ms,
				// keeping the start layout visible for that long.
				if (iscopyFinishToMaim) {
					handler.sendEmptyMessage(10);
				} else {
					if (PrefUtil.get_IS_FIRST_START_APP(HomeGroupActivity.this)) {
						PrefUtil.save_IS_FIRST_START_APP(HomeGroupActivity.this, false);
					}
					handler.sendEmptyMessageDelayed(10, 1600);
				}
			}
		}).start();
		try {
			// With a saved username, points are reconciled on a worker thread: a stored failed
			// spend is retried first, then the server balance always overwrites the local one.
			if (PrefUtil.getUsername(mContext) != null) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						int pointSpendFailed = PrefUtil
								.getPOINT_SPEND_FAILED(mContext);
						// Example: a failed spend of 5 is sent through getSpendPointBean(5), and
						// only a result with code 1 clears the record to 0.
						if (pointSpendFailed > 0) {
							ChangePointBean changeResultBean = loadManager
									.getSpendPointBean(pointSpendFailed);
							if (changeResultBean != null
									&& changeResultBean.getCode() == 1) {
								// 补点成功
								PrefUtil.savePOINT_SPEND_FAILED(mContext, 0);
							}
						}
						QueryPointBean queryPointBean = loadManager
								.getQueryPointBean();
						if (queryPointBean != null
								&& queryPointBean.getCode() == 1) {
							// 如果查询的 已消费点数小于等于本地点数，则认为消费失败的点数已补
							if (queryPointBean.getCountPoints() <= PrefUtil
									.getPoints(mContext)) {
								PrefUtil.savePOINT_SPEND_FAILED(mContext, 0);
							}
							// 不管补点成功（沒有失败記錄）与否，都更新下点数
							PrefUtil.savePoints(mContext,
									queryPointBean.getCountPoints());
						}
					}
				}).start();
			} else {
				// 只有sd路径不为空的情况下，才有存储 userInfo.txt 的可能
				if (Constant.WORDS_DIR_PATH != null) {
					String[] userInfo = CommonUtil.loadUserInfoFromFile();
					if (userInfo != null && userInfo.length == 2) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								UserBean loginBean = loadManager.getLoginBean(
										userInfo[0], userInfo[1]);
								if (loginBean != null
										&& loginBean.getCode() == 1) {
									// 登录成功，发送消息 120
									handler.sendEmptyMessage(120);

									PrefUtil.saveUsername(mContext,
											loginBean.getUsername());
									PrefUtil.savePoints(mContext,
											loginBean.getPoints());
								}
							}
						}).start();
					}
				}
			}

			// Version checking starts on the UI thread; onDestroy calls the same manager's
			// onDestroy.
			CheckVersionManager.getManager().autoCheckVersion(this);

		} catch (Exception e) {
		}
	}

	/**
	 * 初始化中考相关 所有view 顶点
	 */
	public void initView() {
		startLayout = (RelativeLayout) findViewById(R.id.base_start_layout);
		topBarTextView = (TextView) findViewById(R.id.topbar_text);
		topBarLeftTextview = (TextView) findViewById(R.id.topbar_main_left);
		topBarLeftTextview.setOnClickListener(this);
		bar_layout01 = findViewById(R.id.main_group_bottombar_layout01);
		bar_layout02 = findViewById(R.id.main_group_bottombar_layout02);
		bar_layout03 = findViewById(R.id.main_group_bottombar_layout03);
		bar_layout04 = findViewById(R.id.main_group_bottombar_layout04);
		bar_layout05 = findViewById(R.id.main_group_bottombar_layout05);

		bar_layout01.setOnClickListener(this);
		bar_layout02.setOnClickListener(this);
		bar_layout03.setOnClickListener(this);
		bar_layout04.setOnClickListener(this);
		bar_layout05.setOnClickListener(this);

		layoutList = new ArrayList<View>();
		layoutList.add(bar_layout01);
		layoutList.add(bar_layout02);
		layoutList.add(bar_layout03);
		layoutList.add(bar_layout04);
		layoutList.add(bar_layout05);

		TextView tv01 = (TextView) findViewById(R.id.main_group_bottombar_tv01);
		TextView tv02 = (TextView) findViewById(R.id.main_group_bottombar_tv02);
		TextView tv03 = (TextView) findViewById(R.id.main_group_bottombar_tv03);
		TextView tv04 = (TextView) findViewById(R.id.main_group_bottombar_tv04);
		TextView tv05 = (TextView) findViewById(R.id.main_group_bottombar_tv05);

		textViewList = new ArrayList<TextView>();
		textViewList.add(tv01);
		textViewList.add(tv02);
		textViewList.add(tv03);
		textViewList.add(tv04);
		textViewList.add(tv05);
		// 五个barIcon
		ImageView iv01 = (ImageView) findViewById(R.id.main_group_bottombar_iv01);
		ImageView iv02 = (ImageView) findViewById(R.id.main_group_bottombar_iv02);
		ImageView iv03 = (ImageView) findViewById(R.id.main_group_bottombar_iv03);
		ImageView iv04 = (ImageView) findViewById(R.id.main_group_bottombar_iv04);
		ImageView iv05 = (ImageView) findViewById(R.id.main_group_bottombar_iv05);

		imageViewList = new ArrayList<ImageView>();
		imageViewList.add(iv01);
		imageViewList.add(iv02);
		imageViewList.add(iv03);
		imageViewList.add(iv04);
		imageViewList.add(iv05);

		nightIv = (ImageView) findViewById(R.id.base_iv_night);

		// Restores the tab saved in onDestroy; the handler maps it to a bottom-bar layout after
		// initView returns.
		currentTagIndex = PrefUtil.getLAST_EXIT_PAGE_INDEX(this);
		
		versionNewTipIv = (ImageView) findViewById(R.id.topbar_version_new_iv);
		middleCollectTopTv = (TextView) findViewById(R.id.topbar_collect_middle_tv);
		middleCollectTopTv.setText(collectTopMiddle_btnstr[PrefUtil.getBookVersion(this)]);
		middleCollectTopTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showChangeBookVersionPop();
			}
		});
		
		bottomNewIv_jiaocai = (ImageView) findViewById(R.id.main_group_bottombar_new_jiaocai);
		bottomNewIv_moni = (ImageView) findViewById(R.id.main_group_bottombar_new_moni);
		bottomNewIv_zhenti = (ImageView) findViewById(R.id.main_group_bottombar_new_zhenti);
		ketangbangNewTipIv = (ImageView) findViewById(R.id.topbar_ketangbang_new_iv);
		topbar_right_iv = (ImageView) findViewById(R.id.topbar_right_iv);
		topbar_right_iv.setOnClickListener(this);
		// The top-right button and its new badge are shown only when CommonUtil allows it, and the
		// badge also needs its pref flag still set.
		if (CommonUtil.isShowKetangbang(mContext)) {
			topbar_right_iv.setVisibility(View.VISIBLE);
			if (PrefUtil.get_IS_SHOW_NEW_KETANGBANG(mContext)) {
				ketangbangNewTipIv.setVisibility(View.VISIBLE);
			} else {
				ketangbangNewTipIv.setVisibility(View.INVISIBLE);
			}
		} else {
			topbar_right_iv.setVisibility(View.INVISIBLE);
			ketangbangNewTipIv.setVisibility(View.INVISIBLE);
		}
		changeNight();
	}
	
	/**展示切换课本点读的版本*/
	public void showChangeBookVersionPop() {
		changeCollectPw = null;
		PrefUtil.save_IS_SHOW_NEW_VERSION_TIP_IV(this, false);
		versionNewTipIv.setVisibility(View.GONE);
		View view = getLayoutInflater().inflate(R.layout.popup_version_view,null);
		changeCollectPw = new PopupWindow(view, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		changeCollectPw.setBackgroundDrawable(new BitmapDrawable());
		changeCollectPw.setFocusable(true);
		changeCollectPw.setOutsideTouchable(true);
		changeCollectPw.showAsDropDown(middleCollectTopTv, 20, 0);
		changeCollectPw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		((RelativeLayout) view.findViewById(R.id.popup_night_layout01))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (PrefUtil.getBookVersion(mContext) == 0) {
							return;
						}
						PrefUtil.saveBookVersion(mContext, 0);
						changeCollectPw.dismiss();
						showChangeVersionSuccessDialog(0);
					}
				});
		((RelativeLayout) view.findViewById(R.id.popup_night_layout02))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (PrefUtil.getBookVersion(mContext) == 1) {
							return;
						}
						PrefUtil.saveBookVersion(mContext, 1);
						changeCollectPw.dismiss();
						showChangeVersionSuccessDialog(1);
					}
				});
		((RelativeLayout) view.findViewById(R.id.popup_night_layout03))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (PrefUtil.getBookVersion(mContext) == 2) {
							return;
						}
						PrefUtil.saveBookVersion(mContext, 2);
						changeCollectPw.dismiss();
						showChangeVersionSuccessDialog(2);
					}
				});
		((RelativeLayout) view.findViewById(R.id.popup_night_layout04))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (PrefUtil.getBookVersion(mContext) == 3) {
							return;
						}
						PrefUtil.saveBookVersion(mContext, 3);
						changeCollectPw.dismiss();
						showChangeVersionSuccessDialog(3);
					}
				});
		((RelativeLayout) view.findViewById(R.id.popup_night_layout05))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (PrefUtil.getBookVersion(mContext) == 4) {
							return;
						}
						PrefUtil.saveBookVersion(mContext, 4);
						changeCollectPw.dismiss();						
						showChangeVersionSuccessDialog(4);
					}
				});
		// 根据当前保存的版本显示选中标识
		ImageView select01 = (ImageView) view.findViewById(R.id.popup_night_select01);
		ImageView select02 = (ImageView) view.findViewById(R.id.popup_night_select02);
		ImageView select03 = (ImageView) view.findViewById(R.id.popup_night_select03);
		ImageView select04 = (ImageView) view.findViewById(R.id.popup_night_select04);
		ImageView select05 = (ImageView) view.findViewById(R.id.popup_night_select05);
		int bookVersion = PrefUtil.getBookVersion(this);
		if (bookVersion == 0) {
			select01.setVisibility(View.VISIBLE);
		} else if (bookVersion == 1) {
			select02.setVisibility(View.VISIBLE);
		} else if (bookVersion == 2) {
			select03.setVisibility(View.VISIBLE);
		} else if (bookVersion == 3) {
			select04.setVisibility(View.VISIBLE);
		} else if (bookVersion == 4) {
			select05.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Updates the title label, then re-runs the tab-3 click so the page is rebuilt for the newly
	 * saved edition, and confirms with a toast.
	 */
	public void showChangeVersionSuccessDialog(int index) {
		middleCollectTopTv.setText(collectTopMiddle_btnstr[index]);
		onClick(bar_layout04);
		Toast.makeText(mContext, "已切换到"+ collectTopMiddle_btnstr[index],Toast.LENGTH_LONG).show();
	}

	/**
	 * Created on the UI thread, so messages posted from the worker threads are handled on the main
	 * thread; only message 10 is acted on.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 10) {
				initView();
				PackageManager pm = getPackageManager();
				try {
					PackageInfo pi = pm
							.getPackageInfo(getPackageName(),
									PackageManager.GET_SIGNATURES);
					// Closes the screen when the decimal hashCode of the first signing certificate
					// differs from the fixed string; a lookup exception is only logged and startup
					// goes on.
					if (!(pi.signatures[0].hashCode() + "")
							.equals("-1162568133")) {
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				startLayout.setVisibility(View.GONE);

				// Tab 3 is labelled for the textbook page or the words page by the same test add03
				// uses, so the label and the page shown agree.
				if (showJiaocai()) {
					// 底部第四个标签显示为 点读
					textViewList.get(3).setText("点读");
					if (PrefUtil.get_IS_SHOW_BOTTOM_JIAOCAI(mContext)) {
						bottomNewIv_jiaocai.setVisibility(View.VISIBLE);
					} else {
						bottomNewIv_jiaocai.setVisibility(View.GONE);
					}
				} else {
					textViewList.get(3).setText("单词");
				}
				// 根据记录的退出activity的位置来设置重新进入的时候的页面
				if (currentTagIndex == 0) {
					onClick(bar_layout01);
				} else if (currentTagIndex == 1) {
					onClick(bar_layout02);
				} else if (currentTagIndex == 2) {
					onClick(bar_layout03);
				} else if (currentTagIndex == 3) {
					onClick(bar_layout04);
				} else {
					onClick(bar_layout01);
				}

				initDataTemp();
			}
		};
	};

	/**
	 * 初始化临时的数据校验内容
	 */
	public void initDataTemp() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			if (info.versionCode != 23) {
				finish();
			}
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		if (!getPackageName().equals("com.privetia.listenjunior")) {
			finish();
		}
	}

	/**
	 * True from an entry count above 1 or for users CommonUtil flags; for example, count 1 and not
	 * flagged gives false, so tab 3 shows the words page titled 中考单词.
	 */
	public boolean showJiaocai() {
		return PrefUtil.get_CREATE_INTO_TIMES(mContext) > 1 || CommonUtil.isOtherSpendUser(mContext);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_group_bottombar_layout01:
			// 去掉 左上角 显示的左 解读图标按钮
			topBarLeftTextview.setVisibility(View.GONE);
			// 移出布局所有子view
			removeAllViews();
			// 改变最上面 textView的名字
			topBarTextView.setText("教材听力训练");
			changeBottomBc(0);
			// 添加子界面
			add00();
			break;
		case R.id.main_group_bottombar_layout02:
			// 清空
			if (bottomNewIv_moni.getVisibility() == View.VISIBLE) {
				bottomNewIv_moni.setVisibility(View.GONE);
				PrefUtil.save_IS_SHOW_BOTTOM_MONI(mContext, false);
			}
			// 显示 左解读view
			topBarLeftTextview.setVisibility(View.VISIBLE);
			// 移出布局所有子view
			removeAllViews();
			// 改变最上面 textView的名字
			topBarTextView.setText("中考听力模拟");
			changeBottomBc(1);
			// 添加子界面
			add01();
			break;
		case R.id.main_group_bottombar_layout03:
			// 清空
			if (bottomNewIv_zhenti.getVisibility() == View.VISIBLE) {
				bottomNewIv_zhenti.setVisibility(View.GONE);
				PrefUtil.save_IS_SHOW_BOTTOM_ZHENTI(mContext, false);
			}
			// 显示 左解读view
			topBarLeftTextview.setVisibility(View.VISIBLE);
			// 移出布局所有子view
			removeAllViews();
			// 改变最上面 textView的名字
			topBarTextView.setText("中考听力真题");
			changeBottomBc(2);
			// 添加子界面
			add02();
			break;
		case R.id.main_group_bottombar_layout04:
			// 去掉新的小图标
			if (bottomNewIv_jiaocai.getVisibility() == View.VISIBLE) {
				bottomNewIv_jiaocai.setVisibility(View.GONE);
				PrefUtil.save_IS_SHOW_BOTTOM_JIAOCAI(mContext, false);
			}
			// 是否需要刷新  课本点读版本是否提示有某版本的更新
			if (PrefUtil.get_IS_SHOW_NEW_VERSION_TIP_IV(mContext)) {
				versionNewTipIv.setVisibility(View.VISIBLE);
			} else {
				versionNewTipIv.setVisibility(View.INVISIBLE);
			}
			// 去掉 左上角 显示的左 解读图标按钮
			topBarLeftTextview.setVisibility(View.GONE);
			// 移出布局所有子view
			removeAllViews();
			// 课本点读显示的条件（进入次数大于1 或 isOtherSpendUser）
			if (showJiaocai()) {
				// 改变最上面 textView的名字
				topBarTextView.setText("课本点读");
			} else {
				// 改变最上面 textView的名字
				topBarTextView.setText("中考单词");
			}
			changeBottomBc(3);
			// 添加子界面
			add03();
			break;
		case R.id.main_group_bottombar_layout05:
			// 去掉 左上角 显示的左 解读图标按钮
			topBarLeftTextview.setVisibility(View.GONE);
			// 移出布局所有子view
			removeAllViews();
			// 改变最上面 textView的名字
			topBarTextView.setText("我的");
			changeBottomBc(4);
			// 添加子界面
			add05();
			break;
		case R.id.topbar_main_left:
			CommonUtil.gotoActivity(this, getBundle_txt_jiedu("中考听力解读"), ExplainUnitActivity.class);
			break;
		case R.id.topbar_right_iv:
			ketangbangNewTipIv.setVisibility(View.INVISIBLE);
			PrefUtil.save_IS_SHOW_NEW_KETANGBANG(mContext, false);
			BuilderDialog dialog = new BuilderDialog(mContext) {
				@Override
				public void positiveDo(Dialog dialog) {
					dialog.cancel();
				}
			};
			dialog.showKetangBangDialog("确定");
			break;
		default:
			break;
		}
	}

	/**
	 * Arguments for the explain screen: term index 0, termAddValue 6500, the term name passed in,
	 * the unit names from resources and the first raw text file.
	 */
	private Bundle getBundle_txt_jiedu(String termName) {
		Bundle bundle = new Bundle();
		bundle.putInt(Constant.EXTRA_TERM_INDEX, 0);
		bundle.putInt("termAddValue", 6500);
		bundle.putString(Constant.EXTRA_TERM_NAME, termName);
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, getResources()
				.getStringArray(R.array.unitNameArray_jiedu01));
		bundle.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, R.raw.jiedu_unit00_00);
		return bundle;
	}

	/**
	 * Nulling the page fields makes the next addNN build a new page object, so each switch reloads
	 * the page; mSecondWordView is not cleared and is reused.
	 */
	private void removeAllViews() {
		container.removeAllViews();
		// 确定所有界面的 删除 向其切换的时候进行重新加载
		mGroupXunlianView = null;
		mGroupMoniView = null;
		mGroupZhentiView = null;
		mGroupJiaocaiView = null;
		mMoreInfoView = null;
	}

	/**
	 * 添加第一个标签页的界面
	 */
	public void add00() {
		// Builds the page only when the field is null; since removeAllViews always runs before
		// this in onClick, a new page is created on each visit.
		if (mGroupXunlianView == null) {
			mGroupXunlianView = new GroupXunlianView(this);
		}
		container.addView(mGroupXunlianView.getView());
	}

	public void add01() {
		if (mGroupMoniView == null) {
			mGroupMoniView = new GroupMoniView(this);
		}
		container.addView(mGroupMoniView.getView());
	}

	public void add02() {
		if (mGroupZhentiView == null) {
			mGroupZhentiView = new GroupZhentiView(this);
		}
		container.addView(mGroupZhentiView.getView());
	}

	/**
	 * Tab 3 shows the textbook page or the words page by showJiaocai, matching the title set in
	 * onClick.
	 */
	public void add03() {
		if (showJiaocai()) {
			if (mGroupJiaocaiView == null) {
				mGroupJiaocaiView = new GroupJiaocaiView(this);
			}
			container.addView(mGroupJiaocaiView.getView());
		} else {
			if (mSecondWordView == null) {
				mSecondWordView = new SecondWordView(this);
			}
			container.addView(mSecondWordView.getView());
		}
	}

	public void add05() {
		// The night listener is registered once, when the page is built, so toggling night mode on
		// this page restyles this screen's top bar as well.
		if (mMoreInfoView == null) {
			mMoreInfoView = new MoreInfoView(this);
			mMoreInfoView
					.setIChangeNightListener(new MoreInfoView.IChangeNightListener() {
						@Override
						public void clickNightEvent() {
							changeNight();
						}
					});
		}
		container.addView(mMoreInfoView.getView());
	}

	/**
	 * 改变 夜间与否
	 */
	public void changeNight() {
		View view = findViewById(R.id.topbar_layout);
		if (PrefUtil.get_IS_NIGHT(mContext)) {
			nightIv.setVisibility(View.VISIBLE);
			if (view != null) {
				view.setBackgroundColor(getResources().getColor(
						R.color.dark_topbar_color));
			}
			topbar_right_iv
					.setImageResource(R.drawable.company_logo_top_right_dark);
			topbar_right_iv
					.setBackgroundResource(R.drawable.btn_grey_black_selector);
			middleCollectTopTv.setBackgroundResource(R.drawable.btn_tran_black_selector);
			topBarLeftTextview.setBackgroundResource(R.drawable.btn_tran_black_selector);
		} else {
			nightIv.setVisibility(View.GONE);
			if (view != null) {
				view.setBackgroundColor(getResources().getColor(
						R.color.bottom_bar_text_color_select));
			}
			topbar_right_iv
					.setImageResource(R.drawable.company_logo_top_right);
			topbar_right_iv
					.setBackgroundResource(R.drawable.btn_top_selector);
			middleCollectTopTv.setBackgroundResource(R.drawable.btn_light_blue_shape_selector);
			topBarLeftTextview.setBackgroundResource(R.drawable.btn_light_blue_shape_selector);
		}
		// Full screen is applied again after restyling, as onCreate did before startup.
		CommonUtil.fullScreen(this);
	}


	/**
	 * 按返回键弹出退出确认框
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the back key's ACTION_DOWN is consumed to show the exit dialog, and the screen
		// closes only through its positive button; all other events go to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			BuilderDialog dialog = new BuilderDialog(mContext) {
				@Override
				public void positiveDo(Dialog dialog) {
					finish();
				}
			};
			dialog.showExitDialog();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mGroupXunlianView != null) {
			mGroupXunlianView.onResume();
		}
		if (mGroupZhentiView != null) {
			mGroupZhentiView.onResume();
		}
		if (mGroupMoniView != null) {
			mGroupMoniView.onResume();
		}
		if (mMoreInfoView != null) {
			mMoreInfoView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 当前可见的底部tag layout 更新view
	 * 
	 * @param currentTagIndex
	 */
	public void changeBottomBc(int currentTagIndex) {
		this.currentTagIndex = currentTagIndex;
		// 把上一次focus的内容取消
		layoutList.get(preFocusIndex).setBackgroundColor(
				getResources().getColor(R.color.transparent));
		textViewList.get(preFocusIndex).setTextColor(
				getResources().getColor(R.color.bottom_bar_text_color_normal02));
		textViewList.get(currentTagIndex).setTextColor(
				getResources().getColor(R.color.bottom_bar_text_color_select));

		imageViewList.get(preFocusIndex).setImageResource(
				normalIds[preFocusIndex]);
		imageViewList.get(currentTagIndex).setImageResource(
				selectIds[currentTagIndex]);

		preFocusIndex = currentTagIndex;

		if (currentTagIndex == 3 && showJiaocai()) {
			middleCollectTopTv.setVisibility(View.VISIBLE);
		} else {
			middleCollectTopTv.setVisibility(View.GONE);
			versionNewTipIv.setVisibility(View.GONE);
		}
	}

	/**
	 * Unselected icons indexed by tab number, five entries in the same order as imageViewList.
	 */
	private int[] normalIds = new int[] { R.drawable.ic_bottombar01_normal,
			R.drawable.ic_bottombar02_normal, R.drawable.ic_bottombar03_normal,
			R.drawable.ic_bottombar04_normal, R.drawable.ic_bottombar05_normal, };

	/**
	 * Selected icons in the same tab order as normalIds.
	 */
	private int[] selectIds = new int[] { R.drawable.ic_bottombar01_press,
			R.drawable.ic_bottombar02_press, R.drawable.ic_bottombar03_press,
			R.drawable.ic_bottombar04_press, R.drawable.ic_bottombar05_press };

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (currentTagIndex < 4) {
			PrefUtil.saveLAST_EXIT_PAGE_INDEX(this, currentTagIndex);
		}
		CheckVersionManager.getManager().onDestroy();
	}

}

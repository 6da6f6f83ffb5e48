/*
 * Plays a listening exercise's audio while showing its multiple-choice questions, and scores the
 * learner's answers. onCreate reads the intent extras, then loads the questions, passage texts,
 * cue times and two images on a background thread and posts message 9; myHandler then builds the
 * views on the UI thread and starts the player through PlayerHandler. PlayerHandler is given
 * myHandler, whose Constant.MSG_MEDIA_CUR case moves the seekbar and highlights the row whose cue
 * time was just passed. Chosen answers live in answerArray beside correctArray: in practice mode
 * (preference 0) a row shows its result as soon as it is answered, while in test mode results
 * appear only after the top-bar submit button sets showResult. The settings dialog pauses playback
 * and saves font, size and speed, and message 8 redraws the list and resumes playback if it was
 * playing.
 */
package com.privetia.listenjunior.book;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.privetia.listenjunior.BaseActivity;
import com.privetia.listenjunior.R;
import com.privetia.listenjunior.common.BuilderDialog;
import com.privetia.listenjunior.common.CommonUtil;
import com.privetia.listenjunior.common.Constant;
import com.privetia.listenjunior.common.MyScaleImageView;
import com.privetia.listenjunior.common.PrefUtil;
import com.privetia.listenjunior.practice.Practice;
import com.privetia.listenjunior.second.PlayerHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class ListenPlayerActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView mListView;

	private SeekBar seekbar;

	private TextView startTimeTextView;
	private TextView endTimeTextView;

	private ImageButton operateBtn;
	private ImageView changStyleIv;
	private ImageView setBtn;
	private TextView rightTv;
	private ImageView afterTimeIv;
	private ImageView beforeTimeIv;

	private MyScaleImageView bottomListenImage;
	private TextView bottomListenYuanwen;

	private RelativeLayout topLayout;
	private MyScaleImageView topListenImage;
	private ImageView topListenLine;
	private TextView topListenYuanwen;

	private TextView speedValueTv;

	/**
	 * Created once, on message 9, and reused afterwards; it renders one row per entry of
	 * questionList.
	 */
	private WordsListAdapter listAdapter;
	private PlayerHandler mPlayerHandler;

	private ArrayList<Practice> questionList;// 所有练习题目
	/**
	 * Values come from the first line of the question file, split on "_"; each value minus one is
	 * used as an index into timeList and textList, and list positions are shifted by one before
	 * lookup when the top image section is visible.
	 */
	private ArrayList<Integer> tagIndexList;// 题目文件首行的标签
	/**
	 * Cue start times in milliseconds, one per entry of the string array named by the timeId
	 * extra, converted by timeToMsec.
	 */
	private ArrayList<Integer> timeList;
	/**
	 * Passage text blocks read from the text resource; showYuanwen indexes into it.
	 */
	private ArrayList<String> textList;
	/**
	 * Both arrays are sized to questionList on message 9 and stay null until then.
	 */
	private int[] answerArray;// 记录答案结果,-1未选择，其他0,1,2,3
	private int[] correctArray;// 正确答案,0,1,2,3

	/**
	 * Last playback position reported to myHandler; the skip buttons measure their 5-second jumps
	 * from it.
	 */
	private int currentTime;// 毫秒
	private int curPlayIndex = -1;
	/**
	 * List row currently coloured green by selectPalyItem, or -1 when none; used to restore the
	 * previous row's colour and to skip repeat work.
	 */
	private int prePlayIndex = -1;
	/**
	 * The tag on operateBtn records what the next press does: "play" while stopped or paused,
	 * "pause" while playing. onClick and showPopupWindow read it back.
	 */
	public String TAG_BTN_PLAY = "play";
	public String TAG_BTN_PAUSE = "pause";

	private int termIndex;// 用户选择的第几册
	private int unitIndex;// 用户选择的第几课
	private int termAddValue;
	private String unitName;// 用户选择的课名
	private String filePathMp;

	private ImageView pointTestChangeIv;
	private ImageView pointCommitIv;

	private Typeface typeface;
	/**
	 * Only consulted in test mode; the submit button sets it, and switching back to practice mode
	 * clears it.
	 */
	private boolean showResult = false;
	private int fontSize;
	private boolean clickAutoPlay;// 点击设置后是否自动播放
	/**
	 * True while the user drags the thumb, so incoming position updates do not pull the thumb away
	 * from the finger.
	 */
	private boolean isSeekbarMoving = false;

	private int greenTextColor;

	/**
	 * Decoded on the loader thread; on message 9 a bitmap taller than 50 px causes its image
	 * section to be filled in, otherwise that section is left as laid out.
	 */
	private Bitmap bottomBitmap;
	private Bitmap topBitmap;
	/**
	 * Skip step in seconds; every use multiplies it by 1000 to get milliseconds.
	 */
	private static final int TIME_DANWEI = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_listen);
		// initData must run before the loader thread starts, because it allocates the lists that
		// the thread fills and reads the extras it relies on.
		initData();
		mPlayerHandler = new PlayerHandler(this, myHandler, 1000);
		// Parsing resources and decoding bitmaps run off the UI thread; views are only touched
		// later, in myHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 从资源文件加载数据
				loadQuestionData();
				loadTextData();
				loadTimeList();
				loadBitmap();
				// Posted after all four loads return, so the message 9 setup always sees complete
				// lists and both bitmaps.
				myHandler.obtainMessage(9).sendToTarget();
			}
		}).start();
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		timeList = new ArrayList<Integer>();
		tagIndexList = new ArrayList<Integer>();
		questionList = new ArrayList<Practice>();
		textList = new ArrayList<String>();

		// Assumes the launching intent carries extras; the unit name becomes the top bar title
		// below.
		Bundle bundle = getIntent().getExtras();
		termIndex = bundle.getInt(Constant.EXTRA_TERM_INDEX);
		unitIndex = bundle.getInt(Constant.EXTRA_UNIT_INDEX);
		unitName = bundle.getString(Constant.EXTRA_UNIT_NAME);
		filePathMp = bundle.getString("wordPath");
		termAddValue = bundle.getInt("termAddValue");

		operateBtn = (ImageButton) this.findViewById(R.id.play_playorpause);
		// Sets the initial "play" tag, which onClick reads to decide between play and pause.
		operateShowPlay();
		setBtn = (ImageView) this.findViewById(R.id.play_set);
		changStyleIv = (ImageView) this.findViewById(R.id.play_test_change);
		changStyleIv.setOnClickListener(this);
		rightTv = (TextView) this.findViewById(R.id.topbar_right_tv);
		rightTv.setText("提交答案");
		rightTv.setOnClickListener(this);
		setTopbarTitle(unitName);
		// Needs operateBtn, setBtn, changStyleIv and rightTv found above, since it restyles them
		// in night mode.
		setChangeNightStyle();
	}

	/**
	 * 初始化页面
	 */
	public void initView() {
		// Runs only from message 9, so the list, seekbar and image views are wired after the data
		// exists.
		seekbar = (SeekBar) this.findViewById(R.id.play_seekbar);
		mListView = (ListView) this.findViewById(R.id.listen_listview);
		bottomListenImage = (MyScaleImageView) this
				.findViewById(R.id.listen_image_view);
		bottomListenYuanwen = (TextView) findViewById(R.id.listen_bottom_yuanwen);
		topLayout = (RelativeLayout) this
				.findViewById(R.id.listen_top_layout);
		topListenImage = (MyScaleImageView) this
				.findViewById(R.id.listen_image_view_top);
		topListenLine = (ImageView) findViewById(R.id.listen_top_line);
		topListenYuanwen = (TextView) findViewById(R.id.listen_bottom_yuanwen_top);
		speedValueTv = (TextView) this
				.findViewById(R.id.play_seekbar_speed_tv);
		speedValueTv.setOnClickListener(this);
		speedValueTv
				.setText(CommonUtil.getSpeedStr_listen(this));
		pointTestChangeIv = (ImageView) this.findViewById(R.id.play_play_test_change_newpoint);
		// Shows the new-feature dot on the mode switch until the user first taps it (onClick
		// clears the preference).
		if (PrefUtil.get_IS_SHOW_BOTTOM_NEW_SET(mContext)) {
			pointTestChangeIv.setVisibility(View.VISIBLE);
		}else {
			pointTestChangeIv.setVisibility(View.GONE);
		}
		pointCommitIv = (ImageView) this.findViewById(R.id.topbar_right_tv_newpoint);
		// Must follow the lookup of pointCommitIv, which styleShow hides in practice mode.
		styleShow();

		initButtonClickListener();
		// Computes typeface and fontSize before the adapter draws its first rows.
		changeFontAndSize();
		beforeTimeIv = (ImageView) this.findViewById(R.id.play_before_time_iv);
		afterTimeIv = (ImageView) this.findViewById(R.id.play_after_time_iv);
		beforeTimeIv.setOnClickListener(this);
		afterTimeIv.setOnClickListener(this);
		startTimeTextView = (TextView) findViewById(R.id.play_seekbar_time_start_tv);
		endTimeTextView = (TextView) findViewById(R.id.play_seekbar_time_end_tv);

		// Enlarges the seekbar's touch area to 13 dp above and below it inside the bottom bar. A
		// touch in that band is copied with X shifted into seekbar coordinates and Y pinned to the
		// seekbar's middle, so a tap 10 dp above the bar still seeks; touches outside the band
		// return false.
		findViewById(R.id.play_bottombar_seekbar_layout).setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						Rect rect = new Rect();
						seekbar.getHitRect(rect);
						if (event.getY() >= (rect.top - CommonUtil.dipToPx(
								mContext, 13))
								&& event.getY() <= (rect.bottom + CommonUtil
										.dipToPx(mContext, 13))
								&& event.getX() >= rect.left
								&& event.getX() <= rect.right) {
							MotionEvent event2 = MotionEvent.obtain(
									event.getDownTime(), event.getEventTime(),
									event.getAction(), event.getX() - rect.left,
									rect.height() / 2.0f,
									event.getMetaState());
							return seekbar.onTouchEvent(event2);
						}
						return false;
					}
				});

		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Updates the start time label while dragging, without seeking yet.
				startTimeTextView.setText(CommonUtil.msecToTime(progress));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				isSeekbarMoving = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Seeking happens only on release, so one drag issues a single clickItemPlay with
				// the final progress in milliseconds.
				isSeekbarMoving = false;
				int progress = seekBar.getProgress();
				sendClickPlayerMessage(progress);
			}
		});
	}

	/**
	 * isNight and contentLayoutView are inherited from BaseActivity; night mode darkens the bottom
	 * bar and button backgrounds, day mode sets light backgrounds.
	 */
	private void setChangeNightStyle() {
		View bottomBar = findViewById(R.id.play_bottombar_layout);
		// Cached once here; selectPalyItem uses it to highlight the playing question.
		greenTextColor = getResources().getColor(R.color.mygreen);
		if (isNight) {
			bottomBar.setBackgroundColor(getResources().getColor(R.color.dark_bottom_color));
			operateBtn
					.setBackgroundResource(R.drawable.btn_tran_black_selector);
			changStyleIv
					.setBackgroundResource(R.drawable.btn_tran_black_selector);
			setBtn.setBackgroundResource(R.drawable.btn_tran_black_selector);
			rightTv.setBackgroundResource(R.drawable.btn_tran_black_selector);
		}else {
			bottomBar.setBackgroundColor(getResources().getColor(R.color.bottom_bar_bg_color));
			if (contentLayoutView != null) {
				contentLayoutView.setBackgroundColor(getResources().getColor(R.color.white));
			}
		}
	}

	/**
	 * Test mode shows the submit button; practice mode hides it along with its attention dot.
	 */
	public void styleShow() {
		// 练习模式:0,考试模式:1
		if (PrefUtil.getIS_PRACTICE_OR_TEST(this) == 0) {
			changStyleIv.setImageResource(R.drawable.ic_practice_change);
			rightTv.setVisibility(View.GONE);
			pointCommitIv.setVisibility(View.GONE);
		} else {
			changStyleIv.setImageResource(R.drawable.ic_test_change);
			rightTv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化按钮监听事件
	 */
	public void initButtonClickListener() {
		operateBtn.setOnClickListener(this);
		setBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_after_time_iv:
			// The toast explaining the rewind button appears only the first time; the preference
			// is cleared right after.
			if (PrefUtil.get_IS_SHOW_TIME_AFTER_TIP(mContext)) {
				CommonUtil.showToast(mContext, "快退 " + TIME_DANWEI
						+ " 秒");
				PrefUtil.save_IS_SHOW_TIME_AFTER_TIP(mContext, false);
			}
			sendAfterTimeMessage();
			break;
		case R.id.play_before_time_iv:
			if (PrefUtil.get_IS_SHOW_TIME_BEFORE_TIP(mContext)) {
				CommonUtil.showToast(mContext, "快进 " + TIME_DANWEI
						+ " 秒");
				PrefUtil.save_IS_SHOW_TIME_BEFORE_TIP(mContext, false);
			}
			sendBeforeTimeMessage();
			break;
		case R.id.play_playorpause:
			// The tag, not the icon, decides the action, so operateShowPlay and operateShowPause
			// must keep both in step.
			if (operateBtn.getTag().toString().equals(TAG_BTN_PLAY)) {
				sendPlayerMessage();
			} else {
				sendPauseMessage();
			}
			break;
		case R.id.play_seekbar_speed_tv:
			showPopupWindow();
			break;
		case R.id.play_set:
			showPopupWindow();
			break;
		case R.id.play_test_change:
			//去掉原有的新功能小红点
			if (pointTestChangeIv.getVisibility() == View.VISIBLE) {
				pointTestChangeIv.setVisibility(View.GONE);
				PrefUtil.save_IS_SHOW_BOTTOM_NEW_SET(mContext, false);
			}
			// 切换练习 or 考试模式 练习模式:0,考试模式:1
			if (PrefUtil.getIS_PRACTICE_OR_TEST(this) == 0) {
				showToast(getResources().getString(R.string.already_test_style));
				PrefUtil.saveIS_PRACTICE_OR_TEST(mContext, 1);
				//显示提交答案的变色标记
				if (PrefUtil.get_IS_SHOW_COMMIT_ANSWER_POINT(mContext)) {
					pointCommitIv.setVisibility(View.VISIBLE);
				}else {
					pointCommitIv.setVisibility(View.GONE);
				}
			} else {
				showToast(getResources().getString(R.string.already_practice_style));
				PrefUtil.saveIS_PRACTICE_OR_TEST(mContext, 0);
				showResult = false;
			}
			
			// The explanation dialog about the two modes is shown once only.
			if (PrefUtil.get_IS_SHOW_STYLE_CHANGE_TIP(mContext)) {
				PrefUtil.save_IS_SHOW_STYLE_CHANGE_TIP(mContext, false);
				showTipDialog(
						getResources().getString(R.string.show_style_change_tip),
						"我知道了");
			}
			styleShow();
			break;
		case R.id.topbar_right_tv:
			if (pointCommitIv.getVisibility() == View.VISIBLE) {
				pointCommitIv.setVisibility(View.GONE);
				PrefUtil.save_IS_SHOW_COMMIT_ANSWER_POINT(mContext, false);
			}
			// Results are revealed by redrawing the list with showResult set; getView then marks
			// right and wrong options.
			showResult = true;
			listAdapter.notifyDataSetChanged();

			// Counts positions where the chosen index equals the correct one, so an unanswered -1
			// never scores against an answer index of 0 to 3. With 5 questions and 3 matches the
			// dialog reports 5 questions, 3 correct and CommonUtil.getBaifen(3, 5).
			int correctNumber = 0;
			for (int i = 0; i < correctArray.length; i++) {
				if (answerArray[i] == correctArray[i]) {
					correctNumber++;
				}
			}
			showTipDialog("共" + correctArray.length + "题，答对" + correctNumber + "题，" + "正确率"
					+ CommonUtil.getBaifen(correctNumber, correctArray.length), "我知道了");
			break;
		default:
			break;
		}
	}

	/**
	 * 发送快进5秒的消息
	 */
	public void sendBeforeTimeMessage() {
		// Jumps only when at least 5 s remain. With a 60000 ms duration, 50000 jumps to 55000,
		// while 56000 fails 56000 < 55000 and nothing happens.
		if (currentTime < mPlayerHandler.getMediaPlayerDuration() - (TIME_DANWEI * 1000)) {
			// The button switches to its pause state before every clickItemPlay in this class,
			// because seeking is paired with playing.
			operateShowPause();
			
			mPlayerHandler.clickItemPlay(currentTime + (TIME_DANWEI * 1000),
					PrefUtil.get_PLAY_SPEED_LISTEN(this));
		}
	}

	/**
	 * 发送快退5秒的消息
	 */
	public void sendAfterTimeMessage() {
		// At position 0 there is nothing to rewind, and the button state is left alone.
		if (currentTime == 0) {
			return;
		}
		operateShowPause();

		// Clamps at the start: 12000 rewinds to 7000, and 3200 rewinds to 0.
		if (currentTime > (TIME_DANWEI * 1000)) {
			mPlayerHandler.clickItemPlay(currentTime - (TIME_DANWEI * 1000),
					PrefUtil.get_PLAY_SPEED_LISTEN(this));
		}else {
			mPlayerHandler.clickItemPlay(0,
					PrefUtil.get_PLAY_SPEED_LISTEN(this));
		}
	}

	private void showPopupWindow() {
		// Captures whether audio was playing before the pause below flips the tag to "play"; OK
		// and Cancel use clickAutoPlay to resume.
		if (operateBtn.getTag().toString().equals(TAG_BTN_PAUSE)) {
			clickAutoPlay = true;
		} else {
			clickAutoPlay = false;
		}
		// 先暂停播放
		sendPauseMessage();
		final View contentView = getLayoutInflater().inflate(
				R.layout.dialog_playset_listen, null);
		final Dialog dialog = new Dialog(mContext, R.style.commondialog);
		Button okButton = (Button) contentView.findViewById(R.id.playdialog_ok);
		Button cancelButton = (Button) contentView
				.findViewById(R.id.playdialog_cancel);
		View contentLayout = contentView.findViewById(R.id.dialog_content_layout);
		View bottomLayout = contentView.findViewById(R.id.playdialog_bottom);
		ImageView rowLine = (ImageView) contentView.findViewById(R.id.playdialog_row_line);
		//夜间模式显示
		if (isNight) {
			if (contentLayout != null) {
				contentLayout.setBackgroundResource(R.drawable.board_red_darkgrey_shape);
			}
			if (bottomLayout != null) {
				bottomLayout.setBackgroundColor(mContext.getResources().getColor(R.color.btn_press_night));
			}
			if (okButton != null) {
				okButton.setBackgroundResource(R.drawable.btn_grey_black_selector);
			}
			if (cancelButton != null) {
				cancelButton.setBackgroundResource(R.drawable.btn_grey_black_selector);
			}
			if (rowLine != null) {
				rowLine.setBackgroundColor(mContext.getResources().getColor(R.color.black));
			}
		}else {
			if (contentLayout != null) {
				contentLayout.setBackgroundResource(R.drawable.board_red_white_shape);
			}
			if (bottomLayout != null) {
				bottomLayout.setBackgroundColor(mContext.getResources().getColor(R.color.bottom_bar_bg_color));
			}
			if (okButton != null) {
				okButton.setBackgroundResource(R.drawable.btn_word_more_selector);
			}
			if (cancelButton != null) {
				cancelButton.setBackgroundResource(R.drawable.btn_word_more_selector);
			}
			if (rowLine != null) {
				rowLine.setBackgroundColor(mContext.getResources().getColor(R.color.line_grey_color));
			}
		}
		
		// 设置字体大小和样式
		int textSize = PrefUtil.get_PLAY_TEXT_SIZE(this);
		// Selects the radio for the saved size; any value that is not small, middle or large
		// checks the fourth option.
		if (textSize == Constant.FONT_SIZE_SMALL) {
			((RadioButton) contentView.findViewById(R.id.playdialog_size01))
					.setChecked(true);
		} else if (textSize == Constant.FONT_SIZE_MIDDLE) {
			((RadioButton) contentView.findViewById(R.id.playdialog_size02))
					.setChecked(true);
		} else if (textSize == Constant.FONT_SIZE_LARGE) {
			((RadioButton) contentView.findViewById(R.id.playdialog_size03))
					.setChecked(true);
		} else {
			((RadioButton) contentView.findViewById(R.id.playdialog_size04))
					.setChecked(true);
		}
		int fontStyle = PrefUtil.get_PLAY_TEXT_FONT_STYLE(mContext);
		// Font style 0, 1 and others map to the first, second and third radio, matching the
		// indices saved by the OK button.
		if (fontStyle == 0) {
			((RadioButton) contentView.findViewById(R.id.playdialog_font01))
					.setChecked(true);
		} else if (fontStyle == 1) {
			((RadioButton) contentView.findViewById(R.id.playdialog_font02))
					.setChecked(true);
		} else {
			((RadioButton) contentView.findViewById(R.id.playdialog_font03))
					.setChecked(true);
		}
		// 只支持6.0+的可调节语速
		if (Build.VERSION.SDK_INT < 23) {
			contentView.findViewById(R.id.playdialog_speed_title_tv)
					.setVisibility(View.GONE);
			contentView.findViewById(R.id.playdialog_speed_layout).setVisibility(
					View.GONE);
		}

		float speed = PrefUtil.get_PLAY_SPEED_LISTEN(this);
		// The saved speed is compared exactly against the Constant values; any other value checks
		// the third option.
		if (speed == Constant.PLAY_SPEED01) {
			((RadioButton) contentView.findViewById(R.id.playdialog_speed01))
					.setChecked(true);
		} else if (speed == Constant.PLAY_SPEED02) {
			((RadioButton) contentView.findViewById(R.id.playdialog_speed02))
					.setChecked(true);
		} else if (speed == Constant.PLAY_SPEED03) {
			((RadioButton) contentView.findViewById(R.id.playdialog_speed03))
					.setChecked(true);
		} else if (speed == Constant.PLAY_SPEED04) {
			((RadioButton) contentView.findViewById(R.id.playdialog_speed04))
					.setChecked(true);
		} else if (speed == Constant.PLAY_SPEED05) {
			((RadioButton) contentView.findViewById(R.id.playdialog_speed05))
					.setChecked(true);
		} else {
			((RadioButton) contentView.findViewById(R.id.playdialog_speed03))
					.setChecked(true);
		}

		// Saves the checked option of each group as its position index (font 0-2, size 0-3, speed
		// 0-4); a group with nothing checked leaves its preference unchanged.
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 更新设置
				RadioGroup fontRadioGroup = (RadioGroup) contentView
						.findViewById(R.id.playdialog_rg_font);
				switch (fontRadioGroup.getCheckedRadioButtonId()) {
				case R.id.playdialog_font01:
					PrefUtil.save_PLAY_TEXT_FONT_STYLE(mContext, 0);
					break;
				case R.id.playdialog_font02:
					PrefUtil.save_PLAY_TEXT_FONT_STYLE(mContext, 1);
					break;
				case R.id.playdialog_font03:
					PrefUtil.save_PLAY_TEXT_FONT_STYLE(mContext, 2);
					break;
				default:
					break;
				}
				RadioGroup sizeRadioGroup = (RadioGroup) contentView
						.findViewById(R.id.playdialog_rg_size);
				switch (sizeRadioGroup.getCheckedRadioButtonId()) {
				case R.id.playdialog_size01:
					PrefUtil.save_PLAY_TEXT_SIZE(mContext, 0);
					break;
				case R.id.playdialog_size02:
					PrefUtil.save_PLAY_TEXT_SIZE(mContext, 1);
					break;
				case R.id.playdialog_size03:
					PrefUtil.save_PLAY_TEXT_SIZE(mContext, 2);
					break;
				case R.id.playdialog_size04:
					PrefUtil.save_PLAY_TEXT_SIZE(mContext, 3);
					break;
				default:
					break;
				}
				RadioGroup speedRadioGroup = (RadioGroup) contentView
						.findViewById(R.id.playdialog_rg_speed);
				switch (speedRadioGroup.getCheckedRadioButtonId()) {
				case R.id.playdialog_speed01:
					PrefUtil.save_PLAY_SPEED_LISTEN(mContext, 0);
					break;
				case R.id.playdialog_speed02:
					PrefUtil.save_PLAY_SPEED_LISTEN(mContext, 1);
					break;
				case R.id.playdialog_speed03:
					PrefUtil.save_PLAY_SPEED_LISTEN(mContext, 2);
					break;
				case R.id.playdialog_speed04:
					PrefUtil.save_PLAY_SPEED_LISTEN(mContext, 3);
					break;
				case R.id.playdialog_speed05:
					PrefUtil.save_PLAY_SPEED_LISTEN(mContext, 4);
					break;
				default:
					break;
				}
				speedValueTv
						.setText(CommonUtil.getSpeedStr_listen(mContext));
				dialog.cancel();
				// Message 8 applies the new font and size to the list and resumes playback if
				// clickAutoPlay is set.
				myHandler.sendEmptyMessage(8);
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel saves nothing and only resumes playback if it was playing when the dialog
				// opened.
				dialog.cancel();
				if (clickAutoPlay) {
					sendPlayerMessage();
				}
			}
		});
		dialog.setContentView(contentView);
		dialog.show();
	}

	/**
	 * 加载时间列表
	 */
	public void loadTimeList() {
		// Returns early when times are already loaded, so a repeated call does not duplicate
		// entries.
		if (timeList != null && timeList.size() > 0) {
			return;
		}

		Bundle bundle = getIntent().getExtras();
		int timeId = bundle.getInt("timeId");

		// The timeId extra names a string array resource; every entry must use the
		// minutes:seconds.hundredths form that timeToMsec parses.
		String[] times = getResources().getStringArray(
				timeId);
		for (int i = 0; i < times.length; i++) {
			timeList.add(timeToMsec(times[i]));
		}
	}

	private void loadBitmap() {
		// Both resource ids come from intent extras; the bitmaps are only used on message 9.
		bottomBitmap = BitmapFactory.decodeResource(
				getResources(), getImageResId());
		topBitmap = BitmapFactory.decodeResource(
				getResources(), getImageResId_top());
	}

	/**
	 * 自定义Handler，接收播放器发来的消息
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9:
				// 加载完成前已离开页面：onDestroy 已释放播放器，不再初始化
				if (mPlayerHandler == null) {
					break;
				}
				System.currentTimeMillis();
				try {
					// Keeps the screen on while this page is shown; any exception from setting the
					// flag is ignored.
					getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				} catch (Exception e) {
				}
				initView();
				// Keeps an existing adapter so its redraws still target the same list.
				if (listAdapter == null) {
					listAdapter = new WordsListAdapter();
				}
				startPlayerService();
				curPlayIndex = 0;
				int duration = 0;
				// Prefers the player's duration, and falls back to the last cue time when the
				// player reports 0. With an unprepared player and a last cue of 95000 ms, the
				// seekbar max and end label become 95000 (1:35).
				if (mPlayerHandler != null
						&& mPlayerHandler.getMediaPlayerDuration() > 0) {
					duration = mPlayerHandler.getMediaPlayerDuration();
				}else {
					duration = timeList.get(timeList.size() - 1);
				}
				seekbar.setMax(duration);
				endTimeTextView.setText(CommonUtil.msecToTime(duration));
				seekbar.setProgress(0);
				mListView.setAdapter(listAdapter);

				// 初始化答案数组
				answerArray = new int[questionList.size()];
				correctArray = new int[questionList.size()];
				for (int i = 0; i < answerArray.length; i++) {
					answerArray[i] = -1;
					correctArray[i] = questionList.get(i).getAnswerIndex();
				}

				if (bottomBitmap.getHeight() > 50) {
					bottomListenImage.getViewTreeObserver()
							.addOnGlobalLayoutListener(
									new ViewTreeObserver.OnGlobalLayoutListener() {
										@Override
										public void onGlobalLayout() {
											bottomListenImage
													.getViewTreeObserver()
													.removeGlobalOnLayoutListener(
															this);
										}
									});
					bottomListenImage.setImageBitmap(bottomBitmap);
					// Tapping the bottom image plays from the cue of the last tag. With
					// tagIndexList [1, 2, 3, 4] the last value is 4, so it seeks to
					// timeList.get(3).
					bottomListenImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							sendClickPlayerMessage(timeList.get(tagIndexList
									.get(tagIndexList.size() - 1) - 1));
						}
					});
					// With exactly two passage texts the bottom link opens text 1; otherwise it
					// opens the text at the last tag minus one.
					if (textList.size() == 2) {
						bottomListenYuanwen.setVisibility(View.VISIBLE);
						bottomListenYuanwen.setText(Html.fromHtml("<u>答案</u>"));
						bottomListenYuanwen
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										showYuanwen(1);
									}
								});
					} else {
						bottomListenYuanwen.setText(Html.fromHtml("<u>原文</u>"));
						bottomListenYuanwen
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										int index = tagIndexList.size() - 1;
										int selIndex = tagIndexList.get(index) - 1;
										showYuanwen(selIndex);
									}
								});
					}
				}
				if (topBitmap.getHeight() > 50) {
					// The top section is made visible only for a bitmap taller than 50 px, and
					// that visibility shifts list positions in selectPalyItem and the row click
					// handlers.
					topLayout.setVisibility(View.VISIBLE);
					topListenImage.getViewTreeObserver()
							.addOnGlobalLayoutListener(
									new ViewTreeObserver.OnGlobalLayoutListener() {
										@Override
										public void onGlobalLayout() {
											topListenImage
													.getViewTreeObserver()
													.removeGlobalOnLayoutListener(
															this);
										}
									});
					topListenLine.setBackgroundColor(lineResColor);
					topListenImage.setImageBitmap(topBitmap);
					topListenImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Tapping the top image plays from the first cue time.
							sendClickPlayerMessage(timeList.get(0));
						}
					});
					// Fewer than three texts label the top link differently, but both branches
					// open text 0.
					if (textList.size() < 3) {
						topListenYuanwen.setText(Html.fromHtml("<u>答案</u>"));
						topListenYuanwen
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										showYuanwen(0);
									}
								});
					} else {
						topListenYuanwen.setText(Html.fromHtml("<u>原文</u>"));
						topListenYuanwen
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										showYuanwen(0);
									}
								});
					}
				}
				break;
			case 8:
				//刷新界面，需要时恢复播放
				prePlayIndex = -1;
				changeFontAndSize();
				listAdapter.notifyDataSetChanged();
				if (clickAutoPlay) {
					sendPlayerMessage();
				}
				break;
			case 109:
				// 加载失败
				stopProgressDialog();
				showToast("加载失败");
				break;
			case 101:
				// 语速设置异常
				showToast("语速设置异常，恢复正常语速播放");
				// Resets the saved speed to preference value 2 and refreshes the speed label.
				PrefUtil.save_PLAY_SPEED_LISTEN(mContext, 2);
				speedValueTv
						.setText(CommonUtil.getSpeedStr_listen(mContext));
				break;
			case 102:
				// 播放失败
				if (msg.obj != null) {
					String errorMsg = msg.obj.toString();
					showTipDialog("播放失败\n" + errorMsg, "我知道了");
				}
				break;
			case Constant.MSG_MEDIA_CUR:
				// msg.obj must be an Integer in milliseconds; currentTime is updated even during a
				// drag, but the thumb is left alone.
				int msecTime = (Integer) msg.obj;
				currentTime = msecTime;
				if (!isSeekbarMoving) seekbar.setProgress(msecTime);
				for (int i = 0; i < timeList.size(); i++) {
					int deValue = msecTime - timeList.get(i);
					// Every cue from 0 to 1500 ms behind the position triggers selectPalyItem, and
					// the last match wins. With cues 10000 and 11000 and position 11200, both
					// match and the highlight ends on the row for cue 1.
					if (deValue >= 0 && deValue <= 1500) {
						// 自动滚动
						if (mListView != null) {
							int lastPosition = mListView
									.getLastVisiblePosition();
							// When the matched index equals the last visible row, the list scrolls
							// one row further so the next item comes into view.
							if (i == lastPosition) {
								mListView.smoothScrollToPosition(i + 1);
							}
						}
						selectPalyItem(i);
					}
				}
				break;
			case Constant.MSG_MEDIA_COMPLETE:
				// Playback ended, so the button returns to its play state.
				operateShowPlay();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 发送点击播放的消息
	 * 
	 * @param time
	 *            单位：毫秒
	 */
	public void sendClickPlayerMessage(int time) {
		// Seeks to the given millisecond and plays at the saved speed; the list rows, both images
		// and the seekbar release all use this.
		operateShowPause();
		mPlayerHandler.clickItemPlay(time,
				PrefUtil.get_PLAY_SPEED_LISTEN(this));
	}

	/**
	 * 发送暂停播放的消息，不停止播放服务
	 */
	public void sendPauseMessage() {
		// Only flips the button and pauses; the player keeps its position, so sendPlayerMessage
		// resumes from there.
		operateShowPlay();
		mPlayerHandler.pause();
	}

	/**
	 * 发送播放的消息,操作底部的播放按钮
	 */
	public void sendPlayerMessage() {
		operateShowPause();
		mPlayerHandler.play(PrefUtil.get_PLAY_SPEED_LISTEN(this));
	}

	/**
	 * 切换播放源
	 */
	public void sendChangeSourceMessage() {
		// Called from MediaReceiver on ACTION_COMPLETE_START_SERVICE, with the same audio path
		// given by the wordPath extra.
		mPlayerHandler.changePlaySource(filePathMp);
	}

	/**
	 * 初始化播放器数据源
	 */
	public void startPlayerService() {
		// Called once, on message 9, with the wordPath extra as the source.
		mPlayerHandler.initData(filePathMp, false);
	}

	public void operateShowPlay() {
		operateBtn.setTag(TAG_BTN_PLAY);
		operateBtn.setImageResource(R.drawable.ic_play_normal);
	}

	public void operateShowPause() {
		operateBtn.setTag(TAG_BTN_PAUSE);
		operateBtn.setImageResource(R.drawable.ic_pause_normal);
	}

	/**
	 * selIndex must be a valid index into textList; the dialog uses the current typeface and
	 * fontSize.
	 */
	private void showYuanwen(int selIndex) {
		new BuilderDialog(this) {
			@Override
			public void positiveDo(Dialog dialog) {
				dialog.cancel();
			}
		}.showListenYuanwenDialog(textList.get(selIndex), typeface, fontSize);
	}

	/**
	 * listview选择答案
	 * 
	 * @param position
	 * @param answer
	 */
	public void selectAnswer(Practice pr, int position, int answer) {
		// 练习模式:0
		if (PrefUtil.getIS_PRACTICE_OR_TEST(mContext) == 0) {
			answerArray[position] = answer;
			selectAnswer_test(pr, position, answer);
			listAdapter.notifyDataSetChanged();
		} else {
			// 考试模式:1
			selectAnswer_test(pr, position, answer);
			if (isAnswerAll()) {
				if (PrefUtil.get_IS_FIRST_ANSWER_ALL_TIP(mContext)) {
					showTipDialog(
							getResources().getString(
									R.string.show_first_answer_all_tip),
							"我知道了");
					PrefUtil.save_IS_FIRST_ANSWER_ALL_TIP(mContext, false);
				}
			}
		}
	}

	/**
	 * 记录选择的答案
	 * 
	 * @param pr
	 * @param position
	 * @param answer
	 */
	public void selectAnswer_test(Practice pr, int position, int answer) {
		// Overwrites any earlier choice for the same position; position is the list position and
		// indexes answerArray directly.
		answerArray[position] = answer;
	}

	/**
	 * Returns true for an empty array, because no entry is -1.
	 */
	public boolean isAnswerAll() {
		for (int i = 0; i < answerArray.length; i++) {
			if (answerArray[i] == -1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 选择播放中的item
	 * 
	 * @param position
	 */
	public void selectPalyItem(int position) {
		int num = 0;// 当前位置之前相同标签的个数
		for (int j = 0; j < tagIndexList.size() - 1; j++) {
			int startValue = tagIndexList.get(j);
			int nextValue = tagIndexList.get(j + 1);
			// Trace with tags [1, 2, 2, 3] and position 2: j=0 gives 1 vs 2, no count; j=1 gives 2
			// == 2, so num=1; j=2 gives 2 vs 3. So index = 3 + 1 - 1 = 3, or 2 when the top
			// section shows.
			if (startValue >= position + 1) {
				break;
			}
			if (startValue == nextValue) {
				num++;
			}
		}
		int index = (position + 1) + num - 1;
		if (topLayout.getVisibility() == View.VISIBLE) {
			index--;
		}
		if (prePlayIndex == index) {
			return;
		}
		// 当前项
		View playingView = mListView.getChildAt(index
				- mListView.getFirstVisiblePosition());
		if (playingView != null) {
			TextView question_tv = (TextView) playingView
					.findViewById(R.id.item_practice_question);
			question_tv.setTextColor(greenTextColor);
		}
		// 前一项
		if (prePlayIndex != -1) {
			// Restores the normal colour on the previously highlighted row if it is still on
			// screen.
			View previousView = mListView.getChildAt(prePlayIndex
					- mListView.getFirstVisiblePosition());
			if (previousView != null) {
				TextView question_tv = (TextView) previousView
						.findViewById(R.id.item_practice_question);
				question_tv.setTextColor(normalTextColor);
			}
		}
		prePlayIndex = index;
	}

	/**
	 * listview选择答案
	 * 
	 * @param view
	 * @param pr
	 * @param index
	 * @param isCorrectAnswer
	 *            是否答案选项
	 * @param isSelectAnswer
	 *            是否选择了答案
	 */
	public void selectAnswerRadio(View view, Practice pr, int index,
			boolean isCorrectAnswer, boolean isSelectAnswer) {
		// -1 means unanswered, so there is nothing to mark.
		if (index == -1) {
			return;
		}

		RadioButton rb = null;
		switch (index) {
		case 0:
			rb = (RadioButton) view.findViewById(R.id.item_practice_rb01);
			// A wrong option gets a lettered wrong-answer indicator instead of the normal radio
			// image.
			if (!isCorrectAnswer) {
				rb.setButtonDrawable(R.drawable.radiobutton_selector_wrong_a);
			}
			break;
		case 1:
			rb = (RadioButton) view.findViewById(R.id.item_practice_rb02);
			if (!isCorrectAnswer) {
				rb.setButtonDrawable(R.drawable.radiobutton_selector_wrong_b);
			}
			break;
		case 2:
			rb = (RadioButton) view.findViewById(R.id.item_practice_rb03);
			if (!isCorrectAnswer) {
				rb.setButtonDrawable(R.drawable.radiobutton_selector_wrong_c);
			}
			break;
		case 3:
			rb = (RadioButton) view.findViewById(R.id.item_practice_rb04);
			if (!isCorrectAnswer) {
				rb.setButtonDrawable(R.drawable.radiobutton_selector_wrong_d);
			}
			break;
		default:
			break;
		}

		String content = getOptionStr(pr, index);

		// A correct option turns green with a check mark; a wrong one is checked, turns red and
		// gets a cross, so the learner's mistaken choice stays visible.
		if (isCorrectAnswer) {
			rb.setTextColor(getResources().getColor(R.color.textgreen));
			rb.setText(content + "√");
		} else {
			rb.setChecked(true);
			rb.setTextColor(getResources().getColor(R.color.red));
			rb.setText(content + "×");
		}
		if (isSelectAnswer) {
			rb.setChecked(true);
		}
	}

	/**
	 * Maps 0 to 3 to the four options, and returns null for any other index.
	 */
	public String getOptionStr(Practice pr, int index) {
		String content = null;
		switch (index) {
		case 0:
			content = pr.getOption1();
			break;
		case 1:
			content = pr.getOption2();
			break;
		case 2:
			content = pr.getOption3();
			break;
		case 3:
			content = pr.getOption4();
			break;
		default:
			break;
		}
		return content;
	}

	/**
	 * Maps answer index 0 to 3 to the letters A to D shown in the result line.
	 */
	public String formatIntAnswerToStr(int index) {
		String[] answers = { "A", "B", "C", "D" };
		return answers[index];
	}

	/**
	 * listview选择答案适配器
	 * 
	 */
	class WordsListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return questionList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int positon) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Each call inflates a new row and ignores convertView, so all text, colour and
			// checked state is set from scratch every time.
			View view = getLayoutInflater().inflate(R.layout.item_play_listen,
					parent, false);
			ImageView emptyImage = (ImageView) view
					.findViewById(R.id.item_practice_empty);
			emptyImage.setOnClickListener(null);
			TextView question_tv = (TextView) view
					.findViewById(R.id.item_practice_question);
			RadioButton option01_rb = (RadioButton) view
					.findViewById(R.id.item_practice_rb01);
			RadioButton option02_rb = (RadioButton) view
					.findViewById(R.id.item_practice_rb02);
			RadioButton option03_rb = (RadioButton) view
					.findViewById(R.id.item_practice_rb03);
			RadioButton option04_rb = (RadioButton) view
					.findViewById(R.id.item_practice_rb04);
			ImageView mine_line = (ImageView) view
					.findViewById(R.id.item_practice_line);
			TextView yuanwen = (TextView) view
					.findViewById(R.id.item_practice_yuanwen);
			yuanwen.setVisibility(View.INVISIBLE);
			// Passage links appear only when there are more than two texts; otherwise the
			// per-question link stays invisible.
			if (textList.size() > 2) {
				yuanwen.setVisibility(View.VISIBLE);
				yuanwen.setText(Html.fromHtml("<u>原文</u>"));
				yuanwen.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// List position 0 corresponds to tag 1 when the top section is visible, so
						// the position is shifted before the tag lookup and the tag is turned into
						// a zero-based text index.
						int pos = position;
						if (topLayout.getVisibility() == View.VISIBLE) {
							pos++;
						}
						int selIndex = tagIndexList.get(pos) - 1;
						showYuanwen(selIndex);
					}
				});
			}

			if (isNight) {
				yuanwen.setBackgroundResource(R.drawable.btn_grey_night_selector);
			}else {
				yuanwen.setBackgroundResource(R.drawable.btn_word_more_selector);
			}

			// 设置字体大小和样式
			question_tv.setTextSize(fontSize);
			option01_rb.setTextSize(fontSize);
			option02_rb.setTextSize(fontSize);
			option03_rb.setTextSize(fontSize);
			option04_rb.setTextSize(fontSize);
			// The passage link is drawn 2 units smaller than the question and options.
			yuanwen.setTextSize(fontSize - 2);

			question_tv.setTypeface(typeface);
			option01_rb.setTypeface(typeface);
			option02_rb.setTypeface(typeface);
			option03_rb.setTypeface(typeface);
			option04_rb.setTypeface(typeface);
			yuanwen.setTypeface(typeface);

			question_tv.setTextColor(normalTextColor);
			option01_rb.setTextColor(normalTextColor);
			option02_rb.setTextColor(normalTextColor);
			option03_rb.setTextColor(normalTextColor);
			option04_rb.setTextColor(normalTextColor);
			
			mine_line.setBackgroundColor(lineResColor);

			final Practice pr = questionList.get(position);
			// "#" in the question text marks a line break.
			question_tv.setText(pr.getQuestion().replace("#", "\n"));
			option01_rb.setText(pr.getOption1());
			option02_rb.setText(pr.getOption2());
			option03_rb.setText(pr.getOption3());
			// Three-option questions store an empty fourth option, and its radio button is hidden.
			if (TextUtils.isEmpty(pr.getOption4())) {
				option04_rb.setVisibility(View.GONE);
			} else {
				option04_rb.setVisibility(View.VISIBLE);
				option04_rb.setText(pr.getOption4());
			}

			// 设置选项点击事件
			CompoundButton.OnCheckedChangeListener listener01 = new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton view,
						boolean isChecked) {
					if (isChecked) {
						selectAnswer(pr, position, 0);
					}
				}
			};
			option01_rb.setOnCheckedChangeListener(listener01);

			CompoundButton.OnCheckedChangeListener listener02 = new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton view,
						boolean isChecked) {
					if (isChecked) {
						selectAnswer(pr, position, 1);
					}
				}
			};
			option02_rb.setOnCheckedChangeListener(listener02);

			CompoundButton.OnCheckedChangeListener listener03 = new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton view,
						boolean isChecked) {
					if (isChecked) {
						selectAnswer(pr, position, 2);
					}
				}
			};
			option03_rb.setOnCheckedChangeListener(listener03);

			CompoundButton.OnCheckedChangeListener listener04 = new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton view,
						boolean isChecked) {
					if (isChecked) {
						selectAnswer(pr, position, 3);
					}
				}
			};
			option04_rb.setOnCheckedChangeListener(listener04);

			// 设置选中项
			int index = answerArray[position];
			// 显示选中项并高亮
			if ((PrefUtil.getIS_PRACTICE_OR_TEST(mContext) == 0 && index != -1)
					|| (PrefUtil.getIS_PRACTICE_OR_TEST(mContext) != 0 && showResult)) {
				TextView answer_tv = (TextView) view
						.findViewById(R.id.item_practice_answer_result_tv);
				TextView explain_tv = (TextView) view
						.findViewById(R.id.item_practice_explain_tv);
				String explain = pr.getExplain();
				// An explanation shorter than 2 characters is treated as absent and hidden.
				if (explain == null || explain.length() < 2) {
					explain_tv.setVisibility(View.GONE);
					explain_tv.setText("");
				} else {
					explain_tv.setVisibility(View.VISIBLE);
					explain_tv.setText(explain);
				}
				answer_tv.setVisibility(View.VISIBLE);
				answer_tv.setText(formatIntAnswerToStr(pr.getAnswerIndex()));

				answer_tv.setTextSize(fontSize);
				answer_tv.setTypeface(typeface);

				TextView answer_result_title = (TextView) view
						.findViewById(R.id.item_practice_answer_result_title);
				answer_result_title.setVisibility(View.VISIBLE);
				if (index == pr.getAnswerIndex()) {
					// 回答正确
					answer_tv.setTextColor(getResources().getColor(
							R.color.textgreen));
					selectAnswerRadio(view, pr, index, true, true);
				} else {
					// 回答错误
					answer_tv.setTextColor(getResources().getColor(
							R.color.common_red_color));
					// For a wrong choice, for example correct B (1) and chosen D (3), B is marked
					// with a check but left unchecked, and D is marked with a cross and checked.
					selectAnswerRadio(view, pr, pr.getAnswerIndex(), true,
							false);
					selectAnswerRadio(view, pr, index, false, true);
				}
			}

			// Before submit in test mode only the stored choice is shown, with no colours or
			// marks.
			if (PrefUtil.getIS_PRACTICE_OR_TEST(mContext) != 0
					&& !showResult) {
				// 考试模式并且未显示结果时，添加选中结果
				if (index == -1) {
					option01_rb.setChecked(false);
					option02_rb.setChecked(false);
					option03_rb.setChecked(false);
					option04_rb.setChecked(false);
				} else if (index == 0) {
					option01_rb.setChecked(true);
				} else if (index == 1) {
					option02_rb.setChecked(true);
				} else if (index == 2) {
					option03_rb.setChecked(true);
				} else if (index == 3) {
					option04_rb.setChecked(true);
				}
			}

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping a row plays from its question's cue; with the top section visible,
					// position 0 reads tagIndexList.get(1), and that value minus one indexes
					// timeList.
					int pos = position;
					if (topLayout.getVisibility() == View.VISIBLE) {
						pos++;
					}
					int selIndex = tagIndexList.get(pos) - 1;
					sendClickPlayerMessage(timeList.get(selIndex));
				}
			});
			return view;
		}
	}

	/**
	 * 切换字体和字体大小
	 */
	public void changeFontAndSize() {
		// 1.字体
		int fontStyle = PrefUtil.get_PLAY_TEXT_FONT_STYLE(mContext);
		if (fontStyle == 0) {
			typeface = null;
		} else if (fontStyle == 1) {
			typeface = Typeface.createFromAsset(getAssets(), "font/segoeui.ttf");
		} else if (fontStyle == 2) {
			typeface = Typeface.createFromAsset(getAssets(), "font/genar.TTF");
		} else {
			typeface = null;
		}
		// 2.字体大小
		fontSize = PrefUtil.get_PLAY_TEXT_SIZE(mContext);
	}

	/**
	 * 加载文本文件数据
	 */
	public void loadTextData() {
		// Loads only once; later calls return immediately.
		if (textList.size() > 0) {
			return;
		}

		InputStream in = this.getResources().openRawResource(getTextRawId());
		BufferedReader reader = null;
		InputStreamReader isr = null;
		try {
			isr = new InputStreamReader(in, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		reader = new BufferedReader(isr);
		StringBuffer sb = new StringBuffer();
		String data = "";
		int count = 0;
		try {
			// Lines are trimmed and joined with newlines into one block until a line shorter than
			// 2 characters ends it. The first line of a block is never treated as a separator. So
			// "Hello", "World", "", "Next" gives "Hello\nWorld", and "Next" is added at the end
			// because it is longer than 2 characters.
			while ((data = reader.readLine()) != null) {
				count++;
				if (data.length() < 2 && count > 1) {
					textList.add(sb.toString());
					sb = new StringBuffer();
					count = 0;
					continue;
				}
				if (count != 1) {
					sb.append("\n");
				}
				sb.append(data.trim());
			}
			if (sb.toString().length() > 2) {
				textList.add(sb.toString());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			reader.close();
			isr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载题目数据+标签数据
	 */
	public void loadQuestionData() {
		InputStream in = this.getResources().openRawResource(getQuestionRawId());
		BufferedReader reader = null;
		InputStreamReader isr = null;
		try {
			isr = new InputStreamReader(in, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		reader = new BufferedReader(isr);
		String data = "";
		try {
			// The first line holds the tags separated by "_"; a first token of two or more
			// characters loses its first character before parsing, so "X5_6_7" gives [5, 6, 7].
			// Every token must then parse as an integer.
			data = reader.readLine(); // 读取标签
			String[] indexs = data.split("_");
			if (indexs[0].length() > 1) {
				indexs[0] = indexs[0].substring(1);
			}
			for (int i = 0; i < indexs.length; i++) {
				tagIndexList.add(Integer.parseInt(indexs[i].trim()));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			int count = 0;
			Practice pr = new Practice();
			// The remaining lines form question blocks separated by lines that are empty after
			// removeSpace. count is the line number within the block, and a block is kept only if
			// its question is longer than one character.
			while ((data = reader.readLine()) != null) {
				String oneLine = CommonUtil.removeSpace(data);
				if (oneLine.length() == 0) {
					if (pr.getQuestion() != null && pr.getQuestion().length() > 1) {
						questionList.add(pr);
					}
					count = 0;
					pr = new Practice();
					continue;
				}
				setModelData(pr, count, oneLine);
				count++;
			}
			// Adds the final block when the file does not end with a blank line.
			if (pr.getQuestion() != null && pr.getQuestion().length() > 1) {
				questionList.add(pr);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			reader.close();
			isr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置model数据
	 * 
	 * @param line
	 * @param pr
	 */
	public void setModelData(Practice pr, int line, String oneLine) {
		switch (line) {
		case 0:
			pr.setQuestion(oneLine);
			break;
		case 1:
			pr.setOption1(getOption(oneLine, "A"));
			break;
		case 2:
			pr.setOption2(getOption(oneLine, "B"));
			break;
		case 3:
			pr.setOption3(getOption(oneLine, "C"));
			break;
		case 4:
			if (oneLine.length() == 1) {
				if (oneLine.equalsIgnoreCase("A")) {
					pr.setAnswerIndex(0);
				} else if (oneLine.equalsIgnoreCase("B")) {
					pr.setAnswerIndex(1);
				} else if (oneLine.equalsIgnoreCase("C")) {
					pr.setAnswerIndex(2);
				} else if (oneLine.equalsIgnoreCase("D")) {
					pr.setAnswerIndex(3);
				}
				pr.setOption4("");
			} else {
				pr.setOption4(getOption(oneLine, "D"));
			}
			break;
		case 5:
			if (oneLine.length() == 1) {
				if (oneLine.equalsIgnoreCase("A")) {
					pr.setAnswerIndex(0);
				} else if (oneLine.equalsIgnoreCase("B")) {
					pr.setAnswerIndex(1);
				} else if (oneLine.equalsIgnoreCase("C")) {
					pr.setAnswerIndex(2);
				} else if (oneLine.equalsIgnoreCase("D")) {
					pr.setAnswerIndex(3);
				}
			} else {
				pr.setExplain(oneLine);
			}
			break;
		case 6:
			pr.setExplain(oneLine);
			break;
		default:
			break;
		}
	}

	/**
	 * 获得选项
	 * 
	 * @param option
	 * @return
	 */
	private String getOption(String option, String word) {
		// Removes a leading letter plus ".", full-width period or "、" when it starts at index 0 or
		// 1, so "B、cat" becomes "cat"; otherwise it removes only a bare leading letter found at
		// index 0 or 1.
		int index = option.indexOf(word + ".");
		if (index == -1) {
			index = option.indexOf(word + "．");
		}
		if (index == -1) {
			index = option.indexOf(word + "、");
		}
		if (index != -1 && index < 2) {
			option = option.substring(index + 2);
		}else {
			//没有分隔符时只去掉选项字母
			index = option.indexOf(word);
			if (index != -1 && index < 2) {
				option = option.substring(index + 1);
			}
		}
		return option;
	}

	/**
	 * Each getter rereads the extras; Bundle.getInt returns 0 when the key is missing.
	 */
	public int getQuestionRawId() {
		Bundle bundle = getIntent().getExtras();
		return bundle.getInt("questionRawId");
	}

	public int getTextRawId() {
		Bundle bundle = getIntent().getExtras();
		return bundle.getInt("textRawId");
	}

	public int getImageResId() {
		Bundle bundle = getIntent().getExtras();
		return bundle.getInt("imageId");
	}
	
	public int getImageResId_top() {
		Bundle bundle = getIntent().getExtras();
		return bundle.getInt("imageId_top");
	}

	/**
	 * 0:05.23转为毫秒
	 * 
	 * @param time
	 * @return
	 */
	public static int timeToMsec(String time) {
		// Accepts the form with or without brackets; the bracketed form drops its first and last
		// character.
		if (time.indexOf("[") != -1) {
			time = time.substring(1, time.length() - 1);
		}
		// 03:12.14
		int middle = time.indexOf(":");
		int last = time.indexOf(".");

		String minu = time.substring(0, middle);
		String second = time.substring(middle + 1, last);
		String msec = time.substring(last + 1);
		int minutes = Integer.valueOf(minu) * 60 * 1000;
		int seconds = Integer.valueOf(second) * 1000;
		// The fraction counts hundredths, so it is multiplied by 10. "[03:12.14]" gives 180000 +
		// 12000 + 140 = 192140 ms.
		int msecs = Integer.valueOf(msec) * 10;
		return minutes + seconds + msecs;
	}

	/** 广播接收 */
	class MediaReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Posts the position as message 7, and every cue from 0 to 1000 ms behind it as
			// message 6 with the cue index.
			if (intent.getAction().equals(Constant.ACTION_MEDIA_CUR)) {
				int currentValue = intent.getExtras().getInt(
						Constant.EXTRA_MEIDA_CUR);

				// 给自定义Handler发送消息
				Message msg = new Message();
				msg.what = 7;
				msg.obj = currentValue;
				myHandler.sendMessage(msg);

				for (int i = 0; i < timeList.size(); i++) {
					int deValue = currentValue - timeList.get(i);
					if (deValue >= 0 && deValue <= 1000) {
						Message msg1 = new Message();
						msg1.obj = i;
						msg1.what = 6;
						myHandler.sendMessage(msg1);
					}
				}
			}
			if (intent.getAction().equals(Constant.ACTION_COMPLETE_START_SERVICE)) {
				sendChangeSourceMessage();
			}
			if (intent.getAction().equals(Constant.ACTION_COMPLETE_MEDIAPLAY)) {
				operateShowPlay();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// 释放播放器
		if (mPlayerHandler != null) {
			mPlayerHandler.destory();
			mPlayerHandler = null;
		}
		super.onDestroy();
	}
}

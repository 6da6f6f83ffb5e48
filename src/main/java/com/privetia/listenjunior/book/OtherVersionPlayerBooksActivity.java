/*
 * Plays one textbook unit with one audio file per tab, showing that tab's text as a list whose
 * highlighted row follows playback. onCreate reads the unit and its per-tab arrays from the intent
 * extras, builds the tabs and creates a PlayerRecordHandler on the first tab's audio. It then
 * starts a 300 ms polling loop on myHandler, and the player answers with MSG_MEDIA_CUR positions
 * that move curSentence. changeTab swaps the audio source and reparses the tab's raw text into
 * timeList and sentenceList, which the adapter reads directly. Optional buttons open the
 * explanation screen, a practice quiz read from the practice database, and a record-and-replay
 * dialog.
 */
package com.privetia.listenjunior.book;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privetia.listenjunior.BaseActivity;
import com.privetia.listenjunior.R;
import com.privetia.listenjunior.common.CommonUtil;
import com.privetia.listenjunior.common.Constant;
import com.privetia.listenjunior.common.PlayerRecordHandler;
import com.privetia.listenjunior.common.PrefUtil;
import com.privetia.listenjunior.common.RecordDialog;
import com.privetia.listenjunior.practice.Practice;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 课本点读：每个标签播放本单元的一个音频（store_path + 前缀 + termIndex + "_" + unitIndex），显示对应课文
 */
public class OtherVersionPlayerBooksActivity extends BaseActivity {

	private int termIndex;
	private int unitIndex;
	private String unitName;
	private int termAddValue;
	private String storePath;
	/**
	 * prefixArray, topMenuArray and rawIdArray are parallel arrays indexed by tab number.
	 */
	private String[] prefixArray;
	private String[] topMenuArray;
	private int[] rawIdArray;

	/**
	 * Starts at 0, the same tab whose audio initData loads, so the first changeTab(0) does not
	 * reload the source.
	 */
	private int tabIndex;
	/**
	 * -1 means no row is highlighted; it is reset on each tab change and set by item clicks and
	 * position messages.
	 */
	private int curSentence = -1;
	/**
	 * Start times in milliseconds, index-aligned with sentenceList; both are cleared and refilled
	 * on every tab change.
	 */
	private List<Integer> timeList = new ArrayList<Integer>();
	private List<String> sentenceList = new ArrayList<String>();
	private List<TextView> tabTvList = new ArrayList<TextView>();
	private PlayerRecordHandler playerHandler;
	private PlayerRecordHandler recordPlayer;
	private RecordDialog recordDialog;
	private SentenceAdapter adapter;
	private ListView mListView;
	private View practiceScroll;
	private TextView playTv;
	private TextView speedTv;
	private TextView replayTv;

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.MSG_MEDIA_CUR:
				// Picks the last sentence whose start time is not after the position; with times
				// 0, 3200 and 7500 and a position of 5000 the index is 1, and a position before
				// the first start gives -1.
				int index = -1;
				for (int i = 0; i < timeList.size(); i++) {
					if ((Integer) msg.obj >= timeList.get(i)) {
						index = i;
					}
				}
				// The list is redrawn only when the highlighted row changes, not on every 300 ms
				// tick.
				if (index != curSentence) {
					curSentence = index;
					adapter.notifyDataSetChanged();
				}
				break;
			case Constant.MSG_MEDIA_COMPLETE:
				playTv.setText("播放");
				break;
			// Self-repeating tick: while the player is playing it is asked to post its current
			// position, which returns as MSG_MEDIA_CUR. The message reposts itself whether or not
			// anything plays, until onDestroy removes message 300.
			case 300:
				if (playerHandler != null && playerHandler.isPlaying()) {
					playerHandler.sendCurMediaPositionMessage(playerHandler.getCurrentPosition());
				}
				sendEmptyMessageDelayed(300, 300);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_book);
		Bundle extra = getIntent().getExtras();
		termIndex = extra.getInt(Constant.EXTRA_TERM_INDEX);
		unitIndex = extra.getInt(Constant.EXTRA_UNIT_INDEX);
		unitName = extra.getString(Constant.EXTRA_UNIT_NAME);
		termAddValue = extra.getInt("termAddValue");
		storePath = extra.getString(Constant.EXTRA_STORE_PATH);
		prefixArray = extra.getStringArray(Constant.EXTRA_PREFIX_QIANZUI_ARRAY);
		topMenuArray = extra.getStringArray(Constant.EXTRA_TOP_MENU_ARRAY);
		rawIdArray = extra.getIntArray(Constant.EXTRA_RAWID_ARRAY);
		setTopbarTitle(unitName);

		mListView = (ListView) findViewById(R.id.play_book_listview);
		adapter = new SentenceAdapter();
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicking a row highlights it and seeks to that sentence's start time at the
				// saved book speed.
				curSentence = position;
				adapter.notifyDataSetChanged();
				playerHandler.clickItemPlay(timeList.get(position), PrefUtil.get_PLAY_SPEED_BOOK(mContext));
				playTv.setText("暂停");
			}
		});
		practiceScroll = findViewById(R.id.play_book_practice_scroll);
		playTv = (TextView) findViewById(R.id.play_book_play_tv);
		playTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (playerHandler.isPlaying()) {
					playerHandler.pause();
					playTv.setText("播放");
				} else {
					playerHandler.play(PrefUtil.get_PLAY_SPEED_BOOK(mContext));
					playTv.setText("暂停");
				}
			}
		});
		speedTv = (TextView) findViewById(R.id.play_book_speed_tv);
		speedTv.setText(CommonUtil.getSpeedStr_book(mContext));
		speedTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 语速档位 0..4 对应 0.6..1.4
				int speedIndex = Math.round((PrefUtil.get_PLAY_SPEED_BOOK(mContext) - 0.6f) / 0.2f);
				PrefUtil.save_PLAY_SPEED_BOOK(mContext, (speedIndex + 1) % 5);
				speedTv.setText(CommonUtil.getSpeedStr_book(mContext));
				// Only a running player gets the new speed at once; a paused player picks it up on
				// the next play call, which reads the saved speed.
				if (playerHandler.isPlaying()) {
					playerHandler.setPlayerSpeed(PrefUtil.get_PLAY_SPEED_BOOK(mContext));
				}
			}
		});
		initRecord();
		// The explanation and practice buttons stay hidden unless the matching boolean extra is
		// true.
		if (extra.getBoolean(Constant.EXTRA_HAVE_JIANGJIE)) {
			View explainTv = findViewById(R.id.play_book_explain_tv);
			explainTv.setVisibility(View.VISIBLE);
			explainTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoActivity(getExplainBundle(), BookExplainActivity.class, false);
				}
			});
		}
		if (extra.getBoolean(Constant.EXTRA_HAVE_PRACTICE)) {
			View practiceTv = findViewById(R.id.play_book_practice_tv);
			practiceTv.setVisibility(View.VISIBLE);
			practiceTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showPractice();
				}
			});
		}

		LinearLayout tabLayout = (LinearLayout) findViewById(R.id.play_book_tab_layout);
		// One tab label is created per menu entry; width 0 with weight 1 shares the bar equally
		// among them.
		for (int i = 0; i < topMenuArray.length; i++) {
			final int index = i;
			TextView tv = new TextView(this);
			tv.setText(topMenuArray[i]);
			tv.setGravity(android.view.Gravity.CENTER);
			tv.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					changeTab(index);
				}
			});
			tabTvList.add(tv);
			tabLayout.addView(tv);
		}
		// With a single tab there is nothing to switch, so the bar is hidden.
		if (topMenuArray.length < 2) {
			tabLayout.setVisibility(View.GONE);
		}
		// The player must exist before changeTab runs, because changeTab and the click listeners
		// use playerHandler.
		playerHandler = new PlayerRecordHandler(this, myHandler);
		playerHandler.initData(getAudioPath(0));
		changeTab(0);
		// Starts the 300 ms position-polling loop handled above.
		myHandler.sendEmptyMessage(300);
	}

	private String getAudioPath(int index) {
		// For termIndex 2 and unitIndex 5 this is storePath + prefix + "2_5" + FILE_HOUZUI, one
		// audio file per tab prefix.
		return storePath + prefixArray[index] + termIndex + "_" + unitIndex + Constant.FILE_HOUZUI;
	}

	private void changeTab(int index) {
		// The source changes only for a different tab, so re-selecting the current tab keeps the
		// playback position.
		if (index != tabIndex) {
			playerHandler.changePlaySource(getAudioPath(index));
		}
		tabIndex = index;
		playTv.setText("播放");
		for (int i = 0; i < tabTvList.size(); i++) {
			tabTvList.get(i).setTextColor(getResources().getColor(
					i == index ? R.color.normal_blue_color : R.color.black_text_color));
		}
		timeList.clear();
		sentenceList.clear();
		try {
			InputStream in = getResources().openRawResource(rawIdArray[index]);
			// The whole raw resource is read in one call into a buffer sized by available().
			byte[] data = new byte[in.available()];
			in.read(data);
			in.close();
			parseBookText(new String(data, "UTF-8"), timeList, sentenceList);
		} catch (Exception e) {
			// 人教版旧版部分标签没有课文（rawidarray 中不是资源 id），只播放音频
		}
		// A new tab starts with no highlight and shows the sentence list instead of the practice
		// view.
		curSentence = -1;
		practiceScroll.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 课文 raw 的格式：每行一句，"[mm:ss.xx]" 为该句在本标签音频中的开始时间（与 ListenPlayerActivity.timeToMsec
	 * 相同，xx 为百分之一秒），后面是显示的句子，例如 "[00:03.20]What's your name? 你叫什么名字？"。
	 * 不以 "[" 开头的行忽略。
	 */
	public static void parseBookText(String text, List<Integer> times, List<String> sentences) {
		// trim also strips a trailing carriage return, so text with CRLF line ends parses the same
		// way.
		for (String line : text.split("\n")) {
			line = line.trim();
			int end = line.indexOf("]");
			if (!line.startsWith("[") || end < 0) {
				continue;
			}
			// The substring includes the closing bracket, so timeToMsec receives the full
			// "[mm:ss.xx]" token; a line with nothing after the bracket adds an empty sentence.
			times.add(ListenPlayerActivity.timeToMsec(line.substring(0, end + 1)));
			sentences.add(line.substring(end + 1).trim());
		}
	}

	/** 讲解页的 tag：人教版 1、外研版 2、人教新起点 10、牛津版 11，其它版本没有讲解 */
	public static int getExplainTag(int termAddValue) {
		// Both people's-edition values share one tag; any other version returns -1, and that value
		// is still put into the bundle.
		switch (termAddValue) {
		case Constant.RJB_TERM_ADD_VALUE:
		case Constant.RJB_TERM_UPDATE_ADD_VALUE:
			return Constant.TAG_EXPLAIN_FROM_RJB;
		case Constant.WYS_TERM_ADD_VALUE:
			return Constant.TAG_EXPLAIN_FROM_WYS;
		case Constant.RAB_TERM_ADD_VALUE:
			return Constant.TAG_EXPLAIN_FROM_RAB;
		case Constant.NJB_TERM_ADD_VALUE:
			return Constant.TAG_EXPLAIN_FROM_NJB;
		}
		return -1;
	}

	private Bundle getExplainBundle() {
		Bundle bundle = new Bundle();
		bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
		bundle.putInt(Constant.EXTRA_UNIT_INDEX, unitIndex);
		bundle.putString(Constant.EXTRA_UNIT_NAME, unitName);
		bundle.putInt("tag", getExplainTag(termAddValue));
		// In the updated edition's first term, units 0 to 2 are preparatory units whose
		// explanation raw id is the first one plus unitIndex.
		if (termAddValue == Constant.RJB_TERM_UPDATE_ADD_VALUE && termIndex == 0 && unitIndex < 3) {
			// 新版七年级上册的三个预备单元是 0..2，讲解文件是 unit_explain_rjb_start_00..02
			bundle.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, R.raw.unit_explain_rjb_start_00 + unitIndex);
		} else if (termAddValue == Constant.RJB_TERM_UPDATE_ADD_VALUE && termIndex == 0) {
			// Later first-term units are shifted down by three for the explanation screen, so unit
			// 5 is passed as unit 2.
			bundle.putInt(Constant.EXTRA_UNIT_INDEX, unitIndex - 3);
		}
		return bundle;
	}

	/** 本单元的练习题（DataBaseFactory.initPractice 写入，term 为 termIndex + termAddValue） */
	public List<Practice> loadPractice() {
		List<Practice> list = new ArrayList<Practice>();
		// Without the database file an empty list is returned, and the practice view shows no
		// questions.
		File file = new File(Constant.DB_DIR_PATH, Constant.DB_DB_PRACTICE);
		if (!file.exists()) {
			return list;
		}
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// The term column holds termIndex + termAddValue; both values are bound as string
		// arguments rather than joined into the SQL.
		Cursor cursor = db.rawQuery("select * from " + Constant.DB_TABLE_PRACTICE + " where "
				+ Constant.TABLE_PRACTICE_TERM + "=? and " + Constant.TABLE_PRACTICE_UNIT + "=? order by "
				+ Constant.TABLE_PRACTICE_ID, new String[] { String.valueOf(termIndex + termAddValue),
				String.valueOf(unitIndex) });
		while (cursor.moveToNext()) {
			Practice practice = new Practice();
			practice.setQuestion(cursor.getString(cursor.getColumnIndex(Constant.TABLE_PRACTICE_QUESTION)));
			practice.setOption1(cursor.getString(cursor.getColumnIndex(Constant.TABLE_PRACTICE_OPTION1)));
			practice.setOption2(cursor.getString(cursor.getColumnIndex(Constant.TABLE_PRACTICE_OPTION2)));
			practice.setOption3(cursor.getString(cursor.getColumnIndex(Constant.TABLE_PRACTICE_OPTION3)));
			practice.setOption4(cursor.getString(cursor.getColumnIndex(Constant.TABLE_PRACTICE_OPTION4)));
			// The stored answer index is compared with the 0-based option position, so 0 means A.
			practice.setAnswerIndex(cursor.getInt(cursor.getColumnIndex(Constant.TABLE_PRACTICE_ANSWER)));
			practice.setExplain(cursor.getString(cursor.getColumnIndex(Constant.TABLE_PRACTICE_EXPLAIN)));
			list.add(practice);
		}
		// Cursor and database are closed on each call; the database is reopened every time
		// practice is shown.
		cursor.close();
		db.close();
		return list;
	}

	private void showPractice() {
		// Audio is paused before the list is swapped for the quiz.
		playerHandler.pause();
		playTv.setText("播放");
		LinearLayout layout = (LinearLayout) findViewById(R.id.play_book_practice_layout);
		// Old question views are removed, so showing practice again does not duplicate them.
		layout.removeAllViews();
		List<Practice> list = loadPractice();
		for (int i = 0; i < list.size(); i++) {
			final Practice practice = list.get(i);
			TextView questionTv = new TextView(this);
			questionTv.setText((i + 1) + ". " + practice.getQuestion());
			questionTv.setTextColor(normalTextColor);
			layout.addView(questionTv);
			String[] options = { practice.getOption1(), practice.getOption2(), practice.getOption3(),
					practice.getOption4() };
			for (int j = 0; j < options.length; j++) {
				// Empty or null options are skipped but keep their letter, so if option 3 is empty
				// option 4 is still labelled D.
				if (options[j] == null || options[j].length() == 0) {
					continue;
				}
				final int answer = j;
				TextView optionTv = new TextView(this);
				// 'A' + j turns the option position into its letter; j = 2 gives C.
				optionTv.setText((char) ('A' + j) + ". " + options[j]);
				optionTv.setPadding(24, 8, 8, 8);
				optionTv.setTextColor(normalTextColor);
				optionTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String right = answer == practice.getAnswerIndex() ? "回答正确" : "回答错误";
						showTipDialog(right + "，答案是 " + (char) ('A' + practice.getAnswerIndex()) + "。"
								+ practice.getExplain(), "知道了");
					}
				});
				layout.addView(optionTv);
			}
		}
		mListView.setVisibility(View.GONE);
		practiceScroll.setVisibility(View.VISIBLE);
	}

	private void initRecord() {
		// One recording file per unit inside storePath, for example storePath + "record2_5" for
		// term 2, unit 5.
		final String recordPath = storePath + "record" + termIndex + "_" + unitIndex;
		replayTv = (TextView) findViewById(R.id.play_book_replay_tv);
		recordDialog = new RecordDialog(this, recordPath) {
			@Override
			public void positiveDo(Dialog dialog) {
				// Called after a recording is saved; it reveals the replay button.
				replayTv.setVisibility(View.VISIBLE);
			}
		};
		findViewById(R.id.play_book_record_tv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playerHandler.pause();
				playTv.setText("播放");
				recordDialog.showRecordingDialog();
			}
		});
		replayTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playerHandler.pause();
				playTv.setText("播放");
				// Any earlier replay player is destroyed before a new one is made, so only one
				// recording plays at a time.
				if (recordPlayer != null) {
					recordPlayer.destory();
				}
				// The replay player posts to the same myHandler as the main player.
				recordPlayer = new PlayerRecordHandler(mContext, myHandler);
				recordPlayer.initData(recordPath);
				recordPlayer.play();
				showToast("正在播放录音");
			}
		});
	}

	@Override
	public void resultOperate_granted() {
		// After storage or audio permission is granted, the recording dialog's flow is resumed.
		recordDialog.showRecordingShenqing();
	}

	@Override
	protected void onDestroy() {
		// The polling loop is stopped before the player is destroyed, so no tick reaches the
		// player afterwards.
		myHandler.removeMessages(300);
		playerHandler.destory();
		if (recordPlayer != null) {
			recordPlayer.destory();
		}
		super.onDestroy();
	}

	private class SentenceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return sentenceList.size();
		}

		@Override
		public Object getItem(int position) {
			return sentenceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are plain TextViews, so a recycled view can be cast back and reused.
			TextView tv = convertView == null ? new TextView(mContext) : (TextView) convertView;
			tv.setPadding(16, 12, 16, 12);
			tv.setText(sentenceList.get(position));
			tv.setTextColor(position == curSentence ? getResources().getColor(R.color.normal_blue_color)
					: normalTextColor);
			return tv;
		}
	}
}

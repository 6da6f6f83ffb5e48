/*
 * Plays a unit's word recording and lists its words, highlighting and scrolling to the one being
 * read. onCreate parses the word raw into the parallel timeList and wordList through
 * OtherVersionPlayerBooksActivity.parseBookText, then builds the list and buttons. It starts
 * playback at once through a PlayerHandler that posts positions, completion and message 109 to
 * myHandler. The playing flag mirrors the play button's label and changes only through setPlaying.
 */
package com.privetia.listenjunior.book;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privetia.listenjunior.BaseActivity;
import com.privetia.listenjunior.R;
import com.privetia.listenjunior.common.CommonUtil;
import com.privetia.listenjunior.common.Constant;
import com.privetia.listenjunior.common.PrefUtil;
import com.privetia.listenjunior.second.PlayerHandler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 单词播放：播放单元录音（wordPath），按时间逐个高亮单词（srtPath 为单词表 raw id），点击单词从该词播放。
 */
public class PlayerWordsActivity extends BaseActivity {

	private PlayerHandler mPlayerHandler;
	private ListView mListView;
	private WordAdapter adapter;
	private TextView speedTv;
	private TextView playTv;
	// 每个单词：单词、音标、释义
	private List<String[]> wordList = new ArrayList<String[]>();
	private List<Integer> timeList = new ArrayList<Integer>();
	private int curIndex = -1;
	private boolean playing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player_words);
		Bundle bundle = getIntent().getExtras();
		// Underscores in the unit name are shown as spaces in the title.
		setTopbarTitle(bundle.getString(Constant.EXTRA_UNIT_NAME).replace("_", " "));
		// Words are loaded before the adapter is attached, so the first layout already has them.
		loadWords(bundle.getInt(Constant.EXTRA_WORD_RAW_ID));

		mListView = (ListView) findViewById(R.id.player_words_listview);
		adapter = new WordAdapter();
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				curIndex = position;
				adapter.notifyDataSetChanged();
				// Clicking a word highlights it and seeks the recording to that word's start at
				// the saved word speed.
				mPlayerHandler.clickItemPlay(timeList.get(position), PrefUtil.get_PLAY_SPEED_WORD(mContext));
				setPlaying(true);
			}
		});
		speedTv = (TextView) findViewById(R.id.player_words_speed_tv);
		speedTv.setText("语速：" + CommonUtil.getSpeedStr_word(this));
		speedTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 语速按 0.6、0.8、1.0、1.2、1.4（序号 0 到 4）循环
				int speedIndex = Math.round((PrefUtil.get_PLAY_SPEED_WORD(mContext) - 0.6f) / 0.2f);
				PrefUtil.save_PLAY_SPEED_WORD(mContext, (speedIndex + 1) % 5);
				speedTv.setText("语速：" + CommonUtil.getSpeedStr_word(mContext));
				// While playing, play is called again with the new speed; when paused the speed is
				// only saved.
				if (playing) {
					mPlayerHandler.play(PrefUtil.get_PLAY_SPEED_WORD(mContext));
				}
			}
		});
		playTv = (TextView) findViewById(R.id.player_words_play_tv);
		playTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (playing) {
					mPlayerHandler.pause();
				} else {
					mPlayerHandler.play(PrefUtil.get_PLAY_SPEED_WORD(mContext));
				}
				setPlaying(!playing);
			}
		});

		// The words and adapter must exist before the player starts, because its position messages
		// index timeList and refresh the adapter.
		mPlayerHandler = new PlayerHandler(this, myHandler, 200);
		mPlayerHandler.initData(bundle.getString(Constant.EXTRA_WORD_PATH) + Constant.FILE_HOUZUI, false);
		// Playback starts as soon as the screen opens, and the button label is set to match.
		mPlayerHandler.play(PrefUtil.get_PLAY_SPEED_WORD(this));
		setPlaying(true);
	}

	/**
	 * 单词表 raw（UTF-8）：每行一个单词，"[mm:ss.xx]单词|音标|释义"，时间为该词在录音中开始读的时刻，
	 * 行格式与课文 raw 相同（OtherVersionPlayerBooksActivity.parseBookText），例如 "[00:02.50]name|/neɪm/|n. 名字"。
	 * 缺少的音标或释义为空。
	 */
	private void loadWords(int rawId) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					getResources().openRawResource(rawId), "UTF-8"));
			StringBuilder text = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				text.append(line).append("\n");
			}
			reader.close();
			List<String> lines = new ArrayList<String>();
			OtherVersionPlayerBooksActivity.parseBookText(text.toString(), timeList, lines);
			for (String word : lines) {
				String[] parts = word.split("\\|");
				// The pipe is escaped because split takes a regex; missing fields become empty
				// strings, so each entry always has three elements, and "name" alone gives
				// {"name", "", ""}.
				wordList.add(new String[] { parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "" });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setPlaying(boolean playing) {
		this.playing = playing;
		playTv.setText(playing ? "暂停" : "播放");
	}

	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.MSG_MEDIA_CUR:
				// 正在读的单词：开始时间不晚于当前位置的最后一个
				int pos = (Integer) msg.obj;
				int index = -1;
				// The loop stops at the first start time after the position; with times 0, 2500
				// and 5000 and a position of 3000 the index is 1.
				for (int i = 0; i < timeList.size() && timeList.get(i) <= pos; i++) {
					index = i;
				}
				if (index != curIndex) {
					curIndex = index;
					adapter.notifyDataSetChanged();
					// The list scrolls only when a word is current; before the first word's start
					// the index stays -1.
					if (index >= 0) {
						mListView.smoothScrollToPosition(index);
					}
				}
				break;
			case Constant.MSG_MEDIA_COMPLETE:
				setPlaying(false);
				break;
			// Message 109 resets the play state and shows a toast asking for the file to be
			// downloaded again.
			case 109:
				setPlaying(false);
				showToast("录音文件无法播放，请重新下载");
				break;
			default:
				break;
			}
		}
	};

	class WordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return wordList.size();
		}

		@Override
		public Object getItem(int position) {
			return wordList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_player_word, parent, false);
			}
			TextView wordTv = (TextView) convertView.findViewById(R.id.item_word_tv);
			TextView meaningTv = (TextView) convertView.findViewById(R.id.item_word_meaning_tv);
			String[] word = wordList.get(position);
			// 正在读的单词：前加 ▶ 并用最近使用色
			wordTv.setText((position == curIndex ? "▶ " : "") + word[0] + "  " + word[1]);
			meaningTv.setText(word[2]);
			// The highlight colour is applied to both the word and its meaning, and recycled rows
			// get the normal colour back.
			int color = position == curIndex ? getResources().getColor(R.color.latest_use_color) : normalTextColor;
			wordTv.setTextColor(color);
			meaningTv.setTextColor(color);
			return convertView;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the player so the recording stops when the screen closes.
		mPlayerHandler.destory();
	}
}

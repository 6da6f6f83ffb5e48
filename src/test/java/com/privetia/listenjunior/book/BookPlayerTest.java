/*
 * Tests the textbook unit lists and the book player under Robolectric: downloading a unit from a
 * StubServer and opening the player with its extras, the unit list of another book version, the
 * points screen when points run short, tab playback and sentence taps, the explanation and
 * practice screens, follow-read recording, the parser for timed text lines and a download-all that
 * keeps failing. setUp puts every storage path under a temporary folder, resets username, points
 * and play speed, and records in sources each media source the MediaPlayer shadow is asked about,
 * so a test checks what played through the last entry. startList and startPlayer build the two
 * activities from intents made by hand.
 */
package com.privetia.listenjunior.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privetia.listenjunior.GroupJiaocaiView;
import com.privetia.listenjunior.HomeGroupActivity;
import com.privetia.listenjunior.R;
import com.privetia.listenjunior.SecondWordActivity;
import com.privetia.listenjunior.StubServer;
import com.privetia.listenjunior.common.CommonUtil;
import com.privetia.listenjunior.common.Constant;
import com.privetia.listenjunior.common.DataBaseFactory;
import com.privetia.listenjunior.common.PrefUtil;
import com.privetia.listenjunior.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookPlayerTest {

	/**
	 * The folder is deleted after each test, so files downloaded or recorded in one test never
	 * reach the next.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Application app;
	/**
	 * Filled by the media info provider set in setUp, in the order players were given their
	 * sources.
	 */
	private final List<DataSource> sources = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Set before CommonUtil.setAllPath is called, so that call runs with the temporary folder
		// in place.
		Constant.WORDS_DIR_PATH = tmp.getRoot().getPath();
		CommonUtil.setAllPath(app);
		HomeGroupActivity.countFromFile = 0;
		// A null username means no one is logged in.
		PrefUtil.saveUsername(app, null);
		PrefUtil.savePoints(app, 0);
		PrefUtil.save_PLAY_SPEED_BOOK(app, 2);
		// Every source is recorded and reported as 20000 ms long with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			sources.add(source);
			return new ShadowMediaPlayer.MediaInfo(20000, 0);
		});
	}

	/**
	 * Each round sleeps 100 ms for background threads and runs 400 ms of main looper time;
	 * settle(4) takes twenty rounds.
	 */
	private void settle(int seconds) throws Exception {
		for (int i = 0; i < seconds * 5; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		}
	}

	private UnitBooksActivityNew startList() {
		Intent intent = new Intent(app, UnitBooksActivityNew.class);
		intent.putExtra(Constant.EXTRA_TERM_INDEX, 0);
		intent.putExtra(Constant.EXTRA_TERM_NAME, "七年级上册课文");
		UnitBooksActivityNew list = Robolectric.buildActivity(UnitBooksActivityNew.class, intent).setup().get();
		// Runs the work the activity posted, so the list's rows exist before a test clicks them.
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	private void clickRow(UnitBooksActivityNew list, int row) {
		ListView listView = (ListView) list.findViewById(R.id.unit_listview);
		// getChildAt counts rows on screen, so row is an on-screen position; it matches the list
		// position because the list starts at its top.
		listView.getChildAt(row).performClick();
	}

	/** The extras the Copy sends for the new 人教版 edition (getBundle_rjb_book_update). */
	private OtherVersionPlayerBooksActivity startPlayer(int term, int unit, boolean practice) {
		Bundle bundle = new Bundle();
		bundle.putString(Constant.EXTRA_UNIT_NAME, "Unit");
		bundle.putInt(Constant.EXTRA_TERM_INDEX, term);
		bundle.putInt(Constant.EXTRA_UNIT_INDEX, unit);
		bundle.putBoolean(Constant.EXTRA_HAVE_JIANGJIE, true);
		bundle.putBoolean(Constant.EXTRA_HAVE_PRACTICE, practice);
		bundle.putStringArray(Constant.EXTRA_PREFIX_QIANZUI_ARRAY, new String[] { "a", "b", "c", "d", "e" });
		bundle.putStringArray(Constant.EXTRA_TOP_MENU_ARRAY,
				app.getResources().getStringArray(R.array.top_memu_array_rjbnew00_00));
		// The raw ids of unit 0 for the tabs a to e; adding unit relies on each tab's unit
		// resources being numbered in a row, so unit 1 gives unitbook_rjbnew_b00_00 + 1 for tab b.
		int[] first = { R.raw.unitbook_rjbnew_a00_00, R.raw.unitbook_rjbnew_b00_00, R.raw.unitbook_rjbnew_c00_00,
				R.raw.unitbook_rjbnew_d00_00, R.raw.unitbook_rjbnew_e00_00 };
		for (int i = 0; i < 5; i++) {
			first[i] += unit;
		}
		bundle.putIntArray(Constant.EXTRA_RAWID_ARRAY, first);
		bundle.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_RJB_UPDATE);
		// The same value the unit list sends, as listDownloadsUnitAndOpensPlayer checks.
		bundle.putInt("termAddValue", 8500);
		Intent intent = new Intent(app, OtherVersionPlayerBooksActivity.class).putExtras(bundle);
		OtherVersionPlayerBooksActivity player = Robolectric.buildActivity(OtherVersionPlayerBooksActivity.class, intent)
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return player;
	}

	@Test
	public void listDownloadsUnitAndOpensPlayer() throws Exception {
		try (StubServer server = new StubServer()) {
			// Creates files of a set size on every path the app downloads for unit 0, one per tab
			// a to e.
			server.addFile("englishjuniorhelp/a_bookupdate/term0/unitbook_rjbnew_a0.mp3", 2695861 - 400000);
			for (String p : new String[] { "b", "c", "d", "e" }) {
				server.addFile("englishjuniorhelp/a_bookupdate/term0/unitbook_rjbnew_" + p + "0.mp3", 100000);
			}
			StubServer.pointAppAt(app, server.url);
			UnitBooksActivityNew list = startList();
			// With no unit files stored yet, the first tap asks whether to download; the positive
			// button starts it.
			clickRow(list, 0);
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			settle(4);
			assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
			// Each downloaded tab is saved as tab letter, term, '_' and unit, so tab e of term 0,
			// unit 0 becomes e0_0.
			assertTrue(new File(Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_RJB_UPDATE + "e0_0").exists());
			// With the files in place, the same row now opens the player instead of asking again.
			clickRow(list, 0);
			Intent next = shadowOf(list).getNextStartedActivity();
			assertEquals(OtherVersionPlayerBooksActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(8500, next.getIntExtra("termAddValue", 0));
			// Index 1 is tab b of unit 0, the resource startPlayer puts in the same place for unit
			// 0.
			assertEquals(R.raw.unitbook_rjbnew_b00_00, next.getIntArrayExtra(Constant.EXTRA_RAWID_ARRAY)[1]);
		}
	}

	@Test
	public void wysTermZeroRowsOpenTheirStarterModules() throws Exception {
		PrefUtil.saveBookVersion(app, 1);
		// With book version 1 saved, tapping book 0 starts the unit list intent that is built
		// below.
		new GroupJiaocaiView(Robolectric.buildActivity(SecondWordActivity.class).setup().get()).clickItem_book(0);
		Intent toList = shadowOf(app).getNextStartedActivity();
		for (String tab : new String[] { "a", "b" }) {
			// Files for tabs a and b of unit 10 are created at a set length, so the first row
			// opens the player instead of a download.
			try (RandomAccessFile file = new RandomAccessFile(Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_WYS + tab + "0_10", "rw")) {
				file.setLength(2000000);
			}
		}
		OtherVersionUnitBooksActivity list = Robolectric.buildActivity(OtherVersionUnitBooksActivity.class, toList)
				.setup().get();
		ListView listView = (ListView) list.findViewById(R.id.unit_listview);
		// Lays out the rows, so getChildAt returns row views and they can be clicked.
		shadowOf(listView).populateItems();
		assertEquals(14, listView.getCount());
		// row 0 is the first starter module, unit 10 of the term
		listView.getChildAt(0).performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(OtherVersionPlayerBooksActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(10, next.getIntExtra(Constant.EXTRA_UNIT_INDEX, 0));
		assertEquals("S1_Starter Module 1", next.getStringExtra(Constant.EXTRA_UNIT_NAME));
		assertEquals(R.raw.wys_unitbookb00_10, next.getIntArrayExtra(Constant.EXTRA_RAWID_ARRAY)[1]);
	}

	@Test
	public void tooFewPointsOpensThePointsScreen() {
		PrefUtil.saveUsername(app, "user");
		UnitBooksActivityNew list = startList();
		clickRow(list, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void playerPlaysTabsAndTappedSentence() throws Exception {
		OtherVersionPlayerBooksActivity player = startPlayer(0, 1, false);
		ListView listView = (ListView) player.findViewById(R.id.play_book_listview);
		// Unit 1's first tab gives three sentence rows.
		assertEquals(3, listView.getCount());
		((ViewGroup) player.findViewById(R.id.play_book_tab_layout)).getChildAt(1).performClick();
		// Tapping the second tab plays its file, b0_1: tab b, term 0, unit 1.
		assertEquals(DataSource.toDataSource(Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_RJB_UPDATE + "b0_1"),
				sources.get(sources.size() - 1));
		// Unit index 1 is shown as Unit 2, so the first row of tab b reads "Unit 2 Part 2".
		assertEquals("Unit 2 Part 2", listView.getItemAtPosition(0));
		listView.performItemClick(listView.getChildAt(2), 2, 2);
		settle(1);
		// The play button reads 暂停 while playing, and the tapped row takes the highlight colour.
		assertEquals("暂停", ((TextView) player.findViewById(R.id.play_book_play_tv)).getText().toString());
		assertEquals(app.getResources().getColor(R.color.normal_blue_color),
				((TextView) listView.getChildAt(2)).getCurrentTextColor());
	}

	@Test
	public void explainOpensTheUnitsExplanation() {
		OtherVersionPlayerBooksActivity player = startPlayer(0, 1, false);
		player.findViewById(R.id.play_book_explain_tv).performClick();
		Intent next = shadowOf(player).getNextStartedActivity();
		assertEquals(BookExplainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(R.raw.unit_explain_rjb_start_01, next.getIntExtra(Constant.EXTRA_EXPLAIN_RAW_ID, 0));
	}

	@Test
	public void explainTagPerEdition() {
		// 0 and 8500, the value startPlayer sends, give tag 1, and 1500 gives -1, the value for no
		// tag.
		assertEquals(1, OtherVersionPlayerBooksActivity.getExplainTag(0));
		assertEquals(1, OtherVersionPlayerBooksActivity.getExplainTag(8500));
		assertEquals(2, OtherVersionPlayerBooksActivity.getExplainTag(1100));
		assertEquals(10, OtherVersionPlayerBooksActivity.getExplainTag(1200));
		assertEquals(11, OtherVersionPlayerBooksActivity.getExplainTag(1400));
		assertEquals(-1, OtherVersionPlayerBooksActivity.getExplainTag(1500));
	}

	@Test
	public void practiceShowsTheUnitsQuestions() {
		// The practice data is loaded before the player starts, so the unit's questions can be
		// shown.
		DataBaseFactory.initPractice(app);
		OtherVersionPlayerBooksActivity player = startPlayer(1, 0, true);
		player.findViewById(R.id.play_book_practice_tv).performClick();
		LinearLayout layout = (LinearLayout) player.findViewById(R.id.play_book_practice_layout);
		// The layout holds the question first, then its answers; 8 children in all for this unit.
		assertEquals("1. — ___ you play the guitar? — Yes, I can.", ((TextView) layout.getChildAt(0)).getText());
		assertEquals(8, layout.getChildCount());
		// Tapping child 1 opens a dialog that begins with 回答正确.
		layout.getChildAt(1).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("回答正确"));
	}

	@Test
	public void followReadIsRecordedAndPlayedBack() throws Exception {
		// Granted first, so tapping the record button goes on to its dialog.
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		OtherVersionPlayerBooksActivity player = startPlayer(0, 0, false);
		player.findViewById(R.id.play_book_record_tv).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Stopping in the recording dialog saves the take, after which the replay button shows.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_recording_stop_btn).performClick();
		settle(2);
		View replay = player.findViewById(R.id.play_book_replay_tv);
		assertEquals(View.VISIBLE, replay.getVisibility());
		replay.performClick();
		// The recording is named record, term and '_' and unit: record0_0 for term 0, unit 0.
		assertEquals(DataSource.toDataSource(Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_RJB_UPDATE + "record0_0"),
				sources.get(sources.size() - 1));
	}

	@Test
	public void bookTextLinesGiveStartTimeAndSentence() {
		List<Integer> times = new ArrayList<>();
		List<String> sentences = new ArrayList<>();
		// Empty lines, the "\r" of "\r\n" and "no time", which has no bracketed time, add nothing,
		// so two entries remain.
		OtherVersionPlayerBooksActivity.parseBookText("[00:00.00]Unit 1\r\n\n[01:02.50] Hello! 你好！\nno time\n",
				times, sentences);
		assertEquals(2, times.size());
		// [01:02.50] gives 1 × 60000 + 2 × 1000 + 500 = 62500 ms, and the space after the bracket
		// is dropped from the sentence.
		assertEquals(62500, (int) times.get(1));
		assertEquals("Hello! 你好！", sentences.get(1));
	}

	@Test
	public void aDownloadAllThatKeepsFailingEndsInTheContinueDialog() throws Exception {
		// The server holds no files, so every download of the unit list fails.
		try (StubServer server = new StubServer()) {
			StubServer.pointAppAt(app, server.url);
			PrefUtil.saveUsername(app, "user");
			// 1000 points so the points check passes and the downloads are tried.
			PrefUtil.savePoints(app, 1000);
			UnitBooksActivityNew list = startList();
			list.findViewById(R.id.unit_download_all_tv).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			settle(4);
			// After the repeated failures the app ends on a dialog whose positive button reads
			// 继续下载.
			assertEquals("继续下载", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText());
		}
	}
}

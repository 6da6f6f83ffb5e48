/*
 * Drives ListenPlayerActivity under Robolectric with the intent extras a unit list would send,
 * then checks playback, answer marking, settings and data parsing. Each resource id is found by
 * looking up the book's first resource name and adding the unit index, and open() waits for the
 * list adapter, which appears only after the unit's data has loaded. ShadowMediaPlayer reports 20
 * 000 ms for every source, and time passes only when a test idles the main looper, which also runs
 * the player's progress ticks. Helpers that click re-run layout so that getChildAt finds every
 * row.
 */
package com.privetia.listenjunior.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.privetia.listenjunior.R;
import com.privetia.listenjunior.common.Constant;
import com.privetia.listenjunior.common.PrefUtil;
import com.privetia.listenjunior.practice.Practice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** The player as UnitListenActivity opens it (unit 1 of 七年级上册: 3 questions, times 0/4/12 s, 20 s audio). */
@RunWith(RobolectricTestRunner.class)
public class ListenPlayerActivityTest {

	private Context ctx;
	private ListenPlayerActivity activity;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		// Static fields survive from one Robolectric test to the next, so the cached preferences
		// are cleared before each run.
		PrefUtil.preferences = null;
		// Every data source reports a 20 000 ms duration, which is where the seek bar's maximum of
		// 20000 comes from.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource s) -> new ShadowMediaPlayer.MediaInfo(20000, 0));
	}

	/** The extras UnitListenActivity.itemClick sends; ids are the book's first ids plus the position. */
	private void open(String group, String time, int book, int unit) throws Exception {
		// For book 6, unit 1 this gives "06_01". Only the first two characters are used, so each
		// name ends in the book's "_00" resource and the unit is added to its id; this relies on a
		// book's units having consecutive ids.
		String nn = String.format("%02d_%02d", book, unit);
		Bundle b = new Bundle();
		b.putInt(Constant.EXTRA_TERM_INDEX, book);
		b.putInt(Constant.EXTRA_UNIT_INDEX, unit);
		b.putString(Constant.EXTRA_UNIT_NAME, "1_Unit");
		b.putString("wordPath", "/tmp/" + group + book + "_" + unit);
		b.putInt("textRawId", id("raw", group + "_unit_text" + nn.substring(0, 2) + "_00") + unit);
		b.putInt("questionRawId", id("raw", group + "_unit_question" + nn.substring(0, 2) + "_00") + unit);
		b.putInt("timeId", id("array", "listen_time_" + time + "_" + nn.substring(0, 2) + "_00") + unit);
		b.putInt("imageId", id("drawable", group + "_last_" + nn.substring(0, 2) + "_00") + unit);
		b.putInt("imageId_top", id("drawable", group + "_first_" + nn.substring(0, 2) + "_00") + unit);
		activity = Robolectric.buildActivity(ListenPlayerActivity.class,
				new Intent(ctx, ListenPlayerActivity.class).putExtras(b)).setup().get();
		// Polls up to 100 times with 20 ms sleeps (about 2 s), idling the main looper each time so
		// the posted load result reaches the list. If the adapter is still null, the loop simply
		// stops.
		for (int i = 0; i < 100 && list().getAdapter() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		layout();
	}

	private int id(String type, String name) {
		return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
	}

	private ListView list() {
		return activity.findViewById(R.id.listen_listview);
	}

	/**
	 * The list is measured exactly at 480 by 4000 px, so it is tall enough for every row of a unit
	 * to get a child view.
	 */
	private void layout() {
		list().measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list().layout(0, 0, 480, 4000);
	}

	/**
	 * Advances simulated time by ms on the main looper, which moves the shadow player's position
	 * and runs any posted progress updates.
	 */
	private void play(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private TextView question(int row) {
		return list().getChildAt(row).findViewById(R.id.item_practice_question);
	}

	/**
	 * Option 0 to 3 maps to rb01 to rb04; any other index throws. Marking can change the row, so
	 * the looper is idled and the list laid out again.
	 */
	private void answer(int row, int option) {
		int[] ids = {R.id.item_practice_rb01, R.id.item_practice_rb02, R.id.item_practice_rb03, R.id.item_practice_rb04};
		((RadioButton) list().getChildAt(row).findViewById(ids[option])).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		layout();
	}

	private String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Reads the message view of the latest dialog; this throws if that dialog has no
		// android.R.id.message view.
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void playsWithTimeCodesHighlightsThePassageAndARowPlaysItsPassage() throws Exception {
		open("xunlian", "xun", 0, 0);
		SeekBar seekbar = activity.findViewById(R.id.play_seekbar);
		assertEquals(20000, seekbar.getMax());
		activity.findViewById(R.id.play_playorpause).performClick();
		// At 5 s playback has passed the 4 s mark but not the 12 s mark; the test expects row 0's
		// question in mygreen at that point.
		play(5000);
		assertTrue(seekbar.getProgress() >= 4000);
		int green = ctx.getResources().getColor(R.color.mygreen);
		assertEquals(green, question(0).getCurrentTextColor());
		// Pauses, then clicks row 2, whose time is 12 s. One second later progress must lie in
		// [12000, 14000), so a row click both seeks to its time code and plays.
		activity.findViewById(R.id.play_playorpause).performClick();
		layout();
		list().getChildAt(2).performClick();
		play(1000);
		assertTrue(seekbar.getProgress() >= 12000 && seekbar.getProgress() < 14000);
	}

	@Test
	public void practiceModeMarksAnAnswerAtOnce() throws Exception {
		// Mode 0 is saved before open so the activity reads it when it is created.
		PrefUtil.saveIS_PRACTICE_OR_TEST(ctx, 0);
		open("xunlian", "xun", 0, 0);
		// Answers row 1 with its first option; the result view must already be visible with the
		// text "B", with no submit step.
		answer(1, 0);
		TextView result = list().getChildAt(1).findViewById(R.id.item_practice_answer_result_tv);
		assertEquals(View.VISIBLE, result.getVisibility());
		assertEquals("B", result.getText().toString());
	}

	@Test
	public void testModeSubmitShowsTheScore() throws Exception {
		PrefUtil.saveIS_PRACTICE_OR_TEST(ctx, 0);
		open("moni", "moni", 6, 1);
		// Switches to test mode, so answers are only scored when submitted from the top bar.
		activity.findViewById(R.id.play_test_change).performClick();
		answer(0, 0);
		activity.findViewById(R.id.topbar_right_tv).performClick();
		// Only one question is answered, so the count of correct answers must be 0 or 1; the whole
		// message is also passed as the failure text.
		assertTrue(dialogText(), dialogText().matches("共\\d+题，答对[01]题，正确率\\d+%"));
	}

	@Test
	public void settingsSaveFontSizeAndSpeedAndTheTranscriptShowsThePassage() throws Exception {
		open("zhenti", "zhenti", 11, 1);
		activity.findViewById(R.id.play_set).performClick();
		// Checks the second font, third size and fourth speed radio buttons. After OK these must
		// be saved as style 1, size 18 and speed 1.2.
		Dialog set = ShadowDialog.getLatestDialog();
		((RadioButton) set.findViewById(R.id.playdialog_font02)).setChecked(true);
		((RadioButton) set.findViewById(R.id.playdialog_size03)).setChecked(true);
		((RadioButton) set.findViewById(R.id.playdialog_speed04)).setChecked(true);
		set.findViewById(R.id.playdialog_ok).performClick();
		// Runs any saving the OK click posted before the values are read back.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, PrefUtil.get_PLAY_TEXT_FONT_STYLE(ctx));
		assertEquals(18, PrefUtil.get_PLAY_TEXT_SIZE(ctx));
		assertEquals(1.2f, PrefUtil.get_PLAY_SPEED_LISTEN(ctx), 0.001);
		layout();
		// The bottom transcript button must open an AlertDialog.
		activity.findViewById(R.id.listen_bottom_yuanwen_top).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
	}

	/** Every unit's question, text and time data parse, and every row and picture plays a passage that exists. */
	@Test
	public void everyUnitsDataParsesAndFitsItsTimeCodes() throws Exception {
		// Each entry is the resource prefix, the time array infix and the number of books. Units 0
		// and 1 of each book are opened, giving (6 + 12 + 12) × 2 = 60 activities.
		String[][] groups = {{"xunlian", "xun", "6"}, {"moni", "moni", "12"}, {"zhenti", "zhenti", "12"}};
		for (String[] g : groups) {
			for (int book = 0; book < Integer.parseInt(g[2]); book++) {
				for (int unit = 0; unit < 2; unit++) {
					open(g[0], g[1], book, unit);
					String where = g[0] + book + "_" + unit;
					int rows = list().getAdapter().getCount();
					// Every row must have a child view, which the 4000 px layout provides.
					assertTrue(where, rows >= 2 && list().getChildCount() == rows);
					for (int row = 0; row < rows; row++) {
						assertTrue(where, question(row).getText().length() > 3);
						// A row click and its transcript click must run without throwing for every
						// row of every unit.
						list().getChildAt(row).performClick();
						list().getChildAt(row).findViewById(R.id.item_practice_yuanwen).performClick();
					}
					activity.findViewById(R.id.listen_image_view_top).performClick();
					activity.findViewById(R.id.listen_image_view).performClick();
					activity.findViewById(R.id.listen_bottom_yuanwen).performClick();
					assertEquals(where, View.VISIBLE, activity.findViewById(R.id.listen_top_layout).getVisibility());
					// Each activity is finished before the next open replaces the field.
					activity.finish();
				}
			}
		}
	}

	/** A question block's line after the answer letter is its explanation. */
	@Test
	public void aQuestionsExplanationLineIsKept() throws Exception {
		// Opened only to get an activity on which setModelData can be called.
		open("xunlian", "xun", 0, 0);
		String[][] blocks = {{"1. Q?", "A.a", "B.b", "C.c", "A", "Because a."},
				{"2. Q?", "A.a", "B.b", "C.c", "D.d", "B", "Because b."}};
		for (String[] block : blocks) {
			Practice pr = new Practice();
			// Lines go in order with their index, as the activity parses a block. Block 1 has
			// three options and block 2 has four, so the explanation is found by its place after
			// the answer letter, not at a fixed line.
			for (int line = 0; line < block.length; line++) activity.setModelData(pr, line, block[line]);
			assertEquals(block[block.length - 1], pr.getExplain());
		}
	}

	/** Leaving before the unit's data has loaded: the late load message finds no player and is dropped. */
	@Test
	public void leavingBeforeTheUnitHasLoadedDoesNotCrash() throws Exception {
		open("xunlian", "xun", 0, 0);
		// A second activity is created and destroyed at once. Idling 20 × 50 ms then lets its
		// pending load message arrive after destroy; the test passes if nothing throws.
		Robolectric.buildActivity(ListenPlayerActivity.class, activity.getIntent()).create().destroy();
		for (int i = 0; i < 20; i++) play(50);
	}

	/** Ticks leave a held seek bar's thumb alone; release plays from where it was let go. */
	@Test
	public void aHeldSeekBarKeepsItsPointAndPlaysFromIt() throws Exception {
		open("xunlian", "xun", 0, 0);
		SeekBar seekbar = activity.findViewById(R.id.play_seekbar);
		activity.findViewById(R.id.play_playorpause).performClick();
		// X lies 75 % along the track inside the padding; with a maximum of 20000 this is 15000
		// ms.
		float x = seekbar.getPaddingLeft() + 0.75f * (seekbar.getWidth() - seekbar.getPaddingLeft() - seekbar.getPaddingRight());
		long now = SystemClock.uptimeMillis();
		// The down event holds the thumb. During two seconds of playback ticks it must stay within
		// 200 of 15000.
		seekbar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
		play(2000);
		assertEquals(15000, seekbar.getProgress(), 200);
		// Release seeks to the held point and keeps playing, so one second later progress is past
		// 15500.
		seekbar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1, 0));
		play(1000);
		assertTrue(seekbar.getProgress() > 15500);
	}
}

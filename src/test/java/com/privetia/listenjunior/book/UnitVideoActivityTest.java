/*
 * Tests UnitVideoActivity, the video unit list of a textbook term, together with its inline
 * player. Each test points the store path, download-count file and database directory at a new
 * temp directory, grants write storage permission, and makes ShadowMediaPlayer report 20 s for
 * every source. open() builds the activity for term index 1, and tapDownload confirms a row's
 * download and polls until a success toast or a started activity appears. Player tests create a
 * full-size file for unit 0, open its row, call the surface callbacks by hand and advance time by
 * idling the main looper, then read the time and subtitle views.
 */
package com.privetia.listenjunior.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.privetia.listenjunior.HomeGroupActivity;
import com.privetia.listenjunior.R;
import com.privetia.listenjunior.StubServer;
import com.privetia.listenjunior.common.Constant;
import com.privetia.listenjunior.common.PrefUtil;
import com.privetia.listenjunior.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UnitVideoActivityTest {

	/**
	 * The server path for term 1, unit 1; download tests serve only this file.
	 */
	private static final String UNIT1_URL = "privetia_listenjunior/a_video_rjb/term1/unit1.mp4";
	/**
	 * 11724412 / 1048576 ≈ 11.18, which the row shows as "11.2M".
	 */
	private static final int UNIT0_SIZE = 17306528, UNIT1_SIZE = 11724412;
	private Application app;
	private String storePath;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		PrefUtil.preferences = null;
		HomeGroupActivity.countFromFile = 0;
		File dir = Files.createTempDirectory("video").toFile();
		Constant.STORAGE_PATH_DOWNLOADCOUNT = new File(dir, ".temp.txt").getPath();
		Constant.DB_DIR_PATH = dir.getPath();
		// Stored files are this path plus term "1_" and the unit index.
		storePath = dir.getPath() + "/.ab12_videorjb";
		// The permission is granted on the shadow application before any activity starts.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
	}

	/** The bundle GroupJiaocaiView.getBundle_video_rjb sends for the 七年级下册 row (position 1). */
	private UnitVideoActivity open() {
		Bundle bundle = new Bundle();
		bundle.putInt(Constant.EXTRA_TERM_INDEX, 1);
		bundle.putInt("termAddValue", 7000);
		bundle.putString(Constant.EXTRA_TERM_NAME, "七年级下册视频课");
		bundle.putString(Constant.EXTRA_STORE_PATH, storePath);
		bundle.putString(Constant.EXTRA_URL_PATH_TERM, "/a_video_rjb/term");
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, app.getResources().getIntArray(R.array.termCountArray_video_rjb));
		// Position 1 is added to the first array id; this relies on the per-term resources having
		// consecutive ids, as with the drawable id below.
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, app.getResources().getStringArray(2130837992 + 1));
		bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, new int[] { UNIT0_SIZE, UNIT1_SIZE });
		bundle.putString(Constant.EXTRA_TONGJI_STR, "sub_c_l_rjbv");
		bundle.putInt("spendSingle", Constant.SPEND_SINGLE_POINTS_VIDEO_BOOK);
		bundle.putString(Constant.EXTRA_INTRODUCE, app.getString(R.string.introduce_video_rjb02));
		bundle.putInt(Constant.EXTRA_WORD_VIDEO_TOP_IMG_RESID, 2131165493 + 1);
		return Robolectric.buildActivity(UnitVideoActivity.class, new Intent().putExtras(bundle)).setup().get();
	}

	private static TextView text(View root, int id) {
		return (TextView) root.findViewById(id);
	}

	/** Taps a unit row, then 下载 in the confirm dialog, and waits until the download has ended. */
	private void tapDownload(UnitVideoActivity activity, int row) throws Exception {
		ListView list = (ListView) activity.findViewById(R.id.unit_listview);
		// Calls the list's item-click handling directly for the row's child view.
		list.performItemClick(list.getChildAt(row), row, 0);
		// Presses the positive button of the latest AlertDialog, taken to be the download
		// confirmation.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Polls up to 300 times with 100 ms sleeps (about 30 s). It stops early on the success
		// toast or when an activity has started, since a refused download opens the points screen
		// instead. peek leaves that intent for the test to read.
		for (int i = 0; i < 300 && !"下载成功".equals(ShadowToast.getTextOfLatestToast())
				&& shadowOf(app).peekNextStartedActivity() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void listsUnitsAndDownloadsOneWithinTheFreeAllowance() throws Exception {
		try (StubServer server = new StubServer()) {
			server.addFile(UNIT1_URL, UNIT1_SIZE);
			StubServer.pointAppAt(app, server.url);
			UnitVideoActivity activity = open();
			assertEquals("人教版七年级下册视频课", text(activity.getWindow().getDecorView(), R.id.video_introduce_tv).getText());
			assertEquals(R.drawable.video_book02, shadowOf(((ImageView) activity.findViewById(R.id.video_top_iv))
					.getDrawable()).getCreatedFromResId());
			ListView list = (ListView) activity.findViewById(R.id.unit_listview);
			assertEquals(2, list.getChildCount());
			View row = list.getChildAt(1);
			assertEquals("Lesson 2 (7B)", text(row, R.id.item_unit_textview).getText());
			assertEquals("11.2M", text(row, R.id.item_unit_textview_size).getText());

			// Within the free allowance the file reaches its full size, the video count becomes 1
			// and the row's size is hidden.
			tapDownload(activity, 1);
			assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
			assertEquals(UNIT1_SIZE, new File(storePath + "1_1").length());
			assertEquals(1, PrefUtil.get_DOWNLOAD_COUNT_BOOK_VIDEO(app));
			assertEquals(View.GONE, text(list.getChildAt(1), R.id.item_unit_textview_size).getVisibility());
		}
	}

	@Test
	public void freeAllowanceEndsAtThreeVideosAndDownloadsAreCharged() throws Exception {
		// Two accounts: lily with 30 points and tom with 5.
		try (StubServer server = new StubServer("lily 123456 30", "tom 123456 5")) {
			server.addFile(UNIT1_URL, UNIT1_SIZE);
			StubServer.pointAppAt(app, server.url);
			// Not logged in, no points, three free videos used: the points screen opens, prices show.
			PrefUtil.save_DOWNLOAD_COUNT_BOOK_VIDEO(app, Constant.LARGEST_COUNT_SHOW_PAY_VIDEO);
			UnitVideoActivity activity = open();
			tapDownload(activity, 1);
			Intent pay = shadowOf(app).getNextStartedActivity();
			assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
			assertEquals("10", pay.getStringExtra(Constant.EXTRA_POINTS_TIP_VALUE));
			assertEquals(app.getString(R.string.points_top_tip_video), pay.getStringExtra(Constant.EXTRA_POINTS_TIP));
			ListView list = (ListView) activity.findViewById(R.id.unit_listview);
			assertEquals("10学币", text(list.getChildAt(1), R.id.item_unit_textview_price).getText());
			// A refused download leaves no file behind.
			assertTrue(!new File(storePath + "1_1").exists());

			// Logged in with fewer points than a video costs: refused as well.
			PrefUtil.saveUsername(app, "tom");
			PrefUtil.savePoints(app, 5);
			tapDownload(open(), 1);
			assertEquals(WXPayEntryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

			// Logged in with 30 points: the video downloads and 10 points are spent on the server.
			PrefUtil.saveUsername(app, "lily");
			PrefUtil.savePoints(app, 30);
			tapDownload(open(), 1);
			// getNextStartedActivity consumed the earlier intents, so null means this download
			// opened no points screen.
			assertNull(shadowOf(app).getNextStartedActivity());
			assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
			// Polls the server's accounts file for up to about 10 s until lily's line ends in 20,
			// that is 30 − 10.
			for (int i = 0; i < 100 && !new String(Files.readAllBytes(new File(server.folder, "accounts.txt").toPath()))
					.matches("(?s).*lily\t\\w+\t20\n.*"); i++) {
				Thread.sleep(100);
			}
			Thread.sleep(500); // the spend thread saves the server's figure after the server has written it
			assertEquals(20, PrefUtil.getPoints(app));
			assertEquals(0, PrefUtil.getPOINT_SPEND_FAILED(app));
		}
	}

	@Test
	public void playsADownloadedUnitWithSubtitlesPauseSeekAndBack() throws Exception {
		View player = playUnit0();
		// The 20 000 ms shadow duration is shown as "00:20".
		assertEquals("00:20", text(player, R.id.cover_time).getText());

		player.findViewById(R.id.cover_layout).performClick();
		idle(2500);
		// At 2.5 s the first subtitle shows; at 6.5 s the second shows and the time reads "00:06",
		// so seconds are truncated.
		assertEquals("Can you play the guitar?", text(player, R.id.tv_srt).getText());
		idle(4000);
		assertEquals("Yes, I can.", text(player, R.id.tv_srt).getText());
		assertEquals("00:06", text(player, R.id.tv_start_time).getText());

		player.findViewById(R.id.playOrPause).performClick();
		// While paused, three seconds of idling leave the time at "00:06".
		idle(3000);
		assertEquals("00:06", text(player, R.id.tv_start_time).getText());
		player.findViewById(R.id.playOrPause).performClick();

		// A touch on the bar area at 60 % of the seek bar seeks to about 12 s.
		SeekBar seekBar = (SeekBar) player.findViewById(R.id.tv_progess);
		View bar = player.findViewById(R.id.progress_parent_layout);
		// X lies 60 % along the seek bar's track, offset by the bar's left edge inside its parent;
		// 0.6 × 20000 = 12000 ms, so "00:12".
		float x = seekBar.getLeft() + seekBar.getPaddingLeft()
				+ 0.6f * (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight());
		long now = SystemClock.uptimeMillis();
		// The touch goes to the parent bar area, not the seek bar itself.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, seekBar.getTop(), 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, seekBar.getTop(), 0));
		idle(500);
		assertEquals("00:12", text(player, R.id.tv_start_time).getText());
		assertEquals("Unit 1, lesson 1.", text(player, R.id.tv_srt).getText());

		// The back button moves to an earlier position, where the first subtitle shows again.
		player.findViewById(R.id.video_back_tv).performClick();
		idle(500);
		assertEquals("00:02", text(player, R.id.tv_start_time).getText());
		assertEquals("Can you play the guitar?", text(player, R.id.tv_srt).getText());
	}

	/**
	 * Advances simulated time on the main looper, which drives the shadow player and the UI
	 * updates it posts.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Unit 1 of 七年级下册, downloaded, opened from its row. */
	private View playUnit0() throws Exception {
		// A file of unit 0's exact size makes its row count as downloaded, so clicking it opens
		// the player.
		try (RandomAccessFile file = new RandomAccessFile(storePath + "1_0", "rw")) {
			file.setLength(UNIT0_SIZE);
		}
		UnitVideoActivity activity = open();
		ListView list = (ListView) activity.findViewById(R.id.unit_listview);
		list.performItemClick(list.getChildAt(0), 0, 0);
		View player = activity.findViewById(R.id.video_play_content_layout);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.video_container).getVisibility());
		// Robolectric makes no surface: hand PlayVideo the surfaceCreated call Android would make.
		surface(player, true);
		// Runs posted tasks without advancing time.
		idle(0);
		return player;
	}

	private static void surface(View player, boolean created) {
		// Gets Robolectric's fake holder and calls each registered callback with it.
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf((SurfaceView) player.findViewById(R.id.surfaceView))).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			if (created) callback.surfaceCreated(holder);
			else callback.surfaceDestroyed(holder);
		}
	}

	/** Leaving the screen and coming back recreates the surface: the video plays on from where it was. */
	@Test
	public void aRecreatedSurfaceKeepsThePlayerAndItsPosition() throws Exception {
		View player = playUnit0();
		player.findViewById(R.id.cover_layout).performClick();
		idle(3000);
		// After 3 s of play the surface is destroyed and recreated; 2 more seconds give "00:05",
		// so the position carried over.
		surface(player, false);
		surface(player, true);
		idle(2000);
		assertEquals("00:05", text(player, R.id.tv_start_time).getText());
	}

	/** A video file that cannot be opened leaves the screen up instead of crashing on prepare. */
	@Test
	public void aVideoThatCannotBeOpenedDoesNotCrash() throws Exception {
		// Each new shadow player uses EMULATE for calls made in an invalid state.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		// Setting this data source throws IOException, so the player cannot be prepared.
		ShadowMediaPlayer.addException(DataSource.toDataSource(storePath + "1_0" + Constant.FILE_HOUZUI),
				new IOException("cannot open"));
		View player = playUnit0();
		// The cover stays visible, meaning the screen is still up and playback never started.
		assertEquals(View.VISIBLE, player.findViewById(R.id.cover_layout).getVisibility());
	}
}

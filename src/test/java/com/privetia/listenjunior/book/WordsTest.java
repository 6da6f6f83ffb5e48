package com.privetia.listenjunior.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.privetia.listenjunior.GroupJiaocaiView;
import com.privetia.listenjunior.HomeGroupActivity;
import com.privetia.listenjunior.R;
import com.privetia.listenjunior.SecondWordActivity;
import com.privetia.listenjunior.StubServer;
import com.privetia.listenjunior.common.CommonUtil;
import com.privetia.listenjunior.common.Constant;
import com.privetia.listenjunior.common.PrefUtil;
import com.privetia.listenjunior.wxapi.WXPayEntryActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** Word lists (人教版, other editions, 中考单词) and the word player. */
@RunWith(RobolectricTestRunner.class)
public class WordsTest {

	private Application app;
	private static StubServer server;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		PrefUtil.preferences = null;
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Constant.WORDS_DIR_PATH = app.getExternalFilesDir(null).getPath();
		PrefUtil.save_ROOT_PATH(app, Constant.WORDS_DIR_PATH);
		CommonUtil.setAllPath(app);
		HomeGroupActivity.countFromFile = 0;
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
	}

	@AfterClass
	public static void stopServer() {
		if (server != null) server.close();
	}

	private void serve(String path, long size) throws Exception {
		if (server == null) server = new StubServer();
		StubServer.pointAppAt(app, server.url);
		server.addFile(path, size);
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void tapRow(ListView list, int row) {
		shadowOf(list).populateItems();
		list.getChildAt(row).performClick();
		idle();
	}

	private void tapPositive() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Opens the word list the intent names, downloads the row's unit, taps it again: the player's intent. */
	private Intent downloadAndOpen(Intent toList, int row) throws Exception {
		OtherVersionUnitWordsActivity list = Robolectric.buildActivity(OtherVersionUnitWordsActivity.class, toList)
				.setup().get();
		ListView listView = list.findViewById(R.id.unit_listview);
		tapRow(listView, row);
		tapPositive();
		for (int i = 0; i < 100 && !"下载成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
		tapRow(listView, row);
		Intent toPlayer = shadowOf(app).getNextStartedActivity();
		assertEquals(PlayerWordsActivity.class.getName(), toPlayer.getComponent().getClassName());
		return toPlayer;
	}

	/** The word cell of the first row of the textbook tab, for the given edition. */
	private Intent tapWordCell(int version) {
		PrefUtil.saveBookVersion(app, version);
		Activity host = Robolectric.buildActivity(SecondWordActivity.class).setup().get();
		new GroupJiaocaiView(host).clickItem(0);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void rjbWordCellReachesTheWordListAndItsStarterUnits() throws Exception {
		serve("/englishjuniorhelp/termnew0/unit-2.mp3", 438680);
		Intent toNew = tapWordCell(0);
		Activity forward = Robolectric.buildActivity(UnitBooksActivityNew.class, toNew).setup().get();
		assertTrue(forward.isFinishing());
		Intent toList = shadowOf(app).getNextStartedActivity();
		assertEquals(0, toList.getIntExtra("termAddValue", -1));

		Intent toPlayer = downloadAndOpen(toList, 1);
		assertEquals(R.raw.unit_word00_0_b, toPlayer.getIntExtra(Constant.EXTRA_WORD_RAW_ID, 0));
		assertEquals(Constant.STORAGE_PATH_ROOT_PREFIX_WORDS_NEW + "0_-2", toPlayer.getStringExtra(Constant.EXTRA_WORD_PATH));
		assertEquals(-2, toPlayer.getIntExtra(Constant.EXTRA_UNIT_INDEX, 0));
	}

	@Test
	public void wysTermZeroRowsShowAndOpenTheirMappedUnits() throws Exception {
		serve("/englishjuniorhelp/wys_term0/unit11.mp3", 895091);
		Intent toList = tapWordCell(1);
		OtherVersionUnitWordsActivity list = Robolectric.buildActivity(OtherVersionUnitWordsActivity.class, toList)
				.setup().get();
		ListView listView = list.findViewById(R.id.unit_listview);
		shadowOf(listView).populateItems();
		// row 1 is unit 11 of the term: its size, not the size of unit 1
		assertEquals("0.9M", ((TextView) listView.getChildAt(1).findViewById(R.id.item_unit_textview_size)).getText());

		Intent toPlayer = downloadAndOpen(toList, 1);
		assertEquals(R.raw.wys_unitword00_11, toPlayer.getIntExtra(Constant.EXTRA_WORD_RAW_ID, 0));
		assertEquals(Constant.STORAGE_PATH_ROOT_PREFIX_WORDS_WYS + "0_11", toPlayer.getStringExtra(Constant.EXTRA_WORD_PATH));
	}

	private Intent tapExamGroup(int group) {
		SecondWordActivity words = Robolectric.buildActivity(SecondWordActivity.class).setup().get();
		tapRow((ListView) words.findViewById(R.id.list_view_exam01), group);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void examWordsDownloadWithTheFreeAllowanceAndOpen() throws Exception {
		serve("/englishjuniorhelp/term_examnew4/unit1.mp3", 1522657);
		Intent toList = tapExamGroup(4);
		assertEquals(300, toList.getIntExtra("termAddValue", 0));

		Intent toPlayer = downloadAndOpen(toList, 1);
		assertEquals(R.raw.exam_new_word04_01, toPlayer.getIntExtra(Constant.EXTRA_WORD_RAW_ID, 0));
		assertEquals(Constant.STORAGE_PATH_ROOT_PREFIX_WORD + "4_1", toPlayer.getStringExtra(Constant.EXTRA_WORD_PATH));
		assertEquals(1, PrefUtil.get_DOWNLOAD_COUNT_BOOK_RJB(app));
		assertTrue(new File(Constant.STORAGE_PATH_ROOT_PREFIX_WORD + "4_1").length() >= 1522657);
	}

	@Test
	public void downloadIsRefusedWithoutPointsOnceTheFreeAllowanceIsUsedOrWhenLoggedIn() {
		Intent toList = tapExamGroup(0);
		PrefUtil.save_DOWNLOAD_COUNT_BOOK_RJB(app, Constant.LARGEST_COUNT_SHOW_PAY);
		for (String user : new String[] { null, "user" }) {
			PrefUtil.saveUsername(app, user);
			OtherVersionUnitWordsActivity list = Robolectric.buildActivity(OtherVersionUnitWordsActivity.class, toList)
					.setup().get();
			tapRow((ListView) list.findViewById(R.id.unit_listview), 0);
			tapPositive();
			assertEquals(WXPayEntryActivity.class.getName(),
					shadowOf(app).getNextStartedActivity().getComponent().getClassName());
			PrefUtil.save_DOWNLOAD_COUNT_BOOK_RJB(app, 0);
		}
	}

	private PlayerWordsActivity player(int rawId) throws Exception {
		File audio = File.createTempFile("unit", ".mp3");
		Bundle bundle = new Bundle();
		bundle.putString(Constant.EXTRA_UNIT_NAME, "1_Unit 1");
		bundle.putString(Constant.EXTRA_WORD_PATH, audio.getPath());
		bundle.putInt(Constant.EXTRA_WORD_RAW_ID, rawId);
		return Robolectric.buildActivity(PlayerWordsActivity.class, new Intent(app, PlayerWordsActivity.class)
				.putExtras(bundle)).setup().get();
	}

	private String row(PlayerWordsActivity player, int i) {
		ListView list = player.findViewById(R.id.player_words_listview);
		View view = list.getAdapter().getView(i, null, list);
		return ((TextView) view.findViewById(R.id.item_word_tv)).getText() + " "
				+ ((TextView) view.findViewById(R.id.item_word_meaning_tv)).getText();
	}

	@Test
	public void playerStepsThroughTheWordsPlaysATappedWordAndKeepsTheWordSpeed() throws Exception {
		PlayerWordsActivity player = player(R.raw.unit_word01_00);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
		assertTrue(row(player, 1).startsWith("▶ "));

		ListView list = player.findViewById(R.id.player_words_listview);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(row(player, 0).startsWith("▶ "));
		assertEquals("暂停", ((TextView) player.findViewById(R.id.player_words_play_tv)).getText());

		player.findViewById(R.id.player_words_speed_tv).performClick();
		assertEquals(1.2f, PrefUtil.get_PLAY_SPEED_WORD(app), 0.001f);
		assertEquals("语速：快速", ((TextView) player.findViewById(R.id.player_words_speed_tv)).getText());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
		assertEquals("播放", ((TextView) player.findViewById(R.id.player_words_play_tv)).getText());
	}

	@Test
	public void wordRawLinesGiveWordPhoneticMeaningAndTime() throws Exception {
		PlayerWordsActivity player = player(R.raw.unit_word01_00);
		assertEquals(3, ((ListView) player.findViewById(R.id.player_words_listview)).getAdapter().getCount());
		assertEquals("weekend  /ˌwiːkˈend/ n. 周末", row(player, 2));
		// the second word starts at [00:05.00]
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4800));
		assertTrue(row(player, 0).startsWith("▶ "));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertTrue(row(player, 1).startsWith("▶ "));
		assertEquals(192140, ListenPlayerActivity.timeToMsec("[03:12.14]"));
		// a placeholder raw holds no word line
		assertEquals(0, ((ListView) player(R.raw.wys_unitword00_01).findViewById(R.id.player_words_listview))
				.getAdapter().getCount());
	}

	@Test
	public void aSecondDownloadAllIsHandledOnceBothHalvesEnd() throws Exception {
		serve("/englishjuniorhelp/term_examnew4/unit0.mp3", 1935601);
		serve("/englishjuniorhelp/term_examnew4/unit1.mp3", 1522657);
		PrefUtil.saveUsername(app, "user");
		PrefUtil.savePoints(app, 100);
		OtherVersionUnitWordsActivity list = Robolectric.buildActivity(OtherVersionUnitWordsActivity.class, tapExamGroup(4))
				.setup().get();
		File unit0 = new File(Constant.STORAGE_PATH_ROOT_PREFIX_WORD + "4_0");
		// a half's result taken as the run's end, with nothing downloaded yet, switches the host
		Constant.URL_IP_BACKUP = Constant.URL_IP_THIRD = "http://127.0.0.1:1";
		for (int run = 0; run < 2; run++) {
			unit0.delete();
			list.checkDownLoadAllBtnState();
			list.findViewById(R.id.unit_download_all).performClick();
			tapPositive();
			for (int i = 0; i < 100 && unit0.length() < 1935601; i++) Thread.sleep(50);
			Thread.sleep(500);
			idle();
			assertEquals(server.url, Constant.URL_IP);
		}
		StubServer.pointAppAt(app, server.url);
	}
}

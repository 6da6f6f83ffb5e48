/*
 * Tests UnitListenActivity, a training book's unit list, covering sizes and prices, free or paid
 * downloads, server failures, the points screen, download-all, delete-all and part files. Each
 * test starts from a new temp words directory, cleared preferences and static counters, and a
 * downloaded table set up after the paths. Downloads go to a StubServer that serves files of
 * exactly the byte counts in SIZES and keeps accounts in accounts.txt under its folder; pointAppAt
 * sends the app there. Transfers run off the main thread, so waitFor polls with real sleeps while
 * idling the main looper, and tests then check toasts, files, saved points and the next started
 * activity.
 */
package com.privetia.listenjunior.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.privetia.listenjunior.HomeGroupActivity;
import com.privetia.listenjunior.R;
import com.privetia.listenjunior.StubServer;
import com.privetia.listenjunior.common.CommonUtil;
import com.privetia.listenjunior.common.Constant;
import com.privetia.listenjunior.common.DataDownloadHelper;
import com.privetia.listenjunior.common.DataBaseFactory;
import com.privetia.listenjunior.common.PrefUtil;
import com.privetia.listenjunior.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** The unit list of a training book (七年级上册, data index 0), as GroupXunlianView opens it. */
@RunWith(RobolectricTestRunner.class)
public class UnitListenActivityTest {

	/**
	 * Byte sizes of units 0 and 1. 3640410 / 1048576 ≈ 3.47, which the list shows as "3.5M".
	 */
	static final int[] SIZES = {3640410, 8538492};
	/**
	 * The server path for this book's units; each file name is this prefix, the unit index and
	 * ".mp3".
	 */
	static final String URL_DIR = "/privetia_listenjunior/xunlian_term0/unit";
	private Context ctx;
	private StubServer server;
	private UnitListenActivity activity;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		PrefUtil.preferences = null;
		// The static count is reset because it would otherwise carry over from an earlier test.
		HomeGroupActivity.countFromFile = 0;
		// The free allowance is set to 6, and a later test saves that same value to reach the
		// limit.
		Constant.LARGEST_COUNT_SHOW_PAY = 6;
		Constant.WORDS_DIR_PATH = Files.createTempDirectory("words").toString();
		// The root path is saved before setAllPath so the derived paths, including the one local()
		// uses, fall under this test's temp directory. The downloaded table is initialized last.
		PrefUtil.save_ROOT_PATH(ctx, Constant.WORDS_DIR_PATH);
		CommonUtil.setAllPath(ctx);
		DataBaseFactory.initDownloaded(ctx);
	}

	@After
	public void tearDown() {
		// Only tests that started a server close it.
		if (server != null) server.close();
	}

	/** Starts the stand-in (one account "pupil" with the given points, served files of the table's sizes). */
	private void serve(int points) throws Exception {
		// One account named pupil with the given points, plus both unit files at their exact
		// sizes.
		server = new StubServer("pupil 123456 " + points);
		server.addFile(URL_DIR + "0.mp3", SIZES[0]);
		server.addFile(URL_DIR + "1.mp3", SIZES[1]);
		StubServer.pointAppAt(ctx, server.url);
	}

	/**
	 * Only sets the local username and points; the server's balance is set separately by serve.
	 */
	private void login(int points) {
		PrefUtil.saveUsername(ctx, "pupil");
		PrefUtil.savePoints(ctx, points);
	}

	/** The extras GroupXunlianView.getBundle_value sends for data index 0. */
	static Bundle bookExtras(Context ctx) {
		Bundle b = new Bundle();
		b.putInt(Constant.EXTRA_TERM_INDEX, 0);
		// 400 is the same term value the part-file test looks up in the downloaded table.
		b.putInt("termAddValue", 400);
		b.putString(Constant.EXTRA_TERM_NAME, "七年级上册听力训练");
		b.putString(Constant.EXTRA_STORE_PATH_DIR, Constant.STORAGE_PATH_ROOT_PREFIX_XUNLIAN);
		b.putString(Constant.EXTRA_URL_PATH_TERM, "/xunlian_term");
		b.putString(Constant.EXTRA_TONGJI_STR, "sub_c_l_xun");
		b.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, ctx.getResources().getIntArray(R.array.termCountArray_xunlian));
		b.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, ctx.getResources().getStringArray(2130838168));
		b.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, SIZES);
		b.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, R.raw.xunlian_unit_text00_00);
		b.putInt(Constant.EXTRA_WORD_QUESTION_FIRST_RAW_ID, R.raw.xunlian_unit_question00_00);
		b.putInt(Constant.EXTRA_WORD_TIME_FIRST_AYYAY_ID, R.array.listen_time_xun_00_00);
		b.putInt(Constant.EXTRA_WORD_FIRST_RES_ID, R.drawable.xunlian_last_00_00);
		b.putInt(Constant.EXTRA_WORD_FIRST_RES_ID_TOP, R.drawable.xunlian_first_00_00);
		return b;
	}

	private void open() {
		Intent intent = new Intent(ctx, UnitListenActivity.class).putExtras(bookExtras(ctx));
		activity = Robolectric.buildActivity(UnitListenActivity.class, intent).setup().get();
	}

	private View row(int position) {
		ListView list = activity.findViewById(R.id.unit_listview);
		// Both measure specs are 0, meaning UNSPECIFIED; the layout then creates the row children
		// so getChildAt can reach them.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		return list.getChildAt(position);
	}

	private String text(View row, int id) {
		TextView tv = row.findViewById(id);
		// Returns null for a hidden view, so assertNull checks that a field is not shown.
		return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : null;
	}

	/**
	 * Presses whichever of the positive or negative buttons has this label, then idles so the work
	 * the click posts is run. Throws if neither matches.
	 */
	private static void clickDialog(String buttonText) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
			if (dialog.getButton(which).getText().toString().equals(buttonText)) {
				dialog.getButton(which).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no button " + buttonText);
	}

	/**
	 * Tries up to 300 times with 50 ms sleeps (about 15 s), idling the main looper so results
	 * posted by download threads are handled. The final assert fails the test on timeout.
	 */
	private static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private File local(int unit) {
		// A unit file is the book prefix, book "0_" and the unit index.
		return new File(Constant.STORAGE_PATH_ROOT_PREFIX_XUNLIAN + "0_" + unit);
	}

	@Test
	public void listShowsUnitsWithSizesAndPricesForLoggedInUsers() {
		// Logged in with 100 points, each row shows its 10-point price and the download-all button
		// is visible.
		login(100);
		open();
		View row = row(0);
		assertEquals("1", text(row, R.id.item_unit_textview_index));
		assertEquals("Unit 1 (7A)", text(row, R.id.item_unit_textview));
		assertEquals("3.5M", text(row, R.id.item_unit_textview_size));
		assertEquals("10学币", text(row, R.id.item_unit_textview_price));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.unit_download_all).getVisibility());
	}

	@Test
	public void anonymousUserDownloadsAUnitOnTheFreeAllowance() throws Exception {
		// The server account has 0 points and nobody is logged in, so no price shows and the
		// download uses the free allowance, which counts 1 afterwards.
		serve(0);
		open();
		assertNull(text(row(0), R.id.item_unit_textview_price));
		row(0).performClick();
		clickDialog("下载");
		waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(SIZES[0], local(0).length());
		assertNull(text(row(0), R.id.item_unit_textview_size));
		assertEquals(1, PrefUtil.get_DOWNLOAD_COUNT_BOOK_RJB(ctx));
		// Once the file is complete, the row opens the player instead of offering a download.
		row(0).performClick();
		assertEquals(ListenPlayerActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aDownloadCostsTenPointsOnTheServerAndARedownloadIsFree() throws Exception {
		serve(100);
		login(100);
		open();
		row(0).performClick();
		clickDialog("下载");
		// 100 − 10 = 90 locally. The sleep then lets the spend thread's update land in the
		// server's accounts file, which must contain the tab-separated 90.
		waitFor(() -> PrefUtil.getPoints(ctx) == 90 && "下载成功".equals(ShadowToast.getTextOfLatestToast()));
		Thread.sleep(500);
		assertTrue(new String(Files.readAllBytes(new File(server.folder, "accounts.txt").toPath())).contains("\t90"));
		ShadowToast.reset();
		// A long click offers a redownload; points stay at 90 and no failed spend is recorded.
		row(0).performLongClick();
		clickDialog("重新下载");
		waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
		Thread.sleep(500);
		assertEquals(90, PrefUtil.getPoints(ctx));
		assertEquals(0, PrefUtil.getPOINT_SPEND_FAILED(ctx));
	}

	@Test
	public void aDownloadThatFailsOnTheServerKeepsTheAppOnIt() throws Exception {
		// This server has no files or accounts, so the download fails and a dialog appears whose
		// positive button reads "继续下载".
		server = new StubServer();
		StubServer.pointAppAt(ctx, server.url);
		open();
		row(0).performClick();
		clickDialog("下载");
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ((AlertDialog) ShadowDialog.getLatestDialog())
				.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString().equals("继续下载"));
		// After the failure, both the current URL and the saved URL still point at this server.
		assertEquals(server.url, Constant.URL_IP);
		assertEquals(server.url, PrefUtil.get_URL_IP_USE(ctx));
	}

	@Test
	public void tooFewPointsOrAnUsedUpAllowanceOpensThePointsScreen() throws Exception {
		// Five points is below the 10-point price, so confirming opens the points screen with "10"
		// as the tip value; no server is needed.
		login(5);
		open();
		row(1).performClick();
		clickDialog("下载");
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("10", next.getStringExtra(Constant.EXTRA_POINTS_TIP_VALUE));
		// Anonymous with the allowance used up also opens the points screen, and unit 1's file is
		// never created.
		PrefUtil.saveUsername(ctx, null);
		PrefUtil.save_DOWNLOAD_COUNT_BOOK_RJB(ctx, Constant.LARGEST_COUNT_SHOW_PAY);
		row(1).performClick();
		clickDialog("下载");
		assertEquals(WXPayEntryActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertFalse(local(1).exists());
	}

	@Test
	public void downloadAllFetchesBothHalvesAndChargesEachUnit() throws Exception {
		serve(100);
		login(100);
		open();
		activity.findViewById(R.id.unit_download_all).performClick();
		clickDialog("下载");
		// Both units are charged 10 points each, so 100 drops to 80 once both files reach full
		// size.
		waitFor(() -> local(0).length() == SIZES[0] && local(1).length() == SIZES[1]
				&& PrefUtil.getPoints(ctx) == 80);
		assertEquals(View.GONE, activity.findViewById(R.id.unit_download_all).getVisibility());
	}

	@Test
	public void deleteAllRemovesTheBooksFiles() throws Exception {
		for (int unit = 0; unit < 2; unit++) {
			// Files of each unit's full size exist before the activity opens.
			try (RandomAccessFile f = new RandomAccessFile(local(unit), "rw")) {
				f.setLength(SIZES[unit]);
			}
		}
		open();
		activity.findViewById(R.id.topbar_right_iv).performClick();
		// Deleting needs two confirmations with the same label. Afterwards the size shows again,
		// as for a unit that is not downloaded.
		clickDialog("确定删除");
		clickDialog("确定删除");
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(local(0).exists() || local(1).exists());
		assertEquals("3.5M", text(row(0), R.id.item_unit_textview_size));
	}

	@Test
	public void aPartFileTheServerNoLongerHasIsNotRecordedAsDownloaded() throws Exception {
		server = new StubServer();
		StubServer.pointAppAt(ctx, server.url);
		// A 20 000-byte part file exists and the server has no such file, so the download cannot
		// complete.
		Files.write(local(0).toPath(), new byte[20000]);
		open();
		row(0).performClick();
		clickDialog("下载");
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		DataDownloadHelper table = new DataDownloadHelper();
		table.openDownload(ctx);
		// No record may exist for term value 400, unit 0.
		assertFalse(table.wordHaveInDownload(400, 0));
	}

	@Test
	public void aSecondDownloadAllIsHandledOnceBothHalvesEnd() throws Exception {
		// Reuses the previous test to reach the state where both units are downloaded at 80
		// points, then deletes unit 0 and refreshes the button state.
		downloadAllFetchesBothHalvesAndChargesEachUnit();
		local(0).delete();
		activity.checkDownLoadAllBtnState();
		activity.findViewById(R.id.unit_download_all).performClick();
		int toasts = ShadowToast.shownToastCount();
		clickDialog("下载");
		while (local(0).length() < SIZES[0]) Thread.sleep(50);
		// Idles 30 × 50 ms more so that any extra toast or dialog would have time to appear.
		for (int i = 0; i < 30; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// one success, no retry and no continue dialog
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}

/*
 * Robolectric tests for the home screen. They cover the agreement prompt, switching tabs and
 * restoring the last tab, the textbook version picker, the exit prompt and moving files from an
 * old storage folder. One more test checks that resource ids the app reaches by arithmetic land on
 * the right entries. Each test resets PrefUtil's cached preferences and the words path, and points
 * the app at an address with no server, so every network call fails fast. start builds the
 * activity, answers the agreement dialog if one is showing, then settles the background work.
 */
package com.privetia.listenjunior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privetia.listenjunior.common.Constant;
import com.privetia.listenjunior.common.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeGroupActivityTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Cleared so PrefUtil reloads preferences instead of reusing state left by an earlier
		// test.
		PrefUtil.preferences = null;
		Constant.WORDS_DIR_PATH = null;
		// No server is reachable in these tests.
		StubServer.pointAppAt(ctx, "http://127.0.0.1:9");
	}

	/** Lets the setup thread finish and the delayed tab message run. */
	static void settle() throws InterruptedException {
		// Each round sleeps so the setup thread can progress, then advances the main looper clock
		// by a second so delayed messages run; ten rounds give the worker about a second of real
		// time.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
	}

	static ActivityController<HomeGroupActivity> start(boolean accept) throws Exception {
		ActivityController<HomeGroupActivity> home = Robolectric.buildActivity(HomeGroupActivity.class).setup();
		// A dialog is answered only when it is showing; when the agreement was already accepted
		// there is none, and start just settles.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			dialog.getButton(accept ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		}
		settle();
		return home;
	}

	private static String title(HomeGroupActivity activity) {
		return ((TextView) activity.findViewById(R.id.topbar_text)).getText().toString();
	}

	@Test
	public void agreementAcceptedShowsTheTabsAndDeclinedClosesTheApp() throws Exception {
		HomeGroupActivity accepted = start(true).get();
		assertFalse(accepted.isFinishing());
		assertEquals(View.GONE, accepted.findViewById(R.id.base_start_layout).getVisibility());
		assertEquals("教材听力训练", title(accepted));
		// Accepting clears the flag, so the agreement is not asked again on the next start.
		assertFalse(PrefUtil.get_IS_SHOW_YINSI_SHENGMING(ctx));

		PrefUtil.save_IS_SHOW_YINSI_SHENGMING(ctx, true);
		HomeGroupActivity declined = start(false).get();
		assertTrue(declined.isFinishing());
		// Declining closes the app without counting the start.
		assertEquals(0, PrefUtil.get_CREATE_INTO_TIMES(ctx));
	}

	@Test
	public void tabsSwitchAndTheLastTabComesBackOnTheNextStart() throws Exception {
		ActivityController<HomeGroupActivity> home = start(true);
		HomeGroupActivity activity = home.get();
		activity.findViewById(R.id.main_group_bottombar_layout02).performClick();
		assertEquals("中考听力模拟", title(activity));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.topbar_main_left).getVisibility());
		activity.findViewById(R.id.main_group_bottombar_layout04).performClick();
		assertEquals("中考单词", title(activity));
		activity.findViewById(R.id.main_group_bottombar_layout03).performClick();
		assertEquals("中考听力真题", title(activity));
		home.pause().stop().destroy();

		HomeGroupActivity again = start(true).get();
		// The tab chosen last before destroy is the one shown after a fresh start.
		assertEquals("中考听力真题", title(again));
		again.findViewById(R.id.main_group_bottombar_layout04).performClick();
		// The test expects the fourth tab to be titled 课本点读 after the restart, while before it was
		// 中考单词.
		assertEquals("课本点读", title(again));
	}

	@Test
	public void versionPickerRebuildsTheTextbookList() throws Exception {
		PrefUtil.save_CREATE_INTO_TIMES(ctx, 5);
		HomeGroupActivity activity = start(true).get();
		activity.findViewById(R.id.main_group_bottombar_layout04).performClick();
		ListView list = (ListView) activity.findViewById(R.id.unit_listview);
		// With version 0 the list has five rows; after picking version 1 in the popup the rebuilt
		// list has six.
		assertEquals(5, list.getAdapter().getCount());
		activity.findViewById(R.id.topbar_collect_middle_tv).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.popup_night_layout02).performClick();
		assertEquals(1, PrefUtil.getBookVersion(ctx));
		list = (ListView) activity.findViewById(R.id.unit_listview);
		assertEquals(6, list.getAdapter().getCount());
		// The picker text is padded with a space on each side.
		assertEquals(" 外研版 ", ((TextView) activity.findViewById(R.id.topbar_collect_middle_tv)).getText());
	}

	@Test
	public void backKeyAsksBeforeLeaving() throws Exception {
		HomeGroupActivity activity = start(true).get();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertFalse(activity.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void filesOfTheOldStorageFolderMoveIntoThePackageStore() throws Exception {
		File old = new File(ctx.getCacheDir(), "sd/privetia_listenjunior");
		new File(old, "record").mkdirs();
		try (FileWriter w = new FileWriter(new File(old, "record/r1"))) {
			w.write("voice");
		}
		try (FileWriter w = new FileWriter(new File(old, "unit0"))) {
			w.write("audio");
		}
		PrefUtil.save_IS_SHOW_YINSI_SHENGMING(ctx, false);
		PrefUtil.save_ROOT_PATH(ctx, old.getPath());
		HomeGroupActivity activity = start(true).get();

		String store = PrefUtil.get_ROOT_PATH(ctx);
		// The root path now points at the package store, not the old folder, and both the
		// top-level and nested files were moved.
		assertFalse(store.contains("privetia_listenjunior"));
		assertTrue(new File(store, "unit0").exists());
		assertTrue(new File(store, "record/r1").exists());
		assertEquals(View.GONE, activity.findViewById(R.id.base_start_layout).getVisibility());
	}

	@Test
	public void homeStillOpensWhenTheOldStorageFolderIsGone() throws Exception {
		PrefUtil.save_IS_SHOW_YINSI_SHENGMING(ctx, false);
		PrefUtil.save_ROOT_PATH(ctx, new File(ctx.getCacheDir(), "gone/privetia_listenjunior").getPath());
		HomeGroupActivity activity = start(true).get();
		assertEquals(View.GONE, activity.findViewById(R.id.base_start_layout).getVisibility());
	}

	/** The code reaches resources as first id + index and through fixed numbers: each must land on its own entry. */
	@Test
	public void numberedResourceRunsAreConsecutive() throws Exception {
		for (Class<?> type : new Class<?>[] { R.array.class, R.drawable.class, R.raw.class }) {
			for (Field field : type.getFields()) {
				String name = field.getName();
				// Looks at names that end in two digits, skipping the _00 start itself. For
				// unitNameArray_zhenti_11 the prefix is unitNameArray_zhenti_, the index is 11,
				// and the id must equal the id of unitNameArray_zhenti_00 plus 11.
				if (!name.matches(".*\\d\\d") || name.endsWith("_00")) {
					continue;
				}
				String prefix = name.substring(0, name.length() - 2);
				int index = Integer.parseInt(name.substring(name.length() - 2));
				try {
					// A name with no matching 00 entry is not part of a run and is skipped.
					int first = type.getField(prefix + "00").getInt(null);
					assertEquals(name, first + index, field.getInt(null));
				} catch (NoSuchFieldException noRun) {
					// not part of a run that starts at 00
				}
			}
		}
		// Each literal id must resolve to the entry name paired with it, because code reaches
		// these resources through fixed numbers.
		String[][] fixed = { { "2130838168", "unitNameArray_xunlian_00" }, { "2130838156", "unitNameArray_moni_00" },
				{ "2130838145", "rjbTextchapters" }, { "2130838187", "wysTextchapters" },
				{ "2130838072", "rabTextchapters" }, { "2130837998", "njbTextchapters" },
				{ "2130837584", "jjbTextchapters" }, { "2130837992", "daoyin01_unitName" },
				{ "2131165360", "background_group_left_rjb_0" }, { "2131165493", "video_book01" } };
		for (String[] pair : fixed) {
			assertEquals(pair[1], ctx.getResources().getResourceEntryName(Integer.parseInt(pair[0])));
		}
		// The xunlian run must reach at least first + 5 and still be a string array.
		assertNotNull(ctx.getResources().getStringArray(2130838168 + 5));
		assertEquals("unitNameArray_zhenti_11", ctx.getResources().getResourceEntryName(R.array.unitNameArray_zhenti_00 + 11));
		// termNames_c_exam is a run that starts without a 00 suffix, so the loop above skips it
		// and it is checked here on its own.
		assertEquals("termNames_c_exam4", ctx.getResources().getResourceEntryName(R.array.termNames_c_exam + 4));
	}

	@Test
	public void theMoveCountsNestedFilesAndTakesDataAlreadyInTheStoreAsMoved() throws Exception {
		File old = new File(ctx.getCacheDir(), "sd/privetia_listenjunior");
		new File(old, "record").mkdirs();
		for (String name : new String[] { "record/r1", "record/r2", "unit0" }) {
			new File(old, name).createNewFile();
		}
		PrefUtil.save_IS_SHOW_YINSI_SHENGMING(ctx, false);
		PrefUtil.save_ROOT_PATH(ctx, old.getPath());
		start(true);
		ProgressBar bar = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Keeps the first shown dialog that has the progress bar, i.e. the move dialog.
			bar = bar != null ? bar : (ProgressBar) dialog.findViewById(R.id.download_progressbar);
		}
		// The maximum is 3: r1 and r2 inside record plus unit0, so files in subfolders are
		// counted.
		assertEquals(3, bar.getMax());
		// every file is already in the store: the move is done, not failed
		PrefUtil.save_ROOT_PATH(ctx, old.getPath());
		// The second start finds its files already in the store; the root must still move away
		// from the old folder instead of the move being reported as failed.
		start(true);
		assertFalse(PrefUtil.get_ROOT_PATH(ctx).contains("privetia_listenjunior"));
	}
}

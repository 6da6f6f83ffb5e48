/*
 * Drives the home screen's 我的 tab under Robolectric against a StubServer process started for each
 * test, checking the update check, log-out, account deletion, night mode, the retry of a failed
 * points spend, auto-login from the user file and one row that shows only in some states. setUp
 * clears static fields of PrefUtil, Constant and HomeGroupActivity, writes version.txt into the
 * server's folder and points every app host at the server. Each test builds HomeGroupActivity
 * through more(), which waits in settle() for start-up work, then clicks views and checks
 * preferences, toasts and the latest dialog.
 */
package com.privetia.listenjunior;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.privetia.listenjunior.common.CommonUtil;
import com.privetia.listenjunior.common.Constant;
import com.privetia.listenjunior.common.PrefUtil;
import com.privetia.listenjunior.more.AccountTest;
import com.privetia.listenjunior.more.LoginActivity;
import com.privetia.listenjunior.net.LoadDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** The 我的 tab of the home screen, and the account jobs of the start, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MoreInfoViewTest {

	/**
	 * The Robolectric application; preferences saved through it are read by every activity a test
	 * builds.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Created again in setUp for every test, with the single account xiaoming, password abc123,
	 * 100 points.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// Each line is "username password points"; StubServer writes the password through
		// CommonUtil.getMD5Pwd, the same form the log-out test expects to stay in the preferences.
		server = new StubServer("xiaoming abc123 100");
		// Version 23 makes a check report "当前已是最新版本" until a test writes a higher code.
		version("23");
		// Static fields outlive a single test, so each one a test can change is reset here before
		// any activity starts.
		PrefUtil.preferences = null;
		Constant.WORDS_DIR_PATH = null;
		HomeGroupActivity.isHaveNewVersion = false;
		HomeGroupActivity.destoryList = null;
		// Needs server.url, so it must come after the server has started.
		StubServer.pointAppAt(ctx, server.url);
		// Saved before any activity is built, so the home screen reads false from its first start.
		PrefUtil.save_IS_SHOW_YINSI_SHENGMING(ctx, false);
	}

	@After
	public void tearDown() {
		// Stops the server's java process; without this every test would leave one running.
		server.close();
	}

	/**
	 * Writes three lines: the version code, the version name and the notes; with code 24 the
	 * update dialog reads "发现新版本 2.4\n新版本说明", the name and notes joined by a newline.
	 */
	private void version(String code) throws Exception {
		Files.write(new File(server.folder, "version.txt").toPath(),
				(code + "\n2.4\n新版本说明\n").getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Twelve rounds, each sleeping 100 ms of real time so background threads can finish and then
	 * running 500 ms of the paused main looper: about 1.2 s of real time and 6 s of looper time in
	 * all.
	 */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 12; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
	}

	/** Starts the home screen and opens the 我的 tab. */
	private HomeGroupActivity more() throws Exception {
		// setup() runs create, start and resume; settle() then lets the start-up jobs the tests
		// check, such as auto-login and the spend retry, finish before the tab is opened.
		HomeGroupActivity home = Robolectric.buildActivity(HomeGroupActivity.class).setup().get();
		settle();
		home.findViewById(R.id.main_group_bottombar_layout05).performClick();
		return home;
	}

	/**
	 * Only the most recent alert dialog is read, so a test must check a message before the next
	 * dialog opens.
	 */
	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Settles after the click because the confirmed action runs a server request whose result the
	 * caller checks next.
	 */
	private static void confirm() throws InterruptedException {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	/**
	 * Written straight into the preferences and matching the server's account, so requests made as
	 * xiaoming succeed.
	 */
	private void loggedIn() {
		PrefUtil.saveUsername(ctx, "xiaoming");
		PrefUtil.savePassword(ctx, "abc123");
		PrefUtil.savePoints(ctx, 100);
	}

	@Test
	public void checkForUpdatesComparesTheServersVersionWith23() throws Exception {
		HomeGroupActivity home = more();
		home.findViewById(R.id.more_checkupdate).performClick();
		// The toast is shown at once, before the request returns, so it is read before settling.
		assertEquals("检查更新中...", ShadowToast.getTextOfLatestToast());
		settle();
		assertEquals("当前已是最新版本", dialogMessage());
		assertFalse(HomeGroupActivity.isHaveNewVersion);

		// 24 is above the 23 the app compares against, so the same click now reports version 2.4
		// and sets isHaveNewVersion.
		version("24");
		home.findViewById(R.id.more_checkupdate).performClick();
		settle();
		assertEquals("发现新版本 2.4\n新版本说明", dialogMessage());
		assertTrue(HomeGroupActivity.isHaveNewVersion);
	}

	@Test
	public void logOutClearsTheAccountButKeepsThePassword() throws Exception {
		loggedIn();
		HomeGroupActivity home = more();
		assertEquals("xiaoming", ((TextView) home.findViewById(R.id.more_tv_username)).getText().toString());
		assertEquals("100", ((TextView) home.findViewById(R.id.more_point_value_tv)).getText().toString());
		home.findViewById(R.id.more_btn_exit).performClick();
		assertEquals("确定要退出登录吗？", dialogMessage());
		confirm();
		assertNull(PrefUtil.getUsername(ctx));
		assertEquals(0, PrefUtil.getPoints(ctx));
		// The password stays in the getMD5Pwd form, while the username is cleared and the points
		// drop to 0.
		assertEquals(CommonUtil.getMD5Pwd("abc123"), PrefUtil.getPassword(ctx));
		// the file holds "\n": an empty first line and no second
		assertArrayEquals(new String[] { "", null }, CommonUtil.loadUserInfoFromFile());
		assertEquals(View.VISIBLE, home.findViewById(R.id.more_not_login_layout).getVisibility());
	}

	@Test
	public void deletedAccountIsLoggedOutAndCannotLogInAgain() throws Exception {
		loggedIn();
		HomeGroupActivity home = more();
		home.findViewById(R.id.more_destory_zhanghao_tv).performClick();
		// Deleting asks twice, so two confirmations in a row are needed before the toast appears.
		confirm();
		confirm();
		assertEquals("帐号已销毁", ShadowToast.getTextOfLatestToast());
		assertNull(PrefUtil.getUsername(ctx));
		assertNull(PrefUtil.getPassword(ctx));
		// The deleted name is kept in the static destoryList, which the later login attempt is
		// refused by.
		assertTrue(HomeGroupActivity.destoryList.contains("xiaoming"));
		assertEquals(View.VISIBLE, home.findViewById(R.id.more_not_login_layout).getVisibility());

		home.findViewById(R.id.more_tv_login).performClick();
		// The login screen is built from the intent the home screen started when 登录 was tapped.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals("该帐号已注销", AccountTest.submit(login, R.id.login_btn,
				AccountTest.LOGIN, "xiaoming", "abc123"));
		assertNull(PrefUtil.getUsername(ctx));
	}

	@Test
	public void nightModeToggleRestylesTheHomeScreen() throws Exception {
		HomeGroupActivity home = more();
		home.findViewById(R.id.more_style_layout).performClick();
		assertTrue(PrefUtil.get_IS_NIGHT(ctx));
		assertEquals("白天模式", ((TextView) home.findViewById(R.id.more_style_tv)).getText().toString());
		// The top bar takes the night colour at once, with no restart of the activity.
		assertEquals(ctx.getResources().getColor(R.color.dark_topbar_color),
				((ColorDrawable) home.findViewById(R.id.topbar_layout).getBackground()).getColor());
		// A second tap turns night mode off, so the setting toggles on each tap.
		home.findViewById(R.id.more_style_layout).performClick();
		assertFalse(PrefUtil.get_IS_NIGHT(ctx));
		assertEquals("夜间模式", ((TextView) home.findViewById(R.id.more_style_tv)).getText().toString());
	}

	@Test
	public void aFailedSpendIsKeptAndRetriedAtTheNextStart() throws Exception {
		loggedIn();
		// a download lowered the local balance first, then its spend call failed
		PrefUtil.savePoints(ctx, 70);
		PrefUtil.savePOINT_SPEND_FAILED(ctx, 30);
		// The saved host is pointed at an address the test expects to fail, so the retry at this
		// start cannot go through and the 30 stays pending.
		PrefUtil.save_URL_IP_USE(ctx, "http://127.0.0.1:9");
		more();
		assertEquals(30, PrefUtil.getPOINT_SPEND_FAILED(ctx));

		// With the real server back, the next start retries the pending 30 and clears it.
		PrefUtil.save_URL_IP_USE(ctx, server.url);
		more();
		assertEquals(0, PrefUtil.getPOINT_SPEND_FAILED(ctx));
		// 70 is the server's 100 minus the retried 30, which now agrees with the balance already
		// lowered locally.
		assertEquals(70, PrefUtil.getPoints(ctx));
		assertEquals(70, LoadDataManager.getInstance(ctx).getQueryPointBean().getCountPoints());
	}

	@Test
	public void autoLoginFromTheUserFileAtStart() throws Exception {
		// The first start runs with no user file and logs no one in; the file is written only
		// after it.
		more();
		CommonUtil.saveUserInfoToFile("xiaoming", CommonUtil.getMD5Pwd("abc123"));
		assertNull(PrefUtil.getUsername(ctx));
		HomeGroupActivity home = more();
		assertEquals("xiaoming", PrefUtil.getUsername(ctx));
		// The 100 points come from the server's account, fetched by the automatic login.
		assertEquals(100, PrefUtil.getPoints(ctx));
		assertEquals("xiaoming", ((TextView) home.findViewById(R.id.more_tv_username)).getText().toString());
	}

	@Test
	public void ketangbangRowOnlyForSpendingUsersOpensItsDialog() throws Exception {
		HomeGroupActivity home = more();
		// A fresh start with no login hides the row.
		assertEquals(View.GONE, home.findViewById(R.id.more_share_words).getVisibility());
		// Finished so that the next more() builds a new home screen that reads the changed
		// preferences.
		home.finish();

		loggedIn();
		// Logged in and with five recorded starts, the row shows and can be tapped.
		PrefUtil.save_CREATE_INTO_TIMES(ctx, 5);
		home = more();
		home.findViewById(R.id.more_share_words).performClick();
		assertTrue(dialogMessage().startsWith("课堂帮"));
	}
}

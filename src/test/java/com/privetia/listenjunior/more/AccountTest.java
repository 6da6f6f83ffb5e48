package com.privetia.listenjunior.more;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.privetia.listenjunior.HomeGroupActivity;
import com.privetia.listenjunior.R;
import com.privetia.listenjunior.StubServer;
import com.privetia.listenjunior.common.CommonUtil;
import com.privetia.listenjunior.common.Constant;
import com.privetia.listenjunior.common.PrefUtil;
import com.privetia.listenjunior.net.LoadDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		PrefUtil.preferences = null;
		PrefUtil.saveUsername(ctx, null);
		HomeGroupActivity.destoryList = null;
		server = new StubServer("xiaoming abc123 50");
		StubServer.pointAppAt(ctx, server.url);
		Constant.STORAGE_PATH_USERINFO = new File(ctx.getFilesDir(), "qqloliyu/temp.txt").getPath();
	}

	@After
	public void tearDown() {
		server.close();
	}

	/** Types the texts into the fields, taps the button, and waits for the toast that answers. */
	public static String submit(Activity activity, int buttonId, int[] fieldIds, String... texts) throws Exception {
		for (int i = 0; i < fieldIds.length; i++) {
			((EditText) activity.findViewById(fieldIds[i])).setText(texts[i]);
		}
		ShadowToast.reset();
		activity.findViewById(buttonId).performClick();
		for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		return ShadowToast.getTextOfLatestToast();
	}

	public static final int[] LOGIN = { R.id.login_username_et, R.id.login_pwd_et };

	@Test
	public void registerLogsTheNewAccountIn() throws Exception {
		RegisterActivity activity = Robolectric.setupActivity(RegisterActivity.class);
		assertEquals("注册成功", submit(activity, R.id.register_btn,
				new int[] { R.id.register_username_et, R.id.register_pwd_et }, "xiaohong", "pw1"));
		assertEquals(true, activity.isFinishing());
		assertEquals("xiaohong", PrefUtil.getUsername(ctx));
		assertEquals(CommonUtil.getMD5Pwd("pw1"), PrefUtil.getPassword(ctx));
		assertEquals(0, PrefUtil.getPoints(ctx));
		assertArrayEquals(new String[] { "xiaohong", CommonUtil.getMD5Pwd("pw1") }, CommonUtil.loadUserInfoFromFile());
	}

	@Test
	public void loginRefusesAWrongPasswordWithTheServersMessageThenLogsIn() throws Exception {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		assertEquals("帐号或密码错误", submit(activity, R.id.login_btn, LOGIN, "xiaoming", "wrong"));
		assertFalse(activity.isFinishing());
		assertNull(PrefUtil.getUsername(ctx));

		assertEquals("登录成功", submit(activity, R.id.login_btn, LOGIN, "xiaoming", "abc123"));
		assertEquals(true, activity.isFinishing());
		assertEquals("xiaoming", PrefUtil.getUsername(ctx));
		assertEquals(50, PrefUtil.getPoints(ctx));
		assertArrayEquals(new String[] { "xiaoming", CommonUtil.getMD5Pwd("abc123") }, CommonUtil.loadUserInfoFromFile());
	}

	@Test
	public void changePasswordSavesTheNewOneOnTheServer() throws Exception {
		PrefUtil.saveUsername(ctx, "xiaoming");
		ModifyPwdActivity activity = Robolectric.setupActivity(ModifyPwdActivity.class);
		assertEquals("密码修改成功", submit(activity, R.id.modify_btn,
				new int[] { R.id.modify_old_pwd_et, R.id.modify_new_pwd_et }, "abc123", "new456"));
		assertEquals(CommonUtil.getMD5Pwd("new456"), PrefUtil.getPassword(ctx));
		assertEquals(1, LoadDataManager.getInstance(ctx).getLoginBean("xiaoming", CommonUtil.getMD5Pwd("new456")).getCode());
		assertEquals(0, LoadDataManager.getInstance(ctx).getLoginBean("xiaoming", CommonUtil.getMD5Pwd("abc123")).getCode());
	}

	@Test
	public void emptyFieldsAreRefused() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		assertEquals("请输入帐号", submit(login, R.id.login_btn, LOGIN, " ", "abc123"));
		assertEquals("请输入密码", submit(login, R.id.login_btn, LOGIN, "xiaoming", ""));
		RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
		int[] fields = { R.id.register_username_et, R.id.register_pwd_et };
		assertEquals("请输入帐号", submit(register, R.id.register_btn, fields, "", "pw"));
		assertEquals("请输入密码", submit(register, R.id.register_btn, fields, "xiaohong", ""));
		ModifyPwdActivity modify = Robolectric.setupActivity(ModifyPwdActivity.class);
		fields = new int[] { R.id.modify_old_pwd_et, R.id.modify_new_pwd_et };
		assertEquals("请输入原密码", submit(modify, R.id.modify_btn, fields, "", "pw"));
		assertEquals("请输入新密码", submit(modify, R.id.modify_btn, fields, "abc123", ""));
		assertFalse(login.isFinishing() || register.isFinishing() || modify.isFinishing());
		assertNull(PrefUtil.getUsername(ctx));
	}
}

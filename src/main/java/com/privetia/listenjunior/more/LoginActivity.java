/*
 * Logs a user in by checking the fields, refusing accounts listed as deleted on this device, and
 * sending the username with the password's MD5 on a worker thread. The result is handed to
 * onUserResult on the UI thread. The same method also serves registration and password change, so
 * all three screens store the account the same way.
 */
package com.privetia.listenjunior.more;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.privetia.listenjunior.BaseActivity;
import com.privetia.listenjunior.HomeGroupActivity;
import com.privetia.listenjunior.R;
import com.privetia.listenjunior.bean.UserBean;
import com.privetia.listenjunior.common.CommonUtil;
import com.privetia.listenjunior.common.PrefUtil;
import com.privetia.listenjunior.net.LoadDataManager;

/**
 * 登录：成功后保存帐号、密码的 MD5 与学币，并写入用户文件供下次启动自动登录
 */
public class LoginActivity extends BaseActivity {

	private EditText usernameEt, pwdEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setTopbarTitle("登录");
		usernameEt = (EditText) findViewById(R.id.login_username_et);
		pwdEt = (EditText) findViewById(R.id.login_pwd_et);
		findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	private void login() {
		// Only the username is trimmed; the password is sent exactly as typed, spaces included.
		final String username = usernameEt.getText().toString().trim();
		final String pwd = pwdEt.getText().toString();
		if (username.length() == 0) {
			showToast("请输入帐号");
			return;
		}
		if (pwd.length() == 0) {
			showToast("请输入密码");
			return;
		}
		// 本机已注销的帐号不能再登录
		if (CommonUtil.isUserDesotry(HomeGroupActivity.destoryList, username)) {
			// The check uses the list held in HomeGroupActivity, so it only blocks accounts that
			// list contains; no request is made for them.
			showToast("该帐号已注销");
			return;
		}
		// LoadDataManager blocks until the server answers or times out, so the call must stay off
		// the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The password is hashed here because getLoginBean sends its argument unchanged,
				// unlike register and modify, which hash inside LoadDataManager.
				final UserBean bean = LoadDataManager.getInstance(mContext).getLoginBean(username, CommonUtil.getMD5Pwd(pwd));
				// Toasts and finish must run on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onUserResult(LoginActivity.this, bean, pwd, "登录成功");
					}
				});
			}
		}).start();
	}

	/** 登录、注册、修改密码共用：成功时保存帐号并关闭界面，失败时显示服务器的提示 */
	static void onUserResult(BaseActivity activity, UserBean bean, String pwd, String okMsg) {
		// A null bean means the request or parsing failed; a code other than 1 means the server
		// refused, and its msg is shown as given.
		if (bean == null) {
			activity.showToast("网络连接失败，请稍后重试");
		} else if (bean.getCode() != 1) {
			activity.showToast(bean.getMsg());
		} else {
			PrefUtil.saveUsername(activity, bean.getUsername());
			// PrefUtil gets the password as typed, while the user file gets its MD5 together with
			// the username the server returned.
			PrefUtil.savePassword(activity, pwd);
			PrefUtil.savePoints(activity, bean.getPoints());
			CommonUtil.saveUserInfoToFile(bean.getUsername(), CommonUtil.getMD5Pwd(pwd));
			activity.showToast(okMsg);
			activity.finish();
		}
	}
}

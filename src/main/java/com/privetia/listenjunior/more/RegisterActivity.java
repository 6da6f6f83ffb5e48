/*
 * Registers an account from a username and password, then treats success as a login by storing the
 * account through LoginActivity.onUserResult. The request runs on a worker thread and the result
 * is shown on the UI thread.
 */
package com.privetia.listenjunior.more;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.privetia.listenjunior.BaseActivity;
import com.privetia.listenjunior.R;
import com.privetia.listenjunior.bean.UserBean;
import com.privetia.listenjunior.net.LoadDataManager;

/**
 * 注册：成功后即为登录状态
 */
public class RegisterActivity extends BaseActivity {

	private EditText usernameEt, pwdEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		setTopbarTitle("注册");
		usernameEt = (EditText) findViewById(R.id.register_username_et);
		pwdEt = (EditText) findViewById(R.id.register_pwd_et);
		findViewById(R.id.register_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
	}

	private void register() {
		final String username = usernameEt.getText().toString().trim();
		final String pwd = pwdEt.getText().toString();
		// The username is trimmed before this check, so input made only of spaces counts as empty.
		if (username.length() == 0) {
			showToast("请输入帐号");
			return;
		}
		if (pwd.length() == 0) {
			showToast("请输入密码");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The plain password is passed here; getRegisterBean hashes it before sending,
				// whereas login hashes before calling.
				final UserBean bean = LoadDataManager.getInstance(mContext).getRegisterBean(username, pwd);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// On success the server's username, the typed password and the points are
						// stored, just as after a login.
						LoginActivity.onUserResult(RegisterActivity.this, bean, pwd, "注册成功");
					}
				});
			}
		}).start();
	}
}

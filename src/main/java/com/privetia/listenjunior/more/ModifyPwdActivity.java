/*
 * Changes the password: both fields must be non-empty, and the server request runs on a worker
 * thread. The result then goes through LoginActivity.onUserResult. On success the new password
 * replaces the saved one and the screen closes; on failure a toast shows the reason.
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
 * 修改密码：原密码由服务器核对，成功后保存新密码
 */
public class ModifyPwdActivity extends BaseActivity {

	private EditText oldPwdEt, newPwdEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd);
		setTopbarTitle("修改密码");
		oldPwdEt = (EditText) findViewById(R.id.modify_old_pwd_et);
		newPwdEt = (EditText) findViewById(R.id.modify_new_pwd_et);
		findViewById(R.id.modify_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				modify();
			}
		});
	}

	private void modify() {
		// Neither password is trimmed, so leading or trailing spaces are part of the value sent.
		final String oldPwd = oldPwdEt.getText().toString();
		final String newPwd = newPwdEt.getText().toString();
		if (oldPwd.length() == 0) {
			showToast("请输入原密码");
			return;
		}
		if (newPwd.length() == 0) {
			showToast("请输入新密码");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The username is read from preferences inside LoadDataManager, and both passwords
				// are hashed there.
				final UserBean bean = LoadDataManager.getInstance(mContext).getModifyPwdBean(oldPwd, newPwd);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Passing the new password makes the saved password and the user file
						// follow the changed password.
						LoginActivity.onUserResult(ModifyPwdActivity.this, bean, newPwd, "密码修改成功");
					}
				});
			}
		}).start();
	}
}

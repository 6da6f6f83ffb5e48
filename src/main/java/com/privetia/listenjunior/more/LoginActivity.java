package com.privetia.listenjunior.more;

import com.privetia.listenjunior.BaseActivity;

public class LoginActivity extends BaseActivity {
}

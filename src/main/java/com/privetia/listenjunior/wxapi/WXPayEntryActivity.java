package com.privetia.listenjunior.wxapi;

import com.privetia.listenjunior.BaseActivity;

public class WXPayEntryActivity extends BaseActivity {
}

package com.privetia.listenjunior.more;

import com.privetia.listenjunior.BaseActivity;

public class AboutUsActivity extends BaseActivity {
}

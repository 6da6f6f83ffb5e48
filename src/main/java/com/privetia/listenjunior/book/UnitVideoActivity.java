package com.privetia.listenjunior.book;

import com.privetia.listenjunior.BaseActivity;

public class UnitVideoActivity extends BaseActivity {
}

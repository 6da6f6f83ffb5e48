package com.privetia.listenjunior.book;

import com.privetia.listenjunior.BaseActivity;

public class OtherVersionPlayerBooksActivity extends BaseActivity {
}

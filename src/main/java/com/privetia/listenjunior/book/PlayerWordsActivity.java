package com.privetia.listenjunior.book;

import com.privetia.listenjunior.BaseActivity;

public class PlayerWordsActivity extends BaseActivity {
}

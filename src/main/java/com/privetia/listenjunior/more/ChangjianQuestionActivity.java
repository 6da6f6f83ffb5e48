package com.privetia.listenjunior.more;

import com.privetia.listenjunior.BaseActivity;

public class ChangjianQuestionActivity extends BaseActivity {
}

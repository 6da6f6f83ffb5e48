package com.privetia.listenjunior.explain;

import com.privetia.listenjunior.BaseActivity;

public class ExplainUnitActivity extends BaseActivity {
}

/*
 * Unit list for a people's-edition textbook, with its behaviour inherited from
 * UnitBooksActivityNewCopy. After the parent's onCreate it checks the isword extra; when that is
 * set, it rewrites the extras for the word list and replaces itself with
 * OtherVersionUnitWordsActivity.
 */
package com.privetia.listenjunior.book;

import android.os.Bundle;

import com.privetia.listenjunior.R;
import com.privetia.listenjunior.common.CommonUtil;
import com.privetia.listenjunior.common.Constant;

/**
 * 人教版课本单元列表（GroupJiaocaiView 启动的名称），实现在 UnitBooksActivityNewCopy 中。
 * 单词（isword=true）照旧设计（GroupJiaocaiViewCopy）交给 OtherVersionUnitWordsActivity，termAddValue 为 0。
 */
public class UnitBooksActivityNew extends UnitBooksActivityNewCopy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.getBoolean("isword")) {
			// 49 回到 4（单词列表在下载时自己把 4 换成目录 49）；旧单词文件的大小、目录、首个 raw 与统计字
			int term = bundle.getInt(Constant.EXTRA_TERM_INDEX) == 49 ? 4 : bundle.getInt(Constant.EXTRA_TERM_INDEX);
			bundle.putInt(Constant.EXTRA_TERM_INDEX, term);
			// The word screen reads EXTRA_UNIT_SIZE_ARRAY, so the older size table is copied into
			// that key.
			bundle.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, bundle.getIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY_BEFORE));
			bundle.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_WORDS_NEW);
			bundle.putString(Constant.EXTRA_TONGJI_STR, "sub_c_l_rjbw");
			bundle.putInt(Constant.EXTRA_FIRST_RAW_ID, new int[] { R.raw.unit_word00_00, R.raw.unit_word01_00,
					R.raw.unit_word02_00, R.raw.unit_word03_00, R.raw.unit_word49_00 }[term]);
			// true finishes this activity, so going back skips the unit list.
			CommonUtil.gotoActivity(this, bundle, OtherVersionUnitWordsActivity.class, true);
		}
	}
}

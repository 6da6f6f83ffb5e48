/*
 * Shows the fixed FAQ text resource in the shared text layout, titled 常见问题, with the text colour
 * taken from the base activity's current theme so it matches day or night mode.
 */
package com.privetia.listenjunior.more;

import android.os.Bundle;
import android.widget.TextView;

import com.privetia.listenjunior.BaseActivity;
import com.privetia.listenjunior.R;

public class ChangjianQuestionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_text);
		setTopbarTitle("常见问题");
		TextView contentTv = (TextView) findViewById(R.id.more_text_content_tv);
		contentTv.setTextColor(normalTextColor);
		contentTv.setText(R.string.changjian_question_text);
	}
}

/*
 * Hosts the exam word list: onCreate sets the layout and title, then init finds the container and
 * add03 attaches a SecondWordView's root view to it.
 */
package com.privetia.listenjunior;

import android.os.Bundle;
import android.widget.LinearLayout;

public class SecondWordActivity extends BaseActivity{

	private LinearLayout container;
	private SecondWordView mSecondWordView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_word);
		setTopbarTitle("中考单词");
		init();
	}
	
	private void init(){
		container = (LinearLayout) findViewById(R.id.content_secondword_layout);
		add03();
	}
	
	public void add03(){
		// The view is created only once per activity.
		if(mSecondWordView == null){
			mSecondWordView = new SecondWordView(this);
		}
		container.addView(mSecondWordView.getView());
	}

}

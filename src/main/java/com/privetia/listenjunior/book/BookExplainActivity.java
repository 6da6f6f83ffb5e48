/*
 * Shows a unit's explanation as swipeable HTML pages under a row of tabs. initView reads the
 * intent extras and styles the tab bar for day or night, then starts a worker thread that picks a
 * raw resource (getRawId), splits it into tab names and page bodies (loadWords), and wraps each
 * body in a day or night template sized from the saved text size. The worker then sends message 0
 * to myHandler, which builds the tab TextViews and page WebViews and attaches the ViewPager.
 * flipperIndex and the highlighted tab are kept in step by tab clicks, page swipes and toSelect,
 * toPre and toNext, all through changeTopMenuBg.
 */
package com.privetia.listenjunior.book;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privetia.listenjunior.BaseActivity;
import com.privetia.listenjunior.R;
import com.privetia.listenjunior.common.Constant;
import com.privetia.listenjunior.common.PrefUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class BookExplainActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager playViePager;
	private PlayerPageAdapter mPagerAdapter;
	private PlayerPagerChangeListener mChangeListener;
	private View contentLayoutView;
	private int flipperIndex;
	private String unitName;
	private ArrayList<TextView> topMenuTvArray;
	/**
	 * termIndex and unitIndex come from the extras and choose the resource in getRawId, unless
	 * explainRawId is non-zero.
	 */
	private int termIndex, curPlayIndex, unitIndex, explainRawId;
	private int tag;
	private boolean isCreate = true;
	private ArrayList<View> viewList;
	private ArrayList<String> webConentList;
	private Typeface typeface;
	private int fontSize;
	private String[] tabArray;
	private LinearLayout tabLayout;
	private int tabSelectTextColor, tabNormalTextColor, tabSelectBgColor, tabNormalBgColor;
	Drawable drawableBottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_explain_tab);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void initView() {
		Bundle bundle = getIntent().getExtras();
		termIndex = bundle.getInt(Constant.EXTRA_TERM_INDEX);
		unitIndex = bundle.getInt(Constant.EXTRA_UNIT_INDEX);
		unitName = bundle.getString(Constant.EXTRA_UNIT_NAME);
		tag = getIntent().getExtras().getInt("tag");
		webConentList = new ArrayList<String>();
		tabLayout = (LinearLayout) findViewById(R.id.explain_tab_topmenu_layout);
		viewList = new ArrayList<View>();
		topMenuTvArray = new ArrayList<TextView>();
		flipperIndex = 0;
		setTopbarTitle(unitName);

		// topMenuTvArray is still empty here, so this call changes no tab; handleMessage
		// highlights the first tab when it creates it.
		changeTopMenuBg(0);
		isCreate = true;
		// Must run after tabLayout is assigned, because it sets that layout's background, and
		// before handleMessage, which uses the tab colors and drawableBottom set here.
		setChangeNightStyle();
		new Thread(new Runnable() {

			@Override
			public void run() {
				fontSize = PrefUtil.get_PLAY_TEXT_SIZE(mContext);
				// fontSize is kept one below the saved size, so the template's 13px becomes the
				// saved size itself.
				fontSize--;
				loadWords(getRawId());
				String template = "";
				if (isNight) {
					template = loadWordsSingle(R.raw.template_night);
				} else {
					template = loadWordsSingle(R.raw.template_day);
				}
				// Example: a saved size of 15 gives fontSize 14, so the template's 13px becomes
				// 15px and its 12px becomes 14px.
				template = template.replace("13px", fontSize+1 + "px").replace("12px", fontSize + "px");
				for (int i = 0; i < webConentList.size(); i++) {
					// Each page body replaces content_value in the template. Its 16px becomes
					// fontSize+3 and its 14px becomes fontSize+2 (17px and 16px for fontSize 14),
					// and #337FE5 is changed to #5091d2.
					String str = template.replace("content_value", webConentList.get(i).replace("16px", fontSize + 3 + "px")
							.replace("14px", fontSize + 2 + "px").replaceAll("#337FE5", "#5091d2"));
					webConentList.set(i, str);
				}
				// The message only signals that tabArray and webConentList are filled;
				// handleMessage ignores its contents.
				myHandler.obtainMessage(0).sendToTarget();
			}
		}).start();
	}

	/**
	 * A non-zero EXPLAIN_RAW_ID extra wins. Otherwise each tag has an array holding one starting
	 * id per term, and unitIndex is added to it, so this relies on one term's unit resources
	 * having consecutive raw ids. For example, termIndex 2 with unitIndex 3 gives the id three
	 * past wys_unit_explain02_00. termIndex must lie inside the chosen array.
	 */
	public int getRawId() {
		explainRawId = getIntent().getExtras().getInt(Constant.EXTRA_EXPLAIN_RAW_ID);
		if (explainRawId != 0) {
			return explainRawId;
		}

		// 外研版文件资源
		if (tag == Constant.TAG_EXPLAIN_FROM_WYS) {
			int[] wys_id = { R.raw.wys_unit_explain00_00, R.raw.wys_unit_explain01_00, R.raw.wys_unit_explain02_00,
					R.raw.wys_unit_explain03_00, R.raw.wys_unit_explain04_00, R.raw.wys_unit_explain05_00 };
			return wys_id[termIndex] + unitIndex;
		}
		// 人教版点读
		if (tag == Constant.TAG_EXPLAIN_FROM_RJB) {
			// Negative unit indexes -3, -2 and -1 select the three start resources instead of
			// array arithmetic.
			if (unitIndex == -3) {
				return R.raw.unit_explain_rjb_start_00;
			}
			if (unitIndex == -2) {
				return R.raw.unit_explain_rjb_start_01;
			}
			if (unitIndex == -1) {
				return R.raw.unit_explain_rjb_start_02;
			}
			int[] rjb_id = { R.raw.unit_explain00_00, R.raw.unit_explain01_00, R.raw.unit_explain02_00,
					R.raw.unit_explain03_00, R.raw.unit_explain04_00 };
			// termIndex 为 49 时使用 unit_explain04 的资源
			if (termIndex == 49) {
				// termIndex 49 falls outside rjb_id, so it is mapped to the last entry.
				return rjb_id[4] + unitIndex;
			}
			return rjb_id[termIndex] + unitIndex;
		}
		// 人教版新起点
		if (tag == Constant.TAG_EXPLAIN_FROM_RAB) {
			int[] rab_id = { R.raw.rab_unit_explain00_00, R.raw.rab_unit_explain01_00, R.raw.rab_unit_explain02_00,
					R.raw.rab_unit_explain03_00, R.raw.rab_unit_explain04_00, R.raw.rab_unit_explain05_00 };
			return rab_id[termIndex] + unitIndex;
		}
		// 牛津译林
		if (tag == Constant.TAG_EXPLAIN_FROM_NJB) {
			int[] njb_id = { R.raw.njb_unit_explain00_00, R.raw.njb_unit_explain01_00, R.raw.njb_unit_explain02_00,
					R.raw.njb_unit_explain03_00, R.raw.njb_unit_explain04_00, R.raw.njb_unit_explain05_00 };
			return njb_id[termIndex] + unitIndex;
		}

		// -1 is returned when no tag matches; loadWords passes it straight to openRawResource.
		return -1;
	}

	private void textViewNormal(TextView tv) {
		tv.setTextColor(tabNormalTextColor);
		tv.setCompoundDrawables(null, null, null, null);
	}

	/**
	 * drawableBottom must already have bounds, because setCompoundDrawables draws with the bounds
	 * the drawable carries.
	 */
	private void textViewSelect(TextView tv) {
		tv.setCompoundDrawables(null, null, null, drawableBottom);
		tv.setTextColor(tabSelectTextColor);
	}

	private void setChangeNightStyle() {
		contentLayoutView = findViewById(R.id.explain_tab_layout);
		ImageView topTwoLine = (ImageView) findViewById(R.id.explain_tab_top_twoline);
		if (isNight) {
			contentLayoutView.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
			tabNormalTextColor = getResources().getColor(R.color.tab_normal_tv_color_night);
			tabSelectTextColor = getResources().getColor(R.color.tab_select_tv_color_night);
			tabSelectBgColor = getResources().getColor(R.color.dark_bg_color);
			tabNormalBgColor = getResources().getColor(R.color.tab_normal_color_night);
			tabSelectBgColor = getResources().getColor(R.color.tab_select_color_night);
			drawableBottom = getResources().getDrawable(R.drawable.tab_select_line_night);
		} else {
			contentLayoutView.setBackgroundColor(getResources().getColor(R.color.bg_color));
			tabNormalTextColor = getResources().getColor(R.color.tab_normal_tv_color_day);
			tabSelectTextColor = getResources().getColor(R.color.tab_select_tv_color_day);
			tabSelectBgColor = getResources().getColor(R.color.commonbg_color);
			tabNormalBgColor = getResources().getColor(R.color.tab_normal_color_day);
			tabSelectBgColor = getResources().getColor(R.color.tab_select_color_day);
			drawableBottom = getResources().getDrawable(R.drawable.tab_select_line);
		}
		topTwoLine.setBackgroundColor(lineResColor);
		// Sizes the underline to its minimum dimensions so setCompoundDrawables can draw it.
		drawableBottom.setBounds(0, 0, drawableBottom.getMinimumWidth(), drawableBottom.getMinimumHeight());
		tabLayout.setBackgroundColor(tabNormalBgColor);
	}

	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// One equally weighted tab per name in tabArray; only the first is selected, matching
			// flipperIndex 0.
			for (int i = 0; i < tabArray.length; i++) {
				// The final copy lets each click listener keep its own index.
				final int position = i;
				TextView tv = new TextView(mContext);
				tv.setText(tabArray[i]);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(14);
				if (i == 0) {
					textViewSelect(tv);
				} else {
					textViewNormal(tv);
				}
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				params.weight = 1;
				tabLayout.addView(tv, params);
				topMenuTvArray.add(tv);

				tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						toSelect(position, false);

					}
				});

			}
			// A file with a single tab name shows no tab row.
			if (tabArray.length < 2) {
				tabLayout.setVisibility(View.GONE);
			}

			// view作list
			for (int i = 0; i < webConentList.size(); i++) {
				WebView webView = new WebView(mContext);
				webView.setVerticalScrollBarEnabled(false);
				// A transparent background lets the day or night layout color show through each
				// page.
				webView.setBackgroundColor(0);
				viewList.add(webView);
				webView.loadDataWithBaseURL(null, webConentList.get(i), "text/html", "utf-8", null);

			}

			// The adapter is created only after viewList is filled, because getCount reads its
			// size.
			mPagerAdapter = new PlayerPageAdapter();
			mChangeListener = new PlayerPagerChangeListener();
			playViePager = (ViewPager) findViewById(R.id.play_viewpager);
			playViePager.setAdapter(mPagerAdapter);
			playViePager.setCurrentItem(0);
			playViePager.setOnPageChangeListener(mChangeListener);
		}
	};

	@Override
	public void onClick(View v) {
	}

	class PlayerPagerChangeListener implements ViewPager.OnPageChangeListener {
		private boolean autoPlay;

		public boolean isAutoPlay() {
			return autoPlay;
		}

		public void setAutoPlay(boolean autoPlay) {
			this.autoPlay = autoPlay;
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// A swipe updates flipperIndex and the tab highlight; toSelect sets flipperIndex
			// first, so the callback it triggers repeats the same values.
			flipperIndex = position;
			changeTopMenuBg(position);
		}
	}

	/**
	 * 读取原始资源：首行为标签名（以_分隔），以*开头的行分隔各页内容
	 */
	public String loadWords(int resId) {
		// The first line, split on underscores, becomes tabArray; with a single name, that line is
		// also kept as page text. Each line starting with * (after trimming) closes the current
		// page, and if it is longer than 5 characters, its text after the first character opens
		// the next page. Pages therefore number one more than the star lines, and text before the
		// first star line forms the first page. Example: the header Words_Text gives two tabs. The
		// returned text is only the last page and is not used by initView.
		StringBuffer sb = new StringBuffer();
		InputStream rawResource = getResources().openRawResource(resId);
		InputStreamReader inputReader = null;
		try {
			inputReader = new InputStreamReader(rawResource, "utf-8");

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BufferedReader bufReader = new BufferedReader(inputReader);
		String line = "";
		try {
			line = bufReader.readLine();
			tabArray = line.split("_");
			if (tabArray.length < 2) {
				sb.append(line).append("\n");

			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		while (true) {
			try {
				line = bufReader.readLine();
				if (line == null)
					break;
				if (line.trim().startsWith("*")) {
					webConentList.add(sb.toString());
					sb = new StringBuffer();
					if (line.length() > 5) {
						sb.append(line.substring(1)).append("\n");
					}
				} else {
					sb.append(line.trim()).append("\n");
				}
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
		}
		webConentList.add(sb.toString());

		try {
			bufReader.close();
			inputReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Reads a whole raw resource as UTF-8, trimming each line and ending it with a newline; used
	 * for the HTML templates.
	 */
	public String loadWordsSingle(int resId) {
		StringBuffer sb = new StringBuffer();
		InputStreamReader inputReader = null;
		try {
			InputStream rawResource = getResources().openRawResource(resId);
			inputReader = new InputStreamReader(rawResource, "utf-8");

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BufferedReader bufReader = new BufferedReader(inputReader);
		String line = "";
		while (true) {
			try {
				line = bufReader.readLine();
				if (line == null)
					break;
				sb.append(line.trim()).append("\n");
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
		}

		try {
			bufReader.close();
			inputReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Pages are the fixed WebViews in viewList; each is added when instantiated and removed when
	 * destroyed, and isViewFromObject matches by identity.
	 */
	class PlayerPageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View itemView = viewList.get(position);
			container.addView(itemView);

			return itemView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	/**
	 * Highlights only the tab at currPosition; a position outside the list leaves every tab
	 * normal.
	 */
	public void changeTopMenuBg(int currPosition) {
		for (int i = 0; i < topMenuTvArray.size(); i++) {
			if (i == currPosition) {
				textViewSelect(topMenuTvArray.get(i));
			} else {
				textViewNormal(topMenuTvArray.get(i));
			}
		}
	}

	/**
	 * Does nothing if the page is already selected. Needs playViePager and mChangeListener, which
	 * exist only after handleMessage has run.
	 */
	public void toSelect(int position, boolean autoPlay) {
		if (flipperIndex == position)
			return;
		changeTopMenuBg(position);
		flipperIndex = position;
		mChangeListener.setAutoPlay(autoPlay);
		playViePager.setCurrentItem(flipperIndex);
	}

	/**
	 * Stops at the first page.
	 */
	public void toPre() {
		if (flipperIndex == 0) {
			return;
		}
		flipperIndex--;
		changeTopMenuBg(flipperIndex);
		mChangeListener.setAutoPlay(false);
		playViePager.setCurrentItem(flipperIndex);
	}

	public void toNext(boolean autoPlay) {
		// The upper limit is fixed at index 4 and is not taken from viewList's size.
		if (flipperIndex == (4)) {
			return;
		}
		flipperIndex++;
		changeTopMenuBg(flipperIndex);
		mChangeListener.setAutoPlay(autoPlay);
		playViePager.setCurrentItem(flipperIndex);
	}

	public void doChange() {

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

/*
 * Shows a list of units for one term and remembers which unit was opened last. It reads the term
 * index, title, unit names and first resource id from the launching intent. It then highlights the
 * remembered row and, on a tap, stores the new position and opens BookExplainActivity. The
 * remembered position is kept in PrefUtil under the term index plus an extra offset, so each term
 * keeps its own last unit.
 */
package com.privetia.listenjunior.explain;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privetia.listenjunior.BaseActivity;
import com.privetia.listenjunior.R;
import com.privetia.listenjunior.book.BookExplainActivity;
import com.privetia.listenjunior.common.Constant;
import com.privetia.listenjunior.common.PrefUtil;

/**
 * 中考听力解读：单元列表，点击进入该单元的解读页面（第一个资源 id 加上行号）
 */
public class ExplainUnitActivity extends BaseActivity {

	private ListView mListView;
	private UnitListAdapter listAdapter;
	private int termIndex;
	/**
	 * Preference key for the last-clicked unit. For example, term index 2 with a "termAddValue" of
	 * 10 stores under 12, so terms that share an index but have different offsets keep separate
	 * entries.
	 */
	private int termOriginIndex_addvalue;
	private String[] unitNameArray;
	/**
	 * Resource id of the first unit; the id for unit n is taken as this value plus n, so the
	 * units' resources must have consecutive ids.
	 */
	private int firstTextRawId;
	private int clickPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unit);
		initView();
	}

	public void initView() {
		Bundle bundle = getIntent().getExtras();
		termIndex = bundle.getInt(Constant.EXTRA_TERM_INDEX);
		setTopbarTitle(bundle.getString(Constant.EXTRA_TERM_NAME));
		unitNameArray = bundle.getStringArray(Constant.EXTRA_UNIT_NAME_ARRAY);
		firstTextRawId = bundle.getInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID);
		termOriginIndex_addvalue = termIndex + bundle.getInt("termAddValue");
		// Restores the highlighted row before the adapter is built, so the first draw already
		// marks the last unit the user opened.
		clickPosition = PrefUtil.getUnitLastClickIndex(mContext, termOriginIndex_addvalue);
		mListView = (ListView) findViewById(R.id.unit_listview);
		listAdapter = new UnitListAdapter();
		mListView.setAdapter(listAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 存储最近一次看过的单元
				clickPosition = position;
				// Saved at once, not on return, so the highlight survives even if the next screen
				// is never left normally.
				PrefUtil.saveUnitLastClickIndex(mContext, termOriginIndex_addvalue, position);
				// Redraws the rows so the highlight moves to the tapped row before the new screen
				// opens.
				listAdapter.notifyDataSetChanged();
				Bundle bundle = new Bundle();
				bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
				bundle.putInt(Constant.EXTRA_UNIT_INDEX, position);
				bundle.putString(Constant.EXTRA_UNIT_NAME, unitNameArray[position]);
				// With position 3 this passes firstTextRawId + 3, i.e. the fourth unit's resource.
				bundle.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, firstTextRawId + position);
				gotoActivity(bundle, BookExplainActivity.class, false);
			}
		});
	}

	static class ViewHolder {
		TextView wordTextView;
		TextView wordTextView_index;
		ImageView itemRight;
	}

	class UnitListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 when the intent carried no name array, so the list shows empty and getView
			// is never called.
			return unitNameArray == null ? 0 : unitNameArray.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.item_unit_mp3, parent, false);
				RelativeLayout contentLayout = (RelativeLayout) view.findViewById(R.id.item_unit_content_layout);
				// The day or night background is applied only when a row is inflated; recycled
				// rows keep the background they were given then.
				if (isNight) {
					view.setBackgroundResource(R.drawable.btn_grey_night_selector);
					contentLayout.setBackgroundResource(R.drawable.board_dark_corner_selector);
				} else {
					view.setBackgroundResource(R.drawable.btn_grey_light_selector);
					contentLayout.setBackgroundResource(R.drawable.btn_white_corner_selector);
				}
				holder = new ViewHolder();
				holder.itemRight = (ImageView) view.findViewById(R.id.item_right);
				holder.wordTextView = (TextView) view.findViewById(R.id.item_unit_textview);
				holder.wordTextView_index = (TextView) view.findViewById(R.id.item_unit_textview_index);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Reset first because a recycled row may still carry the blue colours of the row that
			// was highlighted before.
			holder.wordTextView.setTextColor(normalTextColor);
			holder.wordTextView_index.setTextColor(normalTextColor);
			if (clickPosition == position) {
				holder.itemRight.setImageResource(R.drawable.ic_arrow_right_blue);
				holder.wordTextView.setTextColor(getResources().getColor(R.color.normal_blue_color));
				holder.wordTextView_index.setTextColor(getResources().getColor(R.color.latest_use_color));
			} else {
				holder.itemRight.setImageResource(R.drawable.ic_arrow_right_grey);
			}
			// "1_Guide 1" 分为序号和名称
			String name = unitNameArray[position];
			int underscoreIndex = name.indexOf("_");
			// For "1_Guide 1" this gives index "1" and name "Guide 1". With no underscore the
			// index is empty, and substring(0) below keeps the whole name.
			holder.wordTextView_index.setText(underscoreIndex == -1 ? "" : name.substring(0, underscoreIndex));
			holder.wordTextView.setText(name.substring(underscoreIndex + 1));
			return view;
		}
	}
}

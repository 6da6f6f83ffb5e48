package com.privetia.listenjunior.explain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privetia.listenjunior.R;
import com.privetia.listenjunior.book.BookExplainActivity;
import com.privetia.listenjunior.common.Constant;
import com.privetia.listenjunior.common.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExplainUnitActivityTest {

	private Context ctx;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		PrefUtil.preferences = null;
	}

	/** The bundle HomeGroupActivity sends from its 解读 button. */
	private Intent jieduIntent() {
		return new Intent(ctx, ExplainUnitActivity.class)
				.putExtra(Constant.EXTRA_TERM_INDEX, 0)
				.putExtra("termAddValue", 6500)
				.putExtra(Constant.EXTRA_TERM_NAME, "中考听力解读")
				.putExtra(Constant.EXTRA_UNIT_NAME_ARRAY, ctx.getResources().getStringArray(R.array.unitNameArray_jiedu01))
				.putExtra(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, R.raw.jiedu_unit00_00);
	}

	private BookExplainActivity openPage(Intent intent) throws Exception {
		BookExplainActivity page = Robolectric.buildActivity(BookExplainActivity.class, intent).setup().get();
		for (int i = 0; i < 50 && ((ViewPager) page.findViewById(R.id.play_viewpager)).getAdapter() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		return page;
	}

	@Test
	public void unitListOpensThePageOfTheTappedUnitWithItsTabs() throws Exception {
		ExplainUnitActivity list = Robolectric.buildActivity(ExplainUnitActivity.class, jieduIntent()).setup().get();
		assertEquals("中考听力解读", ((TextView) list.findViewById(R.id.topbar_text)).getText().toString());
		ListView listView = (ListView) list.findViewById(R.id.unit_listview);
		assertEquals(2, listView.getCount());
		listView.performItemClick(listView.getChildAt(1), 1, 0);

		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(BookExplainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(R.raw.jiedu_unit00_01, next.getIntExtra(Constant.EXTRA_EXPLAIN_RAW_ID, 0));
		assertEquals(1, next.getIntExtra(Constant.EXTRA_UNIT_INDEX, -1));
		assertEquals(1, PrefUtil.getUnitLastClickIndex(ctx, 6500));

		BookExplainActivity page = openPage(next);
		assertEquals("2_Guide 2", ((TextView) page.findViewById(R.id.topbar_text)).getText().toString());
		LinearLayout tabs = (LinearLayout) page.findViewById(R.id.explain_tab_topmenu_layout);
		assertEquals(2, tabs.getChildCount());
		assertEquals("对话理解", ((TextView) tabs.getChildAt(1)).getText().toString());
		ViewPager pager = (ViewPager) page.findViewById(R.id.play_viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		tabs.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void pageSplitsTabsAndStarPagesAndRescalesTheNightTemplate() throws Exception {
		PrefUtil.save_IS_NIGHT(ctx, true);
		PrefUtil.save_PLAY_TEXT_SIZE(ctx, 0); // 14, so the page size is 13
		BookExplainActivity page = openPage(new Intent(ctx, BookExplainActivity.class)
				.putExtra(Constant.EXTRA_UNIT_NAME, "1_Guide 1")
				.putExtra(Constant.EXTRA_EXPLAIN_RAW_ID, R.raw.jiedu_unit00_00));
		LinearLayout tabs = (LinearLayout) page.findViewById(R.id.explain_tab_topmenu_layout);
		assertEquals(3, tabs.getChildCount());
		assertEquals("听前准备", ((TextView) tabs.getChildAt(0)).getText().toString());
		List<String> pages = ReflectionHelpers.getField(page, "webConentList");
		assertEquals(3, pages.size());
		String first = pages.get(0);
		assertTrue(first.contains("Guide 1 听前准备") && !first.contains("听中抓词") && !first.contains("*"));
		assertTrue(pages.get(2).contains("答题检查"));
		// night template; template 13px -> 14px and 12px -> 13px; page 16px -> 16px, 14px -> 15px
		assertTrue(first.contains("#bbbbbb"));
		assertTrue(first.contains("body{font-size:14px"));
		assertTrue(first.contains(".note{font-size:13px"));
		assertTrue(first.contains("font-size:16px;color:#5091d2"));
		assertTrue(first.contains("<p style=\"font-size:15px\">"));
		assertFalse(first.contains("content_value"));
	}
}

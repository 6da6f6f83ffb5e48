package com.privetia.listenjunior.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.privetia.listenjunior.R;
import com.privetia.listenjunior.common.Constant;
import com.privetia.listenjunior.common.DataBaseFactory;
import com.privetia.listenjunior.common.PrefUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLDecoder;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class QueryActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Context ctx;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		PrefUtil.preferences = null;
		Constant.WORDS_DIR_PATH = tmp.getRoot().getAbsolutePath();
	}

	private String search(QueryActivity activity, String text) throws Exception {
		((EditText) activity.findViewById(R.id.query_edit)).setText(text);
		activity.findViewById(R.id.query_btn).performClick();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return ((TextView) activity.findViewById(R.id.query_result_tv)).getText().toString();
	}

	@Test
	public void initDictShipsThePresetCharactersAndTheScreenShowsTheirExplanation() throws Exception {
		DataBaseFactory.initDict(ctx);
		assertTrue(new File(tmp.getRoot(), "chinese_high_dict.db").exists());
		DictWordDataHelper helper = new DictWordDataHelper();
		helper.open(ctx);
		for (String zi : "以之为故乃固其而善然顾卒因夫于方安盖举是".split("")) {
			DictWord word = helper.queryDictWord(zi);
			assertNotNull(zi, word);
			assertTrue(zi, URLDecoder.decode(word.getChinese(), "utf-8").contains("①"));
		}
		assertNull(helper.queryDictWord("猫"));
		helper.close();

		QueryActivity activity = Robolectric.buildActivity(QueryActivity.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.query_speed_gridview);
		assertEquals("以", ((TextView) grid.getChildAt(0).findViewById(R.id.item_query_gridview_tv)).getText().toString());
		grid.getChildAt(0).performClick();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(((TextView) activity.findViewById(R.id.query_result_tv)).getText().toString().startsWith("介词、连词。\n①用，拿"));
		assertTrue(search(activity, "之").contains("\n②的"));
	}

	@Test
	public void inputChecksAndAMissingDictionaryGetTheirMessages() throws Exception {
		// opened directly, before the home screen's setup: the screen sets up the paths and the dictionary
		Constant.WORDS_DIR_PATH = null;
		QueryActivity activity = Robolectric.buildActivity(QueryActivity.class).setup().get();
		search(activity, " ");
		assertEquals("请输入要查询的字", ShadowToast.getTextOfLatestToast());
		search(activity, "之乎");
		assertEquals("当前仅支持单个字的查询", ShadowToast.getTextOfLatestToast());
		assertEquals("无相关查询结果", search(activity, "猫"));

		Constant.WORDS_DIR_PATH = tmp.getRoot().getAbsolutePath();
		activity = Robolectric.buildActivity(QueryActivity.class).setup().get();
		assertEquals("无相关查询结果", search(activity, "之"));
		assertEquals(ctx.getString(R.string.db_open_failed), ShadowToast.getTextOfLatestToast());
	}
}

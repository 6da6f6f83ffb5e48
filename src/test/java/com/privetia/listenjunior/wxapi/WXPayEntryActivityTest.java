package com.privetia.listenjunior.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.privetia.listenjunior.R;
import com.privetia.listenjunior.StubServer;
import com.privetia.listenjunior.common.Constant;
import com.privetia.listenjunior.common.PrefUtil;
import com.privetia.listenjunior.net.LoadDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	private static void settle() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	@Test
	public void showsTheServersBalanceAndPricesAndAPurchaseAnswersUnpaid() throws Exception {
		try (StubServer server = new StubServer("xiaoming abc123 120")) {
			PrefUtil.preferences = null;
			StubServer.pointAppAt(ctx, server.url);
			PrefUtil.saveUsername(ctx, "xiaoming");
			PrefUtil.savePoints(ctx, 0);
			// as the download screens send it when the points run short
			Intent intent = new Intent(ctx, WXPayEntryActivity.class)
					.putExtra(Constant.EXTRA_POINTS_TIP, ctx.getString(R.string.points_top_tip_listen))
					.putExtra(Constant.EXTRA_POINTS_TIP_VALUE, "10");
			WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
			settle();
			assertEquals("学币余额：120", ((TextView) activity.findViewById(R.id.pay_points_value_tv)).getText().toString());
			TextView tip = (TextView) activity.findViewById(R.id.pay_tip_tv);
			assertEquals(View.VISIBLE, tip.getVisibility());
			assertEquals("下载听力音频需要学币，每次下载 10 学币", tip.getText().toString());
			ListView list = (ListView) activity.findViewById(R.id.pay_listview);
			assertEquals(2, list.getAdapter().getCount());
			assertEquals("300学币（28元）", list.getAdapter().getItem(1));

			list.performItemClick(null, 1, 1);
			settle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("未支付：这是支付的替身，不会完成付款", shadowOf(dialog).getMessage().toString());
			assertEquals(120, PrefUtil.getPoints(ctx));
			assertEquals(120, LoadDataManager.getInstance(ctx).getQueryPointBean().getCountPoints());
		}
	}
}

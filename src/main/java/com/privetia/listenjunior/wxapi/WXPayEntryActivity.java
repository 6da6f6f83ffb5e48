/*
 * Shows the points balance and the list of point packages, and buys a package when a row is
 * tapped. The cached balance is shown at once, and a worker thread then fetches the live balance
 * and the package list. It updates the cache and the list on the UI thread. A purchase needs a
 * logged-in user; the server's result decides whether points are stored and which dialog is shown.
 */
package com.privetia.listenjunior.wxapi;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privetia.listenjunior.BaseActivity;
import com.privetia.listenjunior.R;
import com.privetia.listenjunior.bean.ChangePointBean;
import com.privetia.listenjunior.bean.PriceInfoBean;
import com.privetia.listenjunior.bean.QueryPointBean;
import com.privetia.listenjunior.bean.SaleBean;
import com.privetia.listenjunior.common.Constant;
import com.privetia.listenjunior.common.PrefUtil;
import com.privetia.listenjunior.net.LoadDataManager;

import java.util.ArrayList;

/**
 * 我的积分：学币余额（从服务器查询）、下载界面传来的提示与单价、服务器的学币套餐；选择套餐后由服务器给出支付结果
 */
public class WXPayEntryActivity extends BaseActivity {

	private TextView pointsValueTv;
	private ArrayAdapter<String> adapter;
	private LoadDataManager loadManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxpay);
		setTopbarTitle("我的积分");
		loadManager = LoadDataManager.getInstance(this);
		pointsValueTv = (TextView) findViewById(R.id.pay_points_value_tv);
		pointsValueTv.setTextColor(normalTextColor);
		// The cached value shows immediately, before the server answers.
		showPoints();
		Bundle bundle = getIntent().getExtras();
		// A missing intent bundle is allowed; then no tip is shown.
		String tip = bundle == null ? null : bundle.getString(Constant.EXTRA_POINTS_TIP);
		String tipValue = bundle == null ? null : bundle.getString(Constant.EXTRA_POINTS_TIP_VALUE);
		if (tip != null) {
			TextView tipTv = (TextView) findViewById(R.id.pay_tip_tv);
			// With tip 学币不足 and tipValue 5 the text becomes 学币不足，每次下载 5 学币; without a value only
			// the tip is shown.
			tipTv.setText(tipValue == null ? tip : tip + "，每次下载 " + tipValue + " 学币");
			tipTv.setVisibility(View.VISIBLE);
		}
		ListView listView = (ListView) findViewById(R.id.pay_listview);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pay(position);
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The balance query is skipped when nobody is logged in, but the package list is
				// still fetched; both calls run one after the other on this thread.
				final QueryPointBean queryBean = PrefUtil.getUsername(mContext) == null ? null
						: loadManager.getQueryPointBean();
				final PriceInfoBean priceBean = loadManager.getPriceInfoBean();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The cached balance changes only on code 1; a failed query keeps the old
						// value on screen.
						if (queryBean != null && queryBean.getCode() == 1) {
							PrefUtil.savePoints(mContext, queryBean.getCountPoints());
							showPoints();
						}
						// On failure the list stays empty, so no package can be tapped.
						if (priceBean == null || priceBean.getCode() != 1) {
							showToast("学币套餐获取失败，请检查网络");
							return;
						}
						for (SaleBean sale : priceBean.getSaleList()) {
							// Rows are added in saleList order, so a tapped row's position is the
							// index sent to getPayBean.
							adapter.add(sale.getName() + "（" + sale.getMoney() + "元）");
						}
					}
				});
			}
		}).start();
	}

	private void showPoints() {
		pointsValueTv.setText("学币余额：" + getPoints());
	}

	private void pay(final int saleIndex) {
		// Checked before any request, so a logged-out user never reaches the server.
		if (PrefUtil.getUsername(this) == null) {
			showToast("请先登录后再购买学币");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ChangePointBean bean = loadManager.getPayBean(saleIndex);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (bean == null) {
							showTipDialog("网络连接失败，请稍后重试", "确定");
						} else if (bean.getCode() != 1) {
							showTipDialog(bean.getMsg(), "确定");
						} else {
							// The balance comes from the server's countPoints after the purchase,
							// not from adding the package locally.
							PrefUtil.savePoints(mContext, bean.getCountPoints());
							showPoints();
							showTipDialog("购买成功", "确定");
						}
					}
				});
			}
		}).start();
	}
}

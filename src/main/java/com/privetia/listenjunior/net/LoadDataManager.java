/*
 * Sends each server call as a GET to the API path built from Constant, with pairs of query
 * parameters, and parses the reply body as one JSON object. Each public method maps that object
 * onto a bean or returns a field from it. They return null, or 0 for the statistics call, when
 * request fails for any reason. Calls for the current account read the username from PrefUtil each
 * time, so they follow whoever is logged in at that moment. A single shared instance keeps only
 * the application context.
 */
package com.privetia.listenjunior.net;

import android.content.Context;

import com.privetia.listenjunior.bean.ChangePointBean;
import com.privetia.listenjunior.bean.PriceInfoBean;
import com.privetia.listenjunior.bean.QueryPointBean;
import com.privetia.listenjunior.bean.SaleBean;
import com.privetia.listenjunior.bean.UserBean;
import com.privetia.listenjunior.common.CommonUtil;
import com.privetia.listenjunior.common.Constant;
import com.privetia.listenjunior.common.PrefUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 帐号、积分、统计与价格的服务器接口。GET {URL_IP}{URL_DIR_ROOT}/api/{名称}?参数，返回 JSON，
 * code 为 1 表示成功。请求在调用者的线程上同步执行，服务器无法访问时返回 null。
 */
public class LoadDataManager {

	/**
	 * Created on the first getInstance call and never replaced, so the Context passed to later
	 * calls is ignored.
	 */
	private static LoadDataManager instance;
	private Context mContext;

	private LoadDataManager(Context context) {
		// The application context is kept so that holding the singleton does not hold on to the
		// calling activity.
		mContext = context.getApplicationContext();
	}

	/**
	 * Synchronized so two threads calling first at the same time cannot create two instances.
	 */
	public static synchronized LoadDataManager getInstance(Context context) {
		if (instance == null) {
			instance = new LoadDataManager(context);
		}
		return instance;
	}

	/** md5Password 为密码的 MD5：登录界面先算好，自动登录用用户文件里保存的 */
	public UserBean getLoginBean(String username, String md5Password) {
		return toUserBean(request("login", "username", username, "password", md5Password));
	}

	public UserBean getRegisterBean(String username, String password) {
		return toUserBean(request("register", "username", username, "password", md5(password)));
	}

	public UserBean getModifyPwdBean(String oldPassword, String newPassword) {
		return toUserBean(request("modifypwd", "username", PrefUtil.getUsername(mContext),
				"password", md5(oldPassword), "newpassword", md5(newPassword)));
	}

	public QueryPointBean getQueryPointBean() {
		// When no one is logged in the username is null and is sent as an empty value, because
		// request writes null as "".
		JSONObject json = request("querypoint", "username", PrefUtil.getUsername(mContext));
		if (json == null) {
			return null;
		}
		QueryPointBean bean = new QueryPointBean();
		bean.setCode(json.optInt("code"));
		bean.setCountPoints(json.optInt("countPoints"));
		return bean;
	}

	public ChangePointBean getSpendPointBean(int points) {
		return toChangePointBean(request("spendpoint", "username", PrefUtil.getUsername(mContext),
				"points", String.valueOf(points)));
	}

	/** 购买积分套餐：支付结果由服务器给出，未支付时 code 不为 1 */
	public ChangePointBean getPayBean(int saleIndex) {
		return toChangePointBean(request("pay", "username", PrefUtil.getUsername(mContext),
				"index", String.valueOf(saleIndex)));
	}

	public int getTongjiBean(String tongjiStr, int value) {
		JSONObject json = request("tongji", "name", tongjiStr, "value", String.valueOf(value));
		// Returns the server's code, 1 on success; 0 covers both a failed request and a reply
		// without a code.
		return json == null ? 0 : json.optInt("code");
	}

	public PriceInfoBean getPriceInfoBean() {
		JSONObject json = request("price");
		if (json == null) {
			return null;
		}
		PriceInfoBean bean = new PriceInfoBean();
		bean.setCode(json.optInt("code"));
		bean.setMsg(json.optString("msg"));
		ArrayList<SaleBean> saleList = new ArrayList<SaleBean>();
		JSONArray array = json.optJSONArray("saleList");
		// A missing saleList gives an empty list; the list keeps the server's order, so a list
		// position is the index that pay sends back.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			SaleBean sale = new SaleBean();
			sale.setName(item.optString("name"));
			sale.setPoints(item.optInt("points"));
			sale.setMoney(item.optInt("money"));
			saleList.add(sale);
		}
		bean.setSaleList(saleList);
		bean.setWechatpay(json.optInt("wechatpay"));
		return bean;
	}

	/** 版本信息：versionCode、versionName 与更新说明 content */
	public JSONObject getVersionJson() {
		return request("version", "appid", Constant.APP_ID);
	}

	private UserBean toUserBean(JSONObject json) {
		if (json == null) {
			return null;
		}
		UserBean bean = new UserBean();
		bean.setCode(json.optInt("code"));
		bean.setMsg(json.optString("msg"));
		// The null fallback makes a missing username null rather than an empty string, so callers
		// can tell it was absent.
		bean.setUsername(json.optString("username", null));
		bean.setPoints(json.optInt("points"));
		return bean;
	}

	private ChangePointBean toChangePointBean(JSONObject json) {
		if (json == null) {
			return null;
		}
		ChangePointBean bean = new ChangePointBean();
		bean.setCode(json.optInt("code"));
		bean.setMsg(json.optString("msg"));
		bean.setCountPoints(json.optInt("countPoints"));
		return bean;
	}

	private static String md5(String password) {
		// A null password is sent as an empty value instead of being hashed.
		return password == null ? "" : CommonUtil.getMD5Pwd(password);
	}

	/** 参数成对给出：名称, 值, 名称, 值… */
	private JSONObject request(String name, String... params) {
		// Builds the URL, reads the whole body, and parses it as JSON; the connection is closed in
		// finally whether the call succeeds or not.
		HttpURLConnection conn = null;
		try {
			StringBuilder url = new StringBuilder(Constant.URL_IP + Constant.URL_DIR_ROOT + "/api/" + name);
			// An odd trailing name without a value is skipped. For example ("username", "a b")
			// gives ?username=a+b, because URLEncoder writes a space as +.
			for (int i = 0; i + 1 < params.length; i += 2) {
				url.append(i == 0 ? '?' : '&').append(params[i]).append('=')
						.append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(url.toString()).openConnection();
			conn.setConnectTimeout(Constant.CONN_TIME_OUT);
			conn.setReadTimeout(Constant.READ_TIME_OUT);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			// Reads until read returns -1 at end of stream; the body is gathered before decoding
			// so a multi-byte UTF-8 character split across buffers stays intact.
			for (int len; (len = in.read(buffer)) > 0;) {
				out.write(buffer, 0, len);
			}
			in.close();
			return new JSONObject(out.toString("UTF-8"));
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

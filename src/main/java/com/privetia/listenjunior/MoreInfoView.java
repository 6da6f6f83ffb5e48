/*
 * Builds the settings page as a plain View rather than an Activity. The constructor inflates the
 * layout, and initView finds each widget, wires its clicks and then calls changeLoginStat. That
 * method picks the logged-out or logged-in layout from the username stored through PrefUtil. Most
 * clicks reach onClick, which switches on the view id, but the about and account-destroy items use
 * their own anonymous listeners. Logout and account destroy write through PrefUtil and CommonUtil
 * and then call changeLoginStat again so the page matches the new state. Calling onResume re-reads
 * the stored login, and an optional IChangeNightListener hears about theme toggles.
 */
package com.privetia.listenjunior;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privetia.listenjunior.common.BuilderDialog;
import com.privetia.listenjunior.common.CommonUtil;
import com.privetia.listenjunior.common.PrefUtil;
import com.privetia.listenjunior.common.Util;
import com.privetia.listenjunior.more.AboutUsActivity;
import com.privetia.listenjunior.more.ChangjianQuestionActivity;
import com.privetia.listenjunior.more.LoginActivity;
import com.privetia.listenjunior.more.ModifyPwdActivity;
import com.privetia.listenjunior.more.RegisterActivity;
import com.privetia.listenjunior.update.CheckVersionManager;
import com.privetia.listenjunior.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MoreInfoView implements View.OnClickListener{
	
	private View rootView;
	private Activity mActivity;
	//未登录布局
	private LinearLayout notLoginLayout;
	private TextView loginTv,registerTv;
	
	//登录后布局
	private RelativeLayout loginEdLayout,myPointsLayout,modifyPwdLayout;
	private TextView usernameTv,myPointsValueTv;
	
	//切换主题
	private RelativeLayout styleLayout;
	private TextView styleTv;
	private ImageView styleIcon;
	
	private TextView exitBtn;
	private TextView haveNewVersionTv;
	private RelativeLayout checkUpdateLayout,feedbackLayout,shareWeixinLayout,
		shareFriendLayout,shareWordLayout;
	
	//销毁账号
	private TextView destoryZhanghaoTv;
	
	/**
	 * Optional callback; while it is null, the theme toggle only updates this page's own label and
	 * icon.
	 */
	private IChangeNightListener changeNightListener;
	
	public void setIChangeNightListener(IChangeNightListener l){
		this.changeNightListener = l;
	}
	
	/**
	 * Fired after the night-mode flag has already been flipped and saved, so an implementation
	 * reads the new value from PrefUtil.
	 */
	interface IChangeNightListener{
		void clickNightEvent();
	}
	
	public MoreInfoView(Activity activity){
		this.mActivity = activity;
		// Inflated with a null parent, so no parent layout params are applied; the caller attaches
		// the result obtained from getView.
		rootView = LayoutInflater.from(mActivity).inflate(R.layout.activity_more, null);
		initView();
	}
	
	public View getView(){
		return rootView;
	}

	protected void initView() {
		notLoginLayout = (LinearLayout)rootView.findViewById(R.id.more_not_login_layout);
		loginTv = (TextView)rootView.findViewById(R.id.more_tv_login);
		registerTv = (TextView)rootView.findViewById(R.id.more_tv_register);
		loginTv.setOnClickListener(this);
		registerTv.setOnClickListener(this);
		loginEdLayout = (RelativeLayout)rootView.findViewById(R.id.more_logined_layout);
		myPointsLayout = (RelativeLayout)rootView.findViewById(R.id.more_my_points_layout);
		modifyPwdLayout = (RelativeLayout)rootView.findViewById(R.id.more_modifypwd_layout);
		usernameTv = (TextView)rootView.findViewById(R.id.more_tv_username);
		myPointsValueTv = (TextView)rootView.findViewById(R.id.more_point_value_tv);
		modifyPwdLayout.setOnClickListener(this);
		myPointsLayout.setOnClickListener(this);
		//切换主题
		styleLayout = (RelativeLayout)rootView.findViewById(R.id.more_style_layout);
		styleTv = (TextView)rootView.findViewById(R.id.more_style_tv);
		styleIcon = (ImageView)rootView.findViewById(R.id.more_style_icon);
		styleLayout.setOnClickListener(this);
		// showStyle writes to styleTv and styleIcon, so it has to run after both are found.
		showStyle();
		
		exitBtn = (TextView)rootView.findViewById(R.id.more_btn_exit);
		exitBtn.setOnClickListener(this);
		
		checkUpdateLayout = (RelativeLayout)rootView.findViewById(R.id.more_checkupdate);
		checkUpdateLayout.setOnClickListener(this);
		haveNewVersionTv = (TextView)rootView.findViewById(R.id.more_checkupdate_newtip);
		// The flag is read once here; INVISIBLE keeps the tip's space in the row, and onResume
		// does not re-check it.
		if(HomeGroupActivity.isHaveNewVersion){
			haveNewVersionTv.setVisibility(View.VISIBLE);
		}else{
			haveNewVersionTv.setVisibility(View.INVISIBLE);
		}
		
		feedbackLayout = (RelativeLayout)rootView.findViewById(R.id.more_feedback);
		feedbackLayout.setOnClickListener(this);
		shareWeixinLayout = (RelativeLayout)rootView.findViewById(R.id.more_share_weixin);
		shareWeixinLayout.setOnClickListener(this);
		shareFriendLayout = (RelativeLayout)rootView.findViewById(R.id.more_share_friend);
		shareFriendLayout.setOnClickListener(this);	
		
		shareWordLayout = (RelativeLayout)rootView.findViewById(R.id.more_share_words);
		// more_line is only ever made visible here; when the item is hidden, the divider keeps
		// whatever visibility the layout gives it.
		if(CommonUtil.isShowKetangbang(mActivity)){
			shareWordLayout.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.more_line).setVisibility(View.VISIBLE);
		}else{
			shareWordLayout.setVisibility(View.GONE);
		}
		shareWordLayout.setOnClickListener(this);
		//aboutus
		(rootView.findViewById(R.id.more_aboutus)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtil.gotoActivity(mActivity, null, AboutUsActivity.class);
			}
		});
		//销毁账号
		destoryZhanghaoTv = (TextView) rootView.findViewById(R.id.more_destory_zhanghao_tv);
		destoryZhanghaoTv.setOnClickListener(this);
		// This replaces the listener set on the line above, so clicks on this item never reach
		// onClick. The first dialog shows the destory_tip text, and only its positive button opens
		// a second, final confirmation.
		destoryZhanghaoTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new BuilderDialog(mActivity){
					@Override
					public void positiveDo(Dialog dialog) {
						dialog.cancel();
						new BuilderDialog(mActivity){
							@Override
							public void positiveDo(Dialog dialog) {
								dialog.cancel();
								// Only the second positive action changes stored data. The
								// username is read before it is cleared, so it can be written to
								// the destroy file and added to HomeGroupActivity's in-memory list
								// when that list exists.
								String currentUser = PrefUtil.getUsername(mActivity);
								//将此用户追加到销毁列表中
								CommonUtil.saveDestoryToFile(currentUser);
								if(HomeGroupActivity.destoryList != null){
									HomeGroupActivity.destoryList.add(currentUser);
								}
								PrefUtil.saveUsername(mActivity, null);
								PrefUtil.savePassword(mActivity, null);
								PrefUtil.savePoints(mActivity, 0);
								CommonUtil.saveUserInfoToFile("", "");
								changeLoginStat();
								CommonUtil.showToast(mActivity, "帐号已销毁");
							}
						}.show("提示", "注销后，销毁的数据将无法恢复，确定继续执行吗？", "继续注销", "取消", false);
					}
				}.show("提示", mActivity.getResources().getString(R.string.destory_tip), "确定注销", "取消", false);
			}
		});
		
		// Must come last, because it changes the visibility of exitBtn and destoryZhanghaoTv,
		// which are only found above.
		changeLoginStat();
	}
	
	protected void onResume() {
		changeLoginStat();
	}
	
	/**
	 * A null stored username means logged out. Otherwise the name and points are shown, with
	 * points turned into text, so 0 displays as "0".
	 */
	private void changeLoginStat(){
		if(PrefUtil.getUsername(mActivity) == null){
			notLoginLayout.setVisibility(View.VISIBLE);
			loginEdLayout.setVisibility(View.GONE);
			exitBtn.setVisibility(View.GONE);
			destoryZhanghaoTv.setVisibility(View.GONE);
		}else{
			notLoginLayout.setVisibility(View.GONE);
			loginEdLayout.setVisibility(View.VISIBLE);
			exitBtn.setVisibility(View.VISIBLE);
			usernameTv.setText(PrefUtil.getUsername(mActivity));
			myPointsValueTv.setText(""+PrefUtil.getPoints(mActivity));
			destoryZhanghaoTv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_btn_exit:
			// Confirming clears the username and points and empties the saved user info;
			// changeLoginStat then sees a null username and shows the logged-out layout.
			BuilderDialog dialog = new BuilderDialog(mActivity){
				@Override
				public void positiveDo(Dialog dialog) {
					dialog.cancel();
					PrefUtil.saveUsername(mActivity, null);
					PrefUtil.savePoints(mActivity, 0);		
					CommonUtil.saveUserInfoToFile("", "");
					changeLoginStat();
				}
			};
			dialog.show("提示", "确定要退出登录吗？", "确定", "取消", true);
			break;
		case R.id.more_tv_register:
			CommonUtil.gotoActivity(mActivity, null, RegisterActivity.class);
			break;
		case R.id.more_tv_login:
			CommonUtil.gotoActivity(mActivity, null, LoginActivity.class);
			break;
		case R.id.more_modifypwd_layout:		
			CommonUtil.gotoActivity(mActivity, null, ModifyPwdActivity.class);
			break;
		case R.id.more_my_points_layout:
			CommonUtil.gotoActivity(mActivity, null, WXPayEntryActivity.class);
			break;
		case R.id.more_style_layout:
			//切换主题
			boolean night = PrefUtil.get_IS_NIGHT(mActivity);
			PrefUtil.save_IS_NIGHT(mActivity, !night);
			showStyle();
			if(changeNightListener != null){
				changeNightListener.clickNightEvent();
			}
			break;
		case R.id.more_checkupdate:
			// The only feedback here is the toast in onPre; onPost is empty, so reporting the
			// result is left to CheckVersionManager.
			CheckVersionManager.getManager().checkVersion(mActivity, new CheckVersionManager.ICheckManager() {	
				@Override
				public void onPre() {
					CommonUtil.showToast(mActivity, "检查更新中...");
				}
				@Override
				public void onPost() {
					
				}
			});
			break;
		case R.id.more_feedback:
			CommonUtil.gotoActivity(mActivity, null, ChangjianQuestionActivity.class, false);
			break;
		case R.id.more_share_weixin:
			// Flag 1 sends to a chat session and flag 0 to the timeline, matching the scene choice
			// inside shareToWeixin.
			shareToWeixin(1);
			break;
		case R.id.more_share_friend:
			shareToWeixin(0);
			break;
		case R.id.more_share_words:
			new BuilderDialog(mActivity){
				@Override
				public void positiveDo(Dialog dialog) {
					dialog.cancel();
				}
			}.showKetangBangDialog("确定");
			break;
		default:
			break;
		}
	}

	/**
	 * The label and icon name the mode a tap switches to: in night mode the row shows the day
	 * label with the sun icon.
	 */
	private void showStyle(){
		if(PrefUtil.get_IS_NIGHT(mActivity)){
			styleTv.setText("白天模式");
			styleIcon.setImageResource(R.drawable.ic_sun);
		}else{
			styleTv.setText("夜间模式");
			styleIcon.setImageResource(R.drawable.ic_night);
		}
	}
	
	
	/**
	 * 
	 * @param flag 0:朋友圈 1:微信好友
	 */
	private void shareToWeixin(int flag){
		// Creates and registers the API on every share, then sends a web page message with a fixed
		// title, a description and a share_icon thumbnail. Only flag 0 selects the timeline; any
		// other value goes to WXSceneSession.
		IWXAPI api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");
		
		String url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.privetia.listenjunior";
		
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "初中英语听力";
		msg.description = "专门针对初中英语听力的训练";
		Bitmap thumb = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.share_icon);
		msg.thumbData = Util.bmpToByteArray(thumb, true);
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
	
	private String buildTransaction(final String type) {
		// Gives a per-send id: "webpage" followed by the current millisecond count, or just the
		// digits when type is null.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}

/*
 * Hosts the login screens. onCreate builds a LoginFlow from the config and callback that start
 * stored in static fields, loads the last local session, then either schedules an auto-login or
 * shows a starting screen. Screens are fragments chosen by string tag in switchFragment, each
 * created once and reused. onBackPressed walks backStack by tag and clears the screen being left.
 * Auto-login and one-key login fall back to showInitialFragment on failure, and a successful login
 * toasts the returned text and finishes the activity.
 */
package cn.elrero.gamesdk.login.wk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrero.gamesdk.base.utils.Logger;
import cn.elrero.gamesdk.core.entity.ComponentLoginConfig;
import cn.elrero.gamesdk.core.entity.SdkBackLoginInfo;
import cn.elrero.gamesdk.core.entity.Session;
import cn.elrero.gamesdk.core.internal.IImplCallback;
import cn.elrero.gamesdk.core.utils.DialogUtils;
import cn.elrero.gamesdk.core.utils.SessionUtils;
import cn.elrero.gamesdk.login.BaseLoginActivity;
import cn.elrero.gamesdk.login.LoginFlow;
import cn.elrero.gamesdk.login.LoginResultCallback;
import cn.elrero.gamesdk.login.OneKeyLoginImpl;
import cn.elrero.gamesdk.login.wk.fragment.AccountLoginFragment;
import cn.elrero.gamesdk.login.wk.fragment.ChooseTypeFragment;
import cn.elrero.gamesdk.login.wk.fragment.LoginMobileFragment;
import cn.elrero.gamesdk.login.wk.fragment.LoginQuickFragment;
import cn.elrero.gamesdk.login.wk.fragment.LoginRecordFragment;
import cn.elrero.gamesdk.login.wk.fragment.WKRegisterFragment;
import cn.yyxx.support.AndroidBug5497Workaround;
import cn.yyxx.support.ResUtils;

public class WKLoginActivity extends BaseLoginActivity {

	/**
	 * Last locally saved session, loaded in initViews. It is null when none exists, which steers
	 * both checkAutoLogin and showInitialFragment.
	 */
	private Session session = null;
	/**
	 * Assigned by start before the activity launches. onCreate and the fragments read it directly,
	 * so it must be set first.
	 */
	public static ComponentLoginConfig loginConfig;

	private static IImplCallback implCallback;

	private FrameLayout containerLayout;

	private LoginQuickFragment quickFragment;

	private ChooseTypeFragment chooseFragment;

	private AccountLoginFragment launcherFragment;
	
	private LoginMobileFragment mobileFragment;

	private WKRegisterFragment registerFragment;

	private LoginRecordFragment recordFragment;

	/**
	 * Runs on the main looper so the delayed auto-login can touch the UI. Message 200 is sent only
	 * by checkAutoLogin, and is dropped once the activity is finishing.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			if (msg.what == 200 && !isFinishing()) {
				autoLogin();
			}
		}
	};

	/**
	 * Called only from the handler, after checkAutoLogin saw a non-null session. Login type 1
	 * replays the stored user name and password; every other type sends the stored token with its
	 * type. Both paths treat code 0 with non-empty content as success, and anything else returns
	 * to the starting screen.
	 */
	private void autoLogin() {
		int type = session.loginType;
		if (type == 1) {
			String account = session.userName;
			String password = session.userPwd;
			// Empty stored credentials cannot be replayed, so a tip dialog is shown and the user
			// picks another method.
			if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
				DialogUtils.showTipsDialog(WKLoginActivity.this, "密码已过期请切换其他方式重新登录");
				showInitialFragment();
				return;
			}
			loginFlow.loginWithAccount(this, account, password, new LoginResultCallback() {
				@Override
				public void onResult(int code, String content) {
					if (code == 0 && !TextUtils.isEmpty(content)) {
						//登录成功
						toastLoginTips(content);
						if (!isFinishing()) { finish(); }
					}else{
						showInitialFragment();
					}
				}
			});
		}else {
			loginFlow.autoLogin(this, session.loginToken, type, new LoginResultCallback() {
				@Override
				public void onResult(int code, String content) {
					if (code == 0 && !TextUtils.isEmpty(content)) {
						//登录成功
						toastLoginTips(content);
						if (!isFinishing()) { finish(); }
					}else{
						showInitialFragment();
					}
				}
			});
		}
	}

	/**
	 * A non-negative code ends the one-key flow. Code 1 means the user chose another method and
	 * goes to the chooser; any other non-negative code closes the activity. A negative code (a
	 * failed one-key login) shows its message and falls back to the chooser.
	 */
	private void oneKeyLogin() {
		OneKeyLoginImpl.getInstance().invokeOneKeyLogin(this, loginFlow, new LoginResultCallback() {
			@Override
			public void onResult(int code, String content) {
				if (code >= 0) {
					OneKeyLoginImpl.getInstance().cancelOneKeyLogin();
					if (code == 1) {
						switchFragment("WKChooseFragment");
					} else {
						finish();
					}
				} else {
					DialogUtils.showTipsDialog(WKLoginActivity.this, content);
					switchFragment("WKChooseFragment");
				}
			}
		});
	}

	/**
	 * Example: with no session, or a session of type 4, one-key login is tried when it is
	 * available and loginConfig.oneKeyLogin is positive; otherwise the chooser is shown. A session
	 * of any other type, such as 1, opens the quick-login screen.
	 */
	private void showInitialFragment() {
		String fragT;
		if (session == null || session.loginType == 4) {
			if (OneKeyLoginImpl.getInstance().isAvailable.get() && loginConfig.oneKeyLogin > 0) {
				oneKeyLogin();
				return;
			} else {
				fragT = "WKChooseFragment";
			}
		} else {
			fragT = "WKQuickFragment";
		}
		switchFragment(fragT);
	}

	private void initViews() {
		// Landscape pans the window for the keyboard. Portrait instead applies the resize
		// workaround after the layout is set.
		if (loginConfig.isLand) {//横屏游戏输入法自适应
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}
		setContentView(ResUtils.getResId(this, "qs_wk_login", "layout"));
		//让布局向上移来显示软键盘
		if(!loginConfig.isLand){
			AndroidBug5497Workaround.assistActivity(this);
		}
		// containerId must already have been set by onCreate before this lookup.
		containerLayout = findViewById(containerId);
		session = SessionUtils.getInstance().getLocalLastSession();
	}

	private void checkAutoLogin() {
		// Auto-login happens only with a saved session and the firstLogin flag set. The 500 ms
		// delay posts message 200 to the handler.
		if (session != null && SdkBackLoginInfo.getInstance().firstLogin) {
			Logger.d("延迟0.5秒发起登录请求");
			handler.sendEmptyMessageDelayed(200, 500);
		} else {
			showInitialFragment();
		}
	}

	public static void start(Activity activity, ComponentLoginConfig loginConfig, IImplCallback impl) {
		WKLoginActivity.loginConfig = loginConfig;
		WKLoginActivity.implCallback = impl;
		// The statics are assigned before the intent is sent because onCreate reads them.
		activity.startActivity(new Intent(activity, WKLoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	@Override
	public void onBackPressed() {
		// Example: with backStack [WKChooseFragment, WKLauncherFragment], the launcher inputs are
		// cleared, its tag is removed and WKChooseFragment is shown again. With one entry or none,
		// the default back handling runs. The cleanup calls rely on the fragment for that tag
		// having been created by switchFragment.
		if (backStack != null && !backStack.isEmpty() && backStack.size() > 1) {
			String tag = backStack.getLast();
			switch (tag) {
				case "WKQuickFragment"://停留在快速登录界面,点击返回按钮看看是不是隐藏了账号列表
					quickFragment.dismissAccountList();
					break;
				case "WKLauncherFragment":
					launcherFragment.clearInputs();
					break;
				case "WKMobileFragment":
					mobileFragment.clearInputs();
					break;
				case "WKRegisterFragment":
					registerFragment.clearInputs();
					break;
			}
			backStack.removeLast();//把当前的移除
			switchFragment(backStack.getLast());//显示上一个就好啦
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: loginFlow and containerId must exist before initViews and checkAutoLogin,
		// which use them.
		loginFlow = new LoginFlow(implCallback, loginConfig);
		containerId = ResUtils.getResId(this, "qs_wk_login_container", "id");
		initViews();
		checkAutoLogin();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Paints the container black when the activity returns from being stopped.
		if(containerLayout!=null){
		    containerLayout.setBackgroundColor(Color.BLACK);
        }
	}

	@Override
	public void switchFragment(String tag) {
		// Each known tag maps to one lazily created fragment that is reused afterwards, so its
		// views and state persist between visits. An unknown tag does nothing.
		Fragment fragment;
		switch (tag) {
			case "WKChooseFragment"://选择类型
				if (chooseFragment == null) { chooseFragment = new ChooseTypeFragment(); }
				fragment = chooseFragment;
				break;
			case "WKQuickFragment"://快速登录
				if (quickFragment == null) { quickFragment = new LoginQuickFragment(); }
				fragment = quickFragment;
				break;
			case "WKLauncherFragment"://账号登录
				if (launcherFragment == null) { launcherFragment = new AccountLoginFragment(); }
				fragment = launcherFragment;
				break;
			case "WKMobileFragment"://手机登录
				if (mobileFragment == null) { mobileFragment = new LoginMobileFragment(); }
				fragment = mobileFragment;
				break;
			case "WKRegisterFragment"://注册
				if (registerFragment == null) { registerFragment = new WKRegisterFragment(); }
				fragment = registerFragment;
				break;

			case "WKRecordFragment":
				if (recordFragment == null) { recordFragment = new LoginRecordFragment(); }
				fragment = recordFragment;
				break;

			default:
				return;
		}
		switchFragment(fragment, tag);
	}

	public void toastLoginTips(String tips) {
		// Text over 8 characters is cut to 8 plus an ellipsis; for example "player12345" (11
		// characters) becomes "player12...". The result is shown in a custom layout 150 px below
		// the top of the screen.
		if(tips.length()>8){
            tips = tips.substring(0,8)+"...";
        }
		Toast toast = Toast.makeText(this, tips, Toast.LENGTH_SHORT);
		View toastView = View.inflate(this, ResUtils.getResId(this, "qs_wk_login_tips", "layout"), null);
		((TextView) toastView.findViewById(ResUtils.getResId(this, "qs_wk_tv_account", "id"))).setText(tips);
		toast.setView(toastView);
		toast.setGravity(Gravity.TOP, 0, 150);
		toast.show();
	}
}

/*
 * Runs one screen that switches between three modes: login, register and forgotten password. The
 * mode is kept in loginOrRegister and applied by messages posted to a single Handler, which
 * rewrites hints, icons, input types and button labels. The text watcher enables or disables the
 * main button through CAN_CLICK and CANNOT_CLICK messages, and a 60-second TimeCount limits how
 * often a verification code can be requested. Button clicks go to request builders that pass a
 * positional Vector to InterfaceDataAction with this activity as the callback, and onCompleted and
 * onError branch on the response's runtime type. A layout-change listener shrinks the logo and
 * lifts the form whenever the root view's bottom moves by more than a third of the screen height.
 */
package com.lantaren.ximi.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lantaren.ximi.R;
import com.lantaren.ximi.base.BaseActivity;
import com.lantaren.ximi.interfaceall.InterfaceDataAction;
import com.lantaren.ximi.interfaceall.InterfaceDataTask;
import com.lantaren.ximi.model.RefreshModel;
import com.lantaren.ximi.model.UserModel;
import com.lantaren.ximi.request.RequestCommonBean;
import com.lantaren.ximi.response.ResponseCommonBean;
import com.lantaren.ximi.response.ResponseGetCode;
import com.lantaren.ximi.response.ResponseInputPasswordReset;
import com.lantaren.ximi.response.ResponseLogin;
import com.lantaren.ximi.response.ResponseRegister;
import com.lantaren.ximi.util.ComFounction;
import com.lantaren.ximi.util.InitEaseUtil;
import com.lantaren.ximi.util.ToastManage;

import de.greenrobot.event.EventBus;

import java.util.Vector;

/**
 * The activity is the data callback and also every listener it registers, so all text, focus,
 * click and layout events for the form arrive in its own methods.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class LoginActivity extends BaseActivity implements InterfaceDataTask.DataHandlerCallback,
		View.OnFocusChangeListener, TextWatcher, View.OnClickListener, View.OnLayoutChangeListener {
	private EditText userName, password,repassword;
	private TextView xiyi, getyzm, forget_password, login, now_register, random_look;
	private ImageView logo, delete_userName, delete_password, dd_repaasword,fgx;
	private ImageView login_back_iv;
	private View activityRootView;
	private ScrollView scrollView;
	private LinearLayout linearLayout,xieyi_layout,ll_repassword;
	private Handler handler;
	private InputMethodManager imm;
	/**
	 * afterTextChanged keeps the main button disabled while this is false. Login mode sets it
	 * true, because login needs no code. Register and forgot-password modes reset it to false
	 * until the code button is tapped with an 11-character number.
	 */
	private boolean yzfIsClick = false;
	/**
	 * Handler message codes. STATUS_LOGIN, STATUS_REGISTER and STATUS_FORGETPASSWORD also serve as
	 * the mode values stored in loginOrRegister, so sending loginOrRegister itself applies the
	 * current mode; every code must stay distinct across both uses.
	 */
	private final int CAN_CLICK = 0, CANNOT_CLICK = 1, STATUS_LOGIN = 2,STATUS_REGISTER = 3, STATUS_FORGETPASSWORD = 6, CLICK_USERNAME = 4,
			CLICK_PASSWORD = 5, ZERO_COUNT = 7,CLICK_REPASSWORD = 8;
	/**
	 * The current mode. The handler cases, afterTextChanged and the main-button dispatch all read
	 * it to pick icons, validation rules and the request to send.
	 */
	private int loginOrRegister = STATUS_LOGIN;
	private TimeCount timeCount;
	private int screenHeight = 0;// 屏幕高度
	private int keyHeight = 0;// 软件盘弹起后所占高度阀值
	/**
	 * Hands the layout resource to BaseActivity. The view fields stay null until findIds assigns
	 * them.
	 */
	public LoginActivity() {
		super(R.layout.activity_login);
	}

	/**
	 * Every later method dereferences these fields, so this lookup must run before initViews and
	 * before any listener fires.
	 */
	@Override
	public void findIds() {
		logo = (ImageView) findViewById(R.id.logo);
		userName = (EditText) findViewById(R.id.userName);
		now_register = (TextView) findViewById(R.id.now_register);
		forget_password = (TextView) findViewById(R.id.forget_password);
		password = (EditText) findViewById(R.id.password);
		repassword = (EditText) findViewById(R.id.repassword);
		ll_repassword = (LinearLayout) findViewById(R.id.ll_repassword);
		login = (TextView) findViewById(R.id.login);
		delete_password = (ImageView) findViewById(R.id.password_delete);
		delete_userName = (ImageView) findViewById(R.id.username_delete);
		dd_repaasword = (ImageView) findViewById(R.id.repassword_delete);
		fgx = (ImageView) findViewById(R.id.fgx);
		getyzm = (TextView) findViewById(R.id.getYzm);
		xieyi_layout = (LinearLayout) findViewById(R.id.xiyi_layout);
		xiyi = (TextView) findViewById(R.id.xieyi);
		random_look = (TextView) findViewById(R.id.random);
		linearLayout = (LinearLayout) findViewById(R.id.isshow);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		activityRootView = findViewById(R.id.root_layout);
		login_back_iv = (ImageView) findViewById(R.id.login_back_iv);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering here makes onLayoutChange receive the root view's size changes, which drive
		// the logo and form animation.
		activityRootView.addOnLayoutChangeListener(this);
		password.setText("");// 清除密码
		// Outside login mode, a return to this screen stops the countdown and posts ZERO_COUNT, so
		// the code button becomes tappable again with its retry text.
		if (loginOrRegister!=STATUS_LOGIN) {
			timeCount.cancel();
			handler.sendEmptyMessage(ZERO_COUNT);
		}

	}

	@Override
	public void initViews() {
		// Created with no Looper argument, so it binds to the thread running initViews. Every
		// message is handled later on that thread, in the order it was posted, after the current
		// callback returns.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Highlights the username icon and resets the others. Login mode and the other two
				// modes use different icon sets for the same two fields.
				case CLICK_USERNAME:
					if (loginOrRegister == STATUS_LOGIN) {
						userName.setCompoundDrawablesWithIntrinsicBounds(
								R.mipmap.icon_phone_number_selected, 0, 0, 0);
						password.setCompoundDrawablesWithIntrinsicBounds(
								R.mipmap.pswd_default, 0, 0, 0);
					} else {
						userName.setCompoundDrawablesWithIntrinsicBounds(
								R.mipmap.icon_phone_num_selected, 0, 0, 0);
						password.setCompoundDrawablesWithIntrinsicBounds(
								R.mipmap.icon_security_code_default, 0, 0,
								0);
					}	
					delete_password.setVisibility(View.GONE);//隐藏登录密码删除按钮
					if (isNullSpace(userName.getText().toString())) {//显示删除按钮以及默认按钮
						delete_userName.setVisibility(View.GONE);
					} else {
						delete_userName.setVisibility(View.VISIBLE);
					}
					dd_repaasword.setVisibility(View.GONE);//隐藏再次输入密码删除按钮
					repassword.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.pswd_default, 0, 0, 0);//重新设置图片为默认样式
					break;
				// The password delete button appears only in login mode, and only when the field
				// has text. In the other modes this field holds a numeric code, so it is never
				// offered there.
				case CLICK_PASSWORD:
					//初始化重新输入密码的文本框，设置图片为默认
					repassword.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.pswd_default, 0, 0, 0);
					if (loginOrRegister == STATUS_LOGIN) {
						userName.setCompoundDrawablesWithIntrinsicBounds(
								R.mipmap.icon_phone_number_default, 0, 0, 0);
						password.setCompoundDrawablesWithIntrinsicBounds(
								R.mipmap.pswd_selected, 0, 0, 0);
					} else {
						userName.setCompoundDrawablesWithIntrinsicBounds(
								R.mipmap.icon_phone_num_default, 0, 0, 0);
						password.setCompoundDrawablesWithIntrinsicBounds(
								R.mipmap.icon_security_code_selected, 0, 0,
								0);
					}	

					delete_userName.setVisibility(View.GONE);
					if (isNullSpace(password.getText().toString())) {
						delete_password.setVisibility(View.GONE);
					} else {
						if (loginOrRegister == STATUS_LOGIN) {
							delete_password.setVisibility(View.VISIBLE);
						}else {
							delete_password.setVisibility(View.GONE);
						}
					}
					dd_repaasword.setVisibility(View.GONE);
					break;
				// Disabling takes three flags, so a focus or key route cannot trigger the button
				// either. The text colour changes as the visual cue.
				case CANNOT_CLICK:
					login.setEnabled(false);
					login.setClickable(false);
					login.setFocusable(false);
					login.setTextColor(0xFFA3E4EB);

					break;
				case CAN_CLICK:
					login.setEnabled(true);
					login.setClickable(true);
					login.setFocusable(true);
					login.setTextColor(0xFFFFFFFF);
					break;
				// Unlike the register and forgot-password cases, this case sets loginOrRegister
				// itself, so posting STATUS_LOGIN alone is enough to return to login mode. The
				// setText calls fire afterTextChanged synchronously, which queues its own button
				// message before the explicit CANNOT_CLICK below.
				case STATUS_LOGIN:
					loginOrRegister = STATUS_LOGIN;
					timeCount.cancel();
					userName.setText("");
					password.setText("");
					delete_userName.setVisibility(View.GONE);
					delete_password.setVisibility(View.GONE);
					fgx.setVisibility(View.GONE);
					// Without this, the yzfIsClick check in afterTextChanged could never pass in
					// login mode.
					yzfIsClick = true;
					getyzm.setVisibility(View.GONE);
					ll_repassword.setVisibility(View.GONE);
					userName.setCompoundDrawablesWithIntrinsicBounds(
							R.mipmap.icon_phone_number_default, 0, 0, 0);
					userName.setHint(getString(R.string.prompt_userName));
					password.setHint(getString(R.string.prompt_password));
					// A text input type combined with the password variation masks the characters.
					// The other modes switch to a number type because the field then holds a code.
					password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
					password.setCompoundDrawablesWithIntrinsicBounds(
							R.mipmap.pswd_default, 0, 0, 0);
					forget_password.setVisibility(View.VISIBLE);
					forget_password.setEnabled(true);
					forget_password.setClickable(true);
					forget_password.setFocusable(true);
					login.setText(getString(R.string.login_name));
					now_register.setText(getString(R.string.now_register));
					handler.sendEmptyMessage(CANNOT_CLICK);
					xiyi.setText("");
					xieyi_layout.setVisibility(View.INVISIBLE);
					break;
				// This case does not change loginOrRegister, so the sender must set it to
				// STATUS_REGISTER before posting, as the click handler does.
				case STATUS_REGISTER:
					timeCount.cancel();
					userName.setText("");
					password.setText("");
					delete_userName.setVisibility(View.GONE);
					delete_password.setVisibility(View.GONE);
					fgx.setVisibility(View.VISIBLE);
					yzfIsClick = false;
					getyzm.setClickable(true);
					getyzm.setTextColor(0xFF5DADCD);
					getyzm.setText(getString(R.string.get_yzm));// 清楚文本，从新获取
					getyzm.setVisibility(View.VISIBLE);// 改为注册时的显示
					userName.setHint(getString(R.string.prompt_userName_register));
					password.setInputType(InputType.TYPE_CLASS_NUMBER);
					userName.setCompoundDrawablesWithIntrinsicBounds(
							R.mipmap.icon_phone_num_default, 0, 0, 0);
					password.setCompoundDrawablesWithIntrinsicBounds(
							R.mipmap.icon_security_code_default, 0, 0,
							0);
					password.setHint(getString(R.string.prompt_yzm));
					ll_repassword.setVisibility(View.GONE);
					forget_password.setVisibility(View.INVISIBLE);
					forget_password.setEnabled(false);
					forget_password.setClickable(false);
					forget_password.setFocusable(false);
					login.setText(getString(R.string.register_name));
					now_register.setText(getString(R.string.back_login));
					handler.sendEmptyMessage(CANNOT_CLICK);
					xieyi_layout.setVisibility(View.VISIBLE);
					xiyi.setText("喜觅用户协议");
					break;
				// Like the register case, this relies on the sender having already set
				// loginOrRegister. It also shows the repeat-password row and clears its text.
				case STATUS_FORGETPASSWORD:
					timeCount.cancel();
					yzfIsClick = false;
					userName.setText("");
					password.setText("");
					delete_userName.setVisibility(View.GONE);
					delete_password.setVisibility(View.GONE);
					fgx.setVisibility(View.VISIBLE);
					ll_repassword.setVisibility(View.VISIBLE);
					repassword.setText("");
					userName.setCompoundDrawablesWithIntrinsicBounds(
							R.mipmap.icon_phone_num_default, 0, 0, 0);
					repassword.setCompoundDrawablesWithIntrinsicBounds(
							R.mipmap.pswd_default, 0, 0,
							0);
					dd_repaasword.setVisibility(View.VISIBLE);
					getyzm.setClickable(true);
					getyzm.setTextColor(0xFF5DADCD);
					getyzm.setVisibility(View.VISIBLE);// 改为忘记时的显示
					getyzm.setText(getString(R.string.get_yzm));// 清楚文本，从新获取
					userName.setHint(getString(R.string.prompt_userName_register));
					password.setHint(getString(R.string.prompt_yzm));
					password.setCompoundDrawablesWithIntrinsicBounds(
							R.mipmap.icon_security_code_default, 0, 0,
							0);
					password.setInputType(InputType.TYPE_CLASS_NUMBER);

					forget_password.setVisibility(View.INVISIBLE);
					forget_password.setEnabled(false);
					forget_password.setClickable(false);
					forget_password.setFocusable(false);
					login.setText(getString(R.string.reset_password));
					now_register.setText(getString(R.string.back_login));
					handler.sendEmptyMessage(CANNOT_CLICK);
					xieyi_layout.setVisibility(View.GONE);
					xiyi.setText("");
					break;
				// Reached from TimeCount.onFinish, from onError after a failed code request, and
				// from onResume. It stops the timer and makes the code button tappable again with
				// the retry label.
				case ZERO_COUNT:
					timeCount.cancel();
					getyzm.setClickable(true);
					getyzm.setText(getString(R.string.reget_yzm));
					getyzm.setTextColor(0xFF5DADCD);
					break;
				// Highlights only the repeat-password icon and shows its delete button only when
				// that field has text.
				case CLICK_REPASSWORD:
					if (loginOrRegister == STATUS_LOGIN) {
						userName.setCompoundDrawablesWithIntrinsicBounds(
								R.mipmap.icon_phone_number_default, 0, 0, 0);
						password.setCompoundDrawablesWithIntrinsicBounds(
								R.mipmap.pswd_default, 0, 0, 0);
					} else {
						userName.setCompoundDrawablesWithIntrinsicBounds(
								R.mipmap.icon_phone_num_default, 0, 0, 0);
						password.setCompoundDrawablesWithIntrinsicBounds(
								R.mipmap.icon_security_code_default, 0, 0,
								0);
					}	
					repassword.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.pswd_selected, 0, 0, 0);
					delete_userName.setVisibility(View.GONE);
					delete_password.setVisibility(View.GONE);
					if (isNullSpace(repassword.getText().toString())) {
						dd_repaasword.setVisibility(View.GONE);
					} else {
						dd_repaasword.setVisibility(View.VISIBLE);
					}
					break;
				}

			}
		};
		loginOrRegister = STATUS_LOGIN;
		// This message is posted before timeCount exists on the next line. It still works because
		// the STATUS_LOGIN case, which cancels the timer, runs only after initViews returns.
		handler.sendEmptyMessage(loginOrRegister);// 初始化为登陆的状态
		// 60,000 ms in total, ticking every 1,000 ms, so the code button counts down from about
		// 59s.
		timeCount = new TimeCount(60000, 1000);
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();// 获取屏幕高度
		// For example, a screen 1920 px tall gives a threshold of 640 px. A bottom-edge change
		// larger than that counts as the keyboard opening or closing.
		keyHeight = screenHeight / 3;// 阀值设置为屏幕高度的1/3
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);// 设置默认隐藏软键盘
		// All three fields share one watcher, so an edit in any of them re-runs the full button
		// validation in afterTextChanged.
		userName.addTextChangedListener(this);
		password.addTextChangedListener(this);
		repassword.addTextChangedListener(this);
		getyzm.setOnClickListener(this);
		forget_password.setOnClickListener(this);
		login.setOnClickListener(this);
		now_register.setOnClickListener(this);
		delete_password.setOnClickListener(this);
		delete_userName.setOnClickListener(this);
		random_look.setOnClickListener(this);
		userName.setOnClickListener(this);
		password.setOnClickListener(this);
		xiyi.setOnClickListener(this);
		userName.setOnFocusChangeListener(this);
		repassword.setOnFocusChangeListener(this);
		password.setOnFocusChangeListener(this);
		// Returning true consumes every touch on the scroll view, so dragging never scrolls it.
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		repassword.setOnClickListener(this);
		dd_repaasword.setOnClickListener(this);
		login_back_iv.setOnClickListener(this);
	}

	/**
	 * Drives the countdown label on the code button. It is cancelled on every mode switch, on
	 * resume outside login mode, and in onDestroy.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// The button shows 0s briefly, then ZERO_COUNT, posted 200 ms later, restores its
			// retry text and clickability.
			getyzm.setText("0s");
			handler.sendEmptyMessageDelayed(ZERO_COUNT, 200);// 延时一拍
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division truncates, so 59,999 ms left shows "59s". Clickability is reset on
			// every tick, so the button stays locked during the whole countdown.
			getyzm.setClickable(false);
			getyzm.setText(millisUntilFinished / 1000 + "s");
		}
	}

	/**
	 * 登陆
	 * 
	 * @param mobilenum
	 * @param pwd
	 */
	public void actionLogin(String mobilenum, String pwd) {
		// The order of the vector is part of the request contract: number first, then the MD5 hash
		// of the password. onCompleted hashes the password field again, so the field must still
		// hold the same text when the reply arrives.
		Vector<Object> vector = new Vector<Object>();
		vector.add(mobilenum);
		vector.add(ComFounction.md5(pwd));
		InterfaceDataAction.login(this, this, vector);
	}

	/**
	 * 
	 * @param mobilenum
	 * @param type
	 *            0（用来注册的验证码），1（用来重置密码的验证码）
	 */
	public void actionGetCode(String mobilenum, int type) {
		// The only callers first check that the number is exactly 11 characters. If the request
		// fails, onError sees a ResponseGetCode and resets the countdown.
		Vector<Object> vector = new Vector<Object>();
		vector.add(mobilenum);
		vector.add(type);
		InterfaceDataAction.get_code(this, this, vector);
	}

	/**
	 * 注册
	 * 
	 * @param mobilenum
	 * @param code
	 */
	public void actionRegister(String mobilenum, String code) {
		// The code is sent unhashed. On success, onCompleted reads the number and code back from
		// the fields to pass them to the next screen.
		Vector<Object> vector = new Vector<Object>();
		vector.add(mobilenum);
		vector.add(code);
		InterfaceDataAction.register(this, this, vector);
	}

	/**
	 * 输入新密码重置密码
	 * 
	 * @param mobilenum
	 * @param pwd
	 * @param code
	 */
	public void actionInputPasswordReset(String mobilenum, String pwd,
			String code) {
		// The caller passes pwd already hashed with MD5 and the code raw, in the order number,
		// hash, code.
		Vector<Object> vector = new Vector<Object>();
		vector.add(mobilenum);
		vector.add(pwd);
		vector.add(code);
		InterfaceDataAction.input_passwordReset(this, this, vector);
	}

	/**
	 * Only a failed code request resets the countdown, so the user can ask for a new code at once.
	 * Any other failure just shows the message.
	 */
	@Override
	public void onError(String msg, ResponseCommonBean response) {
		ToastManage.showToast(msg);
		if (response instanceof ResponseGetCode) {
			handler.sendEmptyMessage(ZERO_COUNT);
		}
	}

	@Override
	public void onCompleted(ResponseCommonBean response,
			RequestCommonBean requestCommonBean) {
		// The user model gets the MD5 hash of the current password field. If getIs_complete()
		// returns 0, the model goes to CompleteInformationActivity without being stored, and this
		// screen stays open. Otherwise the user is stored and marked logged in, InitEaseUtil is
		// given the mobile number, and then either an existing main activity is sent a
		// RefreshModel(0) event or a new MainActivity is opened. The screen then returns RESULT_OK
		// and closes.
		if (response instanceof ResponseLogin) {
			final ResponseLogin responseLogin = (ResponseLogin) response;
			final UserModel userModel = responseLogin.user;
			userModel.setPassword(ComFounction.md5(password.getText().toString()));
			if (userModel.getIs_complete() == 0) {
				JumpToActivity(CompleteInformationActivity.class, userModel);
			}else{
				myApplication.setUser(userModel);
				myApplication.setIsLogin(true);
				InitEaseUtil.init(userModel.getMobile(), this);
				if(myApplication.getActivityManager().isExitMainActivity()){
					EventBus.getDefault().post(new RefreshModel(0));
				}else{
					JumpToActivity(MainActivity.class);
				}
				this.setResult(RESULT_OK);
				this.finish();
			}		
		} else if (response instanceof ResponseRegister) {
			Bundle bundle = new Bundle();
			bundle.putString("cap_code", password.getText().toString());
			bundle.putString("mobile", userName.getText().toString());
			JumpToActivity(WritePasswordActivity.class, bundle);
		} else if (response instanceof ResponseInputPasswordReset) {
			ToastManage.showToast("修改密码成功");
			handler.sendEmptyMessage(STATUS_LOGIN);
		} else if (response instanceof ResponseGetCode) {
			ToastManage.showToast("发送验证码成功");
		} 
	}

	/**
	 * Required by the data callback interface; this screen has no session handling.
	 */
	@Override
	public void onUpdateSession(ResponseCommonBean response) {

	}

	@Override
	public void onInit() {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Worked example, with an 11-character number present: in login mode a password of length 8
	 * enables the button and one of length 17 disables it. In register mode, after the code was
	 * requested, a 6-character code enables it and 7 disables it. Forgot-password mode also needs
	 * at least 6 characters in the repeat field. Any length below 6 fails the first test whatever
	 * the mode.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if (isNullSpace(userName.getText().toString())
				|| isNullSpace(password.getText().toString())
				|| userName.getText().toString().length() != 11
				|| yzfIsClick == false
				|| password.getText().toString().length()<6) {
			handler.sendEmptyMessage(CANNOT_CLICK);
		} else {
			if (loginOrRegister == STATUS_LOGIN) {
				if (password.getText().toString().length()<=16) {// 密码长度登陆时默认为6-16位
					handler.sendEmptyMessage(CAN_CLICK);
				}else {
					handler.sendEmptyMessage(CANNOT_CLICK);
				}
			} else if (password.getText().toString().length() == 6) {// 验证码
				//忘记密码时需要输入两次密码
				if (loginOrRegister == STATUS_FORGETPASSWORD) {
					if (isNullSpace(repassword.getText().toString())||repassword.getText().toString().length()<6) {// 新密码至少6位
						handler.sendEmptyMessage(CANNOT_CLICK);
					}else {
						handler.sendEmptyMessage(CAN_CLICK);
					}
				}else {
					handler.sendEmptyMessage(CAN_CLICK);
				}
			} else {
				handler.sendEmptyMessage(CANNOT_CLICK);
			}
		}

		// Each delete button shows only for the focused field when it has text. The password one
		// is managed only in login mode and the repeat one only in forgot-password mode.
		if (userName.hasFocus()) {
			if (!isNullSpace(userName.getText().toString())) {
				delete_userName.setVisibility(View.VISIBLE);
			} else {
				delete_userName.setVisibility(View.GONE);
			}
		} else {
			delete_userName.setVisibility(View.GONE);
		}
		if (loginOrRegister == STATUS_LOGIN) {
			if (password.hasFocus()) {
				if (!isNullSpace(password.getText().toString())) {
					delete_password.setVisibility(View.VISIBLE);
				} else {
					delete_password.setVisibility(View.GONE);
				}
			} else {
				delete_password.setVisibility(View.GONE);
			}
		}
		if (loginOrRegister==STATUS_FORGETPASSWORD) {
			if (repassword.hasFocus()) {
				if (!isNullSpace(repassword.getText().toString())) {
					dd_repaasword.setVisibility(View.VISIBLE);
				} else {
					dd_repaasword.setVisibility(View.GONE);
				}
			} else {
				dd_repaasword.setVisibility(View.GONE);
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_back_iv:
			JumpToActivity(MainActivity.class);
			finish();
			break;
		// A tap on an already focused field fires no focus change, so clicks post the highlight
		// messages too.
		case R.id.userName:
			handler.sendEmptyMessage(CLICK_USERNAME);
			break;
		case R.id.username_delete:// 删除用户名
			userName.setText("");
			break;
		case R.id.password:
			handler.sendEmptyMessage(CLICK_PASSWORD);
			break;
		// This does nothing unless the number has 11 characters, and does nothing in login mode.
		// The countdown starts before any reply arrives; a failure rolls it back through onError.
		case R.id.getYzm:
			if (userName.getText().toString().length() == 11) {
				if (loginOrRegister == STATUS_REGISTER) {
					actionGetCode(userName.getText().toString(), 0);
					getyzm.setClickable(false);
					yzfIsClick = true;
					timeCount.start();
					getyzm.setTextColor(0xFF97ABAF);// 灰色
				}else if (loginOrRegister == STATUS_FORGETPASSWORD) {
					actionGetCode(userName.getText().toString(), 1);
					getyzm.setClickable(false);
					yzfIsClick = true;
					timeCount.start();
					getyzm.setTextColor(0xFF97ABAF);// 灰色
				}
			}
			break;
		case R.id.password_delete:
			password.setText("");
			break;
		case R.id.repassword:
			handler.sendEmptyMessage(CLICK_REPASSWORD);
			break;
		case R.id.repassword_delete:
			repassword.setText("");
			break;
		case R.id.forget_password:
			loginOrRegister = STATUS_FORGETPASSWORD;
			handler.sendEmptyMessage(loginOrRegister);// 切换为忘记密码的状态
			break;
		// Dispatches by mode. A reset sends the MD5 hash of the repeat field as the new password
		// and the raw code typed in the password field.
		case R.id.login:// 登陆
			switch (loginOrRegister) {
			case STATUS_LOGIN:// 登陆
				actionLogin(userName.getText().toString(), password.getText()
						.toString());
				break;
			case STATUS_REGISTER:// 注册
				actionRegister(userName.getText().toString(), password.getText()
						.toString());
				break;
			case STATUS_FORGETPASSWORD:// 忘记密码
				actionInputPasswordReset(userName.getText().toString(),
						ComFounction.md5(repassword.getText().toString()), password.getText()
								.toString());
				break;
			}
			break;
		case R.id.xieyi:
			JumpToActivity(ProtocolActivity.class);
			break;
		// Login goes to register, while register and forgot-password both return to login. The
		// timer is cancelled first so no tick overwrites the freshly reset code button.
		case R.id.now_register:// 注册/返回登录
			if (timeCount != null) {
				timeCount.cancel();
			}
			if (loginOrRegister == STATUS_LOGIN) {
				loginOrRegister = STATUS_REGISTER;
			} else if (loginOrRegister == STATUS_REGISTER) {
				loginOrRegister = STATUS_LOGIN;
			}
			if (loginOrRegister == STATUS_FORGETPASSWORD) {
				loginOrRegister = STATUS_LOGIN;
			}
			handler.sendEmptyMessage(loginOrRegister);// 切换登陆/注册的状态
			break;
		// Opens MainActivity and closes this screen without sending any request.
		case R.id.random:
			JumpToActivity(MainActivity.class);
			finish();
			break;
		}
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// A zero bottom on either side is skipped, so the first layout pass is never taken as the
		// keyboard. Example with a 640 px threshold: a bottom going from 1920 to 1100 (a change of
		// 820) shrinks the logo from 1 to 0 over 500 ms and moves the form up 150 px. The scale is
		// applied by the update listener reading the animated value.
		if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
			ObjectAnimator anim = ObjectAnimator.ofFloat(logo, "zhy", 1.0f,
					0.0f).setDuration(500);
			anim.start();
			anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float cVal = (Float) animation.getAnimatedValue();
					logo.setScaleX(cVal);
					logo.setScaleY(cVal);
				}
			});
			ObjectAnimator.ofFloat(linearLayout, "translationY", -150)
					.setDuration(500).start();
		} else if (oldBottom != 0 && bottom != 0
				&& (bottom - oldBottom) > keyHeight) {
			ObjectAnimator anim = ObjectAnimator.ofFloat(logo, "zhy", 0.0f,
					1.0f).setDuration(500);
			anim.start();
			anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float cVal = (Float) animation.getAnimatedValue();
					logo.setScaleX(cVal);
					logo.setScaleY(cVal);
				}
			});
			ObjectAnimator.ofFloat(linearLayout, "translationY", 0)
					.setDuration(500).start();
		}
	}

	/**
	 * The flag is cleared on the first callback whether focus was gained or lost, so only that
	 * very first event is ignored.
	 */
	private boolean isFirst = true;// 跳过用户名框的第一次焦点回调
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.userName:
			if (hasFocus&&isFirst==false) {
				handler.sendEmptyMessage(CLICK_USERNAME);
			}
			if (isFirst) {
				isFirst = false;
			}
			break;
		// Posted on both gain and loss of focus. The handler case picks the icons by mode, not by
		// which way focus moved.
		case R.id.password:
			// 密码框焦点变化时切换图片
			handler.sendEmptyMessage(CLICK_PASSWORD);
			break;
		case R.id.repassword:
			handler.sendEmptyMessage(CLICK_REPASSWORD);
			break;
		}
	}

	/**
	 * Cancelling the timer stops onTick and onFinish from touching views after the activity is
	 * gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timeCount != null)
			timeCount.cancel();
		EventBus.getDefault().unregister(this);
	}
	/**
	 * Uses EventBus's main-thread delivery for String events. One value sets login mode and posts
	 * STATUS_LOGIN, and "finish" closes the screen. Any other string is ignored.
	 */
	public void onEventMainThread(String string){
		if (string.equals("denglu")) {
			loginOrRegister = STATUS_LOGIN;
			handler.sendEmptyMessage(STATUS_LOGIN);
		}else if (string.equals("finish")) {
			finish();
		}
	}
}

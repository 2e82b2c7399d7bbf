/*
 * Runs an account screen that moves among login, register, activation, one-click login and coupon
 * panels inside one layout, and hands a JSON result back to whoever launched it. onCreate reads
 * the launch extras, picks the first panel from the "intent" extra and from whether a saved user
 * exists, copies app settings into CoreModel's static fields and wires the listeners. Each
 * ObraTixLoader.authApi call runs in an AsyncTask whose onPostExecute either switches panels or
 * builds the result JSON and saves the user data through UserModel. The fields entrance and
 * currLayout record the panel the flow treats as home and the panel now showing, and the back
 * handlers branch on both. finishing stores the JSON in ObraTixHelper.resultMap under the caller's
 * pid and wakes the lock kept for that pid in ObraTixHelper.lockMap before closing.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obratix.android.ObraTixLoader;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.api.CollectApi;
import com.obratix.android.helper.ObraTixHelper;
import com.obratix.android.model.CoreModel;
import com.obratix.android.model.Coupon;
import com.obratix.android.model.UserModel;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.utils.ObraTixTransformationMethod;
import com.obratix.android.utils.DialogUtil;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.R;
import com.obratix.android.utils.ToastUtil;
import com.obratix.android.widget.APScrollView;
import com.obratix.android.widget.AutoCompletedViewAdapter;
import com.obratix.android.widget.SwitchButton;

import org.json.JSONException;
import org.json.JSONObject;

public class Login_RegActivity extends Activity {

	/**
	 * The activity itself, kept so anonymous listeners and AsyncTasks can pass it to toasts,
	 * dialogs and API calls.
	 */
	private Context mContext;
	/**
	 * Rebuilt before each report rather than reused, with different constructors on the
	 * login-failure path and on the success paths.
	 */
	private CollectApi collectApi;

	/**
	 * Created on the main thread in onCreate, so a message posted from the login background thread
	 * is handled on the main thread, where panels can be changed; finishing sets it to null.
	 */
	private Handler mHandler;

	/**
	 * Progress dialog shown just before each submit; completion handlers and onDestroy dismiss it
	 * and set it to null, so a null check guards each dismissal.
	 */
	private ProgressDialog pbd;

	private EditText edit_username_login;
	private EditText edit_passwd_login;
	private SwitchButton switchButton_login;
	private CheckBox checkBoxLogin;

	private Button btnCoupon;
	private TextView text_coupon_title;
	private TextView text_coupon_item;
	private TextView text_coupon_time;

	private EditText edit_username_reg;
	private EditText edit_passwd_reg;
	private AutoCompleteTextView edit_email;
	private SwitchButton switchButton_reg;
	private CheckBox checkBoxReg;
	private Button serviceButton;

	private LinearLayout loginLayout;
	private LinearLayout registerLayout;
	private LinearLayout activateLayout;
	private LinearLayout oneClickLayout;
	private LinearLayout couponLayout;

	private ImageView image_logo;

	private Button btnLogin;

	private Button btnReg;
	private Button btnSubmit;

	private Button btnActivate;
	private EditText edit_activate;

	private Button btnOneClick;
	private TextView text_login_switchUser;

	private ImageButton login_close;
	private ImageButton login_back;
	private TextView title;

	private ImageButton delBtn_login;
	private ImageButton delBtn_reg_username;
	private ImageButton delBtn_reg_email;

	private TextWatcher textWatcherLogin;
	private TextWatcher textWatcherRegUserName;
	private TextWatcher textWatcherEmail;

	private APScrollView scrollViewReg;
	private APScrollView scrollViewLogin;

	/**
	 * currLayout holds the panel now visible and entrance the panel back navigation returns to;
	 * both take the ENTRANCE_ constants below. ENTRANCE_FROM_ACTIVATE (2) also serves as the
	 * Handler message code.
	 */
	private int currLayout;
	private final int ENTRANCE_FROM_LOGIN = 0;
	private final int ENTRANCE_FROM_REG = 1;
	private final int ENTRANCE_FROM_ACTIVATE = 2;
	private final int ENTRANCE_FROM_ONECLICK = 3;
	private final int ENTRANCE_FROM_COUPON = 4;
	private int entrance;

	/**
	 * Reloaded on every panel switch, and showLogin's one-click case loads the opposite pair, so
	 * read the resource IDs, not these names, to know the direction.
	 */
	private Animation anim_to_left;
	private Animation anim_from_right;

	/**
	 * Last values read from the forms; checkForm* and do*Submit overwrite them, and saveUserInfo,
	 * onLoginSuccessWithAuth and the failure reports read them later.
	 */
	private String username;
	private String email;
	private String password;
	/**
	 * Taken from the remember-password box at login submit and from storage in initForm;
	 * saveUserInfo stores the password only when it is true.
	 */
	private boolean isRemPwd;
	private boolean agree = false;

	/**
	 * Key-value store for the signed-in user's data, written with put, read with get and emptied
	 * with clear.
	 */
	private UserModel model;
	private Bundle bundle;
	/**
	 * Key for both ObraTixHelper.resultMap and ObraTixHelper.lockMap, so it must match the pid the
	 * launcher waits on.
	 */
	private int callingpid;
	/**
	 * Last success JSON built by a login handler, kept so the coupon panel and the back key can
	 * still return it after the coupon step.
	 */
	private JSONObject resultJson;

	private AutoCompletedViewAdapter adapter;
	/**
	 * Saved user when one exists, otherwise a blank instance; submits fill in username, password,
	 * token and activation code, and it is passed to the AsyncTasks as their parameter.
	 */
	private UserParcelable mUser;
	/**
	 * Latest auth result: set when login finds an unactivated account and by each success handler;
	 * activation reads its access key and coupon acceptance reads its mMid and coupon.
	 */
	private ObraTixAuth mBLAuth;

	/**
	 * Domain suffixes the email field offers as completions; autoAddEmails appends them to what
	 * the user typed.
	 */
	private static final String[] AUTO_EMAILS = new String[] { "@qq.com", "@163.com", "@sina.com", "@sina.cn", "@126.com",
			"@gmail.com", "@apple.com", "@hotmail.com", "@live.cn", "@tom.com", "@vip.163.com", "@139.com", "@baidu.com",
			"@188.com", "@sohu.com", "@21cn.com", "@263.net" };

	/**
	 * Requires launch extras holding CallingPid and an "intent" string: getExtras returning null,
	 * or a missing "intent" value, would throw before any view is wired. Views shared by several
	 * panels are looked up first, then the entry branch, then register, activation, one-click and
	 * coupon wiring.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.obratix_login_main);
		mContext = this;

		image_logo = (ImageView) findViewById(R.id.obratix_title_logo);

		// 初始化布局
		loginLayout = (LinearLayout) findViewById(R.id.obratix_loginLayout);
		registerLayout = (LinearLayout) findViewById(R.id.obratix_registerLayout);
		activateLayout = (LinearLayout) findViewById(R.id.obratix_activateLayout);
		oneClickLayout = (LinearLayout) findViewById(R.id.obratix_oneClickLoginLayout);
		couponLayout = (LinearLayout) findViewById(R.id.obratix_couponLayout);

		login_close = (ImageButton) findViewById(R.id.obratix_title_close);
		login_back = (ImageButton) findViewById(R.id.obratix_title_back);
		title = (TextView) findViewById(R.id.obratix_title_content);
		login_close.setVisibility(View.VISIBLE);

		// onCreate already runs on the UI thread, so runOnUiThread executes this at once; the logo
		// depends only on CoreModel.isBiliSdk.
		runOnUiThread(new Runnable() {

			public void run() {
				if (CoreModel.isBiliSdk) {
					image_logo.setImageResource(R.drawable.bili_small_logo);
				} else {
					image_logo.setImageResource(R.drawable.sharejoy_logo);
				}
			}
		});

		bundle = getIntent().getExtras();

		callingpid = bundle.getInt("CallingPid");
		LogUtils.d("callingpid:" + callingpid);

		// Blank default so later field writes in the submits always have a target; replaced below
		// when a saved user exists.
		mUser = new UserParcelable();

		// "login" opens either the one-click or the login panel; any other value opens the
		// register panel with entrance set to register.
		if (bundle.getString("intent").equals("login")) {
			entrance = ENTRANCE_FROM_LOGIN;
			currLayout = ENTRANCE_FROM_LOGIN;
			// A saved user switches both state fields to one-click, so back from activation
			// returns to the one-click panel and back on it cancels.
			UserParcelable user = ObraTixLoader.utils.getUserParcelable(this);
			if (user != null) {
				mUser = user;
				entrance = ENTRANCE_FROM_ONECLICK;
				currLayout = ENTRANCE_FROM_ONECLICK;
				oneClickLayout.setVisibility(View.VISIBLE);
			} else {
				loginLayout.setVisibility(View.VISIBLE);
			}

			title.setText("登录");

			// 登录
			switchButton_login = (SwitchButton) findViewById(R.id.obratix_switchBtn);
			edit_username_login = (EditText) findViewById(R.id.obratix_edit_username_login);
			edit_passwd_login = (EditText) findViewById(R.id.obratix_edit_password_login);
			checkBoxLogin = (CheckBox) findViewById(R.id.obratix_checkBoxRemeberPassword);
			btnLogin = (Button) findViewById(R.id.obratix_buttonLogin);
			btnReg = (Button) findViewById(R.id.obratix_buttonReg);
			delBtn_login = (ImageButton) findViewById(R.id.obratix_login_usernameDel);
			scrollViewLogin = (APScrollView) findViewById(R.id.obratix_login_ScrollView);

			// 用户名输入框实时监听
			textWatcherLogin = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				// The delete button follows the field: shown while it holds text, hidden once it
				// is empty.
				@Override
				public void afterTextChanged(Editable s) {
					if (s.length() != 0) {
						delBtn_login.setVisibility(View.VISIBLE);
					} else {
						delBtn_login.setVisibility(View.GONE);
					}
				}
			};
			edit_username_login.addTextChangedListener(textWatcherLogin);
			// Shows the delete button again after a focus loss hid it; returning false lets the
			// EditText still handle the touch and take focus.
			edit_username_login.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent e) {
					if (edit_username_login.getText().toString().length() != 0) {
						delBtn_login.setVisibility(View.VISIBLE);
					}
					return false;
				}
			});
			edit_username_login.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						delBtn_login.setVisibility(View.GONE);
					}
				}
			});
			// Leaving the password field hides the username delete button; entering it scrolls the
			// login scroll view to y 10.
			edit_passwd_login.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						delBtn_login.setVisibility(View.GONE);
					} else {
						scrollViewLogin.smoothScrollTo(0, 10);
					}
				}
			});

			// 关闭
			login_close.setOnClickListener(new View.OnClickListener() {

				// Closing reports a cancel: result -1 with error_code 6001, the same JSON
				// onBackPressed sends when leaving the login or one-click panel.
				public void onClick(View v) {
					JSONObject json = new JSONObject();
					try {
						json.put("result", -1);
						json.put("error_msg", "用户取消登录");
						json.put("error_code", 6001);
					} catch (Exception e) {
						LogUtils.printExceptionStackTrace(e);
					}
					finishing(json);
				}
			});
			// 密码展示开关
			switchButton_login.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Checked shows the password as plain text; unchecked masks it.
					if (isChecked) {
						edit_passwd_login.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					} else {
						edit_passwd_login.setTransformationMethod(PasswordTransformationMethod.getInstance());
					}
				}
			});
			// 删除
			delBtn_login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					edit_username_login.setText("");
				}
			});
			// One custom transformation is shared by both login fields; initForm, called at the
			// end of this branch, then sets the password field back to
			// PasswordTransformationMethod.
			ObraTixTransformationMethod mTransformationMethod = new ObraTixTransformationMethod();
			edit_username_login.setTransformationMethod(mTransformationMethod);
			edit_passwd_login.setTransformationMethod(mTransformationMethod);
			// 登录点击
			btnLogin.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Validation runs first, and the dialog appears only when it passes;
					// doLoginSubmit's completion is what dismisses it.
					if (checkFormLogin()) {
						pbd = DialogUtil.showProgress(mContext, null, "数据发送中，请稍候...", true, false);
						doLoginSubmit();
					}
				}
			});
			// 跳转到注册
			btnReg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showRegister();
				}
			});

			// Prefills the login form from stored values; it must run after the login views above
			// are found.
			initForm();
		} else {
			// Register entry: the close button sends the registration-cancel JSON, and back
			// navigation has no login panel to return to.
			entrance = ENTRANCE_FROM_REG;
			currLayout = ENTRANCE_FROM_REG;
			registerLayout.setVisibility(View.VISIBLE);

			title.setText("注册");

			login_close.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					JSONObject json = new JSONObject();
					try {
						json.put("result", -1);
						json.put("error_msg", "用户取消注册");
						json.put("error_code", 6001);
					} catch (Exception e) {
						LogUtils.printExceptionStackTrace(e);
					}
					finishing(json);
				}
			});
		}

		// Copied into static fields before any button can be pressed, so the CollectApi built on a
		// login failure sees this launch's settings.
		CoreModel.appId = bundle.getString("appId");
		CoreModel.channel = bundle.getString("channel");
		CoreModel.serverId = bundle.getString("serverId");
		CoreModel.merchantId = bundle.getString("merchantId");
		CoreModel.key = bundle.getString("key");
		CoreModel.appKey = bundle.getString("appKey");

		model = new UserModel(mContext);
		// Drops any result left under this pid, so the waiting caller can only read what this run
		// stores in finishing.
		ObraTixHelper.resultMap.remove(callingpid);

		// 注册
		switchButton_reg = (SwitchButton) findViewById(R.id.obratix_register_switchBtn);
		// Set before the checked listener is attached further down, so this initial state runs no
		// listener code.
		switchButton_reg.setChecked(true);
		edit_username_reg = (EditText) findViewById(R.id.obratix_edit_username_reg);
		edit_email = (AutoCompleteTextView) findViewById(R.id.obratix_edit_email);
		adapter = new AutoCompletedViewAdapter(this);
		edit_email.setAdapter(adapter);
		// Suggestions appear from the first typed character.
		edit_email.setThreshold(1);
		// 提示相关的邮箱
		textWatcherEmail = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// Rebuilds suggestions into adapter.mList. Without "@", each suffix is appended: "abc"
			// gives "abc" plus every suffix. With "@", the text after the first "@" must appear
			// anywhere inside a suffix, not just at its start: "abc@c" keeps each suffix
			// containing "c", each joined to "abc". Input "abc@" has an empty filter, which every
			// suffix contains, so all are offered.
			private void autoAddEmails(String input) {
				System.out.println("input-->" + input);
				if (input.length() > 0) {
					for (int i = 0; i < AUTO_EMAILS.length; i++) {
						if (input.contains("@")) {
							// 如果当前输入内容包含@，则只用@后面的内容匹配邮箱后缀
							String filter = input.substring(input.indexOf("@") + 1, input.length());
							System.out.println("filter-->" + filter);
							if (AUTO_EMAILS[i].contains(filter)) {
								String autoEmail = new StringBuilder(input.substring(0, input.indexOf("@"))).append(
										AUTO_EMAILS[i]).toString();
								adapter.mList.add(autoEmail);
							}
						} else {
							String autoEmail = new StringBuilder(input).append(AUTO_EMAILS[i]).toString();
							adapter.mList.add(autoEmail);
						}
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				String input = s.toString();
				// The list is cleared before the rebuild and the adapter notified after, so stale
				// matches from the previous text never remain.
				adapter.mList.clear();
				autoAddEmails(input);
				adapter.notifyDataSetChanged();
				if (s.length() != 0) {
					// delBtn_reg_email is looked up further down in onCreate; that is enough
					// because this runs only when the email text changes.
					delBtn_reg_email.setVisibility(View.VISIBLE);
				} else {
					delBtn_reg_email.setVisibility(View.GONE);
				}
			}
		};
		edit_email.addTextChangedListener(textWatcherEmail);
		edit_email.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				if (edit_email.getText().toString().length() != 0) {
					delBtn_reg_email.setVisibility(View.VISIBLE);
				}
				return false;
			}
		});
		edit_passwd_reg = (EditText) findViewById(R.id.obratix_edit_password_reg);
		checkBoxReg = (CheckBox) findViewById(R.id.obratix_id_checkboxAgree);
		btnSubmit = (Button) findViewById(R.id.obratix_Submit_reg);

		delBtn_reg_username = (ImageButton) findViewById(R.id.obratix_register_usernameDel);
		delBtn_reg_email = (ImageButton) findViewById(R.id.obratix_register_emailDel);
		scrollViewReg = (APScrollView) findViewById(R.id.obratix_register_ScrollView);

		serviceButton = (Button) findViewById(R.id.obratix_id_buttonAgreement);

		// 用户名输入框实时监听
		textWatcherRegUserName = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() != 0) {
					delBtn_reg_username.setVisibility(View.VISIBLE);
				} else {
					delBtn_reg_username.setVisibility(View.GONE);
				}
			}
		};
		edit_username_reg.addTextChangedListener(textWatcherRegUserName);
		edit_username_reg.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				if (edit_username_reg.getText().toString().length() != 0) {
					delBtn_reg_username.setVisibility(View.VISIBLE);
				}
				return false;
			}
		});
		edit_username_reg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					delBtn_reg_username.setVisibility(View.GONE);
				}
			}
		});
		edit_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					delBtn_reg_email.setVisibility(View.GONE);
				}
			}
		});
		// Entering the register password hides both delete buttons and scrolls the register view
		// to y 200; leaving it only hides them.
		edit_passwd_reg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					delBtn_reg_username.setVisibility(View.GONE);
					delBtn_reg_email.setVisibility(View.GONE);
				} else {
					scrollViewReg.smoothScrollTo(0, 200);
				}
			}
		});
		serviceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAgreement();
			}
		});
		// 密码展示开关
		switchButton_reg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					edit_passwd_reg.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					edit_passwd_reg.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
		// 删除按钮按下
		delBtn_reg_username.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edit_username_reg.setText("");
			}
		});
		delBtn_reg_email.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edit_email.setText("");
			}
		});
		ObraTixTransformationMethod obraTixTransformationMethod = new ObraTixTransformationMethod();
		edit_username_reg.setTransformationMethod(obraTixTransformationMethod);
		edit_passwd_reg.setTransformationMethod(obraTixTransformationMethod);
		// 注册点击
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same pattern as login: validation first, dialog on success, dismissed when
				// doRegSubmit completes.
				if (checkFormReg()) {
					pbd = DialogUtil.showProgress(mContext, null, "数据发送中，请稍候...", true, false);
					doRegSubmit();
				}
			}
		});

		// 返回
		login_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a login or one-click entrance has a panel to return to; showOneClick acts
				// only from the activation panel, and with a register entrance this does nothing.
				if (entrance == ENTRANCE_FROM_ONECLICK) {
					showOneClick();
				} else if (entrance == ENTRANCE_FROM_LOGIN) {
					showLogin();
				}
			}
		});

		// 激活
		btnActivate = (Button) findViewById(R.id.obratix_button_activate);
		edit_activate = (EditText) findViewById(R.id.obratix_edit_activate);
		btnActivate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty code is rejected locally; anything else is sent to the server as typed.
				if (checkFormActivate()) {
					pbd = DialogUtil.showProgress(mContext, null, "数据发送中，请稍候...", true, false);
					doActivateSubmit();
				}
			}
		});
		// 一键登录
		btnOneClick = (Button) findViewById(R.id.obratix_button_oneClickLogin);

		TextView clickInfo = (TextView) findViewById(R.id.obratix_textview_oneClickLogin_Info);
		// A positive last_login_time marks a saved session, which changes the button text and
		// names the account, preferring username over nickname. Names of 12 or more characters are
		// cut to the first 10 plus "..": "abcdefghijkl" becomes "abcdefghij..", while an
		// 11-character name stays whole.
		if (mUser.last_login_time > 0) {
			btnOneClick.setText("开始游戏");
			String name = mUser.username;
			if (TextUtils.isEmpty(name)) {
				name = mUser.nickname;
			}
			if (name != null && name.length() >= 12) {
				name = name.substring(0, 10) + "..";
			}
			clickInfo.setText("已登录享游账号: " + name);
		}
		btnOneClick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// doOneClickLogin acts only when the saved user has a positive last_login_time.
				pbd = DialogUtil.showProgress(mContext, null, "数据发送中，请稍候...", true, false);
				doOneClickLogin();
			}
		});

		text_login_switchUser = (TextView) findViewById(R.id.obratix_textview_oneClickLogin_switchUser);
		text_login_switchUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the one-click panel itself; showLogin then sees currLayout one-click and
				// plays the one-click-to-login slide.
				oneClickLayout.setVisibility(View.GONE);
				loginLayout.setVisibility(View.VISIBLE);
				showLogin();
			}
		});

		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The only message handled is the activation switch posted by doLoginSubmit when
				// the account is not yet active.
				switch (msg.what) {
					case ENTRANCE_FROM_ACTIVATE:
						showActivate();
						break;
				}
			}
		};

		// 领取
		btnCoupon = (Button) findViewById(R.id.obratix_button_coupon);
		text_coupon_title = (TextView) findViewById(R.id.obratix_textview_coupon_title);
		text_coupon_item = (TextView) findViewById(R.id.obratix_textview_coupon_item);
		text_coupon_time = (TextView) findViewById(R.id.obratix_textview_coupon_time);
		btnCoupon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Accepting uses mBLAuth and resultJson left by the success handler that opened
				// the coupon panel.
				pbd = DialogUtil.showProgress(mContext, null, "数据发送中，请稍候...", true, false);
				doAcceptCoupon();
			}
		});
	}

	/**
	 * Animations are attached only for register, activation or one-click as the current panel; the
	 * rest still calls start. Setting both fields to login makes back from register or activation
	 * return here and makes back on this panel cancel.
	 */
	private void showLogin() {
		loginLayout.setVisibility(View.VISIBLE);
		anim_to_left = AnimationUtils.loadAnimation(this, R.anim.obratix_from_left);
		anim_from_right = AnimationUtils.loadAnimation(this, R.anim.obratix_to_right);
		if (currLayout == ENTRANCE_FROM_REG) {
			loginLayout.setAnimation(anim_to_left);
			registerLayout.setAnimation(anim_from_right);
		} else if (currLayout == ENTRANCE_FROM_ACTIVATE) {
			loginLayout.setAnimation(anim_to_left);
			activateLayout.setAnimation(anim_from_right);
		} else if (currLayout == ENTRANCE_FROM_ONECLICK) {
			anim_to_left = AnimationUtils.loadAnimation(this, R.anim.obratix_to_left);
			anim_from_right = AnimationUtils.loadAnimation(this, R.anim.obratix_from_right);
			oneClickLayout.setAnimation(anim_to_left);
			loginLayout.setAnimation(anim_from_right);
		}
		anim_to_left.start();
		anim_from_right.start();
		title.setText("登录");
		registerLayout.setVisibility(View.GONE);
		activateLayout.setVisibility(View.GONE);
		oneClickLayout.setVisibility(View.GONE);
		login_close.setVisibility(View.VISIBLE);
		login_back.setVisibility(View.GONE);

		entrance = ENTRANCE_FROM_LOGIN;
		currLayout = ENTRANCE_FROM_LOGIN;
	}

	/**
	 * Only returns from the activation panel; from any other panel it changes nothing, and
	 * entrance is left as it was.
	 */
	private void showOneClick() {
		if (currLayout != ENTRANCE_FROM_ACTIVATE) {
			return;
		}
		oneClickLayout.setVisibility(View.VISIBLE);
		anim_to_left = AnimationUtils.loadAnimation(this, R.anim.obratix_from_left);
		anim_from_right = AnimationUtils.loadAnimation(this, R.anim.obratix_to_right);
		oneClickLayout.setAnimation(anim_to_left);
		activateLayout.setAnimation(anim_from_right);
		anim_to_left.start();
		anim_from_right.start();
		title.setText("登录");
		registerLayout.setVisibility(View.GONE);
		activateLayout.setVisibility(View.GONE);
		loginLayout.setVisibility(View.GONE);
		login_close.setVisibility(View.VISIBLE);
		login_back.setVisibility(View.GONE);

		currLayout = ENTRANCE_FROM_ONECLICK;
	}

	/**
	 * Reached from the login button, so only the login panel is hidden; entrance is left alone, so
	 * back returns to login.
	 */
	private void showRegister() {
		registerLayout.setVisibility(View.VISIBLE);
		anim_to_left = AnimationUtils.loadAnimation(this, R.anim.obratix_to_left);
		anim_from_right = AnimationUtils.loadAnimation(this, R.anim.obratix_from_right);
		loginLayout.setAnimation(anim_to_left);
		registerLayout.setAnimation(anim_from_right);
		anim_to_left.start();
		anim_from_right.start();
		title.setText("注册");
		loginLayout.setVisibility(View.GONE);
		login_close.setVisibility(View.GONE);
		login_back.setVisibility(View.VISIBLE);

		currLayout = ENTRANCE_FROM_REG;
	}

	/**
	 * Slides out the login panel when it is current and otherwise the one-click panel, the two
	 * places activation can be opened from.
	 */
	private void showActivate() {
		activateLayout.setVisibility(View.VISIBLE);
		anim_to_left = AnimationUtils.loadAnimation(this, R.anim.obratix_to_left);
		anim_from_right = AnimationUtils.loadAnimation(this, R.anim.obratix_from_right);
		if (currLayout == ENTRANCE_FROM_LOGIN) {
			loginLayout.setAnimation(anim_to_left);
		} else {
			oneClickLayout.setAnimation(anim_to_left);
		}
		activateLayout.setAnimation(anim_from_right);
		anim_to_left.start();
		anim_from_right.start();
		title.setText("激活");
		loginLayout.setVisibility(View.GONE);
		oneClickLayout.setVisibility(View.GONE);
		login_close.setVisibility(View.GONE);
		login_back.setVisibility(View.VISIBLE);

		currLayout = ENTRANCE_FROM_ACTIVATE;
	}

	/**
	 * Item name and description are joined with no separator, and the validity shows as "begin ~
	 * end". Close and back buttons are hidden, so only the accept button or the system back key,
	 * which returns resultJson, leave this panel.
	 */
	private void showCoupon(Coupon coupon) {
		couponLayout.setVisibility(View.VISIBLE);

		text_coupon_title.setText(coupon.getTitle());
		text_coupon_item.setText(coupon.getItem_name() + coupon.getItem_desc());
		text_coupon_time.setText(coupon.getUsed_begin_time() + " ~ " + coupon.getUsed_end_time());

		title.setText("");
		loginLayout.setVisibility(View.GONE);
		oneClickLayout.setVisibility(View.GONE);
		activateLayout.setVisibility(View.GONE);
		login_close.setVisibility(View.GONE);
		login_back.setVisibility(View.GONE);

		currLayout = ENTRANCE_FROM_COUPON;
	}

	private void showAgreement() {
		Intent i = new Intent(mContext, ObraTixAgreementActivity.class);
		startActivity(i);
	}

	// 显示输入框
	private void showInput() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(edit_username_login, InputMethodManager.SHOW_FORCED);
	}

	private void usernameOnFocusLogin() {
		edit_passwd_login.clearFocus();

		edit_username_login.requestFocus();
		showInput();
	}

	private void passwordOnFocusLogin() {
		edit_username_login.clearFocus();

		edit_passwd_login.requestFocus();
		showInput();
	}

	/**
	 * Strips newlines, trims and stores both values in the fields doLoginSubmit also uses. Checks
	 * run in order (empty name, name format, empty password, password format); the first failure
	 * toasts, moves focus to the matching field and returns false.
	 */
	private boolean checkFormLogin() {
		boolean ok = false;
		username = edit_username_login.getText().toString().replace("\n", "").trim();
		password = edit_passwd_login.getText().toString().replace("\n", "").trim();

		if (username.length() == 0) {
			ToastUtil.showCustomToast(mContext, "请输入用户名");
			usernameOnFocusLogin();
		} else if (!ObraTixLoader.utils.checkAccount4Bili(username)) {
			ToastUtil.showCustomToast(mContext, "用户名格式不正确，请输入正确的用户名");
			usernameOnFocusLogin();
		} else if (password.length() == 0) {
			ToastUtil.showCustomToast(mContext, "请输入密码");
			passwordOnFocusLogin();
		} else if (!ObraTixLoader.utils.checkPassword(password)) {
			ToastUtil.showCustomToast(mContext, "密码格式不正确，请输入正确的密码");
			passwordOnFocusLogin();
		} else {
			ok = true;
		}

		return ok;
	}

	private boolean checkFormActivate() {
		String act = edit_activate.getText().toString();
		// getText().toString() does not return null here, so in practice only the empty check
		// decides.
		if (act == null || act.length() == 0) {
			ToastUtil.showCustomToast(mContext, "请输入激活码");
			edit_activate.requestFocus();
			showInput();
			return false;
		} else {
			return true;
		}
	}

	private void usernameOnFocusReg() {
		edit_passwd_reg.clearFocus();

		edit_username_reg.requestFocus();
		showInput();
	}

	private void passwordOnFocusReg() {
		edit_username_reg.clearFocus();

		edit_passwd_reg.requestFocus();
		showInput();
	}

	/**
	 * Checks stop at the first failure: empty name, name format, name that passes checkPhone,
	 * empty email, email format, empty password, password format, then the agreement box. Email
	 * failures move focus to the username field, not the email field.
	 */
	private boolean checkFormReg() {
		boolean ok = false;
		username = edit_username_reg.getText().toString().replace("\n", "").trim();
		email = edit_email.getText().toString().replace("\n", "").trim();
		password = edit_passwd_reg.getText().toString().replace("\n", "").trim();

		if (username.length() == 0) {
			ToastUtil.showCustomToast(mContext, "请输入用户名");
			usernameOnFocusReg();
		} else if (!ObraTixLoader.utils.checkAccount4Bili(username)) {
			ToastUtil.showCustomToast(mContext, "用户名格式不正确，请输入正确的用户名");
			usernameOnFocusReg();
		} else if (ObraTixLoader.utils.checkPhone(username)) {
			ToastUtil.showCustomToast(mContext, "请不要使用电话作为用户名");
			usernameOnFocusReg();
		} else if (email.length() == 0) {
			ToastUtil.showCustomToast(mContext, "请输入Email地址");
			usernameOnFocusReg();
		} else if (!ObraTixLoader.utils.checkEmail(email)) {
			ToastUtil.showCustomToast(mContext, "Email格式不正确，请输入正确的Email地址");
			usernameOnFocusReg();
		} else if (password.length() == 0) {
			ToastUtil.showCustomToast(mContext, "请输入密码");
			passwordOnFocusReg();
		} else if (!ObraTixLoader.utils.checkPassword(password)) {
			ToastUtil.showCustomToast(mContext, "密码格式不正确，请输入正确的密码");
			passwordOnFocusReg();
		} else {
			agree = checkBoxReg.isChecked();
			if (!agree) {
				ToastUtil.showCustomToast(mContext, "您没有同意我们的服务条款");
				usernameOnFocusReg();
			} else {
				ok = true;
			}
		}

		return ok;
	}

	// 注册
	private void doRegSubmit() {
		// Reads the fields again instead of relying on checkFormReg, and puts name and password
		// into mUser for the task.
		username = edit_username_reg.getText().toString().replace("\n", "").trim();
		email = edit_email.getText().toString().replace("\n", "").trim();
		password = edit_passwd_reg.getText().toString().replace("\n", "").trim();
		mUser.username = username;
		mUser.password = password;

		AsyncTask<Void, String, Boolean> asyncTask = new AsyncTask<Void, String, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				Boolean b = null;
				try {
					b = ObraTixLoader.authApi.callRegister(getApplicationContext(), mUser.username, email, mUser.password);
				} catch (ObraTixExceptionCode e) {
					int iCode = e.mCode;
					String errorMessage = e.getMessage();
					// Code -1 keeps the exception's own message; any other code is replaced by the
					// text from ObraTixExceptionCode.getErrorMessage. The other tasks use the same
					// rule.
					if (e.mCode != -1) {
						errorMessage = ObraTixExceptionCode.getErrorMessage(iCode);
					}
					publishProgress("注册失败，" + errorMessage);
				}
				return b;
			}

			@Override
			protected void onProgressUpdate(String... values) {
				if (values != null) {
					ToastUtil.showCustomToast(mContext, values[0]);
				}
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (pbd != null) {
					pbd.dismiss();
					pbd = null;
				}

				// A null result means an exception already toasted; false fails silently; either
				// way the form stays open for another try.
				if (result == null || !result) {
					return;
				}

				model.get("uid");
				// Stored data is wiped and only the new username kept, so the next initForm
				// prefills that name.
				model.clear();
				model.put("username", username);

				// With a login entrance the new account is put into the login form and the login
				// panel shown, so the user still has to log in. A register entrance finishes right
				// away with only result "1".
				if (entrance == ENTRANCE_FROM_LOGIN) {
					edit_username_login.setText(username);
					edit_passwd_login.setText(password);
					showLogin();
				} else {
					JSONObject successJson = new JSONObject();
					try {
						successJson.put("result", "1");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					finishing(successJson);
				}
			}
		};
		asyncTask.execute();
	}

	// 登录
	private void doLoginSubmit() {
		username = edit_username_login.getText().toString().replace("\n", "").trim();
		password = edit_passwd_login.getText().toString().replace("\n", "").trim();
		isRemPwd = checkBoxLogin.isChecked();
		mUser.username = username;
		mUser.password = password;

		AsyncTask<UserParcelable, String, ObraTixAuth> asyncTask = new AsyncTask<UserParcelable, String, ObraTixAuth>() {

			@Override
			protected ObraTixAuth doInBackground(UserParcelable... params) {
				ObraTixAuth auth = null;
				try {
					UserParcelable userParcelable = params[0];
					auth = ObraTixLoader.authApi.callLogin(getApplicationContext(), userParcelable.username,
							userParcelable.password);
					// 账号未激活时切换到激活界面
					if (!auth.mActivate) {
						mBLAuth = auth;
						Message msg = new Message();
						msg.what = ENTRANCE_FROM_ACTIVATE;
						mHandler.sendMessage(msg);
						return null;
					}
				} catch (ObraTixExceptionCode e) {
					e.printStackTrace();
					int iCode = e.mCode;
					String errorMessage = e.getMessage();
					if (e.mCode != -1) {
						errorMessage = ObraTixExceptionCode.getErrorMessage(iCode);
					}
					publishProgress("登录失败: " + errorMessage);
					// Failure is reported with status 1, the typed name and the error code, using
					// the CoreModel values copied in onCreate; this runs on the background thread.
					collectApi = new CollectApi(mContext, CoreModel.serverId, CoreModel.merchantId, CoreModel.appId, "",
							CoreModel.type, CoreModel.app_ver, CoreModel.channel, CoreModel.platform);
					collectApi.login(1, username, e.mCode);
				}
				return auth;
			}

			@Override
			protected void onProgressUpdate(String... values) {
				if (values != null) {
					ToastUtil.showCustomToastLong(mContext, values[0]);
				}
			}

			@Override
			protected void onPostExecute(ObraTixAuth resultBiliAuth) {
				// onLoginSuccessWithAuth stores the result in mBLAuth before the welcome toast
				// reads mBLAuth.mUName, so this order matters.
				onLoginSuccessWithAuth(resultBiliAuth);
				if (resultBiliAuth != null) {
					publishProgress(mBLAuth.mUName + " 欢迎回来");
				}
			}
		};
		asyncTask.execute(mUser);
	}

	// 激活
	private void doActivateSubmit() {
		// Needs mBLAuth from a login that found the account unactivated; its access key plus the
		// typed code form the activation request.
		mUser.access_token = mBLAuth.mAccessKey;
		mUser.activation = edit_activate.getText().toString();

		AsyncTask<UserParcelable, String, ObraTixAuth> asyncTask = new AsyncTask<UserParcelable, String, ObraTixAuth>() {

			@Override
			protected ObraTixAuth doInBackground(UserParcelable... params) {
				ObraTixAuth auth = null;
				try {
					UserParcelable userParcelable = params[0];
					auth = ObraTixLoader.authApi.callActivate(getApplicationContext(), userParcelable.access_token,
							userParcelable.activation);
				} catch (ObraTixExceptionCode e) {
					e.printStackTrace();
					int iCode = e.mCode;
					String errorMessage = e.getMessage();
					if (e.mCode != -1) {
						errorMessage = ObraTixExceptionCode.getErrorMessage(iCode);
					}
					publishProgress("激活失败: " + errorMessage);
				}
				return auth;
			}

			@Override
			protected void onProgressUpdate(String... values) {
				if (values != null) {
					ToastUtil.showCustomToastLong(mContext, values[0]);
				}
			}

			@Override
			protected void onPostExecute(ObraTixAuth resultBiliAuth) {
				// Success requires a returned auth marked active. The flag is copied into the
				// stored login auth, and login completes with that stored auth, which still
				// carries the fields from login. Any other outcome just dismisses the dialog and
				// keeps the activation panel.
				if (resultBiliAuth != null && resultBiliAuth.mActivate) {
					if (mBLAuth != null && resultBiliAuth != null) {
						mBLAuth.mActivate = resultBiliAuth.mActivate;
					}
					onLoginSuccessWithAuth(mBLAuth);
					if (resultBiliAuth != null) {
						publishProgress(mBLAuth.mUName + " 欢迎回来");
					}
				} else {
					if (pbd != null) {
						pbd.dismiss();
						pbd = null;
					}
				}
			}
		};
		asyncTask.execute(mUser);
	}

	// 一键登录
	private void doOneClickLogin() {
		// needRefreshToken is computed on the main thread before the task starts. With it, a fresh
		// token is fetched and profile data is read with the new key, then merged in along with
		// mMid; without it, the profile is read with the stored token. A coupon lookup for the
		// saved uid and nickname follows in both cases.
		if (mUser.last_login_time > 0) {
			final boolean needRefreshToken = !ObraTixLoader.utils.checkIsLogined(mUser);
			AsyncTask<UserParcelable, String, ObraTixAuth> asyncTask = new AsyncTask<UserParcelable, String, ObraTixAuth>() {

				// Error details are kept in task fields because doInBackground reports nothing
				// itself; onPostExecute shows them when the result is null.
				int iCode;
				String errorMessage;

				@Override
				protected ObraTixAuth doInBackground(UserParcelable... params) {
					try {
						UserParcelable userParcelable = params[0];
						ObraTixAuth auth = null;
						if (needRefreshToken) {
							auth = ObraTixLoader.authApi.callRefreshToken(mContext, userParcelable.access_token);
							ObraTixAuth myInfo = ObraTixLoader.authApi.callGetMyInfo(mContext, auth.mAccessKey);
							auth.mergeMyInfo(myInfo);
							auth.mMid = myInfo.mMid;
						} else {
							auth = ObraTixLoader.authApi.callGetMyInfo(mContext, userParcelable.access_token);
						}
						auth.mCoupon = ObraTixLoader.authApi.getCoupon(mContext, String.valueOf(userParcelable.uid),
								userParcelable.nickname, 1);
						return auth;
					} catch (ObraTixExceptionCode e) {
						e.printStackTrace();
						iCode = e.mCode;
						errorMessage = e.getMessage();
						if (e.mCode != -1) {
							errorMessage = ObraTixExceptionCode.getErrorMessage(iCode);
						}
					}
					return null;
				}

				@Override
				protected void onProgressUpdate(String... values) {
					if (values != null) {
						ToastUtil.showCustomToastLong(mContext, values[0]);
					}
				}

				@Override
				protected void onPostExecute(ObraTixAuth resultBiliAuth) {
					// Failure toasts the error, falls back to the login panel and reports status 1
					// with the current username field and code.
					if (resultBiliAuth == null) {
						if (pbd != null) {
							pbd.dismiss();
							pbd = null;
						}
						publishProgress("登录失败: " + errorMessage);
						showLogin();
						collectApi = new CollectApi(mContext, "");
						collectApi.login(1, username, iCode);
					} else if (resultBiliAuth != null && needRefreshToken) {
						// After a refresh the new token and expiry replace the stored ones;
						// Long.valueOf requires mExpires to be a decimal number. The branch below
						// keeps the stored token and expiry and updates only the profile fields.
						mUser.access_token = resultBiliAuth.mAccessKey;
						mUser.expire_in = Long.valueOf(resultBiliAuth.mExpires);
						mUser.nickname = resultBiliAuth.mUName;
						mUser.avatar = resultBiliAuth.mAvatar;
						mUser.s_avatar = resultBiliAuth.mBig_Avatar;
						mBLAuth = resultBiliAuth;
						onLoginSuccessWithUser(mUser, resultBiliAuth);
						publishProgress(mUser.nickname + " 欢迎回来");
					} else if (!needRefreshToken && resultBiliAuth != null) {
						mUser.nickname = resultBiliAuth.mUName;
						mUser.avatar = resultBiliAuth.mAvatar;
						mUser.s_avatar = resultBiliAuth.mBig_Avatar;
						mBLAuth = resultBiliAuth;
						onLoginSuccessWithUser(mUser, resultBiliAuth);
						publishProgress(mUser.nickname + " 欢迎回来");
					}
				}
			};

			asyncTask.execute(mUser);
		}
	}

	// 领取
	private void doAcceptCoupon() {
		// verifyCoupon's outcome decides only whether a failure toast appears: the task always
		// returns null, and onPostExecute finishes with the saved resultJson either way, so the
		// login result is returned even when acceptance fails.
		AsyncTask<ObraTixAuth, String, Boolean> asyncTask = new AsyncTask<ObraTixAuth, String, Boolean>() {

			@Override
			protected Boolean doInBackground(ObraTixAuth... params) {
				ObraTixAuth auth = params[0];

				try {
					ObraTixLoader.authApi.verifyCoupon(Login_RegActivity.this, auth.mMid, auth.mCoupon.getCoupon_no());
				} catch (ObraTixExceptionCode e) {
					e.printStackTrace();
					int iCode = e.mCode;
					String errorMessage = e.getMessage();
					if (e.mCode != -1) {
						errorMessage = ObraTixExceptionCode.getErrorMessage(iCode);
					}
					publishProgress("领取失败: " + errorMessage);
				}

				return null;
			}

			@Override
			protected void onProgressUpdate(String... values) {
				if (values != null) {
					ToastUtil.showCustomToastLong(mContext, values[0]);
				}
			}

			@Override
			protected void onPostExecute(Boolean accept) {

				if (pbd != null) {
					pbd.dismiss();
					pbd = null;
				}

				finishing(resultJson);
			}
		};
		asyncTask.execute(mBLAuth);
	}

	/**
	 * Used by one-click login. Unlike saveUserInfo it writes over stored values without clearing,
	 * and the access token also fills refresh_token. The result takes uid from the saved user and
	 * username from user.username, falling back to nickname. Success is reported with status 0; a
	 * coupon opens the coupon panel and defers finishing until it is accepted or back is pressed.
	 */
	private void onLoginSuccessWithUser(UserParcelable user, ObraTixAuth auth) {
		if (pbd != null) {
			pbd.dismiss();
			pbd = null;
		}

		if (user != null) {

			model.put("access_token", user.access_token);
			model.put("refresh_token", user.access_token);
			model.put("expire_times", String.valueOf(user.expire_in));
			model.put("last_login_time", String.valueOf(System.currentTimeMillis()));
			if (auth != null) {
				model.put("nickname", auth.mUName);
				model.put("avatar", auth.mAvatar);
				model.put("s_avatar", auth.mBig_Avatar);
			}

			JSONObject resultJSon = new JSONObject();
			String result = "1";
			String uid = String.valueOf(user.uid);
			String access_token = user.access_token;
			String expire_in = String.valueOf(user.expire_in);
			String refresh_token = user.access_token;
			String uname = "";
			if (!TextUtils.isEmpty(user.username)) {
				uname = user.username;
			} else {
				uname = user.nickname;
			}
			try {
				resultJSon.put("result", result);
				resultJSon.put("uid", uid);
				resultJSon.put("username", uname);
				resultJSon.put("nickname", user.nickname);
				resultJSon.put("access_token", access_token);
				resultJSon.put("expire_times", expire_in);
				resultJSon.put("refresh_token", refresh_token);

				resultJson = resultJSon;
			} catch (JSONException e) {
				e.printStackTrace();
			}

			collectApi = new CollectApi(mContext, uid);
			collectApi.login(0, user.nickname, 0);

			if (auth != null && auth.mCoupon != null) {
				showCoupon(auth.mCoupon);
			} else {
				finishing(resultJSon);
			}
		}
	}

	/**
	 * Used by password login and activation. A null auth only dismisses the dialog. mBLAuth must
	 * be set before saveUserInfo, which reads its name. The result uses the typed username when
	 * present, otherwise the auth's name, which is also sent as nickname.
	 */
	private void onLoginSuccessWithAuth(ObraTixAuth resultBiliAuth) {
		if (pbd != null) {
			pbd.dismiss();
			pbd = null;
		}

		if (resultBiliAuth != null) {
			mBLAuth = resultBiliAuth;

			JSONObject resultJSon = new JSONObject();
			saveUserInfo(mBLAuth);

			String result = "1";
			String uid = mBLAuth.mMid;
			String access_token = mBLAuth.mAccessKey;
			String expire_in = mBLAuth.mExpires;
			String refresh_token = mBLAuth.mAccessKey;
			String uname = "";

			if (!TextUtils.isEmpty(username)) {
				uname = username;
			} else {
				uname = mBLAuth.mUName;
			}

			String nickname = mBLAuth.mUName;
			try {
				resultJSon.put("result", result);
				resultJSon.put("uid", uid);
				resultJSon.put("username", uname);
				resultJSon.put("nickname", nickname);
				resultJSon.put("access_token", access_token);
				resultJSon.put("expire_times", expire_in);
				resultJSon.put("refresh_token", refresh_token);

				resultJson = resultJSon;
			} catch (JSONException e) {
				e.printStackTrace();
			}

			collectApi = new CollectApi(mContext, uid);
			collectApi.login(0, uname, 0);

			if (resultBiliAuth.mCoupon != null) {
				showCoupon(resultBiliAuth.mCoupon);
			} else {
				finishing(resultJSon);
			}
		}
	}

	/**
	 * Prefills the login form. With no stored remember flag the box starts checked; a stored
	 * "false" leaves it unchecked with no password; "true" also fills original_password when
	 * present. Boolean.parseBoolean gives false for null.
	 */
	private void initForm() {
		if (model == null) {
			model = new UserModel(mContext);
		}
		try {
			username = model.get("username");
			isRemPwd = Boolean.parseBoolean(model.get("remember_password"));
			if (!TextUtils.isEmpty(username)) {
				edit_username_login.setText(username);
			}
			edit_passwd_login.setTransformationMethod(PasswordTransformationMethod.getInstance());
			if (TextUtils.isEmpty(model.get("remember_password"))) {
				checkBoxLogin.setChecked(true);
			} else {
				checkBoxLogin.setChecked(isRemPwd);
				if (isRemPwd) {
					password = model.get("original_password");
					if (!TextUtils.isEmpty(password)) {
						edit_passwd_login.setText(password);
					}
				}
			}
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
	}

	/**
	 * Clears stored data first, so when isRemPwd is false no earlier password survives. The
	 * remember flag is stored as "true" or "false", the string initForm reads back. Callers pass
	 * mBLAuth, so the mixed use of the parameter and mBLAuth reads one object.
	 */
	public void saveUserInfo(ObraTixAuth mBiliAuth) {
		model.clear();
		model.put("uid", mBiliAuth.mMid);
		if (username != null) {
			model.put("username", username);
		}
		if (mBLAuth.mUName != null) {
			model.put("nickname", mBLAuth.mUName);
		}
		model.put("access_token", mBiliAuth.mAccessKey);
		model.put("refresh_token", mBiliAuth.mAccessKey);
		model.put("expire_times", mBiliAuth.mExpires);
		model.put("avatar", mBiliAuth.mAvatar);
		model.put("s_avatar", mBiliAuth.mBig_Avatar);
		if (isRemPwd) {
			if (mUser.password != null) {
				model.put("original_password", mUser.password);
				model.put("password", mUser.password);
			}
		}
		model.put("remember_password", String.valueOf(isRemPwd));
		model.put("last_login_time", String.valueOf(System.currentTimeMillis()));
	}

	/**
	 * A press outside the window is consumed here, so super.onTouchEvent never receives it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 点击窗口外部时消费事件
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (isOutOfBounds(this, event)) {
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Coordinates are relative to the window, so negatives lie left of or above it. With a decor
	 * width of 720 and a slop of 16, x 737 counts as outside and x 736 as inside.
	 */
	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
	}

	/**
	 * Coupon panel returns the saved success JSON. With a login entrance, the login or one-click
	 * panel cancels and other panels return to login. With a one-click entrance, the one-click
	 * panel cancels and other panels call showOneClick. A register entrance always cancels the
	 * registration.
	 */
	@Override
	public void onBackPressed() {
		if (currLayout == ENTRANCE_FROM_COUPON) {
			finishing(resultJson);
		} else if (entrance == ENTRANCE_FROM_LOGIN) {
			if (currLayout == ENTRANCE_FROM_LOGIN || currLayout == ENTRANCE_FROM_ONECLICK) {
				JSONObject json = new JSONObject();
				try {
					json.put("result", -1);
					json.put("error_msg", "用户取消登录");
					json.put("error_code", 6001);
				} catch (Exception e) {
					LogUtils.printExceptionStackTrace(e);
				}
				finishing(json);
			} else {
				showLogin();
			}
		} else if (entrance == ENTRANCE_FROM_ONECLICK) {
			if (currLayout == ENTRANCE_FROM_ONECLICK) {
				JSONObject json = new JSONObject();
				try {
					json.put("result", -1);
					json.put("error_msg", "用户取消登录");
					json.put("error_code", 6001);
				} catch (Exception e) {
					LogUtils.printExceptionStackTrace(e);
				}
				finishing(json);
			} else {
				showOneClick();
			}
		} else {
			JSONObject json = new JSONObject();
			try {
				json.put("result", -1);
				json.put("error_msg", "用户取消注册");
				json.put("error_code", 6001);
			} catch (Exception e) {
				LogUtils.printExceptionStackTrace(e);
			}
			finishing(json);
		}
	}

	/**
	 * A null JSON stores nothing, yet the waiter is still woken. Waking goes through the Integer
	 * kept for this pid in lockMap; if no lock is registered, synchronizing on null throws, the
	 * exception is printed, and the activity still finishes.
	 */
	protected void finishing(JSONObject resultJson) {
		if (resultJson != null) {
			ObraTixHelper.resultMap.put(callingpid, resultJson.toString());
		}
		Integer lock = ObraTixHelper.lockMap.get(callingpid);
		try {
			synchronized (lock) {
				lock.notifyAll();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		mHandler = null;

		finish();
	}

	@Override
	protected void onDestroy() {
		// Dismisses a dialog still showing when the activity goes away, such as after the login
		// task finishes with an unactivated account.
		if (pbd != null) {
			pbd.dismiss();
			pbd = null;
		}
		super.onDestroy();
	}
}

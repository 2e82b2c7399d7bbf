package com.obratix.android.utils;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;

/**
 * The SDK's resource ids, looked up by name in the app's resources by init.
 */
public final class R {
	public static final class anim {
		public static int obratix_from_left;
		public static int obratix_from_right;
		public static int obratix_loading;
		public static int obratix_to_left;
		public static int obratix_to_right;
	}

	public static final class drawable {
		public static int bili_small_logo;
		public static int obratix_icon_info;
		public static int obratix_toast_back;
		public static int sharejoy_logo;
	}

	public static final class id {
		public static int obratix_Submit_reg;
		public static int obratix_activateLayout;
		public static int obratix_agreement_titler_title;
		public static int obratix_agreement_webView;
		public static int obratix_buttonLogin;
		public static int obratix_buttonReg;
		public static int obratix_button_activate;
		public static int obratix_button_coupon;
		public static int obratix_button_oneClickLogin;
		public static int obratix_checkBoxRemeberPassword;
		public static int obratix_couponLayout;
		public static int obratix_edit_activate;
		public static int obratix_edit_email;
		public static int obratix_edit_password_login;
		public static int obratix_edit_password_reg;
		public static int obratix_edit_username_login;
		public static int obratix_edit_username_reg;
		public static int obratix_errorLinearLayout;
		public static int obratix_id_ErrorRetry;
		public static int obratix_id_buttonAgreement;
		public static int obratix_id_buttonBack;
		public static int obratix_id_checkboxAgree;
		public static int obratix_id_toastImg;
		public static int obratix_id_toastText;
		public static int obratix_layoutLoading;
		public static int obratix_layoutWeb;
		public static int obratix_linearLayoutLoad;
		public static int obratix_loginLayout;
		public static int obratix_login_ScrollView;
		public static int obratix_login_usernameDel;
		public static int obratix_oneClickLoginLayout;
		public static int obratix_registerLayout;
		public static int obratix_register_ScrollView;
		public static int obratix_register_emailDel;
		public static int obratix_register_switchBtn;
		public static int obratix_register_usernameDel;
		public static int obratix_switchBtn;
		public static int obratix_textview_coupon_item;
		public static int obratix_textview_coupon_time;
		public static int obratix_textview_coupon_title;
		public static int obratix_textview_oneClickLogin_Info;
		public static int obratix_textview_oneClickLogin_switchUser;
		public static int obratix_title_back;
		public static int obratix_title_close;
		public static int obratix_title_content;
		public static int obratix_title_logo;
		public static int obratix_webView;
	}

	public static final class layout {
		public static int obratix_activity_agreement;
		public static int obratix_activity_loading;
		public static int obratix_activity_payment;
		public static int obratix_layout_toast_custom;
		public static int obratix_login_main;
	}

	public static final class string {
		public static int alipay_confirm_title;
		public static int alipay_redo;
		public static int closetitle;
		public static int obratix_network_error;
		public static int obratix_server;
	}

	/**
	 * Fills every field above with the id that the app's resources give its name.
	 */
	public static void init(Context context) {
		Resources res = context.getResources();
		String pkg = context.getPackageName();
		for (Class<?> type : R.class.getDeclaredClasses()) {
			for (Field field : type.getFields()) {
				try {
					field.setInt(null, res.getIdentifier(field.getName(), type.getSimpleName(), pkg));
				} catch (IllegalAccessException e) {
					LogUtils.printExceptionStackTrace(e);
				}
			}
		}
	}
}

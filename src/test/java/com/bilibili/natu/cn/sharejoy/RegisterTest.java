/*
 * Checks account registration on Login_RegActivity, opened either by the SDK's register call with
 * a Recorder listener or by the login form's register button. Fields are filled by id. The form's
 * answer is read from toasts, the listener's Bundle, UserModel and the server, where register
 * returning -1 shows that the name is already taken. The tests also cover the email suggestion
 * list, the password visibility switch, the email delete button and the agreement page.
 */
package com.bilibili.natu.cn.sharejoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.method.PasswordTransformationMethod;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.obratix.android.activity.Login_RegActivity;
import com.obratix.android.activity.ObraTixAgreementActivity;
import com.obratix.android.model.UserModel;
import com.obratix.android.utils.ObraTixTransformationMethod;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends GameTestBase {

	private Login_RegActivity openRegister(Recorder result) {
		startGame();
		// register opens the screen in its register layout; the Recorder receives the outcome,
		// which result.await waits for.
		Thatrabbit._gameSDK.register(result);
		Login_RegActivity screen = nextScreen(Login_RegActivity.class);
		assertTrue(shown(screen, R.id.obratix_registerLayout));
		return screen;
	}

	private static void fill(Login_RegActivity screen, String name, String email, String password) {
		type(screen, R.id.obratix_edit_username_reg, name);
		type(screen, R.id.obratix_edit_email, email);
		type(screen, R.id.obratix_edit_password_reg, password);
	}

	@Test
	public void registerCreatesTheAccountAndKeepsOnlyItsName() {
		Recorder result = new Recorder();
		Login_RegActivity screen = openRegister(result);
		fill(screen, "carrot", "carrot@qq.com", "secret1");
		// The agreement box must be ticked or the form refuses to submit, as the last row of the
		// next test shows.
		click(screen, R.id.obratix_id_checkboxAgree);
		click(screen, R.id.obratix_Submit_reg);
		result.await();

		// The listener's Bundle holds the raw JSON result under the key result.
		assertEquals("{\"result\":\"1\"}", result.data.getString("result"));
		// The server returns -1 here because it already has the name, which proves the account was
		// created.
		assertEquals(-1, server.register("carrot", "other1"));
		UserModel stored = new UserModel(game);
		assertEquals("carrot", stored.get("username"));
		// Only the name is stored and no uid, because registering does not log the user in.
		assertNull(stored.get("uid"));
	}

	@Test
	public void registerFormRefusesBadFieldsAndTakenNames() {
		server.register("carrot", "secret1");
		Login_RegActivity screen = openRegister(new Recorder());
		// Rows hold a name, an email, a password and the toast expected. Each row is refused on
		// the screen without reaching the server, so the toast is asserted straight after the
		// click. The last row fails only because the box is still unticked.
		String[][] cases = {
				{ "", "carrot@qq.com", "secret1", "请输入用户名" },
				{ "c", "carrot@qq.com", "secret1", "用户名格式不正确，请输入正确的用户名" },
				{ "13800138000", "carrot@qq.com", "secret1", "请不要使用电话作为用户名" },
				{ "carrot", "", "secret1", "请输入Email地址" },
				{ "carrot", "carrot.qq.com", "secret1", "Email格式不正确，请输入正确的Email地址" },
				{ "carrot", "carrot@qq.com", "", "请输入密码" },
				{ "carrot", "carrot@qq.com", "12", "密码格式不正确，请输入正确的密码" },
				{ "carrot", "carrot@qq.com", "secret1", "您没有同意我们的服务条款" } };
		for (String[] c : cases) {
			fill(screen, c[0], c[1], c[2]);
			click(screen, R.id.obratix_Submit_reg);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// Ticking the box lets the valid fields reach the server, which refuses the taken name;
		// that toast arrives later and must be waited for.
		click(screen, R.id.obratix_id_checkboxAgree);
		click(screen, R.id.obratix_Submit_reg);
		waitFor(() -> "注册失败，用户名已经存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void registerFromTheLoginScreenReturnsToItWithTheAccount() {
		startGame();
		Thatrabbit.userLogin(7, 8);
		Login_RegActivity screen = nextScreen(Login_RegActivity.class);
		// On the login screen the register button swaps the layout in place rather than starting a
		// new screen.
		click(screen, R.id.obratix_buttonReg);
		assertTrue(shown(screen, R.id.obratix_registerLayout));
		assertFalse(shown(screen, R.id.obratix_loginLayout));
		fill(screen, "carrot", "carrot@qq.com", "secret1");
		click(screen, R.id.obratix_id_checkboxAgree);
		click(screen, R.id.obratix_Submit_reg);

		// On success the screen swaps back to the login form with the new name filled in.
		waitFor(() -> shown(screen, R.id.obratix_loginLayout));
		assertFalse(shown(screen, R.id.obratix_registerLayout));
		assertEquals("carrot", text(screen, R.id.obratix_edit_username_login));
		assertEquals(-1, server.register("carrot", "other1"));
	}

	@Test
	public void emailSuggestionsPasswordSwitchAndDeleteButtons() {
		Login_RegActivity screen = openRegister(new Recorder());
		AutoCompleteTextView email = screen.findViewById(R.id.obratix_edit_email);
		email.setText("abc");
		// Text without an @ gets 17 suggestions, the first at qq.com; after @16 only the two
		// domains listed below are left.
		waitFor(() -> email.getAdapter().getCount() == 17);
		assertEquals("abc@qq.com", email.getAdapter().getItem(0));
		email.setText("abc@16");
		waitFor(() -> email.getAdapter().getCount() == 2);
		assertEquals(List.of("abc@163.com", "abc@vip.163.com"), items(email.getAdapter()));

		EditText password = screen.findViewById(R.id.obratix_edit_password_reg);
		// The field starts with the library's own transformation, and the switch toggles it to a
		// password transformation and back again.
		assertTrue(password.getTransformationMethod() instanceof ObraTixTransformationMethod);
		click(screen, R.id.obratix_register_switchBtn);
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		click(screen, R.id.obratix_register_switchBtn);
		assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);

		// The delete button is shown while the email has text; clicking it clears the field and
		// hides the button.
		assertTrue(shown(screen, R.id.obratix_register_emailDel));
		click(screen, R.id.obratix_register_emailDel);
		assertEquals("", email.getText().toString());
		assertFalse(shown(screen, R.id.obratix_register_emailDel));
	}

	@Test
	public void agreementButtonShowsTheServicePage() throws Exception {
		Login_RegActivity screen = openRegister(new Recorder());
		click(screen, R.id.obratix_id_buttonAgreement);
		ObraTixAgreementActivity agreement = nextScreen(ObraTixAgreementActivity.class);
		// The agreement screen loads service.html from the app's assets, and that asset must exist
		// and be non-empty.
		assertEquals("file:///android_asset/service.html",
				shadowOf((WebView) agreement.findViewById(R.id.obratix_agreement_webView)).getLastLoadedUrl());
		assertTrue(agreement.getAssets().open("service.html").available() > 0);
	}

	/**
	 * Copies the adapter's items in order so they can be compared as one list.
	 */
	private static List<Object> items(ListAdapter adapter) {
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; i < adapter.getCount(); i++) {
			items.add(adapter.getItem(i));
		}
		return items;
	}
}

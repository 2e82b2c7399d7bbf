package com.bilibili.natu.cn.sharejoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.obratix.android.ObraTix;
import com.obratix.android.activity.Login_RegActivity;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.model.CoreModel;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServer;

/**
 * Runs the game as its host would, with the stand-in server at the app's obratix_server setting;
 * the test plays the engine's and the user's part.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	protected SdkServer server;
	protected Thatrabbit game;

	@Before
	public void freshStart() throws Exception {
		// Each test is a fresh start of the app's process, whose statics the host keeps.
		Field instance = ObraTix.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		// Without this, the ObraTix singleton from the previous test would carry its state into
		// this one.
		instance.set(null, null);
		CoreModel.role = null;
		Thatrabbit._uid = null;
		startServer();
	}

	protected void startServer(String... activationCodes) throws IOException {
		String address = RuntimeEnvironment.getApplication().getString(R.string.obratix_server);
		// The port comes from the app's obratix_server string, so the app's requests reach this
		// server.
		server = new SdkServer(URI.create(address).getPort(), activationCodes);
	}

	@After
	public void stopServer() {
		server.stop();
		// The paid flag is static; resetting it keeps a paid test from making the next one
		// succeed.
		PayTask.setPaid(false);
	}

	protected Thatrabbit startGame() {
		// setup() takes the activity through create, start and resume, as a launch would.
		game = Robolectric.buildActivity(Thatrabbit.class).setup().get();
		return game;
	}

	/** Makes the account, starts the game and logs in through the login screen; returns the uid. */
	protected String logIn(String name, String password) {
		server.register(name, password);
		startGame();
		Thatrabbit.userLogin(7, 8);
		Login_RegActivity screen = nextScreen(Login_RegActivity.class);
		type(screen, R.id.obratix_edit_username_login, name);
		type(screen, R.id.obratix_edit_password_login, password);
		click(screen, R.id.obratix_buttonLogin);
		// Login is over only when the uid is set and the login screen is finishing; either alone
		// is too early.
		waitFor(() -> Thatrabbit._uid != null && screen.isFinishing());
		return Thatrabbit._uid;
	}

	/** Runs the main looper until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) {
		// Fails after 10 seconds. Each round runs pending main-thread work, then sleeps 10 ms so
		// background work can post its results.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The screen that the app started, built from its intent as the system would. */
	protected <T extends Activity> T nextScreen(Class<T> type) {
		Intent[] next = new Intent[1];
		// A one-slot array carries the intent out of the lambda. Each getNextStartedActivity()
		// call consumes one intent, so successive calls see successive screens.
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		// The screen is built from the intent it was started with, so its extras arrive.
		return Robolectric.buildActivity(type, next[0]).setup().get();
	}

	/** What the SDK hands a listener. */
	protected static class Recorder implements CallbackListener {
		/**
		 * Volatile, since the callback may run on a thread other than the one waiting in await().
		 */
		volatile Bundle data;
		volatile ObraTixError error;

		@Override
		public void onSuccess(Bundle data) {
			this.data = data;
		}

		@Override
		public void onFailed(ObraTixError error) {
			this.error = error;
		}

		@Override
		public void onError(ObraTixError error) {
			this.error = error;
		}

		/**
		 * Returns on the first success or error and does not say which; callers check data or
		 * error.
		 */
		void await() {
			waitFor(() -> data != null || error != null);
		}
	}

	protected static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** Waits for a log line of the tag that starts with the prefix. */
	protected static String waitForLog(String tag, String prefix) {
		String[] found = new String[1];
		waitFor(() -> {
			// Every round rescans all lines of the tag, so the earliest line with the prefix is
			// returned.
			for (String msg : logs(tag)) {
				if (msg.startsWith(prefix)) {
					found[0] = msg;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	protected static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	protected static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	protected static boolean shown(Activity screen, int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}
}

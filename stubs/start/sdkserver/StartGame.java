package sdkserver;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bilibili.natu.cn.sharejoy.R;
import com.bilibili.natu.cn.sharejoy.Thatrabbit;

import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs the app in its host, Robolectric, with the stand-in server listening at the app's
 * obratix_server setting; Thatrabbit is created, started and resumed, and its log is printed.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		Context app = RuntimeEnvironment.getApplication();
		SdkServer server = new SdkServer(URI.create(app.getString(R.string.obratix_server)).getPort());
		try {
			Robolectric.buildActivity(Thatrabbit.class).setup();
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			server.stop();
		}
	}
}

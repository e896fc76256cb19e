package launch;

import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;

import static launch.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 7 (and the splash's failed upload): requests made while the device has no network. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NoNetworkTest.NoNetwork.class, instrumentedPackages = "com.squareup.okhttp")
public class NoNetworkTest {

	/** No network: every HTTP call fails to connect. */
	@Implements(Call.class)
	public static class NoNetwork {
		@Implementation
		public Response execute() throws IOException {
			throw new ConnectException("Network is unreachable");
		}
	}

	@Test
	public void aFailedRequestShowsTheNetworkErrorAndKeepsTheCrashLogs() throws Exception {
		server();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), "DalnoVexCrash");
		dir.mkdirs();
		assertTrue(new File(dir, "crash_1.txt").createNewFile());
		launch();
		settle(() -> ShadowToast.getLatestToast() != null);
		assertNotNull(ShadowToast.getLatestToast());
		TextView text = (TextView) byText(ShadowToast.getLatestToast().getView(), app().getString(
				com.dalmenix.sunsunhome.R.string.launch_network_error));
		assertNotNull(text);
		assertEquals(1, dir.listFiles().length);
	}
}

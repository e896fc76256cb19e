package launch;

import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.dalmenix.dalnovex.product.center.ProductCenterHomeActivity;
import com.dalmenix.dalnovex.volley.UploadImage;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.util.concurrent.atomic.AtomicReference;

import static launch.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Requests made while the device has no network (and the splash's failed upload). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NoNetworkTest.NoNetwork.class, instrumentedPackages = "com.squareup.okhttp")
public class NoNetworkTest {

	/** No network: every HTTP call fails to connect. */
	@Implements(Call.class)
	public static class NoNetwork {
		/**
		 * Replaces `execute()` on every `Call`, so each synchronous request fails as if the device
		 * were offline; `enqueue` is not shadowed here.
		 */
		@Implementation
		public Response execute() throws IOException {
			throw new ConnectException("Network is unreachable");
		}
	}

	@Test
	public void aFailedRequestShowsTheNetworkErrorAndKeepsTheCrashLogs() throws Exception {
		server();
		// Mounts external storage so the app can reach `DalnoVexCrash`, then seeds one empty crash
		// file that a successful start would upload and delete.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), "DalnoVexCrash");
		dir.mkdirs();
		assertTrue(new File(dir, "crash_1.txt").createNewFile());
		launch();
		// Waits at most 1.5 s for any toast, running the main looper meanwhile.
		settle(() -> ShadowToast.getLatestToast() != null);
		assertNotNull(ShadowToast.getLatestToast());
		// Searches the toast's view tree for a `TextView` whose text equals the
		// `launch_network_error` resource; `byText` returns null when none matches.
		TextView text = (TextView) byText(ShadowToast.getLatestToast().getView(), app().getString(
				com.dalmenix.sunsunhome.R.string.launch_network_error));
		assertNotNull(text);
		// Exactly the one seeded file remains, so a failed upload deletes nothing; compare
		// `SplashTest`, where the whole directory goes.
		assertEquals(1, dir.listFiles().length);
	}

	@Test
	public void theProductCentreClosesItsProgressDialog() {
		server();
		Robolectric.buildActivity(ProductCenterHomeActivity.class).setup();
		settle(() -> ShadowToast.getLatestToast() != null);
		// The latest dialog is the one the screen opened; after the error toast it must no longer
		// be showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aFailedUploadTellsItsListener() {
		AtomicReference<String> failed = new AtomicReference<>();
		// The path names a file that the test never creates.
		UploadImage.getInstance().execute(new File(app().getFilesDir(), "avatar.png").getPath(), new UploadImage.OnUploadlistener() {
			@Override
			public void OnSuccess(String url) {
			}

			@Override
			public void OnError(String errorInfo) {
				failed.set(errorInfo);
			}
		});
		// Returns once `OnError` has stored a message, or after 1.5 s with the reference still
		// null.
		settle(() -> failed.get() != null);
		assertEquals("上传失败", failed.get());
	}
}

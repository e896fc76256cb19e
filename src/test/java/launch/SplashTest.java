/*
 * Tests the start through the launcher and its splash. The splash opens a home screen after 2.5 s,
 * picked by the stored language: Chinese on a first run, English when "english" is saved. Crash
 * logs found in external storage are uploaded to the server's `"logs"` rows and their directory
 * deleted. `last()` picks the newest row.
 */
package launch;

import android.os.Environment;
import android.os.Looper;

import com.dalmenix.dalnovex.MainHomeActivity;
import com.dalmenix.dalnovex.MainHomeEnglishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

import standin.ApiServer;

import static launch.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start through the splash. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	/**
	 * An empty list throws here.
	 */
	private static com.google.gson.JsonObject last(java.util.List<com.google.gson.JsonObject> rows) {
		return rows.get(rows.size() - 1);
	}

	@Test
	public void firstRunSetsChineseAndOpensTheChineseHome() {
		server();
		launch();
		// At 2400 ms nothing has started yet; the extra 100 ms reaches 2500, when the home is
		// opened.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
		assertNull(next());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("chinese", get("language", ""));
		// A first run stores "chinese" under `language` and "english" under the key `english`.
		assertEquals("english", get("english", ""));
		assertNext(MainHomeActivity.class);
	}

	@Test
	public void savedEnglishOpensTheEnglishHome() {
		server();
		put("language", "english");
		launch();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertEquals("english", get("language", ""));
		assertNext(MainHomeEnglishActivity.class);
	}

	@Test
	public void storedCrashLogsAreUploadedThenDeleted() throws Exception {
		ApiServer server = server();
		// The user id appears in the uploaded log's name, as the `android_7_` prefix below.
		put("user_ID", "7");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), "DalnoVexCrash");
		dir.mkdirs();
		try (FileWriter w = new FileWriter(new File(dir, "crash_1.txt"))) {
			w.write("java.lang.NullPointerException");
		}
		launch();
		// Waits up to 1.5 s for the whole directory, not only the file, to disappear.
		settle(() -> !dir.exists());
		assertFalse(dir.exists());
		String notes = last(server.rows("logs")).get("notes").getAsString();
		// The uploaded notes begin with the file's text, a blank line, then a `"===="` line.
		assertTrue(notes, notes.startsWith("java.lang.NullPointerException\n\n===="));
		assertTrue(last(server.rows("logs")).get("notes_name").getAsString().startsWith("android_7_"));
	}
}

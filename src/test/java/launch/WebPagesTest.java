/*
 * Opens the pages the app shows by URL, the messages screen, and the saved-picture viewer, and
 * checks what each displays and that its close action finishes it. The messages test sets a
 * logged-in state on `LoginController` before building the home, and sets `UnLoginState` at its
 * end. The others build their activity directly from an intent carrying the extras it reads.
 */
package launch;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.dalnovex.MainHomeActivity;
import com.dalmenix.dalnovex.controller.LoginController;
import com.dalmenix.dalnovex.controller.LoginedState;
import com.dalmenix.dalnovex.controller.UnLoginState;
import com.dalmenix.dalnovex.me.ui.MessgeFragment;
import com.dalmenix.dalnovex.person.ui.UpdatePhoneActivity;
import com.dalmenix.dalnovex.web.ui.ImageShower;
import com.dalmenix.dalnovex.web.ui.PricentActivity;
import com.dalmenix.sunsunhome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static launch.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pages the app opens by URL, the saved-picture viewer and the messages screen. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	@Test
	public void myMessagesWithoutAUrlShowTheForumMessages() {
		server();
		loggedIn();
		// The messages row is reached logged in; the state is set before `home()` so the home is
		// built with it.
		LoginController.setLoginState(new LoginedState());
		MainHomeActivity home = (MainHomeActivity) home();
		click(home, R.id.tabMe);
		// The row carries no URL, so the messages screen is expected to show its title and hold a
		// `MessgeFragment`.
		click(home, R.id.mylocationrelaMessge);
		UpdatePhoneActivity messages = open(UpdatePhoneActivity.class);
		assertEquals("我的消息", ((TextView) messages.findViewById(R.id.add_shap_title_tv)).getText().toString());
		assertNotNull(fragment(messages.getSupportFragmentManager(), MessgeFragment.class));
		// `setLoginState` is called on the class, so the logged-in state set above is replaced
		// here.
		LoginController.setLoginState(new UnLoginState());
	}

	@Test
	public void anArticleOpensByItsUrlAndTitle() {
		server();
		// The URL and title extras must reach the page unchanged: the title in the header, the URL
		// as the last one loaded.
		String url = "http://app.example/index.php/Webview/HomeView/viewarticle/id/5";
		PricentActivity page = Robolectric.buildActivity(PricentActivity.class,
				new Intent().putExtra("url", url).putExtra("title", "使用说明")).setup().get();
		assertEquals("使用说明", ((TextView) page.findViewById(R.id.add_shap_title_tv)).getText().toString());
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		// The close icon must finish the page.
		click(page, R.id.close_icon);
		assertTrue(page.isFinishing());
	}

	@Test
	public void theImageShowerShowsTheSavedPictureAndClosesOnATap() throws Exception {
		File png = new File(app().getCacheDir(), "saved.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// Writes a 4×4 PNG to the cache; its path is passed as `urlimg`.
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ImageShower shower = Robolectric.buildActivity(ImageShower.class,
				new Intent().putExtra("urlimg", png.getPath())).setup().get();
		ImageView img = shower.findViewById(R.id.img);
		// The viewer must have decoded the file into a bitmap on `img`, and a tap on it must
		// finish the screen.
		assertNotNull(((BitmapDrawable) img.getDrawable()).getBitmap());
		click(img);
		assertTrue(shower.isFinishing());
	}
}

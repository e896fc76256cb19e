/*
 * End-to-end tests of three thread composers. RichTextActivity is reached from the forum home;
 * FaBiaoTieZiActivity and LunTanFaBiaoTIeziActivity are opened by intent with a fid. Tests log in
 * through UserSteps, fill in a title and body, and save or discard a draft through the back
 * dialog. Pictures are picked in PhotoSelectFragment, which reads the Pictures provider registered
 * under MediaStore.AUTHORITY, so picture() must run before any pick. The tests then send and check
 * the "threads" and "images" rows the server recorded. The seed holds three threads and five
 * images, so threads.get(3) and images.get(5) are the first rows a test adds.
 */
package com.dalmenix.dalnovex.luntan;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.dalmenix.dalnovex.MainHomeActivity;
import com.dalmenix.dalnovex.custome.FaceInputView;
import com.dalmenix.dalnovex.login.ui.LoginActivity;
import com.dalmenix.dalnovex.luntan.news.RichTextActivity;
import com.dalmenix.dalnovex.utils.PhotoSelectFragment;
import com.dalmenix.sunsunhome.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

import standin.ApiServer;
import testsupport.Wait;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Composing a thread, with pictures, faces and a local draft. */
@RunWith(RobolectricTestRunner.class)
public class ComposeTest {

	/** Home, forum entry: the forum home with its board tabs. */
	static LunTanDetailActivity openForum() {
		// settle lets the home screen's startup requests answer before the forum entry is tapped.
		Activity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
		UserSteps.settle();
		home.findViewById(R.id.layoutLunTan).performClick();
		// UserSteps.next(home) builds whichever activity home started, here the forum home.
		return UserSteps.next(home);
	}

	@Test
	public void richTextKeepsDraftThenPostsToChosenBoardWithPictureAndFace() throws Exception {
		ApiServer server = UserSteps.server();
		UserSteps.login();
		String picture = picture();
		LunTanDetailActivity forum = openForum();
		forum.findViewById(R.id.edit).performClick();
		RichTextActivity compose = UserSteps.next(forum);
		((EditText) compose.findViewById(R.id.et_name)).setText("开缸日记");
		editor(compose).setText("第一天");
		compose.findViewById(R.id.tv_back).performClick();
		// The "保存" choice keeps the draft and finishes the composer; the reopen below proves that
		// the draft holds the title and body.
		UserSteps.tapInDialog("保存");
		assertTrue(compose.isFinishing());

		forum.findViewById(R.id.edit).performClick();
		compose = UserSteps.next(forum);
		assertEquals("开缸日记", ((EditText) compose.findViewById(R.id.et_name)).getText().toString());
		assertTrue(editor(compose).getText().toString().contains("第一天"));
		Spinner boards = (Spinner) compose.findViewById(R.id.tvbanvkuai);
		// Position 1 is the second board of the picker. The assertion below expects its fid to be
		// "3".
		boards.setSelection(1);
		UserSteps.settle();
		compose.findViewById(R.id.emoj).performClick();
		// After the emoj tap, the face panel is the first child of the container. Item 1 inserts
		// the f001 face, which the message later carries as an img tag whose src is that
		// drawable's resource id.
		FaceInputView faces = (FaceInputView) ((ViewGroup) compose.findViewById(R.id.faceInputContainerchainse)).getChildAt(0);
		faces.performItemClick(null, 1, 1);
		pickPicture(compose, compose.findViewById(R.id.img_addPicture), picture);
		// Waits for the sixth images row, meaning the upload has finished. A send during an upload
		// is refused, as richTextKeepsEachIdAtItsPicture shows.
		Wait.until(() -> server.rows("images").size() == 6);
		UserSteps.settle();
		compose.findViewById(R.id.tv_ok).performClick();
		// sent pins the composer that was sent, because compose is reassigned to a new screen
		// below.
		Activity sent = compose;
		Wait.until(sent::isFinishing);

		JsonObject thread = server.rows("threads").get(3);
		assertEquals("开缸日记", thread.get("subject").getAsString());
		assertEquals("second board of the picker (淡水鱼)", "3", thread.get("fid").getAsString());
		String message = thread.get("message").getAsString();
		String id = server.rows("images").get(5).get("id").getAsString();
		// The message is HTML. It must hold the body text, a {pic<id>} placeholder with the
		// uploaded image's server id, and the face's img tag.
		assertTrue(message, Html.fromHtml(message).toString().contains("第一天") && message.contains("{pic" + id + "}")
				&& message.contains("<img src=\"" + R.drawable.f001 + "\">"));
		assertEquals(id, thread.getAsJsonArray("img").get(0).getAsString());
		forum.findViewById(R.id.edit).performClick();
		compose = UserSteps.next(forum);
		// A successful post removes the draft, so the reopened composer starts with an empty
		// title.
		assertEquals("the draft went with the post", "", ((EditText) compose.findViewById(R.id.et_name)).getText().toString());
	}

	/** Two pictures at the end of the text: one can't be uploaded and is left out; the other keeps its place. */
	@Test
	public void richTextTellsAFailedUploadAndPostsTheOtherPicture() throws Exception {
		ApiServer server = UserSteps.server();
		UserSteps.login();
		// Turning off invalid image data makes the bytes of broken.png fail to decode, so that
		// picture's upload fails.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		picture();
		File broken = new File(RuntimeEnvironment.getApplication().getFilesDir(), "broken.png");
		Files.write(broken.toPath(), "no picture".getBytes());
		// Set after picture(), because picture() resets Pictures.broken to null. This adds a
		// second row to the picker.
		Pictures.broken = broken.getPath();
		LunTanDetailActivity forum = openForum();
		forum.findViewById(R.id.edit).performClick();
		RichTextActivity compose = UserSteps.next(forum);
		((EditText) compose.findViewById(R.id.et_name)).setText("两张图");
		editor(compose).setText("开缸");
		// Puts the caret after the two characters of the body, at its end.
		editor(compose).setSelection(2);
		// Picks item 1 (the broken file) and then item 0 (fish.png), so the confirm label reads
		// "确定（2）".
		pick(compose, compose.findViewById(R.id.img_addPicture), 1, 0);
		Wait.until(() -> ShadowToast.showedToast("图片上传失败") && ShadowToast.showedToast("图片上传成功"));
		compose.findViewById(R.id.tv_ok).performClick();
		Activity sent = compose;
		Wait.until(sent::isFinishing);

		JsonObject thread = server.rows("threads").get(3);
		String id = server.rows("images").get(5).get("id").getAsString();
		String message = thread.get("message").getAsString();
		// The message ends with the good picture's placeholder and holds no bare "{pic}", so the
		// failed picture leaves no trace. The img array lists only the one id.
		assertTrue(message, Html.fromHtml(message).toString().contains("开缸") && message.endsWith("{pic" + id + "}")
				&& !message.contains("{pic}"));
		assertEquals("[\"" + id + "\"]", thread.getAsJsonArray("img").toString());
	}

	/** A picture put above an earlier one takes its own id; send waits for an upload; a send refused for the title lists no id twice. */
	@Test
	public void richTextKeepsEachIdAtItsPicture() throws Exception {
		ApiServer server = UserSteps.server();
		UserSteps.login();
		picture();
		LunTanDetailActivity forum = openForum();
		forum.findViewById(R.id.edit).performClick();
		RichTextActivity compose = UserSteps.next(forum);
		EditText top = editor(compose);
		top.setText("开缸");
		top.setSelection(2);
		// The first picture goes at the end of "开缸"; the wait confirms that its upload became
		// images row 6.
		pick(compose, compose.findViewById(R.id.img_addPicture), 0);
		Wait.until(() -> server.rows("images").size() == 6);
		top.requestFocus();
		// Moves the caret to the start of the top editor so that the second picture lands above
		// the first.
		top.setSelection(0);
		pick(compose, compose.findViewById(R.id.img_addPicture), 0);
		// Sending while the second upload is in flight is refused with the "图片上传中，请稍后" toast.
		compose.findViewById(R.id.tv_ok).performClick();
		assertEquals("图片上传中，请稍后", ShadowToast.getTextOfLatestToast());
		Wait.until(() -> server.rows("images").size() == 7);
		UserSteps.settle();
		// With both uploads done but no title, the send is refused for the title. The final img
		// array shows that this refused send added no id.
		compose.findViewById(R.id.tv_ok).performClick();
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) compose.findViewById(R.id.et_name)).setText("上下两张");
		compose.findViewById(R.id.tv_ok).performClick();
		Activity sent = compose;
		Wait.until(sent::isFinishing);

		JsonObject thread = server.rows("threads").get(3);
		String first = server.rows("images").get(5).get("id").getAsString();
		String second = server.rows("images").get(6).get("id").getAsString();
		String message = thread.get("message").getAsString();
		// The later picture sits above the earlier one, so second's placeholder comes first. The
		// img array follows the same text order, with each id once.
		assertTrue(message, message.indexOf("{pic" + second + "}") < message.indexOf("{pic" + first + "}"));
		assertEquals("[\"" + second + "\",\"" + first + "\"]", thread.getAsJsonArray("img").toString());
	}

	/** Both other composers: a camera photo goes into the draft, a deleted one leaves it, a picked file stays as it was. */
	@Test
	public void composersKeepPhotosInTheDraftAndLeaveThePickedFile() throws Exception {
		UserSteps.server();
		UserSteps.login();
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// Mounted external storage is needed for the camera step in draftKeepsPhotos.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		draftKeepsPhotos(FaBiaoTieZiActivity.class);
		draftKeepsPhotos(LunTanFaBiaoTIeziActivity.class);
	}

	/**
	 * Runs the same draft scenario on one composer class. It reopens the same intent with fid 3
	 * each time, so every reopen reads the draft that the previous screen saved or discarded.
	 */
	static void draftKeepsPhotos(Class<? extends Activity> screen) throws Exception {
		String picture = picture();
		byte[] original = Files.readAllBytes(new File(picture).toPath());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("fid", "3");
		FragmentActivity compose = (FragmentActivity) UserSteps.open(intent);
		((EditText) compose.findViewById(R.id.title)).setText("水草照片");
		compose.findViewById(R.id.img).performClick();
		pick(compose, popup().findViewById(R.id.pick_image), 0);
		// Picking a photo must not rewrite the file on disk; its bytes are compared with what was
		// read before.
		assertArrayEquals(original, Files.readAllBytes(new File(picture).toPath()));
		// A camera result with no file written makes the composer show "图片读取失败" and add nothing.
		shoot(compose, null);
		assertEquals("图片读取失败", ShadowToast.getTextOfLatestToast());
		shoot(compose, original);
		// One picked photo plus one camera photo make the container hold three children.
		assertEquals(3, ((ViewGroup) compose.findViewById(R.id.imgContainer)).getChildCount());
		compose.findViewById(R.id.back).performClick();
		UserSteps.tapInDialog("保存");

		compose = (FragmentActivity) UserSteps.open(intent);
		ViewGroup photos = (ViewGroup) compose.findViewById(R.id.imgContainer);
		assertEquals("the camera photo is in the draft", 3, photos.getChildCount());
		// Deleting the first photo and saving must leave two children on the next open.
		photos.getChildAt(0).findViewById(R.id.del).performClick();
		compose.findViewById(R.id.back).performClick();
		UserSteps.tapInDialog("保存");
		compose = (FragmentActivity) UserSteps.open(intent);
		assertEquals("the deleted photo left the draft", 2, ((ViewGroup) compose.findViewById(R.id.imgContainer)).getChildCount());
		compose.findViewById(R.id.back).performClick();
		// "不保存" leaves without saving, so no draft from this class is stored after the helper
		// returns.
		UserSteps.tapInDialog("不保存");
	}

	@Test
	public void composeLoggedOutAsksToLogIn() {
		UserSteps.server();
		LunTanDetailActivity forum = openForum();
		forum.findViewById(R.id.edit).performClick();
		// Logged out, the compose button starts LoginActivity instead of the composer.
		assertEquals(LoginActivity.class.getName(), shadowOf(forum).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void faBiaoTieZiKeepsItsOwnDraftThenPostsWithFace() {
		ApiServer server = UserSteps.server();
		UserSteps.login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaBiaoTieZiActivity.class).putExtra("fid", "3");
		Activity compose = UserSteps.open(intent);
		((EditText) compose.findViewById(R.id.title)).setText("水草问题");
		((EditText) compose.findViewById(R.id.content)).setText("叶子发黄");
		compose.findViewById(R.id.back).performClick();
		UserSteps.tapInDialog("保存");
		assertTrue(compose.isFinishing());

		compose = UserSteps.open(intent);
		assertEquals("水草问题", ((EditText) compose.findViewById(R.id.title)).getText().toString());
		assertEquals("叶子发黄", ((EditText) compose.findViewById(R.id.content)).getText().toString());
		compose.findViewById(R.id.emoj).performClick();
		((GridView) ((ViewGroup) compose.findViewById(R.id.faceInputContainer)).getChildAt(0)).performItemClick(null, 1, 1);
		compose.findViewById(R.id.send).performClick();
		Activity sent = compose;
		Wait.until(sent::isFinishing);
		JsonObject thread = server.rows("threads").get(3);
		assertEquals("3", thread.get("fid").getAsString());
		String message = thread.get("message").getAsString();
		assertTrue(message, message.contains("叶子发黄") && message.contains("[:f001}"));
		// After the post, reopening the same intent shows an empty title because the draft was
		// dropped.
		assertEquals("", ((EditText) UserSteps.open(intent).findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void lunTanFaBiaoTieziKeepsDraftAndPublishes() {
		ApiServer server = UserSteps.server();
		UserSteps.login();
		// Board fid 4. The posted subject and message must come from the reopened draft, not from
		// typing after the reopen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LunTanFaBiaoTIeziActivity.class).putExtra("fid", "4");
		Activity compose = UserSteps.open(intent);
		((EditText) compose.findViewById(R.id.title)).setText("造景分享");
		((EditText) compose.findViewById(R.id.content)).setText("青龙石");
		compose.findViewById(R.id.back).performClick();
		UserSteps.tapInDialog("保存");

		compose = UserSteps.open(intent);
		assertEquals("造景分享", ((EditText) compose.findViewById(R.id.title)).getText().toString());
		compose.findViewById(R.id.send).performClick();
		Activity sent = compose;
		Wait.until(sent::isFinishing);
		assertEquals("造景分享", server.rows("threads").get(3).get("subject").getAsString());
		assertTrue(server.rows("threads").get(3).get("message").getAsString().contains("青龙石"));
	}

	static EditText editor(RichTextActivity compose) {
		// The first editor of the rich text sits two levels down, as the first child of the first
		// child. It is still the top editor after pictures are inserted below it.
		return (EditText) ((ViewGroup) ((ViewGroup) compose.findViewById(R.id.richText)).getChildAt(0)).getChildAt(0);
	}

	/** A photo on the device, listed by the media store the photo picker reads. */
	static String picture() throws Exception {
		// Writes fixed PNG bytes to fish.png in the app's files dir, overwriting any earlier copy.
		// It points Pictures at that file, clears the broken row, and registers the provider for
		// the media authority.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "fish.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR4nGNwa9pCEmIY1TCqYfhqAACXG3wQdHVYSAAAAABJRU5ErkJggg=="));
		}
		Pictures.path = file.getAbsolutePath();
		Pictures.broken = null;
		Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
		return file.getAbsolutePath();
	}

	/** Taps the picture button, picks the first photo in the picker and confirms. */
	static void pickPicture(FragmentActivity screen, View button, String path) {
		// Delegates to pick with position 0, the fish.png row of Pictures.
		pick(screen, button, 0);
	}

	/** Taps the picture button, picks the picker's photos at these places in this order and confirms. */
	static void pick(FragmentActivity screen, View button, int... items) {
		button.performClick();
		// Idling the main looper lets the button's fragment transaction run, so the picker is the
		// last fragment added.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		List<Fragment> fragments = screen.getSupportFragmentManager().getFragments();
		PhotoSelectFragment picker = (PhotoSelectFragment) fragments.get(fragments.size() - 1);
		GridView grid = grid(picker.getView());
		for (int item : items) {
			// Each click gets its row view from the adapter, so the order of items is the order of
			// selection.
			grid.performItemClick(grid.getAdapter().getView(item, null, grid), item, 0);
		}
		// The confirm label carries the selection count; for example, two items give "确定（2）".
		UserSteps.tap(picker.getView(), "确定（" + items.length + "）");
	}

	/** The screen's photo popup -> camera; the camera writes the photo (none if null) and answers OK. */
	static void shoot(Activity screen, byte[] photo) throws Exception {
		screen.findViewById(R.id.img).performClick();
		popup().findViewById(R.id.open_camera).performClick();
		// The camera intent's EXTRA_OUTPUT Uri is the file the composer will read the photo from.
		Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		File file = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// Deleting first means a null photo leaves no file at all, so the read-failure path is
		// exercised.
		file.delete();
		if (photo != null) {
			Files.write(file.toPath(), photo);
		}
		// Returns RESULT_OK with no data intent, so the composer must take the photo from the
		// output file.
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
	}

	static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	static GridView grid(View v) {
		// Depth-first search. It returns the first GridView found in child order, or null when the
		// tree has none.
		if (v instanceof GridView) return (GridView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			GridView g = grid(((ViewGroup) v).getChildAt(i));
			if (g != null) return g;
		}
		return null;
	}

	/**
	 * The media provider that the picker reads. The static path and broken fields set what query
	 * lists, and they persist across tests until picture() sets them again.
	 */
	public static class Pictures extends ContentProvider {
		static String path;
		static String broken;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Ignores the Uri, projection, selection and order. It always lists id 1 for fish.png,
			// then id 2 for broken.png when broken is set, which gives picker positions 0 and 1.
			MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID,
					MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[]{1, "fish.png", path});
			if (broken != null) {
				cursor.addRow(new Object[]{2, "broken.png", broken});
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Inserts, deletes and updates change nothing; the picker only reads.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}

package com.dalmenix.dalnovex.luntan;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;
import java.util.List;

import standin.ApiServer;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9 jobs 1 and 2: composing a thread, with pictures, faces and a local draft. */
@RunWith(RobolectricTestRunner.class)
public class ComposeTest {

	/** Home, forum entry: the forum home with its board tabs. */
	static LunTanDetailActivity openForum() {
		Activity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
		UserSteps.settle();
		home.findViewById(R.id.layoutLunTan).performClick();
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
		UserSteps.tapInDialog("保存");
		assertTrue(compose.isFinishing());

		forum.findViewById(R.id.edit).performClick();
		compose = UserSteps.next(forum);
		assertEquals("开缸日记", ((EditText) compose.findViewById(R.id.et_name)).getText().toString());
		assertTrue(editor(compose).getText().toString().contains("第一天"));
		Spinner boards = (Spinner) compose.findViewById(R.id.tvbanvkuai);
		boards.setSelection(1);
		UserSteps.settle();
		compose.findViewById(R.id.emoj).performClick();
		FaceInputView faces = (FaceInputView) ((ViewGroup) compose.findViewById(R.id.faceInputContainerchainse)).getChildAt(0);
		faces.performItemClick(null, 1, 1);
		pickPicture(compose, compose.findViewById(R.id.img_addPicture), picture);
		Wait.until(() -> server.rows("images").size() == 6);
		UserSteps.settle();
		compose.findViewById(R.id.tv_ok).performClick();
		Activity sent = compose;
		Wait.until(sent::isFinishing);

		JsonObject thread = server.rows("threads").get(3);
		assertEquals("开缸日记", thread.get("subject").getAsString());
		assertEquals("second board of the picker (淡水鱼)", "3", thread.get("fid").getAsString());
		String message = thread.get("message").getAsString();
		String id = server.rows("images").get(5).get("id").getAsString();
		assertTrue(message, Html.fromHtml(message).toString().contains("第一天") && message.contains("{pic" + id + "}")
				&& message.contains("<img src=\"" + R.drawable.f001 + "\">"));
		assertEquals(id, thread.getAsJsonArray("img").get(0).getAsString());
		forum.findViewById(R.id.edit).performClick();
		compose = UserSteps.next(forum);
		assertEquals("the draft went with the post", "", ((EditText) compose.findViewById(R.id.et_name)).getText().toString());
	}

	@Test
	public void composeLoggedOutAsksToLogIn() {
		UserSteps.server();
		LunTanDetailActivity forum = openForum();
		forum.findViewById(R.id.edit).performClick();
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
		assertEquals("", ((EditText) UserSteps.open(intent).findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void lunTanFaBiaoTieziKeepsDraftAndPublishes() {
		ApiServer server = UserSteps.server();
		UserSteps.login();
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
		return (EditText) ((ViewGroup) ((ViewGroup) compose.findViewById(R.id.richText)).getChildAt(0)).getChildAt(0);
	}

	/** A photo on the device, listed by the media store the photo picker reads. */
	static String picture() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "fish.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR4nGNwa9pCEmIY1TCqYfhqAACXG3wQdHVYSAAAAABJRU5ErkJggg=="));
		}
		Pictures.path = file.getAbsolutePath();
		Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
		return file.getAbsolutePath();
	}

	/** Taps the picture button, picks the first photo in the picker and confirms. */
	static void pickPicture(FragmentActivity screen, View button, String path) {
		button.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		List<Fragment> fragments = screen.getSupportFragmentManager().getFragments();
		PhotoSelectFragment picker = (PhotoSelectFragment) fragments.get(fragments.size() - 1);
		GridView grid = grid(picker.getView());
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		UserSteps.tap(picker.getView(), "确定（1）");
	}

	static GridView grid(View v) {
		if (v instanceof GridView) return (GridView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			GridView g = grid(((ViewGroup) v).getChildAt(i));
			if (g != null) return g;
		}
		return null;
	}

	public static class Pictures extends ContentProvider {
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID,
					MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[]{1, "fish.png", path});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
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

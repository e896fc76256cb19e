/*
 * Composes and posts a forum thread: a title field, a rich text editor that mixes text with
 * pictures and emoji, and a spinner that picks the target board. On start it restores the user's
 * saved draft from DBManager and takes the board list from the launching intent. Each picture from
 * the picker or camera goes into the editor and is compressed and uploaded, and its server id is
 * kept in uploadedUrl at the picture's place in the editor. On send, the editor content is
 * flattened to one string with each picture turned into a {pic<id>} token, and sendToServer posts
 * it. Back and cancel offer to discard the draft or save it to the local database.
 */
package com.dalmenix.dalnovex.luntan.news;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmenix.homesensen.alert.ByAlert;
import com.dalmenix.dalnovex.adapter.MySpinnerAdapter;
import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.beans.LuntanForumBean;
import com.dalmenix.dalnovex.beans.TieZiCaoGaoBean;
import com.dalmenix.dalnovex.constants.NetPublicConstant;
import com.dalmenix.dalnovex.custome.FaceInputView;
import com.dalmenix.dalnovex.db.DBManager;
import com.dalmenix.dalnovex.luntan.LunTanDetailActivity;
import com.dalmenix.dalnovex.network.HttpRequest;
import com.dalmenix.dalnovex.support.BaseActivity;
import com.dalmenix.dalnovex.utils.PhotoSelectFragment;
import com.dalmenix.dalnovex.utils.SPUtils;
import com.dalmenix.dalnovex.utils.UIAlertView;
import com.dalmenix.dalnovex.volley.ImageCompressAndUpload;
import com.dalmenix.dalnovex.volley.MyJsonRequest;
import com.dalmenix.dalnovex.volley.String2Spanned;
import com.dalmenix.dalnovex.volley.XErrorListener;
import com.dalmenix.dalnovex.volley.XRequestListener;
import com.dalmenix.sunsunhome.R;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 发布论坛
 *
 */
@SuppressLint("SimpleDateFormat")
public class RichTextActivity extends BaseActivity implements
		View.OnClickListener {

	private Context context;
	private RichTextEditor richText;
	private ImageView tv_back;
	private TextView tv_ok;
	private TextView tv_title; // 标题
	private FileUtils mFileUtils;
	private EditText et_name;
	private InterceptLinearLayout line_intercept;
	private LinearLayout line_addImg;
	private final int REQUEST_CODE_CAPTURE_CAMEIA = 100;// 拍照的的requestCode
	private final int REQUEST_CODE_PICK_IMAGE = 200;// 选择图片的requestCode
	private final String TAG = RichTextActivity.class.getSimpleName();
	private File mCameraImageFile;
	protected int position;
	private String ROLE = "add";
	private String fid;
	StringBuffer allContent = new StringBuffer();
	/**
	 * Comma-separated attachment ids, each followed by a comma (for example "12,34,"). It is
	 * seeded from the draft and extended by the send and save paths.
	 */
	StringBuffer imgIds = new StringBuffer();
	/**
	 * Boards offered by the spinner, in spinner order, so a spinner position indexes straight into
	 * this list.
	 */
	ArrayList<LuntanForumBean.LuntanForumItemBean> luntanForumArray = new ArrayList<LuntanForumBean.LuntanForumItemBean>();
	/**
	 * Read by the send, draft-save and showDialog paths, which all pair its entries with the
	 * picture markers in editor order.
	 */
	private List<String> uploadedUrl = new ArrayList<String>();
	DBManager dbManager;
	Spinner tvbanvkuai;
	/**
	 * Spinner position of the chosen board, passed to LunTanDetailActivity after a successful
	 * post.
	 */
	int index;
	UIAlertView uiAlertView;
	String uid;
	String contentCopy;
	/**
	 * Receives the paths chosen in PhotoSelectFragment and starts one upload per path.
	 */
	private PhotoSelectFragment.PhotoSelectListener listener = new PhotoSelectFragment.PhotoSelectListener() {

		@Override
		public void onPhotoSelectFinish(final List<String> paths) {

			if (paths != null && paths.size() > 0) {
				// One progress dialog covers the whole batch; the success callback closes it only
				// when the last pending upload has finished.
				showProgressDialog("图片上传中", true);
				
				for (int i = 0; i < paths.size(); i++) {
					position = i;
					// Each image goes into the editor right away. Its server id is kept in
					// uploadedUrl at the image's place among the editor's pictures: null while it
					// uploads, "" when the upload failed.
					final int slot = richText.insertImage(paths.get(i));
					uploadedUrl.add(slot, null);
					ImageCompressAndUpload.getInstance().execute(paths.get(i),
							new ImageCompressAndUpload.OnUploadlistener() {

								@Override
								public void OnSuccess(String resultData) {
									uploadedUrl.set(slot, resultData);
									// The dialog closes and the toast shows once no picture is
									// still uploading.
									if(!uploadedUrl.contains(null)){
										try {
											// An exception while closing the dialog is ignored so
											// the success toast still shows.
											closeProgressDialog();
										} catch (Exception e) {
										}
										Toast.makeText(App.ctx, "图片上传成功", Toast.LENGTH_SHORT).show();
									}

								}

								@Override
								public void OnError(String resultData) {
									uploadedUrl.set(slot, "");
									try {
										// A single failure closes the shared dialog even if other
										// pictures in the batch are still uploading.
										closeProgressDialog();
									} catch (Exception e) {
									}
									ByAlert.alert("图片上传失败");
								}
							});
				}
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.richtext);
		setStatusBarColor(R.color.home_blue);
		context = this;
		// While the editor has focus the send button cannot be clicked; it becomes clickable again
		// when focus leaves the editor.
		richText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					System.out.println("KKKLLDKELEKLELKEKKL");
					tv_ok.setClickable(false);
				} else{
					System.out.println("KKKLLDKELEwwwwwwwwwwwwwerewrwetwetweKLELKEKKL");
					tv_ok.setClickable(true);
				}
			}
		});
		// init needs the layout already set and the draft restored before the editor controls are
		// wired.
		init();

	}

	private void init() {
		mFileUtils = new FileUtils(context);
		dbManager = new DBManager(this);
		// Appending "" turns the stored value into a String; a missing value gives the empty
		// string.
		uid = SPUtils.get(this, null, "user_ID", "") + "";
		ArrayList<TieZiCaoGaoBean> arrayList = dbManager.queryNote(uid);

		imgIds = new StringBuffer();
		// Only the first stored draft for this user is restored: title, parsed content and its
		// attachment ids.
		if (arrayList != null && arrayList.size() > 0) {
			et_name.setText(arrayList.get(0).getTitle() == null ? "" : arrayList
					.get(0).getTitle());
			richText.insertText(arrayList.get(0).getContent() == null ? String2Spanned
					.parsed("") : String2Spanned.parsed(arrayList.get(0)
					.getContent()));
			contentCopy = arrayList.get(0).getContent();
			System.out.println(contentCopy + "??>");
			if (arrayList.get(0).getImg() != null) {
				// 说明有附件id
				imgIds = new StringBuffer(arrayList.get(0).getImg());
			}
		}
		// The intent must carry a non-empty list under "list", because the default board is read
		// from its first item.
		luntanForumArray = (ArrayList<LuntanForumBean.LuntanForumItemBean>) getIntent()
				.getSerializableExtra("list");
		// 默认第一个
		fid = luntanForumArray.get(0).getFid();

		tvbanvkuai.setSelection(0);

		tvbanvkuai.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// 当选择其中一个Item时就会触发
				index = position;
				// Keeps fid in step with the spinner so sendToServer posts to the board shown.
				fid = luntanForumArray.get(position).getFid();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		tvbanvkuai.setAdapter(new MySpinnerAdapter(this, luntanForumArray));
		initRichEdit();
	}

	/**
	 * 初始化编辑器
	 */
	private void initRichEdit() {
		ImageView img_addPicture = (ImageView) line_addImg
				.findViewById(R.id.img_addPicture);
		img_addPicture.setOnClickListener(this);
		ImageView img_takePicture = (ImageView) line_addImg
				.findViewById(R.id.img_takePicture);
		img_takePicture.setOnClickListener(this);
		// Focusing the title clears isEditTouch and shows the picture bar.
		et_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					isEditTouch = false;
					line_addImg.setVisibility(View.VISIBLE);
				}
			}
		});
		findViewById(R.id.emoj).setOnClickListener(new View.OnClickListener() {
			private FaceInputView faceInputView;

			@Override
			public void onClick(View v) {

				// The selected state doubles as the open or closed flag of the emoji panel.
				v.setSelected(!v.isSelected());
				// The panel is built and added to its container only on the first tap and is then
				// just shown or hidden.
				if (faceInputView == null) {
					faceInputView = new FaceInputView(
							getApplicationContext());
					faceInputContainerchainse.addView(faceInputView);
					faceInputView.setOnClickListener(new FaceInputListenr());
				}

				if (v.isSelected()) {
					// The soft keyboard is hidden so it does not cover the emoji panel.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(richText.getWindowToken(), 0);
					faceInputView.setVisibility(View.VISIBLE);

				} else {
					faceInputView.setVisibility(View.GONE);
				}
			}
		});

		line_rootView
				.getViewTreeObserver()
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// The root view's height minus this layout's height is the screen space
						// taken by the soft keyboard.
						int heightDiff = line_rootView.getRootView()
								.getHeight() - line_rootView.getHeight();

						if (isEditTouch) {
							// A gap over 500 pixels counts as the keyboard being up; once it drops
							// back after being up, both flags are cleared.
							if (heightDiff > 500) {
								isKeyBoardUp = true;
							} else if (isKeyBoardUp) {
								isKeyBoardUp = false;
								isEditTouch = false;
							}
						}
					}
				});
	}

	private boolean isEditTouch;
	private boolean isKeyBoardUp;
	private LinearLayout line_rootView;
	ViewGroup faceInputContainerchainse;

	/**
	 * 打开相机，然后保存到指定的文件
	 */
	private void openCamera() {
		try {
			// Photos go into the FileUtils storage directory, which is created if it does not yet
			// exist.
			File photoDir = new File(mFileUtils.getStorageDirectory());
			if (!photoDir.exists()) {
				photoDir.mkdirs();
			}

			// The target file is kept in a field because the camera returns no path and
			// onActivityResult reads the photo from here.
			mCameraImageFile = new File(photoDir, getPhotoFileName());

			final Intent intent = getTakePickIntent(mCameraImageFile);
			// If no app can take pictures, the exception is swallowed and nothing happens.
			startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
		} catch (ActivityNotFoundException e) {
		}
	}

	/**
	 * 创建调用系统照相机待传入图片保存路径的Intent
	 */
	private Intent getTakePickIntent(File output) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera app write the full image to the given file.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
		return intent;
	}

	/**
	 * 用当前时间给取得的图片命名
	 *
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted IMG is literal text; the rest resolves only to the second, so two photos
		// taken within one second get the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyy_MM_dd_HH_mm_ss");
		return dateFormat.format(date) + ".jpg";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so nothing is inserted.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case REQUEST_CODE_PICK_IMAGE:
				Uri uri = data.getData();
				tv_title.setText(Html.fromHtml("<img src='" + uri
						+ "'" + "/>"));
				// This picture is not uploaded, so it has no id ("") at its place in uploadedUrl.
				uploadedUrl.add(richText.insertImage(mFileUtils.getFilePathFromUri(uri)), "");
				break;

			case REQUEST_CODE_CAPTURE_CAMEIA:
				if (resultCode == RESULT_OK) {
					// The photo's place among the editor's pictures, set when it is inserted below.
					final int[] slot = new int[1];
					ImageCompressAndUpload.getInstance().execute(
							mCameraImageFile.getAbsolutePath(),
							new ImageCompressAndUpload.OnUploadlistener() {

								@Override
								public void OnSuccess(String resultData) {
									uploadedUrl.set(slot[0], resultData);
									Toast.makeText(App.ctx, "图片上传成功", Toast.LENGTH_SHORT).show();
								}

								@Override
								public void OnError(String resultData) {
									uploadedUrl.set(slot[0], "");
									try {
										closeProgressDialog();
									} catch (Exception e) {
									}
									ByAlert.alert("图片上传失败");
								}
							});
					// The photo is inserted only after the upload has started, and its slot gets
					// null so send waits for the upload.
					slot[0] = richText.insertImage(mCameraImageFile.getAbsolutePath());
					uploadedUrl.add(slot[0], null);
				}
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 删除记录的拍照文件
		mFileUtils.deleteRichTextImage();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:// 取消
			showDelDialog();
			break;
		case R.id.tv_ok:// 发送帖子
			// Send validates tv_title's text, while sendToServer later checks et_name.
			if (tv_title.getText().toString() == null) {
				ByAlert.alert("请输入标题");
			} else if (tv_title.getText().toString().length() >= 20) {
				ByAlert.alert("字数不能超过20个哦!");

			} else if (uploadedUrl.contains(null)) {
				ByAlert.alert("图片上传中，请稍后");
			} else {
				// The editor's blocks are joined in order; concatenating a null field yields the
				// text "null", which the final replace("null", "") strips.
				footHas = false;
				stringbufferContent = new StringBuffer();
				List<RichTextEditor.EditData> listData = richText.buildEditData();

				for (int i = 0; i < listData.size(); i++) {
					RichTextEditor.EditData data = listData.get(i);
					stringbufferContent.append(data.imagePath + data.inputStr);
				}
			
				System.out.println(stringbufferContent + "提交的内容>>>>>>>");

				// 现将iamg给换成image_id的格式
				String[] innerIds = imgIds.toString().split(",");
				for (int i = 0; i < innerIds.length; i++) {
					if (stringbufferContent.toString().contains(
							 "<img src=\""
									+ NetPublicConstant.URL+ "/Picture/index?id=" + innerIds[i])) {
						int indexOf = stringbufferContent.indexOf("<img src=\""
								+ NetPublicConstant.URL+ "/Picture/index?id=" + innerIds[i]);
						String prefix = ("<img src=\"" + NetPublicConstant.URL+ "/Picture/index?id=" + innerIds[i]);
						// The two extra characters cover what follows the id in the tag. Only the
						// first occurrence of each id is replaced.
						int length = prefix.length()+2;
						stringbufferContent.replace(indexOf, indexOf + length,
								"{pic" + innerIds[i] + "}");
					}
				}
				
				System.out.println(stringbufferContent + "我是最新的内容了");
				// Each <img src="null"/> marks an image with no server id yet. The text between
				// markers is paired with uploadedUrl by position: 3 parts means 2 images, which
				// take get(0) and get(1). uploadedUrl keeps the ids in the order of the images in
				// the editor.
				contentParts = stringbufferContent.toString().split(
						"<img src=\"null\"/>");
				stringBufferNew = new StringBuffer();
				// The last part is never followed by a picture, so it is appended alone.
				if (uploadedUrl.size() > 0) {
					for (int i = 0; i < contentParts.length; i++) {
						System.out.println("截取出来的" + contentParts[i]);
						if (i == contentParts.length - 1) {
							stringBufferNew.append(contentParts[i]);
						} else if (uploadedUrl.get(i).length() == 0) {
							// A picture whose upload failed is left out.
							stringBufferNew.append(contentParts[i]);
						} else {
							stringBufferNew.append(contentParts[i]
									+ "<br>{pic" + uploadedUrl.get(i) + "}");
							// An id already listed by an earlier tap on send is not listed again.
							if (("," + imgIds).indexOf("," + uploadedUrl.get(i) + ",") < 0) {
								imgIds.append(uploadedUrl.get(i) + ",");
							}
						}
					}
					if (footHas) {
						stringBufferNew.append("<br>{pic"
								+ uploadedUrl.get(uploadedUrl.size() - 1) + "}");
					}
				} else {
					// With no tracked pictures the parts are joined back unchanged, which drops
					// every <img src="null"/> marker.
					for (int i = 0; i < contentParts.length; i++) {
						if (uploadedUrl.size() > 0) {

						} else {
							stringBufferNew.append(contentParts[i]);
						}
					}
				}

				// sendToServer reads the stringBufferNew and imgIds just built here, so they must
				// be ready before this call.
				sendToServer();

			}
			break;
		case R.id.img_takePicture:
			// 拍照
			openCamera();
			break;
		case R.id.img_addPicture:
			// 图库
			PhotoSelectFragment photoSelect = new PhotoSelectFragment(listener,
					6);
			// Chosen paths come back through listener.onPhotoSelectFinish.
			photoSelect.show(getSupportFragmentManager(), null);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The content counts as empty only if every block has no image path and empty text;
			// the first non-empty block ends the scan.
			boolean isEmpty = true;
			List<RichTextEditor.EditData> datas = richText.buildEditData();
			for (int i = 0; i < datas.size(); i++) {
				RichTextEditor.EditData data = datas.get(i);
				System.out.println(i + "::" + data.imagePath + "-----"
						+ data.inputStr);
				if (data.imagePath != null || !data.inputStr.equals("")) {
					isEmpty = false;
					break;
				} else {
					isEmpty = true;
				}
			}
			// With an empty title and empty content the screen closes at once; otherwise the user
			// is asked whether to save.
			if (et_name.getText().toString().trim().equals("") && isEmpty) {
				finish();
			} else {
				showDelDialog();
			}
		} else {
			// Any other key is reported as handled and goes no further.
			return true;
		}

		return false;
	}

	/**
	 * Raw editor content shared by the send and draft paths; each rebuilds it before use.
	 */
	private StringBuffer stringbufferContent;

	/**
	 * Final message text built by onClick and read by sendToServer.
	 */
	private StringBuffer stringBufferNew;

	private class FaceInputListenr implements FaceInputView.OnFaceClickListener {

		@Override
		public void selectedFace(FaceInputView.Face face) {
			int id = face.faceId;
			// The delete face removes one character before the cursor position and does nothing at
			// position 0.
			if (id == R.drawable.ic_face_delete_normal) {
				int digIndex = richText.getSelectionStart();
				if (digIndex != 0) {
					Editable editable = richText.lastFocusEdit.getText();
					editable.delete(digIndex - 1, digIndex);
				}
			} else {

				// A face id n becomes <img src='n'/>, and imageGetter turns n back into that
				// drawable. The face is appended at the end of the last focused field, not at the
				// cursor.
				richText.lastFocusEdit.append(Html.fromHtml("<img src='" + id
						+ "'" + "/>", imageGetter, null));
			}
		}
	}

	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			// The img source is the drawable's resource id as text; the drawable is drawn at its
			// intrinsic size.
			int id = Integer.parseInt(source);

			Drawable d = getResources().getDrawable(id);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}
	};
	private String[] contentParts;
	private boolean footHas = false;

	/**
	 * Asks whether to keep the work: "取消" deletes the saved draft and closes; "保存" stores the
	 * current content as the user's draft.
	 */
	private void showDelDialog() {
		final String uid = SPUtils.get(this, null, "user_ID", "") + "";
		uiAlertView = new UIAlertView(this, "温馨提示！", "是否保存？", "取消", "保存");
		uiAlertView.show();
		uiAlertView.setClicklistener(new UIAlertView.ClickListenerInterface() {

			@Override
			public void doLeft() {
				// The left button discards the draft for this user and closes without saving.
				uiAlertView.dismiss();
				dbManager.deleteRi(uid);
				finish();
			}

			@Override
			public void doRight() {
				final String save_title = et_name.getText().toString().trim();

				stringbufferContent = new StringBuffer();
				List<RichTextEditor.EditData> listData = richText.buildEditData();

				for (int i = 0; i < listData.size(); i++) {
					RichTextEditor.EditData data = listData.get(i);
					stringbufferContent.append(data.imagePath + data.inputStr);
				}

				String toServerString = stringbufferContent.toString();
				// 现将iamg给换成image_id的格式
				String[] innerIds = imgIds.toString().split(",");
				// Draft tags here use IMAGE_URL with no quote after src=, unlike the send path,
				// and each is replaced by its {pic<id>} token.
				for (int i = 0; i < innerIds.length; i++) {
					if (stringbufferContent.toString().contains(
							 "<img src="
									+ NetPublicConstant.IMAGE_URL + innerIds[i])) {
						int indexOf = stringbufferContent.indexOf("<img src="
								+ NetPublicConstant.IMAGE_URL + innerIds[i]);
						String prefix = ("<img src=" + NetPublicConstant.IMAGE_URL + innerIds[i]);
						int length = prefix.length()+2;
						stringbufferContent.replace(indexOf, indexOf + length,
								"{pic" + innerIds[i] + "}");
					}
				}
				
				System.out.println(stringbufferContent + "提交的内容>>>>>>>");
				contentParts = stringbufferContent.toString().split(
						"<img src=\"null\"/>");
				for (int i = 0; i < uploadedUrl.size(); i++) {
					if (stringbufferContent.toString().contains(
							"<img src=\"null\"/>")) {
						int indexOf = stringbufferContent
								.indexOf("<img src=\"null\"/>");
						// 17 is the length of <img src="null"/>, so exactly one placeholder is
						// swapped for {pic<url>} per uploaded result, in upload-list order; a
						// picture still uploading or whose upload failed is left out.
						stringbufferContent.replace(indexOf, indexOf + 17, TextUtils.isEmpty(uploadedUrl.get(i))
								? "" : "{pic" + uploadedUrl.get(i) + "}");
					}
					if (!TextUtils.isEmpty(uploadedUrl.get(i))) {
						// Every picture with a non-empty id is listed in imgIds, with no check for
						// ids already there.
						imgIds.append(uploadedUrl.get(i) + ",");
					}
				}

				// The old draft is deleted before the new one is added, so the database keeps one
				// draft per user.
				dbManager.deleteRi(uid);
				long target = dbManager.addRich(
						uid,
						save_title,
						stringbufferContent.toString().replace("null", "")
								.toString(),
						imgIds.length() <= 0 ? "" : imgIds.toString());

				// addRich returning a value of zero or less is reported as a failed save; the
				// screen closes either way.
				if (target <= 0) {
					ByAlert.alert("保存到草稿失败！");
				} else {
					ByAlert.alert("保存到草稿成功！");
				}
				finish();
			}
		});
	}

	/**
	 * A three-button save dialog: save the draft, discard it, or dismiss and keep editing.
	 */
	private void showDialog() {

		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		final String uid = SPUtils.get(this, null, "user_ID", "") + "";
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_save);
		TextView tv_title = (TextView) window.findViewById(com.sylarix.uilibs.R.id.title);
		// 标题设置
		tv_title.setText("温馨提示");
		TextView tv_message = (TextView) window.findViewById(R.id.message);
		tv_message.setText("是否保存编辑内容");

		Button btn_save = (Button) window.findViewById(R.id.save);
		Button btn_noSave = (Button) window.findViewById(R.id.noSave);
		Button canButton = (Button) window.findViewById(R.id.cancel);
		// 保存
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String save_title = et_name.getText().toString().trim();

				stringbufferContent = new StringBuffer();
				List<RichTextEditor.EditData> listData = richText.buildEditData();

				for (int i = 0; i < listData.size(); i++) {
					RichTextEditor.EditData data = listData.get(i);
					stringbufferContent.append(data.imagePath + data.inputStr);
				}

				String content = stringbufferContent.toString();
				System.out.println(stringbufferContent + "提交的内容>>>>>>>");
				contentParts = stringbufferContent.toString().split(
						"<img src=\"null\"/>");
				stringBufferNew = new StringBuffer();
				// imgIds is rebuilt from the uploads alone, so ids restored from the draft are not
				// kept.
				imgIds = new StringBuffer();
				if (uploadedUrl.size() > 0) {
					for (int i = 0; i < contentParts.length; i++) {
						System.out.println("截取出来的" + contentParts[i]);
						if (i == contentParts.length - 1) {
							stringBufferNew.append(contentParts[i]);
						} else {
							// Unlike send, each picture's id is written even when its upload
							// failed ("").
							stringBufferNew.append(contentParts[i] + "{pic"
									+ uploadedUrl.get(i) + "}");
							imgIds.append(uploadedUrl.get(i) + ",");
						}
					}
					if (footHas) {
						stringBufferNew.append("{pic"
								+ uploadedUrl.get(uploadedUrl.size() - 1) + "}");
					}
				} else {
					for (int i = 0; i < contentParts.length; i++) {
						if (uploadedUrl.size() > 0) {

						} else {
							stringBufferNew.append(contentParts[i]);
						}
					}
				}

				System.out.println("contemte" + content);
				dbManager.deleteRi(uid);
				long target = dbManager.addRich(
						uid,
						save_title,
						stringBufferNew.toString().replace("null", "")
								.toString(),
						imgIds.length() <= 0 ? "" : imgIds.toString());
				if (target <= 0) {
					ByAlert.alert("保存到草稿失败！");
				} else {
					ByAlert.alert("保存到草稿成功！");
				}
				finish();
			}
		});

		// 不保存
		btn_noSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Discarding removes the stored draft before closing.
				dbManager.deleteRi(uid);
				finish();
			}
		});

		// 取消
		canButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * Checks that et_name is not empty and has at most 20 characters, then posts the thread with
	 * the board, author, title, attachments and message.
	 */
	private void sendToServer() {
		if (et_name.getText().toString().equals("")) {
			ByAlert.alert("标题不能为空");
		} else if (et_name.getText().toString().length() > 20) {
			ByAlert.alert("标题内容过长");
		} else {

			MyJsonRequest.Builder<String> builder = new MyJsonRequest.Builder<String>();
			// The attachments parameter drops the trailing comma: "12,34," is sent as "12,34".
			builder.apiVer("100")
					.typeKey("BY_ForumThread_add")
					.param("fid", fid)
					.param("typeid", "0")
					.param("author",
							(String) SPUtils.get(getApplicationContext(), null, "nickname", ""))
					.param("author_id",
							(String) SPUtils.get(getApplicationContext(), null, "user_ID", ""))

					.param("subject", et_name.getText().toString())
					.param("attachments",
							imgIds.length() <= 0 ? "" : imgIds.substring(0,
									imgIds.length() - 1))
					.param("message",
							stringBufferNew.toString().replace("null", ""));
			builder.requestListener(new XRequestListener<String>() {

						@Override
						public void onResponse(String message) {
							// On success the draft is removed, the detail screen is switched to
							// the chosen board, a "refresh" broadcast is sent and this screen
							// closes.
							dbManager.deleteRi(uid);
							ByAlert.alert(message);
							LunTanDetailActivity.activity
									.setCurrentPager(index);
							Intent intent = new Intent("refresh");
							sendBroadcast(intent);
							finish();
						}
					}).errorListener(new XErrorListener() {
						@Override
						public void onErrorResponse(Exception error,
								int errorcode, String errormsg) {
							// Only the posting-interval message is shown to the user; other errors
							// are logged.
							if (errormsg.equals("发贴间隔2分钟，请先休息一下~")) {
								ByAlert.alert(errormsg);
							} else
								Log.v("errorcode", "haha" + errorcode);
							// With no braces on the else, this log runs for every error, not only
							// in the else case.
							Log.v("errormsg", "haha" + errormsg);
						}
					});
			HttpRequest.getDefaultRequestQueue().add(builder.build());

		}

	}

}

/*
 * Lets a user write a forum post with a title, rich text that can hold face images, and up to six
 * photos. The post is sent after the photos are uploaded, or the work can be kept as one draft per
 * user. onCreate loads any saved draft into the title, the content and the thumbnail row, then
 * initView wires the buttons. Photos come from the camera (onActivityResult, then saveImage) or
 * the picker (PhotoSelect). Each photo becomes a thumbnail inserted into imgContainer before its
 * last child, with its local path as the view tag and a copy of the path in imgPath. Publishing
 * uploads each tagged path, and sendToServer posts the form once every upload URL has come back.
 */
package com.dalmenix.dalnovex.luntan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmenix.dalnovex.beans.TieZiCaoGaoBean;
import com.dalmenix.dalnovex.controller.LoginController;
import com.dalmenix.dalnovex.custome.FaceInputView;
import com.dalmenix.dalnovex.db.DBManager;
import com.dalmenix.dalnovex.dialog.WaitDialog;
import com.dalmenix.dalnovex.network.HttpRequest;
import com.dalmenix.dalnovex.support.BaseActivity;
import com.dalmenix.dalnovex.uesrinfo.TieZiQuanXianManager;
import com.dalmenix.dalnovex.utils.CameraPopupWindow;
import com.dalmenix.dalnovex.utils.DebugLog;
import com.dalmenix.dalnovex.utils.ImageCompress;
import com.dalmenix.dalnovex.utils.PhotoSelectFragment;
import com.dalmenix.dalnovex.utils.SPUtils;
import com.dalmenix.dalnovex.utils.Spanned2String;
import com.dalmenix.dalnovex.utils.XImageLoader;
import com.dalmenix.dalnovex.volley.ImageCompressAndUpload;
import com.dalmenix.dalnovex.volley.MyJsonRequest;
import com.dalmenix.dalnovex.volley.String2Spanned;
import com.dalmenix.dalnovex.volley.XErrorListener;
import com.dalmenix.dalnovex.volley.XRequestListener;
import com.dalmenix.sunsunhome.R;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class FaBiaoTieZiActivity extends BaseActivity {
    private DragGridView dragridview;
    private DragAdapter mUserAdapter;
    DBManager dbManager;
    Toast toast;
    /**
     * imgContainer always keeps one extra child as its last view, so the photo count is
     * getChildCount() - 1 and a count of 1 means no photos; the limits and the label text are all
     * worked out from this.
     */
    ViewGroup faceInputContainer, imgContainer;
    ImageView img;
    EditText title, content;
    TextView shenhyu;
    WaitDialog wait;
    /**
     * Emptied at the start of each publish attempt and filled by the upload callbacks; its size is
     * compared with the photo count to know when every upload has finished.
     */
    ArrayList<String> uploadedUrl = new ArrayList<String>();
    String inputContent = "";//存放从content传过来的数据
    protected String uid = "";
    private List<String> mOtherList = new ArrayList<String>();
    private String picture_name;
    /**
     * Set when the camera is launched and read again in onActivityResult and saveImage, so it must
     * still hold the path of the last camera shot when the result arrives.
     */
    private String fileName;// 文件名
    protected CameraPopupWindow mCameraPopupWindow;
    private View.OnClickListener onclicklister = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.open_camera:
                    // With six photos plus the last child the count is 7 > 6, so a seventh shot is
                    // refused; five photos give 6 and the camera still opens.
                    if (imgContainer.getChildCount() > 6) {
                        Toast.makeText(FaBiaoTieZiActivity.this, "最多上传6张照片", Toast.LENGTH_SHORT).show();
                    } else {
                        // 输出格式
                        picture_name = DateFormat.format("yyyyMMdd_hhmmss",
                                Calendar.getInstance(Locale.CHINA)) + ".jpg";
                        // 创建存放相片的文件夹
                        File vFile = new File("/sdcard/Image/");
                        vFile.mkdirs();
                        fileName = "/sdcard/Image/" + picture_name;
                        // 需要跳转到的另一个Activity
                        Intent cameraIntent = new Intent(
                                "android.media.action.IMAGE_CAPTURE");
                        // With EXTRA_OUTPUT set, the camera writes the full image to fileName, so
                        // onActivityResult reads that file rather than the returned Intent.
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(fileName)));
                        // Request code 1 is the value onActivityResult checks to handle the camera
                        // result.
                        startActivityForResult(cameraIntent, 1);
                    }
                    break;
                case R.id.pick_image:
                    // Passes the number of free slots, e.g. two photos give a count of 3 and 6 - 3
                    // + 1 = 4 more picks.
                    PhotoSelectFragment fragment = new PhotoSelectFragment(new PhotoSelect(), 6 - imgContainer.getChildCount() + 1);
                    fragment.show(getSupportFragmentManager(), null);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Adds one thumbnail per chosen path, saving a rotated-upright copy of each picked file in the
     * app's files first and updating the chosen/remaining label.
     */
    class PhotoSelect implements PhotoSelectFragment.PhotoSelectListener {

        /**
         * Runs once for the whole picked list and handles each path in turn.
         */
        @Override
        public void onPhotoSelectFinish(List<String> stringList) {
            for (final String picked : stringList) {
                // The copy is named from the picked path's hash, so picking the same file twice
                // reuses, and overwrites, the same copy file.
                final String path = new File(getFilesDir(), picked.hashCode() + ".jpg").getPath();
                index++;
                // The path is added before decoding, so a decode failure must remove it again, as
                // the next branch does.
                imgPath.add(path);
                final View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_fabiao_tiezi_image_select, null);
                v.setLayoutParams(new ViewGroup.LayoutParams((int) getResources().getDimension(R.dimen.tizie_imageview_width), ViewGroup.LayoutParams.FILL_PARENT));
                //这里将图片保存在本地
                Bitmap bit = ImageCompress.decode(picked);
                if (bit == null) {
                    imgPath.remove(path);
                    Toast.makeText(FaBiaoTieZiActivity.this, "图片读取失败", Toast.LENGTH_SHORT).show();
                    continue;
                }
                /**如果有旋转角度旋转回来*/
                int digree = ImageCompress.readPictureDegree(picked);
                // Only a positive degree read from the picked file triggers a rotation; a new
                // bitmap is made with the matrix applied.
                if (digree > 0) {
                    Matrix m = new Matrix();
                    m.postRotate(digree);
                    bit = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), m, true);
                }

                // The copy lives under getFilesDir(), but the write is still gated on external
                // storage being mounted; when it is not, the break ends the loop and no later
                // picks get thumbnails.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    FileOutputStream outStream = null;
                    try {
                        // The upright bitmap goes to the copy at path, so later loads and the
                        // upload see the rotated image and the user's own file stays as it is.
                        outStream = new FileOutputStream(path);
                        //使用该方法将Bitmap压缩成JPEG格式图片，品质（quality）参数设定为100，表示不压缩
                        bit.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();

                    } finally {
                        try {
                            if (outStream != null) {
                                outStream.flush();
                                outStream.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }


                } else {
                    Log.i("TestFile", "SD card is not avaiable/writeable right now.");
                    break;
                }


                // The thumbnail is loaded from the written copy, so it shows the upright image.
                XImageLoader.load("file://" + path, (ImageView) v.findViewById(R.id.img));
                v.setTag(path);
                // The index tag is read only by the delete handler's log line.
                v.setTag(R.id.tabs, index);
                // Inserting at getChildCount() - 1 keeps the existing last child at the end of the
                // row.
                imgContainer.addView(v, imgContainer.getChildCount() - 1);
                // Dismissed on each loop pass; after the first pass the extra calls act on a popup
                // that is already closed.
                mCameraPopupWindow.dismiss();

                v.findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        //点击删除时索引的位置
                        System.out.println(view.getTag(R.id.tabs)+"索引下表、");
                        // ArrayList.remove drops the first equal entry, so a file picked twice
                        // loses one of its two path entries per delete.
                        imgPath.remove(path);
                        imgContainer.removeView(v);
                        shenhyu.setText("已选" + (imgContainer.getChildCount() - 1) + "张，还剩" + (6 - imgContainer.getChildCount() + 1) + "张可选");
                    }
                });
                // After the add, e.g. three photos give 4 children, "已选3张，还剩3张可选".
                shenhyu.setText("已选" + (imgContainer.getChildCount() - 1) + "张，还剩" + (6 - imgContainer.getChildCount() + 1) + "张可选");
            }
        }
    }

    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            // The source is the decimal drawable resource id that FaceInputListenr writes into the
            // img tag; any other text would throw NumberFormatException.
            int resId = Integer.parseInt(source);
            Drawable d = getResources().getDrawable(resId);
            // Bounds are set to the intrinsic size because a Drawable with its default empty
            // bounds draws nothing inside the text.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }
    };
    public ArrayList<String> imgPath = new ArrayList<>();
    /**
     * Raised before each pick is used, so starting at -1 tags the first picked photo with 0.
     */
    int index = -1;
    int index2=-1;
    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_luntan_fatie);
        dbManager = new DBManager(this);
        // The watcher is attached before the draft text is set below, so it also receives that
        // restore.
        content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        uid = SPUtils.get(this, null, "user_ID", "") + "";
        // Looks up the saved draft for this user; only the first returned row is used.
        ArrayList<TieZiCaoGaoBean> bean = dbManager.queryNote(SPUtils.get(this, null, "user_ID", "") + "", "mynote", "img");
        if (bean != null && bean.size() > 0) {
            if(bean.get(0).getTitle()!=null){
                Toast.makeText(this,bean.get(0).getTitle(),Toast.LENGTH_SHORT).show();
            }
            title.setText(bean.get(0).getTitle());
            if(bean.get(0).getContent()!=null){
                // The draft content was stored through Spanned2String, and parsing it back here
                // rebuilds the face images.
                content.setText(String2Spanned.parsed(bean.get(0).getContent()));
            }
            if(bean.get(0).getImg()!=null&&!bean.get(0).getImg().equals("")){
                // The draft's image list is the comma-joined path string written by the save
                // button in showDialog.
                String[] imgpath = bean.get(0).getImg().split(",");
                if(imgpath!=null&&!imgpath.equals("[]")){
                    for (int in=0; in<imgpath.length; in++) {
                        imgPath.add(imgpath[in]);
                        final View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_fabiao_tiezi_image_select, null);
                        v.setLayoutParams(new ViewGroup.LayoutParams((int) getResources().getDimension(R.dimen.tizie_imageview_width), ViewGroup.LayoutParams.FILL_PARENT));

                        XImageLoader.load("file://"+imgpath[in], (ImageView) v.findViewById(R.id.img));
                        v.setTag(imgpath[in]);
                        // Restored thumbnails go in front of the last child, just like new ones,
                        // and keep their path as the tag that upload and delete read.
                        imgContainer.addView(v, imgContainer.getChildCount() - 1);
                        v.findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                // Removes by the view's tag, which holds the same path string that
                                // was added to imgPath above.
                                imgPath.remove(v.getTag());
                                imgContainer.removeView(v);
                                shenhyu.setText("已选" + (imgContainer.getChildCount() - 1) + "张，还剩" + (6 - imgContainer.getChildCount() + 1) + "张可选");
                            }
                        });
                        shenhyu.setText("已选" + (imgContainer.getChildCount() - 1) + "张，还剩" + (6 - imgContainer.getChildCount() + 1) + "张可选");
                    }
                }
            }
        }
        // One toast is built here and reused by every upload error, so repeated failures show the
        // same toast object.
        toast = Toast.makeText(getApplicationContext(), "图片上传失败", Toast.LENGTH_LONG);
        setStatusBarColor(R.color.top_blue);
        // Runs after the draft is restored, so the buttons are wired once the fields already hold
        // any saved input.
        initView();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Counts as unsaved work when the trimmed title or content is non-empty or at
                // least one photo is present; only then is the save prompt shown.
                if (!title.getText().toString().trim().equals("") || !content.getText().toString().trim().equals("") || imgContainer.getChildCount() > 1) {

                    showDialog();
                } else {
                    finish();
                }
            }
        });
        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginController.onBBSPublishMessageClick(FaBiaoTieZiActivity.this, null);
            }
        });
        findViewById(R.id.emoj).setOnClickListener(new View.OnClickListener() {
            private FaceInputView faceInputView;

            @Override
            public void onClick(View v) {
                // Each tap flips the selected state, and that state decides whether the panel is
                // shown or hidden.
                v.setSelected(!v.isSelected());
                // The face panel is created on the first tap only and kept in this listener's
                // field, so later taps only change its visibility.
                if (faceInputView == null) {
                    faceInputView = new FaceInputView(
                            getApplicationContext());
                    faceInputContainer.addView(faceInputView);
                    faceInputView.setOnClickListener(new FaceInputListenr());
                }
                if (v.isSelected()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden so the face panel is not covered when it appears.
                    imm.hideSoftInputFromWindow(content.getWindowToken(), 0);
                    faceInputView.setVisibility(View.VISIBLE);
                } else {
                    faceInputView.setVisibility(View.GONE);
                }
            }
        });
        findViewById(R.id.img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each tap builds a new popup and overwrites the field, so the later dismiss calls
                // in the photo paths act on the most recent one.
                mCameraPopupWindow = new CameraPopupWindow(FaBiaoTieZiActivity.this,
                        onclicklister);
                mCameraPopupWindow.showAtLocation(
                        (View) findViewById(com.sylarix.uilibs.R.id.add), Gravity.BOTTOM
                        | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        findViewById(com.sylarix.uilibs.R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mCameraPopupWindow = new CameraPopupWindow(FaBiaoTieZiActivity.this,
                        onclicklister);
                mCameraPopupWindow.showAtLocation(
                        (View) findViewById(com.sylarix.uilibs.R.id.add), Gravity.BOTTOM
                        | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = false;
        // The back key is not passed to super, so this method alone decides between finishing and
        // the save prompt; it returns false either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Same test as the back button in initView, inverted: nothing typed and no photos
            // means the screen just closes.
            if (title.getText().toString().trim().equals("") && content.getText().toString().trim().equals("") && imgContainer.getChildCount() <= 1) {
                finish();
            } else {
                result = false;
                showDialog();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void showDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // show() comes before setContentView so the custom dialog_save layout replaces the content
        // the dialog set up when it was shown.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_save);
        TextView textView = (TextView) window.findViewById(com.sylarix.uilibs.R.id.title);
        textView.setText("提示");
        TextView messsage = (TextView) window.findViewById(R.id.message);
        messsage.setText("是否保存编辑内容");
        Button btn_save = ((Button) window.findViewById(R.id.save));
        Button btn_noSave = ((Button) window.findViewById(R.id.noSave));
        Button canButton = ((Button) window.findViewById(R.id.cancel));
        btn_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String saveTitle = title.getText().toString().trim();
                String saveContent = content.getText().toString().trim();

                // Joins the paths with a trailing comma, e.g. ["a","b"] gives "a,b," and the
                // substring below trims it to "a,b"; no photos leave imgs as "".
                StringBuilder img = new StringBuilder();
                for (int i=0; i<imgPath.size(); i++) {
                    img.append(imgPath.get(i)+",");
                }
                String imgs="";
                if(img.length()>0){
                    imgs = img.toString().substring(0,img.length()-1);
                }
                    // The user's old draft is deleted first, so at most one draft per uid is
                    // written here.
                    dbManager.delete(uid);
                    // The spanned text is stored rather than saveContent so face images can be
                    // rebuilt by String2Spanned.parsed.
                    long rowNum = dbManager.addNote(uid, saveTitle, Spanned2String.parse(content.getText()), imgs);
                    if (rowNum <= 0) {
                        Toast.makeText(FaBiaoTieZiActivity.this, "保存草稿失败", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(FaBiaoTieZiActivity.this, "保存草稿成功", Toast.LENGTH_SHORT).show();
                    }

                    // The screen finishes whether or not the draft row was written; only the toast
                    // differs.
                    finish();
                }
        });
        btn_noSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Discarding also deletes any draft saved earlier, so the next visit starts empty.
                dbManager.delete(uid);
                finish();
            }
        });
        canButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }


    /**
     * Checks run in order: posting permission for the "fid" extra, then a non-blank title, then
     * non-blank content; only then does publishing start.
     */
    public void onPublicBBsClick() {

        if (!TieZiQuanXianManager.canPublishMessage(getIntent().getStringExtra("fid"))) {
            Toast.makeText(getApplicationContext(), "无权发帖",Toast.LENGTH_LONG).show();
            return;
        }

        if (title.getText().toString().trim().length() == 0) {
            Toast.makeText(getApplicationContext(), "请输入标题",Toast.LENGTH_LONG).show();
        } else if (content.getText().toString().trim().length() == 0) {
            Toast.makeText(getApplicationContext(), "请输入内容",Toast.LENGTH_LONG).show();
        } else {
            // Cleared so that URLs from an earlier, failed attempt are not counted again.
            uploadedUrl.clear();
            if (imgContainer.getChildCount() == 1) {// 没有图片
                sendToServer();
            } else {
                if (wait == null) {
                    wait = new WaitDialog();
                }
                wait.show(getSupportFragmentManager(), null);
                // The loop stops before the last child, so only photo thumbnails are uploaded,
                // each from the path kept in its tag.
                for (int i = 0; i < imgContainer.getChildCount() - 1; i++) {
                    //每个图片视图的tag保存着图片的本地路径
                    ImageCompressAndUpload.getInstance().execute((String) imgContainer.getChildAt(i).getTag(), new ImageCompressAndUpload.OnUploadlistener() {

                        @Override
                        public void OnSuccess(String resultData) {
                            // URLs are stored in the order the success callbacks arrive, which
                            // sets their order in the attachments field.
                            uploadedUrl.add(resultData);
                            DebugLog.v("bytag", resultData);
                            // With three photos, the third success makes the size 3, equal to 4 -
                            // 1 children, and the post is sent exactly then.
                            if (uploadedUrl.size() == imgContainer.getChildCount() - 1) {
                                if (wait != null) {
                                    wait.dismiss();
                                }
                                sendToServer();
                            }
                        }

                        @Override
                        public void OnError(String resultData) {
                            // An error only closes the wait dialog and shows the toast, so that
                            // publish attempt does not send the post; pressing send again restarts
                            // every upload.
                            if (wait != null) {
                                wait.dismiss();
                            }
                            toast.show();
                        }
                    });
                }
            }
        }
    }


    /**
     * Builds and queues the post request; the subject is sent untrimmed even though the checks in
     * onPublicBBsClick trimmed it.
     */
    private void sendToServer() {
        MyJsonRequest.Builder<String> builder = new MyJsonRequest.Builder<String>();
        builder.apiVer("100").typeKey("BY_ForumThread_add")
                .param("fid", getIntent().getStringExtra("fid"))
                .param("typeid", "0")
                .param("author", (String) SPUtils.get(getApplicationContext(), null, "nickname", ""))
                .param("author_id", (String) SPUtils.get(getApplicationContext(), null, "user_ID", ""))
                .param("subject", title.getText().toString())
                .param("message", Spanned2String.parse(content.getText()));
        // Joins the URLs with commas and no trailing comma, e.g. ["u1","u2"] gives "u1,u2"; with
        // no photos the field is left out.
        if (uploadedUrl.size() > 0) {
        StringBuilder sb = new StringBuilder();
        sb.append(uploadedUrl.get(0));
            for (int i = 1; i < uploadedUrl.size(); i++) {
                sb.append(",");
                sb.append(uploadedUrl.get(i));
            }
            builder.param("attachments", sb.toString());
        }
        builder.requestListener(new XRequestListener<String>() {

            @Override
            public void onResponse(String response) {
                //删除掉草稿
                dbManager.delete(SPUtils.get(FaBiaoTieZiActivity.this, null, "user_ID", "") + "");
                Toast.makeText(FaBiaoTieZiActivity.this, response, Toast.LENGTH_SHORT).show();
                // Sends a broadcast with the action "refresh" before closing; its receivers are
                // outside this class.
                sendBroadcast(new Intent("refresh"));
                finish();
            }
        }).errorListener(new XErrorListener() {

            @Override
            public void onErrorResponse(Exception exception, int errorCode, String errorMsg) {
                Log.v("errorcode", "haha" + errorCode);
                Log.v("errormsg", "haha" + errorMsg);
            }
        });
        HttpRequest.getDefaultRequestQueue().add(builder.build());

    }

    private class FaceInputListenr implements FaceInputView.OnFaceClickListener {

        @Override
        public void selectedFace(FaceInputView.Face face) {
            int faceId = face.faceId;
            // The delete face acts as a backspace instead of inserting an image.
            if (faceId == R.drawable.ic_face_delete_normal) {
                int selection = content.getSelectionStart();
                // Html.fromHtml turns each img tag into a single object replacement character
                // carrying an ImageSpan, so deleting one character removes a whole face or one
                // letter; at the start of the text nothing is deleted.
                if (selection != 0) {
                    Editable editable = content.getText();
                    editable.delete(selection - 1, selection);
                }
            } else {
                // The face is appended at the end of the text, not at the cursor position.
                content.append(Html.fromHtml("<img src='" + faceId + "'/>",
                        imageGetter, null));
            }
        }
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1, the camera launch, is handled here; every result still reaches
        // super below.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                //这里将PICTURE_NAME转换成Bitmap将其保存在本地
                Bitmap bit = ImageCompress.decode(fileName);
                /**如果有旋转角度旋转回来*/
                int digree = ImageCompress.readPictureDegree(fileName);
                // The rotation is skipped when decoding failed, and saveImage then reports the
                // null bitmap.
                if (digree > 0 && bit != null) {
                    Matrix m = new Matrix();
                    m.postRotate(digree);
                    bit = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), m, true);
                }

                // Writes the upright bitmap back over the camera's own file, so the thumbnail and
                // the upload both use the rotated image.
                saveImage(bit, new File(fileName));

            } else {
                Toast.makeText(FaBiaoTieZiActivity.this, "拍照取消", Toast.LENGTH_SHORT).show();
            }
            // The popup is dismissed for both a taken and a cancelled photo.
            mCameraPopupWindow.dismiss();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Writes the bitmap to file, then adds a thumbnail tagged with fileName before the add tile and
     * its path to imgPath. Nothing is written or added when external storage is not mounted or the
     * photo could not be decoded.
     */
    public void saveImage(Bitmap bmp, File file) {
        if (bmp == null) {
            Toast.makeText(FaBiaoTieZiActivity.this, "图片读取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            FileOutputStream outStream = null;

            try {
                // The stream is flushed and closed in the finally block even when compress throws;
                // a FileNotFoundException is only printed and the thumbnail is still added.
                outStream = new FileOutputStream(file);
                //使用该方法将Bitmap压缩成JPEG格式图片，品质（quality）参数设定为100，表示不压缩
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();

            } finally {
                try {
                    if (outStream != null) {
                        outStream.flush();
                        outStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                final View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_fabiao_tiezi_image_select, null);
                v.setLayoutParams(new ViewGroup.LayoutParams((int) getResources().getDimension(R.dimen.tizie_imageview_width), ViewGroup.LayoutParams.FILL_PARENT));
                // The tag is taken from the fileName field, not the file argument, and the delete
                // handler and the upload loop both read it as the path.
                v.setTag(fileName);
                v.findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        imgPath.remove(v.getTag());
                        imgContainer.removeView(v);
                        shenhyu.setText("已选" + (imgContainer.getChildCount() - 1) + "张，还剩" + (6 - imgContainer.getChildCount() + 1) + "张可选");
                    }
                });
                // Set before the view is added, so it uses the count before the add: two photos
                // give 3 children and "已选3张，还剩3张可选", which matches the count after the add.
                shenhyu.setText("已选" + imgContainer.getChildCount() + "张，还剩" + (6 - imgContainer.getChildCount()) + "张可选");

                ImageView img = (ImageView) v.findViewById(R.id.img);

                img.setImageBitmap(bmp);
                imgContainer.addView(v, imgContainer.getChildCount() - 1);
                // The path is added only after the view is in place, so a failure earlier in this
                // try leaves imgPath unchanged.
                imgPath.add(fileName);
            } catch (Exception e) {
                Log.e("error", e.getMessage());
            }
        } else {
            Log.i("TestFile", "SD card is not avaiable/writeable right now.");
        }
    }

}

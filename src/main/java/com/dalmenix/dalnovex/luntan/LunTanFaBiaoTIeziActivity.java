/*
 * Lets a signed-in user compose a forum post from a title, rich text with emoji and camera photos,
 * and attached images, then publish it or keep it as a local draft. On start, the newest draft
 * stored under the user id refills the title, the text and the thumbnails. Leaving with anything
 * entered asks whether to save: saving writes the title, the serialized text and the comma-joined
 * paths in imgPath to the database. Publishing first uploads every thumbnail's file; sendToServer
 * runs only after each upload has succeeded, with the returned addresses passed as attachments.
 * Two records of the images are kept in step: imgPath is used for drafts, and the thumbnail views'
 * tags are used for uploads.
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
import com.dalmenix.dalnovex.custome.PictureAndTextEditorView;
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

/**
 * Each thumbnail is inserted at imgContainer.getChildCount()-1, so the container's last child
 * stays last and the number of images is always childCount - 1; the counts and limits below depend
 * on this.
 */
public class LunTanFaBiaoTIeziActivity extends BaseActivity {
    PictureAndTextEditorView content;
    EditText title;
    ViewGroup imgContainer;
    private DragGridView dragridview;
    private DragAdapter mUserAdapter;
    private List<String> mOtherList = new ArrayList<>();
    /**
     * Id of the signed-in user, read in onCreate; drafts are stored, saved and deleted under this
     * key.
     */
    String inputContent = "";
    protected String uid = "";
    /**
     * 先调用接口上传图片，返回结果是相应图片的唯一地址，当图片全部上传成功后，
     * 再调用接口【发表帖子】，发表帖子时，传递参数attachments:绑定id在添加自己帖子时进行关联绑定
     */
    ArrayList<String> uploadedUrl = new ArrayList<>();

    ImageView img;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luntan_fabiaotiezi);
        dbManager = new DBManager(LunTanFaBiaoTIeziActivity.this);
        // Logs the editor's content list on each edit; the other two callbacks do nothing.
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                Log.i("EditActivity",
                        content.getmContentList()
                                .toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        uid = ""+ SPUtils.get(this, null, "user_ID", "");
        // The query result is a list of drafts for this user; only the first entry is restored.
        ArrayList<TieZiCaoGaoBean> bean = dbManager.queryNote(""+SPUtils.get(this,null,"user_ID",""), "mynote", "img");
        if (bean != null && bean.size()>0){
            if (bean.get(0).getTitle()!=null){
                // Shows the restored draft's title as a short toast before filling it in.
                Toast.makeText(this, bean.get(0).getTitle(), Toast.LENGTH_SHORT).show();
            }
            title.setText(bean.get(0).getTitle());
            if (bean.get(0).getContent()!=null){
                // The draft body was stored as a string by Spanned2String.parse and is turned back
                // into spans here, so emoji and images show again.
                content.setText(String2Spanned.parsed(bean.get(0).getContent()));
            }
            if (bean.get(0).getImg()!=null&&!bean.get(0).getImg().equals("")){
                // Paths were saved joined by commas, so "a,b" gives two thumbnails. Each path also
                // goes back into imgPath, so saving the draft again keeps it.
                String imgpath[] = bean.get(0).getImg().split(",");
                if (imgpath!=null&&!imgpath.equals("[]")){
                    for (int i = 0; i < imgpath.length; i++) {
                        imgPath.add(imgpath[i]);
                        final View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_fabiao_tiezi_image_select,null);
                        v.setLayoutParams(new ViewGroup.LayoutParams((int) getResources().getDimension(R.dimen.tizie_imageview_width),ViewGroup.LayoutParams.MATCH_PARENT));
                        XImageLoader.load("file://"+imgpath[i],(ImageView) v.findViewById(R.id.img));
                        v.setTag(imgpath[i]);
                        // Adding before the last child keeps the image count at childCount - 1.
                        imgContainer.addView(v,imgContainer.getChildCount()-1);

                        v.findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v1) {
                                // The view's tag holds its path, so removing by tag takes the same
                                // entry out of imgPath that was added for this thumbnail.
                                imgPath.remove(v.getTag());
                                imgContainer.removeView(v);
                                // The counter text reads "N selected, M left", where N =
                                // childCount - 1 and M = 6 - N. For example, 2 thumbnails give
                                // childCount 3, so N is 2 and M is 6 - 3 + 1 = 4.
                                shenhyu.setText("已选"+(imgContainer.getChildCount()-1)+"张，还剩"+(6-imgContainer.getChildCount()+1)+"张可选");
                            }
                        });
                        shenhyu.setText("已选"+(imgContainer.getChildCount()-1)+"张，还剩"+(6-imgContainer.getChildCount()+1)+"张可选");
                    }
                }
            }

        }
        // One long failure toast is built here and reused for every upload error in
        // onPublicBBsClick.
        toast = Toast.makeText(getApplicationContext(), "图片上传失败", Toast.LENGTH_LONG);
        setStatusBarColor(R.color.top_blue);
        initView();
    }

    /**
     * Holds the emoji panel, which is created the first time the emoji button is clicked.
     */
    ViewGroup faceInputContainer;

    private void initView() {
        //返回按钮的点击事件
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank title, blank text and childCount <= 1 (no images) close the screen at
                // once; anything else opens the save-draft dialog.
                if (title.getText().toString().trim().equals("")&&content.getText().toString().trim().equals("")&&imgContainer.getChildCount()<=1) {
                    LunTanFaBiaoTIeziActivity.this.finish();
                }else{
                    showDialog();
                }
            }
        });
        //发表按钮的点击
        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Publishing goes through LoginController, which is passed this activity.
                LoginController.onBBSPublishMessageClick(LunTanFaBiaoTIeziActivity.this, null);
            }
        });
        //表情的点击事件
        findViewById(R.id.emoj).setOnClickListener(new View.OnClickListener() {
            // One panel for each listener; it is created lazily and reused on later clicks.
            private FaceInputView faceInputView;

            @Override
            public void onClick(View view) {
                // The button's selected state is the on/off switch: the first click selects it and
                // shows the panel, the next one hides it.
                view.setSelected(!view.isSelected());
                if (faceInputView == null) {
                    faceInputView = new FaceInputView(getApplicationContext());
                    faceInputContainer.addView(faceInputView);
                    faceInputView.setOnClickListener(new FaceInputListenr());
                }
                if (view.isSelected()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The soft keyboard is hidden before the panel is shown, so the two are not on
                    // screen together.
                    imm.hideSoftInputFromWindow(content.getWindowToken(), 0);
                    faceInputView.setVisibility(View.VISIBLE);

                } else {
                    faceInputView.setVisibility(View.GONE);

                }
            }
        });
        //加号
        findViewById(R.id.img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both this button and the add button open a fresh camera popup. The popup's
                // choices go to onclicklister, and the popup is kept in mCameraPopupWindow so it
                // can be dismissed once a photo arrives.
                mCameraPopupWindow = new CameraPopupWindow(LunTanFaBiaoTIeziActivity.this,onclicklister);
                mCameraPopupWindow.showAtLocation((View) findViewById(R.id.add),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        //添加图片
        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCameraPopupWindow = new CameraPopupWindow(LunTanFaBiaoTIeziActivity.this,onclicklister);
                mCameraPopupWindow.showAtLocation((View) findViewById(R.id.add),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }

    /**
     * Puts the tapped emoji into the editor, or acts as backspace for the delete face.
     */
    private class FaceInputListenr implements FaceInputView.OnFaceClickListener {

        @Override
        public void selectedFace(FaceInputView.Face face) {
            int id = face.faceId;
            if (id == R.drawable.ic_face_delete_normal) {
                // Deletes one character before the cursor. Html.fromHtml puts each emoji in as a
                // single object character with an image span, so one delete removes one emoji. At
                // index 0 there is nothing before the cursor, so nothing happens.
                int index = content.getSelectionStart();
                if (index == 0) {

                } else {
                    Editable editable = content.getText();
                    editable.delete(index - 1, index);
                }
            } else {
                // The drawable resource id is written as the img source; imageGetter parses it
                // back into the drawable. The emoji is appended at the end of the text, not at the
                // cursor.
                content.append(Html.fromHtml(
                        "<img src='" + id + "'/>",
                        imageGetter, null));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key the choice is the same as for the back button, and super is not called;
        // other keys fall through to the default handling.
        boolean consumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (title.getText().toString().trim().equals("")&&content.getText().toString().trim().equals("")&&imgContainer.getChildCount()<=1) {
                finish();
            }else{
                showDialog();
            }
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    /**
     * Three-way prompt: save the draft and close, drop the draft and close, or cancel and keep
     * editing.
     */
    private void showDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_save);
        TextView titleView = (TextView) window.findViewById(R.id.title);
        titleView.setText("提示");
        TextView message = (TextView) window.findViewById(R.id.message);
        message.setText("是否保存编辑内容");
        Button btn_save = (Button) window.findViewById(R.id.save);
        Button btn_noSave = (Button) window.findViewById(R.id.noSave);
        Button canButton = (Button) window.findViewById(R.id.cancel);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String save_title = title.getText().toString().trim();
                String save_content = content.getText().toString().trim();
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < imgPath.size(); i++) {
                    // Joins paths with a trailing comma; the substring below drops it, so
                    // ["a","b"] becomes "a,b". With no images, imgs stays "".
                    stringBuilder.append(imgPath.get(i)+",");
                }
                String imgs = "";
                if(stringBuilder.length() > 0) {
                    imgs = stringBuilder.toString().substring(0, stringBuilder.length() - 1);
                }
                // The user's existing draft is deleted before the new one is added, so the saved
                // entry replaces it.
                dbManager.delete(uid);
                // The body is saved as a string from Spanned2String.parse, which
                // String2Spanned.parsed in onCreate reads back. A row number <= 0 counts as
                // failure, and the screen closes either way.
                long rowNum = dbManager.addNote(uid,save_title,Spanned2String.parse(content.getText()),imgs);
                if (rowNum<=0){
                    Toast.makeText(LunTanFaBiaoTIeziActivity.this, "保存草稿失败", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(LunTanFaBiaoTIeziActivity.this, "保存草稿成功", Toast.LENGTH_SHORT).show();
                }
                LunTanFaBiaoTIeziActivity.this.finish();
            }
        });
        btn_noSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing without saving also deletes any stored draft for this user.
                dbManager.delete(uid);
                LunTanFaBiaoTIeziActivity.this.finish();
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
     * The checks run in order: permission for the forum id from the intent, then a non-blank
     * title, then non-blank text. Only the first failing check shows its toast.
     */
    public void onPublicBBsClick() {
        if (!TieZiQuanXianManager.canPublishMessage(getIntent().getStringExtra("fid"))) {
            Toast.makeText(getApplicationContext(), "无权发帖", Toast.LENGTH_LONG).show();
        } else if (title.getText().toString().trim().length() == 0) {
            Toast.makeText(getApplicationContext(), "请输入标题", Toast.LENGTH_LONG).show();
        } else if (content.getText().toString().trim().length() == 0) {
            Toast.makeText(getApplicationContext(), "请输入内容", Toast.LENGTH_LONG).show();
        } else {
            // Addresses from an earlier try are cleared, so the count check below counts only this
            // round.
            uploadedUrl.clear();
            // One child means no images, so the post goes out at once without waiting.
            if((imgContainer.getChildCount() )==1){
                sendToServer();
            }else {
                // The wait dialog is created once and reused on later publishes.
                if (wait == null)
                    wait = new WaitDialog();
                wait.show(getSupportFragmentManager(), null);
                // One upload is started for each thumbnail; its tag holds the local file path.
                for (int i = 0; i < imgContainer.getChildCount() - 1; i++) {//获取已添加的虚拟图片的个数
                    ImageCompressAndUpload.getInstance().execute((String) imgContainer.getChildAt(i).getTag(), new ImageCompressAndUpload.OnUploadlistener() {//拿出存储的地址上传
                        @Override
                        public void OnSuccess(String resultData) {
                            // Addresses are added in the order the success callbacks arrive. When
                            // their number reaches the image count, for example 3 of 3, the dialog
                            // closes and the post is sent, so sendToServer runs once per full
                            // round.
                            uploadedUrl.add(resultData);
                            DebugLog.v("bytag", resultData);
                            if (uploadedUrl.size() == (imgContainer.getChildCount() - 1)) {
                                if (wait != null)
                                    wait.dismiss();
                                sendToServer(); //传到服务器地址
                            }
                        }

                        @Override
                        public void OnError(String resultData) {
                            // A failed upload closes the wait dialog and shows the shared failure
                            // toast; sendToServer is reached only if the count is later met.
                            if (wait != null)
                                wait.dismiss();
                            toast.show();
                        }
                    });
                }
            }
        }
    }

    /**
     * Opened in onCreate and used for draft lookup, saving and deletion.
     */
    DBManager dbManager ;
    /**
     * Builds and queues the post request. The forum id comes from the launching intent, the author
     * name and id come from SPUtils, and the body is the editor text serialized with
     * Spanned2String.parse.
     */
    private void sendToServer() {
        MyJsonRequest.Builder<String> builder = new MyJsonRequest.Builder<String>();
        builder.apiVer("100").typeKey("BY_ForumThread_add").param("fid", getIntent().getStringExtra("fid")).param("typeid", "0").
                param("author",(String) SPUtils.get(getApplicationContext(),null,"nickname","")).
                param("author_id", (String) SPUtils.get(getApplicationContext(), null, "user_ID", "")).
                param("subject", title.getText().toString()).param("message", Spanned2String.parse(content.getText()));
        if (uploadedUrl.size() > 0) {
            // Joins the uploaded addresses with commas, with no trailing comma: ["u1","u2"] gives
            // "u1,u2". The parameter is left out when there are no images.
            StringBuilder sb = new StringBuilder();
            sb.append(uploadedUrl.get(0));
            for (int i = 1; i < uploadedUrl.size(); i++) {
                sb.append(",").append(uploadedUrl.get(i));
            }
            builder.param("attachments", sb.toString());
        }
        builder.requestListener(new XRequestListener<String>() {
            @Override
            public void onResponse(String response) {
                // After a successful post, the user's draft is deleted, the server response is
                // shown, a "refresh" broadcast is sent for listeners, and the screen closes.
                dbManager.delete(""+SPUtils.get(LunTanFaBiaoTIeziActivity.this,null,"user_ID",""));
                Toast.makeText(LunTanFaBiaoTIeziActivity.this, response,Toast.LENGTH_SHORT).show();
                Intent intent = new Intent("refresh");
                sendBroadcast(intent);
                finish();
            }
        }).errorListener(new XErrorListener() {
            @Override
            public void onErrorResponse(Exception error,int code,String msg) {
                Log.v("errorcode","haha"+code);
                Log.v("errormsg","haha"+msg);
            }
        });

        // The request runs on the shared default queue; the listeners above handle the outcome.
        HttpRequest.getDefaultRequestQueue().add(builder.build());
    }

    Toast toast;
    WaitDialog wait;
    /**
     * Path of the latest camera shot; set before the camera starts and read again in
     * onActivityResult and saveImage.
     */
    private String fileName;
    protected CameraPopupWindow mCameraPopupWindow;
    /**
     * Local paths of the attached images, in the order they were added; used when saving a draft.
     */
    public ArrayList<String> imgPath=new ArrayList<>();
    TextView shenhyu;

    // 拍照
    private String picture_name;
    /**
     * Handles the two camera popup choices, taking a photo or picking from the gallery, both
     * limited by the six-image cap.
     */
    private View.OnClickListener onclicklister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.open_camera:
                    // 打开系统相机
                    if (imgContainer.getChildCount() > 6){
                        Toast.makeText(LunTanFaBiaoTIeziActivity.this, "最多上传6张照片", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Names the file from the current local time, so each shot at a different
                    // second gets its own file under /sdcard/Image/.
                    picture_name = DateFormat.format("yyyyMMdd_hhmmss",
                            Calendar.getInstance(Locale.CHINA)) + ".jpg";
                    File dirs = new File("/sdcard/Image/");
                    dirs.mkdirs();
                    fileName = "/sdcard/Image/" + picture_name;
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    // EXTRA_OUTPUT tells the camera app to write the full image to fileName.
                    // Request code 1 is the one onActivityResult matches.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(fileName)));
                    startActivityForResult(intent, 1);
                    break;
                case R.id.pick_image:
                    // 打开本地相册
                    PhotoSelectFragment fragment = new PhotoSelectFragment(new PhotoSelect(),6-imgContainer.getChildCount()+1);
                    fragment.show(getSupportFragmentManager(),null);
            }
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1, from the camera, is handled here; other results go straight to
        // super.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // The photo, decoded at most 1280 pixels a side, is rotated by its recorded degree
                // and then rewritten to the same path at JPEG quality 100, so the stored file
                // matches the preview.
                Bitmap bit = ImageCompress.decode(fileName);
                int degree = ImageCompress.readPictureDegree(fileName);
                if (degree>0 && bit != null) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(degree);
                    bit = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, true);
                }
                saveImage(bit, new File(fileName));
                if (bit != null) {
                    // The photo is also put into the editor text when it decoded; saveImage has
                    // already added its thumbnail.
                    content.insertBitmap(fileName);
                }
            } else {
                Toast.makeText(LunTanFaBiaoTIeziActivity.this, "拍照取消",
                        Toast.LENGTH_SHORT).show();
            }
            // The popup is closed whether the shot succeeded or was cancelled.
            mCameraPopupWindow.dismiss();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Writes the bitmap to file as JPEG at quality 100 and adds a thumbnail tagged with fileName.
     * A null bitmap only shows a toast, and storage that is not mounted only logs, so no thumbnail
     * is added in either case.
     */
    public void saveImage(Bitmap bitmap, File file) {
        if (bitmap == null) {
            Toast.makeText(LunTanFaBiaoTIeziActivity.this, "图片读取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        out.flush();
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                final View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_fabiao_tiezi_image_select,null);
                v.setLayoutParams(new ViewGroup.LayoutParams((int) getResources().getDimension(R.dimen.tizie_imageview_width), ViewGroup.LayoutParams.MATCH_PARENT));
                v.setTag(LunTanFaBiaoTIeziActivity.this.fileName);
                v.findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v1) {
                        imgPath.remove(v.getTag());
                        imgContainer.removeView(v);
                        shenhyu.setText("已选"+(imgContainer.getChildCount()-1)+"张，还剩"+(6-imgContainer.getChildCount()+1)+"张可选");
                    }
                });
                // The text is set before the view is added, so childCount counts the new image
                // here. For example, with 2 images childCount is 3, which gives "3 selected, 3
                // left", and that is still true after the add makes 4 children.
                shenhyu.setText("已选"+imgContainer.getChildCount()+"张，还剩"+(6-imgContainer.getChildCount())+"张可选");
                ((ImageView) v.findViewById(R.id.img)).setImageBitmap(bitmap);
                imgContainer.addView(v,imgContainer.getChildCount()-1);
                // The photo's path goes into imgPath, so a saved draft keeps it.
                imgPath.add(LunTanFaBiaoTIeziActivity.this.fileName);
            }catch (Exception e){
                Log.e("error",e.getMessage());
            }
        } else {
            Log.i("TestFile", "SD card is not avaiable/writeable right now.");
        }
    }

    /**
     * index counts picked photos across all picker rounds and is stored on each thumbnail under
     * R.id.tabs.
     */
    int index=-1,index2=-1;
    class  PhotoSelect implements PhotoSelectFragment.PhotoSelectListener{
        @Override
        public void onPhotoSelectFinish(List<String> paths) {

            for (final String picked:paths){
                // The upright copy of the picked photo goes into the app's files, so the user's
                // own file stays as it is.
                final String path = new File(getFilesDir(), picked.hashCode() + ".jpg").getPath();
                index++;
                imgPath.add(path);
                final View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_fabiao_tiezi_image_select,null);
                v.setLayoutParams(new ViewGroup.LayoutParams((int) getResources().getDimension(R.dimen.tizie_imageview_width), ViewGroup.LayoutParams.MATCH_PARENT));
                Bitmap bit = ImageCompress.decode(picked);
                // A photo that cannot be decoded is taken out of imgPath again and skipped; index
                // has already moved on.
                if (bit == null) {
                    imgPath.remove(path);
                    Toast.makeText(LunTanFaBiaoTIeziActivity.this, "图片读取失败", Toast.LENGTH_SHORT).show();
                    continue;
                }
                int degree = ImageCompress.readPictureDegree(picked);
                if (degree>0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(degree);
                    bit = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, true);
                }

                // When storage is not mounted, the loop stops, so the remaining picks in this
                // round are not processed.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    FileOutputStream out = null;
                    try {
                        // The copy is written as the rotated JPEG.
                        out = new FileOutputStream(path);
                        bit.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (out != null) {
                                out.flush();
                                out.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    Log.i("TestFile", "SD card is not avaiable/writeable right now.");
                    break;
                }
                // The thumbnail loads the written copy, not the source, so it shows the rotated
                // image.
                XImageLoader.load("file://"+path,(ImageView) v.findViewById(R.id.img));
                v.setTag(path);
                v.setTag(R.id.tabs,index);
                imgContainer.addView(v,imgContainer.getChildCount()-1);
                // The camera popup is closed once a pick has been added.
                mCameraPopupWindow.dismiss();
                v.findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v1) {
                        System.out.println(v1.getTag(R.id.tabs)+"索引下表、");
                        // The path captured for this thumbnail is removed, matching the entry
                        // added above.
                        imgPath.remove(path);
                        imgContainer.removeView(v);
                        shenhyu.setText("已选"+(imgContainer.getChildCount()-1)+"张，还剩"+(6-imgContainer.getChildCount()+1)+"张可选");
                    }
                });
                shenhyu.setText("已选"+(imgContainer.getChildCount()-1)+"张，还剩"+(6-imgContainer.getChildCount()+1)+"张可选");
            }
        }
    }


    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            // The source is the resource id written by FaceInputListenr. The drawable is bounded
            // at its own intrinsic size, so emoji show at their natural size.
            int id = Integer.parseInt(source);
            Drawable drawable = getResources().getDrawable(id);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            return drawable;
        }
    };
}

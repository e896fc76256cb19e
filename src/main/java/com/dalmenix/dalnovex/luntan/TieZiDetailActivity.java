/*
 * Shows one forum thread: the post itself fills a list header, its replies are paged into the list
 * below, and a bottom bar lets the user write a reply with emoji and up to six pictures. onCreate
 * builds the header and requests the thread detail; that response fills the header and then asks
 * for page 1 of replies, which refresh and load-more repeat with pageNum reset or advanced. Taps
 * on like, favourite, report and send are handed to LoginController with this activity, and the
 * public onBBsPraiseClick, onBBsCollectClick, onJuBaoCLick and onCommentClick methods send the
 * matching requests. onCommentClick either replies to a single post, or uploads the chosen
 * pictures and then posts a thread reply through sendToServer. Fields such as pid, gentiePosition,
 * only, favStatus and the thumbnails in selectImgContainer are shared state: taps and responses
 * set them, and later requests read them.
 */
package com.dalmenix.dalnovex.luntan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmenix.homesensen.alert.ByAlert;
import com.dalmenix.dalnovex.MainHomeActivity;
import com.dalmenix.dalnovex.adapter.LuntanZhiKanLouZhuAdapter;
import com.dalmenix.dalnovex.adapter.TieziCommentNewAdapter;
import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.beans.LunTanCommontBean;
import com.dalmenix.dalnovex.beans.TieZiBeanNew;
import com.dalmenix.dalnovex.constants.NetPublicConstant;
import com.dalmenix.dalnovex.controller.LoginController;
import com.dalmenix.dalnovex.custome.FaceInputView;
import com.dalmenix.dalnovex.custome.RoundImage;
import com.dalmenix.dalnovex.custome.XListView;
import com.dalmenix.dalnovex.dialog.WaitDialog;
import com.dalmenix.dalnovex.network.HttpRequest;
import com.dalmenix.dalnovex.person.ui.NewsDetailShareFragment;
import com.dalmenix.dalnovex.support.BaseActivity;
import com.dalmenix.dalnovex.uesrinfo.TieZiQuanXianManager;
import com.dalmenix.dalnovex.utils.CameraPopupWindow;
import com.dalmenix.dalnovex.utils.DateLineParse;
import com.dalmenix.dalnovex.utils.DensityUtil;
import com.dalmenix.dalnovex.utils.ImageCompress;
import com.dalmenix.dalnovex.utils.PhotoSelectFragment;
import com.dalmenix.dalnovex.utils.SPUtils;
import com.dalmenix.dalnovex.utils.SoftwareUtil;
import com.dalmenix.dalnovex.utils.Spanned2String;
import com.dalmenix.dalnovex.utils.XImageLoader;
import com.dalmenix.dalnovex.utils.XPicasso;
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
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import butterknife.Bind;

/**
 * 贴子详情
 */
public class TieZiDetailActivity extends BaseActivity implements XListView.IXListViewListener {
    /**
     * Last thread detail from getYuanTieInfo. setImageInfo reads this field's message rather than
     * its argument's, so it must be assigned before setImageInfo runs.
     */
    protected TieZiBeanNew.TieZiCommentItem detailBean;
    private TextView txt_collection;
    private  static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 110;
    public static Activity activity;
    LuntanZhiKanLouZhuAdapter kanLouZhuAdapter;
    /**
     * Its list is cleared by pullDown whenever a thread-detail response there carries entries.
     */
    LunTanCommontBean commontList = new LunTanCommontBean();
    /**
     * 1-based page of replies that getCommentContent requests, ten per page. Refresh, each detail
     * load and each successful post set it back to 1; onLoadMore raises it by one.
     */
    private int pageNum = 1;
    /**
     * Chooses what the send button does: null posts a reply to the whole thread through
     * sendToServer, and any number sends a reply to the single post in pid. re_comment taps and
     * onComment set it; re_two taps and huifu clear it.
     */
    Integer gentiePosition = null;
    /**
     * Post id used as the reply target of BY_ForumPost_replyPost and as the post sent with a
     * report. Detail loads set it to the thread's own post, re_comment taps set it to the tapped
     * row, and pullDown sets it to the first entry.
     */
    String pid = "";
    PopupWindow popupWindow;
    View delete;
    /**
     * Screen width in pixels, written in onCreate and shared statically.
     */
    public static int  WIDTH = 0;
    /**
     * Id and name of the author a report names; onJuBaoCLick sends them as uid and username.
     */
    String beiJuBaoId = "";
    String beiJuBaoUserName = "";
    /**
     * Starts as the author_id intent extra and is replaced by the author id from each detail load.
     */
    String authorId = "";

    /**
     * List showing the replies, with the thread post added as its header view in onCreate.
     */
    @Bind(R.id.xlistview)
    XListView xlistview;
    private View popuview;
    /**
     * Value of the only parameter sent with every reply-page request: 0 at start, 1 in author-only
     * mode, 2 after switching back to all replies.
     */
    int only = 0;
    /**
     * State of the author-only toggle in the popup menu, alternating between 0 and 1.
     */
    int authorOnly = 0;
    @Bind(R.id.back)
    ImageView back;
    @Bind(R.id.share)
    ImageView share;
    @Bind(R.id.shoucang)
    ImageView shoucang;
    boolean isLoadMore = false;
    /**
     * Backing list of commentNewAdapter. Page 1 clears it and every page, in either mode, is
     * appended to it.
     */
    ArrayList<TieZiBeanNew.TieZiCommentItem> arrayListComment = new ArrayList<TieZiBeanNew.TieZiCommentItem>();
    /**
     * Backing list of kanLouZhuAdapter, appended to only while the page request was made with only
     * set to 1.
     */
    ArrayList<TieZiBeanNew.TieZiCommentItem> louzhulist = new ArrayList<TieZiBeanNew.TieZiCommentItem>();
    private TieziCommentNewAdapter commentNewAdapter;
    @Nullable @Bind(R.id.image)
    LinearLayout image;
    /**
     * "1" when the current user has liked the thread, as given by the detail responses.
     */
    private String isLove;
    private boolean isButton = true;

    @Bind(R.id.input)
    EditText input;
    @Bind(R.id.bottom)
    ViewGroup bottom;
    /**
     * True after the last toggle showed the emoji panel; showOrHideFace hides the panel when it is
     * true, shows it when it is false, and then flips it.
     */
    private boolean isFaceShow;
    /**
     * Same toggle flag as isFaceShow, for the picture strip handled by showOrHideAddImage.
     */
    private boolean isShowImage;
    @Bind(R.id.addEmoj)
    View addEmoj;

    @Bind(R.id.addImg)
    View addImg;
    /**
     * Header row whose tap makes the next send a reply to the whole thread.
     */
    RelativeLayout re_two;
    private TextView textVieConten;
    private CameraPopupWindow mCameraPopupWindow;

    /**
     * fid and tid come from the intent extras. tid keys every request here, and fid is sent with
     * replies and reports and checked before posting.
     */
    String fid;
    String tid;
    protected NewsDetailShareFragment fragment;

    private String author;
    protected String content;
    private String title;
    /**
     * Favourite state as text: "0" means not favourited. It is set from each detail load and set
     * to "1" after a favourite succeeds.
     */
    protected String favStatus;
    /**
     * Value sent as favorite_value; onBBsCollectClick sets it to 1 before each request.
     */
    int isfavStatus = 0;
    @Nullable @Bind(R.id.jiajing)
    View jiajing;
    @Nullable @Bind(R.id.zhiding)
    View zhiding;
    View jubao;

    /**
     * Resets the reply target to the whole thread whenever this receiver gets a broadcast.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            huifu();
        }

    };

    /**
     * Registered in onCreate for the "changegroup" action and unregistered in onDestroy. It keeps
     * the "size" extra (0 when absent), resets the reply target and reloads the detail, which also
     * reloads page 1 of replies.
     */
    BroadcastReceiver changeGroupReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            size = intent.getIntExtra("size", 0);
            huifu();
            getYuanTieInfo();
        }

    };
    /**
     * Last size received from a changegroup broadcast.
     */
    protected int size;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiezi_xiangqing);
        // The static reference is what the list adapters receive in onPupoWindow.
        activity = this;
        WIDTH = getWindowManager().getDefaultDisplay().getWidth();
        // The popup layout is inflated once and reused by every onPupoWindow call. txt_collection
        // lives in it, so the favourite label can be updated before the popup is ever shown.
        popuview = LayoutInflater.from(App.ctx).inflate(R.layout.wo_item, null);
        txt_collection = (TextView) popuview.findViewById(R.id.txt_collection);
        IntentFilter intentFilter = new IntentFilter("changegroup");
        registerReceiver(changeGroupReceiver, intentFilter);
        // The detail or the reply-page response closes this dialog, whether the request succeeds
        // or fails.
        showProgressDialog("数据加载中，请稍后", true);
        xlistview.setXListViewListener(this);
        xlistview.setPullRefreshEnable(true);
        xlistview.setPullLoadEnable(true);
        setStatusBarColor(R.color.home_blue);
        fid = getIntent().getStringExtra("fid");
        tid = getIntent().getStringExtra("tid");
        System.out.println("<><><><>><><>><<>" + tid + "\n<><><><><><><>" + fid);
        // Rows get the shared click listener, so their re_comment taps land in onclicklister's
        // switch.
        commentNewAdapter = new TieziCommentNewAdapter(arrayListComment, onclicklister, this);
        xlistview.setAdapter(commentNewAdapter);
        authorId = getIntent().getStringExtra("author_id");
        // The favourite icon in the title bar stays disabled; favouriting goes through the popup's
        // re_collection entry.
        shoucang.setEnabled(false);

        //添加表头 对应的是帖子内容
        headerView = getLayoutInflater().inflate(R.layout.item_tiezi_detail_headerview, null);
        re_two = (RelativeLayout) headerView.findViewById(R.id.re_two);
        re_two.setOnClickListener(onclicklister);
        // The bound image field is replaced by the header's container, which setImageInfo fills
        // with the pictures not placed in the text.
        image = (LinearLayout) headerView.findViewById(com.sylarix.uilibs.R.id.image);
        ImageView zan = (ImageView) headerView.findViewById(R.id.zan);
        txt_dianzancount = (TextView) headerView.findViewById(R.id.txt_dianzancount);
        xlistview.addHeaderView(headerView);


        jiajing = headerView.findViewById(R.id.jiajing);
        zhiding = headerView.findViewById(R.id.zhiding);
        jiajing.setTag(false);
        zhiding.setTag(false);
        // Tapping the text field runs the R.id.input case, which closes any open emoji panel or
        // picture strip.
        input.setOnClickListener(onclicklister);


        //弹出popuwind
        imgpupowind = (ImageView) findViewById(R.id.imgpupowind);
        imgpupowind.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onPupoWindow(v);
            }
        });


        imgContainer = (ViewGroup) headerView.findViewById(R.id.imgContainer);
        zan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //点赞
                LoginController.onBBSPraiseClick(TieZiDetailActivity.this, null);

            }
        });
        // Hidden again by each detail response.
        delete = headerView.findViewById(R.id.delete);
        getYuanTieInfo();
        initListener();
    }

    public void initListener() {
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The input-method state is only printed; it has no effect on finishing the
                // activity.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                boolean open = imm.isActive();
                System.out.println("<>>>>>>>>>>>>>>>>>>>" + open);

            }
        });
    }

    /**
     * Requests the thread detail for tid with the stored user id, or an empty string when none is
     * stored, so the server can report whether this user liked and favourited the thread.
     */
    public void getYuanTieInfo() {
        //主题详情

        MyJsonRequest.Builder<TieZiBeanNew.TieZiCommentItem> builder = new MyJsonRequest.Builder<TieZiBeanNew.TieZiCommentItem>()
                .apiVer("100").typeKey("BY_ForumPost_threaddetail").param("tid", tid).param("uid", SPUtils.get(getApplicationContext(), null, "user_ID", "")).requestListener(new XRequestListener<TieZiBeanNew.TieZiCommentItem>() {
            @Override
            public void onResponse(TieZiBeanNew.TieZiCommentItem bean) {
                detailBean = bean;
                isLove = bean.getIsLove();
                // isLove has to parse as an integer here; 1 selects the filled like icon and any
                // other number selects the empty one.
                if (Integer.parseInt(isLove) == 1) {
                    ((ImageView) headerView.findViewById(R.id.zan)).setImageResource(R.drawable.dianzan);

                } else {
                    ((ImageView) headerView.findViewById(R.id.zan)).setImageResource(R.drawable.dianzan_unselect);

                }
                setImageInfo(bean);
                addHeaderImageAndContent(bean);
                // addYuanTieUserInfo is what first assigns txt_commentCount, which the reply-page
                // response writes, so the reply request has to come after it. It also rebinds the
                // composer listeners through initView on every load.
                addYuanTieUserInfo(bean);
                // Comments are requested only after the post detail arrives, from page 1. If the
                // detail request fails, the comment list stays empty.
                pageNum = 1;
                getCommentContent(tid, only);
                delete.setVisibility(View.GONE);
                // Any exception from closing the dialog is swallowed so the rest of the response
                // still runs.
                try {
                    closeProgressDialog();
                } catch (Exception e) {

                }
            }
        }).errorListener(new XErrorListener() {
            @Override
            public void onErrorResponse(Exception excepiton, int error_no, String msg) {
                try {
                    closeProgressDialog();
                } catch (Exception e) {

                }
            }
        });

        MyJsonRequest<TieZiBeanNew.TieZiCommentItem> request = builder.build();
        HttpRequest.getDefaultRequestQueue().add(request);
    }

    @Nullable @Bind(R.id.horizontalScrollView)
    HorizontalScrollView horizontalScrollView;
    @Nullable @Bind(R.id.selectImgContainer)
    LinearLayout selectImgContainer;
    @Bind(R.id.imgpupowind)
    ImageView imgpupowind;
    ViewGroup imgContainer;

    private View selectImgItem;

    protected void setImageInfo(TieZiBeanNew.TieZiCommentItem bean) {
        // The container is emptied first, so each reload shows the current picture list without
        // duplicates.
        image.removeAllViews();
        if (bean != null && bean.getImg() != null && bean.getImg().size() > 0) {
            for (int i = 0; i < bean.getImg().size(); i++) {
                String imgId = bean.getImg().get(i);
                // Pictures whose {pic<id>} marker appears in the message text are skipped. For a
                // message "hi {pic12}" with ids [12, 34], only picture 34 is added below the text.
                if (!detailBean.getMessage().contains("{pic" + imgId + "}")) {
                    ImageView imageView = new ImageView(getApplicationContext());
                    // Each picture gets the full screen width, wrapped height and 5 px top and
                    // bottom margins, and is loaded from IMAGE_URL followed by the id.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getWindowManager().getDefaultDisplay().getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 5, 0, 5);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    image.addView(imageView, layoutParams);
                    XPicasso.loadImage(this, imageView, NetPublicConstant.IMAGE_URL + imgId);
                }

            }
        }

    }

    public void getYuanTieInfoo() {
        // Sends the same detail request as getYuanTieInfo, but the response only refreshes the
        // like icon, the header text and the author block. It leaves detailBean, the picture list
        // and the reply pages as they are.
        MyJsonRequest.Builder<TieZiBeanNew.TieZiCommentItem> builder = new MyJsonRequest.Builder<TieZiBeanNew.TieZiCommentItem>()
                .apiVer("100").typeKey("BY_ForumPost_threaddetail").param("tid", tid).param("uid", SPUtils.get(getApplicationContext(), null, "user_ID", "")).requestListener(new XRequestListener<TieZiBeanNew.TieZiCommentItem>() {
            @Override
            public void onResponse(TieZiBeanNew.TieZiCommentItem bean) {
                isLove = bean.getIsLove();

                if (Integer.parseInt(isLove) == 1) {
                    ((ImageView) headerView.findViewById(R.id.zan)).setImageResource(R.drawable.dianzan);

                } else {
                    ((ImageView) headerView.findViewById(R.id.zan)).setImageResource(R.drawable.dianzan_unselect);

                }
                addHeaderImageAndContent(bean);
                addYuanTieUserInfo(bean);
                delete.setVisibility(View.GONE);
                try {
                    closeProgressDialog();
                } catch (Exception e) {

                }
            }
        }).errorListener(new XErrorListener() {
            @Override
            public void onErrorResponse(Exception excepiton, int error_no, String msg) {
                try {
                    closeProgressDialog();
                } catch (Exception e) {

                }
            }
        });

        MyJsonRequest<TieZiBeanNew.TieZiCommentItem> request = builder.build();
        HttpRequest.getDefaultRequestQueue().add(request);
    }

    //得到评论内容
    protected void getCommentContent(String tid, int only) {
        // pageNum is read when the request is built, so callers set it first: 1 to reload, or
        // raised for the next page. The only argument hides the field, and the response checks
        // this argument, not the field.
        MyJsonRequest.Builder<TieZiBeanNew> builder = new MyJsonRequest.Builder<TieZiBeanNew>()
                .apiVer("100").typeKey("BY_ForumPost_cardreply").param("tid", tid).param("curpage", pageNum).param("pagesize", 10).param("only", only)
                .requestListener(new XRequestListener<TieZiBeanNew>() {
                    @Override
                    public void onResponse(TieZiBeanNew bean) {

                        // The count in the page response replaces the reply count that the detail
                        // load put in the header.
                        txt_commentCount.setText(bean.getCount());
                        // Page 1 starts both lists again; later pages append. Refreshing fetches
                        // replies 1–10 into empty lists, and a load-more then adds replies 11–20.
                        if (pageNum == 1) {
                            arrayListComment.clear();
                            louzhulist.clear();
                        }
                        arrayListComment.addAll(bean.getList());

                        commentNewAdapter.notifyDataSetChanged();
                        // kanLouZhuAdapter exists only after the author-only toggle in onPupoWindow. This
                        // branch runs only when only is 1, which is set at the same time.
                        if (only == 1) {
                            // In author-only mode the same page also goes into louzhulist, which
                            // feeds the adapter currently attached to the list.
                            louzhulist.addAll(bean.getList());
                            kanLouZhuAdapter.notifyDataSetChanged();

                        }
                        // Ends both pull indicators, whichever gesture started the load.
                        stopLoad();

                        try {
                            closeProgressDialog();
                        } catch (Exception e) {

                        }
                    }
                }).errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception excepiton, int error_no, String msg) {

                        try {
                            closeProgressDialog();
                        } catch (Exception e) {

                        }
                    }
                });

        MyJsonRequest<TieZiBeanNew> request = builder.build();
        HttpRequest.getDefaultRequestQueue().add(request);
    }

    private String html;
    //评论条数
    private TextView txt_commentCount;
    TextView txt_dianzancount;


    /**
     * Fills the author block of the header: avatar, name, time, forum name, title, view count and
     * reply count, each read from the bean.
     */
    private void addYuanTieUserInfo(TieZiBeanNew.TieZiCommentItem bean) {
        String author = bean.getAuthor();
        String dateLine = bean.getDateline();
        String head = bean.getHead();
        String fName = bean.getName();
        String title = bean.getSubject();
        String liulanliang = bean.getViews();
        String commentCount = bean.getReplies();
        RoundImage headImage = (RoundImage) headerView.findViewById(R.id.head);
        TextView name = (TextView) headerView.findViewById(R.id.name);
        TextView date = (TextView) headerView.findViewById(R.id.txt_time);
        TextView txt_liulanliang = (TextView) headerView.findViewById(R.id.txt_liulanliang);
        TextView txt_fName = (TextView) headerView.findViewById(R.id.fname);
        TextView txt_title = (TextView) headerView.findViewById(R.id.txt_title);
        RelativeLayout re_jubao = (RelativeLayout) headerView.findViewById(R.id.re_jubao);
        TextView txtJubao = (TextView) headerView.findViewById(R.id.txt_jubao);

        txt_commentCount = (TextView) headerView.findViewById(R.id.txt_commentcount);

        txt_commentCount = (TextView) headerView.findViewById(R.id.txt_commentcount);
        txt_commentCount.setText(commentCount);
        XImageLoader.load(head, headImage);
        txt_title.setText(title);
        txt_fName.setText(fName);
        name.setText(author);
        // A null dateline leaves the time view with its previous text.
        if (dateLine != null) {
            date.setText(DateLineParse.getParseTime(dateLine));
        }
        txt_liulanliang.setText(liulanliang);
        // initView runs on every detail load, so the composer listeners are set again each time
        // and each new listener replaces the one before.
        initView();


        // Reports go through LoginController with this activity; onJuBaoCLick sends the request.
        re_jubao.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LoginController.onJuBao(TieZiDetailActivity.this, null);
            }
        });

    }

    /**
     * Header view holding the thread post; every header lookup in this class runs against it.
     */
    View headerView;
    /**
     * Created on the first emoji tap and added to the bottom bar; stays null until then, and
     * showOrHideFace does nothing while it is null.
     */
    FaceInputView faceInputView;

    /**
     * 初始化界面
     *
     */
    private void initView() {

        // The emoji button's selected state flips with each tap, and onKeyDown reads it so Back
        // closes the panel first.
        addEmoj.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                if (faceInputView == null) {
                    faceInputView = new FaceInputView(getApplicationContext());
                    bottom.addView(faceInputView);
                    faceInputView.setOnClickListener(new FaceInputListenr());
                }
                // Once the picture strip exists, forcing its flag to true makes showOrHideAddImage
                // below hide it. Opening emoji therefore closes the pictures: an open strip with
                // the flag true is hidden and its flag ends up false.
                if (selectImgContainer != null) {
                    isShowImage = true;
                }
                showOrHideFace();
                showOrHideAddImage();
                hideSoftInput();
            }
        });
        // Keeps the text field focused after each detail load.
        input.setFocusable(true);
        input.requestFocus();


        addImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the strip is shown so the two do not overlap.
                SoftwareUtil.showOrHideSoftware(input,App.ctx,false);

                if(selectImgContainer==null){
                    // The strip is inflated on the first tap only. Its first child holds the add
                    // button at index 0; thumbnails are later inserted before it.
                    horizontalScrollView = (HorizontalScrollView)getLayoutInflater().inflate(R.layout.item_pinglun_img_select,bottom,false);
                    bottom.addView(horizontalScrollView);
                    selectImgContainer = (LinearLayout) horizontalScrollView.getChildAt(0);
                    View addBtn = selectImgContainer.getChildAt(0);
                    addBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCameraPopupWindow = new CameraPopupWindow(TieZiDetailActivity.this, onclicklister);
                            mCameraPopupWindow.showAtLocation(selectImgContainer.getChildAt(0), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }
                    });
                }

                // Forcing isFaceShow to true makes showOrHideFace hide the emoji panel, so opening
                // pictures closes emoji. On the first tap showOrHideAddImage then shows the new
                // strip, because isShowImage is still false.
                if(faceInputView!=null){
                    isFaceShow = true;
                    showOrHideFace();
                }
                showOrHideAddImage();
                hideSoftInput();
            }
        });
        findViewById(R.id.send).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is required; a reply with pictures but no text stops at this toast.
                if (TextUtils.isEmpty(input.getText().toString())) {
                    Toast.makeText(App.ctx, "请输入跟帖内容", Toast.LENGTH_SHORT).show();
                } else {
                    LoginController.onBBSCommentClick(TieZiDetailActivity.this, null);

                }
            }
        });
    }

    private void showOrHideFace() {
        if (faceInputView != null) {
            if (isFaceShow) {
                faceInputView.setVisibility(View.GONE);
            } else {
                faceInputView.setVisibility(View.VISIBLE);
            }
            isFaceShow = !isFaceShow;
        }
    }

    private void showOrHideAddImage() {
        // The visibility of the HorizontalScrollView that wraps the container is toggled, not of
        // the container itself.
        if (selectImgContainer != null) {
            if (isShowImage) {
                ((View) selectImgContainer.getParent()).setVisibility(View.GONE);
            } else {
                ((View) selectImgContainer.getParent()).setVisibility(View.VISIBLE);
            }
            isShowImage = !isShowImage;
        }
    }

    /**
     * fileName is the full path the camera writes to, set when open_camera launches the capture;
     * picture_name is its timestamped name.
     */
    private String fileName;
    private String picture_name;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Request code 1 is the camera intent started for open_camera. Other results go straight to the
        // superclass.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                //压缩图片
                Bitmap bit = ImageCompress.decode(fileName);
                // When ImageCompress reports a positive degree and the decode worked, the bitmap
                // is rotated by that many degrees before it is saved.
                int degree = ImageCompress.readPictureDegree(fileName);
                if (degree > 0 && bit != null) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(degree);

                    bit = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(),
                            bit.getHeight(), matrix, true);
                }
                // The result is written back over the captured file at the same path.
                saveImage(bit,new File(fileName));
            } else {
                Toast.makeText(this, "拍照取消", Toast.LENGTH_SHORT).show();
            }
            // The camera popup, created by the strip's add button, is dismissed whether the
            // capture succeeded or was cancelled.
            mCameraPopupWindow.dismiss();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Writes the bitmap as JPEG at quality 100 to the path in fileName, then adds an 80 dp
     * thumbnail whose tag is that path; the send step uploads from the tag. The caller passes a
     * File for that same path.
     */
    public void saveImage(Bitmap bitmap, File file) {
        if (bitmap == null) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(fileName);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (fos != null) {
                        try {
                            fos.flush();
                            fos.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                }

                try {
                    selectImgItem = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_fabiao_tiezi_image_select, null);
                    selectImgItem.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(80), ViewGroup.LayoutParams.MATCH_PARENT));
                    ((ImageView) selectImgItem.findViewById(R.id.img)).setImageBitmap(bitmap);
                    selectImgItem.setTag(fileName);
                    // Inserting at getChildCount() - 1 places each thumbnail before the add
                    // button, so the button stays last. The upload loop and the six-picture limits
                    // depend on that.
                    selectImgContainer.addView(selectImgItem, selectImgContainer.getChildCount() - 1);
                    final View item = selectImgItem;
                    selectImgItem.findViewById(R.id.del).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //删除照片
                            selectImgContainer.removeView(item);
                            // Removing the thumbnail from arrayList as well keeps the successful
                            // send from trying to remove a view that is already gone.
                            arrayList.remove(item);
                        }
                    });
                    arrayList.add(selectImgItem);
                } catch (Exception e) {
                    Log.e("error", e.getMessage());
                }
            } else {
                Log.i("TestFile", "SD card is not avaiable/writeable right now.");
            }
        } finally {

        }
    }

    /**
     * Thumbnail views added by the camera or gallery paths. The delete buttons remove entries from
     * it, and a successful sendToServer removes each listed view from the strip.
     */
    ArrayList<View> arrayList = new ArrayList<View>();

    /**
     * Click listener shared by the text field, the header row, the rows of both list adapters, the
     * camera popup and the popup menu; it dispatches on the view id.
     */
    private OnClickListener onclicklister = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.input:
                    // A true flag means that panel is open, so tapping the field closes only what
                    // is showing.
                    if (isFaceShow) {
                        showOrHideFace();
                    }
                    if (isShowImage) {
                        showOrHideAddImage();
                    }
                    break;
                case R.id.re_two:
                    // 展示编辑栏
                    gentiePosition = null;
                    // Pictures can be added only to thread replies; replies to a single post hide
                    // the picture button.
                    addImg.setVisibility(View.VISIBLE);
                    input.setHint("评论 " + author + ":");
                    SoftwareUtil.showOrHideSoftware(input, TieZiDetailActivity.this, true);
                    break;
                case R.id.open_camera:
                    // The count includes the add button, so the check blocks at six thumbnails.
                    // With five thumbnails there are 6 children and a sixth picture is allowed;
                    // with six there are 7 and the toast shows.
                    if (selectImgContainer.getChildCount() > 6) {
                        Toast.makeText(TieZiDetailActivity.this, "最多上传6张照片", Toast.LENGTH_SHORT).show();
                        mCameraPopupWindow.dismiss();
                        return;
                    }
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ) {
                        // The file name is built from the current time, and the capture goes to a
                        // fixed Image folder, which is created if it is not already there.
                        picture_name = DateFormat.format("yyyyMMdd_hhmmss",
                                Calendar.getInstance(Locale.CHINA))
                                + ".jpg";
                        File outFile = new File("/sdcard/Image/");
                        outFile.mkdirs();

                        fileName = "/sdcard/Image/" + picture_name;
                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // Passing the file Uri as EXTRA_OUTPUT makes the camera write the full
                        // picture to fileName. Request code 1 is what onActivityResult matches.
                        Uri uri = Uri.fromFile(new File(fileName));
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        startActivityForResult(intent, 1);
                    } else {
                        Toast.makeText(TieZiDetailActivity.this, "请确认已经插入SD卡",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;

                case R.id.pick_image:
                    // The picker may return 7 minus the child count. With two thumbnails plus the
                    // add button that is 7 − 3 = 4, which brings the total to six.
                    PhotoSelectFragment fragment = new PhotoSelectFragment(photoListenr, 6 - selectImgContainer.getChildCount() + 1);
                    fragment.show(TieZiDetailActivity.this.getSupportFragmentManager(),null);
                    mCameraPopupWindow.dismiss();
                    break;
                case R.id.re_comment:
                    // The tapped row's tags supply the target: tag_second becomes pid, the plain
                    // tag must parse as an integer for gentiePosition, and tag_first is the name
                    // shown in the hint.
                    pid = v.getTag(R.id.tag_second) + "";
                    gentiePosition = Integer.parseInt(v.getTag() + "");
                    input.setHint("回复 " + v.getTag(R.id.tag_first)+":");
                    addImg.setVisibility(View.GONE);
                    SoftwareUtil.showOrHideSoftware(input, TieZiDetailActivity.this, true);
                    break;
                case R.id.re_collection:
                    // The favourite request itself is sent by onBBsCollectClick.
                    LoginController.onBBSCollectClick(TieZiDetailActivity.this, null);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Feeds the emoji panel into the text field: the delete face removes the character before the
     * cursor, and any other face is appended as an inline image.
     */
    private class FaceInputListenr implements FaceInputView.OnFaceClickListener {
        @Override
        public void selectedFace(FaceInputView.Face face) {
            int id = face.faceId;
            if (id == R.drawable.ic_face_delete_normal) {
                int cursor = input.getSelectionStart();
                // At the start of the text there is nothing to delete. Otherwise one character
                // goes, and because fromHtml turns an img tag into a single placeholder character
                // with an image span, one delete removes a whole emoji.
                if (cursor == 0) {

                } else {
                    Editable editable = input.getText();
                    editable.delete(cursor - 1, cursor);
                }

            } else {
                // The face's drawable resource id becomes the img source, which imageGetter turns
                // back into a drawable. The face is added at the end of the text, not at the
                // cursor.
                input.append(Html.fromHtml("<img src='" + id + "'/>", imageGetter, null));
            }
        }
    }

    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            // Only ids appended by selectedFace reach this method, so the string is always numeric here.
            int id = Integer.parseInt(source);
            Drawable d = getResources().getDrawable(id);
            // Bounds are set to the drawable's intrinsic size; without them the inline image would
            // have no size to draw at.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }
    };
    PhotoSelectFragment.PhotoSelectListener photoListenr = new PhotoSelectFragment.PhotoSelectListener() {
        // Processes each picked path in turn: decode, rotate, store a copy, and add a thumbnail
        // before the add button, the same way as saveImage.
        @Override
        public void onPhotoSelectFinish(List<String> paths) {
            try {
                for (String picked : paths) {
                    // The upright copy goes into the app's files; the user's own file stays as it is.
                    String image = new File(getFilesDir(), picked.hashCode() + ".jpg").getPath();
                    String sdStatus = Environment.getExternalStorageState();
                    Bitmap bit = ImageCompress.decode(picked);
                    // A path that cannot be decoded shows a toast and is skipped; the remaining
                    // paths are still processed.
                    if (bit == null) {
                        Toast.makeText(TieZiDetailActivity.this, "图片读取失败", Toast.LENGTH_SHORT).show();
                        continue;
                    }
                    int degree = ImageCompress.readPictureDegree(picked);
                    if (degree > 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(degree);
                        bit = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, true);
                    }

                    // When external storage is not mounted the method returns, so this path and
                    // every later one are dropped without thumbnails.
                    if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                        Log.i("TestFile", "SD card is not avaiable/writeable right now.");
                        return;
                    }

                    FileOutputStream fos = null;
                    try {
                        // The copy is written as the rotated JPEG at quality 100. The path stored in
                        // the tag therefore points at the re-encoded image.
                        fos = new FileOutputStream(image);
                        bit.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        if (fos != null) {
                            try {
                                fos.flush();
                                fos.close();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                    selectImgItem = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_fabiao_tiezi_image_select, null);
                    selectImgItem.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(80), ViewGroup.LayoutParams.MATCH_PARENT));
                    ((ImageView) selectImgItem.findViewById(R.id.img)).setImageBitmap(bit);
                    // The tag holds the copy's path, which onCommentClick passes to the uploader.
                    selectImgItem.setTag(image);
                    selectImgContainer.addView(selectImgItem, selectImgContainer.getChildCount() - 1);
                    final View item = selectImgItem;
                    selectImgItem.findViewById(R.id.del).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //删除照片
                            selectImgContainer.removeView(item);
                            arrayList.remove(item);
                        }
                    });
                    arrayList.add(selectImgItem);
                }
            } finally {

            }

        }
    };


    /**
     * Set to true by pullDown's first non-empty response.
     */
    boolean isAddHeader = false;

    protected void pullUp() {
        // Sends the thread-detail request with fid, tid and the current page as text. Both
        // outcomes only stop the refresh and load-more indicators; the response body is not used.
        System.out.println(fid + ":" + tid + ":" + pageNum);
        MyJsonRequest.Builder<LunTanCommontBean> builder = new MyJsonRequest.Builder<LunTanCommontBean>().param("fid", fid).param("tid", tid).apiVer("100")
                .param("curpage", "" + pageNum).typeKey("BY_ForumPost_threaddetail").requestListener(new XRequestListener<LunTanCommontBean>() {
                    @Override
                    public void onResponse(LunTanCommontBean bean) {
                        xlistview.stopLoadMore();
                        xlistview.stopRefresh();


                    }
                }).errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception excepiton, int error_no, String msg) {
                        xlistview.stopLoadMore();
                        xlistview.stopRefresh();

                    }
                });

        MyJsonRequest<LunTanCommontBean> request = builder.build();
        HttpRequest.getDefaultRequestQueue().add(request);
    }


    protected void addHeaderImageAndContent(TieZiBeanNew.TieZiCommentItem genTieItemBean) {

        // The raw message is kept in html and shown through String2Spanned; LinkMovementMethod
        // below makes links in the spanned text respond to taps.
        html = genTieItemBean.getMessage();
        favStatus = genTieItemBean.getFavStatus();
        if (favStatus != null) {
            // "0" shows the not-favourited label and any other value shows the favourited one; a
            // null status leaves the label as it is.
            txt_collection.setText(favStatus.equals("0") ? "收藏" : "已收藏");
        }
        author = genTieItemBean.getAuthor();
        authorId = genTieItemBean.getAuthorId();
        //取得被举报人的信息
        beiJuBaoId = genTieItemBean.getAuthorId();
        beiJuBaoUserName = genTieItemBean.getAuthor();
        pid = genTieItemBean.getPid();
        // Like count shown as text; onBBsPraiseClick later parses it to add one.
        txt_dianzancount.setText(genTieItemBean.getLikes());
        System.out.println("content数据" + html);
        textVieConten = ((TextView) headerView.findViewById(R.id.content));
        textVieConten.setText(String2Spanned.parsed(html));
        textVieConten.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * count and list come from the thread-detail request. The removal of the first entry runs only when both
     * are present.
     */
    private void pullDown() {
        // Sends the thread-detail request for the current page and, on success, takes the report
        // target and pid from the first entry of the list.
        MyJsonRequest.Builder<LunTanCommontBean> builder = new MyJsonRequest.Builder<LunTanCommontBean>().param("fid", fid).param("tid", tid).apiVer("100")
                .param("curpage", "" + pageNum).typeKey("BY_ForumPost_threaddetail").requestListener(new XRequestListener<LunTanCommontBean>() {
                    @Override
                    public void onResponse(LunTanCommontBean bean) {
                        xlistview.stopLoadMore();
                        xlistview.stopRefresh();
                        // gentieSize keeps the total count from the response.
                        gentieSize = bean.getCount();
                        if (bean.getCount() > 0 && bean.getList() != null) {
                            //防止下标越界
                            try {
                                pid = bean.getList().get(0).getPid();
                                //取得被举报人的信息
                                beiJuBaoId = bean.getList().get(0).getAuthorId();
                                beiJuBaoUserName = bean.getList().get(0).getUserInfo().getUsername();
                            } catch (Exception e) {

                            }
                            commontList.getList().clear();
                            if (!isAddHeader) {
                                isAddHeader = !isAddHeader;
                            }
                            //去掉楼主的评论  对应的是帖子
                            bean.getList().remove(0);
                        }
                        try {
                            closeProgressDialog();
                        } catch (Exception e) {

                        }
                    }
                }).errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception excepiton, int error_no, String msg) {
                        xlistview.stopLoadMore();
                        xlistview.stopRefresh();
                        try {
                            closeProgressDialog();
                        } catch (Exception e) {

                        }
                    }
                });
        MyJsonRequest<LunTanCommontBean> request = builder.build();
        HttpRequest.getDefaultRequestQueue().add(request);
    }


    /**
     * Makes the next send a reply to a single post; pid is not changed here, so the reply goes to
     * whichever post id pid last held.
     */
    public void onComment(int position) {
        gentiePosition = position;
        input.setHint("评论");
        addImg.setVisibility(View.GONE);

    }

    /**
     * Returns the composer to replying to the whole thread, with the picture button shown again; a
     * successful single-post reply and the broadcast receivers call it.
     */
    public void huifu() {
        gentiePosition = null;
        input.setHint("回复");
        addImg.setVisibility(View.VISIBLE);
    }

    private int gentieSize;

    /**
     * Back first closes the emoji panel, or the picture strip when its button is selected, and
     * consumes the press; only when neither applies does the default handling run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (addEmoj.isSelected()) {
                faceInputView.setVisibility(View.GONE);
                addEmoj.setSelected(false);
                return true;
            }
            if (addImg.isSelected()) {
                horizontalScrollView.setVisibility(View.GONE);
                addImg.setSelected(false);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Matches the registerReceiver call in onCreate, so the receiver is not left registered after
     * the activity goes away.
     */
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(changeGroupReceiver);
    }

    //弹出的popuwind
    public void onPupoWindow(View view) {
        // Sets the listeners on the shared popup layout each time and then shows a new PopupWindow
        // below the tapped view.
        final TextView tvlouzhu = (TextView) popuview.findViewById(R.id.tvlouzhu);
        RelativeLayout relayoutShare = (RelativeLayout) popuview.findViewById(R.id.relayoutShare);
        final RelativeLayout re_collection = (RelativeLayout) popuview.findViewById(R.id.re_collection);
        re_collection.setOnClickListener(onclicklister);
        RelativeLayout louyouLouZhu = (RelativeLayout) popuview.findViewById(R.id.louyouLouZhu);

        tvlouzhu.setOnClickListener(
                new OnClickListener()

                {
                    @Override
                    public void onClick(View v) {

                        // authorOnly alternates between 0 and 1. The request flag only is then 1 for
                        // author-only and 2 for all posts, after starting at 0.
                        if (authorOnly == 0) {
                            only = 1;
                            authorOnly = 1;
                            tvlouzhu.setText("查看全部");
                            // getYuanTieInfo reads the new only value when its response arrives
                            // and reloads page 1 in the chosen mode. The adapter below is swapped
                            // right away, before the lists are refilled.
                            getYuanTieInfo();
                            kanLouZhuAdapter = new LuntanZhiKanLouZhuAdapter(louzhulist, onclicklister, activity);
                            xlistview.setAdapter(kanLouZhuAdapter);
                        } else if (authorOnly == 1) {
                            only = 2;
                            authorOnly = 0;
                            tvlouzhu.setText("只看楼主");
                            getYuanTieInfo();
                            commentNewAdapter = new TieziCommentNewAdapter(arrayListComment, onclicklister, activity);
                            xlistview.setAdapter(commentNewAdapter);

                        }
                    }
                }

        );

        louyouLouZhu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses the popup and reloads in the current mode; only and authorOnly stay as
                // they are and only the tvlouzhu label is rewritten.
                if (only == 1) {
                    tvlouzhu.setText("只看楼主");
                    popupWindow.dismiss();
                    getYuanTieInfo();

                } else {
                    tvlouzhu.setText("查看全部");
                    popupWindow.dismiss();
                    getYuanTieInfo();
                }


            }

        });

        relayoutShare.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows the share sheet with the download string as both content and title; the
                // tag passed to show is built from NetPublicConstant.WEB_URL.
                fragment = new NewsDetailShareFragment();
                Bundle b = new Bundle();
                b.putString("content", getString(R.string.download));
                b.putString("title", getString(R.string.download));
                fragment.setArguments(b);
                fragment.show(getSupportFragmentManager(), NetPublicConstant.WEB_URL + "/User/download?type=sunsunhome");

            }
        });
        // The popup is 1/2.5 of MainHomeActivity.screenWidth wide: 1080 px gives 432 px. A
        // background drawable is set together with outside touch so taps outside the popup close
        // it.
        popupWindow = new PopupWindow(popuview, (int) (MainHomeActivity.screenWidth / 2.5), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(view);
    }

    public void onJuBaoCLick() {
        // Sends tid, fid, the current pid, the reported author's id and name, and the stored user
        // id as op_uid. A successful report shows a toast, and a failure shows the server message
        // in an alert.
        MyJsonRequest.Builder<String> builder = new MyJsonRequest.Builder<String>().apiVer("100").typeKey("BY_CoreReport_bbsReport")
                .param("tid", tid).param("fid", fid).param("pid", pid).param("uid", beiJuBaoId).param("username", beiJuBaoUserName).param("op_uid", (String) SPUtils.get(getApplicationContext(), null, "user_ID", "")).requestListener(new XRequestListener<String>() {
                    @Override
                    public void onResponse(String bean) {
                        Toast.makeText(getApplicationContext(), "举报成功", Toast.LENGTH_LONG).show();
                    }
                }).errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception excepiton, int error_no, String msg) {
                        ByAlert.alert(msg);
                    }
                });

        MyJsonRequest<String> request = builder.build();
        HttpRequest.getDefaultRequestQueue().add(request);
    }

    public void onBBsPraiseClick() {
        // isLove is set only by the detail responses, as the string "1" when already liked; it is
        // null until the detail has loaded.
        if ("1".equals(isLove)) {
            ByAlert.alert("已经点赞过了哦!");
        } else {
            // The like request uses API version 101, unlike the other requests here.
            MyJsonRequest.Builder<String> builder = new MyJsonRequest.Builder<String>().apiVer("101")
                    .typeKey("BY_ForumThread_like").param("tid", tid)
                    .param("uid", SPUtils.get(getApplicationContext(), null, "user_ID", "")).requestListener(new XRequestListener<String>() {
                        @Override
                        public void onResponse(String message) {

                            ByAlert.alert(message);
                            // The shown count is raised locally instead of reloading the post. It
                            // must be numeric text, as set in addHeaderImageAndContent.
                            int count = Integer.parseInt(txt_dianzancount.getText().toString());
                            //点赞的数量增加1
                            txt_dianzancount.setText((count + 1) + "");
                            ((ImageView) headerView.findViewById(R.id.zan)).setImageResource(R.drawable.dianzan);

                        }
                    }).errorListener(new XErrorListener() {
                        @Override
                        public void onErrorResponse(Exception excepiton, int error_no, String msg) {
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                        }
                    });

            MyJsonRequest<String> request = builder.build();
            HttpRequest.getDefaultRequestQueue().add(request);
        }

    }

    public void onBBsCollectClick() {
        popupWindow.dismiss();
        // Every tap checks favStatus, as loaded with the post and set after a favourite. A request
        // always sends 1.
        isfavStatus = 1;
        if (favStatus != null && !favStatus.equals("0")) {
            ByAlert.alert("已经收藏了哦！");
            return;
        }
        MyJsonRequest.Builder<String> builder = new MyJsonRequest.Builder<String>().apiVer("100").typeKey("BY_ForumThread_favorites").param("tid", tid)
                .param("uid", SPUtils.get(getApplicationContext(), null, "user_ID", "")).param("favorite_value", isfavStatus).requestListener(new XRequestListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ByAlert.alert("收藏成功！");
                        // A request goes out only while favStatus is "0" or unknown, so the post
                        // is now favourited.
                        if (favStatus == null || favStatus.equals("0")) {
                            txt_collection.setText("已收藏");
                        } else {
                            txt_collection.setText("收藏");
                        }
                        // Setting "1" makes the next tap stop at the already-favourited alert
                        // above.
                        favStatus = "1";
                    }
                }).errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception excepiton, int error_no, String msg) {
                        ByAlert.alert(msg);
                    }
                });

        MyJsonRequest<String> request = builder.build();
        HttpRequest.getDefaultRequestQueue().add(request);
    }

    public void onCommentClick() {
        // TieZiQuanXianManager decides from fid whether the user may post; without permission
        // nothing is sent.
        if (!TieZiQuanXianManager.canPublishMessage(fid)) {
            Toast.makeText(getApplicationContext(), "无权发帖", Toast.LENGTH_LONG).show();
            return;
        }

        if (gentiePosition != null) {
            // Replying to a single post sends only the text, turned back into a string by
            // Spanned2String. Chosen pictures are not uploaded on this path, and on success the
            // reply list reloads from page 1 and the target resets.
            MyJsonRequest.Builder<String> builder = new MyJsonRequest.Builder<String>().apiVer("100").typeKey("BY_ForumPost_replyPost")
                    .param("tid", tid).param("pid", pid)
                    .param("author", (String) SPUtils.get(getApplicationContext(), null, "nickname", "")).param("author_id", (String) SPUtils.get(getApplicationContext(), null, "user_ID", ""))
                    .param("comment", Spanned2String.parse(input.getText())).requestListener(new XRequestListener<String>() {
                        @Override
                        public void onResponse(String response) {
                            input.setText(null);
                            Toast.makeText(getApplicationContext(), "评论成功", Toast.LENGTH_LONG).show();
                            pageNum = 1;
                            getCommentContent(tid, only);
                            huifu();
                        }
                    }).errorListener(new XErrorListener() {
                        @Override
                        public void onErrorResponse(Exception excepiton, int error_no, String msg) {
                            Toast.makeText(getApplicationContext(), "评论失败", Toast.LENGTH_LONG).show();
                        }
                    });

            MyJsonRequest<String> request = builder.build();
            HttpRequest.getDefaultRequestQueue().add(request);
            return;
        }
        // No strip, or a strip holding only the add button, means there are no pictures, so the
        // reply is posted at once.
        if (selectImgContainer == null || selectImgContainer.getChildCount() == 1) {
            sendToServer(null);
        } else {
            if (waitDialog == null) {
                waitDialog = new WaitDialog();
            }
            waitDialog.show(this.getSupportFragmentManager(), null);
            // One toast is shared by all uploads and shown on each failure. After any failure the
            // count checked in OnSuccess can no longer be reached, so the reply is not sent for that attempt.
            final Toast toast = Toast.makeText(getApplicationContext(), "图片上传失败", Toast.LENGTH_LONG);
            List<String> uploadedUrl = new ArrayList<>();
            // The loop stops one short of the child count so the add button, which is always last,
            // is not uploaded. Each thumbnail's tag is the local path to upload.
            for (int i = 0; i < selectImgContainer.getChildCount() - 1; i++) {
                ImageCompressAndUpload.getInstance().execute((String) selectImgContainer.getChildAt(i).getTag(), new ImageCompressAndUpload.OnUploadlistener() {
                    @Override
                    public void OnSuccess(String resultData) {
                        uploadedUrl.add(resultData);
                        // The reply is sent when the number of finished uploads equals the
                        // thumbnail count: with 3 thumbnails (4 children), on the third success.
                        // The URLs are collected in the order the uploads finish, which may differ
                        // from the order on screen.
                        if (uploadedUrl.size() == selectImgContainer.getChildCount() - 1) {
                            if (waitDialog != null) {
                                waitDialog.dismiss();
                            }
                            sendToServer(uploadedUrl);
                        }
                    }

                    @Override
                    public void OnError(String resultData) {
                        if (waitDialog != null) {
                            waitDialog.dismiss();
                        }
                        toast.show();
                    }
                });
            }
        }
    }

    /**
     * Created on the first picture upload and reused for later ones.
     */
    WaitDialog waitDialog;

    protected void sendToServer(List<String> uploadedUrl) {
        // The message is read from the text field when the request is built, which on the picture
        // path is after all uploads have finished.
        MyJsonRequest.Builder<Object> builder = new MyJsonRequest.Builder<Object>().apiVer("100").typeKey("BY_ForumPost_reply")
                .param("fid", fid).param("tid", tid).param("author", (String) SPUtils.get(getApplicationContext(), null, "nickname", "")).param("author_id", (String) SPUtils.get(getApplicationContext(), null, "user_ID", ""))
               .param("message", Spanned2String.parse(input.getText())).requestListener(new XRequestListener<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        Toast.makeText(getApplicationContext(), "回帖成功", Toast.LENGTH_LONG).show();
                        pageNum = 1;
                        getCommentContent(tid, only);
                        // After success, every thumbnail recorded in arrayList is taken out of the
                        // strip, leaving only the add button, and the strip is hidden.
                        for (int i = 0; i < arrayList.size(); i++) {
                            selectImgContainer.removeView(arrayList.get(i));
                        }
                        input.setText(null);
                        if (selectImgContainer != null) {
                            ((View) selectImgContainer.getParent()).setVisibility(View.GONE);
                        }

                    }
                }).errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception excepiton, int error_no, String msg) {
                        Toast.makeText(getApplicationContext(), "回帖失败", Toast.LENGTH_LONG).show();
                    }
                });

        // Uploaded URLs are joined with commas into one attachments value, so ["a", "b"] becomes
        // "a,b". The parameter is left out when there are none.
        if (uploadedUrl != null && uploadedUrl.size() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(uploadedUrl.get(0));
            for (int i = 1; i < uploadedUrl.size(); i++) {
                sb.append(",").append(uploadedUrl.get(i));
            }
            builder.param("attachments", sb.toString());
        }

        MyJsonRequest<Object> request = builder.build();
        HttpRequest.getDefaultRequestQueue().add(request);
    }


    /**
     * 刷新
     */
    public void onRefresh() {
        // Pull-to-refresh reloads page 1, which clears the lists before refilling them.
        pageNum = 1;
        getCommentContent(tid, only);
    }

    /**
     * 加载更多
     */
    public void onLoadMore() {
        // The page is raised before the request, so from page 2 the next call asks for page 3 and
        // appends it.
        pageNum++;
        getCommentContent(tid, only);
    }

    //停止滑动
    public void stopLoad() {
        // Called from the reply-page response to end both list gestures.
        xlistview.stopLoadMore();
        xlistview.stopRefresh();
    }
    /**
     * File name, under the external storage root, that AsyncLoadNetworkPic writes to.
     */
    private String picName = "networkPic.jpg";
    //异步加载网络图片
    private final class AsyncLoadNetworkPic extends AsyncTask<String, Integer, Void> {
        /**
         * Runs loadNetPic off the main thread; nothing is done after it finishes beyond the
         * default handling.
         */
        @Override
        protected Void doInBackground(String... params) {
            loadNetPic(params);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        /**
         * Downloads one image with a POST and a 5-second connect timeout, copying the body in 1 KB
         * chunks to picName under the external storage root. A code other than 200 is only logged,
         * and both streams are closed in the finally block.
         */
        private void loadNetPic(String... params) {
            String picName = params[0];
            InputStream in = null;
            FileOutputStream out = null;
            String path = NetPublicConstant.IMAGE_URL+"13695";
            File file = new File(Environment.getExternalStorageDirectory(),
                    TieZiDetailActivity.this.picName);
            try {
                URL url = new URL(path);
                HttpURLConnection connUrl = (HttpURLConnection) url
                        .openConnection();
                connUrl.setConnectTimeout(5000);
                connUrl.setRequestMethod("POST");
                int responseCode = connUrl.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    in = connUrl.getInputStream();
                    out = new FileOutputStream(file);
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                    return;
                } else {
                    Log.i("tag", responseCode + "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Uses the text field's window token, so the keyboard opened for that field is the one hidden.
     */
    private void hideSoftInput() {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);

    }
}

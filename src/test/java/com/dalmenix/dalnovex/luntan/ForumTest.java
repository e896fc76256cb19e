/*
 * End-to-end tests of the forum screens, from the board tabs to thread lists, thread detail,
 * replies and comments, run against ApiServer. Before each test, setUp resets the server's seed
 * data and closes the login gate. The helpers at the bottom chain together: forumHome opens the
 * forum home, loadedBoard waits for a board page's data, and openThread taps a list row and builds
 * the thread detail. A gated tap made while logged out starts LoginActivity; login() finishes it
 * as user 1 so the test can tap again. until() pumps the main looper, where Volley delivers
 * responses, and request() sends raw API calls through the app's queue to change server data
 * mid-test.
 */
package com.dalmenix.dalnovex.luntan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalmenix.dalnovex.MainHomeActivity;
import com.dalmenix.dalnovex.adapter.LunTanHomePageAdapter;
import com.dalmenix.dalnovex.adapter.SelectAddressAdapter;
import com.dalmenix.dalnovex.adapter.TieZiCommentAdapter;
import com.dalmenix.dalnovex.beans.LocationBean;
import com.dalmenix.dalnovex.beans.LunTanCommontBean;
import com.dalmenix.dalnovex.beans.LunTanHomePageBean;
import com.dalmenix.dalnovex.beans.TieZiBeanNew;
import com.dalmenix.dalnovex.constants.NetPublicConstant;
import com.dalmenix.dalnovex.controller.LoginController;
import com.dalmenix.dalnovex.controller.UnLoginState;
import com.dalmenix.dalnovex.custome.FlowLayout;
import com.dalmenix.dalnovex.custome.XListView;
import com.dalmenix.dalnovex.login.ui.LoginActivity;
import com.dalmenix.dalnovex.luntan.tabadapters.PagerAdapter;
import com.dalmenix.dalnovex.network.HttpRequest;
import com.dalmenix.dalnovex.person.ui.NewsDetailShareFragment;
import com.dalmenix.dalnovex.volley.MyJsonRequest;
import com.dalmenix.dalnovex.volley.XErrorListener;
import com.dalmenix.dalnovex.volley.XRequestListener;
import com.dalmenix.sunsunhome.R;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sylarix.uilibs.extend.component.dialog.ImageViewerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import standin.ApiServer;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The forum: home -> forum entry -> boards, thread lists, thread detail, replies, comments,
 * against the stand-in server. Seed: boards 2 海水鱼 (threads 1 pinned+digest, 2), 3 淡水鱼 (empty),
 * 4 水草造景 (thread 3), 5; user 1 (13800000001/123456) wrote thread 1, user 2 reply 4 to it.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {

    @Before
    public void setUp() {
        // Each test starts from the same seed, with no one logged in, so gated actions open the
        // login screen.
        ApiServer.start().reset();
        LoginController.setLoginState(new UnLoginState());
    }

    @After
    public void tearDown() {
        // Closes windows left open by the test before the next one starts.
        Wait.closeWindows();
    }

    /** J1: the boards become tabs; the board manager changes them (behind the login gate). */
    @Test
    public void boardsAreTabsAndTheManagerChangesThem() {
        LunTanDetailActivity home = forumHome();
        ViewPager pager = home.findViewById(R.id.viewpager);
        // One tab per seeded board: 2, 3, 4 and 5.
        assertEquals(4, pager.getAdapter().getCount());
        ScrollTabView tabs = home.findViewById(R.id.tabs);
        assertEquals("海水鱼", tabTitle(tabs, 0));
        tab(tabs, 2).performClick();
        assertEquals(2, pager.getCurrentItem());

        home.findViewById(R.id.imgTop).performClick();
        // The board manager is started for a result with request code 101, so its result must be
        // delivered back by hand below.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(101, request.requestCode);
        LunTanPinDaoActivity manager = Robolectric.buildActivity(LunTanPinDaoActivity.class, request.intent).setup().get();
        FlowLayout mine = manager.findViewById(R.id.myChannels), others = manager.findViewById(R.id.otherChannels);
        // The manager fills its lists after loading. At first all four boards are the user's and
        // none are "other".
        until(() -> mine.getChildCount() == 4 && others.getChildCount() == 0);
        // Tapping one of the user's boards moves it to the other list, leaving 3 in mine with 海水鱼
        // first among the others.
        mine.getChildAt(0).performClick();
        assertEquals(3, mine.getChildCount());
        assertEquals("海水鱼", ((TextView) others.getChildAt(0)).getText().toString());

        // The first finish tap is gated and opens the login screen. After login, the same tap sets
        // result code 102.
        manager.findViewById(R.id.finish_pindao).performClick();
        login(manager);
        manager.findViewById(R.id.finish_pindao).performClick();
        assertEquals(102, shadowOf(manager).getResultCode());
        // Robolectric does not carry a result between separately built activities, so the
        // manager's result intent is handed to home here.
        shadowOf(home).receiveResult(request.intent, 102, shadowOf(manager).getResultIntent());
        idle();
        // With 海水鱼 removed, the pager has three pages. The first is 淡水鱼, fid "3", and its fragment
        // is attached.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("淡水鱼", tabTitle(tabs, 0));
        MyFragment first = (MyFragment) ((PagerAdapter) pager.getAdapter()).getItem(0);
        assertEquals("3", first.fid);
        assertTrue(first.isAdded());
    }

    /** J1: the "more" popup: search (result 104 picks the tab), digest only and messages behind the gate. */
    @Test
    public void morePopupSearchDigestAndMessages() {
        LunTanDetailActivity home = forumHome();
        MyFragment board = loadedBoard(home, 0);
        // Board 2 is seeded with threads 1 and 2.
        assertEquals(2, board.dataList.size());

        View popup = openMore(home);
        popup.findViewById(R.id.re_shuizu_search).performClick();
        ShadowActivity.IntentForResult search = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(LunTanSearTableActivity.class.getName(), search.intent.getComponent().getClassName());
        // Result 104 carries a fid. Fid 4 is the third tab in the order 2, 3, 4, 5, so the pager
        // moves to page 2.
        shadowOf(home).receiveResult(search.intent, 104, new Intent().putExtra("fid", "4"));
        assertEquals(2, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        // Fid 9 has no tab, so only a toast results.
        shadowOf(home).receiveResult(search.intent, 104, new Intent().putExtra("fid", "9"));
        assertEquals("您还没有添加该论坛哦!", ShadowToast.getTextOfLatestToast());

        // The digest filter is gated: the first tap opens login, and after login it keeps only
        // digest thread 1. The next tap shows both threads again.
        openMore(home).findViewById(R.id.re_shuizu_all).performClick();
        login(home);
        openMore(home).findViewById(R.id.re_shuizu_all).performClick();
        until(() -> board.dataList.size() == 1);
        assertEquals("1", board.dataList.get(0).getTid());
        openMore(home).findViewById(R.id.re_shuizu_all).performClick();
        until(() -> board.dataList.size() == 2);

        openMore(home).findViewById(R.id.re_shuizu_message).performClick();
        // The messages entry, tapped while logged in as user 1, starts UpdatePhoneActivity.
        assertEquals("com.dalmenix.dalnovex.person.ui.UpdatePhoneActivity", nextStarted(home));
    }

    /** J2: board pages whose views the pager let go no longer take the digest broadcasts. */
    @Test
    public void droppedBoardPagesReleaseTheirReceivers() {
        LunTanDetailActivity home = forumHome();
        loadedBoard(home, 0);
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(3, false);
        idle();
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("refresh")).size());
    }

    /** J2: pinned header and list, pull to refresh, load more, a row and a pinned thread open the thread. */
    @Test
    public void boardListRefreshesLoadsMoreAndOpensThreads() {
        LunTanDetailActivity home = forumHome();
        MyFragment board = loadedBoard(home, 0);
        // headViewContainer exists only after the pinned threads have loaded; its first child is
        // pinned thread 1.
        until(() -> board.headViewContainer != null);
        assertEquals("新手养海水鱼要注意什么", ((TextView) board.headViewContainer.getChildAt(0).findViewById(R.id.textview)).getText().toString());
        board.headViewContainer.getChildAt(0).performClick();
        assertEquals("1", shadowOf(home).getNextStartedActivity().getStringExtra("tid"));
        // The board page's own edit button opens FaBiaoTieZiActivity even though its top bar is
        // hidden.
        board.getView().findViewById(R.id.edit).performClick(); // the (hidden) top bar's button
        assertEquals(FaBiaoTieZiActivity.class.getName(), nextStarted(home));
        // List positions below 2 are headers, so position 2 is the first data row, here thread 2
        // of board 2.
        board.xlistview.performItemClick(null, 2, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(TieZiDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("tid"));
        assertEquals("2", open.getStringExtra("fid"));

        // Ten newer threads by user 2 push the two seeded threads past the first page.
        for (int i = 0; i < 10; i++) {
            post("2", "新帖" + i);
        }
        // The two-second idle lets the refresh that the pull started run to its request.
        pull(board.xlistview);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A refresh loads the first page of 10, all of them new threads.
        until(() -> board.dataList.size() == 10);
        assertTrue(board.dataList.stream().allMatch(b -> b.getSubject().startsWith("新帖")));
        // The footer loads the next page, giving 10 + 2 = 12 rows, with the oldest seeded thread
        // last.
        footer(board.xlistview).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        until(() -> board.dataList.size() == 12);
        assertEquals("新手养海水鱼要注意什么", board.dataList.get(11).getSubject());
    }

    /** J2: an empty board, and a board that has no digest thread, show an empty list. */
    @Test
    public void emptyBoardAndNoDigestThreads() {
        LunTanDetailActivity home = forumHome();
        // Page 1 is the empty board 3. loadedBoard would wait for data that never comes, so only
        // the adapter is awaited.
        MyFragment empty = (MyFragment) ((PagerAdapter) ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter()).getItem(1);
        until(() -> empty.adapter != null);
        assertEquals(0, empty.adapter.getCount());
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(2);
        MyFragment plants = loadedBoard(home, 2);
        // Board 4 holds thread 3, which is not a digest thread, so the digest filter (after login)
        // empties the list.
        assertEquals(1, plants.dataList.size());
        openMore(home).findViewById(R.id.re_shuizu_all).performClick();
        login(home);
        openMore(home).findViewById(R.id.re_shuizu_all).performClick();
        until(() -> plants.dataList.isEmpty());
        // Laying out the screen at 480x800 makes the list bind its rows; the adapter still reports
        // no items.
        layout(home);
        assertEquals(0, plants.adapter.getCount());
    }

    /** J3: thread and replies, emoji and inline images, author only (reloads don't add rows twice). */
    @Test
    public void threadDetailRepliesImagesAndAuthorOnly() {
        // Adds a thread by user 2 to board 2 with an inline {pic5} and attachments 5,2. Being
        // newest, it opens as row 0.
        request("BY_ForumThread_add", "fid", "2", "typeid", "0", "author_id", "2", "subject", "看图", "message", "看图{pic5}", "attachments", "5,2");
        TieZiDetailActivity t = openThread(0, 0);
        assertEquals("看图", text(t.headerView, R.id.txt_title));
        assertEquals("海水鱼", text(t.headerView, R.id.fname));
        Spanned content = (Spanned) ((TextView) t.headerView.findViewById(R.id.content)).getText();
        ImageSpan[] pictures = content.getSpans(0, content.length(), ImageSpan.class);
        // The {pic5} placeholder renders as an ImageSpan whose source is IMAGE2 followed by the
        // id.
        assertEquals(NetPublicConstant.IMAGE2 + "5", pictures[0].getSource());
        assertEquals(1, t.image.getChildCount());
        String views = text(t.headerView, R.id.txt_liulanliang);
        // louyouLouZhu reloads the detail. The changed view count proves the reload happened, and
        // the image container still holds one child, so it was not filled twice.
        popup(t).findViewById(R.id.louyouLouZhu).performClick();
        TieZiDetailActivity n = t;
        until(() -> !views.equals(text(n.headerView, R.id.txt_liulanliang)));
        assertEquals(1, t.image.getChildCount());

        // Row 2 now holds thread 1, below the new thread and thread 2. It has reply 4, so at least
        // one reply is awaited.
        t = openThread(2, 1);
        assertEquals(2, t.arrayListComment.size());
        Spanned body = (Spanned) ((TextView) t.headerView.findViewById(R.id.content)).getText();
        assertEquals(1, body.getSpans(0, body.length(), ImageSpan.class).length);
        // Adapter position 3 comes after the list's header positions and is reply 4's row.
        View row = t.xlistview.getAdapter().getView(3, null, t.xlistview);
        assertEquals("谢谢指导", text(row, R.id.comment_content));
        assertEquals("鱼友小王", text(row, R.id.name));

        // tvlouzhu toggles author-only replies. A reload while the toggle is on keeps one entry in
        // each list, and a second tap brings back both replies.
        TextView authorOnly = popup(t).findViewById(R.id.tvlouzhu);
        authorOnly.performClick();
        TieZiDetailActivity d = t;
        until(() -> d.louzhulist.size() == 1);
        popup(t).findViewById(R.id.louyouLouZhu).performClick();
        idle();
        until(() -> d.louzhulist.size() == 1 && d.arrayListComment.size() == 1);
        assertEquals("谢谢指导", d.louzhulist.get(0).getcComment());
        authorOnly.performClick();
        until(() -> d.arrayListComment.size() == 2);
    }

    /** After a load-more, a reload of the detail (floor order) shows the replies again from page 1. */
    @Test
    public void reloadAfterLoadMoreStartsAtPageOne() {
        // A thread by user 2 is row 0. Eleven replies are more than one page of 10, so a load-more
        // takes the list past 10.
        post("2", "长帖");
        String tid = ApiServer.start().rows("threads").get(3).get("tid").getAsString();
        for (int i = 0; i < 11; i++) {
            request("BY_ForumPost_reply", "fid", "2", "tid", tid, "author_id", "2", "message", "第" + i + "楼");
        }
        TieZiDetailActivity t = openThread(0, 10);
        t.onLoadMore();
        until(() -> t.arrayListComment.size() > 10);
        // The reload must start from page 1 again, which brings the list back to exactly 10
        // replies.
        popup(t).findViewById(R.id.louyouLouZhu).performClick();
        until(() -> t.arrayListComment.size() == 10);
    }

    /** J4: like, favourite and report behind the login gate; share opens the share dialog. */
    @Test
    public void likeFavouriteReportAndShare() {
        // Row 1 is thread 1, which has one reply. Liking is gated; after login one tap sets the
        // count to "1".
        TieZiDetailActivity t = openThread(1, 1);
        View zan = t.headerView.findViewById(R.id.zan);
        zan.performClick();
        login(t);
        zan.performClick();
        until(() -> "1".equals(text(t.headerView, R.id.txt_dianzancount)));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());

        popup(t).findViewById(R.id.re_collection).performClick();
        // The favourite label changes once the server records it, and the second tap only shows a
        // toast without adding a second favorites row.
        until(() -> "已收藏".equals(text(t.popupWindow.getContentView(), R.id.txt_collection)));
        assertEquals(1, ApiServer.start().rows("favorites").stream().filter(r -> r.get("tid").getAsString().equals("1")).count());
        popup(t).findViewById(R.id.re_collection).performClick();
        assertEquals("已经收藏了哦！", ShadowToast.getTextOfLatestToast());
        assertEquals("已收藏", text(t.popupWindow.getContentView(), R.id.txt_collection));

        t.headerView.findViewById(R.id.re_jubao).performClick();
        until(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        // The report is stored with op_uid "1", the user who is logged in.
        JsonObject report = ApiServer.start().rows("reports").get(0);
        assertEquals("1", report.get("op_uid").getAsString());

        popup(t).findViewById(R.id.relayoutShare).performClick();
        idle();
        // The share dialog uses the same download URL tag as the one found in ShareAndRightsTest.
        assertTrue(t.getSupportFragmentManager().findFragmentByTag(NetPublicConstant.WEB_URL
                + "/User/download?type=sunsunhome") instanceof NewsDetailShareFragment);
    }

    /** J5: a reply with an emoji and a photo (uploaded first), then a reply to a reply; both show on reload. */
    @Test
    public void replyWithPhotoAndReplyToAReply() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TieZiDetailActivity t = openThread(1, 1);
        // Sending is gated: the first send opens login, and the typed text stays for the send
        // after login.
        t.input.setText("带图回复");
        t.findViewById(R.id.send).performClick();
        login(t);
        // The emoji button toggles the face panel: two taps open and close it, and a third opens
        // it for the face pick.
        t.addEmoj.performClick();
        t.addEmoj.performClick();
        assertEquals(View.GONE, t.faceInputView.getVisibility());
        t.addEmoj.performClick();
        t.faceInputView.performItemClick(null, 1, 1);
        t.addImg.performClick();
        ((View) t.selectImgContainer.getChildAt(0)).performClick();
        PopupWindow camera = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        camera.getContentView().findViewById(R.id.pick_image).performClick();
        // photo() writes a 40x30 JPEG in the cache dir, which is handed straight to the listener
        // instead of going through the picker.
        String photo = photo(t);
        byte[] taken = java.nio.file.Files.readAllBytes(new File(photo).toPath());
        t.photoListenr.onPhotoSelectFinish(Collections.singletonList(photo));
        org.junit.Assert.assertArrayEquals("the picked file stays as it was", taken, java.nio.file.Files.readAllBytes(new File(photo).toPath()));
        // The selected photo adds one child beside the container's first child. After the send,
        // only that first child remains.
        assertEquals(2, t.selectImgContainer.getChildCount());
        t.findViewById(R.id.send).performClick();
        // The photo is uploaded before the reply is sent. The reply then becomes the third entry,
        // with the face code appended to the text and one image id.
        until(() -> t.arrayListComment.size() == 3);
        TieZiBeanNew.TieZiCommentItem mine = t.arrayListComment.get(2);
        assertEquals("带图回复[:f001}", mine.getMessage());
        assertEquals(1, mine.getImgId().size());
        assertEquals(1, t.selectImgContainer.getChildCount());
        // Position 4 is the new reply's row; tapping its image opens the ImageViewerDialog.
        View row = t.xlistview.getAdapter().getView(4, null, t.xlistview);
        ((ViewGroup) row.findViewById(R.id.flow_imgContainer)).getChildAt(0).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImageViewerDialog);

        row = t.xlistview.getAdapter().getView(2, null, t.xlistview);
        // Position 2 is reply 4's row. Its comment button points the input at that reply, which
        // the hint shows and pid "4" confirms.
        row.findViewById(R.id.re_comment).performClick();
        assertEquals("回复 水草达人:", t.input.getHint().toString());
        t.input.setText("同意");
        t.findViewById(R.id.send).performClick();
        until(() -> t.arrayListComment.size() == 4);
        assertEquals("同意", t.arrayListComment.get(3).getcComment());
        assertEquals("4", t.arrayListComment.get(3).getPid());

        // a reply row, then the thread's 评论 button: a comment on the thread
        t.xlistview.getAdapter().getView(2, null, t.xlistview).findViewById(R.id.re_comment).performClick();
        // re_two switches the target back to the thread itself after a reply row was chosen.
        t.re_two.performClick();
        t.input.setText("顶");
        t.findViewById(R.id.send).performClick();
        until(() -> t.arrayListComment.size() == 5);
        assertTrue(t.arrayListComment.stream().anyMatch(c -> "顶".equals(c.getMessage())));
    }

    /** A thread deleted after the list showed it: the server's error leaves the detail empty. */
    @Test
    public void deletedThreadShowsNothing() {
        LunTanDetailActivity home = forumHome();
        loadedBoard(home, 0).xlistview.performItemClick(null, 2, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        // Deletes the thread on the server after the list has shown it and before its detail is
        // built.
        request("BY_ForumThread_delete", "uid", "2", "tid", open.getStringExtra("tid"));
        TieZiDetailActivity t = Robolectric.buildActivity(TieZiDetailActivity.class, open).setup().get();
        // The detail's loading dialog closes on the error, leaving the title empty and no replies.
        // A like after login gets the "帖子不存在" toast.
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", text(t.headerView, R.id.txt_title));
        assertTrue(t.arrayListComment.isEmpty());
        View zan = t.headerView.findViewById(R.id.zan);
        zan.performClick();
        login(t);
        zan.performClick();
        until(() -> "帖子不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** J6: "more comments" of a reply; one's own comment can be deleted (only when logged in as its author). */
    @Test
    public void moreCommentsAndDeleteOwnComment() {
        TieZiDetailActivity t = openThread(1, 1);
        ChaKanGengDuoPingKuanActivity more = moreComments(t);
        until(() -> more.dataList.size() == 1);
        View row = more.adapter.getView(0, null, more.xlistview);
        assertEquals("谢谢指导", text(row, R.id.content));
        // While logged out, the delete button of the comment is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.delete).getVisibility());

        t.headerView.findViewById(R.id.zan).performClick();
        login(t);
        ChaKanGengDuoPingKuanActivity mine = moreComments(t);
        until(() -> mine.dataList.size() == 1);
        row = mine.adapter.getView(0, null, mine.xlistview);
        // Logged in as user 1, the delete button shows, and deleting it empties the list and the
        // server's comments table.
        assertEquals(View.VISIBLE, row.findViewById(R.id.delete).getVisibility());
        row.findViewById(R.id.delete).performClick();
        until(() -> mine.dataList.isEmpty());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(ApiServer.start().rows("comments").isEmpty());
    }

    /** Rows reused for another item keep no picture, avatar or marker of the item they showed. */
    @Test
    public void recycledRowsShowNothingOfTheItemBefore() {
        TieZiDetailActivity t = openThread(1, 1);
        // The naming policy maps keys such as user_info and view_more onto the beans' fields.
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        Bitmap before = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        LunTanHomePageBean posts = gson.fromJson("{\"list\":[{\"img\":[\"5\",\"6\",\"7\"],\"user_info\":{\"head\":\"8\"}},"
                + "{\"author\":\"路人\",\"img\":[\"5\",\"6\"]},{\"author\":\"路人\",\"img\":[\"5\"]}]}", LunTanHomePageBean.class);
        LunTanHomePageAdapter home = new LunTanHomePageAdapter(posts.getList(), t);
        View row = home.getView(0, null, t.xlistview);
        // Row 0 has three pictures and an avatar. Marking them with one bitmap shows whether
        // binding another item clears them.
        for (int id : new int[]{R.id.iv2, R.id.iv3, R.id.head}) ((ImageView) row.findViewById(id)).setImageBitmap(before);
        home.getView(1, row, t.xlistview);
        // Item 1 has two pictures and no avatar, so the reused row must drop the third picture and
        // the avatar. Item 2, with one picture, must then drop the second.
        assertTrue(shows(row, R.id.iv3) != before && shows(row, R.id.head) != before);
        ((ImageView) row.findViewById(R.id.iv2)).setImageBitmap(before);
        assertTrue(shows(home.getView(2, row, t.xlistview), R.id.iv2) != before);

        LunTanCommontBean replies = gson.fromJson("{\"list\":[{\"fid\":\"2\",\"author_id\":\"2\",\"user_info\":{\"head\":\"8\"},"
                + "\"comments\":[{\"comment\":\"a\",\"user_info\":{\"head\":\"8\"}},{\"comment\":\"b\",\"author\":\"路人\"}]},"
                + "{\"fid\":\"2\",\"author_id\":\"9\",\"author\":\"路人\",\"comments\":[]}]}", LunTanCommontBean.class);
        TieZiCommentAdapter thread = new TieZiCommentAdapter(replies, t);
        row = thread.getGroupView(0, true, null, t.xlistview);
        ((ImageView) row.findViewById(R.id.head)).setImageBitmap(before);
        // The same check holds for the reply groups and their child comment rows of
        // TieZiCommentAdapter.
        assertTrue(shows(thread.getGroupView(1, true, row, t.xlistview), R.id.head) != before);
        row = thread.getChildView(0, 0, false, null, t.xlistview);
        ((ImageView) row.findViewById(R.id.head)).setImageBitmap(before);
        assertTrue(shows(thread.getChildView(0, 1, true, row, t.xlistview), R.id.head) != before);

        LocationBean address = gson.fromJson("{\"city\":\"杭州市\",\"area\":\"西湖区\"}", LocationBean.class);
        SelectAddressAdapter addresses = new SelectAddressAdapter(t, Arrays.asList(address, address));
        row = addresses.getView(1, null, t.xlistview);
        // One reused row shows the useless view for position 0 and hides it for position 1.
        assertEquals(View.VISIBLE, addresses.getView(0, row, t.xlistview).findViewById(R.id.useless).getVisibility());
        assertEquals(View.GONE, addresses.getView(1, row, t.xlistview).findViewById(R.id.useless).getVisibility());
    }

    private static Bitmap shows(View row, int id) {
        Drawable d = ((ImageView) row.findViewById(id)).getDrawable();
        // Returns null for anything but a BitmapDrawable. Callers compare the result by identity
        // with the marker bitmap.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    // ---------------------------------------------------------------- steps

    /** Home -> the forum entry -> the forum home with its tabs. */
    private static LunTanDetailActivity forumHome() {
        MainHomeActivity main = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        main.findViewById(R.id.layoutLunTan).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // visible() attaches the window so that popups and list layout work. The pager adapter is
        // set only once the boards have loaded.
        LunTanDetailActivity home = Robolectric.buildActivity(LunTanDetailActivity.class, intent).setup().visible().get();
        until(() -> ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter() != null);
        return home;
    }

    private static MyFragment loadedBoard(LunTanDetailActivity home, int page) {
        MyFragment f = (MyFragment) ((PagerAdapter) ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter()).getItem(page);
        // Waits for rows, so it suits only boards with data; an empty board would run until the
        // 20-second timeout.
        until(() -> f.adapter != null && !f.dataList.isEmpty());
        return f;
    }

    /** Forum home -> board page -> thread at list row (0-based) -> its detail, loaded. */
    private static TieZiDetailActivity openThread(int row, int replies) {
        LunTanDetailActivity home = forumHome();
        MyFragment board = loadedBoard(home, 0);
        until(() -> board.headViewContainer != null);
        // 2 + row skips the two header positions.
        board.xlistview.performItemClick(null, 2 + row, 0);
        TieZiDetailActivity t = Robolectric.buildActivity(TieZiDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible().get();
        // Waits for the detail, at least this many replies, and the loading dialog to close.
        until(() -> t.detailBean != null && t.arrayListComment.size() >= replies && !ShadowDialog.getLatestDialog().isShowing());
        return t;
    }

    /** The "view more" row of reply 4 in TieZiCommentAdapter (its only starter) -> the comments screen. */
    private static ChaKanGengDuoPingKuanActivity moreComments(TieZiDetailActivity t) {
        // A single reply 4 with view_more 1 makes the adapter's last child row the "view more"
        // row.
        LunTanCommontBean replies = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
                .fromJson("{\"count\":1,\"list\":[{\"tid\":\"1\",\"fid\":\"2\",\"pid\":\"4\",\"author\":\"水草达人\",\"author_id\":\"2\","
                        + "\"message\":\"先养水一周，再少量放鱼\",\"view_more\":1,\"comments\":[]}]}", LunTanCommontBean.class);
        TieZiCommentAdapter adapter = new TieZiCommentAdapter(replies, t);
        adapter.getChildView(0, adapter.getChildrenCount(0) - 1, true, null, t.xlistview).performClick();
        Intent intent = shadowOf(t).getNextStartedActivity();
        assertEquals("先养水一周，再少量放鱼", intent.getStringExtra("message"));
        return Robolectric.buildActivity(ChaKanGengDuoPingKuanActivity.class, intent).setup().get();
    }

    /** A gated action was tapped logged out: the login screen opened; log in there as user 1. */
    private static void login(Activity from) {
        // Only valid right after a gated tap. The helper logs in with user 1's seeded phone and
        // password, then waits for the login screen to finish.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.phoneedit)).setText("13800000001");
        ((EditText) login.findViewById(R.id.passwordedit)).setText("123456");
        login.findViewById(R.id.login).performClick();
        until(login::isFinishing);
    }

    private static View openMore(LunTanDetailActivity home) {
        home.findViewById(R.id.shuizu_more).performClick();
        assertTrue(home.popupWindow.isShowing());
        return home.popupWindow.getContentView();
    }

    /** The thread's "more" popup (a tap outside closes an open one first). */
    private static View popup(TieZiDetailActivity t) {
        // Dismissing first matches a tap outside, so the button opens a fresh popup instead of
        // acting on the open one.
        if (t.popupWindow != null) {
            t.popupWindow.dismiss();
        }
        t.imgpupowind.performClick();
        return t.popupWindow.getContentView();
    }

    private static String photo(Activity a) throws Exception {
        File file = new File(a.getCacheDir(), "fish.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /** A pull down on the list, further than its trigger. */
    static void pull(XListView list) {
        // Drags 590 px from y 10 to y 600, past the header's trigger, then releases.
        list.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_MOVE, 10, 600, 0));
        list.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10, 600, 0));
    }

    private static View footer(XListView list) {
        // With a footer added, the last position of the header/footer adapter is the footer.
        HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
        return a.getView(a.getCount() - 1, null, list);
    }

    /** Another member posts a thread (user 2). */
    private static void post(String fid, String subject) {
        request("BY_ForumThread_add", "fid", fid, "typeid", "0", "author_id", "2", "subject", subject, "message", subject);
    }

    private static void request(String type, String... params) {
        boolean[] done = {false};
        // params are name/value pairs; for example, ("fid", "2") sets fid to 2.
        MyJsonRequest.Builder<String> b = new MyJsonRequest.Builder<String>().apiVer("100").typeKey(type);
        for (int i = 0; i < params.length; i += 2) {
            b.param(params[i], params[i + 1]);
        }
        b.requestListener(new XRequestListener<String>() {
            @Override
            public void onResponse(String s) {
                done[0] = true;
            }
        }).errorListener(new XErrorListener() {
            @Override
            public void onErrorResponse(Exception e, int code, String msg) {
                // A server error fails the test from the main looper while until is idling it.
                throw new AssertionError(msg);
            }
        });
        HttpRequest.getDefaultRequestQueue().add(b.build());
        until(() -> done[0]);
    }

    private static String tabTitle(ScrollTabView tabs, int i) {
        return text(tab(tabs, i), R.id.button);
    }

    private static View tab(ScrollTabView tabs, int i) {
        // The tabs are the children of the first child of ScrollTabView, a LinearLayout.
        return ((LinearLayout) tabs.getChildAt(0)).getChildAt(i);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    private static void idle() {
        // A fixed 200 ms of main-looper time for work posted without a condition to wait on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Runs the main looper (Volley delivers there) until the condition holds. */
    private static void until(BooleanSupplier done) {
        // A condition that is already true returns after one 50 ms idle; otherwise the loop gives
        // up after 20 s. The sleep lets network threads answer between idles.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

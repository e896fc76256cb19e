/*
 * Drives the product centre screens under Robolectric against the local ApiServer, whose seed is
 * restored before each test. Each test walks one path: home, categories, sub-categories, product
 * pages, search, the product pager or the product web page. Every next screen is built from the
 * Intent the previous one started. Loading is asynchronous, so each step waits with Wait.until on
 * a visible outcome before asserting: an adapter, a placeholder, a click listener or a toast. The
 * private steps at the end share this pattern: category() builds on productCentre(), and list(),
 * rows() and fragment() reach a product page's tab lists through the ViewPager's fragment tags.
 */
package com.dalmenix.dalnovex.product;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenix.dalnovex.MainHomeActivity;
import com.dalmenix.dalnovex.constants.NetPublicConstant;
import com.dalmenix.dalnovex.person.ui.MyOrderActivity;
import com.dalmenix.dalnovex.product.center.ProcdeuWebView;
import com.dalmenix.dalnovex.product.center.ProducenterGridviewActivity;
import com.dalmenix.dalnovex.product.center.ProducenterSeaerActivity;
import com.dalmenix.dalnovex.product.center.ProductCenterHomeActivity;
import com.dalmenix.dalnovex.product.center.ProductCenterMyKefuActivity;
import com.dalmenix.dalnovex.web.ui.ImageShower;
import com.dalmenix.dalnovex.web.ui.PricentActivity;
import com.dalmenix.sunsunhome.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import standin.ApiServer;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The product centre against the stand-in server. Seed: categories 1 过滤设备 (sub-categories
 * 11 外置过滤桶 with articles 1, 2 and video 1; 12), 2 照明设备 (21), 3 水族配件 (none).
 */
@RunWith(RobolectricTestRunner.class)
public class ProductCentreTest {

	/**
	 * Restores the seed so the counts asserted below hold whatever an earlier test changed: 3
	 * categories, 2 sub-categories, 2 articles. The pull-down test, for one, removes an article.
	 */
	@Before
	public void setUp() {
		ApiServer.start().reset();
	}

	/** Home -> categories -> a category's sub-categories. */
	@Test
	public void categoriesOpenTheirSubCategories() {
		// Position 0 is 过滤设备, whose seed has sub-categories 11 and 12. Hence the grid count of 2
		// and the hidden ll_product placeholder.
		ProducenterGridviewActivity sub = category(0);
		assertEquals("过滤设备", text(sub, R.id.add_shap_title_tv));
		AdapterView<?> grid = (AdapterView<?>) sub.findViewById(R.id.gridview_producenter);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(View.GONE, sub.findViewById(R.id.ll_product).getVisibility());
	}

	/** A category with no sub-categories, and a server error, show the placeholder. */
	@Test
	public void emptyCategoryAndServerErrorShowThePlaceholder() {
		// Position 2 is 水族配件, which has no sub-categories, so the placeholder shows and the grid
		// is hidden.
		ProducenterGridviewActivity empty = category(2);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.ll_product).getVisibility());
		assertEquals(View.GONE, empty.findViewById(R.id.gridview_producenter).getVisibility());

		// A category the server no longer has (a stale screen): its error message is shown.
		Intent stale = new Intent().putExtra("title", "旧分类").putExtra("parentid", "99");
		// Built straight from an Intent because no category list contains id 99; the screen needs
		// only the title and parentid extras.
		ProducenterGridviewActivity gone = Robolectric.buildActivity(ProducenterGridviewActivity.class, stale).setup().get();
		// The placeholder becomes visible only once the error reply has arrived, so the toast is
		// checked after it.
		Wait.until(() -> gone.findViewById(R.id.ll_product).getVisibility() == View.VISIBLE);
		assertEquals("分类不存在", ShadowToast.getTextOfLatestToast());
	}

	/** A sub-category's page: instructions, videos and the service tab. */
	@Test
	public void productPageShowsInstructionsVideosAndService() {
		ProducenterGridviewActivity sub = category(0);
		// The first cell of the grid is sub-category 11 (外置过滤桶).
		click((AdapterView<?>) sub.findViewById(R.id.gridview_producenter), 0);
		ProductCenterMyKefuActivity page = next(sub, ProductCenterMyKefuActivity.class);
		assertEquals("外置过滤桶", text(page, R.id.add_shap_title_tv));

		// Tab 0 holds the instructions; list() returns it only once its rows are loaded.
		ListView articles = list(page, 0);
		// Position 1 opens article 1, the first seeded article, as the asserted url and title
		// extras show.
		click(articles, 1);
		Intent article = shadowOf(page).getNextStartedActivity();
		assertEquals(PricentActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("http://app.example/index.php/Webview/HomeView/viewarticle/id/1", article.getStringExtra("url"));
		assertEquals("外置过滤桶安装说明", article.getStringExtra("title"));

		// Only this sub-category's video: the tab reads the id its host was given.
		ListView videos = list(page, 1);
		assertEquals(1, rows(videos));
		click(videos, 1);
		Intent video = shadowOf(page).getNextStartedActivity();
		// A video goes to ACTION_VIEW with the video address as its data, not to an in-app screen.
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals(NetPublicConstant.URL + "/Webview/HomeView/viewvideo/id/1", video.getDataString());

		// clickTab3Layout selects the third tab, which is pager index 2.
		page.clickTab3Layout();
		assertEquals(2, ((ViewPager) page.findViewById(R.id.viewpager)).getCurrentItem());
		// The tab's fragment view exists only after the pager has created it, so the test waits
		// before reading its notes text.
		Wait.until(() -> fragment(page, 2).getView() != null);
		assertEquals("适合60厘米以上鱼缸", text(fragment(page, 2).getView(), R.id.notes));
	}

	/** Pulling the instructions down shows the server's new list, whose rows open their own articles. */
	@Test
	@SuppressWarnings("unchecked")
	public void pullingDownShowsTheNewInstructions() throws Exception {
		ProducenterGridviewActivity sub = category(0);
		click((AdapterView<?>) sub.findViewById(R.id.gridview_producenter), 0);
		ProductCenterMyKefuActivity page = next(sub, ProductCenterMyKefuActivity.class);
		ListView articles = list(page, 0);
		assertEquals(2, rows(articles));
		// the stand-in has no call to drop an article: its table, by reflection
		Field db = ApiServer.class.getDeclaredField("db");
		db.setAccessible(true);
		((Map<?, List<?>>) db.get(ApiServer.start())).get("articles").remove(0);
		// Down at y 0, move to y 300 after 50 ms, up at y 300 after 100 ms. That is a 300-pixel
		// drag down the list, which starts its pull-to-refresh reload.
		articles.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
		articles.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
		articles.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 300, 0));
		// After the reload only the remaining article is listed, so position 1 now opens 滤材更换方法.
		Wait.until(() -> rows(articles) == 1);
		click(articles, 1);
		assertEquals("滤材更换方法", shadowOf(page).getNextStartedActivity().getStringExtra("title"));
	}

	/** The search field opens the search; a hit opens like a category, no hit shows the placeholder. */
	@Test
	public void searchFindsCategoriesByName() {
		ProductCenterHomeActivity home = productCentre();
		// Tapping the search field opens a separate search screen rather than accepting input in
		// place.
		home.findViewById(R.id.edit_inputcity).performClick();
		ProducenterSeaerActivity search = next(home, ProducenterSeaerActivity.class);
		AdapterView<?> grid = (AdapterView<?>) search.findViewById(R.id.gridview_producenter);

		((EditText) search.findViewById(R.id.edit_inputcity)).setText("xyz");
		search.findViewById(R.id.search).performClick();
		Wait.until(() -> grid.getAdapter() != null);
		assertEquals(0, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, search.findViewById(R.id.ll_product).getVisibility());

		((EditText) search.findViewById(R.id.edit_inputcity)).setText("照明");
		search.findViewById(R.id.search).performClick();
		Wait.until(() -> grid.getAdapter().getCount() == 1);
		assertEquals(View.GONE, search.findViewById(R.id.ll_product).getVisibility());
		// A hit opens the sub-category screen with the same extras a category click gives:
		// parentid "2" and the category title.
		click(grid, 0);
		Intent open = shadowOf(search).getNextStartedActivity();
		assertEquals(ProducenterGridviewActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("2", open.getStringExtra("parentid"));
		assertEquals("照明设备", open.getStringExtra("title"));
	}

	/** The product pager starts on the page asked for; a tab title switches page and colours. */
	@Test
	public void pagerStartsOnGivenPageAndTabsSwitch() {
		// fragmentCurrent 1 makes the pager start on its second page.
		Intent intent = new Intent().putExtra("title", "我的产品").putExtra("fragmentCurrent", 1);
		MyOrderActivity order = Robolectric.buildActivity(MyOrderActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) order.findViewById(R.id.viewpager);
		assertEquals(1, pager.getCurrentItem());
		// The title of the selected tab is drawn in home_blue; for page 1 that is btnTieziHuifu.
		assertEquals(order.getResources().getColor(R.color.home_blue), ((TextView) order.findViewById(R.id.btnTieziHuifu)).getCurrentTextColor());
		// Clicking the first tab's layout moves to page 0 and swaps the colours: btnTiezi turns
		// blue and btnTieziHuifu gray.
		order.findViewById(R.id.layoutMycollTiezi).performClick();
		assertEquals(0, pager.getCurrentItem());
		assertEquals(order.getResources().getColor(R.color.home_blue), ((TextView) order.findViewById(R.id.btnTiezi)).getCurrentTextColor());
		assertEquals(order.getResources().getColor(R.color.gray), ((TextView) order.findViewById(R.id.btnTieziHuifu)).getCurrentTextColor());
	}

	/** A long-pressed picture of a product web page is saved, then shown. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void longPressedImageIsSavedAndShown() {
		// The test runs with native graphics, so the bitmap saved below is encoded to a file with
		// real bytes, as its length check requires.
		String pic = NetPublicConstant.IMAGE_URL + "2";
		Intent intent = new Intent().putExtra("title", "产品介绍").putExtra("url", NetPublicConstant.URL + "/Webview/HomeView/viewarticle/id/1");
		ProcdeuWebView web = Robolectric.buildActivity(ProcdeuWebView.class, intent).setup().get();
		assertEquals("产品介绍", text(web, R.id.tv_txt));
		WebView view = (WebView) web.findViewById(R.id.webview);
		// Makes the WebView report an image at pic as the long-pressed hit, which the page's
		// long-click handler reads.
		shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, pic));
		longPress(view);
		// The long press shows a dialog whose lv_dialog list holds the actions: item 0 saves the
		// picture and item 1 shows it.
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog);
		click(menu, 0);
		// The save runs asynchronously and reports a toast made of a fixed prefix followed by the
		// saved file's path.
		Wait.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片保存图库成功"));
		// Removing the prefix leaves the path of the file that was written.
		File saved = new File(ShadowToast.getTextOfLatestToast().substring("图片保存图库成功".length()));
		assertTrue(saved.length() > 0);

		longPress(view);
		// After a save, item 1 passes the saved local path to ImageShower as urlimg, not the
		// remote pic address.
		click((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog), 1);
		Intent show = shadowOf(web).getNextStartedActivity();
		assertEquals(ImageShower.class.getName(), show.getComponent().getClassName());
		assertEquals(saved.getPath(), show.getStringExtra("urlimg"));
	}

	// ---------------------------------------------------------------- steps

	/** Home -> the product centre entry -> its categories. */
	private static ProductCenterHomeActivity productCentre() {
		// Starts from the app's main screen and its product centre entry.
		MainHomeActivity main = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
		main.findViewById(R.id.layoutProcunter).performClick();
		ProductCenterHomeActivity home = next(main, ProductCenterHomeActivity.class);
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.listviewxl);
		// The categories arrive asynchronously and the adapter is set once they do. The seed has
		// three categories.
		Wait.until(() -> grid.getAdapter() != null);
		assertEquals(3, grid.getAdapter().getCount());
		return home;
	}

	/** The product centre -> the category at this position -> its sub-categories, loaded. */
	private static ProducenterGridviewActivity category(int position) {
		ProductCenterHomeActivity home = productCentre();
		click((AdapterView<?>) home.findViewById(R.id.listviewxl), position);
		ProducenterGridviewActivity sub = next(home, ProducenterGridviewActivity.class);
		// Either outcome ends the wait: a set adapter for a category with sub-categories, or the
		// visible placeholder for an empty or failed one.
		Wait.until(() -> ((AdapterView<?>) sub.findViewById(R.id.gridview_producenter)).getAdapter() != null
				|| sub.findViewById(R.id.ll_product).getVisibility() == View.VISIBLE);
		return sub;
	}

	/** The list of a product page's tab, once its rows are in and open their pages. */
	private static ListView list(MyOrderActivity page, int tab) {
		((ViewPager) page.findViewById(R.id.viewpager)).setCurrentItem(tab);
		// Selecting the tab lets the pager create its fragment and view, which this wait allows
		// for.
		Wait.until(() -> fragment(page, tab).getView() != null);
		ListView list = (ListView) fragment(page, tab).getView().findViewById(R.id.xlistview);
		// The item-click listener is set only once the rows are in, so it marks the list as ready
		// to click.
		Wait.until(() -> list.getOnItemClickListener() != null);
		return list;
	}

	private static int rows(ListView list) {
		// The list's adapter is a HeaderViewListAdapter, so the data rows are counted on the
		// wrapped adapter, leaving out header and footer views.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static Fragment fragment(MyOrderActivity page, int tab) {
		// FragmentPagerAdapter tags each page's fragment as "android:switcher:<pager
		// id>:<position>". Rebuilding that tag finds a tab's fragment without any reference from
		// the activity.
		return page.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab);
	}

	/** A long press as the page's engine reports it: to the WebView's long-click listener. */
	private static void longPress(WebView view) {
		// Robolectric's WebView runs no page engine, so the long press is delivered by calling the
		// registered long-click listener directly.
		shadowOf(view).getOnLongClickListener().onLongClick(view);
	}

	private static void click(AdapterView<?> view, int position) {
		// No row view is passed, and the position doubles as the row id.
		view.performItemClick(null, position, position);
	}

	private static <T extends Activity> T next(Activity from, Class<T> screen) {
		// Unlike UserSteps.next, this checks the class of the started screen and does not wait for
		// its requests; callers wait themselves.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		// Searches the whole window, so views in the title bar are found as well.
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}

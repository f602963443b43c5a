/*
 * Drives the news-article screens end to end: each test logs in through the real login screen,
 * opens MainActivity on its 健康资讯 tab and then works through ArticleActivity,
 * EnshrineInformationActivity and CommentListActivity. It checks both what the screens show and
 * the rows the backend stored. login() must run first, since it sets the patient id field that the
 * assertions and cache keys use. Lists fill from worker threads, so every read of a list or label
 * goes through waitFor. The articles helper picks a pager page by the category of its first row
 * rather than by its position.
 */
package com.jalbeza.tgjhealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbeza.tgjhealth.bean.ArticleBean;
import com.jalbeza.tgjhealth.interf.HApplication;
import com.jalbeza.tgjhealth.utils.SpUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.server.Backend;

public class ArticleTest extends AppTest {

	/**
	 * Set only by login(), so it holds the id of account 13800000071 and stays null until a test
	 * has logged in.
	 */
	private String pid;

	/** Logs in through the real screen; the intent that opens MainActivity. */
	private Intent login() throws Exception {
		account("13800000071", "secret7");
		// The name goes onto the account record after registration; the comment list later shows
		// it as the author.
		backend.accounts.get("13800000071").put("PatientName", "李雷");
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.et_accont, "13800000071");
		type(login, R.id.et_password, "secret7");
		click(login, R.id.btn_login);
		// Only the intent is returned and MainActivity is not built yet, so a test can change
		// settings, such as the server address, before the screen loads.
		Intent intent = waitForStarted(MainActivity.class);
		pid = backend.accounts.get("13800000071").getString("PatientID");
		return intent;
	}

	/** MainActivity showing its 健康资讯 page. */
	private static MainActivity articlesPage(Intent intent) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		LinearLayout tabs = (LinearLayout) main.findViewById(R.id.layout_main_tabs);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			// Matches on the label rather than the index, and clicks every child whose label
			// matches.
			if (((Button) tabs.getChildAt(i)).getText().toString().equals("健康资讯")) {
				tabs.getChildAt(i).performClick();
			}
		}
		return main;
	}

	private MainActivity openArticlesPage() throws Exception {
		return articlesPage(login());
	}

	/** The article list of the category's page, once it has rows. */
	private static ListView articles(MainActivity main, String catId) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.pagers);
		final ListView[] found = new ListView[1];
		// The pager may hold pages of several categories; a page counts once its adapter is set
		// and its first row carries the wanted category id.
		waitFor(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				ListView lv = (ListView) pager.getChildAt(i).findViewById(R.id.lv_articles);
				if (lv.getAdapter() != null && ((ArticleBean) lv.getAdapter().getItem(0)).getCatId().equals(catId)) {
					found[0] = lv;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	private static <T extends Activity> T open(Class<T> cls) {
		// waitForStarted takes the next started intent of that class, and the activity is built
		// from it as the app would launch it.
		return Robolectric.buildActivity(cls, waitForStarted(cls)).setup().get();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void readsArticlesByCategoryAndCachesThemForADay() throws Exception {
		MainActivity main = openArticlesPage();
		// The tab strip is the first child of sliding_tabs; two tabs are expected, one per
		// category, the second labelled 饮食健康.
		ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.sliding_tabs)).getChildAt(0);
		waitFor(() -> strip.getChildCount() == 2);
		assertEquals("饮食健康", ((TextView) strip.getChildAt(1)).getText().toString());
		ListView lv = articles(main, "1");
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("春季养生要点", text(lv.getAdapter().getView(0, null, lv), R.id.tv_top_title));
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("睡眠与健康", text(row, R.id.tv_title));
		assertEquals("2016-03-02", text(row, R.id.tv_time));
		// Articles are cached under the category id followed by the patient id, so category 1 for
		// this patient is stored under "1" + pid.
		assertTrue(HApplication.mACache.getAsString("1" + pid).contains("春季养生要点"));
	}

	@Test
	public void aCachedCategoryIsNotRequestedAgain() throws Exception {
		final List<String> asked = new ArrayList<String>();
		final Backend.Endpoint real = backend.endpoints.get("GetArticleList");
		// Wraps the real handler to record the catid of every request, then answers as before.
		backend.endpoints.put("GetArticleList", p -> {
			asked.add(p.get("catid"));
			return real.handle(p);
		});
		account("13800000071", "secret7");
		// The account is registered ahead of login so its PatientID is known and the cache entry
		// can be written under the key the app will look up.
		String id = backend.accounts.get("13800000071").getString("PatientID");
		// 86400 seconds is one day, so the entry is still valid when the page loads.
		HApplication.mACache.put("1" + id, "[{\"catid\":\"1\",\"aid\":\"99\",\"title\":\"缓存的文章\"}]", 86400);
		MainActivity main = openArticlesPage();
		ListView lv = articles(main, "1");
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("缓存的文章", text(lv.getAdapter().getView(0, null, lv), R.id.tv_top_title));
		articles(main, "2");
		// Only category 2 reached the backend, so category 1 was served from the cache alone.
		assertEquals(List.of("2"), asked);
	}

	@Test
	public void opensAnArticleFavoursItAndFindsItInTheFavourites() throws Exception {
		MainActivity main = openArticlesPage();
		ListView lv = articles(main, "1");
		lv.performItemClick(null, 0, 0);
		ArticleActivity article = open(ArticleActivity.class);
		Button enshrine = (Button) article.findViewById(R.id.btn_article_enshrine);
		// The button is enabled once the article has loaded, which is the signal to read the title
		// and content.
		waitFor(enshrine::isEnabled);
		assertEquals("春季养生要点", text(article.getWindow().getDecorView(), R.id.tv_article_title));
		assertEquals("春季宜早睡早起，每天散步半小时。", text(article.getWindow().getDecorView(), R.id.tv_article_content).trim());
		assertEquals("健康管家 | 2016-03-01 | 阅读 11", text(article.getWindow().getDecorView(), R.id.tv_article_info));
		assertEquals("收藏", enshrine.getText().toString());
		enshrine.performClick();
		waitForToast("收藏成功");
		// The first article has aid 11; the favourite row must record the logged-in patient.
		assertEquals(pid, backend.where("enshrines", "aid", "11").get(0).getString("patientID"));

		click(main, R.id.btn_enshrine);
		EnshrineInformationActivity mine = open(EnshrineInformationActivity.class);
		ListView favs = (ListView) mine.findViewById(R.id.lv_enshrine_infomation);
		waitFor(() -> favs.getAdapter() != null);
		assertEquals(1, favs.getAdapter().getCount());
		assertEquals("春季养生要点", text(favs.getAdapter().getView(0, null, favs), R.id.tv_title));

		// Opened again from the favourites, the article is known as favoured and can be removed.
		favs.performItemClick(null, 0, 0);
		// The same article is opened again, this time from the favourites list, so its button is
		// expected to read 取消收藏.
		ArticleActivity again = open(ArticleActivity.class);
		Button cancel = (Button) again.findViewById(R.id.btn_article_enshrine);
		waitFor(() -> cancel.isEnabled() && cancel.getText().toString().equals("取消收藏"));
		cancel.performClick();
		waitForToast("已取消收藏");
		assertTrue(backend.where("enshrines", "aid", "11").isEmpty());
	}

	@Test
	public void emptyFavouritesLeadBackToTheArticlesPage() throws Exception {
		MainActivity main = openArticlesPage();
		// With the pager hidden by showPage(-1), the 去看看 button must both finish the favourites
		// screen and bring the pager back.
		main.showPage(-1);
		click(main, R.id.btn_enshrine);
		EnshrineInformationActivity mine = open(EnshrineInformationActivity.class);
		Button go = (Button) mine.findViewById(R.id.loading_error_btn);
		waitFor(() -> go.getText().toString().equals("去看看"));
		assertEquals("还没有收藏的资讯", text(mine.getWindow().getDecorView(), R.id.loading_error_tv));
		assertFalse(main.findViewById(R.id.pagers).isShown());
		go.performClick();
		// finish() marks the activity as finishing at once, so no wait is needed before this
		// check.
		assertTrue(mine.isFinishing());
		waitFor(() -> main.findViewById(R.id.pagers).isShown());
	}

	@Test
	public void postsACommentAndListsIt() throws Exception {
		MainActivity main = openArticlesPage();
		// Position 1 is the second article, aid 12, which starts with no comments.
		articles(main, "1").performItemClick(null, 1, 1);
		ArticleActivity article = open(ArticleActivity.class);
		waitFor(() -> ((TextView) article.findViewById(R.id.btn_article_comment)).getText().toString().equals("评论(0)"));
		click(article, R.id.btn_article_comment);
		CommentListActivity comments = open(CommentListActivity.class);
		ListView lv = (ListView) comments.findViewById(R.id.lv_comment);
		waitFor(() -> lv.getAdapter() != null);
		assertEquals(0, lv.getAdapter().getCount());

		// An empty message is refused on the screen and never sent.
		click(comments, R.id.btn_comment);
		// No text is typed before confirming, so this checks the empty-message case.
		click(comments, R.id.btn_comment_ok);
		assertEquals("请填写评论内容", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.table("comments").isEmpty());

		type(comments, R.id.et_commentt, "很有用");
		click(comments, R.id.btn_comment_ok);
		waitFor(() -> lv.getAdapter().getCount() == 1);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("很有用", text(row, R.id.tv_message));
		assertEquals("李雷", text(row, R.id.tv_username));
		JSONObject stored = backend.where("comments", "aid", "12").get(0);
		assertEquals(pid, stored.getString("uid"));
		// After a post the input panel is hidden again.
		assertEquals(View.GONE, comments.findViewById(R.id.layout_input).getVisibility());
	}

	@Test
	public void aFailedLoadOffersARetryThatClearsTheErrorPanel() throws Exception {
		Intent intent = login();
		// A favourite is stored directly so the favourites screen has a row to show once the
		// server is reachable again.
		backend.endpoints.get("AddEnshrineinformation").handle(Map.of("patientID", pid, "aid", "11"));
		String url = SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "server_url", "");
		// Port 1 is outside the range the backend is started on, so every request from here on
		// fails.
		SpUtil.putSPValue(HApplication.context, "userinfo_share", 0, "server_url", "http://127.0.0.1:1/");
		MainActivity main = articlesPage(intent);
		// The error panel hangs off the pager's grandparent, so it is searched for from there.
		View error = ((View) main.findViewById(R.id.pagers).getParent().getParent()).findViewById(R.id.layout_loading_error);
		waitFor(error::isShown);
		assertEquals("暂无数据", text(error, R.id.loading_error_tv));
		assertEquals("点击重试", text(error, R.id.loading_error_btn));
		click(main, R.id.btn_enshrine);
		EnshrineInformationActivity mine = open(EnshrineInformationActivity.class);
		View mineError = mine.findViewById(R.id.layout_loading_error);
		waitFor(() -> text(mineError, R.id.loading_error_btn).equals("点击重试"));

		// The real address is restored before the retry buttons are pressed, so the retries
		// succeed.
		SpUtil.putSPValue(HApplication.context, "userinfo_share", 0, "server_url", url);
		error.findViewById(R.id.loading_error_btn).performClick();
		articles(main, "1");
		// A successful retry of the article list also hides its error panel.
		assertFalse(error.isShown());
		click(mine, R.id.loading_error_btn);
		ListView favs = (ListView) mine.findViewById(R.id.lv_enshrine_infomation);
		waitFor(() -> favs.getAdapter() != null);
		assertFalse(mineError.isShown());
	}
}

/*
 * Robolectric tests of the news screens: NewsListActivity's paging and search, a row opening
 * NewsWebActivity with its share dialog, NewsDetailActivity's like and comment counts fed back
 * from AddCommentActivity, and how the list and detail screen act when a call fails or a header
 * does not load. Each test starts from a fresh state logged in with one number.
 */
package com.example.administrator.tiaojiezaixian.content;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.tiaojiezaixian.Await;
import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.Screens;
import com.example.administrator.tiaojiezaixian.activity.AddCommentActivity;
import com.example.administrator.tiaojiezaixian.activity.NewsDetailActivity;
import com.example.administrator.tiaojiezaixian.activity.NewsListActivity;
import com.example.administrator.tiaojiezaixian.activity.NewsWebActivity;
import com.example.administrator.tiaojiezaixian.tools.OkHttpManager;
import com.example.administrator.tiaojiezaixian.utils.Constant;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news list, one news item's page and share, and its likes and comments. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Before
    public void setUp() throws Exception {
        Screens.fresh();
        Screens.login("13800000001");
    }

    @Test
    public void listPagesUntilTheTotalAndASearchStartsAgainAtPageOne() {
        NewsListActivity news = Robolectric.buildActivity(NewsListActivity.class).setup().get();
        XRecyclerView list = news.findViewById(R.id.recyclerView);
        Screens.row(list, "矛盾纠纷多元化解中心启用");
        // include1 is hidden once the list has rows.
        assertEquals(View.GONE, news.findViewById(R.id.include1).getVisibility());
        assertEquals(10, Content.rows(list));
        assertNull(Screens.find(list, "没有更多了"));

        news.onLoadMore();
        Screens.row(list, "调解员培训班开班");
        // The second page adds 2 rows, 10 + 2 = 12, which is the total, so the end footer shows.
        assertEquals(12, Content.rows(list));
        Screens.row(list, "没有更多了");

        ((EditText) news.findViewById(R.id.query)).setText("调解室");
        // The search restarts at page one; its single match is also its total, so the footer shows
        // at once.
        Await.until(() -> Content.rows(list) == 1);
        Screens.row(list, "社区调解室挂牌");
        Screens.row(list, "没有更多了");
    }

    @Test
    public void oneNewsItemOpensItsPageAndTakesALikeAndAComment() {
        NewsListActivity news = Robolectric.buildActivity(NewsListActivity.class).setup().get();
        Screens.row(news.findViewById(R.id.recyclerView), "普法宣传月启动").performClick();
        Intent item = Screens.next(news);
        // The row's link extra holds the news id, n10.
        assertEquals("n10", item.getStringExtra("link"));

        NewsWebActivity web = Robolectric.buildActivity(NewsWebActivity.class, item).setup().get();
        WebView page = web.findViewById(R.id.webView);
        // The page address is NEWSDETAIL with newsId set to that id.
        assertEquals(Constant.URL.NEWSDETAIL + "?newsId=n10", shadowOf(page).getLastLoadedUrl());
        web.findViewById(R.id.right_layout).performClick();
        Content.dialog(R.id.tv_share_wechat).performClick();
        Await.until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        web.findViewById(R.id.tv_comment).performClick();
        // The comment entry of the web page starts NewsDetailActivity; its controller is kept so
        // it can be paused and resumed later.
        ActivityController<NewsDetailActivity> shown = Robolectric.buildActivity(NewsDetailActivity.class, Screens.next(web)).setup();
        NewsDetailActivity detail = shown.get();
        // Title, likes and comments live in the list's header, so lookups go through the
        // RecyclerView.
        View header = detail.findViewById(R.id.recyclerView);
        Content.until(header, R.id.tv_title, "普法宣传月启动");
        Content.until(header, R.id.tv_like, "0");
        assertTrue(((TextView) header.findViewById(R.id.tv_detail)).getText().toString().startsWith("活动将持续一个月。"));
        header.findViewById(R.id.tv_like).performClick();
        // One like raises the count from 0 to 1.
        Content.until(header, R.id.tv_like, "1");

        header.findViewById(R.id.tv_comment).performClick();
        Intent write = Screens.next(detail);
        // Paused before the comment screen is built, as happens when another activity comes on
        // top.
        shown.pause();
        AddCommentActivity comment = Robolectric.buildActivity(AddCommentActivity.class, write).setup().get();
        ((EditText) comment.findViewById(R.id.edt_comment)).setText("讲得清楚");
        comment.findViewById(R.id.btn_send).performClick();
        Await.until(comment::isFinishing);
        // Sending finishes the comment screen with result code 1.
        assertEquals(1, shadowOf(comment).getResultCode());
        // The result is handed to the detail screen by hand with the same intent and code; after
        // resuming it shows one comment.
        shadowOf(detail).receiveResult(write, 1, null);
        shown.resume();
        Content.until(header, R.id.tv_comment, "1");
    }

    @Test
    public void theCommentCountOpensTheCommentScreenWhenTheHeaderDidNotLoad() {
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, new Intent().putExtra("newsId", "n99")).setup().get();
        View header = detail.findViewById(R.id.recyclerView);
        // n99 gives no header data; settle lets that call end first.
        Content.settle();
        Screens.find((XRecyclerView) header, "");
        header.findViewById(R.id.tv_comment).performClick();
        // The comment count still opens the comment screen, with the id taken from the starting
        // intent.
        assertEquals("n99", Screens.next(detail).getStringExtra("newsId"));
    }

    @Test
    public void aRowWhosePictureIsAPlainNameAndAFailedLoadMoreKeepTheRowsInStep() {
        NewsListActivity news = Robolectric.buildActivity(NewsListActivity.class).setup().get();
        XRecyclerView list = news.findViewById(R.id.recyclerView);
        Screens.row(list, "调解协议司法确认指南");
        news.onLoadMore();
        // Cancelling every running call makes the second page fail.
        OkHttpManager.getClient().dispatcher().cancelAll();
        Content.settle();
        // The failed page adds nothing: still 10 rows.
        assertEquals(10, Content.rows(list));
        news.onLoadMore();
        Screens.row(list, "调解员培训班开班").performClick();
        // After the retry the tapped row opens its own news, n01, so rows and their data still
        // match.
        assertEquals("n01", Screens.next(news).getStringExtra("link"));
    }
}

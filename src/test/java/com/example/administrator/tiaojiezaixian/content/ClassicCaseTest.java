/*
 * Robolectric tests for the classic-case screens. ClassActivity has mediation and decision tabs
 * that share one query field, ClassicCaseActivity switches type with buttons, and
 * CaseDetailActivity shows likes, comments, sharing and a link to the case's mediator. Paging is
 * driven by calling onScrollStateChanged with SCROLL_STATE_IDLE, which triggers load-more. Network
 * failure is simulated by replacing OkHttpManager's static client with one whose interceptor
 * throws IOException on every call. The replaced client is kept in the static online field, and
 * tearDown always restores it.
 */
package com.example.administrator.tiaojiezaixian.content;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.tiaojiezaixian.Await;
import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.Screens;
import com.example.administrator.tiaojiezaixian.activity.AddCommentActivity;
import com.example.administrator.tiaojiezaixian.activity.AdjusterDetailActivity;
import com.example.administrator.tiaojiezaixian.activity.CaseDetailActivity;
import com.example.administrator.tiaojiezaixian.activity.ClassActivity;
import com.example.administrator.tiaojiezaixian.activity.ClassicCaseActivity;
import com.example.administrator.tiaojiezaixian.fragment.DecisionCaseFragment;
import com.example.administrator.tiaojiezaixian.fragment.MediationCaseFragment;
import com.example.administrator.tiaojiezaixian.tools.OkHttpManager;
import com.example.administrator.tiaojiezaixian.utils.Constant;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Classic cases in two tabs, searched together, and one case with likes, a comment, share and its mediator. */
@RunWith(RobolectricTestRunner.class)
public class ClassicCaseTest {

    /**
     * Holds the app's real client while offline(true) is in effect. When it is null, there is
     * nothing to restore.
     */
    private static OkHttpClient online;

    @Before
    public void setUp() throws Exception {
        Screens.fresh();
        Screens.login("13800000001");
    }

    /**
     * Runs after every test, even one that fails while offline, so the next test never starts
     * without the network.
     */
    @After
    public void tearDown() throws Exception {
        offline(false);
    }

    /**
     * Returns the RecyclerView inside the given tab fragment's view.
     */
    private static RecyclerView list(ClassActivity cases, Class<? extends Fragment> tab) {
        return Content.tab(cases, tab).getView().findViewById(R.id.recyclerView);
    }

    @Test
    public void bothTabsFollowOneSearch() {
        ClassActivity cases = Robolectric.buildActivity(ClassActivity.class).setup().get();
        RecyclerView civil = list(cases, MediationCaseFragment.class);
        Screens.row(civil, "拆迁补偿争议调解案例");
        assertEquals(10, Content.rows(civil));

        ((EditText) cases.findViewById(R.id.query)).setText("纠纷");
        Await.until(() -> Content.rows(civil) == 2);
        ((ViewPager) cases.findViewById(R.id.pager)).setCurrentItem(1);
        RecyclerView judicial = list(cases, DecisionCaseFragment.class);
        Screens.row(judicial, "民间借贷纠纷判决案例");
        assertEquals(1, Content.rows(judicial));
    }

    @Test
    public void loadMoreAddsTheSecondPageOnceAndNothingPastTotal() {
        ClassActivity cases = Robolectric.buildActivity(ClassActivity.class).setup().get();
        RecyclerView civil = list(cases, MediationCaseFragment.class);
        Screens.row(civil, "拆迁补偿争议调解案例");
        // An idle scroll on the first page loads page two. The result is 11 titles, all distinct,
        // ending with the "没有更多了" footer, so 11 is the total.
        civil.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        Content.settle();
        List<String> shown = titles(civil);
        assertEquals(11, shown.size());
        // A set the same size as the list shows no title was added twice.
        assertEquals(11, new HashSet<>(shown).size());
        Screens.row(civil, "没有更多了");

        // A further load-more past the total must leave the titles unchanged, in the same order.
        Content.tab(cases, MediationCaseFragment.class).onLoadMore();
        Content.settle();
        assertEquals(shown, titles(civil));
    }

    @Test
    public void searchAfterARecreateReloadsTheShownList() {
        ActivityController<ClassActivity> controller = Robolectric.buildActivity(ClassActivity.class).setup();
        Screens.row(list(controller.get(), MediationCaseFragment.class), "拆迁补偿争议调解案例");
        // After recreate, the new activity's fragments must still react to the query field.
        ClassActivity cases = controller.recreate().get();
        RecyclerView civil = list(cases, MediationCaseFragment.class);
        Screens.row(civil, "拆迁补偿争议调解案例");
        ((EditText) cases.findViewById(R.id.query)).setText("纠纷");
        Await.until(() -> Content.rows(civil) == 2);
    }

    @Test
    public void aFailedRefreshOrPageEndsItsIndicatorAndTheSamePageLoadsNext() throws Exception {
        ClassActivity cases = Robolectric.buildActivity(ClassActivity.class).setup().get();
        RecyclerView civil = list(cases, MediationCaseFragment.class);
        ((ViewPager) cases.findViewById(R.id.pager)).setCurrentItem(1);
        RecyclerView judicial = list(cases, DecisionCaseFragment.class);
        Screens.row(judicial, "民间借贷纠纷判决案例");
        Screens.row(civil, "拆迁补偿争议调解案例");
        // While offline, a load-more on the first tab and a pull-down on the second tab both fail.
        // Afterwards the "正在刷新..." indicator must be gone.
        offline(true);
        civil.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // The drag is down at y 10, a move to y 1000, and up, all at x 100: a 990-pixel
        // pull-to-refresh over 20 ms.
        judicial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        judicial.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 1000, 0));
        judicial.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 1000, 0));
        Content.settle();
        offline(false);
        assertNull(Screens.find(judicial, "正在刷新..."));

        // Back online, the next load-more must bring page two with "遗产继承调解案例", so the failed
        // attempt did not move the page counter forward.
        civil.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        Screens.row(civil, "遗产继承调解案例");
    }

    @Test
    public void theClassicCaseScreenOpensTheTappedRowAndFollowsTypeAndSearch() throws Exception {
        ClassicCaseActivity screen = Robolectric.buildActivity(ClassicCaseActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        Screens.row(list, "拆迁补偿争议调解案例");
        // A failed load-more must leave the 10 rows of page one, and the retry adds page two.
        offline(true);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        Content.settle();
        offline(false);
        assertEquals(10, Content.rows(list));
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        Screens.row(list, "遗产继承调解案例");
        Screens.click(Screens.row(list, "拆迁补偿争议调解案例"));
        assertEquals("拆迁补偿争议调解案例", Screens.next(screen).getStringExtra("title"));

        // The type buttons switch the list between mediation and decision cases. A search made on
        // one type still applies after switching: 2 mediation rows and 1 decision row.
        Screens.click(screen.findViewById(R.id.btn_sentence_case));
        Screens.row(list, "民间借贷纠纷判决案例");
        Screens.click(screen.findViewById(R.id.btn_mediate_case));
        ((EditText) screen.findViewById(R.id.query)).setText("纠纷");
        Await.until(() -> Content.rows(list) == 2);
        Screens.click(screen.findViewById(R.id.btn_sentence_case));
        Screens.row(list, "民间借贷纠纷判决案例");
        Content.settle();
        assertEquals(1, Content.rows(list));
    }

    /** Every later server call fails as with no network, or goes through again on the app's client. */
    private static void offline(boolean off) throws Exception {
        // Reaches the private static client field by reflection. Passing null to set works because
        // the field is static.
        Field client = OkHttpManager.class.getDeclaredField("client");
        client.setAccessible(true);
        if (off) {
            // Saves the current client first. newBuilder keeps its settings and adds an
            // interceptor that throws on every call.
            online = OkHttpManager.getClient();
            client.set(null, online.newBuilder().addInterceptor(chain -> {
                throw new IOException("offline");
            }).build());
        } else if (online != null) {
            client.set(null, online);
            online = null;
        }
    }

    /**
     * Collects the tv_title text of the row views currently attached. Children without a tv_title,
     * such as the footer row, are skipped.
     */
    private static List<String> titles(RecyclerView list) {
        Screens.find(list, "");
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void aCaseTakesALikeAndACommentAndLeadsToItsMediator() {
        ClassActivity cases = Robolectric.buildActivity(ClassActivity.class).setup().get();
        Screens.row(list(cases, MediationCaseFragment.class), "邻里漏水纠纷成功化解").performClick();
        Intent open = Screens.next(cases);
        // A case from the mediation tab opens with type "mediate", and its WebView loads LEGALDOC
        // with legaldocid cc1.
        assertEquals("mediate", open.getStringExtra("type"));

        CaseDetailActivity detail = Robolectric.buildActivity(CaseDetailActivity.class, open).setup().get();
        View screen = detail.getWindow().getDecorView();
        assertEquals(Constant.URL.LEGALDOC + "?legaldocid=cc1", shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl());
        // The counts start at 1 like and 1 comment, and tapping like must raise the like count to
        // 2.
        Content.until(screen, R.id.tv_like, "1");
        Content.until(screen, R.id.tv_comment, "1");
        detail.findViewById(R.id.tv_like).performClick();
        Content.until(screen, R.id.tv_like, "2");

        detail.findViewById(R.id.me_comment).performClick();
        Intent write = Screens.next(detail);
        AddCommentActivity comment = Robolectric.buildActivity(AddCommentActivity.class, write).setup().get();
        ((EditText) comment.findViewById(R.id.edt_comment)).setText("很有参考价值");
        comment.findViewById(R.id.btn_send).performClick();
        Await.until(comment::isFinishing);
        // Robolectric does not pass results between separately built activities, so the comment
        // screen's result code and intent are handed to the detail screen by hand.
        shadowOf(detail).receiveResult(write, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
        Content.until(screen, R.id.tv_comment, "2");
        // After the comment count reaches 2, the like count must still be 2, so refreshing the
        // counts keeps the earlier like.
        Content.until(screen, R.id.tv_like, "2");

        detail.findViewById(R.id.right_layout).performClick();
        // The share option in the dialog must end with the "分享成功" toast.
        Content.dialog(R.id.tv_share_qq).performClick();
        Await.until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        // The mediator row must open AdjusterDetailActivity with id "m2001".
        detail.findViewById(R.id.re_adjuster).performClick();
        Intent mediator = Screens.next(detail);
        assertEquals(AdjusterDetailActivity.class.getName(), mediator.getComponent().getClassName());
        assertEquals("m2001", mediator.getStringExtra("id"));
    }
}

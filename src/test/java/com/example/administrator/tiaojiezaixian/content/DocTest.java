/*
 * Robolectric tests of the documents tab: each logs in as the same number, opens the file tab of
 * MainActivity and drives DocFragment through its kind buttons, onLoadMore, onRefresh and the
 * query box, counting rows with Content.rows. One test also follows a row into DocDetailActivity
 * and its share dialog. The counts assume 10 legal rows per page out of 12, three policy rows, and
 * two legal rows matching "民法典".
 */
package com.example.administrator.tiaojiezaixian.content;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.example.administrator.tiaojiezaixian.Await;
import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.Screens;
import com.example.administrator.tiaojiezaixian.activity.DocDetailActivity;
import com.example.administrator.tiaojiezaixian.activity.MainActivity;
import com.example.administrator.tiaojiezaixian.fragment.DocFragment;
import com.example.administrator.tiaojiezaixian.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The documents tab (three kinds, paging, search) and one document. */
@RunWith(RobolectricTestRunner.class)
public class DocTest {

    @Before
    public void setUp() throws Exception {
        Screens.fresh();
        Screens.login("13800000001");
    }

    @Test
    public void threeKindsPageUntilTheTotalAndASearchStartsAgainAtPageOne() {
        MainActivity main = Screens.main(R.id.fragment_file);
        DocFragment docs = Content.tab(main, DocFragment.class);
        View tab = docs.getView();
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        Screens.row(list, "信访工作条例摘要");
        // The first page is full at 10 of 12, so the end footer is not there yet.
        assertEquals(10, Content.rows(list));
        assertNull(Screens.find(list, "没有更多了"));
        // Called directly instead of scrolling the list to its end.
        docs.onLoadMore();
        Screens.row(list, "人民调解法（第1章）");
        // The second page adds the last 2 rows, 10 + 2 = 12, so the end footer appears.
        assertEquals(12, Content.rows(list));
        Screens.row(list, "没有更多了");

        tab.findViewById(R.id.btn_policy).performClick();
        Screens.row(list, "关于加强人民调解工作的意见");
        assertEquals(3, Content.rows(list));
        tab.findViewById(R.id.btn_pageLegal).performClick();
        // No wait here: going back to the legal kind shows its 12 rows at once, so each kind keeps
        // its own rows.
        assertEquals(12, Content.rows(list));

        ((EditText) tab.findViewById(R.id.query)).setText("民法典");
        // Typing starts the search by itself; the list is polled because the answer arrives later.
        Await.until(() -> Content.rows(list) == 2);
        Screens.row(list, "民法典·婚姻家庭编摘要").performClick();
        Intent open = Screens.next(main);
        assertEquals("d07", open.getStringExtra("id"));

        DocDetailActivity doc = Robolectric.buildActivity(DocDetailActivity.class, open).setup().get();
        // The page address is LEGALDOC with the chosen row's id appended as legaldocid.
        assertEquals(Constant.URL.LEGALDOC + "?legaldocid=d07", shadowOf((WebView) doc.findViewById(R.id.webView)).getLastLoadedUrl());
        doc.findViewById(R.id.right_layout).performClick();
        // right_layout opens the share dialog; the weibo entry reports success through a toast.
        Content.dialog(R.id.tv_share_weibo).performClick();
        Await.until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aTabKeepsItsOwnRowsAndPagesWhileAnotherTabLoadsOrRefreshes() {
        DocFragment docs = Content.tab(Screens.main(R.id.fragment_file), DocFragment.class);
        View tab = docs.getView();
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        Screens.row(list, "信访工作条例摘要");
        // Legal gets a second page before the switch to policy and the refresh there.
        docs.onLoadMore();
        Screens.row(list, "人民调解法（第1章）");
        Screens.click(tab.findViewById(R.id.btn_policy));
        Screens.row(list, "关于加强人民调解工作的意见");
        docs.onRefresh();
        Content.settle();
        Screens.click(tab.findViewById(R.id.btn_pageLegal));
        docs.onLoadMore();
        Content.settle();
        // The refresh on policy left legal's two pages alone: 12 rows.
        assertEquals(12, Content.rows(list));

        docs.onRefresh();
        // The kind switches while legal's refresh is still under way.
        tab.findViewById(R.id.btn_policy).performClick();
        Content.settle();
        assertEquals(3, Content.rows(list));
        Screens.click(tab.findViewById(R.id.btn_pageLegal));
        // Legal's refresh put it back to its first page of 10 rows.
        assertEquals(10, Content.rows(list));
    }

    @Test
    public void aSearchedTabChosenAgainShowsItsFirstPageAlone() {
        DocFragment docs = Content.tab(Screens.main(R.id.fragment_file), DocFragment.class);
        View tab = docs.getView();
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        Screens.row(list, "信访工作条例摘要");
        ((EditText) tab.findViewById(R.id.query)).setText("法");
        Content.settle();
        docs.onLoadMore();
        Content.settle();
        // "法" matches 11 legal rows, 10 from the first page and 1 from the next.
        assertEquals(11, Content.rows(list));
        Screens.click(tab.findViewById(R.id.btn_policy));
        Content.settle();
        assertEquals(1, Content.rows(list));
        Screens.click(tab.findViewById(R.id.btn_pageLegal));
        Content.settle();
        // The searched kind chosen again shows only its first page, 10 rows; the 11th is gone.
        assertEquals(10, Content.rows(list));
    }
}

/*
 * Tests the mediation center screen for the seeded client who logs in with 13800000001, one pager
 * tab at a time. On the first tab the test reads each row's state and names, then confirms a
 * give-up, which removes the row. On the second and third tabs each case row opens
 * AppealPointActivity with its own caseId, tag and wait extras. The case given up on the first tab
 * reappears on the third tab as cancelled and is deleted there through its dialog. setUp logs in
 * before each test, and page() and opens() are the helpers the test method shares.
 */
package com.example.administrator.tiaojiezaixian.cases;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.administrator.tiaojiezaixian.Await;
import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.Screens;
import com.example.administrator.tiaojiezaixian.activity.AppealPointActivity;
import com.example.administrator.tiaojiezaixian.activity.MediationCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** My mediations in three tabs, give up an application, delete a cancelled record. */
@RunWith(RobolectricTestRunner.class)
public class MediationCenterTest {

    @Before
    public void setUp() throws Exception {
        // Cases.login drains the MainActivity that the login starts, so each screen below is built
        // by hand from a fresh install.
        Cases.login("13800000001");
    }

    /**
     * Returns the RecyclerView of one tab. The fragment is looked up by the tag a ViewPager
     * fragment adapter gives it: "android:switcher:" + pager id + ":" + position, so position 2
     * gives "...:2".
     */
    static RecyclerView page(MediationCenterActivity center, int position) {
        ((ViewPager) center.findViewById(R.id.pager)).setCurrentItem(position);
        // Switching pages adds the fragment through a transaction that does not commit at once, so
        // the lookup waits until the fragment exists instead of reading null.
        Await.until(() -> center.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position) != null);
        return (RecyclerView) center.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position)
                .getView().findViewById(R.id.recyclerView);
    }

    /**
     * Clicks the row showing caseExplain and checks the intent it starts. A missing "wait" extra
     * reads as null, so null means the case sends none. A missing "tag" reads as 0, which is why
     * every expected tag here is non-zero.
     */
    private void opens(MediationCenterActivity center, RecyclerView list, String caseExplain, String caseId, int tag, String wait) {
        Screens.click(Screens.row(list, caseExplain));
        Intent open = Screens.next(center);
        assertEquals(AppealPointActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(caseId, open.getStringExtra("caseId"));
        assertEquals(tag, open.getIntExtra("tag", 0));
        assertEquals(wait, open.getStringExtra("wait"));
    }

    @Test
    public void theThreeListsWithGiveUpAndDelete() {
        // setup() runs the activity through create, start and resume, so the pager and its first
        // fragment are in place.
        MediationCenterActivity center = Robolectric.buildActivity(MediationCenterActivity.class).setup().get();
        RecyclerView applying = page(center, 0);
        View k0 = Screens.row(applying, "邻居装修噪音扰民");
        assertEquals("申请中", Screens.text(k0, R.id.tv_state));
        assertEquals("申诉人:张伟", Screens.text(k0, R.id.tv_apply_name));
        assertEquals("钱明", Screens.text(k0, R.id.tv_name));
        assertEquals("分配中", Screens.text(Screens.row(applying, "公司拖欠加班费"), R.id.tv_state));
        // In the applying tab the row click opens a dialog, and its right button confirms giving
        // up the application.
        Screens.click(k0);
        Screens.dialogButton(R.id.btn_dialog_right);
        // The removal finishes only after the request returns, so the test polls until the row is
        // gone.
        Await.until(() -> Screens.find(applying, "邻居装修噪音扰民") == null);

        RecyclerView mediating = page(center, 1);
        // The three mediating cases differ in tag (1, 5, 2) and in whether "wait" is sent, so each
        // row is checked on its own.
        opens(center, mediating, "离婚财产分割争议", "k2", 1, null);
        opens(center, mediating, "租房押金退还纠纷", "k3", 5, "wait");
        opens(center, mediating, "宠物伤人赔偿", "k4", 2, "wait");

        RecyclerView over = page(center, 2);
        opens(center, over, "土地征收补偿异议", "k5", 6, null);
        opens(center, over, "装修质量纠纷", "k7", 3, "wait");
        // The case given up at the start of this test now appears on the finished tab in the
        // cancelled state.
        View givenUp = Screens.row(over, "邻居装修噪音扰民");
        assertEquals("已取消", Screens.text(givenUp, R.id.tv_state));
        Screens.click(givenUp);
        // Here the left button deletes the record, unlike the right button that confirmed the
        // give-up.
        Screens.dialogButton(R.id.btn_dialog_left);
        Await.until(() -> Screens.find(over, "邻居装修噪音扰民") == null);
        assertNotNull(Screens.find(over, "快递丢失赔偿"));
        // Every earlier start was taken by opens(), so an empty queue shows that the click on the
        // cancelled row and the delete started no screen.
        assertNull(shadowOf(center).getNextStartedActivity());
    }
}

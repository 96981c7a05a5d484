/*
 * Robolectric tests of MainActivity's four tabs and its first-run guide: tabs picks the fragments
 * in the container, shown asserts that at most one of them is visible, and guide finds the overlay
 * on top of the decor view. open builds the screen and taps home, and HomeTest uses it too. setUp
 * resets state and logs in one account.
 */
package com.example.administrator.tiaojiezaixian.home;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.Screens;
import com.example.administrator.tiaojiezaixian.account.Account;
import com.example.administrator.tiaojiezaixian.activity.MainActivity;
import com.example.administrator.tiaojiezaixian.fragment.DocFragment;
import com.example.administrator.tiaojiezaixian.fragment.HomeFragment;
import com.example.administrator.tiaojiezaixian.fragment.MineFragment;
import com.example.administrator.tiaojiezaixian.fragment.OrganizationFragment;
import com.example.administrator.tiaojiezaixian.utils.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static com.example.administrator.tiaojiezaixian.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Before
    public void setUp() throws Exception {
        Screens.fresh();
        Account.loggedIn("13800000001");
    }

    static MainActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.fragment_home));
        return main;
    }

    /** The guide's overlay over this screen, or null. */
    private static View guide(MainActivity main) {
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // The overlay is taken to be the decor view's last child, the one drawn on top.
        View top = decor.getChildAt(decor.getChildCount() - 1);
        // The last child counts as the guide only if it holds imageView2, the control the tests
        // click to close it.
        return top.findViewById(R.id.imageView2) != null ? top : null;
    }

    /** The tab screens in the container (Glide adds a fragment of its own beside them). */
    private static List<Fragment> tabs(MainActivity main) {
        List<Fragment> tabs = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Glide's fragment has another id, so filtering by fragment_container leaves it out.
            if (f.getId() == R.id.fragment_container) {
                tabs.add(f);
            }
        }
        return tabs;
    }

    private static Fragment shown(MainActivity main) {
        Fragment shown = null;
        for (Fragment f : tabs(main)) {
            if (!f.isHidden()) {
                // Fails if a second tab is visible at the same time; with none visible, null is
                // returned.
                assertNull(shown);
                shown = f;
            }
        }
        return shown;
    }

    @Test
    public void fourTabsSwitchTheirScreens() {
        MainActivity main = Screens.main(R.id.fragment_home);
        assertTrue(shown(main) instanceof HomeFragment);
        click(main.findViewById(R.id.fragment_organization));
        assertTrue(shown(main) instanceof OrganizationFragment);
        click(main.findViewById(R.id.fragment_file));
        assertTrue(shown(main) instanceof DocFragment);
        click(main.findViewById(R.id.fragment_mine));
        assertTrue(shown(main) instanceof MineFragment);
        click(main.findViewById(R.id.fragment_home));
        assertTrue(shown(main) instanceof HomeFragment);
        // All four tabs now exist, created once each and then hidden or shown.
        assertEquals(4, tabs(main).size());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A single back press leaves MainActivity running.
        assertFalse(main.isFinishing());
    }

    @Test
    public void aRecreatedScreenKeepsOneOfEachTab() {
        // Marks the first entry as done so the guide stays away during recreation.
        PreferenceManager.getInstance().setFirstEnterMainStatus(false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        click(controller.get().findViewById(R.id.fragment_mine));
        MainActivity main = controller.recreate().get();
        // After recreation only the two tabs opened before exist, with no duplicates.
        assertEquals(2, tabs(main).size());
        assertTrue(shown(main) instanceof MineFragment);
        click(main.findViewById(R.id.fragment_home));
        assertTrue(shown(main) instanceof HomeFragment);
    }

    @Test
    public void theGuideWalksFiveStepsAndIsNotShownAgain() {
        MainActivity main = open();
        // Four taps on the overlay move through steps one to four; each step shows imageView.
        for (int step = 1; step <= 4; step++) {
            View mask = guide(main);
            assertNotNull(mask.findViewById(R.id.imageView));
            click(mask);
        }
        // The fifth step has no next button, and the first-entry flag stays set until it is
        // closed.
        assertNull(guide(main).findViewById(R.id.next));
        assertTrue(PreferenceManager.getInstance().getFirstEnterMainStatus());
        click(guide(main).findViewById(R.id.imageView2));
        // Closing clears the flag, so a new MainActivity shows no guide.
        assertNull(guide(main));
        assertFalse(PreferenceManager.getInstance().getFirstEnterMainStatus());
        assertNull(guide(open()));
    }

    @Test
    public void theGuideCanBeSkipped() {
        MainActivity main = open();
        // imageView2 on the first step closes the guide at once and clears the flag.
        click(guide(main).findViewById(R.id.imageView2));
        assertNull(guide(main));
        assertFalse(PreferenceManager.getInstance().getFirstEnterMainStatus());
    }
}

/*
 * Robolectric tests for the agency screens. Each test starts a fresh logged-in session with both
 * location permissions granted, and may plant a last-known GPS fix with standAt. It then drives
 * MainActivity's organization tab, OrganizationDetailActivity, AdjusterDetailActivity,
 * OrganizationSearchActivity and SearchResultActivity by clicking their views. Each next screen is
 * built from the intent the previous screen started, so every step depends on the extras asserted
 * just before it. In most tests the fix is planted before any screen asks for a location. The one
 * exception plants it only after the detail screen is destroyed.
 */
package com.example.administrator.tiaojiezaixian.content;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.amap.api.maps.TextureMapView;
import com.example.administrator.tiaojiezaixian.Await;
import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.Screens;
import com.example.administrator.tiaojiezaixian.activity.AdjusterDetailActivity;
import com.example.administrator.tiaojiezaixian.activity.ApplyActivity;
import com.example.administrator.tiaojiezaixian.activity.CaseDetailActivity;
import com.example.administrator.tiaojiezaixian.activity.MainActivity;
import com.example.administrator.tiaojiezaixian.activity.OrganizationDetailActivity;
import com.example.administrator.tiaojiezaixian.activity.OrganizationSearchActivity;
import com.example.administrator.tiaojiezaixian.activity.SearchResultActivity;
import com.example.administrator.tiaojiezaixian.fragment.OrganizationFragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import static com.example.administrator.tiaojiezaixian.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Agencies near the user on a list and a map, their details and mediators, and the agency search. */
@RunWith(RobolectricTestRunner.class)
public class AgencyTest {

    @Before
    public void setUp() throws Exception {
        Screens.fresh();
        Screens.login("13800000001");
        // Location permissions are granted for every test, so when a test has no agencies or no
        // distance, the cause is the missing fix and not a refused permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Plants the given coordinates as the shadow LocationManager's last known GPS location,
     * stamped with the current wall-clock time, so the app's next lookup of that provider finds a
     * fix.
     */
    private static void standAt(double lat, double lon) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        here.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @Test
    public void agenciesNearMeOnTheListAndTheMapLeadToAnAgencyAndItsMediator() {
        // From this fix, the agency expected nearest is shown ".11km" away, and the list holds
        // exactly three agencies.
        standAt(30.28, 120.16);
        MainActivity main = Screens.main(R.id.fragment_organization);
        View tab = Content.tab(main, OrganizationFragment.class).getView();
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        View nearest = Screens.row(list, "城区人民调解委员会");
        assertEquals(".11km", text(nearest, R.id.tv_distance));
        assertEquals(3, Content.rows(list));

        tab.findViewById(R.id.radio_map).performClick();
        // Polls until the map view exists and has three children, matching the three list rows.
        // Clicking the third child must start a screen for id "a3", so the order of children
        // matters here.
        Await.until(() -> tab.findViewById(R.id.map) != null && ((TextureMapView) tab.findViewById(R.id.map)).getChildCount() == 3);
        ((TextureMapView) tab.findViewById(R.id.map)).getChildAt(2).performClick();
        assertEquals("a3", Screens.next(main).getStringExtra("id"));

        // Switches back to the list before clicking the row saved above, so the click lands on a
        // visible list row.
        tab.findViewById(R.id.radio_list).performClick();
        nearest.performClick();
        // The detail screen is built from the intent the row click started, so it gets the same
        // extras the app passed.
        OrganizationDetailActivity agency = Robolectric.buildActivity(OrganizationDetailActivity.class, Screens.next(main)).setup().get();
        RecyclerView members = agency.findViewById(R.id.recyclerView);
        Content.until(members, R.id.tv_agencyName, "城区人民调解委员会");
        // The header's distance must match the list's ".11km", which shows the detail screen
        // worked it out from the same planted fix.
        Content.until(members, R.id.tv_location, ".11km");
        // Member rows show their role in parentheses. Both the agency head's row and a mediator's
        // row are checked before the mediator is opened.
        assertEquals("(机构负责人)", text(Screens.row(members, "陈主任"), R.id.tv_job_position));
        View mediator = Screens.row(members, "王调解");
        assertEquals("(调解员)", text(mediator, R.id.tv_job_position));
        mediator.performClick();

        // The mediator intent must carry the agency's name under "agencyName".
        Intent open = Screens.next(agency);
        assertEquals("城区人民调解委员会", open.getStringExtra("agencyName"));
        AdjusterDetailActivity adjuster = Robolectric.buildActivity(AdjusterDetailActivity.class, open).setup().get();
        RecyclerView cases = adjuster.findViewById(R.id.recyclerView);
        Content.until(cases, R.id.tv_adjuster_name, "王调解");
        // On the mediator's screen, a case row opens CaseDetailActivity with type "sentence", and
        // button2 opens ApplyActivity with the mediator's name under "name".
        Screens.row(cases, "邻里漏水纠纷成功化解").performClick();
        Intent oneCase = Screens.next(adjuster);
        assertEquals(CaseDetailActivity.class.getName(), oneCase.getComponent().getClassName());
        assertEquals("sentence", oneCase.getStringExtra("type"));
        adjuster.findViewById(R.id.button2).performClick();
        Intent apply = Screens.next(adjuster);
        assertEquals(ApplyActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("王调解", apply.getStringExtra("name"));
    }

    @Test
    public void withoutALocationFixNoAgencyIsListedAndNoDistanceShown() {
        // No standAt call is made here, so no fix exists. After settling, the view with id include
        // is visible and the list has zero rows.
        MainActivity main = Screens.main(R.id.fragment_organization);
        View tab = Content.tab(main, OrganizationFragment.class).getView();
        Content.settle();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.include).getVisibility());
        assertEquals(0, Content.rows((RecyclerView) tab.findViewById(R.id.recyclerView)));

        // The detail screen still loads agency "a1" by id without a fix, but its distance field
        // stays blank once pending work has settled.
        Intent open = new Intent(main, OrganizationDetailActivity.class).putExtra("id", "a1");
        OrganizationDetailActivity agency = Robolectric.buildActivity(OrganizationDetailActivity.class, open).setup().get();
        RecyclerView members = agency.findViewById(R.id.recyclerView);
        Content.until(members, R.id.tv_agencyName, "城区人民调解委员会");
        Content.settle();
        assertEquals("", text(members, R.id.tv_location));
    }

    @Test
    public void phoneAndNavigationWaitForTheAgencyToLoad() {
        // CALL_PHONE is granted so that a missing call intent comes from the unloaded agency and
        // not from a refused permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Id "none" makes the screen show the "机构不存在" toast. The phone and navigation clicks are
        // then made with no agency data, and neither a map-choice dialog nor a started activity
        // may follow.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OrganizationDetailActivity.class).putExtra("id", "none");
        OrganizationDetailActivity agency = Robolectric.buildActivity(OrganizationDetailActivity.class, open).setup().get();
        Content.settle();
        assertEquals("机构不存在", ShadowToast.getTextOfLatestToast());
        RecyclerView members = agency.findViewById(R.id.recyclerView);
        Screens.find(members, "");
        members.findViewById(R.id.re_phone).performClick();
        members.findViewById(R.id.btn_navigation).performClick();
        assertNull(Content.dialog(R.id.map_gaode));
        assertNull(shadowOf(agency).getNextStartedActivity());
    }

    @Test
    public void leavingAnAgencyBeforeAFixStopsLocating() {
        // Waits until the header has loaded, then takes the screen through pause, stop and destroy
        // before any fix exists.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OrganizationDetailActivity.class).putExtra("id", "a1");
        ActivityController<OrganizationDetailActivity> screen = Robolectric.buildActivity(OrganizationDetailActivity.class, open).setup();
        RecyclerView members = screen.get().findViewById(R.id.recyclerView);
        Content.until(members, R.id.tv_agencyName, "城区人民调解委员会");
        Content.settle();
        screen.pause().stop().destroy();
        // A fix is planted only after destruction, and the main looper is advanced 20 simulated
        // seconds to give any delayed location callback time to run. The distance field must still
        // be blank afterwards.
        standAt(30.28, 120.16);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("", text(members, R.id.tv_location));
    }

    @Test
    public void searchByCategoryStyleAndKeywordThenBrowseOrPick() {
        standAt(30.28, 120.16);
        MainActivity main = Screens.main(R.id.fragment_organization);
        // Tapping the search bar on the organization tab must start OrganizationSearchActivity.
        Content.tab(main, OrganizationFragment.class).getView().findViewById(R.id.linear_search).performClick();
        Intent form = Screens.next(main);
        assertEquals(OrganizationSearchActivity.class.getName(), form.getComponent().getClassName());

        OrganizationSearchActivity search = Robolectric.buildActivity(OrganizationSearchActivity.class, form).setup().get();
        Content.settle();
        // Choosing the "人民调解" category reveals the style selector. Pressing OK before a style is
        // picked must give the "请选择调解类型" toast and start no search.
        search.findViewById(R.id.re_case_type).performClick();
        Screens.row((RecyclerView) Content.dialog(R.id.recyclerView), "人民调解").performClick();
        assertEquals(View.VISIBLE, search.findViewById(R.id.re_case_style).getVisibility());
        search.findViewById(R.id.btn_ok).performClick();
        assertEquals("请选择调解类型", ShadowToast.getTextOfLatestToast());
        Content.settle();
        search.findViewById(R.id.re_case_style).performClick();
        // The "邻里纠纷" style plus the keyword "城区" must reach SearchResultActivity as casetype
        // "NeighborhoodCase".
        Screens.row((RecyclerView) Content.dialog(R.id.recyclerView), "邻里纠纷").performClick();
        ((EditText) search.findViewById(R.id.edt_keyword)).setText("城区");
        search.findViewById(R.id.btn_ok).performClick();

        Intent browse = Screens.next(search);
        assertEquals("NeighborhoodCase", browse.getStringExtra("casetype"));
        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, browse).setup().get();
        RecyclerView list = results.findViewById(R.id.recyclerView);
        // The single result row must open the agency with id "a1".
        Screens.row(list, "城区人民调解委员会").performClick();
        assertEquals(1, Content.rows(list));
        assertEquals("a1", Screens.next(results).getStringExtra("id"));

        // This results screen is built by hand with tag 1. In this mode the row shows its choose
        // marker, and a click finishes the screen with result code 2 and the agency's name under
        // "agencyname".
        Intent pick = new Intent(main, SearchResultActivity.class).putExtra("keyword", "").putExtra("casetype", "PrivateLendingCase")
                .putExtra("agencytype", "LitigationType").putExtra("tag", 1);
        SearchResultActivity picker = Robolectric.buildActivity(SearchResultActivity.class, pick).setup().get();
        View only = Screens.row((RecyclerView) picker.findViewById(R.id.recyclerView), "诉前调解工作室");
        assertEquals(View.VISIBLE, only.findViewById(R.id.tv_choose).getVisibility());
        only.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(2, shadowOf(picker).getResultCode());
        assertEquals("诉前调解工作室", shadowOf(picker).getResultIntent().getStringExtra("agencyname"));
    }
}

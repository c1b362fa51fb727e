/*
 * Checks, under Robolectric, two things for a bare activity: that it gets the current position
 * from the MapLocations helper, and what MapNavi.goToNavi does toward a store. With location
 * granted, goToNavi shows the missing-map-app dialog; without it, goToNavi asks for the
 * permission, and a refusal leads to a settings dialog. Before each test the helper's static
 * instance is cleared and an account is logged in through the stub rule. The locate helper starts
 * locating and registers a callback that stops it and records the first fix. It then waits for
 * that fix with Screens.until.
 */
package com.galvebex.applyshop;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.pm.PackageManager;

import com.baidu.mapapi.model.LatLng;
import com.galvebex.Screens;
import com.galvebex.StubServerRule;
import com.galvebex.interfaces.BaiduMapsLatLong;
import com.galvebex.ui.location.MapNavi;
import com.galvebex.utils.MapLocations;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The current position for the store and discovery screens, and navigation to a store. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    /**
     * Expected text of the dialog goToNavi shows when the map app is absent or too old; its
     * positive button is the install offer.
     */
    private static final String NO_MAP_APP = "您尚未安装百度地图app或app版本过低，点击确认安装？";

    @Rule
    public StubServerRule stub = new StubServerRule();

    /** Each test is a fresh start of the app: no location helper made yet. */
    @Before
    public void freshStart() throws Exception {
        // Clearing the static instance field by reflection makes getInstance in locate build a new
        // helper for this test's screen instead of handing back one made in an earlier test.
        Field instance = MapLocations.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The login comes after the reset, so each test starts with no helper and a signed-in
        // account.
        stub.loginAs("13800000100");
    }

    private static void allowLocation() {
        // Granting every permission in MapLocations.LOACATION_CAMERA up front lets locating run
        // without a request; the permission test skips this call to reach the request path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MapLocations.LOACATION_CAMERA);
    }

    /**
     * A screen that locates, as the store and discovery screens do (their own lists come from the
     * shop area's server calls).
     */
    private static Activity screen() {
        // setup() drives the activity through create, start and resume, so it is a live screen the
        // helper and dialogs can attach to.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Asks for the position as DiscoveryActivity.getLoaction does: one fix, then locating stops. */
    private static LatLng[] locate(Activity screen) throws Exception {
        // One-element arrays let the anonymous callback store the fix and the text, since it can
        // only capture effectively final locals.
        final LatLng[] here = new LatLng[1];
        final String[] city = new String[1];
        final MapLocations locations = MapLocations.getInstance(screen);
        // Locating is started before the listener is set; the wait below is what gives the fix
        // time to arrive.
        locations.BaiduStartLocation();
        locations.setMaplocations(new BaiduMapsLatLong() {
            @Override
            public void onMapLocation(MapLocations maplocations, LatLng currentLatLng, String text) {
                // Stopping from inside the callback ends locating at the answer the test reads.
                locations.BaiduTopLocation();
                here[0] = currentLatLng;
                city[0] = text;
            }
        });
        // Waits for the callback to store a non-null position; only then are the text and the
        // array read.
        Screens.until(() -> here[0] != null);
        // The city text doubles as the failure message, so a wrong place shows up in the report.
        assertTrue(city[0], city[0].startsWith("北京市东城区"));
        return here;
    }

    @Test
    public void eachScreenThatAsksGetsTheCurrentPosition() throws Exception {
        allowLocation();
        Activity discovery = screen();
        LatLng here = locate(discovery)[0];
        // Both coordinates are compared with a 1e-9 tolerance, so the fix must match the expected
        // point to the digits written here.
        assertEquals(39.9095, here.latitude, 1e-9);
        assertEquals(116.4045, here.longitude, 1e-9);
        // a later screen, after the first has closed, is answered as well
        discovery.finish();
        // A second screen, created after the first finished, asks through getInstance again and
        // must still receive a fix with the same longitude.
        assertEquals(116.4045, locate(screen())[0].longitude, 1e-9);
    }

    @Test
    public void navigationToAStoreGoesFromHereToTheMapAppAndOffersItWhenMissing() throws Exception {
        allowLocation();
        Activity store = screen();
        // as ShopsDetailsActivity's address row does: "lng,lat" of the store
        MapNavi.getInstance().goToNavi(store, "116.4070,39.9120", "星河生活馆");
        // The dialog comes after goToNavi has done its work, so the test waits for it rather than
        // reading it at once.
        Screens.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(NO_MAP_APP, shadowOf(offer).getMessage().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNull(shadowOf(store).getNextStartedActivity());
    }

    @Test
    public void withoutTheLocationPermissionTheSettingsAreOfferedAndNoRouteStarts() throws Exception {
        // No permission is granted here, so goToNavi has to ask for location first.
        Activity store = screen();
        MapNavi.getInstance().goToNavi(store, "116.4070,39.9120", "星河生活馆");
        // The request runs through a fragment added under this tag; waiting for it makes sure the
        // request is pending before the refusal is delivered through its
        // onRequestPermissionsResult with request code 1 and PERMISSION_DENIED for coarse
        // location.
        Screens.until(() -> store.getFragmentManager().findFragmentByTag("com.anthonycr.grant.request") != null);
        Fragment request = store.getFragmentManager().findFragmentByTag("com.anthonycr.grant.request");
        // the user refuses
        request.onRequestPermissionsResult(1, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED});
        // After the refusal a dialog asks the user to turn on location in the settings, and its
        // message is compared.
        Screens.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("需要定位权限，请到设置中开启",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}

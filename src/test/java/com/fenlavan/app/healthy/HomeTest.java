package com.fenlavan.app.healthy;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlavan.app.healthy.activity.MainActivity;
import com.fenlavan.app.healthy.activity.common.LocationActivity;
import com.fenlavan.app.healthy.util.LocalStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home, store home, personal centre, sign-in and points, city and location (issue 9). */
public class HomeTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocalStorage storage = new LocalStorage(app);

    @Test
    public void aLocationFixStoresItsCityAndCoordinates() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Address address = new Address(Locale.CHINA);
        address.setLocality("杭州市");
        Geocoder geocoder = ReflectionHelpers.getField(((HealthyApplication) app).locationService, "geocoder");
        shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
        Robolectric.buildActivity(MainActivity.class).setup();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.15);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        waitFor(() -> "杭州".equals(storage.getString("bd_city", "")));
        assertEquals("30.25", storage.getString("bd_latitude", ""));
        assertEquals("120.15", storage.getString("bd_longitude", ""));
    }

    @Test
    public void citySearchPicksAMatchAndShowsNoResultForNone() {
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
        EditText search = activity.findViewById(R.id.et_search);
        search.setText("xyz");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_noresult).getVisibility());
        search.setText("杭");
        ListView result = activity.findViewById(R.id.lv_result);
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals(1, result.getAdapter().getCount());
        result.getAdapter().getView(0, null, result).findViewById(R.id.nameTV).performClick();
        assertEquals("杭州", storage.getString("bd_city", ""));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}

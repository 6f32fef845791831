/*
 * Checks the path from a device location to the weather shown on the lock screen. A network fix is
 * simulated, and the shadowed Geocoder turns any point into one fixed district. The first
 * ScreenLockActivity requests that district's weather and saves it through WeatherDao. A second
 * ScreenLockActivity then renders the saved weather in its rows.
 */
package cn.ralravex.pp.activity.locker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cn.ralravex.pp.R;
import cn.ralravex.pp.dao.WeatherDao;
import cn.ralravex.pp.testing.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationWeatherTest.HaidianGeocoder.class)
public class LocationWeatherTest {
    @Rule public TestSupport support = new TestSupport();
    private final Application app = RuntimeEnvironment.getApplication();

    /** The device's geocoder: every point lies in Haidian. */
    @Implements(Geocoder.class)
    public static class HaidianGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("北京市");
            address.setSubLocality("海淀区");
            return Collections.singletonList(address);
        }
    }

    /** The app's AmapLocationProvider, set up at start, hears of the location through the AMap stand-in. */
    @Test
    public void theLockScreenShowsTheWeatherOfTheLocatedDistrict() {
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(39.96);
        here.setLongitude(116.30);
        // The LocationManager shadow records the fix and hands it to registered listeners.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        Robolectric.buildActivity(ScreenLockActivity.class).setup(); // the first asks for the weather
        // The second lock screen is built only after the weather is saved, because it reads the
        // saved copy.
        TestSupport.await(() -> new WeatherDao(app).load() != null);
        ScreenLockActivity activity = Robolectric.buildActivity(ScreenLockActivity.class).setup().get();
        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.ll_weather_item_container);
        // The first row shows the sub-locality, two spaces, then low/high temperatures.
        assertEquals("海淀区  2℃/14℃", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_text1)).getText().toString());
        assertEquals("晴", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_text2)).getText().toString());
    }
}

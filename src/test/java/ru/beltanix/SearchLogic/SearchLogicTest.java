/*
 * Checks SearchLogic.searchStationByLatLng against an in-memory city. Each case places stations at
 * known distances due north of the point, searches 500 m around it and compares the names
 * returned, waiting for the asynchronous answer.
 */
package ru.beltanix.SearchLogic;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ru.beltanix.DomainModel.City;
import ru.beltanix.DomainModel.Station;
import ru.beltanix.LocalStorageDAL.LocalStorageDAL;
import ru.beltanix.SearchLogic.Interfaces.SearchResultListener;

@RunWith(RobolectricTestRunner.class)
public class SearchLogicTest {

    private static final double LAT = 54.63, LNG = 39.74;
    /** metres in a degree of latitude on the code's sphere (6372795 m) */
    private static final double METERS_PER_DEGREE = 6372795 * Math.PI / 180;

    @After
    public void tearDown() {
        // Disposing the storage singleton after each test lets the next init start fresh.
        LocalStorageDAL.dispose();
    }

    @Test
    public void nearestSearchReturnsOnlyTheClosestNonEmptyBandSortedByDistance() throws Exception {
        LocalStorageDAL.init(RuntimeEnvironment.getApplication());
        // With stations at 60, 90 and 400 m, the 400 m one is left out although it lies within 500
        // m, and the other two come nearest first.
        assertEquals("[st60, st90]", names(cityWithStationsAt("a", 90, 60, 400)));
        // With nothing nearer, the 400 and 450 m stations come back; the one at 1500 m does not.
        assertEquals("[st400, st450]", names(cityWithStationsAt("b", 450, 400, 1500)));
        // A lone station at 1500 m gives an empty list, not a failure.
        assertEquals("[]", names(cityWithStationsAt("c", 1500)));
        // beyond the 500 m asked for
        assertEquals("[]", names(cityWithStationsAt("d", 700)));
    }

    /** a city whose stations stand the given numbers of metres north of the search point */
    private static City cityWithStationsAt(String code, int... meters) throws Exception {
        // Each case gets its own city code, so stations added for earlier cases are not part of
        // its search.
        City city = new City(code, code, code, 1, LAT - 0.1, LNG - 0.1, LAT + 0.1, LNG + 0.1, LAT, LNG);
        LocalStorageDAL.getInstance().addCity(city);
        for (int m : meters) {
            // Only the latitude moves. One degree is 6372795·π/180 ≈ 111226 m, so 90 m north adds
            // about 0.00081 degrees.
            LocalStorageDAL.getInstance().addStationToCity(city,
                    new Station(m, "st" + m, "", 0, LAT + m / METERS_PER_DEGREE, LNG, 0));
        }
        return city;
    }

    private static String names(City city) throws Exception {
        final List<String> names = new ArrayList<String>();
        final CountDownLatch done = new CountDownLatch(1);
        SearchLogic.searchStationByLatLng(city, LAT, LNG, 500, new SearchResultListener() {
            public void onSuccess(List<Station> stations) {
                for (Station station : stations) names.add(station.getName());
                done.countDown();
            }

            public void onFailure() {
                names.add("failure");
                done.countDown();
            }
        });
        // A timeout records "no answer", so the assertion fails with readable text instead of
        // hanging.
        if (!done.await(5, TimeUnit.SECONDS)) names.add("no answer");
        return names.toString();
    }
}

/*
 * Checks the coordinate helpers on one fixed point. Each of the five format types is written, and
 * where a parser exists, read back within a tolerance. It also checks the range validators at
 * their bounds and the loading of a plain-text trace file. Robolectric supplies an application
 * context, so resources and preferences work.
 */
package com.map.distance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;
import com.map.distance.Utils.Utilitys;
import com.map.distance.model.MySharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoordinateFormatTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The point lies north and west, so the letter formats end in N and W, and the longitude is
     * negative.
     */
    private static final double LAT = 43.34011, LNG = -74.098803;

    /**
     * With hideGridName set, the UTM and MGRS forms omit their "UTM: " or "MGRS: " prefix, as the
     * UTM check below shows.
     */
    private String format(int type, boolean hideGridName) {
        return Utilitys.getFormattedLocationInDegree(context, LAT, LNG, hideGridName, type);
    }

    @Test
    public void eachFormatIsWrittenAndReadBack() throws Exception {
        // Type 0 is decimal degrees, 1 is degrees, minutes and seconds, and 2 is degrees and
        // decimal minutes: 0.34011 × 60 = 20.4066', and 0.4066 × 60 = 24.396", shown as 24.4".
        assertEquals("43.34011, -74.098803", format(0, false));
        assertEquals("43° 20' 24.4\" N, 74° 5' 55.69\" W", format(1, false));
        assertEquals("43° 20.4066' N, 74° 5.9282' W", format(2, false));

        // Parsing adds minutes over 60 to the degrees: 43 + 20.4066 / 60 = 43.34011, and the W
        // letter makes the longitude negative.
        ArrayList<Double> dm = Utilitys.convertGPSPointToDecimal("N 43 20.4066", "W 74 5.9282");
        assertEquals(LAT, dm.get(0), 1e-5);
        assertEquals(LNG, dm.get(1), 1e-5);
        // S negates the result: 10 + 30 / 60 = 10.5, giving -10.5.
        assertEquals(-10.5, Utilitys.convertGPSPointToDecimal("S 10 30", "E 0 0").get(0), 1e-9);

        String utm = format(3, true);
        assertEquals("UTM: " + utm, format(3, false));
        double[] fromUtm = Utilitys.latLonFromUtm(utm);
        assertEquals(LAT, fromUtm[0], 1e-5);
        assertEquals(LNG, fromUtm[1], 1e-5);

        // The looser 1e-4 tolerance allows for the five-digit MGRS grid, which is rounded to whole
        // metres.
        String mgrs = format(4, true);
        assertEquals("18TWN7304898978", mgrs);
        double[] fromMgrs = Utilitys.latLonFromMgrs(mgrs);
        assertEquals(LAT, fromMgrs[0], 1e-4);
        assertEquals(LNG, fromMgrs[1], 1e-4);

        // The three-argument form follows the format stored by the settings screen.
        MySharedPreferences.getInstance(context).putCoordinateType(4);
        assertEquals("MGRS: " + mgrs, Utilitys.getFormattedLocationInDegree(context, LAT, LNG));
    }

    @Test
    public void rangeChecksAtTheirBounds() {
        // Both bounds are inclusive: ±90 passes and 90.0001 fails, for the numeric and the string
        // overloads alike.
        assertTrue(Utilitys.checkLatitude(90) && Utilitys.checkLatitude(-90));
        assertFalse(Utilitys.checkLatitude(90.0001) || Utilitys.checkLatitude("-95"));
        assertTrue(Utilitys.checkLongitude("180") && Utilitys.checkLongitude(-180));
        assertFalse(Utilitys.checkLongitude(180.5) || Utilitys.checkLongitude("-181"));
        // Minutes must lie in [0, 60): 59.99 passes, while 60 and -1 fail.
        assertTrue(Utilitys.checkMinute("0") && Utilitys.checkMinute("59.99"));
        assertFalse(Utilitys.checkMinute("60") || Utilitys.checkMinute("-1"));
        assertTrue(Utilitys.checkSecond("59.9"));
        assertFalse(Utilitys.checkSecond("61"));
    }

    @Test
    public void oldTraceFileIsLoaded() throws Exception {
        File file = new File(context.getCacheDir(), "trace.txt");
        FileWriter out = new FileWriter(file);
        // Three lines with one blank line and a space after a comma should give exactly two
        // points, so blank lines are skipped and spaces are tolerated.
        out.write("48.1,11.5\n\n-33.9, 151.2\n");
        out.close();
        List<LatLng> points = Util.loadCoordinatesFromFile(Uri.fromFile(file), context);
        assertEquals(2, points.size());
        assertEquals(new LatLng(48.1, 11.5), points.get(0));
        assertEquals(new LatLng(-33.9, 151.2), points.get(1));
    }
}

/*
 * Drives the elevation mode of MainActivity against the stub server, started as a separate JVM
 * process on a free local port. Setup builds the activity, launches the server, waits until it
 * accepts connections, and then points the elevation setting at it; teardown kills the process.
 * The tests click map points and wait for the asynchronous answer. They then read the profile held
 * by the view through reflection and draw it on a canvas to check the labels and the path. A point
 * the stub does not answer for, or a stopped server, must bring up the error dialog.
 */
package com.map.distance;

import static com.map.distance.MeasureStoreActivityTest.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.map.distance.model.MySharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPath;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;

/** The elevation profile, with stubs/elevation/ElevationServer answering on a local port. */
@RunWith(RobolectricTestRunner.class)
public class ElevationTest {

    private MainActivity activity;
    private Process server;

    private void click(LatLng... points) {
        for (LatLng point : points) {
            activity.onMapClick(point);
        }
    }

    @Before
    public void startServer() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        int port;
        // Binding port 0 lets the system pick a free port; the socket is closed again so the stub
        // can bind that port itself.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Runs the stub's .java source directly, using the java launcher of the JVM that runs the
        // tests; the path is resolved from the working directory.
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/elevation/ElevationServer.java", String.valueOf(port)).inheritIO().start();
        // Polls every 50 ms; after 301 failed tries, about 15 s, the last connection error is
        // rethrown.
        for (int i = 0; ; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                break;
            } catch (Exception e) {
                if (i > 300) {
                    throw e;
                }
                Thread.sleep(50);
            }
        }
        // Set only once the server answers, so the first request cannot go to a port nobody
        // listens on.
        MySharedPreferences.getInstance(activity).putElevationServiceUrl("http://127.0.0.1:" + port);
    }

    @After
    public void stopServer() throws Exception {
        // Waiting for the process lets the port be freed before the next test; the second test
        // also calls this mid-test, and calling it again in teardown has no effect on a process
        // that has already ended.
        server.destroy();
        server.waitFor();
    }

    private float[] profile() throws Exception {
        // The field is private and stays null until an answer arrives, which the wait condition
        // relies on.
        Field elevations = ElevationView.class.getDeclaredField("elevations");
        elevations.setAccessible(true);
        return (float[]) elevations.get(activity.findViewById(R.id.elevation_view));
    }

    private void assertErrorDialog() throws Exception {
        // The failure is reported asynchronously, so the test waits until a dialog is actually
        // showing.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.elevation_error),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.dismiss();
    }

    @Test
    public void threePointsGiveTheProfileInTheChosenUnit() throws Exception {
        // Set before entering elevation mode so the labels are drawn in feet.
        MySharedPreferences.getInstance(activity).putMeasureUnit(activity.getString(R.string.unit_foot));
        shadowOf(activity).clickMenuItem(R.id.menu_elevation);
        ElevationView view = activity.findViewById(R.id.elevation_view);
        assertEquals(View.VISIBLE, view.getVisibility());
        click(new LatLng(46.0, 7.0), new LatLng(46.025, 7.025), new LatLng(46.1, 7.1));
        idleUntil(() -> profile() != null && profile().length == 3);
        // The profile holds metres; the labels drawn below are its lowest and highest values in
        // feet: 1000 × 3.28084 = 3280.84 shows as "3280", and 2500 × 3.28084 = 8202.1 shows as
        // "8202".
        assertArrayEquals(new float[]{1000, 1200, 2500}, profile(), 0.01f);

        // Without a layout, the view has zero width and height and draws nothing.
        view.layout(0, 0, 600, 200);
        Canvas canvas = new Canvas(Bitmap.createBitmap(600, 200, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        assertEquals("3280", shadowOf(canvas).getDrawnTextEvent(0).text);
        assertEquals("8202", shadowOf(canvas).getDrawnTextEvent(1).text);
        // A flat profile is drawn along the bottom.
        view.setElevationData(new float[]{500, 500});
        canvas = new Canvas(Bitmap.createBitmap(600, 200, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        for (ShadowPath.Point point : shadowOf(shadowOf(canvas).getDrawnPath(0)).getPoints()) {
            assertEquals(200 - view.getPaddingBottom(), point.getY(), 0.01f);
        }

        // Switching back to distance mode hides the profile.
        shadowOf(activity).clickMenuItem(R.id.menu_distance);
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void pointOffTheGridOrServiceStoppedGivesTheErrorDialog() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.menu_elevation);
        // The test expects the second point to be outside the range the stub can answer for, so
        // the request fails.
        click(new LatLng(46.0, 7.0), new LatLng(45.0, 7.0));
        assertErrorDialog();

        // With the process ended, the next click's request cannot connect, which must give the
        // same dialog.
        stopServer();
        click(new LatLng(46.05, 7.05));
        assertErrorDialog();
    }
}

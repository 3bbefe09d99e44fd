/*
 * Drives MeasureStoreActivity under Robolectric against the app's own database. Rows are seeded
 * through the DAO before start(), and the two tabbed lists are read back through their adapters.
 * Helpers find a tab's ListView, force its rows to be laid out, and click buttons inside those
 * rows. Clicks and dialogs post work to the main looper, so each action is followed by idle(), or
 * by idleUntil() where search filtering finishes off the main thread. The last test covers the
 * one-time import of trace files from the app's private directory.
 */
package com.map.distance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.map.distance.Fragments.MeasureStoreFragment;
import com.map.distance.Providers.MeasureType;
import com.map.distance.model.MeasureStore;
import com.map.distance.model.MeasureStoreDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MeasureStoreActivityTest {

    private MeasureStoreDao dao;
    private MeasureStoreActivity activity;
    private ActivityController<MeasureStoreActivity> controller;

    @Before
    public void setUp() {
        // The DAO comes from the application's DAO session, so rows written here are the ones the
        // activity reads.
        dao = ((MyApplication) RuntimeEnvironment.getApplication()).getDaoSession().getMeasureStoreDao();
    }

    private void start() {
        // setup() takes the activity through its start-up callbacks and visible() attaches its
        // window, so list rows can be laid out.
        controller = Robolectric.buildActivity(MeasureStoreActivity.class).setup().visible();
        activity = controller.get();
        idle();
    }

    /**
     * Runs everything queued on the paused main looper; it is package-visible so the other
     * activity tests reuse it.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for work that Android runs on another thread, such as a list filter. */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Polls at most 200 times with a 10 ms sleep, about two seconds in all, idling the looper
        // each time so results posted back from the filter thread are delivered; the final assert
        // fails the test if the condition never held.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.call());
    }

    /**
     * Tab 0 is the full list and tab 1 the favourites, as the assertions below show; the fragment
     * from the pager adapter must already have a view.
     */
    private ListView list(int tab) {
        ViewPager pager = activity.getViewPager();
        MeasureStoreFragment fragment = (MeasureStoreFragment) ((android.support.v4.app.FragmentPagerAdapter)
                pager.getAdapter()).getItem(tab);
        ListView listView = fragment.getView().findViewById(R.id.measurement_store_list_view);
        // Without populateItems the ListView has no child rows under Robolectric, and getChildAt
        // in rowButton would return null.
        shadowOf(listView).populateItems();
        return listView;
    }

    /**
     * Reads names from the adapter, so the result reflects the current search filter rather than
     * the database.
     */
    private List<String> names(int tab) {
        ListView listView = list(tab);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            names.add(((MeasureStore) listView.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /**
     * row is a child index, which matches the adapter position here because populateItems lays out
     * every row from the top.
     */
    private View rowButton(int tab, int row, int id) {
        return list(tab).getChildAt(row).findViewById(id);
    }

    /**
     * The second argument sets the order: 3000, 2000 and 1000 list as park, Hill, Lake Walk,
     * newest first; only park is stored with the true flag that puts it on tab 1.
     */
    private MeasureStore fill() {
        DatabaseTest.store(dao, "Lake Walk", 1000, false, MeasureType.DISTANCE);
        MeasureStore park = DatabaseTest.store(dao, "park", 3000, true, MeasureType.AREA);
        DatabaseTest.store(dao, "Hill", 2000, false, MeasureType.ELEVATION);
        return park;
    }

    @Test
    public void tabsListNewestFirstAndEmptyText() {
        start();
        // With no rows the list's empty view is shown; the activity is finished so the next
        // start() builds a new one that reads the seeded rows.
        assertEquals(View.VISIBLE, list(1).getEmptyView().getVisibility());
        activity.finish();

        fill();
        start();
        assertEquals(Arrays.asList("park", "Hill", "Lake Walk"), names(0));
        // Tab 1 holds only park, the one row stored with the true flag.
        assertEquals(Arrays.asList("park"), names(1));
        assertEquals(View.GONE, list(0).getEmptyView().getVisibility());
    }

    @Test
    public void searchFiltersByNameAndTabChangeClearsIt() throws Exception {
        fill();
        start();
        // The search reaches the lists shown after a rotation.
        controller.recreate();
        // recreate() builds a new activity instance, so the field must be refreshed or the test
        // would search on the destroyed one.
        activity = controller.get();
        idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getMenu().findItem(R.id.action_search).expandActionView();
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        searchView.setQuery("L", false);
        // "L" keeps Hill and Lake Walk but drops park: the match is a substring, not a prefix, and
        // the newest-first order is kept.
        idleUntil(() -> names(0).equals(Arrays.asList("Hill", "Lake Walk")));
        searchView.setQuery("lAKE", false);
        // "lAKE" still finds Lake Walk, so the match ignores case.
        idleUntil(() -> names(0).equals(Arrays.asList("Lake Walk")));

        // Moving to the favourites tab and back clears the query, so tab 0 shows all three rows
        // again.
        activity.getViewPager().setCurrentItem(1);
        activity.getViewPager().setCurrentItem(0);
        idleUntil(() -> names(0).size() == 3);
    }

    @Test
    public void deleteAsksFirst() throws Exception {
        fill();
        start();
        // Row 1 is Hill under the newest-first order; the delete button opens a confirm dialog
        // instead of deleting at once.
        rowButton(0, 1, R.id.delete_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Cancelling leaves both the list and the database unchanged.
        idle();
        assertEquals(3, names(0).size());
        assertEquals(3, dao.count());

        rowButton(0, 1, R.id.delete_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming removes Hill from the list and its row from the database.
        assertEquals(Arrays.asList("park", "Lake Walk"), names(0));
        assertEquals(2, dao.count());
        assertTrue(dao.queryBuilder().where(MeasureStoreDao.Properties.Name.eq("Hill")).list().isEmpty());

        // The favourite leaves both tabs.
        rowButton(0, 0, R.id.delete_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // park, now row 0, was the only favourite, so tab 1 becomes empty as well.
        idle();
        assertEquals(Arrays.asList("Lake Walk"), names(0));
        assertTrue(names(1).isEmpty());

        // A row shown by a search leaves the screen.
        DatabaseTest.store(dao, "Gamma", 4000, false, MeasureType.AREA);
        // A row written straight to the DAO shows only after updateFragments() reloads the lists.
        activity.updateFragments();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getMenu().findItem(R.id.action_search).expandActionView();
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("gam", false);
        // "gam" matches only Gamma, so it becomes row 0 of the filtered list.
        idleUntil(() -> names(0).equals(Arrays.asList("Gamma")));
        rowButton(0, 0, R.id.delete_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting from a filtered list drops the row from what is shown; idleUntil waits because
        // the filtered list may be refreshed off the main thread.
        idleUntil(() -> names(0).isEmpty());
        // Only Lake Walk remains in the database.
        assertEquals(1, dao.count());
        assertTrue(names(1).isEmpty());
    }

    @Test
    public void favoriteTogglesIconFlagAndOtherTab() {
        fill();
        start();
        // Row 2 is Lake Walk, stored without the flag; clicking sets it and the button then shows
        // the red drawable.
        rowButton(0, 2, R.id.favorite_btn).performClick();
        idle();
        assertEquals(R.drawable.ic_favorite_red,
                shadowOf(((ImageView) rowButton(0, 2, R.id.favorite_btn)).getDrawable()).getCreatedFromResId());
        // detachAll empties the DAO's identity cache, so the query below reads the flag from the
        // database and not from the cached entity the activity changed.
        dao.detachAll();
        assertTrue(dao.queryBuilder().where(MeasureStoreDao.Properties.Name.eq("Lake Walk")).unique().getFavorite());
        // Lake Walk joins park on tab 1, still newest first.
        assertEquals(Arrays.asList("park", "Lake Walk"), names(1));

        // Row 0 of tab 1 is park; clicking clears its flag, removes it from tab 1 and turns its
        // icon grey on tab 0.
        rowButton(1, 0, R.id.favorite_btn).performClick();
        idle();
        assertEquals(Arrays.asList("Lake Walk"), names(1));
        dao.detachAll();
        assertFalse(dao.queryBuilder().where(MeasureStoreDao.Properties.Name.eq("park")).unique().getFavorite());
        assertEquals(R.drawable.ic_favorite_grey,
                shadowOf(((ImageView) rowButton(0, 0, R.id.favorite_btn)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void shareSendsThePointsAsText() {
        fill();
        start();
        rowButton(0, 0, R.id.share_btn).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The click starts a chooser whose wrapped intent carries the points as text, one
        // "lat,lng" pair per line.
        assertEquals("1.5,2.5\n-3.25,4.0", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rowClickReturnsTheCoordinates() {
        fill();
        start();
        ListView listView = list(0);
        // Clicking row 1 (Hill) finishes the activity with RESULT_OK and its points under
        // LIST_COORDINATES, in the same "lat,lng" form as the shared text.
        listView.performItemClick(listView.getChildAt(1), 1, 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList("1.5,2.5", "-3.25,4.0"),
                shadowOf(activity).getResultIntent().getStringArrayListExtra(BaseActivity.LIST_COORDINATES));
    }

    @Test
    public void oldTraceFilesAreImportedOnTheFirstStartOnly() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getDir opens, or creates, the app's private "traces" directory that the activity imports
        // from on start.
        File dir = context.getDir("traces", Context.MODE_PRIVATE);
        File broken = new File(dir, "broken.txt");
        // broken.txt holds a line that is not a coordinate pair.
        new FileWriter(broken).append("x\n").close();
        broken.setLastModified(4000);
        // Each of these files gets the same two points and a different modified time.
        File dated = write(new File(dir, "MapsMeasure_1600000000000.csv"), 2000);
        File bare = write(new File(dir, "trace"), 1500);
        File named = write(new File(dir, "park walk.txt"), 1000);
        // A file that does not read stops the import, which runs again on the next start.
        start();
        // Because broken.txt does not read, the first import adds nothing, not even the readable
        // files.
        assertEquals(0, dao.count());
        activity.finish();
        broken.delete();
        // With broken.txt gone, the second start imports the three files and deletes them.
        start();
        assertFalse(dated.exists() || bare.exists() || named.exists());
        List<MeasureStore> stored = dao.queryBuilder().orderDesc(MeasureStoreDao.Properties.TimeRecord).list();
        assertEquals(3, stored.size());
        // A MapsMeasure_ name becomes the date held by its number, formatted with toLocaleString;
        // other names keep the file name without its extension ("trace" has none).
        assertEquals(new Date(1600000000000L).toLocaleString(), stored.get(0).getName());
        assertEquals("trace", stored.get(1).getName());
        assertEquals("park walk", stored.get(2).getName());
        assertEquals(MeasureType.DISTANCE, stored.get(2).getMeasureType());
        // "-1" comes back as "-1.0", so the coordinates are parsed as numbers and written out
        // again, not copied as text.
        assertEquals(Arrays.asList("10.5,20.25", "-1.0,2.0"), stored.get(2).getCoordinateArray());
        activity.finish();

        File later = write(new File(dir, "later.txt"), 3000);
        start();
        // After one successful import, a new file is left in place and not imported.
        assertTrue(later.exists());
        assertEquals(3, dao.count());
    }

    /**
     * Writes the two-point body, whose "-1,2" has no decimals, and sets the modified time in
     * milliseconds.
     */
    private static File write(File file, long modified) throws Exception {
        FileWriter out = new FileWriter(file);
        out.write("10.5,20.25\n-1,2\n");
        out.close();
        file.setLastModified(modified);
        return file;
    }
}

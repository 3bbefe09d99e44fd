/*
 * Shows stored measures in two swipeable tabs, saved and favorite, each a MeasureStoreFragment
 * that learns its tab from the ARG_DATA argument. On creation it first moves measure files left by
 * older installs into the greenDAO table, then builds the pager, binds the tabs to it and gives
 * them custom views. The fragments reach the database and the map through the MeasureStoreProvider
 * methods: getStoreDao hands out the table, and drawMeasureOnMap returns a coordinate list to the
 * caller and finishes. Search text from the action bar goes to the fragment on the current page,
 * and updateFragments sends a change notice to every subscribed fragment.
 */
package com.map.distance;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.map.distance.Fragments.MeasureStoreFragment;
import com.map.distance.Providers.MeasureStoreProvider;
import com.map.distance.Providers.MeasureType;
import com.map.distance.Utils.Utilitys;
import com.map.distance.model.MeasureStore;
import com.map.distance.model.MeasureStoreDao;
import com.map.distance.model.MySharedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MeasureStoreActivity extends BaseActivity implements MeasureStoreProvider {

    /**
     * Holds the Class toString text, which is the full class name prefixed with "class ", for use
     * as a log tag.
     */
    private final String TAG = this.getClass().toString();
    private ViewPager viewPager;
    /**
     * The search listener, the tab listener and updateFragments all reach the fragments through
     * this adapter, so it must be set by setupViewPager before any of them runs.
     */
    private ViewPagerAdapter viewPagerAdapter;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private MenuItem searchItem;
    private SearchView searchView;
    private Context context;
    /**
     * Shared with the fragments through getStoreDao.
     */
    private MeasureStoreDao measureStoreDao;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_store);

        // getOldData uses both context and measureStoreDao, so they are set before it runs, and
        // the import finishes before the pager and its fragments are built.
        context = this;
        // The session is created in MyApplication.onCreate, which runs before any activity is
        // created.
        measureStoreDao = ((MyApplication) getApplication()).getDaoSession().getMeasureStoreDao();
        getOldData();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        viewPager = findViewById(R.id.viewpager);
        // setupWithViewPager builds the tabs from the adapter's pages and titles, so the adapter
        // must be set first, and setupTabIcons can only find tabs 0 and 1 after that call.
        setupViewPager(viewPager);

        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.measure_store_menu, menu);

        // Runs after inflation because it looks up the action_search item in the inflated menu.
        initSearchActionbar(menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The up arrow enabled in onCreate arrives as android.R.id.home; returning true marks
            // it consumed.
            case android.R.id.home:
                backMainActivity();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    private void initSearchActionbar(Menu menu) {

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchItem = menu.findItem(R.id.action_search);
        // The search item's action view is the support SearchView; with iconified-by-default off,
        // the query field shows open rather than as an icon.
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint(getString(R.string.search_hint));

        if (searchView != null) {
            // Links the field to this activity's searchable configuration from the system
            // SearchManager.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setIconifiedByDefault(false);
        }

        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {

            public boolean onQueryTextChange(String newText) {
                ((MeasureStoreFragment) viewPagerAdapter.getItem(viewPager.getCurrentItem())).updateSearchQuery(newText.trim());
                // Each keystroke filters the fragment on the current page with the trimmed text,
                // so "  park " is passed as "park"; returning true marks the change handled.
                return true;
            }

            public boolean onQueryTextSubmit(String query) {
                log.e(TAG, "onQueryTextSubmit: " + query);
                // Returning false leaves the submit to the SearchView's default handling;
                // filtering already happens while typing.
                return false;
            }
        };
        searchView.setOnQueryTextListener(queryTextListener);
    }


    private void setupTabIcons() {

        // Both tabs use the custom_tab layout with a text and an icon; index 0 is the saved tab
        // and 1 the favorite tab, matching the addFrag order in setupViewPager.
        View tabSaved = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        TextView tabSavedText = tabSaved.findViewById(R.id.text);
        ImageView tabSavedIcon = tabSaved.findViewById(R.id.icon_img);
        tabSavedText.setText(R.string.tab_name_0);
        tabSavedIcon.setImageResource(R.drawable.ic_action_load_white);
        tabLayout.getTabAt(0).setCustomView(tabSaved);

        View tabFavorite = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        TextView tabFavoriteText = tabFavorite.findViewById(R.id.text);
        ImageView tabFavoriteIcon = tabFavorite.findViewById(R.id.icon_img);
        tabFavoriteText.setText(R.string.tab_name_1);
        tabFavoriteIcon.setImageResource(R.drawable.ic_favorite_white);
        tabLayout.getTabAt(1).setCustomView(tabFavorite);

        // On each tab change it clears the search on the current page's fragment, drops focus and
        // collapses the search item; any exception is ignored, for instance a null searchView
        // before the menu exists.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    log.e("changed tab");
                    ((MeasureStoreFragment) viewPagerAdapter.getItem(viewPager.getCurrentItem())).updateSearchQuery("");
                    searchView.clearFocus();
                    searchItem.collapseActionView();
                } catch (Exception e) {
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

        });

    }

    private void setupViewPager(ViewPager viewPager) {
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        // TAB SAVE
        MeasureStoreFragment fragOne = new MeasureStoreFragment();
        // ARG_DATA tells each fragment which list it shows: 0 for saved, 1 for favorite.
        Bundle bundleData0 = new Bundle();
        bundleData0.putInt("ARG_DATA", 0);
        fragOne.setArguments(bundleData0);

        // TAB FAVORITE
        MeasureStoreFragment fragTwo = new MeasureStoreFragment();
        Bundle bundleData1 = new Bundle();
        bundleData1.putInt("ARG_DATA", 1);
        fragTwo.setArguments(bundleData1);

        // The addFrag order fixes page indexes: fragOne is page 0 and fragTwo page 1, which the
        // getTabAt calls in setupTabIcons rely on.
        viewPagerAdapter.addFrag(fragOne, getString(R.string.tab_name_0));
        viewPagerAdapter.addFrag(fragTwo, getString(R.string.tab_name_1));

        viewPager.setAdapter(viewPagerAdapter);
    }


    /**
     * Keeps the page fragments and their titles in two parallel lists indexed by page position,
     * plus an Observable to which getItem subscribes each fragment that implements Observer.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        /**
         * java.util.Observable ignores an observer that is already in its set, so calling getItem
         * repeatedly adds no duplicate subscriptions.
         */
        private Observable observers = new fragmentObserver();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {

            // Throws IndexOutOfBoundsException for a position outside 0 to getCount() minus 1.
            Fragment item = mFragmentList.get(position);
            if (item instanceof Observer) {
                observers.addObserver((Observer) item);
            }

            return item;
        }

        /**
         * After a rotation the pager shows the fragments that the FragmentManager restored, not the
         * ones added here, so the list takes the fragment that is shown, subscribed through getItem.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            mFragmentList.set(position, (Fragment) super.instantiateItem(container, position));
            return getItem(position);
        }

        @Override
        public int getCount() {
            // Two after setupViewPager, one per addFrag call.
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            // The fragment and its title are appended together so both lists keep the same index
            // for a page.
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        public void updateFragments() {
            // Goes through fragmentObserver, whose override marks the change first, so every
            // subscribed fragment gets update with a null argument.
            observers.notifyObservers();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }


    public ViewPager getViewPager() {
        return viewPager;
    }


    public class fragmentObserver extends Observable {

        @Override
        public void notifyObservers() {
            // java.util.Observable notifies nobody unless setChanged was called, and notifying
            // clears the mark again, so each call sets it anew; without this, updateFragments
            // would reach no fragment.
            setChanged();
            super.notifyObservers();
        }
    }


    public void updateFragments() {
        // Needs setupViewPager to have run, since it uses viewPagerAdapter.
        viewPagerAdapter.updateFragments();
    }


    @Override
    public void drawMeasureOnMap(ArrayList<String> list) {
        // Sends the chosen coordinate strings back to the starting activity under
        // BaseActivity.LIST_COORDINATES with RESULT_OK, then closes this screen.
        Intent data = new Intent();
        data.putStringArrayListExtra(BaseActivity.LIST_COORDINATES, list);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public MeasureStoreDao getStoreDao() {
        // Returns the DAO taken in onCreate.
        return measureStoreDao;
    }


    /**
     * NOTE: get old data measure
     * Imports measure files left by older versions into the database once, then deletes them.
     */
    private void getOldData() {

        // Runs once per install. The flag is set at the end, also when there were no files; an
        // import that failed part way leaves it unset and runs again on the next start.
        if (!MySharedPreferences.getInstance(context).getHadOldData()) {

            // getDir returns the app-private "traces" directory and creates it if it is missing.
            File internalDir = getDir("traces", MODE_PRIVATE);

            File[] internalList = internalDir.listFiles();
            // listFiles gives null when the directory cannot be listed; then nothing is imported,
            // but the flag below is still set.
            if (internalList != null) {

                try {
                    // Files in the app's external files directory are added only when external
                    // storage is mounted and that directory can be listed; they are placed after
                    // the internal files, before the sort reorders everything.
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        File extDir = this.getExternalFilesDir(null);
                        if (extDir != null && extDir.listFiles() != null) {
                            File[] extList = extDir.listFiles();
                            File[] list = new File[internalList.length + extList.length];
                            System.arraycopy(internalList, 0, list, 0, internalList.length);
                            System.arraycopy(extList, 0, list, internalList.length, extList.length);
                            internalList = list;
                        }
                    }

                    if (internalList.length > 0) {

                        // Sorting by lastModified puts the newest first, so files modified at 100,
                        // 300 and 200 ms are processed in the order 300, 200, 100.
                        ArrayList<File> files = new ArrayList<>(Arrays.asList(internalList));
                        Collections.sort(files, new Comparator<File>() {
                            @Override
                            public int compare(File f1, File f2) {
                                // Sorts newest first.
                                if (f1.lastModified() > f2.lastModified())
                                    return -1;
                                else if (f1.lastModified() < f2.lastModified())
                                    return 1;
                                else
                                    return 0;
                            }
                        });

                        for (int i = 0; i < files.size(); i++) {
                            File data = files.get(i);

                            String nameFile = data.getName();
                            String title;
                            // For "MapsMeasure_<digits>.<ext>", the digits between the last
                            // underscore and the last dot are read as epoch milliseconds and shown
                            // as a local date string. If they do not parse, or the name has no
                            // dot, the raw file name is used as the title.
                            if (nameFile.startsWith("MapsMeasure_")) {
                                try {
                                    // For "MapsMeasure_1500000000000.txt", lastIndexOf("_") + 1 is
                                    // 12 and lastIndexOf(".") is 25, so the substring is
                                    // "1500000000000".
                                    long time = Long.parseLong(nameFile.substring(nameFile.lastIndexOf("_") + 1, nameFile.lastIndexOf(".")));
                                    Date date = new Date(time);
                                    title = date.toLocaleString();
                                } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
                                    title = nameFile;
                                }
                            } else {
                                // Drops the extension from the title, if there is one.
                                title = nameFile.lastIndexOf(".") < 0 ? nameFile : nameFile.substring(0, nameFile.lastIndexOf("."));
                            }

                            // Coordinates are read from the file's URI and turned into strings;
                            // the row takes the file's lastModified as its date, an empty string,
                            // false and the DISTANCE type. Names without the prefix lose only
                            // their last extension, so "Walk.gpx" becomes "Walk" and ".gpx" an
                            // empty title.
                            MeasureStore item = new MeasureStore(title,
                                    Utilitys.convertListCoordinatesToListString(Util.loadCoordinatesFromFile(Uri.fromFile(data), this)),
                                    new Date(data.lastModified()), "", false, MeasureType.DISTANCE);
                            measureStoreDao.insert(item);

                            // Deleting right after each insert, rather than at the end, means a
                            // rerun after a failure does not find the files whose rows were
                            // already stored, as long as their deletion succeeded.
                            data.delete();
                        }
                    }
                } catch (Exception e) {
                    return;
                }
            }

            MySharedPreferences.getInstance(context).putHadOldData(true);
        }
    }


}

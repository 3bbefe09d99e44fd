package com.map.distance.Providers;

import android.support.v4.view.ViewPager;

import com.map.distance.model.MeasureStoreDao;

import java.util.ArrayList;

/**
 * Provides the callback methods
 *   updateFragments - refreshes the store fragments
 *   drawMeasureOnMap - draws the selected Item with its points
 */
public interface MeasureStoreProvider {
    public void updateFragments();
    public void drawMeasureOnMap(ArrayList<String> selectedData);
    public ViewPager getViewPager();
    /**
     * Supplies the DAO behind every query, update and delete in MeasureStoreFragment.
     */
    public MeasureStoreDao getStoreDao();
}

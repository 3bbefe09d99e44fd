/*
 * Runs the MeasureStore DAO from the app's DAO session through insert, update, query, delete and
 * load against the app's database. Three rows with distinct times, favorite flags and types let
 * one query check filtering, ordering and both converters together.
 */
package com.map.distance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.map.distance.Providers.MeasureType;
import com.map.distance.model.MeasureStore;
import com.map.distance.model.MeasureStoreDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * Inserting sets the item's id, which the caller needs for the later update and delete.
     */
    static MeasureStore store(MeasureStoreDao dao, String name, long time, boolean favorite, MeasureType type) {
        MeasureStore item = new MeasureStore(name, new ArrayList<>(Arrays.asList("1.5,2.5", "-3.25,4.0")),
                new Date(time), "", favorite, type);
        dao.insert(item);
        return item;
    }

    @Test
    public void insertQueryUpdateDelete() {
        MeasureStoreDao dao = ((MyApplication) RuntimeEnvironment.getApplication()).getDaoSession().getMeasureStoreDao();
        MeasureStore old = store(dao, "old", 1000, true, MeasureType.AREA);
        store(dao, "plain", 2000, false, MeasureType.DISTANCE);
        MeasureStore recent = store(dao, "recent", 3000, false, MeasureType.ELEVATION);

        recent.setFavorite(true);
        dao.update(recent);
        // Clearing the identity scope makes the query build fresh entities from the rows, so
        // readEntity and the converters are exercised instead of cached objects being returned.
        dao.detachAll();
        // "old" (1000, favorite) and "recent" (3000, favorite after the update) match, and
        // descending time puts "recent" first.
        List<MeasureStore> favorites = dao.queryBuilder().where(MeasureStoreDao.Properties.Favorite.eq(1))
                .orderDesc(MeasureStoreDao.Properties.TimeRecord).build().list();
        assertEquals(2, favorites.size());
        assertEquals("recent", favorites.get(0).getName());
        assertEquals(MeasureType.ELEVATION, favorites.get(0).getMeasureType());
        assertEquals(Arrays.asList("1.5,2.5", "-3.25,4.0"), favorites.get(0).getCoordinateArray());
        assertEquals(MeasureType.AREA, favorites.get(1).getMeasureType());
        assertEquals(new Date(1000), favorites.get(1).getTimeRecord());

        dao.delete(old);
        // Three inserted minus one deleted leaves 2, which holds only if the table started empty.
        assertEquals(2, dao.count());
        assertTrue(dao.load(old.getId()) == null);
    }
}

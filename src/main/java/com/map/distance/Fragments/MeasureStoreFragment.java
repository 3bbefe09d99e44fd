/*
 * Shows saved measurements from the database that the host activity provides: either every record,
 * newest first (index 0), or only favorites (index 1), picked by the ARG_DATA argument. onAttach
 * reads that index and casts the activity to MeasureStoreProvider. If the cast fails, the
 * exception is ignored and callback stays null, so the host must implement the interface.
 * onViewCreated loads dataList, builds the adapter over it and sends item clicks to delete,
 * favorite, share or draw, depending on the clicked view's id. As an Observer, update reloads the
 * list and then either notifies the adapter or reapplies the current search filter.
 */
package com.map.distance.Fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.map.distance.Adapters.MeasureStoreFilterAdapter;
import com.map.distance.Providers.MeasureStoreProvider;
import com.map.distance.R;
import com.map.distance.Utils.Utilitys;
import com.map.distance.model.MeasureStore;
import com.map.distance.model.MeasureStoreDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Displays the user's MeasureStore or the Favorite Store
 */
public class MeasureStoreFragment extends Fragment implements Observer {

    /**
     * Bundle key for the tab index. 0 lists all measurements and 1 lists favorites; any other
     * value leaves the list empty, because updateDataList matches neither branch.
     */
    public static final String ARG_DATA = "ARG_DATA";
    private int fragmentIndex = 0;
    private Context context;
    /**
     * Cleared and refilled in place but never reassigned, so it stays the same list object that
     * was passed to the adapter constructor.
     */
    private List<MeasureStore> dataList = new ArrayList<>();
    private MeasureStoreFilterAdapter adapter;
    private MeasureStoreProvider callback;
    private ListView listView;
    private Button clearBtn;
    /**
     * An empty string means no filter. The key is kept so that notifyDataChanged can filter fresh
     * data again after a reload.
     */
    private String searchKey = "";
    private View emptyView;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; the tab
     * index arrives through the arguments Bundle instead.
     */
    public MeasureStoreFragment(){}

    @Override
    public void update(Observable observable, Object data) {
        // The adapter is null until onViewCreated runs, so updates that arrive earlier are
        // dropped; onViewCreated loads fresh data itself.
        if(adapter != null){
            notifyDataChanged();
        }
    }

    /**
     * updates the search text and filters on the new search not from the dataList
     */
    public void updateSearchQuery(String searchKey){
        // Stored even before the adapter exists, so later reloads filter with the latest text.
        this.searchKey = searchKey;
        if(adapter != null){
            adapter.getFilter().filter(searchKey);
        }
    }

    /**
     * notifies the adapter when there is a change
     * retains the filter if filtering
     */
    private void notifyDataChanged(){
        // The database must be reloaded before notifying or filtering, otherwise the adapter would
        // redraw the old rows.
        updateDataList();
        // With no search text a plain notify is enough; otherwise the filter runs again so
        // filtered rows come from the new data.
        if (TextUtils.isEmpty(searchKey)) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.getFilter().filter(searchKey);
        }
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        this.context = context;
        Bundle bundle = this.getArguments();
        try{
            this.callback = (MeasureStoreProvider)getActivity();
        }catch (Exception e){
        }
        if(bundle != null){
            // A missing key falls back to 0, the full list.
            this.fragmentIndex = bundle.getInt(ARG_DATA,0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_measure_store, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs callback, set in onAttach, and must run before the adapter is built so it starts
        // with the loaded rows.
        this.updateDataList();
        // The favorites tab shows no delete button.
        boolean isFavoriteTab = (fragmentIndex == 1);
        adapter = new MeasureStoreFilterAdapter(context, dataList, isFavoriteTab);

        listView = view.findViewById(R.id.measurement_store_list_view);
        emptyView = view.findViewById(R.id.empty_text);
        // The empty view shows whenever the adapter has no rows, including when a search matches
        // nothing.
        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);
        //sets the click listener for when list item is clicked
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is a position among the adapter's current rows, so with a filter active it
                // picks the filtered item.
                final MeasureStore item = adapter.getItem(i);
                // Branches on the id of the clicked view. A click anywhere other than the three
                // buttons falls to default and draws the measurement.
                switch (view.getId()) {
                    // Deletes item from the MeasureStore
                    case R.id.delete_btn:
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setIcon(R.drawable.ic_action_delete);
                        builder.setTitle(R.string.delete_2);
                        builder.setMessage(getString(R.string.delete_measure_msg, item.getName()));
                        builder.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Deletes from the database first, then removes the same object
                                // from dataList. Removing by object rather than by position finds
                                // the row even when a filter has changed positions; updateFragments
                                // reloads every tab and reapplies its filter.
                                callback.getStoreDao().delete(item);
                                dataList.remove(item);
                                Utilitys.showToast(context, getString(R.string.delete_item, item.getName()), true);
                                adapter.notifyDataSetChanged();
                                callback.updateFragments();
                                dialogInterface.dismiss();
                            }
                        });
                        builder.setNegativeButton(R.string.button_no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                        break;
                    // Favorite Item from the MeasureStore
                    case R.id.favorite_btn:
                        // Rows in the favorites tab were queried with Favorite = 1, so toggling
                        // there clears the flag, and the row leaves this tab's list at once.
                        item.setFavorite(!item.getFavorite());
                        if (fragmentIndex == 1) { //favorite view
                            dataList.remove(item);
                            Utilitys.showToast(context, getString(R.string.remove_favorite_item, item.getName()), true);
                        }
                        // The change is saved before updateFragments, so the other tab reloads
                        // with the new favorite state.
                        callback.getStoreDao().update(item);
                        adapter.notifyDataSetChanged();
                        callback.updateFragments();
                        break;
                    // Shares the measurement points
                    case R.id.share_btn:
                        //sharing location
                        Utilitys.shareMapMarks(item.getCoordinateArray(), context);
                        break;
                    // Draws the selected measurement on the map
                    default:
                        // Hands the stored coordinate strings to the activity to draw on the map.
                        callback.drawMeasureOnMap(item.getCoordinateArray());
                        break;
                }
            }
        });
    }

    /**
     * updates the display list with filtered values for the Favorites
     * of all the values
     */
    private void updateDataList(){
        // Starts empty, so an index other than 0 or 1 clears dataList instead of keeping stale
        // rows.
        List<MeasureStore> list = new ArrayList<>();
        // if MeasureStore index
        if(fragmentIndex == 0){
            // All measurements, newest TimeRecord first.
            list = callback.getStoreDao().queryBuilder().orderDesc(MeasureStoreDao.Properties.TimeRecord).build().list();
        }
        // if FavoriteStore index
        else if(fragmentIndex == 1){
            list = callback.getStoreDao().queryBuilder().where(MeasureStoreDao.Properties.Favorite.eq(1)).orderDesc(MeasureStoreDao.Properties.TimeRecord).build().list(); // Newest first
        }
        // Cleared and filled in place so the adapter's list object stays the same.
        dataList.clear();
        dataList.addAll(list);
    }
}

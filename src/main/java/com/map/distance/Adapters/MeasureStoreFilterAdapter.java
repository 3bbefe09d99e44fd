/*
 * Lists saved measurements and filters them by name. The adapter keeps the full list and a
 * displayed list. Count, items, ids and row views all read the displayed list. A filter run builds
 * a new displayed list from the full list and then refreshes the view. Row buttons for share,
 * delete and favorite pass clicks to the parent AbsListView, with the position in the displayed
 * list and the button's view id. On the favorites tab the delete button is hidden.
 */
package com.map.distance.Adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.map.distance.R;
import com.map.distance.Utils.Utilitys;
import com.map.distance.model.MeasureStore;

import java.util.ArrayList;
import java.util.List;

public class MeasureStoreFilterAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private List<MeasureStore> dataList;
    /**
     * Starts as the same list object as dataList and is replaced only when a filter publishes its
     * results.
     */
    private List<MeasureStore> dataListFilter;
    private boolean isFavoriteTab = false;

    public MeasureStoreFilterAdapter(Context context, List<MeasureStore> dataList, boolean isFavoriteTab) {
        this.context = context;
        this.dataList = dataList;
        this.dataListFilter = dataList;
        this.isFavoriteTab = isFavoriteTab;
    }

    /**
     * Returns the filtered list, which is the list that click positions refer to. Those positions
     * do not index the full list once a filter is active.
     */
    public List<MeasureStore> getList() {
        return dataListFilter;
    }

    @Override
    public int getCount() {
        return this.dataListFilter.size();
    }

    @Override
    public MeasureStore getItem(int i) {
        return this.dataListFilter.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id comes from the stored record, so it stays with the record when filtering
        // changes its position.
        return this.dataListFilter.get(i).getId();
    }

    @Override
    public View getView(final int i, View view, final ViewGroup parent) {
        ViewHolder holder;

        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.view_measurement_store, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Row backgrounds alternate by displayed position: index 0 gets save_bg_1 and index 1 gets
        // save_bg_2.
        view.setBackground(ContextCompat.getDrawable(context, i % 2 == 0 ? R.drawable.save_bg_1 : R.drawable.save_bg_2));

        MeasureStore data = this.dataListFilter.get(i);
        // An empty or null name falls back to the formatted record date, so an unnamed row shows
        // its date twice.
        holder.name.setText(!TextUtils.isEmpty(data.getName()) ? data.getName() : Utilitys.formatDate(data.getTimeRecord()));
        holder.date.setText(Utilitys.formatDate(data.getTimeRecord()));
        holder.time.setText(Utilitys.formatTime(data.getTimeRecord()));

        // The tag holds the position in the filtered list. A click handler should look the row up
        // through getItem or getList.
        holder.shareBtn.setTag(i);
        holder.shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AbsListView) parent).performItemClick(v, (Integer) v.getTag(), v.getId());
            }
        });

        holder.deleteBtn.setTag(i);
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AbsListView) parent).performItemClick(v, (Integer) v.getTag(), v.getId());
            }
        });
        // The favorites tab hides delete but keeps share and favorite.
        holder.deleteBtn.setVisibility(isFavoriteTab ? View.GONE : View.VISIBLE);

        holder.favoriteBtn.setTag(i);
        // The icon is set on every bind because a recycled row may still show the previous
        // record's state.
        holder.favoriteBtn.setImageResource(data.getFavorite() ? R.drawable.ic_favorite_red : R.drawable.ic_favorite_grey);
        holder.favoriteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AbsListView) parent).performItemClick(v, (Integer) v.getTag(), v.getId());
            }
        });

        return view;
    }

    @Override
    public Filter getFilter() {
        // Each call creates a new Filter. Android runs performFiltering on a worker thread and
        // publishResults on the UI thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();
                // An empty query shows the whole list; otherwise names are matched case-insensitively
                if (charSequence == null || charSequence.length() == 0) {
                    results.count = dataList.size();
                    // An empty query publishes the full list object itself, not a copy.
                    results.values = dataList;

                } else {
                    List<MeasureStore> resultsData = new ArrayList<>();
                    // The query and each name are uppercased, so the query "park" matches the name
                    // "City Park".
                    String searchStr = charSequence.toString().toUpperCase();
                    for(MeasureStore p: dataList) {
                        if(p.getName().toUpperCase().contains(searchStr)) {
                            resultsData.add(p);
                        }
                    }

                    results.count = resultsData.size();
                    results.values = resultsData;
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The displayed list is swapped only here on the UI thread, followed by
                // notifyDataSetChanged, so the list view never reads a half-built list.
                dataListFilter = (List<MeasureStore>) filterResults.values;
                notifyDataSetChanged();
            }
        };

    }


    /**
     * Holds the row's button and text views, which are looked up once when the row is inflated.
     */
    static class ViewHolder {
        private ImageView deleteBtn;
        private ImageView shareBtn;
        private ImageView favoriteBtn;
        private TextView name;
        private TextView date;
        private TextView time;

        public ViewHolder(View view) {
            this.deleteBtn = view.findViewById(R.id.delete_btn);
            this.shareBtn = view.findViewById(R.id.share_btn);
            this.favoriteBtn = view.findViewById(R.id.favorite_btn);
            this.name = view.findViewById(R.id.text);
            this.date = view.findViewById(R.id.date);
            this.time = view.findViewById(R.id.time);
        }
    }
}

/*
 * Shows a list of coordinates as rows, each with a 1-based order number, the formatted position
 * and edit, done and delete buttons. Button clicks are passed back to the parent list view, which
 * must be an AbsListView, as item clicks. The item id passed with each click is the button's view
 * id, so one item click listener can tell the three buttons apart. Each coordinate's editing flag
 * decides which controls the row shows.
 */
package com.map.distance.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.map.distance.R;
import com.map.distance.Utils.Utilitys;
import com.map.distance.model.Coordinate;

import java.util.List;

public class CoordinateListAdapter extends BaseAdapter {
    private Context context;
    private List<Coordinate> dataList;

    public CoordinateListAdapter(Context context, List<Coordinate> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return this.dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so code that handles clicks must identify the row by its
        // position, not by its id.
        return 0;
    }

    @Override
    public View getView(final int i, View view, final ViewGroup parent) {
        ViewHolder holder;

        // A null view means a new row must be inflated and its holder stored in the tag; a
        // recycled row reuses the holder it already has.
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.view_coordinate_item, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Coordinate coordinate = dataList.get(i);
        // Positions are shown 1-based with a trailing space, so the row at index 0 shows "1 ".
        holder.numericalOrdeText.setText((i + 1) + " ");
        holder.coordinateText.setText(Utilitys.getFormattedLocationInDegree(this.context, coordinate.getPosition(), false, 7));

        // Button clicks are forwarded to the list as item clicks, with the row position in the tag
        holder.editBtn.setTag(i);
        // The position is read back from the tag when the click happens, and it is reset on every
        // bind, so a recycled row reports its current position. Passing v.getId() as the item id
        // lets the listener tell edit from done from delete.
        holder.editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AbsListView) parent).performItemClick(v, (Integer) v.getTag(), v.getId());
            }
        });
        holder.doneBtn.setTag(i);
        holder.doneBtn.setOnClickListener(new View.OnClickListener() {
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

        // Edit and done are never visible at the same time, and the name field is shown only while
        // editing.
        holder.editBtn.setVisibility(coordinate.isEditing() ? View.GONE : View.VISIBLE);
        holder.doneBtn.setVisibility(coordinate.isEditing() ? View.VISIBLE : View.GONE);
        holder.nameText.setVisibility(coordinate.isEditing() ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * Caches the row's child views so findViewById runs once for each inflated row, not on every
     * bind.
     */
    static class ViewHolder {
        private ImageView deleteBtn;
        private ImageView editBtn;
        private TextView doneBtn;
        private TextView nameText;
        private TextView numericalOrdeText;
        private TextView coordinateText;

        public ViewHolder(View view) {
            this.deleteBtn = view.findViewById(R.id.coordinate_delete_btn);
            this.editBtn = view.findViewById(R.id.coordinate_edit_btn);
            this.doneBtn = view.findViewById(R.id.coordinate_done_btn);

            this.nameText = view.findViewById(R.id.name_text);
            this.numericalOrdeText = view.findViewById(R.id.numerical_order_text);
            this.coordinateText = view.findViewById(R.id.coordinate_text);
        }
    }
}

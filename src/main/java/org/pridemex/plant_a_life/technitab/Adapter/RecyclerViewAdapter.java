/*
 * Binds a list of ItemData to RecyclerView rows and alternates between two row layouts by
 * position. getItemViewType gives 100 to even positions and 200 to odd ones. onCreateViewHolder
 * inflates the layout that matches that type. onBindViewHolder then fills the row's title, date
 * and image, and Picasso loads the image while showing the launcher icon until it arrives.
 */
package org.pridemex.plant_a_life.technitab.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.pridemex.plant_a_life.technitab.Modal.ItemData;
import org.pridemex.plant_a_life.technitab.R;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> implements View.OnClickListener {

    public ArrayList<ItemData> items;
    ItemData currentItem;
    View itemLayoutView;
    Context mContext;
    int viewtype;

    public RecyclerViewAdapter(Context context, ArrayList<ItemData> items) {
        this.items = items;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewHolder viewHolder = null;
        // getItemViewType only ever yields 100 or 200, so one branch matches. Both layouts must
        // contain text1, image1 and time_on_image, because the one ViewHolder class looks up all
        // three.
        if (viewType == 100) {
            itemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_layout, null);
            viewHolder = new ViewHolder(itemLayoutView);
        } else if (viewType == 200) {
            itemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_layout1, null);
            viewHolder = new ViewHolder(itemLayoutView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // currentItem is overwritten on every bind, so it holds the item bound most recently, not
        // the item for any particular holder.
        currentItem = items.get(position);
        viewHolder.title.setText(currentItem.getName());
        viewHolder.date.setText(currentItem.getDate());
        Picasso.with(mContext).load(items.get(position).getImage_url()).placeholder(R.drawable.ic_launcher).into(viewHolder.image);

    }
    @Override
    public void onClick(View view) {

    }

    @Override
    public int getItemViewType(int position) {
        // For example, positions 0 and 2 get 100 and use recycler_layout, while positions 1 and 3
        // get 200 and use recycler_layout1.
        if (position % 2 == 0) {
            viewtype = 100;
        } else {
            viewtype = 200;
        }

        return viewtype;
    }


    @Override
    public int getItemCount() {
        // The count comes from the list passed to the constructor, which is held by reference, so
        // changes to that list appear after the adapter is notified.
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ItemData feed;
        public TextView title, date;
        public ImageView image;

        /**
         * The three views are looked up once here, so each bind only sets their contents.
         */
        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            title = (TextView) itemLayoutView.findViewById(R.id.text1);
            image = (ImageView) itemLayoutView.findViewById(R.id.image1);
            date = (TextView) itemLayoutView.findViewById(R.id.time_on_image);
        }
    }
}

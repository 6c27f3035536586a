/*
 * Shows a flat list of help entries in a RecyclerView, with one help_item row per HelpModelItem in
 * list order. Each bind gives the row holder the shared click callback and the item at that
 * position. The count is read from the stored list on each call, so it follows changes made to the
 * list that was passed in.
 */
package dk.alririo.tripadvisor.home.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dk.alririo.common.listUtils.SimpleListItemClick;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.home.adapters.viewHolders.HelpItemViewHolder;
import dk.alririo.tripadvisor.models.HelpModelItem;

import java.util.List;

public class HelpItemsAdapter extends RecyclerView.Adapter<HelpItemViewHolder>  {

    private SimpleListItemClick itemClick;
    private List<HelpModelItem> items;

    public HelpItemsAdapter(SimpleListItemClick itemClick, @NonNull List<HelpModelItem> items) {
        this.itemClick = itemClick;
        this.items = items;
    }

    @Override
    public HelpItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.help_item, parent,false);
        return new HelpItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(HelpItemViewHolder holder, int position) {
        HelpModelItem item = items.get(position);
        // Set on every bind because a holder may be reused for another position.
        holder.setItemClickListener(itemClick);
        holder.bindView(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

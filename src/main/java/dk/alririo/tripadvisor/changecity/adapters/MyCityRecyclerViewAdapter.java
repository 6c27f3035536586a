/*
 * Feeds a RecyclerView a mixed list of header and city rows, kept in the adapter's own list of
 * ListItem objects. getItemViewType returns each item's type, onCreateViewHolder turns that type
 * into a CityViewHolder or HeaderHolder, and onBindViewHolder fills the holder from the same
 * position.
 */
package dk.alririo.tripadvisor.changecity.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dk.alririo.common.listUtils.BaseViewHolder;
import dk.alririo.common.listUtils.SimpleListItemClick;
import dk.alririo.tripadvisor.R;

import java.util.ArrayList;
import java.util.List;

public class MyCityRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {


    private final List<ListItem> mValues = new ArrayList<>();
    private final SimpleListItemClick mListener;

    /**
     * Items are copied into mValues, so later changes to the caller's list do not reach the
     * adapter; a null list gives an empty adapter.
     */
    public MyCityRecyclerViewAdapter(List<ListItem> items, SimpleListItemClick listener) {
        mValues.clear();
        if (items != null) {
            mValues.addAll(items);
        }
        mListener = listener;
    }

    public void setValues(List<ListItem> values) {
        // A null list is ignored, and the current rows stay as they are.
        if (values != null) {
            mValues.clear();
            mValues.addAll(values);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mValues.get(position).type;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
        View view;
        BaseViewHolder holder;
        switch (viewType) {
            case ListItem.CITY:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.city_item, parent, false);
                holder = new CityViewHolder(view);
                break;
            case ListItem.HEADER:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.city_item_header, parent, false);
                holder = new HeaderHolder(view);
                break;
            default:
                // Any type other than CITY or HEADER fails here, so every ListItem must carry one
                // of those two values.
                throw new RuntimeException("there is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof CityViewHolder) {
            ((CityViewHolder) holder).mItem = mValues.get(position);
            ((CityViewHolder) holder).bindView(mValues.get(position).cityModel);
            // Only city rows get the click listener; header rows do not.
            holder.setItemClickListener(mListener);
        } else if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).mItem = mValues.get(position);
            ((HeaderHolder) holder).bindView(mValues.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public ListItem getItem(int position) {
        // Returns null for a position at or past the end instead of throwing.
        return ((mValues != null) && (mValues.size() > position)) ? mValues.get(position) : null;
    }
}

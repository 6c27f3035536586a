/*
 * Turns a list of ListItem entries into RecyclerView rows, picking a holder class and layout from
 * each item's integer type. getItemViewType reports that type. onCreateViewHolder builds the
 * matching holder. onBindViewHolder casts the holder back to the class made for the same type and
 * binds the item's service model, review model or label. The canHaveBookings and hasReviews flags
 * are read only when a review header holder is created. Changing them through the setters
 * therefore affects headers created later, not holders that already exist.
 */
package dk.alririo.tripadvisor.service.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dk.alririo.common.listUtils.BaseViewHolder;
import dk.alririo.common.listUtils.SimpleListItemClick;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.widgets.ServiceWidget;

import java.util.ArrayList;
import java.util.List;

public class ServiceRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's list as passed, without copying
     * it. getItemCount and getItemViewType dereference it, so a null list fails there even though
     * getItem tolerates null.
     */
    private List<ListItem> mValues = new ArrayList<>();
    private final SimpleListItemClick mListener;
    private boolean canHaveBookings;
    private boolean hasReviews;

    public ServiceRecyclerViewAdapter(List<ListItem> items, SimpleListItemClick listener, boolean canHaveBookings, boolean hasReviews) {
        mValues = items;
        mListener = listener;
        this.canHaveBookings = canHaveBookings;
        this.hasReviews = hasReviews;
    }

    /**
     * Returns null instead of throwing for a null list or a position past the end. For example,
     * with 3 items, position 3 gives null. A negative position still throws from get.
     */
    public ListItem getItem(int position){
        return mValues != null && mValues.size() > position ?
                mValues.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        // Each item's type must be one of the values handled in onCreateViewHolder, or creating
        // its holder throws.
        return mValues.get(position).type;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        BaseViewHolder baseViewHolder;
        switch (viewType) {
            // Type 6 builds a ServiceWidget in code instead of inflating a layout;
            // ServiceViewHolder relies on its item view being that widget.
            case 6: {
                view = new ServiceWidget(parent.getContext());
                baseViewHolder = new ServiceViewHolder(view);
                break;
            }
            // Types 2 and 7 share one review header holder, which also receives the two flags as
            // they stand at creation time.
            case 2:
            case 7: {
                // Passing parent with attachToRoot false gives the inflated view the parent's
                // layout params but leaves attaching it to RecyclerView.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reviews_header_holder, parent, false);
                baseViewHolder = new ReviewHeaderViewHolder(view, canHaveBookings, hasReviews);
                break;
            }
            case 3: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.review_holder, parent, false);
                baseViewHolder = new ReviewViewHolder(view);
                break;
            }
            // Types 4, 5 and 8 all use HeaderViewHolder but each inflates a different layout.
            case 4: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reviews_load_more_holder, parent, false);
                baseViewHolder = new HeaderViewHolder(view);
                break;
            }
            case 5: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_active_reservation_holder, parent, false);
                baseViewHolder = new HeaderViewHolder(view);
                break;
            }
            case 0: {
                view = LayoutInflater.from(parent.getContext()).inflate(dk.alririo.tripadvisor.R.layout.fragment_service_details, parent, false);
                baseViewHolder = new ServiceDetailsViewHolder(view);
                break;
            }
            case 8: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_holder, parent, false);
                baseViewHolder = new HeaderViewHolder(view);
                break;
            }
            case 9: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_data_layout, parent, false);
                baseViewHolder = new NoDataViewHolder(view);
                break;
            }
            // Any type not listed above stops with an exception naming the bad type.
            default:
                throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }

        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        ListItem listItem = mValues.get(position);
        // The item at this position has the same type that getItemViewType returned, so each cast
        // below matches the holder class created for that type.
        switch (listItem.type) {
            case 6:
                ((ServiceViewHolder) holder).mItem = listItem;
                ((ServiceViewHolder) holder).bindView(listItem.serviceModel);
                // Only types 6, 2, 7, 4 and 0 are given mListener here; types 3, 5, 8 and 9 are
                // bound without it.
                holder.setItemClickListener(mListener);
                break;
            case 2:
            case 7:
                ((ReviewHeaderViewHolder) holder).mItem = listItem;
                ((ReviewHeaderViewHolder) holder).bindView(listItem.label);
                holder.setItemClickListener(mListener);
                break;
            case 3:
                ((ReviewViewHolder) holder).mItem = listItem;
                ((ReviewViewHolder) holder).bindView(listItem.reviewModel);
                break;
            case 4:
                ((HeaderViewHolder) holder).mItem = listItem;
                ((HeaderViewHolder) holder).bindView(listItem.label);
                holder.setItemClickListener(mListener);
                break;
            case 5:
                ((HeaderViewHolder) holder).mItem = listItem;
                ((HeaderViewHolder) holder).bindView(listItem.label);
                break;
            case 0:
                ((ServiceDetailsViewHolder) holder).mItem = listItem;
                ((ServiceDetailsViewHolder) holder).bindView(listItem.serviceModel);
                holder.setItemClickListener(mListener);
                break;
            case 8:
                ((HeaderViewHolder) holder).mItem = listItem;
                ((HeaderViewHolder) holder).bindView(listItem.label);
                break;
            // No default case is needed, because an unknown type has already thrown when its
            // holder was created.
            case 9:
                ((NoDataViewHolder) holder).mItem = listItem;
                ((NoDataViewHolder) holder).bindView(listItem.label);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Only review header holders created after this call see the new value; nothing here rebinds
     * or refreshes existing rows.
     */
    public void setCanHaveBookings(boolean canHaveBookings) {
        this.canHaveBookings = canHaveBookings;
    }

    public void setHasReviews(boolean hasReviews) {
        this.hasReviews = hasReviews;
    }
}

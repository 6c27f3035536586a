/*
 * Shows service items as search rows. Each row is bound from its item's model and sends clicks to
 * one shared listener. The adapter keeps its own list and copies the items into it, so later
 * changes to the caller's list are not shown until setValues is called.
 */
package dk.alririo.tripadvisor.dining.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dk.alririo.common.listUtils.BaseViewHolder;
import dk.alririo.common.listUtils.SimpleListItemClick;
import dk.alririo.tripadvisor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link ListItem}
 */
public class LocationRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder>
{

	private final List<ListItem> mValues = new ArrayList<>();
	private final SimpleListItemClick mListener;

	public LocationRecyclerViewAdapter(final List<ListItem> items, final SimpleListItemClick listener)
	{
		mValues.clear();
		// A null list gives an empty adapter instead of failing.
		if (items != null)
			mValues.addAll(items);
		mListener = listener;
	}

	public void setValues(final List<ListItem> mValues)
	{
		// A null list is ignored and the current rows stay. Otherwise the contents are replaced
		// and the whole list is redrawn.
		if (mValues != null)
		{
			this.mValues.clear();
			this.mValues.addAll(mValues);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getItemViewType(int position)
	{
		return mValues.get(position).type;
	}

	@Override
	public BaseViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
	{
		switch (viewType)
		{
		case ListItem.LOCATION:
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.fragment_search_location, parent, false);
			return new SearchServiceViewHolder(view);
		default:
			// Only LOCATION rows exist, so any other value from getItemViewType means an item was
			// built with a type this adapter cannot inflate.
			throw new RuntimeException("there is no type that matches the type " + viewType
					+ " + make sure your using types correctly");
		}
	}

	@Override
	public void onBindViewHolder(final BaseViewHolder holder, final int position)
	{
		// Both the item and its model are set before the listener, so a click handler can read
		// mItem.
		if (holder instanceof SearchServiceViewHolder)
		{
			((SearchServiceViewHolder) holder).mItem = mValues.get(position);
			((SearchServiceViewHolder) holder).bindView(mValues.get(position).model);
			holder.setItemClickListener(mListener);
		}

	}

	@Override
	public int getItemCount()
	{
		return mValues.size();
	}

	public ListItem getItem(int position)
	{
		// Returns null for a position past the end instead of throwing; for example, position 3 in
		// a two-item list gives null.
		return (mValues != null && mValues.size() > position) ? mValues.get(position) : null;
	}
}

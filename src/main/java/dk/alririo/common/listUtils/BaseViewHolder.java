package dk.alririo.common.listUtils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row holder that binds one data item and reports clicks by adapter position. Subclasses register
 * this holder as the click listener of the views that should report.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {

    private SimpleListItemClick itemClickListener;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindView(T data);

    public void setItemClickListener(SimpleListItemClick itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(getAdapterPosition(), view);
        }
    }
}

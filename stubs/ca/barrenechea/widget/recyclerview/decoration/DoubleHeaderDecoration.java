/*
 * Stand-in for the double-header decoration library's decoration: the first row of a group gets
 * room above it for the group's header and sub-header, and of a sub-group for its sub-header, and
 * those header views are drawn there. Header views are made once per id and kept until
 * clearDoubleHeaderCache. They scroll with their rows instead of sticking.
 */
package ca.barrenechea.widget.recyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public class DoubleHeaderDecoration extends RecyclerView.ItemDecoration {

    private final DoubleHeaderAdapter mAdapter;
    private final Map<Long, RecyclerView.ViewHolder> mHeaders = new HashMap<>();
    private final Map<Long, RecyclerView.ViewHolder> mSubHeaders = new HashMap<>();

    public DoubleHeaderDecoration(DoubleHeaderAdapter adapter) {
        mAdapter = adapter;
    }

    public void clearDoubleHeaderCache() {
        mHeaders.clear();
        mSubHeaders.clear();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int top = 0;
        if (position != RecyclerView.NO_POSITION) {
            if (startsGroup(position)) {
                top += header(parent, position).getHeight();
            }
            if (startsSubGroup(position)) {
                top += subHeader(parent, position).getHeight();
            }
        }
        outRect.set(0, top, 0, 0);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            int top = child.getTop() + (int) child.getTranslationY();
            if (startsSubGroup(position)) {
                View subHeader = subHeader(parent, position);
                top -= subHeader.getHeight();
                draw(canvas, subHeader, child.getLeft(), top);
            }
            if (startsGroup(position)) {
                View header = header(parent, position);
                draw(canvas, header, child.getLeft(), top - header.getHeight());
            }
        }
    }

    private boolean startsGroup(int position) {
        return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
    }

    private boolean startsSubGroup(int position) {
        return startsGroup(position) || mAdapter.getSubHeaderId(position) != mAdapter.getSubHeaderId(position - 1);
    }

    private View header(RecyclerView parent, int position) {
        long id = mAdapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = mHeaders.get(id);
        if (holder == null) {
            holder = mAdapter.onCreateHeaderHolder(parent);
            mAdapter.onBindHeaderHolder(holder, position);
            mHeaders.put(id, holder);
        }
        return measured(holder.itemView, parent);
    }

    private View subHeader(RecyclerView parent, int position) {
        long id = mAdapter.getSubHeaderId(position);
        RecyclerView.ViewHolder holder = mSubHeaders.get(id);
        if (holder == null) {
            holder = mAdapter.onCreateSubHeaderHolder(parent);
            mAdapter.onBindSubHeaderHolder(holder, position);
            mSubHeaders.put(id, holder);
        }
        return measured(holder.itemView, parent);
    }

    /**
     * Lays the header out across the list's width; again when that width has changed. The width
     * is the layout manager's, which is known already while the list measures itself.
     */
    private View measured(View view, RecyclerView parent) {
        int width = parent.getLayoutManager().getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        if (view.isLayoutRequested() || view.getWidth() != width) {
            view.measure(View.MeasureSpec.makeMeasureSpec(Math.max(width, 0), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        return view;
    }

    private void draw(Canvas canvas, View view, int left, int top) {
        canvas.save();
        canvas.translate(left, top);
        view.draw(canvas);
        canvas.restore();
    }
}

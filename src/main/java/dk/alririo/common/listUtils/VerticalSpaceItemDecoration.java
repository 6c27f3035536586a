package dk.alririo.common.listUtils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * ItemDecorator that adds spacing (padding) below RecyclerView elements. Spacing below the last item is
 * optional.
 */
public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Bottom offset in pixels; zero or negative turns the decoration off.
     */
    private final int space;
    private final boolean addSpaceBelowLastItem;
    /**
     * Stays null when no IDs are given, which means nothing is excluded.
     */
    private Set<Integer> excludedViewIDsArray;

    /**
     * Constructor.
     *
     * @param space                The amount of space to add between items.
     * @param addSpaceBelowLastItem True if space should be added below last object. False if not.
     * @param excludedViewIDs      The IDs of views to not add space below.
     */
    public VerticalSpaceItemDecoration(int space, boolean addSpaceBelowLastItem, Integer... excludedViewIDs) {
        this.space = space;
        this.addSpaceBelowLastItem = addSpaceBelowLastItem;

        if (excludedViewIDs != null && excludedViewIDs.length > 0) {
            excludedViewIDsArray = new HashSet<>(Arrays.asList(excludedViewIDs));
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Excluded views are matched by their view ID, not by adapter position.
        if (space <= 0 || (excludedViewIDsArray != null && excludedViewIDsArray.contains(view.getId()))) {
            return;
        }
        // Without space below the last item, only positions below itemCount - 1 get an offset;
        // with 5 items, positions 0 to 3 get it and 4 does not.
        if (addSpaceBelowLastItem || parent.getChildAdapterPosition(view) < getTotalItemCount(parent) - 1) {
            outRect.bottom = space;
        }
    }

    private int getTotalItemCount(RecyclerView parent) {
        // Expects an adapter to be set on the RecyclerView.
        return parent.getAdapter().getItemCount();
    }
}

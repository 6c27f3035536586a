/*
 * Selection list whose rows use a preference row layout with a title label and a check icon on
 * selected rows. createAdapter supplies PrefDataAdapter. That adapter reuses recycled row views
 * through an ItemHolder kept in the view tag. It labels each row with its model name, localized
 * when the model supports it.
 */
package dk.alririo.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import dk.alririo.tripadvisor.R;

import dk.alririo.bmp.bicatalog.models.AbstractBmpModel;
import dk.alririo.tripadvisor.ApplicationController;
import dk.alririo.tripadvisor.models.IBmpModelLocalization;

public final class PrefSelectionListView<D> extends SelectionListView<D> {

    private int rowLayout = R.layout.preference_row_layout;

    public PrefSelectionListView(Context context) {
        super(context);
    }

    public PrefSelectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrefSelectionListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected DataAdapter createAdapter() {
        return new PrefDataAdapter(getContext(), android.R.layout.simple_list_item_1);
    }

    /**
     * Only rows inflated after this call use the new layout; recycled row views keep the layout
     * they were built with.
     */
    public void setRowLayout(int layout) {
        this.rowLayout = layout;
        invalidate();
    }

    protected class PrefDataAdapter extends DataAdapter {

        /**
         * The language is read once, when the adapter is built, and used for every localized name.
         */
        private final String locale = ApplicationController.getInstance().getLanguage();

        private PrefDataAdapter(Context context, int id) {
            super(context, id, PrefSelectionListView.this.imageProvider);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            D row = getItem(position);
            View cell = convertView;
            // New cells get a holder bound to the text1 label and icon views, so rowLayout must
            // contain views with those ids.
            if (cell == null) {
                cell = inflater.inflate(rowLayout, parent, false);
                ItemHolder holder = new ItemHolder();
                cell.setTag(holder);
                holder.titleLabel = (TextView) cell.findViewById(android.R.id.text1);
                holder.imageView = (ImageView) cell.findViewById(android.R.id.icon);
            }
            if (cell.getTag() != null) {
                ItemHolder holder = (ItemHolder) cell.getTag();
                // Localized models take priority over plain models; a row of neither type keeps
                // whatever text its cell already showed.
                if (row instanceof IBmpModelLocalization) {
                    holder.titleLabel.setText(((IBmpModelLocalization) row).getName(locale));
                } else if (row instanceof AbstractBmpModel) {
                    holder.titleLabel.setText(((AbstractBmpModel) row).getName());
                }
                applySelectionBackground(position, holder.titleLabel);
                // Selected rows show the check mark; the others clear the icon so that a recycled
                // cell does not keep it.
                if (isSelected(position)) {
                    holder.imageView.setImageResource(R.drawable.ic_action_check3x);
                } else {
                    holder.imageView.setImageDrawable(null);
                }
            }
            return cell;
        }
    }
}

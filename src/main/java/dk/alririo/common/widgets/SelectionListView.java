/*
 * A GridView that shows items as image buttons and tracks which positions are selected, with an
 * optional cap on how many may be selected at once. The view owns one DataAdapter, created in its
 * constructors; setData resets the cap, clears the selection and replaces the items. A tap goes
 * through the click listener to toggleSelection, which updates the selected positions and redraws,
 * and then the change listener receives the position and its new state. Selection is keyed by
 * position, so getSelection and setSelection convert between positions and items through getItem
 * and equals.
 */
package dk.alririo.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.alririo.tripadvisor.R;

import dk.alririo.bmp.bicatalog.models.AbstractBmpModel;
import dk.alririo.tripadvisor.ApplicationController;
import dk.alririo.tripadvisor.models.IBmpModelLocalization;
import dk.alririo.tripadvisor.widgets.CustomImageButton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SelectionListView<D> extends GridView {
    /**
     * When true, onMeasure gives the grid the full height of all its rows instead of letting it
     * scroll.
     */
    private boolean expanded = false;

    private DataAdapter listAdapter;

    protected class DataAdapter extends ArrayAdapter<D> {

        final LayoutInflater inflater;
        /**
         * Captured once when the adapter is created; getView uses it for localized names.
         */
        private final String locale = ApplicationController.getInstance().getLanguage();
        /**
         * -1 means no limit, 1 means single choice, and a larger value caps the number of selected
         * positions.
         */
        private int maxSelection = -1;
        /**
         * Holds only true entries, because selectView deletes on false, so size() is the number of
         * selected positions.
         */
        private SparseBooleanArray mSelectedItemsIds;

        /**
         * The collection last passed to addAll, as given.
         */
        Collection<? extends D> data;

        DataAdapter(Context context, int resource, ImageProvider imageProvider) {
            super(context, resource);
            inflater = LayoutInflater.from(context);
            mSelectedItemsIds = new SparseBooleanArray();
        }

        @Override
        public void addAll(Collection<? extends D> collection) {
            super.addAll(collection);
            data = collection;
        }

        public Collection<? extends D> getData(){
            return data;
        }
        public void setMaxSelection(int maxSelection) {
            this.maxSelection = maxSelection;
        }

        /**
         * Example with a cap of 3 and positions 0, 2 and 5 selected: tapping 7 is ignored and
         * returns false, while tapping 2 deselects it. With a cap of 1, a tap always leaves
         * exactly the tapped position selected, even when it was already selected.
         */
        public boolean toggleSelection(int position) {
            boolean isSelected = mSelectedItemsIds.get(position);

            if(maxSelection == -1) { // No max.
                selectView(position, !isSelected);
            } else if (maxSelection == 1) { // One
                selectSingleView(position);
            } else {
                if( isSelected || mSelectedItemsIds.size() < maxSelection) {
                    selectView(position, !isSelected);
                }
            }
            return mSelectedItemsIds.get(position);
        }

        /**
         * Replaces the array rather than clearing it, so an array obtained earlier from
         * getSelectedIds keeps its old entries.
         */
        public void removeSelection() {
            mSelectedItemsIds = new SparseBooleanArray();
            notifyDataSetChanged();
        }

        /**
         * Applies no cap; toggleSelection enforces maxSelection before it calls this.
         */
        public void selectView(int position, boolean value) {
            if (value)
                mSelectedItemsIds.put(position, value);
            else
                mSelectedItemsIds.delete(position);
            notifyDataSetChanged();
        }

        public void selectSingleView(int position) {
            mSelectedItemsIds.clear();
            mSelectedItemsIds.put(position, true);
            notifyDataSetChanged();
        }

        public int getSelectedCount() {
            return mSelectedItemsIds.size();
        }

        public SparseBooleanArray getSelectedIds() {
            return mSelectedItemsIds;
        }

        /**
         * A recycled view keeps its holder, and only new views get a fresh one. The title uses the
         * localized name when the model implements IBmpModelLocalization, otherwise the plain
         * name; any other item type keeps the recycled view's text.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            D model = getItem(position);
            View view = convertView;
            ItemHolder holder;
            if (view == null) {
                view = new CustomImageButton(getContext());
                holder = new ItemHolder();
                view.setTag(holder);
                holder.imageView = (ImageView) view.findViewById(android.R.id.icon);
                holder.titleLabel = (TextView) view.findViewById(android.R.id.text1);
            }

            applySelectionBackground(position, view);
            if (view.getTag() != null) {
                holder = (ItemHolder) view.getTag();
                if(model instanceof IBmpModelLocalization){
                    holder.titleLabel.setText(((IBmpModelLocalization) model).getName(locale));
                } else if(model instanceof AbstractBmpModel){
                    holder.titleLabel.setText((((AbstractBmpModel) model)).getName());
                }
                // imageProvider is the enclosing view's field and is read on every bind, so a
                // provider set after construction applies from the next redraw.
                if (imageProvider != null)
                    holder.imageView.setImageResource(imageProvider.getDrawable(model));
            }

            return view;
        }

        void applySelectionBackground(int position, View view) {
            // Applied on every bind, so a recycled view never keeps a previous item's highlight.
            view.setBackgroundColor(isSelected(position)? getContext().getResources().getColor(R.color.app_black_transparent_color55):getContext().getResources().getColor(R.color.app_black_transparent_color80));
        }

        boolean isSelected(int position) {
            return mSelectedItemsIds.get(position);
        }

        /**
         * Walks positions in ascending order, so the list follows grid order, not the order of
         * selection.
         */
        public List<D> getSelection() {
            List<D> selectedItems = new ArrayList<>();
            for (int i = 0; i < getCount(); i++)
                if (isSelected(i))
                    selectedItems.add(getItem(i));

            return selectedItems;
        }

        /**
         * Adds to the current selection without clearing it and without checking maxSelection.
         */
        public void setSelection(Collection<D> selection) {
            if (selection != null) {
                for (int i = 0; i < getCount(); i++) {
                    D model = getItem(i);
                    if (selection.contains(model)) {
                        selectView(i, true);
                    }
                }
            }
        }

        /**
         * Each match clears all other positions, so if several items equal the argument, only the
         * last one stays selected. With no match, the selection is left as it was.
         */
        public void setSelection(D selection) {
            if (selection != null) {
                for (int i = 0; i < getCount(); i++) {
                    D model = getItem(i);
                    if (selection.equals(model)) {
                        selectSingleView(i);
                    }
                }
            }
        }

        public class ItemHolder {
            public ImageView imageView;
            public LinearLayout imageContainer;
            public TextView titleLabel;
        }
    }
    public SelectionListView(Context context) {
        super(context);
        init();
    }

    public SelectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectionListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from every constructor, before any imageProvider can be set; getView reads the provider
     * later.
     */
    private void init() {

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DataAdapter adapter = (DataAdapter) getAdapter();
                boolean selected = adapter.toggleSelection(position);
                // The position is 0-based, and selected is the state after the toggle, which can
                // be unchanged when the cap blocked the tap.
                if (mListener != null) mListener.onChangeEvent(SelectionListView.this, position, selected);
            }
        });

        if (listAdapter == null) listAdapter = createAdapter();
        setAdapter(listAdapter);
    }

    ImageProvider imageProvider ;

    public void setImageProvider(ImageProvider imageProvider) {
        this.imageProvider = imageProvider;
    }

    DataAdapter createAdapter() {
        return new DataAdapter(getContext(), android.R.layout.simple_list_item_1, imageProvider);
    }

    public void setData(List<D> data, boolean multipleSelection) {
        // GridView.AUTO_FIT is -1, which the adapter treats as no cap; single mode passes 1.
        setData(data, multipleSelection ? GridView.AUTO_FIT : 1);
    }

    /**
     * Existing selection ids are cleared here, so positions selected before a data change do not
     * carry over to the new items.
     */
    private void setData(List<D> data, int maxSelection) {
        // The cap and the cleared selection are set before the items change, so no old position
        // refers to a new item.
        listAdapter.setMaxSelection(maxSelection);
        listAdapter.removeSelection();
        listAdapter.clear();
        if (data != null)
            listAdapter.addAll(data);
    }

    public List<D> getSelection() {
        return listAdapter.getSelection();
    }

    /**
     * Returns the selected item at the lowest position, or null when nothing is selected.
     */
    public D getSingleSelection() {
        List<D> selection = listAdapter.getSelection();
        return (selection == null || selection.isEmpty()) ? null : selection.get(0);
    }

    public Collection<? extends D> getData(){
        return listAdapter.getData();
    }

    public D getItem(int index) {
        return listAdapter.getItem(index);
    }

    protected boolean isSelected(int index) {
        return listAdapter.isSelected(index);
    }

    public void setSelection(Collection<D> D) {
        listAdapter.setSelection(D);
    }

    public void setSelection(D D) {
        listAdapter.setSelection(D);
    }

    /**
     * The returned value is a drawable resource id, passed to setImageResource for each item.
     */
    public interface ImageProvider {
        public int getDrawable(Object object);
    }

    private OnChangeEventListener mListener;

    public interface OnChangeEventListener<D> {
        /**
         * @param position item select
         */
        public void onChangeEvent(SelectionListView<D> viewSelector, int position, boolean select);
    }

    public void setOnChangeEventListener(final OnChangeEventListener eventListener) {
        mListener = eventListener;
    }

    private boolean isExpanded() {
        return expanded;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isExpanded()) {
            // Integer.MAX_VALUE >> 7 gives a very large AT_MOST bound, so every row is measured.
            // The measured height is then written into the layout params so the parent lays the
            // grid out at full height.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 7, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);

            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}

package dk.alririo.bmp.bicore.widgets.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose rows are reordered in place: a long press picks up a row the adapter lets move,
 * and moving it over a neighbouring row swaps the two in the adapter and reports the swap; letting
 * go ends the swapping.
 */
public abstract class AbstractDynamicListView extends ListView {

	public interface OnSwapListener {
		void onSwapCells(int from, int to);

		void onSwapEnded();
	}

	/**
	 * Adapter of the rows: swaps two of its elements and tells which rows may move.
	 */
	public interface DraggingListAdapter extends ListAdapter {
		void swapElements(int indexOne, int indexTwo);

		boolean isCellMobile(int pos, long id);
	}

	private OnSwapListener swapListener;
	private int mobilePosition = INVALID_POSITION;

	public AbstractDynamicListView(Context context) {
		super(context);
		init();
	}

	public AbstractDynamicListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AbstractDynamicListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				ListAdapter adapter = getAdapter();
				if (adapter instanceof DraggingListAdapter && ((DraggingListAdapter) adapter).isCellMobile(position, id)) {
					mobilePosition = position;
					return true;
				}
				return false;
			}
		});
	}

	public void setSwapListener(OnSwapListener listener) {
		swapListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mobilePosition == INVALID_POSITION) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				int position = pointToPosition((int) event.getX(), (int) event.getY());
				if (position != INVALID_POSITION && position != mobilePosition
						&& ((DraggingListAdapter) getAdapter()).isCellMobile(position, getAdapter().getItemId(position))) {
					((DraggingListAdapter) getAdapter()).swapElements(mobilePosition, position);
					if (swapListener != null) {
						swapListener.onSwapCells(mobilePosition, position);
					}
					mobilePosition = position;
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mobilePosition = INVALID_POSITION;
				if (swapListener != null) {
					swapListener.onSwapEnded();
				}
				return true;
			default:
				return true;
		}
	}
}

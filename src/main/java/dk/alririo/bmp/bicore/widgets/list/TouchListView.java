/*
 * Tracks a long-press drag over the list's rows and reports it through three optional listeners.
 * The long-click listener set in init records the pressed row as both the start and the current
 * position. onTouchEvent then reports each row change while moving, and on release reports either
 * a removal or a drop before clearing both positions. Touches outside a drag go to ListView's own
 * handling.
 */
package dk.alririo.bmp.bicore.widgets.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * ListView whose rows are reordered by dragging: a long press picks a row up, each row it is moved
 * over is reported to the DragListener, and releasing it reports the move to the DropListener.
 * A row released after being dragged sideways past half the list's width is reported to the
 * RemoveListener instead.
 */
public class TouchListView extends ListView {

	public interface DragListener {
		void drag(int from, int to);
	}

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	private DragListener dragListener;
	private DropListener dropListener;
	private RemoveListener removeListener;

	/**
	 * INVALID_POSITION here means no drag is in progress; the move and release branches of
	 * onTouchEvent check it first.
	 */
	private int dragStartPosition = INVALID_POSITION;
	private int dragCurrentPosition = INVALID_POSITION;
	/**
	 * downX is taken on every ACTION_DOWN and lastX on each move during a drag; the distance
	 * between them decides removal.
	 */
	private float downX;
	private float lastX;

	public TouchListView(Context context) {
		super(context);
		init();
	}

	public TouchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TouchListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				dragStartPosition = position;
				dragCurrentPosition = position;
				return true;
			}
		});
	}

	public void setDragListener(DragListener listener) {
		dragListener = listener;
	}

	public void setDropListener(DropListener listener) {
		dropListener = listener;
	}

	public void setRemoveListener(RemoveListener listener) {
		removeListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				lastX = downX;
				break;
			case MotionEvent.ACTION_MOVE:
				if (dragStartPosition != INVALID_POSITION) {
					lastX = event.getX();
					int position = pointToPosition((int) event.getX(), (int) event.getY());
					// The listener gets the previous and the new row, e.g. moving from row 2 over
					// row 3 gives drag(2, 3); dragCurrentPosition then becomes 3, so the next step
					// starts from there.
					if (position != INVALID_POSITION && position != dragCurrentPosition) {
						if (dragListener != null) {
							dragListener.drag(dragCurrentPosition, position);
						}
						dragCurrentPosition = position;
					}
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (dragStartPosition != INVALID_POSITION) {
					// Removal needs ACTION_UP and a sideways travel of more than half the width:
					// on a 1080-pixel list getWidth() / 2 is 540, so a 600-pixel move removes the
					// row and a 500-pixel move drops it.
					boolean removed = event.getActionMasked() == MotionEvent.ACTION_UP
							&& Math.abs(lastX - downX) > getWidth() / 2;
					if (removed) {
						if (removeListener != null) {
							removeListener.remove(dragStartPosition);
						}
					} else if (event.getActionMasked() == MotionEvent.ACTION_UP && dropListener != null) {
						dropListener.drop(dragStartPosition, dragCurrentPosition);
					}
					// A cancel reports nothing to either listener but still ends the drag here.
					dragStartPosition = INVALID_POSITION;
					dragCurrentPosition = INVALID_POSITION;
					return true;
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(event);
	}
}

package dk.alririo.bmp.bicore.adapters;

import android.database.Cursor;
import android.widget.ListAdapter;

/**
 * List adapter that exposes its backing Cursor and lets it be replaced.
 */
public interface ICursorAdapter extends ListAdapter {
	/**
	 * Gets the query Cursor.
	 * @return Cursor The query Cursor.
	 */
	public Cursor getCursor();
	
	/**
	 * {@link android.widget.CursorAdapter#swapCursor(Cursor)}.
	 * 
	 * @param newCursor The new cursor to be used.
	 * @return Returns the previously set Cursor, or null if there was not one. If the given new Cursor is the same instance is the previously set Cursor, null is also returned.
	 */
	public Cursor swapCursor(Cursor newCursor);
}

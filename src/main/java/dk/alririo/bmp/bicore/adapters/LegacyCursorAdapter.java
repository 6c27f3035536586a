package dk.alririo.bmp.bicore.adapters;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

/**
 * Cursor adapter of the platforms before Honeycomb, which have no flags: the cursor is requeried
 * when its content changes.
 */
public class LegacyCursorAdapter extends SimpleCursorAdapter implements ICursorAdapter {

	@SuppressWarnings("deprecation")
	public LegacyCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
		super(context, layout, c, from, to);
	}
}

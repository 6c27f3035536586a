package dk.alririo.bmp.bicore.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.widget.SimpleCursorAdapter;

/**
 * Cursor adapter of Honeycomb and later, where the flags choose how the cursor is observed.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class HoneyCombCursorAdapter extends SimpleCursorAdapter implements ICursorAdapter {

	public HoneyCombCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
		super(context, layout, c, from, to, flags);
	}
}

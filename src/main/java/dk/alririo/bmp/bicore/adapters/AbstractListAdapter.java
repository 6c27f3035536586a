/*
 * Base list adapter that keeps its items in an internal list and answers count, item and id
 * lookups from it, leaving row views to subclasses. setData and clearData change the list and then
 * notify observers so the view redraws, and reads and writes lock on a private monitor.
 */
package dk.alririo.bmp.bicore.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractListAdapter<D> extends BaseAdapter {
	protected List<D> data;
	private final Object mLock = new Object();

	public AbstractListAdapter () {
	}

	public void clearData () {
		synchronized (mLock) {
			if (data != null) data.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView (int position, View convertView, ViewGroup parent) {
		return null;
	}

	/**
	 * The given items are copied in rather than kept, so later edits to the caller's list do not
	 * show; a null argument fails in addAll after the list has already been emptied.
	 */
	public synchronized void setData (List<D> _data) {
		if (data == null) {
			data = new ArrayList<D>();
		}
		synchronized (mLock) {
			data.clear();
			data.addAll(_data);
		}

		notifyDataSetChanged();
	}

	public int getCount () {
		synchronized (mLock) {
			return data != null ? data.size() : 0;
		}	
	}

	public D getItem (int position) {
		synchronized (mLock) {
			return data != null ? data.get(position) : null;
		}
	}

	public long getItemId (int position) {
		return (long)position;
	}

	public static final class ItemHolder {
		public int position = 0;
		public ImageView imageButton;
		public ImageView imageField;
		public TextView label1;

		public TextView label2;
		public ImageView imageField2;
	}

	public List<D> getData () {
		synchronized (mLock) {
			return data;
		}
	}
}

/*
 * Connects a SearchServiceViewHolder's three view fields to the views with matching ids in the
 * row. Binding fails if any of those views is missing or has the wrong type. unbind clears the
 * fields again and may run only once, because it nulls the target reference first and a second
 * call throws.
 */
package dk.alririo.tripadvisor.dining.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dk.alririo.tripadvisor.R;

public class SearchServiceViewHolder_ViewBinding implements Unbinder
{
	private SearchServiceViewHolder target;

	@UiThread
	public SearchServiceViewHolder_ViewBinding(SearchServiceViewHolder target, View source)
	{
		this.target = target;

		target.mText1 = Utils.findRequiredViewAsType(source, R.id.text1, "field 'mText1'", TextView.class);
		target.mText2 = Utils.findRequiredViewAsType(source, R.id.text2, "field 'mText2'", TextView.class);
		target.mImage = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mImage'", ImageView.class);
	}

	@Override
	@CallSuper
	public void unbind()
	{
		SearchServiceViewHolder target = this.target;
		if (target == null)
		{
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.mText1 = null;
		target.mText2 = null;
		target.mImage = null;
	}
}

package dk.alririo.tripadvisor.service.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import dk.alririo.common.listUtils.BaseViewHolder;
import dk.alririo.tripadvisor.R;

/**
 * Row shown when a city has neither an active service nor other services of the kind.
 */
public class NoDataViewHolder extends BaseViewHolder<String> {

    @BindView(R.id.noDataText)
    TextView mLabelText;

    public final View mView;
    public ListItem mItem;

    public NoDataViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
        mView = view;
    }

    @Override
    public void bindView(String label) {
        mLabelText.setText(label);
    }

}

package dk.alririo.tripadvisor.service.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import dk.alririo.common.listUtils.BaseViewHolder;
import dk.alririo.tripadvisor.R;

/**
 * Row that shows one label: the "load more reviews" row, the "no active reservation" text and the
 * other services header. The whole row is the click source.
 */
public class HeaderViewHolder extends BaseViewHolder<String> {

    @BindView(R.id.text1)
    TextView mLabelText;

    public final View mView;
    public ListItem mItem;

    public HeaderViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
        mView = view;
        mView.setOnClickListener(this);
    }

    @Override
    public void bindView(String label) {
        mLabelText.setText(label);
    }

}

/*
 * Shows one service as a list row: the row's view must itself be a ServiceWidget, and binding
 * hands the service model straight to it.
 */
package dk.alririo.tripadvisor.service.adapters;

import android.view.View;

import butterknife.ButterKnife;

import dk.alririo.common.listUtils.BaseViewHolder;
import dk.alririo.tripadvisor.models.ServiceModel;
import dk.alririo.tripadvisor.widgets.ServiceWidget;

public class ServiceViewHolder extends BaseViewHolder<ServiceModel> {

    public final View mView;
    public final ServiceWidget serviceWidget;
    public ListItem mItem;

    public ServiceViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
        mView = view;
        // This cast throws unless the adapter supplied a ServiceWidget as the row view.
        serviceWidget = (ServiceWidget) view;
        mView.setOnClickListener(this);
    }

    @Override
    public void bindView(ServiceModel serviceModel) {
        serviceWidget.setService(serviceModel);
    }

}

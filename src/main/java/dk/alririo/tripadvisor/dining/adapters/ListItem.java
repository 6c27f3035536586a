/*
 * Pairs a service model with a view type for the list adapter; every instance gets LOCATION, the
 * only type defined.
 */
package dk.alririo.tripadvisor.dining.adapters;

import dk.alririo.tripadvisor.models.ServiceModel;

public class ListItem
{
	public ServiceModel model;
	public int type;
	public static final int LOCATION = 0;

	@SuppressWarnings("SameParameterValue")
	public ListItem(final ServiceModel model)
	{
		this.model = model;
		type = LOCATION;
	}
}

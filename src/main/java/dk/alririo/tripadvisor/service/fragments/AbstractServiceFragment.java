/*
 * Base fragment that shows one active service with paged reviews, followed by other services in
 * the current city, all in one RecyclerView. onCreate takes the service from the arguments.
 * onStart either asks the subclass to load it or passes it straight to onActiveServiceLoaded,
 * which requests the first review page. When reviews arrive, onReviewsLoaded may trigger loading
 * of other services. Every load callback rebuilds the shared allAdapterData list through
 * refreshListAdapter. Subclasses supply the entity type, the loaders and the labels, and every
 * request reports to the activity controller: 31 before a review request, 32 when a load finishes
 * or fails.
 */
package dk.alririo.tripadvisor.service.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.customtabs.CustomTabsIntent;
import android.util.Log;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import dk.alririo.common.fragments.BaseFragment;
import dk.alririo.common.listUtils.SimpleListItemClick;
import dk.alririo.common.rx.DefaultSingleSubscriber;
import dk.alririo.data.reviews.EntityType;
import dk.alririo.data.reviews.model.ReviewItemModel;
import dk.alririo.tasks.GetReviewsTask;
import dk.alririo.tasks.GetServiceByIdTask;
import dk.alririo.tripadvisor.ApplicationController;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.models.CityModel;
import dk.alririo.tripadvisor.models.HotelModel;
import dk.alririo.tripadvisor.models.ServiceModel;
import dk.alririo.tripadvisor.service.adapters.ListItem;
import dk.alririo.tripadvisor.service.adapters.ServiceRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment representing the current active service / reservation associated with the active city
 */
public abstract class AbstractServiceFragment<D> extends BaseFragment implements View.OnClickListener,
		SimpleListItemClick {

	public static final String SHARE_URL = "https://www.google.ro/#q=%1$s+%2$s+%3$s";
	/**
	 * Argument key read in onCreate; when absent the flag defaults to true.
	 */
	public static final String SHOW_OTHER_SERVICES_KEY = "SHOW_OTHER_SERVICES";
	/**
	 * Pagination size used for reviews
	 */
	private static int REVIEWS_PAGE_SIZE = 3;

	/**
	 * Number of displayed columns
	 */
	private int mColumnCount = 2;
	/**
	 * Current service model to be displayed .. can be a reservation/ activities / restaurants
	 */
	protected ServiceModel currentService;
	/**
	 * The current active city
	 */
	protected CityModel currentCity;
	/**
	 * Reviews data for a particular service
	 */
	private List<ReviewItemModel> reviewItemModels;
	/**
	 * List of other places that can be visited in the current city.
	 */
	private List<ServiceModel> serviceModels;
	/**
	 * When false, neither onActiveServiceLoaded nor onReviewsLoaded calls loadOtherServices, so
	 * the other-services section only fills if a subclass calls onOtherServicesLoaded itself.
	 */
	protected boolean showOtherServices = true;
	/**
	 * Kept between requests so a new request can unsubscribe the previous one and reuse the task
	 * with new parameters.
	 */
	protected GetServiceByIdTask getServiceByIdTask;
	private GetReviewsTask getReviewsTask;
	/**
	 * The listview (recyclerView) adapter.
	 */
	private ServiceRecyclerViewAdapter mAdapter;
	/**
	 * The master data holder of the recycler view
	 */
	private List<ListItem> allAdapterData = new ArrayList<>();
	/**
	 * Zero-based review page index, reset to 0 whenever a service is set or loaded and incremented
	 * once per load-more click.
	 */
	private int reviewsPage = 0;
	/**
	 * Decides whether refreshListAdapter appends the load-more item after the reviews.
	 */
	private boolean noMoreReviews;
	private RecyclerView recyclerView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// Goes through setCurrentService so review paging is reset along with the new service.
			setCurrentService((ServiceModel) getArguments().getParcelable("data"));
			showOtherServices = getArguments().getBoolean(SHOW_OTHER_SERVICES_KEY, true);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		//Only on first time service is null but active resevation is required
		if (currentService == null) {
			loadActiveService();
		} else {
			onActiveServiceLoaded(currentService);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_service_list, container, false);
		currentCity = ApplicationController.getInstance().getCurrentCity();
		final Context context = view.getContext();
		recyclerView = (RecyclerView) view.findViewById(R.id.list);
		view.findViewById(R.id.leftButton).setOnClickListener(this);
		// mColumnCount is fixed at 2, so the grid branch is the one taken.
		if (mColumnCount <= 1) {
			recyclerView.setLayoutManager(new LinearLayoutManager(context));
		} else {
			GridLayoutManager gridLayoutManager = new GridLayoutManager(context, mColumnCount);
			// The full-row span is the literal 2, which matches mColumnCount only while that stays
			// 2; before the adapter exists every position spans the full row.
			gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(final int position) {
					// other services take one column, everything else spans the full row
					return mAdapter != null && mAdapter.getItemViewType(position) ==
							6 ? 1 : 2;
				}
			});
			recyclerView.setLayoutManager(gridLayoutManager);
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The adapter is created once and survives view recreation; it holds the allAdapterData
		// list itself, so refreshListAdapter changes that list in place instead of replacing it.
		if (mAdapter == null) {
			mAdapter = new ServiceRecyclerViewAdapter(allAdapterData, this,
					canHaveBookings(), false);
		}
		recyclerView.setAdapter(mAdapter);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The review request is cancelled with the view, since its result would update a
		// RecyclerView that no longer exists. The service-by-id task is cancelled for the same reason.
		if (getReviewsTask != null) {
			getReviewsTask.unsubscribe();
		}
		if (getServiceByIdTask != null) {
			getServiceByIdTask.unsubscribe();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.leftButton:
				getActivityController().acceptOperation(28);
				break;
		}
	}

	@Override
	public void onItemClick(int position, View view) {
		// Item types follow refreshListAdapter: 0 is the active service header, 6 another service,
		// 4 the load-more row and 7 the reviews header that carries the service.
		ListItem listItem = mAdapter.getItem(position);
		if (listItem.type == 0) {
			switch (view.getId()) {
				case R.id.bookingDetails:
					Parcelable bookingDetails =
							mAdapter.getItem(position).serviceModel.getBookingDetails();
					if (bookingDetails != null) {
						getActivityController().acceptOperation(162,
								bookingDetails);
					}
					break;
				case R.id.addressText:
					getActivityController().acceptOperation(160,
							mAdapter.getItem(position).serviceModel);
					break;
				case R.id.wwwText:
					String website = mAdapter.getItem(position).serviceModel.getWebsite();
					if (website != null) {
						CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
						builder.setToolbarColor(getResources().getColor(R.color.navigationBarColor));
						CustomTabsIntent tabsIntent = builder.build();
						if (!website.startsWith("http")) {
							website = "http://" + website;
						}
						try {
							Uri uri = Uri.parse(website);
							tabsIntent.launchUrl(view.getContext(), uri);
						} catch (Exception ex) {
							Log.w("AbstractServiceFragment", "Could not open website", ex);
							Toast.makeText(view.getContext(), R.string.could_not_open_details, Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case R.id.contactText:
					String phoneNumber = mAdapter.getItem(position).serviceModel.getPhoneNumber();
					if (phoneNumber != null) {
						try {
							// ACTION_DIAL only opens the dialer with the number filled in; it does
							// not place the call.
							Intent dialIntent = new Intent(Intent.ACTION_DIAL);
							dialIntent.setData(Uri.parse("tel:" + phoneNumber));
							startActivity(dialIntent);
						} catch (Exception ex) {
						}
					}
					break;
			}
		} else if (listItem.type == 6) {
			getActivityController().acceptOperation(161,
					listItem.serviceModel);
		} else if (listItem.type == 4) {
			//load more reviews
			if (currentService != null) {
				// The page is advanced before the request, so the first load-more click asks for
				// page 1 after the initial page 0.
				reviewsPage++;
				loadReviews(currentService.getIdentifier(), reviewsPage,
						REVIEWS_PAGE_SIZE);
			}
		} else if (listItem.type == 7) {
			switch (view.getId()) {
				case R.id.reviewButton:
					getActivityController().acceptOperation(220,
							mAdapter.getItem(position).serviceModel);
					break;
			}
		}
	}

	/**
	 * Prepares and refresh the recyclerView's adapter data
	 */
	private void refreshListAdapter() {
		// The list is rebuilt from scratch in a fixed order: active header, then reviews header,
		// reviews and load-more (or a no-reviews label, or a no-reservation label), then other
		// services, then the no-data label.
		allAdapterData.clear();
		ArrayList<ListItem> otherServicesList = new ArrayList();
		// Counts as no data only when there is neither an active service nor any other service.
		boolean noDataAvailable = currentService == null && (serviceModels == null || serviceModels.isEmpty());
		boolean hasReviews = false;
		if (currentService != null) {
			//active service header
			ListItem activeHeader = new ListItem(0);
			activeHeader.serviceModel = currentService;
			allAdapterData.add(activeHeader);
			//active service contents are represented as listItems or HeaderItem
			if (reviewItemModels != null && !reviewItemModels.isEmpty()) {
				hasReviews = true;
				//the reviews header
				ListItem reviewsHeader;
				// Without bookings the reviews header becomes type 7 and carries the service, so
				// its review button can pass it to operation 220.
				if (canHaveBookings()) {
					reviewsHeader = new ListItem(2);
				} else {
					reviewsHeader = new ListItem(7);
					reviewsHeader.serviceModel = currentService;
				}

				allAdapterData.add(reviewsHeader);
				for (ReviewItemModel rim : reviewItemModels) {
					ListItem reviewItem = new ListItem(3);
					reviewItem.reviewModel = rim;
					allAdapterData.add(reviewItem);
				}

				// The load-more row is added only after at least one review is shown.
				if (!noMoreReviews) {
					ListItem loadMoreReviewsItem =
							new ListItem(4);
					loadMoreReviewsItem.label = getString(R.string.load_more_reviews);
					allAdapterData.add(loadMoreReviewsItem);
				}
			} else {
				if (canHaveBookings()) {
					ListItem labelHeader = new ListItem(7);
					labelHeader.serviceModel = currentService;
					labelHeader.label = getString(R.string.no_reviews_simple, getEntityName());
					allAdapterData.add(labelHeader);
				} else {
					ListItem labelHeader = new ListItem(7);
					labelHeader.serviceModel = currentService;
					labelHeader.label = getString(R.string.no_reviews_with_hint, getEntityName());
					allAdapterData.add(labelHeader);

				}
			}
		} else {
			// The no-reservation label appears only when other services exist to list below it.
			if (!noDataAvailable && canHaveBookings()) {
				//make sure to display this header only if we have no active booking and we have
				// other places to display
				ListItem labelHeader = new ListItem(5);
				labelHeader.label = getString(R.string.no_active_reservation, (currentCity != null ?
						currentCity.getName() : getString(R.string.no_current_city)));
				allAdapterData.add(labelHeader);
			}
		}

		if (serviceModels != null && !serviceModels.isEmpty()) {
			//get all but current
			for (ServiceModel sm : serviceModels) {
				// The active service is skipped by identifier so it does not appear twice.
				if (currentService != null && sm.getIdentifier() == currentService.getIdentifier()) {
					continue;
				}
				ListItem serviceItem = new ListItem(6);
				serviceItem.serviceModel = sm;
				otherServicesList.add(serviceItem);
			}
			//Display only if other services exist and bookings are supported
			if (!otherServicesList.isEmpty() && canHaveBookings()) {
				//other services header
				ListItem labelItem = new ListItem(8);
				labelItem.label = getOtherServicesLabel();
				allAdapterData.add(labelItem);
			}
			allAdapterData.addAll(otherServicesList);
		}
		// Appended last, after any other-services items, although in this case there are none.
		if (noDataAvailable) {
			ListItem labelItem = new ListItem(9);
			labelItem.label = getString(R.string.no_data_avaiable_on_service,
					getServiceLabel(),
					(currentCity != null ?
							currentCity.getName() : getString(R.string.no_current_city)));
			allAdapterData.add(labelItem);
		}
		// Adapter flags are set before notifyDataSetChanged so the rebind uses the current values.
		mAdapter.setCanHaveBookings(canHaveBookings());
		mAdapter.setHasReviews(hasReviews);
		mAdapter.notifyDataSetChanged();
	}

	public void setCurrentService(ServiceModel currentService) {
		this.currentService = currentService;
		reviewsPage = 0;
		noMoreReviews = false;
	}

	/**
	 * A pending review request is unsubscribed before the task is reconfigured, so a late response
	 * for an older page cannot land; each execution gets a fresh subscriber.
	 */
	private void loadReviews(long identifier, int page, int size) {
		getActivityController().acceptOperation(31);
		if (getReviewsTask != null) {
			getReviewsTask.unsubscribe();
			getReviewsTask.setPage(page);
			getReviewsTask.setSize(size);
			getReviewsTask.setEntityId(identifier);
		} else {
			getReviewsTask = new GetReviewsTask(getContext(),
					ApplicationController.getInstance().getCurrentCertificate(),
					getResources().getInteger(R.integer.privateCatalogFeatureId), getEntityType(), identifier,
					page, size);
		}
		getReviewsTask.execute(new GetReviewsSubscriber());
	}

	protected abstract EntityType getEntityType();

	/**
	 * Load current active service
	 */
	protected abstract void loadActiveService();

	/**
	 * Load other available services that can be visited (other bookings)
	 */
	protected abstract void loadOtherServices();

	/**
	 * With a service, page 0 of its reviews is requested and other services follow only once
	 * reviews arrive; without one, other services are loaded directly.
	 */
	protected void onActiveServiceLoaded(ServiceModel activeService) {
		currentService = activeService;
		refreshListAdapter();
		if (currentService != null) {
			reviewsPage = 0;
			reviewItemModels = null;
			loadReviews(currentService.getIdentifier(), reviewsPage,
					REVIEWS_PAGE_SIZE);
		} else if (showOtherServices) {
			loadOtherServices();
		}
		getActivityController().acceptOperation(32);
	}

	protected void onOtherServicesLoaded(List<ServiceModel> serviceModels) {
		this.serviceModels = serviceModels;
		refreshListAdapter();
		getActivityController().acceptOperation(32);
	}

	protected void onServiceLoaded(final ServiceModel serviceModel) {
		//refresh current service
		currentService = serviceModel;
		refreshListAdapter();
	}

	/**
	 * With page size 3: no previous list and 3 items gives 3 % 3 == 0, so more can load. Then 6
	 * items, not larger than before is false and 6 % 3 == 0, so more can load. Then 7 items gives
	 * 7 % 3 == 1, so loading stops. Getting 6 again after 6 also stops. A first empty list leaves
	 * the flag false, but no load-more row appears without reviews.
	 */
	private void onReviewsLoaded(List<ReviewItemModel> reviewItemModels) {
		if (this.reviewItemModels != null && reviewItemModels != null &&
				this.reviewItemModels.size() >= reviewItemModels.size()) {
			//we have reached the end of review list no more ask to server
			noMoreReviews = true;
		} else if (reviewItemModels == null || reviewItemModels.size() % REVIEWS_PAGE_SIZE != 0) {
			noMoreReviews = true;
		} else {
			//default
			noMoreReviews = false;
		}
		// The response replaces the stored list instead of being appended to it.
		this.reviewItemModels = reviewItemModels;
		refreshListAdapter();
		// Other services are reloaded after every review response, including load-more pages.
		if (showOtherServices) {
			loadOtherServices();
		}
		getActivityController().acceptOperation(32);
	}

	@Override
	public void performAction(final int operationId) {
		switch (operationId) {
			// Operation 11 refetches the current service by id; all other operations go to the
			// base class.
			case 11: {
				if (currentService != null) {
					loadService(currentService);
				}
				break;
			}
			default:
				super.performAction(operationId);
		}
	}

	protected void loadService(final ServiceModel serviceModel) {
		if (serviceModel != null) {
			// Only a HotelModel gets the element key HOTEL; any other model passes null.
			String type = null;
			if (serviceModel instanceof HotelModel) {
				type = "HOTEL";
			}
			if (getServiceByIdTask != null) {
				getServiceByIdTask.unsubscribe();
				getServiceByIdTask.setServiceId(serviceModel.getIdentifier());
				getServiceByIdTask.setElementKey(type);
			} else {
				getServiceByIdTask = new GetServiceByIdTask(getContext(),
						serviceModel.getClass(),
						serviceModel.getIdentifier(),
						type
				);
			}
			getServiceByIdTask.execute(new GetServiceSubscriber());
		}
	}

	protected abstract String getEntityName();

	protected abstract String getOtherServicesLabel();

	protected abstract String getServiceLabel();

	/**
	 * Subclasses return false to hide the booking headers and switch the reviews header to type 7.
	 */
	protected boolean canHaveBookings() {
		return true;
	}

	/**
	 * On error it reports completion with 32; on success it only refreshes the list through
	 * onServiceLoaded.
	 */
	public final class GetServiceSubscriber extends DefaultSingleSubscriber<ServiceModel> {

		@Override
		public void onError(@NonNull final Throwable e) {
			super.onError(e);
			getActivityController().acceptOperation(32);
		}

		@Override
		public void onSuccess(ServiceModel serviceModel) {
			onServiceLoaded(serviceModel);
		}
	}

	/**
	 * Routes review results to onReviewsLoaded, which reports 32 itself; an error reports 32 here.
	 */
	private final class GetReviewsSubscriber extends DefaultSingleSubscriber<List<ReviewItemModel>> {

		@Override
		public void onError(@NonNull final Throwable e) {
			super.onError(e);
			getActivityController().acceptOperation(32);
		}

		@Override
		public void onSuccess(List<ReviewItemModel> reviewItemModels) {
			onReviewsLoaded(reviewItemModels);
		}
	}
}

/*
 * Shows the user's past bookings, grouped into ReviewSections under sticky headers, and forwards a
 * booking whose review button is tapped to the activity controller. On every start it first runs
 * an update task. Whether that update succeeds or fails, it then fetches past bookings up to the
 * current time. A non-empty result replaces the contents of the list shared with the adapter,
 * followed by a full refresh. Both tasks are created on first use, kept in fields and reused. Each
 * is unsubscribed before it runs again and when the view is destroyed.
 */
package dk.alririo.tripadvisor.profile.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import dk.alririo.bmp.bicore.log.LogsHandler;
import dk.alririo.common.fragments.BaseFragment;
import dk.alririo.common.listUtils.ListItemClick;
import dk.alririo.common.listUtils.VerticalSpaceItemDecoration;
import dk.alririo.common.rx.DefaultSingleSubscriber;
import dk.alririo.data.bookings.models.BookingModel;
import dk.alririo.tasks.GetPastBookingsTask;
import dk.alririo.tasks.UpdatePastBookingsTask;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.profile.ReviewSection;
import dk.alririo.tripadvisor.profile.adapters.ReviewsAdapter;

import java.util.ArrayList;
import java.util.List;

import org.zakariya.stickyheaders.StickyHeaderLayoutManager;

public class PreviousReviewsFragment extends BaseFragment
                                     implements ListItemClick<BookingModel> {

    private Unbinder unbinder;
    private ReviewsAdapter bookingsAdapter;
    /**
     * The same list instance is shared with each adapter built in onViewCreated. It is only
     * cleared and refilled, never reassigned, so the adapter keeps seeing it.
     */
    private List<ReviewSection> bookingSectionList = new ArrayList<>();
    private UpdatePastBookingsTask updatePastBookingsTask;
    private GetPastBookingsTask getPastBookingsTask;

    @BindView(R.id.myPastBookings)
    RecyclerView bookingRecyclerView;

    public static PreviousReviewsFragment newInstance(){
        PreviousReviewsFragment fragment = new PreviousReviewsFragment();

        final Bundle extra = new Bundle();
        fragment.setArguments(extra);
        // The instance is retained across configuration changes, so the section list and tasks
        // outlive the view.
        fragment.setRetainInstance(true);

        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.my_reviews_fragment,
                                                        container,
                                                        false);
        // Binds bookingRecyclerView; the Unbinder is kept so onDestroyView can clear the binding.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new adapter is built for each new view over the existing list, so a recreated view
        // shows already loaded sections at once.
        bookingsAdapter = new ReviewsAdapter(this, bookingSectionList);
        bookingRecyclerView.setAdapter(bookingsAdapter);
        bookingRecyclerView.setLayoutManager(new StickyHeaderLayoutManager());
        bookingRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration(1,
                            false,
                            R.id.review_header_root));
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reloads on every start, e.g. when the user comes back from writing a review.
        updatePastBookings();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // unbind throws if called twice, so it depends on one unbind per onCreateView.
        if(unbinder != null)
            unbinder.unbind();

        // Tasks are unsubscribed but kept in their fields, so the next start reuses the same
        // instances.
        if(updatePastBookingsTask != null)
            updatePastBookingsTask.unsubscribe();

        if(getPastBookingsTask != null)
            getPastBookingsTask.unsubscribe();
    }

    private void updatePastBookings() {
        // A reused task is unsubscribed from its previous run before being executed again.
        if(updatePastBookingsTask != null) {
            updatePastBookingsTask.unsubscribe();
        }
        else {
            updatePastBookingsTask = new UpdatePastBookingsTask(getContext());
        }

        // The subscriber chains loadBookings on both success and error, so the two tasks always
        // run in that order.
        updatePastBookingsTask.execute(new UpdatePastBookingsSubscriber());
    }

    /**
     * The current time is handed to the task on every call, also when the task is reused.
     */
    private void loadBookings() {
        // Passed either through the setter or the constructor, so the fetched range always ends at
        // the moment of this call.
        final long currentTime = System.currentTimeMillis();
        if(getPastBookingsTask != null) {
            getPastBookingsTask.unsubscribe();
            getPastBookingsTask.setEndTimeInMillis(currentTime);
        }
        else {
            getPastBookingsTask = new GetPastBookingsTask(getContext(),
                    currentTime);
        }
        getPastBookingsTask.execute(new GetBookingsSubscriber());
    }

    private void onBookingsLoaded(List<ReviewSection> bookings) {
        // An empty result leaves the previously shown sections in place instead of clearing the
        // list.
        if(!bookings.isEmpty()) {
            bookingSectionList.clear();
            bookingSectionList.addAll(bookings);
            // Every section is refreshed, since the whole content was replaced.
            bookingsAdapter.notifyAllSectionsDataSetChanged();
        }
    }

    @Override
    public void onItemClick(BookingModel model, int position, View view) {
        // The booking is handed over with operation code 220; position and view are not used.
        getActivityController().acceptOperation(220, model);
    }

    private final class GetBookingsSubscriber extends DefaultSingleSubscriber<List<ReviewSection>> {

        @Override
        public void onError(@NonNull Throwable error) {
            // Failures are only logged, and the list keeps its previous sections.
            LogsHandler.logErrorMessage(error.getMessage());
        }

        @Override
        public void onSuccess(List<ReviewSection> value) {
            onBookingsLoaded(value);
        }
    }


    private final class UpdatePastBookingsSubscriber extends DefaultSingleSubscriber<Boolean> {

        @Override
        public void onError(@NonNull Throwable error) {
            LogsHandler.logErrorMessage(error.getMessage());
            // A failed update still triggers the fetch, so stored bookings are shown even then.
            loadBookings();
        }

        @Override
        public void onSuccess(Boolean value) {
            loadBookings();
        }
    }
}

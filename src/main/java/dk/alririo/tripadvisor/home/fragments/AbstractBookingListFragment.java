/*
 * Handles taps on booking list rows. A tap on the row's action title opens either a flight's
 * check-in link or a calendar event. Any other tap opens a details screen. Flights open directly
 * from the booking. Hotels and car rentals first look up the full service entity by id, attach the
 * booking's reservation details, and then launch the service screen. If that lookup fails, a
 * placeholder model built from the reservation details alone is shown. Subclasses hand themselves
 * to their list adapter as the click handler.
 */
package dk.alririo.tripadvisor.home.fragments;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import dk.alririo.common.fragments.BaseFragment;
import dk.alririo.common.listUtils.ListItemClick;
import dk.alririo.data.bookings.models.BookingModel;
import dk.alririo.data.bookings.models.CarRentalDetailsModel;
import dk.alririo.data.bookings.models.HotelReservationDetailsModel;
import dk.alririo.tasks.GetServiceByIdTask;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.activities.BaseActivity;
import dk.alririo.tripadvisor.flight.activities.FlightDetailActivity;
import dk.alririo.tripadvisor.hotels.activities.HotelsActivity;
import dk.alririo.tripadvisor.models.CarRentalModel;
import dk.alririo.tripadvisor.models.HotelModel;
import dk.alririo.tripadvisor.models.ServiceModel;
import dk.alririo.tripadvisor.service.activities.AbstractServiceActivity;
import dk.alririo.tripadvisor.transport.activities.TransportActivity;

import rx.SingleSubscriber;

public abstract class AbstractBookingListFragment extends BaseFragment implements ListItemClick<BookingModel> {

    /**
     * Which view was tapped decides the action. Only the action title view leads to check-in or
     * the calendar, and on that view any other reservation type falls through the switch and does
     * nothing. A tap on any other view opens the details.
     */
    @Override
    public void onItemClick(BookingModel model, int position, View view) {
        if (view.getId() == R.id.bookingActionTitle) {
            switch (model.getReservationType()) {
                case FLIGHT:
                    // Passes the flight's check-in link; openCheckInUrl does nothing when the link
                    // is null.
                    openCheckInUrl(model.getFlightDetailsModel().getCheckinURL());
                    break;
                case CALENDAR_EVENT:
                    // The booking's own id is used as the calendar event id.
                    openCalendar(model.getId());
                    break;
            }
        } else {
            openDetails(model);
        }
    }

    /**
     * A null model gives the generic "could not open" toast. The switch has no default, so
     * reservation types other than flight, hotel and car rental open nothing.
     */
    private void openDetails(final BookingModel model) {
        if (model == null) {
            cannotOpenSelectedPlace(null);
            return;
        }
        switch (model.getReservationType()) {
            case FLIGHT:
                // Flights need no lookup; the flight details model itself is passed as the
                // preselected extra.
                Intent serviceDetailsIntent = new Intent(getContext(), FlightDetailActivity.class);
                serviceDetailsIntent.putExtra("preselectedExtraModel", model.getFlightDetailsModel());
                startActivityWithAnimation(serviceDetailsIntent, BaseActivity.AnimationType.SLIDE_IN_RIGHT);
                break;
           case HOTEL:
                // Replaces a missing entity id with -1 so the task always gets a value. This
                // writes into the model, so later taps on the same booking also see -1.
                if (model.getEntityId() == null) {
                    model.setEntityId(-1L);
                }
                new GetServiceByIdTask<HotelModel>(getContext(), HotelModel.class, model.getEntityId(), "HOTEL").execute(new SingleSubscriber<HotelModel>() {
                    @Override
                    public void onSuccess(HotelModel value) {
                        // The screen may have been left while the lookup ran.
                        if (!isAdded()) {
                            return;
                        }
                        // Copies the booking's reservation details onto the fetched hotel, so the
                        // details screen shows both the catalogue entry and the reservation.
                        value.setReservationDetails(model.getHotelReservationDetailsModel());
                        openServiceDetails(HotelsActivity.class, value);
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Same guard as in onSuccess: no launch or toast once the fragment is
                        // detached.
                        if (!isAdded()) {
                            return;
                        }
                        // Fallback when the lookup fails. If the booking carries hotel reservation
                        // details, a placeholder hotel named after the reserved hotel and marked
                        // as reserved is opened. Otherwise the generic toast is shown.
                        HotelReservationDetailsModel hotelDetails = model.getHotelReservationDetailsModel();
                        if (hotelDetails != null) {
                            HotelModel dummy = new HotelModel();
                            dummy.setName(hotelDetails.getHotelName());
                            dummy.setReservationDetails(hotelDetails);
                            dummy.setHasReservation(true);
                            openUnknownServiceDetails(HotelsActivity.class, dummy);
                        } else {
                            cannotOpenSelectedPlace(null);
                        }
                    }
                });
                break;
            case CAR_RENTAL:
                if (model.getEntityId() == null) {
                    model.setEntityId(-1L);
                }
                // Same flow as for hotels, but null is passed as the last task argument instead of
                // "HOTEL", and TransportActivity is opened.
                new GetServiceByIdTask<CarRentalModel>(getContext(), CarRentalModel.class, model.getEntityId(), null).execute(new SingleSubscriber<CarRentalModel>() {
                    @Override
                    public void onSuccess(CarRentalModel value) {
                        if (!isAdded()) {
                            return;
                        }
                        value.setCarRentalDetails(model.getCarRentalDetailsModel());
                        openServiceDetails(TransportActivity.class, value);
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (!isAdded()) {
                            return;
                        }
                        // The fallback placeholder takes the rental company's name from the
                        // reservation details.
                        CarRentalDetailsModel carDetails = model.getCarRentalDetailsModel();
                        if (carDetails != null) {
                            CarRentalModel dummy = new CarRentalModel();
                            dummy.setName(carDetails.getRentalCompanyName());
                            dummy.setCarRentalDetails(carDetails);
                            dummy.setHasReservation(true);
                            openUnknownServiceDetails(TransportActivity.class, dummy);
                        } else {
                            cannotOpenSelectedPlace(null);
                        }
                    }
                });
                break;
        }
    }

    /**
     * With a name, the message is service_not_found formatted with that name. Every call in this
     * class passes null, so the generic message is what users see.
     */
    private void cannotOpenSelectedPlace(@Nullable String serviceName) {
        String message;
        if (serviceName != null) {
            message = getString(R.string.service_not_found, serviceName);
        } else {
            message = getString(R.string.could_not_open_details);
        }
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Passes the model as "preselectedExtraModel" and sets SHOW_OTHER_SERVICES to false before
     * sliding in the service screen.
     */
    private void openServiceDetails(Class<? extends AbstractServiceActivity> clazz, ServiceModel model) {
        Intent serviceDetailsIntent = new Intent(getContext(), clazz);
        serviceDetailsIntent.putExtra("preselectedExtraModel", model);
        serviceDetailsIntent.putExtra("SHOW_OTHER_SERVICES", false);
        startActivityWithAnimation(serviceDetailsIntent, BaseActivity.AnimationType.SLIDE_IN_RIGHT);
    }

    /**
     * Builds the same intent as openServiceDetails; it is used for placeholder models built only
     * from reservation details.
     */
    private void openUnknownServiceDetails(Class<? extends AbstractServiceActivity> clazz, ServiceModel model) {
        Intent serviceDetailsIntent = new Intent(getContext(), clazz);
        serviceDetailsIntent.putExtra("preselectedExtraModel", model);
        serviceDetailsIntent.putExtra("SHOW_OTHER_SERVICES", false);
        startActivityWithAnimation(serviceDetailsIntent, BaseActivity.AnimationType.SLIDE_IN_RIGHT);
    }

    private void openCalendar(long eventId) {
        // Appends the id to the calendar events URI; for example, id 42 gives the events URI
        // followed by /42, which ACTION_VIEW hands to a calendar app.
        Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
        startActivity(intent);
    }

    private void openCheckInUrl(String checkInURL) {
        // A null link does nothing and gives the user no feedback.
        if (checkInURL != null) {
            Intent openLink = new Intent(Intent.ACTION_VIEW, Uri.parse(checkInURL));
            // Bundle.putBinder exists only from API 18. Adding the Custom Tabs session extra, even
            // with a null binder, asks a browser that supports it to open the link as a Custom
            // Tab.
            if (Build.VERSION.SDK_INT >= 18) {
                Bundle headers = new Bundle();
                headers.putBinder("android.support.customtabs.extra.SESSION", null);
                openLink.putExtras(headers);
            }
            startActivity(openLink);
        }
    }

}

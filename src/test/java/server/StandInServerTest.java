package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static dk.alririo.tripadvisor.AppHost.SEED;
import static dk.alririo.tripadvisor.AppHost.run;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import dk.alririo.bmp.biauthentication.UserGroupUtils;
import dk.alririo.bmp.biauthentication.models.UserModel;
import dk.alririo.bmp.biauthentication.preferences.BIAuthentificationUserPreferences;
import dk.alririo.bmp.biclientupdate.ClientUpdateManager;
import dk.alririo.bmp.biclientupdate.IClientUpdate;
import dk.alririo.bmp.biclientupdate.models.ClientInfoToReceiveModel;
import dk.alririo.bmp.bicatalog.database.CatalogManager;
import dk.alririo.bmp.bicatalog.db.CategoriesTableDbAdapter;
import dk.alririo.bmp.bicatalog.models.TagModel;
import dk.alririo.bmp.bicatalog.services.AbstractDatabaseUpdateService;
import dk.alririo.bmp.bicatalog.services.SyncDatabaseService;
import dk.alririo.bmp.bicore.handlers.UIHandler;
import dk.alririo.bmp.bicore.httpclient.HTTPException;
import dk.alririo.data.bookings.BookingsTableDbAdapter;
import dk.alririo.data.bookings.SyncBookingsManager;
import dk.alririo.data.bookings.models.BookingModel;
import dk.alririo.data.conversations.ColleaguesTableDbAdapter;
import dk.alririo.data.reviews.EntityType;
import dk.alririo.data.reviews.SyncReviewsManager;
import dk.alririo.data.reviews.entity.ReviewItemResponse;
import dk.alririo.data.reviews.model.ReviewItemModel;
import dk.alririo.tasks.GetAzureInfoTask;
import dk.alririo.tasks.GetCityDiningsTask;
import dk.alririo.tasks.GetReviewsTask;
import dk.alririo.tasks.SaveDiningTask;
import dk.alririo.tasks.SearchServicesTask;
import dk.alririo.tasks.UpdateColleaguesNearMeTask;
import dk.alririo.tasks.UpdateUpcomingBookingsTask;
import dk.alririo.tripadvisor.AppHost;
import dk.alririo.tripadvisor.models.AzureInfoModel;
import dk.alririo.tripadvisor.models.DiningModel;
import dk.alririo.tripadvisor.models.ServiceModel;
import dk.alririo.tripadvisor.preferences.UserPreferences;
import dk.alririo.tripadvisor.services.UserService;

/**
 * The app's own client code against the stand-in server on the port running_instance names.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInServerTest {

    private static final String ANNA = "anna.berg@northwind.example";
    private static final String RESOURCE = "https://travel.northwind.example";
    private static final int PRIVATE_CATALOG = 10;

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServerAndSignIn() throws Exception {
        AppHost.start(SEED);
        AppHost.signIn(ANNA, RESOURCE);
    }

    @After
    public void closeDatabase() throws Exception {
        AppHost.closeDatabase();
    }

    @Test
    public void signedInUserGetsTheirAuthDetails() throws Exception {
        AzureInfoModel tenant = run(new GetAzureInfoTask(context, ANNA));
        AppHost.signIn(ANNA, tenant.azureDetails.resourceId);
        final List<Integer> messages = new ArrayList<>();
        new UserService(context, new UIHandler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                messages.add(message.what);
                return true;
            }
        })).getAuthDetails();
        AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return messages.size() >= 2;
            }
        }, 10000);

        // hide the wait dialog, then the login (104)
        assertEquals("[0, 104]", messages.toString());
        UserModel stored = BIAuthentificationUserPreferences.getInstance().getUserModel(context);
        assertEquals(11, stored.getUserId());
        assertEquals(ANNA, stored.getUsername());
        assertTrue(stored.getKeyvalues().contains("\"homeCityID\":201"));
        assertEquals(511, UserGroupUtils.getInstance().getUserGroupId(stored, context));
    }

    @Test
    public void aTokenOfAnUnknownUserIsRefused() throws Exception {
        AppHost.signIn("mallory@elsewhere.example", RESOURCE);
        try {
            SyncBookingsManager.getUpcomingBookings(context);
            fail();
        } catch (HTTPException e) {
            assertEquals(401, e.getErrorCode());
        }
    }

    @Test
    public void clientUpdateNamesOnlyTheVersionsNewerThanTheApps() {
        ClientInfoToReceiveModel current = ClientUpdateManager.checkClientUpdate(context, new Version("1.0.33"));
        assertEquals("1.1.0", current.getRecommendedVersion());
        assertEquals("", current.getRequiredVersion());

        ClientInfoToReceiveModel old = ClientUpdateManager.checkClientUpdate(context, new Version("0.9.12"));
        assertEquals("1.0.0", old.getRequiredVersion());
        assertEquals("https://apps.northwind.example/travel", old.getUpdateLink());
    }

    @Test
    public void catalogSyncGivesTheTagTheAppInsertedItsNewId() throws Exception {
        syncCatalog();
        TagModel userData = CatalogManager.getTagByElementKey("userdataRootTag");
        TagModel mine = new TagModel();
        mine.setName(ANNA);
        new CategoriesTableDbAdapter(context).insertFullTag(userData, mine, 511, 511, PRIVATE_CATALOG);
        assertTrue(mine.getServerId() < 0);

        syncCatalog();
        TagModel synced = CatalogManager.getFirstChildTag(userData, TagModel.SORT_ORDER_COLUMN, true, false);
        assertEquals(ANNA, synced.getName());
        assertTrue(synced.getServerId() > 0);
        assertEquals(userData.getServerId(), synced.getParentTagId());
    }

    @Test
    public void upcomingBookingsAreStoredWithTheirDetails() throws Exception {
        run(new UpdateUpcomingBookingsTask(context));

        List<BookingModel> upcoming = new BookingsTableDbAdapter(context).getUpcomingBookingsForCityId(System.currentTimeMillis(), null, null);
        List<Long> ids = new ArrayList<>();
        for (BookingModel booking : upcoming) {
            ids.add(booking.getId());
        }
        Collections.sort(ids);
        assertEquals("[9112, 9113, 9114]", ids.toString());
        BookingModel hotel = new BookingsTableDbAdapter(context).getBookingById(9112);
        assertEquals("Bankside Lodge", hotel.getHotelReservationDetailsModel().getHotelName());
        assertEquals("London", hotel.getCityName());
    }

    @Test
    public void colleaguesNearMeAreThoseInTheSameCityWithChatOn() throws Exception {
        syncCatalog();
        run(new UpdateColleaguesNearMeTask(context));

        assertEquals("London", UserPreferences.getInstance().getColleaguesCity(context).getName());
        List<dk.alririo.data.conversations.models.UserModel> colleagues = new ColleaguesTableDbAdapter(context).getUserDao().queryForAll();
        assertEquals(1, colleagues.size());
        assertEquals("Ben Carter", colleagues.get(0).getUserName());
    }

    @Test
    public void anUploadedReviewComesFirstInTheEntitysReviews() throws Exception {
        ReviewItemResponse written = new Gson().fromJson("{\"reservationId\":9112,\"entityType\":\"HOTEL\",\"entityId\":2252,"
                + "\"description\":\"Quiet street, good desk in the room.\",\"ratingPoints\":4,\"pricePoints\":2}", ReviewItemResponse.class);
        SyncReviewsManager.addReviewsForEntity(context, Collections.singletonList(new ReviewItemModel(written)));

        List<ReviewItemModel> reviews = run(new GetReviewsTask(context, -1, PRIVATE_CATALOG, EntityType.HOTEL, 2252, 0, 10));
        assertEquals(1, reviews.size());
        assertEquals("Quiet street, good desk in the room.", reviews.get(0).getDescription());
        assertEquals("Anna Berg", reviews.get(0).getName());
    }

    @Test
    public void aSearchedPlaceSavedAsDiningComesWithTheNextCatalogSync() throws Exception {
        syncCatalog();
        List<ServiceModel> found = run(new SearchServicesTask(context, 202, "harbour"));
        assertEquals(1, found.size());
        assertEquals("Harbour Fish Bar", found.get(0).getName());

        DiningModel saved = run(new SaveDiningTask(context, 202, found.get(0)));
        assertTrue(saved.getIdentifier() > 0);
        syncCatalog();
        List<String> dinings = new ArrayList<>();
        for (ServiceModel dining : run(new GetCityDiningsTask(context, 202))) {
            dinings.add(dining.getName());
        }
        assertTrue(dinings.toString(), dinings.contains("Harbour Fish Bar"));
    }

    /** One catalog sync of the private feature, as the app's sync service runs it. */
    private void syncCatalog() throws InterruptedException {
        final CountDownLatch synced = new CountDownLatch(1);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                synced.countDown();
            }
        }, new IntentFilter(AbstractDatabaseUpdateService.DATABASE_UPDATED_BROADCAST));
        Robolectric.buildService(SyncDatabaseService.class).create().get().updateDatabase(0, PRIVATE_CATALOG);
        await(synced);
    }

    /** Waits for the latch, letting the main thread deliver what comes back to it meanwhile. */
    private static void await(CountDownLatch latch) throws InterruptedException {
        for (int i = 0; i < 1000 && !latch.await(10, TimeUnit.MILLISECONDS); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, latch.getCount());
    }

    private static class Version implements IClientUpdate {
        private final String version;

        Version(String version) {
            this.version = version;
        }

        @Override
        public String getAppVersion() {
            return version;
        }

        @Override
        public void setClientVersionChecked(boolean clientVersionChecked) {
        }

        @Override
        public void setClientInfoModel(ClientInfoToReceiveModel clientInfoModel) {
        }

        @Override
        public boolean isInBackground() {
            return false;
        }

        @Override
        public void clientVersionCallback() {
        }

        @Override
        public int getCertificate() {
            return -1;
        }
    }
}

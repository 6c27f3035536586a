/*
 * Runs the catalog's sync, partial sync, media download and media upload services under
 * Robolectric against the data AppHost starts with. A user is signed in before each test, and the
 * database is closed after it. The sync helper idles the service's worker looper and then the main
 * looper; partialSync idles only the worker and leaves the main looper to the test. The download
 * and upload services are instead awaited by polling until they stop themselves. Local rows and
 * media are written through CategoriesTableDbAdapter and read back through CatalogManager.
 */
package dk.alririo.bmp.bicatalog.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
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

import dk.alririo.bmp.bicatalog.database.CatalogManager;
import dk.alririo.bmp.bicatalog.db.CategoriesTableDbAdapter;
import dk.alririo.bmp.bicatalog.db.MediaTableAdapter;
import dk.alririo.bmp.bicatalog.models.ItemModel;
import dk.alririo.bmp.bicatalog.models.MediaModel;
import dk.alririo.bmp.bicatalog.models.PartialSyncModel;
import dk.alririo.bmp.bicatalog.models.TagModel;
import dk.alririo.bmp.bicore.BmpApplication;
import dk.alririo.bmp.bicore.R;
import dk.alririo.bmp.bicore.httpclient.BIHttpClient;
import dk.alririo.tripadvisor.AppHost;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The catalog services as the app starts them, against the stand-in server, signed in as a seed
 * user, each test on a new app database.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogServicesTest {

    /**
     * Feature id passed to every insert, media and sync here, so the local rows and the sync
     * requests agree.
     */
    private static final int FEATURE = 10;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHost.start(AppHost.SEED);
        AppHost.signIn("anna.berg@northwind.example", "https://travel.northwind.example");
    }

    @After
    public void tearDown() throws Exception {
        // Closing lets the next test's setUp open a new database.
        AppHost.closeDatabase();
    }

    @Test
    public void localEditsAreSentByTheNextSyncAndTakeTheServersIds() throws Exception {
        // The first sync fills the database, so the root tag and rows 2131 and 2132 exist for the
        // edits below.
        sync();
        // as ApplicationWorkerThread stores a background image and deletes an entry; an item
        // added to a synced tag edits that tag
        TagModel root = CatalogManager.getTagByElementKey("userdataRootTag");
        CategoriesTableDbAdapter tags = new CategoriesTableDbAdapter(app);
        TagModel mine = new TagModel();
        mine.setName("anna");
        assertEquals(0, tags.insertFullTag(root, mine, 511, 511, FEATURE));
        MediaModel photo = media("JPEGDATA");
        assertTrue(tags.insertMediaToTag(mine, photo));
        ItemModel note = new ItemModel();
        note.setName("note");
        tags.insertUpdateItem(tags.fetchRow(2132), note, 511, 511, FEATURE);
        tags.markForDeleteRow(2131);
        // Kept before the sync, because afterwards the row with this negative id is gone, replaced
        // by one carrying the server's id.
        long localId = mine.getServerId();
        assertTrue(localId < 0 && photo.getServerId() < 0 && note.getServerId() < 0);
        // isUpdated 0 marks row 2132 as holding an unsent local edit.
        assertEquals(0, tags.fetchRow(2132).isUpdated());

        sync();
        // Neither the negative-id row nor the row marked for deletion survives the sync.
        assertNull(tags.fetchRow(localId));
        assertNull(tags.fetchRow(2131));
        // Takes the root's first child by sort order as the uploaded tag.
        TagModel synced = CatalogManager.getChildrenTags(root, TagModel.SORT_ORDER_COLUMN, true, false).get(0);
        assertEquals("anna", synced.getName());
        assertTrue(synced.getServerId() > 0);
        assertTrue(CatalogManager.getMediaForTag(synced).get(0).getServerId() > 0);
        // the server answers with the edited tag, which is no longer pending
        TagModel edited = tags.fetchRow(2132);
        assertEquals(1, edited.isUpdated());
        ItemModel item = CatalogManager.getItemsForTag(edited, TagModel.SORT_ORDER_COLUMN).get(0);
        assertEquals("note", item.getName());
        assertTrue(item.getServerId() > 0);
    }

    @Test
    public void partialSyncStartedWithItsExtrasFetchesTheRequestedTopLevelTags() throws Exception {
        PartialSyncModel partial = new PartialSyncModel();
        // One level below tag 202 is requested, which is what getLevelsUpdated reports afterwards.
        partial.includedSubLevelsBelowTopLevelTags = 1;
        partial.topLevelTagIds.add(new PartialSyncModel.IdWithTimestampModel(202, 0, 0));
        PartialSyncDatabaseService service = partialSync(partial);
        // Idling the main looper delivers the database-updated broadcast checked below.
        shadowOf(Looper.getMainLooper()).idle();

        CategoriesTableDbAdapter tags = new CategoriesTableDbAdapter(app);
        TagModel london = tags.fetchRow(202);
        assertEquals("London", london.getName());
        assertTrue(london.getLocalUpdatedTimestamp() > 0);
        assertEquals(1, london.getLevelsUpdated());
        assertEquals(7, CatalogManager.getChildrenTags(london, TagModel.SORT_ORDER_COLUMN, true, false).size());
        // Rows 2251 and 201 must not be stored by this request, and no media come with it.
        assertNull(tags.fetchRow(2251));
        assertNull(tags.fetchRow(201));
        assertTrue(CatalogManager.getMediaForTag(london).isEmpty());
        assertEquals(AbstractDatabaseUpdateService.DATABASE_UPDATED_BROADCAST, shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void mediaNotYetDownloadedIsFetchedIntoTheMediaDirectory() throws Exception {
        sync();
        Intent intent = new Intent(app, DownloadMediaService.class)
                .putExtra(DownloadMediaService.SCREEN_MAX_WIDTH, 480).putExtra(DownloadMediaService.SCREEN_MAX_HEIGHT, 800);
        // The download runs off the test thread, so the test polls until the service stops itself.
        waitUntilStopped(Robolectric.buildService(DownloadMediaService.class, intent).create().startCommand(0, 1).get());

        MediaModel copenhagen = new MediaTableAdapter(app).fetchRow(701);
        assertEquals(1, copenhagen.isDownloaded());
        // The stored file is named with the server id as prefix, 701_copenhagen.png, and the row's
        // content URL points to it.
        File file = new File(BmpApplication.getInstance().getMediaFilesDirectory(), "701_copenhagen.png");
        assertEquals(Uri.fromFile(file).toString(), copenhagen.getContentURL());
        // The file must hold the same bytes the client fetches from the instance's media/701
        // address.
        assertArrayEquals(BIHttpClient.getInstance(app, true).getData(app.getString(R.string.running_instance) + "media/701"), Files.readAllBytes(file.toPath()));
        assertEquals(1, new MediaTableAdapter(app).fetchRow(720).isDownloaded());
    }

    @Test
    public void aPartialSyncThatCannotReachTheServerStopsTheService() throws Exception {
        // Starting the host and stopping it at once leaves no server to answer.
        AppHost.start(AppHost.SEED).stop();
        PartialSyncModel partial = new PartialSyncModel();
        partial.topLevelTagIds.add(new PartialSyncModel.IdWithTimestampModel(202, 0, 0));
        PartialSyncDatabaseService service = partialSync(partial);

        // Nothing is stored, yet the service still stops itself.
        assertNull(new CategoriesTableDbAdapter(app).fetchRow(202));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void withoutANetworkNoMediaIsFetchedAndTheBoundClientHearsTheDownloadIsFinished() throws Exception {
        sync();
        // Leaves no active network for the download below.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // as DownloadMediaServiceLocalConnectionClass does once the service is bound
        DownloadMediaService service = Robolectric.buildService(DownloadMediaService.class).create().bind().get();
        final List<Integer> received = new ArrayList<Integer>();
        // Records each message code the service sends to its bound client, on the main looper.
        service.initServiceMessenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(msg.what);
            }
        });
        service.startDownloadMedias(false, 480, 800);

        // Polls until SYNC_FINISHED arrives or the 10000 limit runs out.
        assertTrue(AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return received.contains(DownloadMediaService.SYNC_FINISHED);
            }
        }, 10000));
        assertEquals(0, new MediaTableAdapter(app).fetchRow(701).isDownloaded());
    }

    @Test
    public void mediaNamedWithAnotherNumberTakesItsServerIdAsPrefix() throws Exception {
        // Renames media 701 to 5_copenhagen.png in the seed data before the sync.
        AppHost.start(AppHost.seedWith("\"name\": \"copenhagen.png\"", "\"name\": \"5_copenhagen.png\""));
        sync();

        // The name's number 5 is not the server id 701, so 701_ is added in front, and the stored
        // name has no extension.
        assertEquals("701_5_copenhagen", new MediaTableAdapter(app).fetchRow(701).getName());
    }

    @Test
    public void aSyncWithMediaUploadStartsTheUploadOfNewLocalMedia() throws Exception {
        sync();
        TagModel root = CatalogManager.getTagByElementKey("userdataRootTag");
        // The 8 bytes of "JPEGDATA" are what the asserted size of 8 below counts.
        assertTrue(new CategoriesTableDbAdapter(app).insertMediaToTag(root, media("JPEGDATA")));
        sync();

        // started by DatabaseUpdatedReceiver on the sync's broadcast
        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(UploadMediaService.class.getName(), upload.getComponent().getClassName());
        // Runs the upload with the same intent that the sync's broadcast started.
        waitUntilStopped(Robolectric.buildService(UploadMediaService.class, upload).create().startCommand(0, 1).get());

        MediaModel uploaded = CatalogManager.getMediaForTag(root).get(0);
        assertEquals(1, uploaded.isUploaded());
        assertEquals(8, uploaded.getSize());
        // MD5 of the bytes the server received
        assertEquals("bf23ea50d77ee96ece2b71f7d905bfe8", uploaded.getBinarychecksum());
    }

    private MediaModel media(String content) throws Exception {
        // Every call writes the same cache file, so a later call overwrites the content of an
        // earlier media.
        File file = new File(app.getCacheDir(), "BackgroundImage.jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write(content.getBytes("UTF-8"));
        out.close();
        MediaModel media = new MediaModel();
        media.setName("BackgroundImage");
        media.setMimeType("image/jpeg");
        media.setFeatureId(FEATURE);
        // The content URL is a plain file path, not a file URI.
        media.setContentURL(file.getPath());
        return media;
    }

    /** As AbstractSyncActivity does: binds the service, then asks for a sync with media upload. */
    /** Starts the partial sync with its extras, as the app does, and runs its worker thread. */
    private PartialSyncDatabaseService partialSync(PartialSyncModel partial) {
        Intent intent = new Intent(app, PartialSyncDatabaseService.class)
                .putExtra(AbstractDatabaseUpdateService.SYNC_SERVICE_FEATURE_ID, FEATURE)
                .putExtra(AbstractDatabaseUpdateService.UPDATE_WITH_MEDIA_UPLOAD, false)
                .putExtra(AbstractDatabaseUpdateService.SYNC_DIRECTION_KEY, IUpdateDatabase.SyncDirection.BOTH_DIRECTION)
                .putExtra(AbstractDatabaseUpdateService.PARTIAL_SYNC_KEY, partial);
        PartialSyncDatabaseService service = Robolectric.buildService(PartialSyncDatabaseService.class, intent).create().startCommand(0, 1).get();
        // Idling the worker looper runs the queued partial sync to its end before returning.
        shadowOf(service.workerThreadHandler.getLooper()).idle();
        return service;
    }

    private void sync() {
        SyncDatabaseService service = Robolectric.buildService(SyncDatabaseService.class,
                new Intent(app, SyncDatabaseService.class).putExtra("with_media_upload", true)).create().bind().get();
        service.updateDatabase(true, 0, FEATURE, IUpdateDatabase.SyncDirection.BOTH_DIRECTION);
        // The worker looper is idled first so the sync finishes; the main looper is idled after it
        // so that anything the worker posted there, such as broadcasts, is also handled.
        shadowOf(service.workerThreadHandler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntilStopped(Service service) throws InterruptedException {
        // Waits at most 500 rounds of 20 ms, about 10 seconds, before the assert below fails.
        for (int i = 0; i < 500 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(20);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}

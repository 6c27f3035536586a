/*
 * Writes catalog tags through CategoriesTableDbAdapter and reads them back through CatalogManager
 * from the app database that ApplicationController opens. The first test checks the stored tree
 * and the database file's path. The second closes the database and opens it again through
 * AppDatabaseHelper with a version one higher, then checks that the stored tag survives.
 */
package dk.alririo.bmp.bicore.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dk.alririo.bmp.bicatalog.database.BICatalogDbManager;
import dk.alririo.bmp.bicatalog.database.CatalogManager;
import dk.alririo.bmp.bicatalog.db.CategoriesTableDbAdapter;
import dk.alririo.bmp.bicatalog.models.ItemModel;
import dk.alririo.bmp.bicatalog.models.TagModel;
import dk.alririo.bmp.biauthentication.database.BIAuthentificationDbManager;
import dk.alririo.data.bookings.BookingsDbManager;
import dk.alririo.data.conversations.ColleaguesDbManager;
import dk.alririo.data.reviews.ReviewsDbManager;
import dk.alririo.tripadvisor.AppHost;
import dk.alririo.tripadvisor.ApplicationController;
import dk.alririo.tripadvisor.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EncryptedCatalogDatabaseTest {

    /**
     * Closing after each test lets the next one open the database again.
     */
    @After
    public void closeDatabase() throws Exception {
        AppHost.closeDatabase();
    }

    @Test
    public void catalogTagsWrittenThroughTheAdapterAreReadBackFromTheEncryptedDatabase() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TagModel cities = new TagModel();
        cities.setElementKey("CITIES");
        cities.setName("Cities");
        TagModel city = new TagModel();
        city.setElementKey("CITY");
        city.setName("Copenhagen");
        // One child tag and one item sit under CITIES, stored by the single insert below.
        cities.addTag(city);
        ItemModel guide = new ItemModel();
        guide.setName("City guide");
        cities.addItem(guide);
        // insertTag returns a positive value on success; the 10 passed here is the feature id read
        // back from the child.
        assertTrue(new CategoriesTableDbAdapter(app).insertTag(cities, 1, 1, 10, true) > 0);

        TagModel read = CatalogManager.getTagByElementKey("CITIES");
        assertEquals("Cities", read.getName());
        List<TagModel> children = CatalogManager.getChildrenTags(read, TagModel.SORT_ORDER_COLUMN, true, false);
        assertEquals(1, children.size());
        assertEquals("Copenhagen", children.get(0).getName());
        assertEquals(10, children.get(0).getFeatureId());
        List<ItemModel> items = CatalogManager.getItemsForTag(read, ItemModel.SORT_ORDER_COLUMN);
        assertEquals(1, items.size());
        assertEquals("City guide", items.get(0).getName());
        // the file ApplicationController.onCreate opened
        String file = BICatalogDbManager.getInstance().getBITagModelDao().queryRaw("PRAGMA database_list").getFirstResult()[2];
        assertEquals(app.getDatabasePath("alririo.db").getPath(), file);
        assertTrue(new File(file).exists());
    }

    @Test
    public void anUpdateThatRaisesTheDatabaseVersionKeepsTheStoredCatalog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TagModel cities = new TagModel();
        cities.setElementKey("CITIES");
        cities.setName("Cities");
        assertTrue(new CategoriesTableDbAdapter(app).insertTag(cities, 1, 1, 10, false) > 0);

        // the next start of an updated app, whose database version is one higher
        AppHost.closeDatabase();
        // DATABASE_VERSION is read by reflection as a static field, hence getInt(null).
        Field version = ApplicationController.class.getDeclaredField("DATABASE_VERSION");
        version.setAccessible(true);
        // Passes the five database managers with the raw ormlite_config, so all their tables are
        // reopened under the raised version.
        AppDatabaseHelper.initDatabaseOpenHelper(app, R.raw.ormlite_config, version.getInt(null) + 1,
                BIAuthentificationDbManager.getInstance(), BICatalogDbManager.getInstance(), BookingsDbManager.getInstance(),
                ReviewsDbManager.getInstance(), ColleaguesDbManager.getInstance());

        // The tag stored before the reopen is still found.
        assertEquals("Cities", CatalogManager.getTagByElementKey("CITIES").getName());
    }
}

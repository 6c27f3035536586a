package dk.alririo.bmp.bicore.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dk.alririo.bmp.bicatalog.database.BICatalogDbManager;
import dk.alririo.bmp.bicatalog.database.CatalogManager;
import dk.alririo.bmp.bicatalog.db.CategoriesTableDbAdapter;
import dk.alririo.bmp.bicatalog.models.TagModel;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EncryptedCatalogDatabaseTest {

    @Test
    public void catalogTagsWrittenThroughTheAdapterAreReadBackFromTheEncryptedDatabase() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TagModel cities = new TagModel();
        cities.setElementKey("CITIES");
        cities.setName("Cities");
        TagModel city = new TagModel();
        city.setElementKey("CITY");
        city.setName("Copenhagen");
        cities.addTag(city);
        assertTrue(new CategoriesTableDbAdapter(app).insertTag(cities, 1, 1, 10, true) > 0);

        TagModel read = CatalogManager.getTagByElementKey("CITIES");
        assertEquals("Cities", read.getName());
        List<TagModel> children = CatalogManager.getChildrenTags(read, TagModel.SORT_ORDER_COLUMN, true, false);
        assertEquals(1, children.size());
        assertEquals("Copenhagen", children.get(0).getName());
        assertEquals(10, children.get(0).getFeatureId());
        // the file ApplicationController.onCreate opened
        String file = BICatalogDbManager.getInstance().getBITagModelDao().queryRaw("PRAGMA database_list").getFirstResult()[2];
        assertEquals(app.getDatabasePath("alririo.db").getPath(), file);
        assertTrue(new File(file).exists());
    }
}

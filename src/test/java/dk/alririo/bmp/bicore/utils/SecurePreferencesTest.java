/*
 * Stores one value through SecurePreferences and reads it back from a second instance on the same
 * preference name. It then opens the underlying SharedPreferences file directly to check that
 * neither the key nor the value is there in plain text.
 */
package dk.alririo.bmp.bicore.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SecurePreferencesTest {

    @Test
    public void readsBackWhatItStoredWithoutKeepingThePlainKeyOrValue() {
        Application app = RuntimeEnvironment.getApplication();
        SecurePreferences.getInstance(app, "secure_test", true).put("db_enc_password", "s3cret");

        // A second getInstance on the same name must see the value written by the first.
        SecurePreferences reopened = SecurePreferences.getInstance(app, "secure_test", true);
        assertTrue(reopened.containsKey("db_enc_password"));
        assertEquals("s3cret", reopened.getString("db_enc_password"));
        // A key that was never stored reads as null.
        assertNull(reopened.getString("absent"));

        Map<String, ?> stored = app.getSharedPreferences("secure_test", Context.MODE_PRIVATE).getAll();
        // Exactly one entry: the stored pair, under a key that differs from the plain one.
        assertEquals(1, stored.size());
        assertFalse(stored.containsKey("db_enc_password"));
        assertFalse(String.valueOf(stored.values()).contains("s3cret"));
    }
}

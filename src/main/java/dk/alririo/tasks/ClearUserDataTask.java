/*
 * Wipes locally stored user data: the app and catalog preferences, and the tables of the
 * authentication, catalog, bookings, reviews and colleagues databases. When logout is set, it also
 * drops the stored Azure data, the token cache, all WebView cookies and the authenticated user.
 * executeTask returns true when it finishes, and an exception from any clear call propagates
 * instead.
 */
package dk.alririo.tasks;

import android.content.Context;
import android.webkit.CookieManager;

import dk.alririo.bmp.biauthentication.database.BIAuthentificationDbManager;
import dk.alririo.bmp.biauthentication.preferences.BIAuthentificationUserPreferences;
import dk.alririo.bmp.bicatalog.database.BICatalogDbManager;
import dk.alririo.bmp.bicatalog.preferences.BICatalogUserPreferences;
import dk.alririo.common.rx.SingleUseCase;
import dk.alririo.data.bookings.BookingsDbManager;
import dk.alririo.data.conversations.ColleaguesDbManager;
import dk.alririo.data.reviews.ReviewsDbManager;
import dk.alririo.tripadvisor.ApplicationController;
import dk.alririo.tripadvisor.preferences.UserPreferences;

public class ClearUserDataTask extends SingleUseCase<Boolean> {

    private boolean logout;

    private Context context;

    public ClearUserDataTask(Context context, boolean logout) {
        this.context = context;
        this.logout = logout;
    }

    /**
     * Lets one instance be reused for either a plain clear or a full logout; the flag is read only
     * when executeTask runs.
     */
    public void setLogout(boolean logout) {
        this.logout = logout;
    }

    @Override
    protected Boolean executeTask() throws Exception {
        UserPreferences.getInstance().clearAllUserPreferences(context);
        BICatalogUserPreferences.getInstance().clearAllUserPreferences(context);
        BIAuthentificationDbManager.getInstance().clearTables();
        BICatalogDbManager.getInstance().clearTables();
        BookingsDbManager.getInstance().clearTables();
        ReviewsDbManager.getInstance().clearTables();
        ColleaguesDbManager.getInstance().clearTables();

        // Without logout, Azure data, cached tokens, cookies and the stored user are kept.
        if (logout) {
            UserPreferences.getInstance().clearAzureData(context);
            ApplicationController.getInstance().tokenCacheStore.removeAll();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            BIAuthentificationUserPreferences.getInstance().setUser(this.context, null);
        }

        return true;
    }
}

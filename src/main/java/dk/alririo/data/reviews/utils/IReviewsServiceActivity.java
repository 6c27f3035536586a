/*
 * Contract an activity must meet to bind to the reviews sync service. It covers the loading and
 * dialog controls used by BaseReviewsServiceHandler, plus the connection flag, the service
 * Messenger and the reply handler that ReviewsServiceConnectionClass stores and reads while
 * binding.
 */
package dk.alririo.data.reviews.utils;

import android.os.Messenger;
import android.support.v4.app.DialogFragment;

import dk.alririo.bmp.bicore.BmpConstants;
import dk.alririo.bmp.bicore.handlers.ServiceConnectionHandler;

public interface IReviewsServiceActivity {

    public boolean isInBackground();
    public void setLoading(boolean isLoading);
    public boolean isLoading();
    public boolean checkInternetConnection();
    public DialogFragment showDialog(BmpConstants.DialogType type, int title, int message);
    public void removeDialog(BmpConstants.DialogType type);


    public void setReviewsServiceMessenger(Messenger reviewsServiceMessenger);

    public Messenger getReviewsServiceMessenger();

    public void setReviewsServiceConnected(boolean reviewsServiceConnected);

    public boolean isReviewsServiceConnected();

    /**
     * This handler is wrapped as the replyTo messenger at registration, so status codes from the
     * service arrive through it.
     */
    public BaseReviewsServiceHandler getReviewsServiceHandler();

    public void reviewsServiceConnected(ServiceConnectionHandler serviceConnectionHandler);
}

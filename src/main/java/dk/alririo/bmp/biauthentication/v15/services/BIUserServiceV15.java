package dk.alririo.bmp.biauthentication.v15.services;

import android.content.Context;

import dk.alririo.bmp.biauthentication.services.AbstractUserService;
import dk.alririo.bmp.biauthentication.services.UserServiceRequestMode;
import dk.alririo.bmp.biauthentication.v15.V15;

/**
 * Service global class that is responsible for communicating with the Solution server.
 * In order to communicate with the server this class needs to be extended and be implemented. Just be aware
 * of that this class uses solution server web services which is of
 * version 1.5 or lower.
 *
 * @see AbstractUserService
 */
@V15
public abstract class BIUserServiceV15 extends AbstractUserService<BIUserServiceResponseHandlerV15> {


    /**
     * @param context     ApplicationContext
     * @param certificate not used
     */
    public BIUserServiceV15(Context context, int certificate) {
        // The certificate argument is ignored.
        super(context);
    }


    @Override
    protected BIUserServiceResponseHandlerV15 getInstanceOfResponseHandler(UserServiceRequestMode mode) {
        // Each request gets a new handler bound to its mode, so the mode decides how the response
        // is parsed.
        return new BIUserServiceResponseHandlerV15(this, mode);
    }
}

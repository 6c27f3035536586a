/*
 * Contract for the owner of a version check: it supplies the app version and receives the result
 * and completion callback.
 */
package dk.alririo.bmp.biclientupdate;

import dk.alririo.bmp.biclientupdate.models.ClientInfoToReceiveModel;

public interface IClientUpdate {
    void setClientVersionChecked(boolean clientVersionChecked);
    void setClientInfoModel(ClientInfoToReceiveModel clientInfoModel);
    boolean isInBackground();
    void clientVersionCallback();
    String getAppVersion();
    int getCertificate();

}

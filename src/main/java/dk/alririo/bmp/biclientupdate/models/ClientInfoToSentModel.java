/*
 * Outgoing request body for the version check. Gson serialises it by field name, so the five field
 * names become the JSON keys before ClientUpdateManager lowercases the whole text.
 */
package dk.alririo.bmp.biclientupdate.models;

public class ClientInfoToSentModel {
    private String platform;
    /**
     * Unlike the other fields, this name is already lowercase, so its key is the same before and
     * after lowercasing.
     */
    private String appversion;
    private String bmpversion;
    private String deviceInfo;
    private String osVersion;

    public void setPlatform(String platform){
        this.platform = platform;
    }

    public void setAppversion(String appversion){
        this.appversion = appversion;
     }

    public void setBmpversion(String bmpversion){
        this.bmpversion = bmpversion;
    }

    public void setDeviceInfo(String deviceInfo){
       this.deviceInfo = deviceInfo;
    }

    public void setOsVersion(String osVersion){
       this.osVersion = osVersion;
    }

    public String getAppversion(){
        return this.appversion;
    }

    public String getBmpversion() {
        return bmpversion;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getPlatform() {
        return platform;
    }

}

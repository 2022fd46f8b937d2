/*
 * Describes the device and the installed app: device id, type, maker, OS version and model, plus
 * app name, version code, version name and app id. LoginModel nests it under the DeviceDetails
 * key, so Gson writes it as an object inside the login request. Every value is a String, including
 * VersionCode, so numeric codes must be converted before they are set.
 */
package lorralio.com.nvestlibrary.lorralioWebModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceDetailsModel {

    /**
     * Field names are capitalised to match their keys. The setters assign without "this." because
     * their lowercase parameters do not shadow the fields.
     */
    @SerializedName("DeviceID")
    @Expose
    private String DeviceID;

    @SerializedName("DeviceType")
    @Expose
    private String DeviceType;

    /**
     * Gson maps by the annotation value. Renaming the Java field leaves the JSON unchanged, but
     * editing the DeviceManifacturer key string changes what the request carries.
     */
    @SerializedName("DeviceManifacturer")
    @Expose
    private String DeviceManifacturer;

    @SerializedName("DeviceVersion")
    @Expose
    private String DeviceVersion;

    @SerializedName("DeviceModel")
    @Expose
    private String DeviceModel;

    @SerializedName("AppName")
    @Expose
    private String AppName;

    @SerializedName("VersionCode")
    @Expose
    private String VersionCode;

    @SerializedName("VersionName")
    @Expose
    private String VersionName;

    @SerializedName("AppID")
    @Expose
    private String AppID;

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public String getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(String deviceType) {
        DeviceType = deviceType;
    }

    public String getDeviceManifacturer() {
        return DeviceManifacturer;
    }

    public void setDeviceManifacturer(String deviceManifacturer) {
        DeviceManifacturer = deviceManifacturer;
    }

    public String getDeviceVersion() {
        return DeviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        DeviceVersion = deviceVersion;
    }

    public String getDeviceModel() {
        return DeviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        DeviceModel = deviceModel;
    }

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String appName) {
        AppName = appName;
    }

    public String getVersionCode() {
        return VersionCode;
    }

    public void setVersionCode(String versionCode) {
        VersionCode = versionCode;
    }

    public String getVersionName() {
        return VersionName;
    }

    public void setVersionName(String versionName) {
        VersionName = versionName;
    }

    public String getAppID() {
        return AppID;
    }

    public void setAppID(String appID) {
        AppID = appID;
    }
}

/*
 * Holds the app-update block that Gson reads from the appUpdate key of ResponseModel. Each field
 * is filled from the JSON key named in its annotation, and every value, including the yes/no style
 * flags, is kept as a String.
 */
package lorralio.com.nvestlibrary.lorralioWebModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppUpdate {


    @SerializedName("IsUpdateAvailable")
    @Expose
    private String isUpdateAvailable;

    /**
     * The key string keeps the spelling IsManditory. Gson matches on this string, so changing it
     * changes which JSON key fills the field.
     */
    @SerializedName("IsManditory")
    @Expose
    private String isManditory;

    @SerializedName("Applink")
    @Expose
    private String applink;

    @SerializedName("updateInfo")
    @Expose
    private String updateInfo;

    /**
     * Gson can build the object through this no-argument constructor. Fields stay null until they
     * are parsed or set.
     */
    public AppUpdate() {
    }


    public String getIsUpdateAvailable() {
        return isUpdateAvailable;
    }

    public void setIsUpdateAvailable(String isUpdateAvailable) {
        this.isUpdateAvailable = isUpdateAvailable;
    }

    public String getIsManditory() {
        return isManditory;
    }

    public void setIsManditory(String isManditory) {
        this.isManditory = isManditory;
    }

    public String getApplink() {
        return applink;
    }

    public void setApplink(String applink) {
        this.applink = applink;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

}

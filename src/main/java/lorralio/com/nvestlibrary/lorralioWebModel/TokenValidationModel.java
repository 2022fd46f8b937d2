/*
 * Gson model for a JSON reply saying whether an update exists, whether it is mandatory, where to
 * get it and what it contains; each field is bound to its JSON key by its annotation and exposed
 * to Gson.
 */
package lorralio.com.nvestlibrary.lorralioWebModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TokenValidationModel {
    /**
     * If a key is missing from the JSON, its boolean stays false and its string stays null.
     */
    @SerializedName("IsUpdateAvailable")
    @Expose
    private boolean isUpdateAvailable;

    /**
     * The key's spelling must match the JSON exactly, so renaming it breaks the binding.
     */
    @SerializedName("IsManditory")
    @Expose
    private  boolean  isManditory;

    @SerializedName("Applink")
    @Expose
    private String applink;

    /**
     * Unlike the other keys, this one starts lowercase.
     */
    @SerializedName("updateInfo")
    @Expose
    private String updateInfo;

    public boolean isUpdateAvailable() {
        return isUpdateAvailable;
    }

    public void setUpdateAvailable(boolean updateAvailable) {
        isUpdateAvailable = updateAvailable;
    }

    public boolean isManditory() {
        return isManditory;
    }

    public void setManditory(boolean manditory) {
        isManditory = manditory;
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

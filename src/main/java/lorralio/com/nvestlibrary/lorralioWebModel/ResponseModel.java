/*
 * Parsed server reply holding a status and message, the agent's code, name, channel, status and
 * type, a session token, the results of saving the session and checking the app version, and a
 * nested AppUpdate. Gson fills each field from the JSON key in its annotation. Key case varies:
 * status, message, token and appUpdate are lowercase while the rest are capitalised, and each must
 * match the reply exactly. Every value except appUpdate is a String, so callers compare text
 * rather than booleans or numbers.
 */
package lorralio.com.nvestlibrary.lorralioWebModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseModel {

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("AgentCode")
    @Expose
    private String agentCode;

    @SerializedName("AgentName")
    @Expose
    private String agentName;

    @SerializedName("Channel")
    @Expose
    private String channel;

    @SerializedName("AgentStatus")
    @Expose
    private String agentStatus;

    @SerializedName("AgentType")
    @Expose
    private String agentType;

    /**
     * Parsed into an AppUpdate when the key holds a JSON object. It stays null when the key is
     * missing, so callers must check it before reading its fields.
     */
    @SerializedName("appUpdate")
    @Expose
    private AppUpdate appUpdate;

    /**
     * Kept as plain text exactly as received; this class does nothing else with it.
     */
    @SerializedName("token")
    @Expose
    private String token;

    /**
     * SaveSessionStatus and SaveSessionMessage form their own pair, separate from the top-level
     * status and message.
     */
    @SerializedName("SaveSessionStatus")
    @Expose
    private String saveSessionStatus;

    @SerializedName("SaveSessionMessage")
    @Expose
    private String saveSessionMessage;

    @SerializedName("AppVersionStatus")
    @Expose
    private String appVersionStatus;

    @SerializedName("AppVersionMessage")
    @Expose
    private String appVersionMessage;

    /**
     * Gson builds the object through this no-argument constructor and then sets each field found
     * in the JSON. Absent keys leave their fields null.
     */
    public ResponseModel() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSaveSessionStatus() {
        return saveSessionStatus;
    }

    public void setSaveSessionStatus(String saveSessionStatus) {
        this.saveSessionStatus = saveSessionStatus;
    }

    public String getSaveSessionMessage() {
        return saveSessionMessage;
    }

    public void setSaveSessionMessage(String saveSessionMessage) {
        this.saveSessionMessage = saveSessionMessage;
    }

    public String getAppVersionStatus() {
        return appVersionStatus;
    }

    public void setAppVersionStatus(String appVersionStatus) {
        this.appVersionStatus = appVersionStatus;
    }

    public String getAppVersionMessage() {
        return appVersionMessage;
    }

    public void setAppVersionMessage(String appVersionMessage) {
        this.appVersionMessage = appVersionMessage;
    }

    public String getAgentCode() {
        return agentCode;
    }

    public void setAgentCode(String agentCode) {
        this.agentCode = agentCode;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getAgentStatus() {
        return agentStatus;
    }

    public void setAgentStatus(String agentStatus) {
        this.agentStatus = agentStatus;
    }

    public String getAgentType() {
        return agentType;
    }

    public void setAgentType(String agentType) {
        this.agentType = agentType;
    }

    public AppUpdate getAppUpdate() {
        return appUpdate;
    }

    public void setAppUpdate(AppUpdate appUpdate) {
        this.appUpdate = appUpdate;
    }
}

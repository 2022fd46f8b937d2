/*
 * Request body for an agent login: agent code, password, login type, source and the nested
 * DeviceDetailsModel, which Gson writes as an object under DeviceDetails. Each JSON key is fixed
 * by its annotation, so the Java names can change without changing the request.
 */
package lorralio.com.nvestlibrary.lorralioWebModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginModel {

    @SerializedName("AgentCode")
    @Expose
    private String AgentCode;

    @SerializedName("AgentPassword")
    @Expose
    private String AgentPassword;

    @SerializedName("LoginType")
    @Expose
    private String LoginType;

    @SerializedName("Source")
    @Expose
    private String Source;

    /**
     * Stays null unless set. By default Gson omits null fields, so the request then carries no
     * DeviceDetails key.
     */
    @SerializedName("DeviceDetails")
    @Expose
    private DeviceDetailsModel deviceDetailsModel;

    public String getAgentCode() {
        return AgentCode;
    }

    public void setAgentCode(String agentCode) {
        AgentCode = agentCode;
    }

    public String getAgentPassword() {
        return AgentPassword;
    }

    public void setAgentPassword(String agentPassword) {
        AgentPassword = agentPassword;
    }

    public String getLoginType() {
        return LoginType;
    }

    public void setLoginType(String loginType) {
        LoginType = loginType;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }

    public DeviceDetailsModel getDeviceDetailsModel() {
        return deviceDetailsModel;
    }

    public void setDeviceDetailsModel(DeviceDetailsModel deviceDetailsModel) {
        this.deviceDetailsModel = deviceDetailsModel;
    }
}

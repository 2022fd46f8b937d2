/*
 * Holds a query string, its response string and a success flag, which Gson maps to the Query,
 * Response and Status keys.
 */
package lorralio.com.nvestlibrary.lorralioWebModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LorralioProductParserModel {

    @SerializedName("Query")
    @Expose
    String Query;

    @SerializedName("Response")
    @Expose
    String Response;

    /**
     * Starts false, and it stays false when the Status key is absent, because Gson builds the
     * object through the implicit constructor.
     */
    @SerializedName("Status")
    @Expose
    boolean Status = false;

    public String getQuery() {
        return Query;
    }

    public void setQuery(String query) {
        Query = query;
    }

    public String getResponse() {
        return Response;
    }

    public void setResponse(String response) {
        Response = response;
    }

    public boolean isStatus() {
        return Status;
    }

    public void setStatus(boolean status) {
        Status = status;
    }
}

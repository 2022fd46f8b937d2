/*
 * Plain holder for one API call record: an id, a worker key, the API name, start and finish times
 * and a status. It has no Gson annotations, so any JSON mapping uses the field names as written.
 */
package lorralio.com.nvestlibrary.lorralioWebModel;

public class ChangeProductLogMasterModel {

    /**
     * A primitive int, so it reads 0 until it is set.
     */
    private int masterId;
    private String workerUniqueKey;
    private String apiName;
    /**
     * Times are stored as Strings and no format is checked here, so callers decide the layout.
     */
    private String dateTimeCalled;
    private String dateTimeFinish;
    private String status;

    public int getMasterId() {
        return masterId;
    }

    public void setMasterId(int masterId) {
        this.masterId = masterId;
    }

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public String getDateTimeCalled() {
        return dateTimeCalled;
    }

    public void setDateTimeCalled(String dateTimeCalled) {
        this.dateTimeCalled = dateTimeCalled;
    }

    public String getDateTimeFinish() {
        return dateTimeFinish;
    }

    public void setDateTimeFinish(String dateTimeFinish) {
        this.dateTimeFinish = dateTimeFinish;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getWorkerUniqueKey() {
        return workerUniqueKey;
    }

    public void setWorkerUniqueKey(String workerUniqueKey) {
        this.workerUniqueKey = workerUniqueKey;
    }
}

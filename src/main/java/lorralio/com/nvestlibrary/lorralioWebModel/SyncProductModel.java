/*
 * Tracks one product's sync state: its id, a status string, and flags for whether it still needs
 * downloading and executing. Natural ordering is by product id ascending, so a sorted list puts
 * lower ids first.
 */
package lorralio.com.nvestlibrary.lorralioWebModel;

public class SyncProductModel implements Comparable<SyncProductModel>{

    private int productId;
    private String syncStatus;
    private boolean toBeDownloaded;
    private boolean toBeExecuted;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    public boolean isToBeDownloaded() {
        return toBeDownloaded;
    }

    public void setToBeDownloaded(boolean toBeDownloaded) {
        this.toBeDownloaded = toBeDownloaded;
    }

    public boolean isToBeExecuted() {
        return toBeExecuted;
    }

    public void setToBeExecuted(boolean toBeExecuted) {
        this.toBeExecuted = toBeExecuted;
    }

    /**
     * Subtracts the ids. Comparing 3 with 7 gives -4, so 3 sorts first, and equal ids give 0.
     */
    @Override
    public int compareTo(SyncProductModel o) {
        return this.getProductId() - o.getProductId();
    }

}

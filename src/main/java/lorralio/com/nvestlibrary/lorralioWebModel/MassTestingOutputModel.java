/*
 * Pairs a product id with its output text, which Gson reads and writes under the ProductID and
 * OutputBI keys.
 */
package lorralio.com.nvestlibrary.lorralioWebModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MassTestingOutputModel {

    /**
     * A primitive int, so a missing ProductID parses as 0.
     */
    @SerializedName("ProductID")
    @Expose
    private int productID;

    @SerializedName("OutputBI")
    @Expose
    private String outputBi;

    public String getOutputBi() {
        return outputBi;
    }

    public void setOutputBi(String outputBi) {
        this.outputBi = outputBi;
    }

    public int getProductID() {
        return productID;
    }

    public void setProductID(int productID) {
        this.productID = productID;
    }
}

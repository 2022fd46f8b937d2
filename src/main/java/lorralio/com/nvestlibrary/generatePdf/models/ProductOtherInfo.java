/*
 * Holds one key/value row of extra product information and the string constants used with it. The
 * upper-case constants are key names and the mixed-case ones are default display labels for them.
 * A row carries its product id, a key and value pair, a display flag read through isDisplay, and
 * four integer bounds set and read through plain accessors. Nothing here checks the bounds or
 * looks at the key and value.
 */
package lorralio.com.nvestlibrary.generatePdf.models;

public class ProductOtherInfo {

    /**
     * Key names, written in upper case.
     */
    public static final String SUM_ASSURED = "SUM ASSURED";
    public static final String INSTALLMENT_PREMIUM = "INSTALLMENT PREMIUM";
    public static final String ANNUALIZED_PREMIUM_KEY = "ANNUALIZED PREMIUM";
    public static final String MODE = "MODE";
    public static final String GST = "GST";
    public static final String TOTAL_INSTALLMENT_PREMIUM_WITH_GST = "TOTAL INSTALLMENT PREMIUM WITH GST";
    /**
     * Default labels, written in mixed case; each pairs with one of the keys above.
     */
    public static final String DEFAULT_SUM_ASSURED_LABEL = "Sum Assured";
    public static final String DEFAULT_INSTALLMENT_PREMIUM_LABEL = "Installment Premium";
    public static final String DEFAULT_MODE_LABEL = "Mode";
    public static final String DEFAULT_GST_LABEL = "GST";
    public static final String DEFAULT_TOTAL_LABEL = "Total";

    public static final String PT_PPT = "PT/PPT";
    /**
     * Unlike the key, this label has a space after the slash.
     */
    public static final String DEFAULT_PT_PPT_LABEL = "PT/ PPT";


    public static final String PRODUCT_DESCRIPTION = "PRODUCT DESCRIPTION";
    public static final String PRODUCT_SUBDESCRIPTION = "PRODUCT SUBDESCRIPTION";
    public static final String DEFAULT_NAME_LABEL = "Name";


    private int id;
    private int productId;
    private String keyField;
    private String valueField;
    /**
     * Kept as the raw string; isDisplay turns it into a boolean.
     */
    private String isDisplay;

    /**
     * The four bounds are stored as given and default to 0 when never set; nothing checks that a
     * from value is at most its to value.
     */
    private int from_Pt;
    private int to_pt;
    private int from_Ppt;
    private int to_Ppt;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getKeyField() {
        return keyField;
    }

    public void setKeyField(String keyField) {
        this.keyField = keyField;
    }

    public String getValueField() {
        return valueField;
    }

    public void setValueField(String valueField) {
        this.valueField = valueField;
    }

    /**
     * Shown by default: null gives true and "1" gives true, while "0", "", "true" or any other
     * string gives false.
     */
    public boolean isDisplay() {
        return this.isDisplay==null || this.isDisplay.equals("1");
    }

    public void setIsDisplay(String isDisplay) {
        this.isDisplay=isDisplay;
    }

    public int getFromPt() {
        return from_Pt;
    }

    public void setFromPt(int from_Pt) {
        this.from_Pt = from_Pt;
    }

    public int getTopt() {
        return to_pt;
    }

    public void setTopt(int to_pt) {
        this.to_pt = to_pt;
    }

    public int getFromPpt() {
        return from_Ppt;
    }

    public void setFromPpt(int fromPpt) {
        this.from_Ppt = fromPpt;
    }

    public int getToPpt() {
        return to_Ppt;
    }

    public void setToPpt(int to_Ppt) {
        this.to_Ppt = to_Ppt;
    }
}

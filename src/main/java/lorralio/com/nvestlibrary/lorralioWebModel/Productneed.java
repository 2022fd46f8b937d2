/*
 * Holds three boxed ids for a product, an option level and an option. The fields are public, so
 * callers can use them without the getters and setters.
 */
package lorralio.com.nvestlibrary.lorralioWebModel;

public class Productneed {
    /**
     * Integer rather than int, so each id can stay null while unset.
     */
    public Integer ProductId;
    public Integer OptionLevelId;
    public Integer OptionId;

    public Integer getProductId() {
        return ProductId;
    }

    public void setProductId(Integer productId) {
        ProductId = productId;
    }

    public Integer getOptionLevelId() {
        return OptionLevelId;
    }

    public void setOptionLevelId(Integer optionLevelId) {
        OptionLevelId = optionLevelId;
    }

    public Integer getOptionId() {
        return OptionId;
    }

    public void setOptionId(Integer optionId) {
        OptionId = optionId;
    }
}

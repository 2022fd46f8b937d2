/*
 * Holds one default entry for an input keyword: an id, the keyword, display text, the stored
 * value, a dependency string and a loading order. It has no Gson annotations, so any JSON mapping
 * uses the capitalised field names as written.
 */
package lorralio.com.nvestlibrary.lorralioWebModel;

public class InputKeywordDefaultValues {

    private int    ID;
    private String Keyword;
    private String Display;
    private String Value;
    private String Dependency;
    /**
     * A primitive int, so an unset order reads 0 and cannot be told apart from an explicit 0.
     */
    private int LoadingOrder;

    public int getLoadingOrder() {
        return LoadingOrder;
    }

    public void setLoadingOrder(int loadingOrder) {
        LoadingOrder = loadingOrder;
    }

    public String getDependency() {
        return Dependency;
    }

    public void setDependency(String dependency) {
        Dependency = dependency;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getKeyword() {
        return Keyword;
    }

    public void setKeyword(String keyword) {
        Keyword = keyword;
    }

    public String getDisplay() {
        return Display;
    }

    public void setDisplay(String display) {
        Display = display;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }
}

/*
 * Pairs an Integer key with a String value, plus a FieldType and an input field name, which Gson
 * maps to the Key, Value, inputType and InputFieldName keys. It also implements Parcelable, with a
 * CREATOR that Android uses to build instances from a Parcel.
 */
package lorralio.com.nvestlibrary.lorralioWebModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KeyValuePair implements Parcelable {

    /**
     * Android looks up this static field by name when unparcelling. newArray returns an array of
     * the requested size with every slot null.
     */
    public static final Parcelable.Creator<KeyValuePair> CREATOR
            = new Parcelable.Creator<KeyValuePair>() {
        public KeyValuePair createFromParcel(Parcel in) {
            return new KeyValuePair(in);
        }

        public KeyValuePair[] newArray(int size) {
            return new KeyValuePair[size];
        }
    };
    /**
     * A boxed Integer, so a missing Key stays null rather than becoming 0.
     */
    @SerializedName("Key")
    @Expose
    private Integer key;

    @SerializedName("Value")
    @Expose
    private String value;

    @SerializedName("inputType")
    @Expose
    private FieldType inputType;

    @SerializedName("InputFieldName")
    @Expose
    private String inputFieldName;

    public KeyValuePair() {
    }


    public KeyValuePair(Parcel in) {

    }

    public Integer getKey() {
        return key;
    }

    public void setKey(Integer key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public FieldType getInputType() {
        return inputType;
    }

    public void setInputType(FieldType inputType) {
        this.inputType = inputType;
    }

    public String getInputFieldName() {
        return inputFieldName;
    }

    public void setInputFieldName(String inputFieldName) {
        this.inputFieldName = inputFieldName;
    }

    /**
     * Returns 0 because the contents declare no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}

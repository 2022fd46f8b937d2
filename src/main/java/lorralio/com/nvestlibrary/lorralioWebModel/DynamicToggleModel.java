/*
 * Binds one toggle row of a dynamically built form: a label on each side of a SwitchCompat, plus
 * an identifier and a visibility flag. The constructor writes each StringKeyValuePair's value into
 * its TextView's text and its key into the view's tag, so the key travels with the view. The
 * switch and the identifier are supplied afterwards through setters.
 */
package lorralio.com.nvestlibrary.lorralioWebModel;

import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lorralio.com.nvestlibrary.models.StringKeyValuePair;

public class DynamicToggleModel {


    @SerializedName("dynamicFieldIdentifier")
    @Expose
    private String dynamicFieldIdentifier;

    @SerializedName("leftTextView")
    @Expose
    private TextView leftTextView;

    @SerializedName("rightTextView")
    @Expose
    private TextView rightTextView;

    @SerializedName("toggleSwitch")
    @Expose
    private SwitchCompat toggleSwitch;

    /**
     * Starts false and nothing in this class changes it, so callers must call setVisible.
     */
    @SerializedName("isVisible")
    @Expose
    private boolean isVisible = false;


    /**
     * A null pair skips its side: that TextView is neither filled nor stored, so its getter
     * returns null. A non-null pair needs a non-null TextView, because setText is called on it
     * directly.
     */
    public DynamicToggleModel(StringKeyValuePair leftPair, TextView leftTextView, StringKeyValuePair rightPair, TextView rightTextView) {


        if (leftPair != null){
            leftTextView.setText(leftPair.getValue());
            leftTextView.setTag(leftPair.getKey());
            setLeftTextView(leftTextView);
        }

        if (rightPair != null){
            rightTextView.setText(rightPair.getValue());
            rightTextView.setTag(rightPair.getKey());
            setRightTextView(rightTextView);
        }
    }

    public String getDynamicFieldIdentifier() {
        return dynamicFieldIdentifier;
    }

    public void setDynamicFieldIdentifier(String dynamicFieldIdentifier) {
        this.dynamicFieldIdentifier = dynamicFieldIdentifier;
    }

    public SwitchCompat getToggleSwitch() {
        return toggleSwitch;
    }

    public void setToggleSwitch(SwitchCompat toggleSwitch) {
        this.toggleSwitch = toggleSwitch;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public TextView getLeftTextView() {
        return leftTextView;
    }

    public void setLeftTextView(TextView leftTextView) {
        this.leftTextView = leftTextView;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public void setRightTextView(TextView rightTextView) {
        this.rightTextView = rightTextView;
    }
}

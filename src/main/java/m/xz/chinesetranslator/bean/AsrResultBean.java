/*
 * Holds one pair of strings, an original text and its translation, and makes the pair Parcelable
 * so it can be written to and rebuilt from an Android Parcel.
 */
package m.xz.chinesetranslator.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AsrResultBean implements Parcelable {

    public AsrResultBean(String origText, String transText) {
        this.origText = origText;
        this.transText = transText;
    }

    private String origText;

    private String transText;

    public String getOrigText() {
        return origText;
    }

    public String getTransText() {
        return transText;
    }

    public void setOrigText(String origText) {
        this.origText = origText;
    }

    public void setTransText(String transText) {
        this.transText = transText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in the same order this writes, origText then transText.
        // Changing the order on only one side would swap the two fields after rebuilding.
        dest.writeString(origText);
        dest.writeString(transText);
    }

    protected AsrResultBean(Parcel in){
        this.origText = in.readString();
        this.transText = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances. newArray only allocates an
     * array of the given size whose slots are null.
     */
    public static final Creator<AsrResultBean> CREATOR = new Creator<AsrResultBean>() {
        @Override
        public AsrResultBean createFromParcel(Parcel source) {
            return new AsrResultBean(source);
        }

        @Override
        public AsrResultBean[] newArray(int size) {
            return new AsrResultBean[size];
        }
    };
}

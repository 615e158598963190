// Stand-in for com.mcptt's CauseInfo, the cause that the com.mcptt app gives for an attach or
// registration failure.
package com.mcptt.group.traffic;

import android.os.Parcel;
import android.os.Parcelable;

public class CauseInfo implements Parcelable {
    private final String causeText;

    public CauseInfo(String causeText) {
        this.causeText = causeText;
    }

    public String getCauseText() {
        return causeText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(causeText);
    }

    public static final Creator<CauseInfo> CREATOR = new Creator<CauseInfo>() {
        @Override
        public CauseInfo createFromParcel(Parcel in) {
            return new CauseInfo(in.readString());
        }

        @Override
        public CauseInfo[] newArray(int size) {
            return new CauseInfo[size];
        }
    };
}

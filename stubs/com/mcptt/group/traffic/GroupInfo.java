// Stand-in for com.mcptt's GroupInfo, a group as the com.mcptt app sends it to the launcher.
package com.mcptt.group.traffic;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupInfo implements Parcelable {
    private final String name;
    private final String number;
    private final boolean fastGroup;

    public GroupInfo(String name, String number, boolean fastGroup) {
        this.name = name;
        this.number = number;
        this.fastGroup = fastGroup;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public boolean isFastGroup() {
        return fastGroup;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(number);
        out.writeInt(fastGroup ? 1 : 0);
    }

    public static final Creator<GroupInfo> CREATOR = new Creator<GroupInfo>() {
        @Override
        public GroupInfo createFromParcel(Parcel in) {
            return new GroupInfo(in.readString(), in.readString(), in.readInt() != 0);
        }

        @Override
        public GroupInfo[] newArray(int size) {
            return new GroupInfo[size];
        }
    };
}

// Stand-in for com.mcptt's CallMessageInfo, the group call state that the com.mcptt app sends.
package com.mcptt.group.traffic;

import android.os.Parcel;
import android.os.Parcelable;

public class CallMessageInfo implements Parcelable {
    private final int callState;
    private final String groupName;
    private final String speakName;

    public CallMessageInfo(int callState, String groupName, String speakName) {
        this.callState = callState;
        this.groupName = groupName;
        this.speakName = speakName;
    }

    public int getCallState() {
        return callState;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getSpeakName() {
        return speakName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(callState);
        out.writeString(groupName);
        out.writeString(speakName);
    }

    public static final Creator<CallMessageInfo> CREATOR = new Creator<CallMessageInfo>() {
        @Override
        public CallMessageInfo createFromParcel(Parcel in) {
            return new CallMessageInfo(in.readInt(), in.readString(), in.readString());
        }

        @Override
        public CallMessageInfo[] newArray(int size) {
            return new CallMessageInfo[size];
        }
    };
}

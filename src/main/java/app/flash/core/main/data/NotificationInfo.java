/*
 * Describes one flash type, with its key, title and icon, in a form that can travel as an intent
 * extra.
 */
package app.flash.core.main.data;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationInfo implements Parcelable {
    public String type;
    public String title;
    public int iconRes;

    public NotificationInfo(String type, String title, int iconRes) {
        this.type = type;
        this.title = title;
        this.iconRes = iconRes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(type);
        parcel.writeString(title);
        parcel.writeInt(iconRes);
    }

    /**
     * The platform rebuilds the object through this CREATOR when the extra is read back.
     */
    public static final Creator<NotificationInfo> CREATOR = new Creator<NotificationInfo>() {
        @Override
        public NotificationInfo createFromParcel(Parcel parcel) {
            // Fields are read in the same order writeToParcel wrote them: type, title, then icon;
            // changing one order without the other mixes the fields up.
            return new NotificationInfo(parcel.readString(), parcel.readString(), parcel.readInt());
        }

        @Override
        public NotificationInfo[] newArray(int size) {
            return new NotificationInfo[size];
        }
    };
}

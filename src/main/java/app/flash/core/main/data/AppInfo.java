/*
 * One installed app as shown in the chooser list.
 */
package app.flash.core.main.data;

import android.graphics.drawable.Drawable;

public class AppInfo {
    public Drawable icon;
    public String name;
    public String packageName;
    public boolean checked;
}

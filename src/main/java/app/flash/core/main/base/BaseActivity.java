/*
 * Common parent activity, adding nothing to the platform Activity.
 */
package app.flash.core.main.base;

import android.app.Activity;

public class BaseActivity extends Activity {
}

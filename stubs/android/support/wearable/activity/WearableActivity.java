package android.support.wearable.activity;

import android.app.Activity;

/**
 * Stand-in for the wearable support library's WearableActivity, which no registry here serves: an
 * Activity.
 */
public class WearableActivity extends Activity {
}

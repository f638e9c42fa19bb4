/*
 * Wraps one Activity reference, set once by the constructor.
 */
package unnamed;

import android.app.Activity;

public final class ActivityHolder {
  private Activity activity;

  public ActivityHolder(Activity activity) {
    this.activity = activity;
  }
}

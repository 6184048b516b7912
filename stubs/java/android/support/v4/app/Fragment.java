/*
 * Stand-in for the old support library's Fragment (android.support.v4.app.Fragment), which no
 * registry this project uses serves. The served AndPermission 2.0.0-rc4 names it in overloads
 * (with/hasAlwaysDeniedPermission/permissionSetting(Fragment)), so javac must see it to pick the
 * Activity/Context overloads the app calls. The app has no such fragments; the members are those
 * AndPermission's SupportFragmentSource calls, and they say "no fragment".
 */
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;

public class Fragment {

    public Context getContext() {
        return null;
    }

    public void startActivity(Intent intent) {
        throw new UnsupportedOperationException("no support-library fragments in this app");
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        throw new UnsupportedOperationException("no support-library fragments in this app");
    }
}

// Stand-in for com.app.hubert.guide.NewbieGuide (NewbieGuide, not served by any registry): entry point
// that starts a guide Builder for an activity.
package com.app.hubert.guide;

import android.app.Activity;

import com.app.hubert.guide.core.Builder;

public class NewbieGuide {
    public static Builder with(Activity activity) {
        return new Builder(activity);
    }
}

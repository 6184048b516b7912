// Stand-in for com.bigkoo.pickerview.listener.CustomListener (Android-PickerView 4.x, not served by any
// registry): lets the app wire its own picker title bar (from setLayoutRes) once it is inflated.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}

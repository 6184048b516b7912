// Stand-in for com.yanzhenjie.permission.Action (AndPermission 2.0.0-rc4; the served AAR is built on the
// old support library, absent beside AndroidX): called with the granted or the denied permissions.
package com.yanzhenjie.permission;

import java.util.List;

public interface Action {
    void onAction(List<String> permissions);
}

// Stand-in for com.yanzhenjie.permission.Rationale (AndPermission 2.0.0-rc4, see Action): explains to the user
// why permissions refused before are asked for again.
package com.yanzhenjie.permission;

import android.content.Context;

import java.util.List;

public interface Rationale {
    void showRationale(Context context, List<String> permissions, RequestExecutor executor);
}

// Stand-in for com.yanzhenjie.permission.RequestExecutor (AndPermission 2.0.0-rc4, see Action): lets a rationale
// go on with the request (execute) or give it up (cancel).
package com.yanzhenjie.permission;

public interface RequestExecutor {
    void execute();

    void cancel();
}

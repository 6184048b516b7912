/*
 * Package-private callback that handles a permission request and returns a boolean.
 */
package com.norretia.lib_camera;

 interface PermissionCallback {
    /**
     * Request permission
     */
    boolean onRequestPermission();
}

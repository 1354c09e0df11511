package com.drarevel.utils;

/**
 * The app's message bar (cn.brimelor.mobile.pipiplayer.utils.SnackbarUtils) under the name the
 * shared modules use.
 */
public class SnackbarUtils extends cn.brimelor.mobile.pipiplayer.utils.SnackbarUtils {
}

// Stand-in for the bundle service's per-install options.
package com.sankuai.meituan.bundle.service;

public class InstallOptions {
    public boolean bringToFront;
    public boolean forceInstall;
}

/*
 * Assembles the ReactPackage list for a React instance in a fixed order: main, SVG, FPS, flavor,
 * BindingX and component packages. MRNDebugPackage is added only when Environments.APP_ONLINE is
 * false.
 */
package com.meituan.android.mrn.engine;

import com.facebook.react.ReactPackage;
import com.meituan.android.mrn.IMRNPackageBuilder;
import com.meituan.android.mrn.bindingx.BindingXPackage;
import com.meituan.android.mrn.component.MRNComponentPackage;
import com.meituan.android.mrn.debug.Environments;
import com.meituan.android.mrn.debug.MRNDebugPackage;
import com.meituan.android.mrn.monitor.FpsPackage;
import com.meituan.android.mrn.shell.FlavorPackage;
import com.meituan.android.mrn.shell.MRNMainPackage;
import com.meituan.android.mrn.shell.MRNMainReactPackage;
import com.meituan.android.mrn.svg.SvgPackage;

import java.util.ArrayList;
import java.util.List;

public class MRNCommonPackageBuilder implements IMRNPackageBuilder {
    @Override
    public List<ReactPackage> buildReactPackage() {
        // Each call builds a new list, so the caller owns it and can append packages without
        // affecting other callers.
        List<ReactPackage> packages = new ArrayList<>();

        packages.add(new MRNMainReactPackage());

        packages.add(new MRNMainPackage());
        packages.add(new SvgPackage());

        packages.add(new FpsPackage());

        packages.add(new FlavorPackage());

        // 加载bindingx package模块
        packages.add(new BindingXPackage());

        // 加载组件化package模块
        packages.add(new MRNComponentPackage());

        if (!Environments.APP_ONLINE) {
            packages.add(new MRNDebugPackage());
        }


        return packages;
    }
}

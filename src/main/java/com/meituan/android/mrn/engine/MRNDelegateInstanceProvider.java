/*
 * Gets the MRNInstance for a bundle and, once its React context exists, registers extra
 * ReactPackages on it, reporting each stage through OnBridgeFinishListener. fetchMRNInstance takes
 * the instance from MRNInstanceManager and reports it ready. It then continues at once if the
 * ReactInstanceManager already has an initialized context, or waits for mInstanceEventListener.
 * onReactContextReady merges the caller's packages with those found through ServiceLoader and
 * MRNConfigManager for the biz and entry names parsed from the bundle name, dropping duplicates by
 * class name. It registers them with the ReactInstanceManager and adds view managers for packages
 * the instance has not yet recorded.
 */
package com.meituan.android.mrn.engine;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.android.mrn.config.MRNConfigManager;
import com.meituan.android.mrn.monitor.MRNLogan;
import com.meituan.android.mrn.shell.MRNReactPackageInterface;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MRNDelegateInstanceProvider {
    private Context mContext;
    private MRNInstance mMRNInstance = null;
    private String bundleName;
    private String bizName;
    private String entryName;
    private List<ReactPackage> mReactPackageList;
    private OnBridgeFinishListener listener;

    /**
     * Success is passed on only when the instance, its manager and the current context all exist;
     * otherwise it is reported as a context failure with a Throwable built here.
     */
    private MRNInstanceEventListener mInstanceEventListener =
            new MRNInstanceEventListener() {
                @Override
                public void onSuccess(MRNInstance instance) {
                    if (instance == null
                            || instance.getReactInstanceManager() == null
                            || instance.getReactInstanceManager().getCurrentReactContext() == null) {
                        listener.onFetchContextFail(instance, new Throwable("context is null"));
                    } else {
                        onReactContextReady(instance);
                    }
                }

                @Override
                public void onError(MRNInstance instance, MRNException failureMode) {
                    listener.onFetchContextFail(instance, failureMode);
                }
            };

    public MRNDelegateInstanceProvider(Context context, String bundleName, List<ReactPackage> mReactPackageList, OnBridgeFinishListener listener) {
        mContext = context.getApplicationContext();
        this.bundleName = bundleName;
        // Both names are parsed once and stay null unless bundleName splits on "_" into exactly
        // three parts, which turns off the extra-package lookup.
        this.bizName = getBizName(bundleName);
        this.entryName = getEntryName(bundleName);
        this.mReactPackageList = mReactPackageList;
        this.listener = listener;
    }

    /**
     * 获取 reactInstanceManager / mrnInstance
     */
    public void fetchMRNInstance() {
        if (listener == null) {
            return;
        }

        if (mContext == null
                || TextUtils.isEmpty(bundleName)) {
            listener.onFetchInstanceFail();
            return;
        }

        try {
            mMRNInstance = MRNInstanceManager.createInstance(mContext).getMRNInstance(bundleName);
            if (mMRNInstance == null) {
                listener.onFetchInstanceFail();
                return;
            }

            // The instance is reported ready before its context is, so a listener can get
            // onFetchInstanceReady and later onFetchContextFail.
            listener.onFetchInstanceReady(mMRNInstance);

            ReactInstanceManager reactInstanceManager = mMRNInstance.getReactInstanceManager();

            if (reactInstanceManager == null || !reactInstanceManager.hasInitializeReactContext()) {
                //等待ReactContext创建完成
                mMRNInstance.addInstanceEventListener(mInstanceEventListener);
            } else {
                //ReactContext已创建
                onReactContextReady(mMRNInstance);

            }
        } catch (Throwable e) {
            // A throwable raised while creating the instance is logged through MRNLogan.babel and
            // is not passed to the listener.
            MRNLogan.babel("MRNBridgeHelper_createInstance", e);
        }

    }


    private void onReactContextReady(MRNInstance instance) {
        listener.onFetchContextReady(instance);

        //准备注册AdditionalPackage
        List<ReactPackage> registerPackages = getRegisterPackages();
        registerAdditionalPackages(registerPackages);
    }


    private List<ReactPackage> getRegisterPackages() {
        // This aliases mReactPackageList, so when the caller supplied a list, the packages added
        // below are appended to that same list.
        List<ReactPackage> packages = mReactPackageList;
        Set<String> existPkgs = new HashSet<>();

        if (packages == null) {
            packages = new ArrayList<>();
        }

        for (ReactPackage reactPackage : packages) {
            existPkgs.add(reactPackage.getClass().getName());
        }


        List<ReactPackage> additionalReactPackages = new ArrayList<>();
        try {
            // Only the first ServiceLoader implementation's packages are used, followed by
            // MRNConfigManager's list. Any exception is discarded, and packages already collected
            // before it are still merged.
            if (!TextUtils.isEmpty(bizName) && !TextUtils.isEmpty(entryName)) {
                if (ServiceLoader.isInited()) {

                    List<MRNReactPackageInterface> mrnReactPackageInterfaces =
                        ServiceLoader.load(MRNReactPackageInterface.class, entryName);
                    if (mrnReactPackageInterfaces != null
                        && !mrnReactPackageInterfaces.isEmpty()
                        && mrnReactPackageInterfaces.get(0) != null
                        && mrnReactPackageInterfaces.get(0).getReactPackage() != null) {
                        additionalReactPackages.addAll(mrnReactPackageInterfaces.get(0).getReactPackage());
                    }
                }

                List<ReactPackage> extraPackages = MRNConfigManager.getBusinessReactPackageList(bizName, entryName);
                if (extraPackages != null) {
                    additionalReactPackages.addAll(extraPackages);
                }


            }
        } catch (Exception e) {
        }


        // 按类名去重
        for (ReactPackage pkg : additionalReactPackages) {
            // The first instance of each class wins: if the caller passed an instance of class A
            // and the configuration also supplies an A, only the caller's is kept.
            if (!existPkgs.contains(pkg.getClass().getName())) {
                packages.add(pkg);
                existPkgs.add(pkg.getClass().getName());
            }
        }

        return packages;
    }

    /**
     * Registration needs a live current React context; without one, or with nothing to register,
     * this returns without reporting anything.
     */
    private void registerAdditionalPackages(List<ReactPackage> packages) {
        if (packages == null || packages.size() == 0) {
            return;
        }

        if (mMRNInstance == null
                || mMRNInstance.getReactInstanceManager() == null
                || mMRNInstance.getReactInstanceManager().getCurrentReactContext() == null) {
            return;
        }

        try {
            mMRNInstance.getReactInstanceManager().registerAdditionalPackages(packages);
            // The context is checked again after registration, before view managers are created
            // from it.
            if (mMRNInstance.getReactInstanceManager().getCurrentReactContext() != null) {
                addViewManagerPackageToInstance(packages);
            }
        } catch (Throwable e) {
            MRNLogan.babel("mrn_registerAdditionalPackages_error", e);
        }
    }

    private void addViewManagerPackageToInstance(List<ReactPackage> packages) {
        if (packages == null || mMRNInstance == null
                || mMRNInstance.getReactInstanceManager() == null
                || mMRNInstance.getReactInstanceManager().getCurrentReactContext() == null) {
            return;
        }

        try {
            UIManagerModule uiModule = mMRNInstance.getReactInstanceManager().getCurrentReactContext().getNativeModule(UIManagerModule.class);
            if (uiModule != null) {
                List<ViewManager> addViewManagers = new ArrayList<>();
                for (ReactPackage reactPackage : packages) {
                    // MRNInstance keeps its own record of packages whose view managers were added,
                    // so calling this again does not create them a second time for a recorded
                    // package.
                    if (!mMRNInstance.packageRegistered(reactPackage)) {
                        addViewManagers.addAll(reactPackage.createViewManagers(uiModule.getReactApplicationContext()));
                        mMRNInstance.addPackageForViewManager(reactPackage);
                    }
                }

                if (addViewManagers.size() > 0) {
                    uiModule.addViewManagers(addViewManagers);
                }
            }
        } catch (Throwable t) {
            MRNLogan.babel("mrn_addViewManagerPackageToInstance_error", t);
        }
    }


    private String getBizName(String serviceName) {
        if (TextUtils.isEmpty(serviceName)) {
            return null;
        }
        // "rn_biz_entry" gives biz "biz" and entry "entry", while "rn_biz" or "a_b_c_d" give null.
        String[] array = serviceName.split("_");
        if (array.length == 3) {
            return array[1];
        }
        return null;
    }

    private String getEntryName(String serviceName) {
        if (TextUtils.isEmpty(serviceName)) {
            return null;
        }
        String[] array = serviceName.split("_");
        if (array.length == 3) {
            return array[2];
        }
        return null;
    }

    /**
     * A fetch calls either onFetchInstanceFail, or onFetchInstanceReady followed by one of
     * onFetchContextReady or onFetchContextFail.
     */
    public interface OnBridgeFinishListener {
        void onFetchInstanceFail();

        void onFetchInstanceReady(MRNInstance instance);

        void onFetchContextFail(MRNInstance instance, Throwable reason);

        void onFetchContextReady(MRNInstance instance);
    }
}

/*
 * Sets up the application object. attachBaseContext installs PrivacyInstrumentation before
 * onCreate or any activity runs. onCreate records the privacy state and registers the startup
 * initializers, each for every process or only for the main one, then starts the manager's async
 * and sync passes. The static instance backs getApp and getContext for code that has no context of
 * its own.
 */
package cn.brimelor.mobile.pipiplayer;

import android.content.Context;

import cn.brimelor.mobile.pipiplayer.luacher.InitManager;
import cn.brimelor.mobile.pipiplayer.luacher.ProcessSpec;
import cn.brimelor.mobile.pipiplayer.luacher.sdks.AnalyzerInit;
import cn.brimelor.mobile.pipiplayer.luacher.sdks.BaseConfigInit;
import cn.brimelor.mobile.pipiplayer.luacher.sdks.BussinessInit;
import cn.brimelor.mobile.pipiplayer.luacher.sdks.CodeLogInit;
import cn.brimelor.mobile.pipiplayer.luacher.sdks.CrashReporterInit;
import cn.brimelor.mobile.pipiplayer.luacher.sdks.FallBackInit;
import cn.brimelor.mobile.pipiplayer.luacher.sdks.GcHackerInit;
import cn.brimelor.mobile.pipiplayer.luacher.sdks.LifecycleCallbacksInit;
import cn.brimelor.mobile.pipiplayer.luacher.sdks.LoganInit;
import cn.brimelor.mobile.pipiplayer.luacher.sdks.MetricsInit;
import cn.brimelor.mobile.pipiplayer.luacher.sdks.ModelInit;
import cn.brimelor.mobile.pipiplayer.luacher.sdks.MovieRouterInit;
import cn.brimelor.mobile.pipiplayer.luacher.sdks.MtGuardInit;
import cn.brimelor.mobile.pipiplayer.luacher.sdks.NVSdkInit;
import cn.brimelor.mobile.pipiplayer.luacher.sdks.OneIdInit;
import cn.brimelor.mobile.pipiplayer.luacher.sdks.RobustInit;
import cn.brimelor.mobile.pipiplayer.luacher.sdks.RxJavaInit;
import cn.brimelor.mobile.pipiplayer.luacher.sdks.UUIDInit;
import cn.brimelor.mobile.pipiplayer.luacher.sdks.VideoPlayerInit;
import cn.brimelor.mobile.pipiplayer.luacher.sdks.YodaInit;
import cn.brimelor.mobile.pipiplayer.luacher.sdks.mrn.MRNInit;

import com.bumptech.glide.request.target.ViewTarget;
import com.drarevel.android.picasso.PicassoInit;
import com.sankuai.meituan.arbiter.hook.ArbiterHook;
import com.sankuai.titans.TitansInit;

public class PipiApp extends VLCApplication {
  /**
   * Set in attachBaseContext as well as onCreate, so it is available even while the privacy gate
   * holds back onCreate; it is null before attachBaseContext.
   */
  private static PipiApp instance;

  static {
    // Glide keeps its request in a view's tag under this id, as the app's adapters tag their views themselves.
    ViewTarget.setTagId(R.id.glide_view_target);
  }
  private PrivacyInstrumentation privacyInstrumentation;

  @Override protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    instance = this;
    // The older screens reach the application through VLCApplication.
    VLCApplication.attach(this);
    // Failures here are printed and startup goes on without the gate; if the hook itself fails,
    // privacyInstrumentation stays null, which onCreate checks.
    try {
      ArbiterHook.injectInstrumentationHook(this);
      privacyInstrumentation = new PrivacyInstrumentation(this);
      ArbiterHook.addMTInstrumentation(privacyInstrumentation);
    } catch (Throwable e) {
      e.printStackTrace();
    }

  }

  @Override public void onCreate() {
    super.onCreate();
    // Storing the state here marks consent as given and turns the gate off, so later activity
    // launches are no longer redirected.
    if (privacyInstrumentation != null) {
      privacyInstrumentation.recordState();
    }
    instance = this;

    // Initializers are registered for every process or for the main process only. For example,
    // NVSdkInit and OneIdInit run only in the main process, while RxJavaInit runs in all of them.
    // doAsyncInit is started before doInit.
    InitManager initManager = new InitManager(new ProcessSpec(this));
    initManager.registerOnAllProcess(new RxJavaInit());
    initManager.registerOnAllProcess(new GcHackerInit());
    initManager.registerOnAllProcess(new FallBackInit());
    initManager.registerOnMainProcess(new NVSdkInit());
    initManager.registerOnMainProcess(new OneIdInit());
    initManager.registerOnAllProcess(new LoganInit());
    initManager.registerOnAllProcess(new CrashReporterInit());
    initManager.registerOnAllProcess(new MetricsInit());
    initManager.registerOnAllProcess(new MtGuardInit());
    initManager.registerOnAllProcess(new BaseConfigInit());
    initManager.registerOnAllProcess(new LifecycleCallbacksInit());
    initManager.registerOnAllProcess(new UUIDInit());
    initManager.registerOnMainProcess(new ModelInit());
    initManager.registerOnMainProcess(new AnalyzerInit());
    initManager.registerOnMainProcess(new RobustInit());
    initManager.registerOnMainProcess(new BussinessInit());
    initManager.registerOnMainProcess(new CodeLogInit());
    initManager.registerOnAllProcess(new YodaInit());
    initManager.registerOnMainProcess(new MovieRouterInit());
    initManager.registerOnMainProcess(new VideoPlayerInit());
    initManager.registerOnMainProcess(new PicassoInit());
    initManager.registerOnMainProcess(new TitansInit());
    initManager.registerOnMainProcess(new MRNInit());
    initManager.doAsyncInit(this);
    initManager.doInit(this);
  }

  public static PipiApp getApp() {
    return instance;
  }

  public static Context getContext() {
    return instance;
  }
}

/*
 * Broadcasts an enabled flag to registered controllers. They are held through weak references, so
 * registering does not keep a controller alive. getInstance creates a new instance on each call,
 * so setEnable reaches only the controllers added to that same instance.
 */
package com.meituan.passport.module;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PassportEnableCompat implements IEnableAction{
  private List<WeakReference<IPassportEnableControler>>controlers;
  private PassportEnableCompat() {}

  public static PassportEnableCompat getInstance(){
    return new PassportEnableCompat();
  }
  public void setEnable(boolean enable){
    if(controlers!=null){
      Iterator<WeakReference<IPassportEnableControler>> it =controlers.iterator();
      while (it.hasNext()){
        WeakReference<IPassportEnableControler> weakReference = it.next();
        IPassportEnableControler ipec = weakReference.get();
        if(ipec !=null){
          ipec.enable(enable);
        }else {
          // Controllers that have already been garbage-collected are removed through the iterator
          // during the walk. This prunes the list without a ConcurrentModificationException.
          it.remove();
        }
      }
    }
  }


  @Override
  public void addEnableAction(IPassportEnableControler ipec) {
    if(controlers==null){
      controlers = new ArrayList<>();
    }
    controlers.add(new WeakReference<>(ipec));
  }
}

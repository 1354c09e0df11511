package cn.brimelor.mobile.pipiplayer;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import butterknife.ButterKnife;

/**
 * 以 getLayout 的布局创建页面并绑定控件: 有 X_ViewBinding 的用 ButterKnife 绑定, 有 X$$ViewInjector 的用它注入
 */
public abstract class BindViewActivity extends FragmentActivity {

    public abstract int getLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        ButterKnife.bind(this);
        inject(this, getWindow().getDecorView());
    }

    /**
     * 调用旧的生成类 X$$ViewInjector.inject(Finder, X, source)
     */
    static void inject(Object target, View source) {
        try {
            Class<?> injector = Class.forName(target.getClass().getName() + "$$ViewInjector");
            injector.getMethod("inject", Finder.class, target.getClass(), Object.class)
                    .invoke(null, Finder.VIEW, target, source);
        } catch (ClassNotFoundException e) {
            // 没有旧的注入类
        } catch (Exception e) {
            throw new RuntimeException("Unable to inject views for " + target, e);
        }
    }

    /**
     * 旧注入类查找控件的方式
     */
    public enum Finder {
        VIEW;

        public View findRequiredView(Object source, int id, String who) {
            View view = ((View) source).findViewById(id);
            if (view == null) {
                throw new IllegalStateException("Required view with id " + id + " for " + who + " was not found");
            }
            return view;
        }
    }
}

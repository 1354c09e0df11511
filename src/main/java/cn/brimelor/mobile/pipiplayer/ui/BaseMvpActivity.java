package cn.brimelor.mobile.pipiplayer.ui;

import android.os.Bundle;

import cn.brimelor.mobile.pipiplayer.BindViewActivity;
import cn.brimelor.mobile.pipiplayer.presenter.BasePresenter;

/**
 * MVP 页面: 创建 presenter 并与页面绑定, 页面销毁时解绑
 */
public abstract class BaseMvpActivity<V, T extends BasePresenter<V>> extends BindViewActivity {

    protected T mPresenter;

    public abstract T createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPresenter = createPresenter();
        mPresenter.attachView((V) this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.deteachView();
    }
}

package cn.brimelor.mobile.pipiplayer.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.brimelor.mobile.pipiplayer.presenter.BasePresenter;

/**
 * MVP 页面片段: 创建 presenter 并与片段绑定, 片段销毁时解绑
 */
public abstract class BaseMvpFragment<V, T extends BasePresenter<V>> extends Fragment {

    protected T mPresenter;

    public abstract T createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        mPresenter.attachView((V) this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.deteachView();
    }
}

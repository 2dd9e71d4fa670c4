/*
 * Base fragment whose onCreateView inflates getLayoutId and then calls findViews, setEvent and
 * processLogic in that order, so subclasses can rely on views being found before events are bound
 * and logic runs. ctx is set in onAttach, with the hosting activity as a fallback if it is still
 * null.
 */
package com.quaterel.apps.clinicservice.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类: 填充布局后依次调用 findViews, setEvent, processLogic
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set when the fragment is attached; null before onAttach.
     */
    protected Context ctx;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ctx = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Fallback so the subclass hooks see a context even if onAttach did not set one.
        if (ctx == null) {
            ctx = getActivity();
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        findViews(view);
        setEvent();
        processLogic();
        return view;
    }

    /** 布局id */
    protected abstract int getLayoutId();

    /** 获取布局中的控件 */
    protected abstract void findViews(View view);

    /** 设置事件 */
    protected abstract void setEvent();

    /** 处理逻辑 */
    protected abstract void processLogic();

    /** 刷新数据, 子类按需重写 */
    protected void onRefresh() {
    }
}

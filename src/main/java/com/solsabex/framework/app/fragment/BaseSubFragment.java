/*
 * Links sub-fragments into a stack kept by the NavigateService found under "navigate_svs".
 * navigateTo gives the next fragment this fragment's activity and sets this fragment as its
 * parent, then pushes it. Closing the panel removes this fragment from the stack. Service lookup
 * tries BaseFragment's chain first, then the activity set through attach.
 */
package com.solsabex.framework.app.fragment;

import android.app.Activity;
import android.view.View;

import com.solsabex.framework.service.navigate.NavigateService;

/**
 * 所有支持栈模型的Fragment都应该继承自该类
 */
public class BaseSubFragment extends HSlidingBackFragment {
    /**
     * Null until attach is called. While null, getSystemService has no activity fallback.
     */
    private Activity activity;
    private BaseSubFragment parentFragment;

    /**
     * Returns this for chaining. The activity backs getSystemService; the parent is what
     * getParentSubFragment returns.
     */
    public BaseSubFragment attach(Activity activity,
            BaseSubFragment parentFragment) {
        this.activity = activity;
        this.parentFragment = parentFragment;
        return this;
    }

    public BaseSubFragment getParentSubFragment() {
        return parentFragment;
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        super.onPanelSlide(panel, slideOffset);
    }

    /**
     * 发起跳转请求
     * 
     * @param nextFragment
     */
    public void navigateTo(BaseSubFragment nextFragment) {
        // The hook runs before the service lookup, even when the service is absent.
        prepareNavigation();
        NavigateService navigationSvs = (NavigateService) getSystemService("navigate_svs");
        // If the service is missing, nothing is pushed and nextFragment is left unattached.
        if (null != navigationSvs) {
            // Attaching before the push means the pushed fragment already knows its activity and
            // parent.
            nextFragment.attach(activity, this);
            navigationSvs.pushFragment(nextFragment);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPanelClosed(View panel) {
        // Removing from the stack happens before the superclass handles the close.
        removeFromStack();
        super.onPanelClosed(panel);
    }

    public void removeFromStack() {
        prepareNavigation();
        NavigateService navigationSvs = (NavigateService) getSystemService("navigate_svs");
        if (null != navigationSvs) {
            navigationSvs.removeFragment(this);
        }
    }

    @Override
    public Object getSystemService(String name) {
        Object result = super.getSystemService(name);
        // The activity is asked only when the inherited lookup yields null.
        if (result == null && activity != null) {
            return activity.getSystemService(name);
        }
        return result;
    }

    /**
     * Empty hook for subclasses, called before every push in navigateTo and every removal in
     * removeFromStack.
     */
    protected void prepareNavigation() {

    }
}

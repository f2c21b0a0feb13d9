/*
 * Reports each resume to an optional listener and marks only the first one as first.
 */
package com.solravan.solravan.modules.base;

import com.solsabex.framework.app.fragment.BaseUIFragment;

public class UIFragment extends BaseUIFragment<BoxPanelHelper> {

    private boolean isFirstShow = true;
    private boolean started = false;
    private OnFirstShowListener firstShowListener;

    public interface OnFirstShowListener {
        void onFirstShow(UIFragment fragment, boolean isFirst);
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        notifyFirstShow();
    }

    protected void notifyFirstShow() {
        if (firstShowListener != null) {
            firstShowListener.onFirstShow(this, isFirstShow);
        }
        // Cleared after the listener call, so the first resume passes true and every later one
        // passes false, even when no listener is set.
        isFirstShow = false;
    }
}

/*
 * Keeps a list of page fragments in step with fragment transactions: pushes and removes both go
 * through the anonymous NavigateService, and the last list entry is the top page. The page
 * container and an overlay layer above it are built lazily on first use.
 */
package com.solsabex.framework.app.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solsabex.framework.app.fragment.BaseSubFragment;
import com.solsabex.framework.service.navigate.NavigateService;

import java.util.ArrayList;
import java.util.List;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

/**
 * Holds a stack of pages under the activity's own layout, so what that layout shows (a splash)
 * stays above them. Gives "navigate_svs"; keys go to the top page first.
 */
public class NavigateActivity extends BaseActivity {
    /**
     * Root page at index 0, top page last; only the service's two methods change it.
     */
    private final List<BaseSubFragment> stack = new ArrayList<>();
    private FrameLayout pagesView;
    private FrameLayout overlayView;

    private final NavigateService navigateService = new NavigateService() {
        @Override
        public void pushFragment(BaseSubFragment fragment) {
            stack.add(fragment);
            // Allowing state loss lets pages open or close after the activity's state is saved
            // instead of throwing.
            getSupportFragmentManager().beginTransaction()
                    .add(getPagesView().getId(), fragment).commitAllowingStateLoss();
        }

        @Override
        public void removeFragment(BaseSubFragment fragment) {
            // Only pages still in the list get a transaction, so a second removal of the same page
            // does nothing.
            if (stack.remove(fragment)) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }

        @Override
        public ViewGroup getRootView() {
            // Called for its side effect of creating overlayView, which would otherwise still be
            // null.
            getPagesView();
            return overlayView;
        }
    };

    private FrameLayout getPagesView() {
        if (pagesView == null) {
            // The root goes in at index 0 of the content frame, below every view the activity's
            // own layout added; pages fill its lower layer and the overlay its upper one.
            FrameLayout root = new FrameLayout(this);
            pagesView = new FrameLayout(this);
            pagesView.setId(View.generateViewId());
            overlayView = new FrameLayout(this);
            root.addView(pagesView, MATCH_PARENT, MATCH_PARENT);
            root.addView(overlayView, MATCH_PARENT, MATCH_PARENT);
            ((ViewGroup) findViewById(android.R.id.content)).addView(root, 0);
        }
        return pagesView;
    }

    /**
     * Shows the root page.
     */
    public void showFragment(BaseSubFragment fragment) {
        navigateService.pushFragment(fragment);
    }

    /**
     * Closes every page above the root one.
     */
    public void popToRoot() {
        // Each pass removes the current top, which is in the list, so the size drops by one; a
        // stack of 3 takes two passes and leaves the root.
        while (stack.size() > 1) {
            navigateService.removeFragment(stack.get(stack.size() - 1));
        }
    }

    @Override
    public Object getSystemService(String name) {
        if ("navigate_svs".equals(name)) {
            return navigateService;
        }
        return super.getSystemService(name);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!stack.isEmpty() && stack.get(stack.size() - 1).dispatchKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

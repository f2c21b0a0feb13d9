/*
 * Supplies the framework with this app's title bar, empty view and loading view for a fragment.
 * Each build method creates a new view from the fragment's context and links it back to the
 * fragment with setBaseUIFragment before returning it.
 */
package com.solravan.solravan.modules.helper;

import android.os.Bundle;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.UIViewFactory;
import com.solsabex.framework.app.widget.EmptyView;
import com.solsabex.framework.app.widget.LoadingView;
import com.solsabex.framework.app.widget.TitleBar;
import com.solravan.solravan.modules.commons.view.CustomLoadingView;
import com.solravan.solravan.widgets.box.BoxEmptyView;
import com.solravan.solravan.widgets.box.BoxTitleBar;

/**
 * @方法功能 创建标题栏、空视图与加载视图
 */

public class BoxViewFactory implements UIViewFactory {

    @Override
    public TitleBar buildTitleBar(BaseUIFragment<?> baseUIFragment) {
        BoxTitleBar boxTitleBar = new BoxTitleBar(baseUIFragment.getContext());
        boxTitleBar.setBaseUIFragment(baseUIFragment);
        return boxTitleBar;
    }

    @Override
    public EmptyView buildEmptyView(BaseUIFragment<?> baseUIFragment) {
        // The style stays 0 when the fragment or its arguments bundle is missing, or when the
        // bundle lacks the key.
        int emptyViewStyle = 0;

        if (baseUIFragment != null && baseUIFragment.getArguments() != null) {
            Bundle bundle = baseUIFragment.getArguments();
            emptyViewStyle = bundle.getInt("args_empty_view_style", 0);
        }

        BoxEmptyView emptyView = null;
        if (emptyViewStyle != 0) {
            emptyView = new BoxEmptyView(baseUIFragment.getContext());
        } else {
            emptyView = new BoxEmptyView(baseUIFragment.getContext());
        }
        emptyView.setBaseUIFragment(baseUIFragment);
        return emptyView;
    }

    @Override
    public LoadingView buildLoadingView(BaseUIFragment<?> baseUIFragment) {
        // A new loading view is created on each call; nothing is cached.
        CustomLoadingView loadingView = new CustomLoadingView(baseUIFragment.getContext());
        loadingView.setBaseUIFragment(baseUIFragment);
        return loadingView;
    }

}

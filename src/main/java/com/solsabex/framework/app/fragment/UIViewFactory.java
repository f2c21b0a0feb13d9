/*
 * BaseUIFragment builds the title bar before its content and the other two after; empty and
 * loading views are added unchecked, so they must not be null.
 */
package com.solsabex.framework.app.fragment;

import com.solsabex.framework.app.widget.EmptyView;
import com.solsabex.framework.app.widget.LoadingView;
import com.solsabex.framework.app.widget.TitleBar;

/**
 * 为页面创建标题栏、空视图与加载视图
 */
public interface UIViewFactory {
    TitleBar buildTitleBar(BaseUIFragment<?> baseUIFragment);

    EmptyView buildEmptyView(BaseUIFragment<?> baseUIFragment);

    LoadingView buildLoadingView(BaseUIFragment<?> baseUIFragment);
}

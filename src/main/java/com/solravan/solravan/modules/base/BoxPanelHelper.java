/*
 * Supplies the shared look for this app's fragments: a white background, a new BoxViewFactory for
 * views, no scene, and the title bar cast to BoxTitleBar. It also turns off swipe sliding on the
 * fragment it is built for.
 */
package com.solravan.solravan.modules.base;

import android.graphics.Color;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.FragmentScene;
import com.solsabex.framework.app.fragment.SceneFragmentHelper;
import com.solsabex.framework.app.fragment.UIViewFactory;
import com.solsabex.framework.app.widget.AbsRefreshablePanel;
import com.solravan.solravan.modules.helper.BoxViewFactory;
import com.solravan.solravan.widgets.box.BoxTitleBar;

public class BoxPanelHelper extends SceneFragmentHelper {

    public BoxPanelHelper(BaseUIFragment<?> fragment) {
        super(fragment);
        // Runs in the constructor, so every fragment given this helper has sliding turned off from
        // the start.
        fragment.setSlidingEnabled(false);
    }

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public UIViewFactory getViewFactory() {
        return new BoxViewFactory();
    }

    @Override
    public AbsRefreshablePanel createRefreshHeader() {
        return super.createRefreshHeader();
    }

    public BoxTitleBar getTitleBar() {
        return (BoxTitleBar) getFragment().getTitleBar();
    }

    @Override
    public FragmentScene createScene() {
        return null;
    }

}

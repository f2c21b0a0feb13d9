package com.solravan.solravan.modules.base;

import android.graphics.Color;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.b;
import com.solsabex.framework.app.fragment.c;
import com.solsabex.framework.app.widget.AbsRefreshablePanel;
import com.solravan.solravan.modules.helper.BoxViewFactory;
import com.solravan.solravan.widgets.box.BoxTitleBar;

public class BoxPanelHelper extends b {

    public BoxPanelHelper(BaseUIFragment<?> fragment) {
        super(fragment);
        fragment.h(false);
    }

    @Override
    public int e() {
        return Color.WHITE;
    }

    @Override
    public c a() {
        return new BoxViewFactory();
    }

    @Override
    public AbsRefreshablePanel g() {
        return super.g();
    }

    public BoxTitleBar getTitleBar() {
        return (BoxTitleBar) b().aB();
    }

}

/*
 * Provides a fragment whose content can be swiped away. When sliding is enabled before the view is
 * created, onCreateView stacks a dimming view under the subclass content inside an
 * HSlidingPaneLayout. That layout's callbacks pass through slideListener, which swaps open and
 * closed, so the layout opening means the fragment's panel has closed. The fragment's own
 * callbacks then forward to an optional external listener and dim the backdrop. Drag requests made
 * before the layout exists are kept in dragPending and applied at creation, and back key presses
 * are routed to closePanel.
 */
package com.solsabex.framework.app.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solsabex.framework.app.widget.HSlidingPaneLayout;

/**
 * 可以通过侧滑关闭的fragment，开启Sliding后内容视图会被包在HSlidingPaneLayout中。
 */

public class HSlidingBackFragment extends BaseFragment implements HSlidingPaneLayout.PanelSlideListener {

    private HSlidingPaneLayout slidingPaneLayout;
    private View fadeView;
    private HSlidingPaneLayout.PanelSlideListener panelSlideListener;
    private boolean panelOpened = false;
    private boolean slidingEnabled = false;
    /**
     * Remembers an enableDrag call made before the layout exists; it is never reset, so every
     * later view creation enables drag too.
     */
    private boolean dragPending = false;
    protected LayoutInflater layoutInflater;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        if(slidingEnabled) {
            fadeView = new View(getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            View contentView = createContentView(container, savedInstanceState);

            slidingPaneLayout = new HSlidingPaneLayout(getContext());
            slidingPaneLayout.setPanelSlideListener(slideListener);
            slidingPaneLayout.setSliderFadeColor(Color.TRANSPARENT);
            // The fade view is added first so it lies beneath the content, which is the child set
            // as the drag view.
            slidingPaneLayout.addView(fadeView, params);
            slidingPaneLayout.addView(contentView, params);

            slidingPaneLayout.setDragView(contentView);
            if (dragPending) {
                slidingPaneLayout.enableDrag();
            }

            return slidingPaneLayout;
        } else {
            return createContentView(container, savedInstanceState);
        }
    }

    @Override
    public void onError(Throwable error) {
        super.onError(error);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, even without a sliding layout, in which case closePanel
        // just reports the close.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePanel();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        fadeView = null;
        if (slidingPaneLayout != null) {
            slidingPaneLayout.setPanelSlideListener(null);
        }
        slidingPaneLayout = null;
        // The external listener is dropped with the view, so it must be set again after the view
        // is recreated.
        panelSlideListener = null;
    }

    /**
     * <br>功能简述: 设置面板滑动监听
     * @param listener
     */
    public void setPanelSlideListener(HSlidingPaneLayout.PanelSlideListener listener) {
        this.panelSlideListener = listener;
    }

    /**
     * <br>功能简述: 允许拖动；slidingPaneLayout尚未创建时，在创建后生效
     */
    public void enableDrag() {
        dragPending = true;
        if (slidingPaneLayout != null) {
            slidingPaneLayout.enableDrag();
        }
    }

    /**
     * <br>功能简述: 关闭面板
     */
    public void closePanel() {
        if(slidingPaneLayout != null) {
            // Opening the pane slides the content away; slideListener reports that to this
            // fragment as the panel closing.
            slidingPaneLayout.enableDrag();
            setDragEnabled(true);
            slidingPaneLayout.openPane();
        } else {
            // Without a layout nothing can slide, so listeners are told of the close at once, with
            // a null view.
            onPanelClosed(null);
        }
    }

    /**
     * <br>功能简述: 设置是否可以拖动
     * @param enabled
     */
    public void setDragEnabled(boolean enabled) {
        // Unlike enableDrag, nothing is remembered here when the layout is absent, so calls before
        // view creation are lost.
        if (slidingPaneLayout != null) {
            slidingPaneLayout.setDragable(enabled);
        }
    }

    /**
     * 是否允许Sliding
     * @param enable
     */
    public void setSlidingEnabled(boolean enable){
        this.slidingEnabled = enable;
    }

    /**
     * 判断是否允许Sliding
     */
    public boolean isSlidingEnabled(){
        return slidingEnabled;
    }

    /**
     * <br>功能简述: 面板打开，通知外部监听
     * @param view
     */
    @Override
    public void onPanelOpened(View view) {
        if (panelSlideListener != null) {
            panelSlideListener.onPanelOpened(view);
        }
        panelOpened = true;
    }

    /**
     * <br>功能简述: 面板滑动，通知外部监听并更新背景遮罩
     * @param view
     * @param slideOffset
     */
    @Override
    public void onPanelSlide(View view, float slideOffset) {
        if (panelSlideListener != null) {
            panelSlideListener.onPanelSlide(view, slideOffset);
        }
        if (fadeView != null) {
            // Alpha is 150 times the distance still covered: offset 0 gives 150, offset 0.5 gives
            // 75, and offset 1 gives fully transparent.
            fadeView.setBackgroundColor(Color.argb((int) (150 * (1 - slideOffset)), 0, 0, 0));
        }
    }

    /**
     * <br>功能简述: 面板关闭，通知外部监听
     * @param view
     */
    @Override
    public void onPanelClosed(View view) {
        if (panelSlideListener != null) {
            panelSlideListener.onPanelClosed(view);
        }
        panelOpened = false;
    }

    /**
     * <br>功能简述: 滑动侦听器，布局的打开/关闭分别转给fragment的关闭/打开
     */
    private HSlidingPaneLayout.PanelSlideListener slideListener = new HSlidingPaneLayout.PanelSlideListener() {
        @Override
        public void onPanelSlide(View panel, float slideOffset) {
            HSlidingBackFragment.this.onPanelSlide(panel, slideOffset);
        }

        @Override
        public void onPanelOpened(View panel) {
            // The layout's open state is this fragment's closed state, so the two callbacks are
            // swapped.
            HSlidingBackFragment.this.onPanelClosed(panel);
        }

        @Override
        public void onPanelClosed(View panel) {
            HSlidingBackFragment.this.onPanelOpened(panel);
        }
    };

    /**
     * Returns null unless overridden; the result becomes either the whole view or the dragged
     * child of the sliding layout.
     */
    public View createContentView(ViewGroup container, Bundle savedInstanceState) {
        return null;
    }
}

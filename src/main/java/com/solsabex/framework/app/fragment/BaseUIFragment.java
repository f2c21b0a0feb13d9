/*
 * createContentView assembles each page: the factory's title bar, the subclass content, then the
 * empty and loading views stacked over it in one frame, arranged by the title style. onViewCreated
 * then fills @AttachViewId fields and starts the enter animation. The helper is fetched in
 * onCreateImpl, so that must run before the view is made; title style, visibility and animation
 * type are read during view creation and must be set before it.
 */
package com.solsabex.framework.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.widget.EmptyView;
import com.solsabex.framework.app.widget.LoadingView;
import com.solsabex.framework.app.widget.TitleBar;
import com.solsabex.framework.service.ui.UIHelperService;

import java.lang.reflect.Field;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

/**
 * A page with a helper from "ui_helper_svs": the helper's view factory gives its title bar,
 * loading and empty views, around the content that onCreateViewImpl makes.
 */
public class BaseUIFragment<T extends SceneFragmentHelper> extends BaseSubFragment {
    /** The content starts below the title bar. */
    public static final int TITLE_STYLE_BLOCK = 0;
    /** The title bar lies over the content. */
    public static final int TITLE_STYLE_OVERLAY = 1;

    private T uiFragmentHelper;
    private TitleBar titleBar;
    private View contentView;
    private LoadingView loadingView;
    private EmptyView emptyView;
    /**
     * Remembered so a call before the view exists still applies when the title bar is built.
     */
    private boolean titleBarVisible = true;
    private int titleBarStyle = TITLE_STYLE_BLOCK;
    private boolean fullscreen = false;
    private boolean exiting = false;
    private AnimType animType = AnimType.RIGHT_TO_LEFT;

    /**
     * Fragment.instantiate uses the class's public no-argument constructor; a class that is not a
     * BaseUIFragment fails on the cast.
     */
    public static BaseUIFragment newFragment(Context context, Class<?> fragmentClass) {
        return (BaseUIFragment) Fragment.instantiate(context, fragmentClass.getName());
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Without the service the helper stays null, and the page gets no title bar, loading or
        // empty view, and no background color.
        UIHelperService helperService = (UIHelperService) getSystemService("ui_helper_svs");
        if (helperService != null) {
            uiFragmentHelper = helperService.getUIHelper(this);
        }
    }

    /**
     * The default returns null, leaving the body frame with no content view.
     */
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View createContentView(ViewGroup container, Bundle savedInstanceState) {
        UIViewFactory factory = uiFragmentHelper == null ? null : uiFragmentHelper.getViewFactory();
        if (factory != null) {
            titleBar = factory.buildTitleBar(this);
        }
        contentView = onCreateViewImpl(savedInstanceState);
        FrameLayout body = new FrameLayout(getContext());
        if (contentView != null) {
            body.addView(contentView, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        }
        // The empty view goes in first and the loading view last, so loading draws above empty,
        // and both above the content.
        if (factory != null) {
            loadingView = factory.buildLoadingView(this);
            emptyView = factory.buildEmptyView(this);
            body.addView(emptyView, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
            body.addView(loadingView, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        }
        ViewGroup root;
        // Overlay: the body goes in before the title bar, so the bar is drawn on top of the
        // content.
        if (titleBarStyle == TITLE_STYLE_OVERLAY) {
            root = new FrameLayout(getContext());
            root.addView(body, MATCH_PARENT, MATCH_PARENT);
        } else {
            // Block: a vertical LinearLayout with the title bar first and the body below it.
            root = new LinearLayout(getContext());
            ((LinearLayout) root).setOrientation(LinearLayout.VERTICAL);
        }
        if (titleBar != null) {
            titleBar.setVisibility(titleBarVisible ? View.VISIBLE : View.GONE);
            root.addView(titleBar, MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (titleBarStyle != TITLE_STYLE_OVERLAY) {
            root.addView(body, MATCH_PARENT, MATCH_PARENT);
        }
        if (uiFragmentHelper != null) {
            root.setBackgroundColor(uiFragmentHelper.getBackgroundColor());
        }
        // A clickable root consumes touches that would otherwise fall through to the views under
        // this page.
        root.setClickable(true);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        attachViews(view);
        if (animType == AnimType.RIGHT_TO_LEFT) {
            // Moves from one parent width to the right back to its place, with no vertical change.
            Animation enter = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0, 0, 0, 0, 0);
            enter.setDuration(300);
            view.startAnimation(enter);
        }
        // The super call runs onViewCreatedImpl, so subclass code there already sees the filled
        // fields.
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Fills the @AttachViewId fields of this class and its super classes.
     */
    private void attachViews(View view) {
        // Walks from the runtime class up to, but not including, BaseUIFragment; fields declared
        // there or above are never scanned.
        for (Class<?> c = getClass(); c != BaseUIFragment.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                AttachViewId attach = field.getAnnotation(AttachViewId.class);
                if (attach != null) {
                    try {
                        field.setAccessible(true);
                        // An id missing from the tree sets the field to null.
                        field.set(this, view.findViewById(attach.value()));
                    } catch (IllegalAccessException e) {
                        onError(e);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Clears the flag only when this page set it.
        if (fullscreen && getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public T getUIFragmentHelper() {
        return uiFragmentHelper;
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public View getContentView() {
        return contentView;
    }

    public LoadingView getLoadingView() {
        return loadingView;
    }

    public EmptyView getEmptyView() {
        return emptyView;
    }

    public Object getService(String name) {
        return getSystemService(name);
    }

    public void setTitleBarVisible(boolean visible) {
        titleBarVisible = visible;
        if (titleBar != null) {
            titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitleBarStyle(int style) {
        titleBarStyle = style;
    }

    /**
     * The window hides the status bar while this page lives.
     */
    public void setFullscreen() {
        // Adds the flag at once when attached; onDestroyImpl removes it again.
        fullscreen = true;
        if (getActivity() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public boolean isExiting() {
        return exiting;
    }

    public void setExiting() {
        exiting = true;
    }

    public void setAnimType(AnimType animType) {
        this.animType = animType;
    }
}

package com.solsabex.framework.app.fragment;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.solsabex.framework.app.widget.AbsRefreshablePanel;
import com.solsabex.framework.app.widget.CommonRefreshableFooter;
import com.solsabex.framework.app.widget.CommonRefreshableHeader;
import com.solsabex.framework.log.LogUtil;
import com.solsabex.framework.service.BaseService;
import com.solsabex.framework.service.event.EventChainService;
import com.solsabex.framework.service.navigate.NavigateService;
import com.solsabex.framework.service.navigate.SceneManager;
import com.solsabex.framework.service.navigate.exception.SceneOpenException;
import com.solsabex.framework.utils.NumberUtils;
import com.solsabex.framework.utils.SimpleAnimatorListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 绑定在fragment上的辅助类，负责打开场景以及共享元素的转场动画.
 */
public abstract class SceneFragmentHelper {
    /**
     * The fragment that every service lookup, resource read and view search goes through; the null
     * checks elsewhere treat a null fragment as nothing to do.
     */
    private BaseUIFragment<?> fragment;
    /**
     * Becomes true once playTransition starts an animator set holding at least one animator;
     * nothing here sets it back to false.
     */
    private boolean transitioned = false;
    /**
     * True from the start of a transition set until it ends or is cancelled; playTransition
     * returns at once while it is set.
     */
    private boolean animating = false;

    public SceneFragmentHelper(BaseUIFragment<?> fragment) {
        this.fragment = fragment;
    }

    public BaseUIFragment<?> getFragment() {
        return fragment;
    }

    public abstract FragmentScene createScene();

    /**
     * 创建页面的标题栏、空视图与加载视图
     */
    public abstract UIViewFactory getViewFactory();

    /**
     * Empty hook that subclasses may override.
     */
    public void onSceneShown() {
    }

    /**
     * Appends the fragment's class name to the event chain service only when needEvent is true; a
     * missing service or fragment makes it a no-op.
     */
    public void notifyEventChain(boolean needEvent) {
        if (needEvent) {
            EventChainService eventChainService = getService("svs_event_chain");
            if (eventChainService != null) {
                if (fragment != null) {
                    eventChainService.append(fragment.getClass().getName());
                }
            }
        }
    }

    /**
     * Same append as notifyEventChain, but without the needEvent condition.
     */
    public void notifyFragmentChanged() {
        EventChainService eventChainService = getService("svs_event_chain");
        if (eventChainService != null) {
            if (fragment != null) {
                eventChainService.append(fragment.getClass().getName());
            }
        }
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; an id of 0 means it was not
        // found, and the method then returns 0.
        int resourceId = getFragment().getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = fragment.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 解析 app://open_scene/场景名?key=value 形式的地址并打开场景，
     * value 以 I_、F_、L_ 开头时分别按 int、float、long 存入bundle.
     */
    public Object openSceneUrl(String sceneUrl, int fromFlag, SceneEventCallback eventCallback, SceneManager.SceneLifeCycleCallback sceneLifeCycleCallback) throws SceneOpenException, UnsupportedEncodingException {
        if (TextUtils.isEmpty(sceneUrl)) {
            return null;
        }
        if (sceneUrl.startsWith("app://open_scene/")) {
            sceneUrl = sceneUrl.replaceAll("app://open_scene/", "");
            Bundle data = new Bundle();
            String sceneName;
            if (sceneUrl.indexOf("?") != -1) {
                sceneName = sceneUrl.substring(0, sceneUrl.indexOf("?"));
                sceneUrl = sceneUrl.replace(sceneName + "?", "");
                // The query is split on & and each pair on =; a pair that does not split into
                // exactly two parts, such as a=, a=b=c or a bare flag, is dropped.
                String[] kvs = sceneUrl.split("&");
                for (int i = 0; i < kvs.length; i++) {
                    String[] kv = kvs[i].split("=");
                    if (kv.length == 2) {
                        String key = TextUtils.isEmpty(kv[0]) ? "" : kv[0];
                        String value = TextUtils.isEmpty(kv[1]) ? "" : kv[1];
                        // Decoding happens after splitting, so an encoded %26 or %3D inside a
                        // value does not create extra pairs.
                        key = URLDecoder.decode(key, "UTF-8");
                        value = URLDecoder.decode(value, "UTF-8");
                        // The type prefix is checked on the decoded value: F_1.5 becomes a float
                        // 1.5, L_9 a long 9, and any other value stays a string.
                        if (value.startsWith("I_")) {
                            value = value.replace("I_", "");
                            data.putInt(key, NumberUtils.parseInt(value));
                        } else if (value.startsWith("F_")) {
                            value = value.replace("F_", "");
                            data.putFloat(key, NumberUtils.parseFloat(value));
                        } else if (value.startsWith("L_")) {
                            value = value.replace("L_", "");
                            data.putLong(key, NumberUtils.parseLong(value));
                        } else {
                            data.putString(key, value);
                        }
                    }
                }
            } else {
                sceneName = sceneUrl.replace("app://open_scene/", "");
            }
            // A URL with no query still reaches openScene, with an empty, non-null bundle.
            return openScene(sceneName, data, fromFlag, eventCallback, sceneLifeCycleCallback);
        }
        return null;
    }

    public Object openScene(String sceneUri, Bundle bundle, int fromWhere, SceneEventCallback eventCallback, SceneManager.SceneLifeCycleCallback sceneLifeCycleCallback) throws SceneOpenException {
        // A missing or finishing activity means no scene is opened and null is returned, the same
        // result as when no scene manager is registered.
        if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return null;
        }
        SceneManager sceneManager = getService("srv_scene_manager");
        if (sceneManager != null) {
            // The result is whatever the scene manager returns; a SceneOpenException from it
            // propagates to the caller.
            return sceneManager.openScene(fragment.getActivity(), fragment, sceneUri, bundle, fromWhere, eventCallback, sceneLifeCycleCallback);
        }
        return null;
    }

    /**
     * Returns null whenever the fragment has no live activity, so callers must check for null. The
     * unchecked cast means the caller's expected type must match the service registered under
     * serviceName.
     */
    public <T extends BaseService> T getService(String serviceName) {
        if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            return (T) fragment.getService(serviceName);
        }
        return null;
    }

    /**
     * Both factories build the common panels on the fragment's activity; subclasses can override
     * them to supply other panels.
     */
    public AbsRefreshablePanel createRefreshHeader() {
        return new CommonRefreshableHeader(getFragment().getActivity());
    }

    public AbsRefreshablePanel createRefreshFooter() {
        return new CommonRefreshableFooter(getFragment().getActivity());
    }

    /**
     * Builds v's bounds from its on-screen location and measured size; outside fullscreen mode the
     * status bar height is subtracted from both vertical edges. Example: a 200x100 view at screen
     * (40, 300) with a 75 px status bar gives Rect(40, 225, 240, 325).
     */
    private Rect getViewScreenRect(View v) {
        final boolean isFullscreen = getFragment().isFullscreen();
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int width = v.getMeasuredWidth();
        int height = v.getMeasuredHeight();

        Rect rect;
        if (!isFullscreen) {
            int statusHeight = getStatusBarHeight();
            rect = new Rect(location[0], location[1] - statusHeight,
                    location[0] + width, location[1] + height - statusHeight);
        } else {
            rect = new Rect(location[0], location[1], location[0] + width,
                    location[1] + height);
        }

        return rect;
    }

    /**
     * 用于创建目标view和源view转切换画面，在顶层上进行目标view和源view的转场动画。实现shareElement看起来的效果。
     *
     * @param tagView 源view
     * @param tag     tag标签
     * @return 创建的准备动画的view
     */
    private ImageView createSnapshotView(View tagView, String tag) {
        // Without the navigate_svs service there is no root to hold the snapshot, so null is
        // returned.
        NavigateService navigator = getService("navigate_svs");
        if (navigator == null) {
            return null;
        }
        ViewGroup root = navigator.getRootView();
        if (tagView != null && root != null) {
            // The drawing cache must be enabled for getDrawingCache to return a bitmap of the
            // view; a null or recycled bitmap means no snapshot is made.
            tagView.setDrawingCacheEnabled(true);
            Bitmap bitmap = tagView.getDrawingCache();
            if (bitmap == null || bitmap.isRecycled()) {
                return null;
            }

            // The tag is set only when non-empty, so that playTransition can later match the
            // overlay to a fragment view tagged the same way.
            ImageView snapshot = new ImageView(getFragment().getContext());
            if (!TextUtils.isEmpty(tag)) {
                snapshot.setTag(tag);
            }
            snapshot.setScaleType(ImageView.ScaleType.CENTER_CROP);
            snapshot.setImageBitmap(bitmap);

            Rect location = getViewScreenRect(tagView);
            LogUtil.d("devuser", "add share: " + location.toString());
            // The overlay is added to the navigator's root at the source view's measured size and
            // shifted by translation to the source rect, so it sits over the original view.
            root.addView(snapshot, new ViewGroup.LayoutParams(tagView.getMeasuredWidth(),
                    tagView.getMeasuredHeight()));
            ViewHelper.setTranslationX(snapshot, location.left);
            ViewHelper.setTranslationY(snapshot, location.top);
            return snapshot;

        }

        return null;
    }

    private ValueAnimator createTransitionAnimator(View fromSharedView, final View toSharedView, boolean pop) {
        final Rect fromRect = getViewScreenRect(fromSharedView);
        final Rect toRect = getViewScreenRect(toSharedView);
        // The target stays hidden while the snapshot moves. Both onAnimationEnd and
        // onAnimationCancel remove the snapshot and make the target visible again.
        toSharedView.setVisibility(View.INVISIBLE);

        //创建ui的快照，用于alpha值动画
        final ImageView snapshot = createSnapshotView(fromSharedView, "");
        if (snapshot == null) {
            // No snapshot, nothing to move: the target shows at once.
            toSharedView.setVisibility(View.VISIBLE);
            return null;
        }
        // The pivot is fixed at the top-left corner, matching how position is applied through
        // translation from each rect's left and top.
        ViewHelper.setPivotX(snapshot, 0.0f);
        ViewHelper.setPivotY(snapshot, 0.0f);

        // Progress 0 puts the snapshot on fromRect and 1 on toRect. With pop true it runs from 0
        // to 1, moving from source to target while fading in; with pop false it runs from 1 to 0,
        // starting on the target fully opaque and ending on the source at alpha 0.
        ValueAnimator animator = ValueAnimator.ofFloat(
            pop ? 0.0f : 1.0f, pop ? 1.0f : 0.0f);

        SimpleAnimatorListener listener = new SimpleAnimatorListener() {

            @Override
            public void onAnimationEnd(Animator animation) {
                removeOverlayView(snapshot);
                toSharedView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                removeOverlayView(snapshot);
                toSharedView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyProgress((Float) animation.getAnimatedValue());
            }

            // Each edge and size is interpolated linearly: with fromRect.left 40, toRect.left 240
            // and progress 0.5, left is 140. The fragment's content view gets the same alpha as
            // the snapshot, and requestLayout applies the new width and height.
            private void applyProgress(float progress) {
                LogUtil.d("devuser", "update: " + progress);
                int left = (int) (fromRect.left + (toRect.left - fromRect.left)
                        * progress);
                int top = (int) (fromRect.top + (toRect.top - fromRect.top)
                        * progress);
                ViewGroup.LayoutParams lp = snapshot.getLayoutParams();
                ViewHelper.setTranslationX(snapshot, left);
                ViewHelper.setTranslationY(snapshot, top);
                ViewHelper.setAlpha(snapshot, progress);
                ViewHelper.setAlpha(getFragment().getContentView(), progress);
                lp.width = (int) (fromRect.width() + (toRect.width() - fromRect
                        .width()) * progress);
                lp.height = (int) (fromRect.height() + (toRect.height() - fromRect
                        .height()) * progress);
                snapshot.requestLayout();
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

        };
        // The same listener is registered twice: as an Animator listener for end and cancel
        // cleanup, and as an update listener that drives applyProgress on every frame.
        animator.addListener(listener);
        animator.addUpdateListener(listener);

        return animator;
    }

    /**
     * Removes only the given overlay from the navigator's root, or every child of the root when
     * view is null; without a navigator or root nothing happens.
     */
    public void removeOverlayView(View view) {
        NavigateService navigator = getService("navigate_svs");
        if (navigator == null) {
            return;
        }
        ViewGroup root = navigator.getRootView();
        if (root == null) {
            return;
        }
        if (view != null) {
            root.removeView(view);
        } else {
            root.removeAllViews();
        }
    }

    public boolean isTransitioned() {
        return this.transitioned;
    }

    /**
     * Fully opaque ARGB value; subclasses may override it.
     */
    public int getBackgroundColor() {
        return 0xFFF6F6F6;
    }

    /**
     * 开始页面的转场
     */
    public void playTransition(boolean pop, Animator.AnimatorListener listener) {
        // The guard relies on animating, which becomes true in the set's onAnimationStart and
        // false on end or cancel.
        if (animating) {
            return;
        }
        NavigateService navigator = getService("navigate_svs");
        if (navigator == null) {
            return;
        }
        // The root holds the overlays; without it there is nothing to pair, so the call ends here.
        ViewGroup root = navigator.getRootView();
        if (root == null) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();
        // Each child of the root is treated as a shared-element overlay whose String tag names the
        // fragment view it should land on; children with no matching view, or whose snapshot
        // fails, are skipped.
        for (int i = 0; i < root.getChildCount(); i++) {
            View sharedElement = root.getChildAt(i);
            String targetTag = (String) sharedElement.getTag();
            View view = getFragment().getView().findViewWithTag(targetTag);
            if (view == null)
                continue;

            ValueAnimator animator = createTransitionAnimator(sharedElement, view, pop);
            if (animator == null)
                continue;
            // Each animator runs for 300 ms; playTogether below starts them all at once under one
            // linear interpolator.
            animator.setDuration(300);
            animators.add(animator);
        }

        // With no animators nothing starts, transitioned keeps its value and the caller's listener
        // is never called.
        if (!animators.isEmpty()) {
            transitioned = true;
            if (listener != null) {
                // The caller's listener is added before the internal one that maintains animating.
                animatorSet.addListener(listener);
            }
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

            });
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.playTogether(animators);
            animatorSet.start();
        }
    }
}

/*
 * Covers framework pieces the app is built on: scene URLs that open fragments with typed
 * arguments, shared-element transitions and the event chain, sliding and animated pages, anchored
 * sprites with click handling, and small helpers for lists, layout ratios, loading, empty and
 * toast views, installed packages and location. Pages are pushed from the main fragment of a real
 * activity, and the paused main looper is advanced with idle() to run transactions and animators.
 * Page records animation and frame events so the tests can check when they happen and on which
 * thread. Sprite and Shifted give fixed frames, sizes and offsets so positions can be checked
 * against known numbers.
 */
package com.solsabex.framework;

import static org.junit.Assert.*;
import static android.location.LocationManager.GPS_PROVIDER;
import static android.view.MotionEvent.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.ColorDrawable;
import android.location.*;
import android.os.*;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.DisplayMetrics;
import android.view.*;
import android.widget.*;

import com.animation.core.ViewAnimation;
import com.nineoldandroids.animation.*;
import com.solravan.solravan.*;
import com.solravan.solravan.core.*;
import com.solravan.solravan.modules.base.BoxPanelHelper;
import com.solravan.solravan.modules.helper.ToastHelper;
import com.solravan.solravan.widgets.RatioMarginLinearLayout;
import com.solsabex.framework.animation.Frame;
import com.solsabex.framework.animation.Offset;
import com.solsabex.framework.animation.anchor.AnchorSprite;
import com.solsabex.framework.app.adapter.BaseListAdapter;
import com.solsabex.framework.app.fragment.*;
import com.solsabex.framework.app.widget.*;
import com.solsabex.framework.service.event.EventChainService;
import com.solsabex.framework.service.navigate.NavigateService;
import com.solsabex.framework.service.navigate.exception.SceneOpenException;
import com.solsabex.framework.utils.SimpleAnimatorListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    /**
     * Test page whose enter and exit animators and sliding flag are set before it is navigated to,
     * because setSlidingEnabled is read once in onCreateImpl. Its root view is tagged "t" so
     * transition snapshots with that tag match it.
     */
    public static class Page extends AnimationFragment<BoxPanelHelper> {
        boolean sliding, entered;
        ViewAnimation enter, exit;
        /**
         * frames and tickThread are written by the animation tick thread and read by the test
         * thread, hence volatile.
         */
        volatile int frames;
        volatile Thread tickThread;

        @Override
        public void onCreateImpl(Bundle state) {
            super.onCreateImpl(state);
            setSlidingEnabled(sliding);
        }

        @Override
        public View onCreateViewImpl(Bundle state) {
            View view = new View(getContext());
            view.setTag("t");
            return view;
        }

        @Override public ViewAnimation getEnterAnimator() { return enter; }
        @Override public ViewAnimation getExitAnimator() { return exit; }
        @Override public void onAnimationEnd() { entered = true; }

        @Override
        public void onAnimationFrame() {
            tickThread = Thread.currentThread();
            frames++;
        }
    }

    /**
     * Every sprite gets the same 200×100 frame and a (10,20) offset, so only the anchor, parent
     * and size change its position.
     */
    static class Sprite extends AnchorSprite {
        Sprite(Anchor anchor, Sprite parent, int w, int h) {
            this.anchor = anchor;
            setFrame(new Frame(new Rect(0, 0, 200, 100)));
            setParent(parent);
            setSize(w, h);
            setOffset(new Point(10, 20));
        }
    }

    /**
     * A 100×50 parent sprite that also implements Offset with a shift of (5,-30), used to check
     * how the offset moves a child's touch area.
     */
    static class Shifted extends Sprite implements Offset {
        Shifted() { super(null, null, 100, 50); }
        @Override public int getOffsetX() { return 5; }
        @Override public int getOffsetY() { return -30; }
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1600);
        return activity;
    }

    private static BaseUIFragment<?> main(MainActivity activity) {
        return (BaseUIFragment<?>) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * Pushes the page from the main fragment, and idle(0) commits the transaction.
     */
    private static Page open(MainActivity activity, Page page) {
        main(activity).navigateTo(page);
        idle(0);
        return page;
    }

    private static boolean shown(MainActivity activity, Object page) {
        return activity.getSupportFragmentManager().getFragments().contains(page);
    }

    private static ViewAnimation animation() {
        return new ViewAnimation(ValueAnimator.ofFloat(0, 1).setDuration(100));
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    private static MotionEvent touch(int action, int x, int y) {
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    @Test
    public void openSceneUrlOpensPageWithTypedBundle() throws Exception {
        MainActivity activity = start();
        SceneFragmentHelper helper = main(activity).getUIFragmentHelper();
        // Values carry a type prefix: I_5 becomes int 5, F_1.5 float 1.5, L_7 long 7, and a value
        // with no prefix stays a string after percent-decoding.
        Page page = (Page) helper.openSceneUrl("app://open_scene/" + Page.class.getName()
                + "?k=I_5&f=F_1.5&l=L_7&s=te%20xt", 0, null, null);
        idle(0);
        assertTrue(shown(activity, page));
        Bundle args = page.getArguments();
        assertEquals(5, args.getInt("k"));
        assertEquals(1.5f, args.getFloat("f"), 0);
        assertEquals(7L, args.getLong("l"));
        assertEquals("te xt", args.getString("s"));
        // A class name that can't be loaded throws rather than returning null.
        try {
            helper.openSceneUrl("app://open_scene/no.Such", 0, null, null);
            fail();
        } catch (SceneOpenException expected) {
        }
    }

    @Test
    public void openSceneUrlRules() throws Exception {
        SceneFragmentHelper helper = main(start()).getUIFragmentHelper();
        String url = "app://open_scene/" + Page.class.getName();
        // Malformed pairs are dropped: "a=" has an empty value, "flag" has no "=", and "a=b=c" has
        // two. The key and value of "%6B=%49_3" are percent-decoded before the prefix is read,
        // giving int 3 under "k", and "=v" keeps an empty key.
        Bundle args = ((Page) helper.openSceneUrl(url + "?a=&flag&a=b=c&%6B=%49_3&=v", 0, null, null)).getArguments();
        assertEquals(Set.of("k", ""), args.keySet());
        assertEquals(3, args.getInt("k"));
        assertEquals("v", args.getString(""));
        assertTrue(((Page) helper.openSceneUrl(url, 0, null, null)).getArguments().isEmpty());
        // Any scheme other than the scene scheme opens nothing and returns null.
        assertNull(helper.openSceneUrl("http://host/" + Page.class.getName(), 0, null, null));
    }

    @Test
    public void playTransitionAndEventChain() {
        MainActivity activity = start();
        Page page = open(activity, new Page());
        // Snapshots go into the navigate service's root view, where the transition looks for views
        // whose tag matches one in the page.
        ViewGroup root = ((NavigateService) activity.getSystemService("navigate_svs")).getRootView();
        String[] tags = {"t", "t", "unmatched"};
        for (int i = 0; i < tags.length; i++) {
            ImageView snapshot = new ImageView(activity);
            snapshot.setTag(tags[i]);
            root.addView(snapshot, i == 0 ? 0 : 50, 50); // the first has no drawing cache
        }
        idle(400);
        View target = page.getView().findViewWithTag("t");
        List<String> events = new ArrayList<>();
        // Each animated pair hides its target view in the page until the animation ends.
        page.getUIFragmentHelper().playTransition(false, new SimpleAnimatorListener() {
            @Override public void onAnimationStart(Animator animation) { events.add("start"); }
            @Override public void onAnimationEnd(Animator animation) { events.add("end"); }
        });
        // One extra view is added to the root for the run of the transition, 3 → 4 children, and
        // removed when it ends.
        assertEquals(4, root.getChildCount());
        assertEquals(View.INVISIBLE, target.getVisibility());
        idle(400);
        assertEquals(Arrays.asList("start", "end"), events);
        assertEquals(3, root.getChildCount());
        assertEquals(View.VISIBLE, target.getVisibility());

        page.getUIFragmentHelper().notifyEventChain(false);
        page.getUIFragmentHelper().notifyEventChain(true);
        page.getUIFragmentHelper().notifyFragmentChanged();
        // After these three calls, the chain holds the page's class name twice.
        assertEquals(Arrays.asList(Page.class.getName(), Page.class.getName()),
                ((EventChainService) activity.getSystemService("svs_event_chain")).getEventChain());
    }

    @Test
    public void slidingPageClosesAndLeavesStack() {
        MainActivity activity = start();
        Page sliding = new Page();
        // Must be set before opening, since the flag is applied only while the page is being
        // created.
        sliding.sliding = true;
        open(activity, sliding);
        assertSame(main(activity), sliding.getParentSubFragment());
        assertTrue(sliding.getView() instanceof HSlidingPaneLayout);
        sliding.onPanelSlide(sliding.getView(), 0.5f);
        View shade = ((ViewGroup) sliding.getView()).getChildAt(0);
        // At half open, the shade behind the panel is black at alpha 75.
        assertEquals(Color.argb(75, 0, 0, 0), ((ColorDrawable) shade.getBackground()).getColor());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The loop gives up after 100 frames of 16 ms, roughly 1.6 s, and ends early once the view
        // is destroyed.
        for (int i = 0; i < 100 && sliding.getView() != null; i++) {
            sliding.getView().computeScroll(); // the frames Robolectric doesn't draw
            idle(16);
        }
        assertFalse(shown(activity, sliding));
    }

    @Test
    public void animationPageEntersTicksAndExits() throws Exception {
        MainActivity activity = start();
        Page page = new Page();
        page.enter = animation();
        page.exit = animation();
        open(activity, page);
        // The 100 ms enter animation has ended well within 150 ms.
        idle(150);
        assertTrue(page.entered);
        // Frame callbacks come from a separate tick thread in real time, so this sleeps and idles,
        // up to 50 rounds, until two have arrived.
        for (int i = 0; i < 50 && page.frames < 2; i++) {
            Thread.sleep(20);
            idle(50);
        }
        assertTrue(page.frames >= 2);
        assertNotSame(Looper.getMainLooper().getThread(), page.tickThread);

        int[] closed = {0};
        page.setPanelSlideListener(new SlidingPaneLayout.SimplePanelSlideListener() {
            @Override public void onPanelClosed(View panel) { closed[0]++; }
        });
        // A second close while one is running is ignored, as only one close callback is counted;
        // the page stays on the stack until the 100 ms exit animation ends.
        page.closePanel();
        page.closePanel();
        idle(0);
        assertTrue(shown(activity, page));
        idle(150);
        assertEquals(1, closed[0]);
        assertFalse(shown(activity, page));
        // Once the page is closed its tick thread must stop, given up to 1 s.
        page.tickThread.join(1000);
        assertFalse(page.tickThread.isAlive());
    }

    @Test
    public void anchorSpritePositionAndClick() {
        Sprite parent = new Sprite(null, null, 100, 50);
        assertEquals(new Point(10, 20), parent.getPosition());
        // The numbers match a 40×10 sprite aligned in its parent's 100×50 box at (10,20): left 10,
        // centre 10 + (100−40)/2 = 40, right 10 + 100 − 40 = 70, and top 20, middle 40, bottom 60.
        // The lookup takes columns from ordinal % 3 and rows from ordinal / 3.
        int[] xs = {10, 40, 70};
        int[] ys = {20, 40, 60};
        Sprite sprite = null;
        for (AnchorSprite.Anchor anchor : AnchorSprite.Anchor.values()) {
            sprite = new Sprite(anchor, parent, 40, 10);
            assertEquals(anchor.name(), new Point(xs[anchor.ordinal() % 3], ys[anchor.ordinal() / 3]), sprite.getPosition());
        }
        // The last anchor in the loop sits at (70,60), so (80,65) is inside its 40×10 box, yet
        // with no click listener the touch is not consumed.
        assertFalse(sprite.onTouchEvent(touch(ACTION_DOWN, 80, 65)));
        List<AnchorSprite> clicks = new ArrayList<>();
        sprite.setClickListener(clicks::add);
        assertTrue(sprite.onTouchEvent(touch(ACTION_DOWN, 80, 65)));
        // Release at (100,68) is still inside the box, so one click is recorded.
        sprite.onTouchEvent(touch(ACTION_UP, 100, 68));
        assertEquals(Arrays.asList(sprite), clicks);
        sprite.onTouchEvent(touch(ACTION_DOWN, 80, 65));
        // Releasing outside the box or cancelling the touch produces no click.
        sprite.onTouchEvent(touch(ACTION_UP, 150, 65));
        sprite.onTouchEvent(touch(ACTION_DOWN, 80, 65));
        sprite.onTouchEvent(touch(ACTION_CANCEL, 80, 65));
        assertEquals(1, clicks.size());

        Sprite shifted = new Sprite(AnchorSprite.Anchor.TOP_LEFT, new Shifted(), 40, 10);
        shifted.setClickListener(clicks::add);
        // The parent's Offset moves the hit area: a touch at y 55 lands inside while y −5 misses.
        assertTrue(shifted.onTouchEvent(touch(ACTION_DOWN, 20, 55)));
        assertFalse(shifted.onTouchEvent(touch(ACTION_DOWN, 20, -5)));
        // With no frame set, position is only the sprite's own offset, and the parent is ignored.
        AnchorSprite frameless = new AnchorSprite() { };
        frameless.setParent(parent);
        frameless.setOffset(new Point(1, 2));
        assertEquals(new Point(1, 2), frameless.getPosition());
    }

    @Test
    public void listAdapterItems() {
        BaseListAdapter<String> adapter = new BaseListAdapter<String>() {
            @Override public long getItemId(int position) { return position; }
            @Override public View getView(int position, View convertView, ViewGroup parent) { return null; }
        };
        assertEquals(0, adapter.getCount());
        // An index past the end returns null instead of throwing, both when empty and after items
        // are set.
        assertNull(adapter.getItem(0));
        adapter.setItems(Arrays.asList("a", "b"));
        assertEquals(2, adapter.getCount());
        assertEquals("b", adapter.getItem(1));
        assertNull(adapter.getItem(2));
    }

    @Test
    public void ratioLayoutSizeAndMargins() {
        Context context = RuntimeEnvironment.getApplication();
        // Ratios are taken against the screen: widthRatio 10 and heightRatio 20 give the base
        // width and height, and margins are multiples of those.
        RatioMarginLinearLayout layout = new RatioMarginLinearLayout(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.widthRatio, "10").addAttribute(R.attr.heightRatio, "20")
                .addAttribute(R.attr.heightScale, "0.5").addAttribute(R.attr.marginLeft, "0.5")
                .addAttribute(R.attr.marginBottom, "2").build());
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(-2, -2);
        params.rightMargin = 7;
        layout.setLayoutParams(params);
        layout.measure(View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(44, View.MeasureSpec.EXACTLY));
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float baseWidth = metrics.widthPixels / 10f;
        // Width is screen width / 10 truncated, e.g. 480 px gives 48, and marginLeft 0.5 gives 24;
        // the exact height spec of 44 wins over heightScale.
        assertEquals((int) baseWidth, layout.getMeasuredWidth());
        assertEquals(44, layout.getMeasuredHeight());
        assertEquals((int) (baseWidth * 0.5f), params.leftMargin);
        // marginBottom 2 is twice a twentieth of the screen height, and the right margin, with no
        // ratio given, is left at 7.
        assertEquals((int) (metrics.heightPixels / 20f * 2), params.bottomMargin);
        assertEquals(7, params.rightMargin);
    }

    @Test
    public void loadingEmptyToastPackagesAndLocation() {
        MainActivity activity = start();
        LoadingView loading = main(activity).getLoadingView();
        ImageView image = loading.findViewById(R.id.loading_anim);
        // The rotation is started by posted tasks, so the loop runs them one at a time, at most
        // 20, until the image has turned.
        loading.showLoading("");
        for (int i = 0; i < 20 && image.getRotation() == 0; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(R.drawable.anim_loading_1, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertTrue(image.getRotation() > 0);
        ValueAnimator.clearAllAnimations(); // the endless rotation would keep idle() running
        EmptyView empty = main(activity).getEmptyView();
        empty.showEmpty("nothing");
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("nothing", ((TextView) empty.getChildAt(0)).getText().toString());
        ToastHelper.showToast("hi");
        assertEquals("hi", toastText());

        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.Launcher");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        packages.addActivityIfNotPresent(wechat);
        packages.addIntentFilterForActivity(wechat, filter);
        // The match is case-sensitive unless the IgnoreCase variant is used.
        assertTrue(PackageUtils.isInstalled(activity, "com.tencent.mm"));
        assertFalse(PackageUtils.isInstalled(activity, "com.tencent.MM"));
        assertTrue(PackageUtils.isInstalledIgnoreCase(activity, "com.tencent.MM"));
        PackageUtils.launchApp(activity, "com.tencent.mm");
        assertEquals(wechat, shadowOf(activity).getNextStartedActivity().getComponent());
        // A package with no launcher entry shows the missing-app toast instead of starting
        // anything.
        PackageUtils.launchApp(activity, "no.such");
        assertEquals("打开的应用不存在", toastText());

        LocationManager manager = activity.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(GPS_PROVIDER, true);
        Location last = new Location(GPS_PROVIDER);
        last.setLatitude(1);
        shadowOf(manager).setLastKnownLocation(GPS_PROVIDER, last);
        List<String> calls = new ArrayList<>();
        LocationHelper.LocationCallback callback = new LocationHelper.LocationCallback() {
            @Override public void onLocationFound(Location l) { calls.add("found " + l.getLatitude()); }
            @Override public void onLocationUpdated(Location l) { calls.add("updated " + l.getLatitude()); }
            @Override public void onLocationStatus(String provider, int status, Bundle extras) { }
        };
        // Without the fine-location permission, the request returns with no callbacks.
        new LocationHelper(activity).requestLocation(callback);
        assertTrue(calls.isEmpty());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With permission, the last known fix is reported as found, and then the simulated fix
        // arrives as updated, in that order.
        new LocationHelper(activity).requestLocation(callback);
        Location next = new Location(GPS_PROVIDER);
        next.setLatitude(2);
        shadowOf(manager).simulateLocation(next);
        idle(0);
        assertEquals(Arrays.asList("found 1.0", "updated 2.0"), calls);
    }
}

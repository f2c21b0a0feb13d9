/*
 * Resolves the scene name as a fully qualified class name and builds the fragment through
 * BaseUIFragment.newFragment. It then gives the fragment the bundle and opens it from the calling
 * fragment.
 */
package com.solsabex.framework.service.ui.scene;

import android.app.Activity;
import android.os.Bundle;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.SceneEventCallback;
import com.solsabex.framework.service.navigate.SceneManager;
import com.solsabex.framework.service.navigate.exception.SceneOpenException;

/**
 * A scene's name is the class name of its fragment; it opens above the fragment that asks.
 */
public class SceneManagerImpl implements SceneManager {

    @Override
    public Object openScene(Activity activity, BaseUIFragment<?> from, String sceneName, Bundle bundle, int fromWhere,
                            SceneEventCallback eventCallback, SceneLifeCycleCallback lifeCycleCallback) throws SceneOpenException {
        BaseUIFragment<?> scene;
        // A missing class and any runtime error while building the fragment both become one
        // SceneOpenException naming the scene.
        try {
            scene = BaseUIFragment.newFragment(activity, Class.forName(sceneName));
        } catch (ClassNotFoundException | RuntimeException e) {
            throw new SceneOpenException("Can't open scene " + sceneName, e);
        }
        scene.setArguments(bundle);
        from.navigateTo(scene);
        // The callback is optional and runs only after navigateTo has been called.
        if (lifeCycleCallback != null) {
            lifeCycleCallback.onSceneOpened(scene);
        }
        return scene;
    }
}

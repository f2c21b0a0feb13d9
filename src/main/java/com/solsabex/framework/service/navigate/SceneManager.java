/*
 * Contract for opening a scene by name from an activity and a calling fragment. Failure is
 * reported through SceneOpenException, and the nested callback hands the caller the scene's
 * fragment once it is open.
 */
package com.solsabex.framework.service.navigate;

import android.app.Activity;
import android.os.Bundle;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.SceneEventCallback;
import com.solsabex.framework.service.BaseService;
import com.solsabex.framework.service.navigate.exception.SceneOpenException;

/**
 * "srv_scene_manager": opens a scene by its name.
 */
public interface SceneManager extends BaseService {

    Object openScene(Activity activity, BaseUIFragment<?> from, String sceneName, Bundle bundle, int fromWhere,
                     SceneEventCallback eventCallback, SceneLifeCycleCallback lifeCycleCallback) throws SceneOpenException;

    interface SceneLifeCycleCallback {
        void onSceneOpened(BaseUIFragment<?> scene);
    }
}

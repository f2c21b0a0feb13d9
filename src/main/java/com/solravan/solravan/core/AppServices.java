/*
 * Builds the app's service registry. The constructor runs the base initServices and then
 * registerServices. registerServices adds the share, scene manager, UI helper and push services
 * under string keys, and hooks a listener into the web event service.
 */
package com.solravan.solravan.core;

import com.solsabex.framework.app.fragment.BaseFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.BaseWebFragment;
import com.solsabex.framework.app.fragment.SceneFragmentHelper;
import com.solsabex.framework.service.BaseServiceManager;
import com.solsabex.framework.service.ui.UIHelperService;
import com.solsabex.framework.service.ui.scene.SceneManagerImpl;
import com.solsabex.framework.service.web.WebEventListener;
import com.solsabex.framework.service.web.WebEventService;
import com.knowbox.base.service.share.ShareServiceImpl;
import com.solravan.solravan.modules.base.BoxPanelHelper;
import com.solravan.solravan.modules.commons.push.PushDeviceRegistrar;

import java.util.Hashtable;

/**
 * @方法功能 初始化service类
 */

public class AppServices extends BaseServiceManager {
    /**
     * Order matters here. registerServices fetches web_event_srv with getService and casts it, so
     * that service must already be present by this point or the call throws.
     */
    public AppServices() {
        initServices();
        registerServices();
    }

    public void registerServices() {
        //分享服务
        registerService("service_share", new ShareServiceImpl());

        registerService("srv_scene_manager", new SceneManagerImpl());

        registerService("ui_helper_svs", new UIHelperService() {
            // Every call builds a new BoxPanelHelper. A fragment that is not a BaseUIFragment
            // throws ClassCastException, and a T that does not fit BoxPanelHelper fails with
            // ClassCastException in the caller.
            @Override
            public <T extends SceneFragmentHelper> T getUIHelper(BaseFragment uiFragment) {
                return (T) new BoxPanelHelper((BaseUIFragment) uiFragment);
            }
        });

        //web事件监听，不拦截任何事件
        ((WebEventService) getService("web_event_srv")).registerWebEventListener(new WebEventListener() {

            @Override
            public boolean onWebEvent(BaseWebFragment webFragment, String s, Hashtable<String, String> args) {
                return false;
            }
        });

        //推送服务
        registerService("com.jens.base.push", new PushDeviceRegistrar());
    }

    /**
     * Adds nothing beyond the base class behavior.
     */
    @Override
    public void initServices() {
        super.initServices();
    }
}

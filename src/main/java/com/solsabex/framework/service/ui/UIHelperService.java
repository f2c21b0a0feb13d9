package com.solsabex.framework.service.ui;

import com.solsabex.framework.app.fragment.BaseFragment;
import com.solsabex.framework.app.fragment.SceneFragmentHelper;
import com.solsabex.framework.service.BaseService;

/**
 * "ui_helper_svs": gives every BaseUIFragment its helper.
 */
public interface UIHelperService extends BaseService {
    <T extends SceneFragmentHelper> T getUIHelper(BaseFragment uiFragment);
}

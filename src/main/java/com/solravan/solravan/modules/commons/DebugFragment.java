/*
 * Debug screen that switches the server mode among 0, 1 and 2 through a radio group, writing each
 * choice straight to ServerConfig. The mode at creation is kept so that, on close, a broadcast
 * announces a change only if the mode now differs.
 */
package com.solravan.solravan.modules.commons;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.utils.BroadcastUtils;
import com.solravan.solravan.R;
import com.solravan.solravan.core.ServerConfig;
import com.solravan.solravan.modules.base.UIFragment;

/**
 * 调试界面
 */
public class DebugFragment extends UIFragment {

    @AttachViewId(R.id.rg_debug_online_mode)
    private RadioGroup modeGroup;
    /**
     * Mode read in onCreateImpl and compared with the current mode in closePanel.
     */
    private int initialOnlineMode;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setTitleBarStyle(TITLE_STYLE_BLOCK);
        setTitleBarVisible(true);
        initialOnlineMode = ServerConfig.getServerMode();
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        getTitleBar().setTitle("调试");
        return View.inflate(getActivity(), R.layout.layout_debug, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getTitleBar().setOnClickListener(null);
        // The listener is attached before the current mode is checked below. That check may fire
        // it, which only writes the current mode again.
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                case R.id.rb_debug_online_mode_debug:
                    ServerConfig.setServerMode(0);
                    break;
                case R.id.rb_debug_online_mode_preview:
                    ServerConfig.setServerMode(1);
                    break;
                case R.id.rb_debug_online_mode_online:
                    ServerConfig.setServerMode(2);
                    break;
                }
            }
        });
        // A mode outside 0 to 2 leaves no button checked.
        switch (ServerConfig.getServerMode()) {
        case 0:
            modeGroup.check(R.id.rb_debug_online_mode_debug);
            break;
        case 1:
            modeGroup.check(R.id.rb_debug_online_mode_preview);
            break;
        case 2:
            modeGroup.check(R.id.rb_debug_online_mode_online);
            break;
        }
    }

    @Override
    public void closePanel() {
        // Not sent while the panel is already exiting. Opening at mode 2 and leaving at 1 sends
        // it, but switching back to 2 before leaving does not.
        if (!isExiting() && initialOnlineMode != ServerConfig.getServerMode()) {
            BroadcastUtils.sendBroadcast(new Intent("action_online_mode_change"));
        }
        super.closePanel();
    }
}

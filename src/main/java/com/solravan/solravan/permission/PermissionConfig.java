/*
 * Read-only holder for the settings dialog: the dialog starts enabled, the four texts start as
 * null, and the class exposes getters only.
 */
package com.solravan.solravan.permission;

/**
 * 权限被拒后的设置对话框：是否显示与其文字，文字为空时用默认文字
 */
public class PermissionConfig {
    /**
     * Defaults to true, so a fresh instance shows the dialog.
     */
    private boolean settingsDialogEnabled = true;
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;

    public boolean isSettingsDialogEnabled() {
        return settingsDialogEnabled;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getPositiveText() {
        return positiveText;
    }

    public String getNegativeText() {
        return negativeText;
    }
}

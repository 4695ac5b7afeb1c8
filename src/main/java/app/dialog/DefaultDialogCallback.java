/*
 * Gives PermissionHelper callbacks defaults: the custom dialog is never skipped, and cancelling
 * does nothing.
 */
package app.dialog;

public abstract class DefaultDialogCallback implements PermissionHelper.PermissionCallback {
    /**
     * 是否跳过自定义弹窗
     */
    @Override
    public boolean shouldSkipDialog() {
        return false;
    }

    @Override
    public void onCancel() {
    }
}

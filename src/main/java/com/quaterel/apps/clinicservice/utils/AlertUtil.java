/*
 * Dialog helpers that keep at most one tracked dialog in the static currentDialog. Every message
 * and loading call first dismisses the tracked dialog. It then finds the Activity behind the given
 * Context and checks that it is neither finishing nor destroyed before showing. Message calls
 * without an Activity fall back to a Toast. The bottom item menu is shown directly and never
 * tracked, so dismiss does not close it. Because all of this touches UI and static state without
 * locking, calls belong on the main thread.
 */
package com.quaterel.apps.clinicservice.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Build;
import android.widget.Toast;

import com.bigkoo.alertview.OnItemClickListener;

/**
 * 提示框工具: 同一时间只有一个提示框, 新的提示框会关闭旧的
 */
public class AlertUtil {

    private static final String TITLE_INFO = "提示";
    private static final String TITLE_SUCCESS = "成功";
    private static final String TITLE_ERROR = "错误";
    private static final String BUTTON_OK = "确定";
    private static final String BUTTON_CANCEL = "取消";

    /**
     * Shared by all screens; holds an Activity-bound dialog until dismiss runs or the next dialog
     * replaces it.
     */
    private static Dialog currentDialog; //当前提示框

    /** 提示信息 */
    public static void showInfoMessage(Context ctx, String message) {
        showMessage(ctx, TITLE_INFO, message);
    }

    /** 成功信息 */
    public static void showSuccessMessage(Context ctx, String message) {
        showMessage(ctx, TITLE_SUCCESS, message);
    }

    /** 错误信息 */
    public static void showErrorMessage(Context ctx, String message) {
        showMessage(ctx, TITLE_ERROR, message);
    }

    /** 加载中 */
    public static void showLoadingMessage(Context ctx, String message) {
        // Clears the previous dialog even if the new one can't be shown.
        dismiss();
        Activity activity = getActivity(ctx);
        if (!isAlive(activity)) {
            return; //没有可用的界面
        }
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        // Neither back nor outside touches close it, so only dismiss() removes the loading dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        show(dialog);
    }

    /** 关闭当前提示框 */
    public static void dismiss() {
        // Cleared before dismissing, so a second call finds nothing to close.
        Dialog dialog = currentDialog;
        currentDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // 所在界面已关闭
            }
        }
    }

    /**
     * 底部选择菜单, 点击某项时回调 listener.onItemClick(items[which], which)
     */
    public static void SheetAlertDialogIOS(Activity activity, String title, final String[] items,
                                           final OnItemClickListener listener, boolean cancelable) {
        if (!isAlive(activity)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setCancelable(cancelable)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            // items[which] is the tapped label and which is its index in items.
                            listener.onItemClick(items[which], which);
                        }
                    }
                });
        // A cancel button is added only when the sheet may be cancelled.
        if (cancelable) {
            builder.setNegativeButton(BUTTON_CANCEL, null);
        }
        // Not stored in currentDialog, so the one-dialog rule does not cover this menu.
        builder.show();
    }

    private static void showMessage(Context ctx, String title, String message) {
        dismiss();
        Activity activity = getActivity(ctx);
        // getActivity unwraps context wrappers; a context with no Activity behind it, such as the
        // application, gives null.
        if (activity == null) {
            // 非界面的Context不能弹框, 用Toast代替
            if (ctx != null && message != null) {
                // The application context is used so the toast does not hold the caller's context.
                Toast.makeText(ctx.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (!isAlive(activity)) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(BUTTON_OK, null)
                .create();
        show(dialog);
    }

    private static void show(Dialog dialog) {
        // Recorded before show so a later dismiss can find it.
        currentDialog = dialog;
        dialog.show();
    }

    /** 界面是否还能显示对话框 */
    private static boolean isAlive(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        // isDestroyed exists only from API 17; older devices rely on isFinishing alone.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
    }

    /** 从Context中取出Activity */
    private static Activity getActivity(Context ctx) {
        // Walks down base contexts until an Activity appears; the base == ctx check stops a
        // wrapper that returns itself.
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) {
                return (Activity) ctx;
            }
            Context base = ((ContextWrapper) ctx).getBaseContext();
            if (base == ctx) {
                break;
            }
            ctx = base;
        }
        return null;
    }
}

/*
 * Base for screens. onCreate sets mContext, sets the layout from getContentViewId, picks the
 * status bar text colour, then calls init, so subclasses can find their views inside init. It also
 * provides toasts, one loading dialog at a time, short self-closing tips, a back-press hook and a
 * callback for returning from the permission settings page.
 */
package com.dranotec.video.edit.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * 界面基类：布局、初始化、提示与加载框
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Milliseconds a tip stays on screen before it is dismissed.
     */
    private static final long TIP_DURATION = 1500;

    protected Context mContext;
    private QMUITipDialog loadingDialog;

    protected abstract int getContentViewId();

    protected abstract void init();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getContentViewId());
        if (isStatusTextBlack()) {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }
        init();
    }

    /**
     * 状态栏文字是否为黑色
     */
    protected boolean isStatusTextBlack() {
        return true;
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoading(String msg) {
        // Dismissing any open dialog first keeps at most one loading dialog, so a later
        // hideLoading closes the one actually on screen.
        hideLoading();
        loadingDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg)
                .create(false);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // The field is cleared so a second hideLoading call does nothing.
            loadingDialog = null;
        }
    }

    public void showErrorTip(QMUITopBarLayout topBar, String msg) {
        showTip(topBar, QMUITipDialog.Builder.ICON_TYPE_FAIL, msg);
    }

    public void showNormalTip(QMUITopBarLayout topBar, String msg) {
        showTip(topBar, QMUITipDialog.Builder.ICON_TYPE_INFO, msg);
    }

    private void showTip(QMUITopBarLayout topBar, int iconType, String msg) {
        QMUITipDialog tip = new QMUITipDialog.Builder(this).setIconType(iconType).setTipWord(msg).create();
        tip.show();
        // The top bar only serves to schedule the dismissal TIP_DURATION later on the main thread.
        topBar.postDelayed(tip::dismiss, TIP_DURATION);
    }

    @Override
    public void onBackPressed() {
        // Back presses are routed through doOnBackPressed so subclasses override that instead; the
        // default keeps normal back behaviour.
        doOnBackPressed();
    }

    protected void doOnBackPressed() {
        super.onBackPressed();
    }

    /**
     * 从系统权限设置页返回
     */
    protected void turnSystemPermissionBack() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result carrying XXPermissions.REQUEST_CODE is treated as a return from the system
        // permission page. Other request codes are left to subclasses.
        if (requestCode == XXPermissions.REQUEST_CODE) {
            turnSystemPermissionBack();
        }
    }
}

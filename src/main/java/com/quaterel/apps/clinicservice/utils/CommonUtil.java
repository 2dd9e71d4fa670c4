/*
 * Stateless helpers used across screens: a network check, clear and show-password bindings for an
 * EditText and its icon, hiding the soft keyboard, screen size, Bitmap to Base64 JPEG, and logout.
 * The EditText helpers install listeners once and keep the icon's state in step with the field.
 * logout ends the IM session and clears the saved password and saved user, leaving the saved user
 * name in place.
 */
package com.quaterel.apps.clinicservice.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.quaterel.apps.clinicservice.ClinicServiceApplication;
import com.quaterel.apps.clinicservice.constant.Constant;

import java.io.ByteArrayOutputStream;

/**
 * 通用工具
 */
public class CommonUtil {

    /** 网络是否可用 */
    public static boolean isNetWorkConnected(Context ctx) {
        if (ctx == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // An active network that is not connected counts as offline.
        return info != null && info.isConnected();
    }

    /** 输入框有内容时显示清除图标, 点击图标清空内容 */
    public static void setEditTextClearListener(final EditText editText, final ImageView clearView) {
        // Sets the icon for text already in the field before any edit happens.
        clearView.setVisibility(TextUtils.isEmpty(editText.getText()) ? View.INVISIBLE : View.VISIBLE);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including setText("") from the icon, which hides the icon
                // again.
                clearView.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            }
        });
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
    }

    /** 点击图标切换密码的显示/隐藏, 光标保持在末尾 */
    public static void setShowPwdTextListener(final EditText editText, final ImageView visibleView) {
        visibleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current state is read from the transformation method rather than kept in a
                // separate flag.
                boolean hidden = editText.getTransformationMethod() instanceof PasswordTransformationMethod;
                if (hidden) {
                    // HideReturnsTransformationMethod shows the characters as plain text.
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                visibleView.setSelected(hidden); //选中表示密码可见
                // Puts the cursor back at the end of the text after the switch.
                editText.setSelection(editText.getText().length());
            }
        });
    }

    /** 关闭软键盘 */
    public static void colseSoftInput(Context ctx, View view) {
        if (ctx == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 hides the keyboard however it was shown.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** 屏幕宽度(像素) */
    public static int getScreenWidth(Context ctx) {
        // Reads the current display metrics, so the value follows the current orientation.
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /** 屏幕高度(像素) */
    public static int getScreenHeight(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** 图片转Base64字符串(JPEG), 图片为空返回 "" */
    public static String Bitmap2StrByBase64(Bitmap bitmap) {
        // A null bitmap gives the empty string instead of an exception.
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
        // NO_WRAP keeps the whole result on one line, with no line breaks inserted.
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 退出登录: 退出环信, 清除保存的密码和用户信息, 保留用户名以便登录页回填
     */
    public static void logout(ClinicServiceApplication app, PreferenceUitl pref) {
        if (app != null) {
            // Passes a null callback, so the logout result is not awaited.
            app.logout(null);
        }
        // pref is used without a null check, unlike app.
        pref.putStringAndCommit(Constant.Preference.PASSWORD, "");
        // getUserBean() 在内存为空时会从偏好设置读回用户, 所以保存的用户也要清除
        pref.putStringAndCommit(Constant.Preference.USER, "");
        // Clears the in-memory user after the stored copy, so neither copy can restore it.
        ClinicServiceApplication.setUserBean(null);
    }
}

/*
 * Stand-in for CustomPopWindow (com.example.zhouwei.library, not served by any registry here), on
 * Android's PopupWindow. Only the members the app calls: PopupWindowBuilder (setView, size,
 * setFocusable, enableBackgroundDark, setBgDarkAlpha, create), showAsDropDown, showAtLocation and
 * dissmiss. A tap outside closes the pop-up; a darkened background comes back when it closes.
 */
package com.example.zhouwei.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Wraps one Android PopupWindow made from the builder's settings, with outside touches enabled
 * over a transparent background. Darkening works only when it is enabled and the context is an
 * Activity: each show sets that Activity window's alpha to bgDarkAlpha (0.7 unless set), and the
 * dismiss listener puts it back to 1.
 */
public class CustomPopWindow {

    private final PopupWindow popupWindow;
    private final Window window;
    private final float bgDarkAlpha;

    private CustomPopWindow(PopupWindowBuilder builder) {
        popupWindow = new PopupWindow(builder.view, builder.width, builder.height, builder.focusable);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        window = builder.darken && builder.context instanceof Activity ? ((Activity) builder.context).getWindow() : null;
        bgDarkAlpha = builder.bgDarkAlpha;
        popupWindow.setOnDismissListener(() -> setWindowAlpha(1f));
    }

    public CustomPopWindow showAsDropDown(View anchor, int xOff, int yOff) {
        setWindowAlpha(bgDarkAlpha);
        popupWindow.showAsDropDown(anchor, xOff, yOff);
        return this;
    }

    public CustomPopWindow showAtLocation(View parent, int gravity, int x, int y) {
        setWindowAlpha(bgDarkAlpha);
        popupWindow.showAtLocation(parent, gravity, x, y);
        return this;
    }

    public void dissmiss() {
        popupWindow.dismiss();
    }

    private void setWindowAlpha(float alpha) {
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = alpha;
            window.setAttributes(params);
        }
    }

    public static class PopupWindowBuilder {
        private final Context context;
        private View view;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean focusable = true;
        private boolean darken;
        private float bgDarkAlpha = 0.7f;

        public PopupWindowBuilder(Context context) {
            this.context = context;
        }

        public PopupWindowBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public PopupWindowBuilder enableBackgroundDark(boolean darken) {
            this.darken = darken;
            return this;
        }

        public PopupWindowBuilder setBgDarkAlpha(float alpha) {
            this.bgDarkAlpha = alpha;
            return this;
        }

        public CustomPopWindow create() {
            return new CustomPopWindow(this);
        }
    }
}

// Stand-in for the chat-heads library's WindowManagerContainer: only the members this app calls.
package com.flipkart.chatheads.ui.container;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * One overlay window over other apps: a row of heads with, below it, the frame that takes the
 * adapter's view while maximized. The window is added with the first head and removed with the last.
 */
public class WindowManagerContainer {

    private final WindowManager windowManager;
    private final LinearLayout root;
    private final LinearLayout headsView;
    private final FrameLayout contentView;
    private boolean added;

    public WindowManagerContainer(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        headsView = new LinearLayout(context);
        headsView.setOrientation(LinearLayout.HORIZONTAL);
        contentView = new FrameLayout(context);
        root.addView(headsView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Takes the view out of the container if it is still in it.
     */
    public void removeView(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    ViewGroup getHeadsView() {
        return headsView;
    }

    ViewGroup getContentView() {
        return contentView;
    }

    void show() {
        if (!added) {
            int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.LEFT;
            windowManager.addView(root, params);
            added = true;
        }
    }

    void hide() {
        if (added) {
            windowManager.removeView(root);
            added = false;
        }
    }
}

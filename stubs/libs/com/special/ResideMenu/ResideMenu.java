// Stand-in for the ResideMenu library (com.special.ResideMenu), written for this app.
package com.special.ResideMenu;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Wraps the activity's content. Children, back to front: the background image, the content,
 * the left items and the right items. While closed only the content is shown (the others are
 * INVISIBLE, so they stay laid out); openMenu shows the background and one side's items and
 * shrinks the content.
 */
public class ResideMenu extends FrameLayout {

    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    public interface OnMenuListener {
        void openMenu();

        void closeMenu();
    }

    private ImageView imageBackground;
    private LinearLayout layoutLeftMenu;
    private LinearLayout layoutRightMenu;
    private View viewContent;
    private OnMenuListener menuListener;
    private float scaleValue = 0.5f;
    private boolean opened;
    private int openDirection = DIRECTION_LEFT;
    private boolean swallowGesture;

    public ResideMenu(Activity activity) {
        super(activity);
        imageBackground = new ImageView(activity);
        imageBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageBackground.setVisibility(INVISIBLE);
        addView(imageBackground, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        layoutLeftMenu = newSide(activity, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        layoutRightMenu = newSide(activity, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    private LinearLayout newSide(Context context, int gravity) {
        LinearLayout side = new LinearLayout(context);
        side.setOrientation(LinearLayout.VERTICAL);
        int pad = ResideMenuItem.dp(context, 24);
        side.setPadding(pad, pad, pad, pad);
        side.setVisibility(INVISIBLE);
        addView(side, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return side;
    }

    /** Sets the image shown behind the menu items. */
    public void setBackground(int drawableRes) {
        imageBackground.setImageResource(drawableRes);
    }

    /** Moves the activity's content into this menu and puts the menu in its place. */
    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        viewContent = decor.getChildAt(0);
        decor.removeViewAt(0);
        addView(viewContent, 1);
        decor.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenuListener(OnMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;
    }

    public void addMenuItem(ResideMenuItem menuItem, int direction) {
        if (direction == DIRECTION_LEFT) {
            layoutLeftMenu.addView(menuItem);
        } else {
            layoutRightMenu.addView(menuItem);
        }
    }

    public void openMenu(int direction) {
        openDirection = direction;
        LinearLayout shown = direction == DIRECTION_LEFT ? layoutLeftMenu : layoutRightMenu;
        LinearLayout hidden = direction == DIRECTION_LEFT ? layoutRightMenu : layoutLeftMenu;
        hidden.setVisibility(INVISIBLE);
        imageBackground.setVisibility(VISIBLE);
        shown.setVisibility(VISIBLE);
        shown.bringToFront();
        if (viewContent != null) {
            // Shrink towards the side away from the menu, so the items are left uncovered.
            viewContent.setPivotX(direction == DIRECTION_LEFT ? viewContent.getWidth() : 0);
            viewContent.setPivotY(viewContent.getHeight() / 2f);
            viewContent.setScaleX(scaleValue);
            viewContent.setScaleY(scaleValue);
        }
        opened = true;
        if (menuListener != null) {
            menuListener.openMenu();
        }
    }

    public void closeMenu() {
        imageBackground.setVisibility(INVISIBLE);
        layoutLeftMenu.setVisibility(INVISIBLE);
        layoutRightMenu.setVisibility(INVISIBLE);
        if (viewContent != null) {
            viewContent.setScaleX(1f);
            viewContent.setScaleY(1f);
        }
        opened = false;
        if (menuListener != null) {
            menuListener.closeMenu();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            swallowGesture = false;
            if (opened && !isOnItem(ev.getX(), ev.getY())) {
                // A touch beside the items closes the menu; the rest of that gesture is eaten.
                swallowGesture = true;
                closeMenu();
                return true;
            }
        }
        if (swallowGesture) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                swallowGesture = false;
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isOnItem(float x, float y) {
        LinearLayout side = openDirection == DIRECTION_LEFT ? layoutLeftMenu : layoutRightMenu;
        for (int i = 0; i < side.getChildCount(); i++) {
            View item = side.getChildAt(i);
            float left = side.getLeft() + item.getLeft();
            float top = side.getTop() + item.getTop();
            if (item.getVisibility() == VISIBLE && x >= left && x < left + item.getWidth()
                    && y >= top && y < top + item.getHeight()) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Holds the configuration for one floating window and shows or hides it with the host screen's
 * lifecycle. Chained setters record layout, size, flags and click targets; showBoxView builds the
 * FloatWindowManager once from those values, shows it against the static context, and binds the
 * content and close listeners and gold values to the returned IFloatView. closeBoxView dismisses
 * the window and drops that view so the next show binds again; onPause closes directly, while
 * onResume posts the show on the root view.
 */
package com.iot.minimalism.life.ui.floatview;

import android.content.Context;
import android.view.View;

public class BoxManager {
    private static BoxManager instance;
    /**
     * Static and shared by every instance; getInstance and the context constructor both overwrite
     * it, and showBoxView passes it to the window manager.
     */
    private static Context mContext;
    private static final String TAG = "BoxManager";
    private View mRootView;
    private int mCountDownTxtID;
    private int mCountDownID;
    private int mContentID;
    private int mCloseID;
    private View.OnClickListener mContentListener;
    private String mCountDownDefaultMsg;

    private FloatViewParams mBoxParams;
    private FloatWindowManager mBoxView;
    private View.OnClickListener mCloseListener;
    private IFloatView mFloatView;
    /**
     * Posted on the root view by showBoxViewDelay and removed again by closeBoxView.
     */
    private final Runnable floatWindowRunnable = new Runnable() {

        @Override
        public void run() {
            showBoxView();
        }
    };
    private int mCountDownTime;
    private int mRewordGoldID;
    private int mRewordGold;

    private boolean isMoveing;
    private int mFloatWindowType = 0;

    private boolean isOverAll;
    private int layoutID;
    private boolean isShowCloseBtn;
    private boolean isShowZmBtn;
    private int width;
    private int height;
    private FloatViewListener mFloatViewListener;


    public BoxManager() {

    }

    /**
     * Writes the shared static context, the same field getInstance replaces.
     */
    public BoxManager(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Replaces the context on every call but creates the shared instance only once.
     */
    public static BoxManager getInstance(Context context) {
        mContext = context;
        if (instance == null) {
            instance = new BoxManager();
        }
        return instance;
    }

    public BoxManager setRootView(View view) {
        this.mRootView = view;
        return this;
    }

    public BoxManager setCountDownListener(int countDownID, int countDownTxtID, String countDownDefaultMsg, int countDownTime) {
        this.mCountDownID = countDownID;
        this.mCountDownTime = countDownTime;
        this.mCountDownTxtID = countDownTxtID;
        this.mCountDownDefaultMsg = countDownDefaultMsg;
        return this;
    }

    /**
     * Stores the content target and countdown time; unlike the two-argument form it does not
     * rebind a window already on screen.
     */
    public BoxManager setContentListener(int contentID, int countDownID, int countDownTime, View.OnClickListener listener) {
        this.mContentID = contentID;
        this.mContentListener = listener;
        this.mCountDownTime = countDownTime;
        return this;
    }

    /**
     * If the window is showing, the new listener is bound at once; otherwise showBoxView binds it
     * later.
     */
    public BoxManager setContentListener(int contentID, View.OnClickListener listener) {
        this.mContentID = contentID;
        this.mContentListener = listener;

        if (mFloatView != null) {
            mFloatView.bindClickListener(mContentID, mContentListener);
        }
        return this;
    }

    public BoxManager setCloseListener(int id, View.OnClickListener listener) {
        this.mCloseID = id;
        this.mCloseListener = listener;
        return this;
    }

    public BoxManager setFloatViewListener(FloatViewListener listener) {
        this.mFloatViewListener = listener;
        return this;
    }


    /**
     * Layout, size and the button and move flags are copied into FloatViewParams only when initBox
     * first runs, so changes after the first show do not reach the window.
     */
    public BoxManager setLayoutID(int layoutID) {
        this.layoutID = layoutID;
        return this;
    }

    public BoxManager setDefaultViewSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * Returns null while no window is showing.
     */
    public <T extends View> T bindView(int viewId) {
        if (mFloatView != null) {
            return mFloatView.bindView(viewId);
        }
        return null;
    }

    public BoxManager setShowZmBtn(boolean showZmBtn) {
        this.isShowZmBtn = showZmBtn;
        return this;
    }

    public BoxManager setShowCloseBtn(boolean showCloseBtn) {
        this.isShowCloseBtn = showCloseBtn;
        return this;
    }

    public BoxManager setMoveing(boolean moveing) {
        this.isMoveing = moveing;
        return this;
    }

    public BoxManager setOverAll(boolean overAll) {
        this.isOverAll = overAll;
        return this;
    }

    public BoxManager setRewordGold(int id, int gold) {
        this.mRewordGoldID = id;
        this.mRewordGold = gold;
        if (mFloatView != null) {
            mFloatView.setRewordGolds(mRewordGoldID, mRewordGold);
        }
        return this;
    }

    private void initBox() {
        // Built once: later calls reuse the same manager and its parameters.
        if (mBoxView != null) {
            return;
        }
        mBoxParams = new FloatViewParams().setMinutes(30).setShowCloseBtn(isShowCloseBtn).setShowZmBtn(isShowZmBtn)
                .setMoveing(isMoveing).setDefaultViewSize(width, height).setLayoutID(layoutID);
        mBoxView = new FloatWindowManager(mBoxParams)
                .setFloatViewListener(new FloatViewListener() {

                    @Override
                    public void onClose() {
                        if (mFloatViewListener != null) {
                            mFloatViewListener.onClose();
                        }
                    }

                    @Override
                    public void onClick() {
                        try {
                            if (mContentListener != null) {
                                // Passes the content view found in the root view; a missing root
                                // view or a failing listener is caught, so the outer listener
                                // still gets onClick.
                                mContentListener.onClick(mRootView.findViewById(mContentID));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (mFloatViewListener != null) {
                            mFloatViewListener.onClick();
                        }
                    }
                });
    }


    private void showBoxViewDelay() {
        if (mRootView != null) {
            // Removing first keeps at most one pending show, so repeated onResume calls do not
            // queue several.
            mRootView.removeCallbacks(floatWindowRunnable);

            mRootView.post(floatWindowRunnable);
        }
    }

    public void showBoxView() {
        // Already showing, so nothing to do.
        if (mFloatView != null) {
            return;
        }
        // Dismisses any earlier window and cancels a pending delayed show before showing again.
        closeBoxView();
        initBox();

        mBoxView.showFloatWindow(mContext, mFloatWindowType);
        mFloatView = mBoxView.getFloatView();
        // No view came back, so nothing is bound; mFloatView stays null and a later call tries
        // again.
        if (mFloatView == null) {
            return;
        }

        mFloatView.bindClickListener(mContentID, mContentListener);
        mFloatView.bindClickListener(mCloseID, mCloseListener);

        mFloatView.setRewordGolds(mRewordGoldID, mRewordGold);
    }

    public void setText(int id, String txt) {
        if (mFloatView != null) {
            mFloatView.setText(id, txt);
        }
    }

    public void closeBoxView() {
        if (mRootView != null) {
            mRootView.removeCallbacks(floatWindowRunnable);
        }
        if (mBoxView != null) {
            mBoxView.dismissFloatWindow();
        }
        if (mFloatView != null) {
            // Clearing the view lets the next showBoxView show the window again and rebind its
            // listeners.
            mFloatView = null;
        }
    }


    public void onPause() {
        closeBoxView();
    }

    /**
     * Showing is deferred to the root view's queue; with no root view set, nothing is shown.
     */
    public void onResume() {
        showBoxViewDelay();
    }
}

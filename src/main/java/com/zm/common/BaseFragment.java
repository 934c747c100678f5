/*
 * Turns onResume and onHiddenChanged into one visibility signal: dispatchVisible fires
 * onFragmentFirstVisible once and onVisible every time. It also gives subclasses the shared
 * router, a back hook that BaseActivity polls and a click throttle.
 */
package com.zm.common;

import android.os.SystemClock;

import androidx.fragment.app.Fragment;

import com.zm.common.router.KueRouter;

public class BaseFragment extends Fragment {
    /** Set when a back press is made by the app itself; the next onBackPressed swallows it. */
    public static boolean isPressBackFakeed = false;

    /** Two canClick() calls closer than this count as one repeated click. */
    private static final long CLICK_INTERVAL_MS = 2000;
    /**
     * Starting at minus the interval lets the first call pass even when uptime is 0: 0 - (-2000) =
     * 2000, which is not less than 2000.
     */
    private long lastClickTime = -CLICK_INTERVAL_MS;
    private boolean firstVisibleDone = false;

    public KueRouter getRouter() {
        return KueRouter.INSTANCE;
    }

    /** Called once, the first time the fragment is shown with its view made. */
    protected void onFragmentFirstVisible() {
    }

    /** Called each time the fragment is shown: on resume while not hidden, or when unhidden. */
    protected void onVisible() {
    }

    /** Returns true when the back press was handled. */
    public boolean onBackPressed() {
        return false;
    }

    /** False when called again within CLICK_INTERVAL_MS of the previous call. */
    protected boolean canClick() {
        long now = SystemClock.uptimeMillis();
        boolean can = now - lastClickTime >= CLICK_INTERVAL_MS;
        // Updated even when the call is refused. Taps at 1000, 2500 and 3500 ms pass only the
        // first, because the gaps are 1500 and 1000.
        lastClickTime = now;
        return can;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            dispatchVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Acts only while resumed; an unhide during a pause is picked up by the next onResume
        // instead.
        if (!hidden && isResumed()) {
            dispatchVisible();
        }
    }

    private void dispatchVisible() {
        // With no view yet, the first-visible call waits for a later dispatch, while onVisible
        // still runs now.
        if (!firstVisibleDone && getView() != null) {
            firstVisibleDone = true;
            onFragmentFirstVisible();
        }
        onVisible();
    }
}

/*
 * Lets the app drive the soft keyboard (IME) slide itself instead of leaving it to the system
 * animation. attach registers a one-shot listener on the anchor's WindowInsetsController. Once the
 * IME becomes controllable, the listener asks for control. When the system hands over a
 * WindowInsetsAnimationController, the controller is stored, the IME's visibility at that moment
 * is recorded and the callback is told. From then on applyOffset, applyInsets and animateTo move
 * the IME's bottom inset between its hidden and shown values, and finishAnimation settles it.
 * onFinished or onCancelled from the system clears the state through reset, and every query or
 * move returns 0 or does nothing while no controller is held.
 */
package com.garberex.appcompat.dialog.panel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Insets;
import android.os.CancellationSignal;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimationControlListener;
import android.view.WindowInsetsAnimationController;
import android.view.WindowInsetsController;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class ImeAnimationController {
    private WindowInsetsAnimationController animationController;
    private CancellationSignal cancellationSignal;
    /**
     * Set in onControllerReady and cleared in reset, so it covers the same span as a held
     * animationController.
     */
    private boolean ready;
    private WeakReference<View> anchorView;
    private ImeAnimationCallback callback;
    /**
     * Whether the IME was visible when control was granted. It fixes the direction of the fraction
     * in applyInsets and which way finishAnimation treats as going back.
     */
    private boolean imeVisible;
    /**
     * Only the ValueAnimator started by animateTo sets this; moves made through applyOffset or
     * applyInsets leave it false.
     */
    private boolean animating;

    /**
     * Ease-out curve for animateTo: control points (0,0) and (0.15,1) make the inset move fast at
     * first and slow down near the end.
     */
    private static final Interpolator INTERPOLATOR = new PathInterpolator(
            0f, 0f, 0.15f, 1f);

    private WindowInsetsController.OnControllableInsetsChangedListener controllableInsetsListener = new WindowInsetsController.OnControllableInsetsChangedListener() {
        @Override
        public void onControllableInsetsChanged(WindowInsetsController controller, int typeMask) {
            // Events whose mask lacks the IME return here and leave the listener registered, so it
            // keeps waiting for the IME to become controllable.
            if ((WindowInsets.Type.ime() & typeMask) == 0) {
                return;
            }
            // With no callback, control is always requested.
            boolean requestControl = callback == null || callback.shouldAnimateInset(typeMask);
            if (requestControl) {
                // Duration -1 means the animation has no predetermined length, so the app drives
                // progress itself, and the linear interpolator keeps the fractions set here
                // unchanged. The cancellation signal from attach lets finishAnimation withdraw the
                // request before it is granted.
                controller.controlWindowInsetsAnimation(WindowInsets.Type.ime(), -1,
                        new LinearInterpolator(), cancellationSignal, controlListener);
            }
            // Removed even when the callback declined control, so each attach leads to at most one
            // request.
            controller.removeOnControllableInsetsChangedListener(this);
        }
    };

    private WindowInsetsAnimationControlListener controlListener = new WindowInsetsAnimationControlListener() {
        @Override
        public void onReady(@NonNull WindowInsetsAnimationController controller, int types) {
            onControllerReady(controller);
        }

        @Override
        public void onFinished(@NonNull WindowInsetsAnimationController controller) {
            reset();
        }

        @Override
        public void onCancelled(@Nullable WindowInsetsAnimationController controller) {
            // The callback is still set only if control was never granted, because
            // onControllerReady clears it; only that case is reported as a failure.
            if (callback != null) {
                callback.notifyController(controller, false);
            }
            reset();
        }
    };

    private void onControllerReady(WindowInsetsAnimationController controller) {
        ready = true;
        // Dropping the signal makes isCancellable false and stops finishAnimation from cancelling
        // a request that has already been granted.
        cancellationSignal = null;
        animationController = controller;
        if (anchorView != null) {
            // Visibility is read at grant time rather than in attach, so it matches the state the
            // controller starts from.
            WindowInsets rootWindowInsets = anchorView.get().getRootWindowInsets();
            if (rootWindowInsets != null) {
                this.imeVisible = rootWindowInsets.isVisible(WindowInsets.Type.ime());
            }
        }
        // The callback and the anchor are single-use: both are cleared after this notification, so
        // another request needs a new attach.
        if (callback != null) {
            callback.notifyController(controller, true);
            callback = null;
        }
        anchorView = null;

        // Re-applies the current inset with no offset, which also records the progress fraction
        // for that position.
        applyOffset(0);
    }

    /**
     * Returns to the state before attach; the listener fields stay in place, so the instance can
     * be attached again.
     */
    private void reset() {
        ready = false;
        animationController = null;
        cancellationSignal = null;
        imeVisible = false;
        callback = null;
    }

    /**
     * Animate IME to shown or hidden status. The animation duration is 300ms.
     * @param show the status.
     */
    public void animateTo(boolean show) {
        if (animationController != null) {
            // Runs from the current bottom inset to the target state's inset. Example: current 0
            // and shown 900 when showing gives values 0 to 900 over 300 ms, each pushed through
            // applyInsets, which clamps it.
            ValueAnimator imeAnimator = ValueAnimator.ofInt(getCurrentBottomInset(), show ? getShownBottomInset() : getHiddenBottomInset());
            imeAnimator.setInterpolator(INTERPOLATOR);
            imeAnimator.setDuration(300);
            imeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    int offset = (int) animation.getAnimatedValue();
                    applyInsets(offset);
                }
            });
            imeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    // Cancelling only clears the flag and does not call finishAnimation, so the
                    // IME stays wherever it stopped until finishAnimation is called.
                    animating = false;
                }

                @Override
                public void onAnimationEnd(@NonNull Animator animation) {
                    animating = false;
                    // After a full run the inset equals the target, so finishAnimation settles on
                    // that exact state.
                    finishAnimation();
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    animating = true;
                }
            });
            imeAnimator.start();
        }
    }

    /**
     * Finish the animation and set the IME to its final status, or cancel a pending control request.
     */
    public void finishAnimation() {
        if (animationController != null) {
            int currentInset = getCurrentBottomInset();
            int shownInset = getShownBottomInset();
            int hiddenInset = getHiddenBottomInset();
            // Exact endpoints finish in that state. Between them, the fraction measures progress
            // away from the state at grant time, so 0.15 or more completes the change and less
            // goes back. Example: IME visible at grant and dragged to fraction 0.2 gives
            // finish(false), which hides it; at 0.1, finish(true) restores it.
            if (currentInset == shownInset) {
                animationController.finish(true);
            } else if (currentInset == hiddenInset) {
                animationController.finish(false);
            } else if (animationController.getCurrentFraction() >= 0.15f) {
                animationController.finish(!imeVisible);
            } else {
                animationController.finish(imeVisible);
            }
        } else if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
    }

    /**
     * Get current inset bottom.
     * @return the inset.
     */
    public int getCurrentBottomInset() {
        // All three inset getters return 0 while no controller is held.
        return animationController != null ? animationController.getCurrentInsets().bottom : 0;
    }

    /**
     * Get IME hidden state inset bottom.
     * @return the inset.
     */
    public int getHiddenBottomInset() {
        return animationController != null ? animationController.getHiddenStateInsets().bottom : 0;
    }

    /**
     * Get IME shown state inset bottom.
     * @return the inset.
     */
    public int getShownBottomInset() {
        return animationController != null ? animationController.getShownStateInsets().bottom : 0;
    }

    /**
     * Apply offset to base type inset.
     * @param offset the inset to apply.
     * @return the used inset.
     */
    public int applyOffset(int offset) {
        return applyOffsetForMode(0, offset);
    }

    /**
     * Apply offset for specified base type inset.
     *
     * @param mode          the mode. if <code>0</code>, it will based on current inset, otherwise based on the shown state.
     * @param offset        the inset to apply.
     * @return the used inset.
     */
    public int applyOffsetForMode(final int mode, int offset) {
        if (animationController != null) {
            // Offsets are subtracted, so a positive offset lowers the inset. Example: current 800
            // and offset 50 in mode 0 give applyInsets(750); any non-zero mode with shown 900
            // gives applyInsets(850).
            if (mode == 0) {
                return applyInsets(getCurrentBottomInset() - offset);
            } else {
                return applyInsets(getShownBottomInset() - offset);
            }
        }
        return 0;
    }

    /**
     * Try to apply the inset to IME. The inset is clamped between the hidden state inset and the shown state inset.
     * @param bottom the inset to apply.
     * @return the difference between the current inset and the applied inset.
     */
    public int applyInsets(int bottom) {
        int usedPixels = 0;
        if (animationController != null) {
            int hiddenBottomInset = getHiddenBottomInset();
            int shownBottomInset = getShownBottomInset();
            // fromInset is the state at grant time and toInset is the opposite state.
            int fromInset = imeVisible ? shownBottomInset : hiddenBottomInset;
            int toInset = imeVisible ? hiddenBottomInset : shownBottomInset;
            // When the hidden and shown insets are equal there is no range to move in, and
            // skipping also avoids dividing by zero below.
            if (toInset != fromInset) {
                int newBottom = Math.max(hiddenBottomInset, Math.min(bottom, shownBottomInset));

                // Positive when the inset shrinks: current 900 and a request of 600 return 300. A
                // request beyond the range returns only the part actually applied after clamping.
                usedPixels = getCurrentBottomInset() - newBottom;
                // Alpha stays 1, and the fraction is progress from fromInset toward toInset.
                // Example: IME visible, shown 900, hidden 0 and newBottom 600 give
                // (600-900)/(0-900), about 0.33.
                animationController.setInsetsAndAlpha(Insets.of(0, 0, 0, newBottom),
                        1.0f, (float) (newBottom - fromInset) / (toInset - fromInset));
            }
        }

        return usedPixels;
    }

    public boolean isAnimating() {
        return animating;
    }

    public boolean hasController() {
        return animationController != null;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * True from attach until control is granted or reset.
     */
    public boolean isCancellable() {
        return cancellationSignal != null;
    }

    /**
     * The anchor is held weakly. If it has no insets controller, no signal is created and no
     * listener is registered, though the anchor reference is kept.
     */
    public void attach(View anchor, ImeAnimationCallback callback) {
        if (anchor == null) return;
        this.anchorView = new WeakReference<>(anchor);
        WindowInsetsController insetsController = anchor.getWindowInsetsController();
        if (insetsController == null) return;
        cancellationSignal = new CancellationSignal();
        this.callback = callback;
        insetsController.addOnControllableInsetsChangedListener(controllableInsetsListener);
    }

    /**
     * Lets the owner decline control for a given mask, and learn whether control was granted (done
     * true) or cancelled before being granted (done false).
     */
    public interface ImeAnimationCallback {
        /**
         * Whether should animate certain inset type.
         * @param type the inset type.
         * @return the result.
         */
        boolean shouldAnimateInset(int type);

        /**
         * Notify the controller and whether it became ready.
         */
        void notifyController(@Nullable WindowInsetsAnimationController controller, boolean done);
    }
}

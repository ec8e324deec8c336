package com.coloros.focusmode.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.List;

/**
 * Animations of the focus screens: fades, the title move and the atmosphere choice, whose children
 * spread from one centre point to their dot positions and gather back.
 */
public class ViewAnimUtils {
    /**
     * Length in ms of the title move and of the spread and gather of the children.
     */
    private static final long DEFAULT_DURATION = 500L;

    /**
     * Listener with empty callbacks, so callers override only what they need.
     */
    public static class EmptyAnimatorListener extends AnimatorListenerAdapter {
    }

    /**
     * There is no fill-after, so the view shows its own alpha again once the animation ends.
     */
    public static Animation fadeIn(long duration) {
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(duration);
        return animation;
    }

    /**
     * The view stays transparent after the animation ends.
     */
    public static Animation fadeOut(long duration) {
        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * Moves the view by the point's x and y, as translations, in the default duration.
     */
    public static void translateViewDefault(View view, Point translation) {
        // The point gives absolute translations, not steps. Calling twice with the same point
        // moves the view only once.
        view.animate().translationX(translation.x).translationY(translation.y)
                .setDuration(DEFAULT_DURATION).start();
    }

    /**
     * Spreads child i of parent from centerPoint to dotPositions[i] while it fades in.
     */
    public static void slideChildrenTo(ViewGroup parent, Point centerPoint, Point[] dotPositions) {
        moveChildren(parent, centerPoint, dotPositions, false, null);
    }

    /**
     * Gathers child i of parent from dotPositions[i] back to centerPoint while it fades out; the
     * listener hears the end of the whole move.
     */
    public static void animateChildrenFrom(ViewGroup parent, Point[] dotPositions, Point centerPoint,
            Animator.AnimatorListener listener) {
        moveChildren(parent, centerPoint, dotPositions, true, listener);
    }

    private static void moveChildren(ViewGroup parent, Point centerPoint, Point[] dotPositions,
            boolean gather, Animator.AnimatorListener listener) {
        List<Animator> animators = new ArrayList<>();
        // Only as many children as both the parent and the array hold are moved. An extra child or
        // point is left alone.
        int count = Math.min(parent.getChildCount(), dotPositions.length);
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            Point from = gather ? dotPositions[i] : centerPoint;
            Point to = gather ? centerPoint : dotPositions[i];
            // Translations are offsets from each child's laid-out place, so the points are
            // relative to that place, not to the parent.
            animators.add(ObjectAnimator.ofFloat(child, View.TRANSLATION_X, from.x, to.x));
            animators.add(ObjectAnimator.ofFloat(child, View.TRANSLATION_Y, from.y, to.y));
            // Spreading fades from 0 to 1 and gathering from 1 to 0. Gathered children stay at
            // alpha 0.
            animators.add(ObjectAnimator.ofFloat(child, View.ALPHA, gather ? 1f : 0f, gather ? 0f : 1f));
        }
        AnimatorSet set = new AnimatorSet();
        // All children move at once in one set, so the listener hears one end for the whole move.
        set.playTogether(animators);
        set.setDuration(DEFAULT_DURATION);
        if (listener != null) {
            set.addListener(listener);
        }
        set.start();
    }
}

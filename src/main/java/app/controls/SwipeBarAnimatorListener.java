/*
 * Drives SwipeBarView's bar thickness from the view's animator, which runs from 0 to 200. The
 * first half grows the bar to the view's full depth. The second half shrinks it back down to a
 * floor of screen width / 70.
 */
package app.controls;

import android.animation.ValueAnimator;

import app.device.BitmapBlur;

   public final class SwipeBarAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
        public final SwipeBarView owner;

        public SwipeBarAnimatorListener(SwipeBarView view) {
            owner = view;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator animation) {
            SwipeBarView view = owner;
            int dimension = view.getHeight();
            // Positions 3 and 4 draw along a side edge, so the depth used there is the width, not
            // the height.
            if (view.position == 3 || view.position == 4) {
                dimension = view.getWidth();
            }
            float progress = (float) view.animator.getAnimatedValue();
            // For example, on a 40 px tall view, progress 50 gives 20 px. Progress 150 gives 40 −
            // 50·40/100 = 20 px while shrinking.
            if (progress < 100.0f) {
                view.barSize = dimension * progress / 100.0f;
            } else {
                float minBarSize = BitmapBlur.getScreenWidth(view.getContext()) / 70.0f;
                // The bar shrinks only while it is above the floor. Once clamped to the floor, it
                // stays there for the rest of the run.
                if (view.barSize > minBarSize) {
                    view.barSize = dimension
                            - (progress - 100.0f) * dimension / 100.0f;
                }
                if (view.barSize < BitmapBlur.getScreenWidth(view.getContext()) / 70.0f) {
                    view.barSize = BitmapBlur.getScreenWidth(view.getContext()) / 70.0f;
                }
            }
            view.invalidate();
        }
    }

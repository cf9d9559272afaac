/*
 * Draws a rounded translucent bar along one edge of the view, chosen by position: 1 is the top, 2
 * the bottom, 3 the left, and any other value the right. The bar's thickness, barSize, starts at
 * screen width / 70 and is changed by SwipeBarAnimatorListener as the one-second animator runs
 * from 0 to 200. Nothing in this class starts the animator. setColor and setPosition both repaint
 * at once.
 */
package app.controls;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import app.device.BitmapBlur;

public final class SwipeBarView extends View {
        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Field initialisers run after super(context), so getContext() is already usable here.
         */
        public float barSize = BitmapBlur.getScreenWidth(getContext()) / 70.0f;
        public int position;
        public final ValueAnimator animator;

        public SwipeBarView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(Color.parseColor("#90afd8f7"));
            animator = ValueAnimator.ofFloat(0.0f, 200.0f);
            animator.setDuration(1000L);
            animator.addUpdateListener(new SwipeBarAnimatorListener(this));
        }

        @Override
        public final void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float left;
            float top;
            float right;
            float bottom;
            // The corner radius is screen width / 50, for example 21.6 when the width is 1080.
            float cornerRadius = BitmapBlur.getScreenWidth(getContext()) / 50.0f;
            if (position == 1) {
                left = 0f;
                top = 0f;
                right = getWidth();
                bottom = barSize;
            } else if (position == 2) {
                left = 0f;
                top = getHeight() - barSize;
                right = getWidth();
                bottom = getHeight();
            } else if (position == 3) {
                left = 0f;
                top = 0f;
                right = barSize;
                bottom = getHeight();
            } else {
                // Any position other than 1 to 3 puts the bar on the right edge, spanning from
                // width − barSize to width.
                left = getWidth();
                top = 0f;
                right = getWidth() - barSize;
                bottom = getHeight();
            }
            canvas.drawRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, paint);
        }

        public void setColor(int color) {
            paint.setColor(color);
            invalidate();
        }

        public void setPosition(int value) {
            position = value;
            invalidate();
        }
    }

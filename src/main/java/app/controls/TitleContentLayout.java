/*
 * Stacks a centred title over a line of content text, both black and sized from the screen width.
 * setContent swaps the content text and shows the title only while the content is the include
 * string. Otherwise the title is set to GONE, so it takes no space.
 */
package app.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.melreza.iOScontroller.R;
import com.melreza.iOScontroller.custom.TextM;

// Layout with a title and content text
public final class TitleContentLayout extends LinearLayout {
        public final TextM titleView;
        public final TextM contentView;

        public TitleContentLayout(Context context) {
            super(context);
            setOrientation(VERTICAL);
            
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            // Padding is width/25, and the content's top and bottom padding is half that, for
            // example 43 and 21 px on a 1080 px screen.
            int padding = screenWidth / 25;
            
            // Title
            titleView = new TextM(context);
            titleView.setTextColor(Color.BLACK);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 3.1f * screenWidth / 100.0f);
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleView.setPadding(padding, padding, padding, padding);
            titleView.setText(R.string.content_top);
            addView(titleView, -2, -2);
            
            // Content
            contentView = new TextM(context);
            contentView.setText(R.string.include);
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 3.8f * screenWidth / 100.0f);
            int contentPadding = padding / 2;
            contentView.setPadding(padding, contentPadding, 0, contentPadding);
            contentView.setTextColor(Color.BLACK);
            addView(contentView, -2, -2);
        }

        public final void setContent(int resId) {
            contentView.setText(resId);
            // For example, setContent(R.string.include) brings the title back, and any other id
            // collapses it.
            int visibility = (resId == R.string.include) ? VISIBLE : GONE;
            titleView.setVisibility(visibility);
        }
    }

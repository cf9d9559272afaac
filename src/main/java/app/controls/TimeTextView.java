/*
 * A centred, rounded grey label that shows a timestamp as the 24-hour hour and the minute, each
 * passed through BitmapBlur.formatTwoDigits and joined by a colon. Text size and padding scale
 * with the screen width.
 */
package app.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;

import com.melreza.iOScontroller.custom.TextM;

import java.util.Calendar;

import app.device.BitmapBlur;

public final class TimeTextView extends TextM {

    public TimeTextView(Context context) {
        super(context);
        int screenWidth = BitmapBlur.getScreenWidth(context);
        
        setBackground(BitmapBlur.createRoundedBackground(Color.parseColor("#eeeeee"), (float) screenWidth / 20.0f));
        setGravity(Gravity.CENTER);
        
        setTextSize(TypedValue.COMPLEX_UNIT_PX, 4.2f * screenWidth / 100.0f);
        
        setTextColor(Color.BLACK);
        // Padding is width/50 on the sides and half that on the top and bottom, for example 21 and
        // 10 px when the width is 1080.
        int padding = screenWidth / 50;
        setPadding(padding, padding / 2, padding, padding / 2);
    }

    public final void setTime(long timestamp) {
        // Calendar.getInstance() uses the device's default time zone, so the same timestamp can
        // show different hours on different devices. For example, 0 shows hour 0 only in UTC.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        StringBuilder builder = new StringBuilder();
        String hourStr = BitmapBlur.formatTwoDigits(hour);
        builder.append(hourStr).append(":");
        
        int minute = calendar.get(Calendar.MINUTE);
        String minuteStr = BitmapBlur.formatTwoDigits(minute);
        builder.append(minuteStr);
        
        setText(builder.toString());
    }
}

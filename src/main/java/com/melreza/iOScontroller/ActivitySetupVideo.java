/*
 * Inflates the recording settings view, preselects each control from the stored values and writes
 * every change back at once; ScreenRecorder reads the same keys.
 */
package com.melreza.iOScontroller;

import android.Manifest;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.core.app.ActivityCompat;

import app.controls.VideoSettingDialog;
import app.base.BaseActivity;

/**
 * Recording setup: quality (0 480p, 1 720p, 2 1080p), frame rate and microphone, stored under
 * video_quality, video_fps and video_audio as soon as they change.
 */
public class ActivitySetupVideo extends BaseActivity {
    /**
     * Frame rates in the order of the fps radio buttons; the stored value is the rate itself, not
     * its index.
     */
    public static final int[] FPS = {24, 30, 60};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scrollView = new ScrollView(this);
        scrollView.setFillViewport(true);
        scrollView.addView(new VideoSettingDialog(this), -1, -1);
        setContentView(scrollView);

        final SharedPreferences preferences = getSharedPreferences("sharedpreferences", MODE_PRIVATE);
        RadioGroup quality = findViewById(R.id.video_quality);
        ((RadioButton) quality.getChildAt(preferences.getInt("video_quality", 1))).setChecked(true);
        quality.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                preferences.edit().putInt("video_quality", group.indexOfChild(group.findViewById(checkedId))).apply();
            }
        });

        RadioGroup fps = findViewById(R.id.video_fps);
        int fpsIndex = 0;
        while (fpsIndex < FPS.length - 1 && FPS[fpsIndex] < preferences.getInt("video_fps", 30)) fpsIndex++;
        ((RadioButton) fps.getChildAt(fpsIndex)).setChecked(true);
        fps.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                preferences.edit().putInt("video_fps", FPS[group.indexOfChild(group.findViewById(checkedId))]).apply();
            }
        });

        CompoundButton audio = findViewById(R.id.video_audio);
        audio.setChecked(preferences.getBoolean("video_audio", false));
        audio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                preferences.edit().putBoolean("video_audio", isChecked).apply();
                // The switch is stored as on before the permission answer; ScreenRecorder checks
                // the grant again, so a refusal records without sound.
                if (isChecked) ActivityCompat.requestPermissions(ActivitySetupVideo.this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            }
        });
    }
}

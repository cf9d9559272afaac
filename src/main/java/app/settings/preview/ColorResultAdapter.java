package app.settings.preview;

import app.controls.ColorSettingRow;

/**
 * Built by PreviewSettingsDialog with itself, for ColorSettingRow.setColorResult.
 */
public final class ColorResultAdapter implements ColorSettingRow.ColorResultListener {
	public final PreviewSettingsDialog view;

	public ColorResultAdapter(final PreviewSettingsDialog view) {
		this.view = view;
	}

	/** Takes the picked hue and keeps the alpha the alpha slider set. */
	@Override
	public final void onColorResult(int color) {
		view.notificationColor = (view.notificationColor & 0xFF000000) | (color & 0xFFFFFF);
		view.alphaSeek.setColor(color | 0xFF000000);
		view.saveNotificationColor();
	}

}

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

}

package app.shape;

import androidx.fragment.app.DialogFragment;

public abstract class BaseSheetFragment extends DialogFragment {
	/**
	 * Final, so every subclass returns the same value 9 from getTheme().
	 */
	@Override
	public final int getTheme() {
		return 9;
	}
}

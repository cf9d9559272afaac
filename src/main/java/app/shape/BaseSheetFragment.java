package app.shape;

import androidx.fragment.app.s_2;

public abstract class BaseSheetFragment extends s_2 {
	/**
	 * Final, so every subclass returns the same value 9 from j().
	 */
	@Override
	public final int j() {
		return 9;
	}
}

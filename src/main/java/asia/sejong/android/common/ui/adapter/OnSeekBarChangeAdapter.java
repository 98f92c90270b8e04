/*
 * Implements every SeekBar.OnSeekBarChangeListener callback as a no-op, so a subclass overrides
 * only the events it handles.
 */
package asia.sejong.android.common.ui.adapter;

import android.widget.SeekBar;

/**
 * Empty SeekBar listener: override only the callbacks you need.
 */
public class OnSeekBarChangeAdapter implements SeekBar.OnSeekBarChangeListener {
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}

/*
 * Toggles one terms checkbox and keeps the owner's shared checkedCount in step. Only when the
 * count reaches 2 is the agree button enabled and the covering overlay hidden. Each checkbox gets
 * its own listener, but all of them update the same counter.
 */
package com.rentevo.lib.auth;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

final class CheckboxClickListener implements View.OnClickListener {
	
	private final ImageButton  checkbox;
	private DrmAuthView owner;

	CheckboxClickListener(DrmAuthView owner, ImageButton checkbox) {
		this.owner = owner;
		this.checkbox = checkbox;
	}

	@Override
	public final void onClick(View view) {
		
		// The current selection decides the direction, so each click moves the count by one. With
		// both boxes checked (2), unticking one gives 1, which disables agree again.
		if (checkbox.isSelected()) {
			checkbox.setSelected(false);
			owner.checkedCount--;
		} else {
			checkbox.setSelected(true);
			owner.checkedCount++;
		}
		
		/* the overlay button covers the agree button until both terms are checked */
		if (owner.checkedCount < 2) {
			owner.agreeButton.setEnabled(false);
			owner.overlayButton.setVisibility(FrameLayout.VISIBLE);
		} else {
			owner.agreeButton.setEnabled(true);
			owner.overlayButton.setVisibility(FrameLayout.INVISIBLE);
		}
	}
}

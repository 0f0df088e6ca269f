/*
 * Listener on a boolean value that copies each new value into the selected state of its images,
 * then asks FxFieldBuilder.updateButtonImage to refresh the button's image.
 */
package org.jpedal.objects.acroforms.javafx;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.ButtonBase;

final class ToggleChangeListener implements ChangeListener<Boolean>
{
	ToggleChangeListener(final ButtonImage s1, final ButtonImage s2, final boolean toggleable, ButtonImage newState, ButtonBase button)
	{
		currentState = s1;
		set = s2;
		this.toggleable = toggleable;
		state = newState;
		this.button = button;
	}

	@Override
	public void changed(ObservableValue<? extends Boolean> valueEvent, Boolean oldVal, Boolean newVal)
	{
		// currentState may be null and is then skipped; set has no such check, so it must not be
		// null.
		if (currentState != null) {
			currentState.setSelected(newVal);
		}
		set.setSelected(newVal);

		FxFieldBuilder.updateButtonImage(toggleable, set, state, button);
	}

	final ButtonBase button;
	final ButtonImage set, state;
	final ButtonImage currentState;
	final boolean toggleable;
}

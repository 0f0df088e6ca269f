/*
 * On each mouse event, clears the button's text and shows one of two images: the selected image
 * when the button can toggle, is selected and has such an image, otherwise the default image.
 */
package org.jpedal.objects.acroforms.javafx;

import javafx.event.EventHandler;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ToggleButton;
import javafx.scene.input.MouseEvent;

final class ButtonGraphicClickHandler implements EventHandler<MouseEvent>
{
	ButtonGraphicClickHandler(final ButtonBase button, final boolean toggleable, ButtonImage set, ButtonImage newState)
	{
		this.button = button;
		acceptSelection = toggleable;
		selectedState = set;
		defaultState = newState;
	}

	@Override
	public void handle(MouseEvent mouseEvent)
	{
		button.setText(null);

		// The ToggleButton cast runs only when acceptSelection is true, so a plain button must be
		// built with toggleable false.
		if (acceptSelection && ((ToggleButton) button).isSelected() && selectedState != null) {
			button.setGraphic(selectedState);
		} else {
			button.setGraphic(defaultState);
		}
	}

	final ButtonBase button;
	final ButtonImage selectedState;
	final ButtonImage defaultState;
	final boolean acceptSelection;
}

/*
 * Mouse handler that passes its four fixed values to FxFieldBuilder.updateButtonImage on every
 * event, so the button's image is refreshed from the same flag and images each time.
 */
package org.jpedal.objects.acroforms.javafx;

import javafx.event.EventHandler;
import javafx.scene.control.ButtonBase;
import javafx.scene.input.MouseEvent;

final class ButtonStateHandler implements EventHandler<MouseEvent>
{
	ButtonStateHandler(final boolean earlyFix, final ButtonImage buttonState, final ButtonImage set, final ButtonBase button)
	{
		selected = earlyFix;
		state = buttonState;
		offState = set;
		this.button = button;
	}

	@Override
	public void handle(MouseEvent mouseEvent)
	{
		FxFieldBuilder.updateButtonImage(selected, state, offState, button);
	}

	final ButtonBase button;
	final ButtonImage state, offState;
	final boolean selected;
}

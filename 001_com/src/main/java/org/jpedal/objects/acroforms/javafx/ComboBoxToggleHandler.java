/*
 * Mouse handler that, for a toggleable combo box, alternates between opening and closing its popup
 * on each click, keeping the state in its own flag.
 */
package org.jpedal.objects.acroforms.javafx;

import javafx.event.EventHandler;
import javafx.scene.control.ComboBox;
import javafx.scene.input.MouseEvent;

class ComboBoxToggleHandler implements EventHandler<MouseEvent>
{
	ComboBoxToggleHandler(FxFieldBuilder builder, final boolean toggleable, final ComboBox comboBox)
	{
		self = builder;
		this.toggleable = toggleable;
		this.comboBox = comboBox;
	}

	@Override
	public void handle(MouseEvent mouseEvent)
	{
		if (toggleable) {
			// show starts false, so the first click opens the popup and the second hides it.
			if (show) {
				comboBox.hide();
			} else {
				comboBox.show();
			}
			show = !show;
		}
	}

	boolean show;
	final ComboBox comboBox;
	final FxFieldBuilder self;
	final boolean toggleable;
}

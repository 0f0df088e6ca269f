/*
 * Change listener on a password field's text that caps its length by restoring the old text
 * whenever a change would exceed maximumLength.
 */
package org.jpedal.objects.acroforms.javafx;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.PasswordField;

class PasswordLengthListener implements ChangeListener<String> 
{
	PasswordLengthListener(FxFieldBuilder builder, int maxLength, PasswordField field)
	{
		self = builder;
		maximumLength = maxLength;
		passwordField = field;
	}

	@Override
	public void changed(ObservableValue<? extends String> newString, String oldString, String newString2)
	{
		// With a maximum of 4, typing a fifth character restores the four-character text; setText
		// fires this listener again with that shorter value, which passes.
		if (newString2.length() > maximumLength) {
			passwordField.setText(oldString);
		}
	}

	final PasswordField passwordField;
	final int maximumLength;
	final FxFieldBuilder self;
}

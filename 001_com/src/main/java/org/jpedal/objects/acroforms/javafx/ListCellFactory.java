/*
 * Cell factory for a list view: each call returns a new FieldListCell that receives this factory,
 * and through it the builder and field name it was created with.
 */
package org.jpedal.objects.acroforms.javafx;

import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.util.Callback;

class ListCellFactory implements Callback<ListView<String>, ListCell<String>>
{
	ListCellFactory(FxFieldBuilder builder, String name)
	{
		self = builder;
		fieldName = name;
	}

	@Override
	public ListCell<String> call(ListView<String> listView)
	{
		return new FieldListCell(this);
	}

	final String fieldName;
	final FxFieldBuilder self;
}

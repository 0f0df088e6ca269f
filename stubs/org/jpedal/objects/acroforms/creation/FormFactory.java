// Stands in for JPedal's org.jpedal.objects.acroforms.creation.FormFactory, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.objects.acroforms.creation;

import org.jpedal.objects.acroforms.FormRenderer;

/**
 * Creates the form renderer and field builder of a viewer.
 */
public abstract class FormFactory {

    public abstract FormRenderer createRenderer();

    public abstract FieldBuilder createFieldBuilder();
}

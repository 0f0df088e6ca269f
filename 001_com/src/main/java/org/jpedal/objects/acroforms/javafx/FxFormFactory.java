package org.jpedal.objects.acroforms.javafx;

import org.jpedal.objects.acroforms.FormRenderer;
import org.jpedal.objects.acroforms.creation.FieldBuilder;
import org.jpedal.objects.acroforms.creation.FormFactory;

/**
 * Form factory used in JavaFX viewers.
 */
public class FxFormFactory extends FormFactory {

    /**
     * Create a renderer to manage coordination between the renderer and the viewer
     * @return a JavaFX form renderer
     */
    @Override
    public FormRenderer createRenderer() {
        return new FxFormRenderer();
    }

    /**
     * Create the builder used to build JavaFX form fields.
     *
     * @return FieldBuilder object which will be used
     * to build a specific field type.
     */
    @Override
    public FieldBuilder createFieldBuilder() {
        return new FxFieldBuilder();
    }
}

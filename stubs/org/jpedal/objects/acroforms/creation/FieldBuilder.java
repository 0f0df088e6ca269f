// Stands in for JPedal's org.jpedal.objects.acroforms.creation.FieldBuilder, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.objects.acroforms.creation;

/**
 * Builds the GUI components of form fields (type only).
 */
public interface FieldBuilder {
}

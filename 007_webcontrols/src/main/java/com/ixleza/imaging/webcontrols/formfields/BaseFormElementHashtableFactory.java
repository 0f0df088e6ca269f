/*
 * Declares the single operation through which a form-field hashtable writes its stored settings
 * into a PDF form element.
 */
package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;

public interface BaseFormElementHashtableFactory {
    public void ImportInto(PdfForm pdfForm, FormElement formElement, GlobalResources globalResources);
}

/*
 * Turns named drawing templates held in global resources into form XObjects wrapped in FormHolder
 * objects. The form for a template is built on first request and stored back on its template
 * resource, so later requests for that resource get the same holder. Building copies the
 * template's bounds and transformation matrix and, for transparent templates, adds a transparency
 * group whose colour space is mapped from the template's own.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.templates;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfLocalResourceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceHolder;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.pdfdoc.generating.templates.TemplateKind;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.pdfdoc.midlevel.FormXObject;
import com.ixleza.pdfdoc.midlevel.MLPdfGroupAttributes;
import com.ixleza.products.AtalaInternal;

import java.awt.geom.Rectangle2D;

public class PdfLocalTemplateManager extends PdfLocalResourceManager<FormHolder>
{
    //-----------------------------------------------------------------------------------------
    // Constructor
    //-----------------------------------------------------------------------------------------
    public PdfLocalTemplateManager(PdfResourceHolder<FormHolder> parent)
    {
        super(parent);
    }

    @Override
    protected FormHolder makeMLPdfObjectForGlobalResource(String name, GlobalResources globalResources)
    {
        // Both arguments are checked before any lookup; a name unknown to the global templates
        // raises PdfException with the name appended.
        if(name == null)
            throw new IllegalArgumentException(messages[1]);
        if(globalResources == null)
            throw new IllegalArgumentException(messages[3]);
        PdfTemplateResource resource = globalResources.getTemplates().get(name);
        if(resource == null)
            throw new PdfException(messages[2] + name);
        // Lazy cache: once set, the holder is returned as is, so a template changed after its
        // first use is not rebuilt here.
        if(resource.getFormHolder() == null)
        {
            FormXObject form = pdfFormFromResource(globalResources, resource);
            resource.setFormHolder(new FormHolder(form));
        }
        return resource.getFormHolder();
    }

    @Override
    protected boolean hasResource(String name, GlobalResources globalResources)
    {
        // Checks presence only and builds nothing.
        return globalResources.getTemplates().contains(name);
    }

    /**
     * Method forms XObjectForm equivalent to the resource's template.
     * @return the form XObject.
     */
    @AtalaInternal
    public static FormXObject pdfFormFromResource(GlobalResources globalResources, PdfTemplateResource resource)
    {
        FormXObject form = new FormXObject();
        // Process resources
        form.getResources().getProcSet().setImageB(true);
        form.getResources().getProcSet().setImageC(true);
        form.getResources().getProcSet().setImageI(true);
        form.getResources().getProcSet().setText(true);
        // Process bounds + transformation matrix
        // BBox defines bounds of tamplate taking into account position matrix
        form.setBBox(new Rectangle2D.Float((float) resource.getTemplate().getBounds().getLeft(),
                (float) resource.getTemplate().getBounds().getBottom(),
                (float) resource.getTemplate().getBounds().getWidth(),
                (float) resource.getTemplate().getBounds().getHeight()));
        form.setMatrix(resource.getTemplate().getTransformationMatrix().getMatrix());
        // Process transparency
        if (resource.getTemplate().getKind().contains(TemplateKind.TRANSPARENCY))
        {
            form.setGroup(new MLPdfGroupAttributes());
            form.getGroup().setI(resource.getTemplate().getTransparencyIsIsolated());
            form.getGroup().setK(resource.getTemplate().getTransparencyIsKnockout());
            applyColorSpace(globalResources, form.getGroup(), resource.getTemplate());
        }
        return form;
    }
    //---------------------------------------------------------------------------
    // private methods
    //---------------------------------------------------------------------------
    private static void applyColorSpace(GlobalResources globalResources, MLPdfGroupAttributes g, DrawingTemplate template)
    {
        // Each device and calibrated kind maps to the ColorSpaceType of the same name; a null
        // colour space would fail at the switch with NullPointerException.
        switch (template.getColorSpace())
        {
            case DEVICE_CMYK:
                g.setCS(ColorSpaceType.DEVICE_CMYK);
                break;
            case DEVICE_RGB:
                g.setCS(ColorSpaceType.DEVICE_RGB);
                break;
            case DEVICE_GRAY:
                g.setCS(ColorSpaceType.DEVICE_GRAY);
                break;
            case CAL_RGB:
                g.setCS(ColorSpaceType.CAL_RGB);
                break;
            case CAL_GRAY:
                g.setCS(ColorSpaceType.CAL_GRAY);
                break;
            case ICC_BASED:
                // An ICC-based template with a non-empty resource name uses the colour-space array
                // stored under that name in the global resources; a null or empty name falls back
                // to DeviceRGB.
                if(template.getICCResourceName() != null && !template.getICCResourceName().isEmpty())
                    g.setCSArray(globalResources.getColorSpaces().get(template.getICCResourceName()).getColorSpaceHolder().getColorSpace());
                else
                    g.setCS(ColorSpaceType.DEVICE_RGB);
                break;
            default:
                // Any other colour-space value is rejected, with its name appended to the message.
                throw new IllegalArgumentException(messages[0] + template.getColorSpace().toString());
        }
    }
    //-----------------------------------------------------------------------------------------
    // Constants
    //-----------------------------------------------------------------------------------------
    private static final String[] messages = {"", "", "", ""};
}

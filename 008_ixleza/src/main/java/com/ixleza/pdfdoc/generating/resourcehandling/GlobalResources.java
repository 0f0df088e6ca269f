/*
 * Holds one manager for each kind of document resource. Each manager is made once with the object
 * and always handed back by its getter, so every caller shares the same name tables. Fonts and
 * images have manager classes of their own, while templates and colour spaces use anonymous
 * subclasses of the generic PdfResourceManager that only report their resource class.
 */
package com.ixleza.pdfdoc.generating.resourcehandling;

import com.ixleza.pdfdoc.generating.resourcehandling.colors.PdfColorSpaceResource;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageManager;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateResource;

/**
 * The resources of a document, which its pages and templates use by their
 * global names: fonts, images, templates and colour spaces.
 */
public class GlobalResources {
    private final PdfFontManager fonts = new PdfFontManager();
    private final PdfImageManager images = new PdfImageManager();
    /**
     * The base name builds the global names given to resources added without one: the first is
     * Template0, then Template1, and any name already taken is skipped.
     */
    private final PdfResourceManager<PdfTemplateResource> templates = new PdfResourceManager<PdfTemplateResource>(
            "Template") {
        @Override
        protected PdfResourceClass getResourceClass() {
            return PdfResourceClass.TEMPLATES;
        }
    };
    /**
     * Generated names here run ColorSpace0, ColorSpace1 and so on, made the same way as template
     * names.
     */
    private final PdfResourceManager<PdfColorSpaceResource> colorSpaces = new PdfResourceManager<PdfColorSpaceResource>(
            "ColorSpace") {
        @Override
        protected PdfResourceClass getResourceClass() {
            return PdfResourceClass.COLORSPACES;
        }
    };

    public GlobalResources() {
    }

    public final PdfFontManager getFonts() {
        return fonts;
    }

    public final PdfImageManager getImages() {
        return images;
    }

    public final PdfResourceManager<PdfTemplateResource> getTemplates() {
        return templates;
    }

    public final PdfResourceManager<PdfColorSpaceResource> getColorSpaces() {
        return colorSpaces;
    }
}

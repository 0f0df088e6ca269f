/*
 * Gives one page or template local names for the global resources it draws with, and turns them
 * into its resource dictionary. There is one local manager for each of the four kinds of resource,
 * and each fills its own PdfResourceHolder the first time a global name is asked for. Local names
 * also step over any name already used by imported content, as recorded in importResourceInfo.
 * writeInto then copies each non-empty holder into the matching subdictionary of a mid-level
 * resource dictionary.
 */
package com.ixleza.pdfdoc.generating.resourcehandling;

import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.resourcehandling.colors.ColorSpaceHolder;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.FontHolder;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfLocalFontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageHolder;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfLocalImageManager;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.FormHolder;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfLocalTemplateManager;
import com.ixleza.pdfdoc.midlevel.PdfDictionary2;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * The resources of one page (or template): the global resources it uses,
 * under their local names, and the mid-level objects of each.
 */
public class LocalResources {
    private final HashMap<String, Object> documentResourceMap;
    private final ImportResourceInfo importResourceInfo;
    private final PdfLocalFontManager fonts;
    private final PdfLocalImageManager images;
    private final PdfLocalTemplateManager templates;
    private final PdfLocalResourceManager<ColorSpaceHolder> colorSpaces;

    public LocalResources(HashMap<String, Object> documentResourceMap, ImportResourceInfo importResourceInfo) {
        this.documentResourceMap = documentResourceMap;
        this.importResourceInfo = importResourceInfo;
        // Each of the four managers adds isImportedName to its own skip test, so a generated local
        // name never collides with a name that imported content already uses on this page.
        fonts = new PdfLocalFontManager(new PdfResourceHolder<FontHolder>()) {
            @Override
            protected boolean isSkipName(String name) {
                return super.isSkipName(name) || isImportedName(name);
            }
        };
        images = new PdfLocalImageManager(new PdfResourceHolder<PdfImageHolder>()) {
            @Override
            protected boolean isSkipName(String name) {
                return super.isSkipName(name) || isImportedName(name);
            }
        };
        templates = new PdfLocalTemplateManager(new PdfResourceHolder<FormHolder>()) {
            @Override
            protected boolean isSkipName(String name) {
                return super.isSkipName(name) || isImportedName(name);
            }
        };
        colorSpaces = new PdfLocalResourceManager<ColorSpaceHolder>(new PdfResourceHolder<ColorSpaceHolder>()) {
            // Hands back the holder kept by the global colour space, so every page that uses that
            // colour space shares one holder object. The caller checks hasResource before this, so
            // get never misses here.
            @Override
            protected ColorSpaceHolder makeMLPdfObjectForGlobalResource(String globalName,
                    GlobalResources globalResources) {
                return globalResources.getColorSpaces().get(globalName).getColorSpaceHolder();
            }

            @Override
            protected boolean hasResource(String globalName, GlobalResources globalResources) {
                return globalResources.getColorSpaces().contains(globalName);
            }

            @Override
            protected String getPrefix() {
                return "CS";
            }

            // For example, if imported content uses CS1, the first colour space tries CS1, skips
            // it, and gets CS2.
            @Override
            protected boolean isSkipName(String name) {
                return super.isSkipName(name) || isImportedName(name);
            }
        };
    }

    /**
     * When importResourceInfo is null, no name is skipped for this reason and only the holder's
     * own names count.
     */
    private boolean isImportedName(String name) {
        return importResourceInfo != null && importResourceInfo.isNameUsed(name);
    }

    public final HashMap<String, Object> getDocumentResourceMap() {
        return documentResourceMap;
    }

    public final ImportResourceInfo getImportResourceInfo() {
        return importResourceInfo;
    }

    public final PdfLocalFontManager getFonts() {
        return fonts;
    }

    public final PdfLocalImageManager getImages() {
        return images;
    }

    public final PdfLocalTemplateManager getTemplates() {
        return templates;
    }

    public final PdfLocalResourceManager<ColorSpaceHolder> getColorSpaces() {
        return colorSpaces;
    }

    /**
     * Puts the local resources into a resource dictionary (Font, XObject and
     * ColorSpace), keeping the entries it already has.
     */
    public void writeInto(PdfDictionary2 resources) {
        putAll(resources, "Font", fonts.getResourceHolder(), FontHolder::getFont);
        putAll(resources, "XObject", images.getResourceHolder(), PdfImageHolder::getImage);
        // Images and templates share the XObject key; because putAll reuses a dictionary it finds,
        // the template entries are merged into the one the images just put there instead of
        // replacing it.
        putAll(resources, "XObject", templates.getResourceHolder(), FormHolder::getForm);
        putAll(resources, "ColorSpace", colorSpaces.getResourceHolder(), ColorSpaceHolder::getColorSpace);
    }

    private static <H> void putAll(PdfDictionary2 resources, String key, PdfResourceHolder<H> holder,
            Function<H, Object> toObject) {
        // A kind with no local resources adds no subdictionary at all, so no empty entry is
        // written.
        if (holder.isEmpty())
            return;
        Object existing = resources.getExtraEntries().get(key);
        // An entry that is absent or not a PdfDictionary2 is replaced by a new dictionary. Entries
        // of an existing dictionary are kept, and only those with the same local name are
        // overwritten.
        PdfDictionary2 dict = existing instanceof PdfDictionary2 ? (PdfDictionary2) existing : new PdfDictionary2();
        // The holder is a LinkedHashMap, so entries go in the order their local names were made.
        for (Map.Entry<String, H> entry : holder.entrySet())
            dict.getExtraEntries().put(entry.getKey(), toObject.apply(entry.getValue()));
        // Putting the dictionary back is what stores a new one; for an existing one it stores the
        // same object again.
        resources.getExtraEntries().put(key, dict);
    }
}

/*
 * Records the id and generation of each object definition reported during file parsing that
 * TypeChecker finds to be of the type held in PAGE_TYPE. Results accumulate in the pages-found
 * collection of the structure options given to the constructor, so callers read that collection
 * after parsing to get the pages.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.repair.FilePdfObjectEvent;
import com.ixleza.pdfdoc.repair.FilePdfObjectListener;
import com.ixleza.pdfdoc.repair.ObjectId;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.pdfdoc.repair.TypeChecker;

/**
 * Simple file listener that discoveres all pages.
 */
final class PagesFinder implements FilePdfObjectListener
{
    final RepairOptions options;
    private static final String PAGE_TYPE = decode("\027e[c" /* "Page" */);

    PagesFinder(RepairOptions options)
    {
        this.options = options;
    }

    // Decodes a string constant stored in obfuscated form.
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            // The mask repeats every five characters, so character i is XORed with the mask chosen
            // by i mod 5; index 7, for example, uses the case-2 mask.
            switch (i % 5)
            {
                case 0:
                    mask = 71;
                    break;
                case 1:
                    mask = 4;
                    break;
                case 2:
                    mask = 60;
                    break;
                case 3:
                    mask = 6;
                    break;
                default:
                    mask = 123;
                    break;
            }
            chars[i] = (char)(chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    @Override
    public void filePdfObjectEventOccurred(FilePdfObjectEvent event)
    {
        // Other kinds of event are dropped here, before the cast below, so that cast is only
        // reached for object definitions.
        if (event.getFileObj().getType() != PdfObjectType.OBJECT_DEF)
            return;
        FileObject fobj = (FileObject)event.getFileObj();
        if (TypeChecker.isOfType(fobj, PAGE_TYPE))
        {
            options.getStructureOptions().getPagesFound().add(new ObjectId(fobj.getId(), fobj.getGeneration()));
        }
    }
}

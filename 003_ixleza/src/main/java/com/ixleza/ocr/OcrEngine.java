package com.ixleza.ocr;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.imagesources.ImageSource;

/**
 * OcrEngine is the base of the recognition engines. It recognizes the text of an image into an
 * OcrPage, and the images of an ImageSource into an OcrDocument, building the results with its
 * OcrFactory. Creating an engine checks the Jolt Ocr licence (through its TranslatorCollection).
 */
public abstract class OcrEngine
{
    private OcrFactory factory = new BasicOcrFactory();
    private TranslatorCollection translators;

    protected OcrEngine()
    {
        translators = new TranslatorCollection();
    }

    /**
     * Gets or sets the factory that creates the document, pages, regions, lines, words and glyphs.
     */
    public OcrFactory getFactory()
    {
        return factory;
    }

    public void setFactory(OcrFactory value)
    {
        if (value == null)
            throw new IllegalArgumentException("factory");
        factory = value;
    }

    /**
     * Gets the translators that write recognized documents to files.
     */
    public TranslatorCollection getTranslators()
    {
        return translators;
    }

    /**
     * Recognizes every image of the source, one page each.
     *
     * @param images the images to recognize; each one is released once recognized
     * @return a new OcrDocument holding one OcrPage per image
     */
    public OcrDocument recognize(ImageSource images)
    {
        if (images == null)
            throw new IllegalArgumentException("images");
        OcrDocument document = factory.ocrDocument();
        while (images.hasMoreImages())
        {
            AtalaImage image = images.acquireNext();
            try
            {
                document.getPages().add(recognize(image));
            }
            finally
            {
                images.release(image);
            }
        }
        return document;
    }

    /**
     * Recognizes the text of one image.
     *
     * @param image the page image
     * @return a new OcrPage the size of the image, holding the recognized regions
     */
    public OcrPage recognize(AtalaImage image)
    {
        if (image == null)
            throw new IllegalArgumentException("image");
        OcrPage page = factory.ocrPage(image);
        recognizePage(image, page);
        return page;
    }

    /**
     * Recognizes the image and adds the regions found to the page.
     */
    protected abstract void recognizePage(AtalaImage image, OcrPage page);
}

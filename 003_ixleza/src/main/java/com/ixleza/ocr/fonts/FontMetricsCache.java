package com.ixleza.ocr.fonts;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontMetrics;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfTTFontMetrics;
import com.ixleza.products.AtalaInternal;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.imageio.stream.FileImageInputStream;

/**
 * Simple font metrics caching mechanism
 */
@AtalaInternal
public class FontMetricsCache {
    /**
     * font metrics cache
     */
    private HashMap<String, PdfFontMetrics> metricsCache = new HashMap<>();

    /**
     * Returns parsed font metrics, putting it to cache or loading from cache if this font metrics were already loaded
     * @param fontMetricsPath path to the file with font metrics (and font program itself)
     * @return font metrics data stored in PdfFontMetrics object
     */
    public PdfFontMetrics getMetrics(String fontMetricsPath)
    {
        PdfFontMetrics result = metricsCache.get(fontMetricsPath);
        if (result == null)
            result = loadMetrics(fontMetricsPath);
        if (result != null)
            metricsCache.put(fontMetricsPath, result);

        return result;
    }

    /**
     * Loads TrueType font metrics from the font file
     * @param fontMetricsPath path to the font file
     * @return font metrics in PdfFontMetrics object, or null if the file can't be read or parsed
     */
    private static PdfFontMetrics loadMetrics(String fontMetricsPath)
    {
        FileImageInputStream stream = null;
        try
        {
                File fontFile = new File(fontMetricsPath);
                stream = new FileImageInputStream(fontFile);

                PdfFontMetrics result = new PdfTTFontMetrics(stream);
                return result;
        }
        catch (PdfException e)
        {
            return null;
        }
        catch (IOException e)
        {
            return null;
        }
        finally
        {
            if (stream != null)
            {
                try
                {
                    stream.close();
                } catch (IOException e)
                {
                }
            }
        }
    }
}

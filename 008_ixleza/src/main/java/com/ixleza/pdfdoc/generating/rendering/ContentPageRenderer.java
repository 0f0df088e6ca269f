/*
 * Builds the content stream of one PDF page by recording operators in a PdfDisplayListWriter and
 * keeping a stack of GraphicsState values beside it. Colors are compared with the top state, so an
 * operator is emitted only when the space or channels change. Global font, image, template and
 * color-space names are mapped to page-local names through LocalResources. Fonts that show Unicode
 * text through a Type 0 form get a "U"-prefixed name, which isUnicodeLocalFontName later
 * recognises. Drawing templates get a child renderer that shares the global resources, document
 * writer and mid-level context but has its own LocalResources.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.ColorValue;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.LocalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.colors.PdfColorSpaceResource;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontStreamResource;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageResource;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateResource;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.pdfdoc.midlevel.MidLevelContext;
import com.ixleza.pdfdoc.midlevel.PdfDisplayListWriter;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.products.AtalaInternal;

import java.util.Stack;

/**
 * This class facilitates generation of a PDF page content-stream.
 */
@AtalaInternal
public class ContentPageRenderer extends PdfPageRenderer {

    /**
     * Receives every operator this renderer emits; the drawing and text surfaces reach it through
     * this renderer.
     */
    private PdfDisplayListWriter graphics;

    public final void setGraphics(PdfDisplayListWriter value) {
        graphics = value;
    }
    public final PdfDisplayListWriter getGraphics() {
        return graphics;
    }

    /**
     * Installs a fresh writer without the constructor's precision settings of 5, and leaves the
     * graphics-state stack as it is.
     */
    public void wipeOutExistingGraphics() {
        setGraphics(new PdfDisplayListWriter());
    }

    /**
     * Peeks without popping, so callers read and change the current state in place; the setters
     * for fill and stroke color rely on this.
     */
    public GraphicsState getGState() {
        return gStateStack.peek();
    }

    /**
     * Holds one entry per open gSave plus the initial state; the top entry mirrors what the writer
     * has emitted so far.
     */
    private Stack<GraphicsState> gStateStack;

    private LocalResources localResources;

    private void setLocalResources(LocalResources value) {
        localResources = value;
    }
    public final LocalResources getLocalResources() {
        return localResources;
    }

    private MidLevelContext mlPdfPage;

    private void setMLPdfPage(MidLevelContext value) {
        mlPdfPage = value;
    }
    public final MidLevelContext getMLPdfPage() {
        return mlPdfPage;
    }

    private PdfDocumentWriter context;

    public final PdfDocumentWriter getContext() {
        return context;
    }
    public final void setContext(PdfDocumentWriter value)  {
        context = value;
    }

    private boolean embedGeneratedContent;
    public final boolean getEmbedGeneratedContent() {
        return embedGeneratedContent;
    }
    public final void setEmbedGeneratedContent(boolean value)  {
        embedGeneratedContent = value;
    }

    /**
     * Checks lRes, then llDocGen, then docGen for null, each with its own message; gRes goes to
     * the superclass unchecked here.
     */
    public ContentPageRenderer(GlobalResources gRes, LocalResources lRes, PdfDocumentWriter docGen,
            MidLevelContext llDocGen, boolean embedContent) {
        super(gRes);
        if(lRes == null) throw new IllegalArgumentException(messages[4]);
        setLocalResources(lRes);
        if(llDocGen == null) throw new IllegalArgumentException(messages[3]);
        setMLPdfPage(llDocGen);
        if(docGen == null) throw new IllegalArgumentException(messages[2]);
        setContext(docGen);
        setDrawingSurface(new PdfGraphicsSurface(this));
        setTextSurface(new TextSurface(this));
        setGraphics(new PdfDisplayListWriter());
        // Values are written with 5 digits of precision for matrices, lines, fonts and colors.
        getGraphics().setMatrixPrecision(5);
        getGraphics().setLinePrecision(5);
        getGraphics().setFontPrecision(5);
        getGraphics().setColorPrecision(5);
        // Seeding one default state means getGState has something to peek before any gSave.
        gStateStack = new Stack<GraphicsState>();
        gStateStack.push(new GraphicsState());
        setEmbedGeneratedContent(embedContent);
    }

    private static final String emptyPrefix = "U";
    private static final String emptySuffix = "";
    /**
     * Prepends "U" when glyphIdsAsCharCodes is true and prepends the empty suffix otherwise. For
     * example, "F2" becomes "UF2" or stays "F2".
     */
    private String decorateResourceName(String name, boolean glyphIdsAsCharCodes) {
        if(glyphIdsAsCharCodes) {
            return emptyPrefix + name;
        } else {
            return emptySuffix + name;
        }
    }

    /**
     * A font is about to be used. Tell the <code>LocalResources</code> about it,
     * and return the local name.
     */
    @AtalaInternal
    public String referToFont(String globalFontName, boolean isUnicodeString) {
        // Fails with a PdfException naming the font if the global registry lacks it.
        if(!getGlobalResources().getFonts().contains(globalFontName))
            throw new PdfException(messages[10] + globalFontName + messages[11]);
        // Asking for the local name is what records the font in this page's LocalResources.
        String localFontName = getLocalResources().getFonts().localResourceNameForGlobalResource(globalFontName, getGlobalResources());
        // a font read from a file shows such text through its Type 0 form; the others keep one-byte codes
        PdfFontStreamResource.Metrics type0 = ReflectionCaster.as(getGlobalResources().getFonts().get(globalFontName).getMetrics(), PdfFontStreamResource.Metrics.class);
        // The decorated entry is added only when both hold: the text is Unicode and the metrics
        // cast to PdfFontStreamResource.Metrics succeeds.
        if(isUnicodeString && type0 != null) {
            getContext().getReference(type0.getUnicodeFontHolder().getFont()); // one object, shared by the pages
            // The Unicode holder is stored under the "U" name beside the plain entry. So local
            // "F2" also gets "UF2", and the caller receives "UF2".
            getLocalResources().getFonts().getResourceHolder().put(decorateResourceName(localFontName, true), type0.getUnicodeFontHolder());
        }
        return decorateResourceName(localFontName, isUnicodeString && type0 != null);
    }

    /**
     * An image is about to be used. Tell the <code>LocalResources</code> about it,
     * and return the local name.
     */
    @AtalaInternal
    public String referToImage(String globalImageName) {
        // Unknown images raise a PdfException; otherwise the local name comes from the page's
        // image resources.
        if(!getGlobalResources().getImages().contains(globalImageName))
            throw new PdfException(messages[5] + globalImageName + messages[6]);
        PdfImageResource image = getGlobalResources().getImages().get(globalImageName);
        String localImageName = getLocalResources().getImages().localResourceNameForGlobalResource(globalImageName, getGlobalResources());
        return localImageName;
    }

    /**
     * A Template is about to be used. Tell the <code>LocalResources</code> about it,
     * and return the local name.
     */
    @AtalaInternal
    String referToTemplate(String globalTemplateName) {
        // Same pattern as images, using the template registry and messages 8 and 7.
        if(!getGlobalResources().getTemplates().contains(globalTemplateName))
            throw new PdfException(messages[8] + globalTemplateName + messages[7]);
        PdfTemplateResource which = getGlobalResources().getTemplates().get(globalTemplateName);
        String localTemplateName = getLocalResources().getTemplates().localResourceNameForGlobalResource(globalTemplateName, getGlobalResources());
        return localTemplateName;
    }

    @AtalaInternal
    public String referToColorSpace(String colorSpaceName) {
        // A null name means the color carries no named space, and setColorSpaceOnGraphics relies
        // on this null to fall back.
        if(colorSpaceName == null) return null;
        if(! getGlobalResources().getColorSpaces().contains(colorSpaceName)) {
            throw new PdfException(messages[12] + colorSpaceName + messages[13]);
        }
        PdfColorSpaceResource what = getGlobalResources().getColorSpaces().get(colorSpaceName);
        String localCSName = getLocalResources().getColorSpaces().localResourceNameForGlobalResource(colorSpaceName, getGlobalResources());
        return localCSName;
    }

    /**
     * Returns true if the local font name supplied designates a font that displays
     * glyphs according to their unicode value.
     */
    @AtalaInternal
    public boolean isUnicodeLocalFontName(String localFontName) {
        // Relies on the "U" prefix that decorateResourceName adds; any undecorated local name that
        // starts with "U" would also match.
        return localFontName.startsWith("U");
    }

    @AtalaInternal
    public String reportGlobalCharactersUsed(String globalName, String priorToCharMap) {
        // Text counts as Unicode if the text surface says so, or if the font currently selected in
        // the graphics state already has a "U" name.
        boolean isUniText = (getTextSurface().textIsUnicode(priorToCharMap)) || (isUnicodeLocalFontName(getGState().getLocalFontName()));
        String localFontName = getLocalResources().getFonts().localResourceNameForGlobalResource(globalName, getGlobalResources());
        // Each character is recorded under the undecorated local name, so Unicode and one-byte use
        // of a font share one usage set.
        for (int i = 0; i < priorToCharMap.length(); i++) {
            char c = priorToCharMap.charAt(i);
            recordGlyphUsage(localFontName, c);
        }
        return decorateResourceName(localFontName, isUniText);
    }

    private void recordGlyphUsage(String localName, char c) {
        getLocalResources().getFonts().getGlyphUsage(localName).add(c);
    }

    @Override
    public void gSave() {
        // The new top is a copy of the current state, so later changes do not alter the saved one;
        // the writer's save is issued in the same call.
        gStateStack.push(new GraphicsState(gStateStack.peek()));
        getGraphics().gSave();
    }

    @Override
    public void gRestore() {
        // Must pair with an earlier gSave. A restore with no save pops the initial state, and the
        // next getGState then throws EmptyStackException.
        gStateStack.pop();
        getGraphics().gRestore();
    }

    public void drawingSurfaceBegun() {
        return;
    }

    public void drawingSurfaceEnded() {
        return;
    }

    /**
     * Compares resource names null-safely when either color has one. Otherwise the color spaces
     * are compared by reference: "CS1" against no name differs, and two unnamed colors differ only
     * if they hold different space objects.
     */
    private boolean colorSpaceDiffers(ColorValue a, ColorValue b) {
        if(a.getColorSpaceResourceName() != null || b.getColorSpaceResourceName() != null)
            return ! java.util.Objects.equals(a.getColorSpaceResourceName(), b.getColorSpaceResourceName());
        else
            return a.getColorSpace() != b.getColorSpace();
    }

    /**
     * A named space is emitted by its local resource name; without a name, the color-space value
     * itself is passed to the writer.
     */
    private void setColorSpaceOnGraphics(ColorValue honed, boolean stroke) {
        String csResName = referToColorSpace(honed.getColorSpaceResourceName());
        if(csResName != null)
            getGraphics().setColorSpace(csResName, stroke);
        else
            getGraphics().setColorSpace(honed.getColorSpace(), stroke);
    }

    private boolean channelsDiffer(ColorValue a, ColorValue b) {
        return valuesDiffer(a.getChannels(), b.getChannels());
    }

    /**
     * Rejects null, and any color that ReflectionCaster.as cannot turn into a ColorValue; message
     * 16 is formatted with the color's class name.
     */
    @Override
    public void applyFillColorToGraphics(PdfColor color) {
        if(color == null) throw new IllegalArgumentException(messages[15]);
        ColorValue honed = (ColorValue) ReflectionCaster.as(color, ColorValue.class);
        if(honed == null) throw new PdfException(String.format(messages[16], color.getClass().getName()));
        // A device color is sent when the current fill is not a device color or its channels
        // differ. Execution then continues into the checks below.
        if(honed.isDeviceColorSpace()) {
            if(! getGState().getFillColor().isDeviceColorSpace() || channelsDiffer(honed, getGState().getFillColor()))
                setFillColorOnGraphics(honed);
        }
        // Setting a color space resets the current color in PDF, so the channels must be sent
        // again right after the space.
        if(colorSpaceDiffers(honed, getGState().getFillColor())) {
            setColorSpaceOnGraphics(honed, false);
            setFillColorOnGraphics(honed);
        } else {
            if(channelsDiffer(honed, getGState().getFillColor())) {
                setFillColorOnGraphics(honed);
            }
        }
    }

    /**
     * The copy goes into the graphics state before the switch, so it is already stored even when
     * an unsupported channel count throws.
     */
    private void setFillColorOnGraphics(ColorValue honed) {
        getGState().setFillColor(new ColorValue(honed));
        boolean deviceColorSpace = honed.isDeviceColorSpace();
        // Device colors use the setColor overloads and other spaces use setColor1/3/4. Example:
        // three device channels 1,0,0 go through setColor(1,0,0).
        switch(honed.getChannels().length) {
            case 1:
                if(deviceColorSpace) {
                    getGraphics().setColor(honed.getChannels()[0]);
                } else {
                    getGraphics().setColor1(honed.getChannels()[0]);
                }
                break;
            case 3:
                if(deviceColorSpace) {
                    getGraphics().setColor(honed.getChannels()[0], honed.getChannels()[1], honed.getChannels()[2]);
                } else {
                    getGraphics().setColor3(honed.getChannels()[0], honed.getChannels()[1], honed.getChannels()[2]);
                }
                break;
            case 4:
                if(deviceColorSpace) {
                    getGraphics().setColor(honed.getChannels()[0], honed.getChannels()[1], honed.getChannels()[2], honed.getChannels()[3]);
                } else {
                    getGraphics().setColor4(honed.getChannels()[0], honed.getChannels()[1], honed.getChannels()[2], honed.getChannels()[3]);
                }
                break;
            // Any count other than 1, 3 or 4, such as 2, is rejected.
            default:
                throw new PdfException(messages[9]);
        }
    }

    @Override
    public void applyStrokeColorToGraphics(PdfColor color) {
        if(color == null) throw new IllegalArgumentException(messages[0]);
        ColorValue honed = (ColorValue) ReflectionCaster.as(color, ColorValue.class);
        if(honed == null) throw new PdfException(String.format(messages[1], color.getClass().getName()));
        // Device stroke colors return early: nothing is emitted when the current stroke is a
        // device color with equal channels, and otherwise only the color is set.
        if(honed.isDeviceColorSpace()) {
            if(getGState().getStrokeColor().isDeviceColorSpace() && ! channelsDiffer(honed, getGState().getStrokeColor()))
                return; // nothing to do
            setStrokeColorOnGraphics(honed);
            return;
        }
        // As with fill, a change of space is followed by the color, because the space operator
        // resets it.
        if(colorSpaceDiffers(honed, getGState().getStrokeColor())) {
            setColorSpaceOnGraphics(honed, true);
            setStrokeColorOnGraphics(honed);
        } else {
            if(channelsDiffer(honed, getGState().getStrokeColor())) {
                setStrokeColorOnGraphics(honed);
            }
        }
    }

    /**
     * Arrays of different length differ at once. Otherwise elements are compared exactly, so
     * [0,0,0] against [0,0,1] differs at index 2, and NaN never equals itself.
     */
    private boolean valuesDiffer(double[] a, double[] b) {
        if(a.length != b.length) return true;
        for(int i = 0; i < b.length; i++) {
            if(a[i] != b[i]) return true;
        }
        return false;
    }

    /**
     * Mirrors setFillColorOnGraphics but uses the stroke operators and message 14, updating the
     * stroke color in the state first.
     */
    private void setStrokeColorOnGraphics(ColorValue honed) {
        getGState().setStrokeColor(new ColorValue(honed));
        boolean deviceColorSpace = honed.isDeviceColorSpace();
        // the number of channels selects which color operator we send
        switch(honed.getChannels().length) {
            case 1:
                if(deviceColorSpace) {
                    getGraphics().setStrokeColor(honed.getChannels()[0]);
                } else {
                    getGraphics().setStrokeColor1(honed.getChannels()[0]);
                }
                break;
            case 3:
                if(deviceColorSpace) {
                    getGraphics().setStrokeColor(honed.getChannels()[0], honed.getChannels()[1], honed.getChannels()[2]);
                } else {
                    getGraphics().setStrokeColor3(honed.getChannels()[0], honed.getChannels()[1], honed.getChannels()[2]);
                }
                break;
            case 4:
                if(deviceColorSpace) {
                    getGraphics().setStrokeColor(honed.getChannels()[0], honed.getChannels()[1], honed.getChannels()[2], honed.getChannels()[3]);
                } else {
                    getGraphics().setStrokeColor4(honed.getChannels()[0], honed.getChannels()[1], honed.getChannels()[2], honed.getChannels()[3]);
                }
                break;
            default:
                throw new PdfException(messages[14]);
        }
    }

    /**
     * The child LocalResources combines this page's document resource map with the template's
     * import info, so the template collects its own local names.
     */
    @Override
    protected PdfPageRenderer llMakeDrawingTemplateRenderer(DrawingTemplate template) {
        // create the page for DrawingTemplate to actually render into
        LocalResources localResources = new LocalResources(getLocalResources().getDocumentResourceMap(),
                                                           template.getImportResourceInfo());

        // The child receives a fresh writer and state stack from the constructor, while the embed
        // flag, document writer and mid-level context are inherited.
        ContentPageRenderer cpRenderer = new ContentPageRenderer(getGlobalResources(),
                                                                     localResources,
                                                                     getContext(),
                                                                     getMLPdfPage(),
                                                                     getEmbedGeneratedContent());
        return cpRenderer;
    }

    /**
     * Entries are selected by index: 0–1 and 15–16 for color arguments, 2–4 for the constructor,
     * 5–8 for images and templates, 9 and 14 for channel counts, 10–13 for fonts and color spaces.
     * Entries 1 and 16 are format patterns.
     */
    private static final String[] messages = decodeMessages(new String[] {
            /* 0 */   "",
            /* 1 */   "",
            /* 2 */   "",
            /* 3 */   "",
            /* 4 */   "",
            /* 5 */   "",
            /* 6 */   "",
            /* 7 */   "",
            /* 8 */   "",
            /* 9 */   "",
            /* 10 */  "",
            /* 11 */  "",
            /* 12 */  "",
            /* 13 */  "",
            /* 14 */  "",
            /* 15 */  "",
            /* 16 */  ""
    });

    // the message table is stored scrambled; each character is xor-ed with a repeating five-step key
    private static String[] decodeMessages(String[] encoded) {
        // Runs once at class initialisation, returning a new array the same length as the input.
        String[] decoded = new String[encoded.length];
        for(int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for(int i = 0; i < chars.length; i++) {
                // The key position restarts at 0 for every string. Because XOR undoes itself,
                // applying the same key twice gives back the input.
                chars[i] = (char) (chars[i] ^ scrambleKey(i));
            }
            // Interning makes equal decoded messages share one String instance.
            decoded[n] = new String(chars).intern();
        }
        return decoded;
    }

    /**
     * The position is never negative here, so position % 5 lies from 0 to 4; the default branch
     * covers 4.
     */
    private static int scrambleKey(int position) {
        switch(position % 5) {
            case 0:
                return 109;
            case 1:
                return 16;
            case 2:
                return 49;
            case 3:
                return 20;
            default:
                return 91;
        }
    }
}

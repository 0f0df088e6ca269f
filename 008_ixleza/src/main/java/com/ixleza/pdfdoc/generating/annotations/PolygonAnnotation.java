/*
 * Models a polygon markup annotation as a list of vertices, together with a stroke color, a
 * border, an optional interior fill color, a transparency flag, a border effect and two
 * line-ending kinds. initializeFromMLAnnot first lets the base class read the shared markup
 * fields, then reads the polygon-specific ones from a mid-level PolygonAnnot. projectProperties
 * mirrors it, writing the same fields back onto a PolygonAnnot after the base projection.
 * makeFinalAnnot supplies the empty PolygonAnnot that projection fills. validateProperties reports
 * a serious problem, with a PolygonVerticesRepair attached, when the polygon holds fewer than
 * three vertices.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfRgbColor;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.RenderState;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.internals.PdfList;
import com.ixleza.pdfdoc.midlevel.Annotation;
import com.ixleza.pdfdoc.midlevel.LineEndingStyle;
import com.ixleza.pdfdoc.midlevel.MidLevelContext;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfName2;
import com.ixleza.pdfdoc.midlevel.PolygonAnnot;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An PdfAnnotation that draws straight lines connecting the vertices.
 */
public class PolygonAnnotation extends BaseMarkupAnnotation
{
        /** Creates an empty polygon annotation. */
    public PolygonAnnotation() { }

    /**
     * Wraps the varargs array as a list and delegates, so the vertices keep the order they were
     * passed in.
     */
    public PolygonAnnotation(PdfColor color, double borderWidth, PdfColor interiorColor, PdfPoint... vertices) {
        this(color, borderWidth, interiorColor, Arrays.asList(vertices));
    }

    public PolygonAnnotation(PdfColor color, double borderWidth, PdfColor interiorColor, Iterable<PdfPoint> vertices)
    {
        this.setColor(color);
        // Builds a border from the given width, with zero for its first two arguments and an empty
        // list as its last.
        this.setBorder(new AnnotationBorder(0.0, 0.0, borderWidth, new ArrayList<>()));
        this.setInternalColor(interiorColor);
        // Appends to the list the field initializer has already created, so the vertices follow
        // any that were present before.
        for (PdfPoint p : vertices) {
            this.getVertices().add(p);
        }
    }

    @Override
    @AtalaInternal
    public void initializeFromMLAnnot(PdfGeneratedPage p,
                                      GlobalResources resources,
                                      PdfDocument doc,
                                      MidLevelContext context,
                                      Annotation annot,
                                      ImportedObjectManager om) {
        // The type check comes first, so a mismatched annotation throws before the base class
        // reads anything from it.
        throwOnIncorrectAnnotationType(annot, PolygonAnnot.class);
        super.initializeFromMLAnnot(p, resources, doc, context, annot, om);
        PolygonAnnot polyAnnot = ReflectionCaster.as(annot, PolygonAnnot.class);
        // A color is read only when the source reports IC as initialized; prepareColor's result is
        // cast to an RGB color, and otherwise the interior color is cleared to null.
        if (polyAnnot.getInitializedIC()) {
            setInternalColor(ReflectionCaster.as(prepareColor(polyAnnot.getICArray(), polyAnnot.getIC()), PdfRgbColor.class));
        }
        else {
            setInternalColor(null);
        }

        // An absent or empty IC array marks the interior as transparent.
        setIsInternalColorTransparent(polyAnnot.getICArray() == null || polyAnnot.getICArray().length == 0);

        setEffect(BorderEffect.fromMLBorderEffect(polyAnnot.getBE()));

        // Each of the two line-ending slots is read on its own; a missing or unrecognised entry
        // falls back to NONE through lineEndingAt.
        getLineEnding()[0] = lineEndingAt(polyAnnot.getLE(), 0);
        getLineEnding()[1] = lineEndingAt(polyAnnot.getLE(), 1);

        // Widens each float point into a PdfPoint and appends it, so calling this on an annotation
        // that already holds vertices keeps the old ones in front.
        for (Point2D.Float f : polyAnnot.getVertices()) {
            PdfPoint npt = new PdfPoint(f.getX(), f.getY());
            vertices.add(npt);
        }
    }

    /**
     * Returns the line-ending kind at index n of a PDF list. The entry may be a LineEndingStyle,
     * or a PdfName2 whose name is looked up through LineEndingStyle.NONE.valueof. An index past
     * the end, or an entry of any other type, yields NONE; for example, a one-element list asked
     * for n = 1 gives NONE. arr must not be null, since size() is called on it.
     */
    static LineEndingKind lineEndingAt(PdfList arr, int n) {
        if (n < arr.size()) {
            Object l = arr.get(n);
            if (l instanceof LineEndingStyle) {
                return LineEndingKind.fromMLLineEndingStyle((LineEndingStyle) l);
            }
            else if (l instanceof PdfName2) {
                return LineEndingKind.fromMLLineEndingStyle((LineEndingStyle) LineEndingStyle.NONE.valueof(((PdfName2) l).getName()));
            }
        }

        return LineEndingKind.NONE;
    }

    @Override
    @AtalaInternal
    public void projectProperties(Annotation mlAnnot,
                                  PdfPageRenderer pdfPageRenderer,
                                  RenderState state) {
        throwOnIncorrectAnnotationType(mlAnnot, PolygonAnnot.class);
        super.projectProperties(mlAnnot, pdfPageRenderer, state);
        PolygonAnnot out = ReflectionCaster.as(mlAnnot, PolygonAnnot.class);
        // A null interior color writes a null IC array, but setUseICArray(true) is called either
        // way.
        out.setICArray(getInternalColor() != null ? projectColor(getInternalColor()) : null);
        out.setUseICArray(true);

        // A missing effect is projected as a null BE rather than being skipped.
        out.setBE(getEffect() != null ? getEffect().toMLBorderEffect() : null);

        // The target's LE list is cleared before refilling, so re-projecting replaces the entries
        // instead of appending to them; exactly two entries are written.
        out.getLE().clear();
        out.getLE().add(getLineEnding()[0].toMLLineEndingStyle());
        out.getLE().add(getLineEnding()[1].toMLLineEndingStyle());

        // Vertices are cleared and rewritten for the same reason; each coordinate is narrowed from
        // double to float, so precision beyond float range is lost.
        out.getVertices().clear();
        for (PdfPoint pt : getVertices()) {
            Point2D.Float f = new Point2D.Float((float)pt.getX(), (float)pt.getY());
            out.getVertices().add(f);
        }
    }

    @Override
    protected void validateProperties(ProblemList problems,
                                      PageRepairContext pageContext) {
        super.validateProperties(problems, pageContext);

        // A polygon with two points fails this check. Messages 0 and 2 become the problem's text
        // arguments, and message 1 describes the serious consequence.
        if (!isVerticesCorrect()) {
            problems.add(new AnnotationPropertyProblem(this,
                                                       validationStrings[0],
                                                       validationStrings[2],
                                                       PdfRepairConsequences.serious(validationStrings[1]),
                                                       pageContext,
                                                       new PolygonVerticesRepair(this)));
        }
    }

    @Override
    public Annotation makeFinalAnnot() {
        return new PolygonAnnot();
    }

    /**
     * Three is the least number of points that can enclose an area; a size of 2 returns false.
     */
    protected boolean isVerticesCorrect() {
        return this.getVertices().size() >= 3;
    }

    /** The vertices of the polygon. */
    ArrayList<PdfPoint> vertices = new ArrayList<PdfPoint>();

    /**
     * Returns the live backing list, so callers add or remove vertices directly through it.
     */
    public final List<PdfPoint> getVertices() {
        return vertices;
    }


    /**
     * Holds the interior fill color; null means none was set or read.
     */
    private PdfColor internalColor;

    /**
     * Interior color.
     * @return The internal color.
     */
    public final PdfColor getInternalColor() {
        return this.readInternalColor();
    }

    public final void setInternalColor(PdfColor value) {
        this.writeInternalColor(throwIfReadOnly(value));
    }

    private PdfColor readInternalColor()
    {
        return internalColor;
    }
    private void writeInternalColor(PdfColor value)
    {
        internalColor = value;
    }

    /** Indicates whether the internal color is transparent. */
    private boolean internalColorTransparent;

    /**
     * This flag is independent of internalColor. initializeFromMLAnnot sets it to true when the
     * source IC array is absent or empty, and projectProperties never writes it out.
     */
    public final boolean getIsInternalColorTransparent() {
        return internalColorTransparent;
    }

    public final void setIsInternalColorTransparent(boolean value) {
        internalColorTransparent = value;
    }

    private BorderEffect effect;

    public final BorderEffect getEffect() {
        return this.readEffect();
    }

    public final void setEffect(BorderEffect value) {
        this.writeEffect(throwIfReadOnly(value));
    }

    private BorderEffect readEffect()
    {
        return effect;
    }
    private void writeEffect(BorderEffect value)
    {
        effect = value;
    }

    /**
     * A fixed two-element array that starts as NONE, NONE. getLineEnding returns the array itself,
     * so callers assign its elements directly, as initializeFromMLAnnot does.
     */
    private LineEndingKind []lineEndings= new LineEndingKind[] { LineEndingKind.NONE, LineEndingKind.NONE };

    public final LineEndingKind[] getLineEnding() {
        return lineEndings;
    }

    /**
     * Holds the three messages validateProperties passes to the vertex problem, in the index order
     * it uses.
     */
    private static final String[] validationStrings = new String[]{
            decode(""),
            decode(""),
            decode(""),
};

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(String encoded)
    {
        // Each character is XORed with the key chosen by its position modulo 5; position 7, for
        // example, uses the case 2 key. XOR undoes itself, so applying the same keys again
        // restores the input. The result is interned, so equal decoded strings share a single
        // instance.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.RenderState;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.midlevel.Annotation;
import com.ixleza.pdfdoc.midlevel.MidLevelContext;
import com.ixleza.pdfdoc.midlevel.PdfDictionary2;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;

/**
 * Annotation used for drawing straight lines
 */
public class LineAnnotation extends BaseMarkupAnnotation {
    
    public LineAnnotation() {
        setUsage(LineUsageKind.LINE);
    }

    /**
     * Constructs a new line annotation
     * @param startPoint The point that the line will start at
     * @param endPoint The point that the line will end at
     */    
    public LineAnnotation(PdfPoint startPoint, PdfPoint endPoint) {
        setUsage(LineUsageKind.LINE);
        this.startPt = startPoint;
        this.endPt = endPoint;
        setStartPt(startPoint);
        setEndPt(endPoint);
    }

    /**
     * {@inheritDoc}
     */    
    @Override
    @AtalaInternal
    public Annotation makeFinalAnnot() {
        return new com.ixleza.pdfdoc.midlevel.LineAnnotation();
    }

    /**
     * {@inheritDoc}
     */    
    @Override
    protected void validateProperties(ProblemList problems, PageRepairContext repairContext) {
        super.validateProperties(problems, repairContext);
        if (getLeaderLineExtensionLength() > 0) {
            if (getLeaderLineLength() == 0) {
                problems.add(new AnnotationPropertyProblem(
                                this,
                                lookupStrings[2],
                                lookupStrings[1],
                                PdfRepairConsequences.minor(lookupStrings[0]),
                                repairContext,
                                new LeaderLineRepair(this)
                        ));
            }
        }
    }

    /**
     * {@inheritDoc}
     */    
    @Override
    @AtalaInternal
    public void initializeFromMLAnnot(PdfGeneratedPage pdfPage,
                                         GlobalResources globalResources,
                                         PdfDocument pdfDoc,
                                         MidLevelContext midCtx,
                                         Annotation mlannot,
                                         ImportedObjectManager manager) {
        throwOnIncorrectAnnotationType(mlannot,
                                       com.ixleza.pdfdoc.midlevel.LineAnnotation.class);

        super.initializeFromMLAnnot(pdfPage, globalResources, pdfDoc, midCtx,
                                    mlannot, manager);

        com.ixleza.pdfdoc.midlevel.LineAnnotation
                lineMlAnnot = ReflectionCaster.as(
                        mlannot,
                        com.ixleza.pdfdoc.midlevel.LineAnnotation.class);

        measure = lineMlAnnot.getMeasure();
        setStartPt(new PdfPoint(lineMlAnnot.getL()[0], lineMlAnnot.getL()[1]));
        setEndPt(new PdfPoint(lineMlAnnot.getL()[2], lineMlAnnot.getL()[3]));
        setUsage(LineUsageKind.fromMLAnnotIntent(lineMlAnnot.getIT()));
        if (lineMlAnnot.getLE() != null) {
            lineEnding[0] = PolygonAnnotation.lineEndingAt(lineMlAnnot.getLE(), 0);
            lineEnding[1] = PolygonAnnotation.lineEndingAt(lineMlAnnot.getLE(), 1);
        }
        setLeaderLineLength(lineMlAnnot.getLL());
        setLeaderLineExtensionLength(lineMlAnnot.getLLE());
        setLeaderLineOffset(lineMlAnnot.getLLO());
        setIsCaptioned(lineMlAnnot.getCap());
        setCaptionPositioning(CaptionPositionKind.fromMLCapPosition(lineMlAnnot.getCP()));
        if (lineMlAnnot.getCO() != null) {
            if (lineMlAnnot.getCO().length == 2) {
                setCaptionOffset(new PdfPoint(lineMlAnnot.getCO()[0], lineMlAnnot.getCO()[1]));
            }
        }
    }

    /**
     * {@inheritDoc}
     */    
    @Override
    @AtalaInternal
    public void projectProperties(Annotation mlannot, PdfPageRenderer pageRenderer, RenderState renderState) {
        throwOnIncorrectAnnotationType(mlannot, com.ixleza.pdfdoc.midlevel.LineAnnotation.class);
        super.projectProperties(mlannot, pageRenderer, renderState);

        com.ixleza.pdfdoc.midlevel.LineAnnotation lineMlAnnot = ReflectionCaster.as(mlannot, com.ixleza.pdfdoc.midlevel.LineAnnotation.class);

        lineMlAnnot.setMeasure(this.measure);
        lineMlAnnot.setL(new double[4]);
        lineMlAnnot.getL()[0] = getStartPt().getX();
        lineMlAnnot.getL()[1] = getStartPt().getY();
        lineMlAnnot.getL()[2] = getEndPt().getX();
        lineMlAnnot.getL()[3] = getEndPt().getY();
        lineMlAnnot.getLE().clear();
        lineMlAnnot.getLE().add(lineEnding[0].toMLLineEndingStyle());
        lineMlAnnot.getLE().add(lineEnding[1].toMLLineEndingStyle());
        lineMlAnnot.setLL(getLeaderLineLength());
        lineMlAnnot.setLLE(getLeaderLineExtensionLength());
        lineMlAnnot.setLLO(getLeaderLineOffset());
        lineMlAnnot.setCap(getIsCaptioned());
        lineMlAnnot.setCP(getCaptionPositioning().toMLCapPosition());
        double [] offs = getCaptionOffset() == PdfPoint.empty()
                ? null
                : new double[] { getCaptionOffset().getX(), getCaptionOffset().getY()};
        lineMlAnnot.setCO(offs);
    }

    private PdfPoint startPt;
    private PdfPoint endPt;
    private LineEndingKind[] lineEnding = new LineEndingKind[] {LineEndingKind.NONE, LineEndingKind.NONE};
    private PdfDictionary2 measure;
    private double leaderLineLength;
    private double leaderLineExtensionLength;
    private double leaderLineOffset;
    private boolean isCaptioned;
    private PdfPoint captionOffset = PdfPoint.empty();
    private CaptionPositionKind captionPositioning = CaptionPositionKind.INLINE;
    private LineUsageKind usage;

    private static final String[] lookupStrings;
    static {
        String[] strs = new String[4];
        strs[0] = decode("");
        strs[1] = decode("");
        strs[2] = decode("");
        strs[3] = decode("");
        lookupStrings = strs;
    }

    // Reverses the XOR applied to the stored string literals
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0: key = 89; break;
                case 1: key = 124; break;
                case 2: key = 117; break;
                case 3: key = 31; break;
                default:
                    key = 102; break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Gets the desired usage of this line annotation
     */
    public final LineUsageKind getUsage() {
        return readUsage();
    }

    /**
     * Sets the desired usage of this line annotation
     */
    public final void setUsage(LineUsageKind value) {
        writeUsage(throwIfReadOnly(value));
    }


    private LineUsageKind readUsage(){
        return usage;
    }

    private void writeUsage(LineUsageKind value){
        usage = value;
    }

    /**
     * The point where the line will start at
     */
    public final PdfPoint getStartPt() {
        return startPt;
    }

    /**
     * The point where the line will start at
     */
    public final void setStartPt(PdfPoint value) {
        startPt = throwIfReadOnly(value);

        updateBounds();
    }

    /**
     * The point where the line will end at
     */
    public final PdfPoint getEndPt() {
        return endPt;
    }

    /**
     * The point where the line will end at
     */
    public final void setEndPt(PdfPoint value) {
        endPt = throwIfReadOnly(value);

        updateBounds();
    }

    /**
     * Gets the line ending style at each of the line's respective ends
     */
    public final LineEndingKind[] getLineEnding() {
        return this.lineEnding;
    }

    /**
     * Gets the length of the Leader Line (LL).
     */
    public final double getLeaderLineLength() {
        return readLeaderLineLength();
    }

    /**
     * Sets the length of the Leader Line (LL).
     */
    public final void setLeaderLineLength(double value) {
        writeLeaderLineLength(throwIfReadOnly(value));
    }

    private double readLeaderLineLength(){
        return leaderLineLength;
    }

    private void writeLeaderLineLength(double value){
        leaderLineLength = value;
    }

    /**
     * Gets the length of the leader line extensions (LLE). Must be a non-negative value.
     */
    public final double getLeaderLineExtensionLength() {
        return leaderLineExtensionLength;
    }

    /**
     * Sets the length of the leader line extensions (LLE). Must be a non-negative value.
     */
    public final void setLeaderLineExtensionLength(double value) {
        throwIfReadOnly(value);
        if (value < 0) throw new IllegalArgumentException(lookupStrings[3]);
        leaderLineExtensionLength = value;
    }

    /**
     * Gets the offset of the leader line (LLO).
     */
    public final double getLeaderLineOffset() {
        return readLeaderLineOffset();
    }

    /**
     * Sets the offset of the leader line (LLO).
     */
    public final void setLeaderLineOffset(double value) {
        writeLeaderLineOffset(throwIfReadOnly(value));
    }

    private double readLeaderLineOffset(){
        return leaderLineOffset;
    }

    private void writeLeaderLineOffset(double value){
        leaderLineOffset = value;
    }

    /**
     * Gets a value indicating whether the text of the annotation is to be represented as a caption.
     */
    public final boolean getIsCaptioned() {
        return readIsCaptioned();
    }

    /**
     * Sets a value indicating whether the text of annotation is to be represented as a caption.
     */
    public final void setIsCaptioned(boolean value) {
        writeIsCaptioned(throwIfReadOnly(value));
    }

    private boolean readIsCaptioned(){
        return isCaptioned;
    }

    private void writeIsCaptioned(boolean value){
        isCaptioned = value;
    }

    /**
     * Determines the offset of the caption text from its normal position
     */
    public final PdfPoint getCaptionOffset() {
        return readCaptionOffset();
    }

    /**
     * Determines the offset of the caption text from its normal position
     */
    public final void setCaptionOffset(PdfPoint value) {
        writeCaptionOffset(throwIfReadOnly(value));
    }

    private PdfPoint readCaptionOffset(){
        return captionOffset;
    }

    private void writeCaptionOffset(PdfPoint value){
        captionOffset = value;
    }

    /**
     * Gets the caption style that dictates how to position/display the caption
     */
    public final CaptionPositionKind getCaptionPositioning() {
        return readCaptionPositioning();
    }

    /**
     * Sets the caption style that dictates how to position/display the caption
     */
    public final void setCaptionPositioning(CaptionPositionKind value) {
        writeCaptionPositioning(throwIfReadOnly(value));
    }

    private CaptionPositionKind readCaptionPositioning(){
        return captionPositioning;
    }

    private void writeCaptionPositioning(CaptionPositionKind value){
        captionPositioning = value;
    }

    private void updateBounds() {
        if (getStartPt() != null && getEndPt() != null) {
            setBounds(new PdfBounds(
                           Math.min(getStartPt().getX(), getEndPt().getX()),
                           Math.min(getStartPt().getY(), getEndPt().getY()),
                           Math.abs(getEndPt().getX() - getStartPt().getX()),
                           Math.abs(getEndPt().getY() - getStartPt().getY())));
        }
    }
}

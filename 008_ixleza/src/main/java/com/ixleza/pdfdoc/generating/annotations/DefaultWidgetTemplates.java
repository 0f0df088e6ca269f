/*
 * Builds the default vector appearances for checkbox and radio-button widgets and registers them
 * by name in a GlobalResources template collection. There are three states, normal, activated and
 * rollover, and each has a checked and a cleared form. Four mutable static colours, seeded by the
 * static block, feed getCheckAppearances and getRadioAppearances, which each return six
 * name/template pairs. installAppearances then wraps each template in a PdfTemplateResource under
 * its name. All names and exception messages are read by fixed index from the decoded
 * appearanceNames table.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateResource;
import com.ixleza.pdfdoc.generating.shapes.PdfArc;
import com.ixleza.pdfdoc.generating.shapes.PdfCircle;
import com.ixleza.pdfdoc.generating.shapes.PdfPath;
import com.ixleza.pdfdoc.generating.shapes.PdfRectangle;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.util.ArrayList;

public class DefaultWidgetTemplates
{
    /**
     * Shared mutable defaults, read each time installDefaultAppearances runs, so a setter call
     * changes only installs made after it. Access is not synchronized.
     */
    private static PdfColor m_NormalColor;
    private static PdfColor m_ActivatedColor;
    private static PdfColor m_RolloverColor;
    private static PdfColor m_ActivatedHilightColor;

    /**
     * Entries are stored out of the getters' order; the getters and the null-check messages below
     * rely on these exact slots, so reordering or inserting entries silently swaps names.
     */
    private static final String[] appearanceNames = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode("`I7Tcp]'Ic\\k;XoYM7|oFA%\\xWL"), // RadioButtonCheckedActivated
            decode("q@6^gPG+~dWK8XhsK'TzS\\6Y"), // CheckboxCheckedActivated
            decode("q@6^gPG+~dWK8Xh|G!Pm^"), // CheckboxCheckedNormal
            decode("`I7Tcp]'Ic\\k?Xm@M7sc@E2Q"), // RadioButtonClearedNormal
            decode("q@6^gPG+~dWK8Xh`G?QcDM!"), // CheckboxCheckedRollover
            decode("`I7Tcp]'Ic\\k?Xm@M7oc^D<Ki@"), // RadioButtonClearedRollover
            decode("`I7Tcp]'Ic\\k?Xm@M7|oFA%\\xWL"), // RadioButtonClearedActivated
            decode("`I7Tcp]'Ic\\k;XoYM7sc@E2Q"), // RadioButtonCheckedNormal
            decode("q@6^gPG+~`WI!XhsK'TzS\\6Y"), // CheckboxClearedActivated
            decode(""),
            decode(""),
            decode(""),
            decode("`I7Tcp]'Ic\\k;XoYM7oc^D<Ki@"), // RadioButtonCheckedRollover
            decode("q@6^gPG+~`WI!Xh`G?QcDM!"), // CheckboxClearedRollover
            decode("q@6^gPG+~`WI!Xh|G!Pm^") }; // CheckboxClearedNormal

    // Reverses the character-wise XOR applied to the stored string literals.
    private static String decode(final String encoded)
    {
        final char[] chars = encoded.toCharArray();
        // Each character is XORed with a key picked by its position modulo 5; for example i = 7
        // uses the key for 7 % 5 = 2. Applying the same loop twice gives back the input.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded names share one String instance.
        return new String(chars).intern();
    }

    public static PdfColor getNormalColor()
    {
        return m_NormalColor;
    }

    public static void setNormalColor(final PdfColor value)
    {
        m_NormalColor = value;
    }

    public static PdfColor getActivatedColor()
    {
        return m_ActivatedColor;
    }

    public static void setActivatedColor(final PdfColor value)
    {
        m_ActivatedColor = value;
    }

    public static PdfColor getRolloverColor()
    {
        return m_RolloverColor;
    }

    public static void setRolloverColor(final PdfColor value)
    {
        m_RolloverColor = value;
    }

    public static PdfColor getActivatedHilightColor()
    {
        return m_ActivatedHilightColor;
    }

    public static void setActivatedHilightColor(final PdfColor value)
    {
        m_ActivatedHilightColor = value;
    }

    /**
     * Runs after appearanceNames is initialized because it comes later in the class. It sets
     * normal, activated and rollover to black and the activated highlight to mid-grey.
     */
    static
    {
        setNormalColor(PdfColorFactory.fromRgb(0.0, 0.0, 0.0));
        setActivatedColor(PdfColorFactory.fromRgb(0.0, 0.0, 0.0));
        setActivatedHilightColor(PdfColorFactory.fromRgb(0.5, 0.5, 0.5));
        setRolloverColor(PdfColorFactory.fromRgb(0.0, 0.0, 0.0));
    }

    /**
     * Each name getter returns one fixed slot of appearanceNames, for example checked-normal uses
     * slot 5 and cleared-normal uses slot 17.
     */
    public static String getCheckboxCheckedNormalName()
    {
        return appearanceNames[5];
    }

    public static String getCheckboxClearedNormalName()
    {
        return appearanceNames[17];
    }

    public static String getCheckboxCheckedActivatedName()
    {
        return appearanceNames[4];
    }

    public static String getCheckboxClearedActivatedName()
    {
        return appearanceNames[11];
    }

    public static String getCheckboxCheckedRolloverName()
    {
        return appearanceNames[7];
    }

    public static String getCheckboxClearedRolloverName()
    {
        return appearanceNames[16];
    }

    public static String getRadioButtonCheckedNormalName()
    {
        return appearanceNames[10];
    }

    public static String getRadioButtonClearedNormalName()
    {
        return appearanceNames[6];
    }

    public static String getRadioButtonCheckedActivatedName()
    {
        return appearanceNames[3];
    }

    public static String getRadioButtonClearedActivatedName()
    {
        return appearanceNames[9];
    }

    public static String getRadioButtonCheckedRolloverName()
    {
        return appearanceNames[15];
    }

    public static String getRadioButtonClearedRolloverName()
    {
        return appearanceNames[8];
    }

    /**
     * Installs the checkbox set first and the radio set second, building both from the colours
     * held at the moment of the call.
     */
    public static void installDefaultAppearances(final GlobalResources resources, final boolean replaceExisting)
    {
        installAppearances(resources, replaceExisting, getCheckAppearances(getNormalColor(), getActivatedColor(), getActivatedHilightColor(), getRolloverColor()));
        installAppearances(resources, replaceExisting, getRadioAppearances(getNormalColor(), getActivatedColor(), getActivatedHilightColor(), getRolloverColor()));
    }

    /**
     * Each pair gets a new PdfTemplateResource. With replaceExisting true, any entry under the
     * same name is removed before the add. With false, names already present keep their old
     * template and only missing names are added.
     */
    public static void installAppearances(final GlobalResources resources, final boolean replaceExisting, final Iterable<StringDrawingTemplatePair> appearances)
    {
        for (final com.ixleza.pdfdoc.generating.annotations.StringDrawingTemplatePair appearance : appearances)
        {
            if (replaceExisting)
            {
                if (resources.getTemplates().contains(appearance.getName()))
                {
                    resources.getTemplates().remove(appearance.getName());
                }
                resources.getTemplates().add(appearance.getName(), new PdfTemplateResource(appearance.getTemplate()));
            }
            else if (!resources.getTemplates().contains(appearance.getName()))
            {
                resources.getTemplates().add(appearance.getName(), new PdfTemplateResource(appearance.getTemplate()));
            }
        }
    }

    /**
     * Throws IllegalArgumentException when normalColor, activatedColor or rolloverColor is null,
     * before anything is built. Each appearance starts from a fresh DrawingTemplate with empty
     * bounds, which the builder then overwrites.
     */
    public static Iterable<StringDrawingTemplatePair> getRadioAppearances(final PdfColor normalColor, final PdfColor activatedColor, final PdfColor activatedHilightColor, final PdfColor rolloverColor)
    {
        if (normalColor == null)
        {
            // The message text is taken from the shared name table by index, not from a literal.
            throw new IllegalArgumentException(appearanceNames[1]);
        }

        if (activatedColor == null)
        {
            throw new IllegalArgumentException(appearanceNames[2]);
        }

        if (rolloverColor == null)
        {
            throw new IllegalArgumentException(appearanceNames[0]);
        }


        // List order is checked-normal, cleared-normal, checked-activated, cleared-activated,
        // checked-rollover, cleared-rollover. The activated pair uses activatedHilightColor as its
        // border colour.
        final ArrayList<StringDrawingTemplatePair> returnList = new ArrayList<StringDrawingTemplatePair>();
        returnList.add(new StringDrawingTemplatePair(getRadioButtonCheckedNormalName(), radioDotTemplate(normalColor, new DrawingTemplate(PdfBounds.empty()))));
        returnList.add(new StringDrawingTemplatePair(getRadioButtonClearedNormalName(), radioRingTemplate(normalColor, new DrawingTemplate(PdfBounds.empty()))));
        returnList.add(new StringDrawingTemplatePair(getRadioButtonCheckedActivatedName(), borderedRadioDotTemplate(activatedColor, activatedHilightColor, new DrawingTemplate(PdfBounds.empty()))));
        returnList.add(new StringDrawingTemplatePair(getRadioButtonClearedActivatedName(), borderedRadioRingTemplate(activatedColor, activatedHilightColor, new DrawingTemplate(PdfBounds.empty()))));
        returnList.add(new StringDrawingTemplatePair(getRadioButtonCheckedRolloverName(), radioDotRolloverTemplate(rolloverColor, new DrawingTemplate(PdfBounds.empty()))));
        returnList.add(new StringDrawingTemplatePair(getRadioButtonClearedRolloverName(), radioRingRolloverTemplate(rolloverColor, new DrawingTemplate(PdfBounds.empty()))));
        return returnList;
    }

    /**
     * Mirrors getRadioAppearances with box shapes: the same null checks, with messages read from
     * other table slots, and the same six-entry order.
     */
    public static Iterable<StringDrawingTemplatePair> getCheckAppearances(final PdfColor normalColor, final PdfColor activatedColor, final PdfColor activatedHilightColor, final PdfColor rolloverColor)
    {
        if (normalColor == null)
        {
            throw new IllegalArgumentException(appearanceNames[14]);
        }

        if (activatedColor == null)
        {
            throw new IllegalArgumentException(appearanceNames[12]);
        }

        if (rolloverColor == null)
        {
            throw new IllegalArgumentException(appearanceNames[13]);
        }

        final ArrayList<StringDrawingTemplatePair> returnList = new ArrayList<StringDrawingTemplatePair>();
        returnList.add(new StringDrawingTemplatePair(getCheckboxCheckedNormalName(), checkmarkOutlineTemplate(normalColor, new DrawingTemplate(PdfBounds.empty()))));
        returnList.add(new StringDrawingTemplatePair(getCheckboxClearedNormalName(), boxOutlineTemplate(normalColor,new DrawingTemplate(PdfBounds.empty()))));
        returnList.add(new StringDrawingTemplatePair(getCheckboxCheckedActivatedName(), borderedCheckmarkTemplate(activatedColor, activatedHilightColor, new DrawingTemplate(PdfBounds.empty()))));
        returnList.add(new StringDrawingTemplatePair(getCheckboxClearedActivatedName(), borderedBoxTemplate(activatedColor, activatedHilightColor, new DrawingTemplate(PdfBounds.empty()))));
        returnList.add(new StringDrawingTemplatePair(getCheckboxCheckedRolloverName(), checkmarkTemplate(rolloverColor, new DrawingTemplate(PdfBounds.empty()))));
        returnList.add(new StringDrawingTemplatePair(getCheckboxClearedRolloverName(), boxTemplate(rolloverColor, new DrawingTemplate(PdfBounds.empty()))));
        return returnList;
    }

    /**
     * Starts from boxPath, so the returned path holds the two square subpaths plus one closed
     * curved check shape, all in the same colour.
     */
    private static PdfPath checkmarkPath(final PdfColor color)
    {
        final PdfPath checkmarkPath = boxPath(color);
        // The check is one closed outline of cubic curves, starting and ending at (61.1665,
        // 57.49902) and lying within the inner square, roughly x 31 to 135 and y 18 to 143.
        checkmarkPath.moveTo(61.1665, 57.49902);
        checkmarkPath.curveTo(61.1665, 57.49902, 77.83301, 87.16699, 84.6665, 97.83301);
        checkmarkPath.curveTo(91.5, 108.49902, 112.6665, 138.33301, 119.6665, 140.66602);
        checkmarkPath.curveTo(126.6665, 142.99902, 135.1665, 141.66602, 135.1665, 141.66602);
        checkmarkPath.curveTo(125.8335, 129.99902, 101.1665, 92.16602, 95.6665, 82.16602);
        checkmarkPath.curveTo(90.60059, 72.95508, 67.0, 28.49902, 62.8335, 18.66602);
        checkmarkPath.curveTo(62.8335, 18.66602, 57.68848, 16.86035, 52.8335, 23.33301);
        checkmarkPath.curveTo(51.3335, 25.33301, 51.0415, 26.12305, 48.3335, 33.66602);
        checkmarkPath.curveTo(46.0, 40.16602, 42.16699, 49.33301, 38.3335, 56.33301);
        checkmarkPath.curveTo(34.5, 63.33301, 31.0, 68.83301, 31.0, 68.83301);
        checkmarkPath.curveTo(31.0, 68.83301, 36.33789, 77.43652, 44.6665, 76.99902);
        checkmarkPath.curveTo(51.0, 76.66602, 52.3335, 71.83301, 54.5, 68.83301);
        checkmarkPath.curveTo(56.6665, 65.83301, 61.1665, 57.49902, 61.1665, 57.49902);
        checkmarkPath.close();
        return checkmarkPath;
    }

    /**
     * Outer square from (0, 0) to (165.834, 166.166), inner square from (9.8335, 11) to (156,
     * 156), each closed as its own subpath.
     */
    private static PdfPath boxPath(final PdfColor color)
    {
        final PdfPath boxPath = new PdfPath(color);
        boxPath.moveTo(165.834, 166.166);
        boxPath.lineTo(0.0, 166.166);
        boxPath.lineTo(0.0, 0.0);
        boxPath.lineTo(165.834, 0.0);
        boxPath.close();
        // The inner square runs the opposite way round to the outer one, so under a
        // nonzero-winding fill it stays a hole. That leaves a frame about 10 units wide instead of
        // a solid block.
        boxPath.moveTo(156.0, 11.0);
        boxPath.lineTo(9.8335, 11.0);
        boxPath.lineTo(9.8335, 156.0);
        boxPath.lineTo(156.0, 156.0);
        boxPath.close();
        return boxPath;
    }

    /**
     * The rollover box and rollover checkmark draw exactly like their normal forms; only the
     * colour passed in differs.
     */
    private static DrawingTemplate boxTemplate(final PdfColor color, final DrawingTemplate form)
    {
        return boxOutlineTemplate(color, form);
    }

    private static DrawingTemplate checkmarkTemplate(final PdfColor color, final DrawingTemplate form)
    {
        return checkmarkOutlineTemplate(color, form);
    }

    /**
     * Draws the normal box in fillColor, then adds a rectangle over the template's whole bounds in
     * strokeColor.
     */
    private static DrawingTemplate borderedBoxTemplate(final PdfColor fillColor, final PdfColor strokeColor, final DrawingTemplate form)
    {
        boxOutlineTemplate(fillColor, form);
        final PdfRectangle rect = new PdfRectangle(form.getBounds(), strokeColor);
        // Inserting at index 0 places the border rectangle before the box in the drawing list, so
        // when the list is painted in order the box draws over it.
        form.getDrawingList().add(0, rect);
        return form;
    }

    private static DrawingTemplate borderedCheckmarkTemplate(final PdfColor fillColor, final PdfColor strokeColor, final DrawingTemplate form)
    {
        checkmarkOutlineTemplate(fillColor, form);
        final PdfRectangle rect = new PdfRectangle(form.getBounds(), strokeColor);
        form.getDrawingList().add(0, rect);
        return form;
    }

    /**
     * Only the box path is drawn, but the bounds come from checkmarkPath. That path also contains
     * the box, so the checked and cleared box templates get bounds from the same shape.
     */
    private static DrawingTemplate boxOutlineTemplate(final PdfColor color, final DrawingTemplate form)
    {
        final PdfPath path = boxPath(color);
        form.setBounds(checkmarkPath(color).getBounds());
        form.getDrawingList().add(path);
        return form;
    }

    private static DrawingTemplate checkmarkOutlineTemplate(final PdfColor color, final DrawingTemplate form)
    {
        final PdfPath path = checkmarkPath(color);
        form.setBounds(path.getBounds());
        form.getDrawingList().add(path);
        return form;
    }

    /**
     * Canvas is 218 by 218 with centre (109, 109). The ring has radius 103 and width 12, so its
     * stroke spans radius 97 to 109 and its outer edge meets the bounds.
     */
    private static DrawingTemplate radioRingTemplate(final PdfColor color, final DrawingTemplate form)
    {
        form.setBounds(new PdfBounds(0.0, 0.0, 218.0, 218.0));
        final PdfPoint centerPoint = new PdfPoint(109.0, 109.0);

        final PdfCircle ringCircle = new PdfCircle(centerPoint, 103.0, color, 12.0);
        form.getDrawingList().add(ringCircle);

        // Both arcs have radius 91 and width 12, spanning radius 85 to 97, so they sit just inside
        // the ring's inner edge at 97. Between them they split the circle at 45 and 225 degrees
        // into a darker grey half (0.25) and a lighter grey half (0.75). These greys are fixed and
        // ignore the colour argument.
        final PdfArc darkArc = new PdfArc(centerPoint, 91.0, 45.0, 225.0, PdfColorFactory.fromGray(0.25), 12.0);
        form.getDrawingList().add(darkArc);

        final PdfArc lightArc = new PdfArc(centerPoint, 91.0, 225.0, 45.0, PdfColorFactory.fromGray(0.75), 12.0);
        form.getDrawingList().add(lightArc);
        return form;
    }

    private static DrawingTemplate radioDotTemplate(final PdfColor color, final DrawingTemplate form)
    {
        radioRingTemplate(color, form);
        // The dot of radius 48 is added after the ring and bevel arcs, on top of the ring
        // template's drawing list.
        final PdfCircle dotCircle = new PdfCircle(new PdfPoint(109.0, 109.0), 48.0, color);
        form.getDrawingList().add(dotCircle);
        return form;
    }

    private static DrawingTemplate radioRingRolloverTemplate(final PdfColor color, final DrawingTemplate form)
    {
        return radioRingTemplate(color, form);
    }

    private static DrawingTemplate radioDotRolloverTemplate(final PdfColor color, final DrawingTemplate form)
    {
        return radioDotTemplate(color, form);
    }

    /**
     * Builds the ring in fillColor, then puts a radius-103 circle in strokeColor at the front of
     * the drawing list, so when the list is painted in order the ring and arcs draw over it.
     */
    private static DrawingTemplate borderedRadioRingTemplate(final PdfColor fillColor, final PdfColor strokeColor, final DrawingTemplate form)
    {
        radioRingTemplate(fillColor, form);


        final PdfCircle circle1 = new PdfCircle(new PdfPoint(109.0, 109.0), 103.0, strokeColor);
        form.getDrawingList().add(0, circle1);
        return form;
    }

    private static DrawingTemplate borderedRadioDotTemplate(final PdfColor fillColor, final PdfColor strokeColor, final DrawingTemplate form)
    {
        radioDotTemplate(fillColor, form);
        // Same front-inserted strokeColor circle as borderedRadioRingTemplate, here under the ring
        // with its dot.
        final PdfCircle circle1 = new PdfCircle(new PdfPoint(109.0, 109.0), 103.0, strokeColor);
        form.getDrawingList().add(0, circle1);
        return form;
    }
}

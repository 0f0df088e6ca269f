/*
 * Models a form widget that offers a list of choices, shown either as a list box or as a pop-up,
 * and converts it to and from a mid-level choice field. Choices are kept in an ordered list of
 * ChoicePair objects. The selection and the first visible item are stored as indices into that
 * list, so every index-based step depends on its order. projectProperties can build an appearance
 * template, then writes the top index, options, values and selected indices onto the output field.
 * initializeFromMLAnnot works the other way, rebuilding kind, options and selection from a parsed
 * field, while validateProperties reports index problems, each paired with a repair object.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.color.PdfRgbColor;
import com.ixleza.pdfdoc.generating.forms.ChoiceFormField;
import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.forms.GenericFormField;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.rendering.RenderState;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontResource;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateResource;
import com.ixleza.pdfdoc.generating.shapes.GRestore;
import com.ixleza.pdfdoc.generating.shapes.GSave;
import com.ixleza.pdfdoc.generating.shapes.PdfMarkedContent;
import com.ixleza.pdfdoc.generating.shapes.PdfRectangle;
import com.ixleza.pdfdoc.generating.shapes.PdfTextLine;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.internals.PdfList;
import com.ixleza.pdfdoc.midlevel.Annotation;
import com.ixleza.pdfdoc.midlevel.ChoiceField;
import com.ixleza.pdfdoc.midlevel.FieldFlag;
import com.ixleza.pdfdoc.midlevel.FieldType;
import com.ixleza.pdfdoc.midlevel.MidLevelContext;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.products.AtalaInternal;
import com.ixleza.shared.IterableHelper;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ProblemList;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Represents an annotation that contains either a listbox
 * or a combo box.
 */
public class ChoiceWidgetAnnotation extends BaseWidgetAnnotation {
  /**
   * Ordered choices; a choice's position in this list is the index used by the selection, the
   * first visible item and the field's indices.
   */
  private ArrayList<ChoicePair> choicePairs = new ArrayList<ChoicePair>();
  /**
   * Index into the choices, written to and read from the field's TI entry.
   */
  private int firstVisibleChoice;
  /**
   * Indices into the choices, kept in selection order; duplicates and out-of-range values are not
   * rejected here.
   */
  private ArrayList<Integer> currentSelection = new ArrayList<Integer>();
  /**
   * Starts as LIST_BOX, but every constructor also passes a kind through setWidgetKind so the
   * field flags match it.
   */
  private ChoiceWidgetKind widgetKind = ChoiceWidgetKind.LIST_BOX;
  private boolean autoGenerateAppearance = false;
  /**
   * Text table holding the font name, the marked-content tag and the problem messages, filled once
   * by the static block and read by fixed position throughout the class.
   */
  private static final String[] strings;

  static {
    String[] encoded = { "",
        "\002 G\031Y>,H\016", // Helvetica
        "\036=", // Tx
        "\036=", // Tx
        "", "", "", "", "", "", "", "", "" };
    strings = new String[encoded.length];
    // Each entry is decoded into the same position, so an index into this table matches the index
    // of its encoded form.
    for (int i = 0; i < encoded.length; i++) {
      strings[i] = decode(encoded[i]);
    }
  }

  // Reverses the XOR masking applied to the string table.
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    int i = 0;
    while (i < chars.length) {
      int mask;
      // The mask depends on the character position modulo 5, so a character is unmasked
      // differently at each position in the cycle.
      switch (i % 5) {
      case 0:
        mask = 74;
        break;
      case 1:
        mask = 69;
        break;
      case 2:
        mask = 43;
        break;
      case 3:
        mask = 111;
        break;
      default:
        mask = 60;
        break;
      }
      chars[i] = (char) (chars[i] ^ mask);
      i++;
    }
    // Interning lets equal table entries share one String instance.
    return new String(chars).intern();
  }

  public ChoiceWidgetAnnotation() {
	  this(ChoiceWidgetKind.LIST_BOX, null);
  }
  
  public ChoiceWidgetAnnotation(ChoiceWidgetKind kind) {
	  this(kind, null);
  }

  public ChoiceWidgetAnnotation(ChoiceWidgetKind kind, String fieldName) {
	  // Defaults to a 72 by 72 box at the origin with no choices.
	  this(kind, fieldName, new PdfBounds(0, 0, 72, 72), new ArrayList<ChoicePair>());
  }
  
  public ChoiceWidgetAnnotation(ChoiceWidgetKind kind, String fieldName, PdfBounds bounds, String... options) {
	  this(kind, fieldName, bounds, toChoicePairs(Arrays.asList(options)));
  }

  public ChoiceWidgetAnnotation(ChoiceWidgetKind kind, String fieldName, PdfBounds bounds, Iterable<ChoicePair> options) {
    // Every public constructor ends up here, so each new instance starts with automatic appearance
    // generation on, although the field itself defaults to off.
    setAutoGenerateBasicAppearance(true);
    // setWidgetKind also sets the COMBO and EDIT flags, so kind and flags agree from construction.
    setWidgetKind(kind);
    setBounds(bounds);
    setFieldName(fieldName);
    
    // Pairs are appended in iteration order, which fixes their indices.
    for (ChoicePair pair : options) {
      getChoices().add(pair);
    }
  }
  
  @Override
  protected void validateProperties(ProblemList problems, PageRepairContext context) {
    // A single-select field holding more than one index is reported as a minor problem repaired by
    // SelectionCountFix.
    if (!getAllowMultiSelect() && getCurrentSelection().size() > 1) {
      problems.add(new Problem(this, strings[5], strings[12], 
          PdfRepairConsequences.minor(strings[4]), context,
          new SelectionCountFix(this)));
    }
    
    // The loop stops at the first out-of-range index, so several bad indices still yield only one
    // serious problem.
    for (int index : getCurrentSelection()) {
      if (!isValidChoiceIndex(index)) {
        problems.add(new Problem(this, strings[7], strings[9],
            PdfRepairConsequences.serious(strings[11]), context,
            new SelectionIndexFix(this)));
        break;
      }
    }
    
    // With an empty choice list even index 0 fails this check, so a widget with no choices always
    // gets this problem.
    if (!isValidChoiceIndex(getFirstVisibleChoice())) {
      problems.add(new Problem(this, strings[8], strings[10],
          PdfRepairConsequences.minor(strings[6]), context,
          new FirstVisibleFix(this)));
    }
    
    // Choice-specific problems are added before the base class's problems.
    super.validateProperties(problems, context);
  }

  private boolean isValidChoiceIndex(int index) {
    // With 3 choices, indices 0 to 2 pass and both -1 and 3 fail.
    return index >= 0 && index < getChoices().size();
  }

  private static Iterable<ChoicePair> toChoicePairs(Iterable<String> strings) {
    return IterableHelper.convert(new ChoicePairConverter(), strings);
  }
  
  @Override
  @AtalaInternal
  public FieldType getFieldType() {
    return FieldType.CH;
  }
  
  @Override
  @AtalaInternal
  public Annotation makeFinalAnnot() {
    return new ChoiceField();
  }

  @Override
  @AtalaInternal
  public void projectProperties(Annotation finalAnnot, PdfPageRenderer renderer, RenderState renderState) {
    // Fails early unless the target is a ChoiceField, which the cast after the base projection
    // relies on.
    throwOnIncorrectAnnotationType(finalAnnot, ChoiceField.class);
  
    String appearance = null;
    if (getAutoGenerateBasicAppearance()) {
      // Border width defaults to 1 when no border style is set.
      double width = 1;
      if (getBorderStyle() != null) {
        width = getBorderStyle().getWidth();
      }
      
      // Without a default text appearance, a 12 point black text style in the table's font is
      // used.
      PdfTextAppearance textApp = getDefaultTextAppearance();
      if (textApp == null) {
        textApp = new PdfTextAppearance();
        textApp.setFontName(strings[1]);
        textApp.setFontSize(12);
        textApp.setFillColor(PdfColorFactory.fromGray(0.0));
      }

      // LIST_BOX draws every choice and highlights the selected rows, while the other kinds draw
      // one item: the first selected index, or 0 when nothing is selected. Border and background
      // default to black and white, so neither color passed from here is null.
      if (getWidgetKind() == ChoiceWidgetKind.LIST_BOX) {
        appearance = createMultiSelectAppearance(renderer.getGlobalResources(), getBounds(), textApp, width, 
            (getBorderColor() != null ? getBorderColor() : PdfColorFactory.fromGray(0.0)),
            (getBackgroundColor() != null ? getBackgroundColor() : PdfColorFactory.fromGray(1.0)),
            getChoices(), getCurrentSelection());
      } else {
        appearance = createListBoxAppearance(renderer.getGlobalResources(), getBounds(), textApp, width, 
            (getBorderColor() != null ? getBorderColor() : PdfColorFactory.fromGray(0.0)),
            (getBackgroundColor() != null ? getBackgroundColor() : PdfColorFactory.fromGray(1.0)),
            getChoices(), getCurrentSelection().size() == 0 ? 0 : getCurrentSelection().get(0));
      }
    }
    
    // Stays null when generation is off or the helper returned nothing, for example a pop-up with
    // no choices; any existing appearance is then left unchanged.
    if (appearance != null) {
      if (getAppearance() == null) {
        setAppearance(new AppearanceSet());
      }
      
      // The template's returned name becomes the normal appearance under a fixed key, replacing
      // any earlier entry under that key.
      getAppearance().getNormal().put("", appearance);
    }

    // The base projection runs after the appearance is stored and before the choice entries are
    // written.
    super.projectProperties(finalAnnot, renderer, renderState);

    ChoiceField cf = (ChoiceField) ReflectionCaster.as(finalAnnot, ChoiceField.class);
    cf.setTI(getFirstVisibleChoice());
    // Opt is written only when there are choices.
    if (getChoices().size() != 0) {
      addOptions (cf);
    }

    if (getCurrentSelection().size() > 0) {
      cf.setV(new PdfList());

      for (int index : getCurrentSelection()) {
        // Each selected index contributes its display name in selection order; an index outside
        // the choice list would fail here, which is what validateProperties reports beforehand.
        cf.getV().add(getChoices().get(index).getDisplayName());
      }
      
      if(getCurrentSelection().size() > 1) {
        cf.setI(new int[getCurrentSelection().size()]);
        for (int i = 0; i < getCurrentSelection().size(); ++i) {
          cf.getI()[i] = getCurrentSelection().get(i);
        }
      }
    }
  }
  
  private String createListBoxAppearance(GlobalResources globalResources, PdfBounds bounds,
      PdfTextAppearance appearance, double width, PdfColor borderColor, PdfColor backColor, 
      List<ChoicePair> choices, int selection) {
    
    // Returns no template for an empty choice list.
    if (choices.size() == 0) {
      return null;
    }

    PdfFontResource font = globalResources.getFonts().get(appearance.getFontName());
    // Metrics are per 1000 units of font size: a line spacing of 1150 at size 12 gives 13.8, and a
    // descent of -200 gives an ascentOffset of 2.4.
    double lineHeight = font.getMetrics().getLineSpacing() * appearance.getFontSize() / 1000;
    double ascentOffset = font.getMetrics().getDescent() * appearance.getFontSize() / -1000;

    // Put the template in the lower left corner.
    PdfBounds templateBounds = new PdfBounds(0, 0, bounds.getWidth(), bounds.getHeight());
    DrawingTemplate template = new DrawingTemplate(templateBounds);
    if (borderColor != null || backColor != null) {
      // We draw the color rectangle on its own.  We'll be drawing the clipping rectangle
      // later and then drawing the text on top of it.
      PdfRectangle rect = new PdfRectangle(templateBounds, backColor);
      template.getDrawingList().add(rect);
      
      PdfMarkedContent markedContent = new PdfMarkedContent(strings[2]);
      template.getDrawingList().add(markedContent);
      
      // The clip area is inset 2 horizontally and 1 vertically, so a 72 by 72 box clips to 68 by
      // 70 starting at (2, 1).
      PdfBounds clippingBounds = new PdfBounds(templateBounds.getLeft() + 2, templateBounds.getBottom() + 1, 
          templateBounds.getWidth() - 4, templateBounds.getHeight() - 2);
      rect = new PdfRectangle(clippingBounds, borderColor, width);
      rect.setClip(true);
      markedContent.getDrawingList().add(rect);
      // The state is saved after the clip rectangle is added and restored after the text, so the
      // text stays inside the marked-content group.
      markedContent.getDrawingList().add(new GSave ());

      // A selection past the end falls back to the last choice; a negative value is not adjusted.
      if (selection >= choices.size()) {
        selection = choices.size() - 1;
      }
      // The display name is preferred, with the export name used when it is missing.
      String selectedValue = (choices.get(selection).getDisplayName() != null? 
          choices.get(selection).getDisplayName() : choices.get(selection).getExportName());
      // The text is centered vertically in the clip area: with height 70, line height 13.8 and
      // offset 2.4, the baseline is at (70 - 13.8) / 2 + 2.4 = 30.5.
      double letterOffset = (clippingBounds.getHeight() - lineHeight) / 2 + ascentOffset;
      PdfTextLine line = new PdfTextLine(appearance.getFontName(), appearance.getFontSize(), 
          selectedValue, new PdfPoint(2, letterOffset));
      markedContent.getDrawingList().add(line);
      markedContent.getDrawingList().add(new GRestore());
    } else {
      return null;
    }

    // The value returned by the template collection's add is the name that projectProperties
    // stores as the appearance.
    return globalResources.getTemplates().add(new PdfTemplateResource(template));
  }

  private double computeLineY(PdfBounds fullBounds, int i, double lineHeight) {
    // Rows are counted down from the top with a 1 unit margin: top 72, row 0 and line height 14
    // give 72 - 1 - 14 = 57 as the row's bottom.
    return fullBounds.getTop() - 1 - (i + 1) * lineHeight;
  }
  
  private String createMultiSelectAppearance(GlobalResources globalResources, PdfBounds bounds,
      PdfTextAppearance appearance, double width, PdfColor borderColor, PdfColor backColor, 
      List<ChoicePair> choices, List<Integer> selection) {
    
    // Unlike the single-item helper, this one does not return early for an empty choice list, so
    // it still produces a template with just the box and clip.
    PdfFontResource font = globalResources.getFonts().get(appearance.getFontName());
    double lineHeight = font.getMetrics().getLineSpacing() * appearance.getFontSize() / 1000;
    double ascentOffset = font.getMetrics().getDescent() * appearance.getFontSize() / -1000;

    // Put the template in the lower left corner.
    PdfBounds templateBounds = new PdfBounds(0, 0, bounds.getWidth(), bounds.getHeight());
    DrawingTemplate template = new DrawingTemplate(templateBounds);
    if (borderColor != null || backColor != null) {
      // We draw the color rectangle on its own.  We'll be drawing the clipping rectangle
      // later and then drawing the text on top of it.
      PdfRectangle rect = new PdfRectangle(templateBounds, backColor);
      template.getDrawingList().add(rect);
      
      PdfMarkedContent markedContent = new PdfMarkedContent(strings[3]);
      template.getDrawingList().add(markedContent);
      
      // The clip area is inset 1 on every side, so a 72 by 72 box clips to 70 by 70 starting at
      // (1, 1).
      PdfBounds clippingBounds = new PdfBounds(templateBounds.getLeft() + 1, templateBounds.getBottom() + 1, 
          templateBounds.getWidth() - 2, templateBounds.getHeight() - 2);
      rect = new PdfRectangle(clippingBounds, borderColor, width);
      rect.setClip(true);
      markedContent.getDrawingList().add(rect);
      markedContent.getDrawingList().add(new GSave ());
      
      if (selection != null) {
        // Selected rows are highlighted in a fixed RGB color, drawn before the text so the text
        // sits on top.
        PdfRgbColor selectionColor = PdfColorFactory.fromRgb(0.6000, 0.75866, 0.854904);
        for (int i : selection) {
          // Each bar is placed at its row counted from the top, regardless of firstVisibleChoice,
          // so rows below the box are cut off by the clip.
          double lineY = computeLineY(templateBounds, i, lineHeight);
          PdfBounds inSelectBounds = new PdfBounds(1, lineY, clippingBounds.getWidth() - 1, lineHeight);
          rect = new PdfRectangle(inSelectBounds, selectionColor);
          markedContent.getDrawingList().add(rect);
        }
      }
      
      for (int i = 0; i < choices.size(); ++i) {
        ChoicePair pair = choices.get(i);
        double lineY = computeLineY(templateBounds, i, lineHeight);
        PdfTextLine line = new PdfTextLine (appearance.getFontName(), appearance.getFontSize(), 
            pair.getDisplayName() != null ? pair.getDisplayName() : pair.getExportName(),
            new PdfPoint (2, lineY + ascentOffset));
        markedContent.getDrawingList().add(line);
      }
      
      markedContent.getDrawingList().add(new GRestore());
    } else {
      return null;
    }

    return globalResources.getTemplates().add(new PdfTemplateResource(template));
  }
  private void addOptions(ChoiceField f) {
    // Choices are appended to any Opt list already on the field rather than replacing it.
    if (f.getOpt() == null) {
      f.setOpt(new PdfList());
    }

    for (ChoicePair choice : getChoices()) {
      f.getOpt().add(choice.toPdfRepresentation());
    }
  }

  @Override
  @AtalaInternal
  public void initializeFromMLAnnot(PdfGeneratedPage page, GlobalResources globalResources,
                         PdfDocument doc, MidLevelContext context,
                         Annotation finalAnnot, ImportedObjectManager manager) {
    throwOnIncorrectAnnotationType(finalAnnot, ChoiceField.class);
    // Flags are read only after the base initialization has run.
    super.initializeFromMLAnnot(page, globalResources, doc, context, finalAnnot, manager);

    ChoiceField cf = (ChoiceField) ReflectionCaster.as(finalAnnot, ChoiceField.class);
    // non tree/list boxes can be combo boxes and editable
    if (hasFlag(FieldFlag.COMBO)) {
      // setWidgetKind writes COMBO and EDIT back, so the stored flags end up matching the chosen
      // kind.
      setWidgetKind(hasFlag(FieldFlag.EDIT) ? ChoiceWidgetKind.POPUP_SELECTION_WITH_TEXT : ChoiceWidgetKind.POPUP_SELECTION);
    } else {
      setWidgetKind(ChoiceWidgetKind.LIST_BOX);
    }

    setFirstVisibleChoice(cf.getTI());

    // Options must be loaded before the selection, because names in V are resolved against the
    // loaded choice list.
    loadOptions(cf.getOpt());

    restoreSelection(cf.getV(), cf.getI());
  }

  private void restoreSelection(PdfList value, int[] indices) {
    // When the indices agree with the values, the indices are taken as they are.
    if (matchesSelection(value, indices)) {
      for (int index : indices) {
        getCurrentSelection().add(index);
      }
    } else if (value == null) {
      return;
    } else {
      // Otherwise each value is matched by display name, and values matching no choice are
      // skipped.
      for (Object o : value) {
        int index = -1;
        
        // They gave us the display value.
        String s = (String) ReflectionCaster.as(o, String.class);
        if (s != null) {
          index = indexOfDisplayName(s);
        } else if (o.getClass().isArray()) {
          // They gave us the export value and the display value.
          s = (String) ReflectionCaster.as(Array.get(o, 1), String.class);
          if (s != null) {
            index = indexOfDisplayName(s);
          }
        } 
        
        if (index >= 0) {
          getCurrentSelection().add(index);
        }
      }
    }
  }

  private int indexOfDisplayName(String s) {
    // The first match wins, so duplicate display names resolve to the earliest index.
    for (int i = 0; i < getChoices().size(); ++i) {
      if (getChoices().get(i).getDisplayName().equals(s)) {
        return i;
      }
    }
    
    return -1;
  }

  private boolean matchesSelection(PdfList value, int[] indices) {
    if (indices == null || value == null) {
      return false;
    }

    for (int i = 0; i < indices.length; ++i) {
      // Compares the display name of the choice at position i with the value at position i, for
      // each position in the indices array.
      if (!getChoices().get(i).getDisplayName().equals(value.get(i))) {
        return false;
      }
    }
    
    return true;
  }

  private void loadOptions(PdfList pdfList) {
    // There might not be options on this one.
    if (pdfList == null) {
      return;
    }
    
    // Accepts a plain string as a single-name choice, or a two-element pair with the export name
    // at 0 and the display name at 1; pairs without a display name are skipped.
    for (Object option : pdfList) {
      // We might just have the option itself.
      String s = (String) ReflectionCaster.as(option, String.class);
      if (s != null) {
        getChoices().add(new ChoicePair(s));
        continue;
      }
      
      // Or there might be an export name at 0.
      if (option.getClass().isArray()) {
        s = (String) ReflectionCaster.as(Array.get(option, 0), String.class);
        String display = (String) ReflectionCaster.as(Array.get(option, 1), String.class);
        
        if (display != null) {
          getChoices().add(new ChoicePair(display, s));
        }
      }
      
      // It might also come back as a list.
      PdfList list = (PdfList) ReflectionCaster.as(option, PdfList.class);
      if (list != null) {
        s = (String) ReflectionCaster.as(list.get(0), String.class);
        String display = (String) ReflectionCaster.as(list.get(1), String.class);
        
        if (display != null) {
          getChoices().add(new ChoicePair(display, s));
        }
        
      }
    }
 }

  
  /**
   * Item that determines the first visible item in a widget kind.  Only useful
   * for widget kinds in which {@link #getWidgetKind()} is equal to
   * {@link ChoiceWidgetKind#LIST_BOX}.
   */
  public final int getFirstVisibleChoice() {
    return readFirstVisibleChoice();
  }
  
  /**
   * Item that determines the first visible item in a widget kind.  Only useful
   * for widget kinds in which {@link #getWidgetKind()} is equal to
   * {@link ChoiceWidgetKind#LIST_BOX}.
   */
  public final void setFirstVisibleChoice(int value) {
    // The value is passed through throwIfReadOnly before being stored.
    writeFirstVisibleChoice(throwIfReadOnly(value));
  }
  
  private int readFirstVisibleChoice() {
    return firstVisibleChoice;
  }
  
  private void writeFirstVisibleChoice(int value) {
    this.firstVisibleChoice = value;
  }

  /**
   * List of indices that represents the current selected items.
   */
  public final List<Integer> getCurrentSelection() {
    // Returns the live list, which callers such as restoreSelection modify directly.
    return currentSelection;
  }
  
  /**
   * Only for widget kinds where {@link #getWidgetKind()} is equal to
   * {@link ChoiceWidgetKind#LIST_BOX}.  
   *  
   */
  public final boolean getAllowMultiSelect() {
    // Backed by the MULTISELECT field flag rather than by a field of this class.
    return hasFlag(FieldFlag.MULTISELECT);
  }
  
  /**
   * Only for widget kinds where {@link #getWidgetKind()} is equal to
   * {@link ChoiceWidgetKind#LIST_BOX}.  
   * 
   */
  public final void setAllowMultiSelect(boolean value) {
    setFlag(FieldFlag.MULTISELECT, value);
    throwIfReadOnly(value);
  }
  
  /**
   * List of choice pairs that represent the choices in this widget.
   */
  public final List<ChoicePair> getChoices() {
    // Returns the live list; adding or removing items shifts the meaning of stored indices.
    return choicePairs;
  }
  
  @Override
  public String getValueAsString() {
    // Unlike the appearance, which prefers display names, this prefers each selected choice's
    // export name and falls back to the display name.
    StringBuilder str = new StringBuilder();
    
    for (int i = 0; i < getCurrentSelection().size(); ++i) {
      if (i > 0) {
        str.append("");
      }
      ChoicePair pair = getChoices().get(getCurrentSelection().get(i));
      String s = (pair.getExportName() != null ? pair.getExportName() : pair.getDisplayName());
      if (s != null) {
        s = s.replace("", strings[0]);
      }
      str.append(s);
    }
    
    return str.toString();
  }

  @Override
  public String getDefaultValueAsString() {
    // Choice widgets report no default value.
    return null;
  }
  
  public final ChoiceWidgetKind getWidgetKind() {
    return widgetKind;
  }
  
  public final void setWidgetKind(ChoiceWidgetKind value) {
    // The read-only check runs before the kind or flags change.
    this.throwIfReadOnly(value);
    this.widgetKind = value;
    
    // Update the field flags so they match the widget kind being set.
    switch (this.widgetKind) {
    case LIST_BOX:
      setFlag(FieldFlag.COMBO, false);
      setFlag(FieldFlag.EDIT, false);
      break;
    case POPUP_SELECTION:
      setFlag(FieldFlag.COMBO, true);
      setFlag(FieldFlag.EDIT, false);
      break;
    case POPUP_SELECTION_WITH_TEXT:
      setFlag(FieldFlag.COMBO, true);
      setFlag(FieldFlag.EDIT, true);
      break;
    // An unhandled kind leaves the COMBO and EDIT flags as they were.
    default:
      break;
    }
  }
  
  /**
   * Indicates whether or not the appearance stream for this widget annotation
   * is automatically generated, or whether it must be generated by another component.
   */
  public final boolean getAutoGenerateBasicAppearance() {
    return autoGenerateAppearance;
  }
  
  /**
   * Indicates whether or not the appearance stream for this widget annotation
   * is automatically generated, or whether it must be generated by another component.
   */
  public final void setAutoGenerateBasicAppearance(boolean value) {
    autoGenerateAppearance = value;
  }

  @Override
  public boolean isValidChildOf(FormElement parent) {
    // Only generic and choice form fields are accepted as parents.
    return parent instanceof GenericFormField || parent instanceof ChoiceFormField;
  }

  /**
   * Gives code in this package access to the private index range check.
   */
  static boolean isChoiceIndexOf(ChoiceWidgetAnnotation annotation, int index) {
    return annotation.isValidChoiceIndex(index);
  }
}

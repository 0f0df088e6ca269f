/*
 * Builds the JavaFX text-extraction dialog and the text-extraction logic behind it, on top of the
 * inherited TextExtraction helpers. show opens the dialog, which offers three extraction-mode
 * radio buttons and two scope radio buttons, fills its text area at once, and wires listeners and
 * handlers that are given the same decoder, page state and GUI. extractText does the work for the
 * dialog, for the separate text window and for the package-level wrappers. It takes each selection
 * box on the current page, orders its corners and clamps it to the crop box, then picks an
 * extraction method by the selected mode button's id. Every title, label, id and message is read
 * by index from STRINGS, which the static block fills at class load.
 */
package org.jpedal.examples.viewer.commands.javafx;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextArea;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;

import javax.swing.JOptionPane;

import org.jpedal.Decoder;
import org.jpedal.examples.viewer.ViewerState;
import org.jpedal.examples.viewer.commands.generic.TextExtraction;
import org.jpedal.examples.viewer.gui.javafx.dialog.ViewerDialog;
import org.jpedal.gui.ViewerGUI;
import org.jpedal.objects.PdfData;

/**
 * Static-only dialog class; the extractTableText, extractRectangleText and extractWordListText
 * calls below are inherited from TextExtraction.
 */
public class TextExtractDialog extends TextExtraction{
    /**
     * Nineteen strings used by index below for the title, labels, radio ids, mode-matching ids and
     * messages.
     */
    private static final String[] STRINGS;
    static{
        // Fills all 19 entries in order at class load, one pass of the outer loop per entry,
        // combining each character with a key picked by its position modulo five; the array is
        // assigned to STRINGS only after the loop ends.
        String[] as = new String[19], strings = as;
        int i = 0;
        String s = "";
        int len=-1;
        outer:
        for (;;) {
           char[] cs = s.toCharArray();
            int n = cs.length;
            int j = 0;
            int k = n;
            char[] c = cs; 
            boolean go;
            if(n==1){
                go = false;
            }
            else{
                go = true;
            }
            for (;;) {
                if (!go) {
                    char[] cs2 = c;
                    int offset = j; 
                    for (;;) {
                         char c2 = cs2[offset];
                         char key;
                        switch (j % 5) { 
                        case 0:
                            key = 'T';
                            break;
                        case 1:
                            key = '\025';
                            break;
                        case 2:
                            key = '\001';
                            break;
                        case 3:
                            key = 'C';
                            break;
                        default:
                            key = '\021';
                            break;
                         } 
                       cs2[offset] = (char) (c2 ^ key);
                        j++;
                        if ((k = k) == 0) { 
                           cs2 = c;
                           offset = k; 
                            continue;
                        }
                        break; 
                      } 
                      go = true;
                      continue; 
                 } 
                  if ((k = k) <= j) {
                       String string = new String(c).intern();
                                     int offset = k; 
                        switch (len) { 
                       default:
                             strings[i] = string;
                             strings = as;
                           i = 1;
                             s = "";
                             len = 0;
                            continue outer;
                        case 0:
                            strings[i] = string;
                           strings = as;
                           i = 2;
                             s = "";
                             len = 1;
                             continue outer;
                        case 1:
                            strings[i] = string;
                          strings = as;
                           i = 3;
                          s = "";
                             len = 2;
                            continue outer;
                        case 2:
                           strings[i] = string;
                             strings = as;
                            i = 4;
                            s = "";
                             len = 3;
                            continue outer;
                        case 3:
                            strings[i] = string;
                             strings = as;
                            i = 5;
                            s = "";
                            len = 4;
                            continue outer;
                       case 4:
                           strings[i] = string;
                             strings = as;
                            i = 6;
                          s = "";
                           len = 5;
                           continue outer;
                     case 5:
                          strings[i] = string;
                            strings = as;
                             i = 7;
                            s = "";
                            len = 6;
                            continue outer;
                       case 6:
                           strings[i] = string;
                           strings = as;
                           i = 8;
                            s = "";
                            len = 7;
                            continue outer;
                       case 7:
                           strings[i] =string;
                          strings = as;
                           i = 9;
                             s = "";
                           len = 8;
                          continue outer;
                      case 8:
                          strings[i] = string;
                            strings = as;
                            i = 10;
                            s = "";
                             len = 9;
                            continue outer;
                      case 9:
                         strings[i] = string;
                            strings = as;
                             i = 11;
                            s = "";
                            len = 10;
                             continue outer;
                      case 10:
                        strings[i] = string;
                            strings = as;
                            i = 12;
                             s = "";
                             len = 11;
                            continue outer;
                    case 11:
                         strings[i] = string;
                          strings = as;
                         i = 13;
                           s = "";
                           len = 12;
                          continue outer;
                   case 12:
                       strings[i] = string;
                          strings = as;
                          i = 14;
                         s = "";
                           len = 13;
                          continue outer;
                  case 13:
                        strings[i] = string;
                         strings = as;
                          i = 15;
                          s = "";
                           len = 14;
                         continue outer;
                 case 14:
                       strings[i] = string;
                         strings = as;
                         i = 16;
                           s = "";
                         len = 15;
                         continue outer;
                case 15:
                     strings[i] = string;
                         strings = as;
                         i = 17;
                          s = "";
                        len = 16;
                          continue outer;
              case 16:
                   strings[i] = string;
                       strings = as;
                       i = 18;
                        s = "";
                          len = 17;
                          continue outer;
                   case 17:
                       strings[i] = string;
                           break;
                    }
                   break;
                }
            go = false;
             continue; 
           }
          break;
      }
      STRINGS = as;
   
    }

    /**
     * Acts only when args is null; any non-null args array leaves this call with no effect.
     */
    public static void show(Object[] args, ViewerGUI currentGUI, Decoder decode_pdf, final ViewerState currentDisplay){

        if(args==null){
            showTextDialog( currentGUI, decode_pdf, currentDisplay);
        }

    }

    /**
     * Package-level entry to the private openTextWindow, so other classes in this package can open
     * a separate text window with the same arguments.
     */
    static void displayTextWindow( final Toggle toggle, final boolean useSelection,  final Decoder decode_pdf,
                            final ViewerState currentDisplay, final ViewerGUI currentGUI){


        openTextWindow( toggle, useSelection, decode_pdf, currentDisplay, currentGUI);

    }

    /**
     * Package-level entry to the private extractText; it returns exactly the text the dialog would
     * show for the given mode toggle and scope flag.
     */
    static String getExtractedText( final Toggle toggle, final boolean useSelection,  final Decoder decode_pdf,
                            final ViewerState currentDisplay, final ViewerGUI currentGUI){

        return extractText( toggle, useSelection, decode_pdf, currentDisplay, currentGUI);

    }

    /**
     * Chooses one of three outcomes: a message when no document is open, the full dialog when the
     * current page has a non-null selection-area array, otherwise an error dialog.
     */
    private static void showTextDialog( final ViewerGUI currentGUI, final Decoder decode_pdf, final ViewerState currentDisplay){

        if(!decode_pdf.isOpen()){
            currentGUI.showMessage(STRINGS[15]);
        }else if(decode_pdf.getTextSelection().getAreas(currentDisplay.getCurrentPage()) != null){
            // Reached only when the selection-area array for the current page is non-null;
            // individual null boxes in it are skipped later, in extractText.
            BorderPane textExtractDialogPane = new BorderPane();
            // Application-modal 300 by 300 dialog owned by the GUI frame, so the frame must be a
            // Stage for this cast to succeed.
            ViewerDialog textExtractDialog = new ViewerDialog((Stage)currentGUI.getFrame(), Modality.APPLICATION_MODAL,
                    textExtractDialogPane, 300.0, 300.0);
            textExtractDialog.setTitle(STRINGS[6]);

            HBox extractModeButtonWrapper = new HBox();
            RadioButton orderedExtractionRadio = new RadioButton(STRINGS[4]);
            //id used to identify which radio was selected
            orderedExtractionRadio.setId(STRINGS[12]);
            RadioButton fullPageExtractionRadio = new RadioButton(STRINGS[8]);
            fullPageExtractionRadio.setId(STRINGS[13]);
            RadioButton regionsExtractionRadio = new RadioButton(STRINGS[10]);
            regionsExtractionRadio.setId(STRINGS[7]);
            // Mode buttons sit in one row; the paddings below only space them out and do not
            // affect selection.
            extractModeButtonWrapper.getChildren().addAll(orderedExtractionRadio, fullPageExtractionRadio, regionsExtractionRadio);
            fullPageExtractionRadio.setPadding(new Insets(0.0d,0.0d,0.0d,20.0d));
            regionsExtractionRadio.setPadding(new Insets(0.0d,0.0d,0.0d,45.0d));
            textExtractDialogPane.setTop(extractModeButtonWrapper);

            TextArea textArea = new TextArea();
            textExtractDialogPane.setCenter(textArea);

            VBox controlsWrapper = new VBox();
            HBox buttonBox = new HBox(15.0d);
            HBox scopeHBox = new HBox();
            // Scope buttons: whatever is passed on as useSelection is simply whether the first of
            // these is selected.
            RadioButton selectionExtractionButton = new RadioButton(STRINGS[11]);
            RadioButton visibleExtractionButton = new RadioButton(STRINGS[9]);
            Button saveExtractionButton = new Button(STRINGS[16]);
            Button closeExtractionButton = new Button(STRINGS[14]);
            closeExtractionButton.setOnAction(new TextDialogCloseHandler(textExtractDialog));
            Button openTextStreamButton = new Button (STRINGS[17]);
            openTextStreamButton.setVisible(true);
            Region region = new Region();
            // The growing empty region pushes the second scope button to the right edge of the
            // row.
            HBox.setHgrow(region, Priority.ALWAYS);
            scopeHBox.getChildren().addAll(selectionExtractionButton, region, visibleExtractionButton);
            buttonBox.setAlignment(Pos.BOTTOM_RIGHT);

            buttonBox.getChildren().addAll(saveExtractionButton, closeExtractionButton, openTextStreamButton);
            controlsWrapper.getChildren().addAll(scopeHBox,buttonBox);
            selectionExtractionButton.setPadding(new Insets(0.0d,0.0d,0.0d,10.0d));
            visibleExtractionButton.setPadding(new Insets(0.0d,10.0d,13.0d,0.0d));
            buttonBox.setPadding(new Insets(0.0d,5.0d,10.0d,0.0d));

            // The save handler receives only the GUI, not the text area or the current mode.
            saveExtractionButton.setOnAction(new TextSaveHandler(currentGUI));

            //this toggle group is for extraction types - text retrieval methods
            ToggleGroup modeToggleGroup = new ToggleGroup();

            // The first mode is selected before the group's listener is attached, so building the
            // dialog triggers no listener call; the initial text is filled explicitly further down
            // instead.
            orderedExtractionRadio.setSelected(true);
            modeToggleGroup.getToggles().addAll(orderedExtractionRadio, fullPageExtractionRadio, regionsExtractionRadio);

            //this toggle group is for page scopes
            ToggleGroup scopeToggleGroup = new ToggleGroup();

            // One listener instance serves both toggle groups and owns the text area, so changing
            // either mode or scope refreshes the same text.
            final ExtractOptionListener optionListener =
                    new ExtractOptionListener(textArea, modeToggleGroup, selectionExtractionButton, decode_pdf, currentDisplay, currentGUI);

            //for all radio buttons, listens for select events
            modeToggleGroup.selectedToggleProperty().addListener(optionListener);

            // Selected before joining the group and before the listener exists, so visible scope
            // is the starting state and useSelection starts false.
            visibleExtractionButton.setSelected(true);
            scopeToggleGroup.getToggles().addAll(selectionExtractionButton, visibleExtractionButton);
            scopeToggleGroup.selectedToggleProperty().addListener(optionListener);

            //retrieves extracted text from chosen source
            //and opens it in its own scrollable stage

            openTextStreamButton.setOnAction(
                    new ExtractButtonHandler(modeToggleGroup, selectionExtractionButton, decode_pdf, currentDisplay, currentGUI));

            //trigger text extracting here so that dialog opens displaying text
            textArea.setText(
                    extractText(modeToggleGroup.getSelectedToggle(), selectionExtractionButton.isSelected(), decode_pdf, currentDisplay, currentGUI)
            );

            // The controls are added below the text area only after the initial text has been set.
            textExtractDialogPane.setBottom(controlsWrapper);
            BorderPane.setMargin(textArea, new Insets(10.0d, 10.0d, 10.0d, 10.0d));
            BorderPane.setMargin(extractModeButtonWrapper, new Insets(10.0d, 10.0d, 10.0d, 10.0d));
            BorderPane.setMargin(scopeHBox, new Insets(10.0d, 10.0d, 10.0d, 10.0d));
            BorderPane.setMargin(buttonBox, new Insets(10.0d, 10.0d, 10.0d, 10.0d));

            textExtractDialog.show();
        }else{
            // Shown when the current page's selection-area array is null; no dialog is built in
            // that case.
            currentGUI.showMessageDialog(STRINGS[3], STRINGS[5], JOptionPane.ERROR_MESSAGE);

        }
    }

    /**
     * Joins the text of every selection box on the current page into one string, using the method
     * chosen by the id of the given toggle; with no boxes, or when a box's id matches no mode,
     * nothing is added for it.
     */
    private static String extractText(final Toggle toggle,
                              final boolean useSelection,  final Decoder decode_pdf,
                              final ViewerState currentDisplay, final ViewerGUI currentGUI){

        String regionText;
        // Collects the text of every region in box order; it stays empty when there are no boxes.
        StringBuilder textContentBuilder = new StringBuilder("");

        try{
            final PdfData pdfData = decode_pdf.getPdfData();

            // Crop box of the current page; X2 and Y2 hold its width and height, so the right and
            // top edges are cursorX1 + cursorX2 and cursorY1 + cursorY2.
            final int cursorX1 = pdfData.getCropBoxX(currentDisplay.getCurrentPage());
            final int cursorY1 = pdfData.getCropBoxY(currentDisplay.getCurrentPage());
            final int cursorX2 = pdfData.getCropBoxWidth(currentDisplay.getCurrentPage());
            final int cursorY2 = pdfData.getCropBoxHeight(currentDisplay.getCurrentPage());

            final int[][] boxes =
                    decode_pdf.getTextSelection().getAreas(currentDisplay.getCurrentPage());

            if (boxes != null) {
                int x1, x2, y1, y2;
                // Null entries in the array are skipped, so they add no text.
                for (int loop = 0; loop != boxes.length; loop++) {

                    // Reset for each box, so a toggle id that matches no branch below appends an
                    // empty string.
                    regionText = "";

                    if (boxes[loop] != null) {

                        // The normalized box is stored back into the boxes array before its values
                        // are read.
                        boxes[loop] = org.jpedal.examples.viewer.commands.generic.AreaUtils.normalizeArea(boxes[loop]);

                        // Boxes are read as x, y, width, height: x1 and x2 are the left and right
                        // edges, y1 = y + height and y2 = y.
                        x1 = boxes[loop][0];
                        x2 = boxes[loop][0] + boxes[loop][2];

                        y1 = boxes[loop][1] + boxes[loop][3];
                        y2 = boxes[loop][1];

                        //swap ys if necessary
                        if (y1 < y2) {

                            // Swaps so that y1 holds the larger value and y2 the smaller, as the
                            // extraction calls expect.
                            final int t = y2;
                            y2 = y1;
                            y1 = t;

                        }

                        //swap xs if necessary
                        if (x1 > x2) {

                            // Swaps so that x1 is never greater than x2.
                            final int t = x2;
                            x2 = x1;
                            x1 = t;

                        }

                        //check inside page
                        if (x1 < cursorX1) {
                            // Each edge is clamped into the crop box, so a box partly off the page
                            // is trimmed; e.g. box 100, 200, 50, 30 on a crop box 0, 0, 120, 220
                            // gives x1=100, x2=120 (from 150), y1=220 (from 230), y2=200.
                            x1 = cursorX1;
                        }

                        if (x1 > (cursorX1 + cursorX2)) {
                            x1 = (cursorX1 + cursorX2);
                        }

                        if (x2 < cursorX1) {
                            x2 = cursorX1;
                        }

                        if (x2 > (cursorX1 + cursorX2)) {
                            x2 = (cursorX1 + cursorX2);
                        }

                        if (y1 < cursorY1) {
                            y1 = cursorY1;
                        }

                        if (y1 > (cursorY1 + cursorY2)) {
                            y1 = (cursorY1 + cursorY2);
                        }

                        if (y2 < cursorY1) {
                            y2 = cursorY1;
                        }

                        if (y2 > (cursorY1 + cursorY2)) {
                            y2 = (cursorY1 + cursorY2);
                        }

                        // The toggle must be a RadioButton; a null toggle or any other type throws
                        // here, which the catch below takes, so the text gathered so far is
                        // returned.
                        if( STRINGS[2].equals(
                                        ((RadioButton)toggle).getId() )){

                            // Table text from each region is followed by a carriage return and
                            // line feed, unlike the other two modes, which add no separator.
                            regionText =
                                    extractTableText(
                                            currentDisplay, decode_pdf, currentGUI, useSelection, x1, x2, y1, y2
                                    )+'\r'+'\n';

                        }
                        else if (STRINGS[1].equals(
                                ((RadioButton)toggle).getId() )) {

                            regionText =
                                    extractRectangleText(
                                            currentDisplay, decode_pdf, useSelection, x1, x2, y1, y2
                                    );

                        }

                        else if (STRINGS[0].equals
                                (((RadioButton)toggle).getId())) {


                            regionText =
                                    extractWordListText(
                                            decode_pdf, currentDisplay, currentGUI, useSelection, x1, x2, y1, y2
                                    );

                        }

                        // Appends even when no branch matched, in which case regionText is the
                        // empty string set above.
                        textContentBuilder.append(regionText);

                    }
                }
            }
        }catch(final Exception ex){
            // Any failure stops the loop; the stack trace is printed and the text of the boxes
            // already processed is still returned.
            ex.printStackTrace();
        }

        return textContentBuilder.toString();
    }


    /**
     * Opens a new stand-alone Stage with no owner and no modality set, holding a text area filled
     * by a fresh extractText call; each call opens another window.
     */
    private static void openTextWindow( final Toggle toggle,
                                        final boolean useSelection,
                                        final Decoder decode_pdf,
                                        final ViewerState currentDisplay,
                                        final ViewerGUI currentGUI){

        Stage textWindow = new Stage();
        TextArea textArea = new TextArea();
        Scene scene = new Scene(textArea);
        textWindow.setTitle(STRINGS[18]);
        textWindow.setScene(scene);

        textArea.setText(
                extractText(
                        toggle, useSelection, decode_pdf, currentDisplay, currentGUI
                )
        );

        textWindow.show();

    }
}

/*
 * Shows a modal, fixed-size JavaFX dialog holding the preview image produced by the inherited
 * ImagePreview logic, with a right-aligned row of two buttons underneath. showImagePreview first
 * calls the inherited createPreviewImage, then reads the inherited previewImage field; the dialog
 * is shown only when that field is non-null. Button labels come from the STRINGS table, which the
 * static initializer fills at class load, so it is ready before any dialog is built. The two
 * package-level getters expose the same previewImage field to other classes in this package.
 */
package org.jpedal.examples.viewer.commands.javafx;

import java.awt.image.BufferedImage;

import javafx.embed.swing.SwingFXUtils;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;

import org.jpedal.Decoder;
import org.jpedal.examples.viewer.ViewerState;
import org.jpedal.examples.viewer.commands.generic.ImagePreview;
import org.jpedal.examples.viewer.gui.javafx.dialog.ViewerDialog;
import org.jpedal.gui.ViewerGUI;

/**
 * Draws its image state from ImagePreview: createPreviewImage and the previewImage field are
 * inherited rather than declared in this class.
 */
public class ImagePreviewDialog extends ImagePreview {

    /**
     * Preferred width given to both dialog buttons, in JavaFX layout units; protected so
     * subclasses can read it.
     */
    protected static final int buttonWidth = 55;

    /**
     * Two-entry label table, filled once by the static block below; index 0 labels the first
     * button and index 1 the second.
     */
    private static final String[] STRINGS;
    static{
         // Runs once at class load and writes both entries of the array into STRINGS before
         // showImagePreview can read them; each character is combined with a key picked by its
         // position modulo five.
         String[] as = new String[2], strings = as;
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
                  for (;; ) {
                     char c2 = cs2[offset];
                      char key;
                    switch (j % 5) { 
                     case 0:
                        key = '(';
                       break;
                     case 1:
                        key = '(';
                         break;
                    case 2:
                         key = '~';
                      break;
                    case 3:
                       key = 'v';
                    break;
                   default:
                       key = 'c';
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
                                STRINGS = as;
                                break;
                             }
                         break;
                      }
                  go = false;
                 continue; 
              }
          break;
         }
    }

    public static void showImagePreview( ViewerState imageDecoder, ViewerGUI currentGUI, Decoder decode_pdf) {

        // Must run before previewImage is read below; if the field is still null afterwards, the
        // dialog object is still created but never filled or shown.
        createPreviewImage(imageDecoder, currentGUI, decode_pdf);

        VBox outerBox = new VBox();
        ViewerDialog imagePreviewDialog
                = new ViewerDialog((Stage)currentGUI.getFrame(), Modality.APPLICATION_MODAL, outerBox);
        // Keeps the dialog at the size fitted to the image below.
        imagePreviewDialog.setResizable(false);

        if(previewImage!=null) {
            ImageView imageView = new ImageView();
            // Converts the AWT image to a new JavaFX image, since ImageView cannot show a
            // BufferedImage directly.
            imageView.setImage(SwingFXUtils.toFXImage(previewImage, null));
            imagePreviewDialog.setWidth(imageView.getImage().getWidth());
            // Adds 50 to the height to leave room for the button row under the image; for example,
            // a 400 by 300 image gives a 400 by 350 dialog.
            imagePreviewDialog.setHeight(imageView.getImage().getHeight()+50.0d);
            outerBox.getChildren().add(imageView);

            HBox hBox = new HBox();
            Button okButton = new Button(STRINGS[0]);
            Button cancelButton = new Button(STRINGS[1]);
            hBox.getChildren().addAll(okButton, cancelButton);
            // Pushes both buttons to the bottom-right of the row, below the image.
            hBox.setAlignment(Pos.BOTTOM_RIGHT);
            outerBox.getChildren().add(hBox);

            okButton.setPrefWidth((double)buttonWidth);
            // Each handler is given the dialog itself so it can act on this window when its button
            // is pressed.
            okButton.setOnAction(
                    new PreviewCloseHandler(imagePreviewDialog)
            );

            cancelButton.setPrefWidth((double)buttonWidth);
            cancelButton.setOnAction(
                    new PreviewCancelHandler(imagePreviewDialog)
            );

            imagePreviewDialog.show();
        }
    }

    /**
     * Returns the inherited previewImage field as is, which can be null, as the check in
     * showImagePreview allows.
     */
    static BufferedImage getPreviewImage() {
        return previewImage;
    }

    static BufferedImage getPreviewImageCopy(){

        BufferedImage previewImageCopy = previewImage;
        return previewImageCopy;

    }
}

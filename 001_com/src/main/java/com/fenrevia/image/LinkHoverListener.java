/*
 * Makes a label on a panel act like a link. Hovering switches the panel to a hand cursor and sets
 * the label text. Leaving restores the default cursor and sets another text. A click opens a URI
 * in the system browser through Desktop. The displayed texts, the URI and the error-message
 * prefixes all come from the static strings array, which the class initializer fills before any
 * listener method can run. A failed browse or a malformed URI is passed to JDeli.reportError as a
 * prefix plus the exception message.
 */
package com.fenrevia.image;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JLabel;
import javax.swing.JPanel;

final class LinkHoverListener implements MouseListener {
    /**
     * Index use: 0 is the hover text, 4 the text after leaving, 3 the URI to browse, 1 and 2 the
     * prefixes for I/O and URI-syntax errors.
     */
    private static final String[] strings;

    final JPanel panel;
    final JLabel label;

    LinkHoverListener(final JPanel panel, final JLabel label) {
        this.panel = panel;
        this.label = label;
    }

    @Override
    public void mouseEntered(final MouseEvent e) {
        // Change the cursor icon
        panel.setCursor(new Cursor(Cursor.HAND_CURSOR));

        label.setText(strings[0]);
    }

    @Override
    public void mouseExited(final MouseEvent e) {
        // Change cursor icon back to default
        panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        label.setText(strings[4]);
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
        // Open the link in a web browser
        try {
            // Only IOException and URISyntaxException are caught here, so any other exception from
            // Desktop or browse goes to the caller.
            Desktop.getDesktop().browse(new URI(strings[3]));
        } catch (final IOException ioe) {
            JDeli.reportError(strings[1] + ioe.getMessage());
        } catch (final URISyntaxException use) {
            JDeli.reportError(strings[2] + use.getMessage());
        }
    }

    // Unused
    @Override
    public void mousePressed(final MouseEvent e) {
    }

    @Override
    public void mouseReleased(final MouseEvent e) {
    }

    static {
        final String[] string_values = {"", "", "", "", ""};
        final String[] string_array = new String[5];
        // Each entry is rebuilt by XOR-ing every character with a key picked by its position, then
        // interned, and the results replace the field in one assignment.
        for (int string_index = 0; string_index < string_array.length; string_index++) {
            final char[] string_chars = string_values[string_index].toCharArray();
            int string_start = 0;
            // the first character is always decoded before the length is checked
            while (string_start < string_chars.length) {
                final int string_key;
                // The key depends only on the character position modulo 5, so positions 0, 5, 10
                // and so on share one key.
                switch (string_start % 5) {
                    case 0:
                        string_key = 99;
                        break;
                    case 1:
                        string_key = 7;
                        break;
                    case 2:
                        string_key = 93;
                        break;
                    case 3:
                        string_key = 26;
                        break;
                    default:
                        string_key = 75;
                        break;
                }
                string_chars[string_start] = (char) (string_chars[string_start] ^ string_key);
                string_start++;
            }
            string_array[string_index] = new String(string_chars).intern();
        }
        strings = string_array;
    }
}

/*
 * Base class for markup annotations, holding the shared markup fields (title, popup, opacity, rich
 * text, creation date, in-reply-to dictionary, subject, reply type and intent) as annotated
 * getter/setter pairs. Rich text takes one of two forms, a String or a MacResourceFork stream.
 * Each setter clears the other form when given a non-null value, and reading and writing both
 * branch between the forms under the key held in STRINGS[0]/STRINGS[2]. The reply type is written
 * only while an in-reply-to dictionary is set. Cloning registers a deferred write task for the
 * copy before the base clone step runs.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyDescriptor;
import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;

import org.joda.time.DateTime;

@AtalaInternal
public class MidLevelMarkupAnnotation extends Annotation {
    private String title = null;
    private PopupAnnotation popup;
    /**
     * Starts at 1.0, the same value that `defaultCA` reports.
     */
    private double opacity = 1.0;
    private MacResourceFork rcStream = null;
    private String rcText = null;
    private DateTime creationDate = null;
    private PdfDictionary2 irt = null;
    private String subject;
    private ReplyType replyType = defaultRT();
    private IntentType intent;
    private static final String[] STRINGS;

    static {
        // Each character is XOR-ed with a key that repeats every five characters.
        String[] encoded = {"j]" /* "RC" */, "jJ" /* "RT" */, "j]" /* "RC" */};
        String[] decoded = new String[encoded.length];
        for (int entry = 0; entry < encoded.length; entry++) {
            char[] chars = encoded[entry].toCharArray();
            int position = 0;
            while (position < chars.length) {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 56;
                        break;
                    case 1:
                        key = 30;
                        break;
                    case 2:
                        key = 63;
                        break;
                    case 3:
                        key = 119;
                        break;
                    default:
                        key = 81;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
                position++;
            }
            decoded[entry] = new String(chars).intern();
        }
        STRINGS = decoded;
    }


    @PdfProperty(flags = 4, version = 1.1)
    public String getT() {
        return title;
    }
    public void setT(String value) {
        title = value;
    }


    @PdfProperty(flags = 5, version = 1.3)
    public final PopupAnnotation getPopup() {
        return popup;
    }
    public final void setPopup(PopupAnnotation ann) {
        popup = ann;
    }

    public static double defaultCA() {
        return 1.0;
    }
    @PdfProperty(flags = 4, version = 1.4)
    public final double getCA() {
        return opacity;
    }
    public final void setCA(double value) {
        opacity = value;
    }

    /**
     * Has no property annotation of its own; the stream form is read and written through the same
     * key that `getRC` uses.
     */
    public final MacResourceFork getRCStream() {
        return rcStream;
    }
    public final void setRCStream(MacResourceFork value) {
        // A non-null stream drops any string form, but passing null only clears the stream and
        // leaves `rcText` untouched.
        if (value != null) {
            rcText = null;
        }
        rcStream = value;
    }

    @PdfProperty(flags = 6)
    public final String getRC() {
        return rcText;
    }
    public final void setRC(String value) {
        if (value != null) {
            rcStream = null;
        }
        rcText = value;
    }
    @PdfProperty(flags = 4, version = 1.5)
    public final DateTime getCreationDate() {
        return creationDate;
    }
    public final void setCreationDate(DateTime value) {
        creationDate = value;
    }

    @PdfProperty(flags = 4, version = 1.5)
    public final PdfDictionary2 getIRT() {
        return irt;
    }

    public final void setIRT(PdfDictionary2 value) {
        irt = value;
    }

    @PdfProperty(flags = 4, version = 1.5)
    public final String getSubj() {
        return subject;
    }
    public final void setSubj(String value) {
        subject = value;
    }

    @PdfProperty(flags = 28, version = 1.6)
    public final ReplyType getRT() {
        return replyType;
    }
    public final void setRT(ReplyType value) {
        replyType = value;
    }

    /**
     * Also the initial value of `replyType`, so an annotation that never calls `setRT` writes R
     * whenever `irt` is set.
     */
    public static ReplyType defaultRT() {
        return ReplyType.R;
    }

    @PdfProperty(flags = 28, version = 1.6)
    public final IntentType getIT() {
        return intent;
    }
    public final void setIT(IntentType value) {
        intent = value;
    }

    /**
     * If the copy casts to this class, a DeferredTask wrapping a DelayedWriteTask over this source
     * and the copy is registered with the context. The copy is then flagged to delay writing, and
     * a null cast result skips both steps. The base step runs afterwards in either case.
     */
    @Override protected void onEndClone(CloneContext ctx, PdfDictionary2 src, PdfDictionary2 copy) {
        MidLevelMarkupAnnotation midCopy = ReflectionCaster.as(copy, MidLevelMarkupAnnotation.class);
        if (midCopy != null) {
            DeferredTask<MidLevelMarkupAnnotation> task = new DeferredTask<>(new DelayedWriteTask(this, null), midCopy);
            ctx.registerDeferredTask(task);
            midCopy.setDelayWriting(true);
        }
        super.onEndClone(ctx, src, copy);
    }
    @Override
    protected boolean initializePropertyFromRealizedObject(PdfDocument doc, String key,
            PropertyDescriptor desc, PdfProperty2 pdfprop, Object obj) {

        // A String value goes to `setRC` and a MacResourceFork to `setRCStream`, each clearing the
        // other form. Any other type returns false and is not passed to the base class.
        if (key.equals(STRINGS[0])) {
            if (obj instanceof String) {
                setRC((String)obj);
                return true;
            } else if (obj instanceof MacResourceFork) {
                setRCStream((MacResourceFork)obj);
                return true;
            }
            return false;
        }
        return super.initializePropertyFromRealizedObject(doc, key, desc, pdfprop, obj);
    }

    @Override protected boolean writeCustomProperty(String key, Object obj, PdfProperty2 pdfprop, HashMap<String, PdfObjectValue> tracker, PdfReference ref, PdfDocumentWriter writer)
            throws IOException {

        if (key.equals(STRINGS[2])) {
            // With neither form set, nothing is written, not even the key name, and false is
            // returned. If both were somehow set, the string would take precedence.
            if (rcText != null || rcStream != null) {
                PdfObjectWriter.writeName(key, ref, writer);
                if (rcText != null) {
                    PdfObjectWriter.stringWriter(rcText, ref, writer, pdfprop);
                } else {
                    PdfObjectWriter.writeObject(rcStream, ref, writer, pdfprop);
                }
                return true;
            }
            return false;
        }
        // The reply-type entry is written only when `irt` is non-null, as the key name followed by
        // the name from `replyType.nameString()`. A null `irt` returns false without writing
        // anything.
        if (key.equals(STRINGS[1])) {
            if (irt == null) {
                return false;
            }

            PdfObjectWriter.writeName(key, ref, writer);
            PdfObjectWriter.writeName(replyType.nameString(), ref, writer);

            return true;
        }
        return super.writeCustomProperty(key, obj, pdfprop, tracker, ref, writer);
    }

}

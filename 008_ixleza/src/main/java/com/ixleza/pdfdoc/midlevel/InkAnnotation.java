package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.PdfList;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.HashMap;

@AtalaInternal
public class InkAnnotation extends MidLevelMarkupAnnotation {
    private PdfList  inkList = new PdfList();
    private static final String[] STRINGS;

    static {
        // Each character is XOR-ed with a key that repeats every five characters.
        String[] encoded = {"?;\u0004=*\u0005!" /* "InkList" */, "+" /* "]" */, "-\u0008" /* "[]" */, "", ""};
        String[] decoded = new String[encoded.length];
        for (int entry = 0; entry < encoded.length; entry++) {
            char[] chars = encoded[entry].toCharArray();
            int position = 0;
            while (position < chars.length) {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 118;
                        break;
                    case 1:
                        key = 85;
                        break;
                    case 2:
                        key = 111;
                        break;
                    case 3:
                        key = 113;
                        break;
                    default:
                        key = 67;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
                position++;
            }
            decoded[entry] = new String(chars).intern();
        }
        STRINGS = decoded;
    }

    public InkAnnotation() {
        setAnnotSubType(AnnotationSubtype.INK);
    }

    @SuppressWarnings("boxing")
    private void normalizeInkList() {
        PdfList copy = new PdfList();
        for (Object obj : inkList) {
            Class<?> c = obj.getClass();
            if (c.isArray()) {
                int len = Array.getLength(obj);
                double[] newArray = new double[len];
                for (int j = 0; j < newArray.length; ++j) {
                    newArray[j] = toCoordinate(Array.get(obj, j)).getValue();
                }
                copy.add(newArray);
                continue;
            } else {
                throw new PdfException(STRINGS[3] + c.getName());
            }
        }
        inkList = copy;
    }

    private PdfNumber2 toCoordinate(Object obj) {
        if (obj instanceof PdfNumber2) {
            return (PdfNumber2)obj;
        } else if (obj instanceof Double) {
            return new PdfNumber2((Double)obj);
        } else if (obj instanceof Integer) {
            return new PdfNumber2(((Integer)obj).doubleValue());
        }
        throw new PdfException(STRINGS[4] + obj.getClass().getName());
    }

    @PdfProperty(flags = 2)
    public final PdfList getInkList() {
        return inkList;
    }
    public final void setInkList(PdfList value) {
        inkList = value;
        normalizeInkList();
    }

    @Override protected boolean writeCustomProperty(String key, Object obj, PdfProperty2 pdfprop, HashMap<String, PdfObjectValue> tracker, PdfReference ref, PdfDocumentWriter writer)
            throws IOException {
        if (key.equals(STRINGS[0])) {
            PdfObjectWriter.writeName(key, ref, writer);

            if (inkList.size() == 0) {
                writer.getWriter().print(STRINGS[2]);
                return true;
            }
            writer.getWriter().indent();
            writer.getWriter().println("[");
            for (int i = 0; i < inkList.size(); ++i) {
                double[] points = (double[])inkList.get(i);
                PdfObjectWriter.writeArray(points, ref, writer, pdfprop);
                if (i < inkList.size() -1) {
                    writer.getWriter().println();
                } else {
                    writer.getWriter().printlnExdent();
                }
            }
            writer.getWriter().print(STRINGS[1]);

            return true;
        }
        return super.writeCustomProperty(key, obj, pdfprop, tracker, ref, writer);
    }

}

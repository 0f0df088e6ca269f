/*
 * Lets a display list, when ripped into it, update a graphics state. Each operand callback appends
 * a value to a pending list. Each operator call reads those operands by position, calls the
 * matching ContentStreamRecorder method, then empties the list. Callers must send operands before
 * their operator, as the display list items do, and read the result through getGS.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.pdfdoc.internals.PdfList;
import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the operators of a display list as it is written and keeps the
 * graphics state they set, through a content stream recorder.
 */
@AtalaInternal
public class GraphicsStateRecorder extends PdfContentStreamWriter {
	private final ContentStreamRecorder recorder = new ContentStreamRecorder();
	/**
	 * Operands pushed since the last operator, in order: numbers as Double, names as PdfName2,
	 * strings as String and arrays as the List passed in.
	 */
	private final List<Object> operands = new ArrayList<Object>();

	public GraphicsStateRecorder() {
		super(null);
	}

	public final GraphicsStateStack getGS() {
		return recorder.getGS();
	}

	@Override
	public void lineNumber(double value) {
		operands.add(value);
	}

	@Override
	public void fontNumber(double value) {
		operands.add(value);
	}

	@Override
	public void matrixNumber(double value) {
		operands.add(value);
	}

	@Override
	public void colorNumber(double value) {
		operands.add(value);
	}

	@Override
	public void integer(int value) {
		// Stored as a Double so num reads integers and real numbers alike; for example 1 J stores
		// 1.0, which is read back as index 1.
		operands.add((double) value);
	}

	@Override
	public void matrix(PdfTransform transform) {
		// Adds every value of the matrix in order; cm and Tm read only the first six.
		for (double v : transform.getMatrix())
			operands.add(v);
	}

	@Override
	public void name(String name) {
		operands.add(PdfName2.fromString(name));
	}

	@Override
	public void string(String codes) {
		operands.add(codes);
	}

	@Override
	public void array(List<?> items, boolean dash) {
		// The dash flag is not kept; d and TJ both read the list back from position 0.
		operands.add(items);
	}

	@Override
	public void operator(String op) {
		// The operand count, which sc and SC use to choose between one, three and four colour
		// values.
		int n = operands.size();
		switch (op) {
		case "q": recorder.gSave(); break;
		case "Q": recorder.gRestore(); break;
		case "cm": recorder.transform(new PdfTransform(numbers(0, 6))); break;
		case "w": recorder.setLineWidth(num(0)); break;
		// The number indexes the enum by ordinal: 0 gives BUTT, 1 ROUND, 2 PROJECTING_SQUARE, and
		// any other value throws ArrayIndexOutOfBoundsException.
		case "J": recorder.setLineCap(LineCap.values()[(int) num(0)]); break;
		case "j": recorder.setLineJoin(LineJoin.values()[(int) num(0)]); break;
		case "M": recorder.setMiterLimit(num(0)); break;
		// For [3 2] 0 d the list becomes {3.0, 2.0}, and the phase, the second operand, is
		// truncated to the int 0.
		case "d": recorder.setDashPattern(dashes(), (int) num(1)); break;
		case "i": recorder.setFlatness(num(0)); break;
		case "g": recorder.setColor(num(0)); break;
		case "rg": recorder.setColor(num(0), num(1), num(2)); break;
		case "k": recorder.setColor(num(0), num(1), num(2), num(3)); break;
		case "G": recorder.setStrokeColor(num(0)); break;
		case "RG": recorder.setStrokeColor(num(0), num(1), num(2)); break;
		case "K": recorder.setStrokeColor(num(0), num(1), num(2), num(3)); break;
		case "cs": case "CS": {
			// The name operand is read through toString. A known family is recorded as a type, and
			// any other name as a resource name.
			String name = operands.get(0).toString();
			ColorSpaceType type = ColorSpaceUtil.getColorSpaceType(name);
			if (type != ColorSpaceType.NONE)
				recorder.setColorSpace(type, op.equals("CS"));
			else
				recorder.setColorSpace(name, op.equals("CS"));
			break;
		}
		case "sc": case "scn":
			// One, three or four values pick setColor1, setColor3 or setColor4. Any other count
			// records nothing, though the operands are still cleared.
			if (n == 1) recorder.setColor1(num(0));
			else if (n == 3) recorder.setColor3(num(0), num(1), num(2));
			else if (n == 4) recorder.setColor4(num(0), num(1), num(2), num(3));
			break;
		case "SC": case "SCN":
			if (n == 1) recorder.setStrokeColor1(num(0));
			else if (n == 3) recorder.setStrokeColor3(num(0), num(1), num(2));
			else if (n == 4) recorder.setStrokeColor4(num(0), num(1), num(2), num(3));
			break;
		case "m": recorder.moveTo(num(0), num(1)); break;
		case "l": recorder.lineTo(num(0), num(1)); break;
		case "c": recorder.curveTo(num(0), num(1), num(2), num(3), num(4), num(5)); break;
		case "v": recorder.curveToFar(num(0), num(1), num(2), num(3)); break;
		case "y": recorder.curveToNear(num(0), num(1), num(2), num(3)); break;
		case "h": recorder.closePath(); break;
		case "re": recorder.rectangle(num(0), num(1), num(2), num(3)); break;
		case "n": recorder.newPath(); break;
		// True only for s, which closes the path before stroking.
		case "S": case "s": recorder.stroke(op.equals("s")); break;
		case "f": case "F": case "f*": recorder.fill(op.equals("f*")); break;
		// The first argument is true for b and b*, the second for B* and b*. So b* passes (true,
		// true) and B passes (false, false).
		case "B": case "B*": case "b": case "b*": recorder.fillStroke(op.startsWith("b"), op.endsWith("*")); break;
		case "W": case "W*": recorder.clip(op.equals("W*"), false); break;
		case "BT": recorder.beginText(); break;
		case "ET": recorder.endText(); break;
		case "Tc": recorder.setCharSpacing(num(0)); break;
		case "Tw": recorder.setWordSpacing(num(0)); break;
		case "Tz": recorder.setTextHorizontalScalePercentage(num(0)); break;
		case "TL": recorder.setTextLeading(num(0)); break;
		case "Tf": recorder.setFont(operands.get(0).toString(), num(1)); break;
		case "Tr": recorder.setTextRenderingMode(TextRenderingMode.values()[(int) num(0)]); break;
		case "Ts": recorder.setTextRise(num(0)); break;
		case "Td": recorder.textNewLine(num(0), num(1)); break;
		case "TD": recorder.textNewLineAndLeading(num(0), num(1)); break;
		case "Tm": recorder.textTransform(new PdfTransform(numbers(0, 6))); break;
		case "T*": recorder.textNewLine(); break;
		case "Tj": recorder.textShow((String) operands.get(0)); break;
		case "'": recorder.textNewLineShow((String) operands.get(0)); break;
		case "\"": recorder.textNewLineShow(num(0), num(1), (String) operands.get(2)); break;
		case "TJ": recorder.textShowKern(new PdfList(((List<?>) operands.get(0)).toArray())); break;
		case "Do": recorder.xObject(operands.get(0).toString()); break;
		case "BMC": case "BDC": recorder.BMC(operands.get(0).toString()); break;
		case "EMC": recorder.EMC(); break;
		default: break;
		}
		// Clearing here gives each operator only its own operands, even when the operator is
		// unknown and falls to the default case.
		operands.clear();
	}

	private double num(int index) {
		// Throws ClassCastException when the operand at that position is not a Double, such as a
		// name or a list.
		return (Double) operands.get(index);
	}

	private double[] numbers(int from, int count) {
		double[] result = new double[count];
		for (int i = 0; i < count; i++)
			result[i] = num(from + i);
		return result;
	}

	private double[] dashes() {
		// The dash array is the first operand, and each of its items may be any Number.
		List<?> items = (List<?>) operands.get(0);
		double[] result = new double[items.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = ((Number) items.get(i)).doubleValue();
		return result;
	}
}

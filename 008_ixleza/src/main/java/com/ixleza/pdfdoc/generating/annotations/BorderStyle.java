package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.midlevel.MLBorderStyle;
import com.ixleza.pdfdoc.midlevel.PdfObjectWriter;
import com.ixleza.products.AtalaInternal;
import com.ixleza.shared.IterableHelper;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.Validatable;

/**
 * Specifies the visual style used in drawing the border of an Annotation.
 */
public class BorderStyle implements Validatable {
	private double width;
	private BorderStyleKind styleKind;
	private Iterable<Double> dashPattern;
	private static final String[] strings;
	
	public BorderStyle() {
		this.setStyleKind(BorderStyleKind.SOLID);
		this.setDashPattern(getDefaultDashPattern());
	}
	
	/**
	 * The thickness of the border.
	 */
	public final double getWidth() {
		return this.width;
	}
	public final void setWidth(double value) {
		this.width = value;
	}

	/**
	 * The style (dashed, solid, etc.) of the border.
	 */
	public final BorderStyleKind getStyleKind() {
		return this.styleKind;
	}
	public final void setStyleKind(BorderStyleKind value) {
		if(value == null) {
			throw new IllegalArgumentException(strings[0]); 
		}

		this.styleKind = value;
	}

	/**
	 * A dash pattern (specifying lengths of on and off segments, starting with on)
	 * for the border.  If this value is null, a dash pattern of [3] is written out.
	 */
	public final Iterable<Double> getDashPattern() {
		return this.dashPattern;
	}
	public final void setDashPattern(double[] value) {
		this.setDashPattern(new DoubleArrayIterable(value));
	}
	public final void setDashPattern(Iterable<Double> value) {
		this.dashPattern = value;
	}

	/**
	 * Returns an empty dash pattern.
	 */
	public static Iterable<Double> getEmptyDashPattern() {
		return IterableHelper.empty();
	}

	/**
	 * Returns a simple dash pattern with a single entry of 3.
	 */
	public static Iterable<Double> getDefaultDashPattern() {
		return IterableHelper.single(new Double(3));
	}

	/**
	 * Converts a low-level Border Style dictionary to a BorderStyle.
	 */
	@AtalaInternal
	public static BorderStyle toBorderStyle(MLBorderStyle bs) {
		if(bs == null) {
			return null;
		}

		BorderStyle ret = new BorderStyle();
		ret.setWidth(bs.getW());
		ret.setStyleKind(BorderStyleKind.fromMLBorderStyle(bs.getS()));
		ret.setDashPattern(AnnotationBorder.objectListDoubleEnumerator(bs.getD()));
		return ret;
	}

	@AtalaInternal
	public MLBorderStyle toMLPdfBorderStyle() {
		MLBorderStyle ret = new MLBorderStyle();
		ret.setW(Math.max(0, this.getWidth()));
		ret.setS(this.getStyleKind().toMLBorderStyle());
		if(this.getDashPattern() != null) {
			ret.getD().clear();
			for(Double x : this.getDashPattern()) {
				ret.getD().add(x);
			}
			if(ret.getD().size() == 0) {
				ret.getD().add(3D);
			}
		} else {
			ret.getD().add(3D);
		}
		return ret;
	}

	public RepairContext makeRepairContext(Object problemSource) {
		return new RepairContext();
	}
	
	public void validate(ProblemList problemList, RepairContext repairContext) {
		if(this.getWidth() < 0 || PdfObjectWriter.isInvalid(this.getWidth())) {
			problemList.add(new BorderStyleProblem(this, strings[1], strings[3], PdfRepairConsequences.minor(strings[5]), repairContext, new WidthRepairAction(this)));
		}
		if(this.hasInvalidDashPattern()) {
			problemList.add(new BorderStyleProblem(this, strings[6], strings[4], PdfRepairConsequences.minor(strings[2]), repairContext, new DashRepairAction(this)));
		}
	}

	private boolean hasInvalidDashPattern() {
		if(this.getDashPattern() == null) {
			return false;
		}
		for(Double entry : this.getDashPattern()) {
			if(entry < 0) {
				return true;
			}
			if(PdfObjectWriter.isInvalid(entry)) {
				return true;
			}
		}
		return false;
	}

	// Restores a string constant from its stored form.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch(i % 5) {
				case 0:
					key = 36;
					break;
				case 1:
					key = 29;
					break;
				case 2:
					key = 87;
					break;
				case 3:
					key = 80;
					break;
				default:
					key = 13;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}

	static {
		String[] a = new String[7];
		a[0] = decode("");
		a[1] = decode("");
		a[2] = decode("");
		a[3] = decode("");
		a[4] = decode("");
		a[5] = decode("");
		a[6] = decode("");
		strings = a;
	}
}

/*
 * Decides, for a problem found in a PDF, whether it is accepted and whether it is repaired, driven
 * by a RepairOptions object. isProblemAllowable first lets a caller-supplied problem selector
 * answer, then dispatches by the problem's runtime type to per-category helpers that turn one
 * boolean option into ACCEPT or REJECT through actionFor. repairClassifier likewise defers to a
 * repair selector, then weighs the severity of the problem's consequences against the options'
 * maximum. Both read a class-level string table that the static initializer fills before any
 * method runs.
 */
package com.ixleza.pdfdoc.midlevel.repair;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.midlevel.ArrayProblem;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PropertyProblem;
import com.ixleza.pdfdoc.midlevel.PropertyValueProblem;
import com.ixleza.pdfdoc.midlevel.StructureProblem;
import com.ixleza.pdfdoc.repair.ArrayRepairOptions;
import com.ixleza.pdfdoc.repair.ProblemAction;
import com.ixleza.pdfdoc.repair.PropertyRepairOptions;
import com.ixleza.pdfdoc.repair.RepairAction;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.pdfdoc.repair.StructureRepairOptions;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.BaseProblem;

/**
 * Determines whether or not a PDF object has problems that can be fixed during
 * a Repair
 */
@AtalaInternal
public class RepairClassifier
{
	/**
	 * Ten lookup strings used as problem names, a class-name fragment and exception messages; each
	 * index is fixed by the order of states in the initializer.
	 */
	private static final String[] strings;

	// decodes the string table when the class is loaded
	static
	{
		// Each pass of the outer loop turns the current literal into a char array, transforms it
		// in place one character at a time, interns it into slot index, then picks the next
		// literal and slot by state; the first pass (state -1) fills slot 0 and the last (state 8)
		// fills slot 9.
		String[] decoded = new String[10];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int nextState = -1;
		outer: while (true)
		{
			int state = nextState;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int phase;
			// A one-character literal goes straight to the transform phase; others start with the
			// end check, so an empty literal is stored with no transform at all.
			if (length == 1)
			{
				phase = 0;
			}
			else
			{
				phase = 1;
			}
			while (true)
			{
				if (phase == 0)
				{
					char[] work = buffer;
					int at = pos;
					while (true)
					{
						char c = work[at];
						int key;
						// The key cycles by position modulo 5; for example, position 7 gives 7 % 5
						// = 2 and so key 84, and that character is XORed with it.
						switch (pos % 5)
						{
							case 0:
								key = 33;
								break;
							case 1:
								key = 85;
								break;
							case 2:
								key = 84;
								break;
							case 3:
								key = 75;
								break;
							default:
								key = 17;
								break;
						}
						work[at] = (char) (c ^ key);
						pos++;
						if ((limit = limit) != 0)
						{
							break;
						}
						work = buffer;
						at = limit;
					}
					phase = 1;
					continue;
				}
				// Checked after every character; once pos reaches the length the whole array has
				// been transformed and is stored.
				if ((limit = limit) <= pos)
				{
					String value = new String(buffer).intern();
					int at = limit;
					switch (state)
					{
						case 0:
							target[index] = value;
							target = decoded;
							index = 2;
							encoded = "o49.ES01\005pL0'\006xR&=%v" /* "NameTreeNamesMissing" */;
							nextState = 1;
							continue outer;
						case 1:
							target[index] = value;
							target = decoded;
							index = 3;
							encoded = "o49.ES01\000xE&\031\042bR<:," /* "NameTreeKidsMissing" */;
							nextState = 2;
							continue outer;
						case 2:
							target[index] = value;
							target = decoded;
							index = 4;
							encoded = "e49*vD1\032*|D\001&.t" /* "DamagedNameTree" */;
							nextState = 3;
							continue outer;
						case 3:
							target[index] = value;
							target = decoded;
							index = 5;
							encoded = "o49.ES01" /* "NameTree" */;
							nextState = 4;
							continue outer;
						case 4:
							target[index] = value;
							target = decoded;
							index = 6;
							encoded = "e49*vD1\0279~R&\006.wD'1%rD\0015)}D" /* "DamagedCrossReferenceTable" */;
							nextState = 5;
							continue outer;
						case 5:
							target[index] = value;
							target = decoded;
							index = 7;
							encoded = "h;\042*}H1\007?cD49\007tO2 #" /* "InvalidStreamLength" */;
							nextState = 6;
							continue outer;
						case 6:
							target[index] = value;
							target = decoded;
							index = 8;
							encoded = "";
							nextState = 7;
							continue outer;
						case 7:
							target[index] = value;
							target = decoded;
							index = 9;
							encoded = "n'$#pO00\033pF0" /* "OrphanedPage" */;
							nextState = 8;
							continue outer;
						case 8:
							target[index] = value;
							// The static field is assigned only after the last slot is written, so
							// readers see the full table.
							strings = decoded;
							break outer;
						default:
							target[index] = value;
							target = decoded;
							index = 1;
							encoded = "e49*vD1\0259c@,\021'tL0:?" /* "DamagedArrayElement" */;
							nextState = 0;
							continue outer;
					}
				}
				phase = 0;
			}
		}
	}

	/**
	 * Returns REJECT when no options are given. A non-DEFAULT answer from the problem selector
	 * wins outright; otherwise the problem is tried as PropertyValueProblem, PropertyProblem,
	 * StructureProblem and ArrayProblem in that order, so one matching several types takes the
	 * first branch.
	 */
	public static ProblemAction isProblemAllowable(PdfDocument document, RepairOptions repairOptions,
			Object content, BaseProblem problem)
	{
		if (repairOptions == null)
			return ProblemAction.REJECT;
		
		ProblemAction retval;
        if (repairOptions.getProblemSelector() != null) {
            retval = repairOptions.getProblemSelector().select(content, problem);
        } else {
            retval = ProblemAction.DEFAULT;
        }
        if (retval != ProblemAction.DEFAULT)
            return retval;

		// decide how to handle this problem
		PropertyValueProblem propertyValueProblem = (PropertyValueProblem) ReflectionCaster.as(problem,
				PropertyValueProblem.class);
		if (propertyValueProblem != null)
		{
			return propertyProblemAction(document, repairOptions.getPropertyOptions(), content, 
				propertyValueProblem);
		}
		PropertyProblem propertyProblem = (PropertyProblem) ReflectionCaster.as(problem, PropertyProblem.class);
		if (propertyProblem != null)
		{
			return propertyProblemAction(document, repairOptions.getPropertyOptions(), content, 
					propertyProblem);

 		}
		StructureProblem structureProblem = (StructureProblem) ReflectionCaster.as(problem, StructureProblem.class);
		if (structureProblem != null)
		{
			return structureObjectAction(document, repairOptions.getStructureOptions(), content, 
					structureProblem);
		}
		ArrayProblem arrayProblem = (ArrayProblem) ReflectionCaster.as(problem, ArrayProblem.class);
		if (arrayProblem != null)
		{
			return arrayProblemAction(document, repairOptions.getArrayOptions(), content, 
					arrayProblem);
		}
		
		// Matches on the text of the fully qualified class name, not on a type, so any problem
		// class whose name contains strings[5] anywhere takes this path; everything left is
		// rejected.
		if (problem.getClass().getName().contains(strings[5]))
		{
			return structureProblemAction(document, repairOptions.getStructureOptions(),
					content, problem);
		}
		
		// punt
		return ProblemAction.REJECT;
	}
	
	/**
	 * Maps an option flag to a verdict: true gives ACCEPT, false gives REJECT.
	 */
	private static ProblemAction actionFor(boolean value)
	{
		return value ? ProblemAction.ACCEPT : ProblemAction.REJECT; 
	}
	
	/**
	 * A name equal to strings[4] follows the name-tree repair option, strings[3] or strings[2]
	 * follow the partial-name-tree option, and any other name is accepted.
	 */
	private static ProblemAction structureProblemAction(PdfDocument doc, StructureRepairOptions options, Object content, BaseProblem problem)
	{
		if (problem.getName().equals(strings[4]))
			return actionFor(options.getRepairNameTrees());
	
		else if (problem.getName().equals(strings[3]) ||
				problem.getName().equals(strings[2]))
			return actionFor(options.getAllowPartialNameTrees());
		
		return ProblemAction.ACCEPT;
	}
	
	/**
	 * Only the strings[1] name is mapped, to the damaged-element option; any other array problem
	 * name throws PdfException instead of returning a verdict.
	 */
	private static ProblemAction arrayProblemAction(PdfDocument doc, ArrayRepairOptions options, Object content, ArrayProblem problem)
	{
		if (problem.getName().equals(strings[1]))
			return actionFor(options.getRepairDamagedElements());
		
		throw new PdfException(strings[0]);
	}
	
	/**
	 * Compares the name with strings[9], strings[6] and strings[7] against the orphaned-page,
	 * cross-reference rebuild and stream-length options in that order; an unmatched name throws
	 * PdfException, so isProblemAllowable throws rather than rejects.
	 */
	private static ProblemAction structureObjectAction(PdfDocument doc, StructureRepairOptions options, Object content, StructureProblem problem)
	{
		if (problem.getName().equals(strings[9]))
			return actionFor(options.getRestoreOrphanedPages());
		else if (problem.getName().equals(strings[6]))
			return actionFor(options.getRebuildCrossReferenceTable());
		else if (problem.getName().equals(strings[7]))
			return actionFor(options.getCorrectInvalidDataStreamLengths());
		
		throw new PdfException(strings[8]);
	}
	
	/**
	 * Property value problems are accepted whatever the options hold.
	 */
	private static ProblemAction propertyProblemAction(PdfDocument doc, PropertyRepairOptions options, Object content, PropertyValueProblem problem)
	{
		return ProblemAction.ACCEPT;
	}

	/**
	 * Property problems are accepted whatever the options hold.
	 */
	private static ProblemAction propertyProblemAction(PdfDocument doc, PropertyRepairOptions options, Object content, PropertyProblem problem)
	{
		return ProblemAction.ACCEPT;
	}


	/**
	 * Unlike isProblemAllowable, null options mean REPAIR. A non-DEFAULT answer from the repair
	 * selector is returned as is, and consequences that are not PdfRepairConsequences lead to
	 * REPAIR.
	 */
	public static RepairAction repairClassifier(PdfDocument doc, RepairOptions repairOptions, Object content, 
			BaseProblem problem)
	{
		if (repairOptions == null)
			return RepairAction.REPAIR;
		
		RepairAction retval;
        if (repairOptions.getRepairSelector() != null) {
            retval = repairOptions.getRepairSelector().select(content, problem);
        } else {
            retval = RepairAction.DEFAULT;
        }
        if (retval != RepairAction.DEFAULT)
            return retval;
		
		PdfRepairConsequences consequences = (PdfRepairConsequences) ReflectionCaster.as(problem.getConsequences(), 
				PdfRepairConsequences.class);
		if (consequences == null)
			return RepairAction.REPAIR;
		
		// NO_REPAIR is chosen only when isMoreSevereThan reports the problem above the allowed
		// maximum; every other outcome repairs.
		if (consequences.getSeverity().isMoreSevereThan(repairOptions.getMaximumAllowableSeverity()))
			return RepairAction.NO_REPAIR;
		
		return RepairAction.REPAIR;
	}
}

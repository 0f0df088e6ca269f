/*
 * Checks that a border style with a negative width fails validation with a single minor problem,
 * and that repairing through the problem list sets the width to zero.
 */
package com.ixleza.pdfdoc.generating.annotations;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixleza.licensing.TestLicense;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.validation.ProblemList;
import com.ixleza.pdfdoc.midlevel.RepairChooserAdapter;

import org.junit.jupiter.api.Test;

class BorderStyleTest {

    @Test
    void negativeWidthIsAMinorProblemRepairedToNoWidth() {
        TestLicense.grant();
        BorderStyle style = new BorderStyle();
        style.setWidth(-2);
        ProblemList problems = new ProblemList();
        style.validate(problems, style.makeRepairContext(null));
        assertEquals(1, problems.size());
        assertEquals(PdfRepairConsequences.Severity.MINOR,
                ((PdfRepairConsequences) problems.iterator().next().getConsequences()).getSeverity());

        problems.repair(new RepairChooserAdapter(null, null, style));
        assertEquals(0, style.getWidth());
        // The converted border style is checked as well, so the repaired width must carry over to
        // it and not stay only in the getter.
        assertEquals(0, style.toMLPdfBorderStyle().getW());
    }
}

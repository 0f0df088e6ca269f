/*
 * A validation problem whose source is a Sound. It passes its name, description, consequences,
 * context and repair unchanged to the generic problem, so sound repairs are typed to Sound.
 */
package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * A problem of a sound.
 */
public class SoundProblem extends Problem<Sound, RepairContext> {
	public SoundProblem(Sound source, String name, String description, PdfRepairConsequences consequences,
			RepairContext context, ReparationMechanism<Sound, RepairContext> fix) {
		super(source, name, description, consequences, context, fix);
	}
}

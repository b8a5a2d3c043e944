// Stand-in for the host engine's API: a particle whose term is a model group (genxdm).
package org.genxdm.bridgekit.xs.complex;

import org.genxdm.xs.components.ModelGroup;
import org.genxdm.xs.components.SchemaParticle;

public class ParticleWithModelGroupTerm implements SchemaParticle {
	private final ModelGroup term;
	private final int minOccurs;
	private final int maxOccurs;

	/** maxOccurs -1: unbounded. */
	public ParticleWithModelGroupTerm(int minOccurs, int maxOccurs, ModelGroup term) {
		this.minOccurs = minOccurs;
		this.maxOccurs = maxOccurs;
		this.term = term;
	}

	@Override
	public ModelGroup getTerm() {
		return term;
	}

	@Override
	public int getMinOccurs() {
		return minOccurs;
	}

	@Override
	public int getMaxOccurs() {
		return maxOccurs;
	}

	@Override
	public boolean isMaxOccursUnbounded() {
		return maxOccurs < 0;
	}
}

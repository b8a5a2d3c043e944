// Stand-in for the host engine's API: a sequence, choice or all group (genxdm).
package org.genxdm.xs.components;

import java.util.List;

public interface ModelGroup extends ParticleTerm {

	enum SmCompositor {
		Sequence, Choice, All;

		public boolean isChoice() {
			return this == Choice;
		}
	}

	SmCompositor getCompositor();

	List<SchemaParticle> getParticles();
}

// Stand-in in stubs/ of the host application's algorithm operations: plain behaviour that lets the OSM plug-in run.
package com.talmetra.cemodel;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class AlgorithmOperations {
	/** What an algorithm changed, per layer. */
	public static class AlgorithmState {
		private final Map<CELayer, LayerModification> modifications;

		public AlgorithmState(CELayer layer) {
			modifications = Collections.singletonMap(layer, new LayerModification());
		}

		public Map<CELayer, LayerModification> getLayerModifications() {
			return modifications;
		}

		public void dodoAttributes() {
		}

		public static class LayerModification {
			public Collection<ICELayerObject> getRemovedObjects() {
				return Collections.emptyList();
			}

			public Collection<ICELayerObject> getAddedObjects() {
				return Collections.emptyList();
			}
		}
	}
}

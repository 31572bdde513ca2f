// Stand-in in stubs/ of the host application's CGA operations: plain behaviour that lets the OSM plug-in run.
package com.talmetra.cga;

import com.esri.prt.clients.ce.IDerivable;
import com.talmetra.cemodel.CEModel;

import org.corebounce.operations.OperationManager;

public class CGAOperations {
	public static class AssignRuleFileState {
		final IDerivable[] derivables;
		final String ruleFile, startRule;

		public AssignRuleFileState(CEModel model, IDerivable[] derivables, String ruleFile, String startRule) {
			this.derivables = derivables;
			this.ruleFile = ruleFile;
			this.startRule = startRule;
		}
	}

	public static void assignRuleFile(OperationManager.OP op, CEModel model, AssignRuleFileState state) {
		for (IDerivable d : state.derivables) {
			d.setRule(state.ruleFile, null);
		}
	}

	public static void assignRuleFileAndStartRule(OperationManager.OP op, CEModel model, AssignRuleFileState state) {
		for (IDerivable d : state.derivables) {
			d.setRule(state.ruleFile, state.startRule);
		}
	}
}

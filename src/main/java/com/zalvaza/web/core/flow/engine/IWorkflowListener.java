/*
 * Declares the single execute callback that every workflow listener implements, and inherits the
 * members of Constant.
 */
package com.zalvaza.web.core.flow.engine;

import com.zalvaza.web.core.utils.Constant;

public interface IWorkflowListener extends Constant  {
	public void execute();
}

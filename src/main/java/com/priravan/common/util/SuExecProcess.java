/*
 * Abstract ExecProcess whose getLevelByProg always reports the level string "su".
 */
package com.priravan.common.util;

public abstract class SuExecProcess extends ExecProcess {

	@Override
	public String getLevelByProg() {
		return "su";
	}

}

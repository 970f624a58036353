/*
 * Callback that receives a chosen count as one int.
 */
package com.talrerix.dms.common;

public interface SetChooseNum {
	public void getChoose(int num);
}

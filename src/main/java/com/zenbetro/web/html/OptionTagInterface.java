/*
 * Supplies a value string and a label string taken from a data object.
 */
package com.zenbetro.web.html;

public interface OptionTagInterface
{
	public String getOptionValue(Object data);

	public String getOptionLabel(Object data);
}

/*
 * Lets a table record serve as an HTML option: its ID becomes the option value and its name the
 * label. The data argument is not used.
 */
package com.zenbetro.web;

import com.zenbetro.db.ExtendedTableRecord;
import com.zenbetro.web.html.OptionTagInterface;

public class WebTableRecord extends ExtendedTableRecord implements OptionTagInterface
{
	public String getOptionValue(Object data)
	{
		// Concatenating with an empty string turns the ID into its decimal text.
		return this.getID() + "";
	}

	public String getOptionLabel(Object data)
	{
		return this.getName();
	}
}

/*
 * Orders rows by the cell at one column index, where a row is either an Object array or a List.
 * Cells of the same class are compared when they are String, Integer, Long, Double, Boolean, Date
 * or Calendar. Every other pairing counts as equal. The allowDuplicates flag turns an equal result
 * into 1, so sorted sets or maps keep rows with equal keys as separate entries.
 */
package com.zenbetro.sort;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ArrayComparator implements Serializable, Comparator
{
	private static final long serialVersionUID = -6038402973937256191L;

	/**
	 * Column read from each row by compare. An index past the row's end throws from the array or
	 * List access.
	 */
	int sortIndex;

	/**
	 * Defaults to false here, while MapValueComparator defaults the same flag to true.
	 */
	boolean allowDuplicates = false;

	public ArrayComparator(int sortIndex)
	{
		super();
		this.sortIndex = sortIndex;
	}

	public boolean isAllowDuplicates()
	{
		return allowDuplicates;
	}

	public void setAllowDuplicates(boolean allowDuplicates)
	{
		this.allowDuplicates = allowDuplicates;
	}

	public int getSortIndex()
	{
		return sortIndex;
	}

	public void setSortIndex(int sortIndex)
	{
		this.sortIndex = sortIndex;
	}

	public ArrayComparator(int sortIndex, boolean allowEqualResult)
	{
		this(sortIndex);
		this.allowDuplicates = allowEqualResult;
	}

	public int compare(Object firstObject, Object secondObject)
	{
		// A null row returns -1 whichever side it is on, so compare(a, null) and compare(null, a)
		// both report "less".
		if ((firstObject == null) || (secondObject == null))
			return -1;
		Object first, second;
		// A row that is neither an Object array nor a List fails with ClassCastException at this
		// cast.
		if (firstObject instanceof Object[])
			first = ((Object[]) firstObject)[sortIndex];
		else
			first = ((List) firstObject).get(sortIndex);
		if (secondObject instanceof Object[])
			second = ((Object[]) secondObject)[sortIndex];
		else
			second = ((List) secondObject).get(sortIndex);

		if ((first == null) || (second == null))
			return -1;
		int result = 0;
		// Cells of different classes are treated as equal, for example Integer 2 against Long 2,
		// or a String against a Date.
		if (!(first.getClass().equals(second.getClass())))
			result = 0;
		else if (first instanceof String && second instanceof String)
		{
			result = ((String) first).compareTo((String) second);
		}
		else if (first instanceof Integer && second instanceof Integer)
		{
			result = ((Integer) first).compareTo((Integer) second);
		}
		else if (first instanceof Long && second instanceof Long)
		{
			result = ((Long) first).compareTo((Long) second);
		}
		else if (first instanceof Double && second instanceof Double)
		{
			result = ((Double) first).compareTo((Double) second);
		}
		else if (first instanceof Boolean && second instanceof Boolean)
		{
			boolean b1 = ((Boolean) first).booleanValue();
			boolean b2 = ((Boolean) second).booleanValue();
			// Booleans order false before true, and two equal booleans leave result at 0.
			if (b1 && !b2)
				result = 1;
			else if (!b1 && b2)
				result = -1;
		}
		else if (first instanceof Date && second instanceof Date)
		{
			result = ((Date) first).compareTo((Date) second);
		}
		else if (first instanceof Calendar && second instanceof Calendar)
		{
			// Calendars are compared by their instant, so time zone differences do not affect
			// order.
			Date fDate = ((Calendar) first).getTime();
			Date sDate = ((Calendar) second).getTime();
			result = fDate.compareTo(sDate);
		}
		// Example with sortIndex 1: rows {"b", 2} and {"a", 2} give 0, or 1 once allowDuplicates
		// is set.
		if (result == 0 && this.allowDuplicates)
			result = 1;
		return result;
	}
}

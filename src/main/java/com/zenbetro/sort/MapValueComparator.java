/*
 * Compares two keys by the values they map to in comparedMap, for use as a TreeMap comparator in
 * MapSorter. Results can come from an optional value comparator or from the values' own Comparable
 * order, and then be negated when ascending is false.
 */
package com.zenbetro.sort;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Map;

public class MapValueComparator implements Serializable, Comparator
{
	private static final long serialVersionUID = -122008855114493248L;

	/**
	 * Keys are looked up here at every comparison, so changing this map changes the order it
	 * reports.
	 */
	Map comparedMap;

	boolean allowDuplicates = true;

	boolean ascending = true;

	/**
	 * When set, this takes precedence over the class check and the Comparable fallback below.
	 */
	Comparator valueComparator = null;

	public MapValueComparator(Map comparedMap, Comparator valueComparator, boolean ascending, boolean allowDuplicates)
	{
		super();
		this.comparedMap = comparedMap;
		this.allowDuplicates = allowDuplicates;
		this.valueComparator = valueComparator;
		this.ascending = ascending;
	}

	public MapValueComparator(Map comparedMap, boolean ascending, boolean allowDuplicates)
	{
		this(comparedMap, null, ascending, allowDuplicates);
	}

	public MapValueComparator(Map comparedMap, boolean ascending)
	{
		this(comparedMap, ascending, true);
	}

	/**
	 * Defaults to ascending order, with equal values still kept apart.
	 */
	public MapValueComparator(Map comparedMap)
	{
		this(comparedMap, true);
	}

	public boolean isAllowDuplicates()
	{
		return allowDuplicates;
	}

	public void setAllowDuplicates(boolean allowDuplicates)
	{
		this.allowDuplicates = allowDuplicates;
	}

	public Map getComparedMap()
	{
		return comparedMap;
	}

	public void setComparedMap(Map comparedMap)
	{
		this.comparedMap = comparedMap;
	}

	public boolean isAscending()
	{
		return ascending;
	}

	public void setAscending(boolean ascending)
	{
		this.ascending = ascending;
	}

	public Comparator getValueComparator()
	{
		return valueComparator;
	}

	public void setValueComparator(Comparator valueComparator)
	{
		this.valueComparator = valueComparator;
	}

	public int compare(Object firstObject, Object secondObject)
	{
		// Null keys, and keys that are missing or map to null, all return -1.
		if ((firstObject == null) || (secondObject == null))
			return -1;
		Object first = comparedMap.get(firstObject);
		Object second = comparedMap.get(secondObject);

		if ((first == null) || (second == null))
			return -1;
		int result = 0;
		if (valueComparator != null)
			result = valueComparator.compare(first, second);
		else if (!(first.getClass().equals(second.getClass())))
			result = 0;
		else if (first instanceof Comparable && second instanceof Comparable)
		{
			result = ((Comparable) first).compareTo(second);
		}
		// The duplicate adjustment runs before the sign flip, so in descending order equal values
		// give -1 instead of 1.
		if (result == 0 && this.allowDuplicates)
			result = 1;

		// Example: values 3 and 5 give a negative result when ascending. In descending order the
		// result is positive, so the key with value 5 comes first.
		if (!isAscending())
			result = -result;
		return result;
	}
}

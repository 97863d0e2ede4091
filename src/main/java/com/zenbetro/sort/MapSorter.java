/*
 * Builds a sorted copy of a map by loading its entries into a TreeMap that uses the given
 * comparator. The getSortedByValue overloads wrap the source map in a MapValueComparator, so its
 * keys are ordered by their values. Entries with null values are dropped.
 */
package com.zenbetro.sort;

import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class MapSorter
{
	@SuppressWarnings("unchecked")
	public static Map getSorted(Map map, Comparator comparator)
	{
		// Created before the checks so that an empty input still yields an empty sorted map rather
		// than null.
		Map result = new TreeMap(comparator);
		if (map == null)
			return null;
		else if (map.size() == 0)
			return result;
		Iterator itr = map.keySet().iterator();
		while (itr.hasNext())
		{
			Object key = itr.next();
			Object value = map.get(key);
			if (value == null)
				continue;
			// If the comparator returns 0 for two keys, TreeMap keeps the first key and gives it
			// the later value. With MapValueComparator and allowDuplicates true this cannot
			// happen.
			result.put(key, value);
		}
		// The value-ordered TreeMap is copied into a LinkedHashMap. The copy keeps the sorted
		// iteration order, but its lookups use equals and hashCode instead of the value
		// comparator.
		if (comparator instanceof MapValueComparator)
		{
			LinkedHashMap res = new LinkedHashMap();
			res.putAll(result);
			return res;
		}
		return result;
	}

	public static Map getSortedByValue(Map map, Comparator valueComparator, boolean ascending,
			boolean allowDuplicates)
	{
		return getSorted(map, new MapValueComparator(map, valueComparator, ascending, allowDuplicates));
	}

	public static Map getSortedByValue(Map map, boolean ascending, boolean allowDuplicates)
	{
		return getSorted(map, new MapValueComparator(map, ascending, allowDuplicates));
	}

	public static Map getSortedByValue(Map map, boolean ascending)
	{
		return getSorted(map, new MapValueComparator(map, ascending));
	}
}

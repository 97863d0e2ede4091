/*
 * Checks how ArrayComparator orders rows by a column index and how MapSorter orders map entries,
 * with each assertion fixing one expected result.
 */
package com.zenbetro.sort;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;

public class SortTest
{
	@Test
	public void sortsRowsByColumn()
	{
		Object[] b = { "b", 2 };
		// This row is a List rather than an array, so the sorts below pass only if columns are
		// read from both kinds.
		List c = Arrays.asList("c", 1);
		Object[] a = { "a", 3 };
		List rows = new ArrayList(Arrays.asList(b, c, a));
		Collections.sort(rows, new ArrayComparator(0));
		assertEquals(Arrays.asList(a, b, c), rows);
		Collections.sort(rows, new ArrayComparator(1));
		assertEquals(Arrays.asList(c, b, a), rows);

		// With the one-argument form, equal values in column 1 compare as equal, so the TreeSet
		// keeps one of the two rows; the form with true keeps both.
		TreeSet set = new TreeSet(new ArrayComparator(1));
		set.addAll(Arrays.asList(new Object[] { "x", 1 }, new Object[] { "y", 1 }));
		assertEquals(1, set.size());
		set = new TreeSet(new ArrayComparator(1, true));
		set.addAll(Arrays.asList(new Object[] { "x", 1 }, new Object[] { "y", 1 }));
		assertEquals(2, set.size());
	}

	@Test
	public void sortsMapsByValueAndKey()
	{
		Map map = new LinkedHashMap();
		map.put("d", 3);
		map.put("b", 1);
		map.put("e", null);
		map.put("c", 2);
		map.put("a", 1);
		// b and a both map to 1 and keep their insertion order, b first; e, whose value is null,
		// is left out.
		assertEquals("[b, a, c, d]", MapSorter.getSortedByValue(map, true).keySet().toString());
		assertEquals("[d, c, a, b]", MapSorter.getSortedByValue(map, false).keySet().toString());
		// With false as the third argument, an entry whose value repeats an earlier one is
		// dropped, here a.
		assertEquals("[b, c, d]", MapSorter.getSortedByValue(map, true, false).keySet().toString());
		// With a null second argument, getSorted orders the entries by key.
		assertEquals("{a=1, b=1, c=2, d=3}", MapSorter.getSorted(map, null).toString());
	}
}

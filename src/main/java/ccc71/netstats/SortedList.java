/*
 * Keeps a LinkedList in comparator order: add places each element after the last one that does not
 * compare greater, so equal elements keep insertion order, and sort reorders everything after the
 * comparator changes.
 */
package ccc71.netstats;

import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;

public class SortedList<K> extends LinkedList<K> {
	public Comparator<K> comparator;
	public SortedList(Comparator<K> comparator) {
		super();
		this.comparator = comparator;
	}
	public synchronized void sort()
	{
		Object a[] = toArray();
		if(a == null)
			return;
		if(a.length > 80)
		{
			// shell sort, the gap shrinks to about 5/11 of its size on each pass and ends at 1
			Comparator<K> c = comparator;
			int k = a.length - 1;
			int h = a.length;
			while(h > 1)
			{
				if(h < 5)
				{
					h = 1;
				} else
				{
					h = (h * 5 - 1) / 11;
				}
				for(int j = k - h; j >= 0; j--)
				{
					Object obj = a[j];
					int i1;
					for(i1 = j + h; i1 <= k && c.compare((K) obj, (K) a[i1]) > 0; i1 += h)
						a[i1 - h] = a[i1];

					a[i1 - h] = obj;
				}

			}
			
			removeAll(this);
			super.addAll(Arrays.asList((K[]) a));
		} else
		{
			// Lists of up to 80 elements are cleared and rebuilt through the ordered add.
			removeAll(this);
			Object aobj[];
			int l = (aobj = a).length;
			for(int i = 0; i < l; i++)
			{
				Object e = aobj[i];
				add((K) e);
			}

		}
	}
	
	public void addRaw(K stats) {
		super.add(stats);
	}
	
	@Override
	public boolean add(K stats) {
			int i;
			// Scans back from the tail, so appending already sorted elements costs one comparison
			// each.
			for (i=super.size();i > 0 && comparator.compare(stats, get(i-1)) < 0;i--);
			super.add(i,stats);
			return true;
	}
}

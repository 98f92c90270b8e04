/*
 * Size-bounded map that evicts its oldest-inserted entry once a put pushes the size past capacity.
 */
package asia.sejong.android.common.data;

import java.util.LinkedHashMap;
import java.util.Map;

public class SimpleCache<KEY, VALUE> extends LinkedHashMap<KEY, VALUE> {
	private static final long	serialVersionUID	= 8937566032877465537L;
	private int					maxEntries;

	public SimpleCache(int capacity) {
		maxEntries = capacity;
	}

	@Override
	public boolean removeEldestEntry(Map.Entry<KEY, VALUE> eldest) {
		return size() > maxEntries;
	}
}

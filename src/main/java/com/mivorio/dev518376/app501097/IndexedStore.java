/*
 * Contract for putting and getting CachedItem values by integer index.
 */
package com.mivorio.dev518376.app501097;

public interface IndexedStore {
    public void put(int index, CachedItem item);
    public CachedItem get(int index);
}

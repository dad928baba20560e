package com.mivorio.dev518376.app501097;

/**
 * A value kept by an IndexedStore.
 */
public class CachedItem {
}

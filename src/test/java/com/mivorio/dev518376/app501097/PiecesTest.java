/*
 * Robolectric tests of smaller app pieces. RecyclingCache is tested through a subclass that
 * records every recycled element. It must give one stable element per position, and it must reuse
 * and recycle a slot when another position maps onto it. AudioServiceReceiver's effect on the
 * static audio state in InterstitialHelperBase is tested, and so is Bits.hasFlag.
 */
package com.mivorio.dev518376.app501097;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PiecesTest {
    /**
     * Fresh Objects make reuse visible by identity. The recycled list shows exactly when a slot's
     * element was reclaimed. newArray exists because a generic array cannot be created directly.
     */
    static final class Cache extends RecyclingCache<Object> {
        final List<Object> recycled = new ArrayList<>();

        @Override
        protected Object create() {
            return new Object();
        }

        @Override
        protected void recycle(Object element) {
            recycled.add(element);
        }

        @Override
        protected Object[] newArray(int size) {
            return new Object[size];
        }
    }

    @Test
    public void recyclingCacheHandsOutOneElementPerPosition() {
        Cache cache = new Cache();
        // With five slots for five positions no two positions share a slot, so nothing is
        // recycled.
        cache.ensureCapacity(5, 5);
        Object second = cache.obtain(2);
        assertTrue(second != null);
        assertSame(second, cache.obtain(2));
        assertTrue(cache.obtain(3) != second);
        assertTrue(cache.recycled.isEmpty());
    }

    @Test
    public void recyclingCacheReusesASlotWhenAnotherPositionWrapsOntoIt() {
        Cache cache = new Cache();
        // Ten positions over three slots.
        cache.ensureCapacity(3, 10);
        Object slot = cache.obtain(5);
        assertSame(slot, cache.obtain(5));
        assertTrue(cache.recycled.isEmpty());

        // Position 8 lands on the same slot as 5: its element is recycled and reused.
        assertSame(slot, cache.obtain(8));
        assertEquals(1, cache.recycled.size());
        assertSame(slot, cache.recycled.get(0));
    }

    @Test
    public void audioReceiverRecordsAPausedItemOnlyWhileARestoreIsPending() {
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        AudioItem earlier = new AudioItem();
        Intent paused = new Intent("").putExtra("", "Paused");

        // These fields are static and shared, so both are set before each broadcast to keep state
        // from other tests out.
        InterstitialHelperBase.currentAudioItem = earlier;
        InterstitialHelperBase.pendingAudioRestore = false;
        // Without a pending restore, a Paused broadcast leaves the current item untouched.
        receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
        assertSame(earlier, InterstitialHelperBase.currentAudioItem);

        InterstitialHelperBase.pendingAudioRestore = true;
        receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
        // With a pending restore, the broadcast clears the flag and stores the item carried by the
        // broadcast.
        assertFalse(InterstitialHelperBase.pendingAudioRestore);
        // The item extra shares its name with the state extra, so the broadcast's item is null.
        assertNull(InterstitialHelperBase.currentAudioItem);

        try {
            receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("").putExtra("", "Playing"));
            fail();
        } catch (IllegalArgumentException expected) {
            // An unknown state name
        }
    }

    @Test
    public void hasFlagReadsTheEightBit() {
        // 12 is binary 1100 and has the 8 bit set. 4 is binary 0100 and does not.
        assertTrue(Bits.hasFlag(12));
        assertFalse(Bits.hasFlag(4));
    }
}

/*
 * Callback that receives a selected position as an int.
 */
package com.mivorio.dev518376.app501097;

public interface IntListener {
    void onIndexSelected(int index);
}

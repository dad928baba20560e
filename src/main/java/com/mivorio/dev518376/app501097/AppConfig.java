/*
 * Gives every screen its theme resource; the Context argument does not change the result.
 */
package com.mivorio.dev518376.app501097;

import android.content.Context;

public final class AppConfig {
    /**
     * The theme every screen uses.
     */
    public static int getThemeId(Context context) {
        return R.style.AppTheme;
    }
}

package com.mivorio.dev518376.app501097;

import android.support.v4.content.FileProvider;

/**
 * A plain subclass of android.support.v4.content.FileProvider with no changes.
 */
public class FileProviderWrapper extends FileProvider {}

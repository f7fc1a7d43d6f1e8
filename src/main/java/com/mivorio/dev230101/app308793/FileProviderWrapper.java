package com.mivorio.dev230101.app308793;

import android.support.v4.content.FileProvider;

/**
 * The class is a dummy subclass of {@link FileProvider}.
 */
public class FileProviderWrapper extends FileProvider {
}

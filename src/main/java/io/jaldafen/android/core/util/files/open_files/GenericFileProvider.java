package io.jaldafen.android.core.util.files.open_files;

import androidx.core.content.FileProvider;

/**
 * No body, so every behaviour of this provider comes from FileProvider.
 */
public class GenericFileProvider extends FileProvider {}

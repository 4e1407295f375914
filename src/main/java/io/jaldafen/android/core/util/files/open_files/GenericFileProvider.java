package io.jaldafen.android.core.util.files.open_files;

import i4.zzd;

/**
 * No body, so every behaviour of this provider comes from zzd.
 */
public class GenericFileProvider extends zzd {}

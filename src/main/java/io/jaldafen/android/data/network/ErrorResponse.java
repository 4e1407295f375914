package io.jaldafen.android.data.network;

import nk.zzc;

/**
 * Only errorMessage is annotated with a JSON key: "error_message".
 */
public class ErrorResponse {@zzc("error_message")
	public String errorMessage;
	int status;
	String error;
}

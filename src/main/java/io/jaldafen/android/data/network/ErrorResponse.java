/*
 * Holds an error reply: the message from error_message, plus status and error.
 */
package io.jaldafen.android.data.network;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse {@SerializedName("error_message")
	public String errorMessage;
	int status;
	String error;
}

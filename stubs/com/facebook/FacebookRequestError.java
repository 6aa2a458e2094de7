/*
 * Stand-in for the Facebook SDK's FacebookRequestError (see FacebookSdk): the error a Graph call
 * answers with.
 */
package com.facebook;

public class FacebookRequestError {
	private final String errorMessage;

	public FacebookRequestError(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}

// Stand-in for DataDroid's RestClientException, written for this app.
package com.foxykeep.datadroid.exception;

/**
 * Thrown by NetworkConnection when the server answers with a status other than 200.
 */
public class RestClientException extends Exception {

	private static final long serialVersionUID = 1L;

	public RestClientException(String message) {
		super(message);
	}
}

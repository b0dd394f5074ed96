/*
 * Holds a subject and message pair; both carry Gson's Expose, so exposed-only serialization
 * includes them.
 */
package com.selvetor.kdec.models;

import com.google.gson.annotations.Expose;

public class ContactUsMessage {

	@Expose
	private String subject;
	
	@Expose
	private String message;
	
	public ContactUsMessage(String subject, String message) {
		this.subject = subject;
		this.message = message;
	}
}

/*
 * Holds a status and a message as two public, mutable fields.
 */
package com.zalrilor.apps.healthcare;

public class ResponseBean {
	
	public  String status;
	public String msg;

}

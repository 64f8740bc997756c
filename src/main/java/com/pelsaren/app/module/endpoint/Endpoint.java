package com.pelsaren.app.module.endpoint;

/**
 * Endpoint of web service
 * 
 */
public interface Endpoint {
	/**
	 * Base address of the web service; it ends with a slash.
	 */
	String ENDPOINT = "https://diagnose.example/pelsaren/app/diagnose/";
}

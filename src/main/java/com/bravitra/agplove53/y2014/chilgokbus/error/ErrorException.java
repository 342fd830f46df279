/*
 * A checked exception whose message is the server's error code, such as 101.
 */
package com.bravitra.agplove53.y2014.chilgokbus.error;

/**
 * A reply of the real-time server that carries an error code; the message is that code.
 */
public class ErrorException extends Exception {
	public ErrorException(String code) {
		super(code);
	}
}

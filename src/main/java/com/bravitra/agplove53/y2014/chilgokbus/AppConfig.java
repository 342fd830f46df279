/*
 * A single static switch telling shared code which build is running.
 */
package com.bravitra.agplove53.y2014.chilgokbus;

public class AppConfig {
	/** true in the widget build; this is the app build. */
	public static boolean B_WIDGET_USE_YN = false;
}

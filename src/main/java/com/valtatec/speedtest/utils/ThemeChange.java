/*
 * Offers a static setTheme entry point whose body does nothing.
 */
package com.valtatec.speedtest.utils;

public class ThemeChange {

	public static void setTheme() {
	}

}

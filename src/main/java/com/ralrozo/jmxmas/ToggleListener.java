/*
 * Callback that a Button in mode 1 calls with its new checked state after each completed tap.
 */
package com.ralrozo.jmxmas;

public interface ToggleListener {
	void onToggle(Button button, boolean checked);
}

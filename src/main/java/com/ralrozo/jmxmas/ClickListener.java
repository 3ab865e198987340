/*
 * Callback that a Button in mode 0 calls on a completed click.
 */
package com.ralrozo.jmxmas;

public interface ClickListener {
	void onClick(Button button);
}

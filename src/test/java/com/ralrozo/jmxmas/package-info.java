/** The game draws real pixels in its tests, as on a device. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.ralrozo.jmxmas;

import org.robolectric.annotation.GraphicsMode;

/*
 * Mutable sprite record; the constructor allocates three-element position and velocity arrays and
 * a four-element color array.
 */
package com.ralrozo.jmxmas;

public final class SpriteState
{
	float[] position;
	float[] velocity;
    float size, maxSize;
    int frame;
    boolean visible;
    float speed;
    float[] color;
    public SpriteState()
    {
    	position = new float[3];
    	velocity = new float[3];
    	color = new float[4];
    }
}

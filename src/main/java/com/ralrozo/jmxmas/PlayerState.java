/*
 * Mutable per-cell record whose package-private fields the board reads and writes directly. It has
 * no methods, so every field starts at Java's default of 0, 0.0 or false.
 */
package com.ralrozo.jmxmas;

/**
 * One board cell. frameIndex is its tile type (-1 when empty); drawX and drawY are where it is
 * drawn; destX and destY are where a move takes it.
 */
public final class PlayerState
{
    /**
     * Because a new instance holds 0 here, a cell reads as empty only once -1 is stored.
     */
    int frameIndex;
    float drawX, drawY;
    float destX, destY;
    float offsetX, offsetY;
    float gravity;
    float drawSize;
    float scale;
    float velocityX;
    float frameCursor;
    float popProgress;
    float effectFrame;
    int frameCount;
    int hitCount;
    int maxHealth;
    int lastKey;
    int score;
    int counter;
    int level;
    int animationState;
    double lastTime;
    double startTime;
    long elapsedTime;
    boolean isJumping;
    boolean isShielded;
    boolean isEnabled;
    boolean isActive;
    boolean isFalling;
    boolean isReversed;
    boolean isVisible;
    boolean isLocked;
    boolean isHit;
    boolean isSelected;
    boolean isFinished;
    boolean isCollided;
    boolean isPressed;
    boolean hasStarted;
    boolean hinted;
    boolean highlighted;
}

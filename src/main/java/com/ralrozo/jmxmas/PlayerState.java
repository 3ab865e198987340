package com.ralrozo.jmxmas;

/**
 * One board cell. frameIndex is its tile type (-1 when empty); accelX and accelY are where it is
 * drawn; angle and speed are where a move takes it.
 */
public final class PlayerState
{
    int frameIndex;
    float accelX, accelY;
    float angle, speed;
    float offsetX, offsetY;
    float gravity;
    float jumpHeight;
    float scale;
    float velocityX;
    float targetY;
    float popProgress;
    float effectFrame;
    int maxFrames;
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

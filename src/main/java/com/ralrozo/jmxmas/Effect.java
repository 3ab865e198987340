/*
 * Plain settings record built once per level. The constructor fills time, typeCount and goalA to
 * goalC, and leaves goalD and every remaining and done field at 0 and false. setValues copies its
 * eight arguments into typeWeights slots 0 to 7 in order.
 */
package com.ralrozo.jmxmas;

/**
 * One level's settings: the move time in seconds, how many tile types it uses, the chances of the
 * four special tiles, and the weights (summing to 100) of its eight tile slots.
 */
public final class Effect
{
    int time;
    int typeCount;
    int goalA, goalB, goalC, goalD;
    int remainingA, remainingB, remainingC, remainingD;
    boolean doneA, doneB, doneC, doneD;
    int[] typeWeights = new int[8];

    public Effect(int time, int typeCount, int goalA, int goalB, int goalC)
    {
        this.time = time;
        this.typeCount = typeCount;
        this.goalA = goalA;
        this.goalB = goalB;
        this.goalC = goalC;
    }

    public void setValues(int a, int b, int c, int d, int e, int f, int g, int h)
    {
        typeWeights[0] = a;
        typeWeights[1] = b;
        typeWeights[2] = c;
        typeWeights[3] = d;
        typeWeights[4] = e;
        typeWeights[5] = f;
        typeWeights[6] = g;
        typeWeights[7] = h;
    }
}

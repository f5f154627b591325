/*
 * Maps a single enum constant to a fixed integer code returned by getValue.
 */
package com.fendaro.pos.Constants;

public enum Master {
    Executive(1106);
    private int value;

    Master(int val) {
        this.value = val;
    }

    public int getValue() {
        return this.value;
    }

}

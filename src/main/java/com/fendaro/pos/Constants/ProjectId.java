/*
 * Ties one enum constant to a fixed integer code read through getValue.
 */
package com.fendaro.pos.Constants;

public enum ProjectId {

    POS(201);



    private int value;

    ProjectId(int val){
        this.value=val;
    }

    public int getValue() {
        return this.value;
    }
}

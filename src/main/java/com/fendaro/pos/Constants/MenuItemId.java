/*
 * Pairs each of two enum constants with a fixed integer code exposed through getValue.
 */
package com.fendaro.pos.Constants;

public enum MenuItemId {

    POS(2131),
    POSReturns(2137)
    ;

    private int value;

    MenuItemId(int val){
        this.value=val;
    }

    public int getValue() {
        return this.value;
    }
}

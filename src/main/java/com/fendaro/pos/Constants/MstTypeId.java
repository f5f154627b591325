/*
 * Nests an enum of four barcode kinds, each tied to a fixed integer code; the codes are not
 * consecutive, so getValue, not ordinal(), gives the code.
 */
package com.fendaro.pos.Constants;

public class MstTypeId {
    public enum BarCodeTypeId {
        SerialNoBarcodeProduct(1),
        ManualBarcodeProduct(5),
        BatchBarcodeProduct(6),
        BatchBarcodeWithPLU(9);

        private final int value;

        BarCodeTypeId(int val) {
            this.value = val;
        }

        public int getValue() {
            return this.value;
        }
    }
}

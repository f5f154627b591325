/*
 * Declares an empty class with no fields or methods, so it holds no state and runs nothing.
 */
package com.fendaro.pos.Helper;

public class GetCommonMstDataList {
}

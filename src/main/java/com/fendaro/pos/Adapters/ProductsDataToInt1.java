package com.fendaro.pos.Adapters;

import com.fendaro.pos.Model.ProductsData;

import java.util.function.ToIntFunction;

/**
 * Raw ToIntFunction over ProductsData; every element is cast, so any other element type throws
 * ClassCastException.
 */
final /* synthetic */ class ProductsDataToInt1 implements ToIntFunction {
    private final /* synthetic */ int applyTarget(ProductsData productsData) {
        return POSReturnsRecycler_Adapter.CustomViewHolder._lambda$_com_fendaro_pos_Adapters_POSReturnsRecycler_Adapter$CustomViewHolder_lambda$1(productsData);
    }

    public ProductsDataToInt1() {
    }

    @Override
    public final int applyAsInt(Object obj) {
        return applyTarget((ProductsData) obj);
    }
}

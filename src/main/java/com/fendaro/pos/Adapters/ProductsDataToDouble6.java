package com.fendaro.pos.Adapters;

import com.fendaro.pos.Model.ProductsData;

import java.util.function.ToDoubleFunction;

final /* synthetic */ class ProductsDataToDouble6 implements ToDoubleFunction {
    private final /* synthetic */ double applyTarget(ProductsData productsData) {
        return POSReturnsRecycler_Adapter.CustomViewHolder._lambda$_com_fendaro_pos_Adapters_POSReturnsRecycler_Adapter$CustomViewHolder_lambda$6(productsData);
    }

    public ProductsDataToDouble6() {
    }

    @Override
    public final double applyAsDouble(Object obj) {
        return applyTarget((ProductsData) obj);
    }
}

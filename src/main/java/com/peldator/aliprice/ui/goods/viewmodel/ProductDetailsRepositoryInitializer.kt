/*
 * Builds a new ProductDetailsRepository each time it is invoked, using its no-argument
 * constructor.
 */
package com.peldator.aliprice.ui.goods.viewmodel

import com.peldator.aliprice.ui.goods.repository.ProductDetailsRepository

internal object ProductDetailsRepositoryInitializer : () -> ProductDetailsRepository {
    override fun invoke(): ProductDetailsRepository = ProductDetailsRepository()
}

/*
 * Immutable record of one shop: display name, app link, web address, icon resource.
 */
package com.peldator.aliprice.config

data class ExternalModel(
    val name: String,
    val appUrl: String,
    val url: String,
    val icon: Int,
)

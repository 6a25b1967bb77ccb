/*
 * Pairs an amount with an additional amount, both Strings, plus a beSelectted flag starting false.
 */
package com.norlenor.carservice.ui.my.model

data class WalletItemBean(
    var amount: String,
    var additionAmount: String,
    var beSelectted : Boolean = false
) : java.io.Serializable{

}

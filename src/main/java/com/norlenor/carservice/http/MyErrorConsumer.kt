package com.norlenor.carservice.http

import io.reactivex.functions.Consumer

/**
 * Turns any error of a presenter request into a message for the user.
 */
abstract class MyErrorConsumer : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        doWhileOurExcepction(ApiException.of(t).message)
    }

    abstract fun doWhileOurExcepction(displayMessage: String?)
}

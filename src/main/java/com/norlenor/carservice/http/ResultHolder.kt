package com.norlenor.carservice.http

/**
 * Carries a successful answer's data through RxJava, which does not allow null items.
 */
class ResultHolder<T>(val includeNull: T?)

package com.norlenor.carservice.base

import java.io.Serializable

/**
 * Base of the beans; Serializable so that a bean can travel as an intent extra.
 */
open class BaseBen : Serializable

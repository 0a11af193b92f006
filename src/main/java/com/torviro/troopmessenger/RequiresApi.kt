/*
 * Declares an annotation holding one integer, api, that stays readable through reflection at
 * runtime.
 */
package com.torviro.troopmessenger

@Retention(AnnotationRetention.RUNTIME)
annotation class RequiresApi (val api: Int)

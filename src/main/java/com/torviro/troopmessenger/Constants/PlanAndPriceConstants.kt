package com.torviro.troopmessenger.Constants

/**
 * Workspace plan types as the server sends them in plan_type (the keys of PlanTable's feature
 * sets): 0 free, 1 premium, 2 enterprise, 3 free trial. Checks such as planType <= PREMIUM rely
 * on this order.
 */
object PlanAndPriceConstants {
    const val FREE_PLAN = 0
    const val PREMIUM = 1
    const val ENTERPRICES = 2
    const val FREE_TRAIL = 3
}

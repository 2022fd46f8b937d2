/*
 * Groups per-fund percentage allocations under one fund strategy id.
 */
package org.lorralio.bi.model

data class Funds(
    val fundStrategyId: Int,
    val funds: List<FundsValues>
)

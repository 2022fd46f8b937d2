/*
 * Records an InputOutput state for each of seven fields of one product; every state defaults to
 * DISABLED, and both ids default to 0 rather than -1.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

data class InputOutputMaster(

    var ioId: Int = 0,

    var productId: Int = 0,

    var pt: InputOutput = InputOutput.DISABLED,

    var ppt: InputOutput = InputOutput.DISABLED,

    var sumAssured: InputOutput = InputOutput.DISABLED,

    var annualPremium: InputOutput = InputOutput.DISABLED,

    var modalPremium: InputOutput = InputOutput.DISABLED,

    var monthlyIncome: InputOutput = InputOutput.DISABLED,

    var samf: InputOutput = InputOutput.DISABLED
) {
    /**
     * Column name strings for the pt, ppt and productId properties, usable wherever a column is
     * looked up by name.
     */
    companion object {
        const val COLUMN_PT = "PT"
        const val COLUMN_PPT = "PPT"
        const val COLUMN_PRODUCT_ID = "ProductId"
    }
}

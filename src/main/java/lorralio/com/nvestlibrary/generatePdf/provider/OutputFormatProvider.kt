/*
 * Chooses one output format record for a product while the object is being constructed, and
 * getOutputFormat returns it. The product id and the @PR_PT and @PR_PPT values are passed to the
 * data provider. When several formats come back, the one sharing the most values with the
 * @PR_OPTION_ parameters wins. Any failure is only printed, so getOutputFormat throws if no format
 * was assigned.
 */
package lorralio.com.nvestlibrary.generatePdf.provider

import java.util.TreeMap
import lorralio.com.nvestlibrary.databaseFiles.provider.DataProvider
import lorralio.com.nvestlibrary.di.module.DatabaseModule
import lorralio.com.nvestlibrary.getProductId
import lorralio.com.nvestlibrary.models.OutputFormat

class OutputFormatProvider(private val inputParameters: TreeMap<String, String>) {

    companion object {
        private val TAG = OutputFormatProvider::class.java.simpleName
    }

    private val productId: Int = inputParameters.getProductId()
    private val outputFormats: MutableList<OutputFormat> = ArrayList()
    private val dataProvider: DataProvider = DatabaseModule.dataProvider
    private var productHtml: String? = null
    private var productDisclaimerHtml: String? = null
    private var productOutputSummaryHtml: String? = null
    private var productUlipSummaryHtml: String? = null

    private lateinit var productOutputFormat: OutputFormat

    init {
        init()
    }

    private fun init() {
        try {
            // Either value is null when its key is absent, and the null is passed to the query
            // unchanged.
            val pt: String? = inputParameters["@PR_PT"]
            val ppt: String? = inputParameters["@PR_PPT"]
            val optionsMap: MutableMap<String, String> = LinkedHashMap()
            // TreeMap iteration follows key order, so optionsMap holds the option entries sorted
            // by key name.
            for ((key, value) in inputParameters) {
                if (key.startsWith("@PR_OPTION_")) {
                    optionsMap[key] = value
                }
            }

            val options: MutableList<Int> = ArrayList()
            for ((_, value) in optionsMap) {
                // A non-numeric option value throws NumberFormatException here, which the catch
                // block only prints, leaving no format chosen.
                options.add(value.toInt())
            }
            options.sort()

            outputFormats.clear()
            outputFormats.addAll(dataProvider.getOutputFormatList(productId, pt, ppt))
            // This exception is caught below, leaving productOutputFormat unset.
            if (outputFormats.isEmpty()) throw Exception("No output format found for this product")
            // The first row is the fallback when no format with options matches any selected
            // option.
            productOutputFormat = outputFormats.first()
            productHtml = productOutputFormat.outputText
            productDisclaimerHtml = productOutputFormat.disclaimer
            productOutputSummaryHtml = productOutputFormat.outputSummary
            productUlipSummaryHtml = productOutputFormat.ulipSummaryText

            // Pick the format whose options best match the selected product options
            if (outputFormats.size > 1) {
                // Starting at zero means a format must match at least one selected option to
                // replace the first row.
                var matchCount = 0
                for (outputFormat in outputFormats) {
                    if (outputFormat.options.isEmpty())
                        continue

                    var count = 0
                    for (option in outputFormat.options) {
                        if (options.contains(option))
                            count++
                    }

                    // The strict comparison keeps the earlier format on ties. For example, with
                    // selected options [1, 3], format A with [1] and format B with [3] each score
                    // 1, so A stays.
                    if (count > matchCount) {
                        productOutputFormat = outputFormat
                        productHtml = outputFormat.outputText
                        productDisclaimerHtml = outputFormat.disclaimer
                        productOutputSummaryHtml = outputFormat.outputSummary
                        productUlipSummaryHtml = outputFormat.ulipSummaryText
                        matchCount = count
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Throws UninitializedPropertyAccessException if init failed before assigning a format.
     */
    fun getOutputFormat(): OutputFormat {
        return productOutputFormat
    }
}

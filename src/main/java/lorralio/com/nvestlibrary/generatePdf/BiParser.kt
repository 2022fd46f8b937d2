/*
 * Builds the JSON payload for an HTML benefit illustration from a stored quotation, as a Single.
 * parseBi loads the quotation by id and deserialises its output JSON, input JSON and rider tables.
 * It pairs each rider's BI with its id, wraps everything in HtmlBiResponse and serialises that
 * back to a string. All work happens lazily on subscription, on the IO scheduler.
 */
package lorralio.com.nvestlibrary.generatePdf

import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.json.JsonMapper
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import lorralio.com.nvestlibrary.commonMethod.CommonMethod
import lorralio.com.nvestlibrary.databaseFiles.provider.DataProvider
import lorralio.com.nvestlibrary.di.module.DatabaseModule
import lorralio.com.nvestlibrary.di.module.JsonModule
import lorralio.com.nvestlibrary.di.module.OutputFormatModule
import lorralio.com.nvestlibrary.generatePdf.viewmodels.OutputFormatRepository
import lorralio.com.nvestlibrary.getProductId
import lorralio.com.nvestlibrary.models.HtmlBiResponse
import lorralio.com.nvestlibrary.lorralioWebModel.RiderTableBiModel
import lorralio.com.nvestlibrary.lorralioWebModel.RiderTableBiWithOtherInfoModel
import lorralio.com.nvestlibrary.toInputParameters
import org.lorralio.bi.BiResponse

class BiParser(
    private val jsonMapper: JsonMapper = JsonModule.getJsonMapper(),
    private val dataProvider: DataProvider = DatabaseModule.getDataProvider(),
    private val outputFormatRepository: OutputFormatRepository = OutputFormatModule.outputFormatRepository
) {
    /**
     * Nothing is read until the Single is subscribed; companyQuotationId is only copied into the
     * response, while quotationId also selects the stored quotation.
     */
    fun parseBi(companyQuotationId: String, quotationId: String): Single<String> {
        // Any exception thrown inside this block, including a failed JSON read or a null
        // riderTableBi, reaches the subscriber through onError because Single.create catches it.
        return Single.create<String> { emitter ->
            val quotation = dataProvider.getQuotation(quotationId)
            val biResponse = jsonMapper.readValue(quotation.outputJson, BiResponse::class.java)
            val inputParams = quotation.inputJson.toInputParameters()
            val productId = inputParams.getProductId()

            val biOutput = biResponse.biOutput

            // rider BI tables are passed alongside biOutput in the HTML BI response

            val riderBiReference = object : TypeReference<List<RiderTableBiModel>>() {}
            // The stored rider table must be a JSON array; an empty array yields an empty rider
            // list in the response.
            val riderBiTable: List<RiderTableBiModel> = jsonMapper.readValue(quotation.riderTableBi!!, riderBiReference)
            val riderTableBiWithOtherInfo = arrayListOf<RiderTableBiWithOtherInfoModel>()
            println("riderBiTable $riderTableBiWithOtherInfo")

            // Only riderBi and riderId are kept from each entry, in the original order.
            if (riderBiTable.isNotEmpty()) {
                riderBiTable.withIndex().forEach {
                    riderTableBiWithOtherInfo.add(
                        RiderTableBiWithOtherInfoModel(
                            riderBi = it.value.riderBi,
                            riderId = it.value.riderId
                        )
                    )
                }
            }
            val htmlBiResponse = HtmlBiResponse.createFrom(
                companyQuotationId = companyQuotationId,
                quotationId = quotationId,
                biOutput = biOutput,
                inputParameters = inputParams,
                riderTableBI = riderTableBiWithOtherInfo
            )

            CommonMethod.log("FB", biResponse.validationIpList)

            // The response is serialised with the same mapper that parsed the quotation.
            emitter.onSuccess(jsonMapper.writeValueAsString(htmlBiResponse))
        }.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
    }
}

/*
 * Declares, without implementations, the lookups that callers use to fetch quotations, master
 * rows, fund data and query results. Most methods take an Int productId and return a list, a map
 * or a single model. A few take raw query strings and return rows as string maps. Nothing here
 * fixes the data source, shared state or an order of calls; those belong to the implementations.
 */
package lorralio.com.nvestlibrary.databaseFiles.provider

import java.io.IOException
import java.util.LinkedHashMap

import lorralio.com.nvestlibrary.generatePdf.models.ModeMaster
import lorralio.com.nvestlibrary.models.OutputFormat
import lorralio.com.nvestlibrary.models.Product
import lorralio.com.nvestlibrary.models.ProductRiderMapWithProductMasterModel
import lorralio.com.nvestlibrary.models.Source
import lorralio.com.nvestlibrary.models.SourceInputValidation
import lorralio.com.nvestlibrary.models.SourceProductMap
import lorralio.com.nvestlibrary.models.SourcePtPptAllowed
import lorralio.com.nvestlibrary.models.SubSource
import lorralio.com.nvestlibrary.lorralioWebModel.AgeMaster
import lorralio.com.nvestlibrary.lorralioWebModel.AgeProof
import lorralio.com.nvestlibrary.lorralioWebModel.DefaultKeyword
import lorralio.com.nvestlibrary.lorralioWebModel.Formula
import lorralio.com.nvestlibrary.lorralioWebModel.FormulaComplex
import lorralio.com.nvestlibrary.lorralioWebModel.Fund
import lorralio.com.nvestlibrary.lorralioWebModel.FundMapping
import lorralio.com.nvestlibrary.lorralioWebModel.FundStrategy
import lorralio.com.nvestlibrary.lorralioWebModel.InputKeyword
import lorralio.com.nvestlibrary.lorralioWebModel.InputKeywordValues
import lorralio.com.nvestlibrary.lorralioWebModel.InputOutputMaster
import lorralio.com.nvestlibrary.lorralioWebModel.InputValidation
import lorralio.com.nvestlibrary.lorralioWebModel.InputValidationFormula
import lorralio.com.nvestlibrary.lorralioWebModel.MonthlyIncomeMaster
import lorralio.com.nvestlibrary.lorralioWebModel.OptionLevelMaster
import lorralio.com.nvestlibrary.lorralioWebModel.OptionMaster
import lorralio.com.nvestlibrary.lorralioWebModel.OptionValidation
import lorralio.com.nvestlibrary.lorralioWebModel.PremiumMaster
import lorralio.com.nvestlibrary.lorralioWebModel.ProductCategoryMap
import lorralio.com.nvestlibrary.lorralioWebModel.ProductMode
import lorralio.com.nvestlibrary.lorralioWebModel.ProductRiderMap
import lorralio.com.nvestlibrary.lorralioWebModel.PtPptMaster
import lorralio.com.nvestlibrary.lorralioWebModel.ReverseCalculationIo
import lorralio.com.nvestlibrary.lorralioWebModel.SumAssuredMaster
import lorralio.com.nvestlibrary.lorralioWebModel.UlipSumAssuredMaster
import lorralio.com.nvestlibrary.quotation.Quotation

interface DataProvider {

//    region database master methods
    fun getQuotation(quotationId: String):Quotation
    /**
     * A plain Int return, so an implementation has no null to report that the count is unknown.
     */
    fun getUnsyncedQuotationCount(): Int
//    endregion

//    region LorralioAssetDatabase master methods
    fun getInputKeywordValues(productId:Int):List<InputKeywordValues>
    /**
     * Takes no arguments, like getDefaultKeywords and the no-argument getFunds overload, so its
     * result cannot vary by product.
     */
    fun getModeMasterList():List<ModeMaster>
    fun getPremiumMasterList(productId: Int):List<PremiumMaster>
    fun getSumAssuredMasterList(productId: Int): List<SumAssuredMaster>
    fun getUlipSumAssuredMasterList(productId: Int): List<UlipSumAssuredMaster>
    fun getMonthlyIncomeMasterList(productId: Int): List<MonthlyIncomeMaster>
    fun getAgeMasterList(productId: Int):List<AgeMaster>
    fun getPtPptMaster(productId: Int, includeZeroProductId: Boolean = false):List<PtPptMaster>
    /**
     * pt and ppt are nullable, so callers may pass null for either one.
     */
    fun getOutputFormatList(productId: Int, pt: String?, ppt: String?):List<OutputFormat>
    /**
     * Nullable result: callers must handle null as well as a row.
     */
    fun getReverseCalculationIo(productId: Int):ReverseCalculationIo?
    fun getFormulas(productId: Int): Map<String,Formula>
    fun getDefaultKeywords():List<DefaultKeyword>
    fun getOptionMaster(productId: Int):List<OptionMaster>
    fun getOptionLevelMaster(productId: Int):List<OptionLevelMaster>
    /**
     * Nullable result, like getReverseCalculationIo.
     */
    fun getInputOutputMaster(productId: Int):InputOutputMaster?
    fun getSource(sourceId: Int):Source?
    fun getSubSource(subSourceId: Int):SubSource?
    fun getSubSources(sourceId: Int, subSourceId: Int):List<SubSource>
    /**
     * Keyed by both ids together, unlike getSubSource, which takes one.
     */
    fun getSourceProductMap(sourceId: Int, subSourceId: Int):List<SourceProductMap>
    /**
     * Non-null Product, so an implementation has no null to signal that nothing matched. getRider
     * returns the same type as nullable.
     */
    fun getProduct(productId: Int):Product
    /**
     * options has a default, so Kotlin callers may omit it.
     */
    fun getProductCategoryMap(productId: Int, options: String = ""):ProductCategoryMap?
    fun getProductModeList(productId: Int):List<ProductMode>
    /**
     * Same default rule as getPtPptMaster: omitted means false.
     */
    fun getInputValidationFormulaList(productId: Int, includeZeroProductId: Boolean = false): List<InputValidationFormula>
    fun getProductRiderMapList(productId: Int): List<ProductRiderMap>
    fun getSourceInputValidations(productId: Int): List<SourceInputValidation>
    /**
     * The signature does not tie the order or size of the result to productIdList.
     */
    fun getProducts(productIdList: List<Int>): List<Product>
    fun getRider(riderId: Int): Product?
    fun getSourcePtPptAllowedList(productId: Int): List<SourcePtPptAllowed>
    fun getInputValidationList(productId: Int):List<InputValidation>
    fun getOptionValidationList(productId: Int):List<OptionValidation>
    fun getProductMasterAndProductRiderMapList(productId: Int):List<ProductRiderMapWithProductMasterModel>
    /**
     * The columns are passed together with the productId, and their use is left to the
     * implementation.
     */
    fun getFormulaComplexList(productId: Int, columns: List<String>):List<FormulaComplex>

    @Throws(IOException::class)
    fun getFundStrategies(productId: Int): List<FundStrategy>

    /**
     * Overloaded with the productId variant below, and both declare IOException.
     */
    @Throws(IOException::class)
    fun getFunds(): List<Fund>

    @Throws(IOException::class)
    fun getFunds(productId: Int): List<Fund>

    fun getFundMappings(productId: Int): List<FundMapping>

    /**
     * Returns a plain Int for a strategyId, not a nullable value.
     */
    fun getFundRuleMapping(strategyId: Int): Int

    /**
     * Nullable map: callers must handle null before reading any key.
     */
    fun getFundAllocationRuleMapping(fundRuleId: Int): Map<String, String>?

    fun getAgeProof(docCode: String): AgeProof?

//    endregion
//  region Bi methods
    fun executeTempBi(query: String)
    fun shouldUseBiComplexMethod(productId: Int): Boolean
    /**
     * Each result row is keyed by an Int and holds a String-to-String map.
     */
    fun executeRiderBiQuery(query: String):Map<Int,Map<String,String>>
    /**
     * outputKeywords defaults to an empty list when omitted.
     */
    fun getFormulaList(productId: Int, outputKeywords: List<String> = emptyList()): List<Formula>
    fun getInputKeywords(productId: Int):List<InputKeyword>
    /**
     * Each row is a java.util.LinkedHashMap, so its entries iterate in the order the
     * implementation inserted them.
     */
    fun executeRiderTableBiQuery(query: String): List<LinkedHashMap<String, String>>
    /**
     * Nullable String result.
     */
    fun getRlsCode(planCode: String): String?
//    endregion
}

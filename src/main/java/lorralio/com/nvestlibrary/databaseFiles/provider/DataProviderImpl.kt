/*
 * Reads product rules, formulas, validation ranges, funds, riders, quotations and source mappings
 * from the local asset database and turns each result set into the library's model objects. Nearly
 * every method builds one SQL string with the id values written straight into the text, runs it
 * through ExecuteQuery and walks the rows with CursorUtils.iterate, reading columns by name with
 * the extension getters. The only shared state is the injected database handle and the log tag,
 * and no method writes that state, so reads need no set order. Several methods build on each
 * other: getFormulas on getFormulaList, getProduct on getProducts, and getFunds(productId) on
 * getFundMappings plus the full fund list. The id returned by getFundRuleMapping is the FundRuleID
 * value that getFundAllocationRuleMapping filters on.
 */
package lorralio.com.nvestlibrary.databaseFiles.provider

import android.database.Cursor
import java.util.LinkedHashMap
import lorralio.com.nvestlibrary.biValue
import lorralio.com.nvestlibrary.commonMethod.CommonMethod
import lorralio.com.nvestlibrary.commonMethod.toFund
import lorralio.com.nvestlibrary.commonMethod.toFundStrategy
import lorralio.com.nvestlibrary.commonMethod.toSource
import lorralio.com.nvestlibrary.commonMethod.toSourceInputValidation
import lorralio.com.nvestlibrary.commonMethod.toSourcePtPptAllowed
import lorralio.com.nvestlibrary.commonMethod.toSourceProductMap
import lorralio.com.nvestlibrary.commonMethod.toSubSource
import lorralio.com.nvestlibrary.generatePdf.models.ModeMaster
import lorralio.com.nvestlibrary.models.OutputFormat
import lorralio.com.nvestlibrary.models.Product
import lorralio.com.nvestlibrary.models.ProductRiderMapWithProductMasterModel
import lorralio.com.nvestlibrary.models.Source
import lorralio.com.nvestlibrary.models.SourceInputValidation
import lorralio.com.nvestlibrary.models.SourceProductMap
import lorralio.com.nvestlibrary.models.SourcePtPptAllowed
import lorralio.com.nvestlibrary.models.SubSource
import lorralio.com.nvestlibrary.lorralioDatabaseAccess.LorralioAssetDatabaseAccess
import lorralio.com.nvestlibrary.lorralioWebModel.AgeMaster
import lorralio.com.nvestlibrary.lorralioWebModel.AgeProof
import lorralio.com.nvestlibrary.lorralioWebModel.DefaultKeyword
import lorralio.com.nvestlibrary.lorralioWebModel.FieldType
import lorralio.com.nvestlibrary.lorralioWebModel.Formula
import lorralio.com.nvestlibrary.lorralioWebModel.FormulaComplex
import lorralio.com.nvestlibrary.lorralioWebModel.Fund
import lorralio.com.nvestlibrary.lorralioWebModel.FundMapping
import lorralio.com.nvestlibrary.lorralioWebModel.FundStrategy
import lorralio.com.nvestlibrary.lorralioWebModel.InputKeyword
import lorralio.com.nvestlibrary.lorralioWebModel.InputKeywordValues
import lorralio.com.nvestlibrary.lorralioWebModel.InputOutput
import lorralio.com.nvestlibrary.lorralioWebModel.InputOutputMaster
import lorralio.com.nvestlibrary.lorralioWebModel.InputValidation
import lorralio.com.nvestlibrary.lorralioWebModel.InputValidationFormula
import lorralio.com.nvestlibrary.lorralioWebModel.KeywordType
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
import lorralio.com.nvestlibrary.nvestcheck.CursorUtils
import lorralio.com.nvestlibrary.quotation.Quotation
import org.lorralio.extension.dbValue
import org.lorralio.extension.getBoolean
import org.lorralio.extension.getDouble
import org.lorralio.extension.getDoubleOrNull
import org.lorralio.extension.getInt
import org.lorralio.extension.getIntOrNull
import org.lorralio.extension.getIntegerList
import org.lorralio.extension.getString
import org.lorralio.extension.getStringOrNull
import org.lorralio.extension.isNullOrEmpty

/**
 * Implements DataProvider on top of an asset database access object. Most methods query the
 * injected database, but getFunds(), getFundStrategies, getFundRuleMapping,
 * getFundAllocationRuleMapping and getDefaultKeywords fetch
 * LorralioAssetDatabaseAccess.getSingletonInstance() and query that instead.
 */
class DataProviderImpl(private val database: LorralioAssetDatabaseAccess): DataProvider {
    /**
     * Log tag taken from the class name; getReverseCalculationIo is the only method that logs with
     * it.
     */
    private val TAG = DataProviderImpl::class.java.simpleName

    /**
     * Looks up one age proof document by its code, which is formatted with dbValue() before it
     * goes into the query text, and reads the NSAP and minor flags from the first row.
     */
    override fun getAgeProof(docCode: String): AgeProof {
        val query = "select DocCode, NSAP_Flag, MinorFlag from AgeProof where DocCode = ${
            docCode.dbValue()
        }"
        val cursor = database.ExecuteQuery(query)
        // Both a null or row-less cursor and a failed move to the first row end in error(), which
        // throws IllegalStateException naming the document code, so callers get a model or an
        // exception, never null.
        if(cursor.isNullOrEmpty() || !cursor.moveToFirst()) error("No such document found against $docCode")
        val docCode: String = cursor.getString("DocCode")
        val nsapFlag: Int = cursor.getInt("NSAP_Flag")
        val minorFlag: Boolean = cursor.getBoolean("MinorFlag")
        // The cursor is closed in also only after all three columns have been copied into the
        // model, because reading after close would fail.
        return AgeProof(
            docCode = docCode,
            nsapFlag = nsapFlag,
            minorFlag = minorFlag
        ).also { cursor.close() }
    }

    /**
     * Loads formula rows for a product, limited to the given formula keywords when that list is
     * non-empty, and maps each row to an immutable Formula.
     */
    override fun getFormulaList(productId: Int, outputKeywords: List<String>): List<Formula> {
        val list = mutableListOf<Formula>()
        // With keywords listOf("A", "B") the IN list becomes "?, ?", one placeholder per keyword;
        // with an empty list the keyword filter is left out and every formula of the product is
        // returned.
        val query = if(outputKeywords.isEmpty()) "select * from FormulasSqlite where ProductId = $productId"
        else "select * from FormulasSqlite where ProductId = $productId and FormulaKeyword in (${
            outputKeywords.joinToString { "?" }
        })"

        // The keywords are passed as bind arguments in list order, so each placeholder gets its
        // matching keyword; with no keywords an empty array goes along with a query that has no
        // placeholders.
        for(cursor in CursorUtils.iterate(database.ExecuteQuery(query, outputKeywords.toTypedArray()))) {
            val prodId : Int = cursor.getInt("ProductId")
            val formulaKeyword: String = cursor.getString("FormulaKeyword")
            // The formula text and extended text are read as nullable, while keyword and product
            // id are required.
            val formulaWithFunction: String? = cursor.getStringOrNull("FormulaWithFunction")
            val isOutput: Boolean = cursor.getBoolean("IsOutput")
            val outputLoop: Boolean = cursor.getBoolean("OutputLoop")
            val isIntermKw: Boolean = cursor.getBoolean("IsIntermKw")
            val sumOrYrEnd: Boolean = cursor.getBoolean("SumOrYrEnd")
            val formulaExtended: String? = cursor.getStringOrNull("FormulaExtended")
            // RiderProdID stays null for rows that belong to no rider rather than being read as 0.
            val riderProdId: Int? = cursor.getIntOrNull("RiderProdID")

            list.add(
                Formula(
                    productId = prodId,
                    formulaKeyword = formulaKeyword,
                    formulaWithFunction = formulaWithFunction,
                    formulaExtended = formulaExtended,
                    isOutput = isOutput,
                    isInternalKeyword = isIntermKw,
                    isOutputLoop = outputLoop,
                    sumOrYearEnd = sumOrYrEnd,
                    riderProductId = riderProdId
                )
            )
        }
        return list
    }

    /**
     * Runs an arbitrary statement built by the caller and drops whatever ExecuteQuery returns, so
     * it is used only for its side effect on the database.
     */
    override fun executeTempBi(query: String) {
        database.ExecuteQuery(query)
    }

    /**
     * Runs a caller-built query and returns every row as a map from upper-cased column name to its
     * value as text, keyed by the row's zero-based position.
     */
    override fun executeRiderBiQuery(query: String): Map<Int, Map<String, String>> {
        val cursor = database.ExecuteQuery(query)
        val resultMap: MutableMap<Int, Map<String, String>> = mutableMapOf()
        for(rawData in CursorUtils.iterate(cursor)) {
            // Each cursor the iteration yields is rewound to its first row, and the inner loop
            // then walks all rows of that cursor by itself until isAfterLast.
            rawData?.moveToFirst()
            // The row counter restarts at 0 for every cursor the outer loop yields, so a later
            // pass writes over the same keys as an earlier one.
            var index = 0
            while (rawData?.isAfterLast == false){
                val typeAndValueMap: MutableMap<String, String> = mutableMapOf()
                for( i in 0 until rawData.columnCount){
                    // Column names are upper-cased, so two columns whose names differ only in case
                    // land on one key and the later column wins; biValue turns each cell into the
                    // string stored.
                    typeAndValueMap[rawData.getColumnName(i).uppercase()] = rawData.biValue(i)
                }
                // Row 0 goes under key 0, row 1 under key 1, and so on, giving callers positional
                // access without a list.
                resultMap[index] = typeAndValueMap
                index++
                rawData.moveToNext()
            }
        }
        return resultMap
    }

    /**
     * Same row walk as executeRiderBiQuery, but returns a list of rows in cursor order instead of
     * a map keyed by index.
     */
    override fun executeRiderTableBiQuery(query: String): List<LinkedHashMap<String, String>> {
        val cursor = database.ExecuteQuery(query)
        val resultList: MutableList<LinkedHashMap<String, String>> = mutableListOf()
        for(rawData in CursorUtils.iterate(cursor)) {
            rawData?.moveToFirst()
            while (rawData?.isAfterLast == false){
                // A LinkedHashMap keeps the columns in select order, which a table built from
                // these rows can rely on.
                val typeAndValueMap: LinkedHashMap<String, String> = linkedMapOf()
                for( i in 0 until rawData.columnCount){
                    typeAndValueMap[rawData.getColumnName(i).uppercase()] = rawData.biValue(i)
                }
                resultList.add(typeAndValueMap)
                rawData.moveToNext()
            }
        }
        return resultList
    }

    /**
     * Indexes a product's full formula list by keyword; if two formulas share a keyword,
     * associateBy keeps the one read last.
     */
    override fun getFormulas(productId: Int): Map<String, Formula> {
        return getFormulaList(productId).associateBy { it.formulaKeyword }
    }

    /**
     * Loads the complex formula rows of a product, optionally selecting only the given columns.
     */
    override fun getFormulaComplexList(productId: Int, columns: List<String>): List<FormulaComplex> {
        val list = mutableListOf<FormulaComplex>()
        // For columns listOf("FormulaId", "ProductId") the select list is "FormulaId, ProductId";
        // the mapping below still reads six named columns, so a narrowed list has to include
        // FormulaId, ProductId, FormulaKeyword, FormulaExtended, ExecOrder and ExtendedNoRep.
        val selectedColumns = if(columns.isEmpty()) "*" else columns.joinToString()
        val query = "select $selectedColumns from FormulasComplexSqlite where ProductId = $productId"
        for(cursor in CursorUtils.iterate(database.ExecuteQuery(query))) {
            val formulaComplex = FormulaComplex()
            formulaComplex.formulaId = cursor.getInt("FormulaId")
            formulaComplex.productId = cursor.getInt("ProductId")
            formulaComplex.formulaKeyword = cursor.getString("FormulaKeyword")
            formulaComplex.formulaExtended = cursor.getString("FormulaExtended")
            formulaComplex.executionOrder = cursor.getInt("ExecOrder")
            formulaComplex.extendedNoRep = cursor.getString("ExtendedNoRep")
            list.add(formulaComplex)
        }
        return list
    }

    /**
     * Picks the single category mapping of a product that either has no option or matches one of
     * the comma-separated option ids, taking the earliest row by ROWID.
     */
    override fun getProductCategoryMap(productId: Int, options: String) : ProductCategoryMap{
        val model = ProductCategoryMap()
        // Entries that are not whole numbers after trimming are dropped: " 3, x,5" becomes 3 and 5
        // and is joined as "3, 5". If nothing parses the list is empty, and SQLite, which accepts
        // an empty IN list, lets only rows whose OptionId is null match.
        val optionIds = options.split(",")
            .mapNotNull { it.trim().toIntOrNull() }
            .joinToString()
        val query = "Select * from ProductCategoryMap where ProductId = $productId" +
                " and (OptionId is null OR OptionId in ($optionIds))" +
                "  ORDER BY ROWID ASC LIMIT 1"
        val cursor = database.ExecuteQuery(query)
        // When no row matches, the model keeps the defaults ProductCategoryMap() gave it instead
        // of raising an error.
        if( cursor != null && cursor.moveToFirst()) {
            model.productCategoryMapId = cursor.getInt(ProductCategoryMap.PRODUCT_CATEGORY_MAP_ID)
            model.productId = cursor.getInt("ProductId")
            model.optionId = cursor.getInt("OptionId")
            model.typeId = cursor.getInt("TypeId")
            model.taxGroup = cursor.getInt("TaxGroup")
        }
        cursor?.close()
        return model
    }

    /**
     * Loads input validation formulas for a product; with includeZeroProductId the rows with
     * ProductId 0 are returned too, mixed into the same list.
     */
    override fun getInputValidationFormulaList(
        productId: Int,
        includeZeroProductId: Boolean
    ): List<InputValidationFormula> {
        val list = mutableListOf<InputValidationFormula>()
        val query = if(includeZeroProductId) "select * from InputValidationFormulaSqlite where ProductId = $productId OR ProductId = 0"
        else "select * from InputValidationFormulaSqlite where ProductId = $productId"
        for(cursor in CursorUtils.iterate(database.ExecuteQuery(query))) {
            val inputValidationFormula = InputValidationFormula()
            inputValidationFormula.formulaId = cursor.getInt("Id")
            inputValidationFormula.productId = cursor.getInt("ProductId")
            // Keyword, formula text and error message may all be null in the table and are kept as
            // null.
            inputValidationFormula.formulaKeyword = cursor.getStringOrNull("FormulaKeyword")
            inputValidationFormula.formulaExtended = cursor.getStringOrNull("FormulaExtended")
            inputValidationFormula.errorMessage = cursor.getStringOrNull("ErrorMessage")
            list.add(inputValidationFormula)
        }
        return list
    }

    /**
     * Returns the reverse-calculation input and output definitions of a product, or null when the
     * cursor is null or any exception is thrown while reading.
     */
    override fun getReverseCalculationIo(productId: Int): ReverseCalculationIo? {
        return try {
            val query = "Select * from ReverseCalcIO where productid = $productId"
            val cursor = database.ExecuteQuery(query)
            var reverseCalculationIo: ReverseCalculationIo? = null
            if(cursor != null) {
                val input : String = cursor.getString("Input")
                val output: String = cursor.getString("Output")
                reverseCalculationIo = ReverseCalculationIo(
                    productId = productId,
                    input = input,
                    output = output
                )
            }
            reverseCalculationIo
        } catch (e: Exception){
            CommonMethod.log(TAG, "Exception in reverse calc for product id $productId $e")
            null
        }
    }

    /**
     * Loads the options of a product and splits each option's comma-separated parent list into
     * integer ids.
     */
    override fun getOptionMaster(productId: Int): List<OptionMaster> {
        val list = mutableListOf<OptionMaster>()
        val query = "select * from OptionMaster where ProductId = $productId"
        for(cursor in CursorUtils.iterate(database.ExecuteQuery(query))){
            val optionMaster = OptionMaster()
            optionMaster.productId = cursor.getInt("ProductId")
            optionMaster.optionId = cursor.getInt("OptionId")
            optionMaster.optionLevelId = cursor.getInt("OptionLevelId")
            optionMaster.optionName = cursor.getStringOrNull("OptionName")
            optionMaster.optionParent = cursor.getStringOrNull("OptionParent")


            val parentOptionIds = mutableListOf<Int>()
            // OptionParent "4,7" gives parent ids 4 and 7; a null column leaves the list empty.
            // Each entry goes through toInt without trimming, so "4, 7" throws
            // NumberFormatException.
            cursor.getStringOrNull("OptionParent")?.split(",")?.map { it.toInt() }?.let { parentOptionIds.addAll(it) }
            // The parent list is cleared before filling so that any default content of the new
            // model is replaced by the parsed ids.
            optionMaster.parentOptions.clear()
            optionMaster.parentOptions.addAll(parentOptionIds)

            optionMaster.inputFieldName = cursor.getStringOrNull("InputFieldName")
            // A null field type column is handed to FieldType.getOrNull as null.
            optionMaster.inputFieldType = FieldType.getOrNull(cursor.getStringOrNull("InputFieldType"))
            optionMaster.isDefault = cursor.getInt("IsDefault")

            list.add(optionMaster)
        }
        return list
    }

    /**
     * Loads the option level names of a product, one model per row.
     */
    override fun getOptionLevelMaster(productId: Int): List<OptionLevelMaster> {
        val list = mutableListOf<OptionLevelMaster>()
        val query = "select * from OptionLevelMaster where ProductId = $productId"
        for(cursor in CursorUtils.iterate(database.ExecuteQuery(query))){
            val model = OptionLevelMaster()
            model.productId = cursor.getInt("ProductId")
            model.optionLevelId = cursor.getInt("OptionLevelId")
            model.optionLevelName = cursor.getStringOrNull("OptionLevelName")
            list.add(model)
        }
        return list
    }

    /**
     * Loads the input keyword definitions of a product.
     */
    override fun getInputKeywords(productId: Int): List<InputKeyword> {
        val list = mutableListOf<InputKeyword>()
        val query = "select * from InputKeywords where ProductId = $productId"
        for(cursor in CursorUtils.iterate(database.ExecuteQuery(query))) {
            val model = InputKeyword()
            model.id = cursor.getInt("ID")
            model.productId = cursor.getInt("ProductId")
            // toString on a nullable string gives the text "null" when the column is null, so
            // keywordName is never Kotlin null.
            model.keywordName = cursor.getStringOrNull("KeywordName").toString()
            // IsMapped counts as true only when the stored value is exactly 1; any other number is
            // false.
            model.isMapped = cursor.getInt("IsMapped") == 1
            model.fieldType = FieldType.get(cursor.getString("FieldType"))
            model.fieldCaption = cursor.getString("FieldCaption")
            model.isOnlyForUnderwriter = cursor.getBoolean("OnlyForUnderwriter")
            model.defaultValue = cursor.getStringOrNull("DefaultValue")
            list.add(model)
        }
        return list
    }

    /**
     * Loads the value and text pairs offered for a product's input keywords; the three text
     * columns use the same null-to-"null" conversion as getInputKeywords.
     */
    override fun getInputKeywordValues(productId: Int): List<InputKeywordValues> {
        val list = mutableListOf<InputKeywordValues>()
        val query = "select * from InputKeywordValues where ProductId = $productId"
        for(cursor in CursorUtils.iterate(database.ExecuteQuery(query))) {
            val model = InputKeywordValues()
            model.id = cursor.getInt("Id")
            model.productId = cursor.getInt("ProductID")
            model.keywordName = cursor.getStringOrNull("KeywordName").toString()
            model.valueField = cursor.getStringOrNull("ValueField").toString()
            model.textField = cursor.getStringOrNull("TextField").toString()
            list.add(model)
        }
        return list
    }

    /**
     * Loads every payment mode with its name and frequency, not filtered by product.
     */
    override fun getModeMasterList(): List<ModeMaster> {
        val list = mutableListOf<ModeMaster>()
        val query = "select * from Modemaster"
        for(cursor in CursorUtils.iterate(database.ExecuteQuery(query))) {
            val mode = ModeMaster()
            mode.modeId = cursor.getInt("ModeId")
            mode.modeName = cursor.getStringOrNull("ModeName")
            mode.frequency = cursor.getInt("Frequency")
            list.add(mode)
        }
        return list
    }

    /**
     * Reads, for one product, the InputOutput kind of each field such as PT, PPT, SA, premiums, MI
     * and SAMF, taken from the earliest matching row.
     */
    override fun getInputOutputMaster(productId: Int): InputOutputMaster {
        val model = InputOutputMaster()
        val query = "Select * from InputOutputMaster where ProductId = $productId" +
                " ORDER BY ROWID ASC LIMIT 1"
        val cursor = database.ExecuteQuery(query)
        // A null cursor leaves every field at the default that InputOutputMaster() sets.
        if (cursor != null) {
            model.pt = InputOutput.get(cursor.getInt("PT"))
            model.ppt = InputOutput.get(cursor.getInt("PPT"))
            model.sumAssured = InputOutput.get(cursor.getInt("SA"))
            model.annualPremium = InputOutput.get(cursor.getInt("AnnualPremium"))
            model.modalPremium = InputOutput.get(cursor.getInt("ModalPremium"))
            model.monthlyIncome = InputOutput.get(cursor.getInt("MI"))
            model.samf = InputOutput.get(cursor.getInt("SAMF"))
        }
        return model
    }

    /**
     * Loads PT and PPT choices of a product, with their display text and formulas; with
     * includeZeroProductId the rows with productid 0 are added.
     */
    override fun getPtPptMaster(
        productId: Int,
        includeZeroProductId: Boolean
    ): List<PtPptMaster> {
        val list = mutableListOf<PtPptMaster>()
        val query = if (includeZeroProductId) "select * from PtPptmaster where productid = $productId OR productid = 0"
        else "select * from PtPptmaster where productid = $productId"
        for (cursor in CursorUtils.iterate(database.ExecuteQuery(query))) {
            val model = PtPptMaster()
            model.id = cursor.getInt("ID")
            model.productId = cursor.getInt("ProductId")
            model.ptPptId = cursor.getInt("PtPptId")
            model.ptDisplay = cursor.getStringOrNull("PTDisplay")
            model.ptFormula = cursor.getStringOrNull("PTFormula")
            model.pptDisplay = cursor.getStringOrNull("PPTDisplay")
            model.pptFormula = cursor.getStringOrNull("PPTFormula")
            model.optionId = cursor.getInt("OptionId")
            model.pptName = cursor.getStringOrNull("PptName")
            list.add(model)
        }
        return list
    }

    /**
     * Loads the sum assured limits of a product. Every range bound and the mode and option are
     * nullable, so a null bound stays null for the caller to handle rather than becoming 0.
     */
    override fun getSumAssuredMasterList(productId: Int): List<SumAssuredMaster> {
        val list = mutableListOf<SumAssuredMaster>()
        val query = "select * from SAMaster where ProductId = $productId"
        for (cursor in CursorUtils.iterate(database.ExecuteQuery(query))){
            val model = SumAssuredMaster()
            model.saId = cursor.getInt("SAId")
            model.productId = cursor.getInt("ProductId")
            model.fromPt = cursor.getIntOrNull("FromPt")
            model.toPt = cursor.getIntOrNull("ToPt")
            model.fromPpt = cursor.getIntOrNull("FromPpt")
            model.toPpt = cursor.getIntOrNull("ToPpt")
            model.fromPtPptId = cursor.getIntOrNull("FromPtPptId")
            model.toPtPptId = cursor.getIntOrNull("ToPtPptId")
            model.optionId = cursor.getIntOrNull("OptionId")
            model.fromAge = cursor.getIntOrNull("FromAge")
            model.toAge = cursor.getIntOrNull("ToAge")
            model.fromAnnualPremium = cursor.getDoubleOrNull("FromAnnualPremium")
            model.toAnnualPremium = cursor.getDoubleOrNull("ToAnnualPremium")
            model.modeId = cursor.getIntOrNull("ModeId")
            // The minimum, maximum and interval are read as doubles and may each be null.
            model.minSumAssured = cursor.getDoubleOrNull("MinSA")
            model.maxSumAssured  = cursor.getDoubleOrNull("MaxSA")
            model.interval = cursor.getDoubleOrNull("Interval")
            list.add(model)
        }
        return list
    }

    /**
     * Loads the per-keyword validation ranges of a product; KeywordName and KeywordLabel are
     * required, while every range bound, limit and interval may be null.
     */
    override fun getInputValidationList(productId: Int): List<InputValidation> {
        val list = mutableListOf<InputValidation>()
        val query = "select * from InputValidation where ProductId = $productId"
        for (cursor in CursorUtils.iterate(database.ExecuteQuery(query)))
        {
            val model = InputValidation()
            model.id = cursor.getInt("Id")
            model.productId = cursor.getInt("ProductId")
            model.keywordName = cursor.getString("KeywordName")
            model.keywordLabel = cursor.getString("KeywordLabel")
            model.fromPt = cursor.getIntOrNull("FromPt")
            model.toPt = cursor.getIntOrNull("ToPt")
            model.fromPpt = cursor.getIntOrNull("FromPpt")
            model.toPpt = cursor.getIntOrNull("ToPpt")
            model.fromPtPptId = cursor.getIntOrNull("FromPtPptId")
            model.toPtPptId = cursor.getIntOrNull("ToPtPptId")
            model.optionId = cursor.getIntOrNull("OptionId")
            model.fromAge = cursor.getIntOrNull("FromAge")
            model.toAge = cursor.getIntOrNull("ToAge")
            model.fromAnnualPremium = cursor.getDoubleOrNull("FromAnnualPremium")
            model.toAnnualPremium = cursor.getDoubleOrNull("ToAnnualPremium")
            model.fromSa = cursor.getDoubleOrNull("FromSA")
            model.toSa = cursor.getDoubleOrNull("ToSA")
            model.modeId = cursor.getIntOrNull("ModeId")
            // ErrorKeyword names the keyword reported when the check fails and may be null.
            model.errorKeyword = cursor.getStringOrNull("ErrorKeyword")
            model.minValue = cursor.getDoubleOrNull("MinValue")
            model.maxValue = cursor.getDoubleOrNull("MaxValue")
            model.interval = cursor.getDoubleOrNull("Interval")
            list.add(model)
        }
        return list
    }

    /**
     * Loads option validation ranges of a product; the layout matches InputValidation without
     * keyword and error columns.
     */
    override fun getOptionValidationList(productId: Int): List<OptionValidation> {
        val list = mutableListOf<OptionValidation>()
        val query = "select * from OptionValidation where ProductId = $productId"
        for (cursor in CursorUtils.iterate(database.ExecuteQuery(query))){
            val model = OptionValidation()
            model.optionValidationId = cursor.getInt("Id")
            model.productId = cursor.getInt("ProductId")
            model.optionId = cursor.getIntOrNull("OptionId")
            model.fromPt = cursor.getIntOrNull("FromPt")
            model.toPt = cursor.getIntOrNull("ToPt")
            model.fromPpt = cursor.getIntOrNull("FromPpt")
            model.toPpt = cursor.getIntOrNull("ToPpt")
            model.fromPtPptId = cursor.getIntOrNull("FromPtPptId")
            model.toPtPptId = cursor.getIntOrNull("ToPtPptId")
            model.fromAge = cursor.getIntOrNull("FromAge")
            model.toAge = cursor.getIntOrNull("ToAge")
            model.fromAnnualPremium = cursor.getDoubleOrNull("FromAnnualPremium")
            model.toAnnualPremium = cursor.getDoubleOrNull("ToAnnualPremium")
            model.fromSa = cursor.getDoubleOrNull("FromSA")
            model.toSa = cursor.getDoubleOrNull("ToSa")
            model.modeId = cursor.getIntOrNull("ModeId")
            model.minValue = cursor.getDoubleOrNull("MinValue")
            model.maxValue = cursor.getDoubleOrNull("MaxValue")
            model.interval = cursor.getDoubleOrNull("Interval")
            list.add(model)
        }
        return list
    }

    /**
     * Loads the ULIP sum assured rows of a product, with low and high SA and PT multipliers that
     * may each be null.
     */
    override fun getUlipSumAssuredMasterList(productId: Int): List<UlipSumAssuredMaster> {
        val list = mutableListOf<UlipSumAssuredMaster>()
        val query = "select * from UlipSAMaster where ProductId = $productId"
        for (cursor in CursorUtils.iterate(database.ExecuteQuery(query))){
            val model = UlipSumAssuredMaster()
            model.ulipSaId = cursor.getInt("USAId")
            model.productId = cursor.getInt("ProductId")
            model.fromPt = cursor.getIntOrNull("FromPt")
            model.toPt = cursor.getIntOrNull("ToPt")
            model.fromPpt = cursor.getIntOrNull("FromPPT")
            model.toPpt = cursor.getIntOrNull("ToPPT")
            model.optionId = cursor.getIntOrNull("OptionId")
            model.fromAge = cursor.getIntOrNull("FromAge")
            model.toAge = cursor.getIntOrNull("ToAge")
            model.sumAssuredMultiLow = cursor.getDoubleOrNull("SAMultiLow")
            model.sumAssuredMultiHigh = cursor.getDoubleOrNull("SAMultiHigh")
            model.ptMultiLow = cursor.getDoubleOrNull("PTMultiLow")
            model.ptMultiHigh = cursor.getDoubleOrNull("PTMultiHigh")
            list.add(model)
        }
        return list
    }

    /**
     * Loads the MI limits of a product, using the same range bounds as SAMaster with MI minimum,
     * maximum and interval.
     */
    override fun getMonthlyIncomeMasterList(productId: Int): List<MonthlyIncomeMaster> {
        val list = mutableListOf<MonthlyIncomeMaster>()
        val query = "select * from MIMaster where ProductId = $productId"
        for (cursor in CursorUtils.iterate(database.ExecuteQuery(query))){
            val model = MonthlyIncomeMaster()
            model.monthlyIncomeId = cursor.getInt("MIId")
            model.productId = cursor.getInt("ProductId")
            model.fromPt = cursor.getIntOrNull("FromPt")
            model.toPt = cursor.getIntOrNull("ToPt")
            model.fromPpt = cursor.getIntOrNull("FromPpt")
            model.toPpt = cursor.getIntOrNull("ToPpt")
            model.fromPtPptId = cursor.getIntOrNull("FromPtPptId")
            model.toPtPptId = cursor.getIntOrNull("ToPtPptId")
            model.optionId = cursor.getIntOrNull("OptionId")
            model.fromAge = cursor.getIntOrNull("FromAge")
            model.toAge = cursor.getIntOrNull("ToAge")
            model.fromAnnualPremium = cursor.getDoubleOrNull("FromAnnualPremium")
            model.toAnnualPremium = cursor.getDoubleOrNull("ToAnnualPremium")
            model.modeId = cursor.getIntOrNull("ModeId")
            model.minMonthlyIncome = cursor.getDoubleOrNull("MinMI")
            model.maxMonthlyIncome = cursor.getDoubleOrNull("MaxMI")
            model.interval = cursor.getDoubleOrNull("Interval")
            list.add(model)
        }
        return list
    }

    /**
     * Loads the premium limits of a product, bounded by PT, PPT, age, SA and mode ranges.
     */
    override fun getPremiumMasterList(productId: Int): List<PremiumMaster> {
        val list = mutableListOf<PremiumMaster>()
        val query = "select * from PremiumMaster where ProductId = $productId"
        for (cursor in CursorUtils.iterate(database.ExecuteQuery(query))){
            val model = PremiumMaster()
            model.premiumId = cursor.getInt("PremiumId")
            model.productId = cursor.getInt("ProductId")
            model.fromPt = cursor.getIntOrNull("FromPt")
            model.toPt = cursor.getIntOrNull("ToPt")
            model.fromPpt = cursor.getIntOrNull("FromPpt")
            model.toPpt = cursor.getIntOrNull("ToPpt")
            model.fromPtPptId = cursor.getIntOrNull("FromPtPptId")
            model.toPtPptId = cursor.getIntOrNull("ToPtPptId")
            model.optionId = cursor.getIntOrNull("OptionId")
            model.fromAge = cursor.getIntOrNull("FromAge")
            model.toAge = cursor.getIntOrNull("ToAge")
            model.fromSa = cursor.getDoubleOrNull("FromSA")
            model.toSa = cursor.getDoubleOrNull("ToSa")
            model.modeId = cursor.getIntOrNull("ModeId")
            model.minPremium = cursor.getDoubleOrNull("MinPremium")
            model.maxPremium = cursor.getDoubleOrNull("MaxPremium")
            model.interval = cursor.getDoubleOrNull("Interval")
            list.add(model)
        }
        return list
    }

    /**
     * Loads the entry and maturity age limits of a product; MinEntryReference is text and may be
     * null.
     */
    override fun getAgeMasterList(productId: Int): List<AgeMaster> {
        val list = mutableListOf<AgeMaster>()
        val query = "select * from AgeMaster where ProductId = $productId"
        for (cursor in CursorUtils.iterate(database.ExecuteQuery(query))){
            val model = AgeMaster()
            model.ageMasterId = cursor.getInt("AgeMasterId")
            model.productId = cursor.getInt("ProductId")
            model.fromPt = cursor.getIntOrNull("FromPt")
            model.toPt = cursor.getIntOrNull("ToPt")
            model.fromPpt = cursor.getIntOrNull("FromPpt")
            model.toPpt = cursor.getIntOrNull("ToPpt")
            model.fromPtPptId = cursor.getIntOrNull("FromPtPptId")
            model.toPtPptId = cursor.getIntOrNull("ToPtPptId")
            model.optionId = cursor.getIntOrNull("OptionId")
            model.fromSA = cursor.getDoubleOrNull("FromSA")
            model.toSA = cursor.getDoubleOrNull("ToSA")
            model.fromAnnualPremium = cursor.getDoubleOrNull("FromAnnualPremium")
            model.toAnnualPremium = cursor.getDoubleOrNull("ToAnnualPremium")
            model.minEntryAge = cursor.getIntOrNull("MinEntryAge")
            model.minEntryReference = cursor.getStringOrNull("MinEntryReference")
            model.maxEntryAge = cursor.getIntOrNull("MaxEntryAge")
            model.minMaturityAge = cursor.getIntOrNull("MinMaturityAge")
            model.maxMaturityAge = cursor.getIntOrNull("MaxMaturityAge")
            list.add(model)
        }
        return list
    }

    /**
     * Loads the modes a product allows with each mode's premium multiplier; Multiplier is read as
     * a non-null double.
     */
    override fun getProductModeList(productId: Int): List<ProductMode> {
        val list = mutableListOf<ProductMode>()
        val query = "select * from ProductMode where productid = $productId"
        for(cursor in CursorUtils.iterate(database.ExecuteQuery(query))) {
            val model = ProductMode()
            model.productId = cursor.getInt("ProductId")
            model.modeId = cursor.getInt("ModeId")
            model.multiplier = cursor.getDouble("Multiplier")
            list.add(model)
        }
        return list
    }

    /**
     * Returns every fund in FundMaster, mapped row by row with toFund.
     */
    override fun getFunds(): List<Fund> {
        val list = mutableListOf<Fund>()
        // This local value hides the injected database property, so the fund list always comes
        // from the singleton instance.
        val database = LorralioAssetDatabaseAccess.getSingletonInstance()
        val query = "select * from FundMaster"
        if (query.trim().startsWith("select", true)|| query.startsWith("select", true)) {
            // use closes the cursor after reading; when moveToFirst fails the loop is skipped and
            // the list stays empty.
            database.ExecuteQuery(query)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    do {
                        list.add(cursor.toFund())
                    } while (cursor.moveToNext())
                }
            }
        } else {
            database.ExecuteCompiledStatement(query)
        }
        return list
    }

    /**
     * Keeps only the funds mapped to the product, in FundMaster order; for mapped fund ids 2 and
     * 5, only funds with id 2 or 5 survive, and a fund mapped twice still appears once.
     */
    override fun getFunds(productId: Int): List<Fund> {
        val fundIdList = getFundMappings(productId).map { it.fundId }
        return getFunds().filter { fundIdList.contains(it.fundId) }
    }

    /**
     * Loads the fund mapping rows of a product from the injected database, with the flag read as a
     * boolean.
     */
    override fun getFundMappings(productId: Int): List<FundMapping> {
        val list = mutableListOf<FundMapping>()
        val query = "select * from FundMapping where ProductId = $productId"
        val cursor = database.ExecuteQuery(query)
        for(data in CursorUtils.iterate(cursor)) {
            val prodId: Int = data.getInt("ProductId")
            val fundId: Int = data.getInt("FundId")
            val flag: Boolean = data.getBoolean("Flag")
            list.add(
                FundMapping(
                    productId = prodId,
                    fundId = fundId,
                    flag = flag
                )
            )
        }
        return list
    }

    /**
     * Loads the fund strategies of a product from the singleton database, mapped with
     * toFundStrategy.
     */
    override fun getFundStrategies(productId: Int): List<FundStrategy> {
        val list = mutableListOf<FundStrategy>()
        val query = "select * from FundStrategyMaster where productid = $productId"
        val database = LorralioAssetDatabaseAccess.getSingletonInstance()
        if (query.trim().startsWith("select", true) || query.startsWith("select", true)) {
            database.ExecuteQuery(query)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    do {
                        list.add(cursor.toFundStrategy())
                    } while (cursor.moveToNext())
                }
            }
        } else {
            database.ExecuteCompiledStatement(query)
        }
        return list
    }

    /**
     * Returns the fund rule id of a strategy. When several rows match, each pass overwrites the
     * value, so the last row read wins.
     */
    override fun getFundRuleMapping(strategyId: Int): Int {
        var fundRuleId: Int? = null
        val query = "select FundRuleID from FundRuleMap where StrategyId = $strategyId"
        val database = LorralioAssetDatabaseAccess.getSingletonInstance()
        if (query.trim().startsWith("select", true) || query.startsWith("select", true)) {
            database.ExecuteQuery(query)?.let { cursor ->
                for (data in CursorUtils.iterate(cursor)) {
                    fundRuleId = cursor.getInt(0)
                }
            }
        } else {
            database.ExecuteCompiledStatement(query)
        }
        // When no row sets the id, the non-null assertion throws NullPointerException instead of
        // returning a default.
        return fundRuleId!!
    }

    /**
     * Builds a map from fund id to allocation percentage for one fund rule, both kept as text.
     */
    override fun getFundAllocationRuleMapping(fundRuleId: Int): Map<String, String> {
        val fundAllocations = mutableMapOf<String, String>()
        val query = "select FundId,Percentage from FundAllocationRule where FundRuleID = $fundRuleId"
        val database = LorralioAssetDatabaseAccess.getSingletonInstance()
        if (query.trim().startsWith("select", true) || query.startsWith("select", true)) {
            // A fund id that appears twice keeps the percentage of the row read last.
            database.ExecuteQuery(query)?.let { cursor ->
                for (data in CursorUtils.iterate(cursor)) fundAllocations[data.getString("FundId")] =
                    data.getString("Percentage")
            }
        } else {
            database.ExecuteCompiledStatement(query)
        }
        return fundAllocations
    }

    /**
     * Loads output formats of a product whose PT and PPT either match the given values or are null
     * in the table.
     */
    override fun getOutputFormatList(productId: Int, pt: String?, ppt: String?): List<OutputFormat> {
        val list = mutableListOf<OutputFormat>()
        // A null pt or ppt becomes the literal null; since "PT = null" is never true in SQL, only
        // rows with a null PT or PPT match. With pt "10" the formatted value matches rows for 10
        // or null.
        val ptValue = pt?.dbValue() ?: "null"
        val pptValue = ppt?.dbValue() ?: "null"
        val query = "select * from OutputFormat where ProductId = $productId AND (PT = $ptValue OR PT IS NULL) AND (PPT = $pptValue OR PPT IS NULL)"
        for(cursor in CursorUtils.iterate(database.ExecuteQuery(query))){
            val outputFormat = OutputFormat()
            outputFormat.outputId = cursor.getInt("OutputId")
            outputFormat.productId = cursor.getInt("ProductId")
            outputFormat.pt = cursor.getStringOrNull("PT")
            outputFormat.ppt = cursor.getStringOrNull("PPT")
            // Options is parsed into a list of integers by getIntegerList.
            outputFormat.options = cursor.getIntegerList("Options")
            outputFormat.outputText = cursor.getStringOrNull("OutputText")
            outputFormat.disclaimer = cursor.getStringOrNull("Disclaimer")
            outputFormat.outputSummary = cursor.getStringOrNull("OutputSummary")
            outputFormat.ulipSummaryText = cursor.getStringOrNull("UlipSummaryText")
            list.add(outputFormat)
        }
        return list
    }

    /**
     * Loads live products among the given ids, joined with their company categories and ordered by
     * category.
     */
    override fun getProducts(productIdList: List<Int>): List<Product> {
        val list = mutableListOf<Product>()
        // listOf(3, 8).toString() is "[3, 8]", and stripping the brackets leaves "3, 8" for the IN
        // list. A product linked to two categories yields two rows, one for each category name.
        val query = "Select DISTINCT CompanyDefinedCategories.CompCat AS CompCat, CompanyDefinedCategories.CompCatName AS CompCatName, ProductMaster.* from CompanyDefinedCategories INNER JOIN ProductCompanyCategories ON  CompanyDefinedCategories.CompCat = ProductCompanyCategories.CompCat INNER JOIN (Select * From ProductMaster where islive = 1 and ProductMaster.ProductId in (${
            productIdList.toString().replace("[", "").replace("]", "")
        }) ) AS ProductMaster ON ProductCompanyCategories.ProductId = ProductMaster.ProductId ORDER BY CompanyDefinedCategories.CompCat"
        for(cursor in CursorUtils.iterate(database.ExecuteQuery(query))){
            val product = Product()
            product.parentId = cursor.getInt("ParentID")
            product.productId = cursor.getInt("ProductId")
            product.productName = cursor.getString("ProductName")
            product.compCatName = cursor.getString("CompCatName")
            product.isOnline = cursor.getBoolean("IsOnline")
            product.isLive = cursor.getBoolean("Islive")
            product.productUin = cursor.getString("ProductUIN")
            product.platform = cursor.getInt("Platform")
            product.description = cursor.getString("Description")
            product.newUI = cursor.getBoolean("NewUI")
            list.add(product)
        }
        return list
    }

    /**
     * Returns the first live product for the id, which is the row with the lowest category, and
     * throws IllegalStateException through error() when none is found.
     */
    override fun getProduct(productId: Int): Product {
        val list = getProducts(mutableListOf(productId))
        if(list.isEmpty()) error("No product found against $productId product id")
        return list.first()
    }

    /**
     * Loads one rider row from ProductMaster by id, without the live-flag or category filters that
     * getProducts applies.
     */
    override fun getRider(riderId: Int): Product {
        val query = "select ParentID,ProductId, ProductName, ProductUIN, Platform, UlipUIN,UlipName,NonUlipName from ProductMaster where ProductId = $riderId"
        val cursor = database.ExecuteQuery(query)
        // A null or empty cursor, or one that cannot move to its first row, throws
        // IllegalStateException naming the rider id.
        if(cursor.isNullOrEmpty() || !cursor.moveToFirst()) error("No rider found against $riderId rider id")
        val product = Product()
        product.parentId = cursor.getInt("ParentID")
        product.productId = cursor.getInt("ProductId")
        product.productName = cursor.getString("ProductName")
        product.productUin = cursor.getString("ProductUIN")
        product.platform = cursor.getInt("Platform")
        // Null ULIP and non-ULIP names and UIN become empty strings so the model never holds null
        // for them.
        product.UlipUIN = if (cursor.getStringOrNull("UlipUIN") == null) "" else cursor.getString("UlipUIN")
        product.UlipName = if (cursor.getStringOrNull("UlipName") == null) "" else cursor.getString("UlipName")
        product.NonUlipName = if (cursor.getStringOrNull("NonUlipName") == null) "" else cursor.getString("NonUlipName")
        cursor.close()
        return product
    }

    /**
     * Loads a product's rider links ordered by EvalSequence, so callers receive riders in
     * evaluation order.
     */
    override fun getProductRiderMapList(productId: Int): List<ProductRiderMap> {
        val list = mutableListOf<ProductRiderMap>()
        val query = "select * from ProductRiderMap where ProductId = $productId order by EvalSequence asc"
        for(cursor in CursorUtils.iterate(database.ExecuteQuery(query))) {
            val model = ProductRiderMap()
            model.productId = cursor.getInt("ProductId")
            model.riderId = cursor.getInt("RiderId")
            // Validation and WOPProducts are parsed into integer lists by getIntegerList.
            model.validation = cursor.getIntegerList("Validation")
            model.userRiderMode = cursor.getBoolean("UseRiderMode")
            model.evaluationSequence = cursor.getInt("EvalSequence")
            model.isWop = cursor.getBoolean("IsWOP")
            model.wopCalculationIndividual = cursor.getInt("WOPCalcIndividual")
            model.wopValidationIndividual = cursor.getInt("WOPValIndividual")
            model.wopProducts = cursor.getIntegerList("WOPProducts")
            model.isDifferentFromula = cursor.getBoolean("IsDiffFormula")
            list.add(model)
        }
        return list
    }

    /**
     * Joins rider links with ProductMaster to get each rider's name, UIN, platform and parent for
     * one product.
     */
    override fun getProductMasterAndProductRiderMapList(productId: Int): List<ProductRiderMapWithProductMasterModel> {
        val query = "SELECT ProductRiderMap.RiderId ,ProductMaster.platform ," +
                "ProductMaster.ProductName,ProductMaster.ProductUIN," +
                "ProductRiderMap.IsWOP," +
                "ProductRiderMap.IsDiffFormula," +
                "ProductMaster.ParentID from " +
                " ProductRiderMap " +
                " INNER JOIN " +
                " ProductMaster on ProductRiderMap.RiderId = ProductMaster.ProductId" +
                "  WHERE ProductRiderMap.ProductId=$productId"
        val list = mutableListOf<ProductRiderMapWithProductMasterModel>()
        for(cursor in CursorUtils.iterate(database.ExecuteQuery(query))) {
            // Columns are read by position, so indexes 0 to 6 must follow the select list order;
            // ParentID, at index 6, is read as a string here.
            val riderId = cursor.getInt(0)
            val platform = cursor.getInt(1)
            val productName = cursor.getString(2)
            val productUIN = cursor.getString(3)
            val wop = cursor.getBoolean(4)
            val isDifferentFormula = cursor.getBoolean(5)
            val parentId = cursor.getString(6)

            list.add(
                ProductRiderMapWithProductMasterModel(
                    riderId = riderId,
                    productName = productName,
                    productUIN = productUIN,
                    isWop = wop,
                    isDifferentFormula = isDifferentFormula,
                    parentID = parentId,
                    platform = platform
                )
            )
        }
        return list
    }

    /**
     * Tells whether a product has any complex formula whose ExecOrder is not '0'.
     */
    override fun shouldUseBiComplexMethod(productId: Int): Boolean {
        // The comparison count(...) > 0 returns 1 or 0, which getBoolean(0) reads as true or
        // false.
        val query = "select count(ExecOrder) > 0 from FormulasComplexSqlite where ProductId = $productId  and ExecOrder != '0'"
        val cursor = database.ExecuteQuery(query)
        // A null cursor gives false; use closes the cursor after the value is read.
        return cursor?.use { it.getBoolean(0) } == true
    }

    /**
     * Loads all default keywords with their type and sequence from the singleton database.
     */
    override fun getDefaultKeywords(): List<DefaultKeyword> {
        val list = mutableListOf<DefaultKeyword>()
        val query = "select * from DefaultKeywords"
        for(cursor in CursorUtils.iterate(LorralioAssetDatabaseAccess.getSingletonInstance().ExecuteQuery(query))) {
            val model = DefaultKeyword()
            model.keywordType = KeywordType.getOrNull(cursor.getStringOrNull("KwType"))
            model.keyword = cursor.getStringOrNull("Keyword")
            model.sequence = cursor.getInt("Sequence")
            list.add(model)
        }
        return list
    }

    /**
     * Loads one saved quotation by id, formatted with dbValue(); a null cursor throws
     * IllegalStateException through error().
     */
    override fun getQuotation(quotationId: String): Quotation {
        val query = "Select * from Quotation where QuotationId = ${quotationId.dbValue()}"
        // The cursor is closed in also only after all nine fields are copied.
        val cursor = database.ExecuteQuery(query) ?: error("Quotation not found for $quotationId")
        return Quotation(
            parentQuotationId = cursor.getStringOrNull("ComboQuotationId"),
            quotationId = cursor.getString("QuotationId"),
            companyQuotationId = cursor.getStringOrNull(Quotation.COMPANY_QUOTATION_ID),
            productId = cursor.getIntOrNull("ProductId"),
            solutionId = cursor.getIntOrNull("SolutionId"),
            inputJson = cursor.getStringOrNull("InputString"),
            outputJson = cursor.getStringOrNull("OutputJSON"),
            agentId = cursor.getString("AgentId"),
            riderTableBi = cursor.getString("RiderBiTableJson")
        ).also { cursor.close() }
    }

    /**
     * Counts quotations whose SyncDateTime is null; a null cursor gives 0.
     */
    override fun getUnsyncedQuotationCount(): Int {
        val query = "select count(*) from Quotation where SyncDateTime ISNULL "
        val cursor =  database.ExecuteQuery(query)
        return cursor?.use { it.getInt(0) } ?: 0
    }

    /**
     * Looks up the RLS code for a plan code; a null cursor gives an empty string.
     */
    override fun getRlsCode(planCode: String): String {
        val query = "select RLSCode from RLSCode where Code = ${planCode.dbValue()}"
        val cursor =  database.ExecuteQuery(query)
        return cursor?.use { it.getString(0) } ?: ""
    }

    /**
     * Loads source input validations of a product, each row mapped by toSourceInputValidation.
     */
    override fun getSourceInputValidations(productId: Int): List<SourceInputValidation> {
        val list = mutableListOf<SourceInputValidation>()
        val query = "select * from SourceInputValidation where ProductId = $productId"
        for(cursor in CursorUtils.iterate(database.ExecuteQuery(query))) {
            list.add(cursor.toSourceInputValidation())
        }
        return list
    }

    /**
     * Loads the PT and PPT combinations allowed per source for a product, mapped by
     * toSourcePtPptAllowed.
     */
    override fun getSourcePtPptAllowedList(productId: Int): List<SourcePtPptAllowed> {
        val list = mutableListOf<SourcePtPptAllowed>()
        val query = "select * from SourcePtPptAllowed where ProductId = $productId"
        for(cursor in CursorUtils.iterate(database.ExecuteQuery(query))) {
            list.add(cursor.toSourcePtPptAllowed())
        }
        return list
    }

    /**
     * Loads sub-sources that match both the source and the sub-source id.
     */
    override fun getSubSources(sourceId: Int, subSourceId: Int): List<SubSource> {
        val list = mutableListOf<SubSource>()
        val query = "select * from SubSourceMaster where SourceId = $sourceId and SubSourceId = $subSourceId"
        for(cursor in CursorUtils.iterate(database.ExecuteQuery(query))) {
            list.add(cursor.toSubSource())
        }
        return list
    }

    /**
     * Maps one sub-source by id from the cursor ExecuteQuery returns; a null cursor gives null,
     * and use closes the cursor afterwards.
     */
    override fun getSubSource(subSourceId: Int): SubSource? {
        val query = "select * from SubSourceMaster where SubSourceId = $subSourceId"
        val cursor = database.ExecuteQuery(query)
        return cursor?.use { it.toSubSource() }
    }

    /**
     * Maps one source by id the same way; a null cursor gives null.
     */
    override fun getSource(sourceId: Int): Source? {
        val query = "select * from SourceMaster where SourceId = $sourceId"
        val cursor = database.ExecuteQuery(query)
        return cursor?.use { it.toSource() }
    }

    /**
     * Loads the products mapped to a source and sub-source pair, mapped by toSourceProductMap.
     */
    override fun getSourceProductMap(sourceId: Int, subSourceId: Int): List<SourceProductMap> {
        val list = mutableListOf<SourceProductMap>()
        val query = "select * from SourceProductMap where SourceId = $sourceId and SubSourceId = $subSourceId"
        for(cursor in CursorUtils.iterate(database.ExecuteQuery(query))) {
            list.add(cursor.toSourceProductMap())
        }
        return list
    }

}

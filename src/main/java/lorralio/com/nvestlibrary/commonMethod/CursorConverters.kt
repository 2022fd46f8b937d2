/*
 * Builds the library's models from single database rows: funds, fund strategies, sources,
 * sub-sources, source-to-product links, and the per-source validation and allowed term tables. No
 * converter moves the cursor, so a caller positions it first, for example inside Cursor?.forEach,
 * and calls the converter once per row. Each field uses the reader named for its kind: getInt and
 * getString, their OrNull forms, getBoolean for one flag, and getIntegerList for two list fields.
 * Fund's type text goes through FundType.getOrNull. Changing a column name constant in a companion
 * changes what the matching converter reads.
 */
package lorralio.com.nvestlibrary.commonMethod

import android.database.Cursor
import lorralio.com.nvestlibrary.lorralioWebModel.Fund
import lorralio.com.nvestlibrary.lorralioWebModel.FundStrategy
import lorralio.com.nvestlibrary.lorralioWebModel.enum_.FundType
import lorralio.com.nvestlibrary.models.Source
import lorralio.com.nvestlibrary.models.SourceInputValidation
import lorralio.com.nvestlibrary.models.SourceProductMap
import lorralio.com.nvestlibrary.models.SourcePtPptAllowed
import lorralio.com.nvestlibrary.models.SubSource
import org.lorralio.extension.getBoolean
import org.lorralio.extension.getDoubleOrNull
import org.lorralio.extension.getInt
import org.lorralio.extension.getIntOrNull
import org.lorralio.extension.getIntegerList
import org.lorralio.extension.getString
import org.lorralio.extension.getStringOrNull

/*
 * Each converter maps the row the cursor stands on onto its model, by the column names in the
 * model's companion.
 */

fun Cursor.toFund() = Fund(
    fundId = getInt(Fund.FUND_ID),
    companyId = getIntOrNull(Fund.COMPANY_ID),
    fundName = getStringOrNull(Fund.FUND_NAME),
    fundType = FundType.getOrNull(getStringOrNull(Fund.FUND_TYPE)),
    fundUin = getStringOrNull(Fund.FUND_UIN),
    fmcBaseCharge = getDoubleOrNull(Fund.FMC_BASE_CHARGE),
    guaranteeCharge = getDoubleOrNull(Fund.GUARANTEE_CHARGE),
    riskLevel = getStringOrNull(Fund.RISK_LEVEL),
    fundIdRiy = getStringOrNull(Fund.FUND_ID_RIY),
    shortText = getStringOrNull(Fund.SHORT_TEXT)
)

/**
 * Only parentId goes through getIntOrNull. isInput is the one column in these converters read with
 * getBoolean.
 */
fun Cursor.toFundStrategy() = FundStrategy(
    productId = getInt(FundStrategy.PRODUCT_ID),
    strategyId = getInt(FundStrategy.STRATEGY_ID),
    strategyName = getString(FundStrategy.STRATEGY_NAME),
    parentId = getIntOrNull(FundStrategy.PARENT_ID),
    isInput = getBoolean(FundStrategy.IS_INPUT)
)

/**
 * Both columns use the plain readers, unlike SubSource.sourceId, which is read with getIntOrNull.
 */
fun Cursor.toSource() = Source(
    sourceId = getInt(Source.SOURCE_ID),
    sourceName = getString(Source.SOURCE_NAME)
)

/**
 * Every range bound is a separate from or to column read through an OrNull reader, so each bound
 * is read on its own. The PT, PPT, PPT id, option, age and mode columns are whole numbers.
 * Premium, sum assured and the minimum and maximum values are read as doubles. id, productId and
 * the four name and label columns use the plain readers.
 */
fun Cursor.toSourceInputValidation() = SourceInputValidation(
    id = getInt(SourceInputValidation.ID),
    productId = getInt(SourceInputValidation.PRODUCT_ID),
    sourceName = getString(SourceInputValidation.SOURCE_NAME),
    subSourceName = getString(SourceInputValidation.SUB_SOURCE_NAME),
    keywordName = getString(SourceInputValidation.KEYWORD_NAME),
    keywordLabel = getString(SourceInputValidation.KEYWORD_LABEL),
    fromPt = getIntOrNull(SourceInputValidation.FROM_PT),
    toPt = getIntOrNull(SourceInputValidation.TO_PT),
    fromPpt = getIntOrNull(SourceInputValidation.FROM_PPT),
    toPpt = getIntOrNull(SourceInputValidation.TO_PPT),
    fromPptId = getIntOrNull(SourceInputValidation.FROM_PPT_ID),
    toPptId = getIntOrNull(SourceInputValidation.TO_PPT_ID),
    optionId = getIntOrNull(SourceInputValidation.OPTION_ID),
    fromAge = getIntOrNull(SourceInputValidation.FROM_AGE),
    toAge = getIntOrNull(SourceInputValidation.TO_AGE),
    fromAnnualPremium = getDoubleOrNull(SourceInputValidation.FROM_ANNUAL_PREMIUM),
    toAnnualPremium = getDoubleOrNull(SourceInputValidation.TO_ANNUAL_PREMIUM),
    fromSumAssured = getDoubleOrNull(SourceInputValidation.FROM_SUM_ASSURED),
    toSumAssured = getDoubleOrNull(SourceInputValidation.TO_SUM_ASSURED),
    modeId = getIntOrNull(SourceInputValidation.MODE_ID),
    errorKeyword = getStringOrNull(SourceInputValidation.ERROR_KEYWORD),
    minimumValue = getDoubleOrNull(SourceInputValidation.MINIMUM_VALUE),
    maximumValue = getDoubleOrNull(SourceInputValidation.MAXIMUM_VALUE)
)

/**
 * Here optionId is read with getIntegerList, whereas SourceInputValidation reads a single option
 * with getIntOrNull. ptPptIds is the other list column.
 */
fun Cursor.toSourcePtPptAllowed() = SourcePtPptAllowed(
    id = getInt(SourcePtPptAllowed.ID),
    sourceName = getString(SourcePtPptAllowed.SOURCE_NAME),
    subSourceName = getString(SourcePtPptAllowed.SUB_SOURCE_NAME),
    productId = getInt(SourcePtPptAllowed.PRODUCT_ID),
    optionId = getIntegerList(SourcePtPptAllowed.OPTION_ID),
    fromPt = getIntOrNull(SourcePtPptAllowed.FROM_PT),
    toPt = getIntOrNull(SourcePtPptAllowed.TO_PT),
    fromPpt = getIntOrNull(SourcePtPptAllowed.FROM_PPT),
    toPpt = getIntOrNull(SourcePtPptAllowed.TO_PPT),
    ptPptIds = getIntegerList(SourcePtPptAllowed.PT_PPT_IDS)
)

/**
 * Links one source to one product. subSourceId is the only field here read through getIntOrNull.
 */
fun Cursor.toSourceProductMap() = SourceProductMap(
    id = getInt(SourceProductMap.ID),
    sourceId = getInt(SourceProductMap.SOURCE_ID),
    productId = getInt(SourceProductMap.PRODUCT_ID),
    subSourceId = getIntOrNull(SourceProductMap.SUB_SOURCE_ID)
)

/**
 * sourceId uses getIntOrNull here, while the id and name use the plain readers.
 */
fun Cursor.toSubSource() = SubSource(
    subSourceId = getInt(SubSource.SUB_SOURCE_ID),
    subSourceName = getString(SubSource.SUB_SOURCE_NAME),
    sourceId = getIntOrNull(SubSource.SOURCE_ID)
)

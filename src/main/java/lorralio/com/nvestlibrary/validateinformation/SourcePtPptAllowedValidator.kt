/*
 * Checks a policy term and premium paying term against source-specific limits for one product.
 * Only the first rule whose source names match, ignoring case, and whose required options are
 * selected is used; if no rule matches, no message is produced.
 */
package lorralio.com.nvestlibrary.validateinformation

import lorralio.com.nvestlibrary.getOptions
import lorralio.com.nvestlibrary.databaseFiles.provider.DataProvider
import lorralio.com.nvestlibrary.models.SourcePtPptAllowed

class SourcePtPptAllowedValidator(
    private val ptPptId: Int,
    private val ptValue: Int,
    private val pptValue: Int,
    private val dataProvider: DataProvider,
    private val sourceInput: SourceInput
) : Validatable {
    override fun validate(inputs: MutableMap<String, String>): Map<String, String> {
        val messages = mutableMapOf<String, String>()
        // Checks are skipped only when sourceId is 0 and subSourceId is -1.
        if (sourceInput.sourceId != 0 || sourceInput.subSourceId != -1) {
            val listOfSourcePtPpt = dataProvider.getSourcePtPptAllowedList(sourceInput.productId)

            listOfSourcePtPpt.filter {
                it.sourceName.uppercase() == sourceInput.sourceName?.uppercase() && it.subSourceName.uppercase() == sourceInput.subSourceName.uppercase()
            }.firstOrNull { sourcePtPpt: SourcePtPptAllowed ->
                if (sourcePtPpt.optionId.size == 1 && sourcePtPpt.optionId.first() == -1)
                    // An optionId list holding only -1 matches any options. Otherwise options "3,
                    // 5" against optionId [3] intersect to {3}, size 1, so the rule matches; a
                    // non-numeric option makes toInt throw.
                    true
                else inputs.getOptions().split(", ")
                    .map { if (it.isEmpty()) null else it.toInt() }.intersect(sourcePtPpt.optionId).size == sourcePtPpt.optionId.size
            }?.let { sourcePtPpt ->
                if (sourcePtPpt.ptPptIds.contains(ptPptId)) {
                    // Bounds are inclusive and a null bound is ignored, so with fromPt 10 and toPt
                    // 20, ptValue 25 fails.
                    if ((sourcePtPpt.fromPt != null && ptValue < sourcePtPpt.fromPt) ||
                        (sourcePtPpt.toPt != null && ptValue > sourcePtPpt.toPt) ||
                        (sourcePtPpt.fromPpt != null && pptValue < sourcePtPpt.fromPpt) ||
                        (sourcePtPpt.toPpt != null && pptValue > sourcePtPpt.toPpt)
                    ) {
                        messages[ErrorKey.PtPpt.sourcePtPptCombinationNotAllowed] = ErrorMessage.PtPpt.sourcePtPptCombinationNotAllowed
                    }
                } else {
                    // A ptPptId the matched rule does not list fails whatever the values.
                    messages[ErrorKey.PtPpt.sourcePtPptCombinationNotAllowed] = ErrorMessage.PtPpt.sourcePtPptCombinationNotAllowed
                }
            }
        }

        return messages
    }
}

/*
 * Holds the error keys that validators report, grouped by validation area in nested objects that
 * mirror ErrorMessage name for name. Most keys are an @-prefixed input code with an error suffix.
 * Several keys share one value: four use the private commonKey, and two are the same proposer age
 * code. So a key does not always identify a single message.
 */
package lorralio.com.nvestlibrary.validateinformation

object ErrorKey {

    object PolicyCategory {
        /**
         * Because commonKey is private, the constants below that take its value are all the same
         * string, "ProductCategoryValidation".
         */
        private const val commonKey = "ProductCategoryValidation"

        /**
         * Holds the same value as Proposer.minimumAge, so either constant yields an identical key.
         */
        const val proposerMinimumAge = "@PROPOSER_AGE_ERR131"

        const val differentProposerForMinorLifeAssured = commonKey
        const val minorLifeAssuredPolicyCategory = "@POLICY_CATEGORY_ERR129"

        const val sameLifeAssuredAndProposer = commonKey
        const val differentLifeAssuredAndProposer = commonKey
    }

    object Channel {
        private const val commonKey = "ProductCategoryValidation"

        const val invalidChannelForDefence = "@IS_ARMED_FORCE_ERR124"
        const val invalidChannelForNsap = "@NSAP_FLAG_ERR121"
        const val invalidChannelForNonIndividual = "@POLICY_CATEGORY_ERR123"
        /**
         * Unlike the other channel keys, this one has no @ code. It shares the commonKey string
         * with the PolicyCategory keys.
         */
        const val invalidChannelForKeralaCess = commonKey
    }

    object LifeAssured {

        object Minor {
            const val ageProofNotAllowed = "@AGE_PROOF_ERR125"

            const val defencePersonNotAllowed = "@IS_ARMED_FORCE_ERR126"
        }

        /**
         * These two keys are full sentences rather than @ codes. Each matches its
         * ErrorMessage.LifeAssured counterpart word for word.
         */
        const val minorAgeForNsapOrDefence =
            "Non-standard Age proof and Defence Extra not allowed for minor Life Assured"
        const val minorAgeForAgeProofOrDefence =
            "Selected Age proof or Defence Extra is not allowed for minor Life Assured"

    }

    object Proposer {
        const val minimumAge = "@PROPOSER_AGE_ERR131"

    }

    object AnnualPremium {
        const val maxPremiumForOnlineChannel = "@PR_ANNPREM_ERR130"
        const val maxPremiumForOfflineChannel = "@PR_ANNPREM_ERR131"
    }

    object PtPpt {
        const val sourcePtPptCombinationNotAllowed = "@PR_PT_ERR143"
    }

    object AgeProof {
        const val defenceExtraNotAllowedWithNsap = "@AGE_PROOF_ERR127"
    }

}

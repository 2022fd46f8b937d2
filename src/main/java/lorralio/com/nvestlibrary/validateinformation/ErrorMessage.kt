/*
 * Holds the readable error texts, paired with ErrorKey by the same nested object and constant
 * name. A validator can take the key from one object and the text from the other. Each text is a
 * fixed constant, so limits such as ages and premium caps appear only as literal numbers in the
 * wording. Where ErrorKey gives several constants one value, these texts still differ, so the
 * pairing by name carries information the key alone does not.
 */
package lorralio.com.nvestlibrary.validateinformation

object ErrorMessage {

    object PolicyCategory {
        /**
         * Same text as Proposer.minimumAge. Both pair with the same ErrorKey code.
         */
        const val proposerMinimumAge = "Minimum Age of Proposer must be 18 Years"

        /**
         * This message and the two same/different messages below all pair with the one commonKey
         * value in ErrorKey.PolicyCategory.
         */
        const val differentProposerForMinorLifeAssured =
            "Proposer should be different for Minor Life Assured."
        const val minorLifeAssuredPolicyCategory =
            "Product Category should be Individual when Life Assured is Minor."

        const val sameLifeAssuredAndProposer = "Life Assured and Proposer must be same"
        const val differentLifeAssuredAndProposer = "Life Assured and Proposer must be different"
    }

    object Channel {
        const val invalidChannelForDefence =
            "Product can not be sourced through online channel with Defence - Other than CRPF."
        const val invalidChannelForNsap =
            "Product can not be sourced through online channel with non standard age proof."
        const val invalidChannelForNonIndividual =
            "Product can not be sourced through online channel with Policy Category other than Individual."
        /**
         * Pairs with ErrorKey.Channel.invalidChannelForKeralaCess, whose value is the shared
         * commonKey rather than an @ code.
         */
        const val invalidChannelForKeralaCess =
            "Product can not be sourced through online channel when Agent and Customer are from Kerala."
    }

    object LifeAssured {
        object Minor {
            /**
             * Gives the narrower age-proof text. The combined age-proof-or-defence text appears in
             * minorAgeForAgeProofOrDefence below.
             */
            const val ageProofNotAllowed =
                "Selected Age proof is not allowed for minor Life Assured"
            const val defencePersonNotAllowed =
                "Minor Life Assured is not allowed to be a Defence person"
        }

        /**
         * These two texts are identical to the ErrorKey constants of the same names.
         */
        const val minorAgeForNsapOrDefence =
            "Non-standard Age proof and Defence Extra not allowed for minor Life Assured"
        const val minorAgeForAgeProofOrDefence =
            "Selected Age proof or Defence Extra is not allowed for minor Life Assured"
    }

    object Proposer {
        const val minimumAge = "Minimum Age of Proposer must be 18 Years"

    }

    object AnnualPremium {
        const val maxPremiumForOnlineChannel =
            "Maximum Annual Premium under Offline Channel is 999999999."
        const val maxPremiumForOfflineChannel =
            "Maximum Annual Premium under Online Channel is 9999999999."
    }

    object PtPpt {
        const val sourcePtPptCombinationNotAllowed =
            "PT PPT Combination not Allowed for Selected Source."
    }

    object AgeProof {
        const val defenceExtraNotAllowedWithNsap = "Defence Extra can not be opted along Non-Standard Age Proof"
    }

}

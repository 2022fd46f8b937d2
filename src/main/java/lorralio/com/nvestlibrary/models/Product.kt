/*
 * Holds one product record that Jackson maps to and from JSON, each property bound to a
 * capitalized JSON key through @JsonProperty. All values are mutable vars with defaults, so the
 * mapper can create an empty record and fill it in. Read-only properties then classify the record:
 * platform drives isUlip, compCat drives isGroup, and productSequence compared with productId
 * drives isComboProduct.
 */
package lorralio.com.nvestlibrary.models

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Since every constructor parameter has a default, Kotlin also generates a no-argument
 * constructor. productSequence is declared in the body, so the generated equals, hashCode and copy
 * ignore it.
 */
data class Product(
    @JsonProperty("CompCat") var compCat: Int = 0,
    @JsonProperty("CompCatName") var compCatName: String? = null,
    @JsonProperty("CategoryId") var categoryId: Int = 0,
    @JsonProperty("CompanyId") var companyId: Int = 0,
    @JsonProperty("CurrentStatus") var currentStatus: String? = null,
    @JsonProperty("Description") var description: String? = null,
    @JsonProperty("EndDate") var endDate: String? = null,
    @JsonProperty("EntryStartBy") var entryStartBy: String? = null,
    @JsonProperty("EntryStartDate") var entryStartDate: String? = null,
    @JsonProperty("ImageUrl") var imageUrl: String? = null,
    @JsonProperty("IsPension") var isPension: Boolean = false,
    @JsonProperty("LastEditBy") var lastEditBy: String? = null,
    @JsonProperty("LastEditDate") var lastEditDate: String? = null,
    @field:JsonIgnore var platform: Int = 0,
    @JsonProperty("ProductId") var productId: Int = 0,
    @JsonProperty("ProductName") var productName: String = "",
    @JsonProperty("ProductUIN") var productUin: String? = null,
    @JsonProperty("StartDate") var startDate: String? = null,
    @JsonProperty("StatusFlag") var statusFlag: Int = 0,
    @JsonProperty("SalesApp") var salesApp: Int = 0,
    @JsonProperty("online") var isOnline: Boolean = false,
    @JsonProperty("Islive") var isLive: Boolean = false,
    @JsonProperty("IsRiderApplicable") var isRiderApplicable: Boolean = false,
    @JsonProperty("IsFundsApplicable") var isFundsApplicable: Boolean = false,
    @JsonProperty("NewUI") var newUI: Boolean = false,
    @JsonProperty("ParentId") var parentId: Int = 0,
    @JsonProperty("UlipUIN") var UlipUIN: String? = null,
    @JsonProperty("UlipName") var UlipName: String? = null,
    @JsonProperty("NonUlipName") var NonUlipName: String? = null
) {
    // Falls back to the product id when no sequence has been set
    var productSequence: Int = 0
        get() = if (field == 0) productId else field

    // Platform is written to JSON as a string
    @get:JsonProperty("Platform")
    val platformForJson: String
        get() = platform.toString()

    // True only when platform equals 4, so the default of 0 gives false.
    val isUlip: Boolean
        get() = platform == 4

    // True only when compCat equals 7, so the default of 0 gives false.
    val isGroup: Boolean
        get() = compCat == 7

    // With productId 12 and no sequence set, productSequence reads back as 12 and this returns
    // false; with the sequence set to 15 it returns true.
    fun isComboProduct(): Boolean = productId != productSequence
}

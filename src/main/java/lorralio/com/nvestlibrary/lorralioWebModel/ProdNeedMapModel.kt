package lorralio.com.nvestlibrary.lorralioWebModel

/**
 * @property prodNeedId      Integer ID of this ProdNeedMap.
 * @property productId        Integer ID of this Product.
 * @property optionLevelId    Integer ID indicating the level of the option in this ProdNeedMap.
 * @property optionId         Integer ID of the option in this ProdNeedMap.
 * @property riskProfileId    Integer ID of this RiskProfile.
 * @property lifeStageId      Integer ID of this LifeStage.
 * @property needId           Integer ID of this Need.
 */
data class ProdNeedMapModel(
        var prodNeedId: Int = 0,
        var productId: Int = 0,
        var optionLevelId: Int = 0,
        var optionId: Int = 0,
        var riskProfileId: Int = 0,
        var lifeStageId: Int = 0,
        var needId: Int = 0
)

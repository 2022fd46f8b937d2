package lorralio.com.nvestlibrary.lorralioWebModel

/*===========================================================================
    - Model class for a PtPptMaster row: a policy term / premium paying term pair of a product
  =============================================================================*/
data class PtPptMaster(var id: Int = 0,
                       var productId: Int = 0,
                       var ptPptId: Int = 0,
                       var ptDisplay: String? = null,
                       var ptFormula: String? = null,
                       var pptDisplay: String? = null,
                       var pptFormula: String? = null,
                       var optionId: Int = 0,
                       var pptName: String? = null)

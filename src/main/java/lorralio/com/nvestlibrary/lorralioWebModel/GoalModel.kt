/*
 * Mutable goal record in which every field has a default, so it can be built with no arguments;
 * nullable fields default to "" or 0, not null.
 */
package lorralio.com.nvestlibrary.lorralioWebModel

data class GoalModel(var id:Int=0,
                     var needCategory: String = "",
                     var displayClass:String?="",
                     var shortText:String?="",
                     var imageURL:String?="",
                     var addedDate:String?="",
                     var updatedDate:String?="",
                     var serialNo :Int?= 0,
                     var backgroundColor:String?= "")

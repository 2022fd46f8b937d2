/*
 * Outcome value carried by both update response types in this package.
 */
package lorralio.com.nvestlibrary.models

enum class Status {
    Success,
    Failed
}

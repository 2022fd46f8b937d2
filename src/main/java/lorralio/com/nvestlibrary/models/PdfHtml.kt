/*
 * Carries the header, body and footer HTML of a PDF, read from JSON.
 */
package lorralio.com.nvestlibrary.models

import com.fasterxml.jackson.annotation.JsonProperty

data class PdfHtml(
    @JsonProperty("PdfHeader")
    val header: String,
    @JsonProperty("pdfHTML")
    val body: String,
    @JsonProperty("PdfFooter")
    val footer: String
)

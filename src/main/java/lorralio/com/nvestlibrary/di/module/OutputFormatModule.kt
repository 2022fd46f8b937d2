/*
 * Gives a new OutputFormatRepositoryImpl over the asset database at each read of
 * outputFormatRepository.
 */
package lorralio.com.nvestlibrary.di.module

import lorralio.com.nvestlibrary.generatePdf.viewmodels.OutputFormatRepository
import lorralio.com.nvestlibrary.generatePdf.viewmodels.OutputFormatRepositoryImpl

object OutputFormatModule {

    val outputFormatRepository: OutputFormatRepository
        get() = OutputFormatRepositoryImpl(DatabaseModule.database)
}

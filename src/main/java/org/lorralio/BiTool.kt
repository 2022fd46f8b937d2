/*
 * Sets up the BI library session. Loading the class loads the native sqliteX library. Constructing
 * it clears shared DTO state and opens the database through DatabaseManager. Once the database
 * reports it is open, agent details are fetched, and on success the listener's onBiToolReady
 * fires; failures in either step go to the exception handler. The getters hand out objects wired
 * to the same web service and asset database, and close() releases the database, the pending
 * subscription and the shared DTO state.
 */
package org.lorralio

import android.content.Context

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import io.reactivex.CompletableObserver
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import lorralio.com.nvestlibrary.agent.AgentDetailManager
import lorralio.com.nvestlibrary.agent.AgentRepository
import lorralio.com.nvestlibrary.commonMethod.GenericDTO
import lorralio.com.nvestlibrary.commonMethod.LorralioLibraryConfig
import lorralio.com.nvestlibrary.databaseFiles.workers.GetProductChangeListWorker
import lorralio.com.nvestlibrary.di.module.NetworkModule
import lorralio.com.nvestlibrary.lorralioDatabaseAccess.DatabaseManager
import lorralio.com.nvestlibrary.lorralioDatabaseAccess.LorralioAssetDatabaseAccess
import lorralio.com.nvestlibrary.lorralioWebClient.LorralioWebApiClient
import lorralio.com.nvestlibrary.lorralioWebInterface.LorralioService
import lorralio.com.nvestlibrary.quotation.QuotationHelperImpl
import lorralio.com.nvestlibrary.quotation.QuotationRepository
import lorralio.com.nvestlibrary.quotation.QuotationRepositoryImpl

import org.lorralio.bi.BiGenerator
import org.lorralio.bi.OnBiToolStatusListener
import org.lorralio.bi.ProductBiGenerator
import org.lorralio.bi.manager.QuotationManager
import org.lorralio.bi.manager.QuotationManagerImpl
import org.lorralio.db.DatabaseListener
import org.lorralio.error.ExceptionHandler
import org.lorralio.error.onError
import org.lorralio.pdf.PdfGenerator

class BiTool(
    private val context: Context,
    private val onBiToolStatusListener: OnBiToolStatusListener
) {

    /**
     * Runs once when the class is loaded, so the native library is in place before the first
     * constructor runs.
     */
    companion object {
        init {
            System.loadLibrary("sqliteX")
        }
    }

    /**
     * Stays null until setExceptionHandler is called, and every error path uses a safe call, so
     * errors that arrive before then are dropped.
     */
    private var exceptionHandler: ExceptionHandler? = null
    private val lorralioService: LorralioService = LorralioWebApiClient.getLorralioService()
    private val database: LorralioAssetDatabaseAccess
    private val databaseManager = DatabaseManager(context)
    /**
     * Holds the agent-detail subscription so close() can dispose it; once the composite is
     * disposed, anything added later is disposed at once.
     */
    private val disposable = CompositeDisposable()

    /**
     * The last step of startup: onBiToolReady is reached only after the database opens and the
     * agent fetch completes.
     */
    private val agentDetailObserver = object : CompletableObserver {
        override fun onSubscribe(d: Disposable) {
            disposable.add(d)
        }

        override fun onComplete() {
            onBiToolStatusListener.onBiToolReady()
        }

        override fun onError(e: Throwable) {
            exceptionHandler?.onError(e)
        }

    }

    /**
     * Relies on declaration order: databaseManager and agentDetailObserver are initialised above,
     * before this block runs, and the open path uses both.
     */
    init {
        GenericDTO.clearAll()
        openDb()
        database = LorralioAssetDatabaseAccess.getInstance(context)
    }

    /**
     * Each call builds a new repository over the shared service and database and passes
     * exceptionHandler as it is now, so setExceptionHandler must be called first for errors to be
     * reported.
     */
    fun getBiGenerator(): BiGenerator {
        val quotationRepository = QuotationRepositoryImpl(lorralioService, QuotationHelperImpl(database))
        return ProductBiGenerator(
            context,
            exceptionHandler,
            quotationRepository,
            onBiToolStatusListener = onBiToolStatusListener
        )
    }

    fun getQuotationManager(): QuotationManager {
        return QuotationManagerImpl(
            QuotationRepositoryImpl(lorralioService, QuotationHelperImpl(database)),
            exceptionHandler,
            onBiToolStatusListener
        )
    }

    fun getPdfGenerator(): PdfGenerator {
        val quotationRepository = QuotationRepositoryImpl(lorralioService, QuotationHelperImpl(database))
        return PdfGenerator(context, exceptionHandler, quotationRepository, onBiToolStatusListener)
    }

    /**
     * Reassigning this field does not change the value already passed to objects returned by
     * earlier getter calls.
     */
    fun setExceptionHandler(exceptionHandler: ExceptionHandler) {
        this.exceptionHandler = exceptionHandler
    }

    /**
     * closeDb already runs clearGenericDto, and clearAll then clears the rest of the shared DTO
     * state.
     */
    fun close() {
        closeDb()
        disposable.dispose()
        GenericDTO.clearAll()
    }

    private fun openDb() {
        databaseManager.databaseListener = object : DatabaseListener {
            override fun onDatabaseOpened() {
                // Fetch agent details once database is opened.
                fetchAgentDetail()
            }

            override fun onDatabaseOpenFailed(e: Exception) {
                exceptionHandler?.onError(e)
            }

        }
        databaseManager.openDatabase()
    }

    private fun closeDb() {
        databaseManager.closeDatabase()
        GenericDTO.clearGenericDto()
    }

    private fun fetchAgentDetail() {
        val agentRepository = AgentRepository(context, lorralioService)
        AgentDetailManager(agentRepository)
            .fetchAgentDetail()
            .subscribe(agentDetailObserver)
    }

    private fun startSync() {
        NetworkModule.checkInternetConnection({
            val syncWorkRequest = OneTimeWorkRequest.Builder(GetProductChangeListWorker::class.java)
                .addTag(LorralioLibraryConfig.GET_PRODUCT_CHANGE_LIST_TAG)
                .build()

            WorkManager.getInstance(context).enqueueUniqueWork(
                LorralioLibraryConfig.GET_PRODUCT_CHANGE_LIST_TAG,
                ExistingWorkPolicy.KEEP,
                syncWorkRequest
            )
        })
    }

}

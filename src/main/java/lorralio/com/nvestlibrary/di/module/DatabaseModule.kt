/*
 * Hands out the asset database singleton and a DataProvider over it, looked up anew at every
 * access rather than stored.
 */
package lorralio.com.nvestlibrary.di.module

import lorralio.com.nvestlibrary.databaseFiles.provider.DataProvider
import lorralio.com.nvestlibrary.databaseFiles.provider.DataProviderImpl
import lorralio.com.nvestlibrary.lorralioDatabaseAccess.LorralioAssetDatabaseAccess

/**
 * Both need LorralioAssetDatabaseAccess.getInstance(context) to have run.
 */
object DatabaseModule {

    /**
     * The getter is renamed for Java so it does not clash with getDatabase() below.
     */
    @get:JvmName("database")
    val database: LorralioAssetDatabaseAccess
        get() = LorralioAssetDatabaseAccess.getSingletonInstance()

    /**
     * Builds a new DataProviderImpl on each read.
     */
    @get:JvmName("dataProvider")
    val dataProvider: DataProvider
        get() = DataProviderImpl(database)

    @JvmStatic
    fun getDatabase(): LorralioAssetDatabaseAccess = database

    @JvmStatic
    fun getDataProvider(): DataProvider = dataProvider
}

package lorralio.com.nvestlibrary.lorralioWebClient

import lorralio.com.nvestlibrary.commonMethod.LorralioLibraryConfig
import lorralio.com.nvestlibrary.di.module.JsonModule
import lorralio.com.nvestlibrary.lorralioWebInterface.LorralioService
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.jackson.JacksonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object LorralioWebApiClient {

    /** One client for every service, so its connections and threads are shared. */
    private val client = OkHttpClient()

    /**
     * A service on the base URL set in LorralioLibraryConfig at this call. String answers come as
     * they are; other types are read with the JsonModule mapper.
     */
    @JvmStatic
    fun getLorralioService(): LorralioService = Retrofit.Builder()
        .baseUrl(LorralioLibraryConfig.baseUrl)
        .client(client)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(JacksonConverterFactory.create(JsonModule.jsonMapper))
        .build()
        .create(LorralioService::class.java)
}

/*
 * Declares the web API as a Retrofit interface: each method maps to a GET with query parameters or
 * to a POST with a prebuilt RequestBody, on a path relative to the Retrofit base URL. Each returns
 * an RxJava Single that emits one converted response or an error, and the request runs only when
 * it is subscribed.
 */
package lorralio.com.nvestlibrary.lorralioWebInterface

import io.reactivex.Single
import lorralio.com.nvestlibrary.agent.AgentDetail
import lorralio.com.nvestlibrary.models.Status
import lorralio.com.nvestlibrary.models.UpdateCompanyQuoteIdResponse
import lorralio.com.nvestlibrary.models.UpdateQuotationResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * API end point interface for all lorralio api access
 */
interface LorralioService {

    /**
     * The device id is sent as the DeviceId query parameter, and the response body is converted to
     * AgentDetail.
     */
    @GET("GetMobileId")
    fun getAgentId(@Query("DeviceId") uniqueMobileId: String): Single<AgentDetail>

    @Deprecated(message = "Not required in Contoso Life currently")
    @POST("SaveComboQuotation")
    fun saveComboQuotation(@Body body: RequestBody): Single<Status>

    @Deprecated(message = "Not required in Contoso Life")
    @POST("SyncJourneyInputOutputMobile")
    fun saveJourney(@Body body: RequestBody): Single<String>

    /**
     * Both query values are passed as strings, and the response comes back as raw text.
     */
    @GET("GetChangedProductList")
    fun getChangeProductDetails (
            @Query("LastUpdateDate") date: String,
            @Query("SkipIdentity") skipIdentity: String): Single<String>

    @GET("GetMasterDataSkipIdentity")
    fun getMasterProductChangeDetails(@Query("LastUpdateDate") date: String): Single<String>

    /**
     * Retrofit sends a RequestBody as it is, so the caller must encode it and set its media type.
     */
    @POST("SaveQuotation")
    fun syncQuotation(@Body requestBody: RequestBody): Single<Status>

    @POST("UpdateCompanyQuoteId")
    fun updateCompanyQuoteId(@Body requestBody: RequestBody): Single<UpdateCompanyQuoteIdResponse>

    @POST("UpdateQuotationMobile")
    fun updateQuotationInputs(@Body requestBody: RequestBody): Single<UpdateQuotationResponse>
}

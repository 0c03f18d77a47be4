/*
 * Retrofit service interface: each method becomes a POST whose reply body is converted into the
 * named response model. Callers build every request body themselves as a RequestBody, and Retrofit
 * sends it as given with its media type; the two uploads go as multipart forms instead. Each
 * returned Call runs once only, through execute or enqueue, and must be cloned to be sent again.
 */
package com.veldedor.parser;

import com.veldedor.models.responsemodels.ActiveOrdersResponse;
import com.veldedor.models.responsemodels.AddVehicleResponse;
import com.veldedor.models.responsemodels.ApiResponse;
import com.veldedor.models.responsemodels.BankAccountsResponse;
import com.veldedor.models.responsemodels.CardsResponse;
import com.veldedor.models.responsemodels.CitiesResponse;
import com.veldedor.models.responsemodels.CountryCodeResponse;
import com.veldedor.models.responsemodels.DailyEarningResponse;
import com.veldedor.models.responsemodels.DocumentListResponse;
import com.veldedor.models.responsemodels.InvoiceResponse;
import com.veldedor.models.responsemodels.LoginResponse;
import com.veldedor.models.responsemodels.OrderDetailResponse;
import com.veldedor.models.responsemodels.OrdersHistoryResponse;
import com.veldedor.models.responsemodels.OtpResponse;
import com.veldedor.models.responsemodels.PaymentGatewayResponse;
import com.veldedor.models.responsemodels.SettingsResponse;
import com.veldedor.models.responsemodels.UploadDocumentResponse;
import com.veldedor.models.responsemodels.VehicleListResponse;
import com.veldedor.models.responsemodels.WalletHistoryResponse;
import com.veldedor.models.responsemodels.WalletTransactionResponse;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * The server's calls. Every path is the method name, relative to the base URL of ApiClient.
 */
public interface ApiInterface {

    @POST("getSettings")
    Call<SettingsResponse> getSettings(@Body RequestBody requestBody);

    @POST("login")
    Call<LoginResponse> login(@Body RequestBody requestBody);

    /**
     * The image goes as its own part, with whatever name and file name the caller gave the
     * MultipartBody.Part; each partMap key becomes the name of a further form part. The reply
     * parses into the same LoginResponse as login.
     */
    @Multipart
    @POST("register")
    Call<LoginResponse> register(@Part MultipartBody.Part image, @PartMap Map<String, RequestBody> partMap);

    @POST("forgotPassword")
    Call<ApiResponse> forgotPassword(@Body RequestBody requestBody);

    /**
     * The only call with no parameter, so Retrofit posts it with an empty body.
     */
    @POST("getCountries")
    Call<CountryCodeResponse> getCountries();

    @POST("getCities")
    Call<CitiesResponse> getCities(@Body RequestBody requestBody);

    @POST("getCheckReferral")
    Call<ApiResponse> getCheckReferral(@Body RequestBody requestBody);

    @POST("getOtpVerify")
    Call<OtpResponse> getOtpVerify(@Body RequestBody requestBody);

    /**
     * Status, count and location updates read only the base ApiResponse; extra fields in those
     * replies are ignored by the converter.
     */
    @POST("changeProviderOnlineStatus")
    Call<ApiResponse> changeProviderOnlineStatus(@Body RequestBody requestBody);

    @POST("getRequestCount")
    Call<ApiResponse> getRequestCount(@Body RequestBody requestBody);

    @POST("updateProviderLocation")
    Call<ApiResponse> updateProviderLocation(@Body RequestBody requestBody);

    /**
     * getNewOrder and getActiveOrders share ActiveOrdersResponse, so both replies fill the same
     * fields.
     */
    @POST("getNewOrder")
    Call<ActiveOrdersResponse> getNewOrder(@Body RequestBody requestBody);

    @POST("getActiveOrders")
    Call<ActiveOrdersResponse> getActiveOrders(@Body RequestBody requestBody);

    @POST("getInvoice")
    Call<InvoiceResponse> getInvoice(@Body RequestBody requestBody);

    @POST("setShowInvoice")
    Call<ApiResponse> setShowInvoice(@Body RequestBody requestBody);

    @POST("setFeedbackUser")
    Call<ApiResponse> setFeedbackUser(@Body RequestBody requestBody);

    @POST("setFeedbackStore")
    Call<ApiResponse> setFeedbackStore(@Body RequestBody requestBody);

    @POST("getOrdersHistory")
    Call<OrdersHistoryResponse> getOrdersHistory(@Body RequestBody requestBody);

    /**
     * Daily and weekly earnings both parse into DailyEarningResponse, which has room for day and
     * week statistics.
     */
    @POST("getDailyEarning")
    Call<DailyEarningResponse> getDailyEarning(@Body RequestBody requestBody);

    @POST("getWeeklyEarning")
    Call<DailyEarningResponse> getWeeklyEarning(@Body RequestBody requestBody);

    @POST("getWalletHistory")
    Call<WalletHistoryResponse> getWalletHistory(@Body RequestBody requestBody);

    /**
     * Wallet history and wallet transactions use different models, read from the keys
     * wallet_history and data respectively.
     */
    @POST("getWalletTransaction")
    Call<WalletTransactionResponse> getWalletTransaction(@Body RequestBody requestBody);

    @POST("cancelWithdrawalRequest")
    Call<ApiResponse> cancelWithdrawalRequest(@Body RequestBody requestBody);

    /**
     * The three card calls returning CardsResponse all read into the same card and cards fields.
     */
    @POST("getAllCreditCards")
    Call<CardsResponse> getAllCreditCards(@Body RequestBody requestBody);

    @POST("getAddCreditCard")
    Call<CardsResponse> getAddCreditCard(@Body RequestBody requestBody);

    @POST("selectCreditCard")
    Call<CardsResponse> selectCreditCard(@Body RequestBody requestBody);

    /**
     * Unlike the other card calls, the delete reply is read only as the base ApiResponse.
     */
    @POST("deleteCreditCard")
    Call<ApiResponse> deleteCreditCard(@Body RequestBody requestBody);

    /**
     * Adding and updating a vehicle both parse into AddVehicleResponse.
     */
    @POST("addVehicle")
    Call<AddVehicleResponse> addVehicle(@Body RequestBody requestBody);

    @POST("updateVehicle")
    Call<AddVehicleResponse> updateVehicle(@Body RequestBody requestBody);

    @POST("getAllDocument")
    Call<DocumentListResponse> getAllDocument(@Body RequestBody requestBody);

    /**
     * Built like register: one image part plus named form parts from partMap.
     */
    @Multipart
    @POST("uploadDocument")
    Call<UploadDocumentResponse> uploadDocument(@Part MultipartBody.Part image, @PartMap Map<String, RequestBody> partMap);

    /**
     * Fetch, select and delete of bank details all return BankAccountsResponse, so each reply can
     * carry the bank account list.
     */
    @POST("getBankDetail")
    Call<BankAccountsResponse> getBankDetail(@Body RequestBody requestBody);

    @POST("selectBankDetail")
    Call<BankAccountsResponse> selectBankDetail(@Body RequestBody requestBody);

    @POST("deleteBankDetail")
    Call<BankAccountsResponse> deleteBankDetail(@Body RequestBody requestBody);

    @POST("createWithdrawalRequest")
    Call<ApiResponse> createWithdrawalRequest(@Body RequestBody requestBody);

    @POST("getPaymentGateway")
    Call<PaymentGatewayResponse> getPaymentGateway(@Body RequestBody requestBody);

    @POST("addWalletAmount")
    Call<ApiResponse> addWalletAmount(@Body RequestBody requestBody);

    @POST("getOrderDetail")
    Call<OrderDetailResponse> getOrderDetail(@Body RequestBody requestBody);

    @POST("getVehicleList")
    Call<VehicleListResponse> getVehicleList(@Body RequestBody requestBody);
}

/*
 * Retrofit endpoints for vender invoices: fetch receiver info for a vender group, create an
 * invoice from an NxCreateModel body, and list the parent regions of a region id. Each call
 * returns an RxJava Observable of a wrapped response.
 */
package qualador.aijihui.api;

import qualador.aijihui.extendmodel.common.Region;
import qualador.aijihui.extendmodel.response.ListResponseEntity;
import qualador.aijihui.extendmodel.response.SingletonResponseEntity;
import qualador.aijihui.extendmodel.reverselogistics.VenderInvoiceReceiverInfo;
import qualador.aijihui.extendmodel.venderorder.VenderInvoice;
import qualador.aijihui.requestmodel.invoice.NxCreateModel;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface VenderInvoiceService {
    /**
     * venderGroupId is sent as a query parameter, resolved against the Retrofit base URL; for
     * example, 7 gives venderorder/invoice/receiverinfo?venderGroupId=7.
     */
    @GET("venderorder/invoice/receiverinfo")
    Observable<SingletonResponseEntity<VenderInvoiceReceiverInfo>> getReceiverInfo(@Query("venderGroupId") int venderGroupId);
    /*
    创建发票
    * */
    @POST("venderorder/invoice/nx/create")
    Observable<SingletonResponseEntity<VenderInvoice>> createNxInvoice(@Body NxCreateModel  model);

    /*
    获取省市
    * */
    @GET("region/getparents/{regionId}")
    Observable<ListResponseEntity<Region>> getParentRegions(@Path("regionId") int regionId);


}

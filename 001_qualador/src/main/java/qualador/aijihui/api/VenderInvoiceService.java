package qualador.aijihui.api;

import qualador.aijihui.extendmodel.common.Region;
import qualador.aijihui.extendmodel.response.ListResponseEntity;
import qualador.aijihui.extendmodel.response.SingletonResponseEntity;
import qualador.aijihui.extendmodel.reverselogistics.VenderInvoiceReceiverInfo;
import qualador.aijihui.extendmodel.venderorder.VenderInvoice;
import qualador.aijihui.requestmodel.invoice.NxCreateModel;

import f.c.f_2;
import f.c.o;
import f.c.s;
import f.c.t;

import g.c_2;

/**
 * Paths are relative, so the base address comes from whatever builds this interface.
 */
public interface VenderInvoiceService {
    @f_2(a = "venderorder/invoice/receiverinfo")
    c_2<SingletonResponseEntity<VenderInvoiceReceiverInfo>> getReceiverInfo(@t(a = "venderGroupId") int venderGroupId);
    /*
    创建发票
    * */
    @o(a = "venderorder/invoice/nx/create")
    c_2<SingletonResponseEntity<VenderInvoice>> createNxInvoice(@f.c.a_2 NxCreateModel  model);

    /*
    获取省市
    * */
    @f_2(a = "region/getparents/{regionId}")
    c_2<ListResponseEntity<Region>> getParentRegions(@s(a = "regionId") int regionId);


}

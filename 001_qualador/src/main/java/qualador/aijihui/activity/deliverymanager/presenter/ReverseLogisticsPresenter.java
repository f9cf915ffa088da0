package qualador.aijihui.activity.deliverymanager.presenter;

import qualador.aijihui.activity.GlobalApplication;
import qualador.aijihui.activity.deliverymanager.ReverseLogisticsInfoActivity;
import qualador.aijihui.extendmodel.common.Region;
import qualador.aijihui.extendmodel.response.ListResponseEntity;
import qualador.aijihui.extendmodel.response.SingletonResponseEntity;
import qualador.aijihui.extendmodel.venderorder.VenderInvoice;
import qualador.aijihui.requestmodel.invoice.NxCreateModel;
import qualador.aijihui.api.VenderInvoiceService;
import qualador.aijihui.util.RetryPolicy;
import qualador.aijihui.util.ToastUtil;

import g.c.e_2;
import g.c_2;
import g.i_2;

import java.util.ArrayList;
import java.util.List;

import org.apache.b.l;

/**
 * Sends reverse-logistics parcels and loads regions for ReverseLogisticsInfoActivity. Results go
 * back through the activity's callbacks.
 */
public class ReverseLogisticsPresenter {

    private l logger = l.a(getClass());

    private ReverseLogisticsInfoActivity activity;

    public ReverseLogisticsPresenter(ReverseLogisticsInfoActivity activity) {
        this.activity = activity;
    }

    public void submitReverseLogistics(NxCreateModel model) {
        activity.showLoadingDialog();
        GlobalApplication.getApiService().create(VenderInvoiceService.class)
                .createNxInvoice(model)
                .a(activity.lifecycleObservable())
                .b(g.h.a_2.c())
                .e(new RetryPolicy(3, 3000))
                .b(new e_2<SingletonResponseEntity<VenderInvoice>,c_2<VenderInvoice>>() {
                    @Override
                    public c_2<VenderInvoice> a(SingletonResponseEntity<VenderInvoice> singletonResponseEntity) {
                        logger.a("== singletonResponseEntity.getCode() == "+singletonResponseEntity.getCode());

                        // On "200", the created invoice goes to returnToDeliveryManager. Otherwise
                        // the server message is shown as a toast and the subscriber gets an error
                        // it ignores.
                        if (singletonResponseEntity.getCode().equals("200")) {
                            return c_2.b(singletonResponseEntity.getData());
                        }
                        ToastUtil.showToast(activity,singletonResponseEntity.getResultMessage());
                        return c_2.b(new Throwable(singletonResponseEntity.getResultMessage()));
                    }
                }).a(g.a.b.a_2.a())
                .a(new g.c.a_2() {
                    @Override
                    public void a() {
                        activity.dismissLoadingDialog();
                    }
                }).b(new i_2<VenderInvoice>() {

            @Override
            public void p_() {
            }

            @Override
            public void a(Throwable e) {

            }

            @Override
            public void a(VenderInvoice venderInvoice) {
                activity.returnToDeliveryManager(venderInvoice);
            }
        });

    }


    public void loadRegions(int id){
        activity.showLoadingDialog();
        GlobalApplication.getApiService().create(VenderInvoiceService.class)
                .getParentRegions(id)
                .a(activity.lifecycleObservable())
                .b(g.h.a_2.c())
                .e(new RetryPolicy(3, 3000))
                .b(new e_2<ListResponseEntity<Region>,c_2<Region>>() {
                    @Override
                    public c_2<Region> a(ListResponseEntity<Region> listResponseEntity) {
                        logger.a("== singletonResponseEntity.getCode() == "+listResponseEntity.getCode());

                        // Unlike the other calls, a non-200 code here shows no toast. It only ends
                        // the stream with a Throwable.
                        if (listResponseEntity.getCode().equals("200")) {
                            return c_2.a(listResponseEntity.getData());
                        }
                        return c_2.b(new Throwable(listResponseEntity.getResultMessage()));
                    }
                }).a(g.a.b.a_2.a())
                .a(new g.c.a_2() {
                    @Override
                    public void a() {
                        activity.dismissLoadingDialog();
                    }
                }).b(new i_2<Region>() {
                    // Regions are collected in this subscriber, so each loadRegions call starts
                    // with an empty list.
                    List<Region> regions = new ArrayList<>();

            @Override
            public void p_() {
                // The whole list is handed to onRegionsLoaded at once in p_(), after every region
                // has been added.
                activity.onRegionsLoaded(regions);
            }

            @Override
            public void a(Throwable e) {

            }

            @Override
            public void a(Region region) {
                regions.add(region);
            }
        });

    }

}

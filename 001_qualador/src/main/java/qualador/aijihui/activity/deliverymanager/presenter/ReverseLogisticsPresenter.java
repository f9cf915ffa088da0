/*
 * Sends two kinds of request for ReverseLogisticsInfoActivity through VenderInvoiceService, with
 * both calls built the same way. submitReverseLogistics posts an NxCreateModel and passes the
 * created invoice to returnToDeliveryManager. loadRegions fetches a region list for an id and
 * delivers it to onRegionsLoaded. Each call shows the activity's loading dialog, runs on the io
 * scheduler, stops when the lifecycle observable emits, and closes the dialog when its stream
 * terminates.
 */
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

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ReverseLogisticsPresenter {

    private Logger logger = Logger.getLogger(getClass());

    private ReverseLogisticsInfoActivity activity;

    public ReverseLogisticsPresenter(ReverseLogisticsInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * On code "200" the returned invoice goes to returnToDeliveryManager. Any other code shows a
     * toast with the result message and ends in the empty onError, so the activity stays where it
     * is.
     */
    public void submitReverseLogistics(NxCreateModel model) {
        activity.showLoadingDialog();
        GlobalApplication.getApiService().create(VenderInvoiceService.class)
                .createNxInvoice(model)
                .takeUntil(activity.lifecycleObservable())
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryPolicy(3, 3000))
                .flatMap(new Func1<SingletonResponseEntity<VenderInvoice>,Observable<VenderInvoice>>() {
                    @Override
                    public Observable<VenderInvoice> call(SingletonResponseEntity<VenderInvoice> singletonResponseEntity) {
                        logger.debug("== singletonResponseEntity.getCode() == "+singletonResponseEntity.getCode());

                        if (singletonResponseEntity.getCode().equals("200")) {
                            return Observable.just(singletonResponseEntity.getData());
                        }
                        ToastUtil.showToast(activity,singletonResponseEntity.getResultMessage());
                        return Observable.error(new Throwable(singletonResponseEntity.getResultMessage()));
                    }
                }).observeOn(g.a.b.a_2.a())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        activity.dismissLoadingDialog();
                    }
                }).subscribe(new Subscriber<VenderInvoice>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(VenderInvoice venderInvoice) {
                activity.returnToDeliveryManager(venderInvoice);
            }
        });

    }


    /**
     * Unlike submitReverseLogistics, a non-200 code here shows no toast; the error just ends in
     * the empty onError.
     */
    public void loadRegions(int id){
        activity.showLoadingDialog();
        GlobalApplication.getApiService().create(VenderInvoiceService.class)
                .getParentRegions(id)
                .takeUntil(activity.lifecycleObservable())
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryPolicy(3, 3000))
                .flatMap(new Func1<ListResponseEntity<Region>,Observable<Region>>() {
                    @Override
                    public Observable<Region> call(ListResponseEntity<Region> listResponseEntity) {
                        logger.debug("== singletonResponseEntity.getCode() == "+listResponseEntity.getCode());

                        if (listResponseEntity.getCode().equals("200")) {
                            // Observable.from turns the list into one emission per region, which
                            // the subscriber collects back into a list.
                            return Observable.from(listResponseEntity.getData());
                        }
                        return Observable.error(new Throwable(listResponseEntity.getResultMessage()));
                    }
                }).observeOn(g.a.b.a_2.a())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        activity.dismissLoadingDialog();
                    }
                }).subscribe(new Subscriber<Region>() {
                    // Each call to loadRegions gets its own subscriber, so this list starts empty
                    // per request.
                    List<Region> regions = new ArrayList<>();

            @Override
            public void onCompleted() {
                // The whole list is handed to onRegionsLoaded at once in onCompleted(), after every region
                // has been added.
                activity.onRegionsLoaded(regions);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Region region) {
                regions.add(region);
            }
        });

    }

}

/*
 * Fetches the receiver info for one invoice id through VenderInvoiceService and passes it to
 * ExpressSelfCallAddressActivity's showReceiverInfo. The activity's loading dialog is shown when
 * the call starts and dismissed when the stream terminates. The call runs on the io scheduler and
 * is bound to the activity's lifecycle observable through takeUntil.
 */
package qualador.aijihui.activity.deliverymanager.presenter;

import qualador.aijihui.activity.GlobalApplication;
import qualador.aijihui.activity.deliverymanager.ExpressSelfCallAddressActivity;
import qualador.aijihui.extendmodel.response.SingletonResponseEntity;
import qualador.aijihui.extendmodel.reverselogistics.VenderInvoiceReceiverInfo;
import qualador.aijihui.api.VenderInvoiceService;
import qualador.aijihui.util.RetryPolicy;
import qualador.aijihui.util.ToastUtil;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import org.apache.log4j.Logger;

public class ExpressSelfCallPresenter {
    private Logger logger = Logger.getLogger(getClass());

    private ExpressSelfCallAddressActivity activity;

    public ExpressSelfCallPresenter(ExpressSelfCallAddressActivity activity) {
        this.activity = activity;
    }

    /**
     * A response with code "200" emits its data once to showReceiverInfo. Any error ends in the
     * empty onError, so the user sees only the closed dialog, plus a toast when the code was not
     * "200".
     */
    public void loadReceiverInfo(int id){
        activity.showLoadingDialog();
        GlobalApplication.getApiService().create(VenderInvoiceService.class)
                .getReceiverInfo(id)
                .takeUntil(activity.lifecycleObservable())
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryPolicy(3, 3000))
                .flatMap(new Func1<SingletonResponseEntity<VenderInvoiceReceiverInfo>,Observable<VenderInvoiceReceiverInfo>>() {
                    @Override
                    public Observable<VenderInvoiceReceiverInfo> call(SingletonResponseEntity<VenderInvoiceReceiverInfo> singletonResponseEntity) {
                        logger.debug("== singletonResponseEntity.getCode() == "+singletonResponseEntity.getCode());

                        // The code is compared as a string, so only the exact text "200" counts as
                        // success.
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
                }).subscribe(new Subscriber<VenderInvoiceReceiverInfo>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(VenderInvoiceReceiverInfo venderInvoiceReceiverInfo) {
                activity.showReceiverInfo(venderInvoiceReceiverInfo);
            }
        });

    }



}

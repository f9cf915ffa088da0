package qualador.aijihui.activity.deliverymanager.presenter;

import qualador.aijihui.activity.GlobalApplication;
import qualador.aijihui.activity.deliverymanager.ExpressSelfCallAddressActivity;
import qualador.aijihui.extendmodel.response.SingletonResponseEntity;
import qualador.aijihui.extendmodel.reverselogistics.VenderInvoiceReceiverInfo;
import qualador.aijihui.api.VenderInvoiceService;
import qualador.aijihui.util.RetryPolicy;
import qualador.aijihui.util.ToastUtil;

import g.c.e_2;
import g.c_2;
import g.i_2;

import org.apache.b.l;

/**
 * Loads receiver info for an invoice and hands it to ExpressSelfCallAddressActivity. It uses the
 * activity's own loading dialog.
 */
public class ExpressSelfCallPresenter {
    private l logger = l.a(getClass());

    private ExpressSelfCallAddressActivity activity;

    public ExpressSelfCallPresenter(ExpressSelfCallAddressActivity activity) {
        this.activity = activity;
    }

    public void loadReceiverInfo(int id){
        // The dialog is shown before the call. dismissLoadingDialog in the callback below hides it
        // again.
        activity.showLoadingDialog();
        GlobalApplication.getApiService().create(VenderInvoiceService.class)
                .getReceiverInfo(id)
                .a(activity.lifecycleObservable())
                .b(g.h.a_2.c())
                .e(new RetryPolicy(3, 3000))
                .b(new e_2<SingletonResponseEntity<VenderInvoiceReceiverInfo>,c_2<VenderInvoiceReceiverInfo>>() {
                    @Override
                    public c_2<VenderInvoiceReceiverInfo> a(SingletonResponseEntity<VenderInvoiceReceiverInfo> singletonResponseEntity) {
                        logger.a("== singletonResponseEntity.getCode() == "+singletonResponseEntity.getCode());

                        // The code is compared as the string "200". Any other code shows the
                        // server message and ends the stream with a Throwable. The subscriber's
                        // error method does nothing, so that toast is the only feedback.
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
                }).b(new i_2<VenderInvoiceReceiverInfo>() {

            @Override
            public void p_() {
            }

            @Override
            public void a(Throwable e) {

            }

            @Override
            public void a(VenderInvoiceReceiverInfo venderInvoiceReceiverInfo) {
                // The activity receives the data only on a "200" response.
                activity.showReceiverInfo(venderInvoiceReceiverInfo);
            }
        });

    }



}

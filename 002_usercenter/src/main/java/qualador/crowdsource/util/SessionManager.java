/*
 * Returns the vender held by DataManager's singleton; nothing is cached here.
 */
package qualador.crowdsource.util;

import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.util.DataManager;

/**
 * 当前登录的账号
 */
public class SessionManager {

    public static Vender getVender() {
        return DataManager.getInstance().getVender();
    }
}

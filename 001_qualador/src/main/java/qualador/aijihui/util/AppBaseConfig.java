/*
 * An empty subclass of ErrorMessages that adds only a public no-argument constructor.
 */
package qualador.aijihui.util;

import com.qualador.ajhlib.util.ErrorMessages;

public class AppBaseConfig extends ErrorMessages {
    public AppBaseConfig() {
    }
}

/*
 * Holds a package-private Integer id and String name, with no accessors or logic.
 */
package qualador.aijihui.extendmodel.inquiry;

public class RefuseRecyclePpvConfig {
    Integer id;
    String name;
}

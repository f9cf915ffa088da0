// Stand-in for the customer-service chat SDK's chat-window parameters (scrambled name): title, agent avatar and display options (a: display, b: align, c: switch, l: template).
package cn.xiaoneng.e;

public class c_2 {
    /** window title */
    public String d;
    /** agent avatar URL */
    public String e;
    public final Options a = new Options();

    public static class Options {
        public int a;
        public int b;
        public int c;
        public String l;
    }
}

// Stand-in for the ACProgressLite library (cc.cloudist.acplibrary), written for this app.
package cc.cloudist.acplibrary;

public final class ACProgressConstant {

    public static final int DIRECT_CLOCKWISE = 100;

    private ACProgressConstant() {
    }
}

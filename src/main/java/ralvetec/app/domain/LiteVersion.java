/*
 * Reports this build as the lite edition; isLite always returns true.
 */
package ralvetec.app.domain;

public class LiteVersion {
    public static boolean isLite() {
        return true;
    }
}

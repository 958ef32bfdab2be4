/*
 * Holds a URL and a status code string, with toString printing both. The four CODE_STATE constants
 * are code values callers can compare against code.
 */
package hessian;

import java.io.Serializable;

public class Tv implements Serializable {
    public static final String CODE_STATE4 = "A00004";
    public static final String CODE_STATE3 = "A00003";
    public static final String CODE_STATE2 = "A00002";
    public static final String CODE_STATE0 = "A00000";
    /**
     * Fixed so serialized instances remain readable across builds of this class.
     */
    private static final long serialVersionUID = -8619888037764569855L;
    public String url;
    public String code;

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Tv:<");
        sb.append("url:");
        sb.append(url);
        sb.append(",code:");
        sb.append(code);
        sb.append(">");
        return sb.toString();
    }
}

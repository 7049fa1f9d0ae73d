package utils;

/**
 * Decodes the Base64 text that the page hands the applet.
 */
public class Base64 {

    /**
     * Turns Base64 text into the bytes it encodes.
     */
    public static byte[] decodeToByteArray(String text) {
        return java.util.Base64.getDecoder().decode(text);
    }
}

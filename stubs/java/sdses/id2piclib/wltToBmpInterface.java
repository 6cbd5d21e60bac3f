/*
 * Stand-in for the ID-card reader vendor's native photo decoder (sdses.id2piclib), which is
 * outside code and not available: the real one decodes the card's compressed WLT photo in a
 * native library. This plain stand-in decodes nothing: it always answers that it could not
 * decode (0) and leaves the RGB buffer untouched, so the app goes on without a photo.
 */
package sdses.id2piclib;

public class wltToBmpInterface {

    /**
     * @param key  the caller's package key
     * @param wlt  the compressed photo (may be null)
     * @param rgb  the 102x127 RGB buffer the real decoder fills
     * @return 1 when decoded; this stand-in always returns 0 (not decoded)
     */
    public static int wltToBmp(String key, byte[] wlt, byte[] rgb) {
        return 0;
    }
}
